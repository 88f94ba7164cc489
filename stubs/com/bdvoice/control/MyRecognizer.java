// Stand-in for the Baidu speech demo's com.bdvoice.control.MyRecognizer (Baidu SDK not on Maven Central): runs the
// platform's android.speech.SpeechRecognizer with the given parameters as RecognizerIntent extras.
package com.bdvoice.control;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.bdvoice.recognization.MessageStatusRecogListener;

import java.util.Map;

public class MyRecognizer {
    private final SpeechRecognizer recognizer;
    private final MessageStatusRecogListener listener;
    private Map<String, Object> offlineParams;

    public MyRecognizer(Context context, MessageStatusRecogListener listener) {
        this.listener = listener;
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(listener);
    }

    public void loadOfflineEngine(Map<String, Object> params) {
        offlineParams = params;
    }

    public void start(Map<String, Object> params) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        putExtras(intent, params);
        if (offlineParams != null) {
            putExtras(intent, offlineParams);
        }
        recognizer.startListening(intent);
    }

    private static void putExtras(Intent intent, Map<String, Object> params) {
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof Boolean) {
                intent.putExtra(e.getKey(), (Boolean) e.getValue());
            } else {
                intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    public void stop() {
        recognizer.stopListening();
    }

    public void cancel() {
        recognizer.cancel();
        // the platform reports nothing after cancel; report it as a client error so the status goes back to idle
        listener.onError(SpeechRecognizer.ERROR_CLIENT);
    }

    public void release() {
        recognizer.destroy();
    }
}
