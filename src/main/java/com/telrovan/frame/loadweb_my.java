/*
 * Saves a page fetched by FetchTask by scanning its raw text instead of parsing it. Quoted values
 * after space-delimited src attributes, then href attributes, are resolved against m_url and
 * downloaded into m_path when they carry a known resource extension. Getnextv shortens each such
 * path in m_webdata to its bare file name, so the saved page refers to the downloads. The listener
 * gets fixed steps of 10, 60, 90 and 100 out of 100.
 */
package com.telrovan.frame;

import android.content.Context;
import android.util.Log;

import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.FetchTask;
import com.telrovan.net.HttpUtil;
import com.telrovan.net.UiListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class loadweb_my {
	Context m_Context;
	String m_filename;
	progromy m_progro;
	String m_url,m_path;
	String m_webdata;
	/**
	 * Getimgfile tests these in order by substring, so the first hit wins: "data.json" yields
	 * ".js".
	 */
	static String imgfile[]={".css",".js",".svg",".jpg",".png",".gif",".jpeg",".ico",".bmp",".pcx"};
	public interface progromy{
		public void pro(int contall,int contdown);	
	}
	public loadweb_my(Context ct,String surl,String surl1,String udfilename,progromy in){
		m_url=surl;
		m_filename=udfilename;
		m_progro=in;	
		m_Context=ct;
		gethtml();
		// m_path is set only after gethtml has started the fetch, and the callback reads it, so
		// the callback must come after the constructor returns.
		m_path=((MyApplication) ct.getApplicationContext()).getDownloadDir()+surl1+"/"+udfilename+"/"; 
		AppUtils.ensureDirectory(m_path);
	}
	
	void gethtml(){
		new FetchTask(new UiListener() {
			
			@Override
			public void preUiChange() {
			}
			@Override
			public void lateUiChange(Object dat, Boolean Scuess) {
				// Failures, null data and pages under 100 chars produce no progress call and no
				// file.
				if(Scuess==true&& dat!=null){
				m_webdata=dat.toString();
				if(m_webdata.length()<100)return;
				m_progro.pro(100, 10);
				int i;
				i=0;
				// jiexi_src returns the index of the match it examined, or -1 when none remains;
				// adding 5 restarts the search past that match, in the text as Getnextv has
				// shortened it so far.
				while(i>=0){
					i=i+5;				
					i=jiexi_src(i);
				}	

				m_progro.pro(100, 60);
				
				i=0;	
				while(i>=0){
					i=i+5;		
					i=jiexi_link_href(i);
				}
				m_progro.pro(100, 90);
				 // Savefile encodes with the platform default, UTF-8 on Android, so a quoted "gbk"
				 // declaration is changed to match.
				 m_webdata= m_webdata.replace("\"gbk\"", "\"utf-8\"");
				 Savefile(m_path, m_filename+".html", m_webdata);
				 m_progro.pro(100, 100);
				}
			}		
		},m_Context,m_url).execute();		
	}
	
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
			if(fos!=null)
			 try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	 String Getimgfile(String url){
      for(int i=0,len=imgfile.length;i<len;i++){
    	  if(url.contains(imgfile[i]))return imgfile[i];
      }
	  return "";
	}
	
	int jiexi_link_href(int i){
		int href_len="href".length();
		i=m_webdata.indexOf("href",i);
		if(i<=3)return -1;
		char  c=m_webdata.charAt(i-1);
		 char c2=m_webdata.charAt(i+href_len);
		 // Only a standalone attribute counts, with a space before and a space or '=' after, so "
		 // href=" matches but "data-href" and "hrefs" are skipped.
		 if(c!=' ')return i;
		 if(c2!=' '&&c2!='=')return i;
		 String imgurl=Getnextv(i);	 
		   imgurl=changeUrl(imgurl);
		   String hz=Getimgfile(imgurl);
		   if(hz!=null&&hz.length()>2)
		   HttpUtil.downloadByUrl(imgurl, m_path);
		 return i;
    }
	
	int jiexi_src(int i){
		int src_len="src".length();
		 i=m_webdata.indexOf("src",i);
		 if(i<=3)return -1;
		 char  c=m_webdata.charAt(i-1);
		 char c2=m_webdata.charAt(i+src_len);
		 if(c!=' ')return i;
		 if(c2!=' '&&c2!='=')return i;
		 String imgurl=Getnextv(i);
		 imgurl=changeUrl(imgurl);		
		 String hz=Getimgfile(imgurl);
		 if(hz!=null&&hz.length()>2){
		 Log.w("jiexi_src: ",imgurl);
		 HttpUtil.downloadByUrl(imgurl, m_path);
		
		 }
		 return i;
    }
    
	
	// Returns the quoted value after position i; resource paths are rewritten in the page to their file name.
	String Getnextv(int i){		
		String retrn="";
		int len=m_webdata.length();
		int firsti=0,endi=0;
		for(int j=i;j<len;j++){
			if(m_webdata.charAt(j)=='"'||m_webdata.charAt(j)=='\''){
				if(firsti!=0){ endi=j;break; }else firsti=j;
			}
		}
		if(endi<1||firsti<1)return retrn;
		// The opening quote must lie within 10 chars of i, as in src="..."; otherwise "" is
		// returned.
		if(firsti-i>10)return retrn;
		     retrn=m_webdata.substring(firsti+1, endi);
		   
		     String hz=Getimgfile(retrn);
		     // Example: "images/logo.png?v=2" finds ".png", walks back to the slash and keeps
		     // "logo.png", dropping the query; every occurrence of the full value in m_webdata is
		     // replaced by that name.
		     if(hz!=null&&hz.length()>1&&retrn.contains("/")){
		    int start=retrn.indexOf(hz);
		    int iii=start;
		    String dr=retrn;
		     while(iii>=0){
		    	 if(retrn.charAt(iii)=='/'){dr=retrn.substring(iii+1, start+hz.length());break;}
		    	 iii--;
		     }
		    	 m_webdata=m_webdata.replace(retrn, dr);	
		     }
		
		return retrn;
	}

	
	// Resolves a resource reference against m_url; returns "" when it cannot be resolved.
	String changeUrl(String surl){
		if(surl==null||surl.length()<3)return "";
		String url=m_url;
		int index2=surl.indexOf("?");
		if(index2>0)
			surl=surl.substring(0, index2);
		if(surl.length()<3)return "";
		if(surl.contains("http"))
			return surl;
		String f2=surl.substring(0, 2);
		if(f2.equals("..")){
			index2=url.lastIndexOf("/");
			if(index2>0){
			url=url.substring(0,index2);
			index2=url.lastIndexOf("/");
			if(index2>8){			
				String retrn=url.substring(0,index2)+surl.substring(2,surl.length());
				return retrn;
				} else{
					Log.w("oooooooo",surl);
					surl=surl.replace("../", "");
					Log.w("dafafafafaf",url+"--"+surl);
					if(url.charAt(url.length()-1)!='/'){
						url=url+"/";
					}
					if(surl.length()<2)return "";
					if(surl.charAt(0)=='/')
						surl=surl.substring(1);
					String fff=url+surl;
					return fff;
				}
			}	
		}
		
		f2=surl.substring(0, 1);
		if(f2.charAt(0)=='/'){
			f2=surl.substring(0, 2);
			if(f2.charAt(1)=='/'){
				surl="http:"+surl;
				return surl;
			}
			
			index2=url.indexOf("/", 8);
			if(index2>0){
			String retrn=url.substring(0,index2)+surl;
			return retrn;
			}
		}
		f2=surl.substring(0, 2);
		if(!f2.contains(".")&&surl.contains(".")){
			index2=url.lastIndexOf("/");
			if(index2>0){
			String retrn=url.substring(0,index2+1)+surl;
			return retrn;
			}
		}
		return "";
	}
}
