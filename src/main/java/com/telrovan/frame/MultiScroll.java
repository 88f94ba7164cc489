package com.telrovan.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that hands a gesture to itself when the finger moves sideways.
 */
public class MultiScroll extends ScrollView{
	float preX=0; 
	public MultiScroll(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	
	}
	
	public MultiScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
    }
	public MultiScroll(Context context) {
		super(context);
    }

	// intercepts horizontal moves of more than 8 px
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean f=super.onInterceptTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            preX = ev.getX();  
        } else {
            
                float curX = ev.getX();  
                  
                if (Math.abs(curX - preX) > 8) {
                    return true;  
                }else{
                // preX stays at the touch-down point, so the 8 px is measured from there
                // and slow sideways drags are intercepted too.
                }   
        }  
    return f;
	}
}
