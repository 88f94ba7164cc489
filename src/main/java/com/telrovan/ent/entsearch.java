/*
 * Serializable record of an id, a user id, a title and idls.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class entsearch  implements Serializable {

    private static final long serialVersionUID = 1L;
    public  	int id = 0;
	public   long iduser = 0;
	public	 String	title = "";
	public   int idls = 0;
}
