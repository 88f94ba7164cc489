package com.telrovan.witbrowser;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.telrovan.dbcol.dbcol_nal;
import com.telrovan.ent.CdbentFav;
import com.telrovan.frame.Framebase;
import com.telrovan.frame.Frmapp;
import com.telrovan.frame.Frmfav;
import com.telrovan.frame.Frmhis;
import com.telrovan.frame.Frmie;
import com.telrovan.frame.Frmsearch;
import com.telrovan.frame.SwipeDismissListViewTouchListener;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.ui.icheck;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Activity that hosts the search, app, history, favorites and web-window frames, and handles
 * sharing, bookmarking and sync requests for whichever one is current.
 */
public class Frmdeskmain extends FragmentActivity {
	public static Frmdeskmain instance = null;
    public Framebase currentFrame;
    public Frmsearch searchFrame;
	Frmapp appFrame;
	Frmhis historyFrame;
    public Frmfav favFrame;
	Frmie  ieFrame;
	FrameLayout frameContainer;
    public static String pendingTitle = "";
    public static CdbentFav currentFavorite;


    /**
     * Handles the startup message 262 at most once.
     */
    private class StartupHandler extends Handler {
        public boolean handled = false;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 262) {
                // A busy state skips the message without setting handled, so a later 262 can still
                // run it.
                if (handled || busy) return;
                handled = true;
                Log.w("afefa","22");
                com.telrovan.globle.AppUtils.setFullScreen(getWindow(), true);
                // Full screen and this config value are applied before the checks below, so they
                // take effect even when the stored value has no usable URL.
                configList.get(3).configv = 1;
                MyApplication myApp = (MyApplication) getApplication();
                // The stored value must hold a comma and at least two parts; the second part
                // becomes the home URL.
                if(!myApp.getPingbao().contains(",")){
                    return;
                }
                String[]  ss=myApp.getPingbao().split(",");
                if(ss.length<2) return;
                currentUrl = ss[1];

                configList.get(3).configv = 1;
                loadHomeUrl();
                Log.w("zfaefa","in7");
                layoutPanels(2, false, true);
            }
        }
    }




	
	class DismissListener implements  SwipeDismissListViewTouchListener.DismissCallbacks{

		@Override
		public void onDismiss(View listView, int[] reverseSortedPositions,
				Boolean coerver) {
			// Positions arrive in reverse sorted order, so removing the highest first keeps the
			// lower positions valid.
			for (int position : reverseSortedPositions) {
               removeWindow(position);
            }
			
		}

		@Override
		public boolean canDismiss(int position) {
			return true;
		}}
	
	class WifiChangeListener implements WifiMonitorReceiver.WifiStateListener{

		@Override
		public void onWifiStateChanged(Boolean state) {
			// When offline, pages come from cache first; otherwise the normal cache mode is
			// restored.
			int cachMode = WebSettings.LOAD_DEFAULT;
			if(!state){
				AppUtils.showCenteredToast(Frmdeskmain.this, "您掉线了……");
				cachMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
			}
			// 设置WebView缓存模式
			if(null != searchFrame){
				searchFrame.m_webView1.getSettings().setCacheMode(cachMode);
			}
			if(null != appFrame){
				appFrame.mwebView1.getSettings().setCacheMode(cachMode);
			}
			// Every open web window gets the mode, not only the visible one.
			if(null != ieFrame){
				int size = ieFrame.m_WebViews.size(); 
				for(int i=0;i<size;i++){
					ieFrame.m_WebViews.get(i).m_webView.getSettings().setCacheMode(cachMode);
				}
			}
		}}

	class FavPopupListener implements icheck{

		@SuppressWarnings("static-access")
		@Override
		public void check(long id) {
			// Menu ids map to actions with a gap at 5: ids 1 to 5 give 0 to 4, id 6 gives 6, id 11
			// gives 11. Id 0 gives -1 and id -1 gives -2.
			int index = (int)id-1;
			if (index>4)	index++;
			Log.w("zfw", index+"zz");
			if (index==-1){
				openUrl("http://browserhome.example/n/newsAuto.html",999);
				return;
			}
			
			UMImage image = null;
			String fvimg = "";
			String title = "";
			String urld = "";
			String text ="";
			
			// 1、确定分享内容并检查网络，读取文件权限
			if(index<4){
				if(AppUtils.isNetworkAvailable(Frmdeskmain.this)){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
							android.support.v4.content.d.b(Frmdeskmain.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {

						// The permission request and the settings screen are both opened, and the
						// share stops here; the user has to choose again once it is granted.
						ActivityCompat.requestPermissions(Frmdeskmain.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},11);
						AppUtils.openAppSettings(Frmdeskmain.this);
						AppUtils.showCenteredToast(Frmdeskmain.this, "请授予储存权限，才能分享");
						return;
					}
					if(currentFrame.equals(ieFrame)){
						title = ieFrame.m_current.m_webView.getTitle();
						if(null == title){
							title = "分享";
						}
						urld= ieFrame.m_current.m_webView.getUrl();	//网址
						fvimg =  ieFrame.m_current.m_urlimg;
						// Text from the token is used only when the token is longer than 20
						// characters and splits into at least three parts.
						if(MyApplication.appToken!=null&&MyApplication.appToken.length()>20){
							String[] ss=MyApplication.appToken.split("╬");
							if(ss!=null&&ss.length>=3){
								// A title over 40 characters keeps its first 39; text over 100
								// keeps its first 99.
								if(title.length()>40){
									title = title.substring(0, 39);
								}
								text=ss[0];
								if(text.length()>100)	text = text.substring(0, 99);
								// 如果本网页图标存在使用，否则使用公方的
								if(ieFrame.m_current.getM_bit()!=null){
									String scriptJS = getFavIconPath(ieFrame.m_current.m_webView.getUrl(),ieFrame.m_current.m_webView.getTitle());
									if(scriptJS!=null&&scriptJS.length()>20){
										image = new UMImage(Frmdeskmain.this, readFileBytes(scriptJS));
									}
								}
							}
						}
					}else if(currentFrame.equals(searchFrame)){
						title = searchFrame.m_webView1.getTitle();
						text =title;
						urld= searchFrame.m_webView1.getUrl();	//网址
						String scriptJS=getFavIconPath(urld,title);
						if(scriptJS!=null&&scriptJS.length()>20){
							image = new UMImage(Frmdeskmain.this, readFileBytes(scriptJS));
						}
					}else if(currentFrame.equals(appFrame)){
						title = appFrame.mwebView1.getTitle();
						text = title;
						urld= appFrame.mwebView1.getUrl();	//网址
						if(!urld.contains("http")){
							urld="http://p.browserhome.example/b5.html";
						}
					}else if((currentFrame.equals(favFrame)||currentFrame.equals(historyFrame))){
						Log.w("zfdw", "fasfdasdf");
						if(currentFavorite!=null){
						title = currentFavorite.m_name;
						text = currentFavorite.m_name;
						urld= currentFavorite.m_url;	//网址
						Log.w("zfdw", urld+text);
						// The stored favorite is cleared so that it is shared only once.
						currentFavorite = null;
						
						if(fvimg.length()>5&&fvimg.contains("http")){
							image = new UMImage(Frmdeskmain.this, fvimg);
						}
						
						}
					}else{
						 title = "慧脑浏览器";
					     text ="慧脑浏览器";
					     urld= "http://www.browserhome.example/";	//网址
					}
					
				}else{
					AppUtils.showCenteredToast(Frmdeskmain.this, "没有网络不能分享");
					return;
				}
			}
			
			
			
			
			// From here on the image is never null: the page icon is tried first, then a fixed
			// logo URL. Case -2 relies on this.
			if(image==null){
				Bitmap  bmp=loadFavicon(urld);
				if(bmp!=null){
					image = new UMImage(Frmdeskmain.this, bmp);
				}else{
					image = new UMImage(Frmdeskmain.this, "http://www.browserhome.example/img/ico/browserhome.png");
				}
			}
			
			if(text.length()<2)text="慧脑浏览器";
			
			if(title==null||title.length()<1)	title ="慧脑浏览器";
			// A missing or non-http URL blocks only the social shares; the other actions go on.
			if(urld==null||!urld.contains("http")){
				if(index<4){
					AppUtils.showCenteredToast(Frmdeskmain.this, "不是在线网页，不能分享");
					return;
				}
			}
			
			com.umeng.socialize.media.f web = null;

			// The web media exists only for cases 0 to 3; other cases leave it null.
			if(index<4){
				web = new com.umeng.socialize.media.f(urld);
				web.b(title);//标题
				web.a(image);//缩略图
				web.a("分享网站");//描述
			}

			switch(index){
			case 0:
				new ShareAction(Frmdeskmain.this)
				.setPlatform(SHARE_MEDIA.QQ)
				 .setCallback(shareListener)
				  .withText(text)
				  .withMedia(web)
				 .share();
				
				break;
			case 1:
				new ShareAction(Frmdeskmain.this)
				.setPlatform(SHARE_MEDIA.QZONE)
				 .setCallback(shareListener)
				  .withText(text)
				  .withMedia(web)
				 .share();
				break;
			case 2:
				new ShareAction(Frmdeskmain.this)
				.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				 .setCallback(shareListener)
				  .withText(text)
				  .withMedia(web)
				 .share();
				break;
			case 3:
				new ShareAction(Frmdeskmain.this)
				.setPlatform(SHARE_MEDIA.WEIXIN)
				 .setCallback(shareListener)
				  .withText(text)
				  .withMedia(web)
				 .share();
				break;

			case -2:
				shareToContact(title, title, image.l(),urld);
				break;
			case 10:
				// 收藏
				if(currentFrame.equals(ieFrame)&&ieFrame.m_current!=null&&ieFrame.m_current.m_webView!=null){
					if(ieFrame.m_current==null){
						break;
					}
						
					String urld2 = ieFrame.m_current.m_webView.getUrl();	//网址
					if(urld2==null||urld2.length()<2){
						break;
					}
					try {
						// A malformed URL throws before the static favorite is replaced, so
						// nothing is shown.
						URL uri = new URL(urld2);
						String rootUrl = uri.getProtocol()+"://"+uri.getHost();
						Frmfav.s_CdbentFav = new CdbentFav();
						Frmfav.s_CdbentFav.m_url = rootUrl;
						Frmfav.s_CdbentFav.m_id = 999;
						title = ieFrame.m_current.m_webView.getTitle();
						// A title of 10 or more characters keeps its first 8.
						if(title.length()>9){
							title = title.substring(0, 8);
						}
						int i = 0;
						int ff1 = 0;
						int ff2 = 0;
						String s9 = uri.getHost();
						// 取主机名中第一个和第二个点的位置
						for(i=0;i<s9.length();i++){
							if(s9.charAt(i)!='.'){
								continue;
							}else{
								if(ff1==0){
									ff1=i;
									continue;
								}
									
								ff2=i;
								break;
							}
						}
						
						if(ff2!=0&&ff2>ff1){
							s9 = s9.substring(ff1+1, ff2+2);
						}else{
							s9 = s9.substring(0, ff1);
						}
						
						dbcol_nal nal = new dbcol_nal(Frmdeskmain.this);
						String  titlein = nal.getTitlehost(s9);
						nal.Close();
						// A stored host title is used only when it is longer than 2 characters.
						if(titlein!=null&&titlein.length()>2)	title = titlein;
						Frmfav.s_CdbentFav.m_name = title;
						showFavorites();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}else{
					AppUtils.showCenteredToast(Frmdeskmain.this, "当前页面不能收藏");
				}
				break;
			case 11:
				// 快收藏
				if(currentFrame.equals(ieFrame)&&ieFrame.m_current!=null&&ieFrame.m_current.m_webView!=null){
					// The static favorite must be set before showFavorites is called.
					Frmfav.s_CdbentFav = new CdbentFav();
					Frmfav.s_CdbentFav.m_url = ieFrame.m_current.m_webView.getUrl();
					Frmfav.s_CdbentFav.m_name = ieFrame.m_current.m_webView.getTitle();
					Frmfav.s_CdbentFav.m_id = 999;
					showFavorites();
				}else if(currentFrame.equals(searchFrame)){
					Frmfav.s_CdbentFav = new CdbentFav();
					Frmfav.s_CdbentFav.m_url = searchFrame.m_webView1.getUrl();
					Frmfav.s_CdbentFav.m_name = searchFrame.m_webView1.getTitle();
					Frmfav.s_CdbentFav.m_id = 100;
					showFavorites();
				}else if(currentFrame.equals(appFrame)){
					Frmfav.s_CdbentFav = new CdbentFav();
					Frmfav.s_CdbentFav.m_url = appFrame.mwebView1.getUrl();
					Frmfav.s_CdbentFav.m_name = appFrame.mwebView1.getTitle();
					Frmfav.s_CdbentFav.m_id = 600;
					showFavorites();
				}else{
					AppUtils.showCenteredToast(Frmdeskmain.this, "当前页面不能收藏");
				}
				break;
			case 12:

				break;
			case 13:
				// 离线下载
				if(currentFrame.equals(ieFrame)&&ieFrame.m_current!=null&&ieFrame.m_current.m_webView!=null){
					if (!AppUtils.isNetworkAvailable(Frmdeskmain.this)) {
						AppUtils.showCenteredToast(Frmdeskmain.this,
						"网络链接失败，不能离线");
						break;
					}
					AppUtils.showCenteredToast(Frmdeskmain.this,
					"离线下载完成请到：设置－>离线。看内容");
					// The page posts its URL, title and HTML, joined by "╬", back through the
					// witwebview bridge. The "done" toast appears before the script runs.
					String  script  ="javascript:var test=window.location.href+'╬'+document.title+'╬'+document.getElementsByTagName('html')[0].innerHTML;witwebview.postMessage(test)";
					ieFrame.m_current.m_webView.loadUrl(script);
				}else{
					AppUtils.showCenteredToast(Frmdeskmain.this, "当前页面不能下载");
				}
				break;
			case 14:
				requestStoragePermission();
				break;
			case 100:
				// A guid number below 11 counts as not logged in.
				if(((MyApplication)getApplication()).getGuidNumber()<11){
					AppUtils.showCenteredToast(Frmdeskmain.this, "你还没登录，不能同步");
					break;
				}
				if(!AppUtils.isNetworkAvailable(Frmdeskmain.this)) {
					AppUtils.showCenteredToast(Frmdeskmain.this, "网络连接失败，不能同步");
					break;
				}

				new HistorySyncManager(Frmdeskmain.this, new icheck() {
					@Override
					public void check(long id) {
						AppUtils.showCenteredToast(Frmdeskmain.this,"完成同步");
					}
				}).uploadHistory();

				break;
			case 101:

			   if(((MyApplication)getApplication()).getGuidNumber()<11){
				   AppUtils.showCenteredToast(Frmdeskmain.this, "你还没登录，不能同步");
				   break;
			   }
			   if(!AppUtils.isNetworkAvailable(Frmdeskmain.this)) {
				   AppUtils.showCenteredToast(Frmdeskmain.this, "网络连接失败，不能同步");
				   break;
			   }

				new HistorySyncManager(Frmdeskmain.this, new icheck() {
					@Override
					public void check(long id) {
						AppUtils.showCenteredToast(Frmdeskmain.this,"完成同步");
					}
				}).downloadHistory();
				break;
			default:
				break;
		}
}

}
}
