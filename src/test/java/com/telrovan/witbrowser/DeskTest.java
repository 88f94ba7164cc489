package com.telrovan.witbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.dbcol.dbcol_user;
import com.telrovan.ent.entconfig;
import com.telrovan.frame.Frmapp;
import com.telrovan.frame.Frmfav;
import com.telrovan.frame.Frmhis;
import com.telrovan.frame.Frmhy;
import com.telrovan.frame.Frmie;
import com.telrovan.frame.Frmnal;
import com.telrovan.frame.Frmnew;
import com.telrovan.frame.Frmsearch;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.mywebview.mywebview;
import com.telrovan.net.HttpUtil;
import com.telrovan.ui.dlg2code;
import com.telrovan.ui.dlg_imghelp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The main screen's jobs, each driven from the login screen through Frmdeskmain against the stand-in server.
 * Robolectric's WebView loads nothing: it records the address it is asked to load, and a test hands a page's
 * title to the window as the page would. Phones 1360000000x.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskTest {

	@Test
	public void typedAddressOpensAndTypedTermSearchesWithEachServerEngine() throws Exception {
		Frmdeskmain desk = desk("13600000001");
		Frmsearch search = desk.searchFrame;
		MyApplication app = (MyApplication) desk.getApplication();
		Host.waitFor(() -> app.getSearchUrl().split(",").length == 5);

		open(desk, "http://127.0.0.1:9/typed.html"); // typed into the search box; a tap on the engine button opens it
		assertTrue(desk.currentFrame instanceof Frmie);

		desk.searchTab.performClick();
		idle(0);
		search.m_search.setText("sea otter");
		String[] expected = {null, "https://cn.bing.com/search?q=sea+otter", "https://m.so.com/s?q=sea+otter",
				"https://wap.sogou.com/web/searchList.jsp?keyword=sea+otter", "https://m.baidu.com/s?word=sea otter"};
		for (int engine = 1; engine <= 4; engine++) {
			dragEngineStrip(desk, search, engine);
			assertEquals(expected[engine], lastUrl(search.m_webView1));
			search.m_webView1.loadUrl("about:blank");
			search.m_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			assertEquals(expected[engine], lastUrl(search.m_webView1));
		}
	}

	@Test
	public void blockedSiteIsRefused() throws Exception {
		Frmdeskmain desk = desk("13600000002");
		String site = "http://127.0.0.1:9/blocked.html";
		open(desk, site);

		menu(desk, R.id.bthmd, () -> desk.dialog == null);
		assertEquals(site + "添加到黑名单", ShadowToast.getTextOfLatestToast());
		assertEquals("0", desk.cartView.getText().toString());

		type(desk, site);
		assertEquals("你访问的网站已屏蔽", ShadowToast.getTextOfLatestToast());
		assertEquals("0", desk.cartView.getText().toString());

		open(desk, "http://127.0.0.1:9/other.html");
		WebView other = desk.ieFrame.m_current.m_webView;
		assertTrue(shadowOf(other).getWebViewClient().shouldOverrideUrlLoading(other, site));
		assertEquals("http://127.0.0.1:9/other.html", lastUrl(other));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pageMenuEditsFontZoomQrCopyRefresh() throws Exception {
		Frmdeskmain desk = desk("13600000003");
		open(desk, "http://127.0.0.1:9/first.html");
		mywebview page = desk.ieFrame.m_current.m_webView;

		String edited = "http://127.0.0.1:9/edited.html";
		Host.waitFor(() -> {
			openMenu(desk);
			((EditText) desk.dialog.getDialog().findViewById(R.id.editText)).setText("127.0.0.1:9/edited.html");
			clickUntil(desk, R.id.ietextView1, () -> desk.dialog == null);
			return edited.equals(lastUrl(page));
		});

		openMenu(desk);
		clickUntil(desk, R.id.txtbiger, () -> page.mifsizesc > 1.01f);
		clickUntil(desk, R.id.txtbiger, () -> page.mifsizesc > 1.06f);
		assertEquals("javascript:document.documentElement.style.fontSize='17px'", shadowOf(page).getLastEvaluatedJavascript());
		clickUntil(desk, R.id.txtsmall, () -> page.mifsizesc < 1.09f);
		assertEquals("javascript:document.documentElement.style.fontSize='16px'", shadowOf(page).getLastEvaluatedJavascript());
		clickUntil(desk, R.id.btn_cancel, () -> desk.dialog == null);

		menu(desk, R.id.ietextView3, () -> desk.dialog == null);
		PopupWindow qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(qr instanceof dlg2code && qr.isShowing());
		ImageView code = (ImageView) ((ViewGroup) ((ViewGroup) qr.getContentView()).getChildAt(0)).getChildAt(0);
		assertEquals(edited, decodeQr(((BitmapDrawable) code.getDrawable()).getBitmap()));
		qr.dismiss();

		menu(desk, R.id.ietextView7, () -> desk.dialog == null);
		ClipboardManager clip = (ClipboardManager) desk.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(edited, clip.getPrimaryClip().getItemAt(0).getText().toString());

		menu(desk, R.id.refulsh, () -> desk.dialog == null);
		assertEquals(1, shadowOf(page).getReloadInvocations());

		ScreenLayout css = ((MyApplication) desk.getApplication()).getCssHelper();
		float density = css.density;
		openMenu(desk);
		clickUntil(desk, R.id.ietextView4, () -> css.density > density + 0.05f);
		clickUntil(desk, R.id.ietextView5, () -> css.density < density + 0.05f);
		assertEquals(density, css.density, 0.001f);
	}

	@Test
	public void tabsSwitchAndTheLastOneIsReopenedAfterARestart() throws Exception {
		Frmdeskmain desk = desk("13600000004");
		TextView[] tabs = {desk.searchTab, desk.navTab, desk.favTab, desk.historyTab, desk.counterTextView, desk.appTab, desk.homeTab};
		Class<?>[] frames = {Frmsearch.class, Frmnal.class, Frmfav.class, Frmhis.class, Frmnew.class, Frmapp.class, Frmhy.class};
		for (int i = tabs.length - 1; i >= 0; i--) {
			tabs[i].performClick();
			idle(0);
			assertEquals(100 * (i + 1), Frmdeskmain.currentTab);
			assertTrue(frames[i].isInstance(desk.currentFrame) && desk.currentFrame.isVisible());
			assertEquals(0.5f, tabs[i].getAlpha(), 0);
		}

		settingsResult(desk, 1); // start page: it opens its own screen
		frmconfig_first first = next(desk, frmconfig_first.class);
		first.findViewById(1000).performClick();
		desk.onActivityResult(3000, Activity.RESULT_OK, shadowOf(first).getResultIntent());

		desk.historyTab.performClick();
		idle(0);
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(desk);
		system.callActivityOnStop(desk);
		system.callActivityOnDestroy(desk);
		Frmdeskmain again = Robolectric.buildActivity(Frmdeskmain.class).setup().get();
		idle(0);
		assertEquals(400, Frmdeskmain.currentTab);
		assertTrue(again.currentFrame instanceof Frmhis && again.currentFrame.isVisible());
	}

	@Test
	public void historyStepsBackAndForthAndALongPressStepsALevel() throws Exception {
		Frmdeskmain desk = desk("13600000005");
		MyApplication app = (MyApplication) desk.getApplication();
		openMenu(desk);
		clickUntil(desk, R.id.ietextViewa, () -> desk.dialog == null);
		assertTrue(app.getHisCj());

		String a = "http://127.0.0.1:9/a.html", b = "http://127.0.0.1:9/b.html", c = "http://127.0.0.1:9/c.html";
		visit(desk, a);
		visit(desk, b);
		desk.menuItem6.performClick();
		assertEquals(a, lastUrl(desk.ieFrame.m_current.m_webView));
		titleArrives(desk);
		// a visit from an earlier page moves that page to the end of the history and records it as the parent
		visit(desk, c);

		desk.menuItem6.performClick();
		assertEquals(a, lastUrl(desk.ieFrame.m_current.m_webView));
		titleArrives(desk);
		desk.menuItem6.performClick();
		assertEquals(b, lastUrl(desk.ieFrame.m_current.m_webView));
		titleArrives(desk);
		// one step back from b is the start tab; the long press goes to the page b was opened from
		desk.menuItem6.performLongClick();
		assertEquals(a, lastUrl(desk.ieFrame.m_current.m_webView));
		assertTrue(desk.currentFrame instanceof Frmie);
		titleArrives(desk);
		desk.menuItem7.performClick();
		assertEquals(c, lastUrl(desk.ieFrame.m_current.m_webView));
	}

	@Test
	public void secondWindowListedSwitchedClosedAndAllClosed() throws Exception {
		Frmdeskmain desk = desk("13600000006");
		String a = "http://127.0.0.1:9/one.html", b = "http://127.0.0.1:9/two.html";
		open(desk, a);
		newWindow(desk, b);
		assertEquals("2", desk.cartView.getText().toString());
		assertEquals(b, lastUrl(desk.ieFrame.m_current.m_webView));

		frmwebinfo list = windowList(desk);
		assertEquals(2, list.itemViews.size());
		list.itemViews.get(0).performClick();
		desk.onActivityResult(50001, shadowOf(list).getResultCode(), null);
		assertEquals(a, lastUrl(desk.ieFrame.m_current.m_webView));

		list = windowList(desk);
		((ViewGroup) list.itemViews.get(1).getChildAt(1)).getChildAt(1).performClick();
		assertEquals(1, desk.ieFrame.m_WebViews.size());
		assertEquals("1", desk.cartView.getText().toString());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(list); // screen off and on: laid out again 500 ms later
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		idle(600);
		assertEquals(1, list.flowLayout.getChildCount());
		list.bottomButtons[3].performClick();
		desk.onActivityResult(50001, shadowOf(list).getResultCode(), null);
		assertEquals(a, lastUrl(desk.ieFrame.m_current.m_webView));

		newWindow(desk, b);
		newWindow(desk, "http://127.0.0.1:9/three.html");
		list = windowList(desk);
		((ViewGroup) list.itemViews.get(0).getChildAt(1)).getChildAt(1).performClick(); // the first row closed
		list.itemViews.get(0).performClick(); // the row that moved up opens its own window
		desk.onActivityResult(50001, shadowOf(list).getResultCode(), null);
		assertEquals(b, lastUrl(desk.ieFrame.m_current.m_webView));

		list = windowList(desk);
		list.bottomButtons[0].performClick();
		desk.onActivityResult(50001, shadowOf(list).getResultCode(), null);
		idle(0);
		assertEquals(0, desk.ieFrame.m_WebViews.size());
		assertEquals("0", desk.cartView.getText().toString());
		assertTrue(desk.currentFrame == desk.searchFrame && desk.searchFrame.isVisible());
	}

	@Test
	public void uiZoomsInAndOut() throws Exception {
		Frmdeskmain desk = desk("13600000007");
		ScreenLayout css = ((MyApplication) desk.getApplication()).getCssHelper();
		float density = css.density, text = desk.searchTab.getTextSize();
		desk.largerFontBtn.performClick(); // B+
		idle(300);
		assertEquals(density + 0.1f, css.density, 0.001f);
		assertTrue(desk.searchTab.getTextSize() > text);
		desk.menuItem1.performClick(); // B-
		idle(300);
		assertEquals(density, css.density, 0.001f);
		assertEquals(text, desk.searchTab.getTextSize(), 0);
	}

	@Test
	public void screensaverPageComesAfterTheIdleSecondsAndHoldsTheBackKey() throws Exception {
		Host.serve();
		String saver = Host.base() + "saver.html";
		((MyApplication) RuntimeEnvironment.getApplication()).setPingbao("5," + saver);
		Frmdeskmain desk = desk("13600000008");
		long now = SystemClock.uptimeMillis(); // a touch starts the idle time again
		desk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		desk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 200, 0));
		idle(4900);
		assertTrue(desk.currentFrame instanceof Frmsearch);

		idle(200);
		assertTrue(desk.currentFrame instanceof Frmie);
		assertEquals(saver, lastUrl(desk.ieFrame.m_current.m_webView));
		assertTrue(AppUtils.isFullScreen(desk));
		assertTrue(((AbsoluteLayout.LayoutParams) desk.topLayout.getLayoutParams()).y < 0);

		assertTrue(desk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle(1000);
		assertTrue(desk.currentFrame instanceof Frmie);
		assertEquals(saver, lastUrl(desk.ieFrame.m_current.m_webView));
		assertFalse(desk.isFinishing());
	}

	@Test
	public void afterAnOfflineLoginTheTokenCheckLogsInAgainOrSendsAWrongPasswordBack() throws Exception {
		String phone = "13600000009";
		desk(phone);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		String pwd = app.getPwd();

		// the same account logs in on another device: the token stored here is out of date
		Map<String, String> other = new HashMap<String, String>();
		other.put("userphone", phone);
		other.put("userpassword", pwd);
		String stale = app.getTooken();
		HttpUtil.postMap(Host.base() + "mavenwitlinkweb/userprivate/login.do", other);
		Frmdeskmain desk = offlineLogin(phone, pwd);
		assertEquals(stale, app.getTooken());
		idle(2000); // the token check runs 2 s after the screen opens
		Host.waitFor(() -> !stale.equals(app.getTooken()));
		Map<String, String> check = new HashMap<String, String>();
		check.put("token", app.getTooken());
		check.put("userguid", app.getGuid());
		assertEquals(1, new JSONObject(HttpUtil.postMap(Host.base() + "mavenwitlinkweb/user/checktoken.do", check)).getInt("result"));
		assertFalse(desk.isFinishing());

		// the password is changed elsewhere (and used there): the password stored here is wrong now
		Map<String, String> reset = new HashMap<String, String>();
		reset.put("userphone", phone);
		reset.put("newuserpassword", "new" + pwd);
		HttpUtil.postMap(Host.base() + "userweb/userprivate/resetpassword.do", reset);
		other.put("userpassword", "new" + pwd);
		HttpUtil.postMap(Host.base() + "mavenwitlinkweb/userprivate/login.do", other);
		Frmdeskmain again = offlineLogin(phone, pwd);
		idle(2000);
		MainActivity login = next(again, MainActivity.class);
		assertTrue(again.isFinishing());
		assertEquals("密码和原有密码不一致,请重新登录", ShadowToast.getTextOfLatestToast());
		dbcol_user users = new dbcol_user(login);
		assertEquals(null, users.login(phone, pwd));
		users.Close();
	}

	// ---- helpers ----

	static Frmdeskmain desk(String phone) throws Exception {
		Frmdeskmain desk = Host.loginToDesk(phone, "pw" + phone.substring(7));
		Host.waitFor(() -> desk.searchFrame != null && desk.searchFrame.m_search != null);
		idle(2100); // the screen settles: bars placed, delayed start-up steps done
		return desk;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String lastUrl(WebView w) {
		return shadowOf(w).getLastLoadedUrl();
	}

	/** The next screen a screen started, past the permission requests the screens make at start. */
	static <A extends Activity> A next(Activity from, Class<A> cls) throws Exception {
		nextScreen(from);
		return Host.next(from, cls);
	}

	/** The intent of the next screen started (null if none), once the permission requests are passed. */
	static Intent nextScreen(Activity from) {
		while (shadowOf(from).peekNextStartedActivity() != null
				&& PackageManager.ACTION_REQUEST_PERMISSIONS.equals(shadowOf(from).peekNextStartedActivity().getAction()))
			shadowOf(from).getNextStartedActivity();
		return shadowOf(from).peekNextStartedActivity();
	}

	/** Logs in on the login screen with the account stored on this device: no server login. */
	static Frmdeskmain offlineLogin(String phone, String pwd) throws Exception {
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (nextScreen(login) == null) { // the screen did not log in by itself
			long now = SystemClock.uptimeMillis();
			login.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			login.phoneInput.setText(phone);
			login.pwdInput.setText(pwd);
			login.loginButton.performClick();
		}
		return next(login, Frmdeskmain.class);
	}

	/** A new user's first screen shows help pictures that swallow every touch; a tap on each picture closes it. */
	static void closeHelp(Activity screen) {
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews())
			if (root != screen.getWindow().getDecorView())
				tapPictures(root);
		assertEquals(0, dlg_imghelp.s_count);
	}

	static void tapPictures(View v) {
		if (v instanceof ImageView && v.hasOnClickListeners())
			v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				tapPictures(((ViewGroup) v).getChildAt(i));
	}

	/** Types an address into the search box and taps the engine button, which opens it. */
	static void type(Frmdeskmain desk, String address) {
		if (desk.currentFrame != desk.searchFrame) {
			desk.searchTab.performClick();
			idle(0);
		}
		desk.searchFrame.m_search.setText(address);
		tap(desk.searchFrame.lay_linego.getChildAt(5));
		idle(0);
	}

	/** Types and opens an address, again while the browser still ignores the tap (it takes one open per half second). */
	static void open(Frmdeskmain desk, String address) throws Exception {
		Host.waitFor(() -> {
			type(desk, address);
			return desk.currentFrame == desk.ieFrame && address.equals(lastUrl(desk.ieFrame.m_current.m_webView));
		});
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 1, 1);
		touch(v, MotionEvent.ACTION_UP, 1, 1);
	}

	/** Drags the engine strip down until the engine with the given tag sits under the finger, then lets go. */
	static void dragEngineStrip(Frmdeskmain desk, Frmsearch search, int engine) {
		int unit = ((MyApplication) desk.getApplication()).getCssHelper().unitPx;
		LinearLayout strip = search.lay_linego;
		int row = 0;
		while (!Integer.valueOf(engine).equals(strip.getChildAt(row).getTag()))
			row++;
		View handle = strip.getChildAt(5);
		touch(handle, MotionEvent.ACTION_DOWN, 1, 0);
		// the strip rests five rows of 4 units above its place; row r shows when it is pulled down by (5-r) rows
		touch(handle, MotionEvent.ACTION_MOVE, 1, 4 * unit * (5 - row));
		touch(handle, MotionEvent.ACTION_UP, 1, 4 * unit * (5 - row));
	}

	/** Opens the page menu (•••). */
	static void openMenu(Frmdeskmain desk) {
		desk.menuItem11.performClick();
		idle(0);
	}

	/** Taps a page-menu button until it takes: the menu ignores taps within half a second of the last one. */
	static void clickUntil(Frmdeskmain desk, int id, Callable<Boolean> done) throws Exception {
		View button = desk.dialog.getDialog().findViewById(id);
		Host.waitFor(() -> {
			button.performClick();
			idle(0);
			return done.call();
		});
	}

	static void menu(Frmdeskmain desk, int id, Callable<Boolean> done) throws Exception {
		openMenu(desk);
		clickUntil(desk, id, done);
	}

	static String decodeQr(Bitmap bmp) throws Exception {
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
	}

	/** Opens the settings grid from the logo, taps the row of a config type and hands its result back. */
	static void settingsResult(Frmdeskmain desk, int type) throws Exception {
		desk.logoImage.performClick();
		frmconfig grid = next(desk, frmconfig.class);
		settingsRow(grid, type).performClick();
		desk.onActivityResult(3000, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
	}

	/** The settings-grid button of a config type. */
	static View settingsRow(Activity grid, int type) {
		List<View> all = new ArrayList<View>();
		all.add(grid.getWindow().getDecorView());
		for (int i = 0; i < all.size(); i++) {
			View v = all.get(i);
			if (v.getTag() instanceof entconfig && ((entconfig) v.getTag()).configt == type)
				return v;
			if (v instanceof ViewGroup)
				for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++)
					all.add(((ViewGroup) v).getChildAt(c));
		}
		throw new AssertionError("no settings row " + type);
	}

	/** Long-presses a link in the current page and picks "新窗打开" (the browser takes one new page per half second). */
	static void newWindow(Frmdeskmain desk, String link) throws Exception {
		int windows = desk.ieFrame.m_WebViews.size();
		Host.waitFor(() -> {
			mywebview page = desk.ieFrame.m_current.m_webView;
			shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
			// Robolectric's WebView has no engine to report the long press: its listener is called as the engine would
			shadowOf(page).getOnLongClickListener().onLongClick(page);
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertEquals("新窗打开", ((TextView) menu.getContentView().findViewById(2)).getText().toString());
			menu.getContentView().findViewById(2).performClick();
			idle(0);
			return desk.ieFrame.m_WebViews.size() > windows;
		});
	}

	/** Taps the window counter at the bottom; the list of open windows comes up. */
	static frmwebinfo windowList(Frmdeskmain desk) throws Exception {
		int unit = ((MyApplication) desk.getApplication()).getCssHelper().unitPx;
		closeHelp(desk);
		int[] at = new int[2];
		desk.cartView.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		desk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2 * unit, at[1] + 2 * unit, 0));
		desk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 2 * unit, at[1] + 2 * unit, 0));
		return next(desk, frmwebinfo.class);
	}

	/** Real time of the last page visit recorded and of the last title handed to a window. */
	static long lastVisit, lastTitle;

	/**
	 * Opens a page, and its title arrives once the app counts it as a visit: the browser takes one title per
	 * 1.5 s and the history one page visit per 3 s (both by the real clock).
	 */
	static void visit(Frmdeskmain desk, String url) throws Exception {
		open(desk, url);
		Host.waitFor(() -> System.currentTimeMillis() - lastVisit > 3100 && System.currentTimeMillis() - lastTitle > 1600);
		long last = dbcol_his.s_idmax;
		lastVisit = System.currentTimeMillis();
		title(desk);
		assertTrue(dbcol_his.s_idmax > last);
	}

	/** The page shown after a history step reports its title; the window then takes its address (not a new visit). */
	static void titleArrives(Frmdeskmain desk) throws Exception {
		Host.waitFor(() -> System.currentTimeMillis() - lastTitle > 1600);
		long last = dbcol_his.s_idmax;
		title(desk);
		assertEquals(lastUrl(desk.ieFrame.m_current.m_webView), desk.ieFrame.m_current.m_url);
		assertEquals(last, dbcol_his.s_idmax);
	}

	/** Robolectric renders nothing: the page's title is handed to the window's chrome client, as a page would. */
	static void title(Frmdeskmain desk) {
		mywebview page = desk.ieFrame.m_current.m_webView;
		lastTitle = System.currentTimeMillis();
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Page " + lastUrl(page));
		idle(1000);
	}
}
