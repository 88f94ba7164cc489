/*
 * Keeps a user's favorites in two tables: folder rows in dbfavclass and item rows in dbnfavvalue,
 * where an item's idclass holds its folder's id and both tables carry iduser. Getfavalls is the
 * main read path: it loads folders in sort order and then items, and when the user has no folders
 * it seeds them from the app's JSON default or from defualt_set. It inserts them with addobjall,
 * reads them back and groups items under their folder. The Add, Remove, UpdateType and Setsort
 * methods change the two tables directly, and the constructor and Close open and release the
 * shared database through SQLiteHelper.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telrovan.db.SQLiteHelper;
import com.telrovan.ent.CdbentFav;
import com.telrovan.ent.CdbentFavtype;
import com.telrovan.ent.entfav;
import com.telrovan.globle.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbcol_fav {
	Context m_Context;

	SQLiteDatabase m_db;

	public dbcol_fav(Context context) {
		m_Context = context;
		m_db = SQLiteHelper.getInstance(m_Context).openDatabase();

	}

	public void Close() {
		SQLiteHelper.getInstance(m_Context).closeDatabase();
	}

	/**
	 * Expects a JSON object whose favorite_class_json field is itself a JSON array held as a
	 * string; each element gives a folder name in favorName and its items in favorList. Any parse
	 * error drops the whole result and returns null.
	 */
	List<entfav> Getdef_Fav(String value) {
		try {
			JSONObject obj = new JSONObject(value);
			String favorite_class_json = obj
					.getString("favorite_class_json");
			Log.w("Getdef_Fav: ", value);
			JSONArray tmp = new JSONArray(favorite_class_json);
			int len = tmp.length();
			List<entfav> arrfavall = new ArrayList<entfav>();

			for (int i = 0; i < len; i++) {
				entfav atype = new entfav();
				atype.m_type.m_name = tmp.getJSONObject(i).getString(
						"favorName");
				// Every folder built from this JSON gets the same colour value 10000.
				atype.m_type.m_icolor = 10000;

				JSONArray tmpfav = tmp.getJSONObject(i).getJSONArray(
						"favorList");
				int len1 = tmpfav.length();
				Log.w("vvv", len1 + "");
				for (int j = 0; j < len1; j++) {
					atype.m_favs.add(Genewfav(tmpfav.getJSONObject(j)));
				}
				arrfavall.add(atype);
			}

			return arrfavall;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * IcoUrl is optional; on a JSON error the object is still returned with whatever fields were
	 * set before the failure, so a missing favorUrl leaves m_url unset by this method.
	 */
	CdbentFav Genewfav(JSONObject tt) {
		CdbentFav anewdata = new CdbentFav();

		try {
			if (tt.has("IcoUrl")) {
				anewdata.m_urlimg = tt.getString("IcoUrl");
			}
			anewdata.m_name = tt.getString("favorName");
			anewdata.m_url = tt.getString("favorUrl");
			return anewdata;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return anewdata;
	}

	/**
	 * Returns the folders in sort order, each with its matching items attached; it returns null
	 * only when seeding was needed and produced no folders.
	 */
	public List<entfav> Getfavalls(long m_uid) {
		String tx = "";
		List<entfav> arrfavall = new ArrayList<entfav>();
		List<CdbentFavtype> arrtype = Getfavtypes(m_uid);

		List<CdbentFav> arrfav = Getfavs(m_uid);

		if (arrtype == null || arrtype.size() < 1) {
			// 初始化收藏夹
			tx = "def";
			MyApplication m_app = (MyApplication) m_Context
					.getApplicationContext();
			String value = m_app.getDefFav();

			// A stored default of 10 characters or fewer is treated as absent, and the defualt_set
			// data built from the app's base URL is used instead.
			if (value.length() > 10) {
				arrfavall = Getdef_Fav(value);
			} else {
				arrfavall = defualt_set.Getdef_Fav(m_uid, m_app.getBaseUrl());
			}

			if (arrfavall == null || arrfavall.size() < 1) {
				return null;
			}

			String tm = m_app.getFavTj();

			if (tm != null && tm.length() > 10 && tm.contains(",")) {
				String abc[] = tm.split(",");
				if (abc.length == 2) {
					CdbentFav newupfasv = new CdbentFav();
					newupfasv.m_idtype = arrfavall.get(0).m_type.m_id;
					newupfasv.m_name = abc[1];
					newupfasv.m_url = abc[0];
					if (!newupfasv.m_url.contains("http")) {
						newupfasv.m_url = "http://" + abc[0];
					}

					arrfavall.get(0).m_favs.add(newupfasv);
				}

			}

			// Inserting gives each folder a row id and sets its items' m_idtype to that id, so the
			// list is cleared and everything is read back to rebuild it with stored ids and sort
			// order.
			addobjall(arrfavall, m_uid);

			if (arrfavall != null) {
				arrfavall.clear();
			}

			arrtype = Getfavtypes(m_uid);

			arrfav = Getfavs(m_uid);

		}

		// tx only feeds the log line below: "sql" on a normal read, "defsql" after seeding.
		tx += "sql";
		int size1 = arrtype.size();
		if (arrfav == null) {
			arrfav = new ArrayList<CdbentFav>();
		}

		for (int i = 0; i < size1; i++) {
			entfav newobj = new entfav();

			newobj.m_type = arrtype.get(i);

			// Items are matched to folders by comparing m_idtype with the folder id, so an item
			// whose idclass has no folder row is left out of the result.
			int size2 = arrfav.size();
			for (int j = 0; j < size2; j++) {
				if (arrfav.get(j).m_idtype == newobj.m_type.m_id) {
					newobj.m_favs.add(arrfav.get(j));
				}
			}

			arrfavall.add(newobj);
		}
		Log.w("favvvvvv",
				m_uid + tx + "size" + arrfavall.get(0).m_favs.size());
		return arrfavall;
	}

	/**
	 * Unlike AddFavs, this does not write the new folder id back into m_type.m_id; only the items
	 * receive it.
	 */
	void addobjall(List<entfav> typs, long m_uid) {
		if (typs == null || typs.size() < 1) {
			return;
		}

		int size = typs.size();

		for (int i = 0; i < size; i++) {
			CdbentFavtype newtp = typs.get(i).m_type;
			int idtype = AddFavtype(newtp, m_uid);
			int size1 = typs.get(i).m_favs.size();
			for (int j = 0; j < size1; j++) {
				typs.get(i).m_favs.get(j).m_idtype = idtype;
				AddFav(typs.get(i).m_favs.get(j), m_uid);
			}

		}

	}

	/**
	 * Orders rows by newest id first and returns null when nothing matches, like the other readers
	 * here.
	 */
	public List<CdbentFav> Getfavs_tj(long m_uid, int typsm) {
		List<CdbentFav> arr = new ArrayList<CdbentFav>();

		String tstring = "iduser =" + m_uid + " and  idclass=" + typsm;

		Cursor cursor = m_db.query("dbnfavvalue", null, tstring, null, null,
				null, "id desc");

		try {
			if (cursor.getCount() < 1) {
				cursor.close();
				return null;
			}
		} catch (Exception e) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			arr.add(Get_entfavBean(cursor));
			cursor.moveToNext();
		}

		cursor.close();

		return arr;
	}

	public List<CdbentFav> Getfavs(long m_uid) {
		List<CdbentFav> arr = new ArrayList<CdbentFav>();

		String tstring = "iduser =" + m_uid;

		Cursor cursor = m_db.query("dbnfavvalue", null, tstring, null, null,
				null, null);

		try {
			if (cursor.getCount() < 1) {
				cursor.close();
				return null;
			}
		} catch (Exception e) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			arr.add(Get_entfavBean(cursor));
			cursor.moveToNext();
		}

		cursor.close();

		return arr;
	}

	/**
	 * Returns how many of the two tables had rows removed, from 0 to 2; Remove_favitemall does the
	 * same in the other table order.
	 */
	public int remove_allType(long m_uid) {
		int newid = 0;
		String mwhere = "iduser=?";
		String[] args = { String.valueOf(m_uid) };
		int ll1 = m_db.delete("dbfavclass", mwhere, args);

		if (ll1 > 0) {
			newid += 1;
		}

		int ll2 = m_db.delete("dbnfavvalue", mwhere, args);

		if (ll2 > 0) {
			newid += 1;
		}

		return newid;

	}

	/**
	 * Rewrites every folder column, including iduser taken from user.m_iduser, and returns the
	 * number of rows updated.
	 */
	public int UpdateType(CdbentFavtype user) {
		int newid = 0;
		String mwhere = "id=?";
		String[] args = { String.valueOf(user.m_id) };

		ContentValues cc = Get_Contenttype(user, user.m_iduser);

		newid = m_db.update("dbfavclass", cc, mwhere, args);

		return newid;

	}

	/**
	 * Ids of 0 or below are ignored; otherwise the folder row and every item whose idclass equals
	 * the id are deleted, and the result counts the tables changed, from 0 to 2.
	 */
	public int Remove_favtype(int id) {
		int newid = 0;
		if (id > 0) {
			String mwhere = "id=?";
			String[] args = { String.valueOf(id) };
			int ll1 = m_db.delete("dbfavclass", mwhere, args);
			if (ll1 > 0) {
				newid += 1;
			}

			int ll2 = m_db.delete("dbnfavvalue", "idclass=?", args);
			if (ll2 > 0) {
				newid += 1;
			}
		}

		return newid;
	}

	public int Remove_favitem(int id) {
		if (id > 0) {
			String mwhere = "id=?";
			String[] args = { String.valueOf(id) };
			int ll3 = m_db.delete("dbnfavvalue", mwhere, args);
			if (ll3 > 0) {
				return 1;
			}
		}

		return 0;
	}

	public int Remove_favitemall(long m_uid) {
		int newid = 0;
		String mwhere = "iduser=?";
		String[] args = { String.valueOf(m_uid) };
		int ll1 = m_db.delete("dbnfavvalue", mwhere, args);

		if (ll1 > 0) {
			newid += 1;
		}

		int ll2 = m_db.delete("dbfavclass", mwhere, args);
		if (ll2 > 0) {
			newid += 1;
		}

		return newid;

	}

	/**
	 * Stores each folder's list position as its sort value, so Getfavtypes returns folders in this
	 * list's order; e.g. the third element gets sort 2.
	 */
	public void Setsort(List<CdbentFavtype> arr) {
		if (arr == null)
			return;
		int size = arr.size();

		for (int i = 0; i < size; i++) {
			int m_id = arr.get(i).m_id;

			ContentValues cc1 = new ContentValues();
			cc1.put("sort", i);

			String strWhere = "id=?";
			String[] args = { String.valueOf(m_id) };
			m_db.update("dbfavclass", cc1, strWhere, args);
		}

	}

	/**
	 * Null titles become empty strings; id, idls, sort and icolor are read as ints.
	 */
	CdbentFavtype Get_entfavtypeBean(Cursor cursor) {

		CdbentFavtype m_item = new CdbentFavtype();

		m_item.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		m_item.m_idls = cursor.getInt(cursor.getColumnIndex("idls"));

		m_item.m_isort = cursor.getInt(cursor.getColumnIndex("sort"));

		m_item.m_icolor = cursor.getInt(cursor.getColumnIndex("icolor"));
		m_item.m_name = cursor.getString(cursor.getColumnIndex("title"));
		if (m_item.m_name == null) {
			m_item.m_name = "";
		}

		return m_item;
	}

	CdbentFav Get_entfavBean(Cursor cursor) {

		CdbentFav m_item = new CdbentFav();
		m_item.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		m_item.m_idtype = cursor.getInt(cursor.getColumnIndex("idclass"));

		m_item.m_idls = cursor.getInt(cursor.getColumnIndex("idls"));

		m_item.m_name = cursor.getString(cursor.getColumnIndex("title"));
		if (m_item.m_name == null) {
			m_item.m_name = "";
		}

		m_item.m_urlimg = cursor.getString(cursor.getColumnIndex("urlimg"));
		if (m_item.m_urlimg == null) {
			m_item.m_urlimg = "";
		}

		m_item.m_url = cursor.getString(cursor.getColumnIndex("url"));
		if (m_item.m_url == null) {
			m_item.m_url = "";
		}
		return m_item;
	}

	public List<CdbentFavtype> Getfavtypes(long m_uid) {
		List<CdbentFavtype> arr = new ArrayList<CdbentFavtype>();

		String tstring = "iduser =" + m_uid;

		Cursor cursor = m_db.query("dbfavclass", null, tstring, null, null,
				null, "sort");

		try {
			if (cursor.getCount() < 1) {
				cursor.close();
				return null;
			}
		} catch (Exception e) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			arr.add(Get_entfavtypeBean(cursor));
			cursor.moveToNext();
		}

		cursor.close();

		return arr;
	}

	/**
	 * Each folder is inserted first so that its new row id can be written into m_type.m_id and
	 * into every item's m_idtype before the items are inserted; the result is 0 in every case.
	 */
	public int AddFavs(List<entfav> arrp, long m_uid) {

		if (arrp == null)
			return 0;

		int size1 = arrp.size();

		for (int i = 0; i < size1; i++) {
			CdbentFavtype newtype = arrp.get(i).m_type;
			int idclass = AddFavtype(newtype, m_uid);
			arrp.get(i).m_type.m_id = idclass;

			int sizez = arrp.get(i).m_favs.size();

			for (int j = 0; j < sizez; j++) {
				arrp.get(i).m_favs.get(j).m_idtype = idclass;

				AddFav(arrp.get(i).m_favs.get(j), m_uid);

			}
		}

		return 0;

	}

	/**
	 * Only items already stored under idclass 100000 are checked for the same URL; a match returns
	 * 2 without inserting, and otherwise the row id from insert (-1 on failure) is returned.
	 */
	public int AddFav(CdbentFav nal, long m_uid) {

		List<CdbentFav> arr = Getfavs_tj(m_uid, 100000);

		if (arr != null) {
			int size = arr.size();
			for (int i = 0; i < size; i++) {
				if (arr.get(i).m_url.equals(nal.m_url)) {
					return 2;
				}
			}
		}

		ContentValues cc = Get_ContentValues(nal, m_uid);
		int newid = (int) m_db.insert("dbnfavvalue", null, cc);

		return newid;

	}

	/**
	 * Returns the sum of the new folder row ids, not a count of inserted folders.
	 */
	public int AddFavtypes(List<CdbentFavtype> arr, long m_uid) {
		int newid = 0;
		int size1 = arr.size();
		for (int i = 0; i < size1; i++) {
			CdbentFavtype newtype = arr.get(i);
			newid += AddFavtype(newtype, m_uid);
		}

		return newid;

	}

	public int AddFavtype(CdbentFavtype nal, long m_uid) {
		int newid = 0;

		ContentValues cc = Get_Contenttype(nal, m_uid);
		newid = (int) m_db.insert("dbfavclass", null, cc);

		return newid;

	}

	/**
	 * The folder's m_id is not written, so the row's id is never taken from the object;
	 * Get_ContentValues below does the same for items.
	 */
	ContentValues Get_Contenttype(CdbentFavtype m_user, long m_uid) {
		ContentValues cc = new ContentValues();
		cc.put("title", m_user.m_name);

		cc.put("sort", m_user.m_isort);
		cc.put("icolor", m_user.m_icolor);
		cc.put("iduser", m_uid);
		cc.put("idls", m_user.m_idls);

		return cc;
	}

	ContentValues Get_ContentValues(CdbentFav m_user, long m_uid) {
		ContentValues cc = new ContentValues();
		cc.put("title", m_user.m_name);
		cc.put("idclass", m_user.m_idtype);
		cc.put("url", m_user.m_url);

		cc.put("urlimg", m_user.m_urlimg);

		cc.put("iduser", m_uid);
		cc.put("idls", m_user.m_idls);

		return cc;
	}

}
