/*
 * Syncs the user's browsing history with a server in both directions. uploadHistory collects local
 * history rows newer than the stored upload time through getHistoryJson, base64-encodes the JSON
 * and posts it. downloadHistory posts the user guid and token; the reply lists remote file names,
 * and importHistoryFile fetches, decodes and saves each one newer than the stored download time.
 * Both requests share HistorySyncCallback, which shows the progressDialog field when the request
 * starts and dismisses it on reply. On success it writes the request's start time into the
 * per-user time table and calls the icheck callback with 0.
 */
package com.telrovan.witbrowser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.dbcol.dbcol_his;
import com.telrovan.dbcol.dbcol_time_tb;
import com.telrovan.ent.enthis;
import com.telrovan.ent.enttime_tb;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.DateUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.FetchTask;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.ui.icheck;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorySyncManager {
    /**
     * Read once from the application at construction; parseHistoryEntry stamps it on every
     * imported entry, while the other methods read getGuidNumber again on each call.
     */
    long userId;
    /**
     * Null while no sync is running: preUiChange builds it on demand and lateUiChange nulls it
     * after dismissing, so each sync gets a fresh dialog.
     */
    Dialog progressDialog;
    MyApplication app;
    Context context;
    icheck checkCallback;
    public HistorySyncManager(Context context, icheck check) {
        this.context = context;
        this.app = ((MyApplication) context.getApplicationContext());
        this.userId = app.getGuidNumber();
        this.checkCallback = check;
    }
    /**
     * The time window runs from the user's stored timeup to now. Returns "" when no rows match,
     * otherwise {"historyjson":[...]} built by hand from at most the first 1000 rows in the order
     * Getdatas returns them.
     */
    public String getHistoryJson() {

        dbcol_time_tb dt = new dbcol_time_tb(context);
        enttime_tb et = dt.Getby_uid(app.getGuidNumber());
        dt.Close();

        long time_start=et.timeup ;
        long time_end=System.currentTimeMillis();


        dbcol_his dh = new dbcol_his(context);

        List<enthis> list = dh.Getdatas(app.getGuidNumber(), time_start, time_end);
        dh.Close();
        if (list == null || list.size() < 1) {
            return "";
        }

        StringBuilder jsonBuilder = new StringBuilder(" {\"historyjson\": [");


        int itemcount = list.size();
        // For example, 1500 matching rows produce 1000 array entries.
        if (itemcount > 1000)
            itemcount = 1000;

        for (int i = 0; i < itemcount; i++) {
            // This pattern matches the one parseHistoryEntry parses, so times sent up are read
            // back the same way on download.
            jsonBuilder.append("{\"create_date\":\"").append(DateUtils.formatTime(list.get(i).m_time, "yyyy-MM-dd HH:mm:ss")).append("\",");

            // Only the two title fields pass through sanitizeField; URL, icon and guid values are
            // inserted as they are.
            jsonBuilder.append("\"web_host_title\":\"").append(sanitizeField(list.get(i).m_main_title)).append("\",");
            jsonBuilder.append("\"web_host_url\":\"").append(list.get(i).m_main_url).append("\",");
            jsonBuilder.append("\"web_ico\":\"").append(list.get(i).m_urlimg).append("\",");
            jsonBuilder.append("\"web_title\":\"").append(sanitizeField(list.get(i).m_title)).append("\",");
            jsonBuilder.append("\"web_url\":\"").append(list.get(i).m_url).append("\",");
            jsonBuilder.append("\"user_guid\":\"").append(list.get(i).iduser).append("\"}");
            // The separator goes only between items: with itemcount 3, commas follow items 0 and
            // 1, not 2.
            if (i < itemcount - 1) {
                jsonBuilder.append(",");
            }
        }
        jsonBuilder.append("]}");


        Log.w("ttimg", jsonBuilder.toString());
        return jsonBuilder.toString();


    }
    /**
     * Replaces every double quote, comma and colon with an underscore, e.g. Say "hi", ok becomes
     * Say _hi__ ok. replaceAll takes a regex, but none of these three characters has special
     * meaning there, so each is matched literally. A null field throws NullPointerException at
     * contains.
     */
    String sanitizeField(String field) {
        String[] specialChars = {"\"", ",", ":"};
        for (String specialChar : specialChars) {
            if (field.contains(specialChar)) {
                field = field.replaceAll(specialChar, "_");
            }
        }
        return field;
    }

    /**
     * Maps the upload keys back onto an entry. The owner is this manager's userId, not the
     * user_guid in the JSON. Group is the hash of the host with its subdomain stripped, so pages
     * from one site share a group value.
     */
    enthis parseHistoryEntry(JSONObject item) {

        enthis entry = new enthis();
        entry.m_url = AppUtils.getString(item,"web_url");
        entry.iduser=userId;
        entry.m_main_url = AppUtils.getString(item,"web_host_url");
        entry.m_main_title = AppUtils.getString(item,"web_host_title");
        entry.m_title = AppUtils.getString(item,"web_title");
        entry.m_urlimg = AppUtils.getString(item,"web_ico");
        entry.m_url_main_mid = AppUtils.stripSubdomain(entry.m_main_url);
        entry.Group = entry.m_url_main_mid.hashCode();
        String timeString=AppUtils.getString(item,"create_date");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date=null;
        try {
            date = dateFormat.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable create_date falls back to the current time so the entry can still be
            // saved.
            date=new Date();
        }
        entry.m_time=date.getTime();
        return entry;
    }
    /**
     * timestamp is taken when the request starts, not when the reply arrives, and is what gets
     * stored in the time table afterwards.
     */
    class HistorySyncCallback implements UiListener {
        int action=0;
        long timestamp;
        public HistorySyncCallback(int action,long timestamp) {
            this.action = action;
            this.timestamp=timestamp;
        }
        @Override
        public void preUiChange() {
            if(progressDialog==null)
            showSyncDialog();
            progressDialog.show();


        }

        @Override
        public void lateUiChange(Object result, Boolean success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog=null;
            }

            // Replies shorter than three characters, such as "" or "{}", are treated as a network
            // failure and leave the time table untouched.
            if(result==null ||  result.toString().length()<3){
                AppUtils.showCenteredToast(context,"网络连接失败");
                return;
            }

            if(action==1){//download history
                try {
                    String jsonString=result.toString();
                    JSONObject jObject=new JSONObject(jsonString);
                    String pathshort = jObject.getString("filepath");
                    int check_result= jObject.getInt("result");
                    // A negative result returns before the time table is updated, so the next
                    // download compares against the same timedown.
                    if(check_result<0){
                       AppUtils.showCenteredToast(context,"没有最新数据");
                        return;

                    }
                    JSONObject jAll = jObject.getJSONObject("message");
                    String[] filenames = new String[]{ "","", "","", "", "", "", "", "", ""};

                    dbcol_time_tb dt=new dbcol_time_tb(context);
                    // et is read before the two updates below, so the filename and timedown checks
                    // in the loop use the values from before this sync.
                    enttime_tb et = dt.Getby_uid(app.getGuidNumber());
                    dt.update_timeup(timestamp,app.getGuidNumber());
                    dt.update_timedown(timestamp,app.getGuidNumber());
                    dt.Close();
                    // Checks the keys content_path1 through content_path10 in the message object.
                    for (int i = 0; i < 10; i++) {
                        filenames[i] = AppUtils.getString(jAll,"content_path" + (i + 1));
                        // Drops the last five characters, the length of ".json", e.g.
                        // "12345678901.json" becomes "12345678901".
                        if(filenames[i].length()>5){
                            filenames[i] =  filenames[i].substring(0,filenames[i].length()-5);
                        }

                        // Names of ten characters or fewer are skipped, which also covers empty
                        // values.
                        if(filenames[i].length()<=10){
                            continue;
                        }

                        // Substring match against the stored filename text: any name already
                        // contained there is not fetched again.
                        if(et.filename.contains(filenames[i]))
                            continue;

                        // The name must parse as a long; a non-numeric name throws
                        // NumberFormatException, which the JSONException handler below does not
                        // catch.
                        if(Long.parseLong(filenames[i]) >et.timedown){
                            String wurl = pathshort + filenames[i] + ".json";
                            // The import runs asynchronously, so checkCallback below fires before
                            // the fetched files are saved.
                            importHistoryFile(wurl);
                        }

                    }
                    checkCallback.check(0L);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (action == 2) {//upload history
                String jsonString=result.toString();
                try {
                    JSONObject jObject = new JSONObject(jsonString);
                    int check_result = jObject.getInt("result");
                    // Only a negative result stops timeup from advancing; a reply that fails to
                    // parse falls through and still advances it.
                    if(check_result<0){
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dbcol_time_tb dt=new dbcol_time_tb(context);
                // Moving timeup to the request's start time makes the next upload begin at that
                // moment.
                dt.update_timeup(timestamp,app.getGuidNumber());
                dt.Close();
                checkCallback.check(0L);

            }

        }
    }
    public void downloadHistory(){
        final String url = app.getBaseUrl() + "mavenwitbrowser/history/retrieve.do";
        List<String> paramsname = new ArrayList<>();
        paramsname.add("userguid");
        paramsname.add("token");
        PostTask postTask = new PostTask(new HistorySyncCallback(1,System.currentTimeMillis()), context, url, paramsname
        );
        // Values are positional and match the order of paramsname above.
        postTask.execute(""+app.getGuid(),app.getTooken());

    }
    public void uploadHistory(){
        String strhis = getHistoryJson();
        // Anything shorter than 20 characters counts as nothing to sync, including the "" that
        // getHistoryJson returns for no rows.
        if(strhis==null ||strhis.length()<20 )
        {
            AppUtils.showCenteredToast(context,"没有最新的同步数据");
        }
        else {

            String encodedString = AppUtils.base64Encode(strhis);
            final String url = app.getBaseUrl() + "mavenwitbrowser/history/create.do";

            List<String> paramsname = new ArrayList<>();
            paramsname.add("userguid");
            paramsname.add("token");
            paramsname.add("historyjson");
            paramsname.add("filename");
            // The same value is sent as the file name and stored as timeup. downloadHistory later
            // strips ".json" and compares these numeric names with timedown.
            long timestamp=System.currentTimeMillis();

            PostTask postTask = new PostTask(new HistorySyncCallback(2,timestamp), context, url, paramsname
            );
            postTask.execute("" + app.getGuid(), app.getTooken(), encodedString,""+timestamp);
            Log.w("ttimg", "" + timestamp);
        }

    }
    public void showSyncDialog(){
        progressDialog = createProgressDialog(context, "同步中……");

    }
    /**
     * Builds an animated loading dialog from the progress_dialog layout, with white text sized
     * from the app's layout helper.
     */
    public Dialog createProgressDialog(Context context, String message) {
        MyApplication appback=(MyApplication) this.context.getApplicationContext() ;

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        final ImageView loadingIv = (ImageView) dialogView.findViewById(R.id.loadingIv);
        final AnimationDrawable drawable = (AnimationDrawable) loadingIv.getBackground();
        // Starting through post defers the frame animation until the view's message queue runs,
        // after the dialog content has been attached.
        loadingIv.post(new Runnable() {
            @Override
            public void run() {
                drawable.start();
            }
        });
        TextView msg = (TextView) dialogView.findViewById(R.id.loadingTv);
        msg.setTextColor(Color.WHITE);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, appback.getCssHelper().unitX1_4);
        msg.setText(message);

        Dialog progressDialog = new Dialog(context, R.style.loading_dialog);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        progressDialog.setCancelable(true);

        return progressDialog;
    }
    /**
     * Fetches one history file. Replies that failed, are null or are shorter than ten characters
     * are ignored. Otherwise the body is base64-decoded to {"historyjson":[...]} and each element
     * is passed through parseHistoryEntry and saved with saveent.
     */
    void importHistoryFile(String url){
        Log.w("web2db_post",url);

        FetchTask getdata =  new FetchTask(new UiListener() {
            @Override
            public void preUiChange() {

            }

            @Override
            public void lateUiChange(Object result, Boolean success) {
                if (!success || result == null || result.toString().length() < 10) {
                    return;
                }
                synchronized (this) {
                    try {
                        JSONArray ja;
                        String jsonString=result.toString();
                        jsonString= AppUtils.base64Decode(jsonString);


                        JSONObject jObject = new JSONObject(jsonString);
                        ja = jObject.getJSONArray("historyjson");
                        int length = ja.length();


                        dbcol_his dh = new dbcol_his(context);

                        for (int i = 0; i < length; i++) {
                            enthis hs = parseHistoryEntry(ja.getJSONObject(i));
                            dh.saveent(hs);
                        }


                        dh.Close();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        },
                context,url);
        getdata.execute();

    }

}
