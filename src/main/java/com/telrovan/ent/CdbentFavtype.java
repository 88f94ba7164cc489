/*
 * Serializable record with id, name, color, sort, user id, idls and a selection flag; m_createtime
 * holds the creation time in milliseconds.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class CdbentFavtype implements Serializable {

    private static final long serialVersionUID = 1L;
	public int m_id = 0;
	public String m_name = "";
	public int m_icolor = 0;
	public int m_isort = 0;
	public long m_iduser = 0;
	public int m_idls = 0 ;
	public Boolean m_sel = false;
	public long m_createtime = System.currentTimeMillis();
	
}
