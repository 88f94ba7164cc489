/*
 * Asks the user to confirm a file download. Create_refulsh derives a display name from the URL and
 * shows it above a read-only target-directory field. It also wires a download button that starts a
 * DownloadThread for the URL and then closes the popup. A close glyph in the top-right corner
 * closes the popup without downloading. Unlike the sibling popups, this one takes a plain Context
 * and reaches the application object through getApplicationContext.
 */
package com.telrovan.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.DownloadThread;

public class dlgLoadfile extends PopupWindow {
	Context mc;

	ScreenLayout mcss;
	RelativeLayout mMenuView;
	TextView uisaveok,uifilename;
	EditText uisaveto;
	TextView  m_tback;
 
	/**
	 * m_stradata is the constructor's URL. It is parsed for the display name and also passed
	 * unchanged to DownloadThread.
	 */
	String m_stradata,m_file;

	private LinearLayout mlay1;
	public dlgLoadfile(Context context, String myt) {
		super(context);
		m_stradata = myt;
		mc = context;
		mcss=((MyApplication)mc.getApplicationContext()).getCssHelper();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mMenuView = new RelativeLayout(context);
		mMenuView.setLayoutParams(lp);
		mMenuView.setBackgroundColor(Color.parseColor("#999999"));
		Create_refulsh();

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
		// The fixed height of 18 units holds three stacked rows: the name, the path field and the
		// download button.
		llay1.height=mcss.unitPx*18;
		mlay1 = vc.createOrientedLinearLayout(mlay1, mMenuView, llay1, LinearLayout.VERTICAL);
		mlay1.setId(200);
		mlay1.setBackgroundColor(Color.LTGRAY);
		vc.addRule2(mlay1, RelativeLayout.ALIGN_PARENT_TOP);


		
		LayoutSpec lbut1 = LayoutSpec.fromStyle( mcss.quadUnit, mcss);
		lbut1.marginTop = mcss.unitPx;
		lbut1.height = mcss.unitPx*2;
		 m_tback = vc.createTextView(m_tback, mMenuView, lbut1);
		m_tback.setGravity(Gravity.CENTER);

		 
		 m_tback.setText("╳");
		 m_tback.setTextColor(Color.BLACK);
		vc.addRule2( m_tback, RelativeLayout.ALIGN_PARENT_TOP);
		vc.addRule2( m_tback, RelativeLayout.ALIGN_PARENT_RIGHT);
		 m_tback.setOnClickListener(new View.OnClickListener() {

			 
			public void onClick(View v) {

				dismiss();
			}
		});
		
		
		LayoutSpec filename = LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, mcss);
		filename.marginLeft=mcss.unitPx;
		filename.marginRight=mcss.unitPx;
		// The same spec object is passed for all three rows.
		uifilename = vc.createTextView(uifilename, mlay1, filename);
		uisaveto = vc.createEditText(uisaveto, mlay1, filename);
		uisaveok = vc.createTextView(uisaveok, mlay1, filename);
		uisaveok.setText("下载");

		// 取URL最后一段作为文件名，去掉其后的查询参数
		int i_break;
		// lastIndexOf returns -1 when the string has no slash, so i_break becomes 0 and the name
		// starts at the beginning of the string.
		i_break = m_stradata.lastIndexOf("/") + 1;
		int i_query = m_stradata.indexOf("?");
		String mystrname;
		if (i_query > 0 && i_query > i_break) {
			mystrname = m_stradata.substring(i_break, i_query);
		} else {
			mystrname = m_stradata.substring(i_break);
		}
		uifilename.setText(mystrname);
		uifilename.setGravity(Gravity.CENTER_VERTICAL);
		uisaveto.setPadding(mcss.unitPx, 0, 0, 0);
		uifilename.setPadding(mcss.unitPx, 0, 0, 0);
		uisaveto.setBackgroundColor(Color.WHITE);
		uifilename.setTextColor(Color.BLACK);
		uisaveto.setTextColor(Color.BLACK);
		uisaveok.setTextColor(Color.BLACK);

		// "apk" is appended directly to getDownloadDir's result, with no separator added here.
		String ROOT_DIR = ((MyApplication) mc.getApplicationContext()).getDownloadDir()+"apk";

		uisaveto.setText(ROOT_DIR);

		// The field is disabled, so it only displays the path. setSelection puts the cursor after
		// its last character.
		uisaveto.setEnabled(false);
		uisaveto.setSelection(ROOT_DIR.length());
		// Creates the directory before the download button can be tapped.
		AppUtils.ensureDirectory(ROOT_DIR);
		uisaveok.setBackgroundColor(Color.parseColor("#FFD39B"));
		uisaveok.setGravity(Gravity.CENTER);

		uisaveok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The thread receives only the context and the URL. The text shown in the name and
				// path fields is not passed to it.
				DownloadThread dthread = new DownloadThread(mc, m_stradata);
				dthread.start();

				// Starting the thread before dismiss means the download is launched whether or not
				// closing succeeds.
				dismiss();
			}
		});
 

	}
	 

	 
}
