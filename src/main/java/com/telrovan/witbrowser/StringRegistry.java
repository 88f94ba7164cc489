/*
 * Keeps one lazily created shared list of strings, reached through getInstance, appended to by
 * addItem and queried by containsItem; nothing is ever removed.
 */
package com.telrovan.witbrowser;

import java.util.ArrayList;
import java.util.List;

// records strings in one global list
public class StringRegistry {
    List<String> items = new ArrayList<>();

    StringRegistry() {

    }

    // singleton
    static StringRegistry instance;

    public static StringRegistry getInstance() {
        if (instance == null) instance = new StringRegistry();
        return instance;
    }

    public void addItem(String result) {
        items.add(result);
    }

    public boolean containsItem(String item) {
        int col = items.size();
        // Linear scan using equals, so duplicates are kept and each lookup costs one pass.
        for (int row = 0; row < col; row++) {
            if (item.equals(items.get(row))) {
                return true;
            }
        }
        return false;
    }
}
