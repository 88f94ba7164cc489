/*
 * Serializable record of an id, a sort order, a class id, a title, a link URL and idls; the
 * strings start null.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class entnal  implements Serializable {

    private static final long serialVersionUID = 1L;
	public int id =0;
	public int isort =0;
	public int idclass =0;
	public String title;
	public String linkurl;
	public int idls =0;
}
