// Stand-in for the Baidu speech demo's com.bdvoice.recognization.MessageStatusRecogListener (Baidu SDK not on Maven
// Central): listens to the platform's SpeechRecognizer and posts status messages to the Handler: what 3 ready,
// 4 speaking, 5 recognising, 6 finished (arg2 1 and obj "…”text”" on a result, arg2 0 on an error), then 2 idle.
package com.bdvoice.recognization;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

public class MessageStatusRecogListener implements RecognitionListener {
    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    private void send(int what, String text, int arg2) {
        Message msg = handler.obtainMessage(what, text);
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        send(3, "引擎就绪，可以说话", 0);
    }

    @Override
    public void onBeginningOfSpeech() {
        send(4, "检测到说话", 0);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        send(5, "说话结束，识别中", 0);
    }

    @Override
    public void onError(int error) {
        send(6, "识别错误，错误码：" + error, 0);
        send(2, "识别结束", 0);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts == null || texts.isEmpty()) {
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        send(6, "识别结束，结果是”" + texts.get(0) + "”", 1);
        send(2, "识别结束", 0);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
