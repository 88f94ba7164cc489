/*
 * Serializable record of an idfrom value, a time, a link URL, a deleted flag and an index; the
 * two-argument constructor leaves the link empty.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class ent_bhis implements Serializable {

    private static final long serialVersionUID = 1L;
	public int idfrom = 0;
	public long ptime = 0;
	public String linkurl = "";
	public boolean isdel = false;
	public int index = 0;
	public ent_bhis(int cidfrom, long cptime){
			idfrom = cidfrom;
			ptime = cptime;
			linkurl = "";
	}
	public ent_bhis(int cidfrom, long cptime, String clinkurl){
		idfrom = cidfrom;
		ptime = cptime;
		linkurl = clinkurl;
	}
}
