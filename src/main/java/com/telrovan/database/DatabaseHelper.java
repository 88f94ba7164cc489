/*
 * Provides one shared SQLite helper for the "witDBhc" database at schema version 1. Table creation
 * comes from TableSchema. An upgrade drops every table that TableSchema names and then recreates
 * them. openTransaction and commitAndClose share the database field: the first opens a writable
 * database inside a transaction, and the second commits, closes and clears it. readAsset loads an
 * asset file as a single string.
 */
package com.telrovan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper{

public static final String DB_NAME = "witDBhc";
	
	TableSchema schema;
	
	/**
	 * Built from the Context of the first getInstance call; later contexts are ignored.
	 */
	static DatabaseHelper instance;

	SQLiteDatabase database;
	Context context;
	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;		
	}
	
	public synchronized static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}	
	
	public synchronized SQLiteDatabase openTransaction() {
		// Repeated calls before commitAndClose return the same database within one open
		// transaction.
		if (database == null) {
			database = DatabaseHelper.getInstance(this.context).getWritableDatabase();
			database.beginTransaction();
		}
		return database;
	}
	
	/**
	 * Requires a prior openTransaction, since database is null otherwise.
	 */
	public synchronized void commitAndClose() {
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
		database = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		schema = new TableSchema();		
		List<String> statements = schema.buildCreateStatements();
		int size = statements.size();
		for ( int pos=0; pos<size; pos++ ) {
			String statement = statements.get(pos);
			db.execSQL(statement);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (schema == null) {
			schema = new TableSchema();
			// Called for its side effect of filling tableNames, which the drop loop needs.
			schema.buildCreateStatements();
		}
		int size = schema.tableNames.size();
		for ( int pos=0; pos<size; pos++ ) {
			String name = schema.tableNames.get(pos);
			db.execSQL("DROP TABLE IF EXISTS " + name);			
		}
		onCreate(db);
	}

	public String readAsset(String assetFileName) {
		String result = "";
		try {
	         InputStream stream = this.context.getResources().getAssets().open(assetFileName);
	         try {
	         InputStreamReader inputStreamReader = new InputStreamReader(stream);
	         BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	         String receiveString = "";
	         StringBuilder stringBuilder = new StringBuilder();         
	         // readLine strips line terminators, so lines are joined without separators, e.g.
	         // "a\nb" becomes "ab".
	         while ( (receiveString = bufferedReader.readLine()) != null ) {
	             stringBuilder.append(receiveString);
	         }
	         result = stringBuilder.toString();	         
	         } finally {
	             stream.close();
	         }
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return result;
	}	
	

}
