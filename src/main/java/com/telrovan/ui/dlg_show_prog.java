/*
 * Shows a focusable loading popup inflated from dlg_prog. Its title reads as background loading
 * when Frmdeskmain.defaultTabCount is 2 and as plain loading otherwise. Any touch on the main
 * layout closes it and consumes the event.
 */
package com.telrovan.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;

public class dlg_show_prog extends PopupWindow {

    Context mc;
    ScreenLayout mcss;
    LinearLayout mMenuView;
    private LinearLayout mlay1;
    public dlg_show_prog(Context context) {
        super(context);
        mc=context;
        LayoutInflater inflater = (LayoutInflater) mc
                .getSystemService(mc.LAYOUT_INFLATER_SERVICE);
        // 绑定布局
        View v = LayoutInflater.from(mc).inflate(R.layout.dlg_prog, null);
        mMenuView = (LinearLayout) v.findViewById(R.id.mainlay);
        mcss=((MyApplication)mc.getApplicationContext()).getCssHelper();
        TextView m_title=(TextView)v.findViewById(R.id.textView7);
        // A static field chooses the text when the popup is built; later changes do not update a
        // popup that already exists.
        if(Frmdeskmain.defaultTabCount==2)
            m_title.setText("后台加载……");
        else
            m_title.setText("加载中……");
        ProgressBar pgb=(ProgressBar)v.findViewById(R.id.progressBar);
        m_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mcss.unitX1_6);
        setFocusable(true);
        // The title gets one unit of margin on its left and top; the progress bar gets one unit
        // above and below.
        ViewCreator.setMargins2(m_title,mcss.unitPx,mcss.unitPx,0,0);
        ViewCreator.setMargins2(pgb,0,mcss.unitPx,0,mcss.unitPx);
        setContentView(v);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xffffff);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Returning true consumes the touch, so nothing else handles it after the popup closes.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }
}
