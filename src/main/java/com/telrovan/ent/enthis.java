/*
 * Serializable record with id, title and URL fields, an image URL, time, user id, idls, a state
 * defaulting to 999, and Group, the key Sort_hisComparator sorts by.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class enthis  implements Serializable{

	public int m_id = 0;
	public String m_title = "";
	public String m_url = "";
	public String m_main_url = "";
	public String m_main_title = "";
	public String m_urlimg = "";
	public String m_url_main_mid = "";
	public long m_time = 0;
	public long iduser = 0;
	public int m_idls = 0;
	public int m_state = 999;
	public int Group = 0; //用于区分分组
	public String murlfrom = "";//来自什么页面
}
