/*
 * Reacts to page titles in a WebView. Error-like titles swap the page for a local error asset.
 * Other titles on a new URL are saved to history through dbcol_his one second later. A save
 * scheduled less than 1.5 s earlier is cancelled first, so rapid redirects record only the last
 * page.
 */
package com.telrovan.mywebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telrovan.dbcol.dbcol_his;
import com.telrovan.ui.DlgwebAlert;

public class myWebChromeClient extends WebChromeClient {
    /**
     * murl is the last URL scheduled for saving, mtimebef is when that save was scheduled, and
     * mpending is its runnable.
     */
    String murl = "";
    long mtimebef = 0;
    Handler mhandler;
    Runnable mpending;
    Context mc;
    /**
     * This path contains "weberr/errpage.html", which myWebViewClient.onPageStarted skips.
     */
    static final String merrload = "file:///android_asset/weberr/errpage.html";

    public myWebChromeClient(Context ac) {
        this.mc = ac;

    }


    private void showNormalDialog(WebView vw, final String message, final JsResult result) {
        DlgwebAlert mweb = new DlgwebAlert(result, mc, message);
        mweb.Showdlg(vw);
    }


    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    String mtitle = "";

    @Override
    public void onReceivedTitle(WebView view, final String title) {
        super.onReceivedTitle(view, title);


        if (title == null || title.length() < 2) {
            return;

        }

        // 标题表明页面出错时改为显示本地错误页
        if (title.contains("页面丢失了") || title.contains("找不到网页") || title.contains("网页无法打开")) {
            // Returns before any history save, so error titles are never recorded.
            view.loadUrl(merrload);
            return;
        }

        mtitle = title;



        // A repeated URL schedules nothing, even though mtitle was just updated to the new title.
        if (murl.equals(view.getUrl())) {

            return;
        }

        murl = view.getUrl();


        Log.w("mt", mtitle);

        if (mhandler == null) {
            // A Handler created without arguments binds to the calling thread's Looper.
            mhandler = new Handler();
        }

        // Older pendings were posted with a 1000 ms delay and have most likely run already. For
        // example, page A at 0 ms and page B at 800 ms: A's save (due at 1000 ms) is removed, and
        // only B is saved, at 1800 ms.
        if( System.currentTimeMillis() - mtimebef<1500 && mpending != null){
            mhandler.removeCallbacks(mpending);
        }

        Log.w("ttwebtitle2", murl + mtitle);
        mtimebef = System.currentTimeMillis();
        // The final copies fix what each pending save writes, even if later titles change murl and
        // mtitle.
        final String surl = murl;
        final String stitle = mtitle;
        final long stime = mtimebef;


        synchronized (this) {
            mpending = new Runnable() {
                @Override
                public void run() {
                    Log.w("samve", surl + "|" + "d2" + "|" + stitle);
                    dbcol_his.sAddhis(mc, surl, stitle, "", 101, stime);
                }

            };
            mhandler.postDelayed(mpending, 1000);

        }

    }

}
