/*
 * Serializable record of a user's id, type, contact and profile strings, password, token, guid,
 * result and status codes, and int flags. No field has an initializer, so strings start null and
 * numbers start at 0.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class entuser  implements Serializable{

	private static final long serialVersionUID = 1L;
	public int id;
	public int usertype_p_s;
	public String useremail;
	public String username;
	public String userpwd;
	public String userphone;
	public String usersex;
	public String useridnumber;
	public String userimg;
	public String userexpaddress;
	public String imagepath;
	public int result;
	public int status;
	public String token;
	public long userguid;
	public int savetype;
	public int lastleave;
	public int fistlogin;

}
