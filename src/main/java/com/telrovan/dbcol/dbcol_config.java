/*
 * Keeps per-user integer settings in userconfig, with one row per user and setting type (configt)
 * holding its value (configv). Getdatas reads a user's settings. When the user has none, it seeds
 * the table with the defaults from defualt_set.Getconfigs and returns those same objects. update
 * changes one value and Clearall removes all of a user's rows; like the other dbcol classes, this
 * one works on SQLiteHelper's shared connection until Close.
 */
package com.telrovan.dbcol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telrovan.db.SQLiteHelper;
import com.telrovan.ent.entconfig;

import java.util.ArrayList;
import java.util.List;

public class dbcol_config {

    Context m_Context;
    SQLiteDatabase m_db;

    public static String tBNAME="userconfig";
    public dbcol_config(Context context){
        m_Context=context;
        m_db=SQLiteHelper.getInstance(m_Context).openDatabase();
    }

    /**
     * Matches on both iduser and configt and returns how many rows changed, so 0 means that
     * setting was never stored for the user.
     */
    public int update(long idUser, int configt, int configv) {
        ContentValues values = new ContentValues();
        values.put("configv", configv);
        String[] whereValue = { String.valueOf(idUser) ,String.valueOf(configt)};
        int rs = m_db.update(tBNAME, values, "iduser=? and configt=?", whereValue);
        return rs;
    } public void  Clearall(long   isuser){
        m_db.execSQL("delete from "+tBNAME +" where iduser="+isuser);
    }

    public void Close(){
        SQLiteHelper.getInstance(m_Context).closeDatabase();
    }

    public List<entconfig> Getdatas(long   isuser){
        List<entconfig> ld=new ArrayList<entconfig>();
        entconfig bn=new entconfig();
        String wh="iduser ="+isuser;
        Cursor cursor= m_db.query(tBNAME,null,wh,null,null,null,"configt asc");

        try {
            if (cursor.getCount() < 1) {
                cursor.close();
                // The defaults are inserted under this user and returned as built, not re-read, so
                // their sort values are whatever defualt_set gave them.
                List<entconfig> lts= defualt_set.Getconfigs();
                Log.w("isokfa","0----------------------"+isuser);
                addobj(lts,isuser);
                return lts;
            }
        } catch (Exception ex) {
            cursor.close();
            List<entconfig> lts= defualt_set.Getconfigs();
            addobj(lts,isuser);
            return lts;
        }
        cursor.moveToFirst();
        int m=0;
        // sort comes from each row's position in configt-ascending order: stored types 3, 1, 2
        // come back as 1, 2, 3 with sort 0, 1, 2.
        while (!cursor.isAfterLast()) {
            entconfig da=Get_entuserdbBean(cursor);
            da.sort=m;
            ld.add(da);
            m=m+1;
            Log.w("isokfa","t="+da.configt+"v="+da.configv);
            cursor.moveToNext();
        }
        cursor.close();
        return ld;
    }

    ContentValues Get_ContentValues(entconfig t,long idun) {
        ContentValues values = new ContentValues();
        values.put("iduser", idun);
        values.put("configt", t.configt);
        values.put("configv", t.configv);
        return values;
    }
    /**
     * Counts only inserts that returned a row id. A null list inserts nothing and returns 0.
     */
    public  int addobj(List<entconfig> lt,long idun) {
        int count = 0;
        if (lt != null) {
            int k=lt.size();
            for (int i = 0; i < k; i++) {
                ContentValues mcon = Get_ContentValues(lt.get(i),idun);
                long rid = 0;
                rid = m_db.insert(tBNAME, null, mcon);
                if (rid > 0) {
                    count++;
                }
            }
        }
        return count;
    }
    public  entconfig Get_entuserdbBean(Cursor cursor) {
        entconfig bn = new entconfig();
        bn.configv=cursor.getInt(cursor.getColumnIndex("configv"));
        bn.configt=cursor.getInt(cursor.getColumnIndex("configt"));
        bn.iduser=cursor.getLong(cursor.getColumnIndex("iduser"));
        return bn;
    }

}
