/*
 * Runs a search page: a text box on top, a web view below it, a hidden suggestion list of past
 * queries, and a six-row engine picker whose bottom row shows the current engine. Typing filters
 * the history list; submitting, or dropping the picker on a row, turns the text into an engine URL
 * through GeturlBykey and loads it here or hands it to Frmdeskmain.openUrl. Create_Refulsh builds
 * or resizes the views and uivalue attaches the listeners, so the views must exist before uivalue
 * runs. Each row keeps its engine index in its view tag, and swapping texts and tags between rows
 * is how the selection changes. History lives in the database and in the m_entsearch cache, which
 * Save, lv_del and Getsearchdata keep in step.
 */
package com.telrovan.frame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.telrovan.adaper.ad_serach;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_serach;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.entsearch;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.mywebview.mywebview;
import com.telrovan.net.FetchTask;
import com.telrovan.net.UiListener;
import com.telrovan.ui.DeletableEditText;
import com.telrovan.ui.dlgLoadfile;
import com.telrovan.ui.dlg_imghelp;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Frmsearch extends Framebase {

	/**
	 * Page view; MyWebViewClient routes its navigation and query text back into this class.
	 */
	public mywebview m_webView1;
	public DeletableEditText m_search;
	public LinearLayout lay_linego;
	AbsoluteLayout m_laymain;

	/**
	 * Cached history rows for the current user, newest first, because Save inserts at index 0;
	 * cleared when the fragment is hidden and reloaded when it is shown.
	 */
	public List<entsearch> m_entsearch;
	public ListView m_lv;

	/**
	 * History adapter, created on the first lv_show and refreshed in place after that.
	 */
	ad_serach m_dl;
	public String mrul = "";
	/**
	 * Help popup anchored under m_search; null until mHandler shows it for the first time.
	 */
	dlg_imghelp m_lp = null;
	SearchJudge mSearchJudge;
	/**
	 * Receives the empty message sent by showhelp and shows or repositions the help popup, but
	 * only while the app's pageIndex is 1. A width smaller than the height counts as portrait, so
	 * the popup sits unitPx in from the left; otherwise it moves portraitSideInset + 2*unitPx
	 * further right.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (Frmdeskmain.instance == null) {
				return;
			}
			MyApplication mta = (MyApplication) Frmdeskmain.instance.getApplication();

			if (mta.pageIndex != 1) {
				return;
			}
			ScreenLayout cssHelper = mta.getCssHelper();

			if (m_lp == null) {
				m_lp = new dlg_imghelp(Frmdeskmain.instance, R.drawable.help_b0, ImageView.ScaleType.FIT_XY);

				m_lp.setWidth(mta.getCssHelper().portraitSideInset);
				m_lp.setHeight(cssHelper.quadUnit * 3);
				if (cssHelper.width < cssHelper.height) {
					m_lp.showAsDropDown(m_search, cssHelper.unitPx, -cssHelper.unitPx);
				} else {
					m_lp.showAsDropDown(m_search, cssHelper.portraitSideInset + cssHelper.unitPx * 2,
							-cssHelper.unitPx);
				}
			} else {

				if (cssHelper.width < cssHelper.height) {
					m_lp.update(m_search, cssHelper.unitPx, -cssHelper.unitPx, cssHelper.portraitSideInset,
							cssHelper.quadUnit * 3);
				} else {
					m_lp.update(m_search, cssHelper.portraitSideInset + cssHelper.unitPx * 2, -cssHelper.unitPx,
							cssHelper.portraitSideInset, cssHelper.quadUnit * 3);

				}

			}

		}
	};

	/**
	 * Reads the user's config rows and uses the value of row 1 as the color-scheme key; it needs
	 * at least two rows, or get(1) throws. Each engine row then takes the scheme's secondary
	 * color.
	 */
	public void changecolor() {
		MyApplication application = (MyApplication) Frmdeskmain.instance.getApplication();
		dbcol_config db = new dbcol_config(getContext());
		List<entconfig> ldata = db.Getdatas(application.getGuidNumber());
		db.Close();
		int colorsec = application.getColorScheme(ldata.get(1).configv).colorsec;

		int childCount = lay_linego.getChildCount();
		for (int i = 0; i < childCount; i++) {
			lay_linego.getChildAt(i).setBackgroundColor(colorsec);
		}
	}

	@SuppressWarnings("deprecation")
	public void syncCookie(String url) {
		CookieSyncManager.createInstance(this.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);// 首先允许接收Cookie
		cookieManager.removeSessionCookie();// 移除旧的
		cookieManager.setCookie(url, "SE_LAUNCH=1%2%3%");
		CookieSyncManager.getInstance().sync();// 更新
	}

	@Override
	public void Create_Refulsh() {
		Log.w("rrrff", "iii");
		MyApplication application = (MyApplication) Frmdeskmain.instance.getApplication();

		ScreenLayout cssHelper = application.getCssHelper();
		m_mar = cssHelper.unitPx;
		LayoutSpec layoutSpec = LayoutSpec.fromStyle(-1, cssHelper);
		layoutSpec.marginLeft = 0;
		layoutSpec.marginTop = 0;

		// 界面生成
		{
			layoutSpec.height = -1;

			m_laymain = m_Create_ui.createAbsoluteLayout(m_laymain, m_root, layoutSpec);
			m_laymain.setBackgroundColor(Color.WHITE);

			// 编辑窗口
			if (m_search == null) {
				// The search box fills the width minus 6 units and is 4 units tall, leaving the
				// right-hand strip for the engine picker.
				LayoutParams linearSpCont = new AbsoluteLayout.LayoutParams(cssHelper.width - cssHelper.unitPx * 6,
						cssHelper.unitPx * 4, 0, 0);

				m_search = new DeletableEditText(Frmdeskmain.instance, 1);
				m_search.setLayoutParams(linearSpCont);
				m_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);

				m_laymain.addView(m_search);
				m_search.setBackgroundColor(Color.WHITE);

			} else {
				LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) m_search.getLayoutParams();
				layoutParams.width = cssHelper.width - cssHelper.unitPx * 6;
				layoutParams.height = cssHelper.unitPx * 4;
				layoutParams.x = 0;
				layoutParams.y = 0;
				m_search.setLayoutParams(layoutParams);
				m_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);
				m_search.setdraw();
			}
			// 浏览器窗口
			if (m_webView1 == null) {
				// getWbviewHeight(0) gives the full root height; getHeight stays 0 until the root
				// has been laid out.
				int webheight = getWbviewHeight(0);

				AbsoluteLayout.LayoutParams linearParam = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.MATCH_PARENT, webheight, 0, cssHelper.unitPx * 4);

				m_webView1 = new mywebview(Frmdeskmain.instance);
				m_webView1.setLayoutParams(linearParam);

				m_laymain.addView(m_webView1);
				m_webView1.getSettings().setSupportMultipleWindows(false);
				m_webView1.setWebViewClient(new MyWebViewClient());
			} else {
				LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) m_webView1.getLayoutParams();
				layoutParams.x = 0;
				layoutParams.height = getWbviewHeight(layoutParams.y);
				m_webView1.setLayoutParams(layoutParams);
			}

			if (lay_linego == null) {
				dbcol_config db = new dbcol_config(getContext());
				List<entconfig> ldata = db.Getdatas(application.getGuidNumber());
				db.Close();
				int colorsec = application.getColorScheme(ldata.get(1).configv).colorsec;
				// The picker is six rows of 4 units each placed at y = -20 units, so only its
				// bottom row (slot 5) shows beside the box. Example: with unitPx 10 it is 240 px
				// tall at y -200, so rows 0–4 sit above the top and row 5 covers 0..40, level with
				// the 40 px box.
				LayoutParams lp = new AbsoluteLayout.LayoutParams(cssHelper.tinySpace, cssHelper.unitPx * 4 * 6,
						cssHelper.width - cssHelper.tinySpace, -cssHelper.unitPx * 4 * 5);

				lay_linego = new LinearLayout(Frmdeskmain.instance);
				lay_linego.setOrientation(LinearLayout.VERTICAL);
				lay_linego.setLayoutParams(lp);
				lay_linego.setBackgroundColor(Color.WHITE);
				String[] titles = new String[] { "慧搜", "必应", "360", "搜狗", "百度", "神马" };

				for (int i = 0; i < 6; i++) {

					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, cssHelper.unitPx * 4);
					if (i > 0) {
						llp.setMargins(0, 2, 0, 0);
					}
					TextView mtxt = new TextView(Frmdeskmain.instance);
					mtxt.setText(titles[i]);
					mtxt.setBackgroundColor(colorsec);
					mtxt.setLayoutParams(llp);
					mtxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);
					// The tag holds the engine index that GeturlBykey switches on; row positions
					// change later but a tag stays with its engine name.
					mtxt.setTag(i);
					mtxt.setGravity(Gravity.CENTER);
					mtxt.setTextColor(Color.WHITE);
					lay_linego.addView(mtxt);
				}
				m_laymain.addView(lay_linego);

				// Restores the last engine by swapping its text and tag into slot 5; a saved tag
				// of 5 swaps with itself. The URL is built before load_search is tried, and a
				// saved tag above 5 falls back to engine 4 with no swap.
				mindexnow = application.getSearchTag();
				if (mindexnow <= 5) {
					TextView tvobj = (TextView) lay_linego.getChildAt(mindexnow);
					TextView txtold = (TextView) lay_linego.getChildAt(5);

					txtold.setText(titles[mindexnow]);
					txtold.setTag(mindexnow);
					tvobj.setText(titles[5]);
					tvobj.setTag(5);
					String surl = GeturlBykey(mindexnow, m_search.getText().toString());
					if (!load_search(mindexnow)) {
						m_webView1.loadUrl(surl);
					}
				} else {

					String surl = GeturlBykey(4, m_search.getText().toString());
					m_webView1.loadUrl(surl);
				}
			} else {
				// The resize path adds 8 px to the height and moves y 8 px higher than the first
				// build does; the drag's ACTION_UP uses the same y.
				LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) lay_linego.getLayoutParams();
				layoutParams.width = cssHelper.tinySpace;
				layoutParams.height = cssHelper.unitPx * 4 * 6 + 8;
				layoutParams.x = cssHelper.width - cssHelper.tinySpace;
				layoutParams.y = -cssHelper.unitPx * 4 * 5 - 8;
				lay_linego.setLayoutParams(layoutParams);

				int childCount = lay_linego.getChildCount();
				for (int i = 0; i < childCount; i++) {
					TextView mtxt = (TextView) lay_linego.getChildAt(i);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, cssHelper.unitPx * 4);
					if (i > 0) {
						llp.setMargins(0, 2, 0, 0);
					}
					mtxt.setLayoutParams(llp);
					mtxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);
				}
			}

			// 设置listview
			if (m_lv == null) {
				m_lv = new ListView(Frmdeskmain.instance);
				// Initial height of 7 quadUnits matches the cap that lv_show applies once there
				// are seven or more rows.
				LayoutParams log = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, cssHelper.quadUnit * 7, 0,
						cssHelper.unitPx * 4);

				m_lv.setLayoutParams(log);
				m_laymain.addView(m_lv);
				m_lv.setBackgroundColor(Color.parseColor("#dddddd"));
			}

		}
		// The help popup is offered only when the guid number is above 10 and getZx() is false.
		if (application.getGuidNumber() > 10 && !application.getZx()) {
			showhelp();
		}

	}

	public void Setwebviewhh() {
		// Re-fits the web view height 300 ms later, keeping its current y, so the root height it
		// reads is the one after the pending layout.
		Handler handler = new android.os.Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) m_webView1.getLayoutParams();
				layoutParams.x = 0;
				layoutParams.height = getWbviewHeight(layoutParams.y);
				m_webView1.setLayoutParams(layoutParams);
			}
		}, 300); // 延时300毫秒执行
	}

	/**
	 * Puts the web view at an explicit y and height; y below 1 means it reaches the top, so the
	 * picker is hidden, and any other y shows it again.
	 */
	public void Setwebviewheight(int y, int height) {
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) m_webView1.getLayoutParams();
		layoutParams.x = 0;
		layoutParams.y = y;
		layoutParams.height = height;
		m_webView1.setLayoutParams(layoutParams);
		if (y < 1) {
			lay_linego.setVisibility(View.GONE);
		} else {
			lay_linego.setVisibility(View.VISIBLE);
		}
		Log.w("zfaefa", y + "end");

	}

	/**
	 * Returns true only when there is no network, index is 0 and a cached copy of the home search
	 * page exists. The cache folder and file are named by the hashCode of that page's URL; a false
	 * result leaves the caller to load the live URL.
	 */
	boolean load_search(int index) {
		Log.w("webl", index + "s");
		if (!AppUtils.isNetworkAvailable(Frmdeskmain.instance) && index == 0) {
			MyApplication application = (MyApplication) Frmdeskmain.instance.getApplication();
			String url_n = "http://www.searchhome.example/b/search0.html";
			if (AppUtils.containsSubDirectory(application.getDownloadDir() + "search/",
					url_n.hashCode())) {

				String url = "file://" + application.getDownloadDir() + "search/" + url_n.hashCode()
						+ "/" + url_n.hashCode() + ".html";
				m_webView1.loadUrl(url);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (hidden) {
			if (m_entsearch != null) {
				m_entsearch.clear();
				m_entsearch = null;
			}
		} else {
			Getsearchdata();
		}

	}

	/**
	 * Queries the database only when the cache is null or empty, so repeat calls while it is
	 * filled cost nothing.
	 */
	void Getsearchdata() {
		if (m_entsearch == null || m_entsearch.size() < 1) {
			MyApplication application = (MyApplication) Frmdeskmain.instance.getApplication();
			dbcol_serach db = new dbcol_serach(getContext());

			m_entsearch = db.Getby_uid(application.getGuidNumber());

			db.Close();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void uivalue() {
		super.uivalue();

		syncCookie("https://m.baidu.com/");

		// Scrolling the page drops focus from the box; the focus listener then hides the list and
		// the keyboard.
		m_webView1.setOnScrollChangedCallback(new mywebview.OnScrollChangedCallback() {
			public void onScroll(int dx, int dy) {
				Log.w("onScrolltt", "fafafa");
				m_search.clearFocus();
				AppUtils.hideKeyboard(Frmdeskmain.instance.getWindow(), Frmdeskmain.instance);
			}
		});
		m_search.setBackgroundResource(R.drawable.btrec_searchedit);
		Getsearchdata();
		// Created here, so shouldOverrideUrlLoading needs uivalue to have run before the first
		// link is followed.
		mSearchJudge = new SearchJudge();
		m_lv.setVisibility(View.GONE);
		m_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				m_search.clearFocus();
				// Picking a suggestion only fills the box and moves the cursor to its end; no page
				// is loaded until the user submits.
				entsearch m_ent = (entsearch) m_dl.getItem(position);
				m_search.setText(m_ent.title);
				Editable etable = m_search.getText();
				m_search.setSelection(etable.length());
				m_lv.setVisibility(View.GONE);
				AppUtils.hideKeyboard(Frmdeskmain.instance.getWindow(), Frmdeskmain.instance);

			}
		});
		Frmdeskmain.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		TextView tvold = (TextView) lay_linego.getChildAt(5);
		m_search.setSingleLine(true);
		m_search.setHint("请输入网址或者关键字");
		// The scan icon opens the barcode scanner with request code 1000. From Android M on,
		// camera permission is checked first; if it is missing, request 130 is sent and
		// onRequestPermissionsResult opens the scanner once the user grants it.
		m_search.setimg_click(new DeletableEditText.checkimgafter() {
			public void check_img() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (android.support.v4.content.ContextCompat.checkSelfPermission(Frmdeskmain.instance,
							android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
						Intent intent = new Intent(Frmdeskmain.instance, CaptureActivity.class);
						startActivityForResult(intent, 1000);

					} else {
						AppUtils.showCenteredToast(Frmdeskmain.instance, "请授权启动摄像头的权限");
						// 申请权限
						requestPermissions(new String[] { android.Manifest.permission.CAMERA }, 130);
					}
				} else {
					Intent intent = new Intent(Frmdeskmain.instance, CaptureActivity.class);
					startActivityForResult(intent, 1000);
				}

			}

		});

		m_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		m_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// The load fires on IME_ACTION_SEARCH or an Enter key event and uses the engine in
				// slot 5. Returning false lets default handling continue.
				if (((actionId == EditorInfo.IME_ACTION_SEARCH)
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()))
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					TextView tvobj = (TextView) lay_linego.getChildAt(5);

					int autoPro = (int) tvobj.getTag();

					// GeturlBykey also records the typed text in history through Save.
					String surl = GeturlBykey(autoPro, m_search.getText().toString());

					m_webView1.loadUrl(surl);

				}
				return false;
			}
		});
		m_search.addTextChangedListener(mTextWatcher);
		m_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.w("fffff", String.valueOf(hasFocus));

				if (hasFocus) {
					// Gaining focus shows the history filtered by the current text; losing focus
					// hides the list and the keyboard.
					Showlist(m_search.getText().toString());
				} else {
					m_lv.setVisibility(View.GONE);
					AppUtils.hideKeyboard(Frmdeskmain.instance.getWindow(), Frmdeskmain.instance);

				}

			}
		});

		// Baseline y for dragging, read once here; each move places the picker at this baseline
		// plus the finger's vertical offset.
		m_iy = ((LayoutParams) lay_linego.getLayoutParams()).y;
		final TextView tvfinal = tvold;
		// Only the visible slot-5 row takes touches, and returning true consumes them. Dragging it
		// slides the whole column over the box; on release the row nearest the box becomes the
		// engine and the column snaps back.
		tvold.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyApplication application = (MyApplication) Frmdeskmain.instance.getApplication();

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						m_lv.setVisibility(View.GONE);
						Log.w("MYmmmmrol", "mmmmupddd");
						break;

					case MotionEvent.ACTION_MOVE:
						int dx = (int) event.getRawX() - lastX;
						int dy = (int) event.getRawY() - lastY;
						AbsoluteLayout.LayoutParams layoutParams = (LayoutParams) lay_linego.getLayoutParams();
						int it = m_iy + dy;
						// Moves only while the new y stays between one quadUnit above the fully
						// hidden position and 0, so the column is never pulled below its resting
						// top edge or fully out of view.
						if (it > -layoutParams.height + application.getCssHelper().quadUnit && it < 1) {
							layoutParams.y = m_iy + dy;

							lay_linego.setLayoutParams(layoutParams);
						}
						break;
					case MotionEvent.ACTION_UP:
						layoutParams = (LayoutParams) lay_linego.getLayoutParams();
						ScreenLayout cssHelper = application.getCssHelper();
						int hight_1 = cssHelper.unitPx * 4;
						// Turns the released y into a row index. Example: unitPx 10, y -80 gives
						// |round((-80-10)/40)| = |round(-2.25)| = 2, the row now level with the
						// box. An untouched column at y -208 gives |round(-5.45)| = 5, which
						// reselects slot 5 and runs the search again.
						int c = Math
								.abs(Math.round(((layoutParams.y - cssHelper.unitPx) / (float) hight_1)));
						Log.w("MYmmmmrol", "mmmmup" + c);
						Changeto(c);
						layoutParams = (LayoutParams) lay_linego.getLayoutParams();

						layoutParams.y = -cssHelper.unitPx * 4 * 5 - 8;
						layoutParams.x = cssHelper.width - cssHelper.tinySpace;
						lay_linego.setLayoutParams(layoutParams);
						AppUtils.hideKeyboard(Frmdeskmain.instance.getWindow(), Frmdeskmain.instance);

						break;
					case MotionEvent.ACTION_BUTTON_PRESS:

						int autoProa = (int) tvfinal.getTag();
						Changeto(autoProa);
						break;
					default:
						break;
				}
				return true;
			}
		});
		// Any touch on the page hides the suggestion list; returning false leaves the touch to the
		// web view.
		m_webView1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (m_lv.getVisibility() == View.VISIBLE) {
					m_lv.setVisibility(View.GONE);
				}

				m_webView1.setFocusable(true);
				return false;
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 130) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//用户同意，执行后续操作

				Intent intent = new Intent(Frmdeskmain.instance, CaptureActivity.class);
				startActivityForResult(intent, 1000);

				return;
			} else {
				// 用户拒绝
				AppUtils.showCenteredToast(Frmdeskmain.instance, "开启相机权限失败");
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//处理扫描结果（在界面上显示）
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			String key = data.getStringExtra("type");        //扫描结果类型
			String result = data.getStringExtra("data");        //扫描结果
			Log.w("uuuuu", "onActivityResult: " + result);
			if (key.equals("URI") || key.equals("URL")) {
				if (!result.contains("http")) {
					result = "http://" + result;
				}
				if (result.contains(".apk")) {
					dlgLoadfile dld = new dlgLoadfile(getActivity(), result);
					dld.showAtLocation(Frmdeskmain.instance.rootLayout, Gravity.BOTTOM, 0, 0);
				} else {
					Frmdeskmain.instance.openUrl(result, 300);

				}

			} else {
				m_search.setText(result);

			}
		}
	}

	/**
	 * Waits 500 ms off the UI thread when the popup has not been created, then posts to mHandler,
	 * whose handler runs it on the looper it was created with.
	 */
	void showhelp() {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (m_lp == null) {
						Thread.sleep(500);

					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msgMessage = new Message();
				mHandler.sendMessage(msgMessage);

			}
		}).start();

	}

	/**
	 * Makes row c the current engine: stores its tag as mindexnow and in the app's search tag,
	 * then swaps text and tag with slot 5. Indexes outside 0..6, or a row that is missing or has
	 * no tag, leave everything unchanged; index 6 has no child, so getChildAt gives null.
	 */
	void Changeto(int c) {

		m_search.clearFocus();
		if (c < 0 || c > 6) {
			return;
		}
		TextView tex = (TextView) lay_linego.getChildAt(c);
		if (tex == null || tex.getTag() == null) {
			return;
		}
		int tag = (int) tex.getTag();
		mindexnow = tag;
		MyApplication application = (MyApplication) Frmdeskmain.instance.getApplication();
		application.setSearchTag(mindexnow);
		String txt = tex.getText().toString();
		TextView txtold2 = (TextView) lay_linego.getChildAt(5);
		tex.setText(txtold2.getText().toString());
		tex.setTag(txtold2.getTag());

		txtold2.setText(txt);
		txtold2.setTag(tag);

		String url = m_search.getText().toString();

		// Text that contains "http:" or passes AppUtils.containsDomainSuffix is taken as an
		// address: it opens in the main browser and is saved to history. Anything else becomes a
		// query for the chosen engine.
		if (url.contains("http:") || AppUtils.containsDomainSuffix(url)) {
			Frmdeskmain.instance.openUrl(url, 100);
			Save(url);
		} else {
			String surl = GeturlBykey(tag, url);
			Log.w("tttfttf", tag + surl);
			// For engine 0, GeturlBykey returns the text itself or the home search page. A result
			// with a domain suffix loads here if it is that home page and opens in the main
			// browser otherwise; one without is wrapped in the fixed fallback query URL.
			if (tag == 0) {
				if (AppUtils.containsDomainSuffix(surl)) {
					if (surl.contains("search0")) {
						m_webView1.loadUrl(surl);
					} else {
						Frmdeskmain.instance.openUrl(surl, 100);
					}

				} else {
					surl = "http://m.baidu.com/web/s?word=" + surl;
					m_webView1.loadUrl(surl);
				}

			} else {
				if (!load_search(tag)) {
					m_webView1.loadUrl(surl);
				}
			}

		}

	}

	/**
	 * Passes screen metrics to the page as a JSON string. Example: density 2.0, scaledUnit 20 and
	 * width 1080 give {"DPR":2.0,"M":10.0,"CW":1080.0}; the ints print as floats because Getjson
	 * takes a float.
	 */
	public void SetM() {

		if (Frmdeskmain.instance == null) {
			return;
		}
		MyApplication application = (MyApplication) Frmdeskmain.instance.getApplicationContext();
		float m = application.getCssHelper().scaledUnit;
		String strm = "{";
		strm += Getjson("DPR", application.getCssHelper().displayDensity, true);
		strm += Getjson("M", m / application.getCssHelper().displayDensity, true);
		strm += Getjson("CW", application.getCssHelper().width, false);
		strm += "}";

		// The first load only defines setm. The second runs it, which writes the object to
		// localStorage.telrovan_m.
		String j = "javascript: function setm(){ localStorage.telrovan_m = '" + strm + "';}";
		m_webView1.loadUrl(j);

		m_webView1.loadUrl("javascript:setm()");
	}

	/**
	 * Builds one "name":value pair and adds a trailing comma when check is true, so only the last
	 * pair of the object passes false.
	 */
	String Getjson(String jname, float values, Boolean check) {
		String s = "\"" + jname + "\":" + values;
		if (check) {
			s += ",";
		}
		return s;

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// 删除这个条目
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		sp.edit().remove("infile").commit();

		return m_root;
	}

	/**
	 * True means the title is rejected: null, empty, or containing a comma, $, %, *, single quote
	 * or double quote. Example: "50%" is rejected and never saved.
	 */
	boolean checkStr_err(String s) {
		if (s == null || s.length() < 1) {
			return true;
		}

		if (s.contains(",")) {
			return true;
		}
		if (s.contains("$") || s.contains("%") || s.contains("*") || s.contains("'") || s.contains("\"")) {
			return true;
		}
		return false;
	}

	/**
	 * Adds a query to history. A positive row id means a new row, which is prepended to the cache.
	 * Zero or less is treated as an existing title: the matching cache entry moves to the front
	 * with its old id, and if the title is not cached nothing changes.
	 */
	void Save(String stitle) {
		if (checkStr_err(stitle)) {
			return;
		}
		if (Frmdeskmain.instance == null) {
			return;
		}
		AppUtils.hideKeyboard(Frmdeskmain.instance.getWindow(), Frmdeskmain.instance);
		m_lv.setVisibility(View.GONE);
		int rid = 0;
		MyApplication application = (MyApplication) Frmdeskmain.instance.getApplication();
		dbcol_serach db = new dbcol_serach(Frmdeskmain.instance);

		rid = db.Insert_obj(stitle, application.getGuidNumber());

		db.Close();
		if (rid <= 0) {

			entsearch ent;
			if (m_entsearch == null) {
				m_entsearch = new ArrayList<entsearch>();
			}
			int count = m_entsearch.size();
			for (int i = 0; i < count; i++) {
				if (m_entsearch.get(i).title.equals(stitle)) {
					ent = new entsearch();
					ent.id = m_entsearch.get(i).id;
					ent.title = stitle;
					ent.iduser = application.getGuidNumber();
					m_entsearch.remove(i);
					m_entsearch.add(0, ent);
					break;
				}
			}

		} else {
			entsearch ent = new entsearch();
			ent.id = rid;
			ent.title = stitle;
			ent.iduser = application.getGuidNumber();
			if (m_entsearch == null) {
				m_entsearch = new ArrayList<entsearch>();
			}
			m_entsearch.add(0, ent);
		}

	}
	void Save_search() {

		// Fetches the engine URL list from the base URL. A reply shorter than 2 characters gives
		// the slow-network toast; only a successful reply longer than 10 characters is stored as
		// the app's search URL string.
		new FetchTask(new UiListener() {
			@Override
			public void preUiChange() {

			}

			@Override
			public void lateUiChange(Object result, Boolean isOk) {
				if (result == null || result.toString().length() < 2) {
					AppUtils.showCenteredToast(Frmdeskmain.instance, " 网速太慢，请稍后再试");
					return;
				}
				if (isOk && result != null && result.toString().length() > 10 && !result.toString().startsWith("{")) { // FetchTask's error reply is JSON
					if (Frmdeskmain.instance == null) {
						return;
					}
					MyApplication mApp = (MyApplication) Frmdeskmain.instance.getApplication();
					mApp.setSearchUrl(result.toString());

				} else {
					AppUtils.showCenteredToast(getContext(), "网络访问出错");

				}
			}
		}, Frmdeskmain.instance, ((MyApplication) Frmdeskmain.instance.getApplication()).getBaseUrl() + "b/s_version.html").execute();

	}

	int mindexnow = 0;

	/**
	 * URL of the current engine with an empty query, which is that engine's landing page.
	 */
	public String geturnnow() {
		return GeturlBykey(mindexnow, "");

	}

	/**
	 * Maps an engine index and query to a URL, saving the query to history first. The stored
	 * search URL string must split on commas into exactly 5 parts; otherwise it is fetched again,
	 * and if it still doesn't split into 5 parts the result is "". Entries 1–4 serve engines 4, 3,
	 * 2 and 1, and part 0 is not read here.
	 */
	public String GeturlBykey(int findex, String stitle) {
		String surl = "";
		Save(stitle);
		MyApplication application = (MyApplication) Frmdeskmain.instance.getApplication();
		String[] aurlp = application.getSearchUrl().split(",");
		if (aurlp.length != 5) {
			Save_search();
			aurlp = application.getSearchUrl().split(",");
			if (aurlp.length != 5) {
				return surl;
			}

		}
		Boolean isblank = false;
		// A null or empty query counts as blank; engines 1–5 then return a fixed landing page
		// instead of a search URL.
		if (stitle == null || stitle.length() < 1) {
			isblank = true;
		}

		if (findex == 5) {
			if (isblank) {
				surl = "https://yz.m.sm.cn/s?from=wm*******&q=";
			} else {
				surl = "https://yz.m.sm.cn/s?from=wm*******&q=";
				surl += stitle;
			}
		} else {
			if (findex == 4) {
				if (isblank) {
					surl = "https://m.baidu.com/?from=844b&vit=fps";
				} else {
					// Each entry loses its first and last character before the query is appended.
					// Engine 4 appends the query as typed; engines 3, 2 and 1 URL-encode it with
					// the one-argument encoder, which uses the platform default charset.
					surl = aurlp[1].substring(1, aurlp[1].length() - 1) + stitle;
				}

			} else {
				if (findex == 3) {
					if (isblank) {
						surl = "http://wap.sogou.com/";
					} else {

						String stxtr = URLEncoder.encode(stitle);
						surl = aurlp[2].substring(1, aurlp[2].length() - 1) + stxtr;
					}

				} else {
					if (findex == 2) {
						if (isblank) {
							surl = "http://h5.mse.360.cn/navi.html";
						} else {

							String stxtr = URLEncoder.encode(stitle);
							surl = aurlp[3].substring(1, aurlp[3].length() - 1) + stxtr;
						}
					} else {
						if (findex == 1) {
							if (isblank) {
								surl = "http://cn.bing.com/?scope=web";
							} else {

								String stxtr = URLEncoder.encode(stitle);
								surl = aurlp[4].substring(1, aurlp[4].length() - 1) + stxtr;
							}
						} else {
							if (findex == 0) {
								if (stitle != null && stitle.length() >= 1) {
									surl = stitle;
								} else {
									surl = "http://www.searchhome.example/b/search0.html";
								}
							} else {
								surl = "http://m.baidu.com/web/s?word=" + stitle;
							}
						}
					}
				}
			}
		}
		return surl;

	}

	/**
	 * Deletes one history row for the adapter. The list is hidden if the row was its last one;
	 * after a successful database delete the row leaves the adapter and the cache, matched by id.
	 * Once fewer than 7 cached rows remain, the list shrinks to its content height.
	 */
	class lv_del implements ad_serach.delsel {

		@Override
		public void del(int delindex) {
			entsearch m_ent = (entsearch) m_dl.getItem(delindex);
			if (1 == m_dl.getCount()) {
				m_lv.setVisibility(View.GONE);
			}
			dbcol_serach db = new dbcol_serach(Frmdeskmain.instance);

			int rid = db.Del_One(m_ent.id);
			db.Close();
			if (rid > 0) {
				m_dl.RemoveItem(delindex);
				if (m_entsearch != null) {
					int count = m_entsearch.size();
					for (int i = 0; i < count; i++) {
						if (m_entsearch.get(i).id == m_ent.id) {
							m_entsearch.remove(i);
							break;
						}
					}
				} else {
					return;
				}
				if (m_entsearch.size() < 7) {
					ViewCreator.setHeight(m_lv, ViewGroup.LayoutParams.WRAP_CONTENT);

				}

			}
		}

	}

	/**
	 * Fills and shows the suggestion list, or hides it when the list is null or empty. Up to 6
	 * rows wrap their content; 7 or more are capped at 7 quadUnits and scroll.
	 */
	void lv_show(List<entsearch> lde) {

		if (Frmdeskmain.instance == null) {
			return;
		}
		MyApplication application = (MyApplication) Frmdeskmain.instance.getApplication();
		if (lde == null || lde.size() < 1) {
			m_lv.setVisibility(View.GONE);
			return;

		}
		if (m_dl == null) {
			m_dl = new ad_serach(lde, Frmdeskmain.instance, new lv_del());
		} else {
			m_dl.flashData(lde);

		}
		if (lde.size() < 7) {
			ViewCreator.setHeight(m_lv, ViewGroup.LayoutParams.WRAP_CONTENT);

		} else {
			ViewCreator.setHeight(m_lv, application.getCssHelper().quadUnit * 7);

		}
		m_lv.setAdapter(m_dl);
		m_lv.setVisibility(View.VISIBLE);

		return;

	}

	/**
	 * Matches with a case-sensitive contains on each cached title, keeping the newest-first order.
	 */
	void Showlist(String stitle) {

		if (m_entsearch == null || m_entsearch.size() < 1) {
			return;
		}

		List<entsearch> ld = new ArrayList<>();
		int count = m_entsearch.size();
		if (stitle == null || stitle.length() < 1) {
			// 没有输入时最多显示20条
			if (count >= 20) {
				count = 20;
			}
			for (int i = 0; i < count; i++) {
				ld.add(m_entsearch.get(i));
			}
		} else {

			for (int i = 0; i < count; i++) {
				if (m_entsearch.get(i).title.contains(stitle)) {
					ld.add(m_entsearch.get(i));
				}

			}
		}

		lv_show(ld);

	}

	/**
	 * Reads the current engine from slot 5's tag, loads its landing page and clears the box.
	 */
	public void gofirst() {
		TextView txtold2 = (TextView) lay_linego.getChildAt(5);
		int child = Integer.parseInt(txtold2.getTag().toString());
		String surl = GeturlBykey(child, "");
		m_webView1.loadUrl(surl);
		m_search.setText("");
		m_search.clearFocus();
		m_lv.setVisibility(View.GONE);
	}

	/**
	 * Puts the query from a visited URL back into the box. "keyword=" is checked before "word="
	 * because "word=" also matches inside "keyword=", and both come before "q=". keystart stays -1
	 * only when none of them is found.
	 */
	void setSearhTxt(String sl) {

		m_search.clearFocus();
		Log.w("zfeeea", "00");
		int keystart = -1;
		if (sl.contains("keyword=")) {
			keystart = sl.indexOf("keyword=") + 8;
		} else if (sl.contains("word=")) {
			keystart = sl.indexOf("word=") + 5;

		} else if (sl.contains("q=")) {
			keystart = sl.indexOf("q=") + 2;
		}
		if (keystart <= 0) {
			return;
		}
		// The value runs to the next '&' or to the end. Example: "s?word=abc&pn=1" gives "abc".
		// Since keystart is at least 2, finder is 0 only when there is no '&'.
		int finder = 0;
		int count = sl.length();
		for (int i = keystart; i < count; i++) {
			if (sl.charAt(i) == '&') {
				finder = i;
				break;

			}

		}
		if (finder < 1) {
			finder = count;
		}
		String stxt = sl.substring(keystart, finder);
		if (stxt.contains("%")) {
			// Only text with a '%' is decoded as UTF-8; a malformed escape throws
			// IllegalArgumentException, which is caught, so the raw text is kept.
			try {
				stxt = URLDecoder.decode(stxt, "utf-8");
				Log.w("zfeeea", stxt + "00" + stxt);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (stxt != null && stxt.length() > 0) {
			// setText fires the text watcher, which can show the list, so hiding it must come
			// after.
			m_search.setText(stxt);
			m_lv.setVisibility(View.GONE);
			m_search.setSelection(stxt.length());
			Save(stxt);
		}

	}

	private class MyWebViewClient extends WebViewClient {

		@Override

		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);

			// Each history update copies the page's query into the box and colors menu item 6
			// white once back navigation is possible.
			setSearhTxt(url);
			if (m_webView1.canGoBack()) {
				Frmdeskmain.instance.menuItem6.setTextColor(Color.WHITE);

			}

		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

			// Returns an empty response (no MIME type, encoding or data) to block a request: every
			// request while Frmdeskmain.instance is null, and any URL containing an entry of
			// R.array.adurl.
			if (Frmdeskmain.instance == null) {
				return new WebResourceResponse(null, null, null);
			}
			String[] adurls = Frmdeskmain.instance.getResources().getStringArray(R.array.adurl);
			for (String ad : adurls) {
				if (url.contains(ad)) {
					return new WebResourceResponse(null, null, null);
				}
			}

			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			if (Frmdeskmain.instance == null) {
				return new WebResourceResponse(null, null, null);
			}
			final String[] adurls = Frmdeskmain.instance.getResources().getStringArray(R.array.adurl);
			// The request-based variant lowercases the URL before matching; the string-based
			// variant above matches it as given.
			String url = request.getUrl().toString().toLowerCase();
			for (String ad : adurls) {
				if (url.contains(ad)) {

					return new WebResourceResponse(null, null, null);
				}
			}
			return super.shouldInterceptRequest(view, request);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Passes the screen metrics to the page, then asks the local_obj bridge to report the
			// root element's computed font size.
			SetM();

			view.loadUrl("javascript:window.local_obj.getfont(" +
					"window.getComputedStyle(document.documentElement)[\"fontSize\"] " +
					");");
			if (Frmdeskmain.instance == null) {
				return;
			}
			MyApplication application = (MyApplication) Frmdeskmain.instance.getApplication();

			// For a user with a positive guid number, at most one capture every 3000 ms, and only
			// with a network connection.
			if (application.getGuidNumber() > 0) {
				long loadtime = application.getLoadSearchTime();

				if ((System.currentTimeMillis() - loadtime) > 3000 && AppUtils.isNetworkAvailable(Frmdeskmain.instance)) {
					get_htmlsorce(url);
					application.setLoadSearchTime(System.currentTimeMillis());
				}
			}

		}



		/**
		 * Acts only for the home search page. After 3000 ms, if the view still shows that page,
		 * the injected script joins the URL, the title and the page's HTML with '╬' and posts the
		 * string through the witwebview bridge.
		 */
		void get_htmlsorce(final String url) {

			if (!url.contains("search0.html")) {
				return;
			}
			Handler handler = new android.os.Handler();

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(m_webView1==null){
						return;
					}
					if (m_webView1.getUrl() == null) {
						return;
					}
					if (m_webView1.getUrl().contains("search0.html")) {
						m_webView1.loadUrl("javascript:var test=window.location.href+'╬'+document.title+'╬'+document.getElementsByTagName('html')[0].innerHTML;"
								+ "witwebview.postMessage(test)");
					}
				}
			}, 3000); // 延时3000毫秒执行

		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.w("zfeeea", "2222" + url);
			// When mSearchJudge.Jump() is true for the URL, the main browser opens it and true
			// stops this view from loading it.
			mSearchJudge.setUrl(url);
			if (mSearchJudge.Jump()) {
				Frmdeskmain.instance.openUrl(url, 100);
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			AppUtils.hideKeyboard(Frmdeskmain.instance.getWindow(), Frmdeskmain.instance);
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String stitle = s.toString();
			// Each change resets the box's left padding to one unit and filters the suggestion
			// list.
			m_search.setPadding(m_mar, 0, 0, 0);

			Showlist(stitle);

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Root height minus emark, read at call time. Example: root 1800 and emark 40 give 1760.
	 */
	int getWbviewHeight(int emark) {
		Log.w("zzdafa", "vvvvvvv11");
		MyApplication application = (MyApplication) Frmdeskmain.instance.getApplication();
		int hhh = m_root.getHeight() - emark;

		return hhh;
	}

	/**
	 * Puts the web view just below the 4-unit search box and sizes it from the root height minus
	 * emark.
	 */
	public void changeWBLoc(int emark) {
		int unitPx = ((MyApplication) Frmdeskmain.instance.getApplication()).getCssHelper().unitPx;
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) m_webView1.getLayoutParams();
		params.x = 0;
		params.y = unitPx * 4;
		params.height = getWbviewHeight(emark);
		m_webView1.setLayoutParams(params);
	}

	@Override
	public void onResume() {

		super.onResume();

		Handler handler = new android.os.Handler();

		// Rebuilds or resizes the views 1000 ms after resuming, skipping it if the main activity
		// is gone by then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Frmdeskmain.instance == null) {
					return;
				}
				MyApplication application = (MyApplication) Frmdeskmain.instance.getApplication();

				Create_Refulsh();

			}
		}, 1000); // 延时1000毫秒执行

	}

	/**
	 * Raw screen coordinates of the last ACTION_DOWN on the picker, used to compute drag offsets.
	 */
	int lastX;
	int lastY;
	/**
	 * m_mar is one unitPx, used as the box's left padding; m_iy is the picker's y when uivalue
	 * ran.
	 */
	int m_mar, m_iy;

}
