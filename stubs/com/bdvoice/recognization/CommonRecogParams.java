// Stand-in for the Baidu speech demo's com.bdvoice.recognization.CommonRecogParams (Baidu SDK not on Maven Central):
// the recognition parameters, as RecognizerIntent extras for the platform's SpeechRecognizer (Mandarin).
package com.bdvoice.recognization;

import android.content.SharedPreferences;
import android.speech.RecognizerIntent;

import java.util.HashMap;
import java.util.Map;

public class CommonRecogParams {
    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        return map;
    }
}
