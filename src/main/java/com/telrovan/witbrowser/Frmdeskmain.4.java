package com.telrovan.witbrowser;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ae;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.frame.Framebase;
import com.telrovan.frame.Frmapp;
import com.telrovan.frame.Frmfav;
import com.telrovan.frame.Frmhis;
import com.telrovan.frame.Frmhy;
import com.telrovan.frame.Frmie;
import com.telrovan.frame.Frmnal;
import com.telrovan.frame.Frmnew;
import com.telrovan.frame.Frmsearch;
import com.telrovan.frame.ShoppingCartAnim;
import com.telrovan.frame.SwipeDismissListViewTouchListener;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import java.util.List;

public class Frmdeskmain extends FragmentActivity {
	public static Frmdeskmain instance;
	
	public boolean fullscreenActive=false;
	
	Frmapp appFrame;            //应用
	public Frmsearch searchFrame;    //搜索
	Frmhy hyPage;               //官网
	Frmhis historyFrame;        //历史记录
	public Frmfav favFrame;          //收藏夹
	Frmnal navFrame;            //网址导航
	Frmnew newFrame;            //新闻
	Frmie ieFrame;              //网址管理

	LinearLayout tabContainer;
	
	public static int currentTab;
	public static int previousTab;
 
	public static final int INVALID_VALUE = Integer.MIN_VALUE;
 
	public static int defaultTabCount=3;
	
	int currentPanel=1;
	
	public Framebase currentFrame;
	
	boolean autoRotate=true;
	
	public TextView searchTab,navTab,favTab,historyTab,counterTextView,appTab,activeTab,homeTab;
	
	public RelativeLayout topBar;
	ViewCreator cssHelper;
	
	public TextView cartView;
	HorizontalScrollView pagerScroll;
	LinearLayout bottomBar;
	
	public static String defaultUrl="";
	
	static String baseDir="";
	
	private WifiMonitorReceiver wifiReceiver;
	
	//两次返回键的按下时间
	long firstBackTime=0L;
	long secondBackTime=0L;
	
	int[] cartOrigin=new int[2];
	
	private class StartupHandler extends Handler {
		public boolean handled=false;
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
            case 0x106:
            	// Runs once per handler. A busy skip returns without setting handled, so a later
            	// message can still run it.
            	if(handled)	{
            		return;
            	}
            	if(busy) return;
            	handled=true;
            	Log.w("afefa","22");
            	AppUtils.setFullScreen(getWindow(), true);
            	// Set before the pingbao checks, so it stays set even when they return early.
            	configList.get(3).configv=1;
        		
        		MyApplication app=(MyApplication) getApplication();
                if(!app.getPingbao().contains(",")) return ;
        		// split drops trailing empty strings, so "x," gives one part and returns without
        		// loading.
        		String[] parts=app.getPingbao().split(",");
        		if(parts.length<2) return ;
        		currentUrl=parts[1];
        		configList.get(3).configv=1;
            	loadHomeUrl();
            	Log.w("zfaefa","in7");
            	layoutPanels(2,false,true);
            }
		}
	}
	
	private StartupHandler loadHandler;

	public String currentUrl="";
	
	boolean busy=false;
	
	class ListDismissCallbacks implements SwipeDismissListViewTouchListener.DismissCallbacks {
		@Override
		public void onDismiss(View view, int[] positions, Boolean dismissRight) {
			// Positions are removed in the order given.
			for (int position : positions) {
				removeItem(position);
			}
		}

		@Override
		public boolean canDismiss(int position) {
			return true;
		}
	}
	
	//屏保配置有效时返回true
	boolean isConfigured() {
		String pingbao=((MyApplication) getApplication()).getPingbao();
		// Needs at least 10 characters, a comma, and a first character other than '0';
		// "0,abcdefgh" is false.
		if(pingbao!=null&&pingbao.length()>=10) {
			return pingbao.contains(",")&&pingbao.charAt(0)!='0';
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a valid screensaver config the back key is always consumed and does nothing.
			if (isConfigured()) return true;
			if (firstBackTime == 0L) {
				firstBackTime = System.currentTimeMillis();
				// 单击返回键：等待是否有第二次按下
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (firstBackTime > 0L && secondBackTime == 0L) {
							goBack(-1);
						}
						firstBackTime = 0L;
						secondBackTime = 0L;
					}
				}, 300);
			} else {
				secondBackTime = System.currentTimeMillis();
				// 双击返回键：回到桌面
				if (secondBackTime - firstBackTime < 200L) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					firstBackTime = 0L;
					secondBackTime = 0L;
					return true;
				}
			}
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			AppUtils.showCenteredToast(this, "\u9065\u63a7\u952e\u76d8\u5de6\u5de6\u5de6\u5de6\u5de6\u5de6\u5de6\u5de6");
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			AppUtils.showCenteredToast(this, "\u9065\u63a7\u952e\u76d8\u53f3");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//按当前选项卡创建并显示对应页面
	void initFrame() {
		// Keys 100 to 700 map to fixed tabs and 999 to the browser; any other key falls back to
		// search and is rewritten to 100 before being recorded in history.
		if (currentTab == 100) {
			activeTab = searchTab;
			searchFrame = new Frmsearch();
			ae transaction = j().a();
			transaction.b(R.id.main_flayout, searchFrame);
			transaction.i();
			currentFrame = searchFrame;
			scrollTabsTo(true);
		} else if (currentTab == 200) {
			activeTab = navTab;
			navFrame = new Frmnal();
			ae transaction = j().a();
			transaction.b(R.id.main_flayout, navFrame);
			transaction.i();
			currentFrame = navFrame;
			scrollTabsTo(true);
		} else if (currentTab == 300) {
			activeTab = favTab;
			favFrame = new Frmfav();
			ae transaction = j().a();
			transaction.b(R.id.main_flayout, favFrame);
			transaction.i();
			currentFrame = favFrame;
			scrollTabsTo(true);
		} else if (currentTab == 400) {
			activeTab = historyTab;
			historyFrame = new Frmhis();
			ae transaction = j().a();
			transaction.b(R.id.main_flayout, historyFrame);
			transaction.i();
			currentFrame = historyFrame;
			scrollTabsTo(false);
		} else if (currentTab == 500) {
			activeTab = counterTextView;
			newFrame = new Frmnew();
			ae transaction = j().a();
			transaction.b(R.id.main_flayout, newFrame);
			transaction.i();
			currentFrame = newFrame;
			scrollTabsTo(false);
		} else if (currentTab == 600) {
			activeTab = appTab;
			appFrame = new Frmapp();
			ae transaction = j().a();
			transaction.b(R.id.main_flayout, appFrame);
			transaction.i();
			currentFrame = appFrame;
			scrollTabsTo(false);
		} else if (currentTab == 700) {
			activeTab = homeTab;
			hyPage = new Frmhy();
			ae transaction = j().a();
			transaction.b(R.id.main_flayout, hyPage);
			transaction.i();
			currentFrame = hyPage;
			scrollTabsTo(false);
		} else if (currentTab == 999) {
			activeTab = searchTab;
			ieFrame = new Frmie();
			Bundle bundle = new Bundle();
			bundle.putString("param", currentUrl);
			// The browser frame gets the pending URL and the id of the search tab it came from.
			bundle.putInt("idfrom", 100);
			ieFrame.setArguments(bundle);
			ae transaction = j().a();
			transaction.b(R.id.main_flayout, ieFrame);
			transaction.i();
			currentFrame = ieFrame;
		} else {
			activeTab = searchTab;
			currentTab = 100;
			searchFrame = new Frmsearch();
			ae transaction = j().a();
			transaction.b(R.id.main_flayout, searchFrame);
			transaction.i();
			currentFrame = searchFrame;
		}
		// Half alpha marks the selected tab; the other tabs are left at full alpha.
		activeTab.setAlpha(0.5f);
		dbcol_his.sAddhis(instance, "", "", "", currentTab, System.currentTimeMillis());
	}
	
	//按配置的配色刷新界面颜色
	public void applyThemeColors() {
		MyApplication app=(MyApplication) getApplication();
		dbcol_config configDb=new dbcol_config(this);
		List<entconfig> list=configDb.Getdatas(app.getGuidNumber());
		configDb.Close();
		// The scheme comes from the second config row, so at least two rows must exist.
		entcolor color=app.getColorScheme(list.get(1).configv);
		searchTab.setBackgroundColor(color.colorbig);
		navTab.setBackgroundColor(color.colorbig);
		favTab.setBackgroundColor(color.colorbig);
		historyTab.setBackgroundColor(color.colorbig);
		counterTextView.setBackgroundColor(color.colorbig);
		appTab.setBackgroundColor(color.colorbig);
		homeTab.setBackgroundColor(color.colorbig);
		pagerScroll.setBackgroundColor(color.colorsec);
		topBar.setBackgroundColor(color.colorbig);
		tabContainer.setBackgroundColor(color.colorsec);
		bottomBar.setBackgroundColor(color.colorsec);
		activeTab.setAlpha(0.5f);
		// Frames not yet created are skipped; they pick up the colors when built.
		if(searchFrame!=null) searchFrame.changecolor();
		if(navFrame!=null) navFrame.Setbackcolor();
		if(historyFrame!=null) historyFrame.ChangeColor();
		if(newFrame!=null) newFrame.Setbackcolor();
		if(favFrame!=null) favFrame.changeColor();
	}
	
	/**
	 * called when activity first created: save important states and set up tabs
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		// Set first because initFrame records history through instance.
		instance = this;
		
	      if(isConfigured() )
        getWindow().setFlags(Integer.MIN_VALUE,
                Integer.MIN_VALUE);
		
		baseDir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/wit/download/";
		
		
		busy=false;
		
		setContentView(R.layout.frmmaindesk);
		
		requestAudioPermissions();
		initRecognizer();
		initStatusBarHeight();
		
		loadHandler = new StartupHandler();
		
		onStopHook();
		
		loadConfig();
		applyLayout();
		setupUi();
		loadInitialUrl();
		
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiReceiver = new WifiMonitorReceiver(new NetworkStateCallback());
        registerReceiver(wifiReceiver, filter);
        
        MyApplication aplication=(MyApplication) getApplication();
        // The delayed message is only sent for guid numbers above 10 on page 1 when getZx is
        // false.
        if(aplication.getGuidNumber()>10&&aplication.pageIndex==1&&!aplication.getZx()){
        	scheduleMainMessage();
        }
	}
	
	public String getClipboardText(Context context){    
	  ClipboardManager  cb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
	  // Returns "" when there is no clip or its first item has no text.
	  if(!cb.hasPrimaryClip()){
	   return "";
	  }
	  ClipData cbdata=cb.getPrimaryClip();
	  ClipDescription cpdr=cb.getPrimaryClipDescription();
	  
	  CharSequence clipText= cbdata.getItemAt(0).getText();
	  if(clipText==null){
	   return "";
	  }
	  String text= clipText.toString();
	  return text;  

	 }

	 class NetworkStateCallback implements WifiMonitorReceiver.WifiStateListener {
	        @Override
	        public void onWifiStateChanged(Boolean connValid) {
	        	  int cacheMode=WebSettings.LOAD_DEFAULT;
	        	if( !connValid){
	             	 AppUtils.showCenteredToast(Frmdeskmain.this, "您掉线了……");
	             	// Offline, web views prefer the cache so pages already loaded still show.
	             	cacheMode=WebSettings.LOAD_CACHE_ELSE_NETWORK;
	           	}
	        	
	        	 if(searchFrame!=null) searchFrame.m_webView1.getSettings().setCacheMode(cacheMode);
	        	 
				 if(appFrame!=null) {
					  appFrame.mwebView1.getSettings().setCacheMode(cacheMode);
				 }
				 if(ieFrame!=null) {
					 int iesize=ieFrame.m_WebViews.size();
					 // Every browser web view gets the same mode, not only the current one.
					 for(int i=0;i<iesize;i++) {
						 ieFrame.m_WebViews.get(i).m_webView.getSettings().setCacheMode(cacheMode);
					 }
				 }
	         }
	    }
	
	
	
	public void openUrl(String nurl,int fromId){
		// URLs under 10 characters are ignored; "a.com" (5) never opens.
		if(nurl==null||nurl.length()<10) return ;
		
		 if(StringRegistry.getInstance().containsItem(nurl)){
			  AppUtils.showCenteredToast(this, "你访问的网站已屏蔽");
			  return ;
		  }
		if(!nurl.contains("http")&&!nurl.contains("file")) nurl="http://"+nurl;
		
		if (ieFrame == null) {
			ieFrame = new Frmie();
			Bundle bundle=new Bundle();bundle.putString("param", nurl);
			ieFrame.setArguments(bundle);
		} else {
			Log.w("tauu11uuuu_cleck", "----");
			Log.w("tauu11uuuu_cleck", nurl);
			 ieFrame.open_new(nurl);
		}
		
		// defaultTabCount chooses the mode: 1 shows the browser, 2 opens in place with the cart
		// animation, 3 switches to the browser tab.
		if(defaultTabCount==1) showBrowserPage();
		if(defaultTabCount==2){
		OpenInFrame(ieFrame,nurl,fromId);
		startCartAnimation();
		}else if(defaultTabCount==3) {
			previousTab=currentTab;currentTab=999; 
			showFrame(ieFrame);
		}
	}
	
	public void startCartAnimation() {
		int[] cartToAddAnimOrigin=new int[2];
		cartView.getLocationInWindow(cartToAddAnimOrigin);

		new ShoppingCartAnim(this).startAnim(cartOrigin, cartToAddAnimOrigin);
	}
	
	//在那个已经打开的tab执行
	void OpenInFrame(Framebase ntab,String nurl,int fromId){
		ae mFTAdd=j().a();
		// nurl is only used when ntab is already attached; a new frame gets its URL from the
		// arguments set in openUrl.
		if(!ntab.isAdded()){
		 mFTAdd.a(R.id.main_flayout, ntab);
		 mFTAdd.b(ntab);
         mFTAdd.c(currentFrame);
		 mFTAdd.i();
		}else
		{
			 // An already attached ntab must be a Frmie or this cast fails.
			 ieFrame=(Frmie) ntab;
			 ieFrame.open_new(nurl);
		}
	}
	
	/**
	 * select the tab with the given key (100, 101, 200 ... 700) and show its frame
	 * 
	 * @param tab
	 *            key of the tab to show
	 */
	public void selectTab(int tab) {
		// currentTab changes even for a key with no case; then f stays null and the method returns
		// after restoring the same tab's highlight.
		previousTab = currentTab;
		currentTab = tab;
		activeTab.setAlpha(1.0f);
		
		// Keys below 400 scroll one way and the rest the other; 900 and above skip scrolling.
		if(tab<900) scrollTabsTo(tab < 400); // 确保被选中的选项卡在屏幕上可见
		
		Framebase f=null;
		switch (tab) {
		case 100:
		case 101:
			// Existing frames are reused; a frame is only created the first time its tab is
			// chosen.
			if(this.searchFrame==null) this.searchFrame = new Frmsearch();
			f=this.searchFrame;activeTab=searchTab;break;
		case 200:
			if(this.navFrame==null) this.navFrame = new Frmnal();
			f=this.navFrame;activeTab=navTab;break;
		case 300:
			if(this.favFrame==null) this.favFrame = new Frmfav();
			f=this.favFrame;activeTab=favTab;break;
		case 400:
			if(this.historyFrame==null) this.historyFrame = new Frmhis();
			f=historyFrame;activeTab=historyTab;break;
		case 500:
			if(this.newFrame==null) this.newFrame = new Frmnew();
			f=newFrame;activeTab=counterTextView;break;
		case 600:
			if(this.appFrame==null) this.appFrame = new Frmapp();
			f=appFrame;activeTab=appTab;break;
		case 700:
			if(this.hyPage==null) this.hyPage = new Frmhy();
			f = hyPage;
			activeTab=homeTab; break;
			
		}
		
		activeTab.setAlpha(0.5f);
		
		if(f==null) return ;
		ae mFTAdd=j().a();
		if(!f.isAdded()){
		 mFTAdd.b(currentFrame).a(R.id.main_flayout, f).i();
		}else
		{
		 mFTAdd.b(currentFrame).c(f).i();
		}
		
		
		currentFrame=f;
		
		
	}

	
	public static int dialogFlag;
	void initStatusBarHeight(){
		 int statusBarHeight =-1;
		 //获取status_bar_height资源的ID
		 int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		  if (resourceId > 0) {
		            //根据资源ID获取响应的尺寸值
		            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		        }
		  // Falls back to 54 px when the resource is missing (-1) or below 10 px.
		  dialogFlag=statusBarHeight<10? 54:statusBarHeight;
	}
	
	
	void scheduleMainMessage(){
    	 // Fires 1500 ms after onCreate with an empty message.
    	 new Handler().postDelayed(new Runnable() { 
    		    @Override 
    		    public void run() {
    		    	 Message message = new Message(); 
                     //发送消息 
                     helpHandler.sendMessage(message);
    		    }
    		}, 1500);
	}
	
	//切换到指定页面，并更新选中的选项卡
	void showFrame(Framebase f) {
		// Showing the current frame again does nothing and adds no history entry.
		if (f.equals(currentFrame)) return ;
		// The browser frame has no tab, so the previous tab keeps its highlight.
		if (f.equals(ieFrame)) {
			previousTab=currentTab;currentTab=999;
		} else if (f.equals(searchFrame)) {
			previousTab=currentTab;currentTab=100;
			activeTab.setAlpha(1.0f);
			activeTab=searchTab;
			activeTab.setAlpha(0.5f);
		} else if (f.equals(navFrame)) {
			previousTab=currentTab;currentTab=200;
			activeTab.setAlpha(1.0f);
			activeTab=navTab;
			activeTab.setAlpha(0.5f);
		} else if (f.equals(favFrame)) {
			previousTab=currentTab;currentTab=300;
			activeTab.setAlpha(1.0f);
			activeTab=favTab;
			activeTab.setAlpha(0.5f);
		} else if (f.equals(historyFrame)) {
			previousTab=currentTab;currentTab=400;
			activeTab.setAlpha(1.0f);
			activeTab=historyTab;
			activeTab.setAlpha(0.5f);
		} else if (f.equals(newFrame)) {
			previousTab=currentTab;currentTab=500;
			activeTab.setAlpha(1.0f);
			activeTab=counterTextView;
			activeTab.setAlpha(0.5f);
		} else if (f.equals(appFrame)) {
			previousTab=currentTab;currentTab=600;
			activeTab.setAlpha(1.0f);
			activeTab=appTab;
			activeTab.setAlpha(0.5f);
		} else if (f.equals(hyPage)) {
			previousTab=currentTab;currentTab=700;
			activeTab.setAlpha(1.0f);
			activeTab=homeTab;
			activeTab.setAlpha(0.5f);
		}
		if(currentTab<900) scrollTabsTo(currentTab < 400);
		ae mFTAdd=j().a();
		if(!f.isAdded()){
		 mFTAdd.b(currentFrame).a(R.id.main_flayout, f).i();
		}else
		{
		 mFTAdd.b(currentFrame).c(f).i();
		}
		currentFrame=f;
		// Every real switch is recorded with the new tab key.
		dbcol_his.sAddhis(instance, "", "", "", currentTab, System.currentTimeMillis());
	}
	 
	public void jumpToTab(int tabKey) {
		if (pagerScroll != null) {
			pagerScroll.scrollTo(pagerScroll.getWidth(), 0);	
		}
		
		previousTab = currentTab;
		currentTab = tabKey;
		selectTab(tabKey);
	}
	
	/**
	 * show favorites frame
	 */
	public void showFavorites() {
		// Only swaps frames; currentTab and the tab highlight are not updated here.
		if (favFrame == null)
			favFrame = new Frmfav();

		ae mFTAdd=j().a();
		if(!favFrame.isAdded()){
		 mFTAdd.b(currentFrame).a(R.id.main_flayout, favFrame).i();
		}else
		{
		 mFTAdd.b(currentFrame).c(favFrame).i();
		}

		currentFrame = favFrame;
	}
	
	public void loadHomeUrl(){
		
		// Without a usable current web view this goes through openUrl, which also creates the
		// browser frame.
		if(ieFrame==null||ieFrame.m_current==null||ieFrame.m_current.m_webView==null||ieFrame.m_WebViews.size()<1){
			openUrl(currentUrl,100);
			return ;
		}
		
		previousTab=currentTab;currentTab=999;
		showFrame(ieFrame);
		// Reuses the current web view instead of opening a new one.
		ieFrame.m_current.m_webView.loadUrl(currentUrl);

	}
	
	 public void showBrowserPage(){
		 // Does nothing until the browser frame exists.
		 if(ieFrame==null) return ;
		 previousTab=currentTab;currentTab=999;
		 showFrame(ieFrame);
	 }
	
}
