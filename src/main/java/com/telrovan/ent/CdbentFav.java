/*
 * Serializable record with id, name, URL, time, type id, user id, idls and image URL; the second
 * constructor fills all but id, time and idls, which stay 0.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class CdbentFav implements Serializable {

    private static final long serialVersionUID = 1L;
	public int m_id = 0;
	public String m_name = "";
	public String m_url = "";
	public int m_time = 0;
	public int m_idtype = 0;
	public long m_iduser = 0;
	public int m_idls = 0;
	public String m_urlimg = "";
	
	public CdbentFav(){
		
	}
	
	public CdbentFav(String name, String url,int idtype,long iduser ,String urlimg){
		m_name = name;
		m_url = url;
		m_idtype = idtype;
		m_iduser = iduser;
		m_urlimg = urlimg;
	}
}
