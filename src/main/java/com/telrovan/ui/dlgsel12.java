/*
 * Builds a popup of twelve text buttons in two side-by-side columns and reports the tapped
 * button's index to an icheck listener, then closes. The constructor creates a grey horizontal
 * root and calls Create_refulsh to fill it, using size units from the application's ScreenLayout.
 * Each button's tag holds its index, and one shared click handler reads it back. The string array
 * must hold at least twelve entries, because indexes 0 to 11 are read.
 */
package com.telrovan.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

public class dlgsel12 extends PopupWindow{
	Activity mc;
	ScreenLayout mcss;
	icheck m_check;
	String []mstrv;
	private LinearLayout mMenuView;
	private LinearLayout mlay1,mlay2;
	/**
	 * Even indexes go into the left column and odd indexes into the right one.
	 */
	TextView[] mtxt12=new TextView[12];
	myclick m_clck=new myclick();
	@SuppressWarnings("deprecation")
	public dlgsel12(Activity context, icheck panterface, String []strtxt) {
		super(context);
		this.m_check = panterface;
		mstrv=strtxt;
		mc = context;
		mcss = ((MyApplication)mc.getApplication()).getCssHelper();
		ViewGroup.LayoutParams mparams6 = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
		mMenuView = new LinearLayout(context);
		mMenuView.setLayoutParams(mparams6);
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		mMenuView.setBackgroundColor(Color.parseColor("#999999"));
		// Fills mMenuView before it becomes the window content.
		Create_refulsh();
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体不获取焦点
		this.setFocusable(false);
	}
	/**
	 * Each call adds another pair of columns to mMenuView, so the constructor calls it once.
	 */
	public void Create_refulsh(){
		android.widget.LinearLayout.LayoutParams mpam18 = new android.widget.LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		mpam18.weight = 1.0f;
		// Equal weights give each column half the width. Outer margins are one unit and inner
		// margins half a unit, so the gap between the columns adds up to one unit.
		mpam18.setMargins(mcss.unitPx, 0, mcss.halfUnit, mcss.unitPx);
		LinearLayout.LayoutParams mpam2 = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		mpam2.setMargins(mcss.halfUnit, 0, mcss.unitPx, mcss.unitPx);
		mpam2.weight = 1.0f;
		mlay1 = new LinearLayout(mc);
		mlay2 = new LinearLayout(mc);
		mlay1.setLayoutParams(mpam18);
		mlay2.setLayoutParams(mpam2);
		mlay1.setOrientation(LinearLayout.VERTICAL);
		mlay2.setOrientation(LinearLayout.VERTICAL);
		mMenuView.addView(mlay1);
		mMenuView.addView(mlay2);
		// Row i shows mstrv[2i] on the left and mstrv[2i+1] on the right; for example, row 2 shows
		// indexes 4 and 5.
		for(int i=0;i<6;i++){
			// Every row is one quad unit tall with a one-unit gap above it, so six rows take six
			// quad units plus six units.
			android.widget.LinearLayout.LayoutParams mpam3 = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, mcss.quadUnit);
			mpam3.setMargins(0, mcss.unitPx, 0, 0);
			mtxt12[i*2]=new TextView(mc);mtxt12[i*2+1]=new TextView(mc);
			mtxt12[i*2].setLayoutParams(mpam3);mtxt12[i*2+1].setLayoutParams(mpam3);
			mlay1.addView(mtxt12[i*2]);mlay2.addView(mtxt12[i*2+1]);
			mtxt12[i*2].setText(mstrv[i*2]);mtxt12[i*2+1].setText(mstrv[i*2+1]);
			mtxt12[i*2].setOnClickListener(m_clck);mtxt12[i*2+1].setOnClickListener(m_clck);
			// The index is stored as an Integer tag so the shared listener can tell the buttons
			// apart.
			mtxt12[i*2].setTag(i*2);mtxt12[i*2+1].setTag(i*2+1);
			mtxt12[i*2].setBackgroundColor(Color.RED);mtxt12[i*2+1].setBackgroundColor(Color.BLUE);
			mtxt12[i*2].setTextColor(Color.WHITE);mtxt12[i*2+1].setTextColor(Color.WHITE);
			mtxt12[i*2].setBackgroundResource(R.drawable.btrec_12);mtxt12[i*2+1].setBackgroundResource(R.drawable.btrec_12);
			mtxt12[i*2].setTextSize(TypedValue.COMPLEX_UNIT_PX,mcss.unitX1_6);mtxt12[i*2+1].setTextSize(TypedValue.COMPLEX_UNIT_PX,mcss.unitX1_6);
			mtxt12[i*2].setGravity(Gravity.CENTER);mtxt12[i*2+1].setGravity(Gravity.CENTER);
		}
	}
	class myclick implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// Unboxes the tag; tapping the right-hand button of the third row gives 5.
			int marg=(Integer)(v.getTag());
			m_check.check(marg);
			// The listener runs before the popup closes.
			dismiss();
		}
	}
}
