/*
 * Robolectric tests that log a user into the main screen through Host and work the favourites and
 * history panels as a finger would. They check both what the panels show and what dbcol_fav and
 * dbcol_his store. Server-side steps, such as registering or sending a favourite as a chat
 * message, go straight to the local server over HTTP. The helpers at the end wait for the current
 * frame, find shown windows by text or id, and dispatch taps, long presses, drags and swipes,
 * idling the main looper so posted work runs. Each test uses its own account, so stored data do
 * not mix.
 */
package com.telrovan.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.telrovan.dbcol.dbcol_fav;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.dragGrid.DragGridView;
import com.telrovan.ent.CdbentFav;
import com.telrovan.ent.CdbentFavtype;
import com.telrovan.ent.enthis;
import com.telrovan.globle.DateUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.mywebview.PageBridgeTest;
import com.telrovan.net.HttpUtil;
import com.telrovan.sco_listview.WheelView;
import com.telrovan.ui.dlgpwd;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.Host;
import com.telrovan.witbrowser.MainActivity;
import com.telrovan.witbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The favourites (tab 300) and history (tab 400) panels, driven from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FavHisTest {

	/**
	 * One day in milliseconds: 24 × 3600 × 1000.
	 */
	static final long DAY = 86400000L;

	@Test
	public void bookmarkThePageFromTheFavouriteBarAndOpenItAgainFromTheFavouritesTab() throws Exception {
		String url = "http://www.example.org/fav/page1.html";
		Frmdeskmain desk = Host.loginToDesk("13700000001", "pw000001");
		desk.openUrl(url, 100);
		frame(desk, Frmie.class);
		// Picking folder cell 2 in the favourites frame that opens files the page. The app then
		// returns to the browser frame and toasts 添加成功.
		desk.favBtn.performClick();
		click(window("收藏\n网页"), "收藏\n网页");
		Frmfav fav = frame(desk, Frmfav.class);
		assertEquals(0, fav.m_ad_uifav.getCount()); // the panel waits for a folder
		tap(fav.m_grid, 2);
		frame(desk, Frmie.class);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// a later start of the app: the device's first account logs in by itself
		desk = Host.next(Robolectric.buildActivity(MainActivity.class).setup().get(), Frmdeskmain.class);
		desk.favTab.performClick();
		fav = frame(desk, Frmfav.class);
		tap(fav.m_grid, 2);
		// The row is found by URL because folder 2 may hold other entries.
		int row = row(fav, url);
		// Tapping that row opens its URL in the browser frame.
		fav.m_lv.performItemClick(null, row, 0);
		Frmie ie = frame(desk, Frmie.class);
		// m_current may still be null at first, so the test waits for it before reading the URL.
		assertEquals(url, Host.waitFor(() -> ie.m_current).m_webView.getUrl());
	}

	@Test
	public void createRenameRecolourAndDeleteAFolder() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13700000002", "pw000002");
		desk.favTab.performClick();
		Frmfav fav = frame(desk, Frmfav.class);
		// The folder count before adding, used to check the new folder's index and the final
		// count.
		int folders = fav.m_addragfav.getCount();
		fav.m_tvnew.performClick();
		// Both names clash with existing folders and are refused with the same toast.
		for (String taken : new String[] {"推荐", "工作"}) {
			fav.m_ed.setText(taken);
			fav.m_tv3.performClick();
			assertEquals("收藏夹已存在，不能增加", ShadowToast.getTextOfLatestToast());
		}
		// A name made only of a space counts as empty.
		fav.m_ed.setText(" ");
		fav.m_tv3.performClick();
		assertEquals("收藏夹名称不能是空", ShadowToast.getTextOfLatestToast());
		fav.m_ed.setText("一二三四五六七");
		// The edit field holds at most six characters, so the seventh is dropped on input.
		assertEquals("一二三四五六", fav.m_ed.getText().toString());
		int orange = pickColour(fav, 3);
		fav.m_tv3.performClick();
		assertEquals(folders + 1, fav.m_addragfav.getCount());
		// The colour picked from swatch 3 is stored as the folder's m_icolor.
		assertEquals(orange, type(desk, "一二三四五六").m_icolor);

		// Folder names in stored order, kept to check that a rename leaves the order alone.
		List<String> order = names(desk);
		longPress(fav.m_grid, 3); // a folder in the scheme's colour
		String old = ((CdbentFavtype) fav.m_addragfav.getItem(3)).m_name;
		// A long press on a folder opens the edit bar, m_laytop, filled with that folder's name.
		assertEquals(View.VISIBLE, fav.m_laytop.getVisibility());
		assertEquals(old, fav.m_ed.getText().toString());
		fav.m_ed.setText("旅游");
		int green = pickColour(fav, 20);
		fav.m_tv3.performClick();
		release(fav.m_grid);
		// The expected order is the old one with only this name replaced.
		order.set(order.indexOf(old), "旅游");
		assertEquals(order, names(desk)); // renamed in its place
		assertEquals(green, type(desk, "旅游").m_icolor);

		// The new folder sits at index folders, one past the folders that existed before, so it
		// was appended at the end.
		longPress(fav.m_grid, folders); // the new one
		// 删除 in the edit bar removes the folder, and release then lifts the held finger.
		click(fav.m_laytop, "删除");
		release(fav.m_grid);
		assertEquals(folders, fav.m_addragfav.getCount());
		assertEquals(null, type(desk, "一二三四五六"));
	}

	@Test
	public void dragAFolderToReorderLongPressTheFolderShownAndSwipeAFavouriteLeftToDeleteIt() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13700000003", "pw000003");
		desk.favTab.performClick();
		Frmfav fav = frame(desk, Frmfav.class);
		String second = ((CdbentFavtype) fav.m_addragfav.getItem(2)).m_name;
		String third = ((CdbentFavtype) fav.m_addragfav.getItem(3)).m_name;
		longPress(fav.m_grid, 2);
		// Dragging cell 2 onto cell 3 and letting go moves the folder, so the one that was third
		// is now stored ahead of the one that was second.
		dragTo(fav.m_grid, 3);
		release(fav.m_grid);
		List<String> order = names(desk);
		assertTrue(order.toString(), order.indexOf(third) < order.indexOf(second));
		longPress(fav.m_grid, 2); // the folder the grid now shows there
		assertEquals(third, fav.m_ed.getText().toString());
		click(fav.m_laytop, "删除");
		release(fav.m_grid);
		assertEquals(null, type(desk, third));
		// With the moved folder deleted, the originally second folder shows at index 2 again.
		assertEquals(second, ((CdbentFavtype) fav.m_addragfav.getItem(2)).m_name);

		// Folder 1 is opened to list its favourites.
		tap(fav.m_grid, 1);
		int count = fav.m_ad_uifav.getCount();
		CdbentFav first = (CdbentFav) fav.m_ad_uifav.getItem(0);
		// A left swipe on row 0 deletes that favourite from the list.
		swipe(fav.m_lv, 0, false);
		assertEquals(count - 1, fav.m_ad_uifav.getCount());
		for (CdbentFav f : favs(desk)) {
			// The swiped favourite's id is also gone from storage.
			assertFalse(f.m_id == first.m_id);
		}
	}

	@Test
	public void aRightSwipeOnAFavouriteOrAHistoryRowOpensTheShareBarForIt() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13700000004", "pw000004");
		long today = DateUtils.getTodayMillis();
		// One history entry a minute into today, so the history panel has a row to swipe.
		visit(desk, "http://news.example.com/a.html", "A", today + 60000);
		desk.favTab.performClick();
		Frmfav fav = frame(desk, Frmfav.class);
		int count = fav.m_ad_uifav.getCount();
		CdbentFav first = (CdbentFav) fav.m_ad_uifav.getItem(0);
		// A right swipe opens the share bar for the favourite instead of removing it, and 取消
		// closes the bar again.
		swipe(fav.m_lv, 0, true);
		click(window("收藏\n网页"), "取消");
		// The bar records the swiped item in Frmdeskmain.currentFavorite.
		assertEquals(first.m_url, Frmdeskmain.currentFavorite.m_url);
		assertEquals(count, fav.m_ad_uifav.getCount());

		desk.historyTab.performClick();
		Frmhis his = frame(desk, Frmhis.class);
		assertEquals(null, shownWindow("收藏\n网页")); // the bar is closed
		swipe(his.m_lv, 0, true);
		window("收藏\n网页");
		assertEquals("http://news.example.com/a.html", Frmdeskmain.currentFavorite.m_url);
		// For a history row, currentFavorite's m_id is 400, the same number as the history tab.
		assertEquals(400, Frmdeskmain.currentFavorite.m_id);
		// The right swipe leaves the history row in place.
		assertEquals(1, his.m_ad_lv_uihis.getCount());
	}

	@Test
	public void thePrivateFolderOpensOnlyAfterThePasswordOrTheFingerprint() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13700000005", "pw000005");
		desk.favTab.performClick();
		Frmfav fav = frame(desk, Frmfav.class);
		// Folder 0, 我的, is the protected folder.
		assertEquals("我的", ((CdbentFavtype) fav.m_addragfav.getItem(0)).m_name);
		int shown = fav.m_ad_uifav.getCount();
		tap(fav.m_grid, 0);
		// Tapping it shows a dlgpwd dialog, and the test waits until that dialog is showing.
		Dialog dlg = Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof dlgpwd && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
		((EditText) dlg.findViewById(R.id.uiedit)).setText("wrong");
		dlg.findViewById(R.id.uitxt2).performClick();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(dlg.isShowing());
		// A wrong password keeps folder 1 selected and leaves the list unchanged.
		assertEquals(1, fav.m_addragfav.getselitem());
		assertEquals(shown, fav.m_ad_uifav.getCount());
		((EditText) dlg.findViewById(R.id.uiedit)).setText("pw000005");
		dlg.findViewById(R.id.uitxt2).performClick();
		assertFalse(dlg.isShowing());
		// The account's login password opens the folder.
		assertEquals(0, fav.m_addragfav.getselitem());

		tap(fav.m_grid, 1);
		Context app = RuntimeEnvironment.getApplication();
		// These four settings let the next tap on folder 0 take the fingerprint path. A failed
		// fingerprint toasts 指纹错误 and leaves folder 1 selected.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
		FingerprintManager fm = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
		ShadowFingerprintManager finger = Shadow.extract(fm);
		finger.setIsHardwareDetected(true);
		finger.setDefaultFingerprints(1);
		tap(fav.m_grid, 0);
		finger.authenticationFails();
		assertEquals("指纹错误", ShadowToast.getTextOfLatestToast());
		assertEquals(1, fav.m_addragfav.getselitem());
		tap(fav.m_grid, 0);
		finger.authenticationSucceeds();
		// After a successful fingerprint no password dialog is showing and folder 0 is selected.
		assertFalse(desk.passwordDialog.isShowing());
		assertEquals(0, fav.m_addragfav.getselitem());
	}

	@Test
	public void theRecommendedFolderListsAFavouriteThatAnotherUserSent() throws Exception {
		register("13700000007", "pw000007"); // B has an account
		Frmdeskmain desk = Host.loginToDesk("13700000006", "pw000006"); // A sends
		Host.waitFor(() -> ((MyApplication) desk.getApplication()).getFavTjTime() > 0); // A's start-up fetch is done
		// Set up before sharing: write-storage permission and the contacts app that PageBridgeTest
		// installs.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PageBridgeTest.installContactsApp(desk);
		desk.favTab.performClick();
		Frmfav fav = frame(desk, Frmfav.class);
		// The favourite to send is the first row of the folder shown.
		CdbentFav sent = (CdbentFav) fav.m_ad_uifav.getItem(0);
		swipe(fav.m_lv, 0, true);
		window("收藏\n网页").findViewWithTag(-1).performClick(); // 慧联 friend
		Intent toContactApp = shadowOf(desk).getNextStartedActivity();
		// The share leaves as an intent to the contacts package carrying user, pwd and message
		// extras, which send then replays to the server.
		assertEquals("com.telrovan.witcontact", toContactApp.getComponent().getPackageName());
		// the contact app sends what it was handed to the chosen friend
		assertTrue(send(toContactApp.getStringExtra("user"), toContactApp.getStringExtra("pwd"), "13700000007", 5, toContactApp.getStringExtra("message")));

		((MyApplication) desk.getApplication()).setZx(true); // A signs out (注销): the login screen no longer logs A in by itself
		Frmdeskmain deskB = Host.loginToDesk("13700000007", "pw000007");
		deskB.favTab.performClick();
		Frmfav favB = frame(deskB, Frmfav.class);
		favB.m_tvtj.performClick();
		// mlasttype −10 marks the recommended folder as the one shown, and the test waits for its
		// first row.
		CdbentFav got = Host.waitFor(() -> favB.mlasttype == -10 && favB.m_ad_uifav.getCount() > 0 ? (CdbentFav) favB.m_ad_uifav.getItem(0) : null);
		assertEquals(sent.m_url, got.m_url);
		// The row's name holds the sender name given in send and ends with the shared favourite's
		// title.
		assertTrue(got.m_name, got.m_name.contains("小王") && got.m_name.endsWith(sent.m_name));
	}

	@Test
	public void historyByDayWeekMonthStepsGroupsJumpsAndDeletes() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13700000008", "pw000008");
		long today = DateUtils.getTodayMillis();
		// Two visits at noon, 20 and 3 days ago, plus three a few minutes into today.
		visit(desk, "http://www.site-a.example/old.html", "A old", today - 20 * DAY + 43200000);
		visit(desk, "http://www.site-b.example/mid.html", "B mid", today - 3 * DAY + 43200000);
		visit(desk, "http://www.site-a.example/1.html", "A 1", today + 60000);
		visit(desk, "http://www.site-b.example/2.html", "B 2", today + 120000);
		visit(desk, "http://www.site-a.example/3.html", "A 3", today + 180000);
		desk.historyTab.performClick();
		Frmhis his = frame(desk, Frmhis.class);
		// Day view shows today's three. Week view adds the visit 3 days ago for 4, and month view
		// adds the one 20 days ago for 5. A third click returns to day view.
		assertEquals(3, his.m_ad_lv_uihis.getCount());
		his.m_ri.performClick();
		assertEquals("周", his.m_ri.getText().toString());
		assertEquals(4, his.m_ad_lv_uihis.getCount());
		his.m_ri.performClick();
		assertEquals("月", his.m_ri.getText().toString());
		assertEquals(5, his.m_ad_lv_uihis.getCount());
		his.m_ri.performClick();
		assertEquals(3, his.m_ad_lv_uihis.getCount());

		his.mtx5[1].performClick(); // 《 back a day: the last earlier day with history
		assertEquals("B mid", ((enthis) his.m_ad_lv_uihis.getItem(0)).m_title);
		// The date label jumps to the day of that visit, 3 days back, passing over the empty days
		// between.
		assertEquals(DateUtils.formatTime(today - 3 * DAY, "yyyy-MM-dd E"), his.mtx5[2].getText().toString());
		his.mtx5[1].performClick();
		assertEquals("A old", ((enthis) his.m_ad_lv_uihis.getItem(0)).m_title);
		his.mtx5[3].performClick(); // 》
		assertEquals("B mid", ((enthis) his.m_ad_lv_uihis.getItem(0)).m_title);

		his.mtx5[2].performClick(); // the date: pick today
		Calendar c = Calendar.getInstance();
		// Wheel indexes count from each wheel's base: year from 1900, month from 0 as Calendar
		// does, and day from 1.
		View content = window("阳历");
		((WheelView) content.findViewById(R.id.year)).setCurrentItem(c.get(Calendar.YEAR) - 1900);
		((WheelView) content.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
		((WheelView) content.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DATE) - 1);
		content.findViewById(R.id.textView3).performClick();
		// Picking today brings back today's three visits.
		assertEquals(3, his.m_ad_lv_uihis.getCount());

		swipe(his.m_lv, 0, false); // delete "A 3"
		assertEquals(2, his.m_ad_lv_uihis.getCount());
		his.m_img.performClick(); // tree, collapsed
		his.m_img.performClick(); // expanded
		// Today's two remaining visits form two site groups, with the first one expanded.
		assertEquals(2, his.m_ExpandableListViewAdapter.getGroupCount());
		assertTrue(his.mExpandableListView.isGroupExpanded(0));
		int group0 = his.mExpandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0));
		swipe(his.mExpandableListView, group0, false); // delete the whole first site, B
		assertEquals(1, his.m_ExpandableListViewAdapter.getGroupCount());
		List<String> left = new ArrayList<String>();
		dbcol_his db = new dbcol_his(desk);
		// Reads up to 30 stored entries before the start of tomorrow, newest first, to see what is
		// left.
		for (enthis e : db.Getdatas(guid(desk), today + DAY, 30)) {
			left.add(e.m_title);
		}
		db.Close();
		assertEquals("[A 1, B mid, A old]", left.toString()); // "A 3" and today's site B are gone
	}

	@Test
	public void aPageAlreadyInTheFolderIsNotFiledTwiceAndTheRecommendedFolderTakesNone() throws Exception {
		String url = "http://www.example.org/fav/twice.html";
		Frmdeskmain desk = Host.loginToDesk("13700000009", "pw000009");
		desk.openUrl(url, 100);
		// The same page is filed into folder 3 twice. The first time is accepted and the second is
		// refused with the second toast.
		for (String toast : new String[] {"添加成功", "已经存在，不能增加"}) {
			frame(desk, Frmie.class);
			desk.favBtn.performClick();
			click(window("收藏\n网页"), "收藏\n网页");
			tap(frame(desk, Frmfav.class).m_grid, 3);
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
		int filed = 0;
		for (CdbentFav f : favs(desk)) {
			filed += url.equals(f.m_url) ? 1 : 0;
		}
		// Storage confirms a single entry for the URL.
		assertEquals(1, filed);
		frame(desk, Frmie.class);
		desk.favBtn.performClick();
		click(window("收藏\n网页"), "收藏\n网页");
		// The recommended folder refuses new favourites.
		frame(desk, Frmfav.class).m_tvtj.performClick();
		assertEquals("推荐不能增加收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRecommendedFolderListsOnlyOthersFavouritesAndEachPageOnce() throws Exception {
		register("13700000010", "pw000010");
		register("13700000011", "pw000011");
		String page = "{\"title\":\"T\",\"url\":\"http://www.example.org/tj/%s.html\"}";
		// Of these four, only x should list. It is sent twice but shows once; the type-1 message
		// is left out, and so is the page the user sent to itself.
		send("13700000011", "pw000011", "13700000010", 5, String.format(page, "x"));
		send("13700000011", "pw000011", "13700000010", 5, String.format(page, "x"));
		send("13700000011", "pw000011", "13700000010", 1, String.format(page, "chat"));
		send("13700000010", "pw000010", "13700000010", 5, String.format(page, "self"));
		Frmdeskmain desk = Host.loginToDesk("13700000010", "pw000010");
		desk.favTab.performClick();
		Frmfav fav = frame(desk, Frmfav.class);
		fav.m_tvtj.performClick();
		// Waits for the first visit's fetch before z is sent.
		Host.waitFor(() -> fav.mlasttype == -10);
		send("13700000011", "pw000011", "13700000010", 5, String.format(page, "z")); // later: the next visit fetches it
		fav.m_tvtj.performClick();
		// The newest page lists first: z, then x.
		Host.waitFor(() -> fav.m_ad_uifav.getCount() == 2);
		assertEquals("http://www.example.org/tj/z.html", ((CdbentFav) fav.m_ad_uifav.getItem(0)).m_url);
		assertEquals("http://www.example.org/tj/x.html", ((CdbentFav) fav.m_ad_uifav.getItem(1)).m_url);
	}

	@Test
	public void historyStepsStopAtTodayAndAnEmptyDayShowsNothing() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13700000012", "pw000012");
		long today = DateUtils.getTodayMillis();
		visit(desk, "http://www.site-a.example/t.html", "today", today + 60000);
		desk.historyTab.performClick();
		Frmhis his = frame(desk, Frmhis.class);
		his.mtx5[1].performClick(); // 《 with nothing earlier
		assertEquals(0, his.m_ad_lv_uihis.getCount());
		// With nothing earlier, the step goes back exactly one day and shows an empty list.
		assertEquals(DateUtils.formatTime(today - DAY, "yyyy-MM-dd E"), his.mtx5[2].getText().toString());
		for (int i = 0; i < 2; i++) {
			his.mtx5[3].performClick(); // 》 up to today, and no further
			assertEquals(1, his.m_ad_lv_uihis.getCount());
			assertEquals(DateUtils.formatTime(today, "yyyy-MM-dd E"), his.mtx5[2].getText().toString());
			// At today the 》 button is grey, and a further click stays on today.
			assertEquals(Color.GRAY, his.mtx5[3].getCurrentTextColor());
		}
	}

	// ---- helpers: what a user does, and what the app stores ----

	static void register(String phone, String pwd) throws Exception {
		// Makes sure the server is up, since register can run before any login.
		Host.serve();
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("userphone", phone);
		reg.put("userpassword", pwd);
		reg.put("autowitnum", "1");
		// Registers the account directly on the server; the reply is not checked.
		HttpUtil.postMap(Host.base() + "mavenwitlinkweb/userprivate/reg.do", reg);
	}

	/** What the contact app does with a page it was handed: sends it as a chat message to a friend. */
	static boolean send(String phone, String pwd, String to, int type, String message) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		m.put("userphone", phone);
		m.put("userpassword", pwd);
		m.put("touserphone", to);
		m.put("type", "" + type);
		m.put("name", "小王");
		m.put("message", message);
		// True when the server's reply text contains "status":0.
		return HttpUtil.postMap(Host.base() + "linkweb/chat/create.do", m).contains("\"status\":0");
	}

	static long guid(Frmdeskmain desk) {
		return ((MyApplication) desk.getApplication()).getGuidNumber();
	}

	/** A page visit as the browser records it (dbcol_his), at the given time. */
	static void visit(Frmdeskmain desk, String url, String title, long time) throws Exception {
		enthis e = new enthis();
		e.m_url = url;
		e.m_title = title;
		e.m_time = time;
		e.iduser = guid(desk);
		java.net.URL u = new java.net.URL(url);
		e.m_main_url = u.getProtocol() + "://" + u.getHost();
		e.m_url_main_mid = u.getHost();
		e.m_main_title = u.getHost();
		dbcol_his db = new dbcol_his(desk);
		db.saveent(e);
		db.Close();
	}

	static List<CdbentFavtype> types(Frmdeskmain desk) {
		dbcol_fav db = new dbcol_fav(desk);
		List<CdbentFavtype> list = db.Getfavtypes(guid(desk));
		db.Close();
		return list;
	}

	/** The folders in their stored order. */
	static List<String> names(Frmdeskmain desk) {
		List<String> names = new ArrayList<String>();
		for (CdbentFavtype t : types(desk)) {
			names.add(t.m_name);
		}
		return names;
	}

	/**
	 * Null when no stored folder has exactly this name.
	 */
	static CdbentFavtype type(Frmdeskmain desk, String name) {
		for (CdbentFavtype t : types(desk)) {
			if (t.m_name.equals(name)) {
				return t;
			}
		}
		return null;
	}

	static List<CdbentFav> favs(Frmdeskmain desk) {
		dbcol_fav db = new dbcol_fav(desk);
		List<CdbentFav> list = db.Getfavs(guid(desk));
		db.Close();
		return list;
	}

	static int row(Frmfav fav, String url) {
		for (int i = 0; i < fav.m_ad_uifav.getCount(); i++) {
			if (url.equals(((CdbentFav) fav.m_ad_uifav.getItem(i)).m_url)) {
				return i;
			}
		}
		// Fails the test when the URL is not in the folder shown.
		throw new AssertionError(url + " not listed");
	}

	static <F extends Framebase> F frame(Frmdeskmain desk, Class<F> cls) throws Exception {
		// Returns the frame only once it is the desk's currentFrame, resumed and not hidden;
		// otherwise it returns null.
		return Host.waitFor(() -> cls.isInstance(desk.currentFrame) && desk.currentFrame.isResumed() && !desk.currentFrame.isHidden()
				? cls.cast(desk.currentFrame) : null);
	}

	/** The newest shown window (screen, dialog or popup) holding a shown view with this text (String) or id (Integer). */
	static View shownWindow(Object key) {
		// Reads the window manager's private list of root views and checks the most recently added
		// one first.
		List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = key instanceof String ? find(roots.get(i), (String) key) : roots.get(i).findViewById((Integer) key);
			// A match inside a hidden part of a window does not count.
			if (v != null && v.isShown()) {
				return roots.get(i);
			}
		}
		return null;
	}

	static View window(Object key) throws Exception {
		return Host.waitFor(() -> shownWindow(key));
	}

	static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		v.performClick();
		// Idles the main looper so work posted by the click has run before the test goes on.
		idle();
	}

	static View find(View v, String text) {
		// contentEquals compares against any CharSequence, spanned text included.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** 底色, then a swatch of the colour popup; returns its colour. */
	static int pickColour(Frmfav fav, int index) throws Exception {
		fav.m_tv2.performClick();
		// Advances 400 ms of looper time so the colour popup is showing before its grid is looked
		// up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		GridView swatches = window(R.id.gridView1).findViewById(R.id.gridView1);
		swatches.performItemClick(null, index, 0);
		// The chosen colour is read back from the 底色 view's tag.
		return (Integer) fav.m_tv2.getTag();
	}

	static void tap(GridView grid, int pos) {
		// Passes the on-screen cell and its item id, like a real tap.
		grid.performItemClick(cell(grid, pos), pos, grid.getItemIdAtPosition(pos));
		idle();
	}

	static View cell(GridView grid, int pos) {
		// A cell outside the visible range has no child view, so the grid is scrolled to it first.
		if (pos < grid.getFirstVisiblePosition() || pos > grid.getLastVisiblePosition()) {
			grid.setSelection(pos); // scrolled to it
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// The child index is relative to the first visible position.
		return grid.getChildAt(pos - grid.getFirstVisiblePosition());
	}

	/**
	 * Shared by longPress, dragTo and release, so release lifts the finger where the last call put
	 * it.
	 */
	static float fingerX, fingerY;

	/** A finger held on the folder until the grid's long press (1 s) fires. */
	static void longPress(DragGridView grid, int pos) {
		View c = cell(grid, pos);
		fingerX = c.getLeft() + c.getWidth() / 2f;
		fingerY = c.getTop() + c.getHeight() / 2f;
		touch(grid, MotionEvent.ACTION_DOWN, fingerX, fingerY);
		// 1.1 s of looper time, just past the grid's 1 s long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	/** The held finger moved onto another folder. */
	static void dragTo(DragGridView grid, int pos) {
		View c = cell(grid, pos);
		fingerX = c.getLeft() + c.getWidth() / 2f;
		fingerY = c.getTop() + c.getHeight() / 2f;
		touch(grid, MotionEvent.ACTION_MOVE, fingerX, fingerY);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void release(DragGridView grid) {
		touch(grid, MotionEvent.ACTION_UP, fingerX, fingerY);
		// Half a second lets the grid finish the drop or delete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Coordinates are relative to the view, and the down time and event time are the same
		// instant.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger drawn sideways across the row at the given adapter position, most of the list's width. */
	static void swipe(AbsListView lv, int position, boolean toRight) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the list lays out its rows
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		float w = lv.getWidth();
		// For example, on a list 1000 px wide a right swipe runs from 200 to 800 and a left one
		// from 700 to 100, each in five 120 px moves.
		float x0 = toRight ? w * 0.2f : w * 0.7f; // clear of a group row's arrow button at the right end
		float dx = (toRight ? 0.6f : -0.6f) * w;
		touch(lv, MotionEvent.ACTION_DOWN, x0, y);
		for (int i = 1; i <= 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			touch(lv, MotionEvent.ACTION_MOVE, x0 + dx * i / 5, y);
		}
		touch(lv, MotionEvent.ACTION_UP, x0 + dx, y);
		// A second of looper time lets the row's response to the swipe finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
