// Stand-in for the Baidu speech demo's com.bdvoice.util.AutoCheck (Baidu SDK not on Maven Central): checks the
// microphone permission and that the device has a speech recognition service, then posts itself as message 100.
package com.bdvoice.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.speech.SpeechRecognizer;

import java.util.Map;

public class AutoCheck {
    private final Context context;
    private final Handler handler;
    private String errors = "";

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
    }

    public void checkAsr(Map<String, Object> params) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            errors += "缺少录音权限 RECORD_AUDIO\n";
        }
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            errors += "设备上没有语音识别服务\n";
        }
        handler.sendMessage(handler.obtainMessage(100, this));
    }

    public String obtainErrorMessage() {
        return errors;
    }
}
