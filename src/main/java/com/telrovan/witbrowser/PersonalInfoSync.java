/*
 * Keeps the user's personal profile in step with a server through POST requests. checkServerTime
 * posts the token and user guid to checktime.do and, when the reply's message differs from the
 * locally stored time, calls fetchAllFromServer. That method posts the same two fields to
 * retrieveall.do and stores the reply's creation time and raw text in MyApplication.
 * compareAndUpdate either keeps the server copy or sends the local copy through uploadExperience,
 * which posts sixteen fields with UploadTask. The app field is set only by checkServerTime and
 * fetchAllFromServer, so one of them must run before compareAndUpdate or uploadExperience.
 */
package com.telrovan.witbrowser;

import android.content.Context;
import android.util.Log;

import com.telrovan.globle.MyApplication;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.net.UploadTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoSync {
    /**
     * Used to reach the application object and handed to each network task.
     */
    Context context;
    MyApplication app;
    public PersonalInfoSync(Context context) {
        this.context = context;
    }

    // 检查服务器最后的更新时间

    private void checkServerTime  () {
        app = (MyApplication)context.getApplicationContext();
        String checkTimeUrl = app.getBaseUrl()+  "mavenwitlinkweb/perprivate/checktime.do";
        // The field names pair up by position with the values passed to execute: token first, then
        // userguid.
        List<String> checkTimeNames = new ArrayList<String>();
        String checkTimetoken = app.getTooken();
        String checkTimeuserguid = app.getGuid();
        checkTimeNames.add("token");
        checkTimeNames.add("userguid");
        Log.w("abouttt", "sfds");
        new PostTask(new UiListener() {
            @Override
            public void preUiChange() {
            }

            @Override
            public void lateUiChange(Object result,Boolean isOk) {
                if (result != null) {
                    // A reply of 10 characters or fewer is ignored without parsing.
                    if (result.toString().length() > 10) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            String   remoteTimeString = jsonObject.getString("message");
                            String   localTimeString = app.getNalTime() ;
                            // Plain string equality: any difference, whether the server time is
                            // newer or older, triggers a full fetch.
                            if ( remoteTimeString.equals( localTimeString)) {
                                Log.w("eaf",remoteTimeString   + "tt");
                            } else {
                                Log.w("eaf", remoteTimeString+  "_ff_" + localTimeString);  // 数据有更新，从服务器取数据
                                fetchAllFromServer();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks "message" is only logged, and no
                            // fetch follows.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, context, /* 上传地址 */ checkTimeUrl, /*字段名*/checkTimeNames).execute(checkTimetoken, checkTimeuserguid);
    }

    // fetch all data from server
    public void fetchAllFromServer(){
        app = (MyApplication)context.getApplicationContext();
        String url = app.getBaseUrl()+  "mavenwitlinkweb/userprivate/retrieveall.do";
        List<String> names = new ArrayList<String>();
        String token = app.getTooken();
        String userguid = app.getGuid();
        names.add("token");
        names.add("userguid");
        new PostTask(new UiListener() {
            @Override
            public void preUiChange() {
            }

            @Override
            public void lateUiChange(Object result,Boolean isOk) {
                // 更新后数据保存到本地

                if(result != null){
                    Log.w("abouttt",result.toString());
                    // A reply of 22 characters or fewer is ignored and nothing is stored.
                    if(result.toString().length() > 22){

                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            JSONObject peraddrlistModel = jsonObject.getJSONObject("peraddrlistModel");
                            String timeString = peraddrlistModel.getString("per_create_datetime");
                            // Stores the peraddrlistModel creation time through setTimeMe, while
                            // checkServerTime compares against getNalTime.
                            app.setTimeMe(timeString);
                            // This runs only when the parse above succeeded, so only a reply of
                            // profile shape is stored.
                            app.setMyUserInfo(result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, context, /* 上传地址 */ url, /*字段名*/names).execute(token,userguid);
    }

    // 比较服务器更新时间和本地最后一次更新时间,如果服务器的时间不早于本地, 用服务器的数据更新本地
    // 否则，将数据上传到服务器
    void compareAndUpdate(String serverString){
        // Reads the stored profile through app, which must already have been set by one of the
        // fetch methods.
        String localDataString = app.getMyUserInfo();
        try {
            JSONObject serverObject = new JSONObject(serverString);
            JSONObject serverDataObject = serverObject.getJSONObject("peraddrlistModel");
            String serverUpdateDate = serverDataObject.getString("per_create_datetime");
            JSONObject localObject = new JSONObject(localDataString);
            JSONObject localDataObject = localObject.getJSONObject("peraddrlistModel");
            String localUpdateDate = localDataObject.getString("per_create_datetime");

            // compareTo orders the two times as text, character by character; e.g. server "12"
            // against local "09" is positive because '1' > '0', so the server copy is stored, and
            // equal strings also keep the server copy.
            if (serverUpdateDate.compareTo(localUpdateDate) >= 0) {
                // 服务器的时间大或相等时，将服务器的数据用来更新本地
                app.setMyUserInfo(serverString);
            } else {
                // 服务器的时间早，将数据更新到服务器
                uploadExperience(localObject);
            }
        } catch (JSONException e) {
            // Bad JSON or a missing key in either copy ends the method with nothing stored and
            // nothing uploaded.
            e.printStackTrace();
        }
    }


    // 数据上传到服务器
    void uploadExperience(JSONObject jsonObject){
        try {

            // perexplist must hold at least three objects; entries 0, 1 and 2 fill the education,
            // job and other fields in that order.
            String expContent0 = jsonObject.getJSONArray("perexplist").getJSONObject(0).getString("per_content_json");
            String expContent1 = jsonObject.getJSONArray("perexplist").getJSONObject(1).getString("per_content_json");
            String expContent2 = jsonObject.getJSONArray("perexplist").getJSONObject(2).getString("per_content_json");



            // The URL comes from the context's application, but the token and guid passed to
            // execute are read through the app field.
            String url = ((MyApplication) context.getApplicationContext()).getBaseUrl() + "mavenwitlinkweb/per/update.do";
            List<String> names = new ArrayList<String>();


            names.add("token");
            names.add("userguid");
            names.add("perobjectid");
            names.add("perobjectjson");
            names.add("perprivacyobjectid");
            names.add("perprivacyobjectjson");
            names.add("perconsumeobjectid");
            names.add("perconsumeobjectjson");
            names.add("persocialinforobjectid");
            names.add("persocialinforobjectjson");
            names.add("perexpeducationid");
            names.add("perexpeducationjson");
            names.add("perexpjobid");
            names.add("perexpjobjson");
            names.add("perexpotherid");
            names.add("perexpotherjson");

            // Both callbacks are empty, so the upload result is never examined.
            new UploadTask(new UiListener() {

                @Override
                public void preUiChange() {

                }

                @Override
                public void lateUiChange(Object result, Boolean isOk) {
                }

            }, context, url, names, /*这是上传文件*/ "perportrait",null).execute(app.getTooken(), app.getGuid(),
                    jsonObject.getJSONObject("peraddrlistModel").getString("per_addr_list_id"), jsonObject.getJSONObject("peraddrlistModel").toString(),
                    jsonObject.getJSONObject("perprivacyModel").getString("per_privacy_id"), jsonObject.getJSONObject("perprivacyModel").toString(),
                    jsonObject.getJSONObject("perconsumeModel").getString("per_consume_id"), jsonObject.getJSONObject("perconsumeModel").toString(),
                    jsonObject.getJSONObject("persocialinforModel").getString("per_social_infor_id"), jsonObject.getJSONObject("persocialinforModel").toString(),
                    jsonObject.getJSONArray("perexplist").getJSONObject(0).getString("per_exp_id"), expContent0,
                    jsonObject.getJSONArray("perexplist").getJSONObject(1).getString("per_exp_id"), expContent1,
                    jsonObject.getJSONArray("perexplist").getJSONObject(2).getString("per_exp_id"), expContent2
            );

        } catch (JSONException e) {
            // The execute arguments are evaluated before the task starts, so any missing key
            // throws here and nothing is uploaded.
            e.printStackTrace();
        }

    }
}
