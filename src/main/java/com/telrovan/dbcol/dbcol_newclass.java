/*
 * Stores per-user lists of entnewclass rows in the dbnewsclass table, opening the shared
 * SQLiteHelper database in the constructor and releasing it in Close. Getall reads every row for
 * one user through Get_entuserdbBean. Addnewclass replaces a user's rows by deleting them with
 * delallby before inserting the new list.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrovan.db.SQLiteHelper;
import com.telrovan.ent.entnewclass;

import java.util.ArrayList;
import java.util.List;

public class dbcol_newclass {
	SQLiteDatabase m_db;
	Context m_Context;

	public dbcol_newclass(Context context) {
		this.m_Context = context;
		m_db = SQLiteHelper.getInstance(context).openDatabase();
	}

	public void Close() {
		SQLiteHelper.getInstance(this.m_Context).closeDatabase();
	}

	public List<entnewclass> Getall(long iduser) {
		Cursor cursor = null;
		entnewclass ent;
		List<entnewclass> list = new ArrayList<entnewclass>();
		String where = "iduser =" + iduser;
		cursor = m_db
				.query("dbnewsclass", null, where, null, null, null, null);
		try {
			// No rows for the user gives null, not an empty list.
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

	public int Addnewclass(List<entnewclass> list) {
		int ret = 0;
		if ((list != null) && (list.size() >= 1)) {
			// Only rows belonging to the first element's iduser are removed, so the list is
			// expected to hold one user's entries; rows with any other iduser are inserted next to
			// that user's existing rows.
			delallby(list.get(0).iduser);
			if (list != null) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					ContentValues values = Get_ContentValues(list.get(i));
					// The count includes only inserts that returned a positive row id.
					if (m_db.insert("dbnewsclass", null, values) > 0)
						ret++;

				}
			}
		} else
			ret = 0;
		return ret;
	}

	private int delallby(long iduser) {
		int rett = 0;
		String args[] = { String.valueOf(iduser) };
		int nRet = m_db.delete("dbnewsclass", "iduser=?", args);
		// Reports 1 when at least one row was deleted and 0 when the user had none.
		if (nRet > 0)
			rett = 1;
		return rett;
	}

	ContentValues Get_ContentValues(entnewclass ent) {
		ContentValues values = new ContentValues();
		values.put("title", ent.title);
		values.put("sort", ent.sort);
		values.put("type", ent.type);
		values.put("iduser", ent.iduser);
		values.put("idls", ent.idls);
		return values;
	}

	public entnewclass Get_entuserdbBean(Cursor cursor) {
		entnewclass ent = new entnewclass();
		ent.id = cursor.getInt(cursor.getColumnIndex("id"));
		ent.iduser = cursor.getLong(cursor.getColumnIndex("iduser"));
		ent.type = cursor.getInt(cursor.getColumnIndex("type"));
		ent.idls = cursor.getInt(cursor.getColumnIndex("idls"));
		ent.sort = cursor.getInt(cursor.getColumnIndex("sort"));
		ent.title = cursor.getString(cursor.getColumnIndex("title"));
		if (ent.title == null)
			ent.title = "";
		return ent;
	}
}
