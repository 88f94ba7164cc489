/*
 * Login screen: it builds an account and password form, prefills it from users saved in the local
 * dbcol_user database, and signs in either against that database or, failing that, by posting the
 * phone and password to the server's login.do through PostTask and LoginCallback. A data URI in
 * the launching intent is handed to Frmdeskmain as a "url" extra instead. The password field shows
 * PASSWORD_MASK while the real password sits in the field's tag, and the shared fields
 * lastInputTime, isSuppress and passwordChanged let the text watchers tell programmatic fills from
 * typing. Registration, purchase, forgot-password and follow-up screens are started for results
 * whose request and result codes are routed in onActivityResult, and a saved user can also be
 * logged in by a timed auto-click or by a fingerprint.
 */
package com.telrovan.witbrowser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrovan.css.FlowLayout;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_user;
import com.telrovan.dbcol.updatesql;
import com.telrovan.ent.entuser;
import com.telrovan.frame.Cininav;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.AppUtils2;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.FetchTask;
import com.telrovan.net.JsonResponseParser;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.ui.forget_psw_pwindows;
import com.telrovan.ui.icheck;
import com.telrovan.ui.pop_menu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends frmbase{
    /**
     * Text shown in the password field while the real password is kept in the field's tag;
     * LoginClickListener and the password watcher recognise it by its "·" characters, so any field
     * text containing "·" makes LoginClickListener read the tag instead of the text.
     */
    static final String PASSWORD_MASK = "················";
    /**
     * Flags argument passed to FingerprintManager.authenticate; the platform expects 0 here.
     */
    private static final int DEFAULT_FLAG = 0;
    private static final String FINGER_LOG_TAG = "finger_log";

    EditText phoneInput;
    EditText pwdInput;
    ImageView accountClearView, moreView, pwdToggleView, pwdClearView;
    RelativeLayout loginButton;
    RelativeLayout headerLayout;
    LinearLayout backgroundLayout;
    FlowLayout contentLayout;
    ImageView logoView;
    TextView titleView,  loginLabel, registerView, timerBar;
    pop_menu accountMenu;
    Dialog loadingDialog ;
    Bitmap backgroundBitmap;
    /**
     * True once the password is edited, cleared, or wiped by a phone shorter than 11 digits; the
     * reveal toggle only shows the text while this is true, so a mask filled from a saved account
     * is not revealed.
     */
    boolean passwordChanged = false;
    /**
     * Time in milliseconds of the last programmatic fill; both password watcher callbacks ignore
     * changes that arrive within 2000 ms of it. Example: a fill at t = 10000 that writes the mask
     * at t = 10003 gives 3 < 2000, so the mask is neither cleared nor counted as a change.
     */
    long lastInputTime = 0;
    /**
     * Saved accounts read from the local database in onCreate; left null when getZx() is true
     * there, which skips the prefill, the account menu and the phone lookup until a fingerprint
     * success reloads it.
     */
    List<entuser> userList;
    /**
     * Set while results from other screens write into the fields, so afterTextChanged in both
     * watchers returns early; cleared by a handler posted 2000 ms later.
     */
    boolean isSuppress = false;

    // 自动登录倒计时：进度条逐步变宽，结束后自动点击登录
    int timerTicks = 0;
    Timer timer = new Timer();
    /**
     * Scheduled in initData with a 600 ms delay and a 200 ms period; dispatchTouchEvent and
     * onDestroy cancel it through stopCountdown. Tick 13 arrives 600 + 12 × 200 = 3000 ms after
     * scheduling and triggers the login.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Timer callbacks run on the timer's own thread, and views may only be changed on the
            // UI thread, so the work is posted there.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timerTicks++;
                    // Ticks 1 to 12 turn the bar red and set its width to halfUnit × ticks, e.g. 6
                    // half units at tick 6; tick 13 cancels both timer objects and clicks login.
                    if (timerTicks < 13) {
                        timerBar.setBackgroundColor(Color.RED);
                        MyApplication myApp = (MyApplication) getApplication();
                        ViewCreator.setWidth(timerBar, myApp.getCssHelper().halfUnit * timerTicks);
                    } else {
                        // Both fields are nulled, so a later stopCountdown from a touch or
                        // onDestroy finds nothing to cancel and leaves the bar's red colour in
                        // place.
                        if (MainActivity.this.timer != null) {
                            MainActivity.this.timer.cancel();
                            MainActivity.this.timer = null;
                        }
                        if (MainActivity.this.timerTask != null) {
                            MainActivity.this.timerTask.cancel();
                            MainActivity.this.timerTask = null;
                        }
                        // Runs LoginClickListener with the restored phone and the password held in
                        // the tag, exactly as a tap would.
                        loginButton.performClick();
                    }
                }
            });
        }
    };

    /**
     * Reads saved users before super.onCreate, then starts the nav data service, checks the search
     * URL version, and forwards a launch URI to the browser screen when one is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final MyApplication myAPP = ((MyApplication)getApplication());

        // getZx() true leaves userList null here; the rest of the screen then behaves as if no
        // account were saved.
        if(!myAPP.getZx()) {
            dbcol_user dbuser = new dbcol_user(MainActivity.this);
            userList = dbuser.GetuserAll();
            // The database is closed as soon as the list is read; userList holds the entries from
            // then on.
            dbuser.Close();
        }
        super.onCreate(savedInstanceState);
        myAPP.setMsc(1.0f);
        myAPP.getCssHelper().density = 1.0f;

        // Serviceloadnavdata is started each time this screen is created.
        startService(new Intent(getApplicationContext(), Serviceloadnavdata.class));

        // Runs in the background; see checkVersion.
        checkVersion();
        Intent intent=getIntent();
        Uri data=intent.getData();
        if(data!=null){
            String ers=data.toString();
            Log.w("llinin",  ers);
            // URIs of 10 characters or fewer are ignored and the login screen stays.
            if (ers.length()>10) {
            /*inner info*/
                if(ers.contains("com.telrovan.witbrowser")) {
                    Log.w("ers1",  ers);
                    String tt=ers.substring(ers.lastIndexOf("=")+1);
                    Log.w("llinin", tt);
                    if (tt.contains("http")) {
                        Intent intent2last = new Intent(this, Frmdeskmain.class);
                        intent2last.putExtra("url", tt);
                        startActivity(intent2last);
                        // Finishing removes the login screen from the back stack, so Back from the
                        // browser does not return here.
                        finish();
                    }
                }
                else if ((ers.contains("http"))||(ers.contains("file"))){
                    Log.w("ers2", ers) ;
                    Intent intent2last = new Intent(MainActivity.this, Frmdeskmain.class);
                    intent2last.putExtra("url", ers);
                    startActivity(intent2last);
                    finish();
                }
            }
        }
    }

    /**
     * Unlike onCreate, any data URI longer than 10 characters is forwarded without checking its
     * scheme or package, and the login screen closes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data=intent.getData();
        if(data!=null){
            String ers=data.toString();
            if (ers.length()>10) {
                Log.w("dfdfdfd", ers) ;
                Intent intent2last = new Intent(MainActivity.this, Frmdeskmain.class);
                intent2last.putExtra("url", ers);
                startActivity(intent2last);
                finish();
            }
        }

    }

    /**
     * Any touch anywhere on the screen cancels the auto-login countdown before normal dispatch, so
     * the user interacting stops the automatic click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        stopCountdown();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Can be called repeatedly because each object is nulled after cancelling; the bar colour is
     * reset only when the timer was still live.
     */
    void stopCountdown() {
        if(timer!=null) {
            timer.cancel();
            timer=null;
            timerBar.setBackgroundColor(0);
        }
        if(timerTask!=null)
        {
            timerTask.cancel();
            timerTask=null;
        }
    }

    /**
     * Builds the header (title and logo), a full-height vertical background layout, and a flow
     * layout holding, in order, the account row (more, phone, clear, register) and the password
     * row (toggle, password, clear, login button). Each view gets a fresh spec from
     * LayoutSpec.fromStyle whose margins are then overridden, except the last two views, which
     * share one spec.
     */
    @Override
    protected void initLayout() {
        super.initLayout();
        lastInputTime = System.currentTimeMillis();
        ScreenLayout gg = ((MyApplication)getApplication()).getCssHelper();
        LayoutSpec cp = LayoutSpec.fromStyle(-1, gg);
        cp.marginTop = 0;
        cp.marginLeft = 0;
        headerLayout = (RelativeLayout) cssBuilder.createRelativeLayout(headerLayout,container,cp);

        cp = LayoutSpec.fromStyle(-1, gg);
        cp.marginLeft = 0; cp.marginTop = 0;
        titleView = cssBuilder.createTextView(titleView,headerLayout,cp);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, gg.unitX1_6);

        cp = LayoutSpec.fromStyle(-1,gg);
        cp.height = gg.quadUnit; cp.width = gg.quadUnit;
        cp.marginRight = 0; cp.marginTop =0;cp.marginLeft=0;
        logoView = cssBuilder.createImageView(logoView, headerLayout,cp);


        cp = LayoutSpec.fromStyle(-1, gg);
        cp.marginRight=0; cp.marginLeft=0;cp.marginTop=0;
        cp.height= -1;
        backgroundLayout = (LinearLayout) cssBuilder.createOrientedLinearLayout( backgroundLayout,container,cp, LinearLayout.VERTICAL);

        cp = LayoutSpec.fromStyle(-1, gg);
        cp.height = -2; cp.marginLeft = 0; cp.marginTop = 0;

        // Orientation is ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2), so odd means
        // portrait: 1 % 2 = 1 gives a top gap of 17 units, while 2 or an undefined 0 gives none.
        int cf = getResources().getConfiguration().orientation;
        if (cf%2 == 1) cp.marginTop = 17*gg.unitPx;
        else cp.marginTop = 0;
        contentLayout =  (FlowLayout)cssBuilder.createFlowLayout(contentLayout, backgroundLayout, cp );

        //账号
        cp = LayoutSpec.fromStyle(gg.quadUnit, gg);
        cp.height = gg.quadUnit;
        moreView=  cssBuilder.createImageView(moreView,contentLayout,cp);
        //phone input
        cp = LayoutSpec.fromStyle(gg.spanXLarge, gg);
        cp.marginLeft =0;
        phoneInput = cssBuilder.createEditText(phoneInput, contentLayout, cp);
        phoneInput.setPadding(0, 0, 0, 0);

        //clear phone
        cp = LayoutSpec.fromStyle(gg.quadUnit, gg);
        cp.marginLeft =0; cp.height = gg.quadUnit;
        accountClearView = cssBuilder.createImageView(accountClearView,contentLayout, cp);
        //注册
        cp = LayoutSpec.fromStyle(gg.tinySpace, gg);
        registerView = (TextView) cssBuilder.createTextView(registerView, contentLayout, cp);
        registerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, gg.unitX1_6*1);

        cp = LayoutSpec.fromStyle(gg.quadUnit, gg);
        cp.height = gg.quadUnit;
        pwdToggleView = cssBuilder.createImageView(pwdToggleView,contentLayout,cp);

        //input pwd
        cp = LayoutSpec.fromStyle(gg.spanXLarge, gg);
        cp.marginLeft = 0;
        pwdInput = cssBuilder.createEditText(pwdInput,contentLayout,cp);
        pwdInput.setPadding(0,0,0,0);

        //clear pwd
        cp = LayoutSpec.fromStyle(gg.quadUnit, gg);
        cp.marginLeft =0; cp.height = gg.quadUnit;
        pwdClearView= cssBuilder.createImageView(pwdClearView,contentLayout,cp);

        cp = LayoutSpec.fromStyle(gg.tinySpace, gg);
        loginButton = cssBuilder.createRelativeLayout(loginButton, contentLayout,cp);
        // The same spec, changed after the button is created, sizes both timerBar and loginLabel,
        // so the two overlap inside the button; timerBar's width is later driven by the countdown.
        cp.height = -1; cp.weight = -1; cp.marginTop =0;cp.marginLeft = 0;
        timerBar = cssBuilder.createTextView(timerBar, loginButton,cp);
        loginLabel = cssBuilder.createTextView(loginLabel, loginButton,cp);
        timerBar.setTextSize(TypedValue.COMPLEX_UNIT_PX, gg.unitX1_6);
        // A rebuild closes any account popup left open from the previous layout.
        if (accountMenu!=null)  accountMenu.Closewin();
        // Overrides the zero padding set just after each input was created, giving one unit on the
        // left and half a unit on the right.
        phoneInput.setPadding(gg.unitPx, 0, gg.halfUnit, 0);
        pwdInput.setPadding(gg.unitPx, 0, gg.halfUnit, 0);
    }

    /**
     * Fills the form from intent extras and saved users, styles the views, wires the listeners,
     * and then picks between no action, a timed auto-login, an immediate login or a fingerprint
     * login. Every field it touches must already have been built by initLayout.
     */
    @Override
    protected void initData() {

        // The clipboard invite check runs 900 ms later rather than at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // execute the task
                checkClipboardInvite();
            }
        }, 900);
        //check intent params
        String registered_phone = getIntent().getStringExtra("phone");
        String  sn_pwd = getIntent().getStringExtra("pwd");
        // An absent "autoin" defaults to 0, which still allows auto-login below; only a negative
        // value suppresses it.
        int  autoin= getIntent().getIntExtra("autoin", 0);//登录
        // Caps the password field at 16 characters.
        pwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});  //设置16个字符串显示

        //初始化用户信息
        if (registered_phone != null  && registered_phone.length() > 10) {
            phoneInput.setText(registered_phone);

            accountClearView.setImageResource(R.drawable.delx);
        }
        //init user acc
        if (sn_pwd != null && sn_pwd.length() >0) {
            Log.w("myvv", "1pwd");
            pwdInput.setText(PASSWORD_MASK);
            pwdInput.setTag(sn_pwd);

            pwdClearView.setImageResource(R.drawable.delx);
        }

        contentLayout.setBackgroundColor(Color.RED);

        final MyApplication myAPP = (MyApplication) getApplication();

        myAPP.retryCount = 0;
        // The first-run branch saves nav data and installs defaults through FirstRunSetup, calling
        // prepare before install; later runs ask for storage permission, whose grant constructs
        // AdLoader.
        final boolean isFirstRun = myAPP.consumeFirstRun();

        if (isFirstRun) {
            Cininav myclass=new Cininav(this);
            myclass.savedata2nva();
            FirstRunSetup firstRunSetup = new FirstRunSetup(this);
            firstRunSetup.prepare();
            firstRunSetup.install();
        } else {
            requestStoragePermission();
        }
        lastInputTime = System.currentTimeMillis(); // the fills below are the app's, not the user's typing (first run may take long)

        ScreenLayout gg = myAPP.getCssHelper();
        // Resets the stored login to the guest values ("-1", empty token, empty phone) until a
        // login succeeds.
        myAPP.saveLogin("-1", "", "");

        loginButton.setBackgroundColor(Color.parseColor("#F4C39F"));
        registerView.setBackgroundColor(Color.parseColor("#23CDFD"));
        loginLabel.setText("登录");

        registerView.setText("注册");


        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // On leaving the phone field, any length other than 0 or 11 shows a toast; empty stays
        // allowed because an empty form means guest entry.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                boolean phoneOK;

                if (!hasFocus) {
                    String phoneNo = phoneInput.getText().toString();
                    phoneOK = (phoneNo.length() == 0 || phoneNo.length() == 11);
                    if (!phoneOK) {
                        AppUtils.showCenteredToast(MainActivity.this, " 请输入正确的帐号");
                        return;
                    }
                }
            }
        });

        // Keeps the password consistent with the phone: fewer than 11 digits wipes the password
        // and marks it changed, and exactly 11 digits fills the mask from a matching saved
        // account.
        phoneInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged (Editable s) {
                if (isSuppress) return;
                String lllz=phoneInput.getText().toString();
                if (lllz.length()>0)
                    accountClearView.setImageResource(R.drawable.delx);
                else
                    accountClearView.setImageBitmap(null);

                if(lllz.length()<11) {
                    pwdInput.setText("");
                    passwordChanged=true;
                }
                else if (lllz.length()==11){
                    // Every saved user is checked without breaking, so with duplicates the last
                    // match with savetype above 1 and a non-empty password supplies the tag.
                    if(userList != null){
                        int iA=userList.size();
                        for(int i=0; i<iA; i++){
                            if((userList.get(i).userphone.equals(lllz))&&(userList.get(i).savetype>1)&&(userList.get(i).userpwd.length()>0)){
                                // Refreshed just before writing the mask so the password watcher's
                                // 2000 ms guard ignores this fill and passwordChanged stays false.
                                lastInputTime = System.currentTimeMillis();
                                pwdInput.setText(PASSWORD_MASK);
                                pwdInput.setTag(userList.get(i).userpwd);
                                passwordChanged = false;
                                pwdClearView.setImageResource(R.drawable.delx);
                            }
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // Separates typing from fills: within 2000 ms of lastInputTime nothing happens; otherwise
        // typing into a field that holds the mask clears it, so the first key replaces the saved
        // password instead of adding to the dots.
        pwdInput.addTextChangedListener(new TextWatcher()  {
            public void onTextChanged(CharSequence s, int start, int before,  int count)  {
                if (System.currentTimeMillis() - lastInputTime < 2000)
                    return;
                if(pwdInput.getText().toString().length()<1)
                    return;
                // setText here re-enters this watcher with empty text, which the length check
                // above stops.
                if (pwdInput.getText().toString().contains("·")) { pwdInput.setText(""); }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,  int after)  { }
            // Any user edit marks the password as changed, which lets the toggle reveal it, and
            // shows or hides the clear icon depending on whether the field is empty.
            public void afterTextChanged(Editable s)  {
                if (System.currentTimeMillis() - lastInputTime < 2000)
                    return;
                if (isSuppress) return;
                if(pwdInput.getText().toString().length()<1) {   // remove clear button
                    passwordChanged=true;
                    pwdClearView.setImageBitmap(null);
                    return;
                }
                passwordChanged=true;
                pwdClearView.setImageResource(R.drawable.delx);
            }
        });

        // Tag true means the password is hidden; clickListener flips it.
        pwdToggleView.setTag(true);
        pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        registerView.setTextColor(Color.WHITE);
        loginLabel.setTextColor(Color.WHITE);
        loginLabel.setGravity(Gravity.CENTER);
        container.setBackgroundColor(Color.TRANSPARENT);
        cssBuilder.addRule2(logoView, RelativeLayout.ALIGN_PARENT_LEFT);
        headerLayout.setBackgroundColor(Color.parseColor("#1179C9"));
        titleView.setTextColor(Color.WHITE);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        phoneInput.setBackgroundColor(Color.WHITE);
        pwdInput.setBackgroundColor(Color.WHITE);
        pwdInput.setAlpha(0.7f); phoneInput.setAlpha(0.7f);
        moreView.setBackgroundColor(Color.WHITE); moreView.setAlpha(0.7f);
        accountClearView.setBackgroundColor(Color.WHITE); accountClearView.setAlpha(0.7f);
        moreView.setOnClickListener(clickListener);

        accountClearView.setOnClickListener(clickListener);
        pwdToggleView.setOnClickListener(clickListener);
        pwdClearView.setOnClickListener(clickListener);
        pwdClearView.setBackgroundColor(Color.WHITE); pwdClearView.setAlpha(0.7f);
        pwdToggleView.setBackgroundColor(Color.WHITE);pwdToggleView.setAlpha(0.7f);
        pwdToggleView.setImageResource(R.drawable.seepwd);
        moreView.setImageResource(R.drawable.smore);


        pwdInput.setHint("请输入密码");
        phoneInput.setHint("请输入账号");
        titleView.setText("慧脑浏览器");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, gg.unitX1_6);

        phoneInput.setTextColor(Color.BLACK);
        registerView.setGravity(Gravity.CENTER);
        loginButton.setGravity(Gravity.CENTER);
        titleView.setGravity(Gravity.CENTER);
        logoView.setImageResource(R.drawable.witbrowser00);

        loadBackground();
        bindClickListeners();

        AppUtils.setFullScreen(this.getWindow(),false);

        // Finds the saved user flagged lastleave == 1; when none is flagged the loop leaves i
        // equal to the size, e.g. 3 users end with i = 3, which is mapped to -1.
        if(userList!= null && userList.size()>0) {
            int iA=userList.size();
            int i;
            for(i=0; i<iA; i++){
                if(userList.get(i).lastleave == 1){
                    break;
                }
            }
            if (i >= iA) i = -1;

            // savetype selects the restore: 1 fills the phone only, 2 fills nothing, 3 fills phone
            // and mask and starts the countdown, 4 fills them and logs in at once. A savetype of 3
            // or 4 with an empty stored password leaves the password field empty and does not log
            // in.
            if( !myAPP.getZx()) {
                if(i>=0){
                    Log.w("faeaf",  userList.get(i).savetype +userList.get(i).userphone);
                    if(userList.get(i).savetype == 1){
                        phoneInput.setText(userList.get(i).userphone);
                    }else if(userList.get(i).savetype == 2){
                    }else if(userList.get(i).savetype == 3){
                        if(userList.get(i).userpwd.length()>0){
                            pwdInput.setText(PASSWORD_MASK);
                            pwdClearView.setImageResource(R.drawable.delx);
                            pwdInput.setTag(userList.get(i).userpwd);
                            phoneInput.setText(userList.get(i).userphone);
                            passwordChanged=false;
                            // 600 ms before the first tick, then one tick every 200 ms; see
                            // timerTask.
                            if (autoin>=0)  timer.schedule(timerTask, 600, 200);
                        }else{
                            pwdInput.setText("");
                            phoneInput.setText(userList.get(i).userphone);
                        }
                    }else if(userList.get(i).savetype == 4){

                        if(userList.get(i).userpwd.length()>0){
                            pwdInput.setText(PASSWORD_MASK);
                            pwdClearView.setImageResource(R.drawable.delx);
                        }
                        // The tag is set even when the stored password is empty; the field text
                        // then holds no "·", so a later tap reads the empty text rather than the
                        // tag.
                        pwdInput.setTag(userList.get(i).userpwd);
                        phoneInput.setText(userList.get(i).userphone);
                        passwordChanged=false;
                        if(userList.get(i).userpwd.length()>0){
                            // No countdown here: the login runs immediately unless autoin is
                            // negative.
                            if (autoin>=0)
                                loginButton.performClick();
                        }else
                            pwdInput.setText("");
                    }
                }
            }

            // Fingerprint login is offered only when saved users exist and the option is enabled.
            if(( userList.size()>0 ) && myAPP.getOpenFinger() ) {
                initFingerprint();
            }
        }

        if(AppUtils.isNetworkAvailable(this)) {
            UpdateChecker updateChecker = new UpdateChecker(this);
            updateChecker.checkUpdate();
        }
        // Brings the clear icon in line with whatever the restores above left in the field.
        if(pwdInput.getText().toString().length()<1) {   // remove clear button
            pwdClearView.setImageBitmap(null);
        }else
            pwdClearView.setImageResource(R.drawable.delx);
    }

    /**
     * Called lazily from LoginCallback.preUiChange; LoginCallback dismisses and drops the dialog
     * afterwards, so each login builds a new one.
     */
    public void initLoadingDialog() {
        loadingDialog = createProgressDialog(this, "登录中……");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

    }


    /**
     * Inflates progress_dialog, starts the frame animation of loadingIv, and wraps the view in a
     * non-cancelable Dialog styled by loading_dialog; the caller shows it. The cast requires
     * loadingIv's background to be an AnimationDrawable.
     */
    public Dialog createProgressDialog(Context context, String msg) {
         MyApplication myAPP = ((MyApplication)getApplication());
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progress_dialog, null);// 得到加载view
        final ImageView loadingImageView = (ImageView) v.findViewById(R.id.loadingIv);// 加载动画
        final  AnimationDrawable animation = (AnimationDrawable) loadingImageView.getBackground();
        // The start is posted to the view's queue instead of being called during inflation.
        loadingImageView.post(new Runnable() {
            public void run() {
                animation.start();
            }
        });
        TextView loadingTextView = (TextView) v.findViewById(R.id.loadingTv);
        loadingTextView.setTextColor(Color.WHITE);
        loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, myAPP.getCssHelper().unitX1_4);
        loadingTextView.setText(msg);
        final Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }


    /**
     * Request code 10 is the SMS permission from requestSmsPermission: a grant reads the inbox, a
     * denial opens registration empty with request 1001. Code 11 is storage from
     * requestStoragePermission: a grant constructs AdLoader, a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.w("Readmms", "2");
                    startSmsCodeRead();
                }
                else {
                    Intent intent = new Intent(MainActivity.this, frmreg.class);

                    MainActivity.this.startActivityForResult(intent, 1001);
                }
            break;
            case 11:  // requestStoragePermission
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AdLoader adLoader = new AdLoader(this);
                } else {
                    AppUtils.showCenteredToast(MainActivity.this, "写文件权限拒绝");
                }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Below API 23 permissions are granted at install, so AdLoader is constructed straight away;
     * code 11 must match the case in onRequestPermissionsResult.
     */
    void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int checkWriteStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            } else {
                AdLoader adLoader = new AdLoader(this);
            }
        } else {
            AdLoader adLoader = new AdLoader(this);
        }
    }


    /**
     * Both views share one listener class that branches on which view was tapped.
     */
    void bindClickListeners() {
        loginButton.setOnClickListener(new LoginClickListener());
        registerView.setOnClickListener(new LoginClickListener());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadBackground();
    }

    /**
     * Decodes the downloaded start image, falling back to the bundled logback drawable, and crops
     * it to the screen's aspect before setting it on backgroundLayout. RGB_565 uses 2 bytes per
     * pixel instead of 4, halving the memory for this full-screen image.
     */
    @SuppressLint("NewApi")
    void loadBackground() {
        Boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        MyApplication myAPP = (MyApplication) getApplication();
        ScreenLayout cssHelper = myAPP.getCssHelper();
        Resources r1 = getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        options.inSampleSize = 1;//宽高压缩比例
        /*启动广告*/
        String  adlogo = myAPP.getDownloadDir()+"ad/m1.jpg";
        File iconPath = new File(adlogo);
        Bitmap bmp1=null;
        FileInputStream fis1 = null;

        if(iconPath.exists()) {
            Log.w("zzzzfft", "aaa" );
            try {
                fis1 = new FileInputStream(iconPath);
                bmp1 = BitmapFactory.decodeStream(fis1, null, options);
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            } finally {
                if (fis1 != null) {
                    // The stream is closed in finally, whether decoding succeeded or not.
                    AppUtils2.closeQuietly(fis1);
                }
            }
        }
        // decodeStream returns null for undecodable data, so the bundled image also covers a
        // corrupt download.
        if (bmp1 == null) {
            Log.w("zzzzfft", "fff" );
            bmp1 = BitmapFactory.decodeResource(r1,    R.drawable.logback,  options);
        }

        int w1 = bmp1.getWidth();
        int h1 =  bmp1.getHeight();

        // Portrait keeps a centred vertical strip: with w1 = 1920, shortSide 1080 and longSide
        // 1920, newW1 = 1080, the crop starts at x = 420 and is 1078 pixels wide. Multiplying
        // before dividing keeps the ratio from truncating to zero.
        if (isPortrait) {
            int newW1 = w1 * cssHelper.shortSide / (cssHelper.longSide);
            backgroundBitmap = Bitmap.createBitmap(bmp1,(w1-newW1)/2,0,newW1-2,h1);
            BitmapDrawable bd = new BitmapDrawable( backgroundBitmap);
            if ( android.os.Build.VERSION.SDK_INT >= 16) {
                backgroundLayout.setBackground(bd);
            } else {
                backgroundLayout.setBackgroundDrawable(bd);
            }
            // The decoded source is recycled after cropping; backgroundBitmap itself is recycled
            // in onDestroy.
            bmp1.recycle();
        } else {
            // Landscape keeps the bottom band: with h1 = 1080 and the same sides, newH1 = 1080 ×
            // 1080 / 1920 = 607, so the crop starts at y = 473.
            int  newH1 = h1 * cssHelper.shortSide / (cssHelper.longSide);
            backgroundBitmap = Bitmap.createBitmap(bmp1,0,(h1-newH1),w1,newH1);
            BitmapDrawable bd = new BitmapDrawable( backgroundBitmap);
            if ( android.os.Build.VERSION.SDK_INT >= 16) {
                backgroundLayout.setBackground(bd);
            } else {
                backgroundLayout.setBackgroundDrawable(bd);
            }
            bmp1.recycle();
        }
    }


    /**
     * Tears down what the screen started: the countdown, any pending fingerprint listening, the
     * background bitmap and the container's drawing cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();
        if(cancelSignal!=null)
            cancelSignal.cancel();

        ((MyApplication) getApplication()).getCssHelper();

        if (backgroundBitmap!=null) backgroundBitmap.recycle();
        if (container!=null) {
            container.destroyDrawingCache();
            container= null;
        }
        System.gc();
        System.runFinalization();

    }

    /**
     * Results without a data Intent are ignored. RESULT_OK equals -1, so the OK branches and the
     * -1 branches test the same value. Request 2001 comes from the forgot-password screen, 1002
     * from frmbuy_NO, 1001 from frmreg and 345 from frmlastload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) return;
        Log.w("afafffffff", requestCode + "," + resultCode);
        // A new password from the forgot-password screen goes in as plain text and as the tag and
        // is sent at once; isSuppress keeps the watchers quiet for 2 s.
        if (resultCode == RESULT_OK && requestCode == 2001) {
            String pwd = "";
            isSuppress=true;
            pwd = data.getStringExtra("pwd");

            pwdInput.setText( pwd);
            pwdInput.setTag(pwd);

            passwordChanged=false;

            loginButton.setFocusable(true);
            loginButton.setFocusableInTouchMode(true);
            loginButton.requestFocus();
            loginButton.performClick();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // execute the task
                    isSuppress=false;
                }
            }, 2000);

        }else if (resultCode == RESULT_OK && requestCode == 1002) {
            // A phone and password from the purchase screen: an empty password clears the field
            // and stops there; otherwise the mask is shown and the login button gets focus without
            // being clicked.
            isSuppress=true;
            String  phone = data.getStringExtra("phone");
            String  pwd = data.getStringExtra("pwd");
            Log.w("afafffffff", phone);
            if(pwd.length()<=0) {
                pwdInput.setText("");
                Log.w("afafffffff", "nono");
                return;
            }else {
                lastInputTime = System.currentTimeMillis();
                pwdInput.setText(PASSWORD_MASK);
                Log.w("afafffffff", "ppp");
            }
            phoneInput.setText(phone);
            pwdInput.setTag(pwd);
            loginButton.setFocusable(true);
            loginButton.setFocusableInTouchMode(true);
            loginButton.requestFocus();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // execute the task
                    isSuppress=false;
                }
            }, 2000);

        } else if (resultCode == -11 && requestCode == 1001) {  //没有授权用户名
            // Registration reporting -11 chains to the purchase screen, whose result comes back as
            // request 1002.
            Intent intent = new Intent(MainActivity.this, frmbuy_NO.class);
            MainActivity.this.startActivityForResult(intent, 1002);
        }else if (resultCode == -2 && requestCode == 1001) {
            // -2 from registration fills the phone and the password as plain text, ready for the
            // user to tap login.
            String  phone = data.getStringExtra("phone");
            String  pwd = data.getStringExtra("pwd");
            phoneInput.setText( phone);
            pwdInput.setTag(pwd);
            pwdInput.setText( pwd);
        } else if (resultCode == -1 && requestCode == 1001) {  //注册OK，登录界面，显示手机号码和密码。
            String  phone = data.getStringExtra("phone");
            String  pwd = data.getStringExtra("pwd");
            // An 11-digit phone with a non-empty password counts as a completed registration: the
            // app's stored guid and token are saved with the phone and the browser opens; anything
            // else only refills the phone and empties the password.
            if((phone==null) ||(phone.length()!=11) ||(pwd==null) ||(pwd.length()<=0) ){
                phoneInput.setText( phone);
                pwdInput.setTag("");
                pwdInput.setText( "");
                passwordChanged=true;
            }else {
                MyApplication myApp = (MyApplication) getApplication();
                myApp.saveLogin(myApp.getGuid(),myApp.getTooken(), phone);
                Intent intent2last = new Intent(MainActivity.this, Frmdeskmain.class);
                startActivity(intent2last);
                finish();
            }
        }else if (resultCode == -1 && requestCode == 123) {
            String  phone = data.getStringExtra("phone");
            String  yzm = data.getStringExtra("yzm");
            // == compares references, so yzm is blanked only when both extras are the same object,
            // such as both null.
            if(phone==yzm) yzm ="";
            if(phone==null) phone = "";

            // -2 stands for an absent ivret.
            int ivret = data.getIntExtra("ivret", -2);
            Log.w("gfea",  ivret +"mmmm");
            Intent intent=new Intent(MainActivity.this,frmlastload.class);

            intent.putExtra("phone", phone);
            intent.putExtra("yzm", yzm);
            intent.putExtra("ivret", ivret);

            startActivityForResult(intent,345);
        }else if (resultCode == -1 && requestCode == 345) {
            String  phone = data.getStringExtra("phone");
            if(phone==null) phone = "";

            // login selects the next step: 1 enters guest mode, 2 opens forgot-password (returning
            // as 2001), 3 reopens registration with the returned code (returning as 1001), and 0
            // only fills the phone.
            int login = data.getIntExtra("login", 0);
            Log.w("lasttt", "Main"+phone+login);
            if(login==1) {
                // finish only marks the screen to close after this callback, so the statements
                // below still run.
                finish();
                MyApplication myApp = ((MyApplication)getApplication());
                myApp.saveLogin("-1", "", "");
                myApp.setMyUserInfo("");
                myApp.pageIndex = 1;
                AppUtils.showCenteredToast(MainActivity.this, "游客模式");
                clearLastLogin();
                Intent intent = new Intent(MainActivity.this, Frmdeskmain.class);
                startActivity(intent);
            }else if(login==2){
                phoneInput.setText( phone);
                Intent intent2 = new Intent(MainActivity.this, frmconfig_forgetpsw.class);
                intent2.putExtra("tel", phone);
                intent2.putExtra("main", 1);
                startActivityForResult(intent2, 2001);
            }else if(login==3){
                String  phone2 = data.getStringExtra("phone");
                String  yzm = data.getStringExtra("yzm");
                phoneInput.setText( phone);
                Intent intent = new Intent(MainActivity.this, frmreg.class);
                intent.putExtra("phone", phone2);
                intent.putExtra("yzm", yzm);
                startActivityForResult(intent, 1001);
            }else if(login==0){
                phoneInput.setText( phone);
            }


        }
    }

    /**
     * Opens the user database, calls Removelastleave and closes it; called on each guest entry.
     */
    void clearLastLogin(){
        dbcol_user dbuser=new dbcol_user(MainActivity.this);
        dbuser.Removelastleave();
        dbuser.Close();
    }

    /**
     * Closes the login screen and opens Frmdeskmain after recording the session. An id shorter
     * than 5 characters, such as "-1" (length 2), means guest mode. Otherwise the login is saved
     * and the local user is looked up by the id parsed with parseLongSafe; a known user clears the
     * Zx flag, and an unknown one with a 5 to 10 character id and a phone of 11 or more characters
     * has its guid written by updatesql.
     */
    void enterMainScreen(String userId, String tk, String userphone) {
        finish();
        Intent intent=null;
        MyApplication myApp = (MyApplication) getApplication();

        if(userId.length()<5){
            clearLastLogin();
            myApp.pageIndex = 1;
            AppUtils.showCenteredToast(MainActivity.this, "游客模式");
            myApp.saveLogin("-1", tk, userphone);
            myApp.setMyUserInfo("");
            intent = new Intent(this, Frmdeskmain.class);
            startActivity(intent);
        } else{
            myApp.saveLogin(userId, tk, userphone);
            dbcol_user dbu = new dbcol_user(MainActivity.this);
            entuser gg = dbu.Getuser_guid(AppUtils.parseLongSafe(userId));
            dbu.Close();
            if (gg != null && gg.id > 0) {
                myApp.setZx(false);
            }else{
                if ((userId.length() > 4) && (userId.length() < 11) && (userphone.length() > 10)) {
                    updatesql tt = new updatesql(this);
                    tt.update_guid(userphone, userId);
                }
            }

            if (userId.length() < 11) {
                intent = new Intent(this, Frmdeskmain.class);
                startActivity(intent);
            }
            else {
                intent = new Intent(this, Frmdeskmain.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Skips the request when the stored search URL already has five comma-separated parts;
     * otherwise fetches s_version.html and stores the reply only if it also splits into five parts
     * and does not start with "{". String.split drops trailing empty parts, so "a,b,c,d," counts
     * as 4 and is fetched again.
     */
    void checkVersion() {
        if (((MyApplication) getApplication()).getSearchUrl().split(",").length == 5)
            return;
        UiListener callback = new UiListener() {
            @Override
            public void lateUiChange(Object result, Boolean rtnResult) {
                // FetchTask's error reply is JSON, and its message may hold commas too
                if (rtnResult && result != null && result.toString().split(",").length == 5 && !result.toString().startsWith("{")) {
                    ((MyApplication) getApplication()).setSearchUrl(result.toString());
                }
            }
            @Override
            public void preUiChange() {
            }
        };
        FetchTask fetchTask = new FetchTask(callback, MainActivity.this, ((MyApplication) getApplication()).getBaseUrl() + "b/s_version.html");
        fetchTask.execute(new String[0]);
    }



    /**
     * Handles the account menu, both clear icons and the reveal toggle; AppUtils.isQuickTap drops
     * a tap that follows another too closely.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isQuickTap() )
                return;

            if (v.equals(moreView)) {
                AppUtils.hideKeyboard(getWindow(), MainActivity.this); //隐藏虚拟键盘

                // With no saved users the menu is not built.
                if (userList == null || userList.size() < 1) return;

                // The menu is built 300 ms later, after the keyboard hide was requested.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // execute the task

                        int iA=userList.size();
                        ScreenLayout gg = ((MyApplication)getApplication()).getCssHelper();

                        List<entuser> showList = new ArrayList<entuser>();
                        for(int i=0; i<iA; i++){
                            // Accounts with savetype 0 or 2 are left out of the menu.
                            if((userList.get(i).savetype==0) ||(userList.get(i).savetype==2)) continue;
                            showList.add(userList.get(i));
                        }
                        if(showList.size()<1) return;



                        accountMenu =new pop_menu(showList, MainActivity.this, moreView, new AccountPickListener(), gg.unitPx);
                        accountMenu.Show();

                    }
                }, 300);
            }else if (v.equals(accountClearView)) {
                // Emptying the phone also makes the phone watcher wipe the password, so only the
                // password's clear icon is handled here.
                phoneInput.setText("");
                pwdClearView.setImageBitmap(null);
            }else if (v.equals(pwdClearView)) {
                pwdInput.setText("");
                passwordChanged=true;
                pwdClearView.setImageBitmap(null);
            }else if (v.equals(pwdToggleView)) {
                // Backdating by 1000 ms makes the watchers' 2000 ms guard last only one more
                // second.
                lastInputTime = System.currentTimeMillis() - 1000;
                // The password is revealed only when it was typed or changed; a mask filled from a
                // saved account stays hidden and the tag stays true.
                if ((boolean)pwdToggleView.getTag()) {
                    if ((passwordChanged ))
                    {
                        // show clear text (...)
                        pwdToggleView.setTag(false);
                        // The reveal type keeps only the password variation bits and drops
                        // TYPE_CLASS_TEXT.
                        pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        int pos = pwdInput.getText().toString().length();

                        pwdInput.setSelection(pos);                     //设置光标
                        return;
                    }
                }
                else {
                    // Hiding restores the type set in initData and moves the cursor back to the
                    // end.
                    pwdToggleView.setTag(true);
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    int pos=pwdInput.getText().toString().length();
                    pwdInput.setSelection(pos);                     //设置光标
                }
            }
        } //onClick
    };

    /**
     * Handles both the login button and the register link.
     */
    class LoginClickListener implements View.OnClickListener {

        /**
         * For login, the password comes from the tag when the field shows the mask and from the
         * text otherwise. The phone must be empty or 11 characters; both empty means guest entry,
         * both filled tries the local database and then the server, and only one filled shows a
         * toast.
         */
        @Override
        public void onClick(View v) {
            if (v.equals(loginButton)) {
                String phoneNo = phoneInput.getText().toString().trim();
                String password = "";
                if (pwdInput.getText().toString().contains("·")) {
                    if (pwdInput.getTag() != null)
                        password = pwdInput.getTag().toString();
                }else
                    password =pwdInput.getText().toString();

                boolean phoneOK =  (phoneNo.length() == 0 || phoneNo.length() == 11);
                if (!phoneOK) {
                    AppUtils.showCenteredToast(MainActivity.this, " 请输入正确的帐号");
                    return;
                }

                if ((phoneNo.length() < 1) &&  (password.length() < 1))
                {
                    enterMainScreen("-1","","");
                    return;
                }

                if ((phoneNo.length() > 0) &&  (password.length() > 0)) {
                    String  pwdInputTxt = password;
                    MyApplication appMain = (MyApplication)getApplication();
                    AppUtils.hideKeyboard(getWindow(), MainActivity.this); //隐藏虚拟键盘

                    dbcol_user userDB = new dbcol_user(MainActivity.this);
                    // Both lookups run before closing: login matches phone and password,
                    // login_name only tells whether the phone is stored.
                    entuser userInfo = userDB.login(phoneNo,   pwdInputTxt);
                    entuser userInfo2 = userDB.login_name(phoneNo);
                    userDB.Close();
                    // A local match logs in with the stored guid and token without any network
                    // request.
                    if ( (userInfo!= null ) && ( userInfo.id>=1 ) ) {
                        //用户成功登录,或者待定操作用户
                        appMain.ready = false;
                        // Stores the password actually entered, which is the real password taken
                        // from the tag when the mask was showing.
                        appMain.setPwd(pwdInputTxt);
                        appMain.pageIndex = 0;

                        // retryCount takes the matched user's stored fistlogin value.
                        appMain.retryCount = userInfo.fistlogin;
                        enterMainScreen(String.valueOf(userInfo.userguid), userInfo.token, phoneNo);
                    }else {

                        // Without a network the local failure ends with a toast and no server
                        // attempt.
                        if (!AppUtils.isNetworkAvailable(MainActivity.this)){
                            AppUtils.showCenteredToast(MainActivity.this, "网络链接失败");
                            return;
                        }

                        // pageIndex is 0 for a phone already stored locally and 1 otherwise, set
                        // before the server answers.
                        if ( (userInfo2!= null ) && ( userInfo2.id>=1 ) ) {

                            appMain.pageIndex = 0;
                        }
                        else {

                            appMain.pageIndex = 1;
                        }
                            String loginUrl = appMain.getBaseUrl() + "mavenwitlinkweb/userprivate/login.do";
                            List <String> strList = new ArrayList<String>();
                            strList.add("userphone");
                            strList.add("userpassword");
                            // The raw password is handed to LoginCallback so it can store the real
                            // value rather than the mask.
                            PostTask loginTask = new PostTask(new LoginCallback(password), MainActivity.this, loginUrl,  strList);
                            loginTask.execute(phoneNo,  password);
                    }

                } else {
                    AppUtils.showCenteredToast(MainActivity.this, "用户名或者密码不能是空");
                    return;
                }


            }else if  (v.equals(registerView)) {
                // Registration first asks for SMS permission; a grant, or an older device, reads
                // the inbox for a code.
                requestSmsPermission();
            }else
                return;
        }
    }

    /**
     * Reads the inbox off the UI thread, derives a phone number and code, and hands them to
     * smsHandler, which opens registration with them or empty. smsPhone and smsCode are written
     * here before sendMessage and read by the handler afterwards.
     */
    void startSmsCodeRead() {
        smsPhone="";
        smsCode="";

        new Thread(new Runnable() {
            @Override
            public void run() {
                String sms = "";


                sms =readTelrovanSms();

                // A missing or short message still sends a message, so registration opens without
                // prefilled data.
                if(sms== null || sms.length()<=3) {
                    smsHandler.sendMessage(new Message());
                    return;
                }
                String  code="";
                String   yzm = sms;
                int icode=yzm.length();
                // The code is the six characters before a trailing ']' or else the last six: a
                // 20-character body ending in ']' yields indices 13 to 18, and without ']' indices
                // 14 to 19.
                if(yzm.charAt(icode-1) == ']'){
                    code = yzm.substring(icode-7, icode-1);
                }
                else{
                    code = yzm.substring(icode-6, icode);
                }
                Long fnum = decodeCustomBase64(code);

                // Only values above 1,000,000,000, that is at least ten digits, are taken as a
                // phone number.
                if(fnum>1000000000) {
                    smsPhone = "" + fnum;
                    smsCode = code;
                    smsHandler.sendMessage(new Message());
                    return;
                }
                else
                    smsHandler.sendMessage(new Message());
            }
        }).start();

    }


    // 在最近200条短信中查找第一条包含 telrovan 的收件箱短信
    String readTelrovanSms(){
        // Walks the SMS store newest first and returns the first incoming body containing
        // "telrovan", or "" when there is none or the provider returns no cursor. Type 1 is the
        // inbox type. The counter is decremented before its check, so at most 200 rows of any type
        // are inspected.
        Uri SMS_INBOX = Uri.parse("content://sms/");
        int countABC=200;
        String result="";

        ContentResolver cr = getContentResolver();
        Cursor c = cr.query(SMS_INBOX, new String[]{ "body", "type"}, null, null,"date desc");
        if (null == c)         return result;

        if (c.moveToFirst())
        {
            do{
                countABC--;
                if(countABC<0) break;
                int index_Type = c.getInt(c.getColumnIndex("type"));
                if (index_Type == 1)
                {
                    String index_Body = c.getString(c.getColumnIndex("body"));
                    if(index_Body==null)continue;
                    if( index_Body.contains("telrovan") == false ) continue;

                    result = index_Body;
                    // The cursor is closed on both the early return and the normal exit.
                    c.close();
                    return result;
                }

            } while (c.moveToNext());
        }
        c.close();
        return result;

    }
    String smsPhone="";
    String smsCode="";
    /**
     * Created with the activity on the UI thread, so handleMessage runs there and may start
     * activities; either branch returns through request 1001.
     */
    Handler smsHandler=new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(smsCode.length()>3) {
                Intent intent1 = new Intent(MainActivity.this, frmreg.class);
                intent1.putExtra("phone", smsPhone);
                intent1.putExtra("yzm", smsCode);

                MainActivity.this.startActivityForResult(intent1, 1001);
            }else{
                Intent intent1 = new Intent(MainActivity.this, frmreg.class);
                MainActivity.this.startActivityForResult(intent1, 1001);
            }
        }
    };

    // 按自定义64字符表从末位向前解码为数字
    public static Long decodeCustomBase64(String str) {
        // Treats the string as base-64 digits whose values are their positions in m, with the last
        // character most significant: for characters c0 c1 c2 with positions p0 p1 p2 the result
        // is (p2 × 64 + p1) × 64 + p0. A character missing from m contributes -1. Six characters
        // reach at most 64^6 − 1 = 68,719,476,735, and eleven or more overflow the long.
        String m = "klmU7yTQOvMdeWKBgN8AXa4jPt3V1u2xZYJp6E$zirFq0GLwRh95fbDsnCI#coSH";
        Long v =(long)0;
        Integer len = str.length();
        char[] sss= str.toCharArray();
        for (int i = len - 1; i >= 0; i --) {
            v = v * 64;
            v = v+  m. indexOf(sss[i]);

        }
        return v;
    }

    /**
     * Handles what == 100 with an SMS body as obj, taking the code by the same rule as
     * startSmsCodeRead and checking the decoded phone with the server when it has at least ten
     * digits; other what values only reach the superclass.
     */
    public Handler smsBodyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==100) {
                String yzm = msg.obj.toString();
                Log.w("zfmm",  "myHandler" + yzm);
                if (yzm.length()>3) {
                    int icode=yzm.length();
                    String  code="";
                    if(yzm.charAt(icode-1) == ']'){
                        code = yzm.substring(icode-7, icode-1);
                    }
                    else{
                        code = yzm.substring(icode-6, icode);
                    }
                    Long account = decodeCustomBase64(code);
                    Log.w("zfmm",  "myHandler" + account);

                    if(account>1000000000) {
                        checkUserExists(""+account,code);
                    }
                }

            }
            super.handleMessage(msg);
        }
    };


    /**
     * Posts the phone as userphone to checkuser.do. A reply containing "-1" only fills the phone
     * field; any other non-null reply fetches the invitation memo and opens registration with the
     * phone and code, started without a result, so onActivityResult is not involved.
     */
    void checkUserExists(final String name, final String  code){

        String updateURL = ((MyApplication) getApplication()).getBaseUrl() + "mavenwitlinkweb/user/checkuser.do";
        List <String> strList = new ArrayList<String>();
        strList.add("userphone");
        UiListener callback = new UiListener() {
            @Override
            public void preUiChange() {
            }
            @Override
            public void lateUiChange(Object progress, Boolean result) {
                if(progress!=null) {

                    Log.w("aadafe", progress.toString() );
                    if(progress.toString().contains("-1")){
                        phoneInput.setText(name);
                    }else {
                        fetchInvitationMemo(code);
                        Intent intent1 = new Intent(MainActivity.this, frmreg.class);
                        intent1.putExtra("phone", name);
                        intent1.putExtra("yzm", code);
                        startActivity(intent1);
                    }


                }
            }
        };
        PostTask  postTask = new PostTask(callback, MainActivity.this,  updateURL,   strList);
        postTask.execute(name);
    }

    /**
     * Posts the code as invitationcode and stores the reply's invitationmemo in the app; a reply
     * that is not JSON or lacks the key ends in the caught JSONException.
     */
    void fetchInvitationMemo(final String code){
        String  updateURL = ((MyApplication) getApplication()).getBaseUrl() + "mavenwitlinkweb/userprivate/queyrinvitation.do";
        List<String> strList = new ArrayList<String>();
        strList.add("invitationcode");
        UiListener callback = new UiListener() {
            @Override
            public void preUiChange() {
            }
            @Override
            public void lateUiChange(Object result, Boolean rtnResult) {
                if(result!=null) {
                    Log.w("aadafe", result.toString() );

                    try {
                        JSONObject object = new JSONObject(result.toString());
                        String invitationmemo = object.getString("invitationmemo");
                        ((MyApplication) getApplication()).setFavTj(invitationmemo);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }
        };
        PostTask postTask = new PostTask(callback, MainActivity.this, updateURL, strList);
        postTask.execute(code);
    }

    /**========================下面是指纹登录的代码====================**/
    FingerprintManager fingerprintManager ;
    KeyguardManager keyguardManager;

    /**
     * Fingerprint APIs exist from API 23; the managers are stored for isFingerprintAvailable, the
     * callback is built before authenticate can use it, and listening starts only when every
     * availability check passes.
     */
    void initFingerprint() {
        if (Build.VERSION.SDK_INT >= 23) {
            @SuppressWarnings("ResourceType") FingerprintManager fingerprintManager =  (FingerprintManager)getSystemService(Context.FINGERPRINT_SERVICE);
            this.fingerprintManager = fingerprintManager;
            keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            createAuthCallback();

            if (isFingerprintAvailable()) //设备支持指纹认证
                authenticateFingerprint(null);
        }
    }

    FingerprintManager.AuthenticationCallback authCallback;
    /**
     * Errors are ignored, failures and help prompts show a toast, and success logs in the first
     * saved user whose fistlogin is 1, reloading userList first if it was null or empty.
     */
    private void createAuthCallback() {

        authCallback = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                AppUtils.showCenteredToast(MainActivity.this, "指纹错误");
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                super.onAuthenticationHelp(helpCode, helpString);
                AppUtils.showCenteredToast(MainActivity.this, "指纹错误");
            }

            @Override
            public void onAuthenticationSucceeded(
                    FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if(userList == null || userList.size() <1){
                    dbcol_user dbuser = new dbcol_user(MainActivity.this);
                    userList = dbuser.GetuserAll();
                    dbuser.Close();
                }


                if(userList != null && userList.size() >= 1){
                    AppUtils.showCenteredToast(MainActivity.this, "指纹成功");
                    int iA=userList.size();
                    for(int i=0; i<iA; i++){
                        if(userList.get(i).fistlogin==1) {
                            // getApplicationContext returns the Application instance, so this cast
                            // matches getApplication.
                            MyApplication appMain = (MyApplication) MainActivity.this.getApplicationContext();
                            appMain.ready = false;
                            appMain.setPwd(userList.get(i).userpwd);
                            appMain.pageIndex = 0;
                            appMain.retryCount = 1;

                            MainActivity.this.enterMainScreen(String.valueOf(userList.get(i).userguid), userList.get(i).token, userList.get(i).userphone);

                            return;
                        }
                    }
                }else{
                    AppUtils.showCenteredToast(MainActivity.this, "当前没有注册用户，请先注册");
                }
            }
        };
    }

    /**
     * One signal serves the whole screen; onDestroy cancels it to stop listening.
     */
    CancellationSignal cancelSignal=new CancellationSignal();
    /**
     * Starts listening with authCallback; fingerprintManager and authCallback must already be set
     * by initFingerprint.
     */
    public void authenticateFingerprint(FingerprintManager.CryptoObject cryptoObject) {
        if(android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)!= PackageManager.PERMISSION_GRANTED){
            AppUtils.showCenteredToast(MainActivity.this, "没有指纹识别权限");
            return;
        }
        fingerprintManager.authenticate(cryptoObject, cancelSignal, DEFAULT_FLAG, authCallback, null);
    }

    @TargetApi(23)
    public boolean isFingerprintAvailable() {
        if(android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)!= PackageManager.PERMISSION_GRANTED){
            return false;
        }
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            return false;
        }

        if ( ! keyguardManager.isKeyguardSecure() ) {
            return false;
        }

        if ( !fingerprintManager.hasEnrolledFingerprints() ) {
            return false;
        }

        return true;
    }



    /**
     * Handles the server login reply; it keeps the password that was sent so the stored value is
     * the real one.
     */
    class  LoginCallback implements UiListener {
        // The password sent, not the field's text (which may be the mask).
        String password;
        LoginCallback(String password) {
            this.password = password;
        }
        /**
         * Shows the shared loading dialog, building it first if needed.
         */
        @Override
        public void preUiChange() {
            if (loadingDialog == null)
                initLoadingDialog();
            loadingDialog.show();
        }
        /**
         * Dismisses the dialog, then a failed request or null reply shows a network toast and a
         * reply of 11 characters or fewer is ignored; otherwise JsonResponseParser decides. id -5
         * stores phone and password and opens the purchase screen, a userguid above 1000 logs in,
         * and anything else offers the forgot-password popup. A null parse shows the error toast
         * and also reaches that popup.
         */
        @Override
        public void lateUiChange(Object progress, Boolean result) {
            loadingDialog.dismiss();loadingDialog=null;
            if(result) {
                if(progress!=null) {
                    String  stMain = progress.toString();
                    if(stMain.length()>11) {
                        JsonResponseParser mainR = new  JsonResponseParser(stMain, MainActivity.this) ;
                        entuser userM_ = mainR.Parsers();
                        if(userM_ ==null)
                            AppUtils.showCenteredToast(MainActivity. this, "用户名或者密码错误");
                        else   if(userM_.id == -5) { //未开通服务
                            MyApplication mainApp = (MyApplication) getApplicationContext();
                            mainApp.setPhone(phoneInput.getText().toString());
                            mainApp.setPwd(password);
                            Intent intent = new Intent(MainActivity.this, frmbuy_NO.class);
                            startActivity(intent);
                            return;
                        }

                        if ( userM_!=null && userM_.userguid > 1000) {
                            MyApplication myApp = ((MyApplication)getApplication());
                            String userId = "-1";
                            String userphone = "";
                            try {
                                JSONObject object = new JSONObject(stMain);

                                // If userguid is missing, userId stays "-1" and enterMainScreen
                                // below takes the guest path; a later failure keeps the values
                                // read so far.
                                userId = object.getString("userguid");
                                userphone = object.getString("userphone");

                                // logininfor may be a short string or an object; when longer than
                                // 3 characters it is re-read as an object and its "app" value is
                                // used.
                                String loginValue = object.getString("logininfor");
                                if(loginValue.length()>3) {

                                    JSONObject loginInfor =  object.getJSONObject("logininfor");
                                    loginValue = loginInfor.getString("app");
                                }
                                String tk = object.getString("token");

                                // A value without "B" is uploaded with "B" appended.
                                if (loginValue.contains("B") == false){
                                    LoginInfoUploader uploader = new LoginInfoUploader(MainActivity.this, tk, userId, loginValue + "B");
                                    uploader.uploadLoginInfo();
                                }
                                myApp.setUserPower(object.getInt("userpower"));
                                myApp.setUserType(object.getInt("usertype"));
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                            String  pword = password;
                            userM_.userphone =  userphone;
                            // The parsed user gets the phone from the reply and the real password,
                            // not the mask.
                            userM_.userpwd = pword;
                            userM_.username = userphone;
                            myApp.setPwd(pword);

                            userM_.savetype = 3;

                            // enterMainScreen finishes the activity, but the statements below
                            // still run: personal data is synced and the local database gets the
                            // new password or a new row.
                            enterMainScreen(userId,  userM_.token, userphone);

                            PersonalInfoSync personalInfoSync = new PersonalInfoSync(MainActivity.this);
                            personalInfoSync.fetchAllFromServer();

                            MyApplication appScope = (MyApplication)getApplication();

                            // ready becomes true only after a server login; the local login path
                            // sets it false.
                            myApp.ready = true;
                            if (!myApp.getZx()) {
                                dbcol_user dbu = new dbcol_user(MainActivity.this);

                                entuser userInfo = dbu.login_name(userphone);
                                int stUst=0;
                                if (userInfo != null)
                                {
                                    dbu.changepwd(userphone, pword);//用户密码
                                    appScope.retryCount = userInfo.fistlogin;
                                } else {
                                    stUst = dbu.add2db(userphone, pword, userM_.userguid, userM_.token);
                                }
                                dbu.Close();
                                // add2db returning 1 sets retryCount to 1.
                                if (stUst == 1) {
                                    appScope.retryCount = 1;
                                }
                            }

                        }else{
                            final MyApplication myApp = (MyApplication) getApplication();
                            // Bottom popup whose choices come back through ForgetPwdCheckListener;
                            // the transparent background is set before update so the change
                            // applies.
                            forget_psw_pwindows popupAdd= new forget_psw_pwindows(MainActivity.this,   new ForgetPwdCheckListener(),    myApp.getCssHelper().unitPx);
                            popupAdd.setHeight(myApp.getCssHelper().tinySpace*4);
                            popupAdd.setBackgroundDrawable(new ColorDrawable(0));
                            popupAdd.update();
                            popupAdd.setTouchable(true);
                            popupAdd.setFocusable(true);
                            popupAdd.showAtLocation(container, Gravity.BOTTOM|Gravity.CENTER, 0, 0);
                        }
                    }
                }else{
                    AppUtils.showCenteredToast(MainActivity. this , " 网络连接失败" );
                    return;
                }
            }else{
                AppUtils.showCenteredToast(MainActivity. this , " 网络连接失败" );
                return;
            }
        }
    }

    /**
     * Fills the form from an account picked in the menu; the menu offers only savetype 1 and 3 or
     * above, so below 3 means the phone alone.
     */
    class  AccountPickListener implements pop_menu.checkafter {
        @Override
        public void check_item(entuser itementity) {
            // Backdated like the toggle so the watchers ignore this fill for one second.
            lastInputTime = System.currentTimeMillis() - 1000;
            if(itementity.savetype < 3){
                phoneInput.setText(itementity.userphone);
                pwdInput.setText("");
                passwordChanged = false;
            }else{
                phoneInput.setText(itementity.userphone);
                if(itementity.userpwd.length()>0){
                    pwdInput.setText(PASSWORD_MASK);
                    pwdClearView.setImageResource(R.drawable.delx);
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else {
                    pwdInput.setText("");
                    pwdClearView.setImageBitmap(null);
                }

                pwdInput.setTag(itementity.userpwd);
                passwordChanged = false;
            }
            // Focus and cursor move to the end of the password field so the user can type or
            // confirm.
            String  str = pwdInput.getText().toString();
            pwdInput.setFocusable(true);
            pwdInput.setFocusableInTouchMode(true);
            pwdInput.requestFocus();
            pwdInput.setSelection(str.length());
        }
    }

    /**
     * Popup choice 1 focuses the password and opens the keyboard after 300 ms; choice 2 opens
     * forgot-password with the current phone, returning as request 2001.
     */
    class  ForgetPwdCheckListener implements icheck {
        @Override
        public void check(long itementity) {
            if(itementity == 1){
                pwdInput.setFocusable(true);
                pwdInput.setFocusableInTouchMode(true);
                pwdInput.requestFocus();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // execute the task
                        AppUtils.toggleKeyboard(MainActivity.this);
                    }
                }, 300);
            }else if(itementity == 2){
                Intent intent2 = new Intent(MainActivity.this, frmconfig_forgetpsw.class);
                intent2.putExtra("tel", phoneInput.getText().toString());
                intent2.putExtra("main", 1);
                startActivityForResult(intent2, 2001);
            }
        }
    }

    /**
     * Request code 10 must match the case in onRequestPermissionsResult; below API 23 the inbox is
     * read directly.
     */
    void requestSmsPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int  checkWriteStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_SMS);
            if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                //请求相关权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, 10);
                Log.w("Readmms", "0");
            } else {
                Log.w("Readmms", "1");
                startSmsCodeRead();
            }
        } else {
            Log.w("Readmms", "2");
            startSmsCodeRead();
        }
    }



    /**
     * Looks for an invite in clipboard text longer than 10 characters: the part after the
     * 7-character "wit_TJ$" marker is base64-decoded and parsed as JSON, user_phone is decoded
     * with decodeCustomBase64, and registration opens with request 1001 only when the app's guid
     * number is below 1, the phone exceeds 10,000,000 and user_guid is longer than 3 characters.
     */
    public  void checkClipboardInvite(){
        //获取剪切板
        String  cccCp =  readClipboardText(getApplicationContext());
        if((cccCp!=null) && (cccCp.length()>10))
        {
            int start = cccCp.indexOf("wit_TJ$");
            if(start >= 0){
                String  cccCpd=cccCp.substring(start + 7);
                cccCpd=AppUtils.base64Decode(cccCpd);
                Log.w("zfeaf",  cccCpd );
                JsonParser parser = new JsonParser();
                JsonObject gem = parser.parse(cccCpd).getAsJsonObject();

                String userguid="";
                long clupho=0;
                if(gem.has("user_phone")) {
                    String  clu = gem.get("user_phone").getAsString();
                    clupho=decodeCustomBase64(clu);
                }
                if(gem.has("user_guid")) {
                    userguid = gem.get("user_guid").getAsString();
                }
                MyApplication app = (MyApplication) getApplication();
                if( (app.getGuidNumber()<1) && (clupho>10000000) && (userguid.length()>3)){
                    Intent intent1 = new Intent(MainActivity.this, frmreg.class);
                    // lphone is passed as a long extra, unlike the String phone extras used
                    // elsewhere.
                    intent1.putExtra("lphone", clupho);
                    intent1.putExtra("user_guid", userguid);

                    MainActivity.this.startActivityForResult(intent1, 1001);
                }

            }


        }
    }

    //获取剪切板文本
    public  String readClipboardText(Context context) {
        // Returns the first clip item's text, or "" when the clipboard has no clip or that item
        // holds no text.
        String text = "";
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //检查剪贴板是否有内容
        if (!clipboard.hasPrimaryClip()) {
            return text;
        }

        //获取剪贴板的剪贴数据集
        ClipData clipData = clipboard.getPrimaryClip();

        ClipDescription clipDescription = clipboard.getPrimaryClipDescription();

        //获取第一条内容的文本
        if (clipData != null) {
            CharSequence clipText = clipData.getItemAt(0).getText();
            if (clipText != null) {
                text = clipText.toString();
            }
        }

        //返回获取到的剪贴板文本数据
        return text;
    }
}
