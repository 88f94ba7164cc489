package com.telrovan.sco_listview;

/**
 * Told when an item other than the centred one is tapped.
 */
public interface OnWheelClickListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
