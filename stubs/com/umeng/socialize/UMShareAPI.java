// Stand-in for UMeng share's com.umeng.socialize.UMShareAPI (not on Maven Central): shares go through the platform
// chooser, so there is no platform answer to pass on in onActivityResult.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI api = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return api;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
