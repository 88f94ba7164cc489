package com.telrovan.witbrowser;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bdvoice.control.MyRecognizer;
import com.telrovan.adaper.ad_iesel;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.dbcol.dbcol_user;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.entie;
import com.telrovan.frame.Framebase;
import com.telrovan.frame.Frmapp;
import com.telrovan.frame.Frmfav;
import com.telrovan.frame.Frmhis;
import com.telrovan.frame.Frmie;
import com.telrovan.frame.Frmnal;
import com.telrovan.frame.Frmnew;
import com.telrovan.frame.Frmsearch;
import com.telrovan.frame.SwipeDismissListViewTouchListener;
import com.telrovan.globle.MyApplication;
import com.telrovan.ui.dlg_imghelp;
import java.util.ArrayList;
import java.util.List;

public class Frmdeskmain extends android.support.v4.app.FragmentActivity {
	public static String defaultUrl = "";
	public static String pendingUrl = "";
	public static String pendingTitle = "";

	/**
	 * Equals Integer.MIN_VALUE.
	 */
	public static final int INVALID_VALUE=-2147483648;
	// 记录当前是第几屏
	public static int currentTab=0;
	public static int defaultTabCount=3; 
	LinearLayout tabContainer,rootLayout2;
	int currentPanel=1;
	boolean autoRotate=true;
	public static int dialogFlag=0;
	float scale=1;
	boolean busy=false;
	ListView sideList;
	public List<entie> entries;
	ad_iesel adapter=null;
	View anchorView=null;
	PopupWindow popupWindow=null;
	public static Frmdeskmain instance ;
	public Framebase currentFrame;
	public Frmsearch searchFrame;
	Frmapp appFrame;
	Frmhis historyFrame;
	Frmnal navFrame;
	public Frmfav favFrame;
	Frmnew newFrame;
	Frmie ieFrame;
	FrameLayout frameContainer;
	LinearLayout rootLayout;
	public RelativeLayout topLayout;
	HorizontalScrollView pagerScroll;
	public TextView searchTab;
	public TextView navTab;
	public TextView favTab;
	public  TextView historyTab;
	public  TextView counterTextView;
	public  TextView appTab;
	public  TextView homeTab;
	public  TextView activeTab;
	TextView backText, fontLargeText;
	ImageView logoImage;
	LinearLayout bottomBar;
	HorizontalScrollView bottomScroller;
	protected int recogState;
	protected MyRecognizer voiceRecognizer;
	private WifiMonitorReceiver wifiReceiver;

	List<entconfig> configList;
	// 屏幕自适应类
	com.telrovan.css.ViewCreator cssHelper;

	public TextView menuItem1;
	public TextView largerFontBtn;
	public TextView commentBtn;
	public TextView menuItem4;
	public TextView favBtn;
	public TextView menuItem6;
	public TextView menuItem7;
	public TextView menuButton;
	public TextView bookmarkButton;
	public TextView cartView;
	public TextView menuItem11;

	// Applies full screen mode and the startup URL once, when the startup message arrives
	private class StartupHandler extends Handler {
		public boolean handled = false;

		@Override
		public void handleMessage(Message message) {
			// Runs once per activity: handled blocks repeats, and busy, set in onDestroy, drops a
			// message that arrives after teardown.
			if (message.what == 262) {
				if (handled || busy) {
					return;
				}
				handled = true;
				Log.w("afefa", "22");
				com.telrovan.globle.AppUtils.setFullScreen(getWindow(), true);
				// The full screen flag is recorded before the URL checks, so it stays set even
				// when no URL follows.
				configList.get(3).configv = 1;
				MyApplication globalApp = (MyApplication) getApplication();
				// Startup info needs a comma and a second field, which becomes the URL. "a,b"
				// loads "b"; "a," splits to one element, since split drops trailing empty strings,
				// so it returns.
				if (!globalApp.getStartupInfo().contains(",")) {
					return;
				}
				String[] parts = globalApp.getStartupInfo().split(",");
				if (parts.length < 2) {
					return;
				}
				currentUrl = parts[1];
				configList.get(3).configv = 1;
				loadHomeUrl();
				Log.w("zfaefa", "in7");
				layoutPanels(2, false, true);
			}
		}
	}

	// Switches the web views between cached and normal loading when the connection changes
	class WifiListener implements WifiMonitorReceiver.NetworkListener {
		@Override
		public void onNetworkChanged(Boolean connected) {
			int cacheMode;
			// When offline the web views load from cache and fall back to the network. A reconnect
			// restores default loading. Only frames that already exist are changed.
			if (!connected) {
				com.telrovan.globle.AppUtils.showToast(Frmdeskmain.this, "您掉线了……");
				cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
			} else {
				cacheMode = WebSettings.LOAD_DEFAULT;
			}
			if (searchFrame != null) {
				searchFrame.m_webView1.getSettings().setCacheMode(cacheMode);
			}
			if (appFrame != null) {
				appFrame.mwebView1.getSettings().setCacheMode(cacheMode);
			}
			if (ieFrame != null) {
				int size = ieFrame.m_WebViews.size();
				for (int i = 0; i < size; i++) {
					ieFrame.m_WebViews.get(i).m_webView.getSettings().setCacheMode(cacheMode);
				}
			}
		}
	}

	class ListDismissCallbacks implements SwipeDismissListViewTouchListener.DismissCallbacks {
		@Override
		public void onDismiss(View view, int[] positions, Boolean flag) {
			// Positions are closed in the order given, and closeWindow ignores any that are out of
			// range.
			for (int position : positions) {
				closeWindow(position);
			}
		}

		@Override
		public boolean canDismiss(int position) {
			// Every row may be swiped away.
			return true;
		}
	}
 
	void setupUi() {
		new com.telrovan.globle.FavoriteSyncer(this);
		initFavIcons();
		NewsFetcher oHelp = new NewsFetcher(this);
		oHelp.loadNewsClasses();

		MyApplication globalApp = (MyApplication) getApplication();

		if (globalApp.getGuidNumber() > 0) {
			dbcol_user usersDb = new dbcol_user(this);
			usersDb.islastleave(globalApp.getGuidNumber());
			usersDb.Close();
		}

		menuItem1.setOnClickListener(clickHandler);
		largerFontBtn.setOnClickListener(clickHandler);
		commentBtn.setOnClickListener(clickHandler);
		menuItem4.setOnClickListener(clickHandler);
		favBtn.setOnClickListener(clickHandler);
		menuItem6.setOnClickListener(clickHandler);
		menuItem7.setOnClickListener(clickHandler);
		bookmarkButton.setOnClickListener(clickHandler);
		menuItem11.setOnClickListener(clickHandler);
		menuButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning true consumes every touch, so the button gets no click. Pressing
				// starts voice input only when recogState is 2; releasing always stops
				// recognition.
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.w("onTouch", "ACTION_DOWN");
					if (recogState == 2)
						startVoiceDialog();
					break;
				case MotionEvent.ACTION_UP:
					Log.w("onTouch", "ACTION_UP");
					stopRecognition();
					break;
				case MotionEvent.ACTION_CANCEL:
					Log.w("onTouch", "ACTION_CANCEL");
					break;
				}
				return true;
			}
		});

		bookmarkButton.setText("╳");

		menuButton.setBackgroundResource(R.drawable.voice);
		menuItem7.setTextColor(dbcol_his.mbackcolor);
		menuItem6.setTextColor(dbcol_his.mbackcolor);
		menuItem7.setText(">");
		menuItem6.setText("<");
		menuItem7.setOnLongClickListener(longClickListener);
		menuItem6.setOnLongClickListener(longClickListener);
		cartView.setBackgroundResource(R.drawable.danc);
		cartView.setText("0");

		menuItem11.setText("•••");
		favBtn.setBackgroundResource(R.drawable.shouchang);
		menuItem4.setBackgroundResource(R.drawable.shuaxin);
		commentBtn.setBackgroundResource(R.drawable.pinglun);

		largerFontBtn.setText("B+");
		menuItem1.setText("B-");
		entcolor t = globalApp.getColorScheme(configList.get(1).configv);

		bottomBar.setBackgroundColor(t.colorsec);
		pagerScroll.setBackgroundColor(t.colorsec);
		tabContainer.setBackgroundColor(t.colorsec);

		currentPanel = 2;
		autoRotate = true;

		boolean cwm = configList.get(3).configv == 1 ? true : false;
		com.telrovan.globle.AppUtils.setFullScreen(getWindow(), cwm);

		Handler Prst = new Handler();
		// Sends an empty message to scrollHandler 500 ms after setup, once the views have been
		// laid out.
		Prst.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				scrollHandler.sendMessage(msg);
			}
		}, 500);
		// The clipboard check runs 900 ms after setup and only when the guid number is above 1.
		if (globalApp.getGuidNumber() > 1) {
			Handler PrstClip = new Handler();
			PrstClip.postDelayed(new Runnable() {
				@Override
				public void run() {
					handleClipboardUrl();
				}
			}, 900);
		}
	}

	public Boolean openWindowList() {
		if (ieFrame != null && ieFrame.m_WebViews != null) {
			int size = ieFrame.m_WebViews.size();
			// Both window views show a toast and return false when no windows are open.
			if (size < 1) {
				com.telrovan.globle.AppUtils.showToast(this, "没有多窗");
				return false;
			}
			if (entries == null) {
				entries = new ArrayList<>();
			} else {
				entries.clear();
			}
			for (int i = 0; i < size; i++) {
				entie item = new entie();
				item.m_fav = ieFrame.m_WebViews.get(i).m_webView.getFavicon();
				item.m_sc = ieFrame.m_WebViews.get(i).getM_bit();
				item.m_title = ieFrame.m_WebViews.get(i).m_webView.getTitle();
				item.m_url = ieFrame.m_WebViews.get(i).m_webView.getUrl();
				entries.add(item);
			}
			// entries is reused, cleared rather than replaced, and holds one snapshot per open
			// window. The result returns with request code 50001.
			startActivityForResult(new Intent(this, frmwebinfo.class), 50001);
			return true;
		}
		com.telrovan.globle.AppUtils.showToast(this, "没有多窗");
		return false;
	}

	public Boolean showWindowPopup() {
		if (ieFrame != null && ieFrame.m_WebViews != null) {
			int size = ieFrame.m_WebViews.size();
			if (size < 1) {
				com.telrovan.globle.AppUtils.showToast(this, "没有多窗");
				return false;
			}
			List<entie> list = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				entie item = new entie();
				item.m_fav = ieFrame.m_WebViews.get(i).m_webView.getFavicon();
				item.m_sc = ieFrame.m_WebViews.get(i).getM_bit();
				item.m_title = ieFrame.m_WebViews.get(i).m_webView.getTitle();
				item.m_url = ieFrame.m_WebViews.get(i).m_webView.getUrl();
				list.add(item);
			}
			MyApplication globalApp = (MyApplication) getApplication();
			// The popup view and its listeners are built only on first use. Later calls refill the
			// adapter and refresh the count.
			if (anchorView == null) {
				anchorView = getLayoutInflater().inflate(R.layout.layout, null);
				sideList = (ListView) anchorView.findViewById(R.id.listView);
				LinearLayout buttonBar = (LinearLayout) anchorView.findViewById(R.id.linearLayout);
				TextView closeAllBtn = (TextView) anchorView.findViewById(R.id.tv1);
				TextView countText = (TextView) anchorView.findViewById(R.id.tv2);
				TextView toggleBtn = (TextView) anchorView.findViewById(R.id.tv3);
				TextView closeBtn = (TextView) anchorView.findViewById(R.id.tv4);
				toggleBtn.setTag(Boolean.valueOf(true));
				com.telrovan.css.ViewCreator.setHeight(buttonBar, globalApp.getCssHelper().quadUnit);
				com.telrovan.css.ViewCreator.setSquareSize(closeAllBtn, globalApp.getCssHelper().quadUnit);
				com.telrovan.css.ViewCreator.setSquareSize(countText, globalApp.getCssHelper().quadUnit);
				com.telrovan.css.ViewCreator.setSquareSize(toggleBtn, globalApp.getCssHelper().quadUnit);
				com.telrovan.css.ViewCreator.setSquareSize(closeBtn, globalApp.getCssHelper().quadUnit);
				// equal gaps between the four buttons
				int gap = (globalApp.getCssHelper().width - globalApp.getCssHelper().quadUnit * 4) / 5;
				com.telrovan.css.ViewCreator.setMargins(closeAllBtn, gap, 0, 0, 0);
				com.telrovan.css.ViewCreator.setMargins(countText, gap, 0, 0, 0);
				com.telrovan.css.ViewCreator.setMargins(toggleBtn, gap, 0, 0, 0);
				com.telrovan.css.ViewCreator.setMargins(closeBtn, gap, 0, 0, 0);
				countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalApp.getCssHelper().fontSize);
				countText.setText("" + ieFrame.m_WebViews.size());
				sideList.setDividerHeight(0);
				sideList.setDivider(new ColorDrawable(Color.RED));
				SwipeDismissListViewTouchListener listener = new SwipeDismissListViewTouchListener(sideList, new ListDismissCallbacks());
				sideList.setOnTouchListener(listener);
				sideList.setOnScrollListener(listener.makeScrollListener());
				adapter = new ad_iesel(list, this, new RemoveCallback() {
					@Override
					public void onRemove(int position) {
						closeWindow(position);
					}
				});
				sideList.setAdapter(adapter);
				sideList.setVerticalScrollBarEnabled(false);
				sideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						MyApplication app = (MyApplication) getApplication();
						if (!currentFrame.equals(ieFrame)) {
							showBrowserPage();
						}
						ieFrame.showIndex_web(position);
						popupWindow.dismiss();
					}
				});
				toggleBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (com.telrovan.globle.AppUtils.isFastClick()) {
							return;
						}
						// The tag holds the current compact state. Each tap flips it and the
						// divider is set to match.
						boolean compact = !(Boolean) view.getTag();
						view.setTag(Boolean.valueOf(compact));
						adapter.flashData(compact);
						if (compact) {
							sideList.setDividerHeight(0);
						} else {
							MyApplication app = (MyApplication) getApplication();
							Drawable drawable = getResources().getDrawable(R.color.favc);
							sideList.setDivider(drawable);
							sideList.setDividerHeight(app.getCssHelper().unitPx);
						}
					}
				});
				closeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
					}
				});
				closeAllBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Quick double taps are ignored so the close-all loop cannot run twice.
						if (com.telrovan.globle.AppUtils.isFastClick()) {
							return;
						}
						int count = ieFrame.m_WebViews.size();
						// Each web view is stopped and destroyed before the list is cleared, so
						// none keeps loading after removal.
						for (int i = 0; i < count; i++) {
							ieFrame.m_WebViews.get(i).Recbmp();
							ieFrame.m_WebViews.get(i).m_webView.stopLoading();
							ieFrame.m_WebViews.get(i).m_webView.removeAllViews();
							ieFrame.m_WebViews.get(i).m_webView.destroy();
						}
						ieFrame.m_main.removeAllViews();
						ieFrame.m_WebViews.clear();
						cartView.setText("0");
						popupWindow.dismiss();
						MyApplication app = (MyApplication) getApplication();
						// With every window closed, show the last tab recorded in history for this
						// user.
						selectTab(dbcol_his.getlastsys(Frmdeskmain.this, app.getGuidNumber()));
					}
				});
			}
			// Every opening starts in compact mode with no dividers.
			if (sideList != null) {
				sideList.setDividerHeight(0);
				adapter.flashData(true);
			}
			((TextView) anchorView.findViewById(R.id.tv2)).setText("" + ieFrame.m_WebViews.size());
			adapter.flashData(list);
			if (popupWindow == null) {
				popupWindow = new PopupWindow(anchorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				popupWindow.setTouchable(true);
				popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.btrec_lightgar));
			}
			popupWindow.setContentView(anchorView);
			popupWindow.showAtLocation(pagerScroll, Gravity.CENTER, 0, 0);
			return true;
		}
		com.telrovan.globle.AppUtils.showToast(this, "没有多窗");
		return false;
	}

	void closeWindow(int position) {
		if (ieFrame != null && ieFrame.m_WebViews != null) {
			int size = ieFrame.m_WebViews.size();
			// Out of range positions are skipped, but the empty check below still runs.
			if (position >= 0 && position < size) {
				ieFrame.Remove(position);
				adapter.RemoveItem(position);
				// Computed from the size before removal, so it is the count left after this close.
				int remaining = size - 1;
				cartView.setText("" + remaining);
				((TextView) anchorView.findViewById(R.id.tv2)).setText("" + remaining);
			}
			// Once the last window is gone the popup closes and selectTab(100) switches away from
			// the browser.
			if (ieFrame.m_WebViews.size() < 1) {
				cartView.setText("0");
				popupWindow.dismiss();
				selectTab(100);
			}
		}
	}

	public void checkScale() {
		com.telrovan.css.ScreenLayout layoutEngine = ((MyApplication) getApplication()).getCssHelper();
		// Float densities jitter, so a relayout needs a change above 0.09: 2.0 to 2.05 is ignored,
		// 2.0 to 2.1 is not.
		if (Math.abs(scale - layoutEngine.density) > 0.09) {
			scale = layoutEngine.density;
			applyLayout();
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication globalApp = (MyApplication) this.getApplication();
		// The statics below outlive the activity, so they are reset here and the next launch
		// starts from defaults.
		voiceRecognizer.release();

		onStopHook();
		frmconfig_user.contactsLoaded = false ;
		frmconfig_user.contacts = null;
		dlg_imghelp.s_count = 0;
		// Stops StartupHandler from acting on a late message.
		busy = true;
		dbcol_his.s_back_forkf = false;
		dbcol_his.s_id = 0L;
		unregisterReceiver(wifiReceiver);
		dbcol_config csqlCh = new dbcol_config(this);
		// Row 0 holds the tab plus 1000 when that mode is on. Tab 2 is stored as 1002, and
		// loadConfig strips the 1000 again.
		if (((entconfig) csqlCh.Getdatas(globalApp.getGuidNumber()).get(0)).configv >= 1000)
			csqlCh.update(globalApp.getGuidNumber(), 1, 1000 + currentTab);
		csqlCh.Close();		
		
		csqlCh = new dbcol_config(this);
		// Density is stored in tenths and truncated to an int: 2.75 becomes 27.
		int dscale= (int) (globalApp.getCssHelper().density *10);
		csqlCh.update(globalApp.getGuidNumber(),16, dscale);
		csqlCh.Close();		
		
		defaultTabCount = 3;
		if (appFrame != null)
			appFrame = null;
		if (searchFrame != null)
			searchFrame = null;
		if (navFrame != null)
			navFrame = null;
		if (favFrame != null)
			favFrame = null;
		if (newFrame != null)
			newFrame = null;
		if (historyFrame != null)
			historyFrame = null;
		super.onDestroy();
		// Cleared after super.onDestroy so the static no longer points at a destroyed activity.
		instance =null;
	}

	void loadConfig() {
		MyApplication globalApp = (MyApplication) this.getApplication();
		com.telrovan.css.ScreenLayout layoutEngine = globalApp.getCssHelper();
		cssHelper = new com.telrovan.css.ViewCreator(this, layoutEngine);

		dbcol_config configDb = new dbcol_config(this);
		configList = configDb.Getdatas(globalApp.getGuidNumber());
		configDb.Close();
		currentTab = configList.get(0).configv;
		// Row 15 is optional and read as tenths: 27 gives 2.7. Rows 0 to 4 are read without a size
		// check, so they must exist.
		if (configList.size() > 15)
			globalApp.setMsc(((float) (configList.get(15).configv) / 10));
		// Undo the 1000 offset that onDestroy adds, leaving the plain tab index.
		if (currentTab > 1000)
			currentTab = currentTab - 1000;
		tabContainer = (LinearLayout) findViewById(R.id.selt);
		frameContainer = (FrameLayout) findViewById(R.id.main_flayout);

		rootLayout = (LinearLayout) findViewById(R.id.uilayfather);
		rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
				// arg4 is the new bottom and arg8 the old one. Only a change in height triggers
				// work.
				if (arg4 == arg8)
					return;
				Log.w("faef", arg4 + "ld=" + arg8);
				final MyApplication globalApp = (MyApplication) Frmdeskmain.this.getApplication();
				com.telrovan.css.ScreenLayout layoutEngine = globalApp.getCssHelper();
				layoutEngine.computeLayout(arg3, arg4);

				Log.w("faef", "cchnnn=" + layoutEngine.height);

				// A shift of 100 px or less only recomputes sizes. Larger changes relayout the
				// panels after 100 ms, once the new size has settled.
				if (Math.abs(arg8 - arg4) > 100) {
					Handler PrstH = new Handler();
					PrstH.postDelayed(new Runnable() {

						@Override
						public void run() {
							Log.w("zfaefa", "aaaa1");
							layoutPanels(currentPanel, autoRotate, false);
							AbsoluteLayout.LayoutParams old = (AbsoluteLayout.LayoutParams) topLayout.getLayoutParams();
							// The search web view is resized only while the top bar's y is not
							// negative.
							if (old.y > -1 && searchFrame != null)
								searchFrame.Setwebviewheight(globalApp.getCssHelper().quadUnit, globalApp.getCssHelper().height);
							Log.w("zfaefa", "m" + autoRotate + currentPanel);
							Message msg = new Message();
							scrollHandler.sendMessage(msg);
						}
					}, 100);
				}

			}
		});

		fontLargeText = (TextView) findViewById(R.id.s1);
		backText = (TextView) findViewById(R.id.s2);
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalApp.getCssHelper().unitPx * 2);
		fontLargeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,globalApp.getCssHelper().unitPx * 2);

		fontLargeText.setTag(1);
		backText.setTag(3);
		updateTabStyle(backText,3);
		updateTabStyle(fontLargeText,1);

		searchTab = (TextView) findViewById(R.id.textView1);
		navTab = (TextView) findViewById(R.id.textView2);
		favTab = (TextView) findViewById(R.id.textView3);
		historyTab = (TextView) findViewById(R.id.textView4);
		counterTextView = (TextView) findViewById(R.id.textView5);
		appTab = (TextView) findViewById(R.id.textView6);
		homeTab = (TextView) findViewById(R.id.textView7);
		logoImage = (ImageView) findViewById(R.id.imglog);
		bottomScroller = (HorizontalScrollView) findViewById(R.id.roltext);

		topLayout = (RelativeLayout) findViewById(R.id.layalltop);
		
		pagerScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		pagerScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes all touches, so the pager moves only when the code scrolls it.
				return true;
			}
		});
		bottomBar = (LinearLayout) findViewById(R.id.laybutadd);
		searchTab.setOnClickListener(clickListener);
		navTab.setOnClickListener(clickListener);
		favTab.setOnClickListener(clickListener);
		historyTab.setOnClickListener(clickListener);
		counterTextView.setOnClickListener(clickListener);
		appTab.setOnClickListener(clickListener);
		homeTab.setOnClickListener(clickListener);

		logoImage.setOnClickListener(clickListener);

		rootLayout2 = (LinearLayout) findViewById(R.id.laytop);
		rootLayout2.setBackgroundColor(Color.WHITE);

		entcolor t = globalApp.getColorScheme(configList.get(1).configv);
		topLayout.setBackgroundColor(t.colorbig);
		searchTab.setBackgroundColor(t.colorbig);
		navTab.setBackgroundColor(t.colorbig);
		favTab.setBackgroundColor(t.colorbig);
		historyTab.setBackgroundColor(t.colorbig);
		counterTextView.setBackgroundColor(t.colorbig);
		appTab.setBackgroundColor(t.colorbig);
		homeTab.setBackgroundColor(t.colorbig);

		showTabFragment();
		setOrientation(configList.get(4).configv);
		// A config value of 0 selects the side layout.
		setTabSideLayout(configList.get(2).configv == 0 ? true : false);
	}

	public void setOrientation(int v) {
		// A negative value means follow the sensor in every direction. Any other value is passed
		// on as an ActivityInfo orientation constant.
		if(v<0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}else {
			setRequestedOrientation(v);
		}
	}
}
