/*
 * Declares a one-method callback that receives a String result.
 */
package com.telrovan.ui;

public interface strcheck {

	//返回字符串
	public void check(String str);
	
}
