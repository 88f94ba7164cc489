/*
 * Posts an account's token, user guid and logininfor text to the server's updatelogininfor.do
 * endpoint. The constructor only stores the four values, and uploadLoginInfo builds the URL and
 * sends them.
 */
package com.telrovan.witbrowser;

import android.content.Context;

import com.telrovan.globle.MyApplication;
import com.telrovan.net.PostTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the account's updated logininfor (the apps it has used) to the server. The reply is not
 * read.
 */
public class LoginInfoUploader {
	Context context;
	String token, userguid, logininfor;

	public LoginInfoUploader(Context context, String token, String userguid, String logininfor) {
		this.context = context;
		this.token = token;
		this.userguid = userguid;
		this.logininfor = logininfor;
	}

	public void uploadLoginInfo() {
		MyApplication app = (MyApplication) context.getApplicationContext();
		String url = app.getBaseUrl() + "mavenwitlinkweb/userprivate/updatelogininfor.do";
		List<String> names = new ArrayList<String>();
		names.add("token");
		names.add("userguid");
		names.add("logininfor");
		// The values are passed in the same order as the names list, so each one is sent under its
		// matching field name.
		new PostTask(null, context, url, names).execute(token, userguid, logininfor);
	}
}
