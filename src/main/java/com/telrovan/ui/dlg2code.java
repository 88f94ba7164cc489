/*
 * Renders a string as a QR code, shows it in a popup and deletes the image file when the popup
 * closes. The constructor calls Create_refulsh first, because that method creates the image view
 * miv4. It then draws the QR code with the launcher icon into a timestamp-named JPEG in the
 * download directory and loads that file into miv4. Overriding dismiss ties deletion of the JPEG
 * to every close.
 */
package com.telrovan.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

import java.io.File;

public class dlg2code extends PopupWindow {
	Activity mc;
	RelativeLayout mMenuView;
	TextView  m_tback;
	ImageView m_adv,miv4;
	 
	ScreenLayout mcss;
	/**
	 * m_file is the path of the generated JPEG, which dismiss deletes.
	 */
	String m_stradata,m_file;

	private LinearLayout mlay1;
	public dlg2code(Activity context, String myt) {
		super(context);
		m_stradata = myt;
		mc = context;
		mcss=((MyApplication)mc.getApplication()).getCssHelper();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mMenuView    = new RelativeLayout(context);

 
		mMenuView.setLayoutParams(lp);
		mMenuView.setBackgroundColor(Color.parseColor("#999999"));
		Create_refulsh();
		String ROOT_DIR = ((MyApplication) mc.getApplication()).getDownloadDir();
		AppUtils.ensureDirectory(ROOT_DIR);
		// The directory and the timestamp are joined with no separator, so the file lands inside
		// the directory only if getDownloadDir returns a path that ends in one.
		m_file=ROOT_DIR+System.currentTimeMillis()+".jpg";
		
		// 生成带图标的二维码图片并显示
		Drawable aa=(Drawable) mc.getResources().getDrawable(R.drawable.ic_launcher);
		// The QR bitmap is largeSpace on each side, matching the square image view built in
		// Create_refulsh, so FIT_XY below fills the view without distorting it.
		boolean bol=AppUtils.createQrCodeImage(m_stradata, mcss.largeSpace, mcss.largeSpace,AppUtils.drawableToBitmap(aa), m_file);
		// If generation fails, miv4 is left empty and the rest of the popup is still built.
		if(bol){
           Bitmap bm=BitmapFactory.decodeFile(m_file);
           miv4.setImageBitmap(bm);
		}
		miv4.setScaleType(ScaleType.FIT_XY);

		// 设置弹出窗体的View
		this.setFocusable(true);
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(0x00ffffff));

	}

	public void Create_refulsh() {
		ViewCreator vc = new ViewCreator(mc,mcss);
		LayoutSpec llay1 = LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, mcss);
		llay1.marginLeft = 0;
		llay1.marginTop = 0;
		llay1.height=mcss.unitPx*28;
		mlay1 = vc.createOrientedLinearLayout(mlay1, mMenuView, llay1, LinearLayout.HORIZONTAL);
		// This id lets m_adv be placed below the bar through the BELOW rule further down, so the
		// two values must match.
		mlay1.setId(200);
		mlay1.setGravity(Gravity.CENTER);
		mlay1.setBackgroundColor(Color.LTGRAY);
		vc.addRule2(mlay1, RelativeLayout.ALIGN_PARENT_TOP);

		
		LayoutSpec lbut1 = LayoutSpec.fromStyle( mcss.quadUnit, mcss);
		lbut1.marginLeft = 0;
		lbut1.marginTop = mcss.unitPx*3;
		lbut1.height = mcss.unitPx*2;
		m_tback = vc.createTextView(m_tback, mMenuView, lbut1);
		m_tback.setGravity(Gravity.CENTER);

	 
		m_tback.setText("╳");
		m_tback.setTextColor(Color.BLACK);
		vc.addRule2(m_tback, RelativeLayout.ALIGN_PARENT_TOP);
		vc.addRule2(m_tback, RelativeLayout.ALIGN_PARENT_RIGHT);

		LayoutSpec limg = LayoutSpec.fromStyle( mcss.largeSpace,mcss);
		limg.marginLeft = 0;
		limg.marginTop =  mcss.unitPx;
		limg.height =  mcss.largeSpace;
		miv4 = vc.createImageView(miv4, mlay1, limg);
		// Tapping the bar closes the popup, which also deletes the image file through the dismiss
		// override.
		mlay1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		LayoutSpec ly3 = LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, mcss);
		ly3.marginTop = 0;
		ly3.marginLeft = 0;
		ly3.height = LayoutParams.FILL_PARENT;
		m_adv = vc.createImageView(m_adv, mMenuView, ly3);
		// Anchors the banner under the bar with id 200. Its FILL_PARENT height makes it take the
		// rest of the panel.
		vc.addRuleWithValue(m_adv, RelativeLayout.BELOW, 200);
		m_adv.setImageResource(R.drawable.navadv08);
		m_adv.setScaleType(ScaleType.FIT_XY);

	 


	}
	 

	/**
	 * The file is deleted after the window closes, so every path that calls dismiss cleans up,
	 * including the bar's click listener.
	 */
	@Override
	public void dismiss(){
		super.dismiss();
		deleteFile();
	}


public void deleteFile() {
	// 删除生成的二维码临时图片
	File f = new File(m_file);

	// The existence check skips deletion when QR generation never wrote the file.
	if (f.exists()) {
		f.delete();
	}
}

 
	 
}
