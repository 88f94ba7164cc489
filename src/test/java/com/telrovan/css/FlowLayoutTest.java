/*
 * Checks how FlowLayout places four 40 × 20 children in a row 100 px wide. The gone child must
 * take no space, and a negative left margin must pull a child back over its neighbour.
 */
package com.telrovan.css;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

	@Test
	public void wrapsSkipsGoneAndHonoursNegativeMargins() {
		FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
		View[] v = new View[4];
		for (int i = 0; i < v.length; i++) {
			v[i] = new View(flow.getContext());
			MarginLayoutParams lp = new MarginLayoutParams(40, 20);
			lp.leftMargin = i == 1 ? -10 : 5;
			flow.addView(v[i], lp);
		}
		v[2].setVisibility(View.GONE);
		flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, 100, flow.getMeasuredHeight());
		// Worked layout: v0 has margin 5, so it spans 5 to 45. v1 starts at 45 − 10 = 35 and spans
		// 35 to 75. v2 is gone. v3 would need 75 + 5 + 40 = 120 > 100, so it wraps to left 5, top
		// 20, and the height becomes 40.
		assertEquals(5, v[0].getLeft());
		assertEquals(35, v[1].getLeft());
		assertEquals(0, v[1].getTop());
		assertEquals(5, v[3].getLeft());
		assertEquals(20, v[3].getTop());
		assertEquals(40, flow.getMeasuredHeight());
	}
}
