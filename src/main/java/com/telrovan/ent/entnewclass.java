/*
 * Serializable record of an id, sort order, user id, type, title and idls, defaulting to empty or
 * zero.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class entnewclass  implements Serializable {

    private static final long serialVersionUID = 1L;
	public int id = 0;
	public int sort = 0;
	public long iduser = 0;
	public int type = 0;
	public String title = "";
	public	int	idls = 0;
}
