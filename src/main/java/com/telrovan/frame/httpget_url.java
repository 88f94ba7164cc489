package com.telrovan.frame;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Background check that a URL answers with a 2xx status. The result is reported through htpback on
 * this worker thread, not the UI thread.
 */
public class httpget_url extends  Thread{
	String m_url;
	htpback mhtpback;
	public httpget_url(String url,htpback htpbacka){
	   m_url = url;
	   mhtpback = htpbacka;
	}
	@Override
	public void run() {
		super.run();
		// Only URLs whose first five characters contain "http" or "HTTP" are fetched; others
		// report false at once. If the request throws, back reports false.
		if(m_url.length()<5){mhtpback.back(false);return;}
		String strtem = m_url.substring(0,5);
		if(!(strtem.contains("http") || strtem.contains("HTTP"))){
			mhtpback.back(false);
			return;
		}
		boolean ok = false;
		try {
            OkHttpClient client = new OkHttpClient ();
            Request request = new Request.Builder()
                    .header("User-Agent", "Mozilla/5.0 (iPhone; U; CPU iPhone OS 4_3_3 like Mac OS X; en-us) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/5.0.2 Mobile/8J2 Safari/6533.18.5")
                    .url(m_url).build();
			Response response = client.newCall(request).execute();
			ok = response.isSuccessful();
			response.close();
		} catch (Exception e) {
	         	e.printStackTrace();
		}
		mhtpback.back(ok);
	}

	public  interface htpback{
		void back(Boolean iskey);
	}

}
