/*
 * Stores and reads rows of the downweb table, turning each row into an entdwonweb with
 * Get_entfavBean and each entdwonweb into column values with Get_ContentValues, with iduser
 * scoping every query and bulk delete. The constructor opens the database through the shared
 * SQLiteHelper instance and Close releases it through that same instance, so each object should be
 * closed when its work is done.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrovan.db.SQLiteHelper;
import com.telrovan.ent.entdwonweb;

import java.util.ArrayList;
import java.util.List;

public class dbcol_downweb {

	Context m_Context;

	SQLiteDatabase m_db;

	public dbcol_downweb(Context context) {
		m_Context = context;
		m_db = SQLiteHelper.getInstance(m_Context).openDatabase();

	}

	public void Close() {
		SQLiteHelper.getInstance(m_Context).closeDatabase();
	}

	/**
	 * Returns null rather than an empty list when the user has no rows or the count throws, so
	 * callers must check for null before iterating.
	 */
	public List<entdwonweb> Getby_uid(long m_uid) {
		List<entdwonweb> arr = new ArrayList<entdwonweb>();

		String tstring = "iduser =" + m_uid;

		Cursor cursor = m_db.query("downweb", null, tstring, null, null, null,
				null);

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
	 * Copies one cursor row; null text columns become empty strings so callers can use string
	 * methods without a null check.
	 */
	entdwonweb Get_entfavBean(Cursor cursor) {

		entdwonweb m_item = new entdwonweb();
		m_item.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		m_item.iduser = cursor.getLong(cursor.getColumnIndex("iduser"));

		m_item.m_title = cursor.getString(cursor.getColumnIndex("title"));
		if (m_item.m_title == null) {
			m_item.m_title = "";
		}

		m_item.m_url = cursor.getString(cursor.getColumnIndex("url"));
		if (m_item.m_url == null) {
			m_item.m_url = "";
		}

		m_item.m_urlimg = cursor.getString(cursor.getColumnIndex("urlimg"));
		if (m_item.m_urlimg == null) {
			m_item.m_urlimg = "";
		}

		m_item.m_time = cursor.getString(cursor.getColumnIndex("time"));
		if (m_item.m_time == null) {
			m_item.m_time = "";
		}

		m_item.m_filename = cursor.getString(cursor.getColumnIndex("filename"));
		if (m_item.m_filename == null) {
			m_item.m_filename = "";
		}
		return m_item;
	}

	/**
	 * Returns the new row id narrowed to int; SQLiteDatabase.insert gives -1 on failure, which
	 * stays -1 after the cast.
	 */
	public int Insert_obj(entdwonweb nal) {
		int newid = 0;

		ContentValues cc = Get_ContentValues(nal);
		newid = (int) m_db.insert("downweb", null, cc);
		return newid;

	}

	/**
	 * Returns 1 if at least one row with this id was deleted and 0 otherwise; Del_all applies the
	 * same rule to every row of one user.
	 */
	public int Del_One(int m_id) {
		String mwhere = "id=?";
		String[] args = { String.valueOf(m_id) };
		int ll3 = m_db.delete("downweb", mwhere, args);
		if (ll3 > 0) {
			return 1;
		}

		return 0;
	}

	public int Del_all(long m_id) {
		String mwhere = "iduser=?";
		String[] args = { String.valueOf(m_id) };
		int ll3 = m_db.delete("downweb", mwhere, args);
		if (ll3 > 0) {
			return 1;
		}

		return 0;
	}

	/**
	 * The entity's m_id is not written, so an insert never takes its id column from the entity.
	 */
	ContentValues Get_ContentValues(entdwonweb m_user) {
		ContentValues cc = new ContentValues();
		cc.put("title", m_user.m_title);
		cc.put("url", m_user.m_url);
		cc.put("urlimg", m_user.m_urlimg);
		cc.put("time", m_user.m_time);
		cc.put("filename", m_user.m_filename);
		cc.put("iduser", m_user.iduser);

		return cc;
	}

}
