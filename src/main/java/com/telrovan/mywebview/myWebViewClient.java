/*
 * Tracks the current page URL and blocks ad requests in a WebView. onPageStarted copies each URL
 * into the application's statusText, except the local error page. Both shouldInterceptRequest
 * overloads compare the URL against the R.array.adurl entries and return an empty response for any
 * match.
 */
package com.telrovan.mywebview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

public class myWebViewClient extends WebViewClient {
    Activity mact;

    public myWebViewClient(Activity mac) {
        mact = mac;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        MyApplication mapp = ((MyApplication) mact.getApplication());

        // Skipping the error page keeps statusText on the URL that failed.
        if (url.contains("weberr/errpage.html")) {
            return;
        }

        mapp.statusText = url;


    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Without an activity, every request gets an empty response.
        if (mact == null) {
            return new WebResourceResponse(null, null, null);
        }

        // 拦截广告地址
        String[] surls = mact.getResources().getStringArray(R.array.adurl);
        for (String su : surls) {


            if (url.contains(su)) {

                // A response with null MIME type, encoding and data means nothing is loaded for
                // this URL.
                return new WebResourceResponse(null, null, null);
            }


        }
        Log.w("uuuuu", url);

        // Unmatched URLs fall through to the WebView's normal loading.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (mact == null) {
            return new WebResourceResponse(null, null, null);
        }

        String[] surls = mact.getResources().getStringArray(R.array.adurl);
        // This overload lowercases the URL before matching, so only lowercase entries can match
        // here. The String overload compares without changing case.
        String url = request.getUrl().toString().toLowerCase();
        for (String su : surls) {

            if (url.contains(su)) {

                return new WebResourceResponse(null, null, null);
            }


        }
        Log.w("uuuuu", url);

        return super.shouldInterceptRequest(view, request);
    }


}
