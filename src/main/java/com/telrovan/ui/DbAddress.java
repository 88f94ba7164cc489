/*
 * Reads region records from a SQLite file that is copied out of the app assets on first use.
 * Callers open it once with openDatabase and then query the area table by a list of ids, by an id
 * range, or by a parent id mapped to the range of its children's ids; Colse releases it. Every
 * query returns null when no database is open or nothing matches. Each row becomes an entaddress
 * whose level follows from the size of its id.
 */
package com.telrovan.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telrovan.globle.AppUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DbAddress {
	String pathStr=""; 
	String filePath="";
	SQLiteDatabase database; 
	/**
	 * On first run, copies the asset wit_citys.db to addr.db in the app data directory, and later
	 * runs open the existing file. If copying throws, the trace is printed, the partial file is
	 * removed and no database is opened.
	 */
	public	void  openDatabase(Context mcontext){
		  pathStr = mcontext.getApplicationInfo().dataDir;
	  	filePath = pathStr  + "/addr.db"; 
	  	System.out.println("filePath:"+filePath);
	  	File jhPath = new File(filePath);
		if (jhPath.exists()) {
			//手机上有数据库，就认为，已经装过
			Log.i("test", "存在数据库");
			database = SQLiteDatabase.openOrCreateDatabase(jhPath, null);
		} else {
			File path = new File(pathStr );
			Log.i("test", "pathStr="+path);
			// The app data directory already exists, so a failed mkdir is only logged and the copy
			// goes ahead.
			if (path.mkdir()) {
				Log.i("test", "创建成功");
			} else {
				Log.i("test", "创建失败");
			}

			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = mcontext.getAssets().open("wit_citys.db");
				Log.i("test", ""+is);
				fos = new FileOutputStream(jhPath);
				Log.i("test", "fos="+fos);
				Log.i("test", "jhPath="+jhPath);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (fos != null) AppUtils2.closeQuietly(fos);
				if (is != null) AppUtils2.closeQuietly(is);
				jhPath.delete();
				return;
			}

			database = SQLiteDatabase.openOrCreateDatabase(
					jhPath, null);
		}
	}
	public String getdatabyids(List<Integer> ids){
		if(database==null)  return null;
		
		//取得总行数
		int Count = ids.size();

		// Builds a list such as (3,7,9) for an id IN clause.
		String mstrid="(";
		for (int i = 0; i < Count; i++){
			mstrid+=String.valueOf(ids.get(i));
			if(i==Count-1){
					mstrid+=")";
			}else{
				mstrid+=",";
			}
		}
		String strWhere="id in";
		strWhere+=mstrid; 
		Cursor cur;
		cur = database.query("area", null, strWhere, null, null, null, null);
		//看看有没有记录
		try {
			if(cur.getCount()<1){
				cur.close();
				return null;
			} 
		} catch (Exception e) {
			cur.close();
			return null;
		}
		String strret="";
		cur.moveToFirst();
		// Names are joined with dashes in cursor order, which the query does not sort, and the
		// trailing dash is cut off.
		while(!cur.isAfterLast()){
			strret+=cur.getString(cur.getColumnIndex("name"));
			strret+="-";
			cur.moveToNext();
		}
		cur.close();
		strret=strret.substring(0,strret.length()-1);
		return strret;
	}
	public List<entaddress> getdata(int minid,int maxid){
		if(database==null)  return null;
		
		// The lower bound is inclusive and the upper bound is exclusive.
		String strWhere="id>=";
		strWhere+=minid;
		strWhere+=" and id<";
		strWhere+=maxid; 
		Cursor cur;
		List<entaddress>  marrays;
		cur = database.query("area", null, strWhere, null, null, null, null);
		//看看有没有记录
		try {
			if(cur.getCount()<1){
				cur.close();
				return null;
			} 
		} catch (Exception e) {
			cur.close();
			return null;
		}
		marrays= new ArrayList<entaddress>(); 
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			marrays.add(Get_entNewsclassBean(cur));
			cur.moveToNext();
		}
		cur.close();
		return marrays;
	}
	public List<entaddress> getdata(int pidvalue){ 
		if(database==null)  return null;
		int minid=0,maxid=0;
		// Maps a parent id to its child range: 44 gives ids 4400 to 4499, 11 gives 110000 to
		// 119999, 4401 gives 440100 to 440199, and 440100 gives 440100000 to 440100999. Ids
		// outside these bands, such as 5 or 9999, leave maxid at 0 and return null.
		if(pidvalue>9 && pidvalue<99){
			if(pidvalue==11 || pidvalue==12 || pidvalue ==31 || pidvalue ==50){
				minid=pidvalue*10000;
				maxid=minid+9999;
			}else{
				minid=pidvalue*100;
				maxid=minid+99;
			}
		}else if(pidvalue>99 && pidvalue<9999){
			int amp=pidvalue/10000;
			if(amp==11 || amp==12 || amp ==31 || amp ==50){
				minid=pidvalue*1000;
				maxid=minid+999;
			}else{
				minid=pidvalue*100;
				maxid=minid+99;
			}
		}else if(pidvalue>9999 && pidvalue <999999){
			minid=pidvalue*1000;
			maxid=minid+999;
		}
		if(maxid<1)   return null;
		// Adds 1 because getdata treats its upper bound as exclusive.
		return getdata(minid,maxid+1); 
	}
	public void Colse(){
		if(database!=null){
			database.close();
			database=null;
		}
	}
	/**
	 * Sets the level from the size of the id: 44 is a province at level 1, 4401 is a city at level
	 * 2, and 440100 is a town at level 3. An id of 110100 is a city at level 2 because its first
	 * two digits are 11, 12, 31 or 50. Longer ids are divided by 10,000,000 and tested against the
	 * same four values to get level 3 or 4. Ids of 99, 9999 or 999999, or below 10, get no level.
	 */
	entaddress Get_entNewsclassBean(Cursor cur){
		entaddress  mentaddress = new entaddress();
		mentaddress.output_value=cur.getInt(cur.getColumnIndex("id"));
		String umt = cur.getString(cur.getColumnIndex("name"));
		if(umt==null) umt="";
		mentaddress.output_txt=umt;
		if(mentaddress.output_value>9 && mentaddress.output_value<99){
			mentaddress.mleve=1;
			mentaddress.mpro=umt;
		}else if(mentaddress.output_value>99 && mentaddress.output_value<9999){
			mentaddress.mleve=2;
			mentaddress.mcity=umt;
		}else if(mentaddress.output_value>9999 && mentaddress.output_value <999999){
			int amp=mentaddress.output_value/10000;
			if(amp==11 || amp==12 || amp ==31 || amp ==50){
				mentaddress.mleve=2;
				mentaddress.mcity=umt;
			}else{
				mentaddress.mleve=3;
				mentaddress.mtown=umt;
			}
		}else if(mentaddress.output_value>999999){
			int amp=mentaddress.output_value/10000000;
			if(amp==11 || amp==12 || amp ==31 || amp ==50){
				mentaddress.mleve=3;
				mentaddress.mtown=umt;
			}else{
				mentaddress.mleve=4;
				mentaddress.mviage=umt;
			}
		}
		return mentaddress;
	}
}
