package com.telrovan.witbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.internal.telephony.ISms;
import com.telrovan.dbcol.dbcol_dbby1;
import com.telrovan.dbcol.dbcol_user;
import com.telrovan.ent.entuser;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.HttpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** The ways into the app from its login screen, against the stand-in server. Phones 1350000xxxx. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	MyApplication app;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** The phone's SMS store (content://sms): rows of body and type (1 = inbox), newest first; an insert notifies observers. */
	public static class SmsStore extends ContentProvider {
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = rows.size() - 1; i >= 0; i--) {
				Object[] row = new Object[projection.length];
				for (int j = 0; j < projection.length; j++)
					row[j] = rows.get(i).get(projection[j]);
				c.addRow(row);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A phone that can text (Robolectric has no SMS service) and whose SMS store the app can read. */
	static SmsStore smsPhone() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
				Manifest.permission.READ_PHONE_STATE);
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		return Robolectric.setupContentProvider(SmsStore.class, "sms");
	}

	/** Presses 获取验证码: the code texted to the entered phone arrives in its inbox, and the form reads it back. */
	static void smsCode(frmreg reg, SmsStore sms) throws Exception {
		reg.labels[4].performClick();
		ContentValues in = new ContentValues();
		in.put("body", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		in.put("type", 1);
		sms.insert(Uri.parse("content://sms/inbox"), in);
		Host.waitFor(() -> reg.inputs[4].getTextValue().length() == 4);
	}

	/** Waits until the background tasks started so far have answered (CallbackTask runs them one at a time). */
	static void settle() throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		Host.waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An account opened on the stand-in server only (not yet on this device); the server must be serving. */
	static void open(String phone, String pwd) throws Exception {
		post("mavenwitlinkweb/userprivate/reg.do", "userphone", phone, "userpassword", pwd, "autowitnum", "1");
	}

	/** What the stand-in server (already serving) answers to a form of name, value pairs, sent as from elsewhere (another device, the web). */
	static JSONObject post(String path, String... kv) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			form.put(kv[i], kv[i + 1]);
		return new JSONObject(HttpUtil.postMap(Host.base() + path, form));
	}

	/** The login screen as Frmdeskmain opens it when the user goes back to it (no automatic login). */
	static MainActivity backToLogin() {
		drain();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("autoin", -1);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Forgets the activities started so far (Robolectric keeps one list for the whole app). */
	static void drain() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** Hands the finished child's result back to the activity that started it. */
	static void back(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The account as saved on this device, or null. */
	static entuser saved(String phone) {
		dbcol_user db = new dbcol_user(RuntimeEnvironment.getApplication());
		entuser u = db.login_name(phone);
		db.Close();
		return u;
	}

	@Test
	public void firstStartSeedsNavDataAndShowsTheLoginForm() throws Exception {
		Host.serve();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		int bundled = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/navdata.txt")), "UTF-8"))
				.getJSONArray("message").length();
		dbcol_dbby1 nav = new dbcol_dbby1(app);
		assertEquals(bundled, nav.Getall().size());
		nav.Close();
		assertEquals("请输入账号", login.phoneInput.getHint().toString());
		assertEquals("登录", login.loginLabel.getText().toString());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(Serviceloadnavdata.class.getName(), service.getComponent().getClassName());
		ServiceController<Serviceloadnavdata> run = Robolectric.buildService(Serviceloadnavdata.class, service).create().startCommand(0, 1);
		Host.waitFor(() -> shadowOf(run.get()).isStoppedBySelf());
	}

	@Test
	public void registerReadsTheSmsCodeAndFillsTheLoginForm() throws Exception {
		Host.serve();
		SmsStore sms = smsPhone();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		login.registerView.performClick();
		frmreg reg = Host.next(login, frmreg.class);
		reg.inputs[0].setText("13500000001");
		reg.inputs[2].setText("Reg#2024");
		smsCode(reg, sms);
		assertEquals(1, (int) (Integer) reg.labels[5].getTag()); // licence box ticked
		reg.labels[8].performClick();
		Host.waitFor(reg::isFinishing);
		back(login, reg);
		assertEquals("13500000001", login.phoneInput.getText().toString());
		assertEquals("Reg#2024", login.pwdInput.getText().toString());
	}

	@Test
	public void loginWithPhoneAndPasswordReachesTheMainScreen() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13500000002", "Pass#2");
		assertTrue(app.ready);
		assertTrue(app.getGuidNumber() > 100000);
		assertEquals("Pass#2", saved("13500000002").userpwd);
		assertFalse(desk.isFinishing());
	}

	@Test
	public void wrongPasswordOffersResetThenTheNewPasswordLogsIn() throws Exception {
		Host.serve();
		open("13500000003", "Old#3");
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		login.phoneInput.setText("13500000003");
		login.pwdInput.setText("Wrong#3");
		login.loginButton.performClick();
		PopupWindow popup = Host.waitFor(() -> shadowOf(app).getLatestPopupWindow());
		assertEquals("用户名或者密码错误", ((TextView) popup.getContentView().findViewById(R.id.textView0)).getText().toString());
		popup.getContentView().findViewById(R.id.textView2).performClick(); // 忘记密码
		frmconfig_forgetpsw reset = Host.next(login, frmconfig_forgetpsw.class);
		assertEquals("13500000003", reset.inputFields[0].getTextValue());
		reset.inputFields[1].setText("New#3");
		reset.inputFields[3].setText("1234");
		reset.textViews[5].performClick();
		Host.waitFor(reset::isFinishing);
		back(login, reset); // the new password is filled in and Login pressed
		Host.next(login, Frmdeskmain.class);
		assertTrue(app.ready);
		assertEquals("New#3", saved("13500000003").userpwd);
	}

	@Test
	public void bothFieldsEmptyEntersAsGuest() throws Exception {
		Host.serve();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		login.loginButton.performClick();
		Host.next(login, Frmdeskmain.class);
		assertEquals("-1", app.getGuid());
		assertEquals(1, app.pageIndex);
	}

	@Test
	public void offlineLoginUsesTheSavedAccount() throws Exception {
		Host.loginToDesk("13500000004", "Pass#4");
		String guid = app.getGuid();
		post("userweb/userprivate/resetpassword.do", "userphone", "13500000004", "newuserpassword", "Other#4"); // changed elsewhere: the server no longer takes Pass#4
		MainActivity login = backToLogin();
		login.phoneInput.setText("13500000004");
		login.pwdInput.setText("Pass#4");
		login.loginButton.performClick();
		Host.next(login, Frmdeskmain.class);
		assertEquals(guid, app.getGuid());
		assertFalse(app.ready); // not confirmed by the server
	}

	@Test
	public void savedAccountPickedFromTheDropDownLogsIn() throws Exception {
		Host.loginToDesk("13500000005", "Pass#5");
		MainActivity login = backToLogin();
		login.phoneInput.setText("");
		AppUtils.lastTapTime = 0; // the last tap (on the main screen) was long ago, not a double tap
		login.moreView.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		java.lang.reflect.Field popup = login.accountMenu.getClass().getDeclaredField("m_popupWindow");
		popup.setAccessible(true);
		ListView list = (ListView) ((android.widget.PopupWindow) popup.get(login.accountMenu)).getContentView();
		list.performItemClick(null, 0, 0);
		assertEquals("13500000005", login.phoneInput.getText().toString());
		assertEquals(MainActivity.PASSWORD_MASK, login.pwdInput.getText().toString());
		login.loginButton.performClick();
		Host.next(login, Frmdeskmain.class);
		assertEquals("13500000005", app.getPhone());
	}

	@Test
	public void savetype3CountdownPressesLogin() throws Exception {
		Host.loginToDesk("13500000006", "Pass#6");
		dbcol_user db = new dbcol_user(app);
		db.changetype("13500000006", 3);
		db.Close();
		drain();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(MainActivity.PASSWORD_MASK, login.pwdInput.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		Host.next(login, Frmdeskmain.class);
		assertEquals("13500000006", app.getPhone());
	}

	/** A fingerprint reader with one enrolled finger, on a secured device, turned on in the app. */
	ShadowFingerprintManager fingerprintReader() {
		app.setOpenFinger(true);
		shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
		ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
		finger.setIsHardwareDetected(true);
		finger.setDefaultFingerprints(1);
		shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
		return finger;
	}

	@Test
	public void fingerprintLogsInTheDeviceOwner() throws Exception {
		Host.loginToDesk("13500000007", "Pass#7");
		ShadowFingerprintManager finger = fingerprintReader();
		MainActivity login = backToLogin();
		finger.authenticationFails();
		assertEquals("指纹错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		finger.authenticationSucceeds();
		Host.next(login, Frmdeskmain.class);
		assertEquals("13500000007", app.getPhone());
		assertEquals(1, app.retryCount);
	}

	@Test
	public void fingerprintLoginStopsTheLastAccountsCountdown() throws Exception {
		Host.loginToDesk("13500000009", "Pass#9"); // the device owner
		open("13500000100", "Pass#100");
		MainActivity other = backToLogin();
		other.phoneInput.setText("13500000100"); // a second account, the last one left, with save type 3
		other.pwdInput.setText("Pass#100");
		other.loginButton.performClick();
		Host.next(other, Frmdeskmain.class);
		dbcol_user db = new dbcol_user(app);
		db.changetype("13500000100", 3);
		db.Close();
		ShadowFingerprintManager finger = fingerprintReader();
		drain();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(MainActivity.PASSWORD_MASK, screen.get().pwdInput.getText().toString()); // its countdown runs
		finger.authenticationSucceeds();
		Host.next(screen.get(), Frmdeskmain.class);
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy(); // as the system does with a finished screen
		Thread.sleep(3200); // past the countdown's end
		settle();
		assertEquals("13500000009", app.getPhone());
	}

	@Test
	public void outsideLinkAndAutoLoginReachTheOpenMainScreen() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13500000008", "Pass#8"); // the device's first account: save type 4, it logs itself in at start
		drain();
		String url = Host.base() + "page.html";
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
		assertTrue(main.isFinishing());
		for (int i = 0; i < 2; i++) { // the link's start and the auto-login's: singleTask hands each to the open main screen
			Intent start = Host.waitFor(() -> shadowOf(main).getNextStartedActivity());
			ActivityInfo info = app.getPackageManager().getActivityInfo(start.getComponent(), 0);
			assertEquals(Frmdeskmain.class.getName(), info.name);
			assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
			InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(desk, start);
		}
		Host.waitFor(() -> desk.ieFrame != null && desk.ieFrame.m_current != null);
		assertEquals(url, shadowOf(desk.ieFrame.m_current.m_webView).getLastLoadedUrl());
		assertEquals("13500000008", app.getPhone());
	}
}
