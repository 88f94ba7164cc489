package com.telrovan.frame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Swipe a list row sideways, or fling it, to hand its position to DismissCallbacks with the
 * direction. The row slides out, the callback runs, and the row view is put back in place
 * (translation 0, alpha 1); the caller decides whether the data row is removed.
 * A row that is a FrameLayout with a layer over its first child (the 分享/删除 strip) slides only
 * that top layer, and that layer is the View handed to onDismiss.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(View listView, int[] reverseSortedPositions, Boolean toRight);
	}

	private final int mSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private final long mAnimationTime;

	private final ListView mListView;
	private final DismissCallbacks mCallbacks;
	private int mViewWidth = 1;

	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private int mSwipingSlop;
	private VelocityTracker mVelocityTracker;
	private int mDownPosition;
	private View mDownView;
	/** True while the list scrolls; no swipe starts then. */
	private boolean mPaused;
	/** True from a row leaving until its callback has run; no other swipe starts then. */
	private boolean mAnimating;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mAnimationTime = listView.getContext().getResources().getInteger(
				android.R.integer.config_shortAnimTime);
		mListView = listView;
		mCallbacks = callbacks;
	}

	/**
	 * Set on the same list; swiping is paused while the list is dragged by the finger.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		if (mViewWidth < 2) {
			mViewWidth = mListView.getWidth();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				if (mPaused || mAnimating) {
					return false;
				}
				// Find the row under the finger; child hit rects are in the list's coordinates.
				Rect rect = new Rect();
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				View row = null;
				for (int i = 0; i < mListView.getChildCount(); i++) {
					View child = mListView.getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains(x, y)) {
						row = child;
						break;
					}
				}
				mDownView = null;
				if (row != null) {
					mDownPosition = mListView.getPositionForView(row);
					if (mDownPosition != ListView.INVALID_POSITION && mCallbacks.canDismiss(mDownPosition)) {
						mDownView = topLayer(row);
						mDownX = ev.getRawX();
						mDownY = ev.getRawY();
						mVelocityTracker = VelocityTracker.obtain();
						mVelocityTracker.addMovement(ev);
					}
				}
				return false;
			}

			case MotionEvent.ACTION_CANCEL: {
				if (mVelocityTracker == null) {
					break;
				}
				if (mDownView != null && mSwiping) {
					mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
				}
				reset();
				break;
			}

			case MotionEvent.ACTION_UP: {
				if (mVelocityTracker == null) {
					break;
				}
				float deltaX = ev.getRawX() - mDownX;
				mVelocityTracker.addMovement(ev);
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocityX = mVelocityTracker.getXVelocity();
				float absVelocityX = Math.abs(velocityX);
				float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
				boolean dismiss = false;
				boolean dismissRight = false;
				if (mSwiping && Math.abs(deltaX) > mViewWidth / 2) {
					dismiss = true;
					dismissRight = deltaX > 0;
				} else if (mSwiping && mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
						&& absVelocityY < absVelocityX) {
					// A fling counts only in the direction the row was already dragged.
					dismiss = (velocityX < 0) == (deltaX < 0);
					dismissRight = velocityX > 0;
				}
				if (dismiss && mDownView != null) {
					final View downView = mDownView;
					final int downPosition = mDownPosition;
					final boolean toRight = dismissRight;
					mAnimating = true;
					downView.animate()
							.translationX(toRight ? mViewWidth : -mViewWidth)
							.alpha(0)
							.setDuration(mAnimationTime)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									downView.animate().setListener(null);
									mCallbacks.onDismiss(downView, new int[]{downPosition}, toRight);
									downView.setTranslationX(0);
									downView.setAlpha(1);
									mAnimating = false;
								}
							});
				} else if (mDownView != null && mSwiping) {
					mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
				}
				reset();
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (mVelocityTracker == null || mPaused) {
					break;
				}
				mVelocityTracker.addMovement(ev);
				float deltaX = ev.getRawX() - mDownX;
				float deltaY = ev.getRawY() - mDownY;
				if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
					mSwiping = true;
					mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
					mListView.requestDisallowInterceptTouchEvent(true);
					// The list stops its own press and scroll handling for this gesture.
					MotionEvent cancelEvent = MotionEvent.obtain(ev);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					mListView.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}
				if (mSwiping) {
					mDownView.setTranslationX(deltaX - mSwipingSlop);
					mDownView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / mViewWidth)));
					return true;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * The layer that slides: child 1 of a FrameLayout row (child 0 is the strip it uncovers),
	 * otherwise the row itself.
	 */
	private View topLayer(View row) {
		if (row instanceof FrameLayout && ((FrameLayout) row).getChildCount() > 1) {
			return ((FrameLayout) row).getChildAt(1);
		}
		return row;
	}

	private void reset() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = null;
		mDownX = 0;
		mDownY = 0;
		mDownView = null;
		mDownPosition = ListView.INVALID_POSITION;
		mSwiping = false;
	}
}
