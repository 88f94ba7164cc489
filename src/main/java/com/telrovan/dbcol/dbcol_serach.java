/*
 * Keeps a per-user history of search titles in the dbsertch table using the shared SQLiteHelper
 * database, which the constructor opens and Close releases. Insert_obj adds a title only if the
 * user does not already have it. Getby_uid lists the user's entries newest first. Del_all and
 * Del_One remove entries by user or by row id.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrovan.db.SQLiteHelper;
import com.telrovan.ent.entsearch;

import java.util.ArrayList;
import java.util.List;

public class dbcol_serach {
	SQLiteDatabase m_db;
	Context m_Context;

	public dbcol_serach(Context context) {
		this.m_Context = context;
		m_db = SQLiteHelper.getInstance(context).openDatabase();
	}

	public void Close() {
		SQLiteHelper.getInstance(this.m_Context).closeDatabase();
	}

	public List<entsearch> Getby_uid(long iduser) {
		Cursor cursor = null;
		List<entsearch> list = new ArrayList<entsearch>();
		entsearch ent = new entsearch();
		String where = "iduser =" + iduser;
		// Ordering by id descending puts the most recently inserted titles first.
		cursor = m_db.query("dbsertch", null, where, null, null, null,
				"id desc");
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
			ent = Get_entfavBean(cursor);
			list.add(ent);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	entsearch Get_entfavBean(Cursor cursor) {
		entsearch ent = new entsearch();
		ent.id = cursor.getInt(cursor.getColumnIndex("id"));
		ent.idls = cursor.getInt(cursor.getColumnIndex("idls"));
		ent.iduser = cursor.getLong(cursor.getColumnIndex("iduser"));
		ent.title = cursor.getString(cursor.getColumnIndex("title"));
		if (ent.title == null)
			ent.title = "";
		return ent;
	}

	public int Insert_obj(String msg, long iduser) {
		int eback = 0;
		String where = "iduser =" + iduser + " and title =?";
		String[] whereArgs = { String.valueOf(msg) };
		Cursor cursor = null;
		cursor = m_db.query("dbsertch", null, where, whereArgs, null, null, null);
		// A title already stored for this user is not inserted again and 0 is returned, so each
		// title appears once per user.
		if (cursor.getCount() > 0) {
			eback = 0;
			cursor.close();
			return eback;
		}
		cursor.close();

		ContentValues values = Get_ContentValues(msg, iduser);
		// Otherwise the result is the new row id cast to int, or -1 if the insert failed.
		eback = (int) m_db.insert("dbsertch", null, values);
		return eback;
	}

	ContentValues Get_ContentValues(String msg, long iduser) {
		ContentValues values = new ContentValues();
		values.put("title", msg);
		values.put("iduser", iduser);
		return values;
	}

	public int Del_all(long iduser) {
		int ret = 0;
		String args[] = { String.valueOf(iduser) };
		int nRet = m_db.delete("dbsertch", "iduser=?", args);
		// Returns 1 when any of the user's rows were removed and 0 otherwise.
		if (nRet > 0)
			ret = 1;
		return ret;
	}

	public int Del_One(int idfav) {
		int ret = 0;
		String args[] = { String.valueOf(idfav) };
		int nRet = m_db.delete("dbsertch", "id=?", args);
		if (nRet > 0)
			ret = 1;
		return ret;
	}

}
