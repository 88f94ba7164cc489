/*
 * A settings screen activity: initLayout builds every view, and initData, which reads those views
 * and so must run after it, fills in their text, colours and listeners. The four toggle rows and
 * the permission button keep their on/off state as Integer tags 0 and 1, which updateToggleView
 * draws and toggleClickListener flips. Screensaver changes are saved through setProxyEnabled into
 * config key 4 and the application's pingbao string, whose first field holds the delay in seconds.
 * Permission rows are redrawn when an activity started with request code 3001 returns. APK
 * download progress is passed through downloadHandler, and restoring defaults re-downloads and
 * unzips the navigation image archive.
 */
package com.telrovan.witbrowser;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.telrovan.css.FlowLayout;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.HttpUtil;
import com.telrovan.net.UiListener;
import com.telrovan.ui.DeletableEditText;
import com.telrovan.ui.del_default;
import com.telrovan.ui.dlg_deldata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class frmconfig_sys extends frmbase {
	String updateDate="2019-01-29";
	/**
	 * Sizes settingItems and bounds the initData loop; settingLabels must have at least this many
	 * entries.
	 */
	int settingItemCount=4;
	TextView[] settingItems = new TextView[settingItemCount];
	String[] settingLabels = { "WIFI下自动更新", "默认使用本浏览器打开所有网站", "单指上下拖隐藏标签",
			"开启屏幕保护" };
	TextView[] versionTexts = new TextView[3];
	FlowLayout contentLayout;
	RelativeLayout topToolbar;
	TextView titleText;
	TextView restoreDefaultButton;
	TextView descriptionText;
	TextView backButton;
	TextView clearDataButton;
	ProgressBar downloadProgress;
	TextView confirmButton;
	LinearLayout headerLayout;
	DeletableEditText proxyUrlEdit;
	SeekBar delaySeekBar;
	ImageView helpButton;
	LinearLayout versionLayout;
	ImageView logoImage;
	TextView updateButton;
	TextView manualDownloadButton;
	TextView manualButton;
	TextView delayText;
	TextView permissionButton;
	/**
	 * The three permission arrays are read by the same index 0 to 4, so a label, its permission
	 * string and its inflated row must stay in step.
	 */
	View[] permissionItems=new View[5];
	String[] permissionLabels={"调用相机","查看短信","查看通讯录","获取地理位置","使用本地存储"};
	String[] permissionNames={Manifest.permission.CAMERA,Manifest.permission.READ_SMS,Manifest.permission.READ_CONTACTS,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Views are built through cssBuilder, which is handed the current field and may reuse it.
	 * Where views are made directly (the seek bar and the permission rows), a later call only
	 * resizes the existing views instead of adding them again.
	 */
	@Override
	protected void initLayout() {
		super.initLayout();
		MyApplication application = (MyApplication) getApplication();
		ScreenLayout scr = application.getCssHelper();

		LayoutSpec spec = LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, scr);
		spec.marginLeft = 0;
		spec.marginTop = 0;

		// The top toolbar holds the title, the help icon and the back button; initData pins the
		// icon and the button to the toolbar's edges.
		topToolbar = cssBuilder.createRelativeLayout(topToolbar, container, spec);
		spec = LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, scr);
		spec.marginLeft = 0;
		spec.marginTop = 0;
		titleText = cssBuilder.createTextView(titleText, topToolbar, spec);
		spec.height = scr.quadUnit;
		spec.width = scr.quadUnit;
		spec.marginRight = 0;
		spec.marginTop = 0;
		helpButton = cssBuilder.createImageView(helpButton, topToolbar, spec);
		spec = LayoutSpec.fromStyle(scr.quadUnit, scr);
		spec.height = scr.quadUnit;
		spec.marginTop = 0;
		spec.marginLeft = 0;
		backButton = cssBuilder.createTextView(backButton, topToolbar, spec);
		spec = LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, scr);
		spec.marginLeft = 0;
		spec.marginTop = 0;
		spec.height = LayoutParams.MATCH_PARENT;
		// All later content is added to this scrollable flow layout, so the order of the create
		// calls below sets the on-screen order.
		contentLayout = cssBuilder.createScrollableFlowLayout(contentLayout, container, spec);
		int i;
		// The header is the screen width less 4 px, with 2 px margins on each side so it fits
		// exactly.
		spec = LayoutSpec.fromStyle(scr.width - 4, scr);
		spec.marginTop = scr.unitPx;
		spec.marginLeft = 2;
		spec.marginRight = 2;
		spec.height = scr.unitPx * 9;

		headerLayout = cssBuilder.createOrientedLinearLayout(headerLayout, contentLayout, spec,
				0);
		spec = LayoutSpec.fromStyle(scr.unitPx * 7, scr);
		spec.height = scr.unitPx * 7;
		logoImage = cssBuilder.createImageView(logoImage, headerLayout, spec);
		spec = LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, scr);
		spec.marginTop = 0;
		spec.marginLeft = 0;
		spec.height = LayoutParams.MATCH_PARENT;
		versionLayout = cssBuilder.createOrientedLinearLayout(versionLayout, headerLayout,
				spec, 1);
		// Three stacked texts: the product name, the version and the update date, filled in by
		// initData.
		for(i=0;i<3;i++)
		{
		spec = LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, scr);
		spec.height = LayoutParams.WRAP_CONTENT;
		spec.marginTop=scr.halfUnit;
		versionTexts[i] = cssBuilder.createTextView(versionTexts[i], versionLayout, spec);
		}
		versionTexts[2].setTextColor(Color.parseColor("#a0a0a0"));
		versionTexts[1].setTextColor(Color.parseColor("#a0a0a0"));
		versionTexts[0].setTextColor(Color.BLACK);
		versionTexts[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(scr.unitPx*1.8));
		spec = LayoutSpec.fromStyle(scr.portraitSideInset, scr);
		// The four toggles and the screensaver controls exist only when this condition holds.
		// Otherwise they stay null, and initData tests for null before touching them.
		if (application.retryCount == 1 && application.getGuidNumber()>10) {
			
			settingItems[0] = cssBuilder.createTextView(settingItems[0],
					contentLayout, spec);
			settingItems[0].setTag(application.getWifiUpdate());
			settingItems[1] = cssBuilder.createTextView(settingItems[1],
					contentLayout, spec);
			settingItems[2] = cssBuilder.createTextView(settingItems[2],
					contentLayout, spec);
			settingItems[3] = cssBuilder.createTextView(settingItems[3],
					contentLayout, spec);
			spec = LayoutSpec.fromStyle(scr.contentWidth, scr);
			spec.height = scr.quadUnit;
			proxyUrlEdit = cssBuilder.createDeletableEditText(proxyUrlEdit, contentLayout, spec, 0);
			proxyUrlEdit.setMaxLines(1);
			// The seek bar sets the screensaver delay in seconds, from 0 to 7200, starting at 120.
			// formatDuration shows 7200 as 120 minutes.
			if(delaySeekBar==null)
			{
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(scr.contentWidth, LayoutParams.WRAP_CONTENT);
					
			lp.setMargins(scr.unitPx, 0, 0, 0);
			delaySeekBar=new SeekBar(this);
			delaySeekBar.setLayoutParams(lp);
			delaySeekBar.setMax(7200);
			delaySeekBar.setProgress(120);
			contentLayout.addView(delaySeekBar);
			}
			else
			{
				// On a repeat call the existing seek bar is only resized, so it is never added to
				// the layout twice.
				ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams) delaySeekBar.getLayoutParams();
				lp.width=scr.contentWidth;
				lp.height=LayoutParams.WRAP_CONTENT;
				delaySeekBar.setLayoutParams(lp);
			}

			spec = LayoutSpec.fromStyle(scr.twoThirdWidthA, scr);
			spec.marginTop=0;
			delayText = cssBuilder.createTextView(delayText, contentLayout, spec);
			
			spec = LayoutSpec.fromStyle(scr.thirdWidthA, scr);
			spec.marginTop=0;
			confirmButton = cssBuilder.createTextView(confirmButton, contentLayout, spec);
			// The screensaver toggle starts off. A stored string shorter than 10 characters is
			// treated as not configured.
			settingItems[3].setTag(0);
			if(application.getPingbao().length()<10)
			{
				settingItems[3].setTag(0);
			}
			else
			{
				//1,http://www.sina.com 1秒后显示屏保跟地址 0表示没开启
				if(application.getPingbao().charAt(0)=='0')
				{
					settingItems[3].setTag(0);
				}
				else
				{
					settingItems[3].setTag(1);
				}
				// The limit of 2 splits only at the first comma, so commas inside the URL stay in
				// s[1]. For example, "120,<url>" gives a 120-second delay and that URL.
				String[] s=application.getPingbao().split(",", 2);
				int i1=Integer.parseInt(s[0]);
				delaySeekBar.setProgress(i1);
				proxyUrlEdit.setText(s[1]);
			}
		}
		spec = LayoutSpec.fromStyle(scr.halfWidthInset, scr);
		spec.marginBottom = 0;
		spec.marginTop = scr.unitPx;
		spec.height = scr.quadUnit;
		updateButton = cssBuilder.createTextView(updateButton, contentLayout, spec);
		manualDownloadButton = cssBuilder.createTextView(manualDownloadButton, contentLayout, spec);

		spec = LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, scr);

		spec.height = LayoutParams.WRAP_CONTENT;
		spec.marginTop = 0;
		spec.marginLeft = 0;
		spec = LayoutSpec.fromStyle(scr.halfWidthInset, scr);
		clearDataButton = cssBuilder.createTextView(clearDataButton, contentLayout,
				spec);
		restoreDefaultButton = cssBuilder.createTextView(restoreDefaultButton,
				contentLayout, spec);
		// The progress bar stays hidden until a manual download starts.
		spec = LayoutSpec.fromStyle(scr.contentWidth, scr);
		spec.height = scr.unitPx;
		downloadProgress = cssBuilder.createProgressBar(downloadProgress, contentLayout, spec);
		downloadProgress.setVisibility(View.GONE);

		spec = LayoutSpec.fromStyle(scr.contentWidth, scr);
		spec.height = scr.quadUnit;
		spec.marginBottom=0;
		spec.marginTop=scr.unitPx;
		permissionButton = cssBuilder.createTextView(permissionButton, contentLayout, spec);
		spec = LayoutSpec.fromStyle(scr.portraitSideInset, scr);
		// A null first row means the rows were never inflated. Each row is tagged "qx" so the
		// permission button can find it among contentLayout's children, and each starts hidden.
		if(permissionItems[0]==null)
		{

		for(int i1=0;i1<5;i1++)
		{
			permissionItems[i1]=(View) getLayoutInflater().inflate(R.layout.layqxitem, null);
			ViewGroup.MarginLayoutParams l = new ViewGroup.MarginLayoutParams(scr.portraitSideInset, scr.quadUnit);
			permissionItems[i1].setLayoutParams(l);
			permissionItems[i1].setVisibility(View.GONE);
			permissionItems[i1].setTag("qx");
			contentLayout.addView(permissionItems[i1]);
		}
		}
		else
		{
			for(int i1=0;i1<5;i1++)
			{
				ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams) permissionItems[i1].getLayoutParams();
				lp.setMargins(scr.unitPx,scr.unitPx,0, 0);
				lp.width=scr.portraitSideInset;
				permissionItems[i1].setLayoutParams(lp);
			}
		}
		// Runs on every layout pass, so the granted or not-granted text matches the current
		// permissions.
		for(i=0;i<5;i++)
		{
			bindPermissionItem(i,permissionItems[i]);
		}
		spec = LayoutSpec.fromStyle(scr.contentWidth, scr);
		manualButton = cssBuilder.createTextView(manualButton,
				contentLayout, spec);
		spec = LayoutSpec.fromStyle(scr.contentWidth, scr);
		spec.height = scr.largeSpace * 2;
		descriptionText = cssBuilder.createTextView(descriptionText, contentLayout,
				spec);
	}
	/**
	 * Request code 3001 is used by every permission-settings launch, so returning from any of them
	 * re-checks all five permissions.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==3001)
		{
			for(int i=0;i<5;i++) {
				bindPermissionItem(i, permissionItems[i]);
			}
		}
	}
	/**
	 * Tries two vendor security-app packages in turn and starts the first one that has a launch
	 * intent. Otherwise it opens the system app-details page: the package URI action on API 9 and
	 * above, the old InstalledAppDetails class below that.
	 */
	private void openPermissionManager() {
		Intent localIntent = this.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
		if (localIntent != null) {
			startActivityForResult(localIntent, 3001);
		} else {
			Intent safeIntent=this.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
			if(safeIntent !=null) {
				startActivityForResult(safeIntent, 3001);
			}else {
				Intent mIntent=new Intent();
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(Build.VERSION.SDK_INT>=9){
					mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					mIntent.setData(Uri.fromParts("package", getPackageName(), null));
				}else if(Build.VERSION.SDK_INT<=8){
					mIntent.setAction(Intent.ACTION_VIEW);
					mIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
					mIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
				}
				startActivityForResult(mIntent, 3001);
			}
		}
	}
	/**
	 * Always opens the old InstalledAppDetails class with the package name as an extra, using the
	 * same 3001 code.
	 */
	void openAppDetails()
	{
		Intent intent=new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
		intent.putExtra("com.android.settings.ApplicationPkgName",getPackageName());
		startActivityForResult(intent, 3001);
	}
	/**
	 * Expects row views inflated from layqxitem: uitxt1 shows the label, uitxt2 the grant status,
	 * and uitxt3 the action, red when not granted. The click listener is attached whatever the
	 * state, so either action text opens the permission manager.
	 */
	void bindPermissionItem(int i,View v)
	{
		MyApplication application = (MyApplication)getApplication();
		ScreenLayout scr = application.getCssHelper();
		TextView t1=(TextView) v.findViewById(R.id.uitxt1);
		TextView t2=(TextView) v.findViewById(R.id.uitxt2);
		TextView t3=(TextView) v.findViewById(R.id.uitxt3);
		t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scr.unitX1_4);
		t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scr.unitX1_4);
		t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scr.unitX1_4);
		t1.setText(permissionLabels[i]);
		if(ContextCompat.checkSelfPermission(this, permissionNames[i])!=PackageManager.PERMISSION_GRANTED)
{
	t3.setText("设置");
	t2.setText("未授权");
	t3.setTextColor(Color.RED);
}
else
{
	t3.setText("取消");
	t2.setText("已授权");
	t3.setTextColor(Color.BLACK);
}
		t3.setOnClickListener(permissionClickListener);
	}
	View.OnClickListener permissionClickListener=new OnClickListener() {
		@Override
		public void onClick(View view) {
			openPermissionManager();
		}
	};
/**
 * Turns seconds into minutes and seconds. 45 gives "45秒", 120 gives "2分" because the remainder 0
 * is dropped, and 125 gives "2分5秒".
 */
String formatDuration(int secs)
{
	if(secs<60)
	{
		return secs+"秒";
	}
	else
	{
		int i=secs/60;
		int i1=secs-i*60;
		if(i1<1)
		{
			return i+"分";
		}
		else
		{
			return i+"分"+i1+"秒";
		}
	}
}
	/**
	 * Depends on initLayout having run, since it dereferences the views built there. The
	 * screensaver, toggle and updater wiring is skipped where those views are null.
	 */
	@Override
	protected void initData() {
		super.initData();
		String tips = "提示：" + "\n"
				+ "慧脑浏览器是一个为您联向互联网万千世界的工具，它提供收藏和历史再现的方法、多个搜索引擎、数百个优选网址和按用户定制的标签提供资讯链接；还提供了用户对任何网站、网页的评价和评论途径，它自身不提供内容，虽然采用了过滤恶意弹窗、广告和阻止后台偷偷下载等技术，但仍不能完全保证内容的健康、真实和版权问题，请勿盲目相信任何广告、软文、链接；如涉及版权或不恰当的内容，请通知我们予以下线。";
		descriptionText.setText(tips);
		descriptionText.setTextColor(Color.parseColor("#a0a0a0"));
		descriptionText.setGravity(Gravity.TOP);
if(confirmButton!=null)
{
	confirmButton.setTextColor(Color.BLACK);
	confirmButton.setGravity(Gravity.CENTER);
	confirmButton.setBackgroundResource(R.drawable.btrec_selyes);
	confirmButton.setText("确定");
	confirmButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// Checks run in order (empty, no "http" in the text, failure of the URL constructor),
			// and the first failure shows a toast and keeps the screen open.
			if(proxyUrlEdit.getText().toString().length()<1)
			{
				AppUtils.showCenteredToast(frmconfig_sys.this, "必须写入屏保网址");
				return;
			}
			if(proxyUrlEdit.getText().toString().contains("http")==false)
			{
				AppUtils.showCenteredToast(frmconfig_sys.this, "必须写入屏保网址http://开头");
				return;
			}
			try {
				URL url=new URL(proxyUrlEdit.getText().toString());
			} catch (MalformedURLException e) {
				e.printStackTrace();
				AppUtils.showCenteredToast(frmconfig_sys.this, "必须写入正确的屏保网址");
				return;
			}
			
			// The saved on/off state comes from the toggle's tag, not from the text. So confirming
			// with the toggle off writes "0,<url>".
			if(settingItems[3].getTag()!=null)
			{
				if((Integer)settingItems[3].getTag()==0)
				{
		setProxyEnabled(false);
                 }
				else
				{
					setProxyEnabled(true);
				}
			}
			AppUtils.hideKeyboard(getWindow(),frmconfig_sys.this);
			finish();
		}
		
	});
}
// All three views exist only when the settings block was built. When the stored screensaver state
// is off, the URL box, seek bar, delay text and confirm button start hidden.
if(proxyUrlEdit!=null&&delaySeekBar!=null&&delayText!=null)
{
	if(settingItems[3].getTag().equals(0))
	{
		proxyUrlEdit.setVisibility(View.GONE);
		delaySeekBar.setVisibility(View.GONE);
		delayText.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
	}
	proxyUrlEdit.setHint("输入屏保网址");
	delayText.setGravity(Gravity.CENTER);
	// The label is set once here and then refreshed on every seek bar change, so it always shows
	// the current value.
	delayText.setText(formatDuration(delaySeekBar.getProgress())+"后打开屏保网站");
	delaySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			delayText.setText(formatDuration(delaySeekBar.getProgress())+"后打开屏保网站");
		}
	});
}

		MyApplication application = (MyApplication)getApplication();
		
		// The colour scheme is picked by the value of the second loaded config entry. Its colorbig
		// colours the toolbar and its colorsec colours the toggle rows.
		entcolor cc = application.getColorScheme(configs.get(1).configv);
		
		backButton.setTextColor(Color.WHITE);
		titleText.setTextColor(Color.WHITE);
		helpButton.setImageResource(R.drawable.help);
		// The values equal RelativeLayout's ALIGN_PARENT_RIGHT (11) and ALIGN_PARENT_LEFT (9)
		// constants, used for the help icon and the back button.
		cssBuilder.addRule2(helpButton, 11);
		helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The title and URL are set as static fields on frm_loadweb before the page
				// starts.
				frm_loadweb.pageTitle = "帮助文档";
				frm_loadweb.homeUrl = "http://www.browserhelp.example/help/h_0.html#h4";
				Intent it = new Intent(frmconfig_sys.this, frm_loadweb.class);
				startActivity(it);
			}

		});
		backButton.setText("<");
		titleText.setText("系统设置");
		clearDataButton.setText("清除数据");
		restoreDefaultButton.setText("恢复默认设置");
		clearDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final dlg_deldata uw=new dlg_deldata(frmconfig_sys.this);
				uw.showAtLocation(container, Gravity.CENTER, 0, 0);
			}

		});
		restoreDefaultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final del_default dd=new del_default(frmconfig_sys.this, "确定将设置恢复默认？", new del_default.onclick() {
					@Override
					public void onok(int nn) {
						// Only a result of 1 from the dialog resets anything. The stored config
						// for this guid is cleared, and the desktop, if it is running, is told to
						// reapply its settings.
						if(nn==1)
						{
							MyApplication app=(MyApplication) getApplication();
							dbcol_config cc = new dbcol_config(frmconfig_sys.this);
							cc.Clearall(app.getGuidNumber());
							cc.Close();
							if(Frmdeskmain.instance!=null)
							{
								Frmdeskmain.instance.applyConfigsDelayed();
							}
							// The callback runs after the archive is saved or the download fails,
							// and the unzip errors are only printed. finish below does not wait
							// for this.
							downloadNavImages(new UiListener() {
								@Override
								public void preUiChange() {

								}

								@Override
								public void lateUiChange(Object data, Boolean isSuccess) {
									// The path must match the folder downloadNavImages saves into,
									// or the archive will not be found.
									String zipFilePath=((MyApplication)getApplicationContext()).getDownloadDir()+"favimg/";
									try {
										unzipFile(zipFilePath+"navwebimg.zip", zipFilePath);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							finish();
						}
					}
				});
				dd.showAtLocation(container, Gravity.CENTER, 0, 0);

			}

		});
		restoreDefaultButton.setTextColor(Color.BLACK);
		clearDataButton.setTextColor(Color.BLACK);
		restoreDefaultButton.setGravity(Gravity.CENTER);
		restoreDefaultButton.setBackgroundResource(R.drawable.btrec_firstyellow);
		clearDataButton.setGravity(Gravity.CENTER);
		clearDataButton.setBackgroundResource(R.drawable.btrec_firstred);
		// SettingsResultClickListener acts only on views whose id is 1, so this id is what makes
		// the back button return a result.
		backButton.setId(1);
		cssBuilder.addRule2(helpButton, 11);
		logoImage.setImageResource(R.drawable.ic_launcher);
		cssBuilder.addRule2(backButton, 9);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, application
				.getCssHelper().unitX1_8);
		backButton.setGravity(Gravity.CENTER);
		titleText.setGravity(Gravity.CENTER);
		topToolbar.setBackgroundColor(cc.colorbig);
		ScreenLayout scr = application.getCssHelper();
		// The toggle tags must be Integers before updateToggleView runs. settingItems[2] is 1 when
		// getHideChangeBf is false, and settingItems[1] is always shown as on.
		if (settingItems[0] != null && settingItems[1] != null) {
			MyApplication app=(MyApplication) getApplication();
			if(app.getHideChangeBf()==false)
			{
				settingItems[2].setTag(1);
			}
			else
			{
				settingItems[2].setTag(0);
			}
			settingItems[1].setTag(1);
			for (int i = 0; i < settingItemCount; i++) {
				settingItems[i].setText(settingLabels[i]);
				settingItems[i].setPadding(scr.unitPx, 0, 0, 0);
				settingItems[i].setBackgroundColor(cc.colorsec);
				settingItems[i].setGravity(Gravity.CENTER_VERTICAL);
				updateToggleView(settingItems[i]);
				settingItems[i].setTextColor(Color.BLACK);
				settingItems[i].setOnClickListener(toggleClickListener);
			}
			settingItems[0].setTag(application.getWifiUpdate());
		}
		versionTexts[0].setText("慧脑浏览器");
		// getVersionCode yields, for example, 12 as "V 1.12.0版".
		versionTexts[1].setText("V 1." + getVersionCode()+".0版");
		versionTexts[2].setText("更新日期:"+updateDate);
		for (int i = 0; i < 3; i++)
			versionTexts[i].setGravity(Gravity.CENTER);
		backButton.setOnClickListener(new SettingsResultClickListener());
container.setBackgroundColor(Color.parseColor("#EFEFEF"));
headerLayout.setBackgroundResource(R.drawable.btrec_sys);
		permissionButton.setBackgroundColor(Color.parseColor("#23CCFB"));
		permissionButton.setText("APP权限管理");
		permissionButton.setGravity(Gravity.CENTER);
		permissionButton.setTextColor(Color.WHITE);
		permissionButton.setTag(0);
		// The tag alternates between 0 and 1. Each tap shows or hides every child of contentLayout
		// tagged "qx", which are the five permission rows.
		permissionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int i=(int) view.getTag();
				if(i==0)
				{
					view.setTag(1);
					int i1=contentLayout.getChildCount();
					for(int j=0;j<i1;j++)
					{
						if(contentLayout.getChildAt(j).getTag()!=null) {
							if (contentLayout.getChildAt(j).getTag().equals("qx")) {
								contentLayout.getChildAt(j).setVisibility(View.VISIBLE);
							}
						}
					}
				}
				else
				{
					view.setTag(0);
					int i1=contentLayout.getChildCount();
					for(int j=0;j<i1;j++)
					{
						if(contentLayout.getChildAt(j).getTag()!=null) {
							if (contentLayout.getChildAt(j).getTag().equals("qx")) {
								contentLayout.getChildAt(j).setVisibility(View.GONE);
							}
						}
					}
				}
			}
		});
		manualButton.setBackgroundColor(Color.parseColor("#23CCFB"));
manualButton.setText("点击查看产品说明书");
manualButton.setGravity(Gravity.CENTER);
manualButton.setTextColor(Color.WHITE);
manualButton.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View view) {
		finish();
		if(Frmdeskmain.instance!=null)
		{
		Frmdeskmain.instance.openUrl("http://www.browserhelp.example/help/h_b.html", 999);
		}
	}

});
		// The app counts as up to date when the server version from getSver is not above the
		// installed version code.
		boolean isLatest = application.getSver() <= getVersionCode();
		manualDownloadButton.setText("手动下载");
		manualDownloadButton.setGravity(Gravity.CENTER);
		manualDownloadButton.setBackgroundColor(Color.parseColor("#A4D3EE"));
		manualDownloadButton.setTextColor(Color.WHITE);
		
	manualDownloadButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Shows the bar at 1% right away, before the first progress callback comes in.
			downloadProgress.setVisibility(View.VISIBLE);
			downloadProgress.setMax(100);
			downloadProgress.setProgress(1);
			MyApplication application = (MyApplication)getApplicationContext();

			HttpUtil.downloadWithProgress(application.getBaseUrl() + "down/witbrowser.apk",application.getDownloadDir(),frmconfig_sys.this, new HttpUtil.ProgressListener() {

									@Override
									public void onProgress(long totalBytesRead, long contentLength, boolean done) {
										// Updates are sent through downloadHandler, which was
										// created with the activity on its thread, so the progress
										// bar is changed on that thread.
										Message msg= downloadHandler.obtainMessage();
										msg.what=1;
										 // The percentage is truncated: 512 of 2048 bytes gives
										 // 25. A message is sent only when the value is not below
										 // the last one sent, so a lower value is dropped.
										 double df=1.0* totalBytesRead/ contentLength*100.0;
								int i1=(int) df;
										if(i1-lastDownloadPercent>=0&&i1<100)
										{
											lastDownloadPercent = i1;
											msg.arg1=i1;
										downloadHandler.sendMessage(msg);
										}
										// Reaching 100 is the only signal the handler uses to hide
										// the bar and open the downloaded APK.
										if(i1==100)
										{
											lastDownloadPercent = i1;
											msg.arg1=i1;
											downloadHandler.sendMessage(msg);
										}
									}

								});


		}

	});
		
		if(isLatest)
		{
			updateButton.setText("已是最新版本");
			updateButton.setBackgroundColor(Color.parseColor("#CDC9C9"));
		}
		else
		{
			updateButton.setText("点击下载最新版本V1."+application.getSver());
			updateButton.setBackgroundResource(R.drawable.btrec_firstyellow);
			updateButton.setTag(1);
		}
		
		updateButton.setGravity(Gravity.CENTER);
		updateButton.setTextColor(Color.WHITE);
		// The flag is copied into a final local so the anonymous listener can read it.
		final boolean latest=isLatest;
		updateButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(latest)
				{
					AppUtils.showCenteredToast(frmconfig_sys.this,"已经是最新版");
				}
				else
				{
					AppUtils.showCenteredToast(frmconfig_sys.this,"下载最新版");
					MyApplication application = (MyApplication)getApplication();
					
					HttpUtil.downloadAndOpen(application.getBaseUrl() + "down/"+"witbrowser.apk", application.getDownloadDir(), frmconfig_sys.this);
				}
			}
		});
	}
	/**
	 * Writes 1 or 0 to config key 4 for this guid, then updates the pingbao string. When turning
	 * on, the string changes only for a URL longer than 10 characters and a delay of at least 1
	 * second; for example, 120 seconds gives "120,<url>". Turning off keeps the URL behind a
	 * leading 0.
	 */
	void setProxyEnabled(boolean b)
	{
		MyApplication application = (MyApplication)getApplication();

		dbcol_config cc = new dbcol_config(frmconfig_sys.this);
		cc.update(application.getGuidNumber(), 4,b==true?1:0);
		cc.Close();
		String url=proxyUrlEdit.getText().toString();

			if(b) {
				int secs = delaySeekBar.getProgress();
				if(url.length()>10&&secs>=1)
				{
					String s = secs + "," + url;
					application.setPingbao(s);
				}
				Frmdeskmain.instance.resumeSession();
			}
			else
			{
				application.setPingbao("0,"+url);
			}
	}
	/**
	 * Sends Frmdeskmain an entconfig with configt -100 and configv equal to the view id, set as
	 * RESULT_OK, then closes the screen.
	 */
	class SettingsResultClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			int i = arg0.getId();
			if (i == 1) {
				entconfig cfg = new entconfig();
				cfg.configt = -100;
				cfg.configv =i;
				Intent it = new Intent(frmconfig_sys.this, Frmdeskmain.class);
				Bundle b = new Bundle();
				b.putSerializable("confg", cfg);
				it.putExtras(b);
				setResult(RESULT_OK, it);
				finish();
			}
		}

	}
	/**
	 * The last percentage sent by the download progress callback, used to drop lower values.
	 */
	int lastDownloadPercent=0;
	/**
	 * A message with what 1 and arg1 below 100 moves the bar. The value 100 hides it and opens the
	 * APK from the download directory through HttpUtil.buildOpenIntent.
	 */
	private  Handler downloadHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				int percent=msg.arg1;
				if(percent<100) {
					downloadProgress.setProgress(percent);
				}
				else
				{

					MyApplication application = (MyApplication)getApplicationContext();
					File file= new File(application.getDownloadDir()+"witbrowser.apk");
					downloadProgress.setVisibility(View.GONE);
					Intent intent= HttpUtil.buildOpenIntent(frmconfig_sys.this, file);
					startActivity(intent);
				}
				break;
		}

		};
	};
	/**
	 * Flips the row's tag between 0 and 1 and redraws its icon; hbFlag is true only when the row
	 * was just turned on.
	 */
	OnClickListener toggleClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			TextView tv = (TextView) arg0;
			boolean hbFlag = false;
			int i = (Integer) tv.getTag();
			if (i == 0) {
				tv.setTag(1);
				hbFlag = true;
			} else {
				tv.setTag(0);
			}
			updateToggleView(tv);
			// Turning the screensaver off saves the off state at once. Turning it on only shows
			// the input controls, and the on state is saved later by the confirm button.
			if (tv.equals(settingItems[3])) {
				if(i==1)
				{
					AppUtils.hideKeyboard(getWindow(), frmconfig_sys.this);
					proxyUrlEdit.setVisibility(View.GONE);
					delaySeekBar.setVisibility(View.GONE);
					delayText.setVisibility(View.GONE);
					confirmButton.setVisibility(View.GONE);
					
					setProxyEnabled(false);
				
				}
				else
				{
					
					proxyUrlEdit.setVisibility(View.VISIBLE);
					delaySeekBar.setVisibility(View.VISIBLE);
					delayText.setVisibility(View.VISIBLE);
					confirmButton.setVisibility(View.VISIBLE);
				}
			} else if (tv.equals(settingItems[0])) {
				MyApplication ma = (MyApplication) getApplication();
				ma.setWifiUpdate(hbFlag ? 1 : 0);
			}
			else if (tv.equals(settingItems[2])) {
				// Stored inverted: switching this row on saves false, which matches initData,
				// where a false getHideChangeBf shows the row as on.
				MyApplication app=(MyApplication) getApplication();
				app.setHideChangeBf(hbFlag==true?false:true);
			}
		}

	};
	// 获取版本号
		private int getVersionCode() {
			// This default is returned if the package info cannot be read.
			int currentVersionCode = 11110;
			PackageInfo packageInfo = null;
			try {
				packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				currentVersionCode = packageInfo.versionCode;
			} catch (NameNotFoundException e) {
				Log.e("update", e.getMessage());
			}

			return currentVersionCode;
		}
	/**
	 * The tag must hold an Integer. 0 shows the selno icon, and any other value shows selok, drawn
	 * two units square on the left with a half-unit gap.
	 */
	void updateToggleView(TextView toggleView) {
		MyApplication application = (MyApplication) getApplication();
		ScreenLayout scr = application.getCssHelper();
		int i = (Integer) toggleView.getTag();
		if (i == 0) {
			Drawable d = getResources().getDrawable(R.drawable.selno);
			d.setBounds(0, 0, scr.unitPx*2, scr.unitPx*2);
			toggleView.setCompoundDrawables(d, null,
					null,null);
		} else {
			Drawable d = getResources().getDrawable(R.drawable.selok);
			d.setBounds(0, 0, scr.unitPx*2, scr.unitPx*2);
			toggleView.setCompoundDrawables(d, null,
					null,null);
		}
		toggleView.setCompoundDrawablePadding(scr.halfUnit);
		toggleView.setTag(i);
	}
	/**
	 * Makes sure the favimg folder under the download directory exists, then downloads
	 * navwebimg.zip into it under that name.
	 */
	public void downloadNavImages(UiListener uiListener){
		String host=((MyApplication)getApplicationContext()).getBaseUrl() + "mavenwitbrowser/source";
		String zipFileName="navwebimg.zip";
		String zipFilePath=((MyApplication)getApplicationContext()).getDownloadDir()+"favimg/";
		AppUtils.ensureDirectory( zipFilePath);
		// The listener runs once the zip is saved (or the download failed), so the unzip finds it.
		HttpUtil.downloadWithCallback(host+"/"+zipFileName,zipFilePath,zipFileName,uiListener);
	}
	/**
	 * Walks the archive one entry at a time, creating folders and copying file bytes in 1 KB
	 * chunks. Entries whose path would fall outside outPathString are skipped, and both streams
	 * are closed in finally blocks even when a read fails.
	 */
	void unzipFile(String zipFileString, String outPathString) throws Exception {
		Log.w("zfea", zipFileString + "123");
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		ZipEntry zipEntry;
		String szName = "";
		File baseDir = new File(outPathString);
		try {
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();

			if (zipEntry.isDirectory()) {

				//获取部件的文件夹名
				szName = szName.substring(0, szName.length() - 1);
				// Directory names end in a separator, which is removed before the folder path is
				// built and checked.
				File folder = new File(outPathString + File.separator + szName);
				if (!isInsideDir(baseDir, folder)) {
					continue;
				}
				folder.mkdirs();
			} else {
				File file = new File(outPathString + File.separator + szName);
				if (!isInsideDir(baseDir, file)) {
					continue;
				}
				file.createNewFile();
				// 获取文件的输出流
				FileOutputStream out = new FileOutputStream(file);
				try {
				int len;
				byte[] buffer = new byte[1024];
				// 读取（字节）字节到缓冲区
				while ((len = inZip.read(buffer)) != -1) {
					// 从缓冲区（0）位置写入（字节）字节
					out.write(buffer, 0, len);
		out.flush();
				}
				} finally {
				out.close();
				}
			}
		}
		} finally {
		inZip.close();
		}
	}
	/**
	 * Compares canonical paths, so ".." parts and links are resolved first. With base /d/favimg,
	 * the target /d/favimg/a.png passes and /d/favimgX/a.png fails, because the separator must
	 * follow the base.
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}
}
