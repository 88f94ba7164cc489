/*
 * Contract for a wheel's data: the item count, a view per index or an empty view (each given a
 * cached view, if any), and registration of data-change observers.
 */
package com.telrovan.sco_listview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	/**
	 * 获取item的数量
	 */
	int getItemCount();
	View getView(int index, View cachedView, ViewGroup parent);
	View getEmptyView(View cachedView, ViewGroup parent);
	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

}
