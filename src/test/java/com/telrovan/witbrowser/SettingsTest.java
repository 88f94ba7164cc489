/*
 * Logs in through Host.loginToDesk, or as a guest, opens the settings grid from the main screen's
 * logo, taps its labelled buttons and checks the effects on the main screen, the config table and
 * the other user tables. tap and back do the platform's part: the finished screen's result goes
 * back to Frmdeskmain and the main looper runs two seconds so delayed work lands. slowTap waits
 * out the app's 500 ms tap guard, and Host.next builds whichever screen was started. savedPage,
 * addFavourite and visit write rows the way the browser would, and counts reads them back as one
 * comparable string.
 */
package com.telrovan.witbrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_downweb;
import com.telrovan.dbcol.dbcol_fav;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.dbcol.dbcol_serach;
import com.telrovan.dbcol.dbcol_user;
import com.telrovan.ent.CdbentFav;
import com.telrovan.ent.entdwonweb;
import com.telrovan.ent.enthis;
import com.telrovan.ent.entuser;
import com.telrovan.frame.Frmfav;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.HttpUtil;
import com.telrovan.ui.DeletableEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The settings grid the main screen's logo opens, and the screens it leads to (SyncProfileTest has the rest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void before() throws Exception {
		// Grants these permissions before each test; Host.fresh, run later by serve, grants only
		// external storage.
		device();
	}

	/** The phone as the app meets it: the permissions granted. */
	static void device() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
	}

	/** Taps the main screen's logo and shows the settings grid. */
	static frmconfig grid(Frmdeskmain desk) throws Exception {
		desk.logoImage.performClick();
		return Host.next(desk, frmconfig.class);
	}

	/** The first shown TextView with this text. */
	static TextView view(Activity a, String text) {
		// Searches the Activity's own decor view, so views inside separate dialog or popup windows
		// are not found here.
		TextView t = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, t);
		return t;
	}

	static TextView find(View v, String text) {
		// contentEquals compares with any CharSequence, so styled text still matches; the search
		// is depth-first and returns the first match in child order.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Taps a grid button and hands the grid's answer back to the main screen as the platform would. */
	static void tap(Frmdeskmain desk, Activity screen, String text) {
		view(screen, text).performClick();
		back(desk, screen);
	}

	/** Taps a view the way a person does: not within half a second of the last tap, which the app ignores. */
	static void slowTap(View v) throws Exception {
		// waitFor treats false as not yet, idling the main looper and retrying every 20 ms, up to
		// 500 tries.
		Host.waitFor(() -> System.currentTimeMillis() - AppUtils.lastTapTime > 500);
		v.performClick();
	}

	static void back(Frmdeskmain desk, Activity screen) {
		assertTrue(screen.isFinishing());
		// The screen's own Intent identifies which request the result answers, so Frmdeskmain's
		// handler sees the right request code.
		shadowOf(desk).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// Two seconds of looper time lets the main screen's delayed reactions to the result run
		// before the test checks them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static int config(Frmdeskmain desk, int type) {
		dbcol_config db = new dbcol_config(desk);
		// Config rows come back in type order from 1, so type 3 is read at index 2.
		int v = db.Getdatas(((MyApplication) desk.getApplication()).getGuidNumber()).get(type - 1).configv;
		db.Close();
		return v;
	}

	/** Registers an opened account on the stand-in server. */
	static void register(String phone, String pwd) throws Exception {
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("userphone", phone);
		reg.put("userpassword", pwd);
		reg.put("autowitnum", "1");
		HttpUtil.postMap(Host.base() + "mavenwitlinkweb/userprivate/reg.do", reg);
	}

	/** Taps 换人 on the grid and logs in on the login screen it brings back. */
	static Frmdeskmain switchUser(Frmdeskmain desk, String phone, String pwd) throws Exception {
		// 换人 finishes the main screen and starts the login screen, which the lines below fill in
		// and submit.
		tap(desk, grid(desk), "换人");
		assertTrue(desk.isFinishing());
		MainActivity login = Host.next(desk, MainActivity.class);
		login.phoneInput.setText(phone);
		login.pwdInput.setText(pwd);
		login.loginButton.performClick();
		return Host.next(login, Frmdeskmain.class);
	}

	/** The app started anew from its launcher. */
	static MainActivity start() {
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idles two seconds so an automatic login has time to start Frmdeskmain, which callers
		// then pick up with Host.next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return login;
	}

	/**
	 * Like the text search, depth-first, returning the first view that is an instance of the
	 * class.
	 */
	static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V f = find(((ViewGroup) v).getChildAt(i), cls);
				if (f != null)
					return f;
			}
		return null;
	}

	static byte[] readAll(InputStream in) throws Exception {
		// try-with-resources closes the stream even if reading fails.
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	/** Waits for the app to start an Activity with this action. */
	static Intent started(String action) throws Exception {
		return Host.waitFor(() -> {
			// Peeks first so a started Activity with another action is left queued; only a
			// matching one is taken off, and null keeps waitFor polling.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && action.equals(i.getAction()) ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;
		});
	}

	/** A page saved for offline reading, as the browser keeps it: lx/&lt;name&gt;/&lt;name&gt;.html and a row. */
	static File savedPage(Activity a, String name, String title) throws Exception {
		MyApplication app = (MyApplication) a.getApplication();
		// getDownWebPath() is joined to the name with no separator, so name "20240101_101010"
		// gives folder path plus that name and file "20240101_101010.html".
		File page = new File(app.getDownWebPath() + name, name + ".html");
		page.getParentFile().mkdirs();
		Files.write(page.toPath(), ("<html><body>" + title + "</body></html>").getBytes("UTF-8"));
		entdwonweb row = new entdwonweb();
		row.m_filename = name;
		row.m_title = title;
		row.m_time = "01-02 08:00"; // MM-dd HH:mm, as the browser stamps it
		row.m_url = Host.base() + name + ".html";
		// The row belongs to the current user's id, so counts and the clear-data choices see it.
		row.iduser = app.getGuidNumber();
		dbcol_downweb db = new dbcol_downweb(a);
		db.Insert_obj(row);
		db.Close();
		return page;
	}

	/** The user's favourites (the starter set the app seeds) plus one site of the user's own in the first group. */
	static void addFavourite(Activity a, String name, String url) {
		long u = ((MyApplication) a.getApplication()).getGuidNumber();
		dbcol_fav fav = new dbcol_fav(a);
		// The favourite joins the first group listed for the user; with no groups get(0) would
		// throw.
		fav.AddFav(new CdbentFav(name, url, fav.Getfavalls(u).get(0).m_type.m_id, u, ""), u);
		fav.Close();
	}

	/** Whether the user has a favourite with this address. */
	static boolean hasFavourite(Activity a, String url) {
		dbcol_fav fav = new dbcol_fav(a);
		List<CdbentFav> favs = fav.Getfavs(((MyApplication) a.getApplication()).getGuidNumber());
		fav.Close();
		// Getfavs may give null, treated as no favourites.
		for (CdbentFav f : favs == null ? new ArrayList<CdbentFav>() : favs)
			if (f.m_url.equals(url))
				return true;
		return false;
	}

	/** A page the user visited, as the browser records it in the history. */
	static void visit(Activity a, String url, String title) {
		enthis h = new enthis();
		h.m_url = url;
		h.m_title = title;
		h.m_main_url = Host.base();
		// Stamped now, so counts' window of 0 to now plus 1000 ms includes it.
		h.m_time = System.currentTimeMillis();
		h.iduser = ((MyApplication) a.getApplication()).getGuidNumber();
		dbcol_his his = new dbcol_his(a);
		his.saveent(h);
		his.Close();
	}

	/** The number of the user's history rows, search words and offline pages, and whether mine.html is a favourite. */
	static String counts(Activity a) {
		long u = ((MyApplication) a.getApplication()).getGuidNumber();
		dbcol_his his = new dbcol_his(a);
		// The window from 0 to one second past now covers every row visit has written during the
		// test.
		int h = his.Getdatas(u, 0L, System.currentTimeMillis() + 1000).size();
		his.Close();
		dbcol_serach search = new dbcol_serach(a);
		List<?> words = search.Getby_uid(u);
		search.Close();
		int s = words == null ? 0 : words.size();
		dbcol_downweb down = new dbcol_downweb(a);
		List<?> pages = down.Getby_uid(u);
		down.Close();
		int d = pages == null ? 0 : pages.size();
		// For one row of each kind plus the favourite this reads "1,1,1,true".
		return h + "," + s + "," + d + "," + hasFavourite(a, Host.base() + "mine.html");
	}

	/** 系统 → 清除数据 with the default choice (history, search words, offline pages) and, if asked, favourites. */
	static void clearData(Frmdeskmain desk, boolean favourites) throws Exception {
		tap(desk, grid(desk), "系统");
		frmconfig_sys sys = Host.next(desk, frmconfig_sys.class);
		slowTap(sys.clearDataButton);
		// The clear-data button opens a popup window, found as the application's latest; its text
		// views act as choices.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		if (favourites)
			find(popup, "删除收藏网址").performClick();
		find(popup, "确定").performClick();
		slowTap(sys.backButton);
		back(desk, sys);
		// Going back from the system screen reopens the grid, which the caller does not need, so
		// it is finished at once.
		Host.next(desk, frmconfig.class).finish(); // "<" brings the grid back
	}

	@Test
	public void gridTogglesChangeTheMainScreen() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000001", "pw1234");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Before any toggle the logo sits at the right.
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) desk.logoImage.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
		// 左手 stores 1 as config type 3 and moves the logo to the left edge.
		tap(desk, grid(desk), "左手");
		assertEquals(1, config(desk, 3));
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) desk.logoImage.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_LEFT));

		// Type 4 holds the full-screen choice and drives FLAG_FULLSCREEN on the main window; 标屏
		// sets it back to 0.
		tap(desk, grid(desk), "全屏");
		assertEquals(1, config(desk, 4));
		assertTrue((desk.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		tap(desk, grid(desk), "标屏");
		assertEquals(0, config(desk, 4));
		assertEquals(0, desk.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Type 5 stores the orientation constant itself, which is applied as the requested
		// orientation.
		tap(desk, grid(desk), "锁转");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, config(desk, 5));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, desk.getRequestedOrientation());
		tap(desk, grid(desk), "自转");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, desk.getRequestedOrientation());

		// A page is opened first so there is a current WebView whose image setting 无图 can change.
		desk.openUrl(Host.base() + "files/news.html", 100);
		tap(desk, grid(desk), "无图");
		assertEquals(1, config(desk, 9));
		assertTrue(desk.ieFrame.m_current.m_webView.getSettings().getBlockNetworkImage());
		// A fresh grid then shows 有图 in place of 无图.
		assertEquals("有图", view(grid(desk), "有图").getText().toString());
	}

	@Test
	public void logOutStopsTheAutoLoginAndExitCloses() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000002", "pw1234");
		tap(desk, grid(desk), "退出");
		assertTrue(desk.isFinishing());
		// After 退出 a fresh start logs this account in by itself.
		desk = Host.next(start(), Frmdeskmain.class); // the first account on a phone logs in by itself
		tap(desk, grid(desk), "注销");
		assertTrue(desk.isFinishing());
		Host.next(desk, MainActivity.class);
		// After 注销 a fresh start shows an empty phone field and starts nothing by itself.
		MainActivity login = start();
		assertEquals("", login.phoneInput.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void adminDeletesASubUserAndHandsTheRoleOver() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000003", "pwA111");
		register("13900000004", "pwB222");
		register("13900000005", "pwC333");
		// Logging each account in on this device puts three accounts in the user list.
		desk = switchUser(desk, "13900000004", "pwB222");
		desk = switchUser(desk, "13900000005", "pwC333");
		desk = switchUser(desk, "13900000003", "pwA111");
		tap(desk, grid(desk), "设置");
		frmconfig_config users = Host.next(desk, frmconfig_config.class);
		assertEquals(3, users.userList.size());
		assertEquals("13900000003", users.phoneLabels[0].getText().toString());
		// The two sub-accounts' order is not fixed: c is the index of 13900000005 and b the other,
		// so c 2 gives b 1 and c 1 gives b 2.
		int c = users.userList.get(2).userphone.equals("13900000005") ? 2 : 1, b = 3 - c;
		slowTap(users.deleteButtons[c]);
		Button yes = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
		yes.performClick(); // its label is one of the emptied literals, so the platform hides it
		shadowOf(Looper.getMainLooper()).idle();
		// The deleted account's row is taken out of the list view.
		assertNull(users.userRows[c].getParent());
		slowTap(users.adminButtons[b]);
		EditText pwd = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DeletableEditText.class);
		// The OK button is the second child of the third view beside the password field, so this
		// depends on that dialog's layout.
		View ok = ((ViewGroup) ((ViewGroup) pwd.getParent()).getChildAt(2)).getChildAt(1);
		pwd.setText("wrong1");
		// A wrong password leaves the account screen open; the right one below hands over the role
		// and finishes it.
		ok.performClick();
		assertFalse(users.isFinishing());
		pwd.setText("pwA111");
		ok.performClick();
		assertTrue(users.isFinishing());
		dbcol_user db = new dbcol_user(users);
		List<entuser> left = db.GetuserAll();
		db.Close();
		assertEquals(2, left.size());
		// The new admin is listed first with fistlogin 1, the former admin second with 0.
		assertEquals(users.userList.get(b).userphone, left.get(0).userphone);
		assertEquals(1, left.get(0).fistlogin);
		assertEquals(0, left.get(1).fistlogin);
	}

	@Test
	public void saveLoginTypeIsUsedByTheNextStart() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000006", "pw1234");
		tap(desk, grid(desk), "设置");
		frmconfig_config account = Host.next(desk, frmconfig_config.class);
		assertEquals(1, account.radioButtons[2].getTag()); // the first account keeps phone and password
		// Choosing radio button 0 resets button 2's tag from 1 to 0.
		slowTap(account.radioButtons[0]);
		assertEquals(0, account.radioButtons[2].getTag());
		slowTap(account.radioButtons[3]);
		back(desk, account);
		tap(desk, grid(desk), "退出");
		// After choosing button 3 and exiting, the next start fills in the phone, leaves the
		// password empty and does not log in by itself.
		MainActivity login = start();
		assertEquals("13900000006", login.phoneInput.getText().toString());
		assertEquals("", login.pwdInput.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void withoutAFingerprintReaderTheAccountSettingsThePrivateFolderAndTheLoginStillOpen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(Context.FINGERPRINT_SERVICE); // as Android answers without the hardware
		// The permission is granted, so only the missing service decides what the screens do.
		shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
		Frmdeskmain desk = Host.loginToDesk("13900000020", "pw1234");
		tap(desk, grid(desk), "设置");
		frmconfig_config account = Host.next(desk, frmconfig_config.class);
		// The account screen hides its fingerprint toggle when no service is there.
		assertEquals(View.GONE, account.fingerprintToggle.getVisibility());
		// The password dialog still shows, so the private folder can still be opened by password.
		desk.showPasswordDialog(ok -> true); // as the private folder asks
		assertTrue(desk.passwordDialog.isShowing());
		desk.passwordDialog.dismiss();
		((MyApplication) desk.getApplication()).setOpenFinger(true); // turned on where a reader was
		tap(desk, grid(desk), "退出");
		// The login screen still opens with the phone filled in even though the fingerprint
		// setting is on.
		assertEquals("13900000020", start().phoneInput.getText().toString());
	}

	@Test
	public void startModuleAndSkinFollowTheNextStart() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000007", "pw1234");
		tap(desk, grid(desk), "首页");
		frmconfig_first first = Host.next(desk, frmconfig_first.class);
		// On the 首页 screen the 收藏 choice makes the favourites the next start's first frame.
		tap(desk, first, "收藏");
		tap(desk, grid(desk), "皮肤");
		frmconfig_color skins = Host.next(desk, frmconfig_color.class);
		slowTap(skins.colorViews[3]);
		back(desk, skins);
		// Colour scheme 3's colorbig is what the search tab takes, before and after the restart.
		int skin = ((MyApplication) desk.getApplication()).getColorScheme(3).colorbig;
		assertEquals(skin, ((ColorDrawable) desk.searchTab.getBackground()).getColor());
		tap(desk, grid(desk), "退出");
		desk = Host.next(start(), Frmdeskmain.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(desk.currentFrame instanceof Frmfav);
		assertEquals(skin, ((ColorDrawable) desk.searchTab.getBackground()).getColor());
	}

	@Test
	public void updateCheckDownloadsTheNewestApk() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000008", "pw1234");
		tap(desk, grid(desk), "系统");
		frmconfig_sys sys = Host.next(desk, frmconfig_sys.class);
		// The label carries the newest version number the server reports.
		assertEquals("点击下载最新版本V1.2", sys.updateButton.getText().toString());
		File apk = new File(desk.getFilesDir(), "witbrowser.apk");
		slowTap(sys.updateButton);
		// The install Intent must use a content URI: Host.fresh turns on death on file URI
		// exposure, so a file URI would fail.
		Intent install = started(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertEquals("witbrowser version 2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// Deleting the file means the manual download has to fetch the package again, read back
		// below through the content resolver.
		apk.delete();
		slowTap(sys.manualDownloadButton);
		install = started(Intent.ACTION_VIEW);
		assertEquals("witbrowser version 2", new String(readAll(desk.getContentResolver().openInputStream(install.getData())), "UTF-8"));
	}

	@Test
	public void clearEachKindOfDataAndRestoreDefaults() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000009", "pw1234");
		// 左手 is turned on so the restore of defaults has something to undo.
		tap(desk, grid(desk), "左手");
		dbcol_serach search = new dbcol_serach(desk);
		search.Insert_obj("天气", ((MyApplication) desk.getApplication()).getGuidNumber());
		search.Close();
		File page = savedPage(desk, "20240101_101010", "一页");
		addFavourite(desk, "我的", Host.base() + "mine.html");
		visit(desk, Host.base() + "files/news.html", "新闻");
		// One history row, one search word, one offline page and the favourite.
		assertEquals("1,1,1,true", counts(desk));
		tap(desk, grid(desk), "系统");
		frmconfig_sys sys = Host.next(desk, frmconfig_sys.class);
		slowTap(sys.clearDataButton);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		find(popup, "删除收藏网址").performClick();
		find(popup, "确定").performClick();
		assertEquals("0,0,0,false", counts(desk));
		// The page's folder is removed in the background, so the test waits for it.
		Host.waitFor(() -> !page.getParentFile().exists());

		slowTap(sys.restoreDefaultButton);
		find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
		// Restoring defaults finishes the system screen; the handed-back result brings config type
		// 3 back to 0 and the logo back to the right.
		assertTrue(sys.isFinishing());
		back(desk, sys);
		assertEquals(0, config(desk, 3));
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) desk.logoImage.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
		File icon = new File(desk.getFilesDir(), "favimg/78c4c3399ec15e2aa7a3df10fda90bc1.jpg");
		// Waits until the icon file under favimg, written in the background, reaches 96 bytes.
		Host.waitFor(() -> icon.length() == 96);
	}

	@Test
	public void aGuestIsKeptOutAndSwitchingUserWipesWhatItLeft() throws Exception {
		Host.serve();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		login.loginButton.performClick(); // no phone, no password: a guest
		Frmdeskmain desk = Host.next(login, Frmdeskmain.class);
		String[][] refusals = {{"设置", "你还没登录，不能设置"}, {"我的", "你还没登录，没有我的信息"}, {"反馈", "你还没登录，不能反馈"},
				{"推荐", "你还没登录，不能推荐"}, {"财富", "你还没登录，请先登录"}, {"同步", "你还没登录，不能同步"}};
		frmconfig grid = grid(desk);
		// Each refused choice shows its toast text, keeps the grid open and starts no screen.
		for (String[] r : refusals) {
			view(grid, r[0]).performClick();
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
			assertFalse(grid.isFinishing());
			assertNull(shadowOf(grid).getNextStartedActivity());
		}
		// No choice finished the grid, so the test finishes it itself.
		grid.finish();
		File page = savedPage(desk, "20240103_070000", "游客的页");
		visit(desk, Host.base() + "files/news.html", "新闻");
		addFavourite(desk, "我的", Host.base() + "mine.html");
		// A guest's history and offline page and favourite are kept, but no search word was added.
		assertEquals("1,0,1,true", counts(desk));
		tap(desk, grid(desk), "换人");
		// Switching user wipes the guest's rows at once; its page folder goes in the background,
		// and the login screen it started is taken off the queue last.
		assertEquals("0,0,0,false", counts(desk));
		Host.waitFor(() -> !page.getParentFile().exists());
		Host.next(desk, MainActivity.class);
	}
}
