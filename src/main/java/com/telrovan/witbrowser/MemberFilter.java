/*
 * Sends a list of phone numbers to the server and, when the reply arrives, removes from that same
 * list every number the server returns. The list is edited in place, so the caller's list and
 * getPhones change only after the asynchronous response.
 */
package com.telrovan.witbrowser;

import android.content.Context;
import android.util.Log;

import com.telrovan.globle.MyApplication;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberFilter {
	Context context;
	String tag;
	List<String> phones;
	
	public MemberFilter(List<String> phones,Context context,String tag){
		this.phones=phones;
		this.context=context;
		this.tag=tag;
	}

	public List<String> getPhones() {
		return phones;
	}

	
	
	public void removeRegisteredPhones(){
		MyApplication app=(MyApplication)context.getApplicationContext();
		String userguid=app.getGuid();
		String token=app.getTooken();
		StringBuilder sb=new StringBuilder();
		int size=phones.size();
		for(int i=0;i<size;i++){
			sb.append(phones.get(i));
			// Numbers are joined with commas, so [a, b, c] becomes "a,b,c".
			if(i<size-1)sb.append(",");
		}
		List<String> list=new ArrayList<String>();
		list.add("token");
		list.add("userguid");
		list.add("userphones");
		PostTask task=new PostTask(new UiListener(){

			@Override
			public void lateUiChange(Object data, Boolean isok) {
				Log.w("plog",String.valueOf(data));
				if(isok&&data!=null){
					String d=data.toString();
					// Replies shorter than 40 characters are ignored, and any result of 0 or more
					// counts as success.
					if(d.length()<40)return;
					try{
						JSONObject tmp=new JSONObject(d);
						if(tmp.getInt("result")>=0){
							JSONArray  array=tmp.getJSONArray("message");
							int size2=array.length();
							for(int i=0;i<size2;i++){
								JSONObject obj=array.getJSONObject(i);
								String ph=obj.getString("user_phone");
								// remove(Object) drops only the first matching entry, so a number
								// listed twice keeps one copy.
								phones.remove(ph);
							}
							for(int i=0;i<phones.size();i++){
								Log.w("plog",phones.get(i));
							}
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			
			}

			@Override
			public void preUiChange() {
			
				
			}}, context,((MyApplication) context.getApplicationContext()).getBaseUrl() + "mavenwitlinkweb/cached/getmembers.do", list);
		task.execute(new String[]{token,userguid,sb.toString()});
		
	}
}
