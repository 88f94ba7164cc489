/*
 * A WebView subclass that applies per-user settings, shows a long-press menu, and exposes two
 * JavaScript bridges, named local_obj and witwebview, to page scripts. Scripts call
 * witwebview.postMessage with JSON that names a method. Reflection then runs the public
 * WebAppInterface method of that name with a JSONObject argument. That method usually answers by
 * posting calljs to the UI thread with a JSON holding status, result and message keys. Text
 * containing ╬ takes a separate path: it is saved through savehtml, or reported to local_obj as
 * url, title and icon. State is shared through the fields of this view, the statics of Frmdeskmain
 * and the fields of MyApplication, such as weblog, appToken and statusText.
 */
package com.telrovan.mywebview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.telrovan.net.DownloadTask;
import com.telrovan.net.FetchTask;
import com.telrovan.net.HttpUtil;
import com.telrovan.net.UiListener;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_downweb;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.entdwonweb;
import com.telrovan.ent.entweblog;
import com.telrovan.frame.Frmie;
import com.telrovan.frame.loadweb_myh;
import com.telrovan.globle.MyApplication;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.DateUtils;
import com.telrovan.globle.CacheKeys;
import com.telrovan.witbrowser.camerazb.ImageUtils;
import com.telrovan.posprint.BluetoothPrinter;
import com.telrovan.ui.DbAddress;
import com.telrovan.ui.dlgLoadfile;
import com.telrovan.ui.dlgsel_fx;
import com.telrovan.ui.dlgselitems;
import com.telrovan.ui.dlgshare;
import com.telrovan.ui.entaddress;
import com.telrovan.ui.icheck;
import com.telrovan.ui.popTimesel;
import com.telrovan.ui.popwinAddress;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.camerazb.Getimgcamera;
import com.telrovan.witbrowser.frm_loadweb;
import com.telrovan.witbrowser.frm_loadwebmoney;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds its Activity in mcontent because almost every path casts mcontent.getApplication() to
 * MyApplication and posts replies with mcontent.runOnUiThread, so the Activity must belong to a
 * MyApplication.
 */
public class mywebview extends WebView {
    Activity mcontent;
	/**
	 * Last font size the page reported through local_obj.getfont, kept as the bare number without
	 * "px"; it stays 16 until a valid report arrives.
	 */
	public int mifsize = 16;
	/**
	 * Page scale copied from MyApplication.getWebScale() when the view is built.
	 */
	public float mifsizesc = 1;
	/**
	 * Origin code handed to Frmdeskmain.openUrl when myback or myrefulsh reopen the stored status
	 * url.
	 */
	public int midfrom = 999;
    /**
     * Subfolder of the app's private files directory, used as both the WebSettings database path
     * and the app cache path.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

	/**
	 * Hit-test type and extra of the latest long-press; -22 matches no HitTestResult type.
	 */
	int mtypt = -22;
	String data_url = "";
	/**
	 * Long-press handler: reads what lies under the finger, builds a menu whose values are the
	 * action codes that domenu handles, and shows the menu centred over this view.
	 */
	View.OnLongClickListener mylongclck = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			WebView.HitTestResult result = ((WebView) v).getHitTestResult();
			mtypt = result.getType();
			data_url = result.getExtra();
			Log.w("ty77paf", mtypt + data_url);
			boolean showmenu = false;
			// LinkedHashMap keeps insertion order, so the menu lists items as they are added; the
			// int value, not the position, reaches domenu, e.g. the copy-link item passes 5.
			LinkedHashMap items = new LinkedHashMap();
			// Link codes: 1 opens here, 2 opens in a new window, 3 opens in the background, 4
			// shares, 5 copies the link.
			if (mtypt == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
				showmenu = true;
				items.put("打开", 1);
				items.put("新窗打开", 2);
				items.put("后台打开", 3);
				items.put("分享", 4);
				items.put("复制链接", 5);
			} else if (mtypt == WebView.HitTestResult.IMAGE_TYPE
					|| mtypt == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
				// Image codes: 22 shares the image, 23 copies its url, 20 edits it, 21 saves it;
				// image links also land here, so they get image actions rather than link actions.
				showmenu = true;
				items.put("分享图片", 22);
				items.put("复制图片链接", 23);
				items.put("图片编辑", 20);
				items.put("保存图片", 21);
			}
			if (showmenu) {
				dlgselitems selitems = new dlgselitems(mcontent, items, new dlgselitems.int_back() {
					@Override
					public void callback(int mindex) {
						// data_url is read when an item is picked, not when the menu opened, so it
						// holds the extra of the latest long-press.
						domenu(mindex, data_url);
					}
				});
				selitems.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				selitems.update();
				selitems.setTouchable(true);
				selitems.setFocusable(true);
				selitems.showAtLocation(mywebview.this, Gravity.CENTER, 0, 0);
			}
			// Returning true consumes the long-click for every hit type, so WebView's own
			// long-press handling does not run even when no menu is shown.
			return true;
		}
	};

	/**
	 * Inii runs before the long-press listener is attached; it reads the application and config
	 * database through the Activity given here.
	 */
	public mywebview(Activity mcontent) {
		super(mcontent);
        this.mcontent=mcontent;
		Inii();
		setOnLongClickListener(mylongclck);
	}
	/**
	 * Registers the receiver used by get_regcode; only one doback is kept, and a later call
	 * replaces it.
	 */
	public void doback_after(doback mpb){
		this.mdoback=mpb;
	}
	/**
	 * Applies all WebSettings and installs the bridges and the download listener; image blocking
	 * and cache mode are decided once here, so later config or connectivity changes only affect
	 * views built afterwards.
	 */
	void Inii() {
		// The per-view third-party cookie switch exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21){
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
		getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (Linux; U; Android 6.0.1; zh-cn; Redmi 3X Build/MMB29M) AppleWebKit/537.36 (KHTML, like Gecko appvendor)Version/4.0 Chrome/37.0.0.0 MQQBrowser/7.2 Mobile Safari/537.36");


		 // Page scripts reach InJavaScriptLocalObj as local_obj and WebAppInterface as witwebview;
		 // on API 17+ only @JavascriptInterface methods are callable, which here are getfont,
		 // showSource and postMessage.
		 addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

		addJavascriptInterface(new WebAppInterface(mcontent), "witwebview");

		setDownloadListener(new MyWebViewDownLoadListener(mcontent));
        // The cast requires the application class to be MyApplication.
        MyApplication app = (MyApplication)mcontent.getApplicationContext();
        dbcol_config dbcol_config=new dbcol_config(mcontent);
        // Config rows for the user whose guid is parsed to a long; the list needs at least nine
        // entries because entry 8 is read below.
        List<entconfig> datas=dbcol_config.Getdatas(AppUtils.parseLongSafe(app.getGuid()));
        dbcol_config.Close();
		mifsizesc =app.getWebScale();
        	// configv 0 at entry 8 lets network images load; any other value blocks them.
        	if (datas.get(8).configv == 0) {
				getSettings().setBlockNetworkImage(false);
			} else {
				getSettings().setBlockNetworkImage(true);
			}
			// Scripts in file: pages may not read other file: URLs or other origins, while the
			// view itself may still load file: URLs because setAllowFileAccess is true below.
			getSettings().setAllowFileAccessFromFileURLs(false);
			getSettings().setAllowUniversalAccessFromFileURLs(false);
			getSettings().setJavaScriptEnabled(true);
			getSettings().setDomStorageEnabled(true);
			getSettings().setPluginState(WebSettings.PluginState.ON);
			// Database and app-cache storage share one folder; the app cache is capped at
			// 1024*1024*10 bytes, i.e. 10 MiB.
			String appCachePath =mcontent.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
			 getSettings().setDatabasePath(appCachePath);
			 getSettings().setAppCachePath(appCachePath);
		        getSettings().setDatabaseEnabled(true);
		        getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
			getSettings().setAllowFileAccess(true);
			// The mixed content setting exists from API 21; ALWAYS_ALLOW lets https pages load
			// http subresources.
			if (Build.VERSION.SDK_INT >= 21) {
				getSettings().setMixedContentMode(
						WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			// Media may start playing without a tap.
			getSettings().setMediaPlaybackRequiresUserGesture(false);
			getSettings().setSupportZoom(true);
	        getSettings().setBuiltInZoomControls(true);
	        getSettings().setDisplayZoomControls(false);
	        // With window.open and multiple windows off, links that target a new window load in
	        // this same view.
	        getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
	        getSettings().setSupportMultipleWindows(false);
	        getSettings().setUseWideViewPort(true);
	        getSettings().setLayoutAlgorithm(
	                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	        getSettings().setDefaultTextEncodingName("UTF-8");

	        getSettings().setSavePassword(true);
	        getSettings().setSaveFormData(true);
	        getSettings().setGeolocationEnabled(true);
	        // Geolocation permission data lives in the app-private "database" directory returned
	        // by getDir.
	        String databasePath = mcontent.getApplicationContext()
	                .getDir("database", Context.MODE_PRIVATE).getPath();
	          getSettings().setGeolocationDatabasePath(databasePath);
	         // Offline, cached pages are used even when stale, so pages visited before still open;
	         // online, normal HTTP cache rules apply.
	         if(AppUtils.isNetworkAvailable(mcontent)) {
	        	 getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			}
			else {
				 getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
	}
	/**
	 * Runs funcname(obj) in the page by loading a javascript: URL, pasting obj.toString()
	 * unquoted; e.g. calljs("cb", "{\"status\":\"0\"}") loads javascript:cb({"status":"0"}).
	 * Callers therefore pass JSON text or an already quoted string, and with an empty funcname the
	 * page just evaluates the parenthesised value. loadUrl must run on the UI thread, which is why
	 * bridge methods post this call through runOnUiThread.
	 */
	public void calljs(String funcname, Object obj) {
			String cmd = "javascript:" + funcname + "(" + obj.toString() + ")";
			this.loadUrl(cmd);
			Log.w("witwebview", cmd);
	}
	/**
	 * Handles every download the WebView starts: without mounted external storage it shows a
	 * no-SD-card toast and stops; otherwise it shows a dlgLoadfile popup for the url at the bottom
	 * of Frmdeskmain's root layout, so Frmdeskmain.instance must exist.
	 */
	void loadfile(String url) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
            AppUtils.showCenteredToast(mcontent,"没有SD卡，不能下载");
			return;
		}
		dlgLoadfile dlgLoadfile = new dlgLoadfile(mcontent, url);
		dlgLoadfile.showAtLocation(Frmdeskmain.instance.rootLayout, Gravity.BOTTOM, 0, 0);
	}
    // Saved page arrives as url╬title╬html; the separators are looked for within the first 500 chars
    void savehtml(String miformmian) {
        // Input shorter than 500 chars is ignored as a whole.
        if (miformmian.length() < 500) return;
        int start0=0;
        int start1=0;
        int ileng=15;
        for (int i = 15; i < 500; i++) {
            char mchar = miformmian.charAt(i);
            if (mchar == '╬') {
                if (start0 == 0) {
                    start0 = i;
                } else {
                    start1 = i;
                    break;
                }
            }

        }
        // start0 stays 0 when no separator is found in range, so this drops input with no ╬.
        if(start0<ileng){return;}
        // With just one separator, start1 is still 0 and below start0, so the input is dropped.
        if(start1<start0){return;}
        // Split into url, title and html; the html is everything after the second separator and
        // may itself contain ╬.
        String mitarget1 = miformmian.substring(0, start0);
        String mitarget2 = miformmian.substring(start0+1, start1);
        String mihtml = miformmian.substring(start1+1);
        // Urls containing search0.html are saved as type "search" under the url's hashCode and get
        // no row in the downloaded-pages table; every other url goes through loadWeb, which
        // records one. The loadweb_myh instance is not stored; only its constructor call is used.
        if(mitarget1.contains("search0.html")){

            loadweb_myh loadxreb = new loadweb_myh(mcontent,mitarget1, mihtml, "search",""+mitarget1.hashCode(),
                    new loadweb_myh.progromy() {
                        public void pro(int progress, int target) {
                        }
                    });
        }
        else {
            loadWeb(mitarget1, mihtml, mitarget2);
        }

    }
    /**
     * Saves mihtml under a timestamp filename and records the page for the current user once
     * saving reports completion.
     */
    void loadWeb(String localurl, String mihtml, String mtitle) {
        final String dburl=localurl;
        // The filename follows the yyyyMMdd_HHmmss pattern, while the stored display time uses
        // MM-dd HH:mm.
        final String dbfilename = DateUtils.formatTime(System.currentTimeMillis(),
                "yyyyMMdd_HHmmss");
        final String dbtime = DateUtils.formatTime(System.currentTimeMillis(),
                "MM-dd HH:mm");
        final String dbtitle=mtitle;
        MyApplication app = (MyApplication) mcontent.getApplication();
        // The user id is taken now, so the row belongs to whoever was logged in when saving began,
        // even if completion comes later.
        final long idu = app.getGuidNumber();
        loadweb_myh loadxreb = new loadweb_myh(mcontent, localurl, mihtml, "lx",
            dbfilename,
                new loadweb_myh.progromy() {
                    public void pro(int progress, int target) {
                        Log.w( "pro",progress+","+target);
                        // A row is inserted only when progress equals target; other progress calls
                        // only log, and each completion report adds its own row.
                        if(progress==target) {
                            entdwonweb entdwonweb=new entdwonweb();
                            entdwonweb.m_filename=dbfilename;
                            entdwonweb.m_url=dburl;
                            entdwonweb.m_time=dbtime;
                            entdwonweb.m_title=dbtitle;
                            entdwonweb.iduser = idu;
                            dbcol_downweb dbcol_downweb=new dbcol_downweb(mcontent);
                            dbcol_downweb.Insert_obj(entdwonweb);
                            dbcol_downweb.Close();
                        }
                    }
                });

    }
    /**
     * Performs the long-press action for the chosen code; fileurl is the hit-test extra, a link or
     * image url.
     */
    void domenu(int mindex, String fileurl) {
        Log.w("dataiv","o"+Frmdeskmain.defaultTabCount+","+mindex+fileurl);
        if (mindex == 1) {
            loadUrl(fileurl);

        } else if (mindex == 2) {
            // Frmdeskmain.defaultTabCount is a shared static; it is set to 2 only around openUrl
            // and restored after, so later openings see the earlier value. 999 is passed as the
            // origin code.
            int oldtabcount = Frmdeskmain.defaultTabCount;
            Frmdeskmain.defaultTabCount = 2;
            Frmdeskmain.instance.openUrl(fileurl,999);
            Frmdeskmain.defaultTabCount = oldtabcount;
        } else if (mindex == 3) {
            int oldtabcount = Frmdeskmain.defaultTabCount;
            Frmdeskmain.defaultTabCount = 2;

            // Background opening happens only when the current frame is a Frmie; otherwise the
            // choice just resets the tab count.
            if(Frmdeskmain.instance.currentFrame instanceof Frmie){

                Frmie f = (Frmie) Frmdeskmain.instance.currentFrame;
                f.open_duochuang(fileurl);
            }
            Frmdeskmain.defaultTabCount = oldtabcount;
        } else if (mindex == 4) {
            // false marks a link share; code 22 passes true for an image share.
            showFxDialog(false, fileurl);
        } else if (mindex == 5) {
            String data_string = fileurl;
            // Copies through the text clipboard API setText; codes 5 and 23 behave the same.
            ClipboardManager c = (ClipboardManager)mcontent.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(data_string);
            AppUtils.showCenteredToast(mcontent,"已经把链接复制到粘贴板");
        } else if (mindex == 20) {
            // Image urls shorter than 30 chars are ignored.
            if(fileurl.length()<30){
                return;
            }

            int oldtabcount = Frmdeskmain.defaultTabCount;
            Frmdeskmain.defaultTabCount = 1;
            // The image url reaches the asset editor page through the static
            // Frmdeskmain.defaultUrl, so it is set before openUrl, with tab count 1 and origin
            // code 900.
            Frmdeskmain.defaultUrl=fileurl;
            Frmdeskmain.instance.openUrl("file:///android_asset/b6/p/witimg.html",900);
            Frmdeskmain.defaultTabCount = oldtabcount;

        }else if(mindex==21){
            // Without write permission, the request (code 11) is raised and saving stops; nothing
            // here resumes it, so the user picks save again after granting.
            if (ContextCompat.checkSelfPermission(mcontent, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mcontent, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                AppUtils.showCenteredToast(mcontent, "请先给予读写储存卡权限！才能保存图片");
                return;
             }
            // The download runs on a new thread because Android forbids network I/O on the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doliu(fileurl);
                }
            }).start();
        }else if(mindex==22){
            showFxDialog(true, fileurl);
        }else if (mindex == 23) {
            String data_string = fileurl;
            ClipboardManager c = (ClipboardManager)mcontent.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(data_string);
            AppUtils.showCenteredToast(mcontent,"已经把链接复制到粘贴板");
        }


    }

    /**
     * Runs on a worker thread: opens the url with URL.openStream, decodes the bitmap and passes it
     * to saveImageToGallery. A failed open or decode posts a failure toast to the UI thread, while
     * a malformed url is only logged and no toast appears.
     */
    void doliu(String fileurl) {
        URL imgurl = null;

        try {
            imgurl = new URL(fileurl);
            InputStream inputStream = null;
            try {
                inputStream = imgurl.openStream();
            }catch (IOException e){
                e.printStackTrace();
                mcontent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showCenteredToast(Frmdeskmain.instance,"下载失败");
                    }
                });
                return;
            }

            // decodeStream returns null for data that is not a decodable image, such as an error
            // page; that case is handled below.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(bitmap==null){
                mcontent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showCenteredToast(Frmdeskmain.instance,"下载失败");
                    }
                });
                return;
            }


            Log.w("vahh", bitmap.getWidth() + "," + bitmap.getHeight() + "");
            // Frmdeskmain.instance supplies the context for the content resolver and the
            // broadcast, so it must exist when saving.
            Context mcontext=Frmdeskmain.instance;
            saveImageToGallery(mcontext, bitmap);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the failure toast to the UI thread, so the download thread can call it.
     */
    private void showsavefail() {
        mcontent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showCenteredToast(Frmdeskmain.instance,"下载失败");
            }
        });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a fixed folder at the external storage root,
     * named by the current millisecond time plus ".jpg", then registers it for galleries. A write
     * failure shows the failure toast and returns before any registration.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {

        File appDir = new File(Environment.getExternalStorageDirectory(),"appvendor");

        if (!appDir.exists()) {
            // mkdir makes a single level; if it fails, opening the stream below throws
            // FileNotFoundException, which is reported as a failed save.
            appDir.mkdir();
        }


        String fileName = System.currentTimeMillis() + ".jpg";

        File file = new File(appDir, fileName);


        try {

            FileOutputStream fos = new FileOutputStream(file);

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();

            fos.close();

        } catch (FileNotFoundException e) {

            e.printStackTrace();
            showsavefail();
            return;

        } catch (IOException e) {

            e.printStackTrace();
            showsavefail();
            return;

        }

        try {

            // insertImage adds the file to MediaStore under fileName; if this fails it is only
            // logged, and the success toast still follows.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),file.getAbsolutePath(), fileName, null);

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        }

        Log.w("vahh", file.getAbsolutePath());
        // The scan broadcast asks the media scanner to index the new file so it appears in
        // galleries.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + file.getAbsolutePath())));
        mcontent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showCenteredToast(Frmdeskmain.instance,"下载成功");
            }
        });

    }

	/**
	 * Opens the share popup for a url; mistup tells dlgsel_fx whether an image or a link is
	 * shared, and the current page title goes along.
	 */
	void showFxDialog(Boolean mistup, String miurl) {
		dlgsel_fx selfx = new dlgsel_fx(mcontent, mistup,miurl, getTitle());
        selfx.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        selfx.update();

        selfx.setTouchable(true);
        selfx.setFocusable(true);
        selfx.showAtLocation(this, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}



	/**
	 * Receives scroll deltas, not absolute positions.
	 */
	public interface OnScrollChangedCallback {
		public void onScroll(int dx, int dy);
	}


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null)
			mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);

	}

	public OnScrollChangedCallback getOnScrollChangedCallback() {
		return mOnScrollChangedCallback;
	}

	public void setOnScrollChangedCallback(
			final OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}

	private OnScrollChangedCallback mOnScrollChangedCallback;
	/**
	 * Listener for the icon DownloadTasks started in showSource; both hooks are empty, so finished
	 * icon downloads trigger nothing here.
	 */
	UiListener mload = new UiListener() {
		@Override
		public void preUiChange() {

		}

		@Override
		public void lateUiChange(Object lateValue, Boolean success) {
		}
	};

	/**
	 * Sends every download to loadfile with the url alone; user agent, content disposition, mime
	 * type and length are not passed on.
	 */
	public class MyWebViewDownLoadListener implements DownloadListener {
		private Context mcontext;

		public MyWebViewDownLoadListener(Context mcontext) {
			this.mcontext = mcontext;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			loadfile(url);
		}
	}

	/**
	 * Reached from scripts as local_obj; like other JavaScript interface calls, its methods run on
	 * the WebView's bridge thread rather than the UI thread.
	 */
	class InJavaScriptLocalObj {
		 /**
		  * Time of the last accepted getfont call; 0 lets the first call through.
		  */
		 long timebef=0;
		@JavascriptInterface
		public void getfont(String showSource) {
			// Calls within 500 ms of the last accepted call are dropped; e.g. calls at t, t+300
			// and t+700 keep the first and third.
			if((System.currentTimeMillis()-timebef)<500){
                return;
            }
            timebef=System.currentTimeMillis();
go0:{
			// "18px" becomes "18" and sets mifsize to 18; values such as "1.2em" fail the digit
			// check, and the break leaves mifsize as it was. The throttle time is updated either
			// way.
			String fz=showSource.replace("px", "");
			if(!AppUtils.isDigits(fz)){
				break go0;
			}
			mifsize=Integer.parseInt(fz);
}
			Log.w("onPageStarted", "读"+showSource);
		}

		@JavascriptInterface
		public void showSource(String showSource) {
            Log.w("faeffasdfe", showSource);
            String[] mgdata = showSource.split("╬");
            // split never returns null; it yields zero parts only when the text holds nothing but
            // separators, e.g. "╬╬".
            if (mgdata == null || mgdata.length < 1) {
                return;
            }
 			MyApplication.appToken = showSource;
            String m_title="";
			String m_url="";
			String m_img="";
            // Part counts map as follows: four give url, title and image; three or two give url
            // and title; one part, or five or more, leave all three empty.
            if (mgdata.length == 4) {
                m_url = mgdata[0];
                m_title = mgdata[1];
                m_img = mgdata[2];
            }else if (mgdata.length == 3) {
                m_url = mgdata[0];
                m_title = mgdata[1];
            }else if (mgdata.length == 2) {
                m_url = mgdata[0];
                m_title = mgdata[1];
            }
				MyApplication myapp = (MyApplication) mcontent.getApplication();
				// Urls containing newsAuto.html do not replace weblog, the record that getwebinfo
				// later returns to scripts; the title fills both title and hosttitle.
				if (!m_url.contains("newsAuto.html")) {
					Log.w("getimgurl", "22"+m_url);
					if (myapp.weblog == null) {
						myapp.weblog = new entweblog();
					}
					myapp.weblog.title = m_title;
					myapp.weblog.url = m_url;
					myapp.weblog.hosttitle = m_title;
					if (m_img == null) {
						m_img = "";
					}
					myapp.weblog.img = m_img;
				}
			// Icon fetching needs an image url of at least 10 chars; an empty or malformed page
			// url throws MalformedURLException and skips both copies.
			if(m_img!=null&&m_img.length()>=10) {
				try {
					String host=new URL(m_url).getHost();
					String filedir1 = myapp.getDownloadDir() + "favimg/";
					// The first copy is keyed by host, so every page of a site shares one icon
					// file; it is fetched only when the file is missing and is never refreshed.
					String filename1 = CacheKeys.keyFor(host) + ".jpg";
					File ff=new File(filedir1+filename1);
					if(!ff.exists()){
                    DownloadTask dimg = new DownloadTask(mload, mcontent, m_img, filedir1, filename1);
                    dimg.execute();
					}
					if(m_title!=null&&m_title.length()>1){
						String filedir2 = myapp.getDownloadDir() + "favimg/";
						// The second copy is keyed by the absolute hashCode of the title, so pages
						// with equal titles share it; titles of one char or none get no copy.
						String filename2 =Math.abs(m_title.hashCode()) +".jpg";
						File ff2=new File(filedir2+filename2);
						Log.w("loadimgff","aa"+filename2);
						if(!ff2.exists()){
						DownloadTask dimg = new DownloadTask(mload, mcontent, m_img, filedir2, filename2);
						dimg.execute();
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}

        }
	}

    /**
     * Target of get_regcode; it stays null until doback_after is called, and get_regcode then does
     * nothing.
     */
    doback mdoback;
    /**
     * Lets the host handle bridge messages; mtype 1 marks get_regcode, and obj is the argument
     * object that postMessage built.
     */
    public interface doback {
        public void after_back(int mtype,JSONObject obj);
    }

    /**
     * Exposed to scripts as witwebview. postMessage receives every call and dispatches by name to
     * a public method here taking a JSONObject. These methods run on the bridge thread; most reply
     * by posting calljs to the UI thread, with callbackfun naming the page function that gets the
     * reply.
     */
    public class WebAppInterface {
        /**
         * The Activity passed in by Inii; used for receivers, database access and starting
         * activities.
         */
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Gson turns this into {"userphone":…,"userpassword":…} as the message of getuserphone's
         * reply.
         */
        class uname {
            public String userphone;
            public String userpassword;
        }

        /**
         * Looks up address rows for the codes x and y in DbAddress and replies with the list as
         * message. If x or y is missing, no lookup runs; if callbackfun is missing, the reply goes
         * to an empty function name.
         */
        public void getaddress(JSONObject jsonpara) {
            Log.w("witwebview", jsonpara.toString());
            List<entaddress> addresslist = null;
            String callbackfun;
            try {
                int x = jsonpara.getInt("x");
                int y = jsonpara.getInt("y");
                DbAddress dap = new DbAddress();
                dap.openDatabase(mcontent);
                addresslist = dap.getdata(x, y);
                // The database is opened only after x and y are read, so a missing key never
                // leaves it open.
                dap.Colse();
                callbackfun = jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
                callbackfun = "";
            }
            Map<String, Object> status = new HashMap<String, Object>();
            status.put("status", "0");
            status.put("result", "0");
            status.put("message", addresslist);
            final String returnjson = new Gson().toJson(status);
            Log.w("witwebview", callbackfun + "," + returnjson);
            final String fcallback = callbackfun;
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calljs(fcallback, returnjson);
                }
            });
        }

        /**
         * Reloads the current page on the UI thread; the argument is not read.
         */
        public void cleancache(JSONObject jsonpara) {
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }

        /**
         * Builds a BluetoothPrinter for the witpara text when it is longer than 20 chars, and
         * ignores shorter text. callbackfun is only logged, so the page gets no reply.
         */
        public void printsb(JSONObject jsonpara) {
            String witparams0="";
            String callbackfun="";
            try {
                witparams0 = jsonpara.getString("witpara");
                callbackfun = jsonpara.getString("callbackfun");
            }catch (JSONException e) {
                e.printStackTrace();
            }
            if (witparams0.length()>20) {
                BluetoothPrinter printer = new BluetoothPrinter(Frmdeskmain.instance,witparams0);
            }
            Log.w("postmessage", witparams0+"tt"+callbackfun);
        }

        /**
         * Closes the first window found, in this order: the frm_loadweb activity, the
         * frm_loadwebmoney activity, else Frmdeskmain's current page. Each static instance is
         * cleared after finish, so the next call moves down the chain.
         */
        public void closeappwindow(JSONObject jsonpara) {
            if(frm_loadweb.instance!=null){
                frm_loadweb.instance.finish();
                frm_loadweb.instance = null;
                return;
            }
            if(frm_loadwebmoney.instance!=null){
                frm_loadwebmoney.instance.finish();
                frm_loadwebmoney.instance = null;
                return;
            }
            Frmdeskmain.instance.closeCurrentPage();

        }
        /**
         * Reads num and callbackfun, resolves the area name with getareahs and replies with it as
         * message; a missing key is logged and no reply is sent.
         */
        public void getarea(JSONObject jsonpara) {
            Log.w("postmessage", jsonpara.toString());
            try {
                int num = jsonpara.getInt("num");
                final String tempcallbackfun = jsonpara.getString("callbackfun");
                final String areaName = getareahs(num);
                Map<String, Object> status = new HashMap<String, Object>();
                status.put("status", "0");
                status.put("result", "0");
                status.put("message", areaName);
                final String returnjson = new Gson().toJson(status);
                Log.w("postmessage", areaName + tempcallbackfun);
                mcontent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        calljs(tempcallbackfun, returnjson);
                    }
                });
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Splits an area code into itself and its parent codes, largest first, and asks DbAddress
         * for the combined name. Example: 110105001 adds 110105001, /1000 gives 110105; that is
         * added, /100 gives 1101; added, /100 gives 11; added, so the ids are [110105001, 110105,
         * 1101, 11]. 110105 gives [110105, 1101, 11]; zero or negative gives an empty list.
         */
        public String getareahs(int mints) {
            List<Integer> ints = new ArrayList<Integer>();
            if (mints > 999999) {
                ints.add(mints);
                mints = mints / 1000;
            }
            if (mints > 9999) {
                ints.add(mints);
                mints = mints / 100;
            }
            if (mints > 99) {
                ints.add(mints);
                mints = mints / 100;
            }
            if (mints > 0) {
                ints.add(mints);
            }
            DbAddress dap = new DbAddress();
            dap.openDatabase(mContext);
            String rtstr=dap.getdatabyids(ints);
            dap.Colse();
            return rtstr;

        }
        /**
         * Key "s" switches full screen (0 on, 1 off) and key "r" sets orientation (0 sensor
         * portrait, 90 landscape). Missing keys stay -1, and any other value changes nothing.
         */
        public void setscreen(JSONObject params){
            int h=-1;
            int sc=-1;
            try {
                if(params.has("r")){
                    h = params.getInt("r");}
                if(params.has("s")){
                    sc = params.getInt("s");}
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(sc==0){
                // Window flags and Frmdeskmain's layout are changed on the UI thread, and
                // fullscreenActive is kept in step with the layout switch.
                mcontent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.setFullScreen(mcontent.getWindow(),true);
                        Frmdeskmain.instance.switchLayout(true);
                        Frmdeskmain.instance.fullscreenActive=true;
                    }
                });
            }else if(sc==1) {
                mcontent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.setFullScreen(mcontent.getWindow(),false);
                        Frmdeskmain.instance.switchLayout(false);
                        Frmdeskmain.instance.fullscreenActive=false;
                    }
                });
            }



            if(h==0){
               mcontent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }else if(h==90){
             mcontent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        }


        /**
         * Starts Getimgcamera from Frmdeskmain with request code 9909; the page gets no reply
         * here, and the result arrives through Frmdeskmain's activity result.
         */
        public void openCamera(JSONObject jsonpara){
            Intent intent = new Intent(Frmdeskmain.instance, Getimgcamera.class);
            Frmdeskmain.instance.startActivityForResult(intent, 9909);
        }
        /**
         * callbackfun is read only so a missing key gets logged; Getbluetooth data always goes to
         * the page's global bluetoothout function as a quoted JS string. iniBT runs before
         * dostart.
         */
        public void link_bluetooth(JSONObject jsonpara){
            Log.w("postmessage44", jsonpara.toString());

            try {
                 jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Getbluetooth git;

            git=new Getbluetooth(mcontent,mcontent.getApplication(),new Getbluetooth.doafter() {
                @Override
                public void after(String strdataget) {
                    final String strdata=strdataget;
                    mcontent.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.w("postmessage44", strdata);
                            loadUrl("javascript:bluetoothout("+JSONObject.quote(strdata)+")");
                        }
                    });

                }
            });
            git.iniBT();
            git.dostart();
        }
        /**
         * The statics url and topBarVisible are set before startActivity so they are in place when
         * frm_loadwebmoney is created; the argument is not read.
         */
        public void openmoney(JSONObject jsonpara) {
            frm_loadwebmoney.url="http://www.appvendor.example/com/money.html";
            frm_loadwebmoney.topBarVisible=false;
            Intent intent = new Intent(Frmdeskmain.instance, frm_loadwebmoney.class);
            Frmdeskmain.instance.startActivity(intent);

        }

        /**
         * For a logged-in user (guid longer than 4 chars), replies with the peraddrlistModel
         * object from the stored user info, plus guid, token, type, power, both birthdays and the
         * user's image folder url. User info shorter than 12 chars ends the call without a reply,
         * and so does a missing nested key, which throws.
         */
        public void getuserinfo(JSONObject jsonpara){
            String callbackfun="";
            try {
                callbackfun = jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MyApplication myg= ((MyApplication) mcontent
                    .getApplication());
            if(myg.getGuid().length()>4) {
                try {
                    if (myg.getMyUserInfo().length() < 12) {
                        return;
                    }
                    JSONObject jo1 = new JSONObject(myg.getMyUserInfo());
                    String birth_date = jo1.getJSONObject("persocialinforModel").getString("per_birth_date");
                    String per_birth_lunar = jo1.getJSONObject("persocialinforModel").getString("per_birth_lunar");
                    JSONObject jo =jo1.getJSONObject("peraddrlistModel");
                    jo.put("user_guid", myg.getGuid());
                    jo.put("token", myg.getTooken());
                    jo.put("usertype", myg.getUserType());
                    jo.put("userpower", myg.getUserPower());
                    jo.put("per_birthday", birth_date);
                    jo.put("per_birth_lunar", per_birth_lunar);
                    jo.put("serverpath", myg.getBaseUrl() + "mavenwitlinkweb/source/images/userimg/"
                    +CacheKeys.keyFor(myg.getGuid())+"/");
                    // A JSONObject is used here instead of Gson, so message stays a nested object
                    // rather than a string.
                    final JSONObject status = new JSONObject();
                    status.put("status", "0");
                    status.put("result", "0");
                    status.put("message", jo);
                    final String returnjson =status.toString();
                    final String fun=callbackfun;
                    mcontent.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            calljs(fun, returnjson);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                // When logged out, message is an empty string.
                Map<String, Object> status = new HashMap<String, Object>();
                status.put("status", "0");
                status.put("result", "0");
                status.put("message", "");
                final String returnjson = new Gson().toJson(status);
                Log.w("witwebview", "getuserinfo--"+ returnjson);
                final String fun=callbackfun;
                mcontent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        calljs(fun, returnjson);
                    }
                });
            }
        }


        public void getCameraimg(JSONObject jsonpara) {

        }

        /**
         * Registers for the capture broadcast before the scanner starts so its result cannot be
         * missed. The callback name is kept in fuc2code and also handed to the scanner as the
         * "fuc" extra.
         */
        public void get2code(JSONObject jsonpara) {
            Log.w("get2code", "get");
            registerMessageReceiver("com.capture.broadcast.receiver");
            String m_callbackfun = "";
            try {
                m_callbackfun = jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            fuc2code = m_callbackfun;
            Intent intent = new Intent(mContext,
                    com.google.zxing.client.android.CaptureActivity.class);
            intent.putExtra("fuc", m_callbackfun);
            mContext.startActivity(intent);
        }


        /**
         * Opens the companion contact app so the user can pick a person; the answer returns
         * through the link broadcast to fucselect_person.
         */
        public void selectperson(JSONObject jsonpara) {
            Log.w("select_person", jsonpara.toString());
            try {
                fucselect_person=jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApplicationInfo info = null;
            try {
                info = mContext.getPackageManager().
                        getApplicationInfo("com.telrovan.witcontact",
                                0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // Continues only when the companion package is installed and signed with this app's
            // key; otherwise a toast asks the user to download it, and a download page loads in
            // this view on the UI thread.
            if (info == null || mContext.getPackageManager().checkSignatures(mContext.getPackageName(), "com.telrovan.witcontact") != PackageManager.SIGNATURE_MATCH) {
               AppUtils.showShortToast(mContext,"没有慧联系app,请下载");
                mcontent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("http://www.appvendor.example/w/index.html");
                    }
                });
                return;
            }
            MyApplication app = (MyApplication) mContext.getApplicationContext();
            // The explicit component chooses the target; phone, password and guid travel as extras
            // alongside type 1 and isEasy.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("type", 1);
            intent.putExtra("user", app.getPhone());
            intent.putExtra("pwd", app.getPwd());
            intent.putExtra("guid", app.getGuid());
            intent.putExtra("isEasy", true);
            intent.setComponent(new ComponentName("com.telrovan.witcontact", "com.telrovan.witcontact" + ".WitcontactMainActivity"));
            int typed=1;
            // The money activity starts the request if it is open, else Frmdeskmain does; both use
            // request code 1234 and then register the link receiver. typed only feeds the log.
            if(frm_loadwebmoney.instance!=null){
                typed=1;
                frm_loadwebmoney.instance.startActivityForResult(intent, 1234);
                registerMessageReceiver("com.link.broadcast.receiver");
            }else{
                typed=2;
                Frmdeskmain.instance.startActivityForResult(intent, 1234);
                registerMessageReceiver("com.link.broadcast.receiver");
            }
            Log.w("select_person", jsonpara.toString()+typed);
        }

        /**
         * Replies with phone and password as a uname object. The host check runs inside the
         * UI-thread task because WebView.getUrl must be called on the UI thread; pages on other
         * hosts get no reply.
         */
        public void getuserphone(JSONObject jsonpara) {
            String callbackfun;
            try {
                callbackfun = jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
                callbackfun = "";
            }
            MyApplication myg = (MyApplication) mcontent
                    .getApplication();
            JSONObject userjson = new JSONObject();
            try {
                userjson.put("userphone", myg.getPhone());
                userjson.put("userpassword", myg.getPwd());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            uname un = new uname();
            un.userpassword = myg.getPwd();
            un.userphone = myg.getPhone();
            Map<String, Object> status = new HashMap<String, Object>();
            status.put("status", "0");
            status.put("result", "0");
            status.put("message", un);
            final String returnjson = new Gson().toJson(status);
            Log.w("getuserphone", returnjson);
            final String fcallback = callbackfun;
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isownpage()) {
                        calljs(fcallback, returnjson);
                    }
                }
            });
        }

        // the account's phone and password go only to the app's own pages
        boolean isownpage() {
            // A null getUrl becomes the text "null", whose parsed host is null, so a view with no
            // url fails the check.
            String host = Uri.parse(String.valueOf(getUrl())).getHost();
            return host != null && (host.equals(Uri.parse(((MyApplication) mcontent.getApplication()).getBaseUrl()).getHost())
                    || host.equals("www.appvendor.example"));
        }

        /**
         * Keeps at most one MessageReceiver, unregistering any existing one first; so starting a
         * scan while a contact pick is waiting drops the pick's delivery, and the other way round.
         * pagename is the broadcast action to listen for.
         */
        void registerMessageReceiver(String pagename) {
            Log.w("fafafa", "registerMessageReceiver");
            if (mMessageReceiver != null) {
                mContext.unregisterReceiver(mMessageReceiver);
            }
            mMessageReceiver = new MessageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(pagename);
            mContext.registerReceiver(mMessageReceiver, filter);
        }
        /**
         * Callback names saved when the external activity starts and read when its broadcast
         * arrives; a later call of the same kind overwrites them.
         */
        String fucselect_person="";
        String fuc2code="";
        public class MessageReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Scan result: a null message keeps the receiver registered for another broadcast;
                // otherwise the reply is sent and the receiver removed.
                if (intent.getAction().equals("com.capture.broadcast.receiver")) {
                    String s = intent.getStringExtra("message");
                    String funcc = fuc2code;
                    if (s == null) {
                        return;
                    }
                    callback2code(funcc, s);
                    mContext.unregisterReceiver(mMessageReceiver);
                    mMessageReceiver = null;
                    return;
                }
                else if (intent.getAction().equals("com.link.broadcast.receiver")) {
                    String s = intent.getStringExtra("message");
                    // Contact result: a null message or one shorter than 10 chars ends the wait
                    // without a reply.
                    if(s==null||s.length()<10){
                        if (mMessageReceiver != null) {
                            mContext.unregisterReceiver(mMessageReceiver);
                            mMessageReceiver = null;
                        }
                        return;
                    }
                    callbackselpeopler(fucselect_person, s);
                    if (mMessageReceiver != null) {
                        mContext.unregisterReceiver(mMessageReceiver);
                        mMessageReceiver = null;
                    }

                }
            }

        }
        /**
         * The receiver currently registered, or null when none is waiting.
         */
        MessageReceiver mMessageReceiver;
        /**
         * Puts the scanned text as the string message of a status JSON and calls fuc with it on
         * the UI thread.
         */
        void callback2code(final String fuc, String message) {
            Log.w("fafafaback", message);
            final Map<String, Object> status = new HashMap<String, Object>();
            status.put("status", "0");
            status.put("result", "0");
            status.put("message", message);
            final String returnjson = new Gson().toJson(status);
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calljs(fuc, returnjson);
                }
            });
        }
        void callbackselpeopler(final String fuc, String message) {
            // Unwraps arrays that arrive as escaped strings: {"list":"[{\"n\":\"a\"}]"} loses its
            // backslashes, then "[ and ]" lose their quotes, giving {"list":[{"n":"a"}]}.
            // Backslashes inside ordinary string values are removed as well.
            final String str = asjsvalue(message.replace("\\", "")
                    .replace("\"[","[").replace("]\"","]"));
            Log.w("fafafaback1"+fuc, str);
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calljs(fuc, str);
                }
            });
        }

        /**
         * Text that parses as an object or array is passed through as JSON; anything else,
         * including numbers, plain words and empty text, becomes a quoted JS string, e.g. abc
         * becomes "abc".
         */
        private String asjsvalue(String text) {
            try {
                Object value = new JSONTokener(text).nextValue();
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    return value.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return JSONObject.quote(text);
        }

        /**
         * Fetches a page with FetchTask and saves it with loadweb_myh under the url's hashCode.
         * Once saving completes, it records an offline entry for the current user and replies with
         * message "1". Urls shorter than 10 chars and fetches that return null end without a
         * reply.
         */
        public void downloadweb(JSONObject jsonpara) {
            String url = "";
            String callbackfun;
            try {
                url = jsonpara.getString("url");
                callbackfun = jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
                callbackfun = "";
            }
            if (url != null && url.length() >= 10) {
                final String urlmy = url;
                final String callbackfunmy = callbackfun;
                new FetchTask(new UiListener() {
                    @Override
                    public void preUiChange() {
                    }
                    @Override
                    public void lateUiChange(Object lateValue, Boolean success) {
                        if (lateValue == null) {
                            return;
                        }
                        // Makes sure the downimg folder exists at the external storage root before
                        // saving.
                        AppUtils.ensureDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + "/downimg/");
                        final String dbfilename = "" + urlmy.hashCode();
                        new loadweb_myh(mcontent, urlmy, lateValue.toString(), "lx", dbfilename,
                                new loadweb_myh.progromy() {
                                    public void pro(int progress, int target) {
                                        if (progress == target) {
                                            Map<String, Object> status = new HashMap<String, Object>();
                                            status.put("status", "0");
                                            status.put("result", "0");
                                            status.put("message", "1");
                                            final String returnjson = new Gson().toJson(status);
                                            mcontent.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The row is written on the UI thread just before
                                                    // the reply, so the page is answered only after the
                                                    // record exists.
                                                    String dbtime = DateUtils.formatTime(System.currentTimeMillis(),
                                                            "MM-dd HH:mm");
                                                    MyApplication app = (MyApplication) mcontent.getApplication();
                                                    entdwonweb downweb = new entdwonweb();
                                                    downweb.m_filename = dbfilename;
                                                    downweb.m_url = urlmy;
                                                    downweb.m_time = dbtime;
                                                    // The title is a fixed offline label, unlike
                                                    // loadWeb, which stores the page title.
                                                    downweb.m_title = "离线";
                                                    downweb.iduser = app.getGuidNumber();
                                                    dbcol_downweb dbcol_downweb = new dbcol_downweb(mcontent);
                                                    dbcol_downweb.Insert_obj(downweb);
                                                    dbcol_downweb.Close();
                                                    calljs(callbackfunmy, returnjson);
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                }, mContext, url).execute();
            }
        }

        /**
         * On API 23+ without SEND_SMS, the permission is requested (code 12) and nothing is sent,
         * so the page must call again after the grant; below API 23 the permission is granted at
         * install. Missing keys leave empty strings, which then fail the number check.
         */
        public void sendmsm(JSONObject jsonpara) {
            Log.w("sendmsm", jsonpara.toString());
            String phone="";
            String content1="";
            String fun="";
            try {
                phone = jsonpara.getString("phone");
                content1 = jsonpara.getString("content");
                fun = jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(mcontent, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mcontent, new String[]{Manifest.permission.SEND_SMS},12);
                } else {
                    doSendSMSTo(phone,content1,fun);
                }
            } else {
                doSendSMSTo(phone,content1,fun);
            }
        }
        /**
         * Rejects numbers that PhoneNumberUtils does not accept as global, then asks the user on
         * the UI thread to confirm number and text; only OK sends, and cancel sends nothing and
         * gives no reply.
         */
        public void  doSendSMSTo(String phone,String content1,String fun){
            if (!PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
                return;
            }
            final String fphone = phone;
            final String fcontent1 = content1;
            final String ffun = fun;
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(mcontent)
                            .setMessage("发送短信到 " + fphone + "?\n" + fcontent1)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendsmsconfirmed(fphone, fcontent1, ffun);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
            });
        }
        private void sendsmsconfirmed(String phone,String content1,String fun){
            if (PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
                SmsManager smsManager = SmsManager.getDefault();
                // Text over 70 chars is split with divideMessage and each part sent separately; 70
                // is the per-part limit for UCS-2 text. No sent or delivery intents are given, so
                // the success reply only means the sends were issued.
                if(content1.length() > 70) {
                    List<String> divideContents = smsManager.divideMessage(content1);
                    for (String text : divideContents) {
                        smsManager.sendTextMessage(phone, null, text, null, null);
                    }
                }else {
                    smsManager.sendTextMessage(phone, null, content1, null, null);
                }
                Map<String, Object> status = new HashMap<String, Object>();
                status.put("status", "0");
                status.put("result", "0");
                status.put("message", "成功");
                final String returnjson = new Gson().toJson(status);
                Log.w("witwebview", "gettoken"+ returnjson);
                final String fcallback=fun;
                mcontent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        calljs(fcallback, returnjson);
                    }
                });
            }
        }

        /**
         * Replies with the session token from MyApplication as message.
         */
        public void gettoken(JSONObject jsonpara) {
            Log.w("witwebview", "gettoken");
            String callbackfun="";
            try {
                callbackfun = jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MyApplication myg= ((MyApplication) mcontent
                    .getApplication());
            Map<String, Object> status = new HashMap<String, Object>();
            status.put("status", "0");
            status.put("result", "0");
            status.put("message", myg.getTooken());
            final String returnjson = new Gson().toJson(status);
            final String fcallback=callbackfun;
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calljs(fcallback, returnjson);
                }
            });
        }

        /**
         * Replies with the account phone number as message.
         */
        public void getusername(JSONObject jsonpara) {
            String callbackfun;
            try {
                callbackfun = jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
                callbackfun = "";
            }
            MyApplication myg = (MyApplication) mcontent
                    .getApplication();
            Map<String, Object> status = new HashMap<String, Object>();
            status.put("status", "0");
            status.put("result", "0");
            status.put("message", myg.getPhone());
            final String returnjson = new Gson().toJson(status);
            final String fcallback = callbackfun;
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calljs(fcallback, returnjson);
                }
            });
        }

        /**
         * online is "1" or "0" from current connectivity; path is a fixed value sent unchanged.
         */
        public void getdeviceinfo(JSONObject jsonpara) {
            String callbackfun;
            try {
                callbackfun = jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
                callbackfun = "";
            }
            int online = AppUtils.isNetworkAvailable(mContext) ? 1 : 0;
            Map<String, Object> status = new HashMap<String, Object>();
            status.put("status", "0");
            status.put("result", "0");
            status.put("online", "" + online);
            status.put("path", "3nc6id9v");
            final String returnjson = new Gson().toJson(status);
            final String fcallback = callbackfun;
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calljs(fcallback, returnjson);
                }
            });
        }

        public void getwebinfo(JSONObject jsonpara) {
            Log.w("dafeaef", jsonpara.toString() );
            String fun="";
            try {
                fun = jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MyApplication app = (MyApplication) mcontent.getApplication();
            if (app.weblog == null) {
                app.weblog = new entweblog();
            }
            if (app.weblog.url.length()>0) {
                try {
                    URL url=new URL( app.weblog.url );
                    app.weblog.hostname=(url.getProtocol() + "://" + url.getHost());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            Gson json1 = new Gson();
            Map<String, Object> status = new HashMap<String, Object>();
            status.put("status", "0");
            status.put("result", "0");
            // weblog is turned into a string first, so message holds JSON text inside the outer
            // JSON, and the page has to parse it again.
            status.put("message", json1.toJson(app.weblog));
            final String returnjson = json1.toJson(status);
            Log.w("witwebviewifno", returnjson);
            final String fcallback=fun;
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calljs(fcallback, returnjson);
                }
            });
        }



        public void downloadfile(JSONObject jsonpara) {
            MyApplication mg= ((MyApplication) mcontent
                    .getApplication());
            if(mg.getGuidNumber()<1000){
                return;
            }
            String filedir= mg.getSdcardDir()+ "downimg/";
            String filename="";
            AppUtils.ensureDirectory(filedir);
            String callbackfun="";
            try {
                String url=jsonpara.getString("url");
                int indofsp=url.lastIndexOf("/");
                if(indofsp>0){
                    filename=url.substring(indofsp+1);
                }else {
                    filename = System.currentTimeMillis() + ".jpg";
                }

                HttpUtil.downloadWithCallback(url, filedir,filename,
                        new UiListener() {
                            @Override
                            public void preUiChange() {
                            }
                            @Override
                            public void lateUiChange(Object lateValue,
                                                     Boolean success) {
                                if (success) {
                                    Log.w("downloadfile", "true");
                                }
                            }
                        });
                // callbackfun is read after the download call, so a missing url key also leaves
                // the callback name empty.
                callbackfun = jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, Object> status = new HashMap<String, Object>();
            status.put("status", "0");
            status.put("result", "0");
            status.put("message", "file://"+filedir+filename);
            Log.w("saveloc", "file://"+filedir+filename);
            final String returnjson = new Gson().toJson(status);
            final String fcallback=callbackfun;
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w("sefa",returnjson);
                    calljs(fcallback, returnjson);
                }
            });





        }

        /**
         * Opens popwinAddress, sized by the CSS unit and starting from ileve, areacode and
         * iniaddress, and replies with the chosen entaddress each time the popup reports one. Any
         * missing key stops the call before the popup appears.
         */
        public void getseladdress(JSONObject jsonpara) {
            int m_popc= ((MyApplication) mcontent
                    .getApplication()).getCssHelper().unitPx;
            try {
                int ileve = jsonpara.getInt("ileve");
                String iniaddress = jsonpara.getString("iniaddress");
                int areacode = jsonpara.getInt("areacode");
                final String callbackfun = jsonpara.getString("callbackfun");
                popwinAddress popwinAddress = new popwinAddress(m_popc,
                        ileve,areacode, iniaddress, mywebview.this,
                        mcontent, new popwinAddress.Igetentaddress() {
                    @Override
                    public void Getentaddress(entaddress m_entaddressdata) {
                        Map<String, Object> status = new HashMap<String, Object>();
                        status.put("status", "0");
                        status.put("result", "0");
                        status.put("message", m_entaddressdata);
                        final String returnjson = new Gson().toJson(status);
                        final String fcallback=callbackfun;
                        Log.w("witwebview", callbackfun + "," + returnjson);
                        mcontent.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                calljs(fcallback, returnjson);
                            }
                        });
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Hands the whole argument to the doback receiver with type 1; no reply is sent from here.
         */
        public void get_regcode(JSONObject jsonpara) {
            Log.w("get_regcode", jsonpara.toString());
            if (mdoback != null) {
                mdoback.after_back(1, jsonpara);
            }
        }

        /**
         * Hides the keyboard, turns initime into a start date and opens popTimesel; each chosen
         * value is returned as enttime in message.
         */
        public void gettimesel(JSONObject jsonpara) {
            AppUtils.hideKeyboard(mcontent.getWindow(), mContext);
            int m_popc= ((MyApplication) mcontent
                    .getApplication()).getCssHelper().unitPx;
            Log.w("gettimeselgettimesel", jsonpara.toString());
            try {
                String initime = jsonpara.getString("initime");
                Date inidate = null;
                try {
                    // The format depends on whether - and : occur and on the colon count; e.g.
                    // "12:30" parses as HH:mm and "12:30:15" as HH:mm:ss. Three or more colons, or
                    // neither - nor :, leave inidate null.
                    if (initime.contains("-") && initime.contains(":")) {
                        int colons = 0;
                        for (int i = 0; i < initime.length(); i++) {
                            if (initime.charAt(i) == ':') {
                                colons++;
                            }
                        }
                        if (colons == 1) {
                            inidate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(initime);
                        } else if (colons == 2) {
                            inidate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(initime);
                        }
                    } else if (initime.contains("-") && !initime.contains(":")) {
                        // A year-month value gets the first day appended
                        String datestr = initime.length() < 9 ? initime + "-01" : initime;
                        // A full yyyy-MM-dd value is 10 chars long, so it is parsed unchanged.
                        inidate = new SimpleDateFormat("yyyy-MM-dd").parse(datestr);
                    } else if (!initime.contains("-") && initime.contains(":")) {
                        int colons = 0;
                        for (int i = 0; i < initime.length(); i++) {
                            if (initime.charAt(i) == ':') {
                                colons++;
                            }
                        }
                        if (colons == 1) {
                            inidate = new SimpleDateFormat("HH:mm").parse(initime);
                        } else if (colons == 2) {
                            inidate = new SimpleDateFormat("HH:mm:ss").parse(initime);
                        }
                    }
                    // Unmatched shapes and parse failures both start the picker at the current
                    // time.
                    if (inidate == null) {
                        inidate = new Date();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    if (inidate == null) {
                        inidate = new Date();
                    }
                }
                // showtype and mgc go to popTimesel unchanged; if any of these keys is missing,
                // the picker is skipped.
                String showtype = jsonpara.getString("showtype");
                String mgc = jsonpara.getString("mgc");
                final String callbackfun = jsonpara.getString("callbackfun");
                new popTimesel(m_popc, mgc, mywebview.this, inidate.getTime(), mcontent, showtype,
                        new popTimesel.Igettime() {
                    @Override
                    public void Gettime(popTimesel.enttime m_enttime) {
                        Map<String, Object> status = new HashMap<String, Object>();
                        status.put("status", "0");
                        status.put("result", "0");
                        status.put("message", m_enttime);
                        final String returnjson = new Gson().toJson(status);
                        Log.w("witwebview", callbackfun + "," + returnjson);
                        mcontent.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                calljs(callbackfun, returnjson);
                            }
                        });
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The callback name and param go into Frmdeskmain's statics pendingUrl and pendingTitle,
         * for use when ImageSelectorActivity returns with request code 6001. pendingUrl is cleared
         * first, so a missing key cannot reuse the name from an earlier call.
         */
        public void selectphoto(JSONObject jsonpara) {
            Frmdeskmain.pendingUrl = "";
            try {
                Frmdeskmain.pendingUrl = jsonpara.getString("callbackfun");
                Frmdeskmain.pendingTitle = jsonpara.getString("callbackparam");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(mcontent, ImageSelectorActivity.class);
            mcontent.startActivityForResult(intent, 6001);
        }

        /**
         * Reopens MyApplication.statusText when it is longer than 10 chars: in this view when
         * Frmdeskmain is absent, otherwise through openUrl with midfrom.
         */
        public void myback(JSONObject jsonpara) {
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyApplication app = (MyApplication) mcontent.getApplication();
                    if (app.statusText.length() > 10) {
                        if (Frmdeskmain.instance == null) {
                            loadUrl(app.statusText);
                        } else {
                            Frmdeskmain.instance.openUrl(app.statusText,
                                    midfrom);
                        }
                    }
                }
            });
         }
        /**
         * Same steps as myback, with the stored url logged first.
         */
        public void myrefulsh(JSONObject jsonpara) {
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyApplication app = (MyApplication) mcontent.getApplication();
                    Log.w("refff", app.statusText+"ffff");
                    if (app.statusText.length() > 10) {
                        if (Frmdeskmain.instance == null) {
                            loadUrl(app.statusText);
                        } else {
                            Frmdeskmain.instance.openUrl(app.statusText,
                                    midfrom);
                        }
                    }
                }
            });
        }
        /**
         * Steps Frmdeskmain's history back by one; does nothing when Frmdeskmain is absent.
         */
        public void iegoback(JSONObject jsonpara) {
                mcontent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Frmdeskmain.instance != null) {
                            Frmdeskmain.instance.goBackInHistory(-1);
                        }
                    }
                });
        }


        /**
         * Reads the share fields in the order content, linkurl, callbackfun, title, imgurl; the
         * first missing key skips the rest, so without callbackfun the title and image stay empty.
         * The choice from the dialog reaches Sharemsg as an int.
         */
        public void witshare(JSONObject jsonpara) {

            String mscr1 = "";
            String mscr2 = "";
            String mscr3 = "";
            String mscr4 ="";
            try {
                mscr1 = jsonpara.getString("content");
                mscr2 = jsonpara.getString("linkurl");
                jsonpara.getString("callbackfun");
                mscr4 = jsonpara.getString("title");
                mscr3 = jsonpara.getString("imgurl");
                jsonpara.getString("callbackfun");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final  String mc4=mscr4;
            final String mc2 = mscr2;
            final String mc3 = mscr3;
            final String mc1 = mscr1;
            mcontent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
            dlgshare fxselect = new dlgshare(
                    mcontent, new icheck() {
                @Override
                public void check(long iffriendorcommunity) {
                    Sharemsg sharemsg = new Sharemsg(
                            mcontent,mc4,
                            mc2,mc3,
                            mc1,
                            (int) iffriendorcommunity);
                }
            });
            fxselect.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            fxselect.update();
            fxselect.setTouchable(true);
            fxselect.setFocusable(true);
            fxselect.showAtLocation(mywebview.this, Gravity.BOTTOM|Gravity.RIGHT,0,0);
                }
            });

        }

        public void saveimg(JSONObject jsonpara) {
            Log.w("postmessage", "gg__"+jsonpara.toString()+"sdf");
            JSONObject argument = null;
            String callbackfun = "";
            try {
                argument=jsonpara;
                callbackfun = argument.getString("callbackfun");
                String imgurl = argument.getString("base64");
                final int starp = imgurl.indexOf(",");
                if (starp > 0) {
                    imgurl = imgurl.substring(starp + 1);
                    Bitmap bitmap = ImageUtils.base64ToBitmap(imgurl);
                    MyApplication myg = (MyApplication) mContext
                            .getApplicationContext();
                    String filedir0 = myg.getSdcardDir() + "wit/";
                    String filename = System.currentTimeMillis() + ".jpg";
                    AppUtils.ensureDirectory(filedir0);
                    try {
                        String str = ImageUtils.compressAndSave(bitmap, filedir0, filename, 100);
                        Log.w("postmessage", str);
                        final String returnjson = "file:///" + str;
                        final String fun = callbackfun;
                        mcontent.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.w("postmessage", fun + returnjson);
                                calljs(fun, JSONObject.quote(returnjson));
                            }
                        });


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


        // Dispatches a JS message to the public method named by "functionname"
        @JavascriptInterface
        public void postMessage(String jsonpara) {

            // The only @JavascriptInterface method of this class, so it is the single script entry
            // point; text containing ╬ is saved-page data for savehtml and is never parsed as
            // JSON.
            if (jsonpara.contains("╬")) {
                savehtml(jsonpara);
                return;
            }
            Log.w("postmessage", "postmessage:" + jsonpara);
            String callbackfun = "";
            String funcname;
            JSONObject argument = null;
            String callbackparam = "";

            try {
                JSONObject jsonobj = new JSONObject(jsonpara);
                // classname must be present, since getString throws otherwise, though its value is
                // not used.
                jsonobj.getString("classname");
                // Colons are stripped, so "getuserinfo:" dispatches to getuserinfo.
                funcname = jsonobj.getString("functionname").replaceAll(":", "");
                if (jsonobj.has("witparams")) {
                    String aa0 = jsonobj.getString("witparams");
                    // A witparams value with a colon is read as an object; a plain value is
                    // wrapped, e.g. "abc" becomes {data:"abc"}. A plain string that contains a
                    // colon, such as "10:30", is not an object, so it fails and gets the result -1
                    // reply.
                    if (aa0.contains(":")) {
                        argument = jsonobj.getJSONObject("witparams");
                    } else {
                        argument = new JSONObject("{data:\"" + aa0 + "\"}");
                    }

                } else {
                    argument = new JSONObject("{}");
                }

                // callback, callbackparam and witpara are copied into the argument, so target
                // methods read everything from one object.
                if (jsonobj.has("callback")) {
                    callbackfun = jsonobj.getString("callback");
                    argument.put("callbackfun", callbackfun);
                }
                if (jsonobj.has("callbackparam")) {
                    callbackparam = jsonobj.getString("callbackparam");
                    argument.put("callbackparam", callbackparam);
                }
                if (jsonobj.has("witpara")) {
                    String witparam = jsonobj.getString("witpara");
                    argument.put("witpara", witparam);
                }
            } catch (Exception re) {
                // A parse failure replies with result -1; the callback name is known only if it
                // was read before the failure, else the reply goes to an empty name.
                Log.w("witwebview", "postmessage_err:" + re.getMessage());
                Map<String, Object> status = new HashMap<String, Object>();
                status.put("status", "0");
                status.put("result", "-1");
                status.put("message", "json解析失败" + re.getMessage());
                Gson json = new Gson();
                final String returnjson = json.toJson(status);
                final String tempcallbackfun = callbackfun;
                mcontent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        calljs(tempcallbackfun, returnjson);
                    }
                });
                return;
            }

            try {

                // getClass() here is WebAppInterface. getDeclaredMethods lists non-public methods
                // too, but getMethod finds public ones only, so naming a method such as isownpage
                // throws and ends in the result -1 reply. The first method found with that name is
                // used; an argument type other than JSONObject, or an exception inside the target,
                // also lands in the -1 reply.
                Method[] m=getClass().getDeclaredMethods();
                for (Method mm : m) {
                    if (mm.getName().equals(funcname)) {
                        Class<?>[] c0 = mm.getParameterTypes();
                        getClass().getMethod(funcname, c0)
                                .invoke(this, argument);
                        Log.w("witwebview", "postmessage:" + funcname
                                + "方法存在");
                        return;
                    }
                }
                // Unknown names get result "0" with a not-found message, unlike the -1 used for
                // errors.
                Log.w("witwebview", "postmessage:" + funcname + "方法不存在");
                Map<String, Object> status = new HashMap<String, Object>();
                status.put("status", "0");
                status.put("result", "0");
                status.put("message", funcname + " 方法不存在");
                Gson json = new Gson();
                final String returnjson = json.toJson(status);
                final String tempcallbackfun = callbackfun;

                mcontent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        calljs(tempcallbackfun, returnjson);
                    }
                });

            } catch (Exception re) {
                Map<String, Object> status = new HashMap<String, Object>();
                status.put("status", "0");
                status.put("result", "-1");
                status.put("message", "异常:方法不存在");
                Gson json = new Gson();
                final String returnjson = json.toJson(status);
                final String tempcallbackfun = callbackfun;

                mcontent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        calljs(tempcallbackfun, returnjson);

                    }
                });
            }
        }
    }

}
