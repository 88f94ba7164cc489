package com.telrovan.witbrowser;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Test
	public void launcherOpensTheLoginForm() throws Exception {
		Host.serve();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		StringBuilder seen = new StringBuilder();
		collect(activity.getWindow().getDecorView(), seen);
		assertEquals("[请输入账号][注册][请输入密码][登录]", seen.toString());
	}

	private static void collect(View v, StringBuilder seen) {
		if (v instanceof EditText) {
			seen.append('[').append(((EditText) v).getHint()).append(']');
		} else if (v instanceof TextView && ("登录".contentEquals(((TextView) v).getText()) || "注册".contentEquals(((TextView) v).getText()))) {
			seen.append('[').append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), seen);
			}
		}
	}
}
