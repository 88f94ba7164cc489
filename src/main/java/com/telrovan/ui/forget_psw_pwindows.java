/*
 * Full-width popup inflated from forget_pwd that shows a header line and two buttons, all sized
 * from the unit passed in. The header shows the application's lastUpdate text when it has more
 * than one character, and otherwise a fixed network-failure message. Each button carries a tag, 1
 * or 2, which a click forwards to the icheck callback before the popup is dismissed.
 */
package com.telrovan.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.css.ViewCreator;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

public class forget_psw_pwindows extends PopupWindow {



    private View mMenuView;

    int m_ar;
    icheck m_check;

    public forget_psw_pwindows(Activity context, icheck _check, int iar) {
        super(context);

        m_check = _check;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.forget_pwd, null);

        m_ar = iar;
        m_textView0 = (TextView) mMenuView.findViewById(R.id.textView0);
        m_textView1 = (TextView) mMenuView.findViewById(R.id.textView1);
        m_textView2 = (TextView) mMenuView.findViewById(R.id.textView2);

        m_textView0.setAlpha(0.5f);
        m_textView1.setAlpha(0.7f);
        m_textView2.setAlpha(0.7f);
        m_textView1.setTag(1);
        m_textView2.setTag(2);


        ViewCreator.setHeight(m_textView0, 4 * m_ar);

        m_textView0.setTextColor(Color.BLACK);
        m_textView0.setBackgroundColor(Color.parseColor("#00EEEE"));


        // The font is 1.6 units, which is 16 px when m_ar is 10.
        float ifont = m_ar * 1.6f;

        m_textView0.setTextSize(TypedValue.COMPLEX_UNIT_PX, ifont);
        m_textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ifont);
        m_textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ifont);

        m_textView1.setOnClickListener(new myclick());
        m_textView2.setOnClickListener(new myclick());


        // The cast requires textView1 to sit directly in a RelativeLayout in forget_pwd, otherwise
        // it throws ClassCastException.
        RelativeLayout.LayoutParams rln = (RelativeLayout.LayoutParams) m_textView1.getLayoutParams();
        rln.height = m_ar * 4;
        // With m_ar = 10, each button is 90 by 40 px. The first gets left and top margins of 10,
        // and the second gets right and top margins of 10.
        rln.width = m_ar * 9;


        rln.setMargins(m_ar, m_ar, 0, 0);
        m_textView1.setLayoutParams(rln);

        RelativeLayout.LayoutParams rln1 = (RelativeLayout.LayoutParams) m_textView2.getLayoutParams();
        rln1.height = m_ar * 4;
        rln1.width = m_ar * 9;
        rln1.setMargins(0, m_ar, m_ar, 0);
        m_textView2.setLayoutParams(rln1);

        m_textView1.setGravity(Gravity.CENTER);
        m_textView2.setGravity(Gravity.CENTER);

        MyApplication clientapp = (MyApplication) context.getApplicationContext();
        // A null or one-character lastUpdate falls back to the failure text below.
        if (clientapp.lastUpdate!=null&&clientapp.lastUpdate.length() >1) {
            m_textView0.setText(clientapp.lastUpdate);
        } else {

            m_textView0.setText("网络链接失败");

        }

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(false);

    }

    TextView m_textView0;
    TextView m_textView1;
    TextView m_textView2;

    class myclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int id = (Integer) v.getTag();
            // The int tag is widened to long for icheck.check, and the callback runs before
            // dismiss.
            m_check.check(id);

            dismiss();

        }
    }

}
