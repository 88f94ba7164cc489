/*
 * Runs the login, registration, password reset and nav-data service paths under Robolectric
 * against the server that Host.serve() starts, and checks how each one refuses bad input or
 * recovers from a failure. The static helpers from AccountsTest do the setup work: post and open
 * create accounts on the server directly, drain empties the app-wide list of started activities,
 * settle waits for the serial background queue and the main looper, and back passes a child's
 * result to its parent. Every test starts the server first. Assertions then read toasts, result
 * codes, started activities and the rows saved on the device.
 */
package com.telrovan.witbrowser;

import static com.telrovan.witbrowser.AccountsTest.back;
import static com.telrovan.witbrowser.AccountsTest.drain;
import static com.telrovan.witbrowser.AccountsTest.open;
import static com.telrovan.witbrowser.AccountsTest.post;
import static com.telrovan.witbrowser.AccountsTest.saved;
import static com.telrovan.witbrowser.AccountsTest.settle;
import static com.telrovan.witbrowser.AccountsTest.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telrovan.dbcol.dbcol_dbby1;
import com.telrovan.globle.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The rules, refusals and error paths under the ways in (AccountsTest). Phones 13500000010-13500000099. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	MyApplication app;

	@Before
	public void setUp() {
		// Robolectric builds a new application for each test, so preferences and databases start
		// empty every time.
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Calling setup() runs onCreate, onStart and onResume, so the screen has already handled the
	 * phone and pwd extras when this returns.
	 */
	static MainActivity loginWith(String phone, String pwd) {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("phone", phone).putExtra("pwd", pwd);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void passwordBehindTheMaskIsTheOneSentAndSaved() throws Exception {
		Host.serve();
		post("mavenwitlinkweb/userprivate/reg.do", "userphone", "13500000010", "userpassword", "Mask#10"); // no number yet
		MainActivity login = loginWith("13500000010", "Mask#10"); // as Frmdeskmain goes back to the login screen
		// The field shows the mask, not the password passed in, yet the real password must still
		// be sent and kept.
		assertEquals(MainActivity.PASSWORD_MASK, login.pwdInput.getText().toString());
		login.loginButton.performClick();
		Host.next(login, frmbuy_NO.class); // -5: not opened
		// The flow ends on the buy screen here, but the app still holds the real password and not
		// the mask.
		assertEquals("Mask#10", app.getPwd());

		// This account is opened with autowitnum 1, so it has a number and the login reaches the
		// main screen, which saves the device row.
		open("13500000011", "Mask#11");
		login = loginWith("13500000011", "Mask#11");
		login.loginButton.performClick();
		Host.next(login, Frmdeskmain.class);
		assertEquals("Mask#11", saved("13500000011").userpwd);
		assertEquals("Mask#11", app.getPwd());
	}

	@Test
	public void loginFormRefusesWhatItCannotSend() throws Exception {
		Host.serve();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This forgets the activities started during setup, so the assertNull at the end only sees
		// starts caused by the clicks below.
		drain();
		// A ten-digit phone is refused before any request is made.
		login.phoneInput.setText("1350000001");
		login.pwdInput.setText("x");
		login.loginButton.performClick();
		assertEquals(" 请输入正确的帐号", ShadowToast.getTextOfLatestToast());
		login.phoneInput.setText("13500000012");
		login.pwdInput.setText("");
		login.loginButton.performClick();
		assertEquals("用户名或者密码不能是空", ShadowToast.getTextOfLatestToast());
		// The request goes to a path under the server's base that the test expects to fail. settle
		// waits for the background task and its main-thread callback before the toast is read.
		app.getSharedPreferences("witbrowser", Context.MODE_PRIVATE).edit().putString("baseurl", Host.base() + "gone/").commit();
		login.pwdInput.setText("x");
		login.loginButton.performClick();
		settle();
		assertEquals(" 网络连接失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void startKeepsTheServersSearchListAndVersionButNotAnError() throws Exception {
		Host.serve();
		// When the start-up fetch fails, the search list stays "" and the version stays 0 instead
		// of storing anything from the error.
		app.getSharedPreferences("witbrowser", Context.MODE_PRIVATE).edit().putString("baseurl", Host.base() + "gone/").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		assertEquals("", app.getSearchUrl());
		assertEquals(0, app.getSver());
		// Against the working base, the same start stores a comma-separated list of five entries
		// and version 2.
		app.getSharedPreferences("witbrowser", Context.MODE_PRIVATE).edit().putString("baseurl", Host.base()).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		assertEquals(5, app.getSearchUrl().split(",").length);
		assertEquals(2, app.getSver());
	}

	@Test
	public void navServiceWritesOnlyNewerRows() throws Exception {
		Host.serve();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The bundled content for type 0 is read first. Row 0 is then dated 2000 and row 1 dated
		// 2099, both with the same planted value. The assertions expect row 0 to be rewritten back
		// to the bundled content and row 1 to keep its value.
		dbcol_dbby1 db = new dbcol_dbby1(app);
		String bundled = db.getdata2type(0);
		db.update(0, "W10=", "2000-01-01 00:00:00");
		db.update(1, "W10=", "2099-01-01 00:00:00");
		db.Close();
		// This uses the service intent that MainActivity started during setup; startCommand takes
		// flags 0 and startId 1.
		Robolectric.buildService(Serviceloadnavdata.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		settle();
		db = new dbcol_dbby1(app);
		assertEquals(bundled, db.getdata2type(0));
		assertEquals("W10=", db.getdata2type(1));
		db.Close();
	}

	@Test
	public void failedResetKeepsTheScreenAndReturnsNoPassword() throws Exception {
		Host.serve();
		Intent intent = new Intent(app, frmconfig_forgetpsw.class).putExtra("tel", "13500000019").putExtra("main", 1);
		frmconfig_forgetpsw reset = Robolectric.buildActivity(frmconfig_forgetpsw.class, intent).setup().get();
		reset.inputFields[1].setText("New#19");
		// A two-character code is refused on the device with no request. The code 1234 passes that
		// check, but 13500000019 was never opened on the server, so the server refuses it.
		reset.inputFields[3].setText("12");
		reset.textViews[5].performClick();
		assertEquals("验证码不对", ShadowToast.getTextOfLatestToast());
		reset.inputFields[3].setText("1234");
		reset.textViews[5].performClick();
		settle();
		assertEquals("该手机号没有注册", ShadowToast.getTextOfLatestToast());
		// The screen stays open and the result stays cancelled, so the caller gets no password
		// back.
		assertFalse(reset.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(reset).getResultCode());
	}

	@Test
	public void registrationRefusesAWrongCodeNoLicenceAndAKnownPhone() throws Exception {
		Host.serve();
		// This phone already exists on the server, so submitting the form ends in the dialog for a
		// known phone.
		open("13500000013", "Old#13");
		AccountsTest.SmsStore sms = AccountsTest.smsPhone();
		frmreg reg = Robolectric.buildActivity(frmreg.class).setup().get();
		reg.inputs[0].setText("13500000013");
		reg.inputs[2].setText("New#13");
		smsCode(reg, sms);
		// The code read from the SMS is kept so it can be entered again after the wrong-code
		// check.
		String code = reg.inputs[4].getTextValue();
		reg.inputs[4].setText("0000");
		// labels[8] submits the form. labels[5] toggles the licence box, which starts ticked.
		reg.labels[8].performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		reg.inputs[4].setText(code);
		reg.labels[5].performClick(); // untick the licence
		reg.labels[8].performClick();
		assertEquals("需同意服务协议，才能注册", ShadowToast.getTextOfLatestToast());
		reg.labels[5].performClick();
		reg.labels[8].performClick();
		settle();
		Dialog known = ShadowDialog.getLatestDialog();
		assertTrue(known instanceof YesNoDialog);
		known.findViewById(R.id.uibt2).performClick(); // reset the password of that phone
		frmconfig_forgetpsw reset = Host.next(reg, frmconfig_forgetpsw.class);
		assertEquals("13500000013", reset.inputFields[0].getTextValue());
	}

	@Test
	public void accountWithoutANumberGetsOneThenLogsIn() throws Exception {
		Host.serve();
		AccountsTest.SmsStore sms = AccountsTest.smsPhone();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		login.registerView.performClick();
		frmreg reg = Host.next(login, frmreg.class);
		reg.inputs[0].setText("13500000014");
		reg.inputs[2].setText("Pass#14");
		smsCode(reg, sms);
		reg.autoNumberView.performClick(); // no automatic number
		reg.labels[8].performClick();
		Host.waitFor(reg::isFinishing);
		// A result of -11 makes the login screen open frmbuy_NO for result with request code 1002.
		assertEquals(-11, shadowOf(reg).getResultCode());
		back(login, reg);
		ShadowActivity.IntentForResult buy = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(frmbuy_NO.class.getName(), buy.intent.getComponent().getClassName());
		assertEquals(1002, buy.requestCode);
		// The first free number (price 0) is taken from the server and bought there for this
		// account, so the next login finds it.
		String free = post("mavenwitlinkweb/newuserguid/retrieve.do", "price", "0", "page", "0", "pagesize", "1")
				.getJSONArray("message").getJSONObject(0).getString("user_guid");
		post("mavenwitlinkweb/alipay/buyfromnative.do", "userphone", "13500000014", "userpassword", "Pass#14", "witnum", free);
		login.lastInputTime = 0; // choosing the number took a while
		// The delivered phone and password fill the form, and the password field shows the mask.
		shadowOf(login).receiveResult(buy.intent, Activity.RESULT_OK, new Intent().putExtra("phone", "13500000014").putExtra("pwd", "Pass#14"));
		assertEquals(MainActivity.PASSWORD_MASK, login.pwdInput.getText().toString());
		// Earlier starts are forgotten so that only the start caused by the next click is seen.
		drain();
		login.loginButton.performClick();
		Host.next(login, Frmdeskmain.class);
		assertEquals("Pass#14", saved("13500000014").userpwd);
	}

	@Test
	public void linksFromOutsideReachTheRunningLoginScreen() throws Exception {
		Host.serve();
		String page = Host.base() + "page.html";
		ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
		drain();
		// A link given to the already running login screen is handed on to Frmdeskmain in its url
		// extra.
		running.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
		assertEquals(page, Host.next(running.get(), Frmdeskmain.class).getIntent().getStringExtra("url"));
		// A freshly started login screen takes the page from the wrapped link's u parameter.
		Intent inner = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/com.telrovan.witbrowser/open?u=" + page));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, inner).setup().get();
		assertEquals(page, Host.next(main, Frmdeskmain.class).getIntent().getStringExtra("url"));
	}

}
