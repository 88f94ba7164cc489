/*
 * Shows a vertical popup menu built from a LinkedHashMap whose keys are row labels and whose
 * values are parsed into int view ids. The constructor turns each entry, in the map's iteration
 * order, into a clickable text row followed by a thin divider, and sizes everything from the app's
 * unitPx. A click dismisses the popup and hands the clicked row's id to the int_back callback.
 */
package com.telrovan.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrovan.globle.MyApplication;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/***
 * 弹出框选择
 * 键为显示文字，值为选项的 id，点击后通过 int_back 回调该 id
 */
public class dlgselitems extends PopupWindow {

    Context m_context;
    int mar;
    int_back mint_back;
    LinearLayout mMenuView;
    LinkedHashMap mhash;

    public dlgselitems(Context c, LinkedHashMap _hash, int_back _back) {

        m_context = c;
        // mar is the base size unit: with mar = 10, rows are 40 px tall, text is 17 px and the
        // popup is 200 px wide.
        mar = ((MyApplication) c.getApplicationContext()).getCssHelper().unitPx;


        mhash = _hash;
        mint_back = _back;

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        mMenuView = new LinearLayout(c);
        mMenuView.setLayoutParams(lp);
        mMenuView.setOrientation(LinearLayout.VERTICAL);
        mMenuView.setBackgroundColor(Color.parseColor("#999999"));

        for (Map.Entry<Object, Object> entry : (Set<Map.Entry<Object, Object>>) mhash.entrySet()) {
            Object val0 = entry.getKey();
            // The value's string form must be an integer, otherwise Integer.parseInt throws
            // NumberFormatException and construction fails.
            int id_val0 = Integer.parseInt(entry.getValue().toString());

            LinearLayout.LayoutParams lp0 = new
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4 * mar);

            TextView tx1 = new TextView(c);
            tx1.setText(val0.toString());
            // The id doubles as the result, because the click listener reads it back with getId.
            tx1.setId(id_val0);
            tx1.setLayoutParams(lp0);
            tx1.setTextColor(Color.WHITE);
            tx1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.7f * mar);
            tx1.setGravity(Gravity.CENTER);
            tx1.setOnClickListener(mclck);
            mMenuView.addView(tx1);

            // A 2 px light gray strip that separates this row from the next one.
            lp0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
            tx1 = new TextView(c);
            tx1.setBackgroundColor(Color.LTGRAY);
            tx1.setLayoutParams(lp0);
            mMenuView.addView(tx1);
        }


        // 设置布局
        this.setContentView(mMenuView);
        this.setWidth(mar * 20);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(false);

    }

    View.OnClickListener mclck = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // Dismisses before calling back, so the callback runs with the popup already closed.
            dismiss();
            mint_back.callback(v.getId());
        }
    };

    public interface int_back {
        public void callback(int aa);
    }
}
