/*
 * Stores text payloads by type in the fixed table dbby1 over SQLiteHelper's shared connection,
 * which the constructor opens. Writers either insert a new row or update the row with a given
 * ptype, and getdata2type reads back the payload for one type. Both Get_ContentValues and
 * Get_entfavBean map nav_json to datas, create_datetime to ptime and nav_type to ptype.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrovan.db.SQLiteHelper;
import com.telrovan.ent.entdbby1;

import java.util.ArrayList;
import java.util.List;

public class dbcol_dbby1 {
    Context m_Context;
    SQLiteDatabase m_db;
    String mdbtable;
    public dbcol_dbby1(Context context){
        m_Context=context;
        m_db= SQLiteHelper.getInstance(m_Context).openDatabase();
        mdbtable="dbby1";
    }
    public void Close(){
        SQLiteHelper.getInstance(m_Context).closeDatabase();

    }
    /**
     * Returns null, not an empty list, when there are no rows.
     */
    public List<entdbby1> Getall() {
        Cursor cursor = m_db.query(mdbtable, null, null, null, null, null, null);
        try {
            if (cursor.getCount() < 1) {
                cursor.close();
                return null;
            }
        } catch (Exception ex) {
            cursor.close();
            return null;
        }
        List<entdbby1> dishdbList = new ArrayList<entdbby1>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            entdbby1 dishdb = Get_entfavBean(cursor);
            dishdbList.add(dishdb);
            cursor.moveToNext();
        }
        cursor.close();
        return dishdbList;
    }
    /**
     * Returns the datas of the last row the cursor yields for that ptype, so when several rows
     * share one type only one is seen. Returns null when none match.
     */
    public String getdata2type(int ptype) {
        String wh = "ptype=" + ptype;
        Cursor cursor = m_db.query(mdbtable, null, wh, null, null, null, null);
        try {
            if (cursor.getCount() < 1) {
                cursor.close();
                return null;
            }
        } catch (Exception ex) {
            cursor.close();
            return null;
        }
        entdbby1 dishdb=null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dishdb = Get_entfavBean(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return dishdb.nav_json;
    }
    /**
     * Leaves ptype itself untouched and returns the count of rows changed, so 0 tells the caller
     * that no row of that type exists yet.
     */
    public int update(int ptype,String pjosn,String ptime) {
        String[] whereValue = { String.valueOf(ptype) };
        ContentValues values = new ContentValues();
        values.put("datas", pjosn);
        values.put("ptime", ptime);
        int rs = m_db.update(mdbtable, values, "ptype=?", whereValue);
        return rs;
    }
    /**
     * Same as the three-argument update but takes its values from a bean. Writing ptype back with
     * the value it was matched on changes nothing.
     */
    public int update(entdbby1 bean) {
        String[] whereValue = { String.valueOf(bean.nav_type) };
        ContentValues values = new ContentValues();
        values.put("datas", bean.nav_json);
        values.put("ptime", bean.create_datetime);
        values.put("ptype", bean.nav_type);
        int rs = m_db.update(mdbtable, values, "ptype=?", whereValue);
        return rs;
    }
    /**
     * Wraps the arguments in an entdbby1 so that both insert paths share Get_ContentValues.
     * Returns the row id, or -1 on failure.
     */
    public long insert(int ptype,String pjosn,String ptime) {
        entdbby1 entdbby1=new entdbby1();
        entdbby1.nav_json=pjosn;
        entdbby1.create_datetime=ptime;
        entdbby1.nav_type=ptype;
        ContentValues values = Get_ContentValues(entdbby1);
        return m_db.insert(mdbtable, null, values);
    }
    public long insert55(entdbby1 bean) {
        ContentValues values = Get_ContentValues(bean);
        return m_db.insert(mdbtable, null, values);
    }

    ContentValues Get_ContentValues(entdbby1 bean) {
        ContentValues values = new ContentValues();
        values.put("datas", bean.nav_json);
        values.put("ptime", bean.create_datetime);
        values.put("ptype", bean.nav_type);
        return values;
    }

    entdbby1 Get_entfavBean(Cursor cursor) {
        entdbby1 bean = new entdbby1();
        bean.id = cursor.getInt(cursor.getColumnIndex("id"));
        bean.nav_type = cursor.getInt(cursor.getColumnIndex("ptype"));
        bean.create_datetime = cursor.getString(cursor.getColumnIndex("ptime"));
        // Null text columns are returned as empty strings.
        if (bean.create_datetime == null) {
            bean.create_datetime = "";
        }
        bean.nav_json = cursor.getString(cursor.getColumnIndex("datas"));
        if (bean.nav_json == null) {
            bean.nav_json = "";
        }
        return bean;
    }

}
