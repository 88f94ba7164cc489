/*
 * Wraps one mywebview tab and installs a WebViewClient that filters and routes its traffic.
 * Subresource requests matching the adurl resource list get an empty response. Navigations are
 * screened against StringRegistry, app schemes are handed to external intents, .apk links open a
 * download dialog, and tel links go to the icall_typelink callback. Each newly finished page
 * receives display metrics through SetM and a script that reports its URL, title, cover image and
 * opening text to window.local_obj.showSource. Visited URLs refresh the matching history and
 * favourite rows in dbcol_his, and getM_bit crops a thumbnail that Recbmp releases.
 */
package com.telrovan.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrovan.dbcol.dbcol_his;
import com.telrovan.ent.enthis;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.mywebview.mywebview;
import com.telrovan.ui.dlgLoadfile;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;
import com.telrovan.witbrowser.StringRegistry;

import java.io.Serializable;

public class entWebview  implements Serializable {
    public mywebview m_webView;

	private static final long serialVersionUID = 1L;
	/**
	 * Creation time in milliseconds. The URL constructor sets it and the wrapping constructor
	 * leaves it at 0, so the two-second window in shouldOverrideUrlLoading applies only to tabs
	 * created from a URL; Settime can move it.
	 */
	private long m_timecreate=0;
	 public  String m_url="";
	 public String m_title="";
	 String mfsize="";//图片大小
	 public String m_urlimg;
	 /**
	  * The last URL handled by onPageFinished, so a repeated finish for the same URL is ignored.
	  */
	 String mlastfinished="";
	 long mtimebef = 0;
	 /**
	  * The thumbnail held by this object; getM_bit replaces it and Recbmp recycles it.
	  */
	 private Bitmap m_bit;
	 public Activity m_Context;
	 private static final String APP_CACAHE_DIRNAME = "/webcache";
     icall_typelink m_icall_typelink;
     public openurl m_openurl;
	 public void Settime( long dv){
		   m_timecreate= dv;
	 }
	 public long Gettime(){
		return m_timecreate;
	 }
	 /**
	  * Rebuilds the drawing cache by toggling it off and on, then copies its top-left corner,
	  * capped at the screen width minus 8 units wide and 14 units tall. For example, unitPx 10,
	  * width 1080 and a 1080x1700 cache give a 1000x140 thumbnail. The cache bitmap is recycled
	  * and caching is switched off; if no cache was produced, the result is null.
	  */
	 public Bitmap getM_bit() {
		 if(m_bit!=null)m_bit=null;
		 MyApplication mapp= (MyApplication)m_Context.getApplicationContext();
		 m_webView.setDrawingCacheEnabled(false);
		 m_webView.setDrawingCacheEnabled(true);
		 m_webView.buildDrawingCache();
		 this.m_bit = m_webView.getDrawingCache();
		  if(m_bit!=null){
		  int ihen = 14 * mapp.getCssHelper().unitPx;
		  int iwid = mapp.getCssHelper().width - 8*mapp.getCssHelper().unitPx;
		  iwid = Math.min(m_bit.getWidth(),iwid);
		  ihen = Math.min(m_bit.getHeight(),ihen);
		   Bitmap bittem = Bitmap.createBitmap(m_bit, 0, 0,iwid, ihen);
           m_bit.recycle();
           m_bit = null;
		   m_bit = bittem;
		 }
		  m_webView.setDrawingCacheEnabled(false);
           System.gc();System.runFinalization();
		   return m_bit;
		   
	 }
	 public void Recbmp(){
		 if(m_bit!=null){
			 m_bit.recycle();
		     m_bit = null;
		 }
	 }
	 /**
	  * Adopts an existing view without setting m_timecreate, m_openurl or m_icall_typelink. Links
	  * therefore never go through opennew, and tel links are consumed without a callback.
	  */
	 public entWebview(Activity con,mywebview webView){
		 m_Context = con;
		 m_webView= webView;
		 m_webView.getSettings().setDomStorageEnabled(true);
		//屏蔽window.open打开新窗口
		 m_webView.getSettings().setSupportMultipleWindows(false);
		 m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
         m_webView.setWebViewClient(new MyWebViewClient());
	 }

	 /**
	  * Creates its own mywebview and starts the two-second window from now.
	  */
	 public entWebview(String url,Activity con,openurl openurl,icall_typelink icall_typelink){
			 m_icall_typelink = icall_typelink;
			 m_timecreate = System.currentTimeMillis();
			  m_url = url;
			 m_Context = con;
			 m_webView= new mywebview(m_Context);
			 m_webView.getSettings().setDomStorageEnabled(true);
		//屏蔽window.open打开新窗口
			 m_webView.getSettings().setSupportMultipleWindows(false);
			 m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
	         m_webView.setWebViewClient(new MyWebViewClient()); 
		     m_openurl = openurl;
	  }
	  private class MyWebViewClient extends  WebViewClient{
		  
			   @Override
			 public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			       	    // Any URL containing one of the adurl entries gets an empty response;
			       	    // matching here is case-sensitive, unlike the request overload below.
			       	    String[] adurl = m_Context.getResources().getStringArray(R.array.adurl);
    			     for(String strds:adurl){
				         if(url.contains(strds)){
					         return new WebResourceResponse(null,null,null);
                         }
			          }
					 Log.w("zyuuuuu",url);
				   Log.w("uuuuu",url);
			      return super.shouldInterceptRequest(view, url);
			    } 

			   @Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					WebResourceRequest request) {
		       	    String[] adurl = m_Context.getResources().getStringArray(R.array.adurl);
		    	    // The URL is lowercased before matching, so an adurl entry matches in any case
		    	    // only if the entry itself is lower case.
		    	    String url = request.getUrl().toString().toLowerCase();
			       	    for(String strds:adurl){
				            if(url.contains(strds)){
						          return new WebResourceResponse(null,null,null);
                             }
			             }

					   Log.w("uuuuu",url);

		    	   return super.shouldInterceptRequest(view, request);
			}
			   @Override
			   public void onReceivedSslError(WebView view,
					                                  SslErrorHandler handler, SslError error) {
				   // 证书错误时不继续加载
				   handler.cancel();
			   }
					@Override
					public void onPageFinished(WebView view, String url) { 
			        	super.onPageFinished(view, url);
						// A repeated finish for the URL just handled returns here, so the scripts
						// below run once per distinct consecutive URL.
						if(mlastfinished.equals(url))return;
						mlastfinished=url;

			        	// Metrics are stored first, then the title and cover fields are cleared
			        	// for the page script to refill.
			        	SetM();
				          m_urlimg = "";
						  m_title = "";
						 // Defines getico, which collects the page URL and title, then a cover
						 // image: msg_cdn_url, else the last apple-touch link, else the last image
						 // larger than 300x300. It adds the body text with whitespace removed, cut
						 // to 50 characters, joins everything with a separator and is passed to
						 // showSource on the next line.
						 m_webView.loadUrl( "javascript:" + "function getico() {var s = [];s.push(window.location.href);s.push(document.title);if (window.msg_cdn_url) {s.push(window.msg_cdn_url);} else {var ico, links = document.getElementsByTagName('link');for (var i in links) {if(links[i].rel && links[i].rel.indexOf('apple-touch') >= 0) ico = links[i].href;} if (!ico) {  var imgs = document.querySelectorAll(\"img\");  for(var i in imgs){  if(imgs[i].naturalWidth && imgs[i].naturalWidth > 300 && imgs[i].naturalHeight > 300) ico = imgs[i].src;  }  }s.push(ico);}s.push(document.body.innerText.replace(/\\s/g, '').substring(0, 50));return s.join('╬');}");
						 m_webView.loadUrl("javascript:window.local_obj.showSource( getico() )");

					     // getimgurl returns msg_cdn_url, else globalConfig.img when that is an
					     // object, else 'k'.
					     m_webView.loadUrl("javascript:"+" function getimgurl(){ if(typeof(msg_cdn_url)=='undefined'){if(typeof(globalConfig) == 'object' ){return globalConfig.img;}else {return 'k';}}else {return msg_cdn_url;}}"); //获取msg_cdn_url的值，公众号封面图片专用

						 // A pending defaultUrl longer than 20 characters is pushed into the
						 // page's rep_img element, then cleared so later loads do not repeat it.
						 if(url.contains("witimg.html") && Frmdeskmain.defaultUrl.length()>20){
						 		m_webView.loadUrl("javascript:srcid('rep_img','"+Frmdeskmain.defaultUrl+"' )");
						 		Frmdeskmain.defaultUrl = "";
						 }

					}
			    @Override
					public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
						super.doUpdateVisitedHistory(view, url, isReload);
						// Both lookups are keyed by geturlmain(url). The latest history row for
						// that key is rewritten with the full URL when its id is above 1 and the
						// URL is longer than 10 characters.
						MyApplication mapp = (MyApplication)m_Context.getApplicationContext();
						dbcol_his colhis =  new dbcol_his(m_Context);
						enthis mdhis = colhis.get_lastent(geturlmain(url));
						if(mdhis!=null && mdhis.m_id >1 && url!=null && url.length()>10){
							colhis.updatemyhis(mdhis.m_id,url);
						}
						// 刷新 fav表里面的url 这样保证裁拼和最后打开的url匹配
						int iid = colhis.get_favid(geturlmain(url));
						if(iid>0)colhis.updatefav(iid,url);

						// The helper is opened for each callback and closed here after both
						// updates.
						colhis.Close();
					}

				   String geturlmain(String url){
					    if(url==null || url.length()<10)return "";
						int iend= url.indexOf('#');
						if(iend>1)url = url.substring(0,iend)+"%";
					    return url;
				   }

			    @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	      	  super.onPageStarted(view, url, favicon);   
		      MyApplication mapp = (MyApplication)m_Context.getApplication();
			      	//错误页面不记录
		      if(!url.contains("weberr/errpage.html")){
			        		mapp.statusText = url;
		      }
		    // These app schemes are handed to an external app through an intent parsed from the
		    // URL, with the browsable category added and the component and selector cleared; any
		    // failure is swallowed.
		    if(url.contains("alipays://")){
		    	try {
					Uri parse = Uri.parse(url);
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					m_Context.startActivity(intent);
				} catch (Exception e) {
				}
					return;
		    }
			 if(url.contains("weixin:")){
				 try {
					 Uri parse = Uri.parse(url);
					 Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					 intent.addCategory(Intent.CATEGORY_BROWSABLE);
					 intent.setComponent(null);
					 intent.setSelector(null);
					 m_Context.startActivity(intent);
				 } catch (Exception e) {
				 }
				 return;
			 }
			 if(url.contains("bdapp:")){
					try {
					Uri parse = Uri.parse(url);
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					m_Context.startActivity(intent);
					} catch (Exception e) {
					} 
			            	return;
	             }		    	  
	        }  
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.w("tauu11sss",url);
					// Checks run in order and the first match wins: blocked sites, very short
					// URLs, taobao and intent links are dropped; app schemes go to external
					// intents; .apk opens the download dialog; sms is dropped and tel goes to the
					// callback.
					if(StringRegistry.getInstance().containsItem(url)){
						AppUtils.showCenteredToast(m_Context,"该网站已经屏蔽，不能访问");
						return true;
					}
					if(url.length() < 10){  return true; }
					 //处理淘宝
					if(url.contains("taobao://")){
				     	return true;
					}

					if(url.contains("intent://")){
						return true;
			    	  }
			    	  if(url.contains("bdapp:")){
			    		  try {
			    		       Uri parse = Uri.parse(url);
			    		       Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);  
			                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
			                        intent.setComponent(null);
			                        intent.setSelector(null);
		                     m_Context.startActivity(intent);
			    		    } catch (Exception e) {
				               }
			            	return true;
			    	  }
				   	  if(url.contains("alipays://")){
			    		try {
			    		       Uri parse = Uri.parse(url);
			    		       Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);  
			                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
			                       intent.setComponent(null);
			                       intent.setSelector(null);
		                       m_Context.startActivity(intent);
			    		    } catch (Exception e) {
				               }
			            	return true;
			    		}
		    		if(url.contains("weixin:")){
			    		try {
			    		       Uri parse = Uri.parse(url);  
			    		       Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
			                        intent.setComponent(null);
			                        intent.setSelector(null);
		                    m_Context.startActivity(intent);
			    		    } catch (Exception e) {
				                }
			            	return true;
			    		}

			    	  if(url==null || url.length() < 5){
			    		  	return true;
			    	  }

			      if(url.contains(".apk")){
			    	  loadfile(url);
			    	  return true;
			     }
	          if(url.contains("sms:")){
		    	  return true;
		      }
	          if(url.contains("tel:")){
		    	   	if(m_icall_typelink!=null)m_icall_typelink.call(1,url);
		    	   	return true;
	          }
	          // Within 2000 ms of creation the WebView loads the link itself, so an immediate
	          // redirect stays in this tab. After that, while Frmdeskmain.defaultTabCount is under
	          // 3, the link goes to opennew and its result decides whether WebView skips the load.
	          if(System.currentTimeMillis() - m_timecreate < 2000){
                  return super.shouldOverrideUrlLoading(view, url);
              }
			if( Frmdeskmain.defaultTabCount < 3 ){
					if(m_openurl!=null)
					   return  m_openurl.opennew(url);
					else
				       return super.shouldOverrideUrlLoading(view, url);	
			}else{
				 Log.w("tauu11uuuu","inins");
				 return super.shouldOverrideUrlLoading(view, url);	
					
			}
		    }

		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description,
		                             String failingUrl) {
		         // Load errors are only logged here.
		         super.onReceivedError(view, errorCode, description, failingUrl);
				Log.w("onReceivedError","onReceivedError");
				Log.w("onReceivedError",errorCode + "aaa");
		    }

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			Log.w("onReceivedError","onReceivedError");
			Log.w("onReceivedError",error.getErrorCode() + "aaa");
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			Log.w("onReceivedError","onReceivedError");
			Log.w("onReceivedError",errorResponse.getStatusCode() + "aa");
		}

	  }
 
	  /**
	   * Callback for tel links; shouldOverrideUrlLoading passes type 1 and the full URL.
	   */
	  interface icall_typelink{
		   public void call (int ftypelink ,String url);
	 }

		/**
		 * Stores display metrics as JSON in localStorage.telrovan_m. For example, scaledUnit 30,
		 * density 3 and width 1080 give {"DPR":3.0,"M":10.0,"CW":1080.0}; CW passes through a
		 * float, hence the ".0".
		 */
		public void SetM() {
		float mysize = ((MyApplication) m_Context.getApplicationContext()).getCssHelper().scaledUnit;
		float dpr = ((MyApplication) m_Context.getApplicationContext()).getCssHelper().displayDensity;
		float m = mysize / dpr;

		int cw = ((MyApplication) m_Context.getApplicationContext()).getCssHelper().width ;
		String json = "{";
		String DPR = Getjson( "DPR",dpr,true);
		json += DPR;
		String M = Getjson("M",m,true);
		json +=M;
		String CW = Getjson( "CW",cw,false);
		json +=CW;
		json += "}";
         // The JSON is embedded in single quotes, and setm is defined and then called as two
         // separate loads.
         String script = "javascript:" + "function setm(){ localStorage.telrovan_m = '"+json+"';}";
          m_webView.loadUrl(script);
         m_webView.loadUrl("javascript:setm()");
	}
	/**
	 * With addmh true a comma follows the pair, so SetM passes false only for the last field.
	 */
	String Getjson(String type,float v,Boolean addmh){
		if(addmh)return "\""+type+"\":"+v+",";
		else return  "\""+type+"\":"+v;
	}

	//下载文件
	void loadfile(String url){
		// Downloads need mounted external storage, otherwise a toast is shown and nothing opens;
		// the dialog is anchored to the bottom of the main activity's root layout.
		String	state = Environment.getExternalStorageState();
		if(!state.equals(Environment.MEDIA_MOUNTED)) {
			AppUtils.showCenteredToast(m_Context,"没有SD卡，不能下载");
			return ;
		}
		dlgLoadfile dlg =new dlgLoadfile(m_Context,url);
		dlg.showAtLocation(Frmdeskmain.instance.rootLayout, Gravity.BOTTOM, 0, 0);
    }

	/**
	 * Lets the owner open a link in a new tab; the return value becomes shouldOverrideUrlLoading's
	 * result.
	 */
	public interface openurl{
		  Boolean opennew(String url);
	}
}
