package com.telrovan.witbrowser;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.mywebview.myWebChromeClient;
import com.telrovan.mywebview.myWebViewClient;
import com.telrovan.mywebview.mywebview;
import com.telrovan.ui.dlgLoadfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class frm_loadwebmoney extends frmbase {
    /**
     * Static, so it must be set before the activity starts; initData reads it once to show or hide
     * the top bar.
     */
    public static boolean topBarVisible=true;
    /**
     * Request codes that onActivityResult uses to tell the single-Uri upload callback apart from
     * the Uri-array callback.
     */
    public static final int FILE_CHOOSER_REQUEST = 1;
    public static final int IMAGE_CHOOSER_REQUEST = 2;
    RelativeLayout topBar;
    TextView backButton;
    ImageView refreshButton;
    /**
     * Holds the main WebView followed by each popup from onCreateWindow; only the last one added
     * is left visible.
     */
    List<mywebview> webViews = new ArrayList<mywebview>();
    /**
     * Pending upload callbacks, set by the chooser starters and cleared to null once
     * onActivityResult has delivered a result.
     */
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> fileCallbackArray;
    mywebview webView;
    /**
     * Set in initData and cleared in onDestroy, so it is non-null only while this activity is
     * alive.
     */
    public static frm_loadwebmoney instance;
    /**
     * Static page address and bar title; both are read in initData, so callers set them before
     * starting this activity.
     */
    public static String url;
    public static String title;
    TextView titleView;
    /**
     * Called from the base onCreate and again after each resume or configuration change, so the
     * null check on webView keeps those repeat calls from creating a second main WebView. The back
     * button is a quadUnit square, and the refresh button is only placed on the right later, in
     * initData. bindWebView runs last and replaces the chrome and view clients set just before it.
     */
    @Override
    protected void initLayout() {
        super.initLayout();
        ScreenLayout cssHelper = ((MyApplication) getApplication()).getCssHelper();
        LayoutSpec topBarSpec =LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
        topBarSpec.marginLeft=0;
        topBarSpec.marginTop=0;
        topBar = cssBuilder.createRelativeLayout(topBar, container, topBarSpec);
        LayoutSpec  titleSpec =LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
        titleSpec.marginLeft=0;
        titleSpec.marginTop=0;
        titleView = cssBuilder.createTextView(titleView, topBar, titleSpec);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,cssHelper.unitX1_6);
        LayoutSpec  backSpec =LayoutSpec.fromStyle(cssHelper.quadUnit, cssHelper);
        backSpec.height=cssHelper.quadUnit;
        backSpec.marginTop=0;
        backSpec.marginLeft=0;
        backButton = cssBuilder.createTextView(backButton, topBar, backSpec);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,cssHelper.unitX1_6);
        backButton.setGravity(Gravity.CENTER);
        LayoutSpec  refreshSpec =LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
        refreshSpec.height=cssHelper.quadUnit;
        refreshSpec.width=cssHelper.quadUnit;
        refreshSpec.marginRight=0;
        refreshSpec.marginTop=0;
        refreshButton = cssBuilder.createImageView(refreshButton, topBar, refreshSpec);

        LayoutSpec  webviewSpec =LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
        webviewSpec.marginLeft=0;
        webviewSpec.marginTop=0;
        webviewSpec.height=ViewGroup.LayoutParams.MATCH_PARENT;
        if (webView == null) {
            ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView = new mywebview(frm_loadwebmoney.this);
            webView.doback_after(backListener);
            webView.setLayoutParams(lp1);
            webView.setWebChromeClient(new myWebChromeClient(this));
            webView.setWebViewClient(new myWebViewClient(this));
            container.addView(webView);
            webViews.add(webView);
        }
        bindWebView(webView);
    }

    /**
     * Called once, right after initLayout, so every view used here already exists. Mixed-content
     * mode is only set on Lollipop and later, because the setting does not exist on older APIs.
     */
    @Override
    protected void initData() {
        instance=frm_loadwebmoney.this;
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        final String filesDirectory = getFilesDir().getAbsolutePath();
        webView.getSettings().setDatabasePath(filesDirectory);
        webView.getSettings().setAppCachePath(filesDirectory);
        webView.getSettings().setDatabaseEnabled(true);
        // 1024 * 1024 * 10 gives an app cache limit of 10 MiB.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        super.initData();
        refreshButton.setImageResource(R.drawable.refresh);

        cssBuilder.addRule2( refreshButton, RelativeLayout.ALIGN_PARENT_RIGHT);
        backButton.setText("<");
        titleView.setText(title);

        // A fixed id lets other relative rules refer to the back button.
        backButton.setId(1);
        backButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        backButton.setTextColor(Color.WHITE);
        backButton.setOnClickListener(new ToolbarClickListener());
        refreshButton.setOnClickListener(new ToolbarClickListener());
        MyApplication ma = (MyApplication) getApplication();
        dbcol_config dbcol_config = new dbcol_config(this);
        // Indexes entry 1 without a size check, so the config list must hold at least two rows;
        // its configv picks the colour scheme for the bar.
        List<entconfig> confls = dbcol_config.Getdatas(ma.getGuidNumber());
        dbcol_config.Close();
        entcolor ec = ma.getColorScheme(confls.get(1).configv);
        topBar.setBackgroundColor(ec.colorbig);
        // Hides the bar with GONE so the WebView takes its space. loadHomePage then runs whatever
        // the visibility, so the page loads in both cases.
        if(topBarVisible)
            topBar.setVisibility(View.VISIBLE);
        else
            topBar.setVisibility(View.GONE);        loadHomePage();
    }
    void loadHomePage() {
         webView.loadUrl(url);
    }
    /**
     * Registered on the main WebView through doback_after. When count is 1 it shows the JSON
     * "data" field as a toast and closes the activity; a missing "data" field only skips the
     * toast, and finish still runs.
     */
    mywebview.doback backListener=new mywebview.doback() {
        @Override
        public void after_back(int count, JSONObject jsonObject) {//处理返回
            if(count==1)
            {
                try {
                    String text = jsonObject.getString("data");
                    AppUtils.showCenteredToast(frm_loadwebmoney.this, text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }
    };
    /**
     * Each branch checks for a null callback first, so a result that arrives after the callback is
     * cleared is dropped. Cancelling gives a null Uri to the single callback and an empty array to
     * the array callback. Request code 1234 is handled only for result codes -3 and 1: -3 shows a
     * toast, and 1 broadcasts the "retJson" extra (or "" when data is null) as "message". Any
     * other request code, such as the 1001 used in onPageStarted, falls through with no effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == FILE_CHOOSER_REQUEST) {
            if(fileCallback == null)
                return;
            Uri result = null;
            if(data != null && resultCode == RESULT_OK)
                result = data.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }
        else if(requestCode == IMAGE_CHOOSER_REQUEST)  {
            if(fileCallbackArray == null)
                return;
            Uri result = null;
            if(data != null && resultCode == RESULT_OK)
                result = data.getData();
            if(result != null)
                fileCallbackArray.onReceiveValue(new Uri[] { result });
            else
                fileCallbackArray.onReceiveValue(new Uri[] { });
            fileCallbackArray = null;
        }
        else
        if (requestCode == 1234) {
            if (resultCode == -3) {
                AppUtils.showCenteredToast(frm_loadwebmoney.this, "慧联系和慧上网账户不一致");
                return ;
            }
            if (resultCode != 1) {
                return;
            }
            Log.w("select_person", "money");
            String retJson = "";
            if (data != null) {
                retJson = data.getStringExtra("retJson");
            }
            Intent intent2 = new Intent("com.link.broadcast.receiver");
            intent2.putExtra("message", retJson);
            sendBroadcast(intent2);
        }
    }
    /**
     * Stores the callback before the chooser starts, so onActivityResult can find it under
     * FILE_CHOOSER_REQUEST; only image MIME types are offered.
     */
    private void startFileChooser(ValueCallback<Uri> cb) {
        fileCallback = cb;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooser = Intent.createChooser(i, "File Chooser");
        startActivityForResult(chooser, FILE_CHOOSER_REQUEST);
    }
    /**
     * Same flow as startFileChooser but for the Uri-array callback, building the chooser by hand
     * with EXTRA_INTENT and EXTRA_TITLE under IMAGE_CHOOSER_REQUEST.
     */
    private void startFileChooserArray(ValueCallback<Uri[]> cb) {
        fileCallbackArray = cb;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooser, IMAGE_CHOOSER_REQUEST);
    }

    /**
     * Called for the main WebView and for every popup, so all windows share the same blocking,
     * link-routing, injection and upload rules.
     */
    void bindWebView(WebView webview) {
        webview.setWebViewClient(new WebViewClient() {//加了这个就不会跳到外部浏览器中

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels any load that reports an SSL error, so such a page is not shown.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Any URL containing an entry of the adurl array gets an empty response instead of
                // its content. This overload compares case-sensitively.
                String[] adUrls = getResources().getStringArray(R.array.adurl);
                for (String adUrl : adUrls) {
                    if (url.contains(adUrl))//判断当前的URL是否含有广告过滤集合里的地址
                    {
                        return new WebResourceResponse(null, null, null);
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String[] adurl = getResources().getStringArray(R.array.adurl);
                String adUrl1 = request.getUrl().toString().toLowerCase();
                for (String ad : adurl) {
                    //当前请求的地址是否含有广告过滤集合里的地址
                    if (adUrl1.contains(ad)) {
                        WebResourceResponse wrsp = new WebResourceResponse(null, null, null);
                        return wrsp;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.w("onPageStarted0", url + "shouldOverrideUrlLoading");
                if (url.contains("alipays://")) {
                    try {
                        // 打开支付宝
                        Intent pIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        pIntent
                                .addCategory(Intent.CATEGORY_BROWSABLE);
                        pIntent.setComponent(null);
                        pIntent.setSelector(null);
                        startActivity(pIntent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showCenteredToast(frm_loadwebmoney.this, "未安装支付宝");
                    } catch (Exception e) {
                    }
                    return true;
                }
                if (url.contains("weixin:")) {
                    try {
                        // 打开微信
                        Intent pIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        pIntent
                                .addCategory(Intent.CATEGORY_BROWSABLE);
                        pIntent.setComponent(null);
                        pIntent.setSelector(null);
                        startActivity(pIntent);
                    } catch (Exception e) {
                    }
                    return true;
                }

                if (url.contains(".apk")) {
                    dlgLoadfile dlg = new dlgLoadfile(frm_loadwebmoney.this, url);
                    dlg.showAtLocation(webview, Gravity.BOTTOM, 0, 0);
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap faviicon) {
                super.onPageStarted(view, url, faviicon);
                //这里可以加点料(js代码)
                Log.w("onPageStarted1", url);
                injectScreenInfo(view);
                if (url.contains("mclient.alipay")) {
                    try {
                        Log.w("getteaf", "inin");

                        frm_loadweb.homeUrl = url;
                        Intent intent = new Intent(frm_loadwebmoney.this, frm_loadweb.class);
                        startActivity(intent);

                    } catch (Exception e) {
                    }
                }

                if (url.contains("alipays://")) {
                    try {
                        // 打开支付宝
                        Intent pIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        pIntent
                                .addCategory(Intent.CATEGORY_BROWSABLE);
                        pIntent.setComponent(null);
                        pIntent.setSelector(null);
                        startActivityForResult(pIntent, 1001);
                    } catch (Exception e) {
                    }

                }
            }
        });
        // Each call builds a new WebView, hands it to the page through the transport message and
        // binds the shared clients to it. It then hides every earlier WebView and adds the new one
        // to the list; count is the size before the add.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mywebview newWebView = new mywebview(frm_loadwebmoney.this);
                newWebView.setLayoutParams(lp1);

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                bindWebView(newWebView);
                container.addView(newWebView);

                int count = webViews.size();
                for (int i = 0; i < count; i++) {
                    webViews.get(i).setVisibility(View.GONE);
                }

                webViews.add(newWebView);
                Log.w("onPageStarted2", "onCreateWindow" + count);
                return true;
            }

            // With fewer than two WebViews, closing a window closes the activity. Otherwise it
            // walks the list from the end, destroying and removing every popup, shows the main
            // webView again and reloads the static url. The backward loop keeps the indexes of
            // entries not yet visited valid after each remove(i).
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);

                int count = webViews.size();
                if (count < 2) {
                    frm_loadwebmoney.this.finish();
                    return;
                }

                for (int i = count - 1; i >= 0; i--) {
                    if (!webViews.get(i).equals(webView)) {
                        container.removeView(webViews.get(i));
                        webViews.get(i).removeAllViews();
                        webViews.get(i).destroy();
                        webViews.remove(i);
                    } else {
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(url);
                    }
                }
            }

            // 扩展浏览器上传文件
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.w("getpic", "111");
                if (!checkCameraPermission()) return;
                startFileChooser(uploadMsg);
            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.w("getpic", "222");
                if (!checkCameraPermission()) return;
                startFileChooser(uploadMsg);
            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.w("getpic", "333");
                if (!checkCameraPermission()) return;
                startFileChooser(uploadMsg);
            }
            // Returning false when permissions are missing tells the WebView that no chooser was
            // opened.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.w("getpic", "444");
                if (!checkCameraPermission()) return false;
                startFileChooserArray(filePathCallback);

                return true;
            }
        });
    }

    /**
     * Checks only on API 23 and later: camera first, then storage. The first missing permission
     * shows a toast, opens the app settings and returns false; older APIs always return true.
     */
    boolean checkCameraPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(frm_loadwebmoney.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showCenteredToast(this, "没有拍照权限，请先授予权限");
                AppUtils.openAppSettings(frm_loadwebmoney.this);
                return false;
            }
            if(ContextCompat.checkSelfPermission(frm_loadwebmoney.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AppUtils.openAppSettings(frm_loadwebmoney.this);
                AppUtils.showCenteredToast(this, "请授予储存权限，才能图片读写");
                return false;
            }
        }
        return true;
    }
    // Stores the screen metrics in the page's localStorage as telrovan_m
    public void injectScreenInfo(WebView target) {
        MyApplication ma = (MyApplication)getApplicationContext();

        float m = ma.getCssHelper().scaledUnit;
        String mm = "{";
        mm += buildJsonEntry("DPR", ma.getCssHelper().displayDensity, true);
        mm += buildJsonEntry("M", m / ma.getCssHelper().displayDensity, true);
        mm += buildJsonEntry("CW", ma.getCssHelper().width, false);
        mm += "}";
        String mmjs = "javascript: function setm(){ localStorage.telrovan_m = '" + mm + "';}";
         target.loadUrl(mmjs);
         target.loadUrl("javascript:setm()");
    }

    /**
     * Destroys every WebView in the list, the main one included, after taking it out of the
     * container.
     */
    @Override
    protected void onDestroy() {
        instance=null;
        for (mywebview v : webViews) {
            container.removeView(v);
            v.destroy();
        }
        webViews.clear();
        super.onDestroy();
    }

    /**
     * Writes one "key":value pair, adding a trailing comma when comma is true; the last entry
     * passes false so the object stays valid JSON.
     */
    String buildJsonEntry(String key, float value, Boolean comma) {
        if (comma)
            return "\"" + key + "\":" + value + ",";
        else
            return "\"" + key + "\":" + value;
    }
    /**
     * Compares the clicked view with the stored buttons, so one class serves both: back closes the
     * activity and refresh reloads only the main webView.
     */
    class ToolbarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.equals(backButton)) {
                frm_loadwebmoney.this.finish();
            }
            else if (v.equals(refreshButton)) {
                webView.reload();
            }
        }
    }
}
