/*
 * Exercises the main screen's page tools under Robolectric, reusing PageBridgeTest's page, click
 * and read helpers. Events the test environment does not raise by itself are fired by calling the
 * shadows' listeners directly: long presses, downloads handed to the listener, speech results and
 * script posts. The test then taps the popup menu or dialog the app shows and checks the effect on
 * windows, clipboard, chooser intents, notifications, saved files or the current frame. popup
 * reads the most recent popup window, so each menu is opened just before it is used.
 */
package com.telrovan.mywebview;

import static com.telrovan.mywebview.PageBridgeTest.click;
import static com.telrovan.mywebview.PageBridgeTest.page;
import static com.telrovan.mywebview.PageBridgeTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrovan.frame.Frmhis;
import com.telrovan.frame.Frmie;
import com.telrovan.frame.Frmsearch;
import com.telrovan.globle.MyApplication;
import com.telrovan.ui.dlgvoice;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.Frmweb_loadshow;
import com.telrovan.witbrowser.Host;
import com.telrovan.witbrowser.R;
import com.telrovan.witbrowser.frmconfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Page tools on the main screen: long-press menus, downloads, offline pages, sharing, the QR code, voice search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageToolsTest {

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Long-presses the page where the hit test finds the given link or image and taps a menu item. */
	static void longPress(mywebview wv, int type, String url, String item) {
		// The hit test result decides whether a link menu or an image menu appears, so it must be
		// set before the long-click.
		shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
		shadowOf(wv).getOnLongClickListener().onLongClick(wv); // what Chromium does on a long press; Robolectric's WebView has no Chromium
		click(popup().getContentView(), item);
	}

	static String clipboard() {
		// Text of the primary clip on the system clipboard.
		return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	static Frmie browser(Frmdeskmain desk) {
		// Casts without checking, so it only holds while the desk shows a browser frame.
		return (Frmie) desk.currentFrame;
	}

	@Test
	public void longPressALinkAndUseEachMenuItem() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000020", "pw1234");
		mywebview wv = page(desk);
		String link = Host.base() + "files/news.html";
		int link_ = WebView.HitTestResult.SRC_ANCHOR_TYPE;

		longPress(wv, link_, link, "新窗打开");
		// 新窗打开 adds a second window, brings it to the front and loads the link there.
		assertEquals(2, browser(desk).m_WebViews.size());
		mywebview front = browser(desk).m_current.m_webView;
		assertEquals(link, shadowOf(front).getLastLoadedUrl());
		long opened = System.currentTimeMillis();
		Host.waitFor(() -> System.currentTimeMillis() - opened > 500); // the next long press takes that long
		String file = Host.base() + "files/report.txt";
		longPress(front, link_, file, "后台打开");
		assertEquals(3, browser(desk).m_WebViews.size());
		assertEquals(front, browser(desk).m_current.m_webView); // the new window waits behind
		// The background window is the third, at index 2, and has already been told to load the
		// file.
		assertEquals(file, shadowOf(browser(desk).m_WebViews.get(2).m_webView).getLastLoadedUrl());

		longPress(front, link_, file, "打开");
		assertEquals(file, shadowOf(front).getLastLoadedUrl());
		longPress(front, link_, file, "复制链接");
		assertEquals(file, clipboard());
		longPress(front, link_, file, "分享");
		// The share popup's targets are found by id here; id 3 gives the chooser whose title is
		// checked next.
		popup().getContentView().findViewById(3).performClick(); // QQ
		Intent chooser = shadowOf(desk).getNextStartedActivity();
		assertEquals("QQ", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(file));
	}

	@Test
	public void longPressAnImageAndUseEachMenuItem() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000021", "pw1234");
		mywebview wv = page(desk);
		String img = Host.base() + "files/logo.png";
		int image = WebView.HitTestResult.IMAGE_TYPE;

		longPress(wv, image, img, "复制图片链接");
		assertEquals(img, clipboard());
		longPress(wv, image, img, "分享图片");
		popup().getContentView().findViewById(4).performClick(); // QQ zone
		Intent send = shadowOf(desk).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("图片分享\n" + img, send.getStringExtra(Intent.EXTRA_TEXT));

		// Saved pictures go to the appvendor folder of external storage; exactly one file must be
		// there after the success toast.
		File gallery = new File(Environment.getExternalStorageDirectory(), "appvendor");
		longPress(wv, image, img, "保存图片");
		Host.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, gallery.listFiles().length);

		longPress(wv, image, img, "图片编辑");
		// 图片编辑 stores the image URL in the static Frmdeskmain.defaultUrl and opens the bundled
		// editor page in the current window.
		assertEquals(img, Frmdeskmain.defaultUrl);
		assertEquals("file:///android_asset/b6/p/witimg.html", shadowOf(browser(desk).m_current.m_webView).getLastLoadedUrl());
	}

	@Test
	public void downloadAFileWithItsNotification() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000022", "pw1234");
		mywebview wv = page(desk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage (Robolectric's starts removed)
		// The listener below gets url, user agent, content disposition, MIME type and a length of
		// 46; 下载 in the popup it opens starts the download.
		String url = Host.base() + "files/report.txt";
		// the page links to a file: the WebView hands it to its download listener
		shadowOf(wv).getDownloadListener().onDownloadStart(url, "", "", "text/plain", 46);
		click(popup().getContentView(), "下载");

		NotificationManager nm = (NotificationManager) desk.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 0 starts as a custom view whose fileName text is the URL's last segment.
		assertEquals("report.txt", ((TextView) shadowOf(nm).getNotification(0).contentView.apply(desk, null).findViewById(R.id.fileName)).getText());
		File saved = new File(((MyApplication) desk.getApplication()).getDownloadDir() + "apk/report.txt");
		// getNextStartedActivity removes each intent it returns, so intents other than ACTION_VIEW
		// are passed over, and a null keeps the poll going until the opener starts.
		Intent open = Host.waitFor(() -> {
			Intent i = shadowOf(desk).getNextStartedActivity();
			return i == null || Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
		});
		// Once the download is done, the same notification id is replaced with a plain title and
		// finished text.
		Notification done = shadowOf(nm).getNotification(0);
		assertEquals("report.txt", shadowOf(done).getContentTitle());
		assertEquals("文件已经下载完毕", shadowOf(done).getContentText());
		String report = read(new File("stubs/standin/files/report.txt"));
		assertEquals(report, read(saved));
		// The VIEW intent's data is read through the content resolver, as the app that opens it
		// would.
		try (InputStream opened = desk.getContentResolver().openInputStream(open.getData())) { // what the opening app reads
			assertEquals(report, new String(readAll(opened), "UTF-8"));
		}
	}

	@Test
	public void savePageOfflineFromTheMenuAndOpenItLater() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000023", "pw1234");
		mywebview wv = page(desk);
		// The menu's 下载 injects a collecting script instead of fetching, so the page's reply has
		// to be posted by hand next.
		desk.favBtn.performClick();
		click(popup().getContentView(), "下载");
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("javascript:var test=window.location.href+'╬'"));
		// the script posts url╬title╬html back through witwebview
		String html = read(new File("stubs/standin/files/news.html"));
		String url = Host.base() + "files/news.html";
		((mywebview.WebAppInterface) shadowOf(wv).getJavascriptInterface("witwebview")).postMessage(url + "╬今日新闻╬" + html);

		// Through settings and its 离线 item, the offline list shows the single saved page; tapping
		// it loads the file from the offline-page path into the current window.
		desk.findViewById(R.id.imglog).performClick();
		frmconfig settings = Host.next(desk, frmconfig.class);
		click(settings.getWindow().getDecorView(), "离线");
		Frmweb_loadshow offline = Host.next(settings, Frmweb_loadshow.class);
		ListView list = find(offline.getWindow().getDecorView(), ListView.class);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		String file = shadowOf(browser(desk).m_current.m_webView).getLastLoadedUrl();
		assertTrue(file, file.startsWith("file://" + ((MyApplication) desk.getApplication()).getDownWebPath()));
		assertTrue(read(new File(file.substring(7))).contains("城市公园今天对外开放"));
	}

	@Test
	public void sharePageToEachTarget() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000024", "pw1234");
		mywebview wv = page(desk);
		String url = Host.base() + "page.html";
		Object local = shadowOf(wv).getJavascriptInterface("local_obj");
		// showSource sets the url and title that the share uses.
		local.getClass().getMethod("showSource", String.class).invoke(local, url + "╬今日新闻╬╬正文");
		String[] platforms = { "QQ", "QZONE", "WEIXIN_CIRCLE", "WEIXIN" };
		// Tags 1 to 4 map to platforms[tag - 1], and the menu is opened anew for each tag.
		for (int tag = 1; tag <= 4; tag++) {
			desk.favBtn.performClick();
			popup().getContentView().findViewWithTag(tag).performClick();
			Intent chooser = shadowOf(desk).getNextStartedActivity();
			assertEquals(platforms[tag - 1], chooser.getStringExtra(Intent.EXTRA_TITLE));
			assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
		}
		PageBridgeTest.installContactsApp(desk);
		desk.favBtn.performClick();
		// Here the contacts entry has tag -1, unlike tag 0 in the bridge's share popup.
		popup().getContentView().findViewWithTag(-1).performClick();
		ShadowActivity.IntentForResult toContacts = shadowOf(desk).getNextStartedActivityForResult();
		assertEquals(6008, toContacts.requestCode);
		JSONObject message = new JSONObject(toContacts.intent.getStringExtra("message"));
		assertEquals("今日新闻", message.getString("title"));
		assertEquals(url, message.getString("url"));
		// A result code of 1 from the contacts app is reported by a success toast.
		shadowOf(desk).receiveResult(toContacts.intent, 1, null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchByVoice() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000026", "pw1234");
		page(desk);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
		// Holding menuButton down opens the voice dialog, lifting it ends listening, and the
		// result is then injected into the latest recognizer.
		desk.menuButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(ShadowDialog.getLatestDialog() instanceof dlgvoice && ShadowDialog.getLatestDialog().isShowing());
		desk.menuButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		Bundle heard = new Bundle();
		heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("天气预报")));
		shadowOf(recognizer).triggerOnResults(heard);
		// The heard words become the search text and part of the search page's URL, and the voice
		// dialog closes.
		Host.waitFor(() -> desk.currentFrame instanceof Frmsearch);
		Frmsearch search = (Frmsearch) desk.currentFrame;
		assertEquals("天气预报", search.m_search.getText().toString());
		assertTrue(shadowOf(search.m_webView1).getLastLoadedUrl(), shadowOf(search.m_webView1).getLastLoadedUrl().contains("天气预报"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void voiceCommandsAndRecognitionErrors() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000027", "pw1234");
		page(desk);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		// The same DOWN event object is dispatched twice below, and each press starts a new
		// listening session.
		desk.menuButton.dispatchTouchEvent(down);
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		Intent first = shadowOf(recognizer).getLastRecognizerIntent();
		// ERROR_NO_MATCH leaves the browser frame in place.
		shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(desk.currentFrame instanceof Frmie);

		// after an error the button listens again; a command word is carried out instead of searched
		desk.menuButton.dispatchTouchEvent(down);
		// A fresh recognizer intent shows that the second press listened again.
		assertNotSame(first, shadowOf(recognizer).getLastRecognizerIntent());
		Bundle heard = new Bundle();
		heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("历史")));
		// 历史 is a command word, so it opens the history frame instead of being searched.
		shadowOf(recognizer).triggerOnResults(heard);
		Host.waitFor(() -> desk.currentFrame instanceof Frmhis);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies one byte at a time until read returns -1.
		for (int b; (b = in.read()) >= 0; ) {
			out.write(b);
		}
		return out.toByteArray();
	}

	static <V extends View> V find(View root, Class<V> cls) {
		// The first match in pre-order; with none, get(0) throws.
		return all(root, cls).get(0);
	}

	static <V extends View> ArrayList<V> all(View v, Class<V> cls) {
		ArrayList<V> found = new ArrayList<V>();
		// Pre-order: the root is checked before its children, so a matching container comes before
		// any matching descendants.
		if (cls.isInstance(v)) {
			found.add(cls.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) v).getChildAt(i), cls));
			}
		}
		return found;
	}
}
