/*
 * Sorts contacts by their m_pycode string, placing "@" before every other code and "#" after every
 * other code, and otherwise comparing codes lexicographically.
 */
package com.telrovan.adaper;

import com.telrovan.ent.entphoneuser;

import java.util.Comparator;

public class PinyinComparator implements Comparator<entphoneuser> {


	@Override
	public int compare(entphoneuser o1, entphoneuser o2) {
		if (o1.m_pycode.equals(o2.m_pycode)) {
			return 0;
		} else if (o1.m_pycode.equals("@")
				|| o2.m_pycode.equals("#")) {
			return -1;
		} else if (o1.m_pycode.equals("#")
				|| o2.m_pycode.equals("@")) {
			return 1;
		} else {
			return o1.m_pycode.compareTo(o2.m_pycode);
		}
	}

}
