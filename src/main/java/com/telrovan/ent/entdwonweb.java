/*
 * Serializable record with an id, title, URL, image URL, time string, file name and user id; the
 * strings start empty.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class entdwonweb  implements Serializable {

    private static final long serialVersionUID = 1L;
	public	 int	m_id = 0;
	public	 String	m_title = "";
	public	 String	m_url = "";
	public	 String	m_urlimg = "";
	public	 String m_time = "";
	public   String m_filename = "";
	public  long iduser = 0;
}
