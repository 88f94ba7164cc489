/*
 * Serializable record of a URL, title, host title, host name, image and id, with empty or zero
 * defaults.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class entweblog  implements Serializable {

    private static final long serialVersionUID = 1L;
	public String url = "";
	public String title = "";
	public String hosttitle = "";
	public String hostname = "";
	public String img = "";
	public int id =0;
	
}
