/*
 * Runs an account settings screen where the signed-in user picks one of three save options,
 * toggles fingerprint sign-in, opens password recovery, launches or downloads two partner apps
 * and, when the account's fistlogin value is 1, manages the other stored users. onCreate reads the
 * user table before the base setup runs. initLayout builds every view through cssBuilder into a
 * scrolling FlowLayout, and initData fills in text, colours, tags and listeners. One shared
 * clickListener dispatches on which view was tapped, while UserRowListener handles each user row's
 * promote and delete buttons. The checked state of the radio and fingerprint rows is kept as 0 or
 * 1 in each view's tag, which the click handlers read back.
 */
package com.telrovan.witbrowser;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.css.FlowLayout;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_user;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.entuser;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.ui.DeletableEditText;
import com.telrovan.ui.dlgLoadfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds into container, cssBuilder and configs, which come from frmbase and are not declared in
 * this class.
 */
public class frmconfig_config extends frmbase{
    TextView backButton;
    TextView titleView;
    RelativeLayout headerLayout;
    FlowLayout contentLayout;
    TextView fingerprintToggle,forgetPasswordView, emptyHint;
    TextView loginHint;
    LinearLayout leftCard;
    LinearLayout rightCard;
    LinearLayout leftInfo;
    LinearLayout rightInfo;
    ImageView leftIcon;
    ImageView appLogo;
    TextView leftTitle;
    TextView rightTitle;
    TextView leftDesc;
    TextView rightDesc;
    TextView bottomView;
    /**
     * tabCount sizes radioButtons and labels. Indices 0 to 2 are the three save choices and index
     * 3 is the save action, as clickListener treats them.
     */
    int tabCount = 4;
    TextView[] radioButtons = new TextView[tabCount];
    String[] labels = {"", "", "",
            ""};
    /**
     * These four arrays run parallel to userList, so slot i of each belongs to the same row.
     * onCreate allocates them only when the list is kept and non-empty.
     */
    LinearLayout[] userRows;
    TextView[] phoneLabels;
    TextView[] deleteButtons;
    TextView[] adminButtons;
    TextView noUserTip,footerView;
    ImageView helpIcon;
    /**
     * Null when the guid number is 10 or less. Cleared in onCreate when fistlogin is not 1.
     * Otherwise it holds every stored user, and entry 0 is the one whose password authorises
     * promotion.
     */
    List<entuser> userList;
    /**
     * changePassword treats a non-null value as "request in flight" and refuses to start another
     * until lateUiChange dismisses it and sets it back to null.
     */
    ProgressDialog progressDialog=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApplication application = ((MyApplication) getApplication());

        // Guid numbers above 10 count as a real signed-in account. Smaller ones skip the user
        // table entirely, so userList stays null and no row arrays are made.
        long userid = application.getGuidNumber();
        if (userid > 10) {
            dbcol_user col = new dbcol_user(this);
            userList = col.GetuserAll();

            entuser user = col.Getuser_guid(userid);
            col.Close();

             // The current user's fistlogin is copied into retryCount. Only the value 1 keeps the
             // loaded list; any other value empties it, so initLayout shows the tip text instead
             // of user rows.
             application.retryCount=user.fistlogin;
             if(application.retryCount!=1){
                 userList.clear();
             }else{
                 if(userList!=null&&userList.size()>0){
                     // Each array gets one slot per stored user, so a list of three users yields
                     // three rows, each with a label, a delete button and a promote button.
                     userRows = new LinearLayout[userList.size()];
                     phoneLabels = new TextView[userList.size()];
                     deleteButtons = new TextView[userList.size()];
                     adminButtons=new  TextView[userList.size()];
                 }
             }

        }


        // Comes after the user lookup so that userList and the row arrays already exist when
        // initLayout and initData index into them.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initLayout() {
        super.initLayout();

        MyApplication application = ((MyApplication) getApplication());

            com.telrovan.css.ScreenLayout cssHelper = application.getCssHelper();

        com.telrovan.css.LayoutSpec _pixels;

        // Passing -1 as the width is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the
        // header spans the full width.
        _pixels = com.telrovan.css.LayoutSpec.fromStyle(-1, cssHelper);
         _pixels.marginLeft = 0;
         _pixels.marginTop = 0;
        headerLayout = cssBuilder.createRelativeLayout(headerLayout, container,_pixels);

///////////////////////////////////

            _pixels = com.telrovan.css.LayoutSpec.fromStyle(-1, cssHelper);
             _pixels.marginLeft = 0;
            _pixels.marginTop = 0;
            titleView = cssBuilder.createTextView(titleView, headerLayout, _pixels);


            // The back button is a square of quadUnit on each side, with no top or left margin,
            // sitting inside the header.
            _pixels = com.telrovan.css.LayoutSpec.fromStyle(cssHelper.quadUnit, cssHelper);
            _pixels.height = cssHelper.quadUnit;
              _pixels.marginTop=0;
            _pixels.marginLeft = 0 ;


            backButton = cssBuilder.createTextView(backButton, headerLayout,_pixels) ;

            // The help icon reuses the back button's spec after its width, height and margins are
            // reset. initData later anchors the two views to opposite sides of the header.
            _pixels.height = cssHelper.quadUnit;

            _pixels.width = cssHelper.quadUnit;
            _pixels.marginRight = 0;
            _pixels.marginTop=0;

            helpIcon = cssBuilder.createImageView(helpIcon, headerLayout,_pixels) ;






///////////////////////////
        _pixels = com.telrovan.css.LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
        _pixels.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        _pixels.marginLeft=0;
        _pixels.marginTop=0;
        // Every later view in this method is added to contentLayout, which scrolls, so the page
        // can grow past the screen height as user rows are added.
        contentLayout = cssBuilder.createScrollableFlowLayout(contentLayout, container, _pixels);

            _pixels = LayoutSpec.fromStyle(cssHelper.contentWidth, cssHelper);
         fingerprintToggle = cssBuilder.createTextView(fingerprintToggle, contentLayout, _pixels) ;

        //仅管理员且系统版本支持时显示指纹登录
        if (application.getGuidNumber() < 10 || application.retryCount != 1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fingerprintToggle.setVisibility(View.GONE) ;
        } else {

            // getSystemService can return null on devices without the hardware, so both a null
            // manager and one with no enrolled prints hide the row.
            FingerprintManager fingerprintManager = ((FingerprintManager) getSystemService(FINGERPRINT_SERVICE));

            //判断手机是否录入了指纹
            if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints()) {
                fingerprintToggle.setVisibility(View.GONE) ;
            }


        }
///////////////////////////
        _pixels = com.telrovan.css.LayoutSpec.fromStyle(cssHelper.columnSlot, cssHelper);

        // Each of the four tabs gets a columnSlot width. The drawable padding leaves a unitPx gap
        // between the radio image placed by setRadioState and the label.
        for (int i = 0; i < tabCount; i++) {
             radioButtons[i] = cssBuilder.createTextView(radioButtons[i], contentLayout, _pixels);
            radioButtons[i].setCompoundDrawablePadding(cssHelper.unitPx);
        }

/////////////////////////////
        _pixels = LayoutSpec.fromStyle(cssHelper.contentWidth, cssHelper);

_pixels = LayoutSpec.fromStyle(-1, cssHelper);

_pixels.height=ViewGroup.LayoutParams.WRAP_CONTENT;
_pixels.marginLeft=0;
_pixels.marginTop=0;

        LayoutSpec.fromStyle(cssHelper.contentWidth, cssHelper);

        /////////////////////////////////////////
        _pixels = LayoutSpec.fromStyle(-1, cssHelper);
        _pixels.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        _pixels.marginLeft=0;
        _pixels.marginTop=0;

        _pixels = LayoutSpec.fromStyle(cssHelper.contentWidth, cssHelper);
         forgetPasswordView = cssBuilder.createTextView(forgetPasswordView, contentLayout, _pixels);
        loginHint = cssBuilder.createTextView(loginHint, contentLayout, _pixels) ;

        _pixels = LayoutSpec.fromStyle(-1, cssHelper);
            // Each partner card is eight units tall and laid out horizontally. That holds a
            // six-unit icon with a one-unit top margin next to an eight-unit text column.
            _pixels.height = cssHelper.unitPx*8;
            _pixels.marginLeft = 0;
            _pixels.marginTop = cssHelper.unitPx;
             leftCard = cssBuilder.createOrientedLinearLayout(leftCard, contentLayout, _pixels, LinearLayout.HORIZONTAL) ;



            rightCard = cssBuilder.createOrientedLinearLayout(rightCard, contentLayout, _pixels, LinearLayout.HORIZONTAL);


            // One spec is shared by both card icons: a six-unit square with a one-unit left and
            // top margin.
            LayoutSpec cardInfo_pixels = LayoutSpec.fromStyle(cssHelper.unitPx*6, cssHelper);
        cardInfo_pixels.height = cssHelper.unitPx*6;
        cardInfo_pixels.marginLeft = cssHelper.unitPx;
        cardInfo_pixels.marginTop = cssHelper.unitPx;
            leftIcon = cssBuilder.createImageView(leftIcon, leftCard, cardInfo_pixels) ;

            appLogo = cssBuilder.createImageView(appLogo, rightCard, cardInfo_pixels) ;

             cardInfo_pixels = LayoutSpec.fromStyle(-1, cssHelper);
            cardInfo_pixels.height = cssHelper.unitPx*8;
            cardInfo_pixels.marginLeft = 0;
            cardInfo_pixels.marginTop = 0;
            leftInfo = cssBuilder.createOrientedLinearLayout(leftInfo, leftCard, cardInfo_pixels, LinearLayout.VERTICAL) ;

            rightInfo = cssBuilder.createOrientedLinearLayout(rightInfo, rightCard, cardInfo_pixels, LinearLayout.VERTICAL) ;





            // Title lines are two units tall. The same spec is then raised to six units for the
            // descriptions, so each text column is 2 + 6 = 8 units, matching the card height.
            LayoutSpec cardText_pixels = LayoutSpec.fromStyle(-1, cssHelper);
            cardText_pixels.height = cssHelper.unitPx*2;

             leftTitle = cssBuilder.createTextView(leftTitle, leftInfo, cardText_pixels) ;

            rightTitle = cssBuilder.createTextView(rightTitle, rightInfo, cardText_pixels) ;



             cardText_pixels.height = cssHelper.unitPx*6;

            leftDesc = cssBuilder.createTextView(leftDesc, leftInfo, cardText_pixels) ;
            leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_4) ;
            leftDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_2) ;

            rightDesc = cssBuilder.createTextView(rightDesc, rightInfo, cardText_pixels) ;
            rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_4) ;
            rightDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_2) ;

        _pixels = LayoutSpec.fromStyle(cssHelper.contentWidth, cssHelper);
        _pixels.marginTop=cssHelper.unitPx;
        emptyHint = cssBuilder.createTextView(emptyHint, contentLayout, _pixels) ;
//////////////////////////////////////////
        if(userList!=null&&userList.size()>0){

            for(int i=0,len=userList.size();i<len;i++) {


                _pixels = com.telrovan.css.LayoutSpec.fromStyle(cssHelper.contentWidth, cssHelper);
                userRows[i] = cssBuilder.createOrientedLinearLayout(userRows[i], contentLayout, _pixels,0) ;



                // The promote button is a square of quadUnit minus two unitPx, nudged down a
                // quarter unit, so it sits inside a row whose other cells are full height.
                LayoutSpec adminbtn_pixels = com.telrovan.css.LayoutSpec.fromStyle(cssHelper.quadUnit-2*cssHelper.unitPx, cssHelper);
                adminbtn_pixels.marginTop = cssHelper.unitPx/4;
                adminbtn_pixels.height=cssHelper.quadUnit-2*cssHelper.unitPx;
                adminButtons[i] = cssBuilder.createTextView(adminButtons[i], userRows[i], adminbtn_pixels) ;




                // Row 0 reserves a wider fifthWidth slot on the right, and the phone label takes
                // what is left. For later rows, with a width of 1080, a quadUnit of 120 and a
                // unitPx of 30, the label gets 1080 - 240 - 30 = 810 pixels and the delete slot
                // gets 120.
                if(i==0){
                    _pixels = com.telrovan.css.LayoutSpec.fromStyle(cssHelper.width - cssHelper.fifthWidth-cssHelper.unitPx-cssHelper.halfUnit-cssHelper.quadUnit, cssHelper);
                }else{
                    _pixels = com.telrovan.css.LayoutSpec.fromStyle(cssHelper.width - 2*cssHelper.quadUnit-cssHelper.unitPx, cssHelper);
                }

                _pixels.marginTop=0;
                _pixels.marginLeft=0;
                _pixels.height= ViewGroup.LayoutParams.MATCH_PARENT;
                phoneLabels[i] = cssBuilder.createTextView(phoneLabels[i], userRows[i], _pixels) ;

                // The delete cell's width pairs with the label width chosen above, so label and
                // delete cell together fill the row's remaining width.
                if(i==0){
                    _pixels = com.telrovan.css.LayoutSpec.fromStyle(cssHelper.fifthWidth, cssHelper);
                }else{
                    _pixels = com.telrovan.css.LayoutSpec.fromStyle(cssHelper.quadUnit, cssHelper);
                }

                _pixels.marginTop=0;
                _pixels.marginLeft=0;

                _pixels.height= ViewGroup.LayoutParams.MATCH_PARENT;
                deleteButtons[i] = cssBuilder.createTextView(deleteButtons[i], userRows[i], _pixels) ;
                deleteButtons[i].setGravity(Gravity.CENTER);


            }

        }else{
            _pixels = com.telrovan.css.LayoutSpec.fromStyle(cssHelper.contentWidth, cssHelper);
            _pixels.height = cssHelper.smallSpace;
            noUserTip = cssBuilder.createTextView(noUserTip, contentLayout, _pixels);

            String tip="        您是x子账户,首个登录本机系统的账号默认为管理员，管理员可将管理员权限移交给某个子账户。";
            String name=application.getPhone();
            String content="";

            tip=tip.replace(content,name);
            noUserTip.setText(tip);
            noUserTip.setTextColor(0xFFFFFFFF);
            noUserTip.setPadding(cssHelper.unitPx, 0, cssHelper.unitPx, 0);

        }
        /////////////////////////
        footerView = cssBuilder.createTextView(footerView, contentLayout, _pixels) ;

        ////////////////////////////////////////////
        for (int i = 0; i < tabCount; i++) {
            radioButtons[i].setGravity(Gravity.CENTER);

            radioButtons[i].setText(labels[i]);

            // The tabs get ids 10, 20, 30 and 40, which stay distinct from the back button's id of
            // 1 set in initData.
            radioButtons[i].setId(10 * (i + 1));

            radioButtons[i].setOnClickListener(clickListener);

            radioButtons[i].setTextColor(0XFF000000) ;
            // The three choices share a light background and left padding. Index 3, the save
            // action, gets the darker colour and white text.
            if (i <= 2) {

                radioButtons[i].setBackgroundColor(Color.parseColor("#86D9D3")) ;
                radioButtons[i].setPadding(application.getCssHelper().unitPx, 0, 0, 0);
            } else {

                radioButtons[i].setBackgroundColor(Color.parseColor("#039EA1")) ;
            }

            if (i == 3) {
                radioButtons[i].setTextColor(0xffffffff) ;
            }

        }

        // Looks up the current account by guid number to restore its saved choice. With no match,
        // all three radios start unchecked, and the early return means bottomView is not created
        // on that path.
        dbcol_user user = new dbcol_user(this);
        entuser currUser = user.Getbyid(application.getGuidNumber());
        user.Close();

if(currUser==null){
applySaveType(0);
return;
}
applySaveType(currUser.savetype);

/////////////////////////////////////////
_pixels.height=cssHelper.unitPx*36;

        bottomView = cssBuilder.createTextView(bottomView, contentLayout, _pixels) ;

    }

    @Override
    protected void initData() {
        super.initData();
        MyApplication application = ((MyApplication) getApplication());

       // The help icon is pinned to the header's right edge here and the back button to its left
       // edge below, so the title sits between them.
       helpIcon.setImageResource( R.drawable.help);

        cssBuilder.addRule2(helpIcon, RelativeLayout.ALIGN_PARENT_RIGHT) ;

        appLogo.setImageResource(R.drawable.img_logo_app);

        leftIcon.setImageResource(R.drawable.witconnect);
        leftTitle.setText("") ;
        leftDesc.setText("分离管理数千人脉、一键名片交换，详尽特征记录，商会协会云录拓展人脉……") ;
        leftDesc.setTextColor(Color.BLACK);
        leftTitle.setTextColor(Color.BLACK);
        leftCard.setBackgroundColor(0xFFFFFFFF);

        rightTitle.setText("") ;
        rightDesc.setText("同班、同届、历届校友都可以成为您的人脉，回顾您的青春、分享您的成就、展示您的热心……") ;
        rightDesc.setTextColor(Color.BLACK);
        rightTitle.setTextColor(Color.BLACK);
        rightCard.setBackgroundColor(0xFFFFFFFF);

        leftCard.setOnClickListener(clickListener);
        rightCard.setOnClickListener(clickListener);



        // The configv of the second entry in configs picks the colour scheme, and the header takes
        // its colorbig value.
        entconfig color = configs.get(1);

entcolor confg=application.getColorScheme(color.configv);

        headerLayout.setBackgroundColor(confg.colorbig);
        container.setBackgroundColor(Color.parseColor("#45484D")) ;
        backButton.setText("<");
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, application.getCssHelper().unitX1_8);
        titleView.setText( "" );
        forgetPasswordView.setText("") ;
        titleView.setTextColor(0XFFFFFFFF);
        forgetPasswordView.setTextColor(0XFFFFFFFF);
        loginHint.setText("您的账号还可以登录下面的APP") ;
        loginHint.setTextColor(0XFFFFFFFF);
        backButton.setTextColor(0XFFFFFFFF);
        titleView.setGravity(Gravity.CENTER);
        loginHint.setBackgroundColor(Color.parseColor("#039EA1")) ;
        loginHint.setGravity(Gravity.CENTER);
        forgetPasswordView.setBackgroundColor(Color.parseColor("#039EA1")) ;
        forgetPasswordView.setGravity(Gravity.CENTER);
        forgetPasswordView.setOnClickListener(clickListener);
        // The id of 1 is what the back handler sends as configv in its result.
        backButton.setId(1);
        cssBuilder.addRule2(backButton, RelativeLayout.ALIGN_PARENT_LEFT) ;
        backButton.setGravity(Gravity.CENTER);
        titleView.setGravity(Gravity.CENTER);

        fingerprintToggle.setText("启用指纹登录");
        fingerprintToggle.setBackgroundColor(Color.parseColor("#039EA1")) ;
        fingerprintToggle.setPadding(application.getCssHelper().unitPx, 0, 0, 0);
        fingerprintToggle.setCompoundDrawablePadding(application.getCssHelper().unitPx);
        fingerprintToggle.setTextColor(0XFFFFFFFF);

        // setSelectState stores 0 or 1 in the toggle's tag, which the click handler reads to flip
        // it, so this call must come before any tap.
        Boolean openFinger=application.getOpenFinger();

            setSelectState(fingerprintToggle,openFinger);

        fingerprintToggle.setOnClickListener(clickListener);
        fingerprintToggle.setGravity(Gravity.CENTER_VERTICAL);


        backButton.setOnClickListener(clickListener);
        helpIcon.setOnClickListener(clickListener);

        emptyHint.setTextColor(0XFF000000);
        emptyHint.setText("");
        emptyHint.setGravity(Gravity.CENTER);
        emptyHint.setTextColor(0XFFFFFFFF);

        // When the list was cleared in onCreate it is non-null but empty, so this loop runs zero
        // times and the unallocated arrays are never touched.
        if(userList!=null){


            for(int i=0,len=userList.size();i<len;i++){


                // Each row's view id is set to its user's id so the delete handler can find the
                // row again by that id.
                userRows[i].setId(userList.get(i).id);
                userRows[i].setBackgroundColor(Color.parseColor("#86D9D3")) ;

                phoneLabels[i].setPadding(application.getCssHelper().unitPx, 0, 0, 0);

            phoneLabels[i].setText(userList.get(i).userphone);


                phoneLabels[i].setTextColor(Color.BLACK);

                phoneLabels[i].setGravity(Gravity.CENTER);


                // Row 0 gets a hidden promote button and a blank delete cell with no listeners, so
                // that entry can be neither deleted nor promoted from here.
                if(i==0){
                    adminButtons[i].setVisibility(View.INVISIBLE);
                    deleteButtons[i].setBackground(null);
                    deleteButtons[i].setText("");
                }else{
                    adminButtons[i].setBackgroundResource(R.drawable.gly);
                    deleteButtons[i].setBackgroundResource(R.drawable.del);
                    // The action argument selects the behaviour in UserRowListener: 1 opens the
                    // promote dialog and -1 asks to delete.
                    adminButtons[i].setOnClickListener(new  UserRowListener(1));
                    deleteButtons[i].setOnClickListener(new  UserRowListener(-1));
                }
                adminButtons[i].setTextColor(Color.BLACK);
                adminButtons[i].setGravity(Gravity.CENTER_VERTICAL);

                deleteButtons[i].setTextColor(Color.BLACK);
                deleteButtons[i].setGravity(Gravity.CENTER);

                // Both buttons carry the row's user id in their tag, and UserRowListener casts it
                // back to int.
                deleteButtons[i].setTag(userList.get(i).id);

                adminButtons[i].setTag(userList.get(i).id);

            }
        }

    }
    /**
     * Maps a stored save type to the radios: 1 checks the first, 3 the second and 4 the third. The
     * values 0 and 2, and anything else, leave all three unchecked.
     */
    void applySaveType(int savetype){
        if(savetype ==0){
            setRadioState(radioButtons[0],false);
            setRadioState(radioButtons[1],false);
            setRadioState(radioButtons[2],false);
        }else if(savetype ==1){
            setRadioState(radioButtons[0],true);
            setRadioState(radioButtons[1],false);
            setRadioState(radioButtons[2],false);
        }else if(savetype ==2){
            setRadioState(radioButtons[0],false);
            setRadioState(radioButtons[1],false);
            setRadioState(radioButtons[2],false);
        }else if(savetype ==3){
            setRadioState(radioButtons[0],false);
            setRadioState(radioButtons[1],true);
            setRadioState(radioButtons[2],false);
        }else if(savetype ==4){
            setRadioState(radioButtons[0],false);
            setRadioState(radioButtons[1],false);
            setRadioState(radioButtons[2],true);
        }
        else {
            setRadioState(radioButtons[0],false);
            setRadioState(radioButtons[1],false);
            setRadioState(radioButtons[2],false);
        }
    }
    /**
     * Builds a custom promote-to-admin dialog with a title bar, a password field and a row with
     * cancel and ok buttons of equal weight. Entering the password of the first listed user hands
     * admin rights to userId.
     */
    void showAdminDialog( final int userId) {
        final ScreenLayout cssHelper = ((MyApplication) getApplication()).getCssHelper() ;

        ViewGroup.LayoutParams clp;
        clp = new ViewGroup.LayoutParams(-1, -1) ;


        LinearLayout serviceInfoLayout = new LinearLayout(this);

        serviceInfoLayout.setBackgroundColor(0xFFFFFFFF);
        serviceInfoLayout.setOrientation(LinearLayout.VERTICAL);
        serviceInfoLayout.setLayoutParams(clp);

        clp = new ViewGroup.LayoutParams(-1, cssHelper.quadUnit) ;


        TextView serviceTitle = new TextView(this);



        serviceTitle.setLayoutParams(clp);
        serviceTitle.setText("确定把管理员授权给其他用户");
        serviceTitle.setGravity(Gravity.CENTER);
        serviceTitle.setBackgroundColor(Color.parseColor("#86D9D3"));
        serviceTitle.setTextColor(Color.BLACK);
        serviceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);
        serviceInfoLayout.addView(serviceTitle);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper.quadUnit);
        layoutParams.setMargins(cssHelper.unitPx, cssHelper.unitPx, cssHelper.unitPx, 0);

        final DeletableEditText edittext = new DeletableEditText(this, 0);

        edittext.setLayoutParams(layoutParams);
        edittext.setHint("");
        edittext.setGravity(Gravity.CENTER);

        serviceInfoLayout.addView(edittext);
        edittext.setFocusable(true) ;



        // The second call replaces the first. Combining TYPE_CLASS_TEXT with the password
        // variation is what makes the field mask its input.
        edittext.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);



        LinearLayout.LayoutParams operatorLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper.quadUnit);
         LinearLayout operatorsLayout = new LinearLayout(this);
        operatorLayoutParams.setMargins(cssHelper.unitPx, cssHelper.unitPx, cssHelper.unitPx, 0);
            operatorsLayout.setOrientation(LinearLayout.HORIZONTAL);
        operatorsLayout.setLayoutParams(operatorLayoutParams);
        serviceInfoLayout.addView(operatorsLayout);

       //取消
        LinearLayout.LayoutParams operatorParams = new LinearLayout.LayoutParams(0, cssHelper.quadUnit);
        operatorParams.setMargins(0, 0, cssHelper.unitPx/2, 0);
        operatorParams.weight = 1;
        TextView cancel = new TextView(this);
        cancel.setLayoutParams(operatorParams);
        cancel.setText("");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);
        cancel.setTextColor(0XFF000000);
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackgroundColor(0xFFCCCCCC);
        operatorsLayout.addView(cancel);

        edittext.setFocusable(true);
        edittext.requestFocus();
        // The keyboard toggle waits 300 ms on a worker thread so the dialog window exists first.
        // Sleeping there keeps the delay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                    AppUtils.toggleKeyboard(frmconfig_config.this);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();


        operatorParams = new LinearLayout.LayoutParams(0, cssHelper.quadUnit);
        operatorParams.setMargins(cssHelper.unitPx /2, 0, 0, 0);
        operatorParams.weight = 1;
        TextView ok = new TextView(this);
        ok.setLayoutParams(operatorParams);
        ok.setText("");
        ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);
        ok.setTextColor(0XFF000000);
        ok.setGravity(Gravity.CENTER);
        ok.setBackgroundColor(0xFFCCCCCC);
        operatorsLayout.addView(ok);

        // The dialog is shown first so its window exists, then its content is swapped for the
        // custom layout. Clearing FLAG_ALT_FOCUSABLE_IM lets the password field receive the soft
        // keyboard inside an AlertDialog.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name).setMessage("")
                .show();

        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Sized for three rows, each quadUnit tall plus a unitPx margin. For example, a quadUnit
        // of 120 and a unitPx of 30 give (120 + 30) * 3 = 450 pixels.
        mAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (cssHelper.quadUnit + cssHelper.unitPx) * 3);
        mAlertDialog.getWindow().setContentView(serviceInfoLayout);//自定义弹出界面
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();

        // Every dismissal path, whether cancel, successful ok or otherwise, hides the keyboard
        // here.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppUtils.hideKeyboard(getWindow(),frmconfig_config.this) ;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty entry shows a toast and keeps the dialog open for another try.
                if(edittext.getTextValue().length()<1){
                    AppUtils.showCenteredToast(frmconfig_config.this,"");
                }else{

                    // The entry is checked against the stored password of userList entry 0. On a
                    // match, setgly records userId, the screen closes, and retryCount is reset to
                    // 0. finish does not stop the remaining lines from running.
                    if( edittext.getTextValue().equals(userList.get(0).userpwd)){

                        mAlertDialog.dismiss();
                        dbcol_user user = new dbcol_user(frmconfig_config.this);

                        user.setgly(userId);
                        user.Close();
                        finish();
                        MyApplication application = ((MyApplication) getApplication());
                        application.retryCount=0;

                    }else{
                        AppUtils.showCenteredToast(frmconfig_config.this,"");

                    }
                }
            }
        });

    }
    /**
     * Sets the check image at 2 by 2 units and stores 1 or 0 in the tag to mirror checked. The
     * checked argument is unboxed for the comparison, so a null Boolean would throw.
     */
    void setSelectState(TextView v, Boolean checked){
        MyApplication application = ((MyApplication) getApplication());

        ScreenLayout cssHelper = application.getCssHelper();

        Drawable resPic;
        v.setGravity(Gravity.CENTER_VERTICAL) ;

        int tag=0;
        if (checked == false) {
            resPic = getResources().getDrawable(R.drawable.selno);
            resPic.setBounds(0, 0, cssHelper.unitPx*2, cssHelper.unitPx*2);
            v.setCompoundDrawables(resPic, null, null, null);
            tag=0;

        } else {
            tag=1;
            resPic = getResources().getDrawable(R.drawable.selok);
            resPic.setBounds(0, 0, cssHelper.unitPx*2, cssHelper.unitPx*2);
            v.setCompoundDrawables(resPic, null, null, null);
        }
         v.setCompoundDrawablePadding(cssHelper.halfUnit) ;
        v.setTag(tag);
    }
    /**
     * Works the same way as setSelectState but uses the radio images. The tag it stores is what
     * the radio and save handlers cast back to int.
     */
    void setRadioState(TextView v, Boolean checked){
    MyApplication application = ((MyApplication) getApplication());

    ScreenLayout cssHelper = application.getCssHelper();

    Drawable resPic;
        v.setGravity(Gravity.CENTER_VERTICAL);

        int tag=0;
    if (checked == false) {
        resPic = getResources().getDrawable(R.drawable.radio_0);
        resPic.setBounds(0, 0, cssHelper.unitPx*2, cssHelper.unitPx*2);
        v.setCompoundDrawables(resPic, null, null, null);
        tag=0;

    } else {
        tag=1;
        resPic = getResources().getDrawable(R.drawable.radio_1);
        resPic.setBounds(0, 0, cssHelper.unitPx*2, cssHelper.unitPx*2);
        v.setCompoundDrawables(resPic, null, null, null);
    }
    v.setCompoundDrawablePadding(cssHelper.halfUnit) ;
        v.setTag(tag);
    }






    /**
     * Taps that isQuickTap reports are dropped before any dispatch. The branches compare the
     * tapped view against known views, and at most one of them runs per tap.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isQuickTap()) {
                return;
            }

             if (v.equals(helpIcon)) {
                 frm_loadweb.homeUrl="";
                 frm_loadweb.pageTitle="";
                 Intent intent = new Intent(frmconfig_config.this, frm_loadweb.class);

                 startActivity(intent);
            }else

            if (v.equals(radioButtons[0])
                    || v.equals(radioButtons[1])
                    ||v.equals(radioButtons[2])) {

                //保存类型
                int newtag=0;
                // The cast relies on applySaveType having already set a tag on every radio.
                int oldtag= (int)v.getTag();
                if(oldtag==1){
                    newtag=0;
                }else{
                    newtag=1;
                }

                // Selecting clears all three radios first and then checks the tapped one, so at
                // most one is checked. Tapping the checked radio simply unchecks it, leaving none.
                if(newtag==1){

                    Boolean oldradio1=false;
                    Boolean oldradio2=false;
                    Boolean oldradio3=false;

                    setRadioState(radioButtons[0],oldradio1);
                    setRadioState(radioButtons[1],oldradio2);
                    setRadioState(radioButtons[2],oldradio3);
                    setRadioState((TextView)v,true);

                }else{
                    setRadioState((TextView)v,false);
                }
            } else if (v.equals(radioButtons[3])) {

                // Reverses the applySaveType mapping: radio 0 gives 1, radio 1 gives 3, radio 2
                // gives 4, and none checked gives 0. Since the handler above allows at most one
                // checked, the order of the tests does not matter in practice.
                int savetypeall=0;
                //保存类型
                int savetype1= (int)radioButtons[0].getTag();
                int savetype2= (int)radioButtons[1].getTag();
                int savetype3= (int)radioButtons[2].getTag();

                if(savetype1==0&&savetype2==0&&savetype3==0){
                    savetypeall=0;
                }else
                if(savetype1==1){
                    savetypeall=1;
                }else  if(savetype2==1){
                    savetypeall=3;
                }else  if(savetype3==1){
                    savetypeall=4;
                }

                MyApplication application = ((MyApplication) getApplication());



                dbcol_user col = new dbcol_user(frmconfig_config.this);

                // The choice is written against the current guid number, and then the screen
                // confirms with a toast and closes. The radios only change stored data here, not
                // when tapped.
                col.update_type(  savetypeall, application.getGuidNumber());

                col.Close();
                AppUtils.showCenteredToast(frmconfig_config.this, "保存设置成功") ;
                finish();
            }  else if (v.equals(backButton)) {
                // Sends the caller a config with configt -100 and configv 1 (the back button's
                // id). Frmdeskmain is only the intent's target class, since the intent is passed
                // to setResult rather than started.
                entconfig config = new entconfig();
                config.configt = -100;
                config.configv = v.getId();
                Intent intent = new Intent(frmconfig_config.this, Frmdeskmain.class);
                Bundle bundle = new Bundle();

                bundle.putSerializable("confg", config);
                intent.putExtras(bundle);
                frmconfig_config.this.setResult(RESULT_OK, intent);
                frmconfig_config.this.finish();
            }else
            if (v.equals(fingerprintToggle)) {

                 int newtag=0;
                int oldtag= (int)v.getTag();
                if(oldtag==1){
                    newtag=0;
                }else{
                    newtag=1;
                }

                 MyApplication application = ((MyApplication) getApplication());
                // Unlike the save choices, the fingerprint setting is stored at once through
                // setOpenFinger on every tap.
                application. setOpenFinger(newtag==1) ;
                    setSelectState((TextView) v, newtag == 1);
                fingerprintToggle.setGravity(Gravity.CENTER_VERTICAL);
            }else
            if (v.equals(forgetPasswordView)) {
                Intent intent = new Intent(frmconfig_config.this, frmconfig_forgetpsw.class);
                    // Request code 1242 is the one onActivityResult checks to close this screen
                    // once recovery reports RESULT_OK.
                    startActivityForResult(intent, 1242);
            }else
            if (v.equals(leftCard)) {
                // Type 0 is the left card and type 1 the right card, as openPartnerApp branches on
                // it.
                openPartnerApp(0);
            }else
            if (v.equals(rightCard)) {
                openPartnerApp(1);
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful return from password recovery also finishes this screen. Other request
        // codes and results only reach the log line.
        if (requestCode == 1242) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
      Log.w("fase",requestCode+","+resultCode);
    }
    /**
     * Posts a password change to the server and, on success, updates the local user row, the app's
     * stored password, and starts an AutoLoginTask. A second call while progressDialog is set
     * returns immediately.
     */
    void changePassword(final String oldpwd, final String newpwd){

        if (progressDialog!=null)
            return;
        final MyApplication app = ((MyApplication) getApplication());

        // The field names are matched by position with the four values passed to execute: token,
        // guid, old password, new password. Reordering either list pairs values with the wrong
        // names.
        List fileds = new ArrayList();
        fileds.add("token");
        fileds.add("userguid");
        fileds.add("userpassword");
        fileds.add("newuserpassword");

        Log.w("about", "" + app.getGuid());
        new PostTask( new UiListener() {

            @Override
            public void preUiChange() {
                // Runs before the request starts. The null check keeps a second dialog from
                // stacking on the first.
                if(progressDialog==null)
                    progressDialog= AppUtils.showProgressDialog(frmconfig_config.this, "");

            }

            @Override
            public void lateUiChange(Object resultObject, Boolean success) {
                // The dialog is cleared before the result is examined, so any later early return
                // still releases the busy flag.
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                    progressDialog=null;
                }
                // A null result or one shorter than two characters cannot hold a JSON object, so
                // it is reported with a toast and nothing else happens.
                if (resultObject == null || resultObject.toString().length()<2) {
                    AppUtils.showCenteredToast(frmconfig_config.this,"") ;
                    return;
                }

                if (success) {
                   Log.w("result",resultObject.toString());
                    JSONObject object = null;
                    try {
                        object = new JSONObject(resultObject.toString());
                        int result=object.getInt("result");
                        // A non-negative result code means the change was accepted. The local
                        // database and the app's stored password are then both set to newpwd
                        // before the automatic re-login.
                        if(result>=0) {



                            dbcol_user user = new dbcol_user(frmconfig_config.this);
                            user.changepwd(app.getGuid(), newpwd);

                            user.Close();
                            finish();
                            AppUtils.showCenteredToast(frmconfig_config.this,"");
                            app.setPwd(newpwd);
                            new AutoLoginTask(frmconfig_config.this);
                        }else{

                            // For a negative result, the server's message decides between a toast
                            // followed by a re-login and simply showing that message. A malformed
                            // body only prints the JSONException.
                            String msg= object.getString("message");
                            if(msg.contains("")){
                                AppUtils.showCenteredToast(frmconfig_config.this, "");
                                new AutoLoginTask(frmconfig_config.this);

                            }else{
                                AppUtils.showCenteredToast(frmconfig_config.this, msg);

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        },this, app.getBaseUrl() + "mavenweb/userprivate/updatepassword.do" ,fileds).execute(new String[]{app.getTooken() ,""+app.getGuid() ,oldpwd, newpwd}) ;


    }

    /**
     * Launches the chosen partner app if its package is installed. Otherwise it makes the download
     * folder and opens a dlgLoadfile popup at the bottom of the screen for the download address.
     */
    void openPartnerApp(int type){
       String packname="";
        String download="https://apps.example/down/contact.apk";
        if(type==1){
            packname="";
            download="";
        }

        if (isPackageInstalled(this, packname))//判断应该是否安装
        {

            launchApp(packname);
        } else

        {
            AppUtils.ensureDirectory(((MyApplication)getApplication()).getSdcardDir() + "downimg/");
            int fp=download.lastIndexOf("/");
            if(fp>0){
                download.substring(fp+1);

            }
            dlgLoadfile dlg=new dlgLoadfile(this,download);

            dlg.showAtLocation(leftIcon, Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * Null or empty names return false without asking PackageManager. A missing package surfaces
     * as NameNotFoundException, which also returns false.
     */
    public boolean isPackageInstalled(Context context, String pkgName) {
        if (pkgName == null || "".equals(pkgName))
            return false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(pkgName, 0);
            if (info == null) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }

    public void launchApp(String pkgName) {
        // getLaunchIntentForPackage returns null for a package with no launcher activity, and that
        // case only shows a toast.
        Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {

            // Passes a type extra of "110" to the launched app. FLAG_ACTIVITY_NEW_TASK starts it
            // in its own task.
            intent.putExtra("type", "110");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            AppUtils.showCenteredToast(this,"");
        }
    }
    /**
     * Handles one user row's buttons. An action of 1 opens showAdminDialog for the row's user, -1
     * confirms and deletes that user, and any other value does nothing.
     */
    class UserRowListener implements View.OnClickListener {
        int action=0;
        public UserRowListener(int action){
            this.action =action;
        }


        @Override
        public void onClick(View v) {
            if (AppUtils.isQuickTap()) {
                return;
            }
            // The id comes from the tag set in initData, which holds the row's user id.
            final int id=(int)v.getTag();
            if(action==-1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(frmconfig_config.this);
                builder.setMessage("确认删除子用户吗?");
                builder.setTitle("");
                builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletes from the table, by phone number, every listed user whose id
                        // matches. It then removes the first row view carrying that id from
                        // contentLayout.
                        for(int i=0,len=userList.size();i<len;i++) {
                            if (userList.get(i).id == id) {
                                dbcol_user user = new dbcol_user(frmconfig_config.this);
                                user.del(userList.get(i).userphone);
                                user.Close();
                            }
                        }
                        for (int j=0,jlen=userRows.length;j<jlen;j++){
                            if(userRows[j].getId()==id){
                                contentLayout.removeView(userRows[j]);
                                break;
                            }
                        }
                    }
                });
                builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }else if(action==1) {
                showAdminDialog(id);
            }
        }
    }

}
