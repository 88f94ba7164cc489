package com.telrovan.witbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrovan.net.HttpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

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
		fresh();
		RuntimeEnvironment.getApplication().getSharedPreferences("witbrowser", Context.MODE_PRIVATE).edit()
				.putString("baseurl", base()).commit();
		return server;
	}

	/** Each test has a fresh app and data folder; the app's static state (database singletons, current rows) outlives it in the JVM. */
	public static void fresh() throws Exception {
		for (String f : new String[] { "com.telrovan.database.DatabaseHelper.instance", "com.telrovan.db.SQLiteHelper.s_SQLiteHelper" }) {
			java.lang.reflect.Field field = Class.forName(f.substring(0, f.lastIndexOf('.'))).getDeclaredField(f.substring(f.lastIndexOf('.') + 1));
			field.setAccessible(true);
			field.set(null, null);
		}
		java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		android.os.StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null); // as Android does for targetSdk 24 and up
		// the last test's screens may still have threads (help pop-ups after 500 ms, replies) posting to the main looper: drop what they post
		Thread.sleep(600);
		android.os.MessageQueue queue = Looper.getMainLooper().getQueue();
		java.lang.reflect.Method removeAll = android.os.MessageQueue.class.getDeclaredMethod("removeAllMessagesLocked");
		removeAll.setAccessible(true);
		synchronized (queue) {
			removeAll.invoke(queue);
		}
		com.telrovan.frame.Frmfav.s_CdbentFav = null;
		Frmdeskmain.currentFavorite = null;
		com.telrovan.dbcol.dbcol_his.s_id = com.telrovan.dbcol.dbcol_his.s_idst = com.telrovan.dbcol.dbcol_his.s_idmax = 0;
		com.telrovan.dbcol.dbcol_his.s_back_forkf = false;
		Frmdeskmain.defaultTabCount = 3;
		com.telrovan.ui.dlg_imghelp.s_count = 0;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
		while (shadowOf(login).getNextStartedActivity() != null) {
			// screens an earlier session started and nobody opened
		}
		login.loginButton.performClick();
		return next(login, Frmdeskmain.class);
	}

	/** A device's text toast has a view (a LinearLayout holding the TextView) that AppUtils centres; Robolectric's has none. */
	@Implements(Toast.class)
	public static class TextToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			LinearLayout view = new LinearLayout(context);
			view.addView(new TextView(context));
			toast.setView(view);
			return toast;
		}
	}
}
