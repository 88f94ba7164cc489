/*
 * Shows a password prompt and, when the typed text equals the password held by the application
 * object, reports success through a fingerprint callback. The three-argument constructor stores
 * the context, a pixel unit and that callback. onCreate inflates the layout and then calls iniUI,
 * which finds the views and sizes them from the unit. A tap on the second text view triggers the
 * check.
 */
package com.telrovan.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrovan.css.ViewCreator;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.FingerprintHelper;
import com.telrovan.witbrowser.R;

public class dlgpwd extends Dialog {

    Context mc;
    TextView uitxt1, uitxt2;
    EditText muiedit;
    /**
     * Base size in pixels; it stays 0 with the one-argument constructor, so every size derived
     * from it in iniUI is then 0.
     */
    int mmar = 0;

    public dlgpwd(Context context) {
        super(context);
        mc = context;
    }

    FingerprintHelper.FingerprintCallback mdoafter;

    public dlgpwd(Context context, int aapx, FingerprintHelper.FingerprintCallback doafter) {
        super(context, R.style.dialoglfet);
        mc = context;
        mmar = aapx;
        mdoafter = doafter;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_pwd);
        iniUI();
    }

    void iniUI() {
        uitxt1 = (TextView) (findViewById(R.id.uitxt1));
        uitxt2 = (TextView) (findViewById(R.id.uitxt2));
        muiedit = (EditText) (findViewById(R.id.uiedit));
        // With mmar 10 the field gets 10 px side margins and 20 px top and bottom margins; each
        // view is 40 px high with 18 px text.
        ViewCreator.setMargins2(muiedit, mmar, mmar * 2, mmar, mmar * 2);
        ViewCreator.setHeight(uitxt1, mmar * 4);
        ViewCreator.setHeight(uitxt2, mmar * 4);
        ViewCreator.setHeight(muiedit, mmar * 4);
        // Text size is given in raw pixels, so it follows mmar rather than the user's font
        // scaling.
        uitxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mmar * 1.8f);
        uitxt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mmar * 1.8f);
        muiedit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mmar * 1.8f);
        muiedit.setPadding(mmar, 0, 0, 0);
        ViewCreator.setMargins2(uitxt2, 0, 0, 0, 0);
        uitxt2.setOnClickListener(myck);
    }

    View.OnClickListener myck = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Exact, case-sensitive comparison of the stored password with the field's current
            // text.
            String murl = ((MyApplication) mc.getApplicationContext()).getPwd();
            if (murl.equals(muiedit.getText().toString())) {
                // Only a match reaches the callback; the dialog itself is not dismissed here.
                mdoafter.dofinger(true);
            } else {
                AppUtils.showCenteredToast(mc, "密码错误");
            }
        }
    };

}
