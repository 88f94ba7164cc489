/*
 * Scrollable column of text rows that behaves as a picker. Three blank rows pad each end. After a
 * release, the row under a fixed offset is picked 800 ms later by clicking it. A click scrolls
 * that row into place and passes its text to the IGetseltxt listener.
 */
package com.telrovan.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public class ScrollTexts extends ScrollView {
	Context   mcontext;
	List<String> mdatas;
	int mv;
	LinearLayout mlayout;
	String mseltxt;
	IGetseltxt mIGetseltxt;
	/**
	 * This constructor builds no rows and sets no touch listener; Setdata fills in rows later.
	 */
	public ScrollTexts(Context context) { 
		super(context); 
		this.mcontext=context;
		setVerticalScrollBarEnabled(false);
	}
	public ScrollTexts(Context context,List<String> data,int ms) {
		super(context);
		this.mcontext=context;
		this.mdatas=data;
		this.mv=ms;
		AddSubview();
		setVerticalScrollBarEnabled(false);
		this.setOnTouchListener(mtouch);
	}
	public void setSel(IGetseltxt mIGetseltxt1){
		this.mIGetseltxt=mIGetseltxt1;
	}
	public void Setdata(List<String> data){
		this.mdatas=data;
		AddSubview();
	}
	void AddSubview(){
		if(mlayout==null){
			mlayout = new LinearLayout(mcontext);
			addView(mlayout);
		}else {
			mlayout.removeAllViews();
		} 
		LinearLayout.LayoutParams params = null;
		mlayout.setOrientation(LinearLayout.VERTICAL);
		if(mdatas==null) return;
		int datasize=mdatas.size();
		// Each row is 4·mv tall with text of 1.7·mv px, and the loop adds datasize plus six rows,
		// for example 16 rows for 10 items.
		params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4*mv);
		for(int i=-3;i<datasize+3;i++){
			String mtxt="";
			if(i>=0 && i< datasize){
				mtxt=mdatas.get(i);
			}
			TextView  mTextview = null;
			mTextview  = new TextView(mcontext);
			// Text containing a dash loses its first character and turns red, so "-abc" shows
			// "abc".
			if(mtxt.contains("-")){
				mTextview.setText(mtxt.substring(1));
				mTextview.setTextColor(Color.RED);
				mTextview.setGravity(Gravity.CENTER);
			}else if(mtxt.contains(":")){
				mTextview.setText(mtxt);
				mTextview.setPadding(0, 0, mv, 0);
				// Colon entries are white at length 2, or at length 3 when they start with '1'
				// followed by a character below '3', such as "12:"; "15:" is yellow.
				if(mtxt.length()==2){
					mTextview.setTextColor(Color.WHITE); 
				}else if(mtxt.length()==3 && mtxt.charAt(0)=='1' && mtxt.charAt(1) < '3')
					mTextview.setTextColor(Color.WHITE); 
				else
					mTextview.setTextColor(Color.YELLOW); 
				mTextview.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			}else{
				mTextview.setText(mtxt);
				mTextview.setTextColor(Color.WHITE);
				mTextview.setGravity(Gravity.CENTER);
			}
			mTextview.setLayoutParams(params);
			mTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (1.7*mv));
			mTextview.setOnClickListener(mclick); 
			mlayout.addView(mTextview);
		} 
	}
	OnTouchListener mtouch=new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) { 
			switch (event.getAction()&MotionEvent.ACTION_MASK ) {
               case MotionEvent.ACTION_UP:
            	  final ScrollView  sc=(ScrollView)v;
                  Handler handler = new Handler();
                	handler.postDelayed(new Runnable() {
            			@Override
            			public void run() { 
            				// The row index is scrollY divided by the row height, plus 3.5,
            				// truncated: with mv 10, a scrollY of 120 gives 6, which is the fourth
            				// data item.
            				int xx= (int) (((float) sc.getScrollY()/(4*mv))+3.5); 
            				Log.w("litop",xx+"YTOP="+sc.getScrollY());
            				LinearLayout  mLayout=(LinearLayout)sc.getChildAt(0);
            				mLayout.getChildAt(xx).performClick();
            			}
            		}, 800);
                   break;
           }
			// Returning false lets the ScrollView go on scrolling with the event.
			return false;
		}
	};
	OnClickListener mclick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView mtv=(TextView)v;
			LinearLayout  mLayout=(LinearLayout)v.getParent();
			int top=mtv.getTop()-mLayout.getTop(); 
			ScrollView mScrollView=(ScrollView)mLayout.getParent();
			// Leaves three rows above the chosen one: a row at 240 with mv 10 scrolls to 120,
			// which the touch handler maps back to that same row.
			mScrollView.scrollTo(0, top-12*mv);
			if(mIGetseltxt!=null){
				mIGetseltxt.GetselTxt(ScrollTexts.this,mtv.getText().toString());
			} 
		}
	};
	 interface IGetseltxt   {
		 void GetselTxt(ScrollTexts  mScrollTexts,String mtxt);
	}
}
