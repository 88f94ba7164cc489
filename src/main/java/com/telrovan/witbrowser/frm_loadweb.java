/*
 * Activity that shows one web page in a custom WebView under a colored toolbar with back and
 * refresh buttons. Callers set the static pageTitle, homeUrl and toolbarVisible before starting
 * it: initLayout builds the toolbar and the WebView, and initData configures settings, applies the
 * user's color scheme, honours and resets toolbarVisible, then loads homeUrl. The WebViewClient
 * returns empty responses for URLs matching the adurl array, hands app-scheme links to other apps
 * and finishes when the payback page is reached. The chrome client sends file-chooser requests
 * through a permission check into onActivityResult, which returns files to the page through the
 * stored callbacks or a JavaScript function call. The static instance refers to the live activity
 * until onDestroy.
 */
package com.telrovan.witbrowser;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.camerazb.ImageUtils;
import com.telrovan.mywebview.mywebview;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frm_loadweb extends frmbase {
    mywebview webView;
    /**
     * Set in initLayout and cleared in onDestroy, so it is null whenever no instance of this page
     * is alive.
     */
    public static frm_loadweb instance =null;
    public static boolean toolbarVisible = true;

    /**
     * Read in initData and loadPage, so both must be set before the activity starts.
     */
    public static String pageTitle;
    public static String homeUrl;
    ImageView refreshButton;
    TextView backButton;
    TextView titleView;
    RelativeLayout toolbar;
    /**
     * Request codes that onActivityResult uses to route results; it also handles 6001 for the
     * photo picker.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    public static final int REQUEST_IMAGE_CHOOSER = 2;
    /**
     * Pending WebView upload callbacks, kept until onActivityResult delivers a result and then
     * nulled, so only one chooser request is tracked at a time.
     */
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> fileCallbackArray;
    /**
     * For callback id 1, shows the "data" string from the JSON as a toast and closes the page;
     * finish runs even when that key is missing.
     */
    mywebview.doback backListener = new mywebview.doback() {
        @Override
        public void after_back(int id, JSONObject jo) {
            if (id == 1) {
                String urlPage;
                try {
                    urlPage = jo.getString("data");
                    AppUtils.showCenteredToast(frm_loadweb.this,urlPage);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();

            }

        }
    };

    /**
     * Views are created through cssBuilder with zero top and left margins. The WebView is created
     * only when the field is null, so a second call does not add another WebView to the container.
     */
    @Override
    protected void initLayout() {
        super.initLayout();
        instance =this;
        ScreenLayout cssHelper =((MyApplication) getApplication()).getCssHelper();
        LayoutSpec toolbarSpec =LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT, cssHelper);
        toolbarSpec.marginLeft=0;
        toolbarSpec.marginTop=0;
        toolbar =cssBuilder.createRelativeLayout(toolbar,container, toolbarSpec);

        LayoutSpec layoutSpec =LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT, cssHelper);
        layoutSpec.marginLeft=0;
        layoutSpec.marginTop=0;
        titleView =cssBuilder.createTextView(titleView, toolbar, layoutSpec);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);


        LayoutSpec backButtonSpec = LayoutSpec.fromStyle(cssHelper.quadUnit, cssHelper);
        backButtonSpec.height = cssHelper.quadUnit;
        backButtonSpec.marginTop=0;
        backButtonSpec.marginLeft=0;
        backButton = cssBuilder.createTextView(backButton, toolbar, backButtonSpec);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);
        backButton.setGravity(Gravity.CENTER);

        LayoutSpec refreshButtonSpec = LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT, cssHelper);
        refreshButtonSpec.height = cssHelper.quadUnit;
        refreshButtonSpec.width = cssHelper.quadUnit;
        refreshButtonSpec.marginRight=0;
        refreshButtonSpec.marginTop=0;
        refreshButton = cssBuilder.createImageView(refreshButton,toolbar, refreshButtonSpec);

        LayoutSpec listViewSpec =LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT, cssHelper);
        listViewSpec.marginLeft=0;
        listViewSpec.marginTop=0;
        listViewSpec.height=LinearLayout.LayoutParams.MATCH_PARENT;

        if(webView==null) {
            ViewGroup.LayoutParams wbLayout = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            webView = new mywebview(this);
            webView.doback_after(backListener);

            webView.setLayoutParams(wbLayout);
            setupWebClients(webView);
            container.addView(webView);

        }
    }

    @Override
    protected void initData() {
        // All settings are applied before loadPage at the end of initData, so the first load
        // already uses them.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        String databasePath = getFilesDir().getAbsolutePath();
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setAppCachePath(databasePath);
        webView.getSettings().setDatabaseEnabled(true);
        // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB app cache limit.
        webView.getSettings().setAppCacheMaxSize(10485760L);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setSupportMultipleWindows(false);
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // behaviour.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);



        super.initData();


        refreshButton.setImageResource(R.drawable.refresh);
        cssBuilder.addRule2(refreshButton, 11);


        backButton.setText("<");
        titleView.setText(pageTitle);

        backButton.setId(1);
        backButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        backButton.setTextColor(Color.WHITE);


        // Both buttons get a ToolbarClickListener, which tells them apart by view identity.
        backButton.setOnClickListener(new ToolbarClickListener());
        refreshButton.setOnClickListener(new ToolbarClickListener());



        Log.w("uuuuupp","iii");

        MyApplication appback=(MyApplication) getApplication();
        dbcol_config dc = new dbcol_config(frm_loadweb.this);

        // The color scheme key comes from the row at index 1, so the user's config must hold at
        // least two rows or get throws IndexOutOfBoundsException.
        List<entconfig> configlist = dc.Getdatas(appback.getGuidNumber());
        dc.Close();

        entcolor colorent = appback.getColorScheme(configlist.get(1).configv);
        toolbar.setBackgroundColor(colorent.colorbig);

        if(toolbarVisible)
        toolbar.setVisibility(View.VISIBLE);
        else
        toolbar.setVisibility(View.GONE);
        // One page only: the next page opened without setting it has its toolbar again.
        toolbarVisible = true;

        // Loading last ensures the clients, settings and toolbar are ready before the first
        // request.
        loadPage();

    }

    void loadPage() {

        webView.loadUrl(frm_loadweb.homeUrl);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("onPageStarted",requestCode+",,"+resultCode);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (this.fileCallback == null)
                return;
            // A cancelled or empty pick delivers null; the callback is still invoked so the page's
            // file input finishes instead of waiting.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }

        else if (requestCode == REQUEST_IMAGE_CHOOSER) {
            if (this.fileCallbackArray == null)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // On cancel the array callback receives an empty array rather than null.
            if (result != null) {
                fileCallbackArray.onReceiveValue(new Uri[] { result });
            }
            else {
                fileCallbackArray.onReceiveValue(new Uri[] { });
            }
            fileCallbackArray = null;

        }

        else if (requestCode == 6001) {
            if (resultCode == RESULT_OK) {
                JSONArray imgArray=new JSONArray();
                List<String> outputList = data.getStringArrayListExtra("outputList");
                for(int i=0;i<outputList.size();i++){
                    int size=200;
                    Bitmap bimp=ImageUtils.decodeFileScaled(outputList.get(i));
                    bimp=ImageUtils.compressToSize(bimp,size);
                    imgArray.put("data:image/png;base64,"+ ImageUtils.bitmapToBase64(bimp));
                }
                JSONObject jo=new JSONObject();
                try {
                    jo.put("message",imgArray);
                    jo.put("status","0");
                    jo.put("result","0");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Calls the page's selectphoto_callback with
                // {"message":[...],"status":"0","result":"0"} and a second argument naming the
                // error field and image ids.
                String url="javascript:selectphoto_callback(" + jo.toString()
                        +",'{\"ipt\":\"error_pic\",\"img\":\"error_img\"}')";
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Single-Uri path used by the older openFileChooser variants; the result comes back through
     * REQUEST_FILE_CHOOSER.
     */
    private void openFileChooser2(ValueCallback<Uri> uploadMsg) {
        fileCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_CHOOSER);
    }

    /**
     * Multi-Uri path for onShowFileChooser: wraps an image GET_CONTENT intent in a titled system
     * chooser.
     */
    private void openImageChooser(ValueCallback<Uri[]> uploadMsg) {
        fileCallbackArray = uploadMsg;
        Intent content = new Intent(Intent.ACTION_GET_CONTENT);
        content.addCategory(Intent.CATEGORY_OPENABLE);
        content.setType("image/*");
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        intent.putExtra(Intent.EXTRA_INTENT, content);
        intent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(intent, REQUEST_IMAGE_CHOOSER);
    }

    void setupWebClients(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // refuse pages with invalid SSL certificates
            }

            // block requests whose url contains an entry of the ad list
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url)

            {
                String[] urls=getResources().getStringArray(R.array.adurl);
                boolean bfind=false;
                for(String key: urls){
                    if(url.contains(key)){
                        bfind=true;
                        break;
                    }
                }
                if(bfind){
                    // A response with null mime type, encoding and data gives the blocked request
                    // an empty body instead of loading it.
                    return new WebResourceResponse(null, null, null);
                }

                return super.shouldInterceptRequest(view, url);

            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString().toLowerCase();


                String[] urls=getResources().getStringArray(R.array.adurl);

                boolean bfind=false;

                for(String key: urls){
                    if(url.contains(key)){
                        bfind=true;
                        break;
                    }
                }
                if(bfind){
                    return new WebResourceResponse(null, null, null);
                }
                Log.w("uuuuupp",url);
                return super.shouldInterceptRequest(view, request);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Log.w("onPageStarted6","-2--shouldOverrideUrlLoading" + url);

                // The payback page sets result code 1 for the calling activity before finishing.
                if (url.contains("payback.html")) {
                    setResult(1);
                    finish();
                }
                else if (url.contains("mclient.alipay.com")){
                    // URLs on that host are left to the WebView's default handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                if (url.contains("alipays://")) {
                    try {
                        Uri uriFromParm = Uri.parse(url);
                        // Parses the URL as an intent URI and clears its component and selector,
                        // so it resolves only through ordinary browsable-category matching to
                        // another app.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivityForResult(intent, 1001);
                        return true;
                    } catch (Exception e) {
                        // If parsing or launching throws, returning false lets the WebView try the
                        // URL itself.
                        return false;
                    }


                }

                // Every other URL is loaded in this same WebView; returning true tells the WebView
                // the app handled the navigation.
                view.loadUrl(url);
                return true;

            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.w("onPageStarted5","onPageStarted"+url);
                // Metrics are injected at the start of each page load so scripts on every page can
                // read them.
                injectScreenMetrics();
                // Scheme URLs that reach page start are launched here too; any failure is ignored
                // and the load continues.
                if (url.contains("alipays://")) {
                    try {
                        Uri uriFromParm = Uri.parse(url);
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivityForResult(intent, 1001);
                    } catch (Exception e) {

                    }
                }

                Log.w("faefast","-2--onPageStarted" + url);
            }


        });

        webView.setWebChromeClient(new WebChromeClient() {

            // A page closing its window through JavaScript closes this activity.
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                finish();
            }

            // These openFileChooser overloads are not overrides. Older WebView versions call them
            // by signature, so their parameter lists must stay exactly as written. Each one checks
            // permissions first.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.w("getpic","111");

                if(checkCameraPermission()==false){
                    return;
                }
                openFileChooser2(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.w("getpic","222");
                if(checkCameraPermission()==false){
                    return;
                }

                openFileChooser2(uploadMsg);
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.w("getpic","333");
                if(checkCameraPermission()==false){
                    return;
                }
                openFileChooser2(uploadMsg);
            }


            // Returning false when permissions are missing tells the WebView that no chooser was
            // opened and the callback will not be used.
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.w("getpic","444");
                if(checkCameraPermission()==false){
                    return false;
                }
                openImageChooser(filePathCallback);
                return true;
            }


        });
    }

    /**
     * On API 23 and above, checks camera permission first, then storage. The first one missing
     * shows a toast, opens the app settings and returns false. Below API 23 it always returns
     * true.
     */
    boolean checkCameraPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPermission = ContextCompat.checkSelfPermission(this,  Manifest.permission.CAMERA);
            int hasPermission2 = ContextCompat.checkSelfPermission(this,  Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showCenteredToast(this,"没有拍照权限，请先授予权限");

                AppUtils.openAppSettings(this);
                return false;
            }
            else if (hasPermission2 != PackageManager.PERMISSION_GRANTED) {
                AppUtils.openAppSettings(frm_loadweb.this);

                AppUtils.showCenteredToast(this,"请授予储存权限，才能图片读写");
                return false;
            }


        }
        return true;
    }
    /**
     * Stores the screen metrics as a JSON string in localStorage.telrovan_m. With density 2.0 and
     * width 1080, m is {"DPR":2.0,"M":160.0,"CW":540.0}; M always works out to 160 because density
     * × 160 is divided by density again. The first loadUrl defines setm and the second calls it,
     * so they must run in that order.
     */
    public void injectScreenMetrics() {
        MyApplication appback=(MyApplication) getApplicationContext();
        float css_dpi = appback.getCssHelper().displayDensity*160;


        String m;
        m ="{" + formatMetricEntry("DPR", appback.getCssHelper().displayDensity, true);
        m += formatMetricEntry("M", css_dpi / appback.getCssHelper().displayDensity, true);
        m += formatMetricEntry("CW",appback.getCssHelper().width/appback.getCssHelper().displayDensity, false);
        m += "}";
        String script = "javascript: function setm(){ localStorage.telrovan_m = '" + m + "';}";
        webView.loadUrl(script);
        webView.loadUrl("javascript:setm()");
    }

    /**
     * hasMore adds a trailing comma, e.g. ("DPR", 2.0, true) gives "DPR":2.0, while ("CW", 540.0,
     * false) gives "CW":540.0 with none.
     */
    String formatMetricEntry(String name, float value, Boolean hasMore) {
        return "\"" + name + "\":" + (hasMore ? value + "," : value);
    }


    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Back closes the page; refresh reloads the current WebView page rather than homeUrl.
     */
    class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.equals(backButton)) {
                finish();
            }
            else if (v.equals(refreshButton)) {

                webView.reload();
            }
        }

    }


}
