/*
 * Records browser page loads as rows of the SQLite table dbhistorybean, reads them back by time
 * range, and walks a back/forward position over them. sAddhis filters a load, builds an enthis,
 * opens a dbcol_his, calls Addobj, then Close. Addobj writes the row through Get_Contenttype and
 * then lets getsameid delete one older row for the same URL. The static fields s_id, s_idst and
 * s_idmax are shared by every instance: Addobj advances them and getStep moves s_id between them,
 * recoloring menuItem6 and menuItem7. Each instance opens the database through the SQLiteHelper
 * singleton in its constructor and must be paired with Close.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import com.telrovan.db.SQLiteHelper;
import com.telrovan.ent.entbacknow;
import com.telrovan.ent.entdbby1;
import com.telrovan.ent.enthis;
import com.telrovan.ent.entweblog;
import com.telrovan.frame.Frmie;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.DateUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.Frmdeskmain;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite access to the web browsing history.
 */
public class dbcol_his {
	Context m_Context;
	SQLiteDatabase m_db;
	/**
	 * Takes the database handle from the shared helper, so every query method below needs a live
	 * instance that has not yet been closed.
	 */
	public dbcol_his(Context ct)
	{
		m_Context=ct;
		SQLiteHelper helper = SQLiteHelper.getInstance(m_Context);
		m_db = helper.openDatabase();
	}
	public  void Close()
	{
		SQLiteHelper helper = SQLiteHelper.getInstance(m_Context);
		helper.closeDatabase();
	}

	/**
	 * Time of the last state-999 row Addobj accepted; a second 999 row arriving under 3000 ms
	 * later is dropped when defaultTabCount is 1 or 3.
	 */
	static long mtimebef;
	/**
	 * Cleared by Addobj and at the end of getStep; while it is true, getStep may jump to a row
	 * linked by url/urlfrom instead of the plain neighbouring id.
	 */
	public  static  boolean s_blongPress=false;
	/**
	 * Set by getStep; the next sAddhis call clears it and returns without saving, and Addobj saves
	 * nothing while it is set.
	 */
	public  static boolean s_back_forkf=false;
	public  static long s_id=0;  //返回使用，索引
	/**
	 * Id of the newest row inserted by Addobj; s_idst is the id of the first one, set only while
	 * s_id is still 0.
	 */
	public  static long s_idmax=0;
	public  static long s_idst=0;

	/**
	 * Grey used on menuItem6 or menuItem7 when no step is possible in that direction.
	 */
	public  static int mbackcolor= Color.parseColor("#CFCFCF");
	public static void sAddhis(Context tt,String murl,String mtitle,String  murlimg,int state,long time)
	{
		Log.w("zwafea",""+state+"zz");
		// Nothing is saved while the position points below the first id inserted.
		if (s_id!=0&&s_id<s_idst){
			return;
		}
		if (s_back_forkf)
		{
			s_back_forkf=false;
			return;
		}
		String murlfrom= entbacknow.getstance().befurl;
		if(tt==null||murl==null)return;

		if (murl.contains(".apk")){
			return;
		}
		MyApplication app= (MyApplication) tt.getApplicationContext();
		enthis entnow= new enthis();
		entnow.m_state=state;
		entnow.m_time=time;
		entnow.iduser=app.getGuidNumber();
		entnow.m_title= mtitle;
		entnow.m_url=murl;
		entnow.murlfrom=murlfrom;


		// A page on the same domain as Frmie's host keeps that host's title and URL; any other
		// domain clears both statics, so later pages do not inherit them.
		if (AppUtils.getDomain(entnow.m_url).equals(AppUtils.getDomain(Frmie.s_hosturl))){
			entnow.m_main_title= Frmie.s_hosttitle;
			entnow.m_main_url= Frmie.s_hosturl;
		}else {
			Frmie.s_hosttitle="";
			Frmie.s_hosturl="";
		}
		if (state==999||state==101) {
			if (murl == null || murl.length() < 15) {
				return;
			}
			if (murl.contains("android_asset")){
				return;
			}
			if (mtitle==null||mtitle.length()<1){
				return;
			}
			entnow.m_urlimg=murlimg;

			try {
				URL url = new URL(murl);

				entnow.m_main_url = url.getProtocol() + "://" + url.getHost();
				entnow.m_url_main_mid = url.getHost();

			}catch (MalformedURLException e) {
				e.printStackTrace();

			}
			entbacknow.SetUrl(murl);

		}else {
			// Other states hand their number as text to SetUrl, not a URL.
			entbacknow.SetUrl(""+state);
		}
		entbacknow bk=entbacknow.getstance();
		// With no previous URL, the current tab number becomes the source recorded in murlfrom.
		if (bk.befurl.length()<1){
			bk.befurl=""+ Frmdeskmain.currentTab;
		}
		// Replaces the murlfrom set above with befurl as read after SetUrl.
		entnow.murlfrom=bk.befurl;
		// The title's hash is made non-negative, or 0 when there is no title.
		entnow.m_idls=entnow.m_title==null?0:Math.abs(entnow.m_title.hashCode());
		Log.w("samve",entnow.m_idls+"saveto");

		dbcol_his dbhis=new dbcol_his(tt);
		int idyyy=dbhis.Addobj(entnow);
		dbhis.Close();

		// After a new row, the position is at the newest id, so menuItem7 is greyed and menuItem6
		// turns white once more than one id exists since the start.
		if (idyyy>0&&Frmdeskmain.instance!=null&&Frmdeskmain.instance.menuItem7!=null&&Frmdeskmain.instance.menuItem6!=null) {

			Log.w("backfor2",""+s_idmax+"，"+s_idst);
			if (s_idmax > s_idst) {
				Frmdeskmain.instance.menuItem7.setTextColor(mbackcolor);
				Frmdeskmain.instance.menuItem6.setTextColor(Color.WHITE);
			}
		}
		Log.w("idyyy",""+idyyy+","+state+murl);
	}

	/**
	 * Finds the first qualifying time after currentMillis and ends the window at 23:59:59 of that
	 * day. With days=1 this returns that whole calendar day. It returns an empty list when no
	 * later row exists, because gettimeafter then gives 0.
	 */
	public List<enthis> Getdatasafter(long mUserId, long currentMillis, int days){
		long maxt=gettimeafter(mUserId,currentMillis);
		List<enthis> entlsAll = new ArrayList<enthis>();
		if (maxt<=100){
			return entlsAll;
		}

		String stringafter= DateUtils.formatTime(maxt, "yyyy-MM-dd");
		long lafterStart=DateUtils.parseTimeMillis(stringafter+" 23:59:59");
		Log.w("szqlm2",maxt+stringafter+"_"+lafterStart);
		return Getdatas(mUserId,lafterStart,days);
	}
	/**
	 * Converts days to milliseconds (days=7 gives 604800000) and calls the long/long overload.
	 * Both arguments are long, so the int overload is not chosen again.
	 */
	public List<enthis>Getdatas(long mUserId,long currentMillis,int days)
	{
		long laterStart=currentMillis-days*24*60*60*1000L;
		Log.w("szqlm2",laterStart+","+currentMillis);
		return Getdatas(mUserId,laterStart,currentMillis);
	}


	/**
	 * Mirror of Getdatasafter: the window ends at 23:59:59 of the day holding the latest
	 * qualifying time before currentMillis.
	 */
	public List<enthis> Getdatasbef(long mUserId,long currentMillis,int days){
		long maxt=gettimebef(mUserId,currentMillis);
		List<enthis> entlsAll = new ArrayList<enthis>();
		if (maxt<=100){
			return entlsAll;
		}

		String stringbef= DateUtils.formatTime(maxt, "yyyy-MM-dd");
		long laterStart=DateUtils.parseTimeMillis(stringbef+" 23:59:59");
		Log.w("szqlm1",maxt+stringbef+"_"+laterStart);
		return Getdatas(mUserId,laterStart,days);
	}
	/**
	 * URLs under 10 characters are ignored; kong is the dbnfavvalue row id.
	 */
	public void updatefav(int kong,String murl){
		if (murl==null){return;};
		if (murl.length()<10){return;};
		String sql=" update dbnfavvalue set url=?";
		sql+=" where id="+kong;
		m_db.execSQL(sql, new Object[]{murl});

	}

	/**
	 * Returns the id of the first dbnfavvalue row whose url contains mainurl, or 0 when none does.
	 * Any % or _ inside mainurl also act as LIKE wildcards.
	 */
	public int get_favid(String mainurl) {
		Cursor cursor = m_db.query("dbnfavvalue", null,"url like ?",
				new String[]{"%" + mainurl + "%"}, null, null, null);
		try {
			if (cursor.getCount() < 1) {
				cursor.close();
				;
				return 0;
			}
		} catch (Exception e) {
			cursor.close();
			return 0;
		}
		int idexnew = 0;
		cursor.moveToFirst();
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			idexnew = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return idexnew;
	}
	/**
	 * No wildcards are added, so LIKE matches the whole url (ASCII case-insensitive in SQLite);
	 * the newest row by time is returned, or null.
	 */
	public enthis  get_lastent(String mainurl) {
		Cursor cursor = m_db.query("dbhistorybean", null,"url like ?",
				new String[]{String.valueOf(mainurl)}, null, null, "time desc");
		try {
			if (cursor.getCount() < 1) {
				cursor.close();
				;
				return null;
			}
		} catch (Exception e) {
			cursor.close();
			return null;
		}
		enthis  idexnew = null;
		cursor.moveToFirst();
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			idexnew = Get_entNewsclassBean(cursor);
		}
		cursor.close();
		return idexnew;
	}
	/**
	 * Latest time strictly before currenttime for this user among states 999 and 101; 0 when there
	 * is none.
	 */
	public long  gettimebef(long mUserId,long currenttime)
	{
		String sql = String.format(" select   time from dbhistorybean where (time<%s)"
						+ " and  (state=999 or state=101) and (iduser=%s) order by time desc "
						+ " LIMIT 1",
				currenttime,mUserId);
		Log.w("szqlm1",sql);
		long idexnew = 0;
		Cursor cursor = m_db.rawQuery(sql, null);
		cursor.moveToFirst();
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			idexnew = cursor.getLong(0);
		}
		cursor.close();
		return idexnew;
	}
	/**
	 * Earliest time strictly after currenttime, same filters as gettimebef; 0 when there is none.
	 */
	public long  gettimeafter(long mUserId,long currenttime)
	{
		String sql = String.format(" select   time from dbhistorybean where (time>%s)"
						+ " and  (state=999 or state=101) and (iduser=%s) order by time asc"
						+ " LIMIT 1",
				currenttime,mUserId);
		Log.w("szqlm2",sql);
		long idexnew = 0;
		Cursor cursor = m_db.rawQuery(sql, null);
		cursor.moveToFirst();
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			idexnew = cursor.getLong(0);
		}
		cursor.close();
		Log.w("szqlm2",""+idexnew);
		return idexnew;
	}
	/**
	 * Both bounds are exclusive; rows come newest first, and the list is empty when none match.
	 */
	public List<enthis>Getdatas(long mUserId,long currentStart,long currentMillis)
	{
		List<enthis> entlsAll = new ArrayList<enthis>();
		String where = "iduser =" + mUserId + " and time>" + currentStart + " and time < " + currentMillis
				+" and (state=999 or state=101)";

		Cursor cursor = m_db.query("dbhistorybean",
				null, where, null, null, null, "time desc");
		try {
			if(cursor.getCount()<1){cursor.close();return entlsAll;}
		}catch (Exception e){cursor.close();return entlsAll;}
		cursor.moveToFirst();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			enthis entnew = Get_entNewsclassBean(cursor);
				entlsAll.add(entnew);
			cursor.moveToNext();
		}
		cursor.close();
		return entlsAll;
	}

	/**
	 * Returns 1 when a row was inserted, else 0. A failed insert leaves s_id at -1, which a later
	 * call treats as a non-zero position.
	 */
	public int Addobj(enthis ent)
	{
		Log.w("llllssf",ent.m_main_title+ent.m_url);
		int idyyy=0;
		if (s_back_forkf){return idyyy;}
		if(ent.m_state==999&&ent.m_time-mtimebef<3000l&&(Frmdeskmain.defaultTabCount==1||Frmdeskmain.defaultTabCount==3)){
			return idyyy;
		}
		if (ent.m_state==999){mtimebef=ent.m_time;}


		MyApplication app= (MyApplication) m_Context.getApplicationContext();

		// When the position is behind the newest row and app.getHisCj() is true, the row at s_id
		// is deleted and re-inserted with the current time. It becomes the newest row, and the new
		// entry's murlfrom points at its URL. A missing row aborts with 0.
		enthis entmax1=getmaxid();
		if(app.getHisCj()&&entmax1!=null)	{
			if(s_id>0&&entmax1.m_id>s_id) {
				Log.w("llllssf","12211");
				enthis entnow=getentbyid((int)s_id);
				if (entnow==null){
					return 0;
				}
				Remove_favitem(entnow.m_id);
				ent.murlfrom=entnow.m_url;
				entnow.m_time=System.currentTimeMillis();
				entnow.m_id=0;
				saveent(entnow);
			}

		}
		s_blongPress=false;

		Log.w("getimgurl",ent.m_title);
        // The app's weblog takes this page unless its URL contains either excluded substring.
        if(!ent.m_url.contains("bbs")&&!ent.m_url.contains("telrovan")){
            if (app.weblog == null) {
                app.weblog = new entweblog();
            }
            app.weblog.title = ent.m_title;
            app.weblog.url = ent.m_url;
            app.weblog.hosttitle = ent.m_main_title;
            Log.w("webcallback11", ent.m_urlimg+"nn");
        }

		ContentValues values = Get_Contenttype(ent);
		// Only the first insert of the process fixes s_idst; every insert moves s_idmax and the
		// position to the new id.
		if(s_id==0){
			s_id = m_db.insert("dbhistorybean", null, values);
			s_idst=s_id;
			s_idmax=s_id;
		}else {
			s_id=	m_db.insert("dbhistorybean", null, values);
			s_idmax=s_id;
		}
		Log.w("doUpdateVisitedHistory","save"+ent.m_url);
		if(s_id>0){
			idyyy=1;
		}
		// getsameid runs only after a successful insert, so the new row's id can be excluded from
		// the duplicate search.
		if(idyyy>0)	{
			getsameid(ent, s_id);
		}
		return idyyy;
	}
	/**
	 * Plain insert with no navigation or duplicate handling; it returns the new row id cast to
	 * int, or -1 on failure.
	 */
	public int saveent(enthis ent)
	{
		int idyyy=0;
		ContentValues values = Get_Contenttype(ent);
		idyyy=(int)m_db.insert("dbhistorybean", null, values);
		return idyyy;
	}


	/**
	 * Opens and closes its own instance around getlassys.
	 */
	public static int getlastsys(Context ct,long idusersys) {
		dbcol_his dbhis = new dbcol_his(ct);
		int idexnew=dbhis.getlassys(idusersys);
		dbhis.Close();
		return idexnew;
	}
	/**
	 * s_back_forkf is set before anything else, so the next sAddhis call is skipped even when this
	 * method returns null. At the start or end of the range the matching menu item is greyed and
	 * null returned.
	 */
	public static enthis  getStep(Context ct,long idusersys,int step) {
		Log.w("idddd",s_id+"，"+s_idst+","+s_idmax);
		s_back_forkf=true;
		if (ct==null)return null;
		enthis entnew=null;
        MyApplication app = (MyApplication) ct.getApplicationContext();
        Boolean ifhiscj=app.getHisCj();
		if(s_id==s_idst&&step<1){
			Frmdeskmain.instance.menuItem6.setTextColor(mbackcolor);

			return entnew;
		};
		if(s_id==s_idmax&&step>0){
			Frmdeskmain.instance.menuItem7.setTextColor(mbackcolor);
			return entnew;
		};
		String sql="";
		// Forward takes the smallest id above s_id for the user. Backward takes the largest id
		// below s_id that is still at or above s_idst.
		if(step>0){
			sql="select * from dbhistorybean  where iduser =" + idusersys + " and  id >"+s_id+" order by id asc";}
		else {
			if(s_id>s_idst) {sql = "select * from dbhistorybean  where iduser=" +idusersys+ " and id<"+s_id+" and id>="+s_idst+"  order by id desc";}
			else
			{
				Frmdeskmain.instance.menuItem6.setTextColor(mbackcolor);

				return entnew;}
		}
		dbcol_his dbhis = new dbcol_his(ct);
		entnew=dbhis.getcursor(sql);
		dbhis.Close();
		if(entnew!=null)
		 {
			 Log.w("idddd",s_id+"，"+s_idst+"id="+entnew.m_id+entnew.m_state+"ss"+entnew.m_main_title);
			 // currentTab takes the state of the neighbour row, even if a linked row replaces it
			 // below.
			 Frmdeskmain.currentTab = entnew.m_state;
			 if (step > 0) {
				 // With a long press forward, the newest row after s_idst whose urlfrom equals the
				 // current row's URL replaces the neighbour; when none is found the neighbour
				 // stays.
				 if (ifhiscj&&s_blongPress&&s_id>0&&s_idst>0&&s_id>s_idst) {
					 dbcol_his dbhis2 = new dbcol_his(ct);
					 enthis entcur=dbhis2.getentbyid((int)s_id);
					 enthis entelsef = dbhis2.getentbyfromurl("urlfrom",entcur.m_url);
					 dbhis2.Close();
					 if(entelsef!=null){entnew = entelsef;}
				 }
				 s_blongPress=false;
			 }else {
				 // With a long press backward, the row whose url equals the current row's urlfrom
				 // is used instead, when one exists after s_idst.
				 if (ifhiscj&&s_blongPress&&s_id>0 &&s_idst>0 &&s_id > s_idst) {
					 dbcol_his dbhis2 = new dbcol_his(ct);
					 enthis entelse = dbhis2.getentbyid((int) s_id);
					 enthis elsef = dbhis2.getentbyfromurl("url", entelse.murlfrom);
					 dbhis2.Close();
					 Log.w("click00f",entelse.murlfrom);
					 Log.w("click00m",entelse.m_url);
					 if(elsef!=null){
						 Log.w("clickfff",elsef.murlfrom);
						 Log.w("clickffm",elsef.m_url);
						 entnew=elsef;
					 }else {
						 Log.w("click00","nowent_null");
					 }
				 }
			 }
		 }


		if (entnew!=null){
		s_id=entnew.m_id;
		}

		Log.w("save",s_id+","+s_idst+","+s_idmax);


		// Recolors both items from the new position. With s_idst=5 and s_idmax=9: s_id=7 leaves
		// both white, s_id=5 greys menuItem6 and s_id=9 greys menuItem7. With s_idst=s_idmax=5,
		// s_id=5 greys both.
		if(s_id>s_idst&&s_id<s_idmax){
			Frmdeskmain.instance.menuItem7.setTextColor(Color.WHITE);
			Frmdeskmain.instance.menuItem6.setTextColor(Color.WHITE);
		}else if(s_id<=s_idst&&s_id<s_idmax){
			Frmdeskmain.instance.menuItem6.setTextColor(mbackcolor);
			Frmdeskmain.instance.menuItem7.setTextColor(Color.WHITE);
		}else if (s_id>s_idst&&s_id>=s_idmax){
			Frmdeskmain.instance.menuItem6.setTextColor(Color.WHITE);
			Frmdeskmain.instance.menuItem7.setTextColor(mbackcolor);
		}
		else if(s_id<=s_idst&&s_id>=s_idmax){
			Frmdeskmain.instance.menuItem6.setTextColor(mbackcolor);
			Frmdeskmain.instance.menuItem7.setTextColor(mbackcolor);
		}else {
			Frmdeskmain.instance.menuItem7.setTextColor(Color.WHITE);
			Frmdeskmain.instance.menuItem6.setTextColor(Color.WHITE);
		}
		s_blongPress=false;
		return entnew;
	}

	/**
	 * Row with the highest id across all users, or null on an empty table.
	 */
	enthis getmaxid() {
		Cursor cursor = m_db.rawQuery("select * from dbhistorybean ORDER BY id DESC limit 0,1", null);
		cursor.moveToFirst();
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			enthis ent1 = Get_entNewsclassBean(cursor);

			cursor.close();
			return ent1;
		}
		cursor.close();
		return null;
	}	enthis getentbyfromurl( String me,String murl   ) {
		String sql="select * from dbhistorybean where "+me
				+ "=? and id>"+s_idst+"  order by time desc";
		Cursor cursor = m_db.rawQuery(sql, new String[]{String.valueOf(murl)});
		cursor.moveToFirst();

		if (cursor!=null&&cursor.getCount()>=1) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				enthis ent=Get_entNewsclassBean(cursor);
				cursor.close();
				return ent;
			}
		}
		cursor.close();
		return null;
	}
	/**
	 * Returns the row with id idy, or null.
	 */
	enthis getentbyid( int idy  ) {
		String sql="select * from dbhistorybean where id="+idy;
		Cursor cursor = m_db.rawQuery(sql, null);
		cursor.moveToFirst();

		if (cursor!=null&&cursor.getCount()>=1) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				enthis ent=Get_entNewsclassBean(cursor);
                cursor.close();
                return ent;
			}
		}
		cursor.close();
		return null;
	}
	/**
	 * Maps only the first row of any full select on dbhistorybean; null when it returns nothing.
	 */
	enthis  getcursor(String sql) {
		Cursor cursor = m_db.rawQuery(sql, null);
		enthis entls=null;
		cursor.moveToFirst();
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			entls = Get_entNewsclassBean(cursor);
		}
		cursor.close();
		return entls;
	}
	/**
	 * Scans the user's non-999 rows from the newest id and returns the state of the first one
	 * below 999. If none is below 999, the oldest row scanned gives the state. The result is 100
	 * when there are no rows or the first row has a null in column 1.
	 */
	int getlassys(long idusersys) {
		String sql = "select * from dbhistorybean  where iduser=" +idusersys+ "  and state!=999 order by id desc";
		Cursor cursor = m_db.rawQuery(sql, null);
		cursor.moveToFirst();
		enthis entls=null;
		while (!cursor.isAfterLast()) {
			if (cursor.getString(1) == null)
				break;
			entls= Get_entNewsclassBean(cursor);
			if (entls.m_state<999)break;
			cursor.moveToNext();
		}
		cursor.close();
		if(entls==null) return  100;
		return entls.m_state;

	}

	String geturlmain(String murl) {
		String main_urlsub = "";
		if (murl == null || murl.length() < 10) return main_urlsub;
		int i = murl.indexOf('#');
		if (i > 1) {
			murl = murl.substring(0, i);
			murl += "%";
		}
		return murl;


	}
	/**
	 * URLs already holding '%' are skipped because they would act as wildcards in the pattern.
	 */
	int getsameid(enthis ent,long idysysss) {
		if (ent.m_url==null||ent.m_url.length()<10) return  0;
		long currentMillis=DateUtils.getTodayMillis();
		// window of two times 86400000000 ms after today's start
		long laterStart= 86400000000L+(currentMillis+86400000000L);
		String murl=ent.m_url;
		if(murl.length()<4||murl.contains("%")) return  0;

		String main_urlsub=geturlmain(ent.m_url);
		Log.w("sqlexe",ent.m_url);
		// The lower bound is the start of today, and the new row is excluded by its id.
		String where = "iduser =" + ent.iduser + " and id!=" + idysysss + " and time>" + currentMillis
				+ " and time < " + laterStart+" and url like ?";

		Log.w("sqlexe",where);

		Cursor cursor = m_db
				.rawQuery("select*  from dbhistorybean where " + where, new String[]{main_urlsub});
		try {
			if(cursor.getCount()<1){cursor.close();
				return 0;}
		}catch (Exception e){cursor.close();return 0;}
		cursor.moveToFirst();
		enthis entnew;

		int typetemp=0;

		// 同一时间同类型URL只能有一个
		while (!cursor.isAfterLast()) {
			entnew = Get_entNewsclassBean(cursor);
			typetemp=entnew.m_id;
			String urlnow=entnew.m_url;

			if(main_urlsub.equals(geturlmain(urlnow))){
				Remove_favitem(typetemp);
				break;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return  0;
	}
	/**
	 * Deletes every user's history and returns the number of rows removed.
	 */
	public int Remove_all() {
		return m_db.delete("dbhistorybean", null, null);
	}

	/**
	 * Returns 1 when at least one of the user's rows was deleted, else 0.
	 */
	public int Remove_favitemall(long mUserId) {
		int idexnew = 0;
		String[] where = { String.valueOf(mUserId) };
		idexnew = m_db.delete("dbhistorybean", "iduser=?", where);
		if (idexnew > 0)
			return 1;
		else
			return 0;
	}

	/**
	 * Ids of 0 or below delete nothing; the result is 1 or 0, not a row count.
	 */
	public int Remove_favitem(int idyyy) {
		int idexnew = 0;
		if(idyyy>0) {
			String[] where = {String.valueOf(idyyy)};
			idexnew = m_db.delete("dbhistorybean", "id=?", where);
			if (idexnew > 0) idexnew = 1;
		}
		Log.w("sameid",idexnew+"delete");

		return idexnew;
	}

	/**
	 * Null text columns become "", and Group is the hash of mainurljc, so a missing value gives 0.
	 */
	enthis Get_entNewsclassBean(Cursor cursor) {

		if (cursor == null) {
			return null;
		}
		enthis ent = new enthis();

		ent.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		ent.m_idls= cursor.getInt(cursor.getColumnIndex("idls"));
		ent.m_state = cursor.getInt(cursor.getColumnIndex("state"));
		ent.m_time = cursor.getLong(cursor.getColumnIndex("time"));
		ent.iduser= cursor.getLong(cursor.getColumnIndex("iduser"));


		String pnewsclassname = cursor.getString(cursor.getColumnIndex("title"));
		if (pnewsclassname == null) {
			pnewsclassname = "";
		}
		ent.m_title = pnewsclassname;


		pnewsclassname = cursor.getString(cursor.getColumnIndex("title"));
		if (pnewsclassname == null) {
			pnewsclassname = "";
		}
		ent.m_title = pnewsclassname;



		String murlmid = cursor.getString(cursor.getColumnIndex("mainurljc"));
		if (murlmid == null) {
			murlmid = "";
		}
		ent.m_url_main_mid = murlmid;
		Log.d("lllls",murlmid+"eee");
		ent.Group=ent.m_url_main_mid.hashCode();

		String pnewscontent = cursor.getString(cursor.getColumnIndex("mainurl"));
		if (pnewscontent == null) {
			pnewscontent = "";
		}
		ent.m_main_url = pnewscontent;

		pnewscontent = cursor.getString(cursor.getColumnIndex("maintitle"));
		if (pnewscontent == null) {
			pnewscontent = "";
		}
		ent.m_main_title = pnewscontent;

		pnewscontent = cursor.getString(cursor.getColumnIndex("urlimg"));
		if (pnewscontent == null) {
			pnewscontent = "";
		}
		ent.m_urlimg = pnewscontent;

		pnewscontent = cursor.getString(cursor.getColumnIndex("url"));
		if (pnewscontent == null) {
			pnewscontent = "";
		}
		ent.m_url = pnewscontent;

		pnewscontent = cursor.getString(cursor.getColumnIndex("urlfrom"));
		if (pnewscontent == null) {
			pnewscontent = "";
		}
		ent.murlfrom = pnewscontent;

		Log.w("zllllssf",ent.m_main_title+"o"+ent.m_url);
		return ent;

	}

	ContentValues Get_Contenttype(enthis ent) {
		int indexlast=ent.m_url.length();
		if (indexlast>10){

			if (ent.m_url.charAt(indexlast-1)=='/'){
				ent.m_url=ent.m_url.substring(0,indexlast-1);
			}
		}

		String entitahh=ent.m_main_title;

		// A host title found in dbby1 longer than one character overrides m_main_title for the
		// stored maintitle.
		String tt=getTitlehost(ent.m_url_main_mid);
		if (tt!=null&&tt.length()>1) {
			entitahh=tt;
		}

		ContentValues values = new ContentValues();

		values.put("title", ent.m_title);
		values.put("url", ent.m_url);
		values.put("urlimg", ent.m_urlimg);

		values.put("maintitle", entitahh);

		values.put("mainurl", ent.m_main_url);
		values.put("mainurljc", ent.m_url_main_mid);

		values.put("time", ent.m_time);
		values.put("iduser", ent.iduser);

		values.put("idls", ent.m_idls);
		values.put("state", ent.m_state);
		values.put("urlfrom", ent.murlfrom);


		return values;
	}
	/**
	 * Base64-decodes the datas of each dbby1 row and stops at the first one containing murlcsss.
	 * It returns "" when none contains it and null when the table is empty.
	 */
	public String getTitlehost(String murlcsss) {
		Cursor	cursor=m_db.query("dbby1", null,
				null, null, null, null, null);
		try {
			if(cursor.getCount()<1){cursor.close();return null;}
		}catch (Exception e){cursor.close();return null;}

		entdbby1 entnew1;
		String idexnew="";

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			entnew1 = Get_entfavBean(cursor);
			String mainurl1= AppUtils.base64Decode(entnew1.nav_json);

			Log.w("homeea",mainurl1);
			int idstart=-1;
			int idend=-1;
			if (mainurl1.contains(murlcsss)){
				int indexall=mainurl1.indexOf(murlcsss);
				int i=-1;
				// walk back from the match to the third preceding quote
				for (i = indexall; i >= 0; i--) {
					if (mainurl1.charAt(i)=='"'){
						if (idstart<0){idstart=i;}else if (idstart>0&&idend<0){idend=i;}else if (idend>0)break;
					}
				}
				// Takes the text between the third and second quotes before the match: in
				// x"Ab","h.com" the result for h.com is Ab. With fewer than three quotes, or the
				// third at index 0, the result is "".
				if (i>0)idexnew=mainurl1.substring(i+1,idend);
				break;
			}
			cursor.moveToNext();
		}



		cursor.close();
		return idexnew;
}
	/**
	 * Maps a dbby1 row, turning null ptime and datas into "".
	 */
	entdbby1 Get_entfavBean(Cursor cursor) {
		entdbby1 entfav = new entdbby1();
		entfav.id = cursor.getInt(cursor.getColumnIndex("id"));

		entfav.nav_type = cursor.getInt(cursor.getColumnIndex("ptype"));
		entfav.create_datetime = cursor.getString(cursor.getColumnIndex("ptime"));
		if (entfav.create_datetime == null) {
			entfav.create_datetime = "";
		}
		entfav.nav_json = cursor.getString(cursor.getColumnIndex("datas"));
		if (entfav.nav_json == null) {
			entfav.nav_json = "";
		}
		return entfav;


}
	/**
	 * Returns "" for an empty argument and null when no dbnalvalue linkurl contains it. Otherwise
	 * it gives the first non-empty title, falling back to the favourites table when every title is
	 * empty.
	 */
	public String Getwebhosttitle(String murl) {
		if (murl==null||murl.length()<1) {return "";}
		Cursor	cursor=m_db.query("dbnalvalue", null,
				"linkurl like ?", new String[]{"%" + murl
						+ "%"}, null, null, null);
		try {
			if(cursor.getCount()<1){cursor.close();return null;}
		}catch (Exception e){cursor.close();return null;}
		String urltemp="";
		String webtitle="";

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			urltemp=cursor.getString(cursor.getColumnIndex("linkurl"));
			webtitle = cursor.getString(cursor.getColumnIndex("title"));
			if(webtitle!=null&&webtitle.length()>0) break;
			cursor.moveToNext();
		}
		cursor.close();
		if(webtitle==null||webtitle.length()<1) webtitle=Getwebhosttitlefav(murl);
		return webtitle;
	}
	/**
	 * The loop does not stop early, so the title of the last matching dbnfavvalue row is returned;
	 * null when none match.
	 */
	String Getwebhosttitlefav(String murl) {
		Cursor	cursor=m_db.query("dbnfavvalue", null,
				"url like ?", new String[]{"%" + murl
						+ "%"}, null, null, null);
		try {
			if(cursor.getCount()<1){cursor.close();return null;}
		}catch (Exception e){cursor.close();return null;}
		String urltemp="";
		String webtitle="";

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			urltemp=cursor.getString(cursor.getColumnIndex("url"));
			webtitle = cursor.getString(cursor.getColumnIndex("title"));
			cursor.moveToNext();
		}
		cursor.close();

		return webtitle;
	}
	/**
	 * Writes the second argument into the url column of the row with id hisida.
	 */
	public void updatemyhis(int hisida,String titleye) {
		m_db.execSQL("update dbhistorybean set url=? where id=?", new Object[]{titleye, hisida});
	}


}
