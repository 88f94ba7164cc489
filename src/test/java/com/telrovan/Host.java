package com.telrovan;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Starts the stand-in server on loopback and points the app's base URL at it. */
public class Host {

	public static StandInServer server;

	public static StandInServer serve() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("witbrowser", Context.MODE_PRIVATE).edit()
				.putString("baseurl", "http://127.0.0.1:" + server.port() + "/").commit();
		return server;
	}
}
