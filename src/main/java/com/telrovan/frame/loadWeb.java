/*
 * Saves a web page for offline viewing. A background thread fetches the HTML with Jsoup. Each
 * stylesheet link, script and image reference is then resolved against the page URL, rewritten in
 * the document to a local css/, js/ or img/ path, and downloaded into the matching subfolder under
 * the app's download directory. The listener hears progress after each element, and the rewritten
 * HTML is saved last as fname.html.
 */
package com.telrovan.frame;

import android.content.Context;
import android.util.Log;

import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class loadWeb {
	Context mContext;
	String m_fname="";
	progro m_progro;
	int m_icallall=0;
	int m_icallnow=0;
	/**
	 * contall is the number of matched elements and contdown how many have been handled so far;
	 * the HTML file is written after contdown reaches contall.
	 */
	public interface progro{
		public void pro(int contall,int contdown);	
	}
	public loadWeb(String murl,Context ct,progro in,String fname){
		this.m_fname=fname;
		mContext=ct;
		this.murl=murl;
		m_progro=in;
		load();
	}
	String murl="";
	public void load(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {	
					// Load_file and every listener call run on this new thread; a failed fetch is
					// only printed, and nothing is saved or reported.
					Document doc = Jsoup.connect(murl)
				            .header("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2")
						    .get();	
					Load_file(doc);
				} catch (IOException e) {
					e.printStackTrace();
				}		
			}
			
		}).start();
	}
	void Load_file(Document doc){
		Elements cssfiles=doc.select("link[rel=stylesheet]");
	      Elements imgfiles=doc.select("img");
	      Elements jsfiles=doc.select("script");

          // The total counts every matched element, since proset runs once per element whether or
          // not that element is downloaded.
          m_icallall=cssfiles.size()+imgfiles.size()+jsfiles.size();
		  m_icallnow=0;
	      for (Element f : cssfiles) {
	    	  String ay=f.attr("href");   
	    	  ay=changeUrl(murl,ay);  
	    
	    	  if(ay!=null&&ay.contains(".")&&ay.length()>3&&ay.contains("/")){
	    		  f.attr("href", "css/"+ay.substring(ay.lastIndexOf("/")+1, ay.length()));      		   
		    	  download(ay, 1);  
		      }    
	    	  proset();
	      }  
	      
	      for (Element f : jsfiles) {
	    	  String ay=f.attr("src");       	   
	    	  ay=changeUrl(murl,ay); 
	    	  if(ay!=null&&ay.contains(".")&&ay.length()>3&&ay.contains("/")){
	    		  f.attr("src", "js/"+ay.substring(ay.lastIndexOf("/")+1, ay.length()));	    		  
	    		  download(ay, 2);	     
	    	  }           	   
	    	  proset();
	      } 
	      
	      for (Element f : imgfiles) {
	    	  String ay=f.attr("src");   	 
	    	  ay=changeUrl(murl,ay);  	  
	    	  if(ay!=null&&ay.contains(".")&&ay.length()>3&&ay.contains("/")){
	    		  String imgname=ay.substring(ay.lastIndexOf("/")+1, ay.length());	    		   
	    		  f.attr("src", "img/"+imgname);
	    		  Log.w("img",imgname);
	    		  download(ay, 3);	  
	    	  }        	 
	    	  proset();
	      }
	      String ppath=((MyApplication) mContext.getApplicationContext()).getDownloadDir()+"/"+m_fname+"/";
	      AppUtils.ensureDirectory(ppath);
	      Savefile( ppath,m_fname+".html",doc.toString());
	}
	
	void proset(){
		synchronized(m_progro){
		m_icallnow++;		
		m_progro.pro(m_icallall, m_icallnow);
		}
	}
	
	/**
	 * Writes with the platform default encoding to Dir+fname, so Dir must end with a separator;
	 * errors are printed and the method returns normally.
	 */
	void Savefile(String Dir,String fname,String filecont){
		File dir_out = new File(Dir);
		if(!dir_out.exists()){ dir_out.mkdirs(); }
        FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(Dir+fname);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		try {
			fos.write(filecont.getBytes());		
		} catch (IOException e) {		
			e.printStackTrace();
		}finally{
			 try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	// Resolves a resource reference against the page URL; returns "" when it cannot be resolved.
	String changeUrl(String surl,String url){
		if(url==null||url.length()<3)return "";
		int index2=url.indexOf("?");
		if(index2>0)
			url=url.substring(0, index2);
		if(url.length()<3)return "";
		if(url.contains("http"))
			return url;
		String f2=url.substring(0, 2);
		if(f2.equals("..")){
			index2=surl.lastIndexOf("/");
			if(index2>0){
			surl=surl.substring(0,index2-1);
			index2=surl.lastIndexOf("/");
			if(index2>0){			
				String retrn=surl.substring(0,index2)+url.substring(2,url.length());
				return retrn;
				}
			}	
		}
		
		f2=url.substring(0, 1);
		if(f2.charAt(0)=='/'){
			// Searching from index 8 skips the scheme's "//", so index2 is the slash that ends the
			// host.
			index2=surl.indexOf("/", 8);
			if(index2>0){
			String retrn=surl.substring(0,index2)+url;
			return retrn;
			}
		}
		f2=url.substring(0, 2);
		if(!f2.contains(".")&&url.contains(".")){
			index2=surl.lastIndexOf("/");
			if(index2>0){
			String retrn=surl.substring(0,index2+1)+url;
			return retrn;
			}
		}
		return "";
	}
	
	void download(String url,int pp){
		String ppath=((MyApplication) mContext.getApplicationContext()).getDownloadDir()+"/"+m_fname;
		if(url==null||url.length()<6){ 		 
		      return;	 
		}
		// Requires a dot in the last five chars, so a URL ending "font.woff2" is skipped; kinds 1,
		// 2 and 3 pick the css, js and img subfolder, and other kinds do nothing.
		String hz=url.substring(url.length()-5).toLowerCase();
		if(!hz.contains("."))return;
		if(pp==1){
		  ppath=ppath+"/css";
		  AppUtils.ensureDirectory(ppath);
		  HttpUtil.downloadByUrl(url, ppath);
		}
		else if(pp==2){
				ppath=ppath+"/js";
				AppUtils.ensureDirectory(ppath); 
				HttpUtil.downloadByUrl(url, ppath);	
		}
		else if(pp==3){
			ppath=ppath+"/img";
			AppUtils.ensureDirectory(ppath); 
			HttpUtil.downloadByUrl(url, ppath);	
		}
	
	}
	}
