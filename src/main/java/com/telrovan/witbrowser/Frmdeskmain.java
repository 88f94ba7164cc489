package com.telrovan.witbrowser;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bdvoice.control.MyRecognizer;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.telrovan.frame.Framebase;
import com.telrovan.frame.Frmapp;
import com.telrovan.frame.Frmfav;
import com.telrovan.frame.Frmhis;
import com.telrovan.frame.Frmhy;
import com.telrovan.frame.Frmie;
import com.telrovan.frame.Frmnal;
import com.telrovan.frame.Frmnew;
import com.telrovan.frame.Frmsearch;
import com.telrovan.frame.SwipeDismissListViewTouchListener;
import com.telrovan.frame.dlgFrame;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.DateUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.imgview.PicturePreviewActivity;
import com.telrovan.mywebview.mywebview;
import com.telrovan.ui.dlg2code;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class Frmdeskmain extends FragmentActivity   {


    public static String mscreenshotUrl = "";
    /**
     * Runs when a screenshot message arrives. It closes the progress dialog, captures the window,
     * saves it as a PNG, registers the file with the media scanner and opens the preview with
     * request code 3002.
     */
    Handler screenshotHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // progressDialog must be non-null when message 11 or 12 arrives. It is cleared here,
            // so a second message would throw.
            progressDialog.dismiss();
            progressDialog  = null;

             mywebview wv = null;
            if (msg.what==11) {
                wv = ieFrame.m_current.m_webView;
            } else if (msg.what==12) {
                wv=  searchFrame.m_webView1;
            }
            // what 11 reads the current ie tab and 12 reads the search page. Any other what, or a
            // missing view, ends with the failure toast. The image itself is drawn from the whole
            // window decor view, not from wv.
            if(wv==null)
                 {
                     AppUtils.showCenteredToast(Frmdeskmain.this,"截屏失败");
                     return;
                 }

                View v1 = getWindow().getDecorView();

                // ARGB_8888 takes 4 bytes per pixel. For example, 1080×2340 comes to about 10 MB,
                // which is released by recycle below.
                Bitmap bmp = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(), Bitmap.Config.ARGB_8888);
                android.graphics.Canvas c = new android.graphics.Canvas(bmp);
                v1.draw(c);

            // The name holds only the time of day, so 14:03:09 gives "140309.png". Two shots in
            // the same second, or at the same time on different days, get the same name.
            String str = DateUtils.formatTime(System.currentTimeMillis(),"HHmmss") + ".png";
            saveBitmap(str, bmp);
            // This must come after saveBitmap, because the bitmap cannot be used once recycled.
            bmp.recycle();
            String path = baseDir +"img/" + str;
            // Tells the media scanner about the new file so it shows up in galleries. The scan and
            // the preview both use this path.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri1 = Uri.fromFile(new File(path ));
            intent.setData(uri1);
            sendBroadcast(intent);

            intent = new Intent(Frmdeskmain.this, PicturePreviewActivity.class);
            intent.putExtra("file", path);
            startActivityForResult(intent, 3002);
        }
    };
    /**
     * Handles only message 262. It turns on full screen and loads the URL taken from the
     * application's ping string.
     */
    private class StartupHandler extends  Handler
    {
        public boolean haveoutcontt=false;
        @Override
        public void handleMessage(Message msg) {

            if(msg.what ==262)
            {
                // This runs at most once, and is skipped while busy. haveoutcontt is set before
                // the ping string is checked, so a missing or malformed value still switches to
                // full screen and sets configList index 3, and the message is never retried.
                if ( haveoutcontt || busy){
                    return;
                }
                haveoutcontt=true;
                Log.w("afefa", "22");

                // 全面屏沉浸模式
                AppUtils.setFullScreen(getWindow(),true);
                configList.get(3).configv=1;

                MyApplication mys   =(MyApplication)   getApplication();
                String ping = mys.getPingbao();

                if(!ping.contains(",")){
                    return;
                }
                String []pars =ping.split(",");
                if(pars.length<2){
                    return;
                }

                currentUrl = pars[1];
                configList.get(3).configv=1;
                loadHomeUrl();
                       Log.w("zfaefa", "in7");
              layoutPanels(2,false,true);

            }
        }
    }
    private void cancelRecognition() {
        voiceRecognizer.cancel();
    }

    private void stopRecognition() {
        voiceRecognizer.stop();
    }


    public static int currentTab;
    public Framebase currentFrame;



    //** 弹出菜单事件监听  */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Taps that follow the previous one too quickly are dropped. Every branch that reads
            // dialog assumes it is still open. Most branches dismiss it and set it to null, so a
            // later tap that reaches them needs a newly shown dialog.
            if (AppUtils.isQuickTap() )
                return;
            if (v.getId() == R.id.iedel) {

                dialog.settitle("");
            } else if (v.getId() == R.id.texturlcopy) {
                ((MyApplication) getApplication()).setWebScale(1.0f);

                String stnoc = dialog.Gettextcopy();
                // Input of 3 characters or fewer is ignored, and the dialog stays open.
                if (stnoc.length() > 3) {
                    if (!( stnoc.contains("http") || stnoc.contains("//"))) {
                        stnoc = "http://" + stnoc;
                    }
                    URL url = null;
                        try {
                            url = new URL(stnoc);

                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            AppUtils.showCenteredToast(Frmdeskmain.this,"网络地址非法");
                            return ;
                        }

                    // The address opens in the current tab, and the dialog is closed only after a
                    // successful parse.
                    openUrl(stnoc, currentTab);
                    dialog.dismiss();
                    dialog = null;
                }

            } else if (v.getId() == R.id.ietextView1) {
                ((MyApplication) getApplication()).setWebScale(1.0f);

                String stnoc = dialog.gettitle();
                if (stnoc.length() > 3) {
                    if (!( stnoc.contains("http") || stnoc.contains("//"))) {
                        stnoc = "http://" + stnoc;
                    }
                    URL url = null;
                    try {
                        url = new URL(stnoc);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        AppUtils.showCenteredToast(Frmdeskmain.this,"网络地址非法");
                        return ;
                    }

                    openUrl(stnoc, currentTab);
                    dialog.dismiss();
                    dialog = null;
                }
            } else if (v.getId() == R.id.ietextView2) {
                //* 重设字体大小  //
                if (currentFrame.equals(searchFrame)) {
                    searchFrame.m_webView1.mifsizesc = 1.0f;
                    String js = "document.documentElement.style.fontSize='" + searchFrame.m_webView1.mifsize + "px'";
                    Log.w("faeatfae", js);
                    searchFrame.m_webView1.evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String result) {
                            logResult(result);
                        }



                        private void logResult(final String result) {
                            Log.w("faeatfae", result);
                        }
                    });
                } else if (currentFrame.equals(ieFrame)) {
                    ieFrame.m_current.m_webView.mifsizesc = 1.0f;
                    String js = "document.documentElement.style.fontSize='" + ieFrame.m_current.m_webView.mifsize + "px'";
                    Log.w("faeatfae", js);
                    ieFrame.m_current.m_webView.evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String result) {
                            logResult(result);
                        }


                        private void logResult(final String result) {
                            Log.w("faeatfae", result);
                        }
                    });
                } else if (currentFrame.equals(appFrame)) {

                    appFrame.mwebView1.mifsizesc = 1.0f;
                    String js = "document.documentElement.style.fontSize='" + appFrame.mwebView1.mifsize + "px'";
                    appFrame.mwebView1.evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String result) {
                            logResult(result);
                        }


                        private void logResult(final String result) {
                            Log.w("faeatfae", result);
                        }
                    });

                } else if (ieFrame!=null && ieFrame.m_current!=null)
                    ieFrame.m_current.m_webView.loadUrl("javascript:autocss()");

                dialog.dismiss();
                dialog = null;

            } else if (v.getId() == R.id.txtsmall) {
                MyApplication aapp = (MyApplication) getApplication();
                //* 字体变小   //
                if (currentFrame.equals(searchFrame)) {
                    // The scale falls in 0.05 steps with a floor of 0.5. Math.max returns a
                    // double, hence the cast. With mifsize 16, going from 1.0 to 0.95 gives
                    // (int)15.2 = 15px. The dialog stays open so the user can tap repeatedly.
                    searchFrame.m_webView1.mifsizesc = (float) Math.max(0.5, searchFrame.m_webView1.mifsizesc - 0.05f);
                    String js = "document.documentElement.style.fontSize='" + (int) (searchFrame.m_webView1.mifsize * searchFrame.m_webView1.mifsizesc) + "px'";
                    Log.w("onPageStarted", js);

                    searchFrame.m_webView1.evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String result) {
                            logResult(result);
                        }


                        private void logResult(final String result) {
                        }
                    });
                    aapp.setWebScale(searchFrame.m_webView1.mifsizesc);
                } else if (currentFrame.equals(ieFrame)) {
                    ieFrame.m_current.m_webView.mifsizesc = (float) Math.max(0.5, ieFrame.m_current.m_webView.mifsizesc - 0.05f);
                    String js = "document.documentElement.style.fontSize='" + (int) (ieFrame.m_current.m_webView.mifsize * ieFrame.m_current.m_webView.mifsizesc) + "px'";
                    ieFrame.m_current.m_webView.evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String result) {
                            logResult(result);
                        }


                        private void logResult(final String result) {
                            Log.w("faeatfae", result);
                        }
                    });
                    aapp.setWebScale(ieFrame.m_current.m_webView.mifsizesc);
                } else if (currentFrame.equals(appFrame)) {

                    appFrame.mwebView1.mifsizesc = (float) Math.max(0.5, appFrame.mwebView1.mifsizesc - 0.05f);
                    String js = "document.documentElement.style.fontSize='" + (int) (appFrame.mwebView1.mifsize * appFrame.mwebView1.mifsizesc) + "px'";
                    appFrame.mwebView1.evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String result) {
                            logResult(result);
                        }


                        private void logResult(final String result) {
                            Log.w("faeatfae", result);
                        }
                    });

                    aapp.setWebScale(appFrame.mwebView1.mifsizesc);
                }
            } else if (v.getId() == R.id.txtbiger) {
                MyApplication aapp = (MyApplication) getApplication();

                if (currentFrame.equals(searchFrame)) {
                    // The scale rises in 0.05 steps capped at 2, and the pixel size is truncated.
                    // With mifsize 16, going from 1.0 to 1.05 gives (int)16.8 = 16px, so the first
                    // step can show no change.
                    searchFrame.m_webView1.mifsizesc = (float) Math.min(2, searchFrame.m_webView1.mifsizesc + 0.05f);
                    String js = "document.documentElement.style.fontSize='" + (int) (searchFrame.m_webView1.mifsize * searchFrame.m_webView1.mifsizesc) + "px'";
                    Log.w("onPageStarted", js);

                    searchFrame.m_webView1.evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String result) {
                            logResult(result);
                        }

                        private void logResult(final String result) {
                            Log.w("faeatfae", result);
                        }
                    });
                    aapp.setWebScale(searchFrame.m_webView1.mifsizesc);
                } else if (currentFrame.equals(ieFrame)) {
                    ieFrame.m_current.m_webView.mifsizesc = (float) Math.min(2, ieFrame.m_current.m_webView.mifsizesc + 0.05f);
                    String js = "document.documentElement.style.fontSize='" + (int) (ieFrame.m_current.m_webView.mifsize * ieFrame.m_current.m_webView.mifsizesc) + "px'";
                    Log.w("faeatfae", js);
                    ieFrame.m_current.m_webView.evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String result) {
                            logResult(result);
                        }

                        private void logResult(final String result) {
                            Log.w("faeatfae", result);
                        }
                    });
                    aapp.setWebScale(ieFrame.m_current.m_webView.mifsizesc);
                } else if (currentFrame.equals(appFrame)) {

                    appFrame.mwebView1.mifsizesc = (float) Math.min(2, appFrame.mwebView1.mifsizesc + 0.05f);
                    String js = "document.documentElement.style.fontSize='" + (int) (appFrame.mwebView1.mifsize * appFrame.mwebView1.mifsizesc) + "px'";
                    appFrame.mwebView1.evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String result) {
                            logResult(result);
                        }

                        private void logResult(final String result) {
                            Log.w("faeatfae", result);
                        }
                    });
                    aapp.setWebScale(appFrame.mwebView1.mifsizesc);
                }
            } else if (v.getId() == R.id.ietextView3) {
                String imgUrl = dialog.gettitle();
                dialog.dismiss();
                dialog = null;
                //* 显示生成二维码窗体
                AppUtils.hideKeyboard(getWindow(), Frmdeskmain.this);
                // The dialog is already closed at this point. A title of 5 characters or fewer
                // produces no QR window.
                if (imgUrl.length() > 5) {
                    dlg2code pw = new dlg2code(Frmdeskmain.this, imgUrl);
                    pw.setWidth(LayoutParams.MATCH_PARENT);
                    pw.setHeight(LayoutParams.MATCH_PARENT);
                    pw.showAtLocation(rootLayout, Gravity.TOP, 0, 0);
                }
            }
            else if (v.getId() == R.id.ietextView4)
            {
                zoomIn();
            }
            else if (v.getId() == R.id.ietextView5)
            {
                zoomOut();

            }

            else if (v.getId() == R.id.bsc1) {   //  重设缩放

                resetZoom();
                dialog.dismiss();
                dialog = null;
                // After the zoom reset, an empty message with what 0 is posted to scrollHandler.
                Message msg = new Message();
                scrollHandler.sendMessage(msg);

            } else if (v.getId() == R.id.ietextView7) {
                ClipboardManager cmb = (ClipboardManager) Frmdeskmain.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(dialog.gettitle());
                dialog.dismiss();
                dialog = null;
                AppUtils.showCenteredToast(Frmdeskmain.this,"成功复制网址到黏贴版");
            }
            else if (v.getId() == R.id.ietextView8) {

                openUrl("http://www.webbrowser.example/com/bbs.html", 999);
                dialog.dismiss();
                dialog = null;
            }
            else if (v.getId() == R.id.ietextView6) {
                String domain = "http://www.webbrowser.example/";
                if (currentFrame.equals(ieFrame) && ieFrame.m_current != null && ieFrame.m_current.m_webView != null) {
                    String url = ieFrame.m_current.m_webView.getUrl();
                    try {
                        URL t = new URL(url);
                        domain = t.getProtocol()+"://"+t.getHost();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                String nannnoc =  "http://www.webbrowser.example/com/appraise.html?url="+domain;
                Log.w("asfea",nannnoc);
                openUrl(nannnoc, 999);
                dialog.dismiss();
                dialog = null;
            }

            else if (v.getId() == R.id.mainurl) {
                // Unlike most branches, this one leaves the dialog open.
                String url = dialog.gettitle();
               setTitleFromUrl(url);
            }


            else if (v.getId() == R.id.refulsh) {     //   点击重新加载
                dialog.dismiss();
                dialog = null;
                if (currentFrame.equals(searchFrame))
                    searchFrame.m_webView1.reload();
                else if (currentFrame.equals(appFrame))
                    appFrame.mwebView1.reload();
                else if (currentFrame.equals(ieFrame) && ieFrame.m_current != null) {
                    // The cache is bypassed for this one reload and then set back to LOAD_DEFAULT.
                    // That also replaces the LOAD_CACHE_ELSE_NETWORK mode the Wi-Fi listener sets
                    // while offline.
                    ieFrame.m_current.m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                    ieFrame.m_current.m_webView.reload();
                    ieFrame.m_current.m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                }
            } else if (v.getId() == R.id.ietextViewa) {

                ((MyApplication) getApplication()).setHisCj(!((MyApplication) getApplication()).getHisCj());
                dialog.dismiss();
                dialog = null;
            } else if (v.getId() == R.id.btn_cancel) {     //   点击取消
                dialog.dismiss();
                dialog = null;

            } else if (v.getId() == R.id.bthmd) {     //   添加到黑名单
                // The title is read before dismiss, which nulls dialog. The page is closed only
                // after the blacklist entry is added.
                String url = dialog.gettitle();
                AppUtils.showCenteredToast(Frmdeskmain.this,url +"添加到黑名单");
                StringRegistry.getInstance().addItem(url);
                dialog.dismiss();
                dialog = null;
                closeCurrentPage();
            }

        }
    };


    int touchCount = 0;
    float pinchStartDistance = 0.0f;
    boolean zoomHandled = false;
    int touchMode = 0;
    int[] downLocation = new int[2];
    long mousePressedTime = 0L;
    int[] upLocation = new int[2];
    float firstX = 0.0f;
    float firstY = 0.0f;
    float secondX = 0.0f;
    float secondY = 0.0f;
    float touchStartY = 0.0f;
    float touchLastX = 0.0f;
    float touchLastY = 0.0f;
    float dragY = 0.0f;
    int mlayw = 0;
    int mlayh = 0;
    long clickTime = 0L;
    float pinchLastDistance = 9999999.0f;


    String baseDir = "";

//*webView 相关 //
    public Frmsearch searchFrame;
    Frmapp appFrame;

    Frmhy hyPage;

    Frmhis historyFrame;

    Frmnal navFrame;
    public Frmfav favFrame;

    Frmnew newFrame;

    Frmie ieFrame;
    public TextView  activeTab;
    public  TextView appTab;


    public RelativeLayout rootLayout;

    dlgFrame dialog;

    //    语音识别
    protected MyRecognizer voiceRecognizer;

    ProgressDialog progressDialog = null;

    // listener of wifi state
    class WifiStateListener implements WifiMonitorReceiver.WifiStateListener {

        @Override
        public void onWifiStateChanged(Boolean connected) {
            // Offline, every web view prefers the cache: the search page, the app page and each ie
            // tab. Back online they return to LOAD_DEFAULT. Frames not yet created are skipped.
            int cacheMode = WebSettings.LOAD_DEFAULT;
            if (!connected) {

                AppUtils.showCenteredToast(Frmdeskmain.this, "您掉线了……");
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
            }
            if (searchFrame != null) {
                searchFrame.m_webView1.getSettings().setCacheMode(cacheMode);
            }
            if (appFrame != null) {
                appFrame.mwebView1.getSettings().setCacheMode(cacheMode);
            }

            if (ieFrame != null) {
                int n = ieFrame.m_WebViews.size();
                for (int i = 0; i < n; i++) {
                    ieFrame.m_WebViews.get(i).m_webView.getSettings().setCacheMode(cacheMode);
                }

            }
        }
    }

    class DismissListener implements SwipeDismissListViewTouchListener.DismissCallbacks {
        @Override
        public void onDismiss(View view, int[] reverseSortedPositions, Boolean quickslide) {

                // reverseSortedPositions runs from the highest index down, so each removeWindow
                // call leaves the indices still waiting to be removed unchanged. Walking upward
                // would shift them and remove the wrong windows.
                for (int position : reverseSortedPositions) {
                    removeWindow(position);
            }
        }

        @Override
        public boolean canDismiss(int position) {
            // every item can be dismissed
            return true;

        }
    }


    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(Frmdeskmain.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String str = "";
            // The two WEIXIN platforms share one client name, as do QQ and QZONE. Any other
            // platform leaves str empty, so the message names no client.
            if( platform == SHARE_MEDIA.WEIXIN){
                str = "微信客户端";
            }else if(platform == SHARE_MEDIA.WEIXIN_CIRCLE){
                str = "微信客户端";

            }else if(platform == SHARE_MEDIA.QQ){
                str = "QQ客户端";
            }else if(platform == SHARE_MEDIA.QZONE){
                str = "QQ客户端";
            }
            Toast.makeText(Frmdeskmain.this, platform + " 分享失败，网络不稳定或者没有安装"+str, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(Frmdeskmain.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };


}
