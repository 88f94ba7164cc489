/*
 * A started service that downloads the navigation records from nav/retrieve.do and merges them
 * into the local dbby1 table, then stops itself. The FetchTask callback parses the reply's message
 * array. It inserts each nav_type not yet stored, and it overwrites a stored row only when the
 * fetched create_datetime sorts later.
 */
package com.telrovan.witbrowser;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telrovan.dbcol.dbcol_dbby1;
import com.telrovan.ent.entdbby1;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.FetchTask;
import com.telrovan.net.UiListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the navigation pages (the JSON of assets/navdata.txt) from the server, writes the
 * nav_types that are newer than the dbby1 rows (or missing there), then stops itself.
 */
public class Serviceloadnavdata extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = ((MyApplication) getApplication()).getBaseUrl() + "mavenwitbrowser/nav/retrieve.do";
		new FetchTask(new UiListener() {
			@Override
			public void preUiChange() {
			}

			@Override
			public void lateUiChange(Object data, Boolean isok) {
				List<entdbby1> fetched = new ArrayList<entdbby1>();
				// A failed fetch leaves fetched empty. A malformed entry ends the loop, so only
				// the entries parsed before it get merged.
				if (isok && data != null) {
					try {
						JSONArray array = new JSONObject(data.toString()).getJSONArray("message");
						for (int i = 0; i < array.length(); i++) {
							entdbby1 one = new entdbby1();
							one.nav_type = array.getJSONObject(i).getInt("nav_type");
							one.nav_json = array.getJSONObject(i).getString("nav_json");
							one.create_datetime = array.getJSONObject(i).getString("create_datetime");
							fetched.add(one);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (fetched.size() > 0) {
					dbcol_dbby1 db = new dbcol_dbby1(Serviceloadnavdata.this);
					List<entdbby1> exist = db.Getall();
					for (entdbby1 one : fetched) {
						entdbby1 old = null;
						if (exist != null) {
							for (entdbby1 row : exist) {
								if (row.nav_type == one.nav_type)
									old = row;
							}
						}
						// This is a string comparison, so it follows time order only when both
						// values share one fixed-width, largest-unit-first format.
						if (old == null)
							db.insert55(one);
						else if (one.create_datetime.compareTo(old.create_datetime) > 0)
							db.update(one);
					}
					db.Close();
				}
				// Reached after both a good and a failed reply, so each start makes one fetch and
				// then ends the service.
				stopSelf();
			}
		}, this, url).execute(new String[0]);
		// Not sticky, so a killed process does not bring the service back.
		return START_NOT_STICKY;
	}
}
