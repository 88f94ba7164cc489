package com.telrovan.net;

import android.content.Context;

import java.util.List;

public class PostTask extends CallbackTask<String, Void, String> {

    Context context;
    String url;
   List<String> params;

    public PostTask(UiListener listener, Context context, String url, List<String> params) {
        super(listener);
        this.context = context;
        this.url = url;
        this.params = params;

    }

    String errorJson(String msg) {
        return "{\"result\": \"-1\",\"message\": \"" + msg + "\"}";
    }

    @Override
    protected String doInBackground(String... values) {

        try {
            return HttpUtil.postFields(url, params, values);

        } catch (Exception e) {
            return errorJson("网络故障");
        }

    }


}
