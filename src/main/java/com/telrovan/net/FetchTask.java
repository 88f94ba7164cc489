package com.telrovan.net;

import android.content.Context;

public class FetchTask extends CallbackTask<String, Void, String> {

    Context context;
    String url;

    public FetchTask(UiListener listener, Context context, String url) {
        super(listener);
        this.context = context;
        this.url = url;

    }

    String errorJson(String msg) {
        return "{\"count\": \"-1\",\"msg\": \"" + msg + "\"}";
    }

    @Override
    protected String doInBackground(String... urls) {

        try {

            return HttpUtil.fetchWithUserAgent(url);

        } catch (Exception e) {
            return errorJson("getResponseCode=" + e.getMessage());
        }

    }


}
