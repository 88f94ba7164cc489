/*
 * Builds the CREATE TABLE statements for the app's five tables and records their names in
 * tableNames. DatabaseHelper runs the statements on creation and drops the recorded tables on
 * upgrade.
 */
package com.telrovan.database;

import java.util.ArrayList;
import java.util.List;

public class TableSchema {

	
	List<String> tableNames = new ArrayList<String>();





	public TableSchema()
	{
		
		
	}
	 /**
	  * Each call appends the five names again, so repeated calls duplicate entries; the DROP TABLE
	  * IF EXISTS loop tolerates duplicates.
	  */
	 public List<String> buildCreateStatements() {
			tableNames.add("dbuser");
			tableNames.add("dbad");
			tableNames.add("dbby1");
			tableNames.add("dbby2");
			tableNames.add("dbby3");



		
		
		List<String> initStatements = new ArrayList<String>();
		
		initStatements.add("CREATE TABLE IF NOT EXISTS dbuser  (id integer primary key AUTOINCREMENT ,"
				+ " mphone varchar(50) , pwd varchar(250), token varchar(250)  , "
				+"lastzx int  , itype int , guid long, isfirst int   )");
		
		// dbad and dbby1 to dbby3 share the same id, datas, ptime and ptype columns, differing
		// only in the declared length of datas, which SQLite does not enforce.
		initStatements.add("CREATE TABLE IF NOT EXISTS dbad  (id integer primary key AUTOINCREMENT ,"
				+ " datas varchar(2000), ptime varchar(200) ,ptype int "
	             +")");
		initStatements.add("CREATE TABLE IF NOT EXISTS dbby1  (id integer primary key AUTOINCREMENT ,"
				+ " datas varchar(3000), ptime varchar(200) ,"
				+ "ptype int  "+
	       ") ");

		initStatements.add("CREATE TABLE IF NOT EXISTS dbby2  (id integer primary key AUTOINCREMENT ,"
				+ " datas varchar(3000), ptime varchar(200) ,"
				+ "ptype int " +
	       ")  ");
		
		
		
		initStatements.add("CREATE TABLE IF NOT EXISTS dbby3  (id integer primary key AUTOINCREMENT ,"
				+ " datas varchar(3000), ptime varchar(200) ,"
				+ "ptype int  ) ");


		return initStatements;
	}
	 
	 
	
}
