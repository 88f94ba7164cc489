/*
 * Shows a popup where the user picks which stored data to delete for the current user: browsing
 * history, search history, offline pages and favorites. Each choice row keeps its checked state as
 * a Boolean in its view tag. Set_Check draws the matching tick icon from that tag, and mclick
 * flips it. When the confirm button is pressed, mcop reads the four tags and clears each checked
 * category through its database helper, keyed by ap.getGuidNumber(). It then refreshes any open
 * frame in Frmdeskmain that shows that data. Create_refulsh has to fill mMenuView before the
 * constructor sets it as the content view.
 */
package com.telrovan.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_downweb;
import com.telrovan.dbcol.dbcol_fav;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.dbcol.dbcol_serach;
import com.telrovan.ent.entdwonweb;
import com.telrovan.ent.entfav;
import com.telrovan.frame.Frmhis;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.DateUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;

import java.io.File;
import java.util.List;

/**
 * A focusable popup as wide as the screen and as tall as its content; its layout is built entirely
 * in code, with no layout file.
 */
public class dlg_deldata extends PopupWindow {

    /**
     * These four rows are the toggles; each holds a Boolean tag that mcop reads when the user
     * confirms.
     */
    TextView m_txttitle;
    TextView m_txthis, m_txtsearch, m_txtlx, m_txtfav;
    Activity mc;
    ScreenLayout mcss;
    LinearLayout mMenuView;
    /**
     * m_txtcanle closes the popup; m_txtok performs the deletion; both share the mcop listener.
     */
    TextView m_txtok, m_txtcanle;
    private LinearLayout mlay1;


    public dlg_deldata(Activity context) {
        super(context);
        mc = context;
        // The layout helper is fetched first because Create_refulsh reads its unit sizes.
        mcss = ((MyApplication) mc.getApplication()).getCssHelper();
        ViewGroup.LayoutParams wc = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMenuView = new LinearLayout(context);
        mMenuView.setLayoutParams(wc);
        mMenuView.setOrientation(LinearLayout.VERTICAL);
        mMenuView.setBackgroundColor(Color.parseColor("#999999"));
        // This has to run before setContentView so that the content view already holds every row.
        Create_refulsh();
        // 设置弹出窗体的View
        this.setFocusable(true);
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xffffff);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * Adds views to mMenuView from top to bottom: the title, four toggle rows, then a horizontal
     * bar with cancel on the left and confirm on the right.
     */
    public void Create_refulsh() {
        ViewCreator creat = new ViewCreator(mc, mcss);
        LayoutSpec spc = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, mcss);
        spc.marginLeft = 0;
        spc.marginTop = 0;
        m_txttitle = creat.createTextView(m_txttitle, mMenuView, spc);
        m_txttitle.setBackgroundColor(Color.parseColor("#000000"));
        m_txttitle.setText("选择删除类别");
        m_txttitle.setGravity(Gravity.CENTER);
        m_txttitle.setTextColor(Color.WHITE);
        // A single spec is shared by all four toggle rows, so they all get the same width and a
        // right margin of one unit.
        spc = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, mcss);
        spc.marginRight = mcss.unitPx;
        m_txthis = creat.createTextView(m_txthis, mMenuView, spc);
        m_txthis.setGravity(Gravity.CENTER_VERTICAL);
        m_txthis.setText("删除浏览历史");
        m_txthis.setTextColor(Color.BLACK);
        m_txthis.setBackgroundColor(Color.parseColor("#FFDAB9"));
        // The tag has to be set before Set_Check, which unboxes it; a missing tag would throw
        // there. History, search and offline pages start checked.
        m_txthis.setTag(true);
        Set_Check(m_txthis);
        m_txthis.setOnClickListener(mclick);
        m_txthis.setPadding(mcss.unitPx, 0, 0, 0);

        m_txtsearch = creat.createTextView(m_txtsearch, mMenuView, spc);
        m_txtsearch.setGravity(Gravity.CENTER_VERTICAL);
        m_txtsearch.setText("删除搜索历史");
        m_txtsearch.setTextColor(Color.BLACK);
        m_txtsearch.setBackgroundColor(Color.parseColor("#FFDAB9"));
        m_txtsearch.setTag(true);
        Set_Check(m_txtsearch);
        m_txtsearch.setOnClickListener(mclick);
        m_txtsearch.setPadding(mcss.unitPx, 0, 0, 0);

        m_txtlx = creat.createTextView(m_txtlx, mMenuView, spc);
        m_txtlx.setGravity(Gravity.CENTER_VERTICAL);
        m_txtlx.setText("删除离线网页");
        m_txtlx.setTextColor(Color.BLACK);
        m_txtlx.setBackgroundColor(Color.parseColor("#FFDAB9"));
        m_txtlx.setTag(true);
        Set_Check(m_txtlx);
        m_txtlx.setOnClickListener(mclick);
        m_txtlx.setPadding(mcss.unitPx, 0, 0, 0);

        m_txtfav = creat.createTextView(m_txtfav, mMenuView, spc);
        m_txtfav.setGravity(Gravity.CENTER_VERTICAL);
        m_txtfav.setText("删除收藏网址");
        m_txtfav.setTextColor(Color.BLACK);
        m_txtfav.setBackgroundColor(Color.parseColor("#FFDAB9"));
        // Favorites start unchecked, so saved addresses are kept unless the user ticks this row.
        m_txtfav.setTag(false);
        Set_Check(m_txtfav);
        m_txtfav.setOnClickListener(mclick);
        m_txtfav.setPadding(mcss.unitPx, 0, 0, 0);


        // The button bar is quadUnit tall and has one unit of space above and below it.
        LayoutSpec bspc = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, mcss);
        bspc.marginLeft = 0;
        bspc.marginTop = mcss.unitPx;
        bspc.height = mcss.quadUnit;
        bspc.marginBottom = mcss.unitPx;
        mlay1 = creat.createOrientedLinearLayout(mlay1, mMenuView, bspc, LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = null;
        // Width 0 with weight 1 gives each button half of the row. The margins (unit and half,
        // then half and unit) add up to one unit between the buttons, the same as the outer edges.
        // With unitPx=20 that is 20 at each edge and 10+10 in the middle.
        lp = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.setMargins(mcss.unitPx, 0, mcss.unitPx / 2, 0);
        m_txtcanle = new TextView(mc);
        mlay1.addView(m_txtcanle);
        m_txtcanle.setGravity(Gravity.CENTER);
        m_txtcanle.setText("取消".toString());
        m_txtcanle.setTextColor(Color.BLACK);
        m_txtcanle.setBackgroundColor(Color.parseColor("#CDB7B5"));
        m_txtcanle.setLayoutParams(lp);
        m_txtcanle.setOnClickListener(mcop);
        m_txtcanle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mcss.unitX1_4);
        lp = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.setMargins(mcss.unitPx / 2, 0, mcss.unitPx, 0);
        m_txtok = new TextView(mc);
        mlay1.addView(m_txtok);
        m_txtok.setTextSize(TypedValue.COMPLEX_UNIT_PX, mcss.unitX1_4);
        m_txtok.setGravity(Gravity.CENTER);
        m_txtok.setText("确定".toString());
        m_txtok.setTextColor(Color.BLACK);
        m_txtok.setBackgroundColor(Color.RED);
        m_txtok.setLayoutParams(lp);
        m_txtok.setOnClickListener(mcop);
    }

    /**
     * Inverts the tapped row's Boolean tag and redraws its icon; for example, true becomes false
     * and the row shows selno.
     */
    View.OnClickListener mclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TextView txt1 = (TextView) v;
            boolean fch = !((Boolean) txt1.getTag()).booleanValue();
            txt1.setTag(fch);
            Set_Check(txt1);
        }
    };

    /**
     * Picks selok for a true tag and selno for false. setCompoundDrawables uses the bounds exactly
     * as given, which is why each drawable is first sized to a square of unitPx*2 (40px when
     * unitPx=20).
     */
    void Set_Check(TextView txt1) {
        MyApplication ap = (MyApplication) mc.getApplication();
        ScreenLayout css = ap.getCssHelper();
        boolean fch = ((Boolean) txt1.getTag()).booleanValue();
        if (!fch) {
            Drawable drawable = mc.getResources().getDrawable(R.drawable.selno); //这里图片的大小需要注意，最好大小定义为你项目中想要的大小
            drawable.setBounds(0, 0, css.unitPx * 2, css.unitPx * 2); //设置在画布上的大小
            txt1.setCompoundDrawables(drawable, null, null, null); //对应在text的左边画出来
        } else {
            Drawable drawable = mc.getResources().getDrawable(R.drawable.selok);//这里图片的大小需要注意，最好大小定义为你项目中想要的大小
            drawable.setBounds(0, 0, css.unitPx * 2, css.unitPx * 2);//设置在画布上的大小
            txt1.setCompoundDrawables(drawable, null, null, null);//对应在text的左边画出来
        }
        txt1.setCompoundDrawablePadding(css.halfUnit); //设置text与图片之间的距离
        txt1.setTag(fch);
    }

    /**
     * The confirm path handles favorites, history, offline pages and search, in that order, and
     * then always dismisses. Any other view except cancel does nothing.
     */
    View.OnClickListener mcop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(m_txtok)) {
                // Becomes true only when at least one category is checked, so the success toast is
                // skipped if nothing was selected.
                boolean deldata = false;
                boolean fch = ((Boolean) m_txtfav.getTag()).booleanValue();
                MyApplication ap = (MyApplication) mc.getApplicationContext();
                if (fch) {
                    dbcol_fav dbfav=new dbcol_fav(mc);
                    deldata=true;
                    dbfav.Remove_favitemall(ap.getGuidNumber());
                    // The list is read again after removal, so the open favorites frame gets what
                    // is left rather than the entries it had before.
                    List<entfav> entfavs=dbfav.Getfavalls(ap.getGuidNumber());
                    dbfav.Close();
                    if(Frmdeskmain.instance!=null&&Frmdeskmain.instance.favFrame!=null)
                    {
                        Frmdeskmain.instance.favFrame.m_entfavs=entfavs;
                        Frmdeskmain.instance.favFrame.reflshtype();
                        Frmdeskmain.instance.favFrame.m_laytop.setVisibility(View.GONE);
                    }
                }
                fch = ((Boolean) m_txthis.getTag()).booleanValue();
                if (fch) {
                    deldata=true;
                    dbcol_his dc = new dbcol_his(mc);
                    dc.Remove_favitemall(ap.getGuidNumber());
                    dc.Close();
                    // The history list is reloaded only when the frame on screen is Frmhis; in any
                    // other case nothing is refreshed.
                    if(Frmdeskmain.instance!=null&&Frmdeskmain.instance.currentFrame instanceof Frmhis)
                    {
                        ((Frmhis)Frmdeskmain.instance.currentFrame).GethisDatas(DateUtils.getTodayMillis(),1,0);
                    }
                }

                fch = ((Boolean) m_txtlx.getTag()).booleanValue();
                if (fch) {
                    deldata=true;
                    // The WebView databases and cache folders are cleared together with the
                    // offline pages.
                    clearWebViewCache();
                    final String delpath = ap.getDownWebPath();
                    dbcol_downweb dbdow = new dbcol_downweb(mc);
                    // The file list has to be read before Del_all, because the filenames exist
                    // only in the rows that Del_all removes.
                    final List<entdwonweb> dows = dbdow.Getby_uid(ap.getGuidNumber());
                    dbdow.Del_all(ap.getGuidNumber());
                    dbdow.Close();
                    // Files are deleted off the UI thread; dows and delpath are final so the
                    // Runnable can capture them.
                    if (dows != null && dows.size() > 0) {
                        // 在后台线程中删除离线网页文件
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int count = dows.size();
                                for (int i = 0; i < count; i++) {
                                    // The path is plain concatenation, so delpath needs a trailing
                                    // separator for the file to resolve inside that folder.
                                    File f = new File(delpath + dows.get(i).m_filename);
                                    delete(f);
                                }
                            }
                        }).start();
                    }
                }

                fch = ((Boolean) m_txtsearch.getTag()).booleanValue();
                if (fch) {
                    deldata=true;
                    dbcol_serach dbdow = new dbcol_serach(mc);
                    dbdow.Del_all(ap.getGuidNumber());
                    dbdow.Close();
                    // Only the in-memory search list is cleared here, and only if the search frame
                    // and its list exist.
                    if(Frmdeskmain.instance!=null&&Frmdeskmain.instance.searchFrame!=null&&Frmdeskmain.instance.searchFrame.m_entsearch!=null)
                    {
                        Frmdeskmain.instance.searchFrame.m_entsearch.clear();
                    }
                }
                if(deldata)
                    AppUtils.showCenteredToast(mc, "删除成功");
                dismiss();
            } else {
                if (v.equals(m_txtcanle))
                    dismiss();
            }
        }
    };

    /**
     * Deletes a file, or a directory tree with its children removed first, since File.delete
     * cannot remove a non-empty directory. A directory that lists as null or empty is deleted
     * directly. A path that is neither a file nor a directory is left alone.
     */
    public void delete(File file) {
        if (file.isFile())
            file.delete();
        else if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < files.length; i++)
                delete(files[i]);
            file.delete();
        }
    }

    /**
     * Removes the two WebView databases and then the webcache folder under files and the
     * webviewCache folder under cache, each only if it exists. The try/catch keeps a database
     * failure from skipping the folder cleanup.
     */
    public void clearWebViewCache() {
        //清理Webview缓存数据
        String cacheDirPath = mc.getFilesDir().getAbsolutePath() + "/webcache";
        try {
            mc.deleteDatabase("webview.db");
            mc.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //WebView 缓存文件
        File appCacheDir = new File(cacheDirPath);
        Log.e("file", "appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(mc.getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e("file", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Like delete, but it logs every path it visits and any path that does not exist. A directory
     * is removed after its children.
     */
    public void deleteFile(File file) {
        Log.i("file", "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e("file", "delete file no exists " + file.getAbsolutePath());
        }
    }
}
