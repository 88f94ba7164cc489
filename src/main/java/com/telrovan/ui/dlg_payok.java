/*
 * Shows a popup inflated from dlg_pay after a payment, offering two actions that are reported to
 * the caller through iback. The uid and price given to the constructor are shown in uitxt2 and
 * passed back unchanged. Tapping uitxt2 calls payback with op 1 and tapping uitxt3 calls it with
 * op 2; uitxt1 has no listener.
 */
package com.telrovan.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

public class dlg_payok extends PopupWindow {
    Context mc;
    TextView uitxt1,uitxt2,uitxt3;
    ScreenLayout mcss;
    LinearLayout mMenuView;
    /**
     * The caller's callback; it receives the op code together with the stored uid and price.
     */
    iback micheck;
    long muid;
    int mprice;
    public dlg_payok(Context context,long uid,int price,iback icheck) {
        super(context);
        mc=context;
        micheck=icheck;
        mprice=price;
        muid=uid;
        Iniui();
    }
    void Iniui()
    {
        LayoutInflater inflater = (LayoutInflater) mc
                .getSystemService(mc.LAYOUT_INFLATER_SERVICE);
        // 绑定布局
        View v = LayoutInflater.from(mc).inflate(R.layout.dlg_pay, null);
        mMenuView = (LinearLayout) v.findViewById(R.id.mainlay);
        mcss = ((MyApplication) mc.getApplicationContext()).getCssHelper();
        uitxt1 = (TextView) v.findViewById(R.id.uitxt1);
        uitxt2 = (TextView) v.findViewById(R.id.uitxt2);
        uitxt3 = (TextView) v.findViewById(R.id.uitxt3);
        // For example, uid 888888 and price 50 produce "继续购买靓号（888888）50元".
        uitxt2.setText("继续购买靓号（" + muid+ "）"+mprice+"元");
        // Each text row is 4 units tall and the panel is 20 by 28 units, so with unitPx=20 that is
        // 80px rows in a 400x560 panel.
        ViewCreator.setHeight(uitxt1,mcss.unitPx*4);
        ViewCreator.setHeight(uitxt2,mcss.unitPx*4);
        ViewCreator.setHeight(uitxt3,mcss.unitPx*4);

        uitxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mcss.unitX1_6);
        uitxt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mcss.unitX1_6);
        uitxt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mcss.unitX1_6);
        ViewCreator.setSize(mMenuView,mcss.unitPx*20,mcss.unitPx*28);
        setContentView(v);
        uitxt3.setOnClickListener(mclck);
        uitxt2.setOnClickListener(mclck);
    }
    View.OnClickListener mclck = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup closes before the callback runs, whichever button was tapped.
            dlg_payok.this.dismiss();
            if(uitxt2.equals(v))
                micheck.payback(1,muid,mprice);//继续购买
            else if(uitxt3.equals(v))
                micheck.payback(2,muid,mprice);
        }
    };
    /**
     * payback receives op 1 for the continue-buying row or op 2 for the other row, along with the
     * uid and price.
     */
    public interface iback
    {
        public void payback(int op,long uid,int price);
    }
}
