/*
 * Shows a confirmation popup. The constructor stores the message and callback, builds a gray
 * vertical panel through Create_refulsh, and then installs that panel as the popup's content. The
 * panel stacks a title bar, the message text and a row holding a cancel button and a confirm
 * button. Both buttons share one listener, which closes the popup on either tap and calls back
 * only for the confirm button.
 */
package com.telrovan.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.MyApplication;

public class del_default extends PopupWindow {
	Activity mc;
	LinearLayout mMenuView;
	TextView m_txttitle,m_txtvalue,m_txtcanle,m_txtok;
	/**
	 * Receives onok(1) after the confirm button is tapped and is never called for the cancel
	 * button.
	 */
	onclick ionclick;
	ScreenLayout mcss;
	String m_stradata, m_file;

	private LinearLayout mlay1;
	public del_default(Activity context,String myt, final onclick iok) {
		super(context);
		ionclick=iok;
		m_stradata = myt;
		mc = context;
		mcss=((MyApplication)mc.getApplication()).getCssHelper();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mMenuView = new LinearLayout(context);
		mMenuView.setOrientation(LinearLayout.VERTICAL);// 垂直方向
		mMenuView.setLayoutParams(lp);
		mMenuView.setBackgroundColor(Color.parseColor("#AAAAAA"));
		// Builds the children into mMenuView, so mc, mcss and m_stradata must already be assigned
		// above.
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

		LayoutSpec mlaytitle = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, mcss);
		mlaytitle.marginLeft = 0;
		mlaytitle.marginTop = 0;
		m_txttitle = vc.createTextView(m_txttitle, mMenuView, mlaytitle);
		m_txttitle.setBackgroundColor(Color.parseColor("#93BBF2"));
		m_txttitle.setText("提示");
		m_txttitle.setGravity(Gravity.CENTER);
		m_txttitle.setTextColor(Color.BLACK);


		LayoutSpec mlaytitle2 = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, mcss);
	
		mlaytitle2.marginBottom = mcss.unitPx;
		mlaytitle2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		m_txtvalue = vc.createTextView(m_txtvalue, mMenuView, mlaytitle2);
		m_txtvalue.setText(m_stradata);
		m_txtvalue.setGravity(Gravity.CENTER);
		m_txtvalue.setTextColor(Color.WHITE);
		 

		LayoutSpec mlaytitle1 = LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, mcss);
		mlaytitle1.marginLeft = 0;
		mlaytitle1.marginBottom = mcss.unitPx;
		mlaytitle1.marginTop = mcss.unitPx;

		// Orientation 0 is LinearLayout.HORIZONTAL, so the two buttons sit side by side.
		mlay1 = vc.createOrientedLinearLayout(mlay1, mMenuView, mlaytitle1, 0);
		mlay1.setGravity(Gravity.CENTER);
		LayoutParams lp2;//
		// Both buttons get width 0 and weight 1, which splits the row's width equally between
		// them.
		lp2 = new LayoutParams(0, LayoutParams.FILL_PARENT);
		lp2.weight = 1;
		// The outer margins are one unit and the inner margins half a unit, so the gap between the
		// buttons is about one unit. With unitPx 10 the gap is 5 + 5 = 10 px, while an odd unitPx
		// such as 7 gives 3 + 3 = 6 px because of integer division.
		lp2.setMargins(mcss.unitPx, 0, mcss.unitPx/2, 0);
		m_txtcanle = new TextView(mc);
		mlay1.addView(m_txtcanle);
		m_txtcanle.setGravity(Gravity.CENTER);
		m_txtcanle.setText("取消");
		m_txtcanle.setTextColor(Color.BLACK);
		m_txtcanle.setBackgroundColor(Color.LTGRAY);
		m_txtcanle.setLayoutParams(lp2);
		m_txtcanle.setOnClickListener(mcop);
		m_txtcanle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mcss.unitX1_6);

		// A new params object is needed here, because changing lp2 in place would also change the
		// cancel button's margins.
		lp2 = new LayoutParams(0, LayoutParams.FILL_PARENT);
		lp2.weight = 1;
		lp2.setMargins(mcss.unitPx/2, 0, mcss.unitPx, 0);
		m_txtok = new TextView(mc);
		mlay1.addView(m_txtok);
		
		m_txtok.setTextSize(TypedValue.COMPLEX_UNIT_PX, mcss.unitX1_6);
		m_txtok.setGravity(Gravity.CENTER);
		m_txtok.setText("确定");
		m_txtok.setTextColor(Color.BLACK);
		m_txtok.setBackgroundColor(Color.parseColor("#BDB76B"));
		m_txtok.setLayoutParams(lp2);
		m_txtok.setOnClickListener(mcop);
	}
	/**
	 * dismiss runs before the check, so the popup closes on either button. View.equals compares
	 * identity here, so only a tap on m_txtok reaches the callback.
	 */
	OnClickListener mcop=new OnClickListener() {
		public void onClick(View arg0) {
			dismiss();
			if(arg0.equals(m_txtok))
			ionclick.onok(1);
			
		}
	};
 

	public interface onclick {
		public void onok(int ok);

	}
}
