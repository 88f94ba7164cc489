package com.telrovan.witbrowser;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.ent.entconfig;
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
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.ui.dlg_imghelp;
import com.telrovan.ui.dlgfullsc;
import com.telrovan.ui.shouchang;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class Frmdeskmain extends FragmentActivity {
    public static Frmdeskmain instance = null;
    static String baseDir = "";

    public static long lastBackTime = 0;
    public static int defaultTabCount = 3;
    public static String pendingTitle = "";

    public Framebase currentFrame;
    public Frmsearch searchFrame;
    Frmapp appFrame;
    Frmhy hyPage;
    Frmhis historyFrame;
    Frmnal navFrame;
    public Frmfav favFrame;
    Frmnew newFrame;
    Frmie ieFrame;
    FrameLayout frameContainer;
    LinearLayout tabContainer;
    public RelativeLayout topBar;
    LinearLayout rootLayout;
    LinearLayout auxLayout;

    dlgfullsc fullscreenDialog;
    TextView backText;
    TextView fontLargeText;
    List<entconfig> configList;
    public TextView cartView;
    HorizontalScrollView pagerScroll;
    private StartupHandler loadHandler;
    public boolean fullscreenActive = false;
    int currentPanel = 1;
    boolean autoRotate = true;
    int contentHeight = 0;
    int touchCount = 0;
    float downY = 0;
    boolean longPressPending = false;
    int downRawY = 0;
    int[] tabLocation = new int[2];
    long downTime = 0;
    int[] cartOrigin = new int[2];
    float firstX = 0, secondLastX = 0, secondX = 0, secondY = 0;
    float touchStartY = 0, touchLastX = 0, touchLastY = 0, scrollOffset = 0;
    int hitX = 0, hitY = 0;
    long pinchStartTime = 0;

    private class StartupHandler extends Handler {
        public boolean handled = false;

        @Override
        public void handleMessage(Message message) {

            // Message 262 runs this startup step at most once until the next touch;
            // dispatchTouchEvent clears handled on every touch, so a later 262 can run it again.
            if (message.what == 262) {

                if (handled || busy) {
                    return;
                }
                handled = true;
                Log.w("afefa", "22");

                AppUtils.setFullScreen(getWindow(), true);
                // Marks fullscreen in the config list before the checks below, so it stays set
                // even when the early returns skip loading.
                configList.get(3).configv = 1;
                MyApplication app = (MyApplication) getApplication();
                // getPingbao() must hold at least two comma-separated parts; the second becomes
                // currentUrl. Anything else leaves the URL unchanged.
                if (!app.getPingbao().contains(",")) {
                    return;
                }
                String[] parts = app.getPingbao().split(",");
                if (parts.length < 2) {
                    return;
                }
                currentUrl = parts[1];
                configList.get(3).configv = 1;
                loadHomeUrl();
                Log.w("zfaefa", "in7");
                layoutPanels(2, false, true);
            }
        }
    }

    /**
     * Offline, every known web view switches to cache-first loading so already cached pages still
     * open; back online they return to default caching.
     */
    class WifiStateCallback implements WifiMonitorReceiver.WifiStateListener {
        @Override
        public void onWifiStateChanged(Boolean wifiOn) {
            int cacheMode;
            if (!wifiOn) {
                AppUtils.showCenteredToast(Frmdeskmain.this, "您掉线了……");
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
            } else {
                cacheMode = WebSettings.LOAD_DEFAULT;
            }
            if (searchFrame != null) {
                searchFrame.m_webView1.getSettings().setCacheMode(cacheMode);
            }
            if (appFrame != null) {
                appFrame.mwebView1.getSettings().setCacheMode(cacheMode);
            }
            if (ieFrame != null) {
                int count = ieFrame.m_WebViews.size();
                for (int i = 0; i < count; i++) {
                    ieFrame.m_WebViews.get(i).m_webView.getSettings().setCacheMode(cacheMode);
                }
            }
        }

    }

    class DismissListener implements SwipeDismissListViewTouchListener.DismissCallbacks {
        @Override
        public void onDismiss(View listView, int[] views, Boolean direction) {
            // Removes the windows in the order the swipe listener reports the positions.
            for (int pos : views) {
                removeWindow(pos);
            }
        }

        @Override
        public boolean canDismiss(int position) {
            // Every row may be swiped away.
            return true;
        }
    }

    public void switchLayout(boolean fullscreen) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        MyApplication app = (MyApplication) getApplication();
        ScreenLayout css = app.getCssHelper();
        // Recomputes the css sizes from rootLayout's current size; before the first layout pass
        // both are 0.
        css.computeLayout(rootLayout.getWidth(), rootLayout.getHeight());
        int panelHeight = app.getCssHelper().height;

        AbsoluteLayout.LayoutParams pagerParams = (AbsoluteLayout.LayoutParams) pagerScroll.getLayoutParams();
        AbsoluteLayout.LayoutParams frameParams = (AbsoluteLayout.LayoutParams) frameContainer.getLayoutParams();
        AbsoluteLayout.LayoutParams topBarParams = (AbsoluteLayout.LayoutParams) topBar.getLayoutParams();
        // Non-fullscreen: top bar at the top, page frame below it, pager strip at css.height.
        // Fullscreen: top bar is pushed above the screen and the pager just below it, so the frame
        // alone fills the display height.
        if (!fullscreen) {

            AppUtils.setFullScreen(getWindow(), false);
            configList.get(3).configv = 0;
            dbcol_config config = new dbcol_config(this);
            // Key 4 is stored for config list index 3, the same pairing as key 5 for index 4 in
            // the rotation gestures.
            config.update(app.getGuidNumber(), 4, 0);
            config.Close();
            // Frame height leaves room for the top bar and the system status bar.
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
        topBar.setLayoutParams(topBarParams);
        pagerScroll.setLayoutParams(pagerParams);
        frameContainer.setLayoutParams(frameParams);
        pagerScroll.setVisibility(View.VISIBLE);
        // Both modes leave panel 2 selected and auto-rotate off.
        currentPanel = 2;
        autoRotate = false;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; returns 0 when the resource does
        // not exist.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    public void closeCurrentPage() {
        MyApplication app = (MyApplication) getApplication();
        // In the window frame, closing drops the current tab. With no tabs left the last history
        // entry is shown and the counter goes to 0.
        if (currentFrame.equals(ieFrame)) {
            if (ieFrame.m_WebViews == null || ieFrame.m_WebViews.size() < 1) {
                selectHistoryItem(dbcol_his.getlastsys(instance, app.getGuidNumber()));
                cartView.setText("0");
                return;
            }

            if (ieFrame.m_WebViews.size() == 1) {
                ieFrame.m_WebViews.get(0).m_webView.stopLoading();
                ieFrame.m_WebViews.get(0).m_webView.destroy();
                ieFrame.m_WebViews.get(0).Recbmp();
                ieFrame.m_main.removeView(ieFrame.m_WebViews.get(0).m_webView);
                ieFrame.m_WebViews.remove(0);

                selectHistoryItem(dbcol_his.getlastsys(instance, app.getGuidNumber()));
                cartView.setText("0");

            } else {
                // The next tab is picked from the size before removal: closing index 0 of 3 gives
                // 3 - 2 = 1, the last tab of the remaining 2; closing any other index shows index
                // 0.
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
        // On the search page, a URL over 38 characters or typed search text returns to the search
        // start; otherwise the open tabs are shown if there are any.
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
                switchToFrame(ieFrame);
            }
            return;
        }
        // Every other frame goes to tab 100.
        selectTab(100);
    }

    void zoomIn() {
        MyApplication app = (MyApplication) getApplication();
        ScreenLayout css = app.getCssHelper();
        // Each step adds 0.1 only while density is below 1.5, but the web views and current frame
        // are refreshed even when no step is taken.
        if (css.density < 1.5F) {
            css.density += 0.1F;
            app.setMsc(css.density);
            css.computeLayout(rootLayout.getWidth(), rootLayout.getHeight());
            checkScaleChange();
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
        currentFrame.ChangeSC();

        // Re-layout waits 300 ms so the views are re-measured at the new scale first.
        // HorizontalScrollView clamps scrollTo, so 4900 lands at the far right unless the strip is
        // even wider.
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
        // Steps down by 0.1 while above 0.5; only a real step refreshes the web views and the
        // other frames.
        if (css.density > 0.5) {
            css.density -= 0.1F;
            app.setMsc(css.density);
            css.computeLayout(rootLayout.getWidth(), rootLayout.getHeight());
            checkScaleChange();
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
        // Resets density to 1.0 and sets config list index 15 to 1.
        configList.get(15).configv = 1;
        app.setMsc(css.density);
        css.computeLayout(rootLayout.getWidth(), rootLayout.getHeight());
        checkScaleChange();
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
        // The fullscreen dialog is dropped on rotation or other config changes; nulling it makes
        // the next use build a new one.
        if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
            fullscreenDialog.dismiss();
            fullscreenDialog = null;
        }
    }

    void updateTabStyle(TextView tabView, int newStyle) {
        Log.w("okfasd", "vv" + newStyle);
        // The tag keeps the style number; the swap in dispatchTouchEvent reads it back as Integer,
        // so every tab view needs a tag before that swap. Values other than 1, 2 and 3 change the
        // tag but keep the old background.
        tabView.setTag(newStyle); // remember current style in tag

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
     * Sentinel larger than any drag limit, so the first move after a reset always follows the
     * finger.
     */
    float dragY = 9999999;

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        // While the search suggestion list is shown, touches bypass all gesture handling below.
        if (currentFrame.equals(searchFrame)) {
            if (searchFrame.m_lv.getVisibility() == View.VISIBLE) {
                return super.dispatchTouchEvent(event);
            }
        }
        lastBackTime = System.currentTimeMillis();

        if (loadHandler.handled) {
            loadHandler.handled = false;
        }
        resetTouchState();
        // While dlg_imghelp.s_count is positive, every touch is consumed and nothing reaches the
        // views.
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
                // Hit area is a square around the counter, offset 2 units from its location, with
                // half-width 3 units: with unitPx 10 and the counter at x 500, hitX is 520 and x
                // from 491 to 549 hits.
                int offsetFromEdge = app.getCssHelper().unitPx * 3;
                cartView.getLocationInWindow(tabLocation);
                hitX = tabLocation[0] + offsetFromEdge - app.getCssHelper().unitPx;
                hitY = tabLocation[1] + offsetFromEdge - app.getCssHelper().unitPx;
                int hitRadius = offsetFromEdge;
                boolean inTouchArea = Math.abs(event.getY() - (float) hitY) < (float) hitRadius
                        && Math.abs(event.getX() - (float) hitX) < (float) hitRadius
                        && pagerScroll.getVisibility() == 0
                        && tabLocation[1] < app.getCssHelper().height - 2;
                if (!inTouchArea) {
                    longPressPending = false;
                    tabContainer.setVisibility(View.GONE);
                } else {
                    longPressPending = true;
                    // A press on the counter is withheld from the children; the following moves
                    // and up drive the tab picker.
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                touchCount++;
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
                if (longPressPending) {
                    // A content height under 10 is treated as not measured yet and read again from
                    // the window.
                    if (contentHeight < 10) {
                        Window window = getWindow();
                        View contentView = window.getDecorView().findViewById(android.R.id.content);
                        contentHeight = contentView.getHeight();
                    }
                    AbsoluteLayout.LayoutParams tabParams = (AbsoluteLayout.LayoutParams) tabContainer.getLayoutParams();
                    tabParams.width = app.getCssHelper().quadUnit;
                    // Picker is one quadUnit wide and 2.5 quadUnits tall, starting at the top of
                    // the bottom bar.
                    tabParams.height = app.getCssHelper().quadUnit * 2 + app.getCssHelper().halfUnit;
                    tabParams.x = tabLocation[0];
                    tabParams.y = app.getCssHelper().height - app.getCssHelper().quadUnit;

                    float deltaY = downY - event.getRawY();

                    // The picker appears only after the finger rises more than one unit, with both
                    // labels copied from the counter.
                    if (tabContainer.getVisibility() == View.GONE && deltaY > (float) app.getCssHelper().unitPx) {
                        backText.setText(cartView.getText().toString());
                        fontLargeText.setText(cartView.getText().toString());

                        tabContainer.setLayoutParams(tabParams);
                        tabContainer.setVisibility(View.VISIBLE);
                    } else {
                        Log.w("zfeeeell", tabLocation[1] + "," + app.getCssHelper().height + contentHeight);
                        // After that it follows the finger upward until its y reaches
                        // contentHeight minus two quadUnits, then stays clamped there.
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
                // A press on the counter released within 200 ms opens the window list instead of
                // the picker.
                if (longPressPending && touchDuration < 200) {
                    if (ieFrame != null) {
                        openWindowInfo();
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
                    // Converts the picker's y into its distance from the content bottom, then
                    // rounds to whole quadUnits: contentHeight 1000, y 760, quadUnit 100 gives 240
                    // / 100 + 0.5, truncated to 2.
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
                    if (selected == 2) {
                        // Slot 2 swaps the two styles: backText takes fontLargeText's style,
                        // fontLargeText and the counter take backText's old one, and that value
                        // becomes defaultTabCount.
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
                // A two-finger swipe counts only if it ends within 500 ms of the second finger
                // going down. Swipes must pass 2 units to register.
                boolean quickPinch = System.currentTimeMillis() - pinchStartTime < 500;
                float dragDownY = event.getRawY() - touchStartY;
                float dragUpY = event.getRawY() - secondY;
                float verticalDrag = event.getRawY() - downY;
                int gesturePx = css.unitPx * 2;
                float dragRightX = event.getRawX() - firstX;
                float dragLeftX = event.getRawX() - secondX;
                if (touchCount == 1) {
                    // A one-finger drag down shows panel 1 and a drag up hides it; both are
                    // ignored in fullscreen.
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
                    if (dragDownY > (float) gesturePx && dragUpY > (float) gesturePx && quickPinch) {
                        // A first finger that drifted more than 4 units sideways means the swipe
                        // is not vertical, so it is ignored.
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
                        // Stores -1 for auto-rotation both in the database (key 5) and in config
                        // list index 4.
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

        // Exceptions thrown while the children handle the event are swallowed, and the event then
        // reports as not consumed.
        Boolean result = false;
        try {
            result = super.dispatchTouchEvent(event);
        } catch (Exception ex) {
        }

        return result;
    }

    public void showFavPopup() {
        // The popup is anchored to the bottom centre over the pager strip, with a white
        // background, touchable and focusable.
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

        String mFilePath = baseDir + "/img";
        AppUtils.ensureDirectory(mFilePath);
        File f = new File(mFilePath, bmSn);
        // Any existing file of that name is deleted first so the new image is written fresh.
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
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bitmap is recycled even when writing failed; callers must not use it after this
        // call.
        mBitmap.recycle();
        // The media scan broadcast makes the new file visible to gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        sendBroadcast(intent);

    }

    public boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name is reported as not installed without asking the package manager; an
        // unknown package also returns false.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

}
