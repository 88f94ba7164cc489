/*
 * Shows a focusable popup where the user either picks one of fourteen preset strings or types
 * custom text, then passes the text to a strcheck listener and closes. The constructor wraps a
 * vertical root in a ScrollView. That root has a top row for the edit field and its confirm label,
 * and a bottom row that Create_refulsh fills with two columns of seven buttons. Tapping a preset
 * copies its text into the field first, so both paths report the value through
 * edit.getTextValue(). The string array must hold at least fourteen entries.
 */
package com.telrovan.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

public class dlgsel12_edit extends PopupWindow{
	Activity mc;
	ScreenLayout mcss;
	strcheck m_check;
	String[]mstrv;
	private LinearLayout mMenuView;
	private LinearLayout mlay1,mlay2;
	LinearLayout mlaytop,mlaybt;
    DeletableEditText edit;
    TextView editok;
	/**
	 * Initial text placed into the edit field when the popup is built.
	 */
	String mstrtdeft;
	/**
	 * Fourteen buttons, indexes 0 to 13; even indexes go to the left column and odd to the right.
	 */
	TextView[] mtxt12=new TextView[14];
	myclick m_clck=new myclick();
	@SuppressWarnings("deprecation")
	public dlgsel12_edit(Activity aContext, strcheck panterface,String[]strings,String aeditdeft) {
		super(aContext);
		mstrtdeft = aeditdeft;
		m_check = panterface;
		mstrv = strings;
		mc = aContext;
		mcss = ((MyApplication) mc.getApplication()).getCssHelper();
		ViewGroup.LayoutParams mparams6 = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		mMenuView = new LinearLayout(aContext);
		mMenuView.setLayoutParams(mparams6);
		mMenuView.setOrientation(LinearLayout.VERTICAL);
		mMenuView.setBackgroundColor(Color.parseColor("#999999"));
		// The ScrollView becomes the window content, so a preset list taller than the screen can
		// still be scrolled.
		ScrollView mparamscroll = new ScrollView(aContext);
		mparamscroll.setLayoutParams(mparams6);
		mparamscroll.addView(mMenuView);
		// Top row height is one quad unit plus one unit, which leaves room for the field's
		// one-unit top margin above its quad-unit height.
		ViewGroup.LayoutParams mpam5=new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, mcss.quadUnit+mcss.unitPx);
		mlaytop=new LinearLayout(mc);
		mlaytop.setLayoutParams(mpam5);
		mlaytop.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams mpam6 = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		mlaybt=new LinearLayout(mc);
		mlaybt.setLayoutParams(mpam6);
		mlaybt.setOrientation(LinearLayout.HORIZONTAL);
		mMenuView.addView(mlaytop);
		mMenuView.addView(mlaybt);
		Create_refulsh();
		// The popup is made focusable after this so the edit field can receive keyboard input.
		this.setContentView(mparamscroll);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体获取焦点
		this.setFocusable(true);
	}
	/**
	 * Every call adds new columns and a new field to the existing rows, so it runs once from the
	 * constructor.
	 */
	public void Create_refulsh(){
		android.widget.LinearLayout.LayoutParams mpam18 = new android.widget.LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		mpam18.weight = 1.0f;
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
		mlaybt.addView(mlay1);
		mlaybt.addView(mlay2);
		// Seven rows; row i holds indexes 2i and 2i+1, so the last row holds 12 and 13.
		for(int i=0;i<7;i++){
			android.widget.LinearLayout.LayoutParams mpam3 = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, mcss.quadUnit);
			mpam3.setMargins(0, mcss.unitPx, 0, 0);
			mtxt12[i*2]=new TextView(mc);mtxt12[i*2+1]=new TextView(mc);
			mtxt12[i*2].setLayoutParams(mpam3);mtxt12[i*2+1].setLayoutParams(mpam3);
			mlay1.addView(mtxt12[i*2]);mlay2.addView(mtxt12[i*2+1]);
			mtxt12[i*2].setText(mstrv[i*2]);mtxt12[i*2+1].setText(mstrv[i*2+1]);
			mtxt12[i*2].setOnClickListener(m_clck);mtxt12[i*2+1].setOnClickListener(m_clck);
			mtxt12[i*2].setTag(i*2);mtxt12[i*2+1].setTag(i*2+1);
			mtxt12[i*2].setBackgroundColor(Color.RED);mtxt12[i*2+1].setBackgroundColor(Color.BLUE);
			mtxt12[i*2].setTextColor(Color.WHITE);mtxt12[i*2+1].setTextColor(Color.WHITE);
			mtxt12[i*2].setBackgroundResource(R.drawable.btrec_12);mtxt12[i*2+1].setBackgroundResource(R.drawable.btrec_12);
			mtxt12[i*2].setTextSize(TypedValue.COMPLEX_UNIT_PX,mcss.unitX1_6);mtxt12[i*2+1].setTextSize(TypedValue.COMPLEX_UNIT_PX,mcss.unitX1_6);
			mtxt12[i*2].setPadding(mcss.unitPx, 0, 0, 0);mtxt12[i*2+1].setPadding(mcss.unitPx, 0, 0, 0);
			mtxt12[i*2].setGravity(Gravity.CENTER_VERTICAL);mtxt12[i*2+1].setGravity(Gravity.CENTER_VERTICAL);
			// At most two lines, cut off with an ellipsis at the end, so long presets stay within
			// the quad-unit row height.
			mtxt12[i*2].setMaxLines(2);mtxt12[i*2+1].setMaxLines(2);
			mtxt12[i*2].setEllipsize(TruncateAt.valueOf("END"));mtxt12[i*2+1].setEllipsize(TruncateAt.valueOf("END"));
		}
		// Weights 4 and 1 give the field four fifths of the top row and the confirm label one
		// fifth.
		LinearLayout.LayoutParams mpam3 = new LinearLayout.LayoutParams(0,mcss.quadUnit);
		mpam3.weight=4;
		// Half-unit inner margins on the field and the label add up to a one-unit gap between
		// them.
		mpam3.setMargins(mcss.unitPx, mcss.unitPx,mcss.unitPx/2, 0);
		edit=new DeletableEditText(mc,0);
		edit.setLayoutParams(mpam3);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,mcss.unitX1_6);
		edit.setTextColor(Color.BLACK);
		edit.setHint("请输入自定义临时选项");
		// Pre-filled with the default, so confirming without typing reports that default.
		edit.setText(mstrtdeft);
		android.widget.LinearLayout.LayoutParams mpam4 = new android.widget.LinearLayout.LayoutParams(0,mcss.quadUnit);
		mpam4.weight=1;
		mpam4.setMargins(mcss.unitPx/2, mcss.unitPx, mcss.unitPx, 0);
		editok=new TextView(mc);
		editok.setLayoutParams(mpam4);
		editok.setText("确定");
		editok.setTextSize(TypedValue.COMPLEX_UNIT_PX,mcss.unitX1_6);
		editok.setGravity(Gravity.CENTER);
		editok.setBackgroundColor(Color.parseColor("#9FB6CD"));
		editok.setTextColor(Color.WHITE);
		mlaytop.addView(edit);mlaytop.addView(editok);
		// The listener sits on the whole top row; the confirm label has no listener of its own.
		mlaytop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports the field's current text, then closes.
				m_check.check(edit.getTextValue());dismiss();
			}
		});
	}
	class myclick implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			String strv=((TextView)v).getText().toString();
			// Copies the preset into the field with the caret at its end.
			edit.setText(strv);edit.setSelection(strv.length());
			// Reporting through the field keeps presets on the same getTextValue path as typed
			// text.
			m_check.check(edit.getTextValue());dismiss();
		}
		
	}
}
