/*
 * Main browser activity. A row of seven tab keys (100 to 700) swaps Fragment panels inside
 * R.id.main_flayout, and key 999 stands for the multi-window web panel Frmie, which openUrl fills.
 * currentTab, previousTab and currentFrame record the panel on screen; selectTab, showFrame and
 * goBackInHistory update them, hiding the old fragment before showing or adding the new one. The
 * user's config rows in configList drive the start tab, colours, side layout, full screen and
 * orientation, and applyConfig applies single rows that settings screens return on request code
 * 3000. dispatchTouchEvent also works as a gesture layer: one- and two-finger swipes move the top
 * bar, content and bottom strip through layoutPanels, and a press on the window counter can be
 * dragged to change how new pages open.
 */
package com.telrovan.witbrowser;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bdvoice.control.MyRecognizer;
import com.bdvoice.recognization.CommonRecogParams;
import com.bdvoice.recognization.MessageStatusRecogListener;
import com.bdvoice.recognization.offline.OfflineRecogParams;
import com.bdvoice.recognization.online.OnlineRecogParams;
import com.bdvoice.util.AutoCheck;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrovan.adaper.ad_iesel;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_fav;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.dbcol.dbcol_nal;
import com.telrovan.dbcol.dbcol_user;
import com.telrovan.dbcol.defualt_set;
import com.telrovan.ent.CdbentFav;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.enthis;
import com.telrovan.ent.entie;
import com.telrovan.ent.entuser;
import com.telrovan.ent.entweblog;
import com.telrovan.frame.Framebase;
import com.telrovan.frame.Frmapp;
import com.telrovan.frame.Frmfav;
import com.telrovan.frame.Frmhis;
import com.telrovan.frame.Frmhy;
import com.telrovan.frame.Frmie;
import com.telrovan.frame.Frmnal;
import com.telrovan.frame.Frmnew;
import com.telrovan.frame.Frmsearch;
import com.telrovan.frame.ShoppingCartAnim;
import com.telrovan.frame.SwipeDismissListViewTouchListener;
import com.telrovan.frame.dlgFrame;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.CacheKeys;
import com.telrovan.globle.DateUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.camerazb.ImageUtils;
import com.telrovan.imgview.PicturePreviewActivity;
import com.telrovan.media.AssetUnzipper;
import com.telrovan.mywebview.mywebview;
import com.telrovan.net.JsonResponseParser;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.ui.dlg2code;
import com.telrovan.ui.dlg_imghelp;
import com.telrovan.ui.dlgfullsc;
import com.telrovan.ui.dlgfullscsp;
import com.telrovan.ui.dlgpwd;
import com.telrovan.ui.dlgvoice;
import com.telrovan.ui.icheck;
import com.telrovan.ui.shouchang;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the search, app, history, favorites and web-window frames, and handles
 * sharing, bookmarking and sync requests for whichever one is current.
 * <p>
 * It applies config entries. configList is read by position:
 * index 3 mirrors the config of type 4 (full screen), and case 8 reads index 7, so the list needs
 * at least four entries.
 */
public class Frmdeskmain extends FragmentActivity   {


    public static String mscreenshotUrl = "";
    /**
     * Runs on the main thread after captureScreenshot's 400 ms wait: what 11 selects the current
     * Frmie window and 12 the search panel's web view. The capture draws the whole decor view, not
     * only the web view, into a bitmap. It saves it as HHmmss.png under baseDir img, asks the
     * media scanner to index it, and opens PicturePreviewActivity with request code 3002.
     */
    Handler screenshotHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // captureScreenshot set progressDialog just before it started the worker thread;
            // clearing the field here lets the next capture create a fresh dialog.
            progressDialog.dismiss();
            progressDialog  = null;

             mywebview wv = null;
            if (msg.what==11) {
                wv = ieFrame.m_current.m_webView;
            } else if (msg.what==12) {
                wv=  searchFrame.m_webView1;
            }
            // A null view covers a what-code other than 11 or 12 and a panel without a web view;
            // the capture then ends with a toast and nothing is written.
            if(wv==null)
                 {
                     AppUtils.showCenteredToast(Frmdeskmain.this,"截屏失败");
                     return;
                 }

                View v1 = getWindow().getDecorView();

                // The size comes from the decor view, so the image includes the top bar and the
                // bottom strip; a 1080 by 1920 window needs about 8 MB at 4 bytes per pixel.
                Bitmap bmp = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(), Bitmap.Config.ARGB_8888);
                android.graphics.Canvas c = new android.graphics.Canvas(bmp);
                v1.draw(c);

            // Names repeat only within the same second of a day; saveBitmap deletes any existing
            // file of that name first, so a later capture overwrites an earlier one.
            String str = DateUtils.formatTime(System.currentTimeMillis(),"HHmmss") + ".png";
            saveBitmap(str, bmp);
            bmp.recycle();
            String path = baseDir +"img/" + str;
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri1 = Uri.fromFile(new File(path ));
            intent.setData(uri1);
            sendBroadcast(intent);

            intent = new Intent(Frmdeskmain.this, PicturePreviewActivity.class);
            intent.putExtra("file", path);
            // A RESULT_OK return on 3002 brings back a data2 extra, which onActivityResult puts
            // into the search box.
            startActivityForResult(intent, 3002);
        }
    };
    private void cancelRecognition() {
        voiceRecognizer.cancel();
    }

    private void stopRecognition() {
        // Called on ACTION_UP of the voice button, so recognition lasts exactly as long as the
        // press; the final text arrives later as a message through recogHandler.
        voiceRecognizer.stop();
    }


    /**
     * Panel now shown in main_flayout. selectTab, showFrame and showFavorites hide this fragment
     * before showing another, so it must match the last committed transaction. Many handlers call
     * equals on it without a null test; initFrame sets it during onCreate.
     */
    public Framebase currentFrame;



    //** 弹出菜单事件监听  */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Taps that AppUtils.isQuickTap flags are dropped before any menu action runs.
            if (AppUtils.isQuickTap() )
                return;
            // iedel empties the address line in the dialog and leaves the dialog open.
            if (v.getId() == R.id.iedel) {

                dialog.settitle("");
            } else if (v.getId() == R.id.texturlcopy) {
                ((MyApplication) getApplication()).setWebScale(1.0f);

                String stnoc = dialog.Gettextcopy();
                if (stnoc.length() > 3) {
                    if (!( stnoc.contains("http") || stnoc.contains("//"))) {
                        stnoc = "http://" + stnoc;
                    }
                    URL url = null;
                        // The URL object is built only to validate the text. On
                        // MalformedURLException a toast appears and the dialog stays open so the
                        // text can be corrected.
                        try {
                            url = new URL(stnoc);

                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            AppUtils.showCenteredToast(Frmdeskmain.this,"网络地址非法");
                            return ;
                        }

                    // openUrl applies its own blocklist and a minimum of 10 characters, so a short
                    // address that passed the check here can still be dropped there.
                    openUrl(stnoc, currentTab);
                    // The dialog field is nulled after every dismiss, so later code never reaches
                    // a closed dialog through it.
                    dialog.dismiss();
                    dialog = null;
                }

            } else if (v.getId() == R.id.ietextView1) {
                ((MyApplication) getApplication()).setWebScale(1.0f);

                // Same checks as the copied-text branch above, applied to the dialog's address
                // line instead.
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
                    // Reset: the scale goes back to 1.0 and the page's root font size is set to
                    // the web view's base mifsize in px. The callback only logs the script result.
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

                // Unlike the size steps below, the reset closes the menu.
                dialog.dismiss();
                dialog = null;

            } else if (v.getId() == R.id.txtsmall) {
                MyApplication aapp = (MyApplication) getApplication();
                //* 字体变小   //
                if (currentFrame.equals(searchFrame)) {
                    // Each tap lowers the scale by 0.05, with 0.5 as the floor. With mifsize 16
                    // and scale 0.95 the script sets 15px, because the product 15.2 is cast to
                    // int. The dialog stays open, so the user can tap again.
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
                    // The scale just applied is handed to MyApplication.setWebScale; the address
                    // branches above reset that value to 1.0 before they open a page.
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
                    // Each tap raises the scale by 0.05, with 2.0 as the ceiling; from 1.95 one
                    // tap gives 2.0 and further taps leave it there. Float steps may land a little
                    // off the round value, and the int cast of the pixel size absorbs this.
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
                    // Only the web view of the current Frmie window is rescaled; the other windows
                    // keep their own mifsizesc.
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
                // The address is read before the dialog is dismissed and nulled. Text of 5
                // characters or fewer produces no QR dialog.
                String imgUrl = dialog.gettitle();
                dialog.dismiss();
                dialog = null;
                //* 显示生成二维码窗体
                AppUtils.hideKeyboard(getWindow(), Frmdeskmain.this);
                if (imgUrl.length() > 5) {
                    // The QR popup fills the screen and is anchored at the top of rootLayout.
                    dlg2code pw = new dlg2code(Frmdeskmain.this, imgUrl);
                    pw.setWidth(LayoutParams.MATCH_PARENT);
                    pw.setHeight(LayoutParams.MATCH_PARENT);
                    pw.showAtLocation(rootLayout, Gravity.TOP, 0, 0);
                }
            }
            else if (v.getId() == R.id.ietextView4)
            {
                // These two menu entries change the UI density through zoomIn and zoomOut, not the
                // page text, and leave the menu open.
                zoomIn();
            }
            else if (v.getId() == R.id.ietextView5)
            {
                zoomOut();

            }

            else if (v.getId() == R.id.bsc1) {   //  重设缩放

                // resetZoom sets the density back to 1.0; the message then makes scrollHandler put
                // the bottom strip back at its right end once the queue reaches it.
                resetZoom();
                dialog.dismiss();
                dialog = null;
                Message msg = new Message();
                scrollHandler.sendMessage(msg);

            } else if (v.getId() == R.id.ietextView7) {
                ClipboardManager cmb = (ClipboardManager) Frmdeskmain.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text on the address line, which may differ from the page URL if the
                // user has edited it.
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
                openAppraisePage();
                dialog.dismiss();
                dialog = null;
            }

            else if (v.getId() == R.id.mainurl) {
                // The address line is cut down to protocol and host, and the dialog stays open.
                String url = dialog.gettitle();
               setTitleFromUrl(url);
            }


            else if (v.getId() == R.id.refulsh) {     //   点击重新加载
                dialog.dismiss();
                dialog = null;
                reloadCurrentPage();
            } else if (v.getId() == R.id.ietextViewa) {

                ((MyApplication) getApplication()).setHisCj(!((MyApplication) getApplication()).getHisCj());
                // Flips the flag that getHisCj returns, then closes the menu.
                dialog.dismiss();
                dialog = null;
            } else if (v.getId() == R.id.btn_cancel) {     //   点击取消
                dialog.dismiss();
                dialog = null;

            } else if (v.getId() == R.id.bthmd) {     //   添加到黑名单
                // The address line is added to StringRegistry as displayed; from then on openUrl
                // refuses any address for which containsItem is true. The current page is closed
                // afterwards.
                String url = dialog.gettitle();
                AppUtils.showCenteredToast(Frmdeskmain.this,url +"添加到黑名单");
                StringRegistry.getInstance().addItem(url);
                dialog.dismiss();
                dialog = null;
                closeCurrentPage();
            }

        }
    };


    // Opens the rating page of the current site, or of the browser when no web page is shown.
    void openAppraisePage() {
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
    }

    // Reloads the web page of the current panel.
    void reloadCurrentPage() {
        if (currentFrame.equals(searchFrame))
            searchFrame.m_webView1.reload();
        else if (currentFrame.equals(appFrame))
            appFrame.mwebView1.reload();
        else if (currentFrame.equals(ieFrame) && ieFrame.m_current != null) {
            // On Frmie windows the cache mode is LOAD_NO_CACHE only for this reload and goes back
            // to LOAD_DEFAULT right after. This also replaces any LOAD_CACHE_ELSE_NETWORK that
            // NetworkStateCallback set while offline.
            ieFrame.m_current.m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            ieFrame.m_current.m_webView.reload();
            ieFrame.m_current.m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }


    /**
     * touchCount counts the fingers down in the current gesture: 1 on ACTION_DOWN and one more per
     * ACTION_POINTER_DOWN. ACTION_UP decides by it between one-finger and two-finger handling.
     */
    int touchCount = 0;
    float pinchStartDistance = 0.0f;
    boolean zoomHandled = false;
    int touchMode = 0;
    int[] downLocation = new int[2];
    long mousePressedTime = 0L;
    int[] upLocation = new int[2];
    /**
     * firstX, secondX, touchStartY and secondY hold both pointers' positions at the moment the
     * second finger lands; ACTION_UP measures the swipes against them.
     */
    float firstX = 0.0f;
    float firstY = 0.0f;
    float secondX = 0.0f;
    float secondY = 0.0f;
    float touchStartY = 0.0f;
    /**
     * touchLastX records pointer 0's x when a finger lifts from a two-finger gesture. A horizontal
     * travel of more than 2 * gesturePx cancels the vertical two-finger swipes.
     */
    float touchLastX = 0.0f;
    float touchLastY = 0.0f;
    int mlayw = 0;
    int mlayh = 0;
    long clickTime = 0L;
    float pinchLastDistance = 9999999.0f;


    /**
     * Set in onCreate to the external download folder; screenshots go into its img subfolder. The
     * field is static, so it outlives this activity.
     */
    static String baseDir = "";

//*webView 相关 //
    public Frmsearch searchFrame;
    Frmapp appFrame;

    Frmhy hyPage;

    Frmhis historyFrame;

    Frmnal navFrame;
    public Frmfav favFrame;

    Frmnew newFrame;

    /**
     * Multi-window browser panel: m_WebViews lists its windows, m_current is the one in front, and
     * cartView shows the window count.
     */
    Frmie ieFrame;
    /**
     * Tab marked with alpha 0.5 as the shown panel. selectTab and showFrame set the previous tab
     * back to 1.0 when they pick a new one.
     */
    public TextView  activeTab;
    public  TextView appTab;


    /**
     * Outer layout whose size feeds ScreenLayout.computeLayout. Its layout-change listener re-runs
     * layoutPanels when the height changes by more than 100 px.
     */
    public LinearLayout rootLayout;

    /**
     * Page menu opened by the ••• button. Every action that closes it also sets this field to
     * null, and the menu handlers read it without a null test, so they rely on the menu being
     * open.
     */
    dlgFrame dialog;

    //    语音识别
    protected MyRecognizer voiceRecognizer;

    ProgressDialog progressDialog = null;


    /**
     * Callback for the ShareAction calls in FavPopupListener; each outcome is reported by toast
     * with the platform name. On error, SHARE_MEDIA.WEIXIN and WEIXIN_CIRCLE add one client name
     * and QQ and QZONE another; other platforms add nothing.
     */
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


	/**
	 * Shown while the voice button is held. Its dismiss listener and onRecogMessage set the field
	 * to null, so startVoiceRecognition builds a new dialog for the next press.
	 */
	dlgvoice voiceDialog; //语音对话框
    protected CommonRecogParams recogParams;  //语音识别参数
    /**
     * initRecognizer sets 2, and a press of the voice button starts recognition only in state 2;
     * onRecogMessage copies message codes 2 to 6 into it.
     */
    protected int recogState;
    /**
     * When true, initRecognizer loads the offline engine and AutoCheck is told to check the
     * offline setup.
     */
    protected boolean offlineEnabled = false; //是否使用离线功能


    /**
     * Address handed to loadHomeUrl. It comes from the launch intent, onNewIntent or the pingbao
     * setting, and it may be null after an intent that has no url extra.
     */
    public String currentUrl="";
	/**
	 * The seven top tabs in order of keys 100 to 700; counterTextView is the tab for key 500.
	 */
	public TextView searchTab,navTab,favTab,historyTab,counterTextView,homeTab;
	LinearLayout bottomBar;
	public RelativeLayout topLayout;
	ImageView logoImage;
	TextView backText,fontLargeText;
    /**
     * Bottom-bar buttons created by applyLayout through ViewCreator.createTextView. setupUi labels
     * and wires them, so applyLayout must run first. cartView shows the number of open browser
     * windows.
     */
    public TextView menuItem1,largerFontBtn,commentBtn,menuItem4,favBtn,menuItem6,menuItem7,menuButton,bookmarkButton,cartView,menuItem11;
    LinearLayout rootLayout2;
    /**
     * True from onStop until onResume, and after onDestroy; StartupHandler ignores its delayed
     * message while this is set.
     */
    boolean busy=false;
    int screenHeightTmp=0;
    long lastTapTime=0L;
	// 语音说明日志
	StringBuilder logBuilder = new StringBuilder();
	 @Override
	    protected void onStop() {
	        super.onStop();
	        // Blocks the delayed pingbao message from loading a page while the activity is hidden.
	        busy=true;
	    }

	/**
	 * Second argument of the page callback that runs after the image picker (request 6001); it is
	 * quoted with JSONObject.quote before it goes into the script.
	 */
	public static String pendingTitle="";
	
	/**
	 * Receives the status messages that MessageStatusRecogListener posts and forwards each one to
	 * onRecogMessage on the main thread.
	 */
	Handler recogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.w("zfet","handler"+msg.what);
            onRecogMessage(msg);
        }
    };

	protected void initRecognizer() {
		// The listener posts to recogHandler, so results reach onRecogMessage on the UI thread.
		// This must run before setupUi wires the voice button, which reads recogState and
		// voiceRecognizer.
		MessageStatusRecogListener listener = new MessageStatusRecogListener(recogHandler);
		voiceRecognizer = new MyRecognizer(this, listener);
		recogParams = createRecogParams();
		// 2 is the only state in which a press of the voice button starts recognition.
		recogState = 2;
		if (offlineEnabled) {
			voiceRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
		}
	}
	
	 protected void onRecogMessage(Message msg) {
	        // Each message text is appended to logBuilder, which keeps growing for the activity's
	        // life.
	        if (!(logBuilder == null) && ! (msg.obj == null) ) {
	            logBuilder.append(msg.obj.toString() + "\n");
	        }
	        Log.w("zfet",msg.what+"st"+msg.arg2);
	        // Codes 2 to 5 only update recogState. Code 6 with arg2 1 carries the final text,
	        // which is parsed for commands before the state is set.
	        switch (msg.what) {
	            case 2:
	            case 3:
	            case 4:
	            case 5:
	                recogState = msg.what;
	                break;
	            case 6:
	                if (msg.arg2==1){  //已原始语音转换成文字
	                	// The recognised words sit between two closing curly quote characters: n0
	                	// is the first one and n1 the last. n0 > 0 needs at least one character
	                	// before it, and n1 > n0 needs two distinct quotes. With quotes at 5 and 9
	                	// the word is the 3 characters at 6 to 8.
	                	String ss=msg.obj.toString();
	                	int n0=ss.indexOf("”");
	                	int n1=ss.lastIndexOf("”");
	                	if (n1>n0 && n0>0){ //有两个引号
	                		String sWord=ss.substring(n0+1, n1);  //识别出的单词
	                		boolean processed=false;
	                		// The exact word for favourites selects tab 300. A longer phrase that
	                		// only contains it falls through to the contains test further down,
	                		// which opens the share and favourite popup instead.
	                		if (sWord.equals("导航")  ){
	                			processed=true;
	                			selectTab(200);
	                		}
	                		else if (sWord.equals("收藏") ){
	                			processed=true;
	                			selectTab(300);
	                		}                        		
	                		else if (sWord.equals("历史")  ){
	                			processed=true;
	                			selectTab(400);
	                		}	
	                		else if (sWord.equals("应用")  ){
	                			processed=true;
	                			selectTab(600);
	                		}	
	                		else if (sWord.equals("资讯")  ){
	                			processed=true;
	                			selectTab(500);
	                		}			                        		
	                		else if (sWord.equals("前进") ){
	                			// Forward steps history by +1. Back uses -1 and also accepts
	                			// phrases that contain the words for return or previous step.
	                			goBackInHistory(1);
	                			processed=true;
	                		} 		
	                		else if (sWord.equals("后退") 
		                    		  ||  sWord.contains("返回")  ||sWord.contains("上一步")){
	                    		goBackInHistory(-1);
	                			processed=true;
	                    	} 	
	                		else if (sWord.equals("关闭") ){
	                			// Close removes the current page or window through
	                			// closeCurrentPage; the exit word finishes the activity.
	                			processed=true;
	                			closeCurrentPage();
	                		} 	
	                		else if (sWord.contains("分享") ){
	                			processed=true;
	                			showFavPopup();
	                		} 	
	                		else if (sWord.equals("退出")  ){
	                			processed=true;
	                			finish();
	                		}		

	                		else if (sWord.equals("变大")  ||sWord.equals("放大")){
	                			// The larger and smaller words change the UI density by 0.1 per
	                			// command. The restore word, or its second accepted spelling,
	                			// resets the density and snaps the bottom strip back.
	                			processed=true;
	                			zoomIn();
	                		}	
	                		else if (sWord.equals("变小") ||sWord.equals("缩小") ){
	                			processed=true;
	                			zoomOut();
	                		} 
	                		else if (sWord.equals("复原") ||sWord.equals("富源") ){
	                			processed=true;
	                			resetZoom();

								Message msg0 = new Message();

								scrollHandler.sendMessage(msg0);
								
							 }	
	                		else if (sWord.contains("收藏") ){
	                			processed=true;
	                			showFavPopup();
	                		}	
	                		//百度
	                		if (currentFrame.equals(searchFrame)) {
                        		// On the search panel, search-engine names are only marked as
                        		// handled, so they close the dialog and do nothing else.
                        		if (sWord.contains("百度")||sWord.contains("搜狗")) {
                        			processed=true;
                        		}
                        	}
	                		//历史
	                		if (currentFrame.equals(historyFrame)){
	                    		// On the history panel, the collapse and expand words call
	                    		// GethisDatasEx with -1 and 1. Yesterday and the day before
	                    		// subtract 86,400,000 and 172,800,000 ms from now; today uses
	                    		// DateUtils.getTodayMillis.
	                    		if ( sWord.contains("收拢")||sWord.contains("色龙")){
	                    			processed=true;
	                    			historyFrame.GethisDatasEx(-1);	                    			
	                    		}
	                    		else if ( sWord.contains("展开")){
	                    			processed=true;
	                    			historyFrame.GethisDatasEx(1);	                    			
	                    		}
	                    		else if (sWord.contains("昨天")){
	                    			processed=true;
	                    			long nToday = System.currentTimeMillis();
	                    			long nYesterday=nToday-24 * 60 * 60 * 1000;
	                    			historyFrame.GethisDatas(nYesterday,1,0);
	                    		  }
	                    		else if (sWord.contains("今天")){
	                    			processed=true;
	                    			long nToday = DateUtils.getTodayMillis();
	                    			historyFrame.GethisDatas(nToday,1,0);
	                    		  }
	                    		else if (sWord.contains("前天")){
	                    			processed=true;
	                    			long nToday = System.currentTimeMillis();
	                    			long nYesterday=nToday- 2 * 24 * 60 * 60 * 1000;
	                    			historyFrame.GethisDatas(nYesterday,1,0);
	                    		  }			                    		
                        	}		                   	
                        	if (currentFrame.equals(searchFrame)){
                        		if (sWord.contains("百度")||sWord.contains("搜狗")){
                        			processed=true;                        			
                        		  }                        			
                           }
                        	// A handled command closes the voice dialog and returns; any other
                        	// word is treated as a search phrase.
                        	if (processed ){

                        		if (voiceDialog!=null && voiceDialog.isShowing()) {
                            		voiceDialog.dismiss();
                            		voiceDialog=null;
                        		}
    							return;
                        		}
                        	//搜索识别出的单词
                    		if (currentFrame.equals(searchFrame)){
                    			// On the search panel the phrase only fills the search box; from
                    			// any other panel the search panel is shown and loads
                    			// GeturlBykey(4, phrase).
                    			searchFrame.m_search.setText(sWord);
                    			}
                    		else{ //非搜索
                    			// A new Frmsearch is added hidden and the search runs 1000 ms
                    			// later. The fragment transaction commits asynchronously, so the
                    			// fragment's views do not exist yet right after addFrame.
                    			if (searchFrame==null){
                    				searchFrame = new Frmsearch();
                    				 addFrame(searchFrame);
                    				  //延时处理
                    				 new Handler().postDelayed(new Runnable() {
                    					    @Override
                    					    public void run() {
                            	        	selectTab(100);
                    						searchFrame.m_search.setText(sWord);
                            				String surl=searchFrame.GeturlBykey(4, sWord);
                            				searchFrame.m_webView1.loadUrl(surl);
                    					    }
                    					}, 1000);  
                    			}else{
                    				selectTab(100);
        	                		searchFrame.m_search.setText(sWord);
        	                		String surl=searchFrame.GeturlBykey(4, sWord);
        	                		searchFrame.m_webView1.loadUrl(surl);
                    			}
                    		}
	                	}
	                	// Reached for a final result whose text had no usable quote pair, or after
	                	// a search phrase; the dialog is closed in both cases.
	                	if (voiceDialog!=null && voiceDialog.isShowing()) {
                    		voiceDialog.dismiss();
                    		voiceDialog=null;}
						 Log.w("zzefagg",msg.obj.toString());

	                }	
	                recogState = msg.what;
	                break;
	            default:
	                break;
	        }
	    }
	    
	    protected CommonRecogParams createRecogParams() {
	        return new OnlineRecogParams(this);
	    }

	protected void startVoiceRecognition() {
		// Parameters are rebuilt from the default SharedPreferences on every press, so a changed
		// setting takes effect on the next recognition.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Map<String, Object> params = recogParams.fetch(prefs);
		// AutoCheck runs alongside the start call; its code-100 message only appends a diagnostic
		// text to logBuilder and does not stop recognition.
		new AutoCheck(getApplicationContext(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					AutoCheck autoCheck = (AutoCheck) msg.obj;
					synchronized (autoCheck) {
						String sMessage = autoCheck.obtainErrorMessage();
						logBuilder.append(sMessage + "\n");
					}
				}
			}
		}, offlineEnabled).checkAsr(params);
		voiceRecognizer.start(params);
		// The dialog is reused while it exists; its dismiss listener clears the field so the next
		// press builds a new one.
		if (voiceDialog == null) {
			MyApplication app = (MyApplication) getApplication();
			voiceDialog = new dlgvoice(this, app.getCssHelper().unitPx);
			voiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					voiceDialog = null;
				}
			});
		}
		voiceDialog.show();
		// 对话框边长取屏幕短边的0.6
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = voiceDialog.getWindow().getAttributes();
		// A 1080 by 1920 portrait display gives a 648 px square. The size is set after show, once
		// the dialog window exists.
		if (display.getHeight() > display.getWidth()) {
			attributes.width = (int) (display.getWidth() * 0.6);
			attributes.height = (int) (display.getWidth() * 0.6);
		} else {
			attributes.width = (int) (display.getHeight() * 0.6);
			attributes.height = (int) (display.getHeight() * 0.6);
		}
		voiceDialog.getWindow().setAttributes(attributes);
	}

	/**
	 * Sizes the four header buttons of the window list in anchorView, which exists only after
	 * showWindowPopup has inflated it; before that the method does nothing.
	 */
	void applyHeaderStyles() {
		if (anchorView != null) {
			MyApplication app = (MyApplication) getApplication();
			LinearLayout layout = (LinearLayout) anchorView.findViewById(com.telrovan.witbrowser.R.id.linearLayout);
			TextView tv1 = (TextView) anchorView.findViewById(com.telrovan.witbrowser.R.id.tv1);
			TextView tv2 = (TextView) anchorView.findViewById(com.telrovan.witbrowser.R.id.tv2);
			TextView tv3 = (TextView) anchorView.findViewById(com.telrovan.witbrowser.R.id.tv3);
			TextView tv4 = (TextView) anchorView.findViewById(com.telrovan.witbrowser.R.id.tv4);
			ViewCreator.setHeight(layout, app.getCssHelper().quadUnit);
			ViewCreator.setWidth(tv1, app.getCssHelper().quadUnit);
			ViewCreator.setWidth(tv2, app.getCssHelper().quadUnit);
			ViewCreator.setWidth(tv3, app.getCssHelper().quadUnit);
			ViewCreator.setWidth(tv4, app.getCssHelper().quadUnit);
			// 四个按钮平均分布
			int nMargin = (app.getCssHelper().width - app.getCssHelper().quadUnit * 4) / 5;
			ViewCreator.setMargins2(tv1, nMargin, 0, 0, 0);
			ViewCreator.setMargins2(tv2, nMargin, 0, 0, 0);
			ViewCreator.setMargins2(tv3, nMargin, 0, 0, 0);
			ViewCreator.setMargins2(tv4, nMargin, 0, 0, 0);
		}
	}

	public void hideTopLayout(){
		if (favFrame != null){
			favFrame.m_laytop.setVisibility(View.GONE);
		}
	}
	    /**
	     * Overlay that dispatchTouchEvent positions over the window counter while it is dragged
	     * up; backText and fontLargeText are labelled in it, and their tags carry the open modes.
	     */
	    LinearLayout tabContainer;
	/**
	 * Builds the bottom buttons in applyLayout; loadConfig creates it, so loadConfig must run
	 * before applyLayout.
	 */
	ViewCreator cssHelper;
	    /**
	     * Recomputes ScreenLayout from rootLayout's current size, then resizes the list header,
	     * the logo, the top tabs and the bottom buttons. onCreate, a side-layout change,
	     * checkScale and the zoom actions call it.
	     */
	    protected void applyLayout() {
	        screenHeightTmp=0;
			MyApplication app=(MyApplication) getApplication();
	        ScreenLayout screenLayout=app.getCssHelper();

	        screenLayout.computeLayout(rootLayout.getWidth(), rootLayout.getHeight());
	        lastTapTime=System.currentTimeMillis();
            AppUtils.lastTapTime=System.currentTimeMillis();
            applyHeaderStyles();
	        ViewCreator.setSize(logoImage, screenLayout.quadUnit,screenLayout.quadUnit);
	        ViewCreator.setSize(backText, screenLayout.quadUnit,screenLayout.quadUnit);
	        ViewCreator.setSize(fontLargeText, screenLayout.quadUnit,screenLayout.quadUnit);

	        ViewCreator.setHeight(bottomBar,screenLayout.quadUnit);
			ViewCreator.setHeight(rootLayout2,screenLayout.quadUnit);
	        //tab部分

	        int nTabWidth=Math.max((screenLayout.width-screenLayout.quadUnit)/7, screenLayout.unitPx*6);
	        // Tab width is one seventh of the width left after the logo, with six unit widths as a
	        // minimum, plus 1 px. Width 1080, quadUnit 120 and unitPx 20 give max(137, 120) + 1 =
	        // 138.
	        nTabWidth++;
	        ViewCreator.setWidth(searchTab, nTabWidth);
	        ViewCreator.setWidth(navTab, nTabWidth);
	        ViewCreator.setWidth(favTab, nTabWidth);
	        ViewCreator.setWidth(historyTab, nTabWidth);
	        ViewCreator.setWidth(counterTextView, nTabWidth);
	        ViewCreator.setWidth(appTab, nTabWidth);
	        ViewCreator.setWidth(homeTab, nTabWidth);
	
	        searchTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        navTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        favTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        historyTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        counterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        appTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        homeTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        
	        // One LayoutSpec serves every bottom button: quadUnit wide, full height, with half a
	        // unit of margin on each side.
	        LayoutSpec layoutSpec1 = LayoutSpec.fromStyle(screenLayout.quadUnit,screenLayout);
	        layoutSpec1.marginTop = 0;
	        layoutSpec1.marginRight=screenLayout.unitPx/2;
	        layoutSpec1.marginLeft=screenLayout.unitPx/2;
	        layoutSpec1.height=LinearLayout.LayoutParams.MATCH_PARENT;
	        layoutSpec1.width=screenLayout.quadUnit;

	        // Common text size of the bottom buttons, two units; each button is built into
	        // bottomBar with the shared spec, and its field is replaced by the view that
	        // createTextView returns.
	        int fontSize=app.getCssHelper().unitPx*2;
	     // 字体设置
	        menuItem1 = cssHelper.createTextView(menuItem1, bottomBar, layoutSpec1);
	        menuItem1.setSingleLine(true);
	        menuItem1.setGravity(Gravity.CENTER);
	        menuItem1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        menuItem1.setTextColor(Color.WHITE);
	        menuItem1.setPadding(0, 0, 0, 0);
	        //字体
	        largerFontBtn = cssHelper.createTextView(largerFontBtn, bottomBar, layoutSpec1);
	        largerFontBtn.setSingleLine(true);
	        largerFontBtn.setGravity(Gravity.CENTER);
	        largerFontBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        largerFontBtn.setPadding(0, 0, 0, 0);
	        largerFontBtn.setTextColor(Color.WHITE);
	        
	        commentBtn = cssHelper.createTextView(commentBtn, bottomBar, layoutSpec1);
	        commentBtn.setSingleLine(true);
	        commentBtn.setGravity(Gravity.CENTER);
	        commentBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        commentBtn.setPadding(0, 0, 0, 0);
	        commentBtn.setTextColor(Color.WHITE);
	        
	        menuItem4 = cssHelper.createTextView(menuItem4, bottomBar, layoutSpec1);
	        menuItem4.setSingleLine(true);
	        menuItem4.setGravity(Gravity.CENTER);
	        menuItem4.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        menuItem4.setPadding(0, 0, 0, 0);
	        menuItem4.setTextColor(Color.WHITE);
	        
	        menuItem6 = cssHelper.createTextView(menuItem6, bottomBar, layoutSpec1);
	        menuItem6.setSingleLine(true);
	        menuItem6.setGravity(Gravity.CENTER);
	        menuItem6.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        menuItem6.setPadding(0, 0, 0, 0);
	        menuItem6.setTextColor(Color.WHITE);
	        
	        bookmarkButton = cssHelper.createTextView(bookmarkButton, bottomBar, layoutSpec1);
	        bookmarkButton.setSingleLine(true);
	        bookmarkButton.setGravity(Gravity.CENTER);
	        bookmarkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        bookmarkButton.setPadding(0, 0, 0, 0);
	        bookmarkButton.setTextColor(Color.WHITE);
	        
	        favBtn = cssHelper.createTextView(favBtn, bottomBar, layoutSpec1);
	        favBtn.setSingleLine(true);
	        favBtn.setGravity(Gravity.CENTER);
	        favBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        favBtn.setPadding(0, 0, 0, 0);
	        favBtn.setTextColor(Color.WHITE);
	        
	        menuItem7 = cssHelper.createTextView(menuItem7, bottomBar, layoutSpec1);
	        menuItem7.setSingleLine(true);
	        menuItem7.setGravity(Gravity.CENTER);
	        menuItem7.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        menuItem7.setPadding(0, 0, 0, 0);
	        menuItem7.setTextColor(Color.WHITE);
	        
	        cartView = cssHelper.createTextView(cartView, bottomBar, layoutSpec1);
	        cartView.setSingleLine(true);
	        cartView.setGravity(Gravity.CENTER);
	        cartView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        cartView.setPadding(0, 0, 0, 0);
	        cartView.setTextColor(Color.WHITE);
	        
	        menuItem11 = cssHelper.createTextView(menuItem11, bottomBar, layoutSpec1);
	        menuItem11.setSingleLine(true);
	        menuItem11.setGravity(Gravity.CENTER);
	        menuItem11.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        menuItem11.setPadding(0, 0, 0, 0);
	        menuItem11.setTextColor(Color.WHITE);

	        menuButton = cssHelper.createTextView(menuButton, bottomBar, layoutSpec1);
	        menuButton.setSingleLine(true);
	        menuButton.setGravity(Gravity.CENTER);
	        menuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        menuButton.setPadding(0, 0, 0, 0);
	        menuButton.setTextColor(Color.WHITE);
	        // The close button, which setupUi labels ╳, ends at 0.8 of the common size: 40 px
	        // becomes 32 px.
	        bookmarkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize*0.8f);
	  }
	    
	    
	    

	    private void requestAudioPermissions() {
	        // Only the permissions not yet granted are requested, in one request with code 123.
	        // onRequestPermissionsResult acts only on code 10, so this answer goes to the
	        // superclass alone, and recognition is set up right after without waiting for it.
	        String[] permissions = { Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
	                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
	                Manifest.permission.WRITE_EXTERNAL_STORAGE };
	        ArrayList<String> toApplyList = new ArrayList<String>();

	        for (String perm : permissions) {
	            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
	                toApplyList.add(perm);
	                // 进入到这里代表没有权限.

	            }
	        }
	        // The array is sized to the missing permissions, so toArray fills it exactly.
	        String[] tmpList = new String[toApplyList.size()];
	        if (!toApplyList.isEmpty()) {
	            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
	        }

	    }

		/**
		 * Checks the clipboard once at startup; setupUi runs this 900 ms later, for guid numbers
		 * above 1. Text over 10 characters that looks like an address is opened and the clipboard
		 * cleared. Text with the recommendation marker is decoded as a shared favourite, opened
		 * and stored.
		 */
		public void handleClipboardUrl(){  //在复制板中检查网址并显示出来
			Log.w("zfeaf","22");

			String sSrc = getClipboardText(getApplicationContext());
			Log.w("zfeaf",sSrc+"nnn");
			if (sSrc != null
					&& sSrc.length() > 10){
	  			// Any of the four substrings counts as an address, so ordinary text that merely
	  			// mentions one is also passed to extractUrl.
	  			if ((sSrc.contains("http")||sSrc.contains(".com")||sSrc.contains(".cn")||sSrc.contains(".net"))) {
					String sUrl = AppUtils
							.extractUrl(sSrc);
					openUrl(sUrl, 900);
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// Clearing the clipboard means the next check finds nothing to open again.
					cmb.setText(""); // 设置剪切板内容
				}else {
					  if (sSrc.contains("wit_TJ$")) {  //推荐

						  // The marker is 7 characters long, so substring(7) leaves the Base64
						  // body, which decodes to a JSON object with the keys tj_url and name.
						  String sDetailCode=AppUtils.base64Decode(sSrc.substring(7));
						   //解码
						  Log.w("zfeaf",sDetailCode);

						  //***********解析json：
						  
						  String sOneCode =sDetailCode;
						  JsonParser parser = new JsonParser();    //创建JSON解析器
						  JsonObject ssobject = parser.parse(sOneCode).getAsJsonObject();  //Jsonobject
						  // A missing key leaves its empty string; a URL shorter than 10
						  // characters stops here, before anything is opened or stored.
						  String sTjUrl = ""; //推荐的网址
						  String sTjName = "";	 //名称
						  if (ssobject.has("tj_url"))
							    sTjUrl = ssobject.get("tj_url").getAsString();
						  if (ssobject.has("name"))
							  sTjName = ssobject.get("name").getAsString();
						  //判断推荐的是否正确
						  if (sTjUrl.length()<10){return;}
								openUrl(sTjUrl, 900);  //推荐页
							    //将推荐添加到收藏
							    ClipboardManager cmb1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							    cmb1.setText(""); // 设置剪切板内容
							    MyApplication app=(MyApplication) getApplication();

				  			    //添加收藏
				  				CdbentFav lo_ent = new  CdbentFav();  						  				
				  				lo_ent.m_url = sTjUrl;
				  				lo_ent.m_name=sTjName;
				  				// The favourite row gets type 100000 and the user's guid number,
				  				// which is also passed to AddFav.
				  				lo_ent.m_idtype=100000;
				  				lo_ent.m_iduser=app.getGuidNumber();
				  				// 添加收藏
				  				 dbcol_fav lv_col = new dbcol_fav(Frmdeskmain.this);
				  				  lv_col.AddFav(lo_ent, app.getGuidNumber());
				  				  lv_col.Close();
						  }
				  }
			}
        }

		@Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			// Code 10 comes from requestStoragePermission; a grant goes straight on to the
			// screenshot.
			if (requestCode==10){
				if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
					captureScreenshot();
				}
				else {
					AppUtils.showCenteredToast(Frmdeskmain.this, "拒绝创建文件权限，浏览器将无法实现截图等功能");
				}
			}
			else{
				// Other codes, such as 123 and 11, need nothing here beyond the superclass.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
	    }

	    @Override
	    protected void onResume() {
			Log.w("zfeaf","onResume");
			screenHeightTmp=0;
	        // Static handle used by applyConfigsDelayed and the history calls; it is set again
	        // here and cleared at the end of onDestroy.
	        instance=this;
		   busy=false;
			// Restarts the pingbao countdown now that the activity is visible again.
			scheduleRefresh();
			Log.w("zfeaf","11");
	        super.onResume();

	    }

		@Override

		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// An url extra longer than 10 characters loads in the browser panel; a shorter or
			// missing extra leaves the screen as it was.
			currentUrl= intent.getStringExtra("url");
			if (currentUrl!=null && currentUrl.length()>10){
				loadHomeUrl();
			}
		}

		void loadInitialUrl(){
			// Without a usable launch address, the login token is checked after a delay instead.
			currentUrl = getIntent().getStringExtra("url");
			if (currentUrl != null && currentUrl.length() > 10) {
				loadHomeUrl();
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						checkLoginToken();
					}
				}, 2000); // 2000毫秒 = 2秒
			}
		}

	public static String defaultUrl = "";

	public static final int INVALID_VALUE=-2147483648;
	// 记录当前是第几屏
	public static int currentTab=0;
	/**
	 * How openUrl shows a new page: 1 switches to the browser panel, 2 opens it in the background
	 * with the cart animation, 3 switches and sets currentTab to 999. Dragging the window counter
	 * changes it, and onDestroy puts it back to 3.
	 */
	public static int defaultTabCount=3; 
	/**
	 * Second argument that later re-layouts pass to layoutPanels; together with currentPanel it
	 * repeats the last panel layout.
	 */
	boolean autoRotate=true;
	/**
	 * Status-bar height in px from initStatusBarHeight, or 54 when the value is missing or under
	 * 10.
	 */
	public static int dialogFlag=0;
	/**
	 * Density used at the last layout; checkScale calls applyLayout when ScreenLayout.density
	 * moves more than 0.09 away from it.
	 */
	float scale=1;
	ListView sideList;
	/**
	 * Snapshot of the open windows that openWindowList rebuilds for frmwebinfo on each call.
	 */
	public List<entie> entries;
	ad_iesel adapter=null;
	/**
	 * anchorView, sideList, adapter and popupWindow are built once by showWindowPopup and reused;
	 * closeWindow and applyHeaderStyles reach into them.
	 */
	View anchorView=null;
	PopupWindow popupWindow=null;
	FrameLayout frameContainer;
	HorizontalScrollView pagerScroll;
	HorizontalScrollView bottomScroller;
	private WifiMonitorReceiver wifiReceiver;

	/**
	 * Rows are read by position: 0 start tab, 1 colour scheme, 2 side layout, 4 orientation, 15 UI
	 * scale in tenths. Writes to the database use the config type, which for these rows is the
	 * position plus one.
	 */
	List<entconfig> configList;


	/**
	 * Swipe-to-dismiss for the window list; each position the listener reports is closed in turn
	 * through closeWindow.
	 */
	class ListDismissCallbacks implements SwipeDismissListViewTouchListener.DismissCallbacks {
		@Override
		public void onDismiss(View view, int[] positions, Boolean flag) {
			for (int position : positions) {
				closeWindow(position);
			}
		}

		@Override
		public boolean canDismiss(int position) {
			// Every row may be swiped away.
			return true;
		}
	}
 
	// Bottom bar: B- and B+ zoom the UI, the comment icon rates the current site, the refresh icon
	// reloads, the star opens the share/favourite popup, < and > step through history, ╳ closes the
	// current page and ••• opens the page menu.
	View.OnClickListener clickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == menuItem1) {
				zoomOut();
			} else if (v == largerFontBtn) {
				zoomIn();
			} else if (v == commentBtn) {
				openAppraisePage();
			} else if (v == menuItem4) {
				reloadCurrentPage();
			} else if (v == favBtn) {
				showFavPopup();
			} else if (v == menuItem6) {
				goBackInHistory(-1);
			} else if (v == menuItem7) {
				goBackInHistory(1);
			} else if (v == bookmarkButton) {
				closeCurrentPage();
			} else if (v == menuItem11) {
				// The menu opens on the address of the page shown; dlgFrame needs a non-null text.
				String url = null;
				if (currentFrame.equals(ieFrame) && ieFrame.m_current != null) {
					url = ieFrame.m_current.m_webView.getUrl();
				} else if (currentFrame.equals(searchFrame)) {
					url = searchFrame.m_webView1.getUrl();
				} else if (currentFrame.equals(appFrame)) {
					url = appFrame.mwebView1.getUrl();
				}
				dialog = new dlgFrame(onClickListener, url == null ? "" : url);
				dialog.show(getFragmentManager(), "dlgFrame");
			}
		}
	};

	// Top bar: the seven tabs switch panels, the logo opens the settings grid.
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == logoImage) {
				// The settings screen returns on request code 3000, and onActivityResult applies
				// the row it sends back.
				startActivityForResult(new Intent(Frmdeskmain.this, frmconfig.class), 3000);
			} else if (v == searchTab) {
				selectTab(100);
			} else if (v == navTab) {
				selectTab(200);
			} else if (v == favTab) {
				selectTab(300);
			} else if (v == historyTab) {
				selectTab(400);
			} else if (v == counterTextView) {
				selectTab(500);
			} else if (v == appTab) {
				selectTab(600);
			} else if (v == homeTab) {
				selectTab(700);
			}
		}
	};

	// Long press on < or >: a step by level when layered history (getHisCj) is on; dbcol_his.getStep
	// reads and clears s_blongPress.
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			dbcol_his.s_blongPress = true;
			goBackInHistory(v == menuItem6 ? -1 : 1);
			// Returning true consumes the long press, so the click listener of the same button
			// does not fire after it.
			return true;
		}
	};

	// Puts the bottom strip back to its right end; HorizontalScrollView clamps 4900 to the largest
	// scroll position.
	Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pagerScroll.scrollTo(4900, 0);
		}
	};

	// First-use help of the main screen; like the Frmsearch and Frmhis help it shows only while
	// pageIndex is 1.
	Handler helpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyApplication app = (MyApplication) getApplication();
			if (app.pageIndex != 1)
				return;
			// The help image sits at the bottom right, one unit in from the side and one quadUnit
			// up, above the bottom bar.
			dlg_imghelp help = new dlg_imghelp(Frmdeskmain.this, R.drawable.help_desk, ImageView.ScaleType.FIT_END);
			help.setWidth(app.getCssHelper().portraitSideInset);
			help.setHeight(app.getCssHelper().quadUnit * 3);
			help.showAtLocation(pagerScroll, Gravity.BOTTOM | Gravity.RIGHT, app.getCssHelper().unitPx, app.getCssHelper().quadUnit);
		}
	};

	// Start page from frmconfig_first, which has already stored it: a tab key 100 to 700, or 1000 for
	// the tab left last.
	void setBrowserMode(int startTab) {
		// Only the in-memory copy of row 0 changes here; onDestroy reads the stored row 0, not
		// this one.
		configList.get(0).configv = startTab;
	}

	// Adds the panel hidden; selectTab shows it.
	void addFrame(Frmsearch frame) {
		getSupportFragmentManager().beginTransaction().add(R.id.main_flayout, frame).hide(frame).commit();
	}

	/**
	 * Runs after loadConfig and applyLayout in onCreate. It creates FavoriteSyncer and
	 * NewsFetcher, updates the user row, wires and labels the bottom buttons, colours the bars
	 * from row 1 and applies full screen from row 3. It then schedules the strip scroll after 500
	 * ms and the clipboard check after 900 ms.
	 */
	void setupUi() {
		new com.telrovan.globle.FavoriteSyncer(this);
		initFavIcons();
		NewsFetcher oHelp = new NewsFetcher(this);
		oHelp.loadNewsClasses();

		MyApplication globalApp = (MyApplication) getApplication();

		// A guid number of 0 or less skips the user-table update.
		if (globalApp.getGuidNumber() > 0) {
			dbcol_user usersDb = new dbcol_user(this);
			usersDb.islastleave(globalApp.getGuidNumber());
			usersDb.Close();
		}

		menuItem1.setOnClickListener(clickHandler);
		largerFontBtn.setOnClickListener(clickHandler);
		commentBtn.setOnClickListener(clickHandler);
		menuItem4.setOnClickListener(clickHandler);
		favBtn.setOnClickListener(clickHandler);
		menuItem6.setOnClickListener(clickHandler);
		menuItem7.setOnClickListener(clickHandler);
		bookmarkButton.setOnClickListener(clickHandler);
		menuItem11.setOnClickListener(clickHandler);
		// The voice button reacts to touches, not clicks: a press starts recognition only in state
		// 2, a release stops it, and every event is reported as consumed.
		menuButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.w("onTouch", "ACTION_DOWN");
					if (recogState == 2)
						startVoiceRecognition();
					break;
				case MotionEvent.ACTION_UP:
					Log.w("onTouch", "ACTION_UP");
					stopRecognition();
					break;
				case MotionEvent.ACTION_CANCEL:
					Log.w("onTouch", "ACTION_CANCEL");
					break;
				}
				return true;
			}
		});

		bookmarkButton.setText("╳");

		menuButton.setBackgroundResource(R.drawable.voice);
		menuItem7.setTextColor(dbcol_his.mbackcolor);
		menuItem6.setTextColor(dbcol_his.mbackcolor);
		menuItem7.setText(">");
		menuItem6.setText("<");
		menuItem7.setOnLongClickListener(longClickListener);
		menuItem6.setOnLongClickListener(longClickListener);
		cartView.setBackgroundResource(R.drawable.danc);
		cartView.setText("0");

		menuItem11.setText("•••");
		favBtn.setBackgroundResource(R.drawable.shouchang);
		menuItem4.setBackgroundResource(R.drawable.shuaxin);
		commentBtn.setBackgroundResource(R.drawable.pinglun);

		largerFontBtn.setText("B+");
		menuItem1.setText("B-");
		entcolor t = globalApp.getColorScheme(configList.get(1).configv);

		bottomBar.setBackgroundColor(t.colorsec);
		pagerScroll.setBackgroundColor(t.colorsec);
		tabContainer.setBackgroundColor(t.colorsec);

		// Starts in panel mode 2 with autoRotate true, which layoutPanels draws with both bars
		// shown.
		currentPanel = 2;
		autoRotate = true;

		// Row 3 value 1 means full screen at start; any other value means windowed.
		boolean cwm = configList.get(3).configv == 1 ? true : false;
		com.telrovan.globle.AppUtils.setFullScreen(getWindow(), cwm);

		// The strip is scrolled after 500 ms, once layout has given it a width;
		// HorizontalScrollView clamps a scroll on a view that has not been laid out yet to 0.
		Handler Prst = new Handler();
		Prst.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				scrollHandler.sendMessage(msg);
			}
		}, 500);
		// The clipboard check runs only for guid numbers above 1.
		if (globalApp.getGuidNumber() > 1) {
			Handler PrstClip = new Handler();
			PrstClip.postDelayed(new Runnable() {
				@Override
				public void run() {
					handleClipboardUrl();
				}
			}, 900);
		}
	}

	/**
	 * Copies favicon, snapshot, title and URL of each window into entries and opens frmwebinfo
	 * with code 50001. Its result code picks a window or closes them all in onActivityResult.
	 * Returns false with a toast when there is no window list or it is empty.
	 */
	public Boolean openWindowList() {
		if (ieFrame != null && ieFrame.m_WebViews != null) {
			int size = ieFrame.m_WebViews.size();
			if (size < 1) {
				com.telrovan.globle.AppUtils.showCenteredToast(this, "没有多窗");
				return false;
			}
			if (entries == null) {
				entries = new ArrayList<>();
			} else {
				entries.clear();
			}
			for (int i = 0; i < size; i++) {
				entie item = new entie();
				item.m_fav = ieFrame.m_WebViews.get(i).m_webView.getFavicon();
				item.m_sc = ieFrame.m_WebViews.get(i).getM_bit();
				item.m_title = ieFrame.m_WebViews.get(i).m_webView.getTitle();
				item.m_url = ieFrame.m_WebViews.get(i).m_webView.getUrl();
				entries.add(item);
			}
			startActivityForResult(new Intent(this, frmwebinfo.class), 50001);
			return true;
		}
		com.telrovan.globle.AppUtils.showCenteredToast(this, "没有多窗");
		return false;
	}

	/**
	 * In-activity variant of openWindowList. The popup is built on the first call; each later call
	 * refreshes the adapter with a fresh snapshot of the windows and updates the count.
	 */
	public Boolean showWindowPopup() {
		if (ieFrame != null && ieFrame.m_WebViews != null) {
			int size = ieFrame.m_WebViews.size();
			if (size < 1) {
				com.telrovan.globle.AppUtils.showCenteredToast(this, "没有多窗");
				return false;
			}
			List<entie> list = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				entie item = new entie();
				item.m_fav = ieFrame.m_WebViews.get(i).m_webView.getFavicon();
				item.m_sc = ieFrame.m_WebViews.get(i).getM_bit();
				item.m_title = ieFrame.m_WebViews.get(i).m_webView.getTitle();
				item.m_url = ieFrame.m_WebViews.get(i).m_webView.getUrl();
				list.add(item);
			}
			MyApplication globalApp = (MyApplication) getApplication();
			if (anchorView == null) {
				anchorView = getLayoutInflater().inflate(R.layout.layout, null);
				sideList = (ListView) anchorView.findViewById(R.id.listView);
				LinearLayout buttonBar = (LinearLayout) anchorView.findViewById(R.id.linearLayout);
				TextView closeAllBtn = (TextView) anchorView.findViewById(R.id.tv1);
				TextView countText = (TextView) anchorView.findViewById(R.id.tv2);
				TextView toggleBtn = (TextView) anchorView.findViewById(R.id.tv3);
				TextView closeBtn = (TextView) anchorView.findViewById(R.id.tv4);
				// The tag true means compact rows. Each tap flips it and passes the new flag to
				// adapter.flashData; compact drops the divider, full view shows the favc colour
				// one unit high.
				toggleBtn.setTag(Boolean.valueOf(true));
				com.telrovan.css.ViewCreator.setHeight(buttonBar, globalApp.getCssHelper().quadUnit);
				com.telrovan.css.ViewCreator.setSize(closeAllBtn, globalApp.getCssHelper().quadUnit, globalApp.getCssHelper().quadUnit);
				com.telrovan.css.ViewCreator.setSize(countText, globalApp.getCssHelper().quadUnit, globalApp.getCssHelper().quadUnit);
				com.telrovan.css.ViewCreator.setSize(toggleBtn, globalApp.getCssHelper().quadUnit, globalApp.getCssHelper().quadUnit);
				com.telrovan.css.ViewCreator.setSize(closeBtn, globalApp.getCssHelper().quadUnit, globalApp.getCssHelper().quadUnit);
				// equal gaps between the four buttons
				int gap = (globalApp.getCssHelper().width - globalApp.getCssHelper().quadUnit * 4) / 5;
				com.telrovan.css.ViewCreator.setMargins2(closeAllBtn, gap, 0, 0, 0);
				com.telrovan.css.ViewCreator.setMargins2(countText, gap, 0, 0, 0);
				com.telrovan.css.ViewCreator.setMargins2(toggleBtn, gap, 0, 0, 0);
				com.telrovan.css.ViewCreator.setMargins2(closeBtn, gap, 0, 0, 0);
				countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalApp.getCssHelper().unitPx * 2);
				countText.setText("" + ieFrame.m_WebViews.size());
				sideList.setDividerHeight(0);
				// With divider height 0, the red divider drawable is not visible.
				sideList.setDivider(new ColorDrawable(Color.RED));
				SwipeDismissListViewTouchListener listener = new SwipeDismissListViewTouchListener(sideList, new ListDismissCallbacks());
				sideList.setOnTouchListener(listener);
				sideList.setOnScrollListener(listener.makeScrollListener());
				adapter = new ad_iesel(list, this, new ChoiceListener() {
					@Override
					public void onChoice(int position) {
						closeWindow(position);
					}
				});
				sideList.setAdapter(adapter);
				sideList.setVerticalScrollBarEnabled(false);
				sideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						MyApplication app = (MyApplication) getApplication();
						// A tap switches to the browser panel if needed and brings that window
						// forward; rows match ieFrame.m_WebViews because the list was built in
						// that order.
						if (!currentFrame.equals(ieFrame)) {
							showBrowserPage();
						}
						ieFrame.showIndex_web(position);
						popupWindow.dismiss();
					}
				});
				toggleBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (com.telrovan.globle.AppUtils.isFastClick()) {
							return;
						}
						boolean compact = !(Boolean) view.getTag();
						view.setTag(Boolean.valueOf(compact));
						adapter.flashData(compact);
						if (compact) {
							sideList.setDividerHeight(0);
						} else {
							MyApplication app = (MyApplication) getApplication();
							Drawable drawable = getResources().getDrawable(R.color.favc);
							sideList.setDivider(drawable);
							sideList.setDividerHeight(app.getCssHelper().unitPx);
						}
					}
				});
				closeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
					}
				});
				closeAllBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (com.telrovan.globle.AppUtils.isFastClick()) {
							return;
						}
						// Each window gets Recbmp, stopLoading, removeAllViews and destroy before
						// the container and the list are cleared; afterwards the last recorded
						// non-browser tab is selected.
						int count = ieFrame.m_WebViews.size();
						for (int i = 0; i < count; i++) {
							ieFrame.m_WebViews.get(i).Recbmp();
							ieFrame.m_WebViews.get(i).m_webView.stopLoading();
							ieFrame.m_WebViews.get(i).m_webView.removeAllViews();
							ieFrame.m_WebViews.get(i).m_webView.destroy();
						}
						ieFrame.m_main.removeAllViews();
						ieFrame.m_WebViews.clear();
						cartView.setText("0");
						popupWindow.dismiss();
						MyApplication app = (MyApplication) getApplication();
						selectTab(dbcol_his.getlastsys(Frmdeskmain.this, app.getGuidNumber()));
					}
				});
			}
			// Once sideList exists, each show resets the list to compact rows.
			if (sideList != null) {
				sideList.setDividerHeight(0);
				adapter.flashData(true);
			}
			((TextView) anchorView.findViewById(R.id.tv2)).setText("" + ieFrame.m_WebViews.size());
			adapter.flashData(list);
			// The PopupWindow is created once, full size and focusable, and reused on later shows.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(anchorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				popupWindow.setTouchable(true);
				popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.btrec_lightgar));
			}
			popupWindow.setContentView(anchorView);
			popupWindow.showAtLocation(pagerScroll, Gravity.CENTER, 0, 0);
			return true;
		}
		com.telrovan.globle.AppUtils.showCenteredToast(this, "没有多窗");
		return false;
	}

	/**
	 * Removes one window from Frmie and from the adapter and updates both counters. An
	 * out-of-range position removes nothing but still reaches the empty check, which dismisses the
	 * popup and returns to the search tab when no window is left.
	 */
	void closeWindow(int position) {
		if (ieFrame != null && ieFrame.m_WebViews != null) {
			int size = ieFrame.m_WebViews.size();
			if (position >= 0 && position < size) {
				ieFrame.Remove(position);
				adapter.RemoveItem(position);
				// The count uses the size taken before removal: with 3 windows, closing one shows
				// 2.
				int remaining = size - 1;
				cartView.setText("" + remaining);
				((TextView) anchorView.findViewById(R.id.tv2)).setText("" + remaining);
			}
			if (ieFrame.m_WebViews.size() < 1) {
				cartView.setText("0");
				popupWindow.dismiss();
				selectTab(100);
			}
		}
	}

	public void checkScale() {
		com.telrovan.css.ScreenLayout layoutEngine = ((MyApplication) getApplication()).getCssHelper();
		// 0.09 is just below the 0.1 zoom step, so each zoom step causes a relayout.
		if (Math.abs(scale - layoutEngine.density) > 0.09) {
			scale = layoutEngine.density;
			applyLayout();
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication globalApp = (MyApplication) this.getApplication();
		// The recognizer is released, and static fields shared with other screens are reset, so
		// that a new instance starts from clean values.
		voiceRecognizer.release();

		onStopHook();
		frmconfig_user.contactsLoaded = false ;
		frmconfig_user.contacts = null;
		dlg_imghelp.s_count = 0;
		busy = true;
		dbcol_his.s_back_forkf = false;
		dbcol_his.s_id = 0L;
		unregisterReceiver(wifiReceiver);
		dbcol_config csqlCh = new dbcol_config(this);
		// A stored row 0 of 1000 or more means resume the last tab, so 1000 + currentTab is
		// written: leaving on the history tab stores 1400, and loadConfig subtracts 1000 on the
		// next start.
		if (((entconfig) csqlCh.Getdatas(globalApp.getGuidNumber()).get(0)).configv >= 1000)
			csqlCh.update(globalApp.getGuidNumber(), 1, 1000 + currentTab);
		csqlCh.Close();		
		
		csqlCh = new dbcol_config(this);
		// Density is stored in tenths as an int: 1.3 becomes 13, or 12 if the float lies slightly
		// below 1.3, and loadConfig divides row 15 by 10 again.
		int dscale= (int) (globalApp.getCssHelper().density *10);
		csqlCh.update(globalApp.getGuidNumber(),16, dscale);
		csqlCh.Close();		
		
		// The static defaultTabCount returns to 3 for the next instance, and the panel references
		// are dropped.
		defaultTabCount = 3;
		if (appFrame != null)
			appFrame = null;
		if (searchFrame != null)
			searchFrame = null;
		if (navFrame != null)
			navFrame = null;
		if (favFrame != null)
			favFrame = null;
		if (newFrame != null)
			newFrame = null;
		if (historyFrame != null)
			historyFrame = null;
		super.onDestroy();
		instance =null;
	}

	/**
	 * Reads the user's config rows, finds the views, adds the layout-change listener and colours
	 * the top bar. It ends with initFrame, the orientation from row 4 and the side layout from row
	 * 2.
	 */
	void loadConfig() {
		MyApplication globalApp = (MyApplication) this.getApplication();
		com.telrovan.css.ScreenLayout layoutEngine = globalApp.getCssHelper();
		cssHelper = new com.telrovan.css.ViewCreator(this, layoutEngine);

		dbcol_config configDb = new dbcol_config(this);
		configList = configDb.Getdatas(globalApp.getGuidNumber());
		configDb.Close();
		// A value above 1000 means resume the stored tab, so 1400 becomes 400. Exactly 1000 stays
		// 1000 and falls through to the default search panel in initFrame.
		currentTab = configList.get(0).configv;
		// Row 15 is read only when there are more than 15 rows; 12 there sets a scale of 1.2.
		if (configList.size() > 15)
			globalApp.setMsc(((float) (configList.get(15).configv) / 10));
		if (currentTab > 1000)
			currentTab = currentTab - 1000;
		tabContainer = (LinearLayout) findViewById(R.id.selt);
		frameContainer = (FrameLayout) findViewById(R.id.main_flayout);

		rootLayout = (LinearLayout) findViewById(R.id.uilayfather);
		rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
				// arg4 is the new bottom and arg8 the old one; equal bottoms mean the height did
				// not change, so width-only changes are ignored.
				if (arg4 == arg8)
					return;
				Log.w("faef", arg4 + "ld=" + arg8);
				final MyApplication globalApp = (MyApplication) Frmdeskmain.this.getApplication();
				com.telrovan.css.ScreenLayout layoutEngine = globalApp.getCssHelper();
				layoutEngine.computeLayout(arg3, arg4);

				Log.w("faef", "cchnnn=" + layoutEngine.height);

				// A height change of more than 100 px re-runs layoutPanels 100 ms later with the
				// remembered mode, without storing it again (needMsg false), and then snaps the
				// strip back.
				if (Math.abs(arg8 - arg4) > 100) {
					Handler PrstH = new Handler();
					PrstH.postDelayed(new Runnable() {

						@Override
						public void run() {
							Log.w("zfaefa", "aaaa1");
							layoutPanels(currentPanel, autoRotate, false);
							AbsoluteLayout.LayoutParams old = (AbsoluteLayout.LayoutParams) topLayout.getLayoutParams();
							// When the top bar is on screen (y 0 or more) the search panel's web
							// view is resized to leave room for it.
							if (old.y > -1 && searchFrame != null)
								searchFrame.Setwebviewheight(globalApp.getCssHelper().quadUnit, globalApp.getCssHelper().height);
							Log.w("zfaefa", "m" + autoRotate + currentPanel);
							Message msg = new Message();
							scrollHandler.sendMessage(msg);
						}
					}, 100);
				}

			}
		});

		fontLargeText = (TextView) findViewById(R.id.s1);
		backText = (TextView) findViewById(R.id.s2);
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalApp.getCssHelper().unitPx * 2);
		fontLargeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,globalApp.getCssHelper().unitPx * 2);

		// The tags hold the open mode each view stands for, fontLargeText 1 and backText 3; a drop
		// on slot 2 of the counter drag swaps them.
		fontLargeText.setTag(1);
		backText.setTag(3);
		updateTabStyle(backText,3);
		updateTabStyle(fontLargeText,1);

		searchTab = (TextView) findViewById(R.id.textView1);
		navTab = (TextView) findViewById(R.id.textView2);
		favTab = (TextView) findViewById(R.id.textView3);
		historyTab = (TextView) findViewById(R.id.textView4);
		counterTextView = (TextView) findViewById(R.id.textView5);
		appTab = (TextView) findViewById(R.id.textView6);
		homeTab = (TextView) findViewById(R.id.textView7);
		logoImage = (ImageView) findViewById(R.id.imglog);
		bottomScroller = (HorizontalScrollView) findViewById(R.id.roltext);

		topLayout = (RelativeLayout) findViewById(R.id.layalltop);
		
		pagerScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		// The strip is scrolled only by code; consuming every touch keeps the user from scrolling
		// it by hand.
		pagerScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		bottomBar = (LinearLayout) findViewById(R.id.laybutadd);
		searchTab.setOnClickListener(clickListener);
		navTab.setOnClickListener(clickListener);
		favTab.setOnClickListener(clickListener);
		historyTab.setOnClickListener(clickListener);
		counterTextView.setOnClickListener(clickListener);
		appTab.setOnClickListener(clickListener);
		homeTab.setOnClickListener(clickListener);

		logoImage.setOnClickListener(clickListener);

		rootLayout2 = (LinearLayout) findViewById(R.id.laytop);
		rootLayout2.setBackgroundColor(Color.WHITE);

		// Row 1 picks the colour scheme: colorbig fills the top bar and the tabs, and setupUi uses
		// colorsec for the lower bars.
		entcolor t = globalApp.getColorScheme(configList.get(1).configv);
		topLayout.setBackgroundColor(t.colorbig);
		searchTab.setBackgroundColor(t.colorbig);
		navTab.setBackgroundColor(t.colorbig);
		favTab.setBackgroundColor(t.colorbig);
		historyTab.setBackgroundColor(t.colorbig);
		counterTextView.setBackgroundColor(t.colorbig);
		appTab.setBackgroundColor(t.colorbig);
		homeTab.setBackgroundColor(t.colorbig);

		// initFrame sets activeTab, so the tab views above must already be found.
		initFrame();
		setOrientation(configList.get(4).configv);
		setTabSideLayout(configList.get(2).configv == 0 ? true : false);
	}

	/**
	 * A negative value follows every sensor orientation; other values go straight to
	 * setRequestedOrientation as ActivityInfo constants, such as 1 for portrait and 0 for
	 * landscape.
	 */
	public void setOrientation(int v) {
		if(v<0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}else {
			setRequestedOrientation(v);
		}
	}
	/**
	 * True while the bars are hidden by a two-finger swipe up or the full-screen config;
	 * one-finger drags pass through unchanged while it is set.
	 */
	public boolean fullscreenActive=false;
	
	/**
	 * Tab key before the last switch; each switch writes it before it changes currentTab.
	 */
	public static int previousTab;
 
	//两次返回键的按下时间
	long firstBackTime=0L;
	long secondBackTime=0L;
	
	/**
	 * Raw position of the last ACTION_DOWN; the cart animation starts there and ends on the
	 * counter.
	 */
	int[] cartOrigin=new int[2];
	
	/**
	 * Delivers the delayed pingbao message 262; onCreate creates it before loadConfig.
	 */
	private StartupHandler loadHandler;
	
	//屏保配置有效时返回true
	boolean isConfigured() {
		// The setting is valid only with at least 10 characters, a comma and a first character
		// other than 0, so a value starting with 0 turns the feature off.
		String pingbao=((MyApplication) getApplication()).getPingbao();
		if(pingbao!=null&&pingbao.length()>=10) {
			return pingbao.contains(",")&&pingbao.charAt(0)!='0';
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While pingbao is active, back is swallowed entirely.
			if (isConfigured()) return true;
			// A first press opens a 300 ms window. A second press within 200 ms goes to the home
			// screen; without a second press the timer steps back once. A second press between 200
			// and 300 ms does neither, because secondBackTime is then set.
			if (firstBackTime == 0L) {
				firstBackTime = System.currentTimeMillis();
				// 单击返回键：等待是否有第二次按下
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (firstBackTime > 0L && secondBackTime == 0L) {
							goBackInHistory(-1);
						}
						firstBackTime = 0L;
						secondBackTime = 0L;
					}
				}, 300);
			} else {
				secondBackTime = System.currentTimeMillis();
				// 双击返回键：回到桌面
				if (secondBackTime - firstBackTime < 200L) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					firstBackTime = 0L;
					secondBackTime = 0L;
					return true;
				}
			}
			// super is not called for back, so the activity's own back handling never starts from
			// this method.
			return false;
		}
		// The left and right D-pad keys are consumed after a toast.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			AppUtils.showCenteredToast(this, "\u9065\u63a7\u952e\u76d8\u5de6\u5de6\u5de6\u5de6\u5de6\u5de6\u5de6\u5de6");
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			AppUtils.showCenteredToast(this, "\u9065\u63a7\u952e\u76d8\u53f3");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//按当前选项卡创建并显示对应页面
	void initFrame() {
		// Keys 100 to 700 replace the container with a new panel; 100 to 300 scroll the tab strip
		// left, 400 to 700 right. 999 opens the browser on currentUrl with idfrom 100. Any other
		// key, such as 1000, falls back to search and sets currentTab to 100.
		if (currentTab == 100) {
			activeTab = searchTab;
			searchFrame = new Frmsearch();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_flayout, searchFrame);
			transaction.commit();
			currentFrame = searchFrame;
			scrollTabsTo(true);
		} else if (currentTab == 200) {
			activeTab = navTab;
			navFrame = new Frmnal();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_flayout, navFrame);
			transaction.commit();
			currentFrame = navFrame;
			scrollTabsTo(true);
		} else if (currentTab == 300) {
			activeTab = favTab;
			favFrame = new Frmfav();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_flayout, favFrame);
			transaction.commit();
			currentFrame = favFrame;
			scrollTabsTo(true);
		} else if (currentTab == 400) {
			activeTab = historyTab;
			historyFrame = new Frmhis();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_flayout, historyFrame);
			transaction.commit();
			currentFrame = historyFrame;
			scrollTabsTo(false);
		} else if (currentTab == 500) {
			activeTab = counterTextView;
			newFrame = new Frmnew();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_flayout, newFrame);
			transaction.commit();
			currentFrame = newFrame;
			scrollTabsTo(false);
		} else if (currentTab == 600) {
			activeTab = appTab;
			appFrame = new Frmapp();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_flayout, appFrame);
			transaction.commit();
			currentFrame = appFrame;
			scrollTabsTo(false);
		} else if (currentTab == 700) {
			activeTab = homeTab;
			hyPage = new Frmhy();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_flayout, hyPage);
			transaction.commit();
			currentFrame = hyPage;
			scrollTabsTo(false);
		} else if (currentTab == 999) {
			activeTab = searchTab;
			ieFrame = new Frmie();
			Bundle bundle = new Bundle();
			bundle.putString("param", currentUrl);
			bundle.putInt("idfrom", 100);
			ieFrame.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_flayout, ieFrame);
			transaction.commit();
			currentFrame = ieFrame;
		} else {
			activeTab = searchTab;
			currentTab = 100;
			searchFrame = new Frmsearch();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_flayout, searchFrame);
			transaction.commit();
			currentFrame = searchFrame;
		}
		// Dims the start tab and records the start in history; onCreate set instance before
		// loadConfig, so it is available here.
		activeTab.setAlpha(0.5f);
		dbcol_his.sAddhis(instance, "", "", "", currentTab, System.currentTimeMillis());
	}
	
	//按配置的配色刷新界面颜色
	public void applyThemeColors() {
		MyApplication app=(MyApplication) getApplication();
		// Reads the rows again from the database rather than from configList, so a colour that a
		// settings screen has just saved is used.
		dbcol_config configDb=new dbcol_config(this);
		List<entconfig> list=configDb.Getdatas(app.getGuidNumber());
		configDb.Close();
		entcolor color=app.getColorScheme(list.get(1).configv);
		searchTab.setBackgroundColor(color.colorbig);
		navTab.setBackgroundColor(color.colorbig);
		favTab.setBackgroundColor(color.colorbig);
		historyTab.setBackgroundColor(color.colorbig);
		counterTextView.setBackgroundColor(color.colorbig);
		appTab.setBackgroundColor(color.colorbig);
		homeTab.setBackgroundColor(color.colorbig);
		pagerScroll.setBackgroundColor(color.colorsec);
		topLayout.setBackgroundColor(color.colorbig);
		tabContainer.setBackgroundColor(color.colorsec);
		bottomBar.setBackgroundColor(color.colorsec);
		activeTab.setAlpha(0.5f);
		if(searchFrame!=null) searchFrame.changecolor();
		if(navFrame!=null) navFrame.Setbackcolor();
		if(historyFrame!=null) historyFrame.ChangeColor();
		if(newFrame!=null) newFrame.Setbackcolor();
		if(favFrame!=null) favFrame.changeColor();
	}
	
	/**
	 * called when activity first created: save important states and set up tabs
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		// instance must be set before loadConfig, because initFrame passes it to
		// dbcol_his.sAddhis.
		instance = this;
		
	      if(isConfigured() )
        getWindow().setFlags(Integer.MIN_VALUE,
                Integer.MIN_VALUE);
		
		baseDir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/wit/download/";
		
		
		busy=false;
		
		setContentView(R.layout.frmmaindesk);
		
		requestAudioPermissions();
		initRecognizer();
		initStatusBarHeight();
		
		loadHandler = new StartupHandler();
		
		onStopHook();
		
		// Order matters: loadConfig creates cssHelper and finds the views that applyLayout sizes,
		// and applyLayout creates the buttons that setupUi wires.
		loadConfig();
		applyLayout();
		setupUi();
		loadInitialUrl();
		
        // Connectivity changes reach NetworkStateCallback, which switches every web view's cache
        // mode; onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiReceiver = new WifiMonitorReceiver(new NetworkStateCallback());
        registerReceiver(wifiReceiver, filter);
        
        MyApplication aplication=(MyApplication) getApplication();
        // The main-screen help appears 1.5 s later, only for guid numbers above 10 on page index 1
        // when getZx is false; helpHandler checks pageIndex again when the message arrives.
        if(aplication.getGuidNumber()>10&&aplication.pageIndex==1&&!aplication.getZx()){
        	scheduleMainMessage();
        }
	}
	
	/**
	 * Returns the text of the first clip item, or an empty string when there is no clip or the
	 * item has no text.
	 */
	public String getClipboardText(Context context){    
	  ClipboardManager  cb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
	  if(!cb.hasPrimaryClip()){
	   return "";
	  }
	  ClipData cbdata=cb.getPrimaryClip();
	  ClipDescription cpdr=cb.getPrimaryClipDescription();
	  
	  CharSequence clipText= cbdata.getItemAt(0).getText();
	  if(clipText==null){
	   return "";
	  }
	  String text= clipText.toString();
	  return text;  

	 }

	 class NetworkStateCallback implements WifiMonitorReceiver.WifiStateListener {
	        @Override
	        public void onWifiStateChanged(Boolean connValid) {
	        	  // Offline switches every web view to cache-first and online back to
	        	  // LOAD_DEFAULT, and a toast appears only when the connection is lost. Only the
	        	  // windows open at this moment are changed.
	        	  int cacheMode=WebSettings.LOAD_DEFAULT;
	        	if( !connValid){
	             	 AppUtils.showCenteredToast(Frmdeskmain.this, "您掉线了……");
	             	cacheMode=WebSettings.LOAD_CACHE_ELSE_NETWORK;
	           	}
	        	
	        	 if(searchFrame!=null) searchFrame.m_webView1.getSettings().setCacheMode(cacheMode);
	        	 
				 if(appFrame!=null) {
					  appFrame.mwebView1.getSettings().setCacheMode(cacheMode);
				 }
				 if(ieFrame!=null) {
					 int iesize=ieFrame.m_WebViews.size();
					 for(int i=0;i<iesize;i++) {
						 ieFrame.m_WebViews.get(i).m_webView.getSettings().setCacheMode(cacheMode);
					 }
				 }
	         }
	    }
	
	
	
	/**
	 * Opens an address in a browser window. Addresses under 10 characters, or ones the blocklist
	 * contains, are dropped. Frmie is created with the URL as its argument when it is missing;
	 * otherwise it is asked to open a new window. defaultTabCount then decides how the panel is
	 * shown.
	 */
	public void openUrl(String nurl,int fromId){
		if(nurl==null||nurl.length()<10) return ;
		
		 if(StringRegistry.getInstance().containsItem(nurl)){
			  AppUtils.showCenteredToast(this, "你访问的网站已屏蔽");
			  return ;
		  }
		// The test is contains, not startsWith, so any address with http or file anywhere in it
		// stays as it is.
		if(!nurl.contains("http")&&!nurl.contains("file")) nurl="http://"+nurl;
		
		// A new Frmie gets the URL only through its param argument; open_new is called only on an
		// existing panel.
		if (ieFrame == null) {
			ieFrame = new Frmie();
			Bundle bundle=new Bundle();bundle.putString("param", nurl);
			ieFrame.setArguments(bundle);
		} else {
			Log.w("tauu11uuuu_cleck", "----");
			Log.w("tauu11uuuu_cleck", nurl);
			 ieFrame.open_new(nurl);
		}
		
		// Mode 1 shows the browser panel. Mode 2 adds it hidden when needed, keeps the current
		// panel in front and animates the counter. Mode 3 sets currentTab to 999 and switches to
		// the panel.
		if(defaultTabCount==1) showBrowserPage();
		if(defaultTabCount==2){
		OpenInFrame(ieFrame,nurl,fromId);
		startCartAnimation();
		}else if(defaultTabCount==3) {
			previousTab=currentTab;currentTab=999; 
			showFrame(ieFrame);
		}
	}
	
	/**
	 * Animates from the last touch-down point, cartOrigin, to the counter's window position.
	 */
	public void startCartAnimation() {
		int[] cartToAddAnimOrigin=new int[2];
		cartView.getLocationInWindow(cartToAddAnimOrigin);

		new ShoppingCartAnim(this).startAnim(cartOrigin, cartToAddAnimOrigin);
	}
	
	//在那个已经打开的tab执行
	void OpenInFrame(Framebase ntab,String nurl,int fromId){
		// A panel not yet added is added hidden while the current panel stays shown.
		FragmentTransaction mFTAdd=getSupportFragmentManager().beginTransaction();
		if(!ntab.isAdded()){
		 mFTAdd.add(R.id.main_flayout, ntab);
		 mFTAdd.hide(ntab);
         mFTAdd.show(currentFrame);
		 mFTAdd.commit();
		}else
		{
			 ieFrame=(Frmie) ntab;
			 ieFrame.open_new(nurl);
		}
	}
	
	/**
	 * select the tab with the given key (100, 101, 200 ... 700) and show its frame
	 * 
	 * @param tab
	 *            key of the tab to show
	 */
	public void selectTab(int tab) {
		// 100 and 101 search, 200 nav, 300 favourites, 400 history, 500 news, 600 apps, 700 the hy
		// page; each panel is created on first use. A key outside this list leaves the shown panel
		// in place but still overwrites currentTab and previousTab.
		previousTab = currentTab;
		currentTab = tab;
		activeTab.setAlpha(1.0f);
		
		// Tabs 100 to 300 sit at the left end of the tab strip; 400 and up need it scrolled right.
		// Keys of 900 and more skip the scroll.
		if(tab<900) scrollTabsTo(tab < 400); // 确保被选中的选项卡在屏幕上可见
		
		Framebase f=null;
		switch (tab) {
		case 100:
		case 101:
			if(this.searchFrame==null) this.searchFrame = new Frmsearch();
			f=this.searchFrame;activeTab=searchTab;break;
		case 200:
			if(this.navFrame==null) this.navFrame = new Frmnal();
			f=this.navFrame;activeTab=navTab;break;
		case 300:
			if(this.favFrame==null) this.favFrame = new Frmfav();
			f=this.favFrame;activeTab=favTab;break;
		case 400:
			if(this.historyFrame==null) this.historyFrame = new Frmhis();
			f=historyFrame;activeTab=historyTab;break;
		case 500:
			if(this.newFrame==null) this.newFrame = new Frmnew();
			f=newFrame;activeTab=counterTextView;break;
		case 600:
			if(this.appFrame==null) this.appFrame = new Frmapp();
			f=appFrame;activeTab=appTab;break;
		case 700:
			if(this.hyPage==null) this.hyPage = new Frmhy();
			f = hyPage;
			activeTab=homeTab; break;
			
		}
		
		activeTab.setAlpha(0.5f);
		
		if(f==null) return ;
		FragmentTransaction mFTAdd=getSupportFragmentManager().beginTransaction();
		// A panel is added on its first show and only shown after that, so it keeps its state
		// across switches; the old panel is hidden, not removed.
		if(!f.isAdded()){
		 mFTAdd.hide(currentFrame).add(R.id.main_flayout, f).commit();
		}else
		{
		 mFTAdd.hide(currentFrame).show(f).commit();
		}
		
		
		currentFrame=f;
		
		
	}

	void initStatusBarHeight(){
		 int statusBarHeight =-1;
		 //获取status_bar_height资源的ID
		 int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		  if (resourceId > 0) {
		            //根据资源ID获取响应的尺寸值
		            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		        }
		  // Falls back to 54 when the system dimension is missing (-1) or under 10 px.
		  dialogFlag=statusBarHeight<10? 54:statusBarHeight;
	}
	
	
	void scheduleMainMessage(){
    	 // Posts one message to helpHandler after 1500 ms.
    	 new Handler().postDelayed(new Runnable() { 
    		    @Override 
    		    public void run() {
    		    	 Message message = new Message(); 
                     //发送消息 
                     helpHandler.sendMessage(message);
    		    }
    		}, 1500);
	}
	
	//切换到指定页面，并更新选中的选项卡
	void showFrame(Framebase f) {
		// Showing the panel already in front does nothing. Otherwise the tab key and highlight
		// follow the panel, except for the browser panel, which leaves the highlight where it was.
		if (f.equals(currentFrame)) return ;
		if (f.equals(ieFrame)) {
			previousTab=currentTab;currentTab=999;
		} else if (f.equals(searchFrame)) {
			previousTab=currentTab;currentTab=100;
			activeTab.setAlpha(1.0f);
			activeTab=searchTab;
			activeTab.setAlpha(0.5f);
		} else if (f.equals(navFrame)) {
			previousTab=currentTab;currentTab=200;
			activeTab.setAlpha(1.0f);
			activeTab=navTab;
			activeTab.setAlpha(0.5f);
		} else if (f.equals(favFrame)) {
			previousTab=currentTab;currentTab=300;
			activeTab.setAlpha(1.0f);
			activeTab=favTab;
			activeTab.setAlpha(0.5f);
		} else if (f.equals(historyFrame)) {
			previousTab=currentTab;currentTab=400;
			activeTab.setAlpha(1.0f);
			activeTab=historyTab;
			activeTab.setAlpha(0.5f);
		} else if (f.equals(newFrame)) {
			previousTab=currentTab;currentTab=500;
			activeTab.setAlpha(1.0f);
			activeTab=counterTextView;
			activeTab.setAlpha(0.5f);
		} else if (f.equals(appFrame)) {
			previousTab=currentTab;currentTab=600;
			activeTab.setAlpha(1.0f);
			activeTab=appTab;
			activeTab.setAlpha(0.5f);
		} else if (f.equals(hyPage)) {
			previousTab=currentTab;currentTab=700;
			activeTab.setAlpha(1.0f);
			activeTab=homeTab;
			activeTab.setAlpha(0.5f);
		}
		if(currentTab<900) scrollTabsTo(currentTab < 400);
		FragmentTransaction mFTAdd=getSupportFragmentManager().beginTransaction();
		if(!f.isAdded()){
		 mFTAdd.hide(currentFrame).add(R.id.main_flayout, f).commit();
		}else
		{
		 mFTAdd.hide(currentFrame).show(f).commit();
		}
		currentFrame=f;
		// Each real switch is written to history with the new key; goBackInHistory later steps
		// through these entries.
		dbcol_his.sAddhis(instance, "", "", "", currentTab, System.currentTimeMillis());
	}
	 
	public void jumpToTab(int tabKey) {
		if (pagerScroll != null) {
			// Scrolling by the full width puts the bottom strip at its right end, as scrollHandler
			// does.
			pagerScroll.scrollTo(pagerScroll.getWidth(), 0);	
		}
		
		previousTab = currentTab;
		currentTab = tabKey;
		selectTab(tabKey);
	}
	
	/**
	 * show favorites frame
	 */
	public void showFavorites() {
		// Shows favourites without touching currentTab, previousTab or the highlighted tab, and
		// writes no history entry; FavPopupListener calls it after filling Frmfav.s_CdbentFav.
		if (favFrame == null)
			favFrame = new Frmfav();

		FragmentTransaction mFTAdd=getSupportFragmentManager().beginTransaction();
		if(!favFrame.isAdded()){
		 mFTAdd.hide(currentFrame).add(R.id.main_flayout, favFrame).commit();
		}else
		{
		 mFTAdd.hide(currentFrame).show(favFrame).commit();
		}

		currentFrame = favFrame;
	}
	
	public void loadHomeUrl(){
		
		// Without a live browser window the address goes through openUrl with fromId 100,
		// including its blocklist and length checks; otherwise the panel is shown and the current
		// window loads it directly.
		if(ieFrame==null||ieFrame.m_current==null||ieFrame.m_current.m_webView==null||ieFrame.m_WebViews.size()<1){
			openUrl(currentUrl,100);
			return ;
		}
		
		previousTab=currentTab;currentTab=999;
		showFrame(ieFrame);
		ieFrame.m_current.m_webView.loadUrl(currentUrl);

	}
	
	 public void showBrowserPage(){
		 // Does nothing before the browser panel exists.
		 if(ieFrame==null) return ;
		 previousTab=currentTab;currentTab=999;
		 showFrame(ieFrame);
	 }
	
    /**
     * Static handle to the live activity: set in onCreate and onResume, cleared at the end of
     * onDestroy.
     */
    public static Frmdeskmain instance;

    dlgfullsc fullscreenDialog;
    dlgfullscsp fullscreenSpDialog;

    /**
     * Mode last passed to layoutPanels with needMsg true: 1 for one-finger bar toggling, 2 for the
     * two-finger and full-screen layouts.
     */
    int currentPanel = 1;
    /**
     * Last value of getHideChangeBf that was seen; a cancelled settings return lays the panels out
     * again only when that value has changed.
     */
    boolean previousState = false;

    /**
     * Name of the page's JavaScript function that receives picked images on request 6001.
     */
    public static String pendingUrl = "";

    public void applyConfigsDelayed() {
        // After 500 ms, replaces configList with the default rows from defualt_set and applies
        // each of them. It then forces windowed mode, recolours, checks the scale and refreshes
        // the panels that exist, passing true to their side setters. Last, it scrolls the strip to
        // 49 units.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyApplication cssgloble = (MyApplication) getApplication();
                cssgloble.getCssHelper().computeLayout(rootLayout.getWidth(), rootLayout.getHeight());

                configList = defualt_set.Getconfigs();
                for (int i = 0; i < configList.size(); i++) {
                    applyConfig(configList.get(i));
                }
                AppUtils.setFullScreen(getWindow(), false);
                // Row 3 is set to 0 after the loop, whatever the default row asked for.
                configList.get(3).configv = 0;
                instance.applyThemeColors();
                instance.checkScale();

                if (instance.searchFrame != null) {
                    instance.searchFrame.ChangeSC();
                    instance.searchFrame.Create_Refulsh();
                }
                if (instance.favFrame != null) {
                    instance.favFrame.changeColor();
                    instance.favFrame.Setliftright(true);
                    instance.favFrame.ChangeSC();
                    instance.favFrame.m_laytop.setVisibility(View.GONE);
                }
                if (instance.historyFrame != null) {
                    instance.historyFrame.ChangeColor();
                    instance.historyFrame.hand_leftRight(true);
                    instance.historyFrame.ChangeSC();
                }
                pagerScroll.scrollTo(cssgloble.getCssHelper().unitPx * 49, 0);
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append("f");
        sb.append(requestCode);
        sb.append(",");
        sb.append(resultCode);
        // 9909 carries a camera image path. imgsc 1, 2 (the default) or 3 selects a maximum size
        // of 300, 700 or 1000 for decodeFileWithMaxSize, and the Base64 result goes to the page's
        // getCameraimg function before the method returns.
        if (requestCode == 9909 && resultCode == RESULT_OK) {
            String maximgPath = intent.getStringExtra("maximgPath");
            int imgsc = intent.getIntExtra("imgsc", 2), imgsc2 = 700;
            if (imgsc == 1) {
                imgsc2 = 300;
            } else if (imgsc == 3) {
                imgsc2 = 1000;
            }
            Log.w("zaefzz", ImageUtils.readExifRotation(maximgPath) + "ddd");
            Bitmap save_bitmap = ImageUtils.decodeFileWithMaxSize(maximgPath, imgsc2);
            String img_base = ImageUtils.bitmapToBase64(save_bitmap);
            ieFrame.m_current.m_webView.loadUrl("javascript:getCameraimg('data:image/png;base64," + img_base + "')");
            return;
        } else if (requestCode == 50001) {
            // 50001 from frmwebinfo: codes below 50 select window resultCode - 10, so 12 selects
            // the third. 100 closes every window, 1122 only returns to the last recorded tab, and
            // 50 to 99 do nothing.
            if (resultCode < 100) {
                if (resultCode < 50)
                {
                    int ressele = resultCode - 10;
                    if(!currentFrame.equals(ieFrame)) {
                        showBrowserPage();
                    }
                    ieFrame.showIndex_web(ressele);
                }
            } else if (resultCode == 100) {
                int counts = ieFrame.m_WebViews.size();
                for (int ji = 0; ji < counts; ji++) {
                    ieFrame.m_WebViews.get(ji).Recbmp();
                    ieFrame.m_WebViews.get(ji).m_webView.stopLoading();
                    ieFrame.m_WebViews.get(ji).m_webView.removeAllViews();
                    ieFrame.m_WebViews.get(ji).m_webView.destroy();
                }
                ieFrame.m_main.removeAllViews();
                ieFrame.m_WebViews.clear();
                cartView.setText("0");
                int Currentsele = dbcol_his.getlastsys(this, ((MyApplication) getApplication()).getGuidNumber());
                selectTab(Currentsele);
            } else if (resultCode == 1122) {
                int Currentsele = dbcol_his.getlastsys(this, ((MyApplication) getApplication()).getGuidNumber());
                selectTab(Currentsele);
            }
        } else if (requestCode == 6008) {
            // 6008 returns from the contact app: 1 reports success and -3 an account mismatch.
            Log.w("refefazz", resultCode + "");
            if (resultCode == 1) {
                AppUtils.showCenteredToast(this, "分享成功");
            } else if (resultCode == -3) {
                AppUtils.showCenteredToast(this, "慧联系和慧上网账户不一致");
            }
        } else if (requestCode == 3002 && resultCode == RESULT_OK) {
            // 3002 from PicturePreviewActivity: the returned data2 text becomes the search phrase.
            String duce = intent.getStringExtra("data2");
            selectTab(100);
            searchFrame.m_search.setText(duce);
            return;
        } else if (requestCode == 1234) {
            // The retJson extra, or an empty string when no intent came back, is rebroadcast with
            // action com.link.broadcast.receiver.
            String message = "";
            if (intent != null) {
                message = intent.getStringExtra("retJson");
            }
            Intent intent2 = new Intent("com.link.broadcast.receiver");
            intent2.putExtra("message", message);
            sendBroadcast(intent2);
        } else if (requestCode == 3000 && resultCode == RESULT_OK) {
            // 3000 with RESULT_OK: one changed row arrives as the serializable confg extra and is
            // applied; type 5 also shows a dlgfullscsp dialog sized like the full-screen one.
            if (intent == null) {
                return;
            }
            if (intent.getSerializableExtra("confg") == null) {
                return;
            }
            entconfig xg = (entconfig) intent.getSerializableExtra("confg");

            applyConfig(xg);
            if (xg.configt == 5) {
                final MyApplication cssgloble = (MyApplication) getApplication();
                fullscreenSpDialog = new dlgfullscsp(Frmdeskmain.this, cssgloble.getCssHelper().unitPx);
                fullscreenSpDialog.show();

                Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
                WindowManager.LayoutParams p = fullscreenSpDialog.getWindow().getAttributes(); //获取对话框当前的参数值
                // A 1080 by 1920 portrait display gives 864 by 960; a 1920 by 1080 landscape
                // display gives 540 wide and 1080 minus mediumSpace high.
                if (d.getHeight() > d.getWidth()) {
                    p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕宽度的0.8
                    p.height = d.getHeight() / 2; //高度设置为屏幕的0.5
                } else {
                    p.width = (int) (d.getHeight() * 0.5); //宽度设置为屏幕高度的0.5
                    p.height = d.getHeight() - cssgloble.getCssHelper().mediumSpace; //高度为屏幕高度减去间距
                }
                fullscreenSpDialog.getWindow().setAttributes(p); //设置生效
            }
            Log.w("faee", "111111");
        } else if (requestCode == 3000 && resultCode == 0) {
            // 3000 with result 0: the panels are laid out again in mode 1 only when
            // getHideChangeBf changed. The bars are hidden only when the flag is set and row 3 is
            // not full screen.
            final MyApplication cssgloble = (MyApplication) getApplication();
            if (previousState != cssgloble.getHideChangeBf()) {
                previousState = cssgloble.getHideChangeBf();
                Log.w("zfaefa", "ss4444");

                if (previousState && configList.get(3).configv != 1) {
                    Log.w("zfaefa", "aaaa2");
                    layoutPanels(1, false, true);
                } else {
                    Log.w("zfaefa", "aaaa3");
                    Log.w("zfaefa", "ss444222");
                    layoutPanels(1, true, true);
                }
            }

        } else if (requestCode == 6001) {
            // 6001: each picked image is decoded scaled, passed through compressToSize with 200,
            // Base64-encoded and added to ddArr as a data URL.
            if (resultCode == RESULT_OK) {
                JSONArray ddArr = new JSONArray();
                List<String> images = intent.getStringArrayListExtra("outputList");
                for (int i = 0; i < images.size(); i++) {
                    String image = images.get(i);
                    Bitmap save_bitmap = ImageUtils.decodeFileScaled(image);
                    String img_base = ImageUtils.bitmapToBase64(ImageUtils.compressToSize(save_bitmap, 200));
                    ddArr.put("data:image/png;base64," + img_base);
                }
                Log.w("webimg", "inin");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message", ddArr);
                    jsonObject.put("status", "0");
                    jsonObject.put("result", "0");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With pendingUrl onPick and two images the call reads
                // javascript:onPick({"message":[two data
                // URLs],"status":"0","result":"0"},"title").
                String returnurl = "javascript:" + pendingUrl + "(" + jsonObject.toString() + "," + JSONObject.quote(pendingTitle) + ")";
                ieFrame.m_current.m_webView.loadUrl(returnurl);
                Log.w("webimg", returnurl);
            }
        }
        // Reached by every request except 9909 and a successful 3002, which return early.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Applies one config row by its type, configt. Positive types change settings in place;
     * negative types open a settings screen on request 3000, whose answer returns here through
     * onActivityResult. Types without a case are ignored.
     */
    void applyConfig(entconfig config) {
        switch (config.configt) {
            case 1:
                setBrowserMode(config.configv);
                break;
            case 2:
                applyThemeColors();
                break;
            // 3: value 0 puts the logo at the right edge with the tabs to its left, any other
            // value the reverse. The same flag goes to the favourites and history panels, and
            // applyLayout then runs.
            case 3:
                if (favFrame != null)
                    favFrame.Setliftright(config.configv == 0);
                if (historyFrame != null) {
                    historyFrame.hand_leftRight(config.configv == 0);
                    if (historyFrame.m_ExpandableListViewAdapter != null)
                        historyFrame.m_ExpandableListViewAdapter.Change_hand(config.configv == 0);
                }

                setTabSideLayout(config.configv == 0 ? true : false);
                applyLayout();
                break;
            // 4: value 0 restores the bars and, after 300 ms, lays out mode 1 with the bars shown.
            // Any other value hides the system bars, shows dlgfullsc and lays out mode 2 with the
            // bars hidden.
            case 4:
                configList.get(3).configv = config.configv;
                Log.w("ezzfaefa", config.configv + "ss4444");

                if (config.configv == 0) {
                    currentPanel = 1;
                    autoRotate = true;
                    fullscreenActive = false;
                    AppUtils.setFullScreen(getWindow(), false);
                    pagerScroll.scrollTo(pagerScroll.getWidth(), 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.w("zfaefa", "aaaa4");
                            layoutPanels(1, true, false);
                            Log.w("zfaefa", "m22");
                            Message msg_start = new Message();
                            scrollHandler.sendMessage(msg_start);
                        }
                    }, 300);
                } else {
                    currentPanel = 2;
                    autoRotate = false;
                    fullscreenActive = true;
                    AppUtils.setFullScreen(getWindow(), true);
                    final MyApplication cssgloble = (MyApplication) getApplication();
                    fullscreenDialog = new dlgfullsc(Frmdeskmain.this, cssgloble.getCssHelper().unitPx);
                    fullscreenDialog.show();

                    Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
                    WindowManager.LayoutParams p = fullscreenDialog.getWindow().getAttributes(); //获取对话框当前的参数值
                    if (d.getHeight() > d.getWidth()) {
                        p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕宽度的0.8
                        p.height = d.getHeight() / 2; //高度设置为屏幕的0.5
                    } else {
                        p.width = (int) (d.getHeight() * 0.5); //宽度设置为屏幕高度的0.5
                        p.height = d.getHeight() - cssgloble.getCssHelper().mediumSpace; //高度为屏幕高度减去间距
                    }
                    fullscreenDialog.getWindow().setAttributes(p); //设置生效
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.w("zfaefa", "aaaa5");
                            Frmdeskmain.this.layoutPanels(2, false, true);
                            Log.w("zfaefa", "m22");
                            Message msg_start = new Message();
                            scrollHandler.sendMessage(msg_start);
                        }
                    }, 300);
                }
                break;
            case 8:
                int listchs = configList.get(7).configv;
                break;
            // 9: value 0 allows network images in the current browser window and any other value
            // blocks them; the other windows keep their setting.
            case 9:
                if (ieFrame != null && ieFrame.m_current != null && ieFrame.m_current.m_webView != null) {
                    if (config.configv == 0) {
                        ieFrame.m_current.m_webView.getSettings().setBlockNetworkImage(false);
                    } else {
                        ieFrame.m_current.m_webView.getSettings().setBlockNetworkImage(true);
                    }
                }

                break;
            // 5: a negative value follows the sensor; after 1 s the bottom strip is snapped back.
            case 5:
                if (config.configv >= 0) {
                    setRequestedOrientation(config.configv);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg_start = new Message();
                        scrollHandler.sendMessage(msg_start);
                    }
                }, 1000);
                break;
            // -14 finishes and restarts MainActivity with the stored login: savetype 3 or 4 passes
            // phone and password with autoin -1, savetype 1 only the phone, other types nothing.
            case -14:
                // 关闭当前界面并带上保存的登录信息重新打开登录页
                finish();
                MyApplication cssgloble = (MyApplication) getApplication();
                dbcol_user dbhelp = new dbcol_user(this);
                entuser ent = dbhelp.login_name(cssgloble.getPhone());
                dbhelp.Close();
                Intent it = new Intent(this, MainActivity.class);
                if (ent != null) {
                    if (ent.savetype == 4 || ent.savetype == 3) {
                        it.putExtra("phone", cssgloble.getPhone());
                        it.putExtra("pwd", cssgloble.getPwd());
                        it.putExtra("autoin", -1);
                    } else if (ent.savetype == 1) {
                        it.putExtra("phone", cssgloble.getPhone());
                    }
                }
                startActivity(it);
                break;
            // With value 1, type 13 opens MainActivity and finishes; type 15 only finishes.
            case 13://回到登录
                if (config.configv == 1) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case -7:
                startActivityForResult(new Intent(this, frmconfig_sys.class), 3000);
                break;
            case -6:
                startActivityForResult(new Intent(this, frmconfig_config.class), 3000);
                break;
            case 15:
                if (config.configv == 1) {
                    finish();
                }
                break;
            case -100:
                startActivityForResult(new Intent(this, frmconfig.class), 3000);
                break;
            case -11:
                startActivityForResult(new Intent(this, frmconfig_tuijian.class), 3000);
                break;
            case -2:
                startActivityForResult(new Intent(this, frmconfig_color.class), 3000);
                break;
            // 16 with value 1 opens frm_loadwebmoney on a fixed page with its top bar hidden; both
            // statics are set before the start.
            case 16:
                if (config.configv == 1) {
                    frm_loadwebmoney.url = "http://www.vendor.example/com/money.html";
                    frm_loadwebmoney.topBarVisible = false;
                    Intent intent = new Intent(this, frm_loadwebmoney.class);
                    startActivity(intent);
                }
                break;

            case -1:
                startActivityForResult(new Intent(this, frmconfig_first.class), 3000);
                break;
        }
    }

    // Positions the top bar, the frame container and the bottom scroll bar for the given panel mode
    public void layoutPanels(int lastPosition, boolean direction, boolean needMsg) {
        // Moves the top bar (p3), the content container (p2) and the bottom strip (p1). Portrait
        // with the hide flag in mode 1 stacks all three on screen; mode 2 shows or hides both
        // bars; the remaining mode 1 cases show the top bar or the strip.
        Log.w("zfaefa", "ininsss" + direction + "" + lastPosition);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // needMsg true stores the mode for later re-layouts such as layout changes and zoom; false
        // lays out once without storing it.
        if (needMsg) {
            currentPanel = lastPosition;
            autoRotate = direction;
        }
        Log.w("zfaefa", "inin" + direction + "" + lastPosition);
        MyApplication cssgloble = (MyApplication) getApplication();
        ScreenLayout m_css = cssgloble.getCssHelper();

        m_css.computeLayout(rootLayout.getWidth(), rootLayout.getHeight());

        Log.w("mmmro", dm.widthPixels + "," + dm.heightPixels);
        Log.w("mmmrocc", rootLayout.getWidth() + "," + rootLayout.getHeight());
        int height = cssgloble.getCssHelper().height;
        AbsoluteLayout.LayoutParams p1 = (AbsoluteLayout.LayoutParams) pagerScroll.getLayoutParams();
        AbsoluteLayout.LayoutParams p2 = (AbsoluteLayout.LayoutParams) frameContainer.getLayoutParams();
        AbsoluteLayout.LayoutParams p3 = (AbsoluteLayout.LayoutParams) topLayout.getLayoutParams();

        // Mode 1 with direction false and needMsg false forces the stacked layout; otherwise the
        // flag comes from getHideChangeBf.
        if (lastPosition == 1 && direction == false && !needMsg) {
            previousState = true;
        } else {
            previousState = cssgloble.getHideChangeBf();
        }
        // Portrait only. With quadUnit 120 and a layout height of 1800, content starts at 120 with
        // height 1560 and the strip sits at 1680.
        if (previousState && lastPosition == 1 && cssgloble.getCssHelper().height > cssgloble.getCssHelper().width) {
            p3.x = 0;
            p3.y = 0;
            p3.height = m_css.quadUnit;

            p2.x = 0;
            p2.y = m_css.quadUnit;
            p2.height = height - 2 * m_css.quadUnit;

            p1.x = 0;
            p1.y = height - m_css.quadUnit;
            p1.height = m_css.quadUnit;
        } else if (lastPosition == 2) {
            // Mode 2 with direction true shows both bars.
            if (direction) {
                Log.w("zfaefa", "d1" + previousState);
                MyApplication cssgloble2 = (MyApplication) getApplication();
                int adata = cssgloble2.getCssHelper().quadUnit * 2;
                int resand = m_css.height - cssgloble2.getCssHelper().quadUnit;
                // A top bar already at y 0 together with needMsg means leaving full screen: the
                // flag is cleared in memory and stored as type 4 value 0, and the heights subtract
                // the status bar.
                if (p3.y == 0 && needMsg == true) {
                    //退出全屏
                    AppUtils.setFullScreen(getWindow(), false);
                    configList.get(3).configv = 0;
                    dbcol_config dbconfig = new dbcol_config(this);
                    dbconfig.update(cssgloble2.getGuidNumber(), 4, 0);
                    dbconfig.Close();

                    p2.height = dm.heightPixels - adata - getStatusBarHeight();
                    resand = dm.heightPixels - cssgloble2.getCssHelper().quadUnit - getStatusBarHeight();
                    Log.w("zfaefa", "bbbbbar" + getStatusBarHeight());
                } else {
                    Log.w("zfaefa", "d222");
                    // Otherwise the content height is the display height minus two quadUnits,
                    // minus the status bar unless row 3 says full screen: 1920, 120 and a 60 px
                    // bar give 1620.
                    if (configList.get(3).configv == 1) {
                        p2.height = dm.heightPixels - adata;
                        Log.w("zfaefa", "d44444444");
                    } else {
                        p2.height = dm.heightPixels - adata - getStatusBarHeight();
                        Log.w("zfaefa", "d33333333");
                    }
                }
                Log.w("zfaefa", "daaa" + p2.height + "," + resand);
                p3.x = 0;
                p3.y = 0;
                p3.height = m_css.quadUnit;

                p2.x = 0;
                p2.y = m_css.quadUnit;

                p1.x = 0;
                p1.y = resand;
                p1.height = m_css.quadUnit;
                if (searchFrame != null)
                    searchFrame.Setwebviewheight(m_css.quadUnit, m_css.height);
            } else {
                Log.w("zfaefa", m_css.height + "d" + p1.y);
                // Mode 2 with direction false hides both bars. Full screen is switched on only
                // when the top bar is already above the screen, the strip sits at the layout
                // height and needMsg is set; height then becomes the display height.
                if (p3.y < -10 && needMsg == true && p1.y == m_css.height) {
                    //全屏
                    AppUtils.setFullScreen(getWindow(), true);
                    configList.get(3).configv = 1;
                    MyApplication cssgloble2 = (MyApplication) getApplication();
                    dbcol_config dbconfig = new dbcol_config(this);
                    dbconfig.update(cssgloble2.getGuidNumber(), 4, 1);
                    dbconfig.Close();
                    height = dm.heightPixels;
                    Log.w("zfaefa", "d3");
                }
                p3.x = 0;
                // The top bar moves one quadUnit above the top and the strip sits just below the
                // content, so neither is visible.
                p3.y = -m_css.quadUnit;
                p3.height = m_css.quadUnit;

                p2.x = 0;
                p2.y = 0;
                p2.height = height;

                p1.x = 0;
                p1.y = height;
                p1.height = m_css.quadUnit;
                if (searchFrame != null)
                    searchFrame.Setwebviewheight(0, m_css.height);
            }
        } else {
            Log.w("zfaefa", "d4");
            // Mode 1: true shows the top bar and puts the strip at the layout height, below the
            // view; false moves the top bar above the screen and places the strip inside the
            // bottom edge.
            if (direction) {
                p3.x = 0;
                p3.y = 0;
                p3.height = m_css.quadUnit;

                p2.x = 0;
                p2.y = m_css.quadUnit;
                p2.height = height - m_css.quadUnit;

                p1.x = 0;
                p1.y = m_css.height;
                p1.height = m_css.quadUnit;
                // While fullscreenActive is set, mode 1 leaves the size of the search web view
                // alone.
                if (searchFrame != null && !fullscreenActive) {
                    searchFrame.Setwebviewheight(m_css.quadUnit, m_css.height);
                }
            } else {
                p3.x = 0;
                p3.y = -m_css.quadUnit;
                p3.height = m_css.quadUnit;

                p2.x = 0;
                p2.y = 0;
                p2.height = height - m_css.quadUnit;

                p1.x = 0;
                p1.y = height - m_css.quadUnit;
                p1.height = m_css.quadUnit;
                if (searchFrame != null && !fullscreenActive)
                    searchFrame.Setwebviewheight(0, m_css.height);

            }
        }
        // All three params are applied at the end; AbsoluteLayout places views by x and y, so
        // negative and off-screen positions are allowed.
        topLayout.setLayoutParams(p3);
        pagerScroll.setLayoutParams(p1);
        frameContainer.setLayoutParams(p2);
        pagerScroll.setVisibility(View.VISIBLE);
    }

    public static String defaultUrlss = "";

    /**
     * Set to the time of each touch dispatched while the search suggestion list is hidden.
     */
    public static long lastBackTime = 0;
    LinearLayout auxLayout;

    /**
     * Height of android.R.id.content, read on the first drag because it is 0 before layout; a
     * value under 10 is read again.
     */
    int contentHeight = 0;
    float downY = 0;
    /**
     * True while a gesture that began on the window counter lasts; its down and move events are
     * kept from the views below until ACTION_UP.
     */
    boolean longPressPending = false;
    int downRawY = 0;
    /**
     * Window position of the counter at the last ACTION_DOWN.
     */
    int[] tabLocation = new int[2];
    long downTime = 0;
    float secondLastX = 0;
    float scrollOffset = 0;
    /**
     * Centre of the counter's hit box: its window position plus two unit widths; three units is
     * the half-size of the box.
     */
    int hitX = 0, hitY = 0;
    long pinchStartTime = 0;

    /**
     * Handles message 262, which scheduleRefresh posts after the idle delay, and loads the pingbao
     * address in full screen. handled stays true until the next touch clears it, so further
     * messages do nothing while the page is shown.
     */
    private class StartupHandler extends Handler {
        public boolean handled = false;

        @Override
        public void handleMessage(Message message) {

            if (message.what == 262) {

                // busy blocks the message while the activity is stopped.
                if (handled || busy) {
                    return;
                }
                handled = true;
                Log.w("afefa", "22");

                AppUtils.setFullScreen(getWindow(), true);
                configList.get(3).configv = 1;
                MyApplication app = (MyApplication) getApplication();
                if (!app.getPingbao().contains(",")) {
                    return;
                }
                String[] parts = app.getPingbao().split(",");
                if (parts.length < 2) {
                    return;
                }
                // The second field is the address: a setting of the form 30,address loads that
                // address after 30 idle seconds.
                currentUrl = parts[1];
                configList.get(3).configv = 1;
                loadHomeUrl();
                Log.w("zfaefa", "in7");
                layoutPanels(2, false, true);
            }
        }
    }

    /**
     * Switches directly between windowed and full screen, writes the flag to configList and to the
     * database as type 4, and leaves currentPanel 2 and autoRotate false.
     */
    public void switchLayout(boolean fullscreen) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        MyApplication app = (MyApplication) getApplication();
        ScreenLayout css = app.getCssHelper();
        css.computeLayout(rootLayout.getWidth(), rootLayout.getHeight());
        int panelHeight = app.getCssHelper().height;

        AbsoluteLayout.LayoutParams pagerParams = (AbsoluteLayout.LayoutParams) pagerScroll.getLayoutParams();
        AbsoluteLayout.LayoutParams frameParams = (AbsoluteLayout.LayoutParams) frameContainer.getLayoutParams();
        AbsoluteLayout.LayoutParams topBarParams = (AbsoluteLayout.LayoutParams) topLayout.getLayoutParams();
        if (!fullscreen) {

            AppUtils.setFullScreen(getWindow(), false);
            configList.get(3).configv = 0;
            dbcol_config config = new dbcol_config(this);
            config.update(app.getGuidNumber(), 4, 0);
            config.Close();
            // Windowed: content height is the layout height minus one quadUnit and the status bar,
            // so 1800, 120 and 60 give 1620.
            frameParams.height = panelHeight - css.quadUnit - getStatusBarHeight();
            topBarParams.x = 0;
            topBarParams.y = 0;
            topBarParams.height = css.quadUnit;
            frameParams.x = 0;
            frameParams.y = css.quadUnit;
            pagerParams.x = 0;
            pagerParams.y = css.height;
            pagerParams.height = css.quadUnit;
            if (searchFrame != null) {
                searchFrame.Setwebviewheight(css.quadUnit, css.height);
            }
        } else {
            AppUtils.setFullScreen(getWindow(), true);
            configList.get(3).configv = 1;
            MyApplication app1 = (MyApplication) getApplication();
            dbcol_config config = new dbcol_config(this);
            config.update(app1.getGuidNumber(), 4, 1);
            config.Close();
            // Full screen: the content fills the display height and the strip sits just below it.
            int screenHeight = displayMetrics.heightPixels;
            topBarParams.x = 0;
            topBarParams.y = -css.quadUnit;
            topBarParams.height = css.quadUnit;
            frameParams.x = 0;
            frameParams.y = 0;
            frameParams.height = screenHeight;
            pagerParams.x = 0;
            pagerParams.y = screenHeight;
            pagerParams.height = css.quadUnit;
            if (searchFrame != null) {
                searchFrame.Setwebviewheight(0, css.height);
                Log.w("zfaefa", "2");
            }
        }
        topLayout.setLayoutParams(topBarParams);
        pagerScroll.setLayoutParams(pagerParams);
        frameContainer.setLayoutParams(frameParams);
        pagerScroll.setVisibility(View.VISIBLE);
        currentPanel = 2;
        autoRotate = false;
    }

    /**
     * Returns 0 when the system dimension is missing, unlike initStatusBarHeight, which
     * substitutes 54.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    public void closeCurrentPage() {
        MyApplication app = (MyApplication) getApplication();
        // On the browser panel: with no window it returns to the last recorded tab; with one
        // window it destroys it and returns there; with more windows it destroys the current one
        // and shows another.
        if (currentFrame.equals(ieFrame)) {
            if (ieFrame.m_WebViews == null || ieFrame.m_WebViews.size() < 1) {
                selectTab(dbcol_his.getlastsys(instance, app.getGuidNumber()));
                cartView.setText("0");
                return;
            }

            if (ieFrame.m_WebViews.size() == 1) {
                ieFrame.m_WebViews.get(0).m_webView.stopLoading();
                ieFrame.m_WebViews.get(0).m_webView.destroy();
                ieFrame.m_WebViews.get(0).Recbmp();
                ieFrame.m_main.removeView(ieFrame.m_WebViews.get(0).m_webView);
                ieFrame.m_WebViews.remove(0);

                selectTab(dbcol_his.getlastsys(instance, app.getGuidNumber()));
                cartView.setText("0");

            } else {
                // Closing window 0 shows the window at size - 2, which after removal is the last
                // one; closing any other shows window 0. With 4 windows, closing window 0 shows
                // the old window 3.
                int index = ieFrame.currentrars();
                int nextIndex = 0;
                if (index == 0) {
                    nextIndex = ieFrame.m_WebViews.size() - 2;
                }
                ieFrame.m_current.m_webView.stopLoading();
                ieFrame.m_current.m_webView.removeAllViews();
                ieFrame.m_current.m_webView.destroy();
                ieFrame.m_current.Recbmp();

                ieFrame.m_main.removeView(ieFrame.m_current.m_webView);
                ieFrame.m_WebViews.remove(index);
                ieFrame.m_current = ieFrame.m_WebViews.get(nextIndex);
                ieFrame.m_current.m_webView.bringToFront();
                int size = ieFrame.m_WebViews.size();
                cartView.setText("" + size);

            }
            return;
        }
        // The search branch runs only when row 0 is below 100. A page URL over 38 characters or a
        // typed query returns the panel to its start through gofirst; otherwise the browser panel
        // is shown if it has windows. Every other panel just switches to search.
        if (configList.get(0).configv < 100 && currentFrame.equals(searchFrame)) {
            if (searchFrame.m_webView1 == null || searchFrame.m_webView1.getUrl() == null) {
                return;
            }
            if (searchFrame.m_webView1.getUrl().length() > 38 || searchFrame.m_search.getText().toString().length() > 0) {
                searchFrame.gofirst();
                return;
            }
            if (ieFrame == null || ieFrame.m_WebViews == null || ieFrame.m_WebViews.size() <= 0) {
                searchFrame.gofirst();
                return;
            } else {
                showFrame(ieFrame);
            }
            return;
        }
        selectTab(100);
    }

    void zoomIn() {
        MyApplication app = (MyApplication) getApplication();
        ScreenLayout css = app.getCssHelper();
        // The density grows by 0.1 while it is below 1.5, so it stops near 1.5; setMsc stores it
        // and the layouts are computed again. The page part below runs even when the limit is
        // reached.
        if (css.density < 1.5F) {
            css.density += 0.1F;
            app.setMsc(css.density);
            css.computeLayout(rootLayout.getWidth(), rootLayout.getHeight());
            checkScale();
            applyLayout();
        }
        if (currentFrame.equals(ieFrame)) {
            if (ieFrame.m_current != null && ieFrame.m_current.m_webView != null) {
                ieFrame.m_current.SetM();
                ieFrame.m_current.m_webView.loadUrl("javascript:autocss()");
            }
        } else if (currentFrame.equals(appFrame)) {
            if (appFrame.mwebView1 != null) {
                appFrame.SetM();
                appFrame.mwebView1.loadUrl("javascript:autocss()");
            }
        }
        // Only the current panel is rescaled here, while zoomOut also rescales the other panels
        // that exist.
        currentFrame.ChangeSC();

        // The delayed layout with needMsg true keeps the mode and snaps the strip back after the
        // views have taken their new sizes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 在这里写上刷新的代码
                layoutPanels(currentPanel, autoRotate, true);
                pagerScroll.scrollTo(4900, 0);
            }
        }, 300);

    }

    void zoomOut() {
        MyApplication app = (MyApplication) getApplication();
        ScreenLayout css = app.getCssHelper();
        // The density shrinks by 0.1 while it is above 0.5. Unlike zoomIn, the page scripts and
        // the other panels are updated only when the density actually changed.
        if (css.density > 0.5) {
            css.density -= 0.1F;
            app.setMsc(css.density);
            css.computeLayout(rootLayout.getWidth(), rootLayout.getHeight());
            checkScale();
            applyLayout();
            if (currentFrame.equals(ieFrame)) {
                if (ieFrame.m_current != null && ieFrame.m_current.m_webView != null) {
                    ieFrame.m_current.SetM();
                    ieFrame.m_current.m_webView.loadUrl("javascript:autocss()");
                }
            } else if (currentFrame.equals(appFrame)) {
                if (appFrame.mwebView1 != null) {
                    appFrame.SetM();
                    appFrame.mwebView1.loadUrl("javascript:autocss()");
                }
            }
            if (favFrame != null)
                favFrame.ChangeSC();
            if (navFrame != null)
                navFrame.ChangeSC();
            if (newFrame != null)
                newFrame.ChangeSC();
            if (historyFrame != null)
                historyFrame.ChangeSC();
        }
        currentFrame.ChangeSC();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 在这里写上刷新的代码
                layoutPanels(currentPanel, autoRotate, true);
                pagerScroll.scrollTo(4900, 0);
            }
        }, 300);
    }

    void resetZoom() {
        MyApplication app = (MyApplication) getApplication();
        ScreenLayout css = app.getCssHelper();
        css.density = 1.0f;
        // Row 15 is set to 1 only in memory; onDestroy still stores the real density in tenths as
        // type 16.
        configList.get(15).configv = 1;
        app.setMsc(css.density);
        css.computeLayout(rootLayout.getWidth(), rootLayout.getHeight());
        checkScale();
        applyLayout();
        currentFrame.ChangeSC();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 在这里写上刷新的代码
                layoutPanels(currentPanel, autoRotate, true);
                pagerScroll.scrollTo(4900, 0);
            }
        }, 300);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The full-screen dialog was sized from the display at show time, so a configuration
        // change dismisses it.
        if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
            fullscreenDialog.dismiss();
            fullscreenDialog = null;
        }
    }

    void updateTabStyle(TextView tabView, int newStyle) {
        Log.w("okfasd", "vv" + newStyle);
        tabView.setTag(newStyle); // remember current style in tag

        // Style 3 uses danc, 2 uses duoc and 1 uses duoc1; any other value keeps the old
        // background but still changes the tag.
        if (newStyle == 3) {
            tabView.setBackgroundResource(R.drawable.danc);
        } else if (newStyle == 2) {
            tabView.setBackgroundResource(R.drawable.duoc);
        }
        else if (newStyle == 1) {
            tabView.setBackgroundResource(R.drawable.duoc1);
        }

    }

    /**
     * Last y of the dragged overlay; the large start value lets the first moves pass the maxY
     * test, and every drop resets it to 999999.
     */
    float dragY = 9999999;

    /**
     * Intercepts every touch before the views get it: restarts the pingbao timer, handles the drag
     * that begins on the window counter, and on ACTION_UP turns one- and two-finger swipes into
     * bar and rotation changes. While the search suggestion list is visible, events pass straight
     * through.
     */
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        if (currentFrame.equals(searchFrame)) {
            if (searchFrame.m_lv.getVisibility() == View.VISIBLE) {
                return super.dispatchTouchEvent(event);
            }
        }
        lastBackTime = System.currentTimeMillis();

        // A touch ends a pingbao session, so the next idle period can load the page again.
        if (loadHandler.handled) {
            loadHandler.handled = false;
        }
        scheduleRefresh();
        // While a help image is showing, touches are not dispatched.
        if (dlg_imghelp.s_count > 0) {
            return false;
        }
        MyApplication app = (MyApplication) getApplication();
        ScreenLayout css = app.getCssHelper();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                Log.w("ddasdfea", "ACTION_DOWN");
                downTime = System.currentTimeMillis();
                downRawY = (int) event.getRawY();
                cartOrigin[0] = (int) event.getRawX();
                cartOrigin[1] = (int) event.getRawY();
                touchCount = 1;
                downY = event.getRawY();
                int offsetFromEdge = app.getCssHelper().unitPx * 3;
                cartView.getLocationInWindow(tabLocation);
                hitX = tabLocation[0] + offsetFromEdge - app.getCssHelper().unitPx;
                hitY = tabLocation[1] + offsetFromEdge - app.getCssHelper().unitPx;
                int hitRadius = offsetFromEdge;
                // The press counts as on the counter when it lies within three units of the centre
                // on both axes, the strip is visible and the counter sits more than 2 px above the
                // layout bottom; with unitPx 20 that is 60 px.
                boolean inTouchArea = Math.abs(event.getY() - (float) hitY) < (float) hitRadius
                        && Math.abs(event.getX() - (float) hitX) < (float) hitRadius
                        && pagerScroll.getVisibility() == 0
                        && tabLocation[1] < app.getCssHelper().height - 2;
                if (!inTouchArea) {
                    longPressPending = false;
                    // Any other press hides the overlay.
                    tabContainer.setVisibility(View.GONE);
                } else {
                    longPressPending = true;
                    // Returning false keeps the press from reaching the views under the counter.
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                touchCount++;
                // Positions are recorded only when the second finger lands; further fingers just
                // raise the count.
                if (touchCount == 2) {
                    pinchStartTime = System.currentTimeMillis();
                    firstX = event.getX(0);
                    secondX = event.getX(1);
                    touchStartY = event.getY(0);
                    secondY = event.getY(1);
                    Log.w("tafa", firstX + "old," + secondX);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Dragging from the counter: the overlay takes the counter's x, is two and a half
                // quadUnits tall and starts one quadUnit above the layout bottom.
                if (longPressPending) {
                    if (contentHeight < 10) {
                        Window window = getWindow();
                        View contentView = window.getDecorView().findViewById(android.R.id.content);
                        contentHeight = contentView.getHeight();
                    }
                    AbsoluteLayout.LayoutParams tabParams = (AbsoluteLayout.LayoutParams) tabContainer.getLayoutParams();
                    tabParams.width = app.getCssHelper().quadUnit;
                    tabParams.height = app.getCssHelper().quadUnit * 2 + app.getCssHelper().halfUnit;
                    tabParams.x = tabLocation[0];
                    tabParams.y = app.getCssHelper().height - app.getCssHelper().quadUnit;

                    float deltaY = downY - event.getRawY();

                    // The overlay appears once the finger has risen more than one unit, with both
                    // labels copying the counter text.
                    if (tabContainer.getVisibility() == View.GONE && deltaY > (float) app.getCssHelper().unitPx) {
                        backText.setText(cartView.getText().toString());
                        fontLargeText.setText(cartView.getText().toString());

                        tabContainer.setLayoutParams(tabParams);
                        tabContainer.setVisibility(View.VISIBLE);
                    } else {
                        Log.w("zfeeeell", tabLocation[1] + "," + app.getCssHelper().height + contentHeight);
                        // While dragY is above maxY, the overlay moves up by the total rise and
                        // dragY takes its y; once dragY is at or below maxY, later moves hold the
                        // overlay at maxY.
                        int maxY = contentHeight - app.getCssHelper().quadUnit * 2;
                        if (dragY > maxY) {
                            tabParams.y -= (int) deltaY;
                            dragY = tabParams.y;
                            Log.w("zyyy", dragY + "y");

                            tabContainer.setLayoutParams(tabParams);
                        } else {
                            tabParams.y = maxY;
                            tabContainer.setLayoutParams(tabParams);
                        }
                    }
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (touchCount == 2) {
                    touchLastX = event.getX(0);
                    secondLastX = event.getX(1);
                    touchLastY = event.getY(0);
                    scrollOffset = event.getY(1);
                    Log.w("tafa", touchLastX + "up," + secondLastX);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                long touchDuration = System.currentTimeMillis() - downTime;
                // A touch on the counter lifted within 200 ms is a tap: it opens the window list
                // when the browser panel exists and is then dispatched.
                if (longPressPending && touchDuration < 200) {
                    if (ieFrame != null) {
                        openWindowList();
                    }
                    longPressPending = false;
                    tabContainer.setVisibility(View.GONE);
                    return super.dispatchTouchEvent(event);
                }
                if (tabContainer.getVisibility() == View.VISIBLE) {
                    if (contentHeight < 10) {
                        Window window = getWindow();
                        View contentView = window.getDecorView().findViewById(android.R.id.content);
                        contentHeight = contentView.getHeight();
                    }
                    // On drop dragY becomes the distance from the overlay's y to the content
                    // bottom, rounded to slots of one quadUnit: contentHeight 1900, y 1660 and
                    // quadUnit 120 give 240 / 120 + 0.5, which truncates to slot 2.
                    dragY = contentHeight - dragY;
                    AbsoluteLayout.LayoutParams tabParams = (AbsoluteLayout.LayoutParams) tabContainer.getLayoutParams();
                    int tabTopY = rootLayout.getHeight() - tabParams.y;
                    int selected = (int) ((dragY / (float) app.getCssHelper().quadUnit) + 0.5);

                    Log.w("zfaeaa", tabTopY + "," + selected);

                    tabContainer.setVisibility(View.GONE);
                    dragY = 999999;

                    if (selected == 1) {
                        return super.dispatchTouchEvent(event);
                    }
                    // Slot 2 swaps the two mode tags, gives the counter the old left tag's style
                    // and makes that tag the new defaultTabCount. From the start values 3 and 1,
                    // the first swap sets mode 3 and the next one mode 1.
                    if (selected == 2) {
                        int leftTag = (Integer) backText.getTag();
                        int rightTag = (Integer) fontLargeText.getTag();
                        updateTabStyle(backText, rightTag);
                        updateTabStyle(fontLargeText, leftTag);
                        updateTabStyle(cartView, leftTag);
                        defaultTabCount = leftTag;
                    }
                    tabContainer.setVisibility(View.GONE);
                    return super.dispatchTouchEvent(event);

                }
                // quickPinch means the second finger landed less than 500 ms before this lift;
                // gesturePx is two units.
                boolean quickPinch = System.currentTimeMillis() - pinchStartTime < 500;
                float dragDownY = event.getRawY() - touchStartY;
                float dragUpY = event.getRawY() - secondY;
                float verticalDrag = event.getRawY() - downY;
                int gesturePx = css.unitPx * 2;
                float dragRightX = event.getRawX() - firstX;
                float dragLeftX = event.getRawX() - secondX;
                // One finger moved more than gesturePx (40 px at unitPx 20): down runs
                // layoutPanels(1, true), up runs layoutPanels(1, false). In full screen both pass
                // through unchanged.
                if (touchCount == 1) {
                    if (verticalDrag > (float) gesturePx) {
                        if (fullscreenActive) {
                            return super.dispatchTouchEvent(event);
                        }
                        int panelToShow = 1;
                        Log.w("zfaefa", "aaaa6");
                        layoutPanels(panelToShow, true, true);
                    } else if (verticalDrag < (float) (-gesturePx)) {
                        if (fullscreenActive) {
                            return super.dispatchTouchEvent(event);
                        }
                        int panelToHide = 1;
                        Log.w("zfaefa", "aaaa7");
                        layoutPanels(panelToHide, false, true);
                    }
                } else if (touchCount == 2) {
                    // quick two-finger swipe: down shows the bars, up hides them,
                    // left enables auto-rotation, right locks the current rotation
                    int action = 0;
                    // A horizontal shift of pointer 0 of more than 2 * gesturePx, 80 px at unitPx
                    // 20, cancels both vertical swipes.
                    if (dragDownY > (float) gesturePx && dragUpY > (float) gesturePx && quickPinch) {
                        if (Math.abs(firstX - touchLastX) > (float) (gesturePx * 2)) {
                            return super.dispatchTouchEvent(event);
                        }
                        fullscreenActive = false;
                        pagerScroll.setVisibility(View.VISIBLE);
                        Message setPosMsg = new Message();
                        scrollHandler.sendMessage(setPosMsg);
                        if (searchFrame != null) {
                            searchFrame.changeWBLoc(View.VISIBLE);
                        }
                        Log.w("zfaefa", "in7");
                        layoutPanels(2, true, true);
                        action = 1;
                    } else if (dragDownY < (float) (-gesturePx) && dragUpY < (float) (-gesturePx) && quickPinch) {
                        if (Math.abs(firstX - touchLastX) > (float) (gesturePx * 2)) {
                            return super.dispatchTouchEvent(event);
                        }
                        fullscreenActive = true;
                        if (searchFrame != null) {
                            searchFrame.changeWBLoc(View.GONE);
                        }
                        Log.w("zfaefa", "in7");
                        layoutPanels(2, false, true);
                        action = 2;
                    } else if (dragRightX < (float) (-gesturePx) && dragLeftX < (float) (-gesturePx) && quickPinch) {
                        // Auto-rotation is stored as type 5 value -1 and mirrored into row 4
                        // before setOrientation.
                        MyApplication app1 = (MyApplication) getApplication();
                        dbcol_config config = new dbcol_config(this);
                        config.update(app1.getGuidNumber(), 5, -1);
                        config.Close();
                        configList.get(4).configv = -1;
                        setOrientation(configList.get(4).configv);
                        action = 3;
                        AppUtils.showCenteredToast(this, "启动自转");
                    } else if (dragLeftX > (float) gesturePx && dragRightX > (float) gesturePx && quickPinch) {
                        int rotation = getWindowManager().getDefaultDisplay().getRotation();
                        // Lock to the current rotation: 0 -> portrait (1), 1 -> landscape (0),
                        // 2 -> reverse portrait (9), 3 -> reverse landscape (8)
                        if (rotation == 0) {
                            configList.get(4).configv = 1;
                        } else if (rotation == 1) {
                            configList.get(4).configv = 0;
                        } else if (rotation == 2) {
                            configList.get(4).configv = 9;
                        } else if (rotation == 3) {
                            configList.get(4).configv = 8;
                        }

                        setOrientation(configList.get(4).configv);

                        MyApplication app1 = (MyApplication) getApplication();
                        dbcol_config config = new dbcol_config(this);
                        // The locked orientation is stored under type 5, so the next start reads
                        // it from row 4.
                        config.update(app1.getGuidNumber(), 5, configList.get(4).configv);
                        config.Close();
                        action = 4;
                        AppUtils.showCenteredToast(this, "启动锁转");
                    }
                    Log.w("rafeafe", "" + action);
                }
                longPressPending = false;
                break;
            }
            default:

                break;
        }

        // An exception thrown by the views during dispatch is swallowed, and the event is then
        // reported as not handled.
        Boolean result = false;
        try {
            result = super.dispatchTouchEvent(event);
        } catch (Exception ex) {
        }

        return result;
    }

    public void showFavPopup() {
        // shouchang is the share and favourite popup, anchored at the bottom centre over
        // pagerScroll; FavPopupListener receives the id of the chosen item.
        shouchang popup = new shouchang(Frmdeskmain.this, new FavPopupListener());

        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popup.setBackgroundDrawable(dw);
        popup.update();

        popup.setTouchable(true);

        // 获取 popupwindow 焦点
        popup.setFocusable(true);

        // 显示popupWindow
        popup.showAtLocation(pagerScroll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void saveBitmap(String bmSn, Bitmap mBitmap) {

        // baseDir already ends in a slash, so the folder string holds a double slash, which File
        // collapses to the same directory.
        String mFilePath = baseDir + "/img";
        AppUtils.ensureDirectory(mFilePath);
        File f = new File(mFilePath, bmSn);
        // An existing file of the same name is replaced.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 has no effect.
            mBitmap.compress(CompressFormat.PNG, 90, out);

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            // Write failures are only logged; the bitmap is still recycled and the scan broadcast
            // still sent.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The caller's bitmap is recycled here, so the caller must not draw it afterwards.
        mBitmap.recycle();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        sendBroadcast(intent);

    }

    public boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name gives false; NameNotFoundException means the package is not
        // installed.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

	public static int sharedState;
	/**
	 * What-code of the idle message; StartupHandler tests for the same 262.
	 */
	int refreshMessageId = 262;
	public dlgpwd passwordDialog;
	//分享给慧联朋友
	void shareToContact(String head,String body,String img,String url){
		// The target app must be installed and signed with the same certificate as this one,
		// because the intent carries phone, password and guid.
		if (isPackageInstalled(this, "com.telrovan.witcontact")&&getPackageManager().checkSignatures(getPackageName(), "com.telrovan.witcontact")==PackageManager.SIGNATURE_MATCH) {//发送给朋友
			MyApplication app=(MyApplication)getApplication();
			if(app.weblog==null){
				app.weblog=new entweblog();
			}
			String head1=head,body1=body,img1=img,url1=url;;
			// On the search panel the content is its title, URL and a fixed logo; on the browser
			// panel it is app.weblog; other panels keep the arguments. An image URL under 10
			// characters falls back to the fixed logo.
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
			// The result returns to onActivityResult with request code 6008.
			this.startActivityForResult(intent, 6008);
		} else {
			AppUtils.showCenteredToast(this,"没有安装慧联系");
		}
	}
	
	

	//截图可能会需要权限
	void requestStoragePermission(){
		// Below Marshmallow there is no runtime check, so the capture starts at once; otherwise a
		// missing grant is requested with code 10 and onRequestPermissionsResult continues.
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
		// Waits 400 ms off the main thread, then posts 11 for a browser window or 12 for the
		// search panel to screenshotHandler; other panels get a toast.
		if(currentFrame.equals(ieFrame)&&ieFrame.m_current!=null){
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
		// Does nothing while a pingbao page is already shown. The first field is a delay in
		// seconds: 30 posts message 262 after 30,000 ms and removes any pending one, so each touch
		// restarts the countdown; 0 or less disables it.
		if (loadHandler.handled) {
			return;
		}
		MyApplication myApplication = (MyApplication) getApplication();
		if (myApplication.getPingbao().length() > 10 && myApplication.getPingbao().contains(",")) {
			String settings[] = myApplication.getPingbao().split(",");
			int RefreshTime = Integer.parseInt(settings[0]);
			if (RefreshTime < 1)
				return;
			loadHandler.removeMessages(refreshMessageId);
			Message message = loadHandler.obtainMessage(refreshMessageId);
			loadHandler.sendMessageDelayed(message, RefreshTime * 1000);
		}
	}
	/**
	 * Same steps as StartupHandler's message, but without the handled and busy checks and with
	 * needMsg false, so the layout mode is not stored.
	 */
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
	
	/**
	 * Replaces the menu's address line with protocol and host; text that does not parse is left as
	 * typed.
	 */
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
	/**
	 * typef -1 steps back and +1 forward. On search, back first uses the web view's own history.
	 * Otherwise dbcol_his.getStep picks the stored entry, which handleHistoryStep may show; what
	 * remains selects the stored tab or finds or reloads the matching browser window.
	 */
	public void goBackInHistory(int typef) {
		
		if((typef==-1)&&currentFrame.equals(searchFrame)){//搜索界面
			if(searchFrame.m_webView1.canGoBack()){
				searchFrame.m_webView1.goBack();
				return;
			}
		}
		// s_back_forkf is set on every step path; onDestroy clears it.
		dbcol_his.s_back_forkf = true;
		Log.w("ttttg", dbcol_his.s_back_forkf+"");
		// Back stops when s_id is at or below s_idst - 1.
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
			// Keys under 900 are panels: the tab is selected, and search entries (under 199) with
			// an address over 10 characters load it in the search view.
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
				
					
					// A browser entry matches a window by its time stamp; if several match, the
					// last one ends in front. Without a match the current window takes the entry's
					// time and loads its URL with LOAD_CACHE_ELSE_NETWORK.
					boolean isfind=false;
					for (int i = 0; i <sizenow; i++) {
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
	/**
	 * Returns true when it has shown the entry itself: a search entry (state under 101) once the
	 * search panel exists, reloading only if the URL differs, or a browser entry whose URL equals
	 * an open window's. False leaves the work to goBackInHistory.
	 */
	boolean handleHistoryStep(enthis his) {
		if (his == null)
			return false;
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
		// Nothing is sent once the app is ready; the re-login itself is AutoLoginTask.
		if(((MyApplication)getApplication()).ready)
			return ;
		new AutoLoginTask(this);
	}

	void checkLoginToken(){
		MyApplication application=(MyApplication)getApplication();
		Log.w("about","Framemain——logagain"+application.getPhone()+application.ready);
		// Skipped when already ready, offline, or when guid has 3 characters or fewer, phone 5 or
		// fewer, or the token is empty.
		if((application.ready)||(application.getGuid().length()<=3)||!AppUtils.isNetworkAvailable(this))
			return ;
		if((application.getPhone().length()<=5))
			return ;
		String token=application.getTooken();
		String userguid=application.getGuid();
		Log.w("userguidtt",userguid);
		if(userguid.length()<4||token.length()<1)
			return;
		// Personal data is fetched alongside the token check, before its answer arrives.
		new PersonalInfoSync(this).fetchAllFromServer();
		String url = application.getBaseUrl() + "mavenwitlinkweb/user/checktoken.do";
		List<String> keyarr= new ArrayList<String>();
		keyarr.add("token");
		keyarr.add("userguid");
		// Posts token and userguid under those two keys. A JSON reply with result below 0 starts
		// autoLogin; replies of 11 characters or fewer, text that does not parse, and failures are
		// ignored.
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
		requestTask.execute(token,userguid);
	}
	//加载icon
	Bitmap loadFavicon(String weburl){
		// Looks for favimg/<key>.jpg, where CacheKeys.keyFor derives the key from the URL's host;
		// returns null for an address that does not parse or a missing file.
		URL myURL = null;
		try {
			myURL = new URL(weburl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;
		}
		String mainHost=myURL.getHost();
		String paw=CacheKeys.keyFor(mainHost);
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
		// true puts the logo at the right edge with the tab scroller to its left, false the logo
		// at the left and the tabs to its right; both views get fill-parent params, so the rule
		// decides the split.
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
		// The scroll is posted so it runs after layout; the right end means an offset of two
		// itemWidth.
		if (left) {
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
					int xModifier=application.getCssHelper().itemWidth*2;
					bottomScroller.scrollTo(xModifier, 0); 
				}
			});
		}
	}
	//显示密码弹窗
	public void showPasswordDialog(FingerprintHelper.FingerprintCallback callback){
		// Password dialog 80% of the display width and 16 units tall; fingerprint listening starts
		// with the same callback.
		MyApplication application=(MyApplication)getApplication();
		passwordDialog = new dlgpwd(Frmdeskmain.this,application.getCssHelper().unitPx,callback);
		passwordDialog.show();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = passwordDialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 0.8); // 改变弹出框的宽度
		application=(MyApplication)getApplication();
		lp.height=application.getCssHelper().unitPx*16;
		passwordDialog.getWindow().setAttributes(lp); 
		FingerprintHelper ad =new FingerprintHelper(this, callback);
		ad.init();
	}
	public int getVersionCode(){
		// Returns 0 when the package info cannot be read.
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
		return versionCode;
	}
	public void initFavIcons(){
		MyApplication application = (MyApplication) getApplication();
		String path=application.getDownloadDir()+"favimg/";
		// A new folder or fewer than 50 files means the bundled icons are unpacked from
		// navwebimg.zip into favimg.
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
		if(count<50) {
			try {
				AssetUnzipper.unzipAsset(this, "navwebimg.zip", path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		MyApplication applicationd = (MyApplication) getApplicationContext();
		// When the app's version code is newer than the stored one, the stored value is updated
		// and dbcol_nal is opened and closed once.
		int sverLoc=applicationd.getSverLoc();
		int scode=getVersionCode();
		if(sverLoc<scode){
			applicationd.setSverLoc(scode);
			dbcol_nal navDb=new dbcol_nal(this);
			navDb.Close();
		}
	}
	String getFavIconPath(String url,String key){
		MyApplication application = (MyApplication) getApplicationContext();
		// First choice is favimg/<abs hash of key>.jpg if larger than 50 bytes. A hash of 0, or
		// Integer.MIN_VALUE (which stays negative after Math.abs), skips it. Next comes the
		// host-keyed file as in loadFavicon, else an empty string.
		int iconId=Math.abs(key.hashCode());
		if(iconId>0){
			String folder=application.getDownloadDir()+"favimg/";
			String iconPath=folder+iconId+".jpg";
			File iconFile=new File(iconPath);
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
		String paw=CacheKeys.keyFor(mainHost);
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
	
	public static byte[] readFileBytes(String inputPath){
		// Reads the whole file through a 1 KB buffer into memory; returns null when the file is
		// missing or a read fails.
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

    /**
     * Entry picked in the favourites or history panel for sharing; FavPopupListener reads it once
     * and clears it.
     */
    public static CdbentFav currentFavorite;

	class FavPopupListener implements icheck{

		@SuppressWarnings("static-access")
		@Override
		public void check(long id) {
			// Popup ids shift by one and skip index 5: id 1 gives 0, id 6 gives 6, id 0 gives -1
			// (the news page) and id -1 gives -2 (the contact share). Indexes 0 to 3 go to
			// SHARE_MEDIA QQ, QZONE, WEIXIN_CIRCLE and WEIXIN.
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
				// Only share targets (index under 4) need the network, the storage permission and
				// page data; a missing permission is requested, the app settings screen opens and
				// the method stops.
				if(AppUtils.isNetworkAvailable(Frmdeskmain.this)){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
							ContextCompat.checkSelfPermission(Frmdeskmain.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {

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
						// appToken must split on ╬ into at least three parts; its first part, cut
						// to 99 characters, becomes the share text, and a title over 40 characters
						// is cut to 39.
						if(MyApplication.appToken!=null&&MyApplication.appToken.length()>20){
							String[] ss=MyApplication.appToken.split("╬");
							if(ss!=null&&ss.length>=3){
								if(title.length()>40){
									title = title.substring(0, 39);
								}
								text=ss[0];
								if(text.length()>100)	text = text.substring(0, 99);
								// 如果本网页图标存在使用，否则使用公方的
								if(ieFrame.m_current.getM_bit()!=null){
									String scriptJS = getFavIconPath(ieFrame.m_current.m_webView.getUrl(),ieFrame.m_current.m_webView.getTitle());
									// The icon file is used only when its path is longer than 20
									// characters.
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
						// From favourites or history the shared item is currentFavorite, which is
						// consumed here.
						if(currentFavorite!=null){
						title = currentFavorite.m_name;
						text = currentFavorite.m_name;
						urld= currentFavorite.m_url;	//网址
						Log.w("zfdw", urld+text);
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
			
			
			
			
			// Fallback image: the stored favicon for the URL's host, or else the remote default
			// icon.
			if(image==null){
				Bitmap  bmp=loadFavicon(urld);
				if(bmp!=null){
					image = new UMImage(Frmdeskmain.this, bmp);
				}else{
					image = new UMImage(Frmdeskmain.this, "http://www.browserhome.example/img/ico/browserhome.png");
				}
			}
			
			// Defaults fill a short text and an empty title; an address without http stops the
			// share targets but not the other actions.
			if(text.length()<2)text="慧脑浏览器";
			
			if(title==null||title.length()<1)	title ="慧脑浏览器";
			if(urld==null||!urld.contains("http")){
				if(index<4){
					AppUtils.showCenteredToast(Frmdeskmain.this, "不是在线网页，不能分享");
					return;
				}
			}
			
			// web carries the URL, title, thumbnail and description for the four share targets;
			// for other indexes it stays null.
			com.umeng.socialize.media.f web = null;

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

			// Sends the title, the image's URL and the address to the contact app.
			case -2:
				shareToContact(title, title, image.l(),urld);
				break;
			// Bookmarks the site root of the current browser window. The title is cut to 8
			// characters, then replaced by a name that dbcol_nal finds for a part of the host.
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
						URL uri = new URL(urld2);
						String rootUrl = uri.getProtocol()+"://"+uri.getHost();
						Frmfav.s_CdbentFav = new CdbentFav();
						Frmfav.s_CdbentFav.m_url = rootUrl;
						Frmfav.s_CdbentFav.m_id = 999;
						title = ieFrame.m_current.m_webView.getTitle();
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
						
						// For the host x.yyy.zz (dots at 1 and 5) the lookup key is substring(2,
						// 7), "yyy.z"; a host with one dot, such as ab.cd, gives "ab".
						if(ff2!=0&&ff2>ff1){
							s9 = s9.substring(ff1+1, ff2+2);
						}else{
							s9 = s9.substring(0, ff1);
						}
						
						dbcol_nal nal = new dbcol_nal(Frmdeskmain.this);
						String  titlein = nal.getTitlehost(s9);
						nal.Close();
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
			// Stores the current page as it is, with m_id 999 for the browser, 100 for search and
			// 600 for apps, and shows the favourites panel.
			case 11:
				// 快收藏
				if(currentFrame.equals(ieFrame)&&ieFrame.m_current!=null&&ieFrame.m_current.m_webView!=null){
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
			// Injects a script that posts the URL, title and page HTML joined by ╬ to the page's
			// witwebview object; the toast appears right away.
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
					String  script  ="javascript:var test=window.location.href+'╬'+document.title+'╬'+document.getElementsByTagName('html')[0].innerHTML;witwebview.postMessage(test)";
					ieFrame.m_current.m_webView.loadUrl(script);
				}else{
					AppUtils.showCenteredToast(Frmdeskmain.this, "当前页面不能下载");
				}
				break;
			// Takes a screenshot after the storage permission check.
			case 14:
				requestStoragePermission();
				break;
			// 100 uploads and 101 downloads history through HistorySyncManager, each only for guid
			// numbers of 11 and up and with a network; the callback shows a toast when done.
			case 100:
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
