/*
 * Pulls recommended favorites from the server and stores them locally. Either constructor starts
 * the sync at once: syncFavorites reads the last sync time from MyApplication and posts the token,
 * user guid and that time to the retrieve endpoint. The PostTask callback then passes each
 * returned item's content_json through AppUtils.base64Decode. An item is saved through dbcol_fav
 * under the user's guid number when it is a type 5 message from another phone and carries a url
 * and title. After a non-null reply, the app's stored sync time moves to the callback's current
 * time, and the optional SyncDoneListener runs unless the message field was not an array.
 */
package com.telrovan.globle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrovan.dbcol.dbcol_fav;
import com.telrovan.ent.CdbentFav;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步
 */
public class FavoriteSyncer {

    public interface SyncDoneListener {
        void doafter();
    }

    /**
     * Millisecond timestamp from MyApplication, sent as the datetime parameter. The callback may
     * overwrite it with an elapsed gap.
     */
    long lastSyncTime = 0l;

    Context context;

    /**
     * Null when the one-argument constructor is used, in which case no completion callback
     * happens.
     */
    SyncDoneListener listener;

    public FavoriteSyncer(Context ctx) {
        this.context = ctx;
        syncFavorites();
    }

    public FavoriteSyncer(Context ctx, SyncDoneListener listerner) {
        this.context = ctx;
        this.listener = listerner;
        syncFavorites();
    }

    void syncFavorites() {

        MyApplication applicationContext = (MyApplication) context.getApplicationContext();

        //同步
        lastSyncTime = applicationContext.getFavTjTime();


        // Without a guid number of at least 1 nothing is sent and the listener is never called.
        if (applicationContext.getGuidNumber() < 1) {
            return;
        }

        String url = applicationContext.getBaseUrl() + "linkweb/chat/retrieve.do";

        // Parameter names for the POST. Their order must match the values passed to execute at the
        // end.
        List<String> list = new ArrayList<String>();
        list.add("token");
        list.add("userguid");
        list.add("datetime");

        PostTask p = new PostTask(new UiListener() {


            @Override
            public void preUiChange() {

            }

            @Override
            public void lateUiChange(Object res, Boolean failed) {

                MyApplication applicationContext = (MyApplication) context.getApplicationContext();
                //这次同步时间
                long cur = System.currentTimeMillis();
                // Only a non-null reply counts as a sync, so a failed request leaves the stored
                // time unchanged and the next run asks from the same point.
                if (null != res) {
                    applicationContext.setFavTjTime(cur);
                }
                // 7*24*3600*1000 is 604,800,000 ms, one week, which still fits in an int. If more
                // time than that has passed, the field is set to the elapsed gap. The request has
                // already gone out, so only the field changes. Example: lastSyncTime 0 gives a gap
                // equal to cur, so the field becomes cur.
                if (cur - lastSyncTime > 7 * 24 * 3600 * 1000) {
                    lastSyncTime = cur - lastSyncTime;
                }


                if (null != res) {
                    Log.w("zz00otafza", res.toString());


                    JsonObject jres = new JsonParser().parse(res.toString()).getAsJsonObject();
                    // Only status 0 is processed. Any other status skips straight to the listener.
                    int sta = jres.get("status").getAsInt();


                    if (sta == 0) {
                        if (jres.has("message")) {

                            //message不是数组时直接结束，不回调
                            if (!jres.get("message").toString().contains("[")) {
                                return;
                            }


                            JsonArray jres_array = jres.getAsJsonArray("message");
                            int array_len = jres_array.size();
                            for (int i = 0; i < array_len; i++) {

                                JsonObject obj = jres_array.get(i).getAsJsonObject();
                                String conts = obj.get("content_json").getAsString();
                                conts = AppUtils.base64Decode(conts);

                                JsonObject jConts;
                                // Items whose decoded content is not a JSON object are skipped
                                // before any database handle is opened.
                                try {
                                    jConts = new JsonParser().parse(conts).getAsJsonObject();
                                } catch (Exception e) {
                                    continue;
                                }


                                Log.w("zz00otafza", jConts.toString());

                                // A new dbcol_fav is opened for each item and must be closed on
                                // every path. Both continue branches close it, and every other
                                // path reaches Close at the end of the loop body.
                                dbcol_fav dbcolFav = new dbcol_fav(FavoriteSyncer.this.context);

                                String phone = jConts.get("userphone").getAsString();//发送者
                                // Items sent from the user's own phone are ignored.
                                if (!phone.equals(applicationContext.getPhone())) {//自己发自己的消息，不要
                                    int type = jConts.get("type").getAsInt();//类型
                                    if (type == 5) {//5: 收藏 推荐


                                        String name = "";
                                        if (jConts.has("name")) {
                                            name = jConts.get("name").getAsString(); //收藏消息的推荐人
                                        }
                                        if (!jConts.has("message")) {
                                            dbcolFav.Close();
                                            continue;
                                        }
                                        JsonObject msg;
                                        try {
                                            // message holds JSON inside a string, so it is parsed
                                            // a second time. Text that fails to parse skips the
                                            // item.
                                            msg = new JsonParser().parse(jConts.get("message").getAsString()).getAsJsonObject();
                                        } catch (Exception e) {
                                            dbcolFav.Close();
                                            continue;
                                        }
                                        CdbentFav ntmpFav = new CdbentFav();
                                        // Items missing either url or title are dropped without
                                        // saving.
                                        if (msg.has("url") && msg.has("title")) {

                                            ntmpFav.m_url = msg.get("url").getAsString();
                                            // The stored name is the recommender name in blue,
                                            // then a literal ">", then the title. Both are
                                            // HTML-encoded so text in them cannot form tags.
                                            ntmpFav.m_name = "<font color=\"" + "#1682FB" + "\">" + TextUtils.htmlEncode(name) + "></font>" + TextUtils.htmlEncode(msg
                                                    .get("title").getAsString());
                                            if (msg.has("image")) {
                                                ntmpFav.m_urlimg = msg.get("image").getAsString();
                                            }
                                            // Fixed type id given to favorites added by this sync.
                                            ntmpFav.m_idtype = 100000;

                                            dbcolFav.AddFav(ntmpFav, applicationContext.getGuidNumber());
                                        }
                                    }

                                }
                                dbcolFav.Close();

                            }
                        }
                    }


                    if (listener != null) {
                        listener.doafter();
                    }

                }
            }


        }, context, url, list);
        // Values go in the same order as the names list: token, guid, then lastSyncTime as a
        // decimal string.
        p.execute(applicationContext.getTooken(), applicationContext.getGuid(), lastSyncTime + "");

    }
}
