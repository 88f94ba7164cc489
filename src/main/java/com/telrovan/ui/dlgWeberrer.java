/*
 * Shows a full-screen page-error popup as soon as the object is constructed. The class wraps a
 * PopupWindow rather than extending one. The constructor builds the content through CreateView,
 * sets the web404 drawable as the window background and shows the window centered over the given
 * view. CreateView places a centered message and three labelled buttons, each built by Createbt
 * and chained below the previous one by view id.
 */
package com.telrovan.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

public class dlgWeberrer {
	Activity mc;
	int mcolor_all=Color.parseColor("#115566");
	PopupWindow mPopupWindow; 
	public dlgWeberrer(Activity context, View vw) {
		mc = context;
		mPopupWindow = new PopupWindow(mc);
		mPopupWindow.setContentView(CreateView());
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);  
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);  
		mPopupWindow.setFocusable(true);
		Drawable  dr=mc.getResources().getDrawable(R.drawable.web404);
		mPopupWindow.setBackgroundDrawable(dr);
		// showAtLocation uses vw's window, so vw must already be attached when the constructor
		// runs.
		mPopupWindow.showAtLocation(vw, Gravity.CENTER, 0, 0); 
	}
	View CreateView(){ 
		MyApplication mpub=(MyApplication)mc.getApplication();

		RelativeLayout layoutall=new RelativeLayout(mc);
		RelativeLayout.LayoutParams layallparam=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layallparam.addRule(RelativeLayout.CENTER_IN_PARENT);  

		TextView mtxt1=new TextView(mc);
		// Id 2000 is the anchor that the first button is placed below.
		mtxt1.setId(2000);
		mtxt1.setText("您寻找的网页发生了一些问题，你可以……");
		mtxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX,mpub.getCssHelper().unitX1_6);
		mtxt1.setGravity(Gravity.CENTER);
		mtxt1.setTextColor(Color.WHITE);
		mtxt1.setLayoutParams(layallparam);
		layoutall.addView(mtxt1);

		// The ids chain 3000 below 2000, 4000 below 3000 and 5000 below 4000, which puts the
		// message and the three buttons in one vertical column.
		TextView mt1=Createbt(3000,2000);
		mt1.setText("刷新");
		mt1.setBackgroundColor(Color.parseColor("#00e123"));
		// Tags 1 to 3 record which of the three buttons a view is.
		mt1.setTag(1);
		layoutall.addView(mt1);

		TextView mt2=Createbt(4000,3000);
		mt2.setText("继续等待");
		mt2.setTag(2);
		mt2.setBackgroundColor(Color.parseColor("#fae123")); 
		layoutall.addView(mt2);

		TextView mt3=Createbt(5000,4000);
		mt3.setText("返回");
		mt3.setTag(3);
		mt3.setBackgroundColor(Color.parseColor("#fae123"));
		layoutall.addView(mt3);

		return layoutall;
	}
	// 创建一个放在指定控件下方的按钮
	TextView Createbt(int idt,int iaboveidt){
		// Every button gets the same smallSpace by quadUnit size and a one-unit top margin. The
		// BELOW rule refers to iaboveidt, so a view with that id must sit in the same
		// RelativeLayout for the rule to apply.
		MyApplication mpub=(MyApplication)mc.getApplication();
		RelativeLayout.LayoutParams layoutl1 = new RelativeLayout.LayoutParams(mpub.getCssHelper().smallSpace,mpub.getCssHelper().quadUnit);
		layoutl1.setMargins(0, mpub.getCssHelper().unitPx, 0, 0);
		layoutl1.addRule(RelativeLayout.CENTER_IN_PARENT );
		layoutl1.addRule(RelativeLayout.BELOW,iaboveidt);
		TextView tv=new TextView(mc);
		tv.setId(idt);

		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mpub.getCssHelper().unitX1_6);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setLayoutParams(layoutl1);
		return tv;
	}
	 
}
