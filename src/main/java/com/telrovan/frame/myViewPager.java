/*
 * Makes the pager take over a drag once the finger moves horizontally more than a
 * screen-width-based distance between two touch events, even when super would not intercept.
 */
package com.telrovan.frame;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class myViewPager extends ViewPager {
	float preX=0;   
	int movedic=10;
	Context ct;
	public myViewPager(Context context) {
		super(context);
		ct=context;
		initMoveThreshold();
		
		}
	
    public myViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
		ct=context;
		initMoveThreshold();
    }
    
	void initMoveThreshold() {
		DisplayMetrics dm = ct.getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		// The threshold is 1/16 of the screen width, at least 6 px, so a 1080 px screen gives 67.
		movedic = w_screen / 16;
		if (movedic < 6) {
			movedic = 6;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = super.onInterceptTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			preX = ev.getX();
		} else {
			float x1 = ev.getX();
			if (Math.abs(x1 - preX) > movedic) {
				return true;
			}
			// preX follows every event, so the test compares consecutive events, not the total
			// drag distance.
			preX = ev.getX();
		}
		return result;
	}

}
