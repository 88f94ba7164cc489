/*
 * Sorts enthis objects by Group, largest first, by comparing the second argument's Group with the
 * first's; any other type throws ClassCastException.
 */
package com.telrovan.ent;

import java.util.Comparator;

public class Sort_hisComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        enthis s1 = (enthis) o1;
        enthis s2 = (enthis) o2;
        if (s2.Group > s1.Group) {
            return 1;
        } else if (s2.Group < s1.Group) {
            return -1;
        } else {
            return 0;
        }
    }
}
