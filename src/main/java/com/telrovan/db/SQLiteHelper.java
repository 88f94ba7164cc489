/*
 * Owns the single SQLite connection shared by the dbcol classes. getInstance hands out one helper,
 * openDatabase opens the writable database once and starts a transaction on it, and closeDatabase
 * commits that transaction and closes the connection for everyone holding it. Schema creation and
 * upgrade come from DbCreate. After any holder closes, further work needs a fresh openDatabase.
 */
package com.telrovan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrovan.globle.AppUtils2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class SQLiteHelper extends SQLiteOpenHelper {

	SQLiteDatabase mDatabase;
	 Context m_context;
	 DbCreate m_DbCreate;
	private SQLiteHelper(Context context, String name) {
		super(context, name, null, 1);
		m_context=context;
	}
	
	static SQLiteHelper s_SQLiteHelper;  
	/**
	 * Only the context passed on the first call is kept, and later calls ignore their argument.
	 * The database file is named "db" at schema version 1.
	 */
	public synchronized static SQLiteHelper getInstance(Context context){
		if(s_SQLiteHelper==null){
			s_SQLiteHelper=new SQLiteHelper(context,"db");
		}
		return s_SQLiteHelper;
	}		
	public synchronized SQLiteDatabase openDatabase(){
		if(mDatabase==null){
			// All writes until closeDatabase run in this one transaction, so nothing is committed
			// before close.
			mDatabase=this.getInstance(m_context).getWritableDatabase();
			mDatabase.beginTransaction();
		}
		return mDatabase;
	}
	public synchronized void closeDatabase(){
		mDatabase.setTransactionSuccessful();     
		mDatabase.endTransaction();
		mDatabase.close(); 
		mDatabase=null;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		m_DbCreate=new DbCreate();
		List<String> lt=m_DbCreate. CreateTable();
		int k=lt.size();
		for(int i=0;i<k;i++){
			db.execSQL(lt.get(i));
		}
	}

	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(m_DbCreate==null){
			m_DbCreate=new DbCreate();
			// CreateTable is called here only to fill m_tbnameS. The SQL it returns is not needed
			// because onCreate builds its own.
			m_DbCreate.CreateTable();
		}
		int k=m_DbCreate.m_tbnameS.size();
		for(int i=0;i<k;i++){			
			db.execSQL("DROP TABLE IF EXISTS "+m_DbCreate.m_tbnameS.get(i));
		}
		onCreate(db);
	}

	public String getFromAssets(String fileName){ 
	    BufferedReader bufReader = null;
	    try {         
	         InputStreamReader inputReader = new InputStreamReader( m_context.getResources().getAssets().open(fileName) ); 
	         bufReader = new BufferedReader(inputReader); 
	         String line="";  
	         String Result="";  
	         // Lines are joined with no separator, so a file holding "a" and "b" on two lines
	         // yields "ab". Any failure returns an empty string.
	         while((line = bufReader.readLine()) != null)        
	             Result += line;         
	         return Result;      
	    } catch (Exception e) { 
	   e.printStackTrace();      
	    } finally {
	        if (bufReader != null) {
	            AppUtils2.closeQuietly(bufReader);
	        }
	    }  
	   return "";   
	}
}
