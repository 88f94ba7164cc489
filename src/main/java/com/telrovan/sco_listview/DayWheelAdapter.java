package com.telrovan.sco_listview;

import android.content.Context;

import java.util.ArrayList;

/**
 * The day wheel's items for one month (year and month name that month; the labels come ready in
 * items).
 */
public class DayWheelAdapter<T> extends ArrayWheelAdapter<T> {

	@SuppressWarnings("unchecked")
	public DayWheelAdapter(Context context, ArrayList<T> items, int year, int month) {
		super(context, (T[]) items.toArray());
	}
}
