package com.telrovan.witbrowser;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.dbcol.dbcol_user;
import com.telrovan.dbcol.defualt_set;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.entuser;
import com.telrovan.frame.Framebase;
import com.telrovan.frame.Frmapp;
import com.telrovan.frame.Frmfav;
import com.telrovan.frame.Frmhis;
import com.telrovan.frame.Frmhy;
import com.telrovan.frame.Frmie;
import com.telrovan.frame.Frmsearch;
import com.telrovan.frame.SwipeDismissListViewTouchListener;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.imagecut.ImageUtils;
import com.telrovan.ui.dlgfullsc;
import com.telrovan.ui.dlgfullscsp;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the page frames and applies config entries. configList is read by position:
 * index 3 mirrors the config of type 4 (full screen), and case 8 reads index 7, so the list needs
 * at least four entries.
 */
public class Frmdeskmain extends FragmentActivity {
    /**
     * The delayed runnable in applyConfigsDelayed dereferences this field, so it must be assigned
     * before that runnable fires.
     */
    public static Frmdeskmain instance;
    public static int defaultTabCount = 3;
    Frmhy hyPage;
    public Frmsearch searchFrame;
    Frmapp appFrame;
    public Frmfav favFrame;
    Frmhis historyFrame;
    Frmie ieFrame;
    public Framebase currentFrame;

    List<entconfig> configList;
    public static int dialogFlag;
    LinearLayout rootLayout;
    FrameLayout frameContainer;

    dlgfullsc fullscreenDialog;
    dlgfullscsp fullscreenSpDialog;

    public RelativeLayout topBar;
    public boolean fullscreenActive = false;
    /**
     * Panel mode passed to layoutPanels, either 1 or 2. It is updated there only when needMsg is
     * true.
     */
    int currentPanel = 1;
    boolean autoRotate = true;
    /**
     * Last applied value of the hide flag. It is compared in the cancelled 3000 result to relayout
     * only when the flag changed.
     */
    boolean previousState = false;

    public TextView cartView;
    /**
     * Used by the 6001 result as the name of the JavaScript function to call, with pendingTitle as
     * its second argument.
     */
    public static String pendingUrl = "";
    public static String pendingTitle = "";
    HorizontalScrollView pagerScroll;

    /**
     * rootLayout sizes are read inside the runnable; a view reports 0 width and height before its
     * first layout pass, so the 500 ms delay lets computeLayout see real sizes.
     */
    public void applyConfigsDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyApplication cssgloble = (MyApplication) getApplication();
                cssgloble.getCssHelper().computeLayout(rootLayout.getWidth(), rootLayout.getHeight());

                // Every stored config is replayed through applyConfig. Entries that open screens
                // or finish the activity run here too.
                configList = defualt_set.Getconfigs();
                for (int i = 0; i < configList.size(); i++) {
                    applyConfig(configList.get(i));
                }
                AppUtils.setFullScreen(getWindow(), false);
                // After the replay, full screen is forced off and index 3 is reset to 0, whatever
                // the stored type 4 value set.
                configList.get(3).configv = 0;
                instance.applyColorTheme();
                instance.checkScaleChange();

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
                // Worked example: unitPx 20 scrolls the bar to x = 980.
                pagerScroll.scrollTo(cssgloble.getCssHelper().unitPx * 49, 0);
            }
        }, 500);
    }

    /**
     * Positions arrive reverse-sorted, so the highest index is removed first and the lower indices
     * still to be removed stay valid.
     */
    class DismissListener implements SwipeDismissListViewTouchListener.DismissCallbacks {

        @Override
        public boolean canDismiss(int position) {
            return true;
        }

        @Override
        public void onDismiss(View listView, int[] reverseSortedPositions, Boolean LeftOrRight) {
            for (int position : reverseSortedPositions) {
                removeWindow(position);
            }
        }
    }

    class WifiStateListener implements WifiMonitorReceiver.WifiStateListener {
        @Override
        public void onWifiStateChanged(Boolean active) {
            // -1 and 1 are WebSettings.LOAD_DEFAULT and LOAD_CACHE_ELSE_NETWORK. Offline, every
            // web view falls back to cached content first.
            int rse = -1;
            if (!active) {
                AppUtils.showCenteredToast(Frmdeskmain.this, "您掉线了……");
                rse = 1;
            }
            if (Frmdeskmain.this.searchFrame != null) {
                Frmdeskmain.this.searchFrame.m_webView1.getSettings().setCacheMode(rse);
            }
            if (Frmdeskmain.this.appFrame != null) {
                Frmdeskmain.this.appFrame.mwebView1.getSettings().setCacheMode(rse);
            }
            if (Frmdeskmain.this.ieFrame != null) {
                final int number2s = Frmdeskmain.this.ieFrame.m_WebViews.size();
                for (int ji = 0; ji < number2s; ji++) {
                    Frmdeskmain.this.ieFrame.m_WebViews.get(ji).m_webView.getSettings().setCacheMode(rse);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append("f");
        sb.append(requestCode);
        sb.append(",");
        sb.append(resultCode);
        if (requestCode == 9909 && resultCode == RESULT_OK) {
            String maximgPath = intent.getStringExtra("maximgPath");
            // Maximum decode size by quality: 1 gives 300, 3 gives 1000, and 2 or any other value
            // gives 700.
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
            // This returns before super.onActivityResult, as do the 3002 branch and the early
            // exits of the 3000 branch.
            return;
        } else if (requestCode == 50001) {
            // resultCode below 50 selects a page at index resultCode - 10 (for example, 12 selects
            // page 2). Codes 50 to 99 are ignored.
            if (resultCode < 100) {
                if (resultCode < 50)
                {
                    int ressele = resultCode - 10;
                    // The browser page is shown first so that the chosen page ends up in the
                    // visible frame.
                    if(!currentFrame.equals(ieFrame)) {
                        showBrowserPage();
                    }
                    ieFrame.showIndex_web(ressele);
                }
            } else if (resultCode == 100) {
                // Each page is stopped and emptied before destroy(), because a destroyed WebView
                // must not be touched again. The list is cleared only after the loop.
                int counts = ieFrame.m_WebViews.size();
                for (int ji = 0; ji < counts; ji++) {
                    ieFrame.m_WebViews.get(ji).Recbmp();
                    ieFrame.m_WebViews.get(ji).m_webView.stopLoading();
                    ieFrame.m_WebViews.get(ji).m_webView.removeAllViews();
                    ieFrame.m_WebViews.get(ji).m_webView.destroy();
                }
                ieFrame.m_main.removeAllViews();
                ieFrame.m_WebViews.clear();
                // The counter text has to match the now empty page list.
                cartView.setText("0");
                int Currentsele = dbcol_his.getlastsys(this, ((MyApplication) getApplication()).getGuidNumber());
                selectTab(Currentsele);
            } else if (resultCode == 1122) {
                int Currentsele = dbcol_his.getlastsys(this, ((MyApplication) getApplication()).getGuidNumber());
                selectTab(Currentsele);
            }
        } else if (requestCode == 6008) {
            Log.w("refefazz", resultCode + "");
            if (resultCode == 1) {
                AppUtils.showCenteredToast(this, "分享成功");
            } else if (resultCode == -3) {
                AppUtils.showCenteredToast(this, "慧联系和慧上网账户不一致");
            }
        } else if (requestCode == 3002 && resultCode == RESULT_OK) {
            String duce = intent.getStringExtra("data2");
            // The tab is selected before the text is written into searchFrame's search field.
            selectTab(100);
            searchFrame.m_search.setText(duce);
            return;
        } else if (requestCode == 1234) {
            String message = "";
            // With no intent the broadcast still goes out, carrying an empty message.
            if (intent != null) {
                message = intent.getStringExtra("retJson");
            }
            Intent intent2 = new Intent("com.link.broadcast.receiver");
            intent2.putExtra("message", message);
            sendBroadcast(intent2);
        } else if (requestCode == 3000 && resultCode == RESULT_OK) {
            if (intent == null) {
                return;
            }
            if (intent.getSerializableExtra("confg") == null) {
                return;
            }
            entconfig xg = (entconfig) intent.getSerializableExtra("confg");

            applyConfig(xg);
            // Type 5 also opens the sp dialog, sized by the same rule as the full-screen dialog in
            // applyConfig.
            if (xg.configt == 5) {
                final MyApplication cssgloble = (MyApplication) getApplication();
                fullscreenSpDialog = new dlgfullscsp(Frmdeskmain.this, cssgloble.getCssHelper().unitPx);
                fullscreenSpDialog.show();

                Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
                WindowManager.LayoutParams p = fullscreenSpDialog.getWindow().getAttributes(); //获取对话框当前的参数值
                // Portrait 1080x1920 gives a dialog of 864x960. Landscape 1920x1080 gives width
                // 540 and height 1080 minus mediumSpace.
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
            final MyApplication cssgloble = (MyApplication) getApplication();
            if (previousState != cssgloble.getHideChangeBf()) {
                previousState = cssgloble.getHideChangeBf();
                Log.w("zfaefa", "ss4444");

                // The bars are hidden only when the hide flag is on and full screen (index 3 equal
                // to 1) is not active.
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
            if (resultCode == RESULT_OK) {
                JSONArray ddArr = new JSONArray();
                List<String> images = intent.getStringArrayListExtra("outputList");
                for (int i = 0; i < images.size(); i++) {
                    String image = images.get(i);
                    Bitmap save_bitmap = ImageUtils.decodeFileScaled(image);
                    // Each picked image is decoded scaled, compressed with limit 200, and added as
                    // a PNG data URL to the JSON array.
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
                // The title goes through JSONObject.quote, so quotes and backslashes in it cannot
                // end the JavaScript string literal.
                String returnurl = "javascript:" + pendingUrl + "(" + jsonObject.toString() + "," + JSONObject.quote(pendingTitle) + ")";
                ieFrame.m_current.m_webView.loadUrl(returnurl);
                Log.w("webimg", returnurl);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Dispatches on configt. Negative types open settings screens with request 3000, and their
     * results come back to the 3000 branches of onActivityResult.
     */
    void applyConfig(entconfig config) {
        switch (config.configt) {
            case 1:
                setBrowserMode(config.configv);
                break;
            case 2:
                applyColorTheme();
                break;
            case 3:
                if (favFrame != null)
                    favFrame.Setliftright(config.configv == 0);
                if (historyFrame != null) {
                    historyFrame.hand_leftRight(config.configv == 0);
                    if (historyFrame.m_ExpandableListViewAdapter != null)
                        historyFrame.m_ExpandableListViewAdapter.Change_hand(config.configv == 0);
                }

                // configv 0 selects the true side, which is also passed to favFrame and
                // historyFrame above.
                setTabSideLayout(config.configv == 0 ? true : false);
                applyLayout();
                break;
            case 4:
                // Index 3 is kept in sync so that layoutPanels and the 3000 result see the current
                // full-screen state.
                configList.get(3).configv = config.configv;
                Log.w("ezzfaefa", config.configv + "ss4444");

                // configv 0 leaves full screen. Relayout is delayed 300 ms with needMsg false, so
                // currentPanel and autoRotate keep the values set just above.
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
                    // Any nonzero configv enters full screen as panel 2 and shows the dialog sized
                    // by screen orientation.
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
            case 9:
                // Only the current page is affected. Nonzero configv blocks network images.
                if (ieFrame != null && ieFrame.m_current != null && ieFrame.m_current.m_webView != null) {
                    if (config.configv == 0) {
                        ieFrame.m_current.m_webView.getSettings().setBlockNetworkImage(false);
                    } else {
                        ieFrame.m_current.m_webView.getSettings().setBlockNetworkImage(true);
                    }
                }

                break;
            case 5:
                // A non-negative configv is passed straight to setRequestedOrientation as an
                // ActivityInfo constant (0 landscape, 1 portrait). Any negative value selects full
                // sensor.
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
            case -14:
                // 关闭当前界面并带上保存的登录信息重新打开登录页
                finish();
                MyApplication cssgloble = (MyApplication) getApplication();
                dbcol_user dbhelp = new dbcol_user(this);
                entuser ent = dbhelp.login_name(cssgloble.getPhone());
                dbhelp.Close();
                Intent it = new Intent(this, MainActivity.class);
                if (ent != null) {
                    // savetype 3 or 4 passes phone, password and autoin -1; savetype 1 passes only
                    // the phone. Other types, or no stored user, start the login screen with no
                    // extras.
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
            case 16:
                if (config.configv == 1) {
                    // The static fields are assigned before the activity is started.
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
        // direction true places the top bar at y 0, and false moves it to -quadUnit, above the
        // screen. needMsg true also stores lastPosition and direction.
        Log.w("zfaefa", "ininsss" + direction + "" + lastPosition);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (needMsg) {
            currentPanel = lastPosition;
            autoRotate = direction;
        }
        Log.w("zfaefa", "inin" + direction + "" + lastPosition);
        MyApplication cssgloble = (MyApplication) getApplication();
        ScreenLayout m_css = cssgloble.getCssHelper();

        // Recomputed from the current root size before the height below is read.
        m_css.computeLayout(rootLayout.getWidth(), rootLayout.getHeight());

        Log.w("mmmro", dm.widthPixels + "," + dm.heightPixels);
        Log.w("mmmrocc", rootLayout.getWidth() + "," + rootLayout.getHeight());
        int height = cssgloble.getCssHelper().height;
        AbsoluteLayout.LayoutParams p1 = (AbsoluteLayout.LayoutParams) pagerScroll.getLayoutParams();
        AbsoluteLayout.LayoutParams p2 = (AbsoluteLayout.LayoutParams) frameContainer.getLayoutParams();
        AbsoluteLayout.LayoutParams p3 = (AbsoluteLayout.LayoutParams) topBar.getLayoutParams();

        // Panel 1 hidden without needMsg forces previousState on. Any other call takes it from the
        // hide flag.
        if (lastPosition == 1 && direction == false && !needMsg) {
            previousState = true;
        } else {
            previousState = cssgloble.getHideChangeBf();
        }
        // Portrait with the hide flag: with height 1600 and quadUnit 100, the top bar takes 0–100,
        // the container y 100 with height 1400, and the bottom bar y 1500.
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
            if (direction) {
                Log.w("zfaefa", "d1" + previousState);
                MyApplication cssgloble2 = (MyApplication) getApplication();
                int adata = cssgloble2.getCssHelper().quadUnit * 2;
                int resand = m_css.height - cssgloble2.getCssHelper().quadUnit;
                // p3 still holds the previous position, so y 0 means the top bar was already
                // shown. With needMsg, full screen is left and type 4 = 0 is stored.
                if (p3.y == 0 && needMsg == true) {
                    //退出全屏
                    AppUtils.setFullScreen(getWindow(), false);
                    configList.get(3).configv = 0;
                    dbcol_config dbconfig = new dbcol_config(this);
                    dbconfig.update(cssgloble2.getGuidNumber(), 4, 0);
                    dbconfig.Close();

                    // The status bar reappears, so it is subtracted: 1920 - 200 - 60 = 1660 for
                    // the container, and the bottom bar at y 1920 - 100 - 60 = 1760.
                    p2.height = dm.heightPixels - adata - getStatusBarHeight();
                    resand = dm.heightPixels - cssgloble2.getCssHelper().quadUnit - getStatusBarHeight();
                    Log.w("zfaefa", "bbbbbar" + getStatusBarHeight());
                } else {
                    Log.w("zfaefa", "d222");
                    // Without that transition, index 3 decides whether the status bar height is
                    // subtracted.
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
                // Full screen is entered only when the top bar is already hidden, needMsg is true,
                // and the bottom bar sits exactly at the layout height. It then stores type 4 = 1
                // and uses the full display height.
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
            // The bottom bar is placed at the layout height, below the container, when the top bar
            // is shown; otherwise it sits just inside the last quadUnit.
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
                // In full screen, the web view height is left unchanged.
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
        // setLayoutParams is needed so the edited fields trigger a new layout; editing the params
        // objects alone does not.
        topBar.setLayoutParams(p3);
        pagerScroll.setLayoutParams(p1);
        frameContainer.setLayoutParams(p2);
        pagerScroll.setVisibility(View.VISIBLE);
    }

    public static String defaultUrlss = "";

    /**
     * Handles message 262 at most once, and ignores it while busy is true.
     */
    private class StartupHandler extends Handler {
        public boolean handled = false;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 262) {
                if (handled == true || busy == true) {
                    return;
                }
                // The flag is set before the pingbao checks, so a message that fails them still
                // uses up the single run, with full screen already on.
                handled = true;

                Log.w("afefa", "22");

                AppUtils.setFullScreen(getWindow(), true);
                configList.get(3).configv = 1;

                MyApplication cssgloble = (MyApplication) getApplication();

                if (!cssgloble.getPingbao().contains(",")) {
                    return;
                }
                // The second comma-separated field becomes defaultUrl: "x,y" yields "y".
                String[] from_uid = cssgloble.getPingbao().split(",");
                if (from_uid.length < 2) {
                    return;
                }
                defaultUrl = from_uid[1];
                configList.get(3).configv = 1;
                loadCurrentTab();

                Log.w("zfaefa", "in7");
                layoutPanels(2, false, true);
            }
        }
    }


}
