/*
 * Drives the main screen, reached through DeskTest's helpers after a login, through the rules
 * behind its jobs. These cover which typed addresses open, the back key, network loss, a picture's
 * QR code, the last window in the window list, error titles, search suggestions and permission
 * answers. Robolectric shadows take the system's part: idling the main looper moves its clock,
 * shadow web views record loads, reloads and back steps, and permission answers are fed back
 * through the activity's result dispatch. answer, byTag, byText and clickOnce are the local
 * helpers; the page menu's half-second tap rule is waited out by the real clock.
 */
package com.telrovan.witbrowser;

import static com.telrovan.witbrowser.DeskTest.desk;
import static com.telrovan.witbrowser.DeskTest.idle;
import static com.telrovan.witbrowser.DeskTest.lastUrl;
import static com.telrovan.witbrowser.DeskTest.nextScreen;
import static com.telrovan.witbrowser.DeskTest.open;
import static com.telrovan.witbrowser.DeskTest.openMenu;
import static com.telrovan.witbrowser.DeskTest.type;
import static com.telrovan.witbrowser.DeskTest.windowList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.telrovan.dbcol.dbcol_serach;
import com.telrovan.ent.entsearch;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.imgview.PicturePreviewActivity;
import com.telrovan.mywebview.mywebview;
import com.telrovan.ui.DeletableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Arrays;

/** Rules and error paths under the main screen's jobs. Phones 1360000002x. */
@RunWith(RobolectricTestRunner.class)
public class DeskRulesTest {

	@Test
	public void addressesUnderTenCharactersAreDroppedOthersGetHttpAndABlockHoldsOneAddress() throws Exception {
		// "a.com/x" has seven characters, under ten, so the tap opens nothing and no browser frame
		// is made.
		Frmdeskmain desk = desk("13600000021");
		type(desk, "a.com/x");
		assertTrue(desk.currentFrame == desk.searchFrame && desk.ieFrame == null);

		Host.waitFor(() -> {
			type(desk, "example.com/page");
			return desk.ieFrame != null && "http://example.com/page".equals(lastUrl(desk.ieFrame.m_current.m_webView));
		});

		// the page menu's address: a foreign scheme is refused, three characters or fewer are left alone
		openMenu(desk);
		EditText address = (EditText) desk.dialog.getDialog().findViewById(R.id.editText);
		address.setText("foo://bar.com");
		// clickOnce waits out the menu's half second first, so this tap is not ignored.
		clickOnce(desk, R.id.ietextView1);
		assertEquals("网络地址非法", ShadowToast.getTextOfLatestToast());
		address.setText("ab");
		long taps = AppUtils.lastTapTime;
		clickOnce(desk, R.id.ietextView1);
		assertNotEquals(taps, AppUtils.lastTapTime); // the tap was taken
		// A short address leaves the menu open and the page's address unchanged.
		assertTrue(desk.dialog != null && desk.dialog.getDialog().isShowing());
		assertEquals("http://example.com/page", lastUrl(desk.ieFrame.m_current.m_webView));
		address.setText("http://example.com/page");
		// bthmd, with the page's own address in the field, adds that address to the block list.
		clickOnce(desk, R.id.bthmd);

		// Another page is opened first, so the blocked address is typed from elsewhere and refused
		// with a toast.
		open(desk, "http://example.com/other");
		type(desk, "http://example.com/page");
		assertEquals("你访问的网站已屏蔽", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyStepsBackOnceGoesHomeTwiceAndIsNotHeldWithTheScreensaverOff() throws Exception {
		Host.serve();
		((MyApplication) RuntimeEnvironment.getApplication()).setPingbao("0," + Host.base() + "saver.html");
		Frmdeskmain desk = desk("13600000022");
		idle(10000);
		assertTrue(desk.currentFrame == desk.searchFrame);

		mywebview search = desk.searchFrame.m_webView1;
		shadowOf(search).pushEntryToHistory("https://m.baidu.com/s?word=a");
		shadowOf(search).pushEntryToHistory("https://m.baidu.com/s?word=b");
		// The first back press returns false and steps back only after a delay: no goBack yet,
		// then one after 300 ms.
		assertFalse(desk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, shadowOf(search).getGoBackInvocations());
		idle(300);
		assertEquals(1, shadowOf(search).getGoBackInvocations());

		// Two presses close together: the second is consumed and starts the home screen, and no
		// further goBack follows.
		desk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(desk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent home = nextScreen(desk);
		assertTrue(Intent.ACTION_MAIN.equals(home.getAction()) && home.hasCategory(Intent.CATEGORY_HOME));
		idle(300);
		assertEquals(1, shadowOf(search).getGoBackInvocations());
	}

	@Test
	public void losingTheNetworkTurnsEveryPageToItsCacheAndBackWhenItReturns() throws Exception {
		Frmdeskmain desk = desk("13600000023");
		open(desk, "http://127.0.0.1:9/net.html");
		ConnectivityManager cm = (ConnectivityManager) desk.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();

		// A null active network plus the connectivity broadcast counts as offline: a toast, and
		// both the search view and the open page read from cache first.
		shadowOf(cm).setActiveNetworkInfo(null);
		desk.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
		assertEquals("您掉线了……", ShadowToast.getTextOfLatestToast());
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, desk.searchFrame.m_webView1.getSettings().getCacheMode());
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, desk.ieFrame.m_current.m_webView.getSettings().getCacheMode());

		// Putting the saved network back and broadcasting again returns both views to
		// LOAD_DEFAULT.
		shadowOf(cm).setActiveNetworkInfo(network);
		desk.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
		assertEquals(WebSettings.LOAD_DEFAULT, desk.searchFrame.m_webView1.getSettings().getCacheMode());
		assertEquals(WebSettings.LOAD_DEFAULT, desk.ieFrame.m_current.m_webView.getSettings().getCacheMode());
	}

	/**
	 * Native graphics let the QR picture be drawn and read back.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPicturesCodeGoesToTheSearchBox() throws Exception {
		Frmdeskmain desk = desk("13600000024");
		String qr = ((MyApplication) desk.getApplication()).getDownloadDir() + "qr.png";
		// A 300 by 300 QR code of the text is written to the download folder for the preview to
		// read.
		AppUtils.createQrCodeImage("pine marten", 300, 300, null, qr);
		// the preview of a picture (the screenshot's) reads a code in it and hands the text to the search box
		PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class,
				new Intent(desk, PicturePreviewActivity.class).putExtra("file", qr)).setup().get();
		// Tapping the button with that label ends the preview with RESULT_OK and the decoded text
		// in its result intent.
		byText(preview.getWindow().getDecorView(), "识别二维码").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		// The result is handed to the main screen under request code 3002, as the system would; it
		// switches to the search frame and fills the box.
		desk.onActivityResult(3002, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
		assertTrue(desk.currentFrame == desk.searchFrame);
		assertEquals("pine marten", desk.searchFrame.m_search.getText().toString());
	}

	@Test
	public void closingTheOnlyWindowInTheListReturnsToTheLastTabAndAnEmptyListIsRefused() throws Exception {
		Frmdeskmain desk = desk("13600000025");
		open(desk, "http://127.0.0.1:9/only.html");
		frmwebinfo list = windowList(desk);
		((ViewGroup) list.itemViews.get(0).getChildAt(1)).getChildAt(1).performClick();
		// The close control in the only row ends the list with result code 1122.
		assertEquals(1122, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());
		// Handing 1122 back under 50001 brings back the search frame and a window count of 0.
		desk.onActivityResult(50001, 1122, null);
		idle(0);
		assertTrue(desk.currentFrame == desk.searchFrame && desk.searchFrame.isVisible());
		assertEquals("0", desk.cartView.getText().toString());

		// With no windows, openWindowList returns false, shows a toast and starts no screen.
		assertFalse(desk.openWindowList());
		assertEquals("没有多窗", ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen(desk));
	}

	@Test
	public void aReachablePageTitledWithAnErrorWordIsReloadedOnceNotOnEveryTitle() throws Exception {
		Frmdeskmain desk = desk("13600000028");
		open(desk, Host.base() + "files/news.html");
		mywebview page = desk.ieFrame.m_current.m_webView;
		// An error-word title is handed to the chrome client as the page would report it, and the
		// page is reloaded once.
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "404 Not Found");
		Host.waitFor(() -> shadowOf(page).getReloadInvocations() == 1);
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "404 Not Found"); // the reloaded page's own title again
		// A second passes by the real clock before the count is checked, so a delayed second
		// reload would still be seen.
		long checked = System.currentTimeMillis() + 1000;
		Host.waitFor(() -> System.currentTimeMillis() > checked);
		assertEquals(1, shadowOf(page).getReloadInvocations());
	}

	@Test
	public void theSearchBoxSuggestsEarlierSearchesAndForgetsADeletedOne() throws Exception {
		Frmdeskmain desk = desk("13600000026");
		EditText box = desk.searchFrame.m_search;
		// Each term goes through the keyboard's search action, which stores it as an earlier
		// search.
		for (String term : new String[] {"sea otter", "sea lion", "pine"}) {
			box.setText(term);
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		}
		idle(0); // the keyboard's search key ends with an Enter, which moves the focus on from the box
		box.requestFocus(); // the user taps the box again
		box.setText("sea");
		// "sea" matches the two stored terms starting with "sea " but not "pine".
		assertEquals(View.VISIBLE, desk.searchFrame.m_lv.getVisibility());
		assertEquals(2, desk.searchFrame.m_lv.getAdapter().getCount());

		// Child 1 of a row holds the suggestion text; tapping the row puts that text into the box.
		View row = desk.searchFrame.m_lv.getAdapter().getView(0, null, desk.searchFrame.m_lv);
		String first = ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
		assertTrue(first.startsWith("sea "));
		desk.searchFrame.m_lv.performItemClick(row, 0, 0);
		assertEquals(first, box.getText().toString());

		box.setText("sea");
		row = desk.searchFrame.m_lv.getAdapter().getView(0, null, desk.searchFrame.m_lv);
		((ViewGroup) row).getChildAt(0).performClick();
		// Child 0 of a row deletes that suggestion, so the list drops to one entry.
		assertEquals(1, desk.searchFrame.m_lv.getAdapter().getCount());
		// Reading the search table by the user's guid number shows the deletion reached storage:
		// one "sea " entry is left.
		dbcol_serach db = new dbcol_serach(desk);
		int left = 0;
		for (entsearch e : db.Getby_uid(((MyApplication) desk.getApplication()).getGuidNumber()))
			if (e.title.startsWith("sea "))
				left++;
		db.Close();
		assertEquals(1, left);
	}

	@Test
	public void eachPermissionAnswerGoesToTheRequestThatAskedForIt() throws Exception {
		Frmdeskmain desk = desk("13600000027");
		Application app = RuntimeEnvironment.getApplication();
		// The screen asks for audio recording as it opens; that request is answered first, so the
		// next request read is the camera's.
		answer(desk, Manifest.permission.RECORD_AUDIO, false); // the user declines what the screen asks when it opens

		// the scanner icon of the empty search box asks for the camera; once allowed, the scanner opens
		DeletableEditText box = desk.searchFrame.m_search;
		// A touch just inside the right padding lands on the icon at the end of the empty box,
		// which asks for the camera.
		DeskTest.touch(box, MotionEvent.ACTION_DOWN, box.getWidth() - box.getTotalPaddingRight() + 1, 1);
		DeskTest.touch(box, MotionEvent.ACTION_UP, box.getWidth() - box.getTotalPaddingRight() + 1, 1);
		answer(desk, Manifest.permission.CAMERA, true);
		assertEquals(CaptureActivity.class.getName(), nextScreen(desk).getComponent().getClassName());
		// The scanner intent is taken off the queue, so later nextScreen calls see only screens
		// started after this point.
		shadowOf(desk).getNextStartedActivity();

		// saving a page's picture asks for storage; the answer must not take a screenshot
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		open(desk, "http://127.0.0.1:9/pictures.html");
		mywebview page = desk.ieFrame.m_current.m_webView;
		// A long press on an image is simulated; item 21 in the popup saves the picture, and
		// without storage it asks for it and shows a toast.
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:9/p.png"));
		shadowOf(page).getOnLongClickListener().onLongClick(page);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(21).performClick();
		assertEquals("请先给予读写储存卡权限！才能保存图片", ShadowToast.getTextOfLatestToast());
		// The latest dialog is kept to show that the storage answer to the save request starts no
		// screenshot.
		Dialog before = ShadowDialog.getLatestDialog();
		answer(desk, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		assertTrue(ShadowDialog.getLatestDialog() == before);
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// the screenshot (star, then 截图) asks for storage too; once allowed, the shot is taken and previewed
		desk.favBtn.performClick();
		// The popup item tagged 14 is the screenshot choice, which asks for storage again.
		byTag(shadowOf(app).getLatestPopupWindow().getContentView(), 14).performClick();
		answer(desk, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		Intent preview = Host.waitFor(() -> nextScreen(desk));
		assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
		// The preview's file must exist and hold data, so the shot was really written.
		assertTrue(new File(preview.getStringExtra("file")).length() > 0);
	}

	// ---- helpers ----

	/** The user allows or declines what the screen (or one of its panels) just asked for; the answer comes back as the system sends it. */
	static void answer(Frmdeskmain desk, String first, boolean allow) {
		// Only the most recent request is answered, and its first permission must be the expected
		// one; an answer meant for another request fails here.
		ShadowActivity.PermissionsRequest asked = shadowOf(desk).getLastRequestedPermission();
		assertEquals(first, asked.requestedPermissions[0]);
		int[] granted = new int[asked.requestedPermissions.length];
		// Every permission in the request gets the same answer.
		Arrays.fill(granted, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		// Granting in the shadow application too makes later permission checks agree with the
		// answer.
		if (allow)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted);
		// The answer is dispatched under the requestPermissions key with the request's own code,
		// as a real answer arrives, so the activity routes it by that code.
		shadowOf(desk).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
		idle(0);
	}

	static View byTag(View v, Object tag) {
		// Depth-first from v itself: the first view whose tag equals the given one, or null if
		// none matches.
		if (tag.equals(v.getTag()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byTag(((ViewGroup) v).getChildAt(i), tag);
				if (found != null)
					return found;
			}
		return null;
	}

	/** One tap on a page-menu button, once the menu takes taps again (half a second after the last one). */
	static void clickOnce(Frmdeskmain desk, int id) throws Exception {
		// lastTapTime follows the real clock; once more than 500 ms have passed, the next tap is
		// taken and not ignored.
		Host.waitFor(() -> System.currentTimeMillis() - AppUtils.lastTapTime > 500);
		desk.dialog.getDialog().findViewById(id).performClick();
		idle(0);
	}

	static View byText(View v, String text) {
		// Depth-first from v itself: the first TextView whose text equals the given text, or null
		// if none matches.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
