/*
 * Shows one category's site shortcuts as a grid of image-and-title tiles in a vertical scroll
 * view. The category index comes from the "text" argument. Its Base64 JSON data is read from a
 * local table, and savedata2nva is run to refill the table when the stored text is missing or
 * short. Each array element is expected as [title, url]. Create_Refulsh places a scroll view with
 * an absolute layout inside it. uivalue fills that layout with tiles and loads each tile's icon. A
 * tile tap opens its URL unless the registry lists it.
 */
package com.telrovan.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.telrovan.css.FlowArranger;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_dbby1;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.CacheKeys;
import com.telrovan.globle.MyApplication;
import com.telrovan.ui.ImgTxt;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;
import com.telrovan.witbrowser.StringRegistry;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class Frmnalpage extends Framebase {
    AbsoluteLayout m_lay1;
    ImgTxt[] m_tvs;
    MultiScroll m_ScrollView;
    int mitype;
    JSONArray m_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mitype = getArguments().getInt("text");
        dbcol_dbby1 dabtb = new dbcol_dbby1(getActivity());
        String mdt = dabtb.getdata2type(mitype);
        dabtb.Close();
        // Stored text shorter than 100 characters is treated as absent, so the table is refilled
        // once and read again.
        if (mdt == null || mdt.length() < 100) {
            new Cininav(getActivity()).savedata2nva();
            dbcol_dbby1 dabtb1 = new dbcol_dbby1(getActivity());
            mdt = dabtb1.getdata2type(mitype);
            dabtb1.Close();

        }
        mdt = AppUtils.base64Decode(mdt);
        // Decoded text shorter than 122 characters, or text that fails to parse below, ends setup
        // without building any tiles.
        if (mdt == null || mdt.length() < 122) {
            return m_root;
        }
        try {
            m_data = new JSONArray(mdt);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return m_root;
        }
        // One tile per array element; uivalue indexes both m_tvs and m_data, so both are set
        // before the view build continues.
        m_tvs = new ImgTxt[m_data.length()];
        super.onCreateView(inflater, container, savedInstanceState);
        System.gc();
        System.runFinalization();
        return m_root;
    }

    @Override
    protected void ChangeMafter() {
        super.ChangeMafter();
    }

    @Override
    public void Create_Refulsh() {
        MyApplication mr = (MyApplication) Frmdeskmain.instance.getApplication();
        ScreenLayout cssHelper = mr.getCssHelper();
        LayoutSpec ls = LayoutSpec.fromStyle(-1, cssHelper);
        ls.height = -1;
        int mitemwidth = (int) (cssHelper.scaledUnit * 8.5);
        // Centres the grid by splitting the leftover width, e.g. scaledUnit 40 gives tiles of 340
        // px, and on a 1080 px screen 1080 % 340 = 60, so the margin is 60 / 2 - 1 = 29.
        ls.marginLeft = cssHelper.width % mitemwidth / 2 - 1;
        ls.marginTop = 0;
        // The scroll view is created and added to m_root only once; later refreshes just update
        // its left margin.
        if (m_ScrollView == null) {
            m_ScrollView = new MultiScroll(Frmdeskmain.instance);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
            lp.setMargins(ls.marginLeft, 0, 0, 0);
            m_ScrollView.setLayoutParams(lp);
            m_root.addView(m_ScrollView);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_ScrollView.getLayoutParams();
            lp.setMargins(ls.marginLeft, 0, 0, 0);
            m_ScrollView.setLayoutParams(lp);
        }
        LayoutSpec ls1 = LayoutSpec.fromStyle(-1, cssHelper);
        ls1.height = -1;
        ls1.marginLeft = 0;
        ls1.marginRight = 0;
        ls1.marginTop = 0;
        m_lay1 = m_Create_ui.createAbsoluteLayout(m_lay1, m_ScrollView, ls1);
        // Re-flows existing tiles on refresh; on the first build the layout is still empty and
        // this is skipped.
        if (m_lay1.getChildCount() > 0) {
            FlowArranger fa = new FlowArranger();
            fa.arrangeFlow(m_lay1, 0, cssHelper.unitPx * 2, cssHelper.width);
        }
    }

    @Override
    protected void uivalue() {
        super.uivalue();
        m_ScrollView.setVerticalScrollBarEnabled(false);
        m_root.setBackgroundColor(Color.parseColor("#444444"));
        MyApplication mr = (MyApplication) Frmdeskmain.instance.getApplication();
        ScreenLayout cssHelper = mr.getCssHelper();
        int mitemwidth = (int) (cssHelper.scaledUnit * 8.5) - 2;
        Log.w("mmm", mitemwidth + "," + cssHelper.width);
        LayoutSpec ls = LayoutSpec.fromStyle(mitemwidth, cssHelper);
        int mlen = m_tvs.length;
        ls.height = (int) (8 * cssHelper.unitPx);
        // Columns that fit the width, e.g. tiles of 338 px on 1080 px give 3.
        int cmin = cssHelper.width / mitemwidth;
        for (int ii = 0; ii < mlen; ii++) {
            // grid position: column offset and row index
            int xx = ii % cmin * mitemwidth;
            int yy = ii / cmin;
            // Each row adds a gap of 2 * unitPx above it; with unitPx 10, tile height 80 and ii =
            // 4, the tile sits in column 1 at x = 338 and row 1 at y = 80 + 40 = 120.
            int y = ls.height * yy + cssHelper.unitPx * 2 * (yy + 1);
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(mitemwidth, ls.height, xx, y);
            m_tvs[ii] = new ImgTxt(getActivity());
            m_tvs[ii].setLayoutParams(lp);
            m_lay1.addView(m_tvs[ii]);
            // If parsing fails, the URL stays empty, LoadImg hits a malformed URL, and the tile
            // keeps no icon.
            String muris = "";
            try {
                String mtitle = m_data.getJSONArray(ii).getString(0);
                muris = m_data.getJSONArray(ii).getString(1);
                m_tvs[ii].m_t1.setText(mtitle);
                m_tvs[ii].setTag(muris);
                // The tag that remains is the whole [title, url] array, which mck casts back.
                m_tvs[ii].setTag(m_data.getJSONArray(ii));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            m_tvs[ii].Settextsize(cssHelper.unitX1_4);
            LoadImg(m_tvs[ii].m_XCRoundRectImageView, muris);
            m_tvs[ii].setOnClickListener(mck);
        }
    }

    View.OnClickListener mck = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JSONArray jsk = (JSONArray) v.getTag();
            if (jsk == null) {
                return;
            }
            Frmdeskmain fr = Frmdeskmain.instance;
            try {
                // URLs listed in the registry are refused with a toast and never opened.
                if (StringRegistry.getInstance().containsItem(jsk.getString(1))) {
                    AppUtils.showCenteredToast(Frmdeskmain.instance, "你访问的网站已屏蔽");
                    return;
                }

                fr.openUrl(jsk.getString(1), 200);
                // The title and URL are stored in static Frmie fields after openUrl returns.
                Frmie.s_hosttitle = jsk.getString(0);
                Frmie.s_hosturl = jsk.getString(1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    void LoadImg(ImageView mimg1, String murl1) {
        String murl2 = "";
        URL myFileUrl = null;
        try {
            myFileUrl = new URL(murl1);
            murl2 = myFileUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }

        // Icons are keyed by the site's host name mapped through CacheKeys, not by the full URL.
        murl2 = CacheKeys.keyFor(murl2);
        Log.w("faefa", murl2);
        MyApplication mna = (MyApplication) Frmdeskmain.instance.getApplication();
        String PATH = mna.getDownloadDir() + "favimg/";
        String mpath = PATH + murl2 + ".jpg";

        File ffile = new File(mpath);
        // With no local copy, the icon is fetched from the app's server by the same key, and the
        // www drawable is shown if that fails.
        if (!ffile.exists()) {
            String netfis = mna.getBaseUrl() + "mavenwitbrowser/source/navwebimg/" + murl2 + ".jpg";
            Picasso.with(getActivity())
                    .load(netfis)
                    .error(R.drawable.www)
                    .into(mimg1);
            return;
        }
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Asks the decoder to subsample the cached file by 3 to cut memory per tile.
        newOpts.inSampleSize = 3;
        Bitmap bitmap = BitmapFactory.decodeFile(mpath, newOpts);
        mimg1.setImageBitmap(bitmap);
        return;
    }
}
