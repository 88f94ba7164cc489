/*
 * Builds a vertical tile with an image above a one-line white caption, both centred and sized from
 * the layout helper's unitPx.
 */
package com.telrovan.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.globle.MyApplication;

public class ImgTxt extends LinearLayout {
	public ImageView m_XCRoundRectImageView;
	public TextView m_t1;
	public ImgTxt(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams params=null;
		setGravity(Gravity.CENTER);
		ScreenLayout scr = ((MyApplication) context.getApplicationContext())
				.getCssHelper();
		// With a unitPx of 10, the image is a 54 px square and the caption box is 80 by 26 px,
		// with the text at its bottom centre.
		int mm=(int)(5.4*scr.unitPx);
		params=new LayoutParams(mm,mm);
		m_XCRoundRectImageView= new ImageView(context);
		m_XCRoundRectImageView.setLayoutParams(params);
		mm=(int)(2.6*scr.unitPx);
		params=new LayoutParams((int)(8*scr.unitPx),mm);
		m_t1 = new TextView(context);
		m_t1.setTextColor(Color.WHITE);
		m_t1.setLayoutParams(params);
		m_t1.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		m_t1.setSingleLine(true);
		addView(m_XCRoundRectImageView);
		addView(m_t1);
		params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The tile itself wraps its two children.
		setLayoutParams(params);
	}
	public	void Settextsize(int ti){
		// The size is in pixels, unlike TextView's default scaled unit.
		m_t1.setTextSize(TypedValue.COMPLEX_UNIT_PX,ti);
	}
}
