/*
 * Manages a set of browser tabs: each is an entWebview whose WebView sits in the shared
 * FrameLayout m_main, with m_current marking the tab in front and m_WebViews holding the tabs in
 * order. Pages open through open_new, which may reuse the current tab, through opennewurl, or
 * through open_duochuang when a page asks for a new window. SetWebview gives every WebView the
 * same chrome client, which drives the top progress bar, writes history from page titles, swaps in
 * an error page, and answers camera, microphone, location and file-picker requests. Remove and
 * closewindows destroy tabs and choose the next current one, while the counter on Frmdeskmain
 * (cartView) shows the tab count. mtimebef is shared by several methods and acts as a 500 ms guard
 * against opening the same thing twice.
 */
package com.telrovan.frame;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.umeng.socialize.UMShareAPI;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.globle.MyApplication;
import com.telrovan.globle.AppUtils;
import com.telrovan.witbrowser.Frmdeskmain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Frmie extends Framebase {

	public FrameLayout m_main;
	RelativeLayout mfull;
	ProgressBar m_progressbar;
	public static String s_hosturl="";
	public static String s_hosttitle="";
    /**
     * Pending file-picker callback for the single-Uri path; onActivityResult answers it once and
     * clears it.
     */
    public ValueCallback<Uri> mUploadMessage;  
    /**
     * Pending file-picker callback for the Uri-array path started by onShowFileChooser; it is
     * cleared after one answer.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;  
    /**
     * Request codes passed to startActivityForResult, which onActivityResult uses to pick which
     * pending callback to answer.
     */
    public final static int FILECHOOSER_RESULTCODE=1; 
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;  
    /**
     * Time of the last tab open or title update, in milliseconds; open_new and open_duochuang
     * ignore calls made within 500 ms of it.
     */
    long mtimebef=0;

    /**
     * Given to every entWebview so a page's request to open a new window becomes a new tab. The
     * work is posted to the activity's UI thread because views are added there, and the call
     * reports true right away.
     */
    entWebview.openurl mieopen = new entWebview.openurl() {

		@Override
		public Boolean opennew(final String ourl) {

			Frmdeskmain.instance.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {

			   		open_duochuang(ourl);	
				}
			});
			
			
			return true;
		}
	};
    public entWebview m_current;
	/**
	 * Bundled error page that loadErr loads into a tab when its page cannot be reached.
	 */
	final static String merrload="file:///android_asset/weberr/errpage.html";
	/**
	 * Tab order; its size is what the cart counter shows, and showIndex_web, Remove and
	 * currentrars use positions in this list.
	 */
	public List<entWebview> m_WebViews;
	String titlebef="";
	long timehisbef=0;
	String mtitle="";
	String murl="";
	/**
	 * Last URL that loadErr reloaded, so the same URL is not reloaded again.
	 */
	String mreloadurl="";
	/**
	 * Counter around the delayed history write in onReceivedTitle; the write happens only while it
	 * reads 1.
	 */
	private AtomicInteger matomicI=new AtomicInteger(0);
	
	public void open_new(final String s)
	{
		Log.w("tauu11uuuu_cleck_ieie", s);
		// Drops a second open that arrives within 500 ms of the last open or title update, e.g. a
		// double tap.
		if(System.currentTimeMillis()-mtimebef<500) return;
		
		// If a tab already shows this URL, it is brought to the front instead of opening a
		// duplicate.
		int ndex=ihasUrl(s);
		if(ndex>=0)
		{
			Log.w("tauu11uuuu_cleck_ieie", "1111");
			m_current=m_WebViews.get(ndex);
			m_current.m_webView.bringToFront();
			return;
		}

		// When defaultTabCount is 3, the URL is loaded into the current tab; in any other mode a
		// new tab is always created.
		if(Frmdeskmain.defaultTabCount==3)
    	{
			Log.w("tauu11uuuu_cleck_ieie", "222");
			if(m_current==null)
			{
				Log.w("tauu11uuuu_cleck_ieie", "333");
				opennewurl(s);
				return;
			}
			m_current.Settime(System.currentTimeMillis());
			
			if(m_current==null)
			{
				if(m_WebViews==null) return;
				if(m_WebViews.size()<=0) return;
				m_current=m_WebViews.get(0);
				SetWebview(m_current.m_webView);
				m_current.m_webView.loadUrl(s);
				Setcurrent();	
				return;
			}
			
			// With exactly one tab, that tab becomes the target; with none, a fresh tab is opened
			// for the URL.
			if(m_WebViews.size()<2)
			{
				if(m_WebViews.size()==1)
				{
					m_current=m_WebViews.get(0);
				}else
				{
					opennewurl(s);
				}
			}
			
			// Uses the cache first when going back or when offline, and skips the cache otherwise.
			if(dbcol_his.s_back_forkf||!AppUtils.isNetworkAvailable(this.getContext()))
			{
				Log.w("efae1f", "dttt");
				m_current.m_webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
			}
			else
			{
				Log.w("efae1f", "fffff");
				m_current.m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			}


			SetWebview(m_current.m_webView);
			String surl1=geturlmain(s);
			String surl2=geturlmain(m_current.m_webView.getUrl());
			if(surl1.equals(surl2))
			{
				m_current.m_webView.loadUrl(s);
				m_current.m_webView.reload();
			}else
			{
				m_current.m_webView.loadUrl(s);
			}

			m_current.m_webView.bringToFront();
			
			return;
    	}else
    	{
    		opennewurl(s);
    	}
	}
	
	/**
	 * Returns the URL without its '#' part, or "" for null or strings shorter than 10 characters;
	 * a '#' at index 0 or 1 is left in place.
	 */
	String geturlmain(String s)
	{
		if(s==null) return "";
		if(s.length()<10) return "";
		int ndex2=s.indexOf('#');
		if(ndex2>1)
		{
			s=s.substring(0,ndex2);
		}
		return s;
	}
	/**
	 * Creates a tab, puts it on top of m_main and makes it current. Setting mtimebef here starts
	 * the 500 ms guard, and the load is posted to the UI thread.
	 */
	void opennewurl(final String Url)
	{
		
		mtimebef=System.currentTimeMillis();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		m_current = new entWebview(Url, Frmdeskmain.instance,mieopen,mch);
		Log.w("tttttul", Url);
		m_current.m_webView.setLayoutParams(params);

		SetWebview(m_current.m_webView);

		Frmdeskmain.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				m_current.m_webView.loadUrl(Url);			
			}
		});
		
		
		m_main.addView(m_current.m_webView);

		
		m_current.m_webView.bringToFront();
		m_WebViews.add(m_current);
		m_progressbar.setVisibility(View.VISIBLE);
		Setcurrent();
		Frmdeskmain.instance.cartView.setText(""+m_WebViews.size());
	}
	int ihasUrl(String s)
	{
		if(m_WebViews==null) return -1;
		if(s==null) return -1;
		if(s.length()<4) return -1;
		int ndex=s.indexOf("/");
		int ndexd=s.length()-1;
		if(s.charAt(ndexd)=='/')
		{
			s=s.substring(ndex,ndexd);
		}
		String surl="";
		int nsize=m_WebViews.size();
		for(int i=0;i<nsize;i++)
		{
			surl=m_WebViews.get(i).m_webView.getUrl();
			if(surl==null) continue;
			int nend=surl.length()-1;
			if(surl.charAt(nend)=='/')
			{
				int ndexs=surl.indexOf("/");
				surl=surl.substring(ndexs, nend);
			}
			Log.w("taefa",s+"||"+surl);
			if(surl.equals(s))
			{
				return i;
			}
		}
		return -1;
	}
	/**
	 * Opens a page that asked for a new window, such as a target=_blank link. The view is inserted
	 * at child index 0, behind the others. Only when defaultTabCount is 1 does it come to the
	 * front and become current; otherwise the cart animation shows that a tab was added.
	 */
	public void open_duochuang(final String s)
	{
		if(System.currentTimeMillis()-mtimebef<500) return;
		
		mtimebef=System.currentTimeMillis();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		entWebview wvopen = new entWebview(s, Frmdeskmain.instance,mieopen,mch);
		Log.w("tttttut"+Frmdeskmain.defaultTabCount, s);
		SetWebview(wvopen.m_webView);
		wvopen.m_webView.setLayoutParams(params);
		wvopen.m_webView.loadUrl(s);
		m_WebViews.add(wvopen);
		m_main.addView(wvopen.m_webView, 0);
		m_progressbar.setVisibility(View.VISIBLE);
		Frmdeskmain.instance.cartView.setText(""+m_WebViews.size());
		if(Frmdeskmain.defaultTabCount==1)
		{
			wvopen.m_webView.bringToFront();
			m_current = wvopen;
		}else
		{
			Frmdeskmain.instance.startCartAnimation();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// m_main and m_progressbar are used right after this call, so they must exist by the time
		// it returns; Create_Refulsh builds them.
		super.onCreateView(inflater, container, savedInstanceState);
		MyApplication app=(MyApplication) Frmdeskmain.instance.getApplication();
		m_WebViews=new ArrayList<entWebview>();
		app.getCssHelper();
		// The optional "param" argument is the URL of the first tab, whose load is posted to the
		// UI thread.
		if(getArguments()!=null)
		{
			final String Url = getArguments().getString("param");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			m_current = new entWebview(Url, Frmdeskmain.instance,mieopen,mch);
			m_current.m_webView.setLayoutParams(params);
			m_main.addView(m_current.m_webView);
			m_WebViews.add(m_current);
			SetWebview(m_current.m_webView);
			Setcurrent();
			Frmdeskmain.instance.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					m_current.m_webView.loadUrl(Url);					
				}
			});
			m_progressbar.setVisibility(View.VISIBLE);
		}
		
    	// The counter is set to 1 even when no URL argument was given.
    	Frmdeskmain.instance.cartView.setText("1");
		return m_root;
	};
	@Override
	public void Create_Refulsh() {
		MyApplication app = (MyApplication) Frmdeskmain.instance
				.getApplication();	
		ScreenLayout crman = app.getCssHelper();
		LayoutSpec psty = null;
		psty = LayoutSpec.fromStyle(-1, crman);
		psty = LayoutSpec.fromStyle(-1, crman);
		psty.marginRight = 0;
		psty.marginTop = 0;
		psty.marginLeft = 0;
		psty.height = -1;
		mfull=m_Create_ui.createRelativeLayout(mfull, m_root, psty);

		psty = LayoutSpec.fromStyle(-1, crman);
		psty.height = -1;
		psty.marginTop=0;
		psty.marginLeft=0;

		psty = LayoutSpec.fromStyle(-1, crman);
		psty.marginTop = 0;
		psty.marginLeft = 0;
		psty.height = -1;
		m_main=m_Create_ui.createFrameLayout(m_main, mfull, psty);


		psty = LayoutSpec.fromStyle(-1, crman);
		psty.marginRight = 0;
		psty.marginTop = 0;
		psty.marginLeft = 0;
		psty.height = crman.halfUnit;
		m_progressbar = m_Create_ui.createProgressBar(m_progressbar,
				mfull, psty);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_progressbar.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_progressbar.setLayoutParams(lp);
		
		
	}
	@Override
	protected void uivalue() {
		super.uivalue();
		m_progressbar.setIndeterminate(false);
		m_progressbar.setProgressDrawable(getResources().getDrawable(
				android.R.drawable.progress_horizontal));
		m_progressbar.setIndeterminateDrawable(getResources().getDrawable(
				android.R.drawable.progress_indeterminate_horizontal));
		m_progressbar.setMax(100);
	
	}

	/**
	 * Makes the tab at ndex current and brings it to the front; out-of-range indexes are ignored.
	 */
	public void showIndex_web(int ndex)
	{
		if(m_WebViews==null) return;
		if(ndex<0) return;
		if(ndex>=m_WebViews.size()) return;
		m_current=m_WebViews.get(ndex);
		Setcurrent();
		m_current.m_webView.bringToFront();
	}

	/**
	 * Stores the callback, then lets the user pick an openable image; the result comes back in
	 * onActivityResult under FILECHOOSER_RESULTCODE.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg)
	{
		mUploadMessage = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
	}

	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg)
	{
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}
	
	/**
	 * Installs a new chrome client on the given WebView. It is called for every tab and again
	 * before loadErr reuses a tab, and its handlers read and write the fragment's shared fields.
	 */
	void SetWebview(WebView web) {
		web.setWebChromeClient(new WebChromeClient() {
			
			// On API 23 and later, asks at runtime for coarse location (request code 1) if it is
			// not yet granted.
			private void CheckEnableGPS() {

			    String[] perms = {"android.permission.ACCESS_COARSE_LOCATION"};

			    // Check Build Version
			    if (Build.VERSION.SDK_INT >= 23) {
			        // Check Permission
			        int fineLocationPermission = ContextCompat.checkSelfPermission(getActivity(), perms[0]);

			        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
			            // Requesting Permission
			            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
			        }
			        }
			   }
			
			@Override
		    public void onPermissionRequest(final PermissionRequest requestff) {
				Frmdeskmain.instance.runOnUiThread(new Runnable() {

					   @Override
					   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
					   public void run() {
					        new AlertDialog.Builder(Frmdeskmain.instance)
					        	.setMessage(requestff.getOrigin() + " 请求使用摄像头/麦克风")
					        	.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					        		@Override
					        		public void onClick(DialogInterface dialog, int which) {
					        			requestff.grant(requestff.getResources());
					        		}
					        	})
					        	.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					        		@Override
					        		public void onClick(DialogInterface dialog, int which) {
					        			requestff.deny();
					        		}
					        	})
					        	.setOnCancelListener(new DialogInterface.OnCancelListener() {
					        		@Override
					        		public void onCancel(DialogInterface dialog) {
					        			requestff.deny();
					        		}
					        	})
					        	.show();
					   }
				});
			   
		    }

			@Override  
			public void onGeolocationPermissionsHidePrompt() {  
				super.onGeolocationPermissionsHidePrompt();  
			} 
			
			@Override  
			public void onGeolocationPermissionsShowPrompt(String origin,  
					GeolocationPermissions.Callback callback) {  
				final String geoOrigin = origin;
				final GeolocationPermissions.Callback geoCallback = callback;
				// The last argument false means the choice is not remembered, so the origin is
				// asked again next time. Cancelling counts as a refusal.
				new AlertDialog.Builder(Frmdeskmain.instance)
					.setMessage(geoOrigin + " 请求获取您的位置")
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							geoCallback.invoke(geoOrigin, true, false);
						}
					})
					.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							geoCallback.invoke(geoOrigin, false, false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							geoCallback.invoke(geoOrigin, false, false);
						}
					})
					.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);  
				CheckEnableGPS();
			}  
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, mtitle);
				Log.w("onReceivedTitle",""+view.getUrl()+title);
				if(title==null) return;
				if(title.length()<2) return;
				
				if(  title.contains("页面丢失了")
	 					 ||title.contains("找不到网页")
						 ||title.contains("网页无法打开")
						 ||title.contains("404")
						 ||title.contains("Not Found"))
				{
					loadErr(view.getUrl());
					return;
				}
				// Titles from background tabs still trigger the error check above, but they update
				// neither the shared fields nor history.
				if(m_current==null||view!=m_current.m_webView) return;
				titlebef=title;
				mtitle=title;
				mtimebef=System.currentTimeMillis();
				m_current.Settime(mtimebef);
				murl=view.getUrl();
			
				if(System.currentTimeMillis()-timehisbef<1500) return;
					
				timehisbef=System.currentTimeMillis();
				synchronized (this) {
					new Handler().postDelayed(new Runnable() 
					{
							

						@Override
						public void run() {
							matomicI.incrementAndGet();
							if(matomicI.get()==1&&m_current!=null)
							{
								m_current.m_url=murl;
								if(murl!=null) 
								dbcol_his.sAddhis(Frmdeskmain.instance, murl,mtitle, "", 999, mtimebef);
							}
							matomicI.decrementAndGet();	
							};
					}, 1000);
				}
			}
			
		    // These three overloads carry no @Override because older WebView versions find them by
		    // signature. Each goes through the permission check before opening the picker.
		    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType ) {  
		    	Log.w("webimg", "openFileChooser1");
		    	if(!hasprower()) return;
	            openFileChooserImpl(uploadMsg);
	        }

		    public void openFileChooser( ValueCallback<Uri> uploadMsg ) {  
		    	Log.w("webimg", "openFileChooser2");
		    	if(!hasprower()) return;
		    	openFileChooserImpl(uploadMsg);
		    }
		    
		    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		    	Log.w("webimg", "openFileChooser3");
		    	if(!hasprower()) return;
		        openFileChooserImpl(uploadMsg);  
		    }
		    
		    @Override
		    public boolean onShowFileChooser(  
		                    WebView webView, ValueCallback<Uri[]> filePathCallback,  
		                    WebChromeClient.FileChooserParams fileChooserParams) {
		    	Log.w("webimg", "openFileChooser4");
		    	// Returning false tells the WebView that filePathCallback will not be used, which
		    	// happens when a permission is missing.
		    	if(!hasprower()) return false;

		        openFileChooserImplForAndroid5(filePathCallback);  
		        return true;  

		    }
		    
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				m_progressbar.setVisibility(View.VISIBLE);
				m_progressbar.setProgress(newProgress);
				
				// The bar is hidden once loading reaches 100 and shown again on the next progress
				// report.
				if (newProgress >99) {
					
					Log.w("onProgressChanged100", "oookkkk"+newProgress);
					
					m_progressbar.setVisibility(View.GONE);
					
				}
				
				super.onProgressChanged(view, newProgress);
			}


		});}
	
	/**
	 * Returns the position of the current tab in m_WebViews by comparing WebView objects, or -1 if
	 * there are no tabs or the current tab is not in the list.
	 */
	public int currentrars()
	{
		int ntotal=m_WebViews.size();
		if(ntotal<1) return -1;
		if(m_current==null) return -1;
		if(m_current.m_webView==null) return -1;
		for(int i=0;i<ntotal;i++)
		{
			if(m_current.m_webView.equals(m_WebViews.get(i).m_webView))
			{
				return i;
			}
		}
		return -1;
	}
	/**
	 * Destroys the tab at ndx. When it is the current tab, the new current tab is chosen before
	 * removal: the previous tab, or the last tab if ndx is 0. Example: with tabs [A,B,C] and A
	 * current, Remove(0) makes C current; with C current, Remove(2) makes B current.
	 */
	public void Remove(int ndx)
	{
		
		if(ndx<0) return;
		entWebview webview=m_WebViews.get(ndx);
		if(webview.m_webView.equals(m_current.m_webView))
		{
			
			m_main.removeView(webview.m_webView);
			webview.m_webView.destroy();
			webview.Recbmp();	
			if(ndx==0)
			{
				m_current=m_WebViews.size()>1?m_WebViews.get(m_WebViews.size()-1):null;
			}else
			{
				m_current=m_WebViews.get(ndx-1);
			}
			m_WebViews.remove(ndx);
			
		}else
		{
			m_main.removeView(webview.m_webView);
			webview.m_webView.destroy();
			webview.Recbmp();
			m_WebViews.remove(ndx);
			
		}
	}
	/**
	 * Brings the current tab to the front, then a background thread waits 1500 ms and sends
	 * message 100 so that myHandler calls getM_bit on the then-current tab.
	 */
	void Setcurrent()
	{
		if(m_current==null) return;
		m_current.m_webView.bringToFront();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Thread.sleep(1500);
					Message msg=new Message();
					msg.what=100;
					myHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are first passed to the share SDK and then checked against the file-picker
		// request codes.
		UMShareAPI.get( Frmdeskmain.instance ).onActivityResult( requestCode, resultCode, data);
		Log.w("webimg", "openFileChooser1"+requestCode+resultCode);
		if(requestCode==FILECHOOSER_RESULTCODE)  
        {  
			if(null == mUploadMessage) return;  
            // A cancelled pick or missing data gives null, so the page is still told that picking
            // ended.
            Uri result = data == null || resultCode != Activity.RESULT_OK? null: data.getData();  
            mUploadMessage.onReceiveValue(result);  
            mUploadMessage = null;  

        }else if(requestCode==FILECHOOSER_RESULTCODE_FOR_ANDROID_5)  
        {  
			if(null == mUploadMessageForAndroid5) return;  
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null: data.getData();  
            // The array path never receives null: a cancelled pick becomes an empty array.
            if(result != null)  
            {  
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});  
            }else  
            {  
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});  
            }  
            mUploadMessageForAndroid5 = null;  
        }} 


	@Override
	public void onRequestPermissionsResult(int permhk, String[] permissions,
			int[] grantResults) {
		 super.onRequestPermissionsResult(permhk, permissions, grantResults);
		 switch (permhk) {
		 // Code 10 comes from first_call; a value of 0 in grantResults means granted, and then the
		 // stored number is dialled.
		 case 10:{
			 if(grantResults.length>0&&grantResults[0]==0)
			 {
				 Callp();
			 }else
			 {
				 AppUtils.showCenteredToast( getContext(), "拨打电话权限拒绝");
			 }
		 }break;
		 default:
			 	super.onRequestPermissionsResult(permhk, permissions, grantResults);
		 break;
		 }
	}
	/**
	 * On API 23 and later, asks for CALL_PHONE when it is missing and leaves the call to
	 * onRequestPermissionsResult; otherwise it dials at once.
	 */
	void first_call()
	{
		
		 if (Build.VERSION.SDK_INT >= 23) {
	 	    	if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
	 	    		requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 10);
	 	    		return;
	 	    	}
	    	}
		Callp();
		
	}
	
	void Callp()
	{

		m_urlcall=m_urlcall.replaceAll("//", "");
		Intent intent = new Intent(Intent.ACTION_CALL);
    	Uri data = Uri.parse(m_urlcall);
    	intent.setData(data);
    	startActivity(intent);

	}
    /**
     * Checks camera and then write-storage permission on API 23 and later. On the first one
     * missing it shows a toast, opens the app settings and returns false, so no picker opens.
     */
    boolean hasprower()
    {
    	if (Build.VERSION.SDK_INT >= 23) {
	    	if(ContextCompat.checkSelfPermission(Frmdeskmain.instance, Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
	    		AppUtils.showCenteredToast(Frmdeskmain.instance,"没有拍照权限，请先授予权限");
	    		AppUtils.openAppSettings((Context) Frmdeskmain.instance);
	    		return false;
	    	}
	    	if(ContextCompat.checkSelfPermission(Frmdeskmain.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
	    		AppUtils.openAppSettings((Context) Frmdeskmain.instance);
	    		AppUtils.showCenteredToast(Frmdeskmain.instance,"请授予储存权限，才能图片读写");
	    		return false;
	    	}
    	}
    	return true;
    }
	/**
	 * Returns the tab whose current URL equals aUrl, falling back to the current tab when none
	 * matches or aUrl is null.
	 */
	private entWebview findView(String aUrl)
	{
		for(entWebview w : m_WebViews)
		{
			if(aUrl!=null&&aUrl.equals(w.m_webView.getUrl())) return w;
		}
		return m_current;
	}
	/**
	 * Checks the URL in the background with httpget_url. A false result puts the bundled error
	 * page into the matching tab, and a true result reloads it. Both results are handed to the UI
	 * thread because WebView calls must run there.
	 */
	void loadErr(String aUrl)
	{
		Log.w("fadfaerr",aUrl);
		final entWebview target=findView(aUrl);
		httpget_url.htpback httback = new httpget_url.htpback() {
			
			@Override
			public void back(Boolean btrue) {
				Log.w("fadfaerr",btrue.toString());
				if(!btrue)
				{
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
			
							SetWebview(target.m_webView);
							target.m_webView.loadUrl(merrload);
						}
					});
					
				}else
				{

					
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// a reachable page whose own title holds an error word is reloaded once, not again on each title
							if(aUrl.equals(mreloadurl)) return;
							mreloadurl=aUrl;
							target.m_webView.reload();
							
						}
					});
				
				}
			}
		};
		httpget_url htget = new httpget_url(aUrl, httback);
		htget.start();

	}
	
	/**
	 * Closes the current tab. With no tabs, it selects the tab index that dbcol_his.getlastsys
	 * reads from stored history. With one tab, it destroys that tab and selects that index after
	 * 100 ms. With several, the last remaining tab becomes current. nstate is only logged.
	 */
	void closewindows()
	{
		MyApplication app = (MyApplication) getActivity()
				.getApplication();
		int nstate=1;
		if(m_WebViews==null) 
		{
			int ilast=dbcol_his.getlastsys(Frmdeskmain.instance,app.getGuidNumber());
			Frmdeskmain.instance.selectTab(ilast);
			Frmdeskmain.instance.cartView.setText("0");
			Log.w("fasdfasdf", nstate+"fae");
			return;
		}
		if(m_WebViews.size()<1) 
		{
			int ilast=dbcol_his.getlastsys(Frmdeskmain.instance,app.getGuidNumber());
			Frmdeskmain.instance.selectTab(ilast);
			Frmdeskmain.instance.cartView.setText("0");
			Log.w("fasdfasdf", nstate+"fae");
			return;
		}
		if(m_WebViews.size()==1) {
			m_WebViews.get(0).m_webView.stopLoading();
			m_WebViews.get(0).m_webView.destroy();
			m_WebViews.get(0).Recbmp();
			m_main.removeView(m_WebViews.get(0).m_webView);
			m_WebViews.remove(0);
			final int ilast=dbcol_his.getlastsys(Frmdeskmain.instance,app.getGuidNumber());
			Frmdeskmain.instance.cartView.setText("0");
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Frmdeskmain.instance.selectTab(ilast);
				}
			}, 100);
			
			nstate=2+ilast;
			Log.w("fasdfasdf", nstate+"fae");
			return;
		}
		// Only reached with two or more tabs, so the list is not empty after the removal and the
		// get below has an element.
		m_current.m_webView.stopLoading();
		m_current.m_webView.removeAllViews();
		m_current.m_webView.destroy();
		m_current.Recbmp();
		m_main.removeView(m_current.m_webView);
		
		m_WebViews.remove(m_current);
		m_current=m_WebViews.get(m_WebViews.size()-1);
		m_current.m_webView.bringToFront();
		int ntotal=m_WebViews.size();
		Frmdeskmain.instance.cartView.setText(""+ntotal);
		nstate=3;
		Log.w("fasdfasdf", nstate+"fae");

		
	}
	/**
	 * Handles phone and SMS links reported by a tab: type 0 opens an SMS draft to the part after
	 * the first ':', e.g. "sms:123" becomes "smsto:123", and type 1 stores the link for Callp and
	 * goes through the permission check.
	 */
	entWebview.icall_typelink mch=new entWebview.icall_typelink() {
		
		@Override
		public void call(int nUrl_typ, String urlcall) {

			if(nUrl_typ==0)
			{
				Uri smsToUri = null;  
		        Intent intent = null;  
				smsToUri = Uri.parse("smsto:" + urlcall.substring(urlcall.indexOf(":")+1));  
	            // 创建Intent意图  
	            intent = new Intent(Intent.ACTION_VIEW, smsToUri);  
	            intent.putExtra("sms_body", "");  
	            startActivity(intent);
			}else if(nUrl_typ==1)
			{
				m_urlcall=urlcall;
				first_call();
			}
		}
	};

    /**
     * Number link waiting for the call permission; Callp reads it.
     */
    String m_urlcall="";
	/**
	 * Bound when the fragment is created; it receives message 100 from Setcurrent's timer thread
	 * and calls getM_bit on whichever tab is current at that moment.
	 */
	Handler myHandler =new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			if(msg.what==100)
			{
				if(m_current==null)
				{
					return;
				}
				m_current.getM_bit();

			}
			super.handleMessage(msg);
			
		};
	};
}
