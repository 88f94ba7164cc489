/*
 * Runs Robolectric tests of the screens that the settings grid opens: two-way sync of history and
 * favourites, recommending by text message, the profile editor with its avatar picker, saved
 * offline pages, and the in-app web pages. Each test logs in to the desk with an account number no
 * other test uses, then follows each new activity with Host.next. Results that depend on the
 * server are polled with Host.waitFor, on a toast, on local history through visited, or on the
 * profile fetched by serverProfile. AddressBook answers contact queries with a fixed list, while
 * swipe and popup supply touch input and popup views to the tests.
 */
package com.telrovan.witbrowser;

import static com.telrovan.witbrowser.SettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telrovan.dbcol.dbcol_his;
import com.telrovan.ent.entdwonweb;
import com.telrovan.ent.enthis;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.CacheKeys;
import com.telrovan.globle.MyApplication;
import com.telrovan.imagecut.ClipImgActivity;
import com.telrovan.net.HttpUtil;
import com.telrovan.sco_listview.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Sync, recommending, the profile, offline pages and the in-app web pages, each reached from the settings grid. */
@RunWith(RobolectricTestRunner.class)
public class SyncProfileTest {

	@Before
	public void before() throws Exception {
		// Runs before every test, so each one starts from whatever device() sets up.
		device();
	}

	/** Whether the user's history has a visit of this address. */
	static boolean visited(Frmdeskmain desk, String url) {
		dbcol_his his = new dbcol_his(desk);
		boolean found = false;
		// The range runs from 0 to one second past now, so it covers the whole history for this
		// guid number, including a visit stamped in the current millisecond. The loop has no early
		// exit: every entry is read before the handle is closed.
		for (enthis h : his.Getdatas(((MyApplication) desk.getApplication()).getGuidNumber(), 0L, System.currentTimeMillis() + 1000))
			found |= h.m_url.equals(url);
		his.Close();
		return found;
	}

	/**
	 * Opens the grid, taps its 同步 cell and returns the sync screen. The grid is finished once that
	 * screen has been obtained.
	 */
	static frmconfig_tongbu sync(Frmdeskmain desk) throws Exception {
		frmconfig grid = grid(desk);
		view(grid, "同步").performClick();
		frmconfig_tongbu sync = Host.next(grid, frmconfig_tongbu.class);
		grid.finish();
		return sync;
	}

	@Test
	public void favouritesAndHistoryGoUpAndComeBack() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000010", "pw1234");
		MyApplication app = (MyApplication) desk.getApplication();
		// mine is only a favourite and here is only a visit, both made on this phone. there
		// reaches the server only through the direct post below, so it can come back to the phone
		// only by a download.
		String mine = Host.base() + "mine.html", here = Host.base() + "files/news.html", there = Host.base() + "files/report.txt";
		addFavourite(desk, "我的", mine);
		visit(desk, here, "新闻");
		frmconfig_tongbu up = sync(desk);
		// Indexes 0 and 2 of syncButtons are the two upload actions, each confirmed by its own
		// toast. waitFor polls until the latest toast matches instead of asserting at once.
		slowTap(up.syncButtons[0]);
		Host.waitFor(() -> "向上同步成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		slowTap(up.syncButtons[2]);
		// The match is exact, so the leading space is part of the expected text.
		Host.waitFor(() -> " 向上覆盖成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// the same account on another phone uploads a visit of its own
		String other = "{\"historyjson\":[{\"create_date\":\"2024-05-01 10:00:00\",\"web_host_title\":\"报告\",\"web_host_url\":\"" + Host.base()
				+ "\",\"web_ico\":\"\",\"web_title\":\"报告\",\"web_url\":\"" + there + "\",\"user_guid\":\"" + app.getGuid() + "\"}]}";
		// Posts straight to the history endpoint with this account's guid and token. The history
		// JSON is sent base64-encoded through AppUtils, and the file name is a timestamp one
		// millisecond past now.
		HttpUtil.postFields(Host.base() + "mavenwitbrowser/history/create.do", Arrays.asList("userguid", "token", "historyjson", "filename"),
				app.getGuid(), app.getTooken(), AppUtils.base64Encode(other), String.valueOf(System.currentTimeMillis() + 1));

		// Both checks confirm the local copies are gone, so anything found later can only have
		// come from the server.
		clearData(desk, true);
		assertFalse(hasFavourite(desk, mine));
		assertFalse(visited(desk, here));

		frmconfig_tongbu down = sync(desk);
		// Index 1 brings history down and index 3 brings favourites down. Each is awaited through
		// the local store rather than a toast.
		slowTap(down.syncButtons[1]);
		Host.waitFor(() -> visited(desk, there));
		assertFalse(visited(desk, here)); // what this phone uploaded itself is not fetched again
		slowTap(down.syncButtons[3]);
		Host.waitFor(() -> hasFavourite(desk, mine));
	}

	/** The phone's address book: two people, one of whom already has an account. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
			c.addRow(new Object[]{"张三", "139 0000 0013"});
			c.addRow(new Object[]{"李四", "+86 13900000012"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The provider is read-only: insert returns null, while delete and update change nothing
		 * and return 0.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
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

	@Test
	public void recommendByTextToPickedContactsWhoAreNotMembers() throws Exception {
		// Registers AddressBook under ContactsContract.AUTHORITY, so the contact picker's queries
		// are answered by it.
		Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
		Frmdeskmain desk = Host.loginToDesk("13900000011", "pw1234");
		// Registering the second contact's number makes that contact an existing member, so only
		// the other contact should be sent a text.
		register("13900000012", "pw1234");
		tap(desk, grid(desk), "推荐");
		frmconfig_tuijian tj = Host.next(desk, frmconfig_tuijian.class);
		tj.inputs[0].setText(Host.base() + "files/news.html");
		tj.inputs[1].setText("示例");
		tj.contactsButton.performClick();
		frmconfig_user pick = Host.next(tj, frmconfig_user.class);
		// Waits until the picker has set its adapter; the row count and the rows are read only
		// after that.
		Host.waitFor(() -> pick.adapter != null);
		assertEquals(2, pick.adapter.getCount());
		// getView with no convertView and no parent builds a fresh row, and clicking its CheckBox
		// selects that contact. After both rows are clicked, the count label reads 选中2人.
		for (int i = 0; i < 2; i++)
			find(pick.adapter.getView(i, null, null), CheckBox.class).performClick();
		assertEquals("选中2人", ((TextView) pick.findViewById(R.id.txt_user_list_user_num)).getText().toString());
		pick.findViewById(R.id.laytxt2).performClick();
		// Passes the picker's result code and intent back to the recommend screen by hand through
		// receiveResult.
		shadowOf(tj).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// Each picked name is wrapped in brackets and followed by a comma. The order here is the
		// reverse of the provider's rows.
		assertEquals("[李四],[张三],", tj.inputs[2].getText().toString());
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // the phone's text messenger outlives a test
		tj.sendButton.performClick();
		Host.waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000013", sms.getDestinationAddress());
		// The message carries, in brackets, the invite code that encodeInviteCode makes from the
		// recipient's digits.
		assertTrue(sms.getText().contains("[" + frmconfig_tuijian.encodeInviteCode("13900000013") + "]"));
		// The number that is already a member gets no text message. It is reported instead in a
		// toast: the number, a newline, then 已经注册.
		assertEquals("13900000012\n已经注册", ShadowToast.getTextOfLatestToast());
		tj.backButton.performClick();
		back(desk, tj); // "<" goes back to the grid
		Host.next(desk, frmconfig.class);
	}

	/**
	 * Same steps as sync, but for the 我的 cell. It also waits until the profile screen has loaded
	 * userJson, so the fields are filled before the test edits them.
	 */
	static Aboutme openProfile(Frmdeskmain desk) throws Exception {
		frmconfig grid = grid(desk);
		view(grid, "我的").performClick();
		Aboutme me = Host.next(grid, Aboutme.class);
		grid.finish();
		Host.waitFor(() -> me.userJson != null);
		return me;
	}

	static View popup() {
		// Returns the content view of the newest popup window the application has shown. The motto
		// list, the date wheels and the region picker are all reached this way.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The profile as the server keeps it. */
	static JSONObject serverProfile(MyApplication app) throws Exception {
		Map<String, String> ask = new HashMap<String, String>();
		ask.put("token", app.getTooken());
		ask.put("userguid", app.getGuid());
		return new JSONObject(HttpUtil.postMap(Host.base() + "mavenwitlinkweb/userprivate/retrieveall.do", ask));
	}

	@Test
	public void profileIsSavedToTheServerAndShownAgain() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000014", "pw1234");
		MyApplication app = (MyApplication) desk.getApplication();
		Aboutme me = openProfile(desk);
		me.lastNameEdit.setText("王");
		me.firstNameEdit.setText("小明");
		me.nickNameEdit.setText("明明");
		me.femaleView.performClick();
		me.mottoView.performClick();
		find(popup(), "成长比成功更重要").performClick();
		me.birthdayView.performClick();
		// The year wheel's index is the year minus 1900 (90 gives 1990). Month index 4 is May,
		// because months count from 0, and day index 0 is the 1st. Together they give the
		// 1990-05-01 asserted below.
		View wheels = popup();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(1990 - 1900);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(4);
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(0);
		// textView3 confirms the wheel popup and writes the date into birthdayView.
		wheels.findViewById(R.id.textView3).performClick();
		assertEquals("1990-05-01", me.birthdayView.getText().toString());
		me.addressView.performClick();
		View places = popup();
		// Picking 海淀区 and then 确认 gives the region text 北京市-海淀区. This is later stored as the
		// region, then @@, then the detail.
		find(places, "海淀区").performClick();
		find(places, "确认").performClick();
		me.addressDetailEdit.setText("中关村1号");

		me.avatarView.performClick(); // a photo from the camera, cropped
		AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the source dialog is the camera. The gallery test uses item 1.
		source.getListView().performItemClick(null, 0, 0);
		Intent camera = started(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera is given a content URI to write to. The test writes a 400×300 JPEG there
		// itself, and then reports RESULT_OK with no data, since the picture is at EXTRA_OUTPUT.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", out.getScheme());
		try (OutputStream o = me.getContentResolver().openOutputStream(out)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
		ClipImgActivity clip = Host.next(me, ClipImgActivity.class);
		// 确定 confirms the crop. The crop screen's result is then handed back to the profile
		// screen, which records the file in photoPath.
		find(clip.getWindow().getDecorView(), "确定").performClick();
		shadowOf(me).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		// These bytes must match the uploaded portrait exactly.
		byte[] avatar = Files.readAllBytes(new File(me.photoPath).toPath());

		me.saveButton.performClick();
		// Saving finishes the screen at once. The server's copy is then polled until the full
		// name, last name followed by first name, reads 王小明.
		assertTrue(me.isFinishing());
		JSONObject saved = Host.waitFor(() -> {
			JSONObject p = serverProfile(app);
			return p.getJSONObject("peraddrlistModel").getString("per_full_name").equals("王小明") ? p : null;
		});
		JSONObject person = saved.getJSONObject("peraddrlistModel"), social = saved.getJSONObject("persocialinforModel");
		assertEquals("北京市-海淀区@@中关村1号", person.getString("per_address"));
		assertEquals("2", person.getString(""));
		assertEquals("1990-05-01", social.getString("per_birth_date"));
		assertEquals("成长比成功更重要", social.getString("per_motto"));
		assertEquals("6", social.getString("per_zodiac")); // 1990, year of the horse
		// The portrait URL is built from the server base, the userimg path, CacheKeys.keyFor of
		// the guid, and the per_portrait file name.
		String picture = Host.base() + "mavenwitlinkweb/source/images/userimg/" + CacheKeys.keyFor(app.getGuid()) + "/" + person.getString("per_portrait");
		assertArrayEquals(avatar, readAll(new URL(picture).openStream()));

		// Logs out through 退出, then starts the app again. The profile shown next is reloaded
		// rather than left over from the earlier screen.
		tap(desk, grid(desk), "退出");
		desk = Host.next(start(), Frmdeskmain.class);
		Aboutme again = openProfile(desk);
		assertEquals("王", again.lastNameEdit.getText().toString());
		assertEquals("小明", again.firstNameEdit.getText().toString());
		assertEquals("明明", again.nickNameEdit.getText().toString());
		assertEquals(2, again.maleView.getTag());
		assertEquals("成长比成功更重要", again.mottoView.getText().toString());
		assertEquals("北京市-海淀区", again.addressView.getText().toString());
		assertEquals("中关村1号", again.addressDetailEdit.getText().toString());
		// The zodiac tag matches the 6 stored on the server for 1990.
		assertEquals(6, again.zodiacView.getTag());
	}

	@Test
	public void aProfileWithoutARegionOrWithMissingPartsOpensAndIsNotSavedAsIfItWere() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000018", "pw1234");
		MyApplication app = (MyApplication) desk.getApplication();
		// Waits until the cached profile string is longer than 12 characters before editing it.
		Host.waitFor(() -> app.getMyUserInfo().length() > 12);
		JSONObject profile = new JSONObject(app.getMyUserInfo());
		profile.getJSONObject("peraddrlistModel").put("per_address", "中关村大街1号"); // no region@@ part
		profile.remove("perconsumeModel");
		// Puts the altered JSON back into the cache, which is where the profile screen reads it
		// from.
		app.setMyUserInfo(profile.toString());
		Aboutme me = openProfile(desk);
		// With no @@ in the address, the whole value lands in the detail field.
		assertEquals("中关村大街1号", me.addressDetailEdit.getText().toString());
		me.nickNameEdit.setText("明明");
		me.saveButton.performClick(); // nothing can be uploaded: the screen stays and the cached profile is unchanged
		assertFalse(me.isFinishing());
		// Compares the whole string, so any rewrite of the cached profile would fail here.
		assertEquals(profile.toString(), app.getMyUserInfo());

		profile.getJSONObject("persocialinforModel").remove("per_motto");
		app.setMyUserInfo(profile.toString());
		frmconfig grid = grid(desk);
		// Opened directly rather than through openProfile, which would wait for userJson.
		view(grid, "我的").performClick();
		Aboutme partial = Host.next(grid, Aboutme.class);
		partial.saveButton.performClick(); // the profile was read only in part: no save, no crash
		assertFalse(partial.isFinishing());
		assertEquals(profile.toString(), app.getMyUserInfo());
	}

	@Test
	public void aGalleryPictureIsCroppedFromItsFileAndOneWithoutAFileIsNot() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000019", "pw1234");
		String downloads = "com.android.providers.downloads.documents";
		ProviderInfo provider = new ProviderInfo();
		provider.authority = downloads;
		provider.packageName = "com.android.providers.downloads";
		provider.name = "DownloadStorageProvider";
		// Registers a documents provider for the downloads authority with the PROVIDER_INTERFACE
		// filter, so that DocumentsContract recognises URIs built under that authority as document
		// URIs.
		shadowOf(desk.getPackageManager()).addOrUpdateProvider(provider);
		shadowOf(desk.getPackageManager()).addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name),
				new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		Aboutme me = openProfile(desk);
		String[] ids = {"raw:/sdcard/Download/me.jpg", "msf:12"}; // a file's own path; a download with no file path
		// Each round picks gallery item 1 and returns a document URI carrying one of the two ids.
		for (String id : ids) {
			me.avatarView.performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
			Intent gallery = started(Intent.ACTION_GET_CONTENT);
			shadowOf(me).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(downloads, id)));
		}
		// After started has taken the gallery intents, the next started activity is the crop
		// screen for the raw: id, with its path in filePath. The msf: id starts nothing.
		Intent clip = shadowOf(me).getNextStartedActivity();
		assertEquals("/sdcard/Download/me.jpg", clip.getStringExtra("filePath"));
		assertNull(shadowOf(me).getNextStartedActivity());
	}

	/** A finger drawn across a row of the list, left to right. */
	static void swipe(ListView list, View row) {
		// Each touch is at the row's vertical middle.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		float[] xs = {50, 250, 450, 650};
		for (int i = 0; i < xs.length; i++) {
			// The first point is DOWN, the last is UP and the ones between are MOVE. Events are
			// 100 ms apart, so the finger covers 600 px in 300 ms. Each event is recycled after it
			// has been dispatched.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 100, action, xs[i], y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void savedOfflinePageOpensAndSwipesAway() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000015", "pw1234");
		// Two saved pages with different stamps and titles; one is kept and the other is swiped
		// away.
		File keep = savedPage(desk, "20240102_080000", "留下的页"), gone = savedPage(desk, "20240102_090000", "划走的页");
		frmconfig grid = grid(desk);
		view(grid, "离线").performClick();
		Frmweb_loadshow saved = Host.next(grid, Frmweb_loadshow.class);
		View root = saved.getWindow().getDecorView();
		// Measures and lays out the window at 720×1280 so the list creates its child rows. Without
		// this, getChildCount and the row positions would be empty.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		assertEquals(2, saved.listView.getChildCount());
		// The list order is not assumed, so the row is found by its title.
		int row = ((entdwonweb) saved.adapter.getItem(0)).m_title.equals("划走的页") ? 0 : 1;
		swipe(saved.listView, saved.listView.getChildAt(row));
		// Runs the main looper forward one second, so anything the swipe posted with a delay has
		// run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, saved.adapter.getCount());
		assertFalse(gone.exists());
		assertTrue(keep.exists());

		// Tapping the row that is left finishes the list screen. The desk's current web view then
		// loads the page from its file path.
		saved.listView.performItemClick(null, 0, 0);
		assertTrue(saved.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("file://" + keep.getPath(), shadowOf(desk.ieFrame.m_current.m_webView).getLastLoadedUrl());
	}

	@Test
	public void helpFeedbackAndMoneyPagesOpenInTheAppsWebView() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000016", "pw1234");
		MyApplication app = (MyApplication) desk.getApplication();
		frmconfig grid = grid(desk);
		view(grid, "反馈").performClick();
		frm_loadweb feedback = Host.next(grid, frm_loadweb.class);
		// The feedback page hides the toolbar. Its URL must start with the feedback page and end
		// with this account's token and guid.
		assertEquals(View.GONE, feedback.toolbar.getVisibility());
		String page = shadowOf(feedback.webView).getLastLoadedUrl();
		assertTrue(page, page.startsWith("https://www.browser.example/app/com/feedback.html?appnumber="));
		assertTrue(page, page.endsWith("&token=" + app.getTooken() + "&userguid=" + app.getGuid()));
		grid.helpButton.performClick();
		frm_loadweb help = Host.next(grid, frm_loadweb.class);
		assertEquals(View.VISIBLE, help.toolbar.getVisibility()); // the feedback page's bare look was for it alone
		assertEquals("http://www.browser.example/help/h_0.html#h4", shadowOf(help.webView).getLastLoadedUrl());
		// The first grid is finished and a fresh one is opened to reach 财富.
		grid.finish();

		tap(desk, grid(desk), "财富");
		frm_loadwebmoney money = Host.next(desk, frm_loadwebmoney.class);
		assertEquals("http://www.vendor.example/com/money.html", shadowOf(money.webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(money.webView).getWebViewClient();
		// A non-null answer means the request is served by the client rather than fetched. null
		// lets the web view load the script itself.
		assertNotNull(client.shouldInterceptRequest(money.webView, "http://x.example/ads/banner.js")); // an ad: answered empty
		assertNull(client.shouldInterceptRequest(money.webView, "http://x.example/pay.js"));
	}

	@Test
	public void syncWithNothingToMoveLeavesThePhoneAsItIs() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13900000017", "pw1234");
		addFavourite(desk, "我的", Host.base() + "mine.html");
		frmconfig_tongbu sync = sync(desk);
		slowTap(sync.syncButtons[0]);
		// Checked without waitFor: with nothing new to upload, the toast is already shown. The
		// download needs waitFor.
		assertEquals("没有最新的同步数据", ShadowToast.getTextOfLatestToast());
		slowTap(sync.syncButtons[1]);
		Host.waitFor(() -> "没有最新数据".equals(ShadowToast.getTextOfLatestToast()));
		slowTap(sync.syncButtons[3]);
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing()); // the server answered
		// The favourite added before the sync is still present after the favourites download.
		assertTrue(hasFavourite(desk, Host.base() + "mine.html")); // nothing on the server: nothing replaced
	}
}
