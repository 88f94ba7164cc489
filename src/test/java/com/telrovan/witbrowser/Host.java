package com.telrovan.witbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telrovan.net.HttpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the stand-in server on loopback, points the app's base URL at it, and steps the app as a user would. */
public class Host {

	public static StandInServer server;

	public static StandInServer serve() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("witbrowser", Context.MODE_PRIVATE).edit()
				.putString("baseurl", base()).commit();
		return server;
	}

	public static String base() {
		return "http://127.0.0.1:" + server.port() + "/";
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The next Activity the given one started, created and shown. */
	public static <A extends Activity> A next(Activity from, Class<A> cls) throws Exception {
		Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Registers an opened account on the stand-in server, logs in on the login screen and returns the main screen. */
	public static Frmdeskmain loginToDesk(String phone, String pwd) throws Exception {
		serve();
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("userphone", phone);
		reg.put("userpassword", pwd);
		reg.put("autowitnum", "1");
		HttpUtil.postMap(base() + "mavenwitlinkweb/userprivate/reg.do", reg);
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		login.phoneInput.setText(phone);
		login.pwdInput.setText(pwd);
		login.loginButton.performClick();
		return next(login, Frmdeskmain.class);
	}
}
