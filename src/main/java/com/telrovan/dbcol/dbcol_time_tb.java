/*
 * Keeps one time_tb row per user holding timeup, timedown and a comma-separated filename list,
 * using the shared SQLiteHelper database opened in the constructor and released in Close.
 * Getby_uid reads that row and creates it through Insert_obj when it is missing. update_timeup
 * calls Getby_uid first, so it has a stored filename list to extend with Getfilenames before
 * writing. update_timedown writes its column directly without reading.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrovan.db.SQLiteHelper;
import com.telrovan.ent.enttime_tb;

public class dbcol_time_tb {
	SQLiteDatabase m_db;
	Context m_Context;

	public dbcol_time_tb(Context context) {
		this.m_Context = context;
		m_db = SQLiteHelper.getInstance(context).openDatabase();
	}

	public void Close() {
		SQLiteHelper.getInstance(this.m_Context).closeDatabase();
	}

	public enttime_tb Getby_uid(long iduser) {
		Cursor cursor = null;
		enttime_tb ent = new enttime_tb();
		ent.iduser = iduser;
		String where = "iduser =" + iduser;
		cursor = m_db.query("time_tb", null, where, null, null, null, null);
		try {
			if (cursor.getCount() < 1) {
				cursor.close();
				// A missing row is created from an object that only has iduser set, and that same
				// object is returned rather than a reread row.
				Insert_obj(ent);
				return ent;
			}
		} catch (Exception e) {
			cursor.close();
			return null;
		}
		// Only the first row for the user is read.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ent = Get_entfavBean(cursor);
			break;
		}
		cursor.close();
		return ent;
	}

	public int update_timeup(long timeup, long iduser) {
		int flag = 0;
		// Users with id 0 or below are not touched and 0 is returned; otherwise the result is the
		// number of rows updated.
		if (iduser > 0) {
			enttime_tb ent = Getby_uid(iduser);
			String args[] = { String.valueOf(iduser) };
			ContentValues values = new ContentValues();
			values.put("filename", Getfilenames(ent.filename, timeup));
			values.put("timeup", timeup);
			flag = m_db.update("time_tb", values, "iduser=?", args);
			return flag;
		}
		return flag;
	}

	// Prepends the timestamp; once the list holds twelve entries the last one is dropped.
	public String Getfilenames(String filenames, long tps) {
		String reull = "";
		int counts = 0;
		for (int i = 0; i < filenames.length(); i++)
			if (filenames.charAt(i) == ',')
				counts++;

		// Fewer than 11 commas means fewer than 12 entries, so the new stamp is simply prepended;
		// for an empty list and stamp 5 the result is "5," with a trailing comma.
		if (counts < 11)
			return tps + "," + filenames;
		// With 11 or more commas everything from the last comma onward is cut before prepending,
		// so a 12-entry list stays at 12 entries.
		String tilstex = filenames.substring(0, filenames.lastIndexOf(","));
		reull = tps + "," + tilstex;
		return reull;
	}

	public int update_timedown(long timedown, long iduser) {
		int flag = 0;
		if (iduser > 0) {
			String args[] = { String.valueOf(iduser) };
			ContentValues values = new ContentValues();
			values.put("timedown", timedown);
			flag = m_db.update("time_tb", values, "iduser=?", args);
			return flag;
		}
		return flag;
	}

	enttime_tb Get_entfavBean(Cursor cursor) {
		enttime_tb ent = new enttime_tb();
		ent.id = cursor.getInt(cursor.getColumnIndex("id"));
		ent.timeup = cursor.getLong(cursor.getColumnIndex("timeup"));
		ent.timedown = cursor.getLong(cursor.getColumnIndex("timedown"));
		ent.iduser = cursor.getLong(cursor.getColumnIndex("iduser"));
		ent.filename = cursor.getString(cursor.getColumnIndex("filename"));
		if (ent.filename == null)
			ent.filename = "";
		return ent;
	}

	public int Insert_obj(enttime_tb ent) {
		int eback = 0;
		String where = "iduser =" + ent.iduser;
		Cursor cursor = null;
		cursor = m_db.query("time_tb", null, where, null, null, null, null);
		// At most one row per user is created; if a row already exists nothing is inserted and 0
		// is returned.
		if (cursor.getCount() > 0) {
			eback = 0;
			cursor.close();
			return eback;
		}
		cursor.close();

		ContentValues values = Get_ContentValues(ent);
		eback = (int) m_db.insert("time_tb", null, values);
		return eback;
	}

	public int Del_One(int id) {
		int ret = 0;
		String args[] = { String.valueOf(id) };
		int nRet = m_db.delete("time_tb", "id=?", args);
		if (nRet > 0)
			ret = 1;
		return ret;
	}

	ContentValues Get_ContentValues(enttime_tb ent) {
		ContentValues values = new ContentValues();
		values.put("iduser", ent.iduser);
		values.put("timeup", ent.timeup);
		values.put("timedown", ent.timedown);
		values.put("filename", ent.filename);
		return values;
	}

}
