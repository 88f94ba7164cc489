/*
 * Plain holder of one view's size, margins and optional weight, which ViewCreator turns into
 * layout params.
 */
package com.telrovan.css;

public class LayoutSpec {
	public int height;
	public int width;
	public int marginLeft;
	public int marginRight;
	public int marginTop;
	public int marginBottom;
	/**
	 * Zero or below means no weight is applied; reset() restores size and margins but leaves this
	 * unchanged.
	 */
	public int weight = -1;

	public LayoutSpec() {
		reset();
	}

	public void reset() {
		height = 0;
		width = 0;
		marginLeft = 0;
		marginRight = 0;
		marginTop = 0;
		marginBottom = 0;
	}

	/**
	 * should only be used with widths
	 */
	static public LayoutSpec fromStyle(int width, ScreenLayout style) {
		LayoutSpec spec = new LayoutSpec();
		spec.height = style.quadUnit;
		spec.marginBottom = 0;
		spec.marginLeft = style.unitPx;
		spec.marginRight = 0;
		spec.marginTop = style.unitPx;
		spec.width = width;
		return spec;
	}
}
