/*
 * Shows one web page in its own screen with a title bar above it. onCreate reads the page URL and
 * title from the starting intent's "uu" and "nn" extras, then initLayout builds the title bar,
 * title text, back button and WebView through ViewCreator. initLayout then calls initViews to fill
 * in text, colors and the back listener, and initViews ends by calling initWebView to configure
 * and load the page. The WebViewClient blocks any request whose URL contains an entry of the adurl
 * string array by answering with an empty response. The order matters: url, title and layoutHelper
 * must be set in onCreate before initLayout runs, because each later step reads them.
 */
package com.telrovan.witbrowser;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.globle.MyApplication;

import java.util.List;

public class Frmreglince extends FragmentActivity {

    /**
     * Both are set in onCreate from the intent and read later by initViews and initWebView; either
     * is null when its extra was not supplied.
     */
    String   url,title;
    MyApplication app;
    WebView webView;
    ViewCreator layoutHelper;
    ScreenLayout cssConfig;
    RelativeLayout titleBar;

    LinearLayout rootLayout;
    TextView  titleView,backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmreglince);

        Intent   it=getIntent();
        url=it.getStringExtra("uu");
        title=it.getStringExtra("nn");
        app= (MyApplication)getApplication();
         rootLayout = (LinearLayout)findViewById(R.id.layroot);
        cssConfig=app.getCssHelper();
        // Must exist before initLayout, which creates every view through it.
        layoutHelper = new ViewCreator(this, cssConfig);
         initLayout();
    }

    protected void initLayout() {
        MyApplication myApp = (MyApplication) getApplication();
        ScreenLayout cssConfig = myApp.getCssHelper();

        // Margins are forced to 0 after fromStyle so the title bar has no inset from rootLayout's
        // edges.
        LayoutSpec headerRowStyle = LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT, cssConfig);
        headerRowStyle.marginLeft = 0;
        headerRowStyle.marginTop = 0;

        titleBar = layoutHelper.createRelativeLayout(titleBar, /*container*/rootLayout, /*style*/headerRowStyle);



        LayoutSpec locationLabelStyle = LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT, cssConfig);
        locationLabelStyle.marginLeft = 0;
        locationLabelStyle.marginTop = 0;
        titleView = layoutHelper.createTextView(titleView, /*container*/titleBar, /*style*/locationLabelStyle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  cssConfig.unitX1_6);

            //创建返回
        LayoutSpec locationInputStyle = LayoutSpec.fromStyle(cssConfig.quadUnit, cssConfig);
        // The back button gets a square box, quadUnit wide and quadUnit high.
        locationInputStyle.height = cssConfig.quadUnit;
        locationInputStyle.marginTop = 0;
        locationInputStyle.marginLeft = 0;
        backButton = layoutHelper.createTextView( backButton, /*container*/titleBar, /*style*/locationInputStyle);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssConfig.unitX1_8);

        LayoutSpec rowStyleWebview = LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT, cssConfig);
        rowStyleWebview.marginLeft = 0;
        rowStyleWebview.marginTop = 0;
        // The WebView is the second child of rootLayout and is given MATCH_PARENT height in it.
        rowStyleWebview.height = LinearLayout.LayoutParams.MATCH_PARENT;
        webView = layoutHelper.createWebView(/*view*/webView, /*container*/rootLayout, /*style*/rowStyleWebview);
        // Runs only after every view above exists, since it sets their text, colors and listeners.
        initViews();
    }
    protected void initViews() {

        backButton.setText("<");
        titleView.setText(title);

        // Id 1 is the value BackClickListener switches on; changing one requires changing the
        // other.
        backButton.setId(1);
        backButton.setGravity(Gravity.CENTER);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        backButton.setTextColor(Color.WHITE);
        BackClickListener bc=new BackClickListener();

        backButton.setOnClickListener(bc);
        Log.w("uuuuupp", "iii");


        MyApplication app= (MyApplication)getApplication();
        dbcol_config dbconfig=new dbcol_config(this);
        // The configs are looked up by the user's guid number, and the entry at index 1 supplies
        // the color scheme key, so the list must hold at least two entries or get throws.
        final List<entconfig> configs= dbconfig.Getdatas(app.getGuidNumber());
        dbconfig.Close();
         final entcolor tempuu=((MyApplication)getApplication()).getColorScheme(configs.get(1).configv);
        titleBar.setBackgroundColor(tempuu.colorbig);

       initWebView();

    }

    /**
     * Dispatches on the clicked view's id: only id 1 (the back button) finishes the activity, and
     * any other id falls through and does nothing.
     */
    class BackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case 1:
                    finish();
                    break;


            }
        }

    }

    void initWebView() {
        // LOAD_NO_CACHE makes loads bypass the HTTP cache and go to the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // The client is installed before loadUrl so the first page's own requests already pass
        // through the ad filter.
        setupWebViewClient(webView);
        webView.loadUrl(url);//加载

    }


    void setupWebViewClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Defers to the default behavior, so the WebView keeps handling navigation itself.
                return super.shouldOverrideUrlLoading(view,url);
            }


            //处理源码中的没有某些广告
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // This older overload matches the raw URL without lowercasing it, unlike the
                // WebResourceRequest overload below.
                String[] adarr=getResources().getStringArray(R.array.adurl);
                for (String str:
                        adarr) {

                    if(url.contains(str)){
                        /*手动拦截资源的请求*/
                        WebResourceResponse response = new WebResourceResponse(null, null, null);
                        // The empty response (no MIME type, encoding or stream) stands in for the
                        // resource, so the page receives no content for it.
                        return response;
                    }
                }
                // A URL that matches no entry falls through to the default, and WebView fetches it
                // normally.
                return super.shouldInterceptRequest(view, url);
            }


            //处理源码中的没有某些广告
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The array is read from resources again on every request.
                String[] adarr=getResources().getStringArray(R.array.adurl);
                // The URL is lowercased before matching, so an array entry containing uppercase
                // letters never matches here.
                String tempurl=request.getUrl().toString().toLowerCase();

                for (String str:
                        adarr) {

                    // The first matching entry ends the loop; later entries are not checked.
                    if(tempurl.contains(str)){
                        /*手动拦截资源的请求*/
                        WebResourceResponse response = new WebResourceResponse(null, null, null);
                        return response;
                    }
                }
                Log.w("uuuuupp",tempurl);

                return super.shouldInterceptRequest(view, request);
            }
        });

    }
}
