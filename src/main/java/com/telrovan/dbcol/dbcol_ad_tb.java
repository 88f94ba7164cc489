/*
 * Reads and writes rows of one table with the datas, ptime, ptype layout, chosen by name in the
 * constructor, through SQLiteHelper's shared connection. ptype serves as the lookup key: update
 * rewrites the rows whose ptype equals the bean's type, and insert adds a new row. A caller
 * wanting one row per type can therefore insert when update returns 0.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrovan.db.SQLiteHelper;
import com.telrovan.ent.entad;
import com.telrovan.ent.enttime_tb;

import java.util.ArrayList;
import java.util.List;

public class dbcol_ad_tb {
    Context m_Context;
    SQLiteDatabase m_db;
    String mdbtable;
    public dbcol_ad_tb(Context context,String tname){
        m_Context=context;
        m_db= SQLiteHelper.getInstance(m_Context).openDatabase();
        mdbtable=tname;
    }
    public void Close(){
        SQLiteHelper.getInstance(m_Context).closeDatabase();

    }
    /**
     * Returns null, not an empty list, when the table has no rows or when counting them throws.
     */
    public List<entad> Getall() {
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
        List<entad> dishdbList = new ArrayList<entad>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            entad dishdb = Get_entfavBean(cursor);
            dishdbList.add(dishdb);
            cursor.moveToNext();
        }
        cursor.close();
        return dishdbList;
    }

    public int update(entad bean) {
        String[] whereValue = { String.valueOf(bean.type) };
        ContentValues values = new ContentValues();
        values.put("datas", bean.pdate);
        values.put("ptime", bean.ptime);
        values.put("ptype", bean.type);
        // Returns the number of rows changed, and every row with that ptype is overwritten.
        int rs = m_db.update(mdbtable, values, "ptype=?", whereValue);
        return rs;
    }

    public long insert(entad bean) {
        ContentValues values = Get_ContentValues(bean);
        // Returns the new row id, or -1 if the insert failed.
        return m_db.insert(mdbtable, null, values);
    }

    ContentValues Get_ContentValues(entad bean) {
        ContentValues values = new ContentValues();
        values.put("datas", bean.pdate);
        values.put("ptime", bean.ptime);
        values.put("ptype", bean.type);
        return values;
    }

    entad Get_entfavBean(Cursor cursor) {
        entad bean = new entad();
        bean.id = cursor.getInt(cursor.getColumnIndex("id"));
        bean.type = cursor.getInt(cursor.getColumnIndex("ptype"));
        bean.ptime = cursor.getString(cursor.getColumnIndex("ptime"));
        // Null columns are read back as empty strings.
        if (bean.ptime == null) {
            bean.ptime = "";
        }
        bean.pdate = cursor.getString(cursor.getColumnIndex("datas"));
        if (bean.pdate == null) {
            bean.pdate = "";
        }
        return bean;
    }
    /**
     * Builds values in the time_tb column layout (iduser, timeup, timedown, filename) rather than
     * in this table's layout.
     */
    ContentValues Get_ContentValues(enttime_tb bean) {
        ContentValues values = new ContentValues();
        values.put("iduser", bean.iduser);
        values.put("timeup", bean.timeup);
        values.put("timedown", bean.timedown);
        values.put("filename", bean.filename);
        return values;
    }

}
