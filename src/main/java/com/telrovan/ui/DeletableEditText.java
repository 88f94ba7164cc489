/*
 * Single-line text field whose right-hand compound drawable acts as a button. With text present it
 * shows the delete icon, and a tap on it clears the text. When the field is empty, photoType 1 or
 * 3 shows a separate icon whose tap calls the checkimgafter callback and disables the field, while
 * photoType 2 shows no icon at all. Gaining focus scrolls the shared static scrollview so that the
 * field sits near its top.
 */
package com.telrovan.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

import java.lang.reflect.Field;

public class DeletableEditText extends EditText {
	private boolean isHasFocus;
	public boolean blIsScroll=true;
	public static ScrollView scrollview;
	ScreenLayout cssManager;
	private Drawable mRightDrawable,mDrawPhoto ;
	int photoType=0;
	Context mc; 
	
	public DeletableEditText(Context context,int ph) {
		super(context);
		// The layout helper must be set before init, which reads its sizes.
		cssManager = ((MyApplication) context.getApplicationContext())
				.getCssHelper();
		mc=context;
		this.photoType=ph;
		init();
		setSingleLine(true);
	}
	checkimgafter m_checkimgafter;
	public void setimg_click(checkimgafter m_checkimgafter1){
		this.m_checkimgafter=m_checkimgafter1;
	}
	public void setdraw(){
		Log.w("ddddaf","setdraw");
		cssManager = ((MyApplication) mc.getApplicationContext())
				.getCssHelper();
		// Type 2 leaves the drawables as they are; other types pick the icon from the current
		// text.
		if(this.photoType==2) return;
		if(getTextValue().length()>0){
		mRightDrawable = getResources().getDrawable(R.drawable.del);
		// The unit is truncated before multiplying, so a scaledUnit of 2.7 gives an 8 px square,
		// not a 10 px one.
		mRightDrawable.setBounds(0, 0, 4*(int)cssManager.scaledUnit, 4*(int)cssManager.scaledUnit);
		setCompoundDrawables(null, null, mRightDrawable, null);
		}else{
			if(this.photoType==1){
				mDrawPhoto= getResources().getDrawable(R.drawable.witeye2);
				mDrawPhoto.setBounds(0, 0, 4*(int)cssManager.scaledUnit, 4*(int)cssManager.scaledUnit);
				setCompoundDrawables(null, null, mDrawPhoto, null);
			}else if(this.photoType==3){
				mDrawPhoto= getResources().getDrawable(R.drawable.ab6);
				mDrawPhoto.setBounds(0, 0, 4*(int)cssManager.scaledUnit, 4*(int)cssManager.scaledUnit);
				setCompoundDrawables(null, null, mDrawPhoto, null);
			}
		}
	}
	// init the resources
	void init() {
		setBackgroundResource(R.drawable.bg_et_whilt_style);
		// attention : the "px" unit
		setPadding(cssManager.unitPx, 0, 0, 0);
		if(this.photoType!=2){
			mRightDrawable = getResources().getDrawable(R.drawable.del);
			mRightDrawable.setBounds(0, 0, 4*(int)cssManager.scaledUnit, 4*(int)cssManager.scaledUnit);
			if(this.photoType==1){
				mDrawPhoto= getResources().getDrawable(R.drawable.witeye2);
				mDrawPhoto.setBounds(0, 0, 4*(int)cssManager.scaledUnit, 4*(int)cssManager.scaledUnit);
			}else if(this.photoType==3){
				mDrawPhoto= getResources().getDrawable(R.drawable.ab6);
				mDrawPhoto.setBounds(0, 0, 4*(int)cssManager.scaledUnit, 4*(int)cssManager.scaledUnit);
			}
		}
		// Sets the delete icon first; setClearDrawableVisible(false) below then swaps in the
		// empty-text icon, or none.
		setCompoundDrawables(null, null, mRightDrawable, null);
		setOnFocusChangeListener(new FocusChangeListenerImpl());
		addTextChangedListener(new TextWatcherImpl());
		// clear the drawable
		setClearDrawableVisible(false);
		 try {  
			    	// Points TextView's private cursor drawable field at R.drawable.cursor; if the
			    	// field cannot be found or set, the default cursor stays.
			    	Field f = TextView.class.getDeclaredField("mCursorDrawableRes");  
			    f.setAccessible(true);  
			    f.set(this, R.drawable.cursor); 
			} catch (Exception ignored) {  
			} 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The hit area covers the drawable and its padding, lying between the total right
			// padding and the plain right padding.
			if (event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight()) {
				if((this.photoType==1)||(this.photoType==3)){
					if(getText().toString().length()<1){
						if(this.m_checkimgafter!=null){
							this.m_checkimgafter.check_img();
							this.setEnabled(false);
						} 
					}else{
						setText("");
					}
				}else{
					setText("");
				}
			}else{
				// A tap anywhere else turns the field back on after the callback has disabled it.
				setFocusable(true);
				setEnabled(true);
				requestFocus();
			}
		}

		// The event still reaches EditText, so cursor placement and focus work as usual.
		return super.onTouchEvent(event);
	}
	
	// has focus listener impl
	private class FocusChangeListenerImpl implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			isHasFocus = hasFocus;
			if (isHasFocus) {
				boolean isVisible = getText().toString().length() >= 1;
				setClearDrawableVisible(isVisible);
				if(blIsScroll==true && DeletableEditText.scrollview!=null){
					int lastScrollY= DeletableEditText.scrollview.getScrollY(); 
					int[] location = new int[2];
					 v.getLocationOnScreen(location);
					System.out.println(location[0]+",,,"+location[1]);
					 // Adds the field's screen y, less two quad units, to the current scroll: at
					 // scroll 100, screen y 500 and a quadUnit of 20, the target is 560.
					 scrollview.scrollTo(0, lastScrollY+location[1]-2*cssManager.quadUnit);
				}
			}  
		}
	}

	// text watcher impl
	private class TextWatcherImpl implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, including the setText calls made on a tap.
			boolean isVisible = getText().toString().length() >= 1;
			setClearDrawableVisible(isVisible);
		}

	}

	protected void setClearDrawableVisible(boolean isVisible) {
		// Only the right drawable changes; the other three are read back and kept.
		Drawable rightDrawable = isVisible ? mRightDrawable : ((this.photoType==1||this.photoType==3)?mDrawPhoto:null);
		setCompoundDrawablePadding(cssManager.halfUnit);
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], rightDrawable,
				getCompoundDrawables()[3]);
	}

	public String getTextValue() {
		return getText().toString();
	}
	public interface checkimgafter  {
		public void check_img();
	}
}
