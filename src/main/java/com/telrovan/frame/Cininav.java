/*
 * Loads the JSON bundled as an asset, takes its "message" array, and makes one dbcol_dbby1 insert
 * call per element. The Activity given to the constructor supplies both the asset manager and the
 * database context. Any read or parse failure is caught and dropped, so the caller gets no signal.
 */
package com.telrovan.frame;

import android.app.Activity;
import android.util.Log;

import com.telrovan.dbcol.dbcol_dbby1;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cininav {

	Activity mac;

	public Cininav(Activity ac) {

		mac = ac;
	}

	// 从 assets 中的 navdata.txt 读取导航数据并写入数据库
	public void savedata2nva() {
		String strdata = "";
		InputStream inStream = null;
		try {
			inStream = mac.getAssets().open("navdata.txt");
			int length = inStream.available();
			byte[] buffer = new byte[length];
			inStream.read(buffer);
			inStream.close();
			strdata = new String(buffer, "utf8");
		} catch (Exception e) {
		}
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(strdata);
			JSONArray array = jsonObj.getJSONArray("message");
			int count = array.length();
			if (count > 0) {

				@SuppressWarnings("resource")
				dbcol_dbby1 db = new dbcol_dbby1(mac);

				for (int i = 0; i < count; i++) {

					// Each element must carry an int nav_type and string nav_json and
					// create_datetime; a missing or mistyped field throws and skips the remaining
					// elements via the catch below.
					int d1 = array.getJSONObject(i).getInt("nav_type");
					String s2 = array.getJSONObject(i).getString("nav_json");
					String s3 = array.getJSONObject(i).getString(
							"create_datetime");
					long v = db.insert(d1, s2, s3);
					// The value returned by insert is only logged, cast to int.
					Log.w("faeaef", "first_lc" + (int) v);
				}
				db.Close();
			}

		} catch (Exception e) {
		}

	}

}
