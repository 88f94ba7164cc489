/*
 * Fragment that shows the remote site in m_nal_urlString inside a mywebview, set up the same way
 * as the bundled-page fragment: Create_Refulsh makes the view, uivalue configures storage and
 * JavaScript, installs the clients and loads the site. SetM writes screen metrics into
 * localStorage after each build, after setup and at each page start. Ad URLs from R.array.adurl
 * get empty responses. Links without "nav" go to openUrl with 300 and new windows with 600.
 */
package com.telrovan.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.globle.MyApplication;
import com.telrovan.mywebview.myWebChromeClient;
import com.telrovan.mywebview.mywebview;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;

public class Frmhy extends Framebase {
	public mywebview mwebView1;

	String m_nal_urlString = "http://www.tingchina.com/";

	public void Create_Refulsh() {

		MyApplication myApp = ((MyApplication) Frmdeskmain.instance
				.getApplication());
		ScreenLayout htp = myApp.getCssHelper();
		LayoutSpec pc1 = LayoutSpec.fromStyle(-1, htp);
		pc1.marginRight = 0;
		pc1.marginTop = 0;
		pc1.marginLeft = 0;
		// Zero side and top margins with height -1 are set on the spec before the view is made or
		// reused.
		pc1.height = -1;
		// The existing mwebView1 is passed in so a rebuild can return the same view, and SetM
		// rewrites telrovan_m for it.
		mwebView1 = m_Create_ui.createMyWebView(mwebView1, m_root, pc1);
		mwebView1.getSettings().setSupportMultipleWindows(false);

		SetM();

	}

	protected void uivalue() {

		super.uivalue();
		mwebView1.getSettings().setDomStorageEnabled(true);
		mwebView1.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
		mwebView1.getSettings().setAllowFileAccess(true);
		// 可以读取文件缓存(manifest生效)
		mwebView1.getSettings().setAppCacheEnabled(true);
		mwebView1.getSettings().setJavaScriptEnabled(true);

		mwebView1.getSettings().setDomStorageEnabled(true); // 设置适应Html5
		// 的一些方法
		mwebView1.getSettings().setDatabaseEnabled(true);

		mwebView1.getSettings().setAppCacheEnabled(true);

		mwebView1.setWebViewClient(new MyWebViewClient());
		mwebView1.setWebChromeClient(new myhclient(getContext()));

		// The site always loads here, whatever the network state.
		String url = m_nal_urlString;
		mwebView1.loadUrl(url);

		SetM();

	}

	private class MyWebViewClient extends WebViewClient {

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Runs at every page start so each new page finds telrovan_m in its localStorage.
			SetM();
		}

		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			// 要设置的广告域名或者广告url路径
			if (Frmdeskmain.instance == null) {
				return new WebResourceResponse(null, null, null);
			}
			String[] ad = Frmdeskmain.instance.getResources().getStringArray(
					R.array.adurl);
			{
				for (String adString : ad) {
					// Matches on the URL's own case, unlike the request overload, which lowercases
					// first.
					if (url.contains(adString)) {

						WebResourceResponse response = null;
						response = new WebResourceResponse(null, null, null);
						return response;
					}
				}
			}

			return super.shouldInterceptRequest(view, url);
		}

		@SuppressLint("NewApi")
		public WebResourceResponse shouldInterceptRequest(WebView view,
				WebResourceRequest request) {
			// 要设置的广告域名或者广告url路径
			if (Frmdeskmain.instance == null) {
				return new WebResourceResponse(null, null, null);
			}
			String[] ad = Frmdeskmain.instance.getResources().getStringArray(
					R.array.adurl);
			// Lowercasing means only lower-case adurl entries can match.
			String url = request.getUrl().toString().toLowerCase();
			{
				for (String adString : ad) {
					if (url.contains(adString)) {

						WebResourceResponse response = null;
						response = new WebResourceResponse(null, null, null);
						return response;
					}
				}
			}

			return super.shouldInterceptRequest(view, request);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Case-insensitive check: a URL containing "nav" is handled by the view itself.
			if (url.toLowerCase().contains("nav"))
				return super.shouldOverrideUrlLoading(view, url);
			// Other URLs are passed out with 300, and returning true stops this view from loading
			// them.
			Frmdeskmain.instance.openUrl(url, 300);

			return true;

		}

	};

	private class myhclient extends myWebChromeClient {

		public myhclient(Context ac) {
			super(ac);
		}

		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);

		}

		public boolean onCreateWindow(WebView view, boolean dialog,
				boolean userGesture, android.os.Message resultMsg) {
			// The focused link's href arrives in the message data under "url"; a missing one or
			// one under 10 characters gets only default handling.
			Message href = view.getHandler().obtainMessage();

			view.requestFocusNodeHref(href);

			final String url = href.getData().getString("url");

			if (url == null || url.toString().length() < 10)
				return super.onCreateWindow(view, dialog, userGesture,
						resultMsg);

			// New-window links use 600, not the 300 used for ordinary links above.
			Frmdeskmain.instance.openUrl(url, 600);

			return super.onCreateWindow(view, dialog, userGesture, resultMsg);
		}
	};

	// 把屏幕参数写入页面的 localStorage.telrovan_m
	void SetM() {

		MyApplication mlp = (MyApplication) Frmdeskmain.instance
				.getApplicationContext();
		float fred = ((float) mlp.getCssHelper().scaledUnit);

		// For example, density 3.0, scaledUnit 3.0 and width 1080 produce
		// {"DPR":3.0,"M":1.0,"CW":1080.0}.
		String jsonm = "{";
		jsonm = jsonm + Getjson("DPR", ((float) mlp.getCssHelper().displayDensity), true);
		jsonm = jsonm + Getjson("M", fred / mlp.getCssHelper().displayDensity, true);
		jsonm = jsonm + Getjson("CW", mlp.getCssHelper().width, false);
		jsonm += "}";

		String jsons = "javascript: function setm(){ localStorage.telrovan_m = '"
				+ jsonm + "';}";
		mwebView1.loadUrl(jsons);
		// Defining setm and calling it are separate loads; the stored value is written only by the
		// second.
		mwebView1.loadUrl("javascript:setm()");

	}

	String Getjson(String jsonsname, float jsonvalue, Boolean b) {

		// Example: Getjson("CW", 1080, false) yields "CW":1080.0 with no trailing comma, since b
		// is false for the last field.
		String s = "\"" + jsonsname + "\":" + jsonvalue;

		if (b)
			s = s + ",";
		return s;
	}

}
