/*
 * Pairs one enthis in m_group with a list of enthis items; both start as non-null instances.
 */
package com.telrovan.ent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class enthis_tree implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<enthis> m_hisitems = new ArrayList<enthis>();
    public enthis m_group = new enthis();
}
