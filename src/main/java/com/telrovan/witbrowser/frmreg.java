/*
 * Runs a phone-number registration screen. layoutViews builds the header, the hint and a flow
 * layout of labels, inputs and buttons, and setupViews then fills in texts, colors, visibility,
 * listeners and any invitation data from the launching Intent. Tapping the code button sends an
 * SMS of smsPrefix plus a random four-digit smsSeed to the entered number, while a background
 * countdown updates the button; smsHandler stores a code it is given in receivedCode. The agree
 * button checks that code and the other fields, then posts parallel name and value lists through
 * PostTask, and RegisterCallback turns the JSON reply into a saved login and an activity result,
 * or an error. Check boxes and the password toggle keep their 1/0 state in view tags.
 */
package com.telrovan.witbrowser;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mob.MobSDK;
import com.telrovan.css.FlowLayout;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.ui.DeletableEditText;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册界面
 *
 */
public class frmreg extends FragmentActivity {

    /**
     * Label slots by index: 0 account, 1 cloud account, 2 set password, 3 confirm password, 4
     * get-code button, 5 agree-terms check box, 6 read agreement, 7 disagree and exit, 8 agree and
     * register.
     */
    TextView[] labels = new TextView[9];
    /**
     * Input slots by index: 0 phone number used as the account, 1 ID number, 2 password, 3 confirm
     * password, 4 SMS code; setupViews tags each with its index for FocusValidator.
     */
    DeletableEditText[] inputs = new DeletableEditText[5];
    ViewCreator layoutHelper;
    FlowLayout countryLayout;
    ViewGroup rootView;
    TextView titleView, backView;
    TextView hintView;
    TextView countryLabel;
    TextView countryCode;
    private SmsObserver smsObserver;
    /**
     * Set by initSmsSdk so that onDestroy only unregisters the SMSSDK handler after it was
     * actually registered.
     */
    private boolean smsRegistered;
    private EventHandler smsEventHandler;

    RelativeLayout headerLayout;
    /**
     * 由启动Intent传入的邀请信息
     *
     */
    String inviteCode = "";
    /**
     * Zero means no inviter; the register request counts an invitation only when this is above 100
     * and inviteGuid is longer than 3 characters.
     */
    long invitePhone = 0;
    String inviteGuid = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the SMS content observer registered in onCreate, so it stops receiving changes
        // after the activity is gone.
        getContentResolver().unregisterContentObserver(smsObserver);
        if (smsRegistered) {
            SMSSDK.unregisterEventHandler(smsEventHandler);
            smsRegistered = false;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // nextInt(9000) yields 0 to 8999, so the seed always lies in 1000 to 9999 and always has
        // four digits.
        smsSeed = new SecureRandom().nextInt(9000) + 1000;
        Uri sourceUri = Uri.parse("content://sms");
        // The observer is handed this activity and smsHandler, so it can deliver results to the
        // handler that fills the code box.
        smsObserver = new SmsObserver(this, smsHandler,6);
        getContentResolver().registerContentObserver(sourceUri, true, smsObserver);
        // First child of the content view; the header, hint and form flow layout are all added to
        // it.
        rootView = (ViewGroup) AppUtils.getContentView(this).getChildAt(0);
        MyApplication app = (MyApplication) frmreg.this.getApplication();
        layoutHelper = new ViewCreator(this, app.getCssHelper());
        new dbcol_config(this);
        // layoutViews must run before setupViews, because setupViews dereferences every view that
        // layoutViews creates.
        layoutViews();
        setupViews();
    }
    TextView tipView;
    TextView autoNumberView, footerView, noteView;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Handler handler = new Handler();
        // Waits 300 ms before reading the decor view's width and height, then rebuilds the layout
        // for the new size.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyApplication app = (MyApplication) getApplication();
                app.getCssHelper().computeLayout(getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight());
                layoutViews();
            }
        }, 300);
    }


    /**
     * 按样式绘制屏幕布局
     * 注册使用5个输入框：手机号、身份证号、密码、确认密码、短信验证码
     * 第一个手机号控件，是登录名
     */
    protected void layoutViews() {
        ScreenLayout css = ((MyApplication) frmreg.this.getApplication()).getCssHelper();
        LayoutSpec headerSpec = LayoutSpec.fromStyle(- 1, css);
        headerSpec.marginLeft = 0;
        headerSpec.marginTop = 0;
        // Each create call receives the current field, which is null on the first run, and the
        // result is stored back into that field, so the same method serves both the first build
        // and the re-layout after a configuration change.
        headerLayout = layoutHelper.createRelativeLayout(headerLayout, rootView, headerSpec);

        LayoutSpec titleSpec = LayoutSpec.fromStyle(- 1, css);
        titleSpec.marginLeft = 0;
        titleSpec.marginTop = 0;
        titleView = layoutHelper.createTextView(titleView, headerLayout, titleSpec);

        // The back button is a square of quadUnit on each side; setupViews pins it to the parent's
        // left edge.
        LayoutSpec backSpec = LayoutSpec.fromStyle(css.quadUnit, css);
        backSpec.height = css.quadUnit;
        backSpec.marginTop = 0;
        backSpec.marginLeft = 0;
        backView = layoutHelper.createTextView(backView, headerLayout, backSpec);
        backView.setGravity(Gravity.CENTER);

        LayoutSpec cntrol_spec = LayoutSpec.fromStyle(- 1, css);
        cntrol_spec.height = css.quadUnit;
        cntrol_spec.width = css.quadUnit;
        cntrol_spec.marginLeft = 0;
        cntrol_spec.marginTop = 0;
        cntrol_spec.marginRight = 0;
        // Help button, also quadUnit square; setupViews pins it to the right edge with addRule2.
        helpButton = layoutHelper.createImageView(helpButton, headerLayout, cntrol_spec);

        LayoutSpec hintSpec = LayoutSpec.fromStyle(- 1, css);
        hintSpec.height = - 2;
        hintSpec.marginTop = 0;
        hintSpec.marginLeft = 0;

        hintView = layoutHelper.createTextView(hintView, rootView, hintSpec);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, css.unitX1_4);


        LayoutSpec layoutSpec = LayoutSpec.fromStyle(- 1, css);
        layoutSpec.height = - 2;
        layoutSpec.marginLeft = 0;

        // Every form row goes into this flow layout, and creation order sets reading order:
        // country label, country code, then the label and input pairs built by the loop below.
        countryLayout = layoutHelper.createScrollableFlowLayout(countryLayout, rootView, layoutSpec);

        LayoutSpec countrySpec = LayoutSpec.fromStyle(css.smallSpace, css);
        countryLabel = layoutHelper.createTextView(countryLabel, countryLayout, countrySpec);
        countrySpec = LayoutSpec.fromStyle(css.spanMedium, css);
        countryCode = layoutHelper.createTextView(countryCode, countryLayout, countrySpec);
        LayoutSpec labelSpec = LayoutSpec.fromStyle(css.smallSpace, css);

        LayoutSpec inputSpec = LayoutSpec.fromStyle(css.spanMedium, css);
        // Rows 0 to 3 each add a label and then an input. Row 4 adds the SMS code input followed
        // by the get-code button, the note and the auto-number check box, all sharing one
        // columnSlot spec.
        for (int j = 0; j < 5; j++) {
            if (j < 4) {
                labels[j] = layoutHelper.createTextView(labels[j], countryLayout, labelSpec);
                inputSpec = LayoutSpec.fromStyle(css.spanMedium, css);
                // Passes 2 for the password row (j == 2) and 0 for every other row to
                // createDeletableEditText.
                int inType = j == 2 ? 2 : 0;
                inputs[j] = layoutHelper.createDeletableEditText(inputs[j], countryLayout, inputSpec, inType);
                inputs[j].setPadding(css.unitPx, 0, css.halfUnit, 0);
                if (j == 2) {
                    //密码可视切换按钮
                    inputSpec = LayoutSpec.fromStyle(css.quadUnit, css);
                    // A negative left margin equal to the toggle's own width shifts it left by
                    // that width, into the space of the password box before it.
                    inputSpec.marginLeft = - css.quadUnit;
                    passwordToggle = layoutHelper.createImageView(passwordToggle, countryLayout, inputSpec);                    passwordToggle.setImageResource(R.drawable.seepwd);
                    // Tag 0 means the confirm row is hidden. ClickHandler flips the tag between 0
                    // and 1, and registration compares the two passwords only when it is 1.
                    passwordToggle.setTag(0);
                }
            } else {
                if (j == 4) {//短信验证码
                    LayoutSpec spec = LayoutSpec.fromStyle(css.columnSlot, css);
                    inputs[j] = layoutHelper.createDeletableEditText(inputs[j], countryLayout, spec, 0);
                    inputs[j].setPadding(css.unitPx, 0, css.halfUnit, 0);

                    labels[j] = layoutHelper.createTextView(labels[j], countryLayout, spec);//获取验证码
                    noteView = layoutHelper.createTextView(noteView, countryLayout, spec); //驿站号说明
                    noteView.setText("注：驿站号终身不变");
                    autoNumberView = layoutHelper.createTextView(autoNumberView, countryLayout, spec);//自动分配驿站号
                } else {
                    inputs[j] = layoutHelper.createDeletableEditText(inputs[j], countryLayout, inputSpec, 0);
                    inputs[j].setPadding(css.unitPx, 0, css.halfUnit, 0);
                    labels[j] = layoutHelper.createTextView(labels[j], countryLayout, labelSpec);
                }
            }
            // The tip banner is inserted right after the account row; setupViews hides it at
            // start.
            if (j == 0) {
                LayoutSpec tiferSpec = LayoutSpec.fromStyle(css.portraitSideInset, css);
                tipView = layoutHelper.createTextView(tipView, countryLayout, tiferSpec);

                tipView.setBackgroundColor(Color.parseColor("#E9967A"));
                tipView.setText("点击申请终身账号，更换手机号也不怕");
                tipView.setTextColor(Color.BLACK);
                tipView.setGravity(Gravity.CENTER);
            }
        }
        // inputSpec still holds the spanMedium spec from the j == 3 pass, because the j == 4 pass
        // never reassigns it, so the terms check box gets the same width as an input.
        labels[5] = layoutHelper.createTextView(labels[5], countryLayout, inputSpec);//服务协议
        labels[6] = layoutHelper.createTextView(labels[6], countryLayout, labelSpec);//阅读协议
        // The disagree and agree buttons share one halfWidthInset spec so they sit side by side.
        LayoutSpec spec = LayoutSpec.fromStyle(css.halfWidthInset, css);
        labels[7] = layoutHelper.createTextView(labels[7], countryLayout, spec);//不同意
        labels[8] = layoutHelper.createTextView(labels[8], countryLayout, spec);//同意

        // Full-width footer closing the form.
        spec = LayoutSpec.fromStyle(- 1, css);
        footerView = layoutHelper.createTextView(footerView, countryLayout, spec);
    }

    ImageView helpButton;
    ImageView passwordToggle;

    /**
     * 文本绑定
     */
    protected void setupViews() {
        ScreenLayout css = ((MyApplication) frmreg.this.getApplication()).getCssHelper();
        countryCode.setBackgroundColor(Color.parseColor("#dddddd"));
        countryLabel.setBackgroundColor(Color.parseColor("#FCCBAD"));
        countryLabel.setText("国家");
        countryCode.setText("中国（+86）");
        countryCode.setGravity(Gravity.CENTER);
        countryLabel.setGravity(Gravity.CENTER);
        countryLabel.setTextColor(Color.BLACK);
        countryCode.setTextColor(Color.BLACK);
        // The dropdown arrow is half as wide as it is tall. For example, with unitPx 10, px is 50,
        // so the bounds are 25 by 50 drawn at the right of the country code.
        int px = (int) (css.unitPx * 5.0F);
        Drawable dr = getResources().getDrawable(R.drawable.select3);
        dr.setBounds(0, 0, px / 2, px);//第一0是距左边距离，第二0是距上边距离
        countryCode.setCompoundDrawables(null, null, dr, null);
        countryCode.setOnClickListener(clickListener);
        titleView.setFocusable(true);
        passwordToggle.setOnClickListener(clickListener);
        // Focus starts on the account label rather than on an input, so FocusValidator's
        // loss-of-focus checks only run once the user has entered and left a box.
        labels[0].setFocusable(true);
        labels[0].requestFocus();
        labels[0].setFocusableInTouchMode(true);

        // The ID-number row starts hidden; tipView's click listener below makes it visible again.
        labels[1].setVisibility(View.GONE);//云账户标签
        inputs[1].setVisibility(View.GONE);//身份证号输入框

        // Registers the SMSSDK event handler and sets smsRegistered, which onDestroy relies on.
        initSmsSdk();

        backView.setText("<");
        backView.setTextSize(TypedValue.COMPLEX_UNIT_PX, css.unitX1_8);
        backView.setTextColor(Color.WHITE);
        titleView.setText("用户注册");

        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labels[1].setVisibility(View.VISIBLE);
                inputs[1].setVisibility(View.VISIBLE);
            }
        });
        tipView.setVisibility(View.GONE);//初始隐藏终身帐户
        titleView.setTextColor(Color.WHITE);
        backView.setOnClickListener(clickListener);
        helpButton.setOnClickListener(clickListener);
        helpButton.setImageResource(R.drawable.help);
        // Pins back to the left and help to the right inside the header's RelativeLayout, with the
        // title centered between them.
        layoutHelper.addRule2(backView, RelativeLayout.ALIGN_PARENT_LEFT);
        layoutHelper.addRule2(helpButton, RelativeLayout.ALIGN_PARENT_RIGHT);

        titleView.setGravity(Gravity.CENTER);
        headerLayout.setBackgroundColor(Color.parseColor("#1179C9"));

        hintView.setTextColor(Color.BLACK);
        hintView.setText("提示：示例系列APP、示例浏览器、慧联系人脉管理及各网站平台采用统一用户账号管理，如已注册其一，请直接登录。");
        labels[0].setText("账户");
        labels[2].setText("设置密码");
        labels[3].setText("确定密码");
        labels[1].setText("云账户");
        labels[4].setText("获取验证码");
        labels[5].setText("同意许可服务协议");
        labels[6].setText("阅读协议");
        labels[7].setText("不同意，退出注册");
        labels[8].setText("同意，并注册");

        inputs[0].setHint("请输入手机号作为账号");
        inputs[1].setHint("请输入身份证号作为云账号");
        inputs[2].setHint("请输入密码");
        inputs[3].setHint("请再次输入密码");
        // The confirm row stays hidden until the password toggle goes from tag 0 to tag 1.
        inputs[3].setVisibility(View.GONE);
        labels[3].setVisibility(View.GONE);
        // Both password boxes accept at most 16 characters, which matches the maximum stated in
        // the password hint in FocusValidator.
        inputs[3].setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(16)                    //设置Edittext的输入长度
        });
        inputs[2].setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(16)                    //设置Edittext的输入长度
        });
        inputs[4].setHint("请输入短信验证码");
        labels[6].setGravity(Gravity.CENTER);
        noteView.setGravity(Gravity.CENTER);
        noteView.setTextColor(Color.parseColor("#999999"));
        tipView.setTextColor(Color.BLACK);
        autoNumberView.setTextColor(Color.BLACK);
        // Styles labels 0 to 6. For i < 5 it also tags each input with its index, which
        // FocusValidator casts back with (int) getTag() to choose a hint and a check.
        for (int i = 0; i < 7; i++) {
            labels[i].setGravity(Gravity.CENTER);
            if (i < 5) {
                inputs[i].setTag(i);
                inputs[i].setOnFocusChangeListener(focusListener);
            }
            labels[i].setTextColor(Color.BLACK);
            labels[i].setBackgroundColor(Color.parseColor("#00ccff"));
        }
        labels[7].setTextColor(Color.BLACK);
        labels[8].setTextColor(Color.BLACK);
        labels[5].setPadding(css.unitPx, 0, 0, 0);

        autoNumberView.setPadding(css.unitPx, 0, 0, 0);

        labels[7].setTag(7);
        labels[8].setTag(8);
        // Among labels 0 to 4, only the get-code button gets a click listener.
        labels[4].setOnClickListener(clickListener);
        labels[7].setGravity(Gravity.CENTER);
        labels[8].setGravity(Gravity.CENTER);

        // Replaces the flat color the loop gave labels[4] with its button background.
        labels[4].setBackgroundResource(R.drawable.btrec_reg);
        labels[5].setTextColor(Color.BLACK);

        labels[5].setBackgroundColor(Color.parseColor("#FCCBAD"));
        autoNumberView.setBackgroundColor(Color.parseColor("#FCCBAD"));
        labels[6].setBackgroundColor(Color.parseColor("#C99923"));
        labels[7].setBackgroundColor(Color.parseColor("#CB9824"));
        labels[8].setBackgroundColor(Color.parseColor("#FC575B"));
        hintView.setPadding(css.unitPx, css.unitPx, css.unitPx, css.unitPx);
        hintView.setGravity(Gravity.CENTER_VERTICAL);
        hintView.setBackgroundColor(Color.parseColor("#ffffff"));
        rootView.setBackgroundColor(Color.parseColor("#EBEBEB"));

        labels[6].setOnClickListener(clickListener);
        labels[7].setOnClickListener(clickListener);
        labels[8].setOnClickListener(clickListener);
        labels[5].setOnClickListener(clickListener);
        autoNumberView.setOnClickListener(clickListener);


        inputs[0].setInputType(InputType.TYPE_CLASS_PHONE);
        inputs[1].setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputs[2].setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputs[3].setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputs[4].setInputType(InputType.TYPE_CLASS_PHONE);//只能输入数字

        // Both check boxes start with tag 1, so the terms agreement and automatic number
        // assignment are on by default.
        setCheckState(labels[5], true);
        setCheckState(autoNumberView, true);

        autoNumberView.setText("自动分配驿站号");
        Intent rintent = getIntent();
        // Reads the phone, invite code, inviter phone and inviter GUID extras. Null strings become
        // "" so the later length checks cannot throw.
        String m = rintent.getStringExtra("phone");
        inviteCode = rintent.getStringExtra("yzm");
        invitePhone = rintent.getLongExtra("lphone", 0L);
        inviteGuid = rintent.getStringExtra("user_guid");
        if (inviteCode == null) {
            inviteCode = "";
        }
        if (inviteGuid == null) {
            inviteGuid = "";
        }
        // Invitation prefill: a phone longer than 9 characters together with an invite code longer
        // than 2 hides the SMS row. For example, an 11-digit phone with code "abc" hides it;
        // receivedCode and the hidden code box both stay "", so the register equality check passes
        // and the 3-character invite code satisfies the code-length check.
        if (m != null && m.length() > 9 && inviteCode != null && inviteCode.length() > 2) {
            inputs[0].setText(m);
            labels[4].setVisibility(View.GONE);//不用发短信
            inputs[4].setVisibility(View.GONE);//验证码也不需要
        }
        // Added after the prefill setText, so the prefill itself does not trigger it. Any later
        // edit of the phone brings back the SMS row and clears the code box.
        inputs[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (labels[4].getVisibility() == View.GONE) {
                    labels[4].setVisibility(View.VISIBLE);
                    inputs[4].setVisibility(View.VISIBLE);
                    inputs[4].setText("");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a check or an empty box, two units square, left of the text and sets the tag to 1 or
     * 0. ClickHandler and registration read this tag back as the state.
     */
    void setCheckState(TextView control, Boolean checked) {
        ScreenLayout css = ((MyApplication) frmreg.this.getApplication()).getCssHelper();
        int t = 0;
        control.setGravity(Gravity.CENTER_VERTICAL);
        Drawable dr = null;
        if (checked == false) {
            dr = getResources().getDrawable(R.drawable.selno);
            dr.setBounds(0, 0, css.unitPx * 2, css.unitPx * 2);//第一0是距左边距离，第二0是距上边距离
            control.setCompoundDrawables(dr, null, null, null);
        } else {
            t = 1;
            dr = getResources().getDrawable(R.drawable.selok);
            dr.setBounds(0, 0, css.unitPx * 2, css.unitPx * 2);//第一0是距左边距离，第二0是距上边距离
            control.setCompoundDrawables(dr, null, null, null);
        }
        control.setCompoundDrawablePadding(css.halfUnit);
        control.setTag(t);
    }

    /**
     * When an input gains focus, the hint text switches by the input's tag index. When it loses
     * focus: box 0 must not be empty; box 2 needs a phone and a password and then gets a strength
     * toast; box 3 warns on a mismatch. These toasts only warn and do not keep focus.
     */
    private class FocusValidator implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            int i = 0;
            int b = (int) view.getTag();
            Log.d("falsetag", "onFocusChangehasFocusall: " + b);
            if (hasFocus) {
                Log.d("falsetag", "onFocusChangehasFocus: " + b);
                String psnotic = "";
                switch (b) {
                    case 0:
                        psnotic = "提示：请输入手机号作为账号。";
                        break;
                    case 1:
                        psnotic = "提示：身份证作为账号的归属证明，一辈子保证您对该账号的最高权限，不受手机换号影响；冒用他人号码将导致所有权益的损失并留下不良的诚信记录。";
                        break;
                    case 2:
                        psnotic = "提示：密码不要过于简单，尽量避开生日、手机尾号、姓名拼音，最长16位，区分大小写，最好包含数字、大小写字母和符号。";
                        break;
                    case 3:
                        psnotic = "提示：请再次输入密码。";
                        break;
                    case 4:
                        psnotic = "提示：请输入短信验证码。";
                        break;
                }
                hintView.setText(psnotic);
            } else {

                Log.d("falsetag", "onFocusChange: " + b);
                if (b == 0) {
                    if (inputs[0].getTextValue().length() < 1) {
                        AppUtils.showCenteredToast(frmreg.this, "请输入账户");
                        return;  //失去焦点
                    }
                } else {
                    if (b == 2) {
                        //密码处理
                        String phonenumber = inputs[0].getTextValue();
                        String pas = inputs[2].getTextValue();
                        if (phonenumber.length() < 1) {
                            AppUtils.showCenteredToast(frmreg.this, "请输入账户");
                            return;  //失去焦点
                        }
                        if (pas.length() < 1) {
                            AppUtils.showCenteredToast(frmreg.this, "请输入密码");
                            return;  //失去焦点
                        }
                        // Toast thresholds: below 7 is very low, 7 to 9 is low, 10 to 12 is
                        // medium, and 13 or more shows no toast.
                        i = passwordStrength(phonenumber, pas);
                        if (i < 7) {
                            AppUtils.showCenteredToast(frmreg.this, "你的密码安全性很低");
                        } else if (i >= 7 && i < 10) {
                            AppUtils.showCenteredToast(frmreg.this, "你的密码安全性较低");
                        } else if (i >= 10 && i < 13) {
                            AppUtils.showCenteredToast(frmreg.this, "你的密码安全性中等");
                        }
                    } else if (b == 3) {
                        if (!inputs[2].getText().toString().equals(inputs[3].getText().toString())) {
                            AppUtils.showCenteredToast(frmreg.this, "两次密码不一致，请核对后再次输入密码");
                        }
                    }
                }
            }
        }
    }

    /**
     * One listener shared by every clickable view. It dispatches by view identity in if-else
     * order, so each click runs exactly one branch.
     */
    class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (view.equals(labels[6])) {
                // The static page title and URL on frm_loadweb are assigned before the Intent is
                // started.
                frm_loadweb.pageTitle = "阅读协议";
                frm_loadweb.homeUrl = "http://www.vendor.example/1/com/license.html";
                Intent rint = new Intent(frmreg.this, frm_loadweb.class);
                rint.putExtra("main", 1);
                startActivity(rint);
            } else if (view.equals(countryCode)) {
                Intent rint = new Intent(frmreg.this, CountryActivity.class);
                // Request code 9966 is the one onActivityResult matches to read the chosen
                // country.
                startActivityForResult(rint, 9966);
            } else if (view.equals(helpButton)) { // 帮助
                frm_loadweb.pageTitle = "帮助文档";
                frm_loadweb.homeUrl = "http://www.vendor.example/help/h_0.html";
                frm_loadweb.toolbarVisible = true;
                Intent rint = new Intent(frmreg.this, frm_loadweb.class);
                startActivity(rint);
            } else if (view.equals(backView)) { //返回操作
                frmreg.this.finish();
            } else if (view.equals(labels[7])) { //取消注册
                frmreg.this.finish();
            } else if (view.equals(labels[8])) { //注册
                String recCode = inputs[4].getTextValue();
                // The code box must equal receivedCode, which only smsHandler sets. On the
                // invitation path both are still "" and match.
                if (!receivedCode.equals(recCode)) {
                    AppUtils.showCenteredToast(frmreg.this, "验证码错误");
                } else {
                    ////注册操作
                    if (!(AppUtils.isNetworkAvailable(frmreg.this))) {
                        AppUtils.showCenteredToast(frmreg.this, "网络连接失败，请检查网络");
                        return;
                    }
                    // Tag 1 means the terms box is checked, as set by setCheckState.
                    int agreeState = (int) labels[5].getTag(); //服务协议的勾选标志， 1是勾选，0是没勾选
                    String m = inputs[0].getTextValue();
                    String pane = inputs[3].getTextValue();
                    String code = inputs[4].getTextValue();
                    String pas = inputs[2].getTextValue();
                    if (m.length() < 1) {
                        AppUtils.showCenteredToast(frmreg.this, "请输入手机号才能注册");
                        return;
                    }
                    if (pas.trim().length() < 1) {
                        AppUtils.showCenteredToast(frmreg.this, "密码不能是空");
                        return;
                    }
                    // The confirm password is compared only while the toggle's tag is 1, which is
                    // when the confirm row is visible.
                    if (passwordToggle.getTag().equals(1)) {
                        if (!pas.equals(pane)) {
                            AppUtils.showCenteredToast(frmreg.this, "两次密码不一致，请核对密码");
                            return;
                        }
                    }
                    // At least one of the SMS code and the invite code must be 3 or more
                    // characters long.
                    if (code.length() < 3 && inviteCode.length() < 3) {
                        AppUtils.showCenteredToast(frmreg.this, "没输入验证码");
                        return;
                    }
                    if (agreeState != 1) {
                        AppUtils.showCenteredToast(frmreg.this, "需同意服务协议，才能注册");
                        return;
                    }
                    MyApplication app = (MyApplication) frmreg.this.getApplication();
                    String api = app.getBaseUrl() + "mavenwitlinkweb/userprivate/reg.do";
                    // "1" or "0", taken from the auto-number check box tag.
                    String wid = autoNumberView.getTag().toString();
                    // Parameter names are matched to the value arrays below by position. Optional
                    // names are appended in the same order as their values: autowitnum, then
                    // invitephone and inviteuserguid.
                    List<String> para = new ArrayList<>();
                    para.add("userphone");
                    para.add("userpassword");
                    para.add("checksmscode");
                    para.add("appkey");
                    para.add("checkinvitationcode");
                    para.add("road");
                    if (wid.equals("1")) {
                        para.add("autowitnum");
                    }
                    if (code.length() > 2) {
                        // Once an SMS code of 3 or more characters is present, the invite code is
                        // emptied before sending, so only one of the two is submitted.
                        inviteCode = "";  //判断确认码和短信验证码，只能用一个， 短信验证过了，确认码可以为空
                    }
                    if (invitePhone > 100 && inviteGuid.length() > 3) { //有邀请人信息时一并提交
                        para.add("invitephone");
                        para.add("inviteuserguid");
                    }
                    PostTask rtask = new PostTask(new RegisterCallback(), frmreg.this, api, para);
                    if (invitePhone > 100 && inviteGuid.length() > 3) {
                        if (wid.equals("1")) {
                            // With auto-number on and an invitation, there are 9 values pairing in
                            // order: phone, password, SMS code, app id, invite code, version tag,
                            // wid, inviter phone, inviter GUID.
                            rtask.execute(new String[]{m, pas, code, MyApplication.appId, inviteCode, app.versionTag, wid, (invitePhone + ""), inviteGuid});
                        } else {
                            rtask.execute(new String[]{m, pas, code, MyApplication.appId, inviteCode, app.versionTag, (invitePhone + ""), inviteGuid});
                        }
                    } else {
                        if (wid.equals("1")) {
                            rtask.execute(new String[]{m, pas, code, MyApplication.appId, inviteCode, app.versionTag, wid});
                        } else {
                            rtask.execute(new String[]{m, pas, code, MyApplication.appId, inviteCode, app.versionTag});
                        }
                    }
                }
            } else if (view.equals(labels[5])) {
                // Flips the terms check box: a tag of 1 becomes unchecked and 0 becomes checked.
                int t = (int) labels[5].getTag();
                Boolean newState = (t == 1);
                setCheckState(labels[5], !newState);
            } else {
                if (view.equals(autoNumberView)) {
                    int t = (int) autoNumberView.getTag();
                    Boolean newState = (t == 1);
                    setCheckState(autoNumberView, !newState);
                } else {
                    if (view.equals(labels[4])) {
                        // A phone longer than 7 characters locks the account box so the code goes
                        // to a fixed number. A 6- or 7-character phone passes requestSmsCode's
                        // length check but stays editable.
                        if (inputs[0].getTextValue().length() > 7) {
                            inputs[0].setEnabled(false);
                            inputs[0].setInputType(InputType.TYPE_NULL);
                            inputs[0].setTextColor(Color.GRAY);

                        }
                        // Disabled before requesting; requestSmsCode re-enables it on its
                        // rejection paths, and countdownHandler re-enables it when the countdown
                        // ends.
                        labels[4].setEnabled(false);
                        requestSmsCode(); //请求验证码
                    } else { //password seetoggle
                        if (view.equals(passwordToggle)) { //切换密码可视
                            // Tag 0 shows the confirm row and sets both boxes to a text class with
                            // the password variation. Tag 1 hides the confirm row and sets both to
                            // a plain text class.
                            if (passwordToggle.getTag().equals(0)) {
                                labels[3].setVisibility(View.VISIBLE);  //确定密码标签显示出来
                                inputs[3].setVisibility(View.VISIBLE); //确定密码输入框显示出来
                                inputs[3].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                inputs[2].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                passwordToggle.setTag(1);
                            } else {
                                labels[3].setVisibility(View.GONE);  //确定密码标签隐藏
                                inputs[3].setVisibility(View.GONE); //确定密码输入框关闭
                                inputs[3].setInputType(InputType.TYPE_CLASS_TEXT);
                                inputs[2].setInputType(InputType.TYPE_CLASS_TEXT);
                                passwordToggle.setTag(0);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 注册成功后，保存手机号和密码，并返回结果
     */
    void onRegisterSuccess() {
        // Saves the phone and password on the application. The result code is -2 when auto-number
        // was checked and -11 otherwise; both carry the phone and pwd extras back to the caller,
        // then the activity finishes.
        String m = inputs[0].getTextValue();
        String pas = inputs[2].getTextValue();
        MyApplication app = (MyApplication) frmreg.this.getApplication();
        app.setPhone(m);
        app.setPwd(pas);
        AppUtils.showCenteredToast(frmreg.this, "注册成功");
        int wid = (int) autoNumberView.getTag(); //是否自动分配驿站号
        if (wid == 1) {
            Intent intent = new Intent(frmreg.this, MainActivity.class);
            intent.putExtra("phone", m);
            intent.putExtra("pwd", pas);
            setResult(-2, intent);
        } else {
            Intent intent = new Intent(frmreg.this, MainActivity.class);
            intent.putExtra("phone", m);
            intent.putExtra("pwd", pas);
            setResult(-11, intent);
        }
        frmreg.this.finish();
    }

    /**
     * Returns 0 for a phone shorter than 10 characters or an empty password; that guard also keeps
     * substring(length - 4) valid. Otherwise the score is the password length, plus 1 for any
     * digit, 2 for any uppercase letter, 1 for any lowercase letter and 3 for any other character,
     * each counted once, minus 2 if the password contains the phone's last four characters. For
     * example, phone "12345678901" and "Abc8901!" give 8+2+1+1+3-2 = 13.
     */
    int passwordStrength(String phone, String password) {
        int plen = phone.length();
        if (plen < 10 || password.length() < 1) {
            return 0;
        }
        int bs = password.length();
        int s = bs;
        Boolean shuzi = false;
        Boolean daxie = false;
        Boolean xiaoxie = false;
        Boolean tesu = false;
        for (int b = 0; b < bs; b++) {
            char d = password.charAt(b);
            // ASCII ranges: 48 to 57 are digits, 65 to 90 uppercase, 97 to 122 lowercase. Any
            // other character, including non-ASCII, counts as special.
            if (d >= 48 && d <= 57) {//数字
                if (shuzi == false) {
                    s++;
                    shuzi = true;
                }
            } else if (d >= 65 && d <= 90) {//大写
                if (daxie == false) {
                    s += 2;
                    daxie = true;

                }
            } else if (d >= 97 && d <= 122) {//小写
                if (xiaoxie == false) {
                    s++;
                    xiaoxie = true;
                }
            } else {
                if (tesu == false) {
                    s += 3;
                    tesu = true;
                }
            }
        }
        Boolean samepwd = password.contains(phone.substring(phone.length() - 4, phone.length()));
        if (samepwd) {
            s -= 2;
        }
        return s;
    }


    ///////////短信注册

    public Handler smsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what 9988 is handled. Its obj string becomes receivedCode, the value
            // registration compares against, and is also filled into the code box.
            if (msg.what == 9988) {
                receivedCode = (String) msg.obj;
                inputs[4].setText(receivedCode);
            }
        }

    };
    boolean busy = false;
    FocusValidator focusListener = new FocusValidator();
    ClickHandler clickListener = new ClickHandler();
    /**
     * The text sent by SMS is this prefix followed by smsSeed.
     */
    String smsPrefix = "【示例科技】慧联系的注册验证码：";
    int smsSeed = 0;
    /**
     * Stays "" until smsHandler receives a code.
     */
    String receivedCode = "";
    /**
     * Set in onActivityResult and prepended to the number in sendSms.
     */
    String countryPrefix = ""; //国家。前缀。默认无。中国为00+号码
    /**
     * A what value above 1 shows the seconds left in gray. A value of 1 or less restores the
     * label, re-enables the button and resets countdown.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what > 1) {
                labels[4].setText(msg.what + "秒");
                labels[4].setTextColor(Color.GRAY);
            } else {
                labels[4].setText("获取验证码");
                labels[4].setEnabled(true);
                labels[4].setTextColor(Color.WHITE);
                labels[4].setEnabled(true);

                countdown = 60; //复位
            }
        }
    };
    /**
     * Starting value that requestSmsCode reads for each countdown.
     */
    int countdown = 60;
    /**
     * Non-null only while a register request is in flight; RegisterCallback creates and clears it.
     */
    Dialog loadingDialog = null;

    class RegisterCallback implements UiListener {
        @Override
        public void preUiChange() {//注册请求预执行
            // The null check keeps a second request from stacking another dialog.
            if (loadingDialog == null) {
                loadingDialog = createLoadingDialog(frmreg.this, "注册中……");
                loadingDialog.show();
            }
        }

        @Override
        public void lateUiChange(Object result, Boolean success) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // A null or one-character reply is treated as a slow network and stops here.
            if (result == null || result.toString().length() < 2) {
                AppUtils.showCenteredToast(frmreg.this, " 网速太慢，请稍后再试");
                return;
            }
            Log.w("wawefae", result.toString());
            if (success || result != null) {
                try {
                    JSONObject obj = new JSONObject(result.toString());
                    // A result of 0 or more is success. A negative result shows the server's
                    // message, or a dialog when the phone is already taken.
                    int code = obj.getInt("result");
                    if (code >= 0) {
                        onRegisterSuccess();
                    } else {
                        String msg = obj.getString("message");
                        if (msg.contains("用户已经存在") || msg.contains("密码错误")) {
                            YesNoDialog dialog = new YesNoDialog(frmreg.this, 0, new ChoiceListener() {
                                @Override
                                public void onChoice(int i) {
                                    // Choice 1 opens the password reset screen with the current
                                    // phone and closes registration.
                                    if (1 == i) {//修改密码，以当前手机号为账号
                                        Intent rint = new Intent(frmreg.this, frmconfig_forgetpsw.class);
                                        rint.putExtra("tel", inputs[0].getTextValue());
                                        startActivity(rint);
                                        frmreg.this.finish();
                                    }
                                }
                            });
                            dialog.setTitleAndContent("注册错误", "该手机号已经注册");
                            dialog.show();
                        } else {
                            AppUtils.showCenteredToast(frmreg.this, obj.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable JSON, or a missing result or message key, ends in a
                    // network-failure toast.
                    e.printStackTrace();
                    AppUtils.showCenteredToast(frmreg.this, "网络链接失败");
                }
            }
        }
    }

    /**
     * An empty phone re-enables the button and stops. A phone longer than 5 characters sends the
     * code or requests permissions and then starts the countdown; 1 to 5 characters re-enables the
     * button and shows an error.
     */
    void requestSmsCode() {
        String m = inputs[0].getTextValue();
        if (m.length() < 1) {
            AppUtils.showCenteredToast(frmreg.this, "请输入手机号才能获取验证码");
            labels[4].setEnabled(true);
            return;
        }//电话号码格式判断
        if (m.length() > 5) {
            //判断是否有权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                //动态申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS},
                        1);
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    //动态申请权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                            2);
                } else {
                    // Sends only when both SEND_SMS and READ_PHONE_STATE are already granted.
                    // Otherwise the missing permission is requested, and
                    // onRequestPermissionsResult sends once it is granted.
                    sendSms(inputs[0].getTextValue(), smsPrefix + smsSeed);

                }
            }
            // 倒计时，每秒刷新一次按钮文字
            final int total = countdown;
            // Posts the values total down to 1, one per second, to countdownHandler. An interrupt
            // is only logged and counting continues, so the button is still restored at 1.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int left = total;
                    while (left > 0) {
                        try {
                            Thread.sleep(1000);
                            Message ms = new Message();
                            ms.what = left;
                            countdownHandler.sendMessage(ms);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        left--;
                    }


                }
            }).start();
        } else {
            labels[4].setEnabled(true); //使重新可点
            AppUtils.showCenteredToast(frmreg.this, "你的手机号出错");
        }
    }

    /**
     * Initializes MobSDK with the application's id and secret. The event handler forwards each
     * event, result and data as arg1, arg2 and obj to a Handler created on the calling thread.
     */
    private void initSmsSdk() {
        MobSDK.init(this, MyApplication.appId, MyApplication.appSecret);
        final Handler handler = new Handler();
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message s = new Message();
                s.arg1 = event;
                s.arg2 = result;
                s.obj = data;
                handler.sendMessage(s);
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
        smsRegistered = true;
    }

    /**
     * Builds a non-cancelable dialog with an animated loading image and the given message, sized
     * to match its parent.
     */
    public Dialog createLoadingDialog(Context context, String msg) {
        MyApplication app = (MyApplication) frmreg.this.getApplication();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progress_dialog, null);// 得到加载view
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loadingIv);
        final AnimationDrawable animationDrawable = (AnimationDrawable) spaceshipImage.getBackground();
        // Starts the frame animation from a posted runnable instead of inline, so it runs on a
        // later pass of the view's queue.
        spaceshipImage.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        // 加载动画
        TextView tv = (TextView) v.findViewById(R.id.loadingTv);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.getCssHelper().unitX1_4);
        tv.setText(msg);// 设置加载信息
        Dialog loadDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadDialog.setCancelable(false);// 不可以用“返回键”取消
        loadDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadDialog;
    }

    /**
     * The number is countryPrefix plus the phone. Empty numbers or messages are skipped,
     * divideMessage splits long text into parts, and each part is sent without sent or delivery
     * intents. A SecurityException is only printed.
     */
    private void sendSms(String phone, String data) {
        String number = countryPrefix + phone;
        try {
            if (TextUtils.isEmpty(number)) {
                return;
            }
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // 拆分短信
            ArrayList<String> contents = SmsManager.getDefault().divideMessage(data);
            // 直接发送短信到指定号码
            for (String text : contents) {
                SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
    /**
     * Request code 1 is SEND_SMS and 2 is READ_PHONE_STATE; granting either one sends the code
     * immediately.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            //判断是否申请了短信发送权限
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendSms(inputs[0].getTextValue(), smsPrefix + smsSeed);
                } else {
                    Toast.makeText(this, "您没有此权限！", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            //判断是否申请了读取手机状态权限
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendSms(inputs[0].getTextValue(), smsPrefix + smsSeed);
                } else {
                    Toast.makeText(this, "您没有此权限！", Toast.LENGTH_SHORT).show();
                }
                break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the country picker started with 9966 and only on RESULT_OK. The label shows
        // "name (number)". A name containing 中国 sets the prefix to "00" plus the number without
        // its first character, so "+86" becomes "0086"; any other country clears the prefix.
        if (requestCode == 9966) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String name = bundle.getString("countryName");
                String num = bundle.getString("countryNumber");
                String display = String.format("%s (%s)", name, num);
                countryCode.setText(display);
                if (name.contains("中国")) {
                    countryPrefix = "00" + num.substring(1);
                } else {
                    countryPrefix = "";
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

}
