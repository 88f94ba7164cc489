/*
 * Pairs a CdbentFavtype with its list of CdbentFav entries; both start as empty, non-null
 * instances.
 */
package com.telrovan.ent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class entfav  implements Serializable{

    private static final long serialVersionUID = 1L;
    public List<CdbentFav> m_favs = new ArrayList<CdbentFav>();
    public CdbentFavtype m_type = new CdbentFavtype();
}
