/*
 * Reads and writes news items in the dbnewsvalue table through the shared connection that the
 * constructor opens via SQLiteHelper; Close commits and closes it. Items are stored under their
 * own newsId, and addobj checks isexitid first so that a duplicate id is reported rather than
 * inserted. Getdatas returns the newest items of one class, and Get_entNewsclassBean turns each
 * row back into an entnewitem.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrovan.db.SQLiteHelper;
import com.telrovan.ent.entnewitem;

import java.util.ArrayList;
import java.util.List;

public class Dbnewvalue {
    public static String tBNAME="dbnewsvalue";
    Context m_Context;
    SQLiteDatabase m_db;
    public Dbnewvalue(Context context){
        m_Context=context;
        m_db=SQLiteHelper.getInstance(m_Context).openDatabase();
    }
    public void Close(){
        SQLiteHelper.getInstance(m_Context).closeDatabase();
    }
    public void ChangeRead(int id){
        // Marks one item as read by setting isread to 1. An id with no row changes nothing.
        m_db.execSQL(" update "+tBNAME+" set isread="+1+" where id="+id);
    }
    public void delall(){
        m_db.execSQL(" delete from "+tBNAME);
    }
    public List<entnewitem> Getdatas(int idtype,int size){
        List<entnewitem> ld=new ArrayList<entnewitem>();
        String wh="idclass="+idtype;
        // The limit is appended to the order clause, so size 20 gives "newsTime desc  limit 20
        // offset 0" and at most size rows come back. newsTime is a text column, so newest-first
        // holds only if the stored times sort correctly as strings.
        Cursor cursor= m_db.query(tBNAME,null,wh,null,null,null,"newsTime desc  limit "+size+" offset 0");

        try {
            // An empty result returns the empty list, not null.
            if (cursor.getCount() < 1) {
                cursor.close();
                return ld;
            }
        } catch (Exception ex) {
            cursor.close();
            return ld;
        }
        cursor.moveToFirst();
        entnewitem entity;
        while (!cursor.isAfterLast()) {
            entity = Get_entNewsclassBean(cursor);
            ld.add(entity);
            cursor.moveToNext();
        }
        cursor.close();
        return ld;
    }

    public boolean isexitid(int id) {
        String wh = "id=" + id;
        Cursor cursor = m_db.query(tBNAME, null, wh, null, null, null, null);
        try {
            if (cursor.getCount() < 1) {
                cursor.close();
                return false;
            }
        } catch (Exception ex) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
    ContentValues Get_ContentValues(entnewitem bean) {
        ContentValues values = new ContentValues();
        // The id column is written from newsId rather than generated, and isexitid checks against
        // this value.
        values.put("id", bean.newsId);
        values.put("title", bean.newsTitle);
        values.put("url", bean.newsUrl);
        values.put("type", bean.newsShowtype);
        values.put("idclass", bean.news_typeId);
        values.put("imgurl", bean.imagePath);
        values.put("newsTime", bean.newsTime);
        values.put("ncontent", bean.newsTip);
        values.put("isread", bean.isread);
        return values;
    }

    /**
     * Returns -10 for an id already stored, 0 for a null item or a failed insert (insert gives
     * -1), and 1 when the row was added.
     */
    public int addobj(entnewitem entity) {
        if(entity==null){
            return 0;
        }
        int count = 0;
        if (isexitid(entity.newsId)) {
            return -10;
        }
        if (entity != null) {
            ContentValues mcon = Get_ContentValues(entity);
            long i = m_db.insert(tBNAME, null, mcon);
            if (i > 0) {
                count++;
            }
        }
        return count;
    }

    public int addobj(List<entnewitem> lt) {
        if(lt==null){
            return 0;
        }
        int k =lt.size();int count = 0;
        for (int i = 0; i < k; i++) {
            count=addobj(lt.get(i));
        }
        return count;
    }

    public entnewitem Get_entNewsclassBean(Cursor cursor) {
        entnewitem bean = new entnewitem();
        bean.newsId = cursor.getInt(cursor.getColumnIndex("id"));
        bean.newsShowtype = cursor.getInt(cursor.getColumnIndex("type"));
        bean.isread = cursor.getInt(cursor.getColumnIndex("isread"));
        String s = cursor.getString(cursor.getColumnIndex("title"));
        // Null text columns become empty strings so callers need no null checks. The idls column
        // is neither read nor written by this class.
        bean.newsTitle = (s == null) ? "" : s;
        bean.news_typeId = cursor.getInt(cursor.getColumnIndex("idclass"));
        s = cursor.getString(cursor.getColumnIndex("imgurl"));
        bean.imagePath = (s == null) ? "" : s;
        s = cursor.getString(cursor.getColumnIndex("ncontent"));
        bean.newsTip = (s == null) ? "" : s;
        s = cursor.getString(cursor.getColumnIndex("newsTime"));
        bean.newsTime = (s == null) ? "" : s;
        s = cursor.getString(cursor.getColumnIndex("url"));
        bean.newsUrl = (s == null) ? "" : s;
        return bean;
    }
}
