// Stand-in for the Baidu speech demo's com.bdvoice.recognization.online.OnlineRecogParams (Baidu SDK not on Maven
// Central): the online parameters are the common ones.
package com.bdvoice.recognization.online;

import android.content.Context;

import com.bdvoice.recognization.CommonRecogParams;

public class OnlineRecogParams extends CommonRecogParams {
    public OnlineRecogParams(Context context) {
    }
}
