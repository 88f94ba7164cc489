/*
 * Draws a column of 27 labels, A to Z then #, each in an equal slice of the height, and maps the
 * touch position to a slice index. While a finger is down the bar is shaded and the touched label
 * is highlighted. The listener and the optional dialog TextView are updated only when the index
 * changes, and lifting or cancelling clears everything.
 */
package com.telrovan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A-Z letter strip. Touching or dragging over a letter reports it to the listener and shows it in
 * the dialog TextView until the finger lifts.
 */
public class SideBar extends View {
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	/**
	 * Index of the highlighted label; -1 when none is touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmTextDialog(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer slice height: 540 px gives 20, so label i has its baseline at 20 × (i + 1), the
		// bottom of its slice.
		int single = height / letters.length;
		paint.setAntiAlias(true);
		paint.setTextSize(Math.min(single * 0.8f, width * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.rgb(33, 65, 98));
			float x = width / 2 - paint.measureText(letters[i]) / 2;
			float y = single * i + single;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// y scaled to 27 slices: y 270 of 540 gives 13, the label N. Touches above or below the
		// bar fall outside 0..26 and are ignored below.
		int c = (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null)
				mTextDialog.setVisibility(View.INVISIBLE);
			invalidate();
			return true;
		}
		setBackgroundColor(Color.parseColor("#22000000"));
		if (c != choose && c >= 0 && c < letters.length) {
			if (listener != null)
				listener.onTouchingLetterChanged(letters[c]);
			if (mTextDialog != null) {
				mTextDialog.setText(letters[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
			invalidate();
		}
		// Always true, so every touch stays with this view.
		return true;
	}
}
