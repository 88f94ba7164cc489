package com.telrovan.net;

import android.os.AsyncTask;

public abstract class CallbackTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    protected UiListener listener;

    protected CallbackTask(UiListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.preUiChange();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (listener != null) {
            listener.lateUiChange(result, true);
        }
    }


}
