/*
 * Plays a short raw sound once: kind 1 picks the camera sound, and any other value picks scan_ok.
 */
package com.telrovan.witbrowser.camerazb;

import android.content.Context;
import android.media.MediaPlayer;

import com.telrovan.witbrowser.R;

public class SoundPlayer {

    public static final float VOLUME_LEFT = 1.0f;
    public static final float VOLUME_RIGHT = 1.0f;

    public static final void playBeep(Context context, int kind) {
        MediaPlayer music = null;
        if (kind == 1) {
            music = MediaPlayer.create(context, R.raw.camera);
        } else {
            music = MediaPlayer.create(context, R.raw.scan_ok);
        }
        music.setVolume(VOLUME_LEFT, VOLUME_RIGHT);
        // No reference survives this method, so the completion listener releases the player itself
        // when playback ends.
        music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        music.start();
    }

}
