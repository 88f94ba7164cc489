package com.telrovan.net;

import android.content.Context;

public class DownloadTask extends CallbackTask<String, Void, String> {

    Context context;
    String url;
    String saveDir, fileName;

    public DownloadTask(UiListener listener, Context context, String url, String saveDir, String fileName) {
        super(listener);
        this.context = context;
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;

    }

    String errorJson(String msg) {
        return "{\"count\": \"-1\",\"msg\": \"" + msg + "\"}";
    }

    @Override
    protected String doInBackground(String... urls) {

        try {
            HttpUtil.downloadFile(url, saveDir, fileName);

            return "";

        } catch (Exception e) {
            return errorJson("getResponseCode=" + e.getMessage());
        }

    }


}
