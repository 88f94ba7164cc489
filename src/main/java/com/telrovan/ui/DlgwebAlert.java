/*
 * Shows a web page's JavaScript alert text as a short toast instead of a dialog and confirms the
 * JsResult at once, so the page's script resumes.
 */
package com.telrovan.ui;

import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.widget.PopupWindow;

import com.telrovan.globle.AppUtils;

public class DlgwebAlert {
	Context mc;
	JsResult result;
	 PopupWindow pw;
	 String msg;
	public DlgwebAlert(JsResult result1,Context mc1,String msg1){
		this.result=result1;
		this.mc=mc1;
		this.msg=msg1;
	}
	 public void Showdlg(View parent) {
		AppUtils.showShortToast(mc, msg);
		result.confirm();
    }
}
