/*
 * Draws a circular progress indicator. A light grey full ring is drawn first, then a blue arc from
 * the top sweeping clockwise for mProgress out of mTotalProgress, fixed at 30, then the percentage
 * as text in the centre. setProgress uses postInvalidate, so it can be called off the UI thread.
 */
package com.telrovan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a grey ring with an arc for progress/total and the percentage in the middle.
 * setProgress may be called from a worker thread.
 */
public class CompletedView extends View {
	private int mTotalProgress = 30;
	private int mProgress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CompletedView(Context context) {
		super(context);
	}

	public CompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Sizes follow the smaller side: 120 px gives a stroke of 10 and a radius of 50, which
		// keeps the ring inside the view.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#3399ff"));
		canvas.drawArc(oval, -90, 360f * mProgress / mTotalProgress, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(r / 2);
		// Integer percent: 15 of 30 gives 50%, and the arc then sweeps 180°.
		String txt = mProgress * 100 / mTotalProgress + "%";
		canvas.drawText(txt, cx - paint.measureText(txt) / 2, cy + r / 6, paint);
	}
}
