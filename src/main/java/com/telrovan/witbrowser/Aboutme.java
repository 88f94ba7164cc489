/*
 * Shows and edits the signed-in user's profile: avatar, names, nickname, motto, gender, birthday
 * with its derived zodiac and constellation indexes, and address. On create it sizes the views
 * from the application's ScreenLayout and fills them either from the cached profile JSON or from a
 * server reply fetched with PostTask. fillProfile keeps that raw JSON in userJson, and saveProfile
 * later re-parses it, writes the edited view values back and uploads four models with UploadTask,
 * along with the clipped avatar file if there is one. The avatar comes from the camera (request 0)
 * or the gallery (request 1), passes through ClipImgActivity (request 2046) and ends in photoPath.
 * Chosen values live in view tags: the gender flag on maleView and the zodiac and constellation
 * indexes on their views, which saveProfile reads back as strings.
 */
package com.telrovan.witbrowser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.telrovan.css.FlowLayout;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.CacheKeys;
import com.telrovan.globle.DateUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.imagecut.ClipImgActivity;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.net.UploadTask;
import com.telrovan.ui.RoundImageView;
import com.telrovan.ui.dlgsel12;
import com.telrovan.ui.dlgsel12_edit;
import com.telrovan.ui.entaddress;
import com.telrovan.ui.icheck;
import com.telrovan.ui.popTimesel;
import com.telrovan.ui.popwinAddress;
import com.telrovan.ui.strcheck;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is held in the view fields below; the popups and pickers write their results
 * straight into these views and their tags rather than into separate fields.
 */
public class Aboutme extends FragmentActivity {

    /**
     * 头像按钮,个性签名框，男按钮，女按钮
     * 生日按钮，星座，属相
     * 辅助文字暂时编辑框，地址按钮，地址详述，姓
     *
     */
    TextView mottoView ;
    /**
     * Shows the user_guid read from the profile JSON; the activity only ever sets its text.
     */
    TextView userGuidView ;

    /**
     * Sized to a square of 8 units in updateLayout; filled by Picasso from the server, then
     * replaced by the clipped bitmap after request 2046.
     */
    RoundImageView avatarView ;
    /**
     * Used as the parent view for the choice and motto popups; its width is the screen width minus
     * 11 units.
     */
    LinearLayout lineLayout ;
    /**
     * Its direct TextView children get the shared text size in applyTextSize.
     */
    FlowLayout flowLayout ;
    /**
     * maleView's tag holds the gender flag for both gender buttons (0 unset, 1, 2). zodiacView and
     * constellationView tags hold the selected index, -1 when unknown. birthdayView's tag holds
     * the loaded birth date, and showBirthdayPicker only parses the shown text when that tag is
     * set.
     */
    TextView maleView , femaleView , birthdayView , zodiacView , constellationView ,extraView, addressView ,verifyCodeView;
    EditText addressDetailEdit , lastNameEdit , firstNameEdit , nickNameEdit ;
    /**
     * Disabled while the profile is being fetched from the server and enabled only once a usable
     * reply arrives.
     */
    TextView saveButton;
    /**
     * Shared sizing object from the application; onConfigurationChanged recomputes it in place
     * before updateLayout reads it again.
     */
    ScreenLayout sizeStyle ;
    /**
     * Per-user config rows; this activity reads index 1 (color scheme), 3 (full-screen flag) and 4
     * (requested orientation).
     */
    List<entconfig> configs ;
    entcolor colorConfig;
    /**
     * Set by BirthdayPicker to the picked date in yyyy-MM-dd form.
     */
    String birthdate= "" ;
    /**
     * Lunar form of the picked birthday from the picker; saveProfile sends it as per_birth_lunar
     * only when longer than 2 characters.
     */
    String lunarBirthdate= "" ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutme);
        MyApplication app = (MyApplication) getApplication() ;
        sizeStyle = app.getCssHelper() ;
        final dbcol_config db_config = new dbcol_config(this);
        // Loads the config rows for the application's guid number; the database helper is closed
        // once the color scheme has been read.
        configs = db_config.Getdatas(app.getGuidNumber()) ;
        // The title bar color comes from the color scheme chosen by config row 1's value.
        colorConfig = app.getColorScheme(configs.get(1).configv) ;
        db_config.Close();
        // Orientation and full screen are applied only when more than 10 config rows exist; a
        // value of 1 in row 3 turns full screen on.
        if(configs!=null&&configs.size()>10){
            applyOrientation(configs.get(4).configv);
            AppUtils.setFullScreen(getWindow(),configs.get(3).configv == 1);
        }
        flowLayout = (FlowLayout)findViewById(R.id.flay);
        // set title bar size
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1) ;
        // The title bar is one quadUnit tall, the same height as each profile field row.
        ViewCreator.setHeight(relativeLayout,sizeStyle.quadUnit);
        relativeLayout.setBackgroundColor(colorConfig.colorbig) ;

        // title, save and back buttons
        TextView title_news = (TextView) findViewById(R.id.title_news) ;
        saveButton = (TextView) findViewById(R.id.textok) ;
        TextView textback = (TextView) findViewById(R.id.textback) ;

        saveButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                saveProfile();
            }
        });
        // The back control is a plain "<" character sized larger than the title text.
        textback.setText("<");
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeStyle.unitX1_6);
        title_news.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeStyle.unitX1_6);
        textback.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeStyle.unitX2);
        textback.setPadding(sizeStyle.unitPx , 0, 0, 0);
        ViewCreator.setSize(textback, LinearLayout.LayoutParams.MATCH_PARENT,sizeStyle.smallSpace);
        ViewCreator.setMargins2(saveButton, 0,0,sizeStyle.unitPx,0);


        lineLayout =((LinearLayout) findViewById(R.id.line1)) ;
        mottoView =((TextView) findViewById(R.id.txtzym)) ;
        avatarView = (RoundImageView) findViewById(R.id.roundimg);

        maleView = ((TextView) findViewById(R.id.txtnan));
        // An initial tag of 0 means no gender chosen, so saveProfile always finds a tag on
        // maleView even if setGender never ran.
        maleView.setTag(0);
        femaleView = ((TextView) findViewById(R.id.txtnv));
        birthdayView = ((TextView) findViewById(R.id.txtsj));
        zodiacView = ((TextView) findViewById(R.id.txtsx));
        constellationView = ((TextView) findViewById(R.id.txtxingzuo));
        extraView = ((TextView) findViewById(R.id.txtzz));
        addressView = ((TextView) findViewById(R.id.txtdizhi));
        addressDetailEdit = ((EditText) findViewById(R.id.editxx));
        lastNameEdit = ((EditText) findViewById(R.id.editxing));
        firstNameEdit = ((EditText) findViewById(R.id.editming));
        nickNameEdit = ((EditText) findViewById(R.id.editnic));
        verifyCodeView = ((TextView) findViewById(R.id.txtyzhao));
        userGuidView = ((TextView) findViewById(R.id.txtyzhaovv));

        // Must run after every findViewById above, because it rewrites each of these views' layout
        // params.
        updateLayout();
        avatarView.setOnClickListener(clickListener);
        birthdayView.setOnClickListener(clickListener);
        textback.setOnClickListener(clickListener);
        addressView.setOnClickListener(clickListener);
        maleView.setOnClickListener(clickListener);
        femaleView.setOnClickListener(clickListener);
        constellationView.setOnClickListener(clickListener);
        zodiacView.setOnClickListener(clickListener);
        mottoView.setOnClickListener(clickListener);

        mottoView.setTextColor(Color.BLACK);
        mottoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeStyle.unitX1_6);
        addressDetailEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeStyle.unitX1_6);
        lastNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeStyle.unitX1_6);
        firstNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeStyle.unitX1_6);
        nickNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeStyle.unitX1_6);
        // Cached user info longer than 11 characters is treated as a full profile and used without
        // a network call; otherwise the server is asked for it.
        if(app.getMyUserInfo().length()>11){
            //从缓存取出来
            fillProfile(app.getMyUserInfo());
        }
        else {
            // Saving stays off until loadProfile's reply has filled the views and userJson.
            saveButton.setEnabled(false);
            loadProfile();
        }
    }

    /**
     * *
     * load user profile from server
     * */

    public void loadProfile()
    {
        final MyApplication app = ((MyApplication) getApplication()) ;
        // The request posts the token and user guid; the reply is the full profile JSON that
        // fillProfile parses.
        final String url =app.getBaseUrl() + "mavenwitlinkweb/userprivate/retrieveall.do";
        // Parameter names are paired by position with the values given to execute: token, then
        // userguid.
        final List<String> NAMES= new ArrayList<String>();
        String tooken = app.getTooken();
        String guid = app.getGuid() ;
        NAMES.add("token") ;NAMES.add("userguid") ;
        PostTask postTask = new PostTask(new UiListener(){
            public void preUiChange(){
                AppUtils.showCenteredToast(Aboutme.this, "数据加载中，请稍后");
            }

            public void lateUiChange(Object result , Boolean Success){
                Log.w("about",String.valueOf(result));
                // A missing reply or one shorter than 2 characters ends here with a toast shown on
                // the desk activity; replies of 2 to 22 characters change nothing.
                if ((result == null || result.toString().length() < 2)) {
                    AppUtils.showCenteredToast(Frmdeskmain.instance, "");
                    return ;
                }
                // Only a reply longer than 22 characters is taken as a profile: save is enabled
                // and the views are filled.
                if (result != null && result.toString().length() > 22) {
                    saveButton.setEnabled(true);
                    fillProfile(result.toString());
                }

            }
        },this,url, NAMES);

        postTask.execute(tooken, guid);

    }
    /**
     * *
     * set orientation
     * */
    public void applyOrientation(int Orientation){
        // A negative stored value lets the sensor choose any rotation; any other value is passed
        // through as an ActivityInfo orientation constant, for example 1 for portrait.
        if(Orientation<0){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR );
        }
        else {
            setRequestedOrientation(Orientation);
        }
    }
    /**
     *   update layout after config changed
     * */
    public void updateLayout(){

        ViewGroup.MarginLayoutParams layoutparams;

        // Avatar is a square of 8 units with a one-unit top and left margin; for unitPx 10 that is
        // 80 by 80 px.
        layoutparams =(ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        layoutparams.height =sizeStyle.unitPx*8;
        layoutparams.width  =sizeStyle.unitPx*8;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        avatarView.setLayoutParams(layoutparams);

        layoutparams =(ViewGroup.MarginLayoutParams) lineLayout.getLayoutParams();
        layoutparams.height =sizeStyle.unitPx*8;
        // Sits beside the avatar with the same height; for width 720 and unitPx 10 it is 720 - 110
        // = 610 px wide.
        layoutparams.width  =sizeStyle.width- sizeStyle.unitPx*11 ;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        lineLayout.setLayoutParams(layoutparams);

        // motto view
        layoutparams =(ViewGroup.MarginLayoutParams) mottoView.getLayoutParams();
        // Each field row below is one quadUnit tall with the same one-unit top and left margins;
        // only the widths differ.
        layoutparams.height =sizeStyle.quadUnit;
        layoutparams.width  =sizeStyle.contentWidth;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        mottoView.setLayoutParams(layoutparams);

        layoutparams =(ViewGroup.MarginLayoutParams) maleView.getLayoutParams();
        layoutparams.height =sizeStyle.quadUnit;
        layoutparams.width  =sizeStyle.unitPx*4 ;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        maleView.setLayoutParams(layoutparams);

        layoutparams =(ViewGroup.MarginLayoutParams) femaleView.getLayoutParams();
        layoutparams.height =sizeStyle.quadUnit;
        layoutparams.width  =sizeStyle.unitPx*4 ;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        femaleView.setLayoutParams(layoutparams);

        layoutparams =(ViewGroup.MarginLayoutParams) birthdayView.getLayoutParams();
        layoutparams.height =sizeStyle.quadUnit;
        layoutparams.width  =  sizeStyle.spanMedium ;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        birthdayView.setLayoutParams(layoutparams);

        layoutparams =(ViewGroup.MarginLayoutParams) zodiacView.getLayoutParams();
        layoutparams.height =sizeStyle.quadUnit;
        layoutparams.width  =sizeStyle.columnSlot ;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        zodiacView.setLayoutParams(layoutparams);

        layoutparams =(ViewGroup.MarginLayoutParams) constellationView.getLayoutParams();
        layoutparams.height =sizeStyle.quadUnit;
        layoutparams.width  =sizeStyle.columnSlot ;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        constellationView.setLayoutParams(layoutparams);

        layoutparams =(ViewGroup.MarginLayoutParams) extraView.getLayoutParams();
        layoutparams.height =sizeStyle.quadUnit;
        layoutparams.width  =sizeStyle.tinySpace ;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        extraView.setLayoutParams(layoutparams);

        layoutparams =(ViewGroup.MarginLayoutParams) addressView.getLayoutParams();
        layoutparams.height =sizeStyle.quadUnit;
        layoutparams.width  = sizeStyle.spanSmall ;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        addressView.setLayoutParams(layoutparams);

        layoutparams =(ViewGroup.MarginLayoutParams) addressDetailEdit.getLayoutParams();
        layoutparams.height =sizeStyle.quadUnit;
        layoutparams.width  =sizeStyle.portraitSideInset ;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        addressDetailEdit.setLayoutParams(layoutparams);

        layoutparams =(ViewGroup.MarginLayoutParams) verifyCodeView.getLayoutParams();
        layoutparams.height =sizeStyle.quadUnit;
        layoutparams.width  =sizeStyle.halfWidthInset ;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        verifyCodeView.setLayoutParams(layoutparams);

        layoutparams =(ViewGroup.MarginLayoutParams) userGuidView.getLayoutParams();
        layoutparams.height =sizeStyle.quadUnit;
        layoutparams.width  =sizeStyle.halfWidthInset ;
        layoutparams.setMargins(sizeStyle.unitPx, sizeStyle.unitPx,0,0);
        userGuidView.setLayoutParams(layoutparams);

        //text view text size
        applyTextSize(sizeStyle) ;
    }
    /**
     *  with on activity result can get the album photo result , and it can turn the abstract uri to abstract path
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled capture, pick or clip leaves the avatar
        // as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The capture intent wrote the photo to image.jpg on external storage; its
                    // EXIF rotation is read first because BitmapFactory decodes pixels without
                    // applying it.
                    int orientation = getExifRotation(Environment.getExternalStorageDirectory()+"/image.jpg");
                    Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/image.jpg");
                    // Shrinks each side to a tenth, for example 4000x3000 to 400x300, and rotates
                    // by the EXIF angle before clipping.
                    Bitmap smallBm = BitmapScaler.scaleAndRotate(bm, bm.getWidth() / 10, bm.getHeight() / 10 , orientation);
                    // The full-size bitmap is recycled at once to free its memory; only the small
                    // copy is used from here.
                    bm.recycle();
                    String path = android.os.Environment
                            .getExternalStorageDirectory().getAbsolutePath();
                    // A millisecond timestamp names the saved copy, so each capture writes a new
                    // file, and the clip page is given path/timestamp.png.
                    final String timeStamp = ""+System.currentTimeMillis();
                    BitmapScaler.saveToFile(smallBm, path, timeStamp);
                    //jump to clip picture page
                    startClipImage(path+"/"+timeStamp+".png") ;
                    break;
                case 1:
                    //Notice ! With api 19, Uri to abstract path ,should use document abstract mode
                    ContentResolver resolver = getContentResolver();
                    // Gallery results arrive as content or document URIs and are turned into a
                    // file path; a null path means the URI could not be resolved and nothing
                    // happens.
                    String realPathString = getPathFromUri(Aboutme.this , data.getData());
                    if(realPathString == null){
                        break;
                    }
                    Log.w("ppp", realPathString);
                    //jump to clip picture page
                    startClipImage(realPathString) ;
                    break;
                case 2046 :
                    if (data != null) {
                        // The clipped image's path is kept in photoPath so saveProfile can upload
                        // that file.
                        photoPath = data.getStringExtra("path");
                        Bitmap originImage = BitmapFactory.decodeFile(photoPath);
                        // Only the shown bitmap is halved on each side; the file at photoPath is
                        // left unchanged for upload.
                        Bitmap smallRoundImage =BitmapScaler.scale(originImage, originImage.getWidth() / 2, originImage.getHeight() / 2);
                        originImage.recycle();
                        avatarView.setImageBitmap(smallRoundImage);
                    }
                    break;
            }
        }
    }
    /**
     *   when config change , update layout , like orientation change
     * */
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config) ;
        // Waits 200 ms so the decor view's width and height are read after the new configuration
        // has been laid out, then recomputes sizes and re-applies every view's layout.
        new Handler().postDelayed(new Runnable(){
            public void run()
            {
                sizeStyle.computeLayout(getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight());

                updateLayout();
            }
        },200);
    }
    /**
     *
     *  set text size for flow layout
     * */
    void applyTextSize(ScreenLayout sl){

        int count = flowLayout.getChildCount();
        for(int i = 0 ; i < count ; i++){
            // EditText is a subclass of TextView, so this first branch sets the size for both
            // kinds of child.
            if(flowLayout.getChildAt(i) instanceof TextView){
                ((TextView)flowLayout.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX,sl.unitX1_6);
            }
            else if(flowLayout.getChildAt(i) instanceof EditText){
                ((EditText)flowLayout.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX,sl.unitX1_6);
            }
        }
    }
    /**
     *     user info json
     * */
    String userJson ;
    /**
     *     fill user info into the views
     * */
    void fillProfile(String user_json){
        // Strings shorter than 10 characters are ignored and userJson keeps its previous value.
        if(user_json.length()<10)
            return ;
        Log.w("about",user_json);
        final MyApplication app = ((MyApplication) getApplication()) ;
        // Stored before parsing so saveProfile works from exactly this text; the catch block
        // clears it again on failure.
        userJson = user_json ;
        try {
            JSONObject user = new JSONObject(user_json);
            //基本信息
            JSONObject user_full_info = user.getJSONObject("peraddrlistModel") ;
            String per_last_name = user_full_info.getString("per_last_name") ;
            String per_first_name = user_full_info.getString("per_first_name") ;
            String per_user_guid = user_full_info.getString("user_guid") ;
            String per_nick_name = user_full_info.getString("per_nick_name") ;
            String per_portrait = user_full_info.getString("per_portrait") ;
            String per_address = user_full_info.getString("per_address") ;
            //性别
            String gender = user_full_info.optString("") ;
            // Defaults to 0 (no gender shown); only strings of 1 to 3 characters are parsed as the
            // flag.
            int sexFlag = 0 ;
            if(gender.length()>0&&gender.length()<4){
                sexFlag = Integer.parseInt(gender);
            }
            //社交信息
            user_full_info = user.getJSONObject("persocialinforModel") ;
            String per_birth_date = user_full_info.getString("per_birth_date") ;
            String per_motto = user_full_info.getString("per_motto") ;
            String zodiac = user_full_info.getString("per_zodiac") ;
            String con = user_full_info.getString("per_constellation") ;

            // Dates shorter than 8 characters are dropped to an empty string.
            if(per_birth_date == null||per_birth_date.length()<8){
                per_birth_date = "" ;
            }
            // Anything from the first "@" on is cut off, for example "1990-05-12@x" becomes
            // "1990-05-12".
            if(per_birth_date!= null&&per_birth_date.contains("@")){
                per_birth_date = per_birth_date.substring(0, per_birth_date.indexOf("@")) ;
            }
            if(per_birth_date!= null&&per_birth_date.length()>2&&per_birth_date.contains("")){
                per_birth_date = per_birth_date.substring(2) ;
            }
            birthdayView.setText(per_birth_date);
            int con_flag = -1 ;
            int zod_flag = -1 ;
            // Blank or non-numeric values become -1, which the label methods turn into an empty
            // label.
            con_flag =parseIntOrDefault(con) ;
            zod_flag =parseIntOrDefault(zodiac) ;

            constellationView.setText(getConstellationLabel(con_flag));
            zodiacView.setText(getZodiacLabel(zod_flag));

            // The tags keep the numeric indexes so saveProfile can send them back unchanged if the
            // user does not pick new ones.
            constellationView.setTag(con_flag);
            zodiacView.setTag(zod_flag);
            // Setting this tag tells showBirthdayPicker to start the picker from the shown date.
            birthdayView.setTag(per_birth_date) ;
            // 填入个人信息
            userGuidView.setText(per_user_guid);
            lastNameEdit.setText(per_last_name);
            firstNameEdit.setText(per_first_name);
            nickNameEdit.setText(per_nick_name);
            mottoView.setText(per_motto);
            // 头像根据guid 和配置地址取得
            final String url = app.getBaseUrl() + "mavenwitlinkweb/source/images/userimg/"+ CacheKeys.keyFor(app.getGuid())+"/"+per_portrait;
            // Both Picasso caches are bypassed so a just-uploaded portrait is fetched again
            // instead of an earlier copy; on failure the default avatar drawable is shown.
            Picasso.with(Aboutme.this).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.atou).into(avatarView);
            setGender(sexFlag);
           fillAddress(per_address);

        }
        catch (JSONException e){
            // A partly parsed profile leaves some views filled and others not.
            e.printStackTrace();
            // the views were only partly filled, so there is nothing whole to save
            userJson = null ;
        }
    }

    /**
     *    parse an int , -1 when empty or invalid
     * */
    int parseIntOrDefault(String str){
        str = str.trim();
        if(str==null||str.length()<1){
            return -1 ;
        }
        try
        {
            // For example " 7 " gives 7 after trimming, while "x" falls into the catch and gives
            // -1.
            return Integer.parseInt(str);
        }
        catch (Exception e)
        {
            return -1 ;
        }
    }

    void fillAddress(String TheAddress){
        // Addresses shorter than 5 characters are ignored and both address views keep their text.
        if(TheAddress == null||TheAddress.length()<5){
            return ;
        }
        // 格式：地区@@详细地址
        int index = TheAddress.indexOf("@@") ;
        if(index < 0){
            // no region part: the whole text is the detailed address
            addressDetailEdit.setText(TheAddress);
            return ;
        }
        int l = TheAddress.length() ;
        addressView.setText(TheAddress.substring(0, index));
        // The detail is set only when at least one character follows "@@": for "abcde@@" the
        // length 7 is below index 5 + 3, so the detail edit is left unchanged.
        if(l>=(index+3)){
            addressDetailEdit.setText(TheAddress.substring(index+2));
        }
    }
    /**
     *    edit gender , 1 男 , 2 女
     * */
    void setGender(int sexFlag){
        // The flag is stored on maleView for any value; values other than 1 and 2 leave both
        // buttons' styles as they were.
        maleView.setTag(sexFlag);
        if(sexFlag == 1){
            // 男
            maleView.setBackgroundResource(R.drawable.btrec_selyes) ;
            maleView.setTextColor(Color.BLACK);
            femaleView.setBackgroundResource(R.drawable.btrec_selno) ;
            femaleView.setTextColor(Color.LTGRAY);
        }
        else if(sexFlag == 2){
            femaleView.setBackgroundResource(R.drawable.btrec_selyes) ;
            maleView.setBackgroundResource(R.drawable.btrec_selno) ;
            maleView.setTextColor(Color.LTGRAY);
            femaleView.setTextColor(Color.BLACK);
        }
    }
    /**
     *  pop window event ocurred here
     * */
    View.OnClickListener clickListener = new View.OnClickListener(){
        public void onClick(View view)
        {
            // Every click first hides the soft keyboard so it does not cover the popup that may
            // open.
            AppUtils.hideKeyboard(getWindow() , Aboutme.this);
            if (view.getId() == R.id.roundimg) {
                // Camera and storage permissions must already be granted; otherwise
                // checkCameraPermission has opened the app settings and no dialog is shown.
                if(!checkCameraPermission())
                    return ;
                showPhotoSourceDialog(Aboutme.this);
            }
           else if (view.getId() == R.id.txtsj) {
                AppUtils.hideKeyboard(getWindow() , Aboutme.this);
                showBirthdayPicker();
            }
           else if (view.getId() == R.id.txtnan) {
                setGender(1);
            }
           else if (view.getId() == R.id.txtnv) {
                setGender(2);
            }
           else if (view.getId() == R.id.txtsx) {
                // Twelve choices; choice id 1 writes the picked index into zodiacView and its tag.
                String[] TAGSX = {"","","","","","","","","","","","",};
                showChoiceDialog(TAGSX,1);
            }
           else if (view.getId() == R.id.txtxingzuo) {
                // Twelve choices; choice id 3 writes the picked index into constellationView and
                // its tag.
                String[] SXTAGSX = {"" , "" ,"" , "" ,"" , "" ,"" , "" ,"" , "" ,"" , "" ,} ;
                showChoiceDialog(SXTAGSX,3);
            }
           else if (view.getId() == R.id.txtzym) {
                MyApplication app = (MyApplication) getApplication() ;
                // Preset mottos offered by the editable picker, which also receives the current
                // motto text as its starting value.
                final String[] MOTTOS = new String[]{"","我永远是最棒的","成长比成功更重要","跟别人过不去就是跟自己过不去",  "人生没有彩排，每一天都是现场直播。","走自己的路，让别人去喊加油吧！" , "自得其乐，善于娱乐，知足常乐，" +
                        "助人为乐。" ,"有志者，事竟成；苦心人，天不负。" ,"精诚所至，金石为开。",      "从哪里跌倒，从哪里爬起。", "路，是自己走出来的；机会是自己创造出来的。",  "人人为我，我为人人。", "总想赢者必输，不怕输者必赢。" ,
                        "我们必须拿我们所有的，去换我们所没有的。"};
                dlgsel12_edit dialog12 = new dlgsel12_edit(Aboutme.this , new strcheck() {
                    @Override
                    public void check(String keyword)
                    {
                        // The chosen or typed motto replaces the text, and the keyboard is hidden
                        // 300 ms later.
                        mottoView.setText( keyword );
                        new Handler().postDelayed(new Runnable() {
                            public void run()
                            {
                                AppUtils.hideKeyboard(getWindow() , Aboutme.this);
                            }
                        },300) ;
                    }
                }, MOTTOS, mottoView.getText().toString()) ;
                dialog12.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog12.update();
                dialog12.setTouchable(true);
                dialog12.setFocusable(true);
                // Shown at the bottom center of the window that holds lineLayout, with a white
                // background so it is not transparent.
                dialog12.showAtLocation(lineLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
            }
           else if (view.getId() == R.id.textback) {
                Aboutme.this.finish();
            }
            else if (view.getId() == R.id.txtdizhi) {
                AppUtils.hideKeyboard(getWindow() , Aboutme.this);
                MyApplication app = (MyApplication) getApplication();
                // Opened with the unit size, the current region text and the clicked view; the
                // chosen region arrives through Getentaddress as output_txt.
                popwinAddress pin4 = new popwinAddress(app.getCssHelper().unitPx,4, 0,
                        addressView.getText().toString(),view, Aboutme.this, new popwinAddress.Igetentaddress() {
                    public void Getentaddress(entaddress t) {
                        addressView.setText(t.output_txt);
                    }
                });
            }
        }
    };
    /**
     *    choose photo from camera or album
     * */
    public void showPhotoSourceDialog(Context mContext)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        // Item 0 starts the camera and item 1 the gallery picker.
        builder.setItems(new String[]{"", ""},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openCamera();
                                break;
                            case 1:
                                // Any image type may be picked; the result comes back as request 1
                                // in onActivityResult.
                                Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                                gallery.setType("image/*");
                                startActivityForResult(gallery, 1);
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // Request 130 comes from openCamera's runtime permission request.
            case 130:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // 启动相机程序
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Uses the same image.jpg file and FileProvider authority (package name +
                    // ".fileprovider") as openCamera, so onActivityResult case 0 finds the photo
                    // at the same path.
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(Environment.getExternalStorageDirectory(), "image.jpg")));
                    startActivityForResult(intent1, 0);

                }
                else
                {
                    AppUtils.showCenteredToast(Aboutme.this,"开启相机权限失败");
                }
                break;
            default:
                super. onRequestPermissionsResult(requestCode, permissions,grantResults);
        }
    }
    /**
     *   check camera permission first
     * */
    boolean checkCameraPermission(){
        // Runtime permissions exist only from API 23; below that this always returns true.
        if(Build.VERSION.SDK_INT >= 23) {
            // Without the camera permission the user is told and sent to the app settings, and
            // false stops the caller.
            if(ContextCompat.checkSelfPermission(Aboutme.this , Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showCenteredToast(Aboutme.this,"没有拍照权限，请先授予权限");
                AppUtils.openAppSettings(this);
                return false ;
            }
            // Storage write access is also needed, because the capture writes image.jpg and the
            // scaled copy to external storage.
            if(ContextCompat.checkSelfPermission(Aboutme.this , Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                AppUtils.openAppSettings(this);
                AppUtils.showCenteredToast(Aboutme.this, "");
                return false ;
            }
        }
        return true ;
    }
    /**
     *   open camera
     * */
    void openCamera(){
        // Returns early when either permission is missing, in which case checkCameraPermission has
        // already opened the settings.
        if(!checkCameraPermission())
            return ;
        if(Build.VERSION.SDK_INT >= 23) {
            if(ContextCompat.checkSelfPermission(Aboutme.this , Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(Aboutme.this , new String[]{Manifest.permission.CAMERA} , 130);
            }
            else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
                // The camera app writes the full-size photo to image.jpg on external storage
                // through a FileProvider URI; the result arrives as request 0.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(Environment.getExternalStorageDirectory(), "image.jpg")));
                startActivityForResult(intent, 0);
            }
        }
        else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(Environment.getExternalStorageDirectory(), "image.jpg")));
            startActivityForResult(intent, 0);
        }
    }
    /**
     *   get path by uri , it can judge android version automatically
     * */
    public String getPathFromUri(Activity context, Uri uri)
    {
        // A null activity or URI yields null, and onActivityResult then skips clipping.
        if(context == null || uri == null)
        {
            return null;
        }
        // On API 19 and later, document URIs are resolved per provider; other content and file
        // URIs are handled by the branches further down.
        if(Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri))
        {
            if(isExternalStorageDocument(uri))
            {
                String docId = DocumentsContract.getDocumentId(uri);
                // A document id looks like "primary:DCIM/a.jpg", giving the external storage
                // directory plus "/DCIM/a.jpg"; ids of other volumes reach the final null.
                String[] split = docId.split(":");
                String type = split[0];

                if("primary".equalsIgnoreCase(type))
                {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            else if(isDownloadsDocument(uri))
            {
                String id = DocumentsContract.getDocumentId(uri);
                // Non-numeric ids are not looked up as download rows.
                if(!AppUtils.isDigits(id))
                {
                    // "raw:" ids carry the file's path; other named ids have no downloads row
                    return id.startsWith("raw:") ? id.substring(4) : null;
                }
                // A numeric id such as "42" is appended to the public downloads URI and its data
                // column is read.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(context, contentUri, null, null);
            }
            else if(isMediaDocument(uri))
            {
                // A document id such as "image:42" names a media table and a row id; the row is
                // read with _id=42.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type =split[0];
                Uri contentUri = null;
                if("image".equals(type))
                {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if("video".equals(type))
                {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if("audio".equals(type))
                {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                String selection = "_id=?";
                String[] selectionArgs = new String[]
                        {
                                split[1]
                        };

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        else if("content".equalsIgnoreCase(uri.getScheme()))
        {
            // Photos content URIs return their last path segment instead of querying the provider.
            if(isGooglePhotosUri(uri))
            {
                return uri.getLastPathSegment();
            }

            // Other content URIs are queried directly for the data column.
            return getDataColumn(context, uri, null, null);
        }
        else if("file".equalsIgnoreCase(uri.getScheme()))
        {
            // File URIs already carry the path.
            return uri.getPath();
        }

        return null;
    }

    public String getDataColumn(Context context, Uri uri, String selection,
                                String[] selectionArgs)
    {
        Cursor cursor = null;
        // Only the _data column is asked for, which holds the file path in MediaStore tables.
        String column = MediaStore.Images.Media.DATA;
        String[] projection =
                {
                        column
                };

        try
        {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            // Only the first row is read; a null cursor or an empty result gives null.
            if(cursor != null && cursor.moveToFirst())
            {
                // Throws IllegalArgumentException if the provider's result has no such column; the
                // finally block still closes the cursor.
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }


    /**
     *     @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    public boolean isGooglePhotosUri(Uri uri)
    {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    public boolean isDownloadsDocument(Uri uri)
    {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    public boolean isMediaDocument(Uri uri)
    {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public boolean isExternalStorageDocument(Uri uri)
    {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     *
     *   获得剪切后图片的文件路径
     */
    String photoPath ;
    /**
     *    pop up com.telrovan.ui.popTimesel to select birthday
     * */
    void showBirthdayPicker(){
        // With no loaded date tag an empty string is parsed, which gives the current time as the
        // picker's start.
        long selectedTime = parseDateToMillis(birthdayView.getTag()!=null ? birthdayView.getText().toString() : "");
        MyApplication app = (MyApplication) getApplication() ;
        // The picker reports the chosen date to BirthdayPicker.
        popTimesel pin9 = new popTimesel(app.getCssHelper().unitPx, "012", birthdayView, selectedTime , this ,"" , new BirthdayPicker()) ;
    }
    /**
     *   日期转 long 时间
     * */
    long parseDateToMillis(String datatime) {
        long time = 0 ;
        try
        {
            // Dates with "-" use yyyy-MM-dd and those with "/" use yyyy/MM/dd, in the default time
            // zone; text with neither gives the current time.
            if(datatime.contains("-")){
                time = new SimpleDateFormat("yyyy-MM-dd").parse(datatime).getTime() ;
            }
            else if(datatime.contains("/")){
                time = new SimpleDateFormat("yyyy/MM/dd").parse(datatime).getTime() ;
            }
            else {
                time = System.currentTimeMillis() ;
            }
        }
        catch (ParseException e)
        {
            System.out.println(e.getMessage()) ;
            // Unparsable text gives 0, the epoch, as the picker's starting time.
            time = 0 ;
        }
        return time ;
    }
    /**
     *   生日=》星座
     * */
    String getConstellation(int month, int day) {
        // dayArr[m-1] is the cutoff day in month m: from that day on, the next index applies.
        int dayArr[] = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22}; // the day each month's second sign begins
        String[] constellationArr = { "", "", "",
                "", "", "", "", "",
                "", "", "", ""};
        // day / cutoff is integer division and is 0 or 1 because no day reaches twice a cutoff.
        // Examples: Jan 10 gives 0 + 0 = 0, Mar 25 gives 2 + 1 = 3, Dec 25 gives (11 + 1) % 12 =
        // 0.
        int constellation_flag = (int)(((month - 1) + Math.floor(day / dayArr[month-1])) % 12);
        // The index also goes into the view's tag, which saveProfile sends as per_constellation.
        this.constellationView.setTag(constellation_flag);
        return constellationArr[constellation_flag];
    }
    /**
     *    获得星座标签从整数
     * */
    String getConstellationLabel(int con_flag){
        // Negative flags mean unknown and give an empty label; valid flags are 0 to 11.
        if(con_flag<0)
            return "" ;

        String label = "";
        String[] constellationArr = { "", "", "",
                "", "", "", "", "",
                "", "", "", ""};

        label = constellationArr[con_flag] ;
        return label ;
    }
    /**
     *    生日=》属相
     * */
    String getZodiacFromYear(int year) {
        String[] lunayYear = {"","","","",
                "","","",
                "", "","","",""};
        // Year plus 8 modulo 12 gives the index, for example 1990 gives 1998 % 12 = 6 and 2000
        // gives 2008 % 12 = 4.
        int zodiac_flag = (year+8)%12 ;
        String zodiac = lunayYear[zodiac_flag] ;
        // The index also goes into zodiacView's tag, which saveProfile sends as per_zodiac.
        this.zodiacView.setTag(zodiac_flag);
        return zodiac;

    }
    /**
     *    获得属相标签从整数
     * */
    String getZodiacLabel(int sx_flag)
    {
        // Negative flags give an empty label; valid flags are 0 to 11, as stored in the tags.
        if(sx_flag<0)
            return "" ;

        String label = "";
        String[] sxArr = { "", "", "",
                "", "", "", "", "",
                "", "", "", ""};
        label = sxArr[sx_flag] ;
        return label ;
    }
    /**
     *  保存个人信息
     *
     * */
    void saveProfile(){
        /**(1)above all, first get user info json data
         **/
        if(userJson==null||userJson.length()<10){
            // Without a loaded profile nothing is saved and the activity stays open.
            return ;
        }
        try
        {
            MyApplication app = (MyApplication) getApplication() ;
            // The portrait file name is derived from the guid with a fixed suffix, so the same
            // name is sent whether or not a new photo was chosen.
            String per_portrait = CacheKeys.keyFor(app.getGuid()+"_wit_myself_portrait")+".jpg";
            String nowTime = DateUtils.formatTime(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
            // Fields not edited here stay as they were in the loaded JSON, since the edits go into
            // a fresh parse of it.
            JSONObject user = new JSONObject(userJson) ;
            user.getJSONObject("peraddrlistModel").put("per_last_name", lastNameEdit.getText().toString());
            user.getJSONObject("peraddrlistModel").put("per_create_datetime",nowTime);
            user.getJSONObject("peraddrlistModel").put("per_first_name", firstNameEdit.getText().toString());
            user.getJSONObject("peraddrlistModel").put("per_nick_name", nickNameEdit.getText().toString());
            user.getJSONObject("persocialinforModel").put("per_motto", mottoView.getText().toString());
            String birthday = birthdayView.getText().toString() ;
            // Dates longer than 5 characters are saved in full, and per_birthday gets the part
            // from index 5, for example "1990-05-12" gives "05-12".
            if(birthday.length()>5){
                user.getJSONObject("persocialinforModel").put("per_birth_date", birthday);
                user.getJSONObject("persocialinforModel").put("per_birthday", birthday.substring(5));
            }
            if(lunarBirthdate.length()>2){
                user.getJSONObject("persocialinforModel").put("per_birth_lunar", lunarBirthdate);

            }

            user.getJSONObject("peraddrlistModel").put("", maleView.getTag().toString());
            // Joins region and detail with "@@", the form that fillAddress splits again.
            user.getJSONObject("peraddrlistModel").put("per_address", addressView.getText().toString()+"@@"+addressDetailEdit.getText().toString());
            user.getJSONObject("peraddrlistModel").put("per_full_name", lastNameEdit.getText().toString()+firstNameEdit.getText().toString());
            user.getJSONObject("peraddrlistModel").put("per_portrait", per_portrait);
            // Tags are sent as strings, so an index never chosen is sent as "-1".
            user.getJSONObject("persocialinforModel").put("per_zodiac", zodiacView.getTag().toString());
            user.getJSONObject("persocialinforModel").put("per_constellation", constellationView.getTag().toString());
            /***
             *       upload with UploadTask : token , userguid , the id and json of the four models ,
             *       and the clipped avatar file if one was chosen
             */
            final String  SERVER_URL = ((MyApplication) getApplication()).getBaseUrl() + "mavenwitlinkweb/perprivate/update.do";
            // Ten names, paired by position with the ten values given to execute: token, guid,
            // then an id and JSON text for each of the four models.
            final List<String> NAMES = new ArrayList<String>(); // 参数名
            NAMES.add("token") ;        NAMES.add("userguid") ;
            NAMES.add("perobjectid") ;  NAMES.add("perobjectjson") ;

            NAMES.add("perprivacyobjectid") ; NAMES.add("perprivacyobjectjson") ;

            NAMES.add("perconsumeobjectid") ; NAMES.add("perconsumeobjectjson") ;
            NAMES.add("persocialinforobjectid") ; NAMES.add("persocialinforobjectjson") ;

            // With no clipped photo the file is null and the upload carries only the form values.
            File file = null ;
            if(photoPath!= null&&photoPath.length()>4)
                file = new File(photoPath) ;
            UploadTask uploader = new UploadTask(new UiListener(){

                @Override
                public void preUiChange()
                {
                }

                @Override
                public void lateUiChange(Object result, Boolean Success)
                {
                    if(result!=null&&result.toString().contains("")){
                        AppUtils.showShortToast(Aboutme.this,"");
                    }
                }
            },this,SERVER_URL,NAMES ,"perportrait", file);
            // Each model's id is read from its own JSON; a missing model or id throws
            // JSONException, which returns before caching and leaves the activity open.
            uploader.execute(app.getTooken(),""+app.getGuid(),user.getJSONObject("peraddrlistModel").getString("per_addr_list_id"),user.getJSONObject("peraddrlistModel").toString(),user.getJSONObject("perprivacyModel").getString("per_privacy_id"),user.getJSONObject("perprivacyModel").toString(),
                    user.getJSONObject("perconsumeModel").getString("per_consume_id"),user.getJSONObject("perconsumeModel").toString(),user.getJSONObject("persocialinforModel").getString("per_social_infor_id"),user.getJSONObject("persocialinforModel").toString());
            // The cache is updated before the server answers, so the next open fills the views
            // from this edited JSON.
            app.setMyUserInfo(user.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return ;
        }
        // Finishes right after the upload is started; the result callback then runs with this
        // activity already finishing.
        finish();
    }
    /**
     *    裁剪拍摄和图库选择的照片
     * */
    void startClipImage(String path)
    {
        // The clip page gets the image path as "filePath" and answers request 2046 with the
        // clipped file's path as "path".
        Intent intent = new Intent(this, ClipImgActivity.class);
        intent.putExtra("filePath", path);
        startActivityForResult(intent, 2046);
    }
    /**
     *    用以选择属相和星座
     * */
    public void showChoiceDialog(String[] array , int choice_id)
    {
        //  choice_id  1 year  3 xingzuo
        final String[] this_guard = array ;
        // Choice id 1 targets zodiacView and 3 targets constellationView; any other id makes the
        // callback do nothing.
        final int TAG = choice_id ;
        dlgsel12 dialog12 = new dlgsel12(this, new icheck() {
            // The picked position is cast to int and used both to index the shown labels and as
            // the tag saved later.
            public void check(long i) {
                if(TAG == 1){

                    zodiacView.setText(this_guard[(int)i]);
                    zodiacView.setTag((int)i);
                }
                else if(TAG == 3) {

                    constellationView.setText(this_guard[(int)i]);
                    constellationView.setTag((int)i);
                }
            }
        }, array);

        // White background, touchable and focusable so the popup takes input, shown at the bottom
        // center of lineLayout's window.
        dialog12.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog12.update();
        dialog12.setTouchable(true);
        dialog12.setFocusable(true);
        dialog12.showAtLocation(lineLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
    }
    /**
     *    根据exit 信息确定旋转角度
     * */
    public int getExifRotation(String filepath) {
        ExifInterface exif;
        int degree = 0;
        int orientation;
        try {
            exif = new ExifInterface(filepath);
            // A missing tag reads as 1 (normal), giving 0 degrees.
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 1);
            // Only the three rotation values give an angle; mirrored or other values give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable file also gives 0, so the photo is used without rotation.
            e.printStackTrace();
        }
        return degree;

    }
    /**
     *  picker set time
     * */
    class BirthdayPicker implements popTimesel.Igettime {

        @Override
        public void Gettime(popTimesel.enttime t)
        {
            long timelong = t.mtimelong ;

            // Dates later than one second before now are rejected with a toast, and the shown
            // birthday stays as it was.
            if (timelong > System.currentTimeMillis()-1000)
            {
                AppUtils.showCenteredToast(Aboutme.this,"生日不能大于当前日期");
                return  ;
            }
            // 选定日期，由popTimesel生成
            String birthdate = DateUtils.formatTime(timelong , "yyyy-MM-dd") ;
            birthdayView.setText(birthdate);
            int year = Integer.parseInt(birthdate.substring(0, 4)) ;
            int month = Integer.parseInt(birthdate.substring(5, 7)) ;
            int day = Integer.parseInt(birthdate.substring(8)) ;
            // Both helpers also store their indexes in the view tags that saveProfile sends.
            constellationView.setText(getConstellation(month,day));
            zodiacView.setText(getZodiacFromYear(year));
            // Qualified because the local birthdate shadows the activity field.
            Aboutme.this.birthdate = birthdate ;
            // The lunar form comes from the picker's result and is saved only when longer than 2
            // characters.
            lunarBirthdate = t.outnl ;
        }
    }
}
