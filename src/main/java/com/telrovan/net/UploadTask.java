package com.telrovan.net;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * Posts form fields, with an optional file sent as a multipart part.
 */
public class UploadTask extends CallbackTask<String, Void, String> {

    Context context;
    String url;
    String fileField;
    File file;
    List<String> params;

    public UploadTask(UiListener listener, Context context, String url, List<String> params, String fileField, File file) {
        super(listener);
        this.context = context;
        this.url = url;
        this.params = params;
        this.fileField = fileField;
        this.file = file;

    }

    String errorJson(String msg) {
        return "{\"result\": \"-1\",\"message\": \"" + msg + "\"}";
    }

    @Override
    protected String doInBackground(String... values) {

        try {
            if (file != null && file.exists() && fileField.length() >= 3)
                return HttpUtil.postMultipart(url, params, fileField, file, values);

            if (file == null || !file.exists())
                return HttpUtil.postFields(url, params, values);
        } catch (Exception e) {
            return errorJson("网络故障");
        }
        // an existing file without a usable field name is not sent
        return errorJson("网络故障");

    }


}
