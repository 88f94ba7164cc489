// Stand-in for the Baidu speech demo's com.bdvoice.recognization.offline.OfflineRecogParams (Baidu SDK not on Maven
// Central): offline means asking the platform recogniser to prefer offline recognition.
package com.bdvoice.recognization.offline;

import android.speech.RecognizerIntent;

import java.util.HashMap;
import java.util.Map;

public class OfflineRecogParams {
    public static Map<String, Object> fetchOfflineParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
        return map;
    }
}
