/*
 * Holds one database handle, opened from the SQLiteHelper singleton when the object is built and
 * released through the same singleton by Close. Close should come after the other calls, since
 * they all use m_db. Each method runs its statements one at a time with execSQL. If one statement
 * fails partway, the earlier ones remain applied.
 */
package com.telrovan.dbcol;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telrovan.db.DbCreate;
import com.telrovan.db.SQLiteHelper;

import java.util.List;

public class updatesql {
	Context m_Context;
	SQLiteDatabase m_db;
	public updatesql(Context con) {
		m_Context = con;
		// The handle is fetched once here and reused by every method until Close.
		m_db = SQLiteHelper.getInstance(m_Context).openDatabase();
	}
	
	
	public void Close(){
		SQLiteHelper.getInstance(m_Context).closeDatabase();
	}
	
	
	// runs the last four statements of the table creation script
	public void update(){
		// With n statements, the loop runs indexes n-4 through n-1. For example, 10 statements run
		// indexes 6, 7, 8 and 9. Fewer than four statements would make m_len negative and get
		// would throw.
		List<String> m_list = new DbCreate().CreateTable();
		int in = m_list.size();
		int m_len = m_list.size()-4;
		for (int i = m_len; i < in; i++) {
			m_db.execSQL(m_list.get(i));
		}
	}
	
	/**
	 * Removes a user's rows from the seven tables keyed by iduser, then the dbuser row keyed by
	 * guid. The same id fills both, so it must be the user's guid. The dbuser row is deleted last,
	 * after the rows that refer to it.
	 */
	public void delall_user(String  id){
		String m_se = "delete from userconfig where iduser=?";
		String m_se1 = "delete from dbhistorybean where iduser=?";
		String m_se2 = "delete from dbfavclass where iduser=?";
		String m_se3 = "delete from dbnfavvalue where iduser=?";
		String m_se4 = "delete from dbsertch where iduser=?";
		String m_se5 = "delete from dbuser where guid=?";
		String m_se6 = "delete from downweb where iduser=?";
		String m_se7 = "delete from time_tb where iduser=?";
		Object[] m_args = new Object[] { id };
		m_db.execSQL(m_se7, m_args);
		m_db.execSQL(m_se6, m_args);
		m_db.execSQL(m_se4, m_args);
		m_db.execSQL(m_se3, m_args);
		m_db.execSQL(m_se2, m_args);
		m_db.execSQL(m_se1, m_args);
		m_db.execSQL(m_se, m_args);
		m_db.execSQL(m_se5, m_args);
		
	}
	
	/**
	 * Moves every row of the same eight tables from id to m_newid. m_args lists the new id first
	 * because the first placeholder is in the set clause and the second is in the where clause.
	 */
	public void update_guid(String  id,String m_newid){
		String m_se = "update   userconfig set iduser=? where iduser=?";
		String m_se1 = "update   dbhistorybean set iduser=? where iduser=?";
		String m_se2 = "update   dbfavclass set iduser=? where iduser=?";
		String m_se3 = "update   dbnfavvalue set iduser=? where iduser=?";
		String m_se4 = "update   dbsertch set iduser=? where iduser=?";
		String m_se5 = "update   dbuser set guid=? where guid=?";
		String m_se6 = "update   downweb set iduser=? where iduser=?";
		String m_se7 = "update   time_tb set iduser=? where iduser=?";
		Object[] m_args = new Object[] { m_newid, id };
		
		
		m_db.execSQL(m_se4, m_args);
		m_db.execSQL(m_se3, m_args);
		m_db.execSQL(m_se2, m_args);
		m_db.execSQL(m_se1, m_args);
		m_db.execSQL(m_se, m_args);
		m_db.execSQL(m_se5, m_args);
		m_db.execSQL(m_se6, m_args);
		m_db.execSQL(m_se7, m_args);
		
	}
}
