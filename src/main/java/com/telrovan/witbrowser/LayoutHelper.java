/*
 * Moves and resizes views placed in an AbsoluteLayout by editing their existing layout params and
 * setting them back so the change is applied.
 */
package com.telrovan.witbrowser;

import android.view.View;
import android.widget.AbsoluteLayout;

import com.telrovan.ent.entAbsoluteLayout;

public class LayoutHelper {

	void applyLayout(View dst, entAbsoluteLayout source) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) dst
				.getLayoutParams();
		lp.x = source.getX();
		lp.y = source.getY();
		lp.height = source.getH();
		lp.width = source.getW();
		dst.setLayoutParams(lp);
	}

	void setPosition(View dst, int x, int y) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) dst
				.getLayoutParams();
		lp.x = x;
		lp.y = y;
		dst.setLayoutParams(lp);
	}
}
