package com.telrovan.witbrowser;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.dbcol.dbcol_nal;
import com.telrovan.dbcol.dbcol_user;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.enthis;
import com.telrovan.ent.entuser;
import com.telrovan.ent.entweblog;
import com.telrovan.frame.Framebase;
import com.telrovan.frame.Frmie;
import com.telrovan.frame.Frmsearch;
import com.telrovan.frame.SwipeDismissListViewTouchListener;
import com.telrovan.frame.dlgFrame;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.CacheKeys;
import com.telrovan.globle.MyApplication;
import com.telrovan.media.AssetUnzipper;
import com.telrovan.net.JsonResponseParser;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.ui.dlgpwd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class Frmdeskmain extends FragmentActivity {
	Frmie ieFrame;
	public Frmsearch searchFrame;
	public Framebase currentFrame;
	public boolean fullscreenActive=false;
	public String currentUrl="";
	static String baseDir="";
	public static Frmdeskmain instance;
	public RelativeLayout rootLayout;
	public static int currentTab;
	public static int previousTab;
	public TextView searchTab;
	public TextView navTab;
	
	public TextView favTab;
	public TextView historyTab;
	public TextView counterTextView;
	public static String pendingTitle ="";
	public static int sharedState;
	public final static int INVALID_VALUE = Integer.MIN_VALUE;
	LinearLayout tabContainer;
	FrameLayout frameContainer;
	ImageView logoImage;
	private StartupHandler loadHandler;
	List<entconfig> configList;
	HorizontalScrollView bottomScroller;
	boolean busy=false;
	float scrollOffset=0;
	/**
	 * Must match the literal 262 tested in StartupHandler.handleMessage.
	 */
	int refreshMessageId = 262;
	dlgFrame dialog;
	ProgressDialog progressDialog;
	public dlgpwd passwordDialog;
	class DismissListener implements SwipeDismissListViewTouchListener.DismissCallbacks {
		@Override
		public boolean canDismiss(int position) {
			// Every row may be swiped away.
			return true;
		}

		@Override
		public void onDismiss(View view, int[] reverseSortedPositions, Boolean reverse) {
			// Positions arrive highest first, so removing one does not shift the index of the ones
			// still to be removed.
			for (int position : reverseSortedPositions) {
				removeWindow(position);
			}
		}
	}
	
	class NetworkStateListener implements WifiMonitorReceiver.WifiStateListener{
		@Override
		public void onWifiStateChanged(Boolean isConnected) {
			// When offline, pages are served from cache where possible. Every open web view gets
			// the same mode.
			int cacheMode=WebSettings.LOAD_DEFAULT;
			if(isConnected){
				cacheMode=WebSettings.LOAD_DEFAULT;
			}else{
				AppUtils.showCenteredToast(Frmdeskmain.this,"您掉线了……");
				cacheMode=WebSettings.LOAD_CACHE_ELSE_NETWORK;
			}
			if(searchFrame!=null){
				searchFrame.m_webView1.getSettings().setCacheMode(cacheMode);
			}
			if(appFrame!=null){
				appFrame.mwebView1.getSettings().setCacheMode(cacheMode);
			}
			if(ieFrame!=null){
				int size=ieFrame.m_WebViews.size();
				for (int i = 0; i < size; i++) {
					ieFrame.m_WebViews.get(i).m_webView.getSettings().setCacheMode(cacheMode);
				}
			}
		}
	}
	//分享给慧联朋友
	void shareToContact(String head,String body,String img,String url){
		if (isPackageInstalled(this, "com.telrovan.witcontact")) {//发送给朋友
			MyApplication app=(MyApplication)getApplication();
			if(app.weblog==null){
				app.weblog=new entweblog();
			}
			// The passed values are used only when the current frame is neither the search frame
			// nor the browser frame.
			String head1=head,body1=body,img1=img,url1=url;;
			if(currentFrame.equals(searchFrame)){
				head1=searchFrame.m_webView1.getTitle();
				body1=searchFrame.m_webView1.getTitle();
				img1="http://www.browser.example/img/ico/logo.png";
				url1=searchFrame.m_webView1.getUrl();
			}else if(currentFrame.equals(ieFrame)){
				head1=app.weblog.title;
				body1=app.weblog.title;
				img1=app.weblog.img;
				url1=app.weblog.url;
			}
			// A missing image or one shorter than 10 characters is replaced by the logo URL.
			if(img1==null|| img1.length()<10){
				img1="http://www.browser.example/img/ico/logo.png";
			}
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.putExtra("type", 1);
			intent.putExtra("user", app.getPhone());
			intent.putExtra("pwd", app.getPwd());
			intent.putExtra("guid", app.getGuid());
			intent.putExtra("isEasy", false);
			intent.putExtra("scene", 1);
			JSONObject a=new JSONObject();
			try {
				a.put("title", head1);
				a.put("content", body1);
				a.put("image", img1);
				a.put("url", url1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtra("message", a.toString());
			intent.setComponent(new ComponentName("com.telrovan.witcontact",
					"com.telrovan.witcontact" + ".WitcontactMainActivity"));
			this.startActivityForResult(intent, 6008);
		} else {
			AppUtils.showCenteredToast(this,"没有安装慧联系");
		}
	}
	
	

	//截图可能会需要权限
	void requestStoragePermission(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Marshmallow+
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
				// 弹出对话框请求权限
				ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
			} else {
				captureScreenshot();
			}
		} else {
			captureScreenshot();
		}
	}
	//截图
	void captureScreenshot(){
		if(currentFrame.equals(ieFrame)&&ieFrame.m_current!=null){
			progressDialog =AppUtils.showProgressDialog(this,"正在截取网站图片.......");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The wait runs off the UI thread, then the handler gets 11 for a browser
						// page or 12 for the search page.
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message m=new Message();
					m.what=11;
					screenshotHandler.sendMessage(m);
				}
			}).start();
		}else if(currentFrame.equals(searchFrame)){
			progressDialog =AppUtils.showProgressDialog(this,"正在截取网站图片.......");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message m=new Message();
					m.what=12;
					screenshotHandler.sendMessage(m);
				}
			}).start();
		}else{
			AppUtils.showCenteredToast(this,"当前页面不能截图");
		}
	}
	
	public void scheduleRefresh() {
		if (loadHandler.handled) {
			return;
		}
		MyApplication myApplication = (MyApplication) getApplication();
		if (myApplication.getPingbao().length() > 10 && myApplication.getPingbao().contains(",")) {
			String settings[] = myApplication.getPingbao().split(",");
			// Pingbao is read as "seconds,url". A first field that is not a number makes parseInt
			// throw. Only values longer than 10 characters with a comma get here.
			int RefreshTime = Integer.parseInt(settings[0]);
			if (RefreshTime < 1)
				return;
			// Dropping any pending message first keeps a single timer, so each call restarts the
			// countdown. For example, 30 gives a 30000 ms delay.
			loadHandler.removeMessages(refreshMessageId);
			Message message = loadHandler.obtainMessage(refreshMessageId);
			loadHandler.sendMessageDelayed(message, RefreshTime * 1000);
		}
	}
	public void resumeSession() {
		AppUtils.setFullScreen(getWindow(), true);
		configList.get(3).configv = 1;
		MyApplication myApplication = (MyApplication) getApplication();
		String[] settings = myApplication.getPingbao().split(",");
		if(settings==null||settings.length<2){
			return;
		}
		currentUrl = settings[1];
		configList.get(3).configv = 1;
		loadHomeUrl();
		Log.w("zfaefa", "in7");
		layoutPanels(2, false,false);
	}
	
	void setTitleFromUrl(String url) {
		URL myURL = null;
		try {
			myURL = new URL(url);
			String urlLabel =myURL.getProtocol()+ "://"+myURL.getHost();
			if(dialog!=null){
				dialog.settitle(urlLabel);
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return;
		}
	}
	public void goBackInHistory(int typef) {
		
		// A back step (-1) on the search frame first uses that web view's own history and touches
		// no stored history.
		if((typef==-1)&&currentFrame.equals(searchFrame)){//搜索界面
			if(searchFrame.m_webView1.canGoBack()){
				searchFrame.m_webView1.goBack();
				return;
			}
		}
		dbcol_his.s_back_forkf = true;
		Log.w("ttttg", dbcol_his.s_back_forkf+"");
		// At the first stored entry there is nothing further back, so backward steps stop here.
		if((typef<0)&&(dbcol_his.s_id<=(dbcol_his.s_idst-1)))
			return;
		MyApplication myApplication = (MyApplication) getApplication();
		enthis his;
		his = dbcol_his.getStep(instance, myApplication.getGuidNumber(), typef);
		if (handleHistoryStep(his)) {
			return;
		}
		if (his != null) {
			previousTab = currentTab;
			currentTab = his.m_state;
			// States below 101 are search pages (handled in handleHistoryStep), below 900 other
			// tabs, and 900 and above browser pages.
			if (his.m_state < 900) {
				dbcol_his.s_back_forkf = true;
				selectTab(his.m_state);
				if(his.m_state<199&&his.m_url.length()>10)
				{
					Log.w("ffffk", his.murlfrom);
					if(his.m_url.length()>4)
						searchFrame.m_webView1.loadUrl(his.m_url);;
				}
				dbcol_his.s_back_forkf = true;
			} else {
				dbcol_his.s_back_forkf = true;
				if(ieFrame==null)
					return;
				if(ieFrame.m_current==null)
				{
					ieFrame.open_new(his.m_url);
					return;
				}
				Log.w("efae1f", "333333");
				int sizenow=ieFrame.m_WebViews.size();
				if((sizenow==0))
				{
					ieFrame.open_new(his.m_url);
					dbcol_his.s_back_forkf = true;
					return ;
				}
				
					
					boolean isfind=false;
					for (int i = 0; i <sizenow; i++) {
						// Pages are matched by their stored time. The loop does not stop, so with
						// several matches the last one stays shown.
						if(ieFrame.m_WebViews.get(i).Gettime()==his.m_time)
						{
							ieFrame.showIndex_web(i);
							showBrowserPage();
							isfind=true;
						}
					}
					dbcol_his.s_back_forkf = true;
					if(!isfind)
					{
					    dbcol_his.s_back_forkf = true;
						showBrowserPage();
						ieFrame.m_current.Settime(his.m_time);
						// s_back_forkf is set just above, so this reload always prefers the cache.
						if(dbcol_his.s_back_forkf||!AppUtils.isNetworkAvailable(this))
						{
							Log.w("efae1f", "4444");
							ieFrame.m_current.m_webView.getSettings()
							.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
						}else{
							Log.w("efae1f", "5555");
							ieFrame.m_current.m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);	
						}
						ieFrame.m_current.m_webView.loadUrl(his.m_url);
					}	
			}
		}
	}
	boolean handleHistoryStep(enthis his) {
		if (his == null)
			return false;
		// A search entry reloads only when its URL differs from the page already shown.
		if ((his.m_state < 101)&&(searchFrame!=null)) {
			selectTab(100);
			if(!searchFrame.mrul.equals(his.m_url)){
				searchFrame.m_webView1.loadUrl(his.m_url);
			}
			return true;
		}
		if (his.m_state < 900) {
			return false;
		}

		if ((ieFrame != null) &&(ieFrame.m_WebViews!=null)&&(ieFrame.m_WebViews.size() >= 1)) {
			int webViewCount=ieFrame.m_WebViews.size();
			for (int i = 0; i < webViewCount; i++) {
				// The first open page with the same URL wins. Returning true tells goBackInHistory
				// the step is done.
				if((his != null) && (his.m_url != null) && (ieFrame.m_WebViews.get(i).m_url != null)&&his.m_url.equals(ieFrame.m_WebViews.get(i).m_url)){
					if(!currentFrame.equals(ieFrame))
						showFrame(ieFrame);
					ieFrame.showIndex_web(i);
					return true;
				}
			}
		}else{
			return false;
		}
		return false;
	}
	void autoLogin(){
		
		MyApplication application=(MyApplication)getApplication();
		Log.w("about","Framemain——logagain"+application.getPhone()+application.ready);
		// Nothing is sent once the app is ready, without a guid longer than 3 characters, or with
		// no network.
		if((application.ready)||(application.getGuid().length()<=3)||!AppUtils.isNetworkAvailable(this))
			return ;
		if((application.getPhone().length()<=5))
			return ;
		String username=application.getPhone();
		String pwd=application.getPwd();
		Log.w("about", username);
		
		// Phones under 10 characters or an empty password skip the request.
		if(username.length()<10||pwd.length()<1)
			return;
		String url = application.getBaseUrl() + "mavenwitlinkweb/userprivate/login.do";
		List<String> keyarr= new ArrayList<String>();
		keyarr.add("userphone");
		keyarr.add("userpassword");
		PostTask requestTask=new PostTask(new UiListener(){
			@Override
			public void lateUiChange(Object object,Boolean result) {
				MyApplication app=(MyApplication)getApplication();
				if(result){
					if(object!=null){
						String  areturnString=object.toString();
						// Replies of 11 characters or fewer are ignored.
						if (areturnString.length() > 11) {
							try {
								JSONObject jsonObjectt;
								jsonObjectt = new JSONObject(areturnString);
								int iva=jsonObjectt.getInt("result");
								Log.w("logaa", String.valueOf(iva));								
								// On a wrong password the stored password is cleared and the user
								// is sent back to MainActivity.
								if((iva<0)&&areturnString.contains("密码错误"))
								{
									Log.w("about","Framemain1end");
									AppUtils.showCenteredToast(Frmdeskmain.this, "密码和原有密码不一致,请重新登录");
									MyApplication app3=(MyApplication)getApplication();
									dbcol_user dbcol_user_t1 = new dbcol_user(Frmdeskmain.this);
									dbcol_user_t1.changepwd(app3.getPhone(), "");
									dbcol_user_t1.Close();
									Frmdeskmain.this.finish();
									Intent intent=new Intent(Frmdeskmain.this,MainActivity.class);
									Frmdeskmain.this.startActivity(intent);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							JsonResponseParser parser = new JsonResponseParser(areturnString, Frmdeskmain.this);
							entuser user = parser.parseUser();
							if ((user != null)) {
									// "-1" is kept when the reply lacks userguid.
									String userguid = "-1";
									try {
										JSONObject jsonObject;
										jsonObject = new JSONObject(areturnString);
										userguid =jsonObject.getString("userguid");
										app.setUserPower(jsonObject.getInt("userpower"));
										app.setUserType(jsonObject.getInt("usertype"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									dbcol_user temp = new dbcol_user(Frmdeskmain.this);
									temp.changetoken(user.userguid,user.token);
									temp.Close();
									app.saveLogin(userguid, user.token,app.getPhone());
									return;
							}  
						}
					}
				}
			}		
			@Override
			public void preUiChange() {
			}	
		}, this, url,keyarr);
		// Argument order must match keyarr: phone, then password.
		requestTask.execute(username,pwd);
	}

	void checkLoginToken(){
		MyApplication application=(MyApplication)getApplication();
		Log.w("about","Framemain——logagain"+application.getPhone()+application.ready);
		if((application.ready)||(application.getGuid().length()<=3)||!AppUtils.isNetworkAvailable(this))
			return ;
		if((application.getPhone().length()<=5))
			return ;
		String token=application.getTooken();
		String userguid=application.getGuid();
		Log.w("userguidtt",userguid);
		if(userguid.length()<4||token.length()<1)
			return;
		// Personal data is fetched before, and whatever the result of, the token check.
		new PersonalInfoSync(this).fetchAllFromServer();
		String url = application.getBaseUrl() + "mavenwitlinkweb/user/checktoken.do";
		List<String> keyarr= new ArrayList<String>();
		keyarr.add("token");
		keyarr.add("userguid");
		PostTask requestTask=new PostTask(new UiListener(){
			@Override
			public void lateUiChange(Object object,Boolean result) {
				if(result){
					if(object!=null){
						Log.w("userguidtt",object.toString());
						String  areturnString=object.toString();
						if (areturnString.length() > 11) {
							try {
								JSONObject jsonObjectt;
								jsonObjectt = new JSONObject(areturnString);
								int iva=jsonObjectt.getInt("result");
								// token no longer valid: log in again
								if(iva<0)
									autoLogin();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}	
					}
				}
			}		
			@Override
			public void preUiChange() {
			}	
		}, this, url,keyarr);
		// Argument order must match keyarr: token, then userguid.
		requestTask.execute(token,userguid);
	}
	//加载icon
	Bitmap loadFavicon(String weburl){
		URL myURL = null;
		try {
			myURL = new URL(weburl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;
		}
		String mainHost=myURL.getHost();
		// Icons are cached per host under favimg as <key>.jpg. Null means no cached icon.
		String paw=CacheKeys.fileKey(mainHost);
		MyApplication application = (MyApplication) getApplicationContext();
		String imgfolder=application.getDownloadDir()+"favimg/";
		String imgpath=imgfolder+paw+".jpg";
		File a=new File(imgpath);
		if(a.exists()){
			BitmapFactory.Options options = new BitmapFactory.Options();  
			options.inSampleSize = 2;  
			Bitmap thumbitmap=BitmapFactory.decodeFile(imgpath); 
			return thumbitmap;
		}else{
			return null;	
		}
	}
	void setTabSideLayout(boolean isSide) {
		// Side layout puts the logo on the right with the tab strip to its left. Otherwise the
		// logo sits on the left.
		if (isSide) {
			RelativeLayout.LayoutParams params;
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			RelativeLayout.LayoutParams params1;
			params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			logoImage.setLayoutParams(params);
			params1.addRule(RelativeLayout.LEFT_OF, logoImage.getId());
			bottomScroller.setLayoutParams(params1);
		} else {
			RelativeLayout.LayoutParams params1;
			params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			RelativeLayout.LayoutParams params;
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			logoImage.setLayoutParams(params1);
			params.addRule(RelativeLayout.RIGHT_OF, logoImage.getId());
			bottomScroller.setLayoutParams(params);
		}
	}
	void scrollTabsTo(boolean left) {
		Log.w("vvasf", left+"");
		if (left) {
			// Posting defers the scroll until the scroller has been laid out.
			bottomScroller.post(new Runnable() {
				@Override
				public void run() {
					bottomScroller.scrollTo(0, 0);   
				}
			});
		} else {
			bottomScroller.post(new Runnable() {
				@Override
				public void run() {
					MyApplication application = (MyApplication) getApplicationContext();
					// Scrolls two tab widths, e.g. itemWidth 120 gives 240 px.
					int xModifier=application.getCssHelper().itemWidth*2;
					bottomScroller.scrollTo(xModifier, 0); 
				}
			});
		}
	}
	//显示密码弹窗
	public void showPasswordDialog(FingerprintHelper.FingerprintCallback callback){
		MyApplication application=(MyApplication)getApplication();
		passwordDialog = new dlgpwd(Frmdeskmain.this,application.getCssHelper().unitSize,callback);
		passwordDialog.show();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = passwordDialog.getWindow().getAttributes();
		// 80 % of the display width, e.g. 1080 gives 864. The height is 16 layout units.
		lp.width = (int) (display.getWidth() * 0.8); // 改变弹出框的宽度
		application=(MyApplication)getApplication();
		lp.height=application.getCssHelper().unitSize*16;
		passwordDialog.getWindow().setAttributes(lp); 
		FingerprintHelper ad =new FingerprintHelper(this, callback);
		ad.init();
	}
	public int getVersionCode(){
		int versionCode=0;
		// 获取packagemanager的实例
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 0 when the package lookup fails.
		return versionCode;
	}
	public void initFavIcons(){
		MyApplication application = (MyApplication) getApplication();
		String path=application.getDownloadDir()+"favimg/";
		int count=0;
		File file=new File(path);
		if(!file.exists()){
			AppUtils.ensureDirectory(path);
			count=0;
		}else{
			File[] files=file.listFiles();
			count=files.length;
		}
		Log.w("flaef", "fe"+count);
		// With fewer than 50 cached icons, including a newly created folder, the bundled set is
		// unpacked over it.
		if(count<50) {
			try {
				AssetUnzipper.unzipAsset(this, "navwebimg.zip", path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		MyApplication applicationd = (MyApplication) getApplicationContext();
		int sverLoc=applicationd.getSverLoc();
		int scode=getVersionCode();
		// The stored version is raised first, so this block runs once per upgrade.
		if(sverLoc<scode){
			applicationd.setSverLoc(scode);
			dbcol_nal navDb=new dbcol_nal(this);
			navDb.Close();
		}
	}
	String getFavIconPath(String url,String key){
		MyApplication application = (MyApplication) getApplicationContext();
		// Math.abs leaves Integer.MIN_VALUE negative and a zero hash stays zero. Both fail the
		// check and fall through to the host-based lookup.
		int iconId=Math.abs(key.hashCode());
		if(iconId>0){
			String folder=application.getDownloadDir()+"favimg/";
			String iconPath=folder+iconId+".jpg";
			File iconFile=new File(iconPath);
			// Files of 50 bytes or fewer are treated as absent.
			if(iconFile.exists()&&iconFile.length()>50)
				return iconPath;
		}
		URL myURL = null;
		try {
			myURL = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return "";
		}
		String mainHost=myURL.getHost();
		String paw=CacheKeys.fileKey(mainHost);
		String imgfolder=application.getDownloadDir()+"favimg/";
		String imgpath=imgfolder+paw+".jpg";
		File a=new File(imgpath);
		if(a.exists()){
			return imgpath;
		}else{
			return "";
		}
	}
	
	
	// no instance state is saved
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * Reads the whole file into memory in 1024-byte chunks. Returns null when the file is missing
	 * or reading fails.
	 */
	public static byte[] readFileBytes(String inputPath){
		try {
			File f = new File(inputPath);
            FileInputStream fV = new FileInputStream(f);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];

            int readCount;
             
            while( (readCount = fV.read(b)) != -1)             
               bos.write(b, 0, readCount);
            fV.close();
            bos.close();            
            return bos.toByteArray();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	void onStopHook() {
	}

	private class StartupHandler extends Handler {
		public boolean handled=false;
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Only the delayed refresh message is handled here, so this literal must stay equal to
			// refreshMessageId. The handled flag makes it run once: after that both this branch
			// and scheduleRefresh return at once.
			if (what == 262) {
				if(handled||busy)
					return;
				// The flag is set before the settings are parsed, so a value without a comma or
				// URL still ends the cycle and is not retried.
				handled=true;
				Log.w("afefa", "22");
				AppUtils.setFullScreen(getWindow(), true);
				configList.get(3).configv = 1;
				MyApplication myApplication = (MyApplication) getApplication();
				if(!myApplication.getPingbao().contains(","))
					return;
				String[] settings = myApplication.getPingbao().split(",");
				if(settings.length<2)
					return;
				currentUrl = settings[1];
				configList.get(3).configv = 1;
				loadHomeUrl();
				Log.w("zfaefa", "in7");
				layoutPanels(2, false, true);
			}
		}
	}

}
