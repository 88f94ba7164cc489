/*
 * Builds and runs the settings screen: a header bar with back and help controls, and a flow layout
 * of seventeen buttons. Each button is bound to one settings entry. initLayout creates the views,
 * and initData then fills them from the inherited configs list, so it must run after initLayout.
 * Clicks go to ConfigItemClickListener, which chooses an action from the entry's type. It may save
 * a new value through dbcol_config, return the changed entry to Frmdeskmain via setResult and
 * finish, or open another screen. updateBackgroundBitmap crops the background image to the
 * screen's proportions, and it runs again on every configuration change.
 */
package com.telrovan.witbrowser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.FlowLayout;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.defualt_set;
import com.telrovan.ent.entconfig;
import com.telrovan.globle.MyApplication;
import com.telrovan.globle.AppUtils;
import com.telrovan.ui.dlg_deldata;

import java.util.ArrayList;
import java.util.List;

public class frmconfig extends frmbase  {
	RelativeLayout headerLayout;	
	FlowLayout buttonFlowLayout;
	
	ImageView helpButton;
	Bitmap backgroundBitmap;
	TextView backButton;
	TextView titleView;
	/**
	 * The arrays below are sized from these counts when the field initializers run, so a new count
	 * takes effect only if it is changed here.
	 */
	int firstGroupCount=5;
	int secondGroupCount=12;
	
	TextView[] firstGroupButtons=new TextView[firstGroupCount];
	TextView[] secondGroupButtons=new TextView[secondGroupCount];

	@Override
	protected void initLayout() {
		super.initLayout();
		
		MyApplication myApplication = (MyApplication) this.getApplication();
		final ScreenLayout cssHelper = myApplication.getCssHelper( );
		
		LayoutSpec f0;
		LayoutSpec fparams ;
		
		//title bar
		{
			// The header spans the full width with no margins, so the title, back and help views
			// are positioned inside it by the relative rules set in initData.
			f0= LayoutSpec.fromStyle(  ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
			f0.marginLeft=0;
			f0.marginTop=0;
			headerLayout=cssBuilder.createRelativeLayout(headerLayout,container,f0);
			
			f0=LayoutSpec.fromStyle( ViewGroup.LayoutParams.MATCH_PARENT,cssHelper);
			f0.marginLeft=0;
			f0.marginTop=0;
			titleView=cssBuilder.createTextView(titleView,headerLayout,f0);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);
			
			f0=LayoutSpec.fromStyle( cssHelper.quadUnit,cssHelper);
			f0.height= cssHelper.quadUnit ;
			f0.marginTop=0;
			f0.marginLeft=0;
			backButton=cssBuilder.createTextView(backButton,headerLayout,f0);
			backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_8);
			//helpButton
			f0= LayoutSpec.fromStyle( ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
			f0.height= cssHelper.quadUnit ;
			f0.marginRight=0;
			f0.width=  cssHelper.quadUnit ;
			f0.marginTop=0;
			helpButton=cssBuilder.createImageView(helpButton,headerLayout,f0);
		}
		
		
		//flowlayout
		{
			// The height is WRAP_CONTENT, so the flow layout grows to fit however many button rows
			// the two groups wrap into.
			fparams =LayoutSpec.fromStyle( ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
			fparams.height= ViewGroup.LayoutParams.WRAP_CONTENT ;
			fparams.marginLeft=0;
			fparams.marginTop=0;
			buttonFlowLayout=cssBuilder.createFlowLayout(buttonFlowLayout,container,fparams);
		}
		//button
		
		{		
			// The first group's buttons share one half-width spec, and the second group's share
			// one quarter-width spec. With the default counts that gives five wide buttons
			// followed by twelve narrow ones in a single flow.
			f0=LayoutSpec.fromStyle(cssHelper.halfWidthInset,cssHelper);
			for (int i = 0; i < firstGroupCount; i++) {
				firstGroupButtons[i]=cssBuilder.createTextView(firstGroupButtons[i],buttonFlowLayout,f0);
				firstGroupButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);
				firstGroupButtons[i].setGravity(Gravity.CENTER);
			}
			
			f0=LayoutSpec.fromStyle(cssHelper.quarterWidth,cssHelper);
			for (int i = 0; i < secondGroupCount; i++) {
				secondGroupButtons[i] =cssBuilder.createTextView(secondGroupButtons[i],buttonFlowLayout,f0);
				secondGroupButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);
				secondGroupButtons[i].setGravity(Gravity.CENTER);
			}
			
			f0=LayoutSpec.fromStyle(cssHelper.contentWidth,cssHelper);
		}
		
	}
	@Override
	protected void initData() {
		super.initData() ;
		
		backButton.setText("<");
			backButton.setGravity(Gravity.CENTER);
			
			titleView.setText("用户设置")  ;
			titleView.setTextColor(Color.WHITE);
			backButton.setTextColor(Color.WHITE);
			// Id 100 is outside the 1 to 17 range that the setting buttons get below. The back
			// button also has no tag, so its click takes the null-tag branch of the listener.
			backButton.setId(100);
			
			helpButton.setImageResource(R.drawable.help);
			cssBuilder.addRule2(helpButton, 11);
			cssBuilder.addRule2(backButton, 9);
			titleView.setGravity(Gravity.CENTER);
			MyApplication  myApplication=(MyApplication ) this.getApplication();
			 // Entry 1's value selects the colour scheme. Its colorbig fills the header and its
			 // colorsec fills the first button group.
			 com.telrovan.ent.entcolor colorentity=	((MyApplication) this.getApplication()).getColorScheme(configs.get(1).configv);
				headerLayout.setBackgroundColor(colorentity.colorbig );
				
				// the last two configs are shown right after the eighth one
				 List<com.telrovan.ent.entconfig> configitem=new ArrayList<com.telrovan.ent.entconfig>();
				// This loop copies entries 0 to count-3 and inserts the last two entries right
				// after index 7. With count 17 the result is c0..c7, c15, c16, c8..c14, which
				// still holds 17 entries. The button loops read positions 0 to 16, so configs
				// needs at least 17 entries.
				int count=configs.size() ;
				for(int i=0;i<count-2;i++){
					if(i==7)
					{
						configitem.add(configs.get(i));
						configitem.add(configs.get(count-2));
						configitem.add(configs.get(count-1));
					}else{
						configitem.add(configs.get(i));
					}
					
					
				}
				// Each button keeps its entry as the tag and gets id position+1, so ids run 1..5
				// here and 6..17 below. These ids follow display order, not config type, and some
				// listener cases write to the database using that id.
				for(int i=0;i<firstGroupCount;i++){					
					firstGroupButtons[i].setText(defualt_set.GetV(configitem.get(i).configt, configitem.get(i).configv));
					firstGroupButtons[i].setTag(configitem.get(i));
					firstGroupButtons[i].setId(i+1);
					firstGroupButtons[i].setOnClickListener(new ConfigItemClickListener());	
					firstGroupButtons[i].setBackgroundColor(colorentity.colorsec);
					firstGroupButtons[i].setAlpha(0.90F);
					firstGroupButtons[i].setTextColor(Color.BLACK );
				
				}
				// The index i runs over positions 5..16 of configitem, and i-firstGroupCount maps
				// it onto the second array's slots 0..11.
				for(int i=firstGroupCount ;i<secondGroupCount+firstGroupCount;i++){
					secondGroupButtons[i-firstGroupCount].setText(defualt_set.GetV(configitem.get(i).configt, configitem.get(i).configv));
					secondGroupButtons [i-firstGroupCount].setTag(configitem.get(i));
	        	
					secondGroupButtons[i-firstGroupCount].setId(i+1);
					secondGroupButtons[i-firstGroupCount].setOnClickListener(new ConfigItemClickListener());	
					secondGroupButtons[i-firstGroupCount].setBackgroundResource(R.drawable.btrec_bb12);
					secondGroupButtons[i-firstGroupCount].setTextColor(Color.BLACK);
					secondGroupButtons[i-firstGroupCount].setAlpha(0.90F);
				}	
				
				backButton.setOnClickListener(new ConfigItemClickListener());	
				helpButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The target page and title are handed over through frm_loadweb's static
						// fields, which are set just before the activity is started.
						Log.w("loffff", "12222222");
						frm_loadweb.homeUrl = "http://www.browser.example/help/h_0.html#h4";
						frm_loadweb.pageTitle = "帮助文档";
						Intent intent = new Intent(frmconfig.this,frm_loadweb.class);
		        		startActivity(intent);
					}
				});
				// This is called here for the first display, and onConfigurationChanged calls it
				// again after a rotation.
				updateBackgroundBitmap(  ) ;

	}
	 /**
	  * Returns true below API 23 or when the overlay permission is already granted. Otherwise it
	  * asks for the permission with request code 10 and returns false right away, without waiting
	  * for the user's answer.
	  */
	 boolean checkOverlayPermission()
	    {
	    	if(Build.VERSION.SDK_INT>=23)
			  if (ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW)
			          != PackageManager.PERMISSION_GRANTED) {
				   
				      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.SYSTEM_ALERT_WINDOW, },10 );
				      return false;
				   }
				return true;
	    }
	    /**
	     * Returns 22100 plus the package versionCode, so versionCode 5 gives 22105. If the package
	     * lookup fails, 22113 is used as the versionCode, giving 44213.
	     */
	    private int getAppNumber()
	    {
	    	   int ver = 0;
				try {
					ver = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;

				} catch (PackageManager.NameNotFoundException ex) {

					Log.e("update", ex.getMessage());
					ver = 22113;
				}
				return 22100+ver;

	    }
	    
	    /**
	     * Dispatches on the tagged entry's configt. Most cases end with setResult(RESULT_OK)
	     * carrying the entry under the key "confg", followed by finish, so the caller sees the
	     * change. Types that match no case do nothing.
	     */
	    class ConfigItemClickListener implements android.view.View.OnClickListener{

			@Override
			public void  onClick(android.view.View view) {
				// Only the back button lacks a tag, so this closes the screen without setting a
				// result.
				if(view.getTag()==null){
                                        frmconfig.this.finish();
					return;
				}

		MyApplication myApplication= (MyApplication)frmconfig.this.getApplication();
				entconfig entconfig=(entconfig) view.getTag();
				int configtype= entconfig.configt;
				int state= entconfig.configv;
				
				dbcol_config dbConfig;
				Intent intent ;
	        		Bundle bundle ;
			switch (configtype   ) {
			case 1:
			case 2:
				    // The type is negated before the entry is returned, so the receiver gets -1 or
				    // -2 instead of the stored type.
				    entconfig.configt=-configtype ;
        		intent = new Intent(frmconfig.this, com.telrovan.witbrowser.Frmdeskmain.class);
        		
        		 bundle = new Bundle();
        		bundle.putSerializable("confg",  entconfig);
        		intent.putExtras(bundle);
        		setResult(RESULT_OK  , intent);
        		frmconfig.this.finish();
			     break;
			case 3:
			case 4:
			     
					// Toggles between two values: a stored 0 becomes 1, and any other value
					// becomes 0. The database row is keyed by the button id, which is its display
					// position+1, rather than by configtype.
					int showV=0;
					if(entconfig.configv==0)showV=1;
					dbConfig=new dbcol_config(frmconfig.this);
					dbConfig.update(myApplication.getGuidNumber() , view.getId() , showV);
					dbConfig.Close();
					entconfig.configv=showV ;
					
				 intent = new Intent(frmconfig.this, com.telrovan.witbrowser.Frmdeskmain.class);
	        		
	        		 bundle = new Bundle();
	        		bundle.putSerializable("confg",  entconfig);
	        		intent.putExtras(bundle);
	        		setResult(RESULT_OK  , intent);
	        		frmconfig.this.finish();
			     break;
				case 5:
					// locks the current screen orientation, or releases a locked one
					int shope=-2;
					// A negative value means no lock is stored, so the current rotation is mapped
					// to a fixed orientation. For example, ROTATION_90 gives
					// SCREEN_ORIENTATION_LANDSCAPE. Any other stored value leaves shope at -2,
					// which is negative, so the next click takes the locking branch again.
					if(entconfig.configv<0){
					Display disp  = frmconfig.this.getWindowManager().getDefaultDisplay(); 

					int rotation=disp.getRotation();
					switch(rotation) {   
					       case Surface.ROTATION_0:    
					    	   shope=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					         break;    
					       case  Surface.ROTATION_90:   
					    	   shope=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					         break;  
					         case Surface.ROTATION_180:
					        	 shope=ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
						         break;  
					         case Surface.ROTATION_270:
					        	 shope=ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
 break;  
					         default:
					        	 shope=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					        	 break;
					         }
					}
					Log.w("rowrowrow", ""+shope);
					dbConfig=new dbcol_config(frmconfig.this);
					dbConfig.update(myApplication.getGuidNumber() , view.getId() , shope);
					dbConfig.Close();
					entconfig.configv=shope ;
					intent = new Intent(frmconfig.this, com.telrovan.witbrowser.Frmdeskmain.class);
		        		
		        		 bundle = new Bundle();
		        		bundle.putSerializable("confg",  entconfig);
		        		intent.putExtras(bundle);
		        		setResult(RESULT_OK  , intent);
		        		frmconfig.this.finish(); 
				     break;

				case 6:
                     MyApplication myapp=	(MyApplication)frmconfig.this.getApplication();
                     
                     // A guid number below 11 is treated as not logged in. The getZx flag blocks
                     // the action too, and it is the same flag that case 13 sets.
                     if(myapp.getGuidNumber() < 11) {
                     	AppUtils.showCenteredToast(frmconfig.this , "你还没登录，不能设置");
                     	return;
                     }
                     if(myapp.getZx()) {
                     	AppUtils.showCenteredToast(frmconfig.this , "注销后的登录用户，不能设置");
                     	return;
                     }
                     
                     entconfig.configt=- configtype;
                     intent = new Intent(frmconfig.this, com.telrovan.witbrowser.Frmdeskmain.class);
 	        		 bundle = new Bundle();
 	        		bundle.putSerializable("confg",  entconfig);
 	        		intent.putExtras(bundle);
 	        		setResult(RESULT_OK  , intent);
 	        		frmconfig.this.finish();
					     break;
				case 7:

					entconfig.configt=- configtype;
					intent = new Intent(frmconfig.this, com.telrovan.witbrowser.Frmdeskmain.class);
	        		 bundle = new Bundle();
	        		bundle.putSerializable("confg",  entconfig);
	        		intent.putExtras(bundle);
	        		setResult(RESULT_OK  , intent);
	        		frmconfig.this.finish();
				     break;
				case 8:
					
					// This opens the Aboutme screen on top without finishing, so the settings
					// screen stays open underneath when the user comes back.
					if(	( (MyApplication)frmconfig.this.getApplication()).getGuidNumber() < 11) {
                     	AppUtils.showCenteredToast(frmconfig.this , "你还没登录，没有我的信息");
                     	return;
						
					}
					intent = new Intent(frmconfig.this, com.telrovan.witbrowser.Aboutme .class);
   	        		
   	        		
   	        		frmconfig.this.startActivity(intent); 
				     break;
				     
				case 9:
					// The toggle is written under the fixed key 9 rather than the button id, and
					// the number of updated rows is logged.
					if(state==0)state=1;
					else state=0;
					dbConfig=new dbcol_config(frmconfig.this);
					int count=dbConfig.update(myApplication.getGuidNumber() ,9 , state);
					dbConfig.Close();
					Log.w("sqql", count+"");
					entconfig.configv=state ;
					intent = new Intent(frmconfig.this, com.telrovan.witbrowser.Frmdeskmain.class);
		        		
		        		 bundle = new Bundle();
		        		bundle.putSerializable("confg",  entconfig);
		        		intent.putExtras(bundle);
		        		setResult(RESULT_OK  , intent);
		        		frmconfig.this.finish();
				     break;
				case 10:
					// On API 23 and above, if storage access is missing, the permission is
					// requested and the click ends here. The user has to tap again after granting
					// it.
					if(Build.VERSION.SDK_INT>=23)
					  if (ContextCompat.checkSelfPermission(frmconfig.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					          != PackageManager.PERMISSION_GRANTED) {
						      ActivityCompat.requestPermissions(frmconfig.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, },10 );
						      AppUtils.showCenteredToast(frmconfig.this, "请开启读写相册文件权限");
							      return;
						   }
					if(( (MyApplication)frmconfig.this.getApplication()).getGuidNumber() < 11 ) {
                     	AppUtils.showCenteredToast(frmconfig.this , "你还没登录，不能反馈");
                     	return;
						
					}
					MyApplication ff = (MyApplication)frmconfig.this.getApplication();
					frm_loadweb.toolbarVisible = false;
					 frm_loadweb.pageTitle = "反馈";
					 
					  // The feedback URL is built as query parameters: the app number from
					  // getAppNumber, plus the token and guid for users whose guid number is above
					  // 10.
					  frm_loadweb.homeUrl = "https://www.browser.example/app/com/feedback.html?";
					 frm_loadweb.homeUrl += "appnumber=";
					 frm_loadweb.homeUrl +=  getAppNumber();
					 if(ff.getGuidNumber()>10){
						  frm_loadweb.homeUrl += "&token=";
						  frm_loadweb.homeUrl += ff.getTooken();
						  frm_loadweb.homeUrl += "&userguid=";
						  frm_loadweb.homeUrl += ff.getGuid();
					 }
					 intent = new Intent(frmconfig.this,frm_loadweb.class);
		        		startActivity(intent);
				     break;
				case 12:

					// This screen is started and the settings screen finishes without setting a
					// result, so the caller gets no entry back for type 12.
					intent = new Intent(frmconfig.this,com.telrovan.witbrowser.Frmweb_loadshow.class);
	        		
	        		
	        		frmconfig.this.startActivity(intent);
	        		frmconfig.this.finish();
				     break;
				case 13:
					MyApplication   myapplication = ((MyApplication)frmconfig.this.getApplication());
						// The zx flag is set only when the guid string is longer than 4
						// characters. The entry is still returned with value 1 either way.
						if((myapplication.getGuid()).length()>4){
						myapplication.setZx(true);
						}
						entconfig.configv=1;
						intent = new Intent(frmconfig.this,com.telrovan.witbrowser.Frmdeskmain.class);
			        		bundle=new Bundle();
			        		bundle.putSerializable("confg",  entconfig);
			        		intent.putExtras(bundle);
			        	

			        		frmconfig.this.setResult(RESULT_OK,  intent); 
			        		frmconfig.this.finish();
						break;
				case 14:
					myapplication = ((MyApplication)frmconfig.this.getApplication());
					// The cache, cookie, history, favorite and download clear calls run only when
					// the guid number is below 1 or the zx flag is set. Otherwise only the negated
					// entry is returned.
					if(myapplication.getGuidNumber()<1||myapplication.getZx()){
						
						 CacheCleaner cacheCleaner=new CacheCleaner(frmconfig.this,myapplication.getGuidNumber());
				
						new dlg_deldata(frmconfig.this).clearWebViewCache();
						cacheCleaner.clearCookies();
						cacheCleaner.clearHistory();
						cacheCleaner.clearFavorites();
						cacheCleaner.clearDownloads();
						
					}
					entconfig.configt=- configtype;
					intent = new Intent(frmconfig.this, com.telrovan.witbrowser.Frmdeskmain.class);
	        		
	        		 bundle = new Bundle();
	        		bundle.putSerializable("confg",  entconfig);
	        		intent.putExtras(bundle);
	        		setResult(RESULT_OK  , intent);
	        		frmconfig.this.finish();
				     break;
				case 15:
					entconfig.configv=1;
					intent = new Intent(frmconfig.this,com.telrovan.witbrowser.Frmdeskmain.class);
		        		bundle=new Bundle();
		        		bundle.putSerializable("confg",  entconfig);
		        		intent.putExtras(bundle);
		        	

		        		frmconfig.this.setResult(RESULT_OK,  intent); 
		        		frmconfig.this.finish();
 break;
				case 16:
					myapplication = ((MyApplication)frmconfig.this.getApplication());
					// Requires a guid number of at least 11 and a token of at least 2 characters.
					// Cases 17 and 11 apply the same check.
					if(myapplication.getGuidNumber() < 11||myapplication.getTooken ().length()<2) {
						    AppUtils.showCenteredToast(frmconfig.this ,"你还没登录，请先登录");
						     return;
			         }
					entconfig.configv=1;
					intent = new Intent(frmconfig.this,com.telrovan.witbrowser.Frmdeskmain.class);
		        		bundle=new Bundle();
		        		bundle.putSerializable("confg",  entconfig);
		        		intent.putExtras(bundle);
		        	

		        		frmconfig.this.setResult(RESULT_OK,  intent); 
		        		frmconfig.this.finish();
 break;
				case 17:
					myapplication = ((MyApplication)frmconfig.this.getApplication());
					if(myapplication.getGuidNumber() < 11||myapplication.getTooken ().length()<2) {
						    AppUtils.showCenteredToast(frmconfig.this ,"你还没登录，不能同步");
						     return;
			         }
					 // The sync screen opens on top without finishing or setting a result.
					 intent = new Intent(frmconfig.this,com.telrovan.witbrowser.frmconfig_tongbu.class);
	        		
	        		
	        		frmconfig.this.startActivity(intent); 
					break;
 
					
				case 11:
					 myapplication = ((MyApplication)frmconfig.this.getApplication());
						if(myapplication.getGuidNumber() < 11||myapplication.getTooken ().length()<2) {
							    AppUtils.showCenteredToast(frmconfig.this ,"你还没登录，不能推荐");
							     return;
				         }
						// This is the same negation as the other cases, written as the literal -11
						// because configtype is 11 here.
						entconfig.configt=-11;
						intent = new Intent(frmconfig.this,com.telrovan.witbrowser.Frmdeskmain.class);
			        		 bundle=new Bundle();
			        		bundle.putSerializable("confg",  entconfig);
			        		intent.putExtras(bundle);
			        	
			        		frmconfig. this.setResult(RESULT_OK,  intent); 
			        		frmconfig. this.finish();
						     break;
						case 100:
							frmconfig. this.finish();
							break;
				
				}

			}
}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cropped background is recycled here. The decoded source is already recycled inside
		// updateBackgroundBitmap.
		if(backgroundBitmap!=null)backgroundBitmap.recycle();
		if(container!=null){
			container.destroyDrawingCache();
			container=null;
		}
		
		System.gc();
		System.runFinalization();
		
		}
     @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    	
    	super.onConfigurationChanged(newConfig  ) ;
    	
    	updateBackgroundBitmap(  );
    }
     // crops the background picture to the screen's aspect ratio
     @SuppressLint("NewApi")
     void updateBackgroundBitmap(  ){
 		Boolean    portrait ;
 		portrait=this.getResources().getConfiguration().orientation  ==Configuration.ORIENTATION_PORTRAIT;

 		MyApplication myApplication=	(MyApplication) this.getApplication();
 		final  ScreenLayout cssHelper= myApplication.getCssHelper();
 		 final Resources res = this.getResources( );
 		 final	BitmapFactory.Options opts=new BitmapFactory.Options();
 		opts.inJustDecodeBounds=false;
 		opts.inPreferredConfig=Bitmap.Config.RGB_565;
 		opts.inDither=true;
 		opts.inSampleSize=1;
 		Bitmap webBackGroudPic=BitmapFactory.decodeResource(res, R.drawable.logback, opts);
 		int bmwidth=webBackGroudPic.getWidth();
 		int bmhight=webBackGroudPic.getHeight();
 		if(portrait){
 			// The multiply comes before the integer divide. For example, with bmwidth 1000,
 			// shortSide 720 and longSide 1280: 720000/1280 = 562, so offset = 438. The crop then
 			// starts at x 219 with width 1000-438-2 = 560.
 			int offset= ((bmwidth-bmwidth*cssHelper.shortSide/cssHelper.longSide));
 			
 			backgroundBitmap=Bitmap.createBitmap( webBackGroudPic   , offset/2, 0, bmwidth-offset-2, bmhight);
 			 BitmapDrawable Bdrawable =new BitmapDrawable(backgroundBitmap);
 			
            // setBackground exists only from JELLY_BEAN onward, so older releases use the
            // deprecated setBackgroundDrawable.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
            	container.setBackgroundDrawable(Bdrawable);
            else
            	container.setBackground(Bdrawable);
            
            webBackGroudPic.recycle();
 		}else
 		{
 			// The height is trimmed with the same ratio. With bmhight 1000 and 720/1280 the offset
 			// is 438, so rows 438..999 remain, a height of 562. The cut comes only from the top.
 			int offset= ((bmhight-bmhight*cssHelper.shortSide/cssHelper.longSide)   );
 			
 			backgroundBitmap=Bitmap.createBitmap( webBackGroudPic   , 0, offset, bmwidth, bmhight-offset);
 			 BitmapDrawable Bdrawable =new BitmapDrawable(backgroundBitmap);
 			 if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
 	              container.setBackgroundDrawable(Bdrawable);
 	            else
 	            	container.setBackground(Bdrawable);
 	            
 	            webBackGroudPic.recycle();
 		}
    }
}
