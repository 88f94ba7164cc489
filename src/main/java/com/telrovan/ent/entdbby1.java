/*
 * Serializable record of an id, a nav_type defaulting to -1000, a creation time string and JSON
 * text.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class entdbby1  implements Serializable{

    private static final long serialVersionUID = 1L;
	public int id = 0;
	public int nav_type = -1000;
	public String create_datetime ="";
	public String nav_json = "";
}
