/*
 * Turns touch gestures and timed animations into vertical scroll distances for a ScrollListener.
 * Drags are reported straight from touch events. Flings and startScroll drive a Scroller, which a
 * Handler steps message by message until it stops. The scrolling flag pairs one onScrollStart with
 * one onScrollEnd. A release without a fling calls onFinish, and then an idle pass ends scrolling
 * once the Scroller has stopped.
 */
package com.telrovan.sco_listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/***
 * WheelView 的滚动 Controller
 *
 */
public class ScrollController {

	private final int MSG_FLING = 0;
	private final int MSG_IDLE = 1;
	public static final int MSG_STOP = 1;

	private static final int DEFAULT_DURATION = 400;
	private ScrollListener listener;
	private Scroller scroller;

	private int lastScrollY;
	private float lastTouchY;
	private boolean scrolling;
	private Context context;
	private GestureDetector gestureDetector;
	public interface ScrollListener {
		void onScrollStart();

		void onScroll2(int distance);

		void onScrollEnd();

		void onFinish();
	}

	public ScrollController(Context context, ScrollListener listener) {
		gestureDetector = new GestureDetector(context,
				gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		this.listener = listener;
		this.context = context;
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(context, interpolator);
	}

	public void startScroll(int distance, int time) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		// A time of 0 falls back to DEFAULT_DURATION. The Handler reports lastScrollY minus the
		// current y, so startScroll(30) delivers a total of -30 to onScroll2.
		scroller.startScroll(0, 0, 0, distance, time != 0 ? time
				: DEFAULT_DURATION);
		sendMessage(MSG_FLING);
		beginScrolling();
	}

	public void abortScroll() {
		scroller.forceFinished(true);
	}

	public boolean handleTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY();
				scroller.forceFinished(true);
				removeMessages();
				break;

			case MotionEvent.ACTION_MOVE:
				// perform scrolling
				int distanceY = (int) (event.getY() - lastTouchY);
				if (distanceY != 0) {
					beginScrolling();
					listener.onScroll2(distanceY);
					lastTouchY = event.getY();
				}
				break;
		}

		// A release that the detector leaves unhandled ends the scroll here; a fling ends only
		// when its animation does.
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			finishScroll();
		}
		return true;
	}

	private void sendMessage(int what) {
		removeMessages();
		scrollHandler.sendEmptyMessage(what);
	}

	private void removeMessages() {
		scrollHandler.removeMessages(MSG_FLING);
		scrollHandler.removeMessages(MSG_IDLE);
	}

	private void finishScroll() {
		listener.onFinish();
		sendMessage(MSG_IDLE);
	}


	private void beginScrolling() {
		if (!scrolling) {
			scrolling = true;
			listener.onScrollStart();
		}
	}

	void endScrolling() {
		if (scrolling) {
			listener.onScrollEnd();
			scrolling = false;
		}
	}
	/* 惯性滚动：逐帧推进 Scroller 并回调滚动距离
	* */
	private Handler scrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = lastScrollY - y;
			lastScrollY = y;
			if (delta != 0) {
				listener.onScroll2(delta);
			}


			if (Math.abs(y - scroller.getFinalY()) < 1) {
				y = scroller.getFinalY();
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				// Re-posts the same code with no delay until the Scroller is done. A finished
				// fling calls finishScroll, whose idle pass reports nothing and then ends
				// scrolling.
				scrollHandler.sendEmptyMessage(msg.what);
			} else if (msg.what == MSG_FLING) {
				finishScroll();
			} else {
				endScrolling();
			}
		}
	};

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			return true;
		}
		public boolean onFling(MotionEvent e1, MotionEvent e2,
							   float velocityX, float velocityY) {
			lastScrollY = 0;
			// Velocity is negated because the Handler negates offsets again, so a downward fling
			// reports positive distances just like a downward drag.
			scroller.fling(0, lastScrollY, 0,
					(int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			sendMessage(MSG_FLING);
			return true;
		}
	};

}
