/*
 * Fetches the newest version code from version/retrieve.do in the background and stores it with
 * MyApplication.setSver. A failed or malformed reply leaves the stored value unchanged.
 */
package com.telrovan.witbrowser;

import android.content.Context;

import com.telrovan.globle.MyApplication;
import com.telrovan.net.FetchTask;
import com.telrovan.net.UiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the newest version code and keeps it in MyApplication.setSver, which
 * frmconfig_sys compares with the installed one.
 */
public class UpdateChecker {
	Context context;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	public void checkUpdate() {
		final MyApplication app = (MyApplication) context.getApplicationContext();
		String url = app.getBaseUrl() + "mavenwitbrowser/version/retrieve.do";
		new FetchTask(new UiListener() {
			@Override
			public void preUiChange() {
			}

			@Override
			public void lateUiChange(Object data, Boolean isok) {
				if (isok && data != null) {
					try {
						JSONObject json = new JSONObject(data.toString());
						// Only a non-negative result is used, and message must then hold an int;
						// otherwise the JSONException is printed.
						if (json.getInt("result") >= 0)
							app.setSver(json.getInt("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, context, url).execute(new String[0]);
	}
}
