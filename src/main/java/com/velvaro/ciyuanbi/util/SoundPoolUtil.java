/*
 * Plays the message sound through one shared SoundPool, built on first use, that allows a single
 * stream. The first call builds the pool and starts loading, and the load listener plays the sound
 * once loading succeeds. Later calls play only after loaded is set, so a call made while the first
 * load is still pending makes no sound.
 */
package com.velvaro.ciyuanbi.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.velvaro.ciyuanbi.R;

/**
 * Plays the new-message sound. The first call loads it and plays once loading completes.
 */
public class SoundPoolUtil {
    private static SoundPool soundPool;
    private static int soundId;
    private static boolean loaded;

    public static synchronized void playSound(Context context) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(1)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                    .build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Status 0 means the sample loaded. On failure loaded stays false, and every
                    // later call stays silent.
                    if (status == 0) {
                        loaded = true;
                        pool.play(sampleId, 1f, 1f, 0, 0, 1f);
                    }
                }
            });
            soundId = soundPool.load(context.getApplicationContext(), R.raw.new_message, 1);
        } else if (loaded) {
            soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
        }
    }
}
