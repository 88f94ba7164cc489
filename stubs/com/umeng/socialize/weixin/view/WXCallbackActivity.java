// Stand-in for UMeng share's com.umeng.socialize.weixin.view.WXCallbackActivity (not on Maven Central): no WeChat SDK
// answers here, so the callback screen just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
