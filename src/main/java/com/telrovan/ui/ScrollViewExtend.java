/*
 * ScrollView that stops intercepting a gesture once its summed sideways travel exceeds its
 * vertical travel, leaving such moves to its children.
 */
package com.telrovan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {
	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExtend(Context context) {
		super(context);
	}

	private float xDistance, yDistance, xLast, yLast;



	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture resets the sums.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			// Absolute steps are summed, so back-and-forth motion counts in full.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			// 横向移动多于纵向时不拦截
			if (xDistance > yDistance) {
				return false;
			}

			break;
		}
		// Otherwise ScrollView decides as usual.
		return super.onInterceptTouchEvent(ev);
	}

}
