package com.telrovan.ent;

/**
 * Position and size of a view in an AbsoluteLayout (read by LayoutHelper.applyLayout).
 */
public class entAbsoluteLayout {
	public int x = 0;
	public int y = 0;
	public int w = 0;
	public int h = 0;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}
}
