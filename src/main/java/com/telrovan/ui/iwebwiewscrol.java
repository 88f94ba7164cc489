/*
 * Declares one callback taking four int values, in the same order as the parameters of Android's
 * View.onScrollChanged.
 */
package com.telrovan.ui;

public interface iwebwiewscrol {

	public void monScrollChanged(int l, int t, int oldl, int oldt);
}
