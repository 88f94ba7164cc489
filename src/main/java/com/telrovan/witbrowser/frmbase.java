/*
 * Base activity for these screens. onCreate loads the shared layout and config rows, applies
 * orientation and full-screen settings, then calls the subclass hooks initLayout and initData in
 * that order. After each resume or configuration change it recomputes the layout size after a
 * short delay and runs initLayout again, so subclasses must allow initLayout to run more than
 * once.
 */
package com.telrovan.witbrowser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.ent.entconfig;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;

import java.util.List;

public class frmbase extends FragmentActivity {

    ViewGroup container;
    ViewCreator cssBuilder;
    List<entconfig> configs;
    /**
     * Comes from the "main" intent extra, with 0 as the default; the value 1 skips the orientation
     * and full-screen settings.
     */
    int mainMode = 0;
    long timestamp = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ViewGroup contentView = AppUtils.getContentView(frmbase.this);
        // The first child of the activity's content view becomes the parent for every view the
        // subclasses add.
        container = (ViewGroup) contentView.getChildAt(0);
        MyApplication ma = (MyApplication) getApplication();
        cssBuilder = new ViewCreator(this, ma.getCssHelper());
        dbcol_config dbcol_config = new dbcol_config(this);
        configs = dbcol_config.Getdatas(ma.getGuidNumber());
        dbcol_config.Close();
        Intent szintent = getIntent();
        mainMode = szintent.getIntExtra("main", 0);
        if (mainMode != 1) {
            // Needs more than ten config rows before reading entries 4 and 3: entry 4 sets the
            // orientation, and entry 3 turns on full screen when it equals 1.
            if (configs != null && configs.size() > 10) {
                setOrientation(configs.get(4).configv);
                AppUtils.setFullScreen(getWindow(), configs.get(3).configv == 1);
            }
        }
        initLayout();
        initData();
    }

    /**
     * Reads the new display size at once but recomputes and rebuilds only 80 ms later, inside the
     * posted Runnable.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppUtils.hideKeyboard(getWindow(), frmbase.this);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        final int width = wm.getDefaultDisplay().getWidth();
        final int height = wm.getDefaultDisplay().getHeight();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                ((MyApplication) getApplication()).getCssHelper().computeLayout(width, height);
                initLayout();
            }

        }, 80);
    }
    protected void initLayout() {
        // Builds the views; implemented by subclasses
    }
    protected void initData() {
        // Loads the data; implemented by subclasses
    }
    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.hideKeyboard(getWindow(), frmbase.this);
    }

    /**
     * Uses the decor view's size 500 ms after resume, then rebuilds the layout with initLayout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                ((MyApplication) getApplication()).getCssHelper().computeLayout(getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight());
                initLayout();
            }

        }, 500);
    }

    /**
     * A negative value such as -1 selects full-sensor rotation; 0 or more is passed straight to
     * setRequestedOrientation.
     */
    public void setOrientation( final int oldorientation) {
        Log.w("rowrowrow", "framebase" + oldorientation);

        if (oldorientation >= 0) {
            setRequestedOrientation(oldorientation);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only asks the runtime to collect garbage and run finalizers; neither call waits for any
        // specific object to be freed.
        System.gc();
        System.runFinalization();
    }
}
