/*
 * Maps rows of the net_host table to nethost objects and back, using a database handle opened from
 * the shared SQLiteHelper in the constructor. Readers run a query, return null when nothing
 * matches, and turn each row into an object through Get_entuserdbBean. Writers build ContentValues
 * with Get_ContentValues or set the imgurl column directly. Close releases the helper's database,
 * so an instance is used between construction and Close.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrovan.db.SQLiteHelper;
import com.telrovan.ent.nethost;

import java.util.ArrayList;
import java.util.List;

public class dbcol_nethost {
	SQLiteDatabase m_db;
	Context m_Context;
	/**
	 * Table name shared by every query in this class and readable from other classes.
	 */
	public static String tBNAME = "net_host";

	public dbcol_nethost(Context context) {
		this.m_Context = context;
		m_db = SQLiteHelper.getInstance(context).openDatabase();
	}

	public void Close() {
		SQLiteHelper.getInstance(this.m_Context).closeDatabase();
	}

	public nethost Getnethost(int urlhash) {
		Cursor cursor = null;
		nethost ent = new nethost();
		String where = "urlhash =" + urlhash;
		cursor = m_db.query(tBNAME, null, where, null, null, null, null);
		try {
			if (cursor.getCount() < 1) {
				cursor.close();
				return null;
			}
		} catch (Exception e) {
			cursor.close();
			return null;
		}
		// Only the first matching row is read because the loop breaks after one pass, so further
		// rows with the same urlhash are ignored.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ent = Get_entuserdbBean(cursor);
			break;
		}
		cursor.close();
		return ent;
	}

	public List<nethost> Getdatas() {
		nethost ent;
		List<nethost> list = new ArrayList<nethost>();
		Cursor cursor = null;
		ent = new nethost();
		cursor = m_db.query(tBNAME, null, null, null, null, null, null);
		try {
			// An empty table yields null rather than an empty list, so callers must check for
			// null.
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
			ent = Get_entuserdbBean(cursor);
			list.add(ent);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	ContentValues Get_ContentValues(nethost ent) {
		ContentValues values = new ContentValues();
		values.put("urlhost", ent.m_urlhost);
		values.put("urltitle", ent.m_urltitle);
		values.put("urlhash", ent.m_urlhash);
		values.put("imgurl", ent.m_imgurl);
		return values;
	}

	public int updaate_img(int urlhash, String url) {
		int result = 0;
		if ((url != null) && (url.length() > 10)) {
			String[] whereArgs = { ("" + urlhash) };
			ContentValues values = new ContentValues();
			values.put("imgurl", url);
			result = m_db.update(tBNAME, values, "urlhash=?", whereArgs);
		}
		return result;
	}

	public int addobj(nethost ent) {
		int flag = 0;
		if (ent != null) {
			ContentValues values = Get_ContentValues(ent);
			// insert returns the new row id or -1 on failure, so only a positive id counts as
			// success.
			if (m_db.insert(tBNAME, null, values) > 0)
				flag = 1;
		}
		return flag;
	}

	public int addobj(List<nethost> elist) {
		int count = 0;
		if (elist != null) {
			int size = elist.size();
			// Each element is inserted on its own and the return value counts successful inserts,
			// so 3 elements with one failure give 2.
			for (int i = 0; i < size; i++) {
				ContentValues values = Get_ContentValues(elist.get(i));
				if (m_db.insert(tBNAME, null, values) > 0)
					count++;
			}
		}
		return count;
	}

	public nethost Get_entuserdbBean(Cursor cursor) {
		nethost ent = new nethost();
		// Text columns that are NULL become empty strings, so the returned object has no null text
		// fields.
		ent.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		ent.m_urlhash = cursor.getInt(cursor.getColumnIndex("urlhash"));
		ent.m_urltitle = cursor.getString(cursor.getColumnIndex("urltitle"));
		if (ent.m_urltitle == null)
			ent.m_urltitle = "";
		ent.m_urlhost = cursor.getString(cursor.getColumnIndex("urlhost"));
		if (ent.m_urlhost == null)
			ent.m_urlhost = "";
		ent.m_imgurl = cursor.getString(cursor.getColumnIndex("imgurl"));
		if (ent.m_imgurl == null)
			ent.m_imgurl = "";
		return ent;
	}
}
