/*
 * Places the visible children of an AbsoluteLayout in rows from left to right, starting a new row
 * when the next child's declared width would pass the content width. Hidden children are skipped
 * and keep their old params.
 */
package com.telrovan.css;

import android.view.View;
import android.widget.AbsoluteLayout;

public class FlowArranger {
	public void arrangeFlow(AbsoluteLayout flow, float gapHor, float gapVer,
			float parentWidth) {
		float vPadding = gapVer;
		float hPadding = gapHor;

		float totalWidth = parentWidth;
		float hPadding2 = flow.getPaddingLeft() + flow.getPaddingRight();
		totalWidth = totalWidth - hPadding2;
		float xPosLeft = 0;
		float yPosTop = vPadding;
		int bottomHeight = 0;
		int count = flow.getChildCount();
		for (int i = 0; i < count; i++) {
			if (flow.getChildAt(i).getVisibility() == View.VISIBLE) {
				float width = flow.getChildAt(i).getLayoutParams().width;
				float height = flow.getChildAt(i).getLayoutParams().height;
				// Wrap example: content width 300, children 120 wide, gap 10: x runs 0, 130, 260;
				// 260+120>300, so the third child wraps to x=0.
				if (xPosLeft + width > totalWidth) {
					xPosLeft = 0;
					// The new row starts below the old row's tallest child plus the vertical gap,
					// and that height then restarts from this child.
					yPosTop = yPosTop + bottomHeight + vPadding;
					bottomHeight = (int) (height);
				} else {
					bottomHeight = Math.max(bottomHeight, (int) (height));
				}
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						(int) width, (int) height, (int) xPosLeft,
						(int) yPosTop);
				flow.getChildAt(i).setLayoutParams(params);
				xPosLeft = xPosLeft + width + hPadding;
			}
		}

	}
}
