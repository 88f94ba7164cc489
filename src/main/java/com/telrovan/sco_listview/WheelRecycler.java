/*
 * Takes item views out of a wheel's layout and keeps them in two first-in, first-out lists for
 * reuse. Views of real items go to the cached list, and views past the ends of a non-cyclic wheel
 * go to the spare list.
 */
package com.telrovan.sco_listview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 *  复用adapter 的itemviews
 */
public class WheelRecycler {
	private WheelView wheelView;
	private List<View> spareViews;
	private List<View> cachedViews;

	public WheelRecycler(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	/**
	 * Walks the children alongside item indexes counted from firstItem and drops those the filter
	 * lacks; the returned first index rises only for leading removals. With firstItem 5 and a
	 * filter holding 6 and 7, view 5 is removed and 6 is returned.
	 */
	public int recycleItems(LinearLayout layout, int firstItem,
							ViewFilter filter) {
		int index = 0;
		int result = firstItem;
		int itemIndex = firstItem;
		while (index < layout.getChildCount()) {
			if (!filter.contains(itemIndex)) {
				recycleView(layout.getChildAt(index), itemIndex);
				layout.removeViewAt(index);
				if (index == 0) { // first item
					result++;
				}
			} else {
				index++;
			}
			itemIndex++;
		}
		return result;
	}

	public View getCachedView() {
		return pollView(cachedViews);
	}


	public View getSpareView() {
		return pollView(spareViews);
	}

	public void clearCache() {
		if (cachedViews != null) {
			cachedViews.clear();
		}
		if (spareViews != null) {
			spareViews.clear();
		}
	}

	private List<View> addToCache(View view, List<View> cache) {
		if (cache == null) {
			cache = new LinkedList<View>();
		}
		cache.add(view);
		return cache;
	}

	private void recycleView(View view, int index) {

		int itemCount = wheelView.getViewAdapter().getItemCount();
		if ((index < 0 || index >= itemCount) && !wheelView.isCyclic()) {
			spareViews = addToCache(view, spareViews);
		} else {
			while (index < 0) {
				index = itemCount + index;
			}
			index %= itemCount;
			cachedViews = addToCache(view, cachedViews);
		}
	}
	/**
	 * Returns null when the list is empty or has not been created yet.
	 */
	private View pollView(List<View> cache) {
		if (cache != null && cache.size() > 0) {
			View view = cache.get(0);
			cache.remove(0);
			return view;
		}
		return null;
	}

}
