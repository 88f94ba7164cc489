/*
 * Manages the dbnalvalue link table and reads the dbby1 table. addobj replaces rows by idls and
 * skips short links, Getdatas reads rows ordered by isort and keeps only the longer links, and
 * getTitlehost searches the base64-encoded datas values for a string. It also runs raw SQL and
 * checks for a column through sqlite_master, and the constructor and Close open and release the
 * shared database through SQLiteHelper.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telrovan.db.SQLiteHelper;
import com.telrovan.ent.entdbby1;
import com.telrovan.ent.entnal;
import com.telrovan.globle.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class dbcol_nal {
	public static String tBNAME = "dbnalvalue";
	Context m_Context;

	SQLiteDatabase m_db;

	public dbcol_nal(Context context) {
		m_Context = context;
		m_db = SQLiteHelper.getInstance(m_Context).openDatabase();

	}

	public void Close() {
		SQLiteHelper.getInstance(m_Context).closeDatabase();
	}

	public void exesql(String sql) {
		m_db.execSQL(sql);
	}

	/**
	 * Skips rows whose linkurl has fewer than 12 characters; returns null when the table is empty
	 * but an empty list when every row is skipped.
	 */
	public List<entnal> Getdatas( ) {
		List<entnal> arr = new ArrayList<entnal>();

		Cursor cursor = m_db.query(tBNAME, null, null, null, null, null,
				"isort");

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

			entnal tmp = Get_entuserdbBean(cursor);
			if (tmp.linkurl.length() >= 12) {
				Log.w("homeea", tmp.linkurl + tmp.title);

				arr.add(tmp);
			}
			cursor.moveToNext();
		}

		cursor.close();

		return arr;
	}

	/**
	 * Decodes each dbby1 row's datas with AppUtils.base64Decode and stops at the first row that
	 * contains value; the result is the text between the third and second quotes found walking
	 * backwards from the match, or empty when nothing matches.
	 */
	public String getTitlehost(String value) {

		Cursor cursor = m_db.query("dbby1", null, null, null, null, null,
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

		String res = "";
		while (!cursor.isAfterLast()) {

			String b = AppUtils.base64Decode(Get_entfavBean(cursor).nav_json);

			Log.w("homeea", b);

			if (b.contains(value)) {

				int index;

				// walk back from the match to the quoted string preceding it
				index = b.indexOf(value);
				int tindex1 = -1;
				int tindex2 = -1;
				for (int i = index; i >= 0; i--) {
					index = i;
					if (b.charAt(i) == '"') {
						if (tindex1 < 0) {
							tindex1 = i;
						} else if (tindex1 > 0 && tindex2 < 0) {
							tindex2 = i;
						} else {
							if (tindex2 > 0) {

								break;
							}
						}

					}
				}
				// With fewer than three quotes before the match the loop runs down to 0, index
				// ends at 0, and the result stays empty.
				if (index > 0) {
					res = (b.substring(index + 1, tindex2));
				}

				break;
			}
			cursor.moveToNext();
		}

		cursor.close();

		return res;
	}

	entdbby1 Get_entfavBean(Cursor cursor) {

		entdbby1 m_item = new entdbby1();
		m_item.id = cursor.getInt(cursor.getColumnIndex("id"));

		m_item.nav_type = cursor.getInt(cursor.getColumnIndex("ptype"));

		m_item.create_datetime = cursor.getString(cursor.getColumnIndex("ptime"));
		if (m_item.create_datetime == null) {
			m_item.create_datetime = "";
		}
		m_item.nav_json = cursor.getString(cursor.getColumnIndex("datas"));
		if (m_item.nav_json == null) {
			m_item.nav_json = "";
		}

		return m_item;
	}

	/**
	 * Returns null for links shorter than 10 characters, which addobj then skips without counting.
	 */
	ContentValues Get_ContentValues(entnal nal) {
		ContentValues cc = new ContentValues();
		if (nal.linkurl.length() < 10)
			return null;

		cc.put("idls", nal.idls);
		cc.put("title", nal.title);
		cc.put("idclass",  nal.idclass);
		cc.put("linkurl", nal.linkurl);

		return cc;
	}

	public int addobj(List<entnal> objs) {
		int newid = 0;

		int size = 0;
		int instsize = 0;
		if (objs != null && objs.size() > 0) {
			size = objs.size();

			for (int i = 0; i < size; i++) {
				// Any stored row with the same idls is deleted before the insert, so idls works as
				// a replace key; a link later skipped as too short still loses its old row.
				m_db.execSQL("delete from dbnalvalue where idls=" + objs.get(i).idls);

				ContentValues cc = Get_ContentValues(objs.get(i));
				if (cc == null)
					continue;
				long t1 = m_db.insert(tBNAME, null, cc);
				// newid counts successful inserts and instsize counts failed ones, since insert
				// returns -1 on failure.
				if (t1 > 0) {
					newid++;
				} else {
					instsize++;
				}
			}
		}

		 Log.w("faeaef", newid + "dbinsert" + instsize + "len=" + size);

		return newid;

	}

	public entnal Get_entuserdbBean(Cursor cursor) {
		entnal m_item = new entnal();

		m_item.id = cursor.getInt(cursor.getColumnIndex("id"));
		m_item.idls = cursor.getInt(cursor.getColumnIndex("idls"));

		m_item.idclass = cursor.getInt(cursor.getColumnIndex("idclass"));

		m_item.title = cursor.getString(cursor.getColumnIndex("title"));
		if (m_item.title == null) {
			m_item.title = "";
		}
		m_item.linkurl = cursor.getString(cursor.getColumnIndex("linkurl"));
		if (m_item.linkurl == null) {
			m_item.linkurl = "";
		}

		return m_item;
	}

	/**
	 * Reads the table's CREATE statement from sqlite_master and tests whether fieldName appears
	 * anywhere in that text; a missing table gives false.
	 */
	public boolean isFieldExist(String tableName, String fieldName) {

		String checkColumnExist = "";
		String tableSql = null;
		Cursor cursor = null;
		boolean result = false;

		checkColumnExist = "select sql from sqlite_master where type = 'table' and name = ?";

		cursor = m_db.rawQuery(checkColumnExist, new String[] { tableName });

		if (null != cursor) {
			try {

				if (cursor.moveToFirst()) {
					tableSql = cursor.getString(cursor
							.getColumnIndex("sql"));
				}

			} finally {
				cursor.close();

			}
		}

		if (null == tableSql) {
			result = false;
		} else {
			result = tableSql.contains(fieldName) ? true : false;
		}

		return result;
	}

	public void doexe(String sql) {

		m_db.execSQL(sql);

	}

}
