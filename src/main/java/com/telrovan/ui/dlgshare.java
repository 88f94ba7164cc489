/*
 * Shows a full-width popup holding one horizontal row of five equally weighted icons over a
 * translucent dark backdrop. The constructor builds the container and calls Create_refulsh to fill
 * it. A click on an icon passes its slot index minus one to the icheck callback and then dismisses
 * the popup.
 */
package com.telrovan.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

public class dlgshare extends PopupWindow {
 
	
	
	icheck m_check;
	
	
	 Activity  mc;
	private LinearLayout mMenuView;
	 ScreenLayout mcss;
	public dlgshare(Activity  context, icheck _check) {
	    super(context);
	 
	m_check=_check;   
	mc=context;
	mcss=((MyApplication)mc.getApplication()).getCssHelper();
	
	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,   
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		
	mMenuView=new LinearLayout(mc);
	mMenuView.setLayoutParams(lp);
	mMenuView.setOrientation(LinearLayout.VERTICAL);
	mMenuView.setBackgroundColor(Color.parseColor("#999999"));
		
	Create_refulsh();
		
	
	this.setContentView(mMenuView);
	 
	this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	this.setFocusable(false);
	// ARGB color: black with alpha 0xB0, which is 176 of 255, so the backdrop is mostly opaque.
	ColorDrawable dw = new ColorDrawable(0xb0000000);
	this.setBackgroundDrawable(dw);
	
	}

	private LinearLayout mlay1;
	ImageView []miv5=new ImageView[5];
	/**
	 * Creates each of the five image views only while its slot is null, so a second call keeps the
	 * same views and listeners and only sets their images again.
	 */
	public void Create_refulsh() {
		
		ViewCreator mvc=new ViewCreator(mc, mcss);
		
		LayoutSpec mls1=LayoutSpec.fromStyle(-1, mcss);
		mls1.marginLeft = 0;
    	mls1.marginTop=0;

    	// A row height of 7 units leaves room for a 5-unit icon plus its 1-unit top margin.
    	mls1.height=7*mcss.unitPx;
    
    	mlay1=mvc.createOrientedLinearLayout(mlay1, mMenuView, mls1, LinearLayout.HORIZONTAL);
    	   for(int i=0;i< 5;i++)
    	   {
    		   if(miv5[i]==null)
    		   {
    			   LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
 	                        5*mcss.unitPx,
 	                        5*mcss.unitPx);	
    			   lps.setMargins( 0,mcss.unitPx ,0, 0);
 			
 		
    			   miv5[i]=new ImageView(mc);
    			   miv5[i].setTag(i);
    			   miv5[i].setOnClickListener(m_clck);
    			   mlay1.addView( miv5[i]);
    			   
    			   // Weight 1 on all five icons shares the row width evenly among them.
    			   lps.weight=1.0f;
	    		   miv5[i].setLayoutParams(lps);
    			   
    		   
    		   }
    		   
    	   }
    	   miv5[0].setImageResource(R.drawable.witconnect);
    	   miv5[1].setImageResource(R.drawable.umeng_socialize_qq_on);
    	   
    	   miv5[2].setImageResource(R.drawable.umeng_socialize_qzone_on);
    	   miv5[3].setImageResource(R.drawable.umeng_socialize_wxcircle);
    	   miv5[4].setImageResource(R.drawable.umeng_socialize_wechat);
    	   
	}

	class myclick implements View.OnClickListener
    {

		@Override
		public void onClick(View v) {
			
			// The tag is the slot index from 0 to 4, so the callback receives -1 to 3, and the
			// first icon reports -1.
			int i0=(Integer) v.getTag()-1;
			m_check.check(i0);
			dismiss();
		}
    	
    }
	 myclick m_clck=new myclick();
}
