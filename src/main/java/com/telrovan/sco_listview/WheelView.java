/*
 * Draws a vertical picker whose rows come from a WheelViewAdapter and are held in an off-screen
 * LinearLayout, which onDraw shifts so currentItem sits centred between two grey lines. The
 * scroller reports drags and flings to scrollingListener. doScroll adds them to scrollingOffset
 * and, for each whole item height passed, moves currentItem through setCurrentItem, which tells
 * the changed listeners. firstItem must track the adapter index of the layout's first child
 * whenever views are added or recycled, and indexes outside the adapter get blank rows.
 */
package com.telrovan.sco_listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker wheel: visibleItems rows of the adapter's views, the current item in the middle
 * between two lines. Drag or fling to turn it; it settles on the nearest item. Tapping another row
 * reports that row to the click listeners.
 */
public class WheelView extends View {

	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * 0 means not known yet; getItemHeight fills it from the first measured row, and
	 * setViewAdapter resets it.
	 */
	private int itemHeight = 0;

	private WheelViewAdapter viewAdapter;

	/** Item views for the rows being shown, drawn shifted by scrollingOffset. */
	private LinearLayout itemsLayout;
	/**
	 * Adapter index of itemsLayout's first child; it is negative when blank rows pad the top.
	 */
	private int firstItem;
	private WheelRecycler recycle = new WheelRecycler(this);

	private ScrollController scroller;
	private boolean isScrollingPerformed;
	/**
	 * Pixels the rows are drawn shifted from rest; positive moves them down, towards lower
	 * indexes.
	 */
	private int scrollingOffset;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelClickListener> clickingListeners = new LinkedList<OnWheelClickListener>();

	private Paint linePaint;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// scrollingListener is a field initialiser, so it is already set when this line runs.
		scroller = new ScrollController(getContext(), scrollingListener);
		linePaint = new Paint();
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2);
	}

	public WheelView(Context context) {
		this(context, null);
	}

	ScrollController.ScrollListener scrollingListener = new ScrollController.ScrollListener() {
		@Override
		public void onScrollStart() {
			isScrollingPerformed = true;
		}

		@Override
		public void onScroll2(int distance) {
			doScroll(distance);
			int height = getHeight();
			if (scrollingOffset > height) {
				scrollingOffset = height;
				scroller.abortScroll();
			} else if (scrollingOffset < -height) {
				scrollingOffset = -height;
				scroller.abortScroll();
			}
		}

		@Override
		public void onScrollEnd() {
			isScrollingPerformed = false;
			scrollingOffset = 0;
			invalidate();
		}

		@Override
		public void onFinish() {
			// Settle on the nearest item.
			if (Math.abs(scrollingOffset) > 1) {
				// A leftover offset larger than a pixel is handed to scroller.startScroll to
				// finish settling.
				scroller.startScroll(scrollingOffset, 0);
			}
		}
	};

	public void setVisibleItems(int count) {
		visibleItems = count;
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		recycle.clearCache();
		itemHeight = 0;
		if (itemsLayout != null) {
			itemsLayout.removeAllViews();
		}
		requestLayout();
		invalidate();
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickListener(OnWheelClickListener listener) {
		clickingListeners.add(listener);
	}

	/** This wheel stops at its first and last item. */
	public boolean isCyclic() {
		return false;
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves straight to index (ignored without an adapter or out of range) and tells the changed
	 * listeners.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemCount()) {
			return;
		}
		if (index != currentItem) {
			// Cleared here, so doScroll saves its offset before calling and reapplies the
			// remainder after.
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
			if (itemHeight != 0) {
				return itemHeight;
			}
		}
		// Fallback before any row is measured, and not cached: a 250 px view with 5 visible items
		// gives 50. The result is at least 1, so callers never divide by zero.
		return Math.max(1, getHeight() / visibleItems);
	}

	private boolean hasItems() {
		return viewAdapter != null && viewAdapter.getItemCount() > 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
		// The empty filter keeps no index, so every current view goes to recycle before the rows
		// are rebuilt.
		recycle.recycleItems(itemsLayout, firstItem, new ViewFilter());
		int half = visibleItems / 2;
		// Walks from the bottom row up and inserts each view at the front, so the layout ends in
		// ascending order. With 5 visible items and currentItem 0, it adds indexes 2 down to -2,
		// the last two as blank rows, and firstItem ends at -2.
		for (int i = currentItem + half; i >= currentItem - half; i--) {
			if (addViewItem(i, true)) {
				firstItem = i;
			}
		}
		int width = measureItems(widthSize, widthMode);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = getItemHeight() * visibleItems;
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	private int measureItems(int widthSize, int mode) {
		itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The first pass finds the rows' natural width; the second re-measures them at the chosen
		// width.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = itemsLayout.getMeasuredWidth();
		if (mode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = Math.max(width, getSuggestedMinimumWidth());
			if (mode == MeasureSpec.AT_MOST && widthSize < width) {
				width = widthSize;
			}
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasItems()) {
			return;
		}
		rebuildItems();
		measureItems(getWidth(), MeasureSpec.EXACTLY);
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());

		int h = getItemHeight();
		canvas.save();
		// Moves the current row's centre to the view's centre. With h 50, height 250, currentItem
		// 10 and firstItem 6, top is 200 - 100 = 100, so row 10 is drawn at 100..150.
		int top = (currentItem - firstItem) * h + (h - getHeight()) / 2;
		canvas.translate(0, -top + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();

		int center = getHeight() / 2;
		canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, linePaint);
		canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, linePaint);
	}

	/**
	 * Keeps views for the items around the current one, enough to fill the height plus the rows
	 * the current scroll offset uncovers.
	 */
	private void rebuildItems() {
		int h = getItemHeight();
		// extra covers the rows the offset uncovers, and half the rows on each side of the centre.
		// Height 250, h 50 and offset 0 give extra 1 and half 3, so the range starts at
		// currentItem-4 and holds 9 rows.
		int extra = Math.abs(scrollingOffset) / h + 1;
		int half = getHeight() / h / 2 + 1;
		ViewFilter range = new ViewFilter(currentItem - half - extra, 2 * (half + extra) + 1);

		firstItem = recycle.recycleItems(itemsLayout, firstItem, range);
		// With nothing kept, firstItem jumps to the range start; otherwise the missing rows above
		// are prepended down to it, and rows are then appended up to the range count.
		if (itemsLayout.getChildCount() == 0) {
			firstItem = range.getFirst();
		} else {
			for (int i = firstItem - 1; i >= range.getFirst(); i--) {
				addViewItem(i, true);
				firstItem = i;
			}
		}
		for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
			addViewItem(firstItem + i, false);
		}
	}

	/**
	 * Returns false only when the adapter has no items; first puts the view at the top instead of
	 * the bottom.
	 */
	private boolean addViewItem(int index, boolean first) {
		if (!hasItems()) {
			return false;
		}
		View view;
		if (index < 0 || index >= viewAdapter.getItemCount()) {
			view = viewAdapter.getEmptyView(recycle.getSpareView(), itemsLayout);
		} else {
			view = viewAdapter.getView(index, recycle.getCachedView(), itemsLayout);
		}
		// A view can have only one parent, so a reused view is detached before it is added.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		if (first) {
			itemsLayout.addView(view, 0);
		} else {
			itemsLayout.addView(view);
		}
		return true;
	}

	/**
	 * Adds delta to the offset; every whole item height passed moves the current item by one,
	 * stopping at the ends.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int h = getItemHeight();
		// count is the number of whole rows passed, rounded to the nearest row. With h 50,
		// currentItem 5, 20 items and offset 130: count is 2 and the remainder 30 is over h/2, so
		// pos becomes 2, count 3, and the offset left is 130 - 150 = -20.
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		int itemCount = viewAdapter.getItemCount();
		int fixPos = scrollingOffset % h;
		if (Math.abs(fixPos) <= h / 2) {
			fixPos = 0;
		}
		// At either end currentItem stops on the first or last item, and the offset beyond that
		// end is kept.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemCount) {
			count = currentItem - itemCount + 1;
			pos = itemCount - 1;
		} else if (pos > 0 && fixPos > 0) {
			pos--;
			count++;
		} else if (pos < itemCount - 1 && fixPos < 0) {
			pos++;
			count--;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * h;
		if (scrollingOffset > getHeight()) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || !hasItems()) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Only a tap with no scroll started counts as a click, rounded to whole rows from
				// the centre. With h 50 in a 250 px view, y 210 gives 85 + 25 = 110, which is 2
				// rows. y 140 gives 40, which is 0 rows, the centre row, and is not reported.
				if (!isScrollingPerformed) {
					int h = getItemHeight();
					int distance = (int) event.getY() - getHeight() / 2;
					distance += distance > 0 ? h / 2 : -h / 2;
					int items = distance / h;
					int index = currentItem + items;
					if (items != 0 && index >= 0 && index < viewAdapter.getItemCount()) {
						for (OnWheelClickListener listener : clickingListeners) {
							listener.onItemClicked(this, index);
						}
					}
				}
				break;
		}
		return scroller.handleTouchEvent(event);
	}
}
