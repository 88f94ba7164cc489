/*
 * Lazily created shared holder of a previous and a current URL. SetUrl moves nowurl into befurl
 * before storing the new value, and getstance fills an empty befurl from Frmdeskmain.currentTab.
 */
package com.telrovan.ent;

import com.telrovan.witbrowser.Frmdeskmain;

import java.io.Serializable;

public class entbacknow implements Serializable{
	static entbacknow sentbacknow;
	public String befurl = "";
	public String nowurl = "";
	public static entbacknow getstance(){
		if(sentbacknow == null){
			sentbacknow = new entbacknow();
		}
		if(sentbacknow.befurl.length() < 1){
			sentbacknow.befurl = "" + Frmdeskmain.currentTab;
		}
		return sentbacknow;
	}
	public static void SetUrl(String purl){
		entbacknow.getstance();
		sentbacknow.befurl = sentbacknow.nowurl;
		sentbacknow.nowurl = purl;
	}
}
