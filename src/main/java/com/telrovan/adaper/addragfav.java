package com.telrovan.adaper;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_fav;
import com.telrovan.dragGrid.DragGridAdapter;
import com.telrovan.ent.CdbentFavtype;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.Frmdeskmain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class addragfav extends BaseAdapter implements DragGridAdapter {
    Context m_context;

    private List<CdbentFavtype> list;
    ScreenLayout m_CSSwit;
    int mpos = 1;
    entcolor mcolor;
    private int mHidePosition = -1;

    public addragfav(Context con, List<CdbentFavtype> ls) {
        list = ls;
        m_CSSwit = ((MyApplication) con.getApplicationContext())
                .getCssHelper();
        m_context = con;
        changeColor();
    }

    public void changeColor() {

        MyApplication app = (MyApplication) m_context.getApplicationContext();
        dbcol_config db_config = new dbcol_config(m_context);
        List<entconfig> ec = db_config.Getdatas(AppUtils.parseLongSafe(app.getGuid()));
        db_config.Close();
        mcolor = app.getColorScheme(ec.get(1).configv);
        notifyDataSetChanged();

    }

    /*handling delete request*/
    @Override
    public void removeItem(int pos) {
        list.remove(pos);
        changePos(0);
        notifyDataSetChanged();
    }

    public void changePosno() {
        mpos = -1;
        notifyDataSetChanged();
    }

    public void changePos(int position) {
        mpos = 1;
        int isize = list.size();
        if (position < 0 || isize < 1)
            return;
        for (int i = 0; i < isize; i++) {
            list.get(i).m_sel = false;
        }
        if (position < 0 || position >= isize)
            return;
        list.get(position).m_sel = true;
        notifyDataSetChanged();

    }

    public void Setdata(List<CdbentFavtype> lst) {
        list = lst;
        notifyDataSetChanged();
    }

    public void removeitembyid(int id) {
        int isize = list.size();
        for (int i = 0; i < isize; i++) {
            if (id == list.get(i).m_id) {
                list.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void change_color(int id, int color) {
        int isize = list.size();
        for (int i = 0; i < isize; i++) {
            if (id == list.get(i).m_id) {
                list.get(i).m_icolor = color;
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void reflushitem(CdbentFavtype data) {
        int isize = list.size();
        for (int i = 0; i < isize; i++) {
            if (data.m_id == list.get(i).m_id) {
                list.get(i).m_icolor = data.m_icolor;
                list.get(i).m_name = data.m_name;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void additem(CdbentFavtype data) {
        list.add(data);
        notifyDataSetChanged();
    }

    public void refulshitem(CdbentFavtype data) {
        int isize = list.size();
        for (int i = 0; i < isize; i++) {
            if (data.m_id == list.get(i).m_id) {
                list.set(i, data);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void close_fouse() {
        int isize = list.size();
        for (int i = 0; i < isize; i++) {
            if (list.get(i).m_sel) {
                list.get(i).m_sel = false;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void refulsh(List<CdbentFavtype> list) {
        if (this.list == null) {
            this.list = new ArrayList<CdbentFavtype>();
        }

        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public int getselitem() {
        int isize = list.size();
        for (int i = 0; i < isize; i++) {
            if (list.get(i).m_sel)
                return i;
        }
        return -1;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).m_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridLayout.LayoutParams glp = new GridLayout.LayoutParams();
        glp.setMargins(m_CSSwit.unitPx, 0, 0, 0);
        TextView text = new TextView(m_context);
        text.setGravity(Gravity.CENTER);
        text.setWidth(m_CSSwit.tinySpace);
        text.setHeight(m_CSSwit.quadUnit);

        text.setTextSize(0, m_CSSwit.unitX1_6);

        if (position == mHidePosition) {
            text.setVisibility(View.INVISIBLE);
        }
        text.setTag(list.get(position));
        text.setText(list.get(position).m_name);

        if (list.get(position).m_icolor == 10000) {
            text.setBackgroundColor(mcolor.colorsec);
            text.setTextColor(AppUtils.getContrastColor(mcolor.colorsec));

        } else {
            text.setBackgroundColor(list.get(position).m_icolor);
            text.setTextColor(AppUtils.getContrastColor(list.get(position).m_icolor));
        }

        if (mpos > 0) {
            if (list.get(position).m_sel) {
                text.setTextColor(Color.RED);
                text.setBackgroundColor(Color.parseColor("#e0e0e0"));
            }
        }

        return text;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        CdbentFavtype temp = list.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        list.set(newPosition, temp);
        if (isrun)
            return;
        Handler handler = new Handler();// saves the new order after a short delay

        Runnable task = new Runnable() {
            public void run() {
                isrun = true;

                dbcol_fav db_fav = new dbcol_fav(m_context);
                db_fav.Setsort(list);
                db_fav.Close();

                Frmdeskmain.instance.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Frmdeskmain.instance.hideTopLayout();

                    }
                });
                isrun = false;

            }
        };
        handler.postDelayed(task, 200);

    }

    public static boolean isrun = false;

    @Override
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();

    }
}
