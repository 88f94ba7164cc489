package com.telrovan.sco_listview;

/**
 * The run of item indexes a wheel keeps as views: first .. first+count-1.
 */
public class ViewFilter {
	private int first;
	private int count;

	public ViewFilter() {
		this(0, 0);
	}

	public ViewFilter(int first, int count) {
		this.first = first;
		this.count = count;
	}

	public int getFirst() {
		return first;
	}

	public int getLast() {
		return first + count - 1;
	}

	public int getCount() {
		return count;
	}

	public boolean contains(int index) {
		return index >= first && index <= getLast();
	}
}
