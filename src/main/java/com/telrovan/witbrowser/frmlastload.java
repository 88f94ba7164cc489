/*
 * Lets the user pick between logging in, continuing as guest, and a third action that is either
 * register or change password, all driven by extras of the launching Intent. Each choice finishes
 * with RESULT_OK and an Intent whose login extra tells the caller what was chosen: 1 log in, 0
 * guest, 3 register, 2 change password.
 */
package com.telrovan.witbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.MyApplication;

public class frmlastload extends FragmentActivity {
    TextView registerButton, titleText, subtitleText, hintText, loginButton, guestButton;
    String verifyCode;
    ScreenLayout styles;
    String phone = "";
    /**
     * Set from the ivret extra in onCreate, falling back to -2 when the extra is missing.
     */
    int resultCode = -12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmlastload);
        titleText = (TextView) findViewById(R.id.uitxt1);
        subtitleText = (TextView) findViewById(R.id.uitxt2);
        hintText = (TextView) findViewById(R.id.uitxt3);
        loginButton = (TextView) findViewById(R.id.uitxt4);
        guestButton = (TextView) findViewById(R.id.uitxt5);
        registerButton = (TextView) findViewById(R.id.uitxt6);
        styles = ((MyApplication) this.getApplication()).getCssHelper();
        applyViewMetrics(titleText, styles.quadUnit, styles.unitX1_6);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, styles.unitX1_4);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, styles.unitX1_4);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, styles.unitX1_4);
        guestButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, styles.unitX1_4);
        registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, styles.unitX1_4);
        ViewCreator.setMargins2(subtitleText, styles.unitPx, styles.unitPx, styles.unitPx, styles.unitPx);
        ViewCreator.setMargins2(hintText, styles.unitPx, styles.unitPx, styles.unitPx, 0);
        ViewCreator.setMargins2(loginButton, styles.unitPx, styles.unitPx, styles.unitPx, 0);
        ViewCreator.setMargins2(guestButton, styles.unitPx, styles.unitPx, styles.halfUnit, styles.unitPx);
        ViewCreator.setMargins2(registerButton, styles.halfUnit, styles.unitPx, styles.unitPx, styles.unitPx);
        verifyCode = this.getIntent().getStringExtra("yzm");
        phone = this.getIntent().getStringExtra("phone");
        resultCode = this.getIntent().getIntExtra("ivret", -2);
        Log.w("llllgg", phone + resultCode);
        // Only -1 gets the change-password label; every other value, including the -2 default,
        // shows register, though only 1 makes that button act.
        if (resultCode == -1) {
            registerButton.setText("修改密码");
        } else {
            registerButton.setText("注册");
        }
        loginButton.setOnClickListener(clickListener);
        guestButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((v.equals(loginButton))) {
                // A null phone or one shorter than 10 characters is sent back as an empty string;
                // the guest branch passes phone unchanged, which may be null.
                if (phone == null || phone.length() < 10) {
                    phone = "";
                }
                // The Intent only carries result data for setResult; naming MainActivity here does
                // not start it.
                Intent i = new Intent(frmlastload.this, MainActivity.class);
                i.putExtra("phone", phone);
                i.putExtra("login", 1);
                setResult(RESULT_OK, i);
                frmlastload.this.finish();
            } else if ((v.equals(guestButton))) {
                Log.w("lasttt", "frmlaod" + phone);
                Intent ti = new Intent(frmlastload.this, MainActivity.class);
                ti.putExtra("phone", phone);
                ti.putExtra("login", 0);
                setResult(RESULT_OK, ti);
                frmlastload.this.finish();
            } else if ((v.equals(registerButton))) {
                // Register also returns the yzm extra; with any ivret other than 1 or -1 this
                // button does nothing.
                if (resultCode == 1) {
                    Intent t = new Intent(frmlastload.this, MainActivity.class);
                    t.putExtra("phone", phone);
                    t.putExtra("yzm", verifyCode);
                    t.putExtra("login", 3);
                    setResult(RESULT_OK, t);
                    frmlastload.this.finish();
                } else if (resultCode == -1) {
                    Intent tr = new Intent(frmlastload.this, MainActivity.class);
                    tr.putExtra("phone", phone);
                    tr.putExtra("login", 2);
                    setResult(RESULT_OK, tr);
                    frmlastload.this.finish();
                }
            }
        }
    };

    /**
     * Sets a view's height and pixel text size; its layout params must be
     * LinearLayout.LayoutParams, so the view has to sit in a LinearLayout or the cast fails.
     */
    void applyViewMetrics(TextView view, int height, float textSize) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
