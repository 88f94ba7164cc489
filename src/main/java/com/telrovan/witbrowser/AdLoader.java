/*
 * Fetches the ad list from the server as soon as an AdLoader is constructed and parses each entry
 * of a successful response into an entad record. It then merges those records into the local ad
 * table, keyed by ad type. Each record that is inserted or updated also has its image fetched on a
 * separate thread into the download directory's ad folder as m<type>.jpg, so a newer ad of a type
 * overwrites the older image file.
 */
package com.telrovan.witbrowser;

import android.content.Context;
import android.util.Log;

import com.telrovan.dbcol.dbcol_ad_tb;
import com.telrovan.ent.entad;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.HttpUtil;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {
	String serverUrl = "mavenwitbrowser/ad/retrieve.do";
	Context context;
	MyApplication app;

	public AdLoader(Context context) {
		this.context = context;
		app = (MyApplication) context.getApplicationContext();
		serverUrl = app.getBaseUrl() + serverUrl;
		fetchAds();
	}

	void fetchAds() {

		List<String> paralist = new ArrayList<String>();
		paralist.add("userguid");
		paralist.add("token");
		paralist.add("apptype");
		paralist.add("datetime");

		(new PostTask(new UiListener() {

			@Override
			public void lateUiChange(Object data, Boolean isok) {
				// Responses of 30 characters or fewer are dropped without parsing, and only a
				// result of 0 with a message array is processed.
				if (isok && data != null && data.toString().length() > 30) {
					Log.w("adpic", data.toString());
					try {
						JSONObject json = new JSONObject(data.toString());
						if (json.getInt("result") == 0) {
							JSONArray ay = json.getJSONArray("message");
							int size = ay.length();
							List<entad> lst = new ArrayList<entad>();
							JSONObject tmp2;
							for (int i = 0; i < size; i++) {
								tmp2 = ay.getJSONObject(i);
								String adUrl = tmp2.getString("ad_url");
								String ptime = tmp2.getString("create_datetime");
								int ad_type = tmp2.getInt("ad_type");
								entad one = new entad();
								// pdate keeps the whole entry as JSON text, and downloadAdImage
								// parses it again to read ad_url.
								one.pdate = tmp2.toString();
								one.ptime = ptime;
								one.type = ad_type;
								lst.add(one);
							}
							saveAds(lst);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void preUiChange() {
			}
		}, context, serverUrl, paralist)).execute(new String[] { "1", "1", "1",
				"2013-02-02 12:31:21" });
	}

	void saveAds(List<entad> lst) {
		// An empty or null list returns before the database is opened.
		if (lst == null || lst.size() < 1)
			return;
		dbcol_ad_tb db = new dbcol_ad_tb(context, "dbad");
		List<entad> exist = db.Getall();
		// With an empty table every fetched ad is inserted; otherwise compareAd decides for each
		// ad whether to insert, update or skip it.
		if (exist == null || exist.size() < 1) {
			int size = lst.size();

			for (int i = 0; i < size; i++) {
				db.insert(lst.get(i));
				downloadAdImage(lst.get(i));
			}
		} else {
			int size = lst.size();
			for (int i = 0; i < size; i++) {
				int compare = compareAd(lst.get(i), exist);
				if (compare < 0) {
					db.insert(lst.get(i));
					downloadAdImage(lst.get(i));
				}
				else if (compare > 0) {
					db.update(lst.get(i));
					downloadAdImage(lst.get(i));
				}
			}
		}
		db.Close();
	}

	/**
	 * Returns -1 (insert) when no stored ad has the same type; otherwise the first stored ad of
	 * that type decides, giving a positive value (update) when one.ptime sorts after its ptime and
	 * 0 (skip) otherwise. For example, a stored "10:00" against a fetched "10:05" gives a positive
	 * result.
	 */
	int compareAd(entad one, List<entad> exist) {
		int size = exist.size();

		for (int i = 0; i < size; i++) {
			if (one.type == exist.get(i).type) {
				// compareTo is a lexical comparison, so it follows time order only when both
				// strings share one format.
				return Math.max(0, one.ptime.compareTo(exist.get(i).ptime));
			}
		}
		return -1;
	}

	void downloadAdImage(entad ad) {
		try {
			JSONObject ob = new JSONObject(ad.pdate);
			final String url = ob.getString("ad_url");
			int type = ad.type;
			final String dir = app.getDownloadDir() + "ad/";
			AppUtils.ensureDirectory(dir);
			final int tp = type;
			(new Thread(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil.downloadFile(url, dir, "m" + tp + ".jpg");
				}
			})).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
