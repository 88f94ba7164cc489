/*
 * Drives the page-script bridge end to end under Robolectric: each test logs in through Host,
 * opens a page in a browser window, and posts JSON messages to the WebView's "witwebview"
 * interface the way page script would. Answers come back as javascript: URLs loaded into the same
 * WebView, so script and answer read the shadow's last loaded URL and cut the callback's argument
 * out of it. The static calls counter gives each post its own callback name. Several tests feed
 * the native side by hand, with activity results, surface callbacks, GATT events and popup taps,
 * so the app's asynchronous paths finish inside the test. PageToolsTest reuses page, click,
 * installContactsApp and read.
 */
package com.telrovan.mywebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telrovan.dbcol.dbcol_downweb;
import com.telrovan.ent.entdwonweb;
import com.telrovan.frame.Frmie;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.Host;
import com.telrovan.witbrowser.MainActivity;
import com.telrovan.witbrowser.R;
import com.telrovan.witbrowser.camerazb.Getimgcamera;
import com.yongchun.library.view.ImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PipedInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

/** The page-script bridge: a page open in a browser window calls witwebview.postMessage and reads its callback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageBridgeTest {

	/**
	 * Counter behind callback names; being static, it keeps counting across the tests of a run so
	 * no two posts share a name, and right after a post "cb" + calls is the name just used, which
	 * pagePicksAPhoto relies on.
	 */
	static int calls;

	/** Opens a page of the stand-in server in a browser window and returns the window's WebView. */
	static mywebview page(Frmdeskmain desk) throws Exception {
		desk.openUrl(Host.base() + "page.html", 999);
		// Host.waitFor is handed a lambda that yields null until the desk shows a browser frame
		// with a current window; that window's WebView is what page returns.
		return Host.waitFor(() -> desk.currentFrame instanceof Frmie && ((Frmie) desk.currentFrame).m_current != null
				? ((Frmie) desk.currentFrame).m_current.m_webView : null);
	}

	/** Posts a message as the page's script does, with a fresh callback name; extra is more top-level JSON. */
	static String post(mywebview wv, String fn, String params, String... extra) {
		// The message is built by plain concatenation: fn goes inside quotes while params and
		// extra[0] are pasted raw, so they must already be valid JSON text, and any extra beyond
		// the first is ignored. With calls at 4, post(wv, "gettoken", "{}") sends
		// {"classname":"wit","functionname":"gettoken","witparams":{},"callback":"cb5"} and
		// returns cb5.
		String cb = "cb" + (++calls);
		((mywebview.WebAppInterface) shadowOf(wv).getJavascriptInterface("witwebview")).postMessage("{\"classname\":\"wit\",\"functionname\":\""
				+ fn + "\",\"witparams\":" + params + ",\"callback\":\"" + cb + "\"" + (extra.length > 0 ? "," + extra[0] : "") + "}");
		return cb;
	}

	/** The JavaScript the WebView is asked to run once it calls the given function. */
	static String script(mywebview wv, String fn) throws Exception {
		// Only the last loaded URL is checked, so a script that is replaced by another before the
		// poll sees it is missed; the "(" after the name keeps cb1 from matching a call to cb12.
		return Host.waitFor(() -> shadowOf(wv).getLastLoadedUrl().startsWith("javascript:" + fn + "(") ? shadowOf(wv).getLastLoadedUrl() : null);
	}

	/** The argument the page's callback is called with. */
	static JSONObject answer(mywebview wv, String cb) throws Exception {
		String url = script(wv, cb);
		// The offset 12 is the length of "javascript:" (11) plus the opening parenthesis, and the
		// final character dropped is the closing one: for "javascript:cb3({...})" the cut starts
		// at 3 + 12 = 15 and yields {...}. This only works when the callback gets a single JSON
		// argument.
		return new JSONObject(url.substring(cb.length() + 12, url.length() - 1));
	}

	/**
	 * Posts and waits for the answer in one step, for functions that answer with no user action in
	 * between.
	 */
	static JSONObject call(mywebview wv, String fn, String params) throws Exception {
		return answer(wv, post(wv, fn, params));
	}

	/** Taps the first view under root showing the text (or the clickable view holding it). */
	static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no " + text);
		}
		// The walk climbs from the text's view to the nearest ancestor with a click listener,
		// since the listener may sit on a container rather than on the label itself.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static View find(View v, String text) {
		// contentEquals compares the characters of any CharSequence, so spanned or styled text
		// still matches the plain string.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		// Depth-first in child order, and the first match wins, so when a text appears twice the
		// earlier one in the tree is used.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void pageReadsUserTokenNameDeviceAndPageInfo() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000001", "pw1234");
		MyApplication app = (MyApplication) desk.getApplication();
		mywebview wv = page(desk);
		// The account info is filled in after login; waiting until it holds more than 12
		// characters keeps the reads below from seeing it empty.
		Host.waitFor(() -> app.getMyUserInfo().length() > 12);
		JSONObject phone = call(wv, "getuserphone", "{}").getJSONObject("message");
		assertEquals("13000000001", phone.getString("userphone"));
		// The page gets back the exact password typed at login.
		assertEquals("pw1234", phone.getString("userpassword"));

		JSONObject info = call(wv, "getuserinfo", "{}").getJSONObject("message");
		assertEquals(app.getGuid(), info.getString("user_guid"));
		assertEquals(app.getTooken(), info.getString("token"));
		// serverpath is the host base followed by the user image folder.
		assertTrue(info.getString("serverpath").startsWith(Host.base() + "mavenwitlinkweb/source/images/userimg/"));
		assertEquals(app.getTooken(), call(wv, "gettoken", "{}").getString("message"));
		assertEquals("13000000001", call(wv, "getusername", "{}").getString("message"));
		assertEquals("1", call(wv, "getdeviceinfo", "{}").getString("online"));

		// the page's injected getico() reports url╬title╬img╬text through local_obj
		Object local = shadowOf(wv).getJavascriptInterface("local_obj");
		// showSource receives fields split by ╬: url, title, picture (empty here) and text.
		// getwebinfo then reports that title, and the hostname is the url's scheme and host with
		// the path dropped.
		local.getClass().getMethod("showSource", String.class).invoke(local, "http://news.example.com/a.html╬头条╬╬正文");
		JSONObject web = new JSONObject(call(wv, "getwebinfo", "{}").getString("message"));
		assertEquals("头条", web.getString("title"));
		assertEquals("http://news.example.com", web.getString("hostname"));

		JSONObject unknown = call(wv, "nosuchthing", "{}");
		// An unknown function still answers its callback, with the function name followed by the
		// not-found text.
		assertEquals("nosuchthing 方法不存在", unknown.getString("message"));

		wv.loadUrl("http://news.example.com/a.html"); // another site's page gets no phone and password
		String cb = post(wv, "getuserphone", "{}");
		// Idling the main looper lets any queued answer run, so a missing callback script means
		// the bridge declined rather than had not answered yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(wv).getLastLoadedUrl().startsWith("javascript:" + cb));
	}

	@Test
	public void guestGetsNoUserInfoNoDownloadNoContactsShare() throws Exception {
		allowStartupPermissions();
		Host.serve();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(login.getWindow().getDecorView(), "登录"); // both fields empty: guest
		Frmdeskmain desk = Host.next(login, Frmdeskmain.class);
		mywebview wv = page(desk);
		// A guest gets empty strings for both account reads, not an error.
		assertEquals("", call(wv, "getuserinfo", "{}").getString("message"));
		assertEquals("", call(wv, "getusername", "{}").getString("message"));

		// downloads need a member number (1000 and up): a guest's request is dropped without an answer
		String cb = post(wv, "downloadfile", "{\"url\":\"" + Host.base() + "files/report.txt\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(wv).getLastLoadedUrl().startsWith("javascript:" + cb));
		// This is the path a member's download writes to, as the download test shows, so its
		// absence means nothing was fetched.
		assertFalse(new File(((MyApplication) desk.getApplication()).getSdcardDir() + "downimg/report.txt").exists());

		// The contacts app is installed so the refusal below cannot come from the app being
		// absent.
		installContactsApp(desk);
		// Clearing the started-activity queue leaves the final assertNull to see only what this
		// share started.
		shadowOf(desk).clearNextStartedActivities();
		post(wv, "witshare", "{\"content\":\"c\",\"linkurl\":\"http://a.example.com/\",\"title\":\"t\",\"imgurl\":\"\"}");
		// Tag 0 in the share popup is the contacts-app entry, as in the sharing test below.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(0).performClick();
		assertEquals("游客模式不能分享到慧联系", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(desk).getNextStartedActivity());
	}

	@Test
	public void bridgeMessageRules() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000013", "pw1234");
		MyApplication app = (MyApplication) desk.getApplication();
		mywebview wv = page(desk);
		mywebview.WebAppInterface bridge = (mywebview.WebAppInterface) shadowOf(wv).getJavascriptInterface("witwebview");
		// Without a classname the failure is not sent to cb; the WebView instead runs an anonymous
		// javascript:({...}) carrying result -1 and the parse-failure text, which the regex
		// checks.
		bridge.postMessage("{\"functionname\":\"gettoken\",\"callback\":\"cb\"}"); // no classname
		assertTrue(shadowOf(wv).getLastLoadedUrl(), shadowOf(wv).getLastLoadedUrl().matches("javascript:\\(\\{.*\"result\":\"-1\".*json解析失败.*"));
		// public methods whose parameters are not one JSON object cannot be called by a page
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// The SmsManager check confirms that nothing went out even though the call named a phone
		// and content.
		JSONObject refused = call(wv, "doSendSMSTo", "{\"phone\":\"13000000099\",\"content\":\"x\"}");
		assertEquals("-1", refused.getString("result"));
		assertEquals("异常:方法不存在", refused.getString("message"));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(app.getTooken(), call(wv, "get:token", "{}").getString("message")); // ':' is dropped from the name

		// page dumps (url╬title╬html): under 500 characters nothing is kept; the search home is kept apart, unlisted
		String html = read(new File("stubs/standin/files/news.html"));
		// A message that is not JSON but url╬title╬html is taken as a page dump; this html is far
		// under 500 characters.
		bridge.postMessage(Host.base() + "a.html╬短╬<p>短</p>");
		String search = Host.base() + "b/search0.html";
		// The search page carries the full news html, long enough to be kept.
		bridge.postMessage(search + "╬搜索╬" + html);
		// The dump lands under the download dir's search folder, in a directory and a file both
		// named by the URL's String.hashCode(); that value can be negative, so the names may start
		// with a minus sign.
		assertTrue(read(new File(app.getDownloadDir() + "search/" + search.hashCode() + "/" + search.hashCode() + ".html")).contains("今日新闻"));
		dbcol_downweb db = new dbcol_downweb(desk);
		// Neither dump gets a row in the offline-page table; the lookup may return null or an
		// empty list.
		assertTrue(db.Getby_uid(app.getGuidNumber()) == null || db.Getby_uid(app.getGuidNumber()).isEmpty());
		db.Close();
		// The offline-page folder must also be missing or empty.
		assertFalse(new File(app.getDownWebPath()).exists() && new File(app.getDownWebPath()).list().length > 0);
	}

	@Test
	public void smsNeedsThePermissionAndAPhoneNumber() throws Exception {
		allowStartupPermissions();
		Frmdeskmain desk = Host.loginToDesk("13000000014", "pw1234");
		mywebview wv = page(desk);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // the phone's SmsManager outlives a test
		String cb = post(wv, "sendmsm", "{\"phone\":\"13000000099\",\"content\":\"你好\"}");
		// Without SEND_SMS the first post only requests it: nothing is sent and the callback is
		// not answered.
		assertEquals(Manifest.permission.SEND_SMS, shadowOf(desk).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertFalse(shadowOf(wv).getLastLoadedUrl().startsWith("javascript:" + cb));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		// With the permission granted, a phone value that is not a number still sends nothing.
		post(wv, "sendmsm", "{\"phone\":\"不是号码\",\"content\":\"你好\"}");
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void bluetoothRefusals() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000015", "pw1234");
		mywebview wv = page(desk);
		// Both permissions are granted so each refusal below comes from the adapter state or the
		// device list, not from a missing permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter has not been enabled yet, which both the connect and the print refusals
		// depend on.
		post(wv, "link_bluetooth", "{}");
		assertEquals("没开启蓝牙", ShadowToast.getTextOfLatestToast());
		// printsb takes its text from the top-level witpara member, so it is passed as extra; its
		// toast arrives later, hence the wait.
		post(wv, "printsb", "{}", "\"witpara\":\"订单 0002 红茶 一杯 合计 十二元 谢谢\"");
		Host.waitFor(() -> "请打开蓝牙".equals(ShadowToast.getTextOfLatestToast()));

		shadowOf(adapter).setEnabled(true);
		post(wv, "printsb", "{}", "\"witpara\":\"订单 0002 红茶 一杯 合计 十二元 谢谢\"");
		// Switched on but with no bonded device, printing fails with its own toast.
		Host.waitFor(() -> "没有已配对的蓝牙打印机".equals(ShadowToast.getTextOfLatestToast()));

		// only a meter whose address starts B0:49:5F is connected
		BluetoothDevice other = adapter.getRemoteDevice("11:22:33:44:55:66");
		// The only scan result is a device outside the accepted address prefix.
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(other, null, -60, 0));
		post(wv, "link_bluetooth", "{}");
		// Advancing the main looper's clock by 11 s runs the stop scheduled after 10 s, which the
		// active-scan check needs.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
		assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());
		assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty()); // the scan ended after its 10 s
	}

	/** The user allows what the main screen asks for on start, so no request stays open. */
	static void allowStartupPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Installs a package under the contacts app's name and writes the same signature array into
	 * this app's own package info, so a comparison of the two packages' signatures matches.
	 */
	public static void installContactsApp(Activity a) {
		PackageInfo contacts = new PackageInfo();
		contacts.packageName = "com.telrovan.witcontact";
		contacts.applicationInfo = new ApplicationInfo();
		contacts.applicationInfo.packageName = contacts.packageName;
		// signed by the same maker as this app, which is what the app checks before it hands over the account
		contacts.signatures = new Signature[] { new Signature("0123") };
		// The host app's package info is edited in place, so the change lasts for the rest of the
		// test.
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures = contacts.signatures;
		shadowOf(a.getPackageManager()).installPackage(contacts);
	}

	/** A PNG file of the QR code for text, as a camera or gallery would hand it over. */
	static File qrPicture(String text) throws Exception {
		// A 300 by 300 matrix drawn one pixel per cell, set cells black and the rest white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return picture(b, "qr.png");
	}

	static File picture(Bitmap b, String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The format follows the name: .png gives PNG, anything else JPEG at quality 90; a
			// second call with the same name overwrites the cache file.
			b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	static Bitmap decodeDataUrl(String dataUrl) {
		// Everything after the first comma is the base64 payload; with no comma, indexOf gives -1
		// and the whole string is decoded.
		byte[] bytes = Base64.decode(dataUrl.substring(dataUrl.indexOf(',') + 1), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Test
	public void pagePicksRegionsFromTheAddressBook() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000002", "pw1234");
		mywebview wv = page(desk);
		// The province list comes back as an array; the checks fix its length at 5 and its fourth
		// entry.
		JSONArray provinces = call(wv, "getaddress", "{\"x\":1,\"y\":99}").getJSONArray("message");
		assertEquals(5, provinces.length());
		assertEquals("浙江省", provinces.getJSONObject(3).getString("mpro"));
		assertEquals("北京市-朝阳区", call(wv, "getarea", "{\"num\":110105}").getString("message"));

		// the region picker: the user taps 浙江省, the first city and district follow, then 确认
		String cb = post(wv, "getseladdress", "{\"ileve\":3,\"iniaddress\":\"\",\"areacode\":0}");
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(picker, "浙江省");
		click(picker, "确认");
		// The answer only arrives after 确认, so the callback name from post is read here instead of
		// going through call.
		JSONObject region = answer(wv, cb).getJSONObject("message");
		assertEquals("浙江省-杭州市-上城区", region.getString("output_txt"));
		assertEquals(330102, region.getInt("output_value"));
		assertEquals(3, region.getInt("mleve"));
	}

	@Test
	public void pagePicksADate() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000003", "pw1234");
		mywebview wv = page(desk);
		String cb = post(wv, "gettimesel", "{\"initime\":\"2020-05-06\",\"showtype\":\"\",\"mgc\":\"012\"}");
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Tapping textView3 without changing anything answers with the initial date.
		picker.findViewById(R.id.textView3).performClick();
		JSONObject time = answer(wv, cb).getJSONObject("message");
		// mtimelong is epoch milliseconds; formatted in the default time zone it must give
		// midnight of the initial day.
		assertEquals("2020-05-06 00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time.getLong("mtimelong"))));
		assertTrue(time.getString("outnl").length() > 2);
	}

	@Test
	public void pagePicksAPhoto() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000004", "pw1234");
		mywebview wv = page(desk);
		// callbackparam comes back to the page as a second callback argument, which is why this
		// test cannot use answer.
		post(wv, "selectphoto", "{}", "\"callbackparam\":\"avatar\"");
		// The bridge starts the image selector for a result, the selector asks for
		// ACTION_GET_CONTENT, and each result is fed back by hand.
		Intent pick = shadowOf(desk).getNextStartedActivityForResult().intent;
		ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
		Intent gallery = shadowOf(selector).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File photo = picture(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), "photo.jpg");
		shadowOf(selector).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(selector.isFinishing());
		// The selector's own result code and intent are passed on to the desk, closing the loop
		// the system would close.
		shadowOf(desk).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

		// calls still holds the number used by the post above.
		String js = script(wv, "cb" + calls);
		assertTrue(js, js.endsWith(",\"avatar\")"));
		// The JSON argument lies between the first parenthesis and the trailing ,"avatar").
		JSONObject answer = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(",\"avatar\")")));
		// The first message entry is a data URL whose decoded picture keeps the 64 by 48 size.
		Bitmap sent = decodeDataUrl(answer.getJSONArray("message").getString(0));
		assertEquals(64, sent.getWidth());
		assertEquals(48, sent.getHeight());
	}

	@Test
	public void pageScansAQrCode() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000005", "pw1234");
		mywebview wv = page(desk);
		String cb = post(wv, "get2code", "{}");
		// Host.next gives the scanner the desk started; the scanner asks for a gallery picture,
		// answered with a file holding a QR code of the URL.
		CaptureActivity scanner = Host.next(desk, CaptureActivity.class);
		Intent gallery = shadowOf(scanner).getNextStartedActivityForResult().intent;
		shadowOf(scanner).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture("http://shop.example.com/item/7"))));
		assertEquals("http://shop.example.com/item/7", answer(wv, cb).getString("message"));
	}

	@Test
	public void pageTakesACameraPicture() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000006", "pw1234");
		mywebview wv = page(desk);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(300, 0)); // the shutter sound plays
		post(wv, "openCamera", "{}");
		Intent open = shadowOf(desk).getNextStartedActivityForResult().intent;
		// The camera activity is built from the intent the bridge started.
		Getimgcamera camera = Robolectric.buildActivity(Getimgcamera.class, open).setup().get();
		// the preview surface appears
		SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.surface_view)).getHolder();
		// The fake holder does not announce the surface itself, so each registered callback gets
		// surfaceCreated, then a 720 by 1280 portrait size.
		for (SurfaceHolder.Callback c : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			c.surfaceCreated(holder);
		}
		((ShadowSurfaceView.FakeSurfaceHolder) holder).emitSurfaceChanged(0, 720, 1280);
		camera.findViewById(R.id.btn_name).performClick();
		camera.findViewById(R.id.btn_ok).performClick(); // OK before the picture is saved returns nothing
		assertFalse(camera.isFinishing());
		// Robolectric's camera hands the shutter an empty picture; the sensor's JPEG arrives as a real one would
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// pictureCallback is private, so reflection reads it and a 400 by 300 JPEG is handed over
		// as the picture data.
		Field callback = Getimgcamera.class.getDeclaredField("pictureCallback");
		callback.setAccessible(true);
		((Camera.PictureCallback) callback.get(camera)).onPictureTaken(jpeg.toByteArray(), null);
		// With the picture saved, OK finishes the activity with a result that the desk then
		// receives.
		camera.findViewById(R.id.btn_ok).performClick();
		assertTrue(camera.isFinishing());
		shadowOf(desk).receiveResult(open, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

		// The image reaches the page as a data URL between single quotes in the getCameraimg call.
		String js = script(wv, "getCameraimg");
		Bitmap sent = decodeDataUrl(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')));
		assertEquals(300, sent.getWidth()); // turned a quarter for the portrait preview
		assertEquals(400, sent.getHeight());
	}

	@Test
	public void pageSendsAnSms() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000007", "pw1234");
		mywebview wv = page(desk);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		String cb = post(wv, "sendmsm", "{\"phone\":\"13000000099\",\"content\":\"明天十点开会\"}");
		// the user is asked before a page's message goes out
		AlertDialog ask = Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The answer only comes after the positive button, so it is read by callback name here.
		assertEquals("成功", answer(wv, cb).getString("message"));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13000000099", sms.getDestinationAddress());
		assertEquals("明天十点开会", sms.getText());
	}

	@Test
	public void pageDownloadsAFileAndAPageForOfflineReading() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000008", "pw1234");
		MyApplication app = (MyApplication) desk.getApplication();
		mywebview wv = page(desk);
		String file = call(wv, "downloadfile", "{\"url\":\"" + Host.base() + "files/report.txt\"}").getString("message");
		assertEquals("file://" + app.getSdcardDir() + "downimg/report.txt", file);
		File report = new File(file.substring(7));
		Host.waitFor(() -> report.length() > 0);
		assertEquals(read(new File("stubs/standin/files/report.txt")), read(report));

		String url = Host.base() + "files/news.html";
		// downloadweb answers "1" and saves the page in a folder named by url.hashCode() under the
		// offline-page path, in a file of the same name.
		assertEquals("1", call(wv, "downloadweb", "{\"url\":\"" + url + "\"}").getString("message"));
		File dir = new File(app.getDownWebPath() + url.hashCode());
		String saved = read(new File(dir, url.hashCode() + ".html"));
		// The image reference stays relative, pointing at the copy stored beside the page.
		assertTrue(saved.contains("今日新闻") && saved.contains("src=\"logo.png\""));
		Host.waitFor(() -> new File(dir, "logo.png").length() == 100); // the page's picture is saved beside it
		dbcol_downweb db = new dbcol_downweb(desk);
		// The table row for this user records the URL and the title 离线.
		entdwonweb row = db.Getby_uid(app.getGuidNumber()).get(0);
		db.Close();
		assertEquals(url, row.m_url);
		assertEquals("离线", row.m_title);
	}

	@Test
	public void pageSavesAnImage() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000009", "pw1234");
		mywebview wv = page(desk);
		// The picture goes in as a data URL with the PNG's bytes in one unwrapped base64 line.
		String png = Base64.encodeToString(java.nio.file.Files.readAllBytes(new File("stubs/standin/files/logo.png").toPath()), Base64.NO_WRAP);
		String cb = post(wv, "saveimg", "{\"base64\":\"data:image/png;base64," + png + "\"}");
		String js = script(wv, cb);
		// The callback's argument is a JSON string literal; wrapping it in brackets lets JSONArray
		// unescape it.
		String path = new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.length() - 1) + "]").getString(0).substring(8); // after file:///
		assertTrue(path, path.startsWith(((MyApplication) desk.getApplication()).getSdcardDir() + "wit/"));
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(40, saved.getWidth());
		assertEquals(30, saved.getHeight());
	}

	@Test
	public void pageSharesToWeChatAndToTheContactsApp() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000010", "pw1234");
		mywebview wv = page(desk);
		String share = "{\"content\":\"公园开放了\",\"linkurl\":\"http://news.example.com/park.html\",\"title\":\"今日新闻\",\"imgurl\":\"http://news.example.com/park.jpg\"}";
		post(wv, "witshare", share);
		// Tag 4 leads to a chooser whose title and wrapped send intent are checked below.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(4).performClick(); // WeChat
		Intent chooser = shadowOf(desk).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("WEIXIN", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("今日新闻", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the content, a newline, then the link; only its start is checked.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("公园开放了\nhttp://news.example.com/park.html"));

		// the companion contacts app gets title, content, picture and link
		installContactsApp(desk);
		post(wv, "witshare", share);
		// Tag 0 starts the contacts app for a result, with request code 6008 and the share as a
		// JSON string extra named message.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(0).performClick();
		ShadowActivity.IntentForResult toContacts = shadowOf(desk).getNextStartedActivityForResult();
		assertEquals(6008, toContacts.requestCode);
		assertEquals("com.telrovan.witcontact.WitcontactMainActivity", toContacts.intent.getComponent().getClassName());
		JSONObject message = new JSONObject(toContacts.intent.getStringExtra("message"));
		assertEquals("今日新闻", message.getString("title"));
		assertEquals("公园开放了", message.getString("content"));
		assertEquals("http://news.example.com/park.html", message.getString("url"));
	}

	@Test
	public void pagePrintsAReceiptOnThePairedPrinter() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000011", "pw1234");
		mywebview wv = page(desk);
		// Only BLUETOOTH_CONNECT is granted; printing to a bonded device gets by without the scan
		// permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		// The single bonded device is the one printing goes to.
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		String receipt = "小票 0001 拿铁咖啡 两杯 合计 三十六元 谢谢惠顾";
		post(wv, "printsb", "{}", "\"witpara\":\"" + receipt + "\"");

		// The shadow socket for the printer exposes the bytes written to it as a piped stream.
		PipedInputStream paper = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
		// The text is GBK: 18 Chinese characters at two bytes each plus 4 digits and 6 spaces at
		// one byte give 46 bytes, so 46 + 5 = 51 bytes are awaited.
		byte[] text = receipt.getBytes("GBK");
		Host.waitFor(() -> paper.available() >= text.length + 5);
		// The 51 bytes are two leading bytes checked as 0x1B and 0x40, then the GBK text, then
		// three newlines.
		byte[] printed = new byte[text.length + 5];
		new DataInputStream(paper).readFully(printed);
		assertEquals(0x1B, printed[0]);
		assertEquals(0x40, printed[1]);
		assertEquals(receipt, new String(printed, 2, text.length, "GBK"));
		assertEquals("\n\n\n", new String(printed, 2 + text.length, 3));
	}

	@Test
	public void pageReadsABloodPressureMeter() throws Exception {
		Frmdeskmain desk = Host.loginToDesk("13000000012", "pw1234");
		mywebview wv = page(desk);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice meter = adapter.getRemoteDevice("B0:49:5F:01:02:03");
		// Two scan results: the first address does not start with B0:49:5F, so only the second
		// device should get a GATT connection.
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice("11:22:33:44:55:66"), null, -60, 0));
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(meter, null, -50, 0));
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("00001810-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
		measurement.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(measurement);

		post(wv, "link_bluetooth", "{}");
		// The connection is made after the scan, so its GATT is polled for.
		BluetoothGatt gatt = Host.waitFor(() -> shadowOf(meter).getBluetoothGatts().isEmpty() ? null : shadowOf(meter).getBluetoothGatts().get(0));
		// The service and characteristic are made discoverable before the connection is reported,
		// so discovery after connecting finds them.
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(measurement);
		shadowOf(gatt).notifyConnection(meter.getAddress());
		Host.waitFor(() -> measurement.getDescriptors().get(0).getValue() != null); // indications switched on
		// Each reading is set on the characteristic and handed to the app's GATT callback as a
		// change; idling after each lets its handling run before the next value overwrites it.
		for (byte[] reading : new byte[][] { { 0x1e, 0x78, 0x00, 0x50 }, { 0x1e, 0x7c, 0x00, 0x52 } }) {
			measurement.setValue(reading);
			shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// On disconnect the collected readings go to the page, each as comma-separated two-digit
		// hex bytes followed by '|', newest first: {0x1e,0x78,0x00,0x50} then
		// {0x1e,0x7c,0x00,0x52} become "1e,7c,00,52|1e,78,00,50|".
		shadowOf(gatt).notifyDisconnection(meter.getAddress());
		assertEquals("javascript:bluetoothout(\"1e,7c,00,52|1e,78,00,50|\")", script(wv, "bluetoothout"));
	}

	static String read(File f) throws Exception {
		// Reads the whole file as UTF-8 text.
		return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
	}
}
