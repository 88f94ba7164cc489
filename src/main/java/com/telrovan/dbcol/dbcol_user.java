/*
 * Manages the dbuser table of local accounts: lookups by guid, by phone, or by phone and password;
 * password, token and type updates; and two single-row flags, isfirst and lastzx. The constructor
 * takes its handle from DatabaseHelper.openTransaction, and Close calls commitAndClose on the same
 * helper, so work through an instance happens between those two calls. Every reader converts rows
 * with Get_entfavBean.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrovan.database.DatabaseHelper;
import com.telrovan.ent.entuser;

import java.util.ArrayList;
import java.util.List;

public class dbcol_user {
	SQLiteDatabase m_db;
	Context m_Context;

	public dbcol_user(Context context) {
		this.m_Context = context;
		m_db = DatabaseHelper.getInstance(context).openTransaction();
	}

	public void Close() {
		DatabaseHelper.getInstance(this.m_Context).commitAndClose();
	}

	public List<entuser> GetuserAll() {
		Cursor cursor = null;
		entuser ent;
		List<entuser> elist = new ArrayList<entuser>();
		// Sorting by isfirst descending puts the row flagged with isfirst=1 at the head of the
		// list.
		cursor = m_db.query("dbuser", null, null, null, null, null,
				"isfirst DESC");
		try {
			// No rows yields null rather than an empty list.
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
			elist.add(ent);
			cursor.moveToNext();
		}
		cursor.close();
		return elist;
	}

	public entuser Getuser_guid(Long guid) {
		Cursor cursor = null;
		entuser ent = new entuser();
		// Matches the guid column; Getbyid runs the same query.
		String where = "guid =" + guid;
		cursor = m_db.query("dbuser", null, where, null, null, null, null);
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
		// Only the first matching row is returned.
		while (!cursor.isAfterLast()) {
			ent = Get_entfavBean(cursor);
			break;
		}
		cursor.close();
		return ent;
	}

	public entuser login_name(String username) {
		Cursor cursor = null;
		entuser ent = new entuser();
		String where = "mphone =?";
		String[] whereArgs = { String.valueOf(username) };
		cursor = m_db.query("dbuser", null, where, whereArgs, null, null, null);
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
			break;
		}
		cursor.close();
		return ent;
	}

	public entuser login(String username, String pwd) {
		Cursor cursor = null;
		entuser ent = new entuser();
		// Phone and password are both bound as arguments and must match the same row; no match
		// gives null.
		String where = "mphone =? and pwd=?";
		String[] whereArgs = { String.valueOf(username), String.valueOf(pwd) };
		cursor = m_db.query("dbuser", null, where, whereArgs, null, null, null);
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
			break;
		}
		cursor.close();
		return ent;
	}

	public void changetoken(long guid, String token) {
		// The token is bound as an argument, while guid is concatenated into the SQL text.
		m_db.execSQL("update dbuser set token=? where guid=" + guid,
				new Object[] { String.valueOf(token) });
	}

	/**
	 * The second argument is written to the pwd column.
	 */
	public void changepwd(long guid, String token) {
		m_db.execSQL("update dbuser set pwd=? where guid=" + guid,
				new Object[] { String.valueOf(token) });
	}

	public void changepwd(String phone, String pwd) {
		m_db.execSQL("update dbuser set pwd=? where mphone=?",
				new Object[] { String.valueOf(pwd), String.valueOf(phone) });
	}

	public void changetype(String phone, int types) {
		m_db.execSQL("update dbuser set itype=" + types + "  where mphone=?",
				new Object[] { String.valueOf(phone) });
	}

	public int del(String phone) {
		String[] whereArgs = { phone };
		return m_db.delete("dbuser", "mphone=?", whereArgs);
	}

	/**
	 * Ids of 0 or below are ignored; the result is 1 when a row was deleted and 0 otherwise.
	 */
	public int Remove_item(int id) {
		int flag = 0;
		if (id > 0) {
			String args[] = { String.valueOf(id) };
			int nRet = m_db.delete("dbuser", "id=?", args);
			if (nRet > 0)
				return 1;
		}
		return flag;
	}

	public entuser Getbyid(long luserid) {
		Cursor cursor = null;
		entuser ent = new entuser();
		String where = "guid =" + luserid;
		cursor = m_db.query("dbuser", null, where, null, null, null, null);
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
			break;
		}
		cursor.close();
		return ent;
	}

	entuser Get_entfavBean(Cursor cursor) {
		entuser ent = new entuser();
		ent.id = cursor.getInt(cursor.getColumnIndex("id"));
		// Column names differ from field names: lastzx fills lastleave, itype fills savetype and
		// isfirst fills fistlogin.
		ent.lastleave = cursor.getInt(cursor.getColumnIndex("lastzx"));
		ent.userguid = cursor.getLong(cursor.getColumnIndex("guid"));
		ent.savetype = cursor.getInt(cursor.getColumnIndex("itype"));
		ent.fistlogin = cursor.getInt(cursor.getColumnIndex("isfirst"));
		ent.username = cursor.getString(cursor.getColumnIndex("mphone"));
		if (ent.username == null)
			ent.username = "";

		// The phone column fills both username and userphone.
		ent.userphone = ent.username;
		ent.userpwd = cursor.getString(cursor.getColumnIndex("pwd"));
		if (ent.userpwd == null)
			ent.userpwd = "";
		ent.token = cursor.getString(cursor.getColumnIndex("token"));
		if (ent.token == null)
			ent.token = "";
		return ent;
	}

	ContentValues Get_ContentValues(String userphone, String pwd,
			long loginuserid, int type, String token) {
		ContentValues values = new ContentValues();
		values.put("mphone", userphone);
		values.put("pwd", pwd);
		// New rows start with lastzx and isfirst cleared.
		values.put("lastzx", 0);
		values.put("itype", type);
		values.put("guid", loginuserid);
		values.put("isfirst", 0);
		values.put("token", token);
		return values;
	}

	public int add2db(String userphone, String pwd, long loginuserid,
			String token) {
		int iback = 0;
		// A phone that is already present is not inserted again and 0 is returned.
		if (isExist(userphone))
			return 0;
		ContentValues values = Get_ContentValues(userphone, pwd, loginuserid,
				3, token);
		iback = (int) m_db.insert("dbuser", null, values);
		// insert returns the new row id, so this branch runs only when the row got id 1; it then
		// sets isfirst=1 and itype=4 on every row in the table.
		if (iback == 1) {
			m_db.execSQL(" update dbuser set isfirst=1,itype=4");
		}
		return iback;
	}

	/**
	 * Clearing isfirst on all rows first leaves at most one row flagged, the one whose id equals
	 * iset.
	 */
	public void setgly(int iset) {
		m_db.execSQL(" update dbuser set isfirst=0");
		m_db.execSQL(" update dbuser set isfirst=1 where id=" + iset);
	}

	public Boolean isExist(String userphone) {
		Cursor cursor = null;
		String where = "mphone =?";
		String[] whereArgs = { String.valueOf(userphone) };
		cursor = m_db.query("dbuser", null, where, whereArgs, null, null, null);
		try {
			// A failure while counting is treated the same as no match, so false is returned.
			if (cursor.getCount() < 1) {
				cursor.close();
				return false;
			}
		} catch (Exception e) {
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}

	public void update_type(int type, long userid) {
		m_db.execSQL("update dbuser set itype=" + type + " where guid="
				+ userid);
	}

	public void islastleave(long userid) {
		// Clearing lastzx everywhere first keeps at most one user marked, the one whose guid
		// matches.
		m_db.execSQL("update dbuser set lastzx=0");
		m_db.execSQL("update dbuser set lastzx=1 where guid=" + userid);
	}

	public void Removelastleave() {
		m_db.execSQL("update dbuser set lastzx=0");
	}

}
