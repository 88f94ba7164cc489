/*
 * Turns an array into the item views a WheelView asks for. getView shows items[index].toString()
 * and getEmptyView shows a blank row for padding. Both go through getTextView, which reuses a
 * passed TextView or makes one, and reapplies the current size, colour and height to it. Setter
 * changes therefore appear only on views built or reused after the call.
 */
package com.telrovan.sco_listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wheel items are the given values as centred text lines, each itemHeight px tall.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private Context context;
	private T[] items;
	private int textSize = 24;
	private int textColor = 0xFF000000;
	/**
	 * WRAP_CONTENT until setItemHeight is called, so rows size to their text.
	 */
	private int itemHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Pixels, applied with COMPLEX_UNIT_PX rather than scaled units.
	 */
	public void setTextSize(int px) {
		textSize = px;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setItemHeight(int px) {
		itemHeight = px;
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	@Override
	public View getView(int index, View cachedView, ViewGroup parent) {
		TextView view = getTextView(cachedView);
		// index must lie within 0..length-1 and the item must be non-null; WheelView sends
		// out-of-range rows to getEmptyView instead.
		view.setText(items[index].toString());
		return view;
	}

	@Override
	public View getEmptyView(View cachedView, ViewGroup parent) {
		TextView view = getTextView(cachedView);
		view.setText("");
		return view;
	}

	private TextView getTextView(View cachedView) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		view.setTextColor(textColor);
		return view;
	}

	// The items never change, so there is nothing to report to observers.
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
