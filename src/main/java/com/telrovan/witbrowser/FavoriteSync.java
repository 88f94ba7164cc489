/*
 * Syncs the user's favorite groups with a server in both directions. uploadFavorites turns the
 * local database content into JSON through buildFavoritesJson, encodes it in base64 and posts it
 * with the token and user guid; fetchFavorites posts only the token and guid. Both hand a
 * SyncCallback to PostTask, and its mode decides what happens to the reply. Mode 0 passes the
 * reply to importFavorites, which decodes the server's copy and replaces the local favorites,
 * while mode 1 only reports success. The progress dialog field is shared between the callback's
 * two steps.
 */
package com.telrovan.witbrowser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.telrovan.dbcol.dbcol_fav;
import com.telrovan.ent.CdbentFav;
import com.telrovan.ent.entfav;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.CacheKeys;
import com.telrovan.globle.AppUtils2;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSync {

    Context context;
    MyApplication app;
    long userId;
    /**
     * Set while a request is running and cleared once the reply arrives, so a dialog is dismissed
     * only once.
     */
    ProgressDialog progressDialog = null;

    public FavoriteSync(Context context) {
        this.context = context;
        this.app = (MyApplication) context.getApplicationContext();
        userId = app.getGuidNumber();
    }

    public void fetchFavorites() {

        String url = app.getBaseUrl() + "mavenwitbrowser/favorite/retrieve.do";
        // The names are listed in the same order as the values given to execute.
        List<String> params = new ArrayList<String>();
        params.add("token");
        params.add("userguid");
        new PostTask(new SyncCallback(0), context, url, params).execute(app.getTooken(),
                app.getGuid());
    }

    public void uploadFavorites() {
        String json = buildFavoritesJson();
        // importFavorites applies base64Decode to the favorite_json the server returns, mirroring
        // this encoding.
        String jsonbase64 = AppUtils.base64Encode(json);
        String url = app.getBaseUrl() + "mavenwitbrowser/favorite/createbatch.do";
        List<String> params = new ArrayList<String>();
        params.add("favoritejson");
        params.add("token");
        params.add("userguid");
        new PostTask(new SyncCallback(1), context, url, params).execute(jsonbase64,
                app.getTooken(), app.getGuid());
    }

    /**
     * Each group becomes a map holding favorName, favorColor and a favorList of item maps with
     * favorName, favorUrl and favorIco. The database handle is closed as soon as the groups have
     * been read.
     */
    public String buildFavoritesJson() {
        MyApplication f_app = (MyApplication) context.getApplicationContext();
        dbcol_fav f_fav = new dbcol_fav(context);
        List<entfav> favs = f_fav.Getfavalls(f_app.getGuidNumber());
        f_fav.Close();
        String json = "";
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        int ifavcount = favs.size();
        for (int i = 0; i < ifavcount; i++) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("favorName", favs.get(i).m_type.m_name);
            map.put("favorColor", colorToHex(favs.get(i).m_type.m_icolor));

            int ifavitemcount = favs.get(i).m_favs.size();
            List<Map<String, Object>> itemResults = new ArrayList<Map<String, Object>>();
            for (int j = 0; j < ifavitemcount; j++) {
                Map<String, Object> itemMap = new HashMap<String, Object>();
                itemMap.put("favorName", favs.get(i).m_favs.get(j).m_name);
                itemMap.put("favorUrl", favs.get(i).m_favs.get(j).m_url);
                itemMap.put("favorIco", faviconFileName(favs.get(i).m_favs.get(j).m_url));
                itemResults.add(itemMap);
            }

            map.put("favorList", itemResults);
            results.add(map);
        }

        json = AppUtils2.toJson(results);

        return json;
    }

    /**
     * 10000 is the stored marker for no color and maps to "#ffffff"; any other value keeps only
     * its low 24 RGB bits, so alpha is dropped. For 0xFF3366CC, red 0x33, green 0x66 and blue 0xCC
     * give "#3366cc". importFavorites maps "#ffffff" back to 10000, so a stored pure white comes
     * back as no color.
     */
    String colorToHex(int color) {
        String outStr = "";
        // 10000 marks the default (no) color
        if (10000 == color)
            outStr = "#ffffff";
        else {
            int red = (color & 0xff0000) >> 16;
            int green = (color & 0x00ff00) >> 8;
            int blue = (color & 0x0000ff);

            outStr = String.format("#%02x%02x%02x", red, green, blue);
        }
        return outStr;
    }

    /**
     * Names the icon file after the URL's host through CacheKeys.keyFor, so all bookmarks on one
     * host share a name. A URL that java.net.URL cannot parse yields an empty string.
     */
    String faviconFileName(String url) {

        URL urlinfo;
        try {
            urlinfo = new URL(url);
        } catch (MalformedURLException e) {
            return "";
        }
        String host = urlinfo.getHost();
        return CacheKeys.keyFor(host) + ".jpg";
    }

    class SyncCallback implements UiListener {

        /**
         * 0 for a fetch and 1 for an upload, as set by fetchFavorites and uploadFavorites.
         */
        int mode = 0;

        public SyncCallback(int mode) {
            this.mode = mode;
        }

        @Override
        public void preUiChange() {
            // The cast means the context given to FavoriteSync must be an Activity when a request
            // starts.
            progressDialog = AppUtils.showProgressDialog((Activity) context, "同步数据……");
        }

        @Override
        public void lateUiChange(Object result, Boolean isSuccess) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A null or near-empty reply is treated as a slow network: a toast is shown and
            // nothing is imported. Toasts go through Frmdeskmain.instance rather than the stored
            // context.
            if (result == null || result.toString().length() < 2) {
                AppUtils.showCenteredToast(Frmdeskmain.instance, " 网速太慢，请稍后再试");
                return;
            }
            Log.w("favup", result.toString());

            if (mode == 0)
                importFavorites(result.toString());
            else if (mode == 1 && result.toString().contains("成功")) {
                AppUtils.showCenteredToast(Frmdeskmain.instance, " 向上覆盖成功");
            }
        }
    }

    /**
     * Expects a JSON object whose message object holds favorite_json, a base64 string that decodes
     * to the array buildFavoritesJson produces. Replies of 40 characters or fewer are ignored.
     */
    void importFavorites(String obj) {

        List<entfav> finalfavs = new ArrayList<entfav>();

        if (obj != null && obj.length() > 40) {
            try {
                JSONObject jo = new JSONObject(obj);
                jo = jo.getJSONObject("message");
                String json = AppUtils.base64Decode(jo.getString("favorite_json"));
                JSONArray array = new JSONArray(json);
                int ifavcount = array.length();

                for (int i = 0; i < ifavcount; i++) {
                    JSONObject jofavor = array.getJSONObject(i);

                    entfav favr = new entfav();
                    // A color stays at the 10000 marker unless the value is a seven-character
                    // string containing "#" other than "#ffffff". For example, "#3366cc" is parsed
                    // while "336699" or "#fff" keep the marker. favorIco is not read back.
                    int mColor = 10000;
                    if (jofavor.has("favorColor")) {
                        String mColorStr = jofavor.getString("favorColor");
                        if (!mColorStr.equals("#ffffff") && mColorStr.contains("#") && mColorStr.length() == 7) {
                            mColor = Color.parseColor(mColorStr);
                        }
                    }
                    favr.m_type.m_icolor = mColor;
                    favr.m_type.m_iduser = app.getGuidNumber();
                    favr.m_type.m_name = jofavor.getString("favorName");

                    JSONArray arrayitem = jofavor.getJSONArray("favorList");
                    int ifavitemcount = arrayitem.length();
                    for (int j = 0; j < ifavitemcount; j++) {
                        JSONObject jofavoritem = arrayitem.getJSONObject(j);

                        CdbentFav fav = new CdbentFav();
                        fav.m_iduser = app.getGuidNumber();
                        fav.m_name = jofavoritem.getString("favorName");
                        fav.m_url = jofavoritem.getString("favorUrl");
                        favr.m_favs.add(fav);
                    }

                    finalfavs.add(favr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finalfavs.clear();
            }
        }

        // Local favorites are replaced only when at least one group was parsed and the first group
        // holds an item. All of the user's entries are then removed before the new ones are added,
        // and an open favorites frame gets the same list and refreshes.
        if (finalfavs.size() > 0 && finalfavs.get(0).m_favs.size() > 0) {
            dbcol_fav f_fav = new dbcol_fav(context);
            f_fav.Remove_favitemall(app.getGuidNumber());
            f_fav.AddFavs(finalfavs, app.getGuidNumber());
            f_fav.Close();
            if (Frmdeskmain.instance.favFrame != null) {
                Frmdeskmain.instance.favFrame.m_entfavs = finalfavs;
                Frmdeskmain.instance.favFrame.reflshtype();
            }
            AppUtils.showCenteredToast(Frmdeskmain.instance, " 向下覆盖成功");
        }

    }

}
