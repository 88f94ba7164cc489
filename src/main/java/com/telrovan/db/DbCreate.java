/*
 * Holds the schema of the app's SQLite database. CreateTable returns one CREATE TABLE IF NOT
 * EXISTS statement per table and, as a side effect, appends each table name to m_tbnameS.
 * SQLiteHelper runs the returned statements when the database is first created, and on upgrade it
 * walks m_tbnameS to drop the tables. The two lists must therefore keep naming the same tables.
 * The 17 names and 17 statements cover the same set in a slightly different order, which does not
 * matter because no statement refers to another table.
 */
package com.telrovan.db;

import java.util.ArrayList;
import java.util.List;

public class DbCreate {
	/**
	 * Filled only by CreateTable, and each call appends all 17 names again, so calling it twice on
	 * one instance lists every name twice. The drop statements built from it use IF EXISTS, so a
	 * repeated name is harmless there.
	 */
	List<String> m_tbnameS=new ArrayList<String>();
	public List<String> CreateTable(){		
		m_tbnameS.add("dbsertch");
		m_tbnameS.add("dbuser");
		m_tbnameS.add("dbnalclass");
		m_tbnameS.add("dbnalvalue");
		m_tbnameS.add("dbnewsclass");
		m_tbnameS.add("dbnewsvalue");
		m_tbnameS.add("dbfavclass");
		m_tbnameS.add("dbnfavvalue");
		m_tbnameS.add("dbhistorybean");
		m_tbnameS.add("userconfig");		
		m_tbnameS.add("downweb");		
		m_tbnameS.add("time_tb");	
		m_tbnameS.add("net_host");		 
		
		// dbad and dbby1 to dbby3 share one column layout (datas, ptime, ptype), which is why
		// dbcol_ad_tb can be pointed at any of them by table name.
		m_tbnameS.add("dbad");							
		m_tbnameS.add("dbby1");		
		m_tbnameS.add("dbby2");		
		m_tbnameS.add("dbby3");		
		 	
		// A new statement list is built on every call. IF NOT EXISTS lets these statements run
		// against a database that already has some of the tables.
		List<String> list = new ArrayList<String>();
		list.add("CREATE TABLE IF NOT EXISTS dbuser  (id integer primary key AUTOINCREMENT , mphone varchar(50) , pwd varchar(250), token varchar(250)  , lastzx int  , itype int , guid long, isfirst int   )");
		list.add("CREATE TABLE IF NOT EXISTS dbsertch  (id integer primary key AUTOINCREMENT , title varchar(500)  ,  iduser bigint  , idls int  )"); 
		
		list.add("CREATE TABLE IF NOT EXISTS dbnalclass  (id integer primary key AUTOINCREMENT , title varchar(100) , sort int )");
		list.add("CREATE TABLE IF NOT EXISTS dbnalvalue  (id integer primary key AUTOINCREMENT , title varchar(50) , idclass int, isort int, idls int  , imgurl varchar(250), linkurl varchar(250) )");
		list.add("CREATE TABLE IF NOT EXISTS dbnewsclass  (id integer primary key AUTOINCREMENT , title varchar(100) , sort int,   type int, iduser bigint, idls int )");
		// Unlike the other tables, id here has no AUTOINCREMENT: Dbnewvalue writes each item's own
		// id into it, so inserting an id that already exists fails on the primary key.
		list.add("CREATE TABLE IF NOT EXISTS dbnewsvalue  (id integer primary key   , title varchar(250), ncontent varchar(250), url varchar(250) , isread int , type int , idls int, idclass int  , imgurl varchar(250), newsTime varchar(50) )");
		
		
		list.add("CREATE TABLE IF NOT EXISTS dbfavclass  (id integer primary key AUTOINCREMENT , title varchar(100) ,sort int,   icolor int, iduser bigint,createtime bigint, idls int )");
		list.add("CREATE TABLE IF NOT EXISTS dbnfavvalue  (id integer primary key AUTOINCREMENT , title varchar(250), url varchar(250) ,urlimg varchar(250) , iduser bigint , idclass int,timeadd bigint, idls int )");
		
		list.add("CREATE TABLE IF NOT EXISTS dbhistorybean  (id integer primary key AUTOINCREMENT , title varchar(100) ,url varchar(500) , urlimg varchar(500), maintitle varchar(500) , mainurl varchar(500), mainurljc varchar(50) , time bigint  , iduser bigint , state int , idls int,urlfrom varchar(500))");
		
		list.add("CREATE TABLE IF NOT EXISTS userconfig  (id integer primary key AUTOINCREMENT ,iduser bigint   , configt int, configv int )");
		list.add("CREATE TABLE IF NOT EXISTS downweb  (id integer primary key AUTOINCREMENT , title varchar(100) ,url varchar(500)  , urlimg varchar(500), time varchar(50) , filename varchar(50) , iduser bigint )");
		
		list.add("CREATE TABLE IF NOT EXISTS time_tb  (id integer primary key AUTOINCREMENT , timeup bigint ,timedown bigint , iduser bigint , filename varchar(1000)) ");
		list.add("CREATE TABLE IF NOT EXISTS net_host  (id integer primary key AUTOINCREMENT , urlhost varchar(200), urltitle varchar(200) ,urlhash int ,  imgurl varchar(500)) ");
		
		list.add("CREATE TABLE IF NOT EXISTS dbad  (id integer primary key AUTOINCREMENT , datas varchar(2000), ptime varchar(200) ,ptype int )");		
		list.add("CREATE TABLE IF NOT EXISTS dbby1  (id integer primary key AUTOINCREMENT , datas varchar(3000), ptime varchar(200) ,ptype int  ) ");
		list.add("CREATE TABLE IF NOT EXISTS dbby2  (id integer primary key AUTOINCREMENT , datas varchar(3000), ptime varchar(200) ,ptype int )  ");
		list.add("CREATE TABLE IF NOT EXISTS dbby3  (id integer primary key AUTOINCREMENT , datas varchar(3000), ptime varchar(200) ,ptype int  ) ");
		return list;
	}
}
