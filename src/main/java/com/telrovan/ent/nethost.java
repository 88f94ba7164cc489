/*
 * Serializable record of an id, a URL title, a host, an image URL and an int hash; toString joins
 * all five fields as key=value pairs.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class nethost implements Serializable {
	public int m_id = 0;
	public String m_urltitle = "";
	public String m_urlhost = "";
	public String m_imgurl = "";
	public int m_urlhash = 0;
    public String toString() {
    	return "id="+m_id+",urltitle="+m_urltitle+",urlhost="+m_urlhost+",imgurl="+m_imgurl+",urlhash="+m_urlhash+",urltitle="+m_urltitle;
    }
}
