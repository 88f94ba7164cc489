/*
 * Shows one raw image resource in a full-width popup, scaled with the caller's ScaleType; tapping
 * the image closes the popup. The static s_count goes up in each constructor and down in each
 * dismiss call, so it counts windows that have been built but not yet dismissed across all
 * instances. The constructor stores the resource id and scale type before Create_refulsh, which
 * reads both of them.
 */
package com.telrovan.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.MyApplication;

import java.io.IOException;
import java.io.InputStream;

public class dlg_imghelp extends PopupWindow {

    int m_idrec;
    ImageView m_img;
    Activity mc;
    ScreenLayout mcss;
    LinearLayout mMenuView;
    ImageView.ScaleType m_fit;
    /**
     * Shared by every instance; the constructor increments it and dismiss decrements it.
     */
    public static int s_count=0;
    public dlg_imghelp(Activity context,int idrc,ImageView.ScaleType fit) {
        super(context);
        m_idrec=idrc;
        mc = context;
        m_fit=fit;
        s_count++;
        mcss = ((MyApplication) mc.getApplication()).getCssHelper();
        ViewGroup.LayoutParams wc = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMenuView = new LinearLayout(context);
        mMenuView.setLayoutParams(wc);
        mMenuView.setOrientation(LinearLayout.VERTICAL);
        Create_refulsh();
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xffffff);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    public void Create_refulsh() {
        ViewCreator creat = new ViewCreator(mc, mcss);
        LayoutSpec spc = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, mcss);
        spc.marginLeft = 0;
        spc.marginTop = 0;
        spc.marginRight = 0;
        // The image fills the popup's height, and the popup itself wraps its content.
        spc.height=ViewGroup.LayoutParams.MATCH_PARENT;
        m_img = creat.createImageView(m_img, mMenuView, spc);
        m_img.setImageDrawable(getimgres(m_idrec));
        m_img.setScaleType(m_fit);
        m_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Decodes the raw resource stream and wraps the Bitmap with the app's Resources so that
     * density is applied. RGB_565 uses 2 bytes per pixel instead of 4, so a 1000x1000 image takes
     * about 2 MB instead of 4 MB. The stream is closed after decoding, and a close failure is only
     * printed.
     */
    BitmapDrawable getimgres(int mres)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = this.mc.getResources().openRawResource(mres);
        Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(this.mc.getResources(), bmp);
    }
    /**
     * Every dismiss call decrements s_count, after the window has closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        s_count--;
    }
}
