/*
 * Decides whether a URL should count as a jump rather than a search-engine results page. Call
 * setUrl first to store the URL and its host. Jump then chooses a per-engine check by host
 * substring, and each check looks for query markers in the full URL.
 */
package com.telrovan.frame;

import java.net.MalformedURLException;
import java.net.URL;

public class SearchJudge {

	/**
	 * With these empty defaults, Jump before setUrl returns false.
	 */
	String murl="";
	String mmainurl="";
	public void  setUrl(String url)
	{
		murl=url;
		
		try {
			URL objURL = new URL(murl);
			mmainurl = objURL.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A malformed URL leaves the host empty, so Jump returns false.
			mmainurl="";
		}
		
	}
	// 已知搜索引擎的结果页返回false
	public boolean  Jump()
	{
		boolean bret=false;
		if(mmainurl.length()<2) 
			return bret;
		
		// The first matching substring wins, so a host containing both "baidu" and "360" is judged
		// only by chbaidu.
		if(mmainurl.contains("baidu")){
			bret=chbaidu();
		}else 
		if(mmainurl.contains("bing")){
			bret=chbing();
		}else 
		if(mmainurl.contains("360")||mmainurl.contains(".so.")){
			bret=ch360();
		}else 
		if(mmainurl.contains("sogou")){
			bret=chsogou();
		}
		else if(mmainurl.contains("sm.cn")){
			bret=chsm();
		}
		else if(mmainurl.contains("telrovan")){
			// Only telrovan URLs containing "lifeplan" count as a jump.
			if(murl.contains("lifeplan")) bret=true;
			else
			bret=false;
			
		}
		else {
			// Hosts not matched above always count as a jump.
			bret=true;
		}
		
		
		
		return bret;
	}
	
	 boolean  chsogou(){
		boolean bret=true;
		if(murl.contains("/searchList.jsp?")||murl.contains("keyword=")){
			bret=false;
		} else {
			// With no query markers, the result is false only on the wap.sogou.com site.
			bret=!murl.contains("wap.sogou.com");
		}
		
		return bret;
	}
	 boolean  ch360(){
			boolean bret=true;
			if(murl.contains("/s?")&&
					murl.contains(".so.")&&
					murl.contains("q=")){
				bret=false;
			}
			
			return bret;
		}
	boolean  chsm(){
		return false;
	}
	boolean  chbing(){
		boolean bret=true;
		if(murl.contains("/search?q=")){
			bret=false;
		}else
		if(murl.contains("&first=")&&
				murl.contains("search?q=")){
			bret=false;
		}
		
		return bret;
	}
	 boolean  chbaidu(){
		boolean bret=true;
		
		if(murl.contains("/s?word=")){
			bret=false;
		}else 
		if(murl.contains("/s?wd=")){
			bret=false;
		}else 
			if(murl.contains("&word=")&&murl.contains("pn=")&&murl.contains("/s?")){
				bret=false;
			} 
		
		return bret;
	}
}
