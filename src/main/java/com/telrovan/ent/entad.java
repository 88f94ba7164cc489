/*
 * Serializable record with an id, a type defaulting to -1000, and time and date strings.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class entad implements Serializable {

    private static final long serialVersionUID = 1L;
	public int id = 0;
	public int type = -1000;
	public String ptime = "";
	public String pdate = "";
}
