// Stands in for the NetEase IM SDK: plays an audio file with MediaPlayer and reports to the listener.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays through the platform MediaPlayer and reports progress every 500 ms; unlike the SDK player,
 * this stub has no setDataSource, seekTo or isPlaying.
 */
public class AudioPlayer {
    private final String path;
    private final OnPlayListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                listener.onPlaying(player.getCurrentPosition());
                handler.postDelayed(this, 500);
            }
        }
    };

    public AudioPlayer(Context context, String path, OnPlayListener listener) {
        this.path = path;
        this.listener = listener;
    }

    public void start(int streamType) {
        release();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioStreamType(streamType);
        mp.setOnPreparedListener(p -> {
            listener.onPrepared();
            p.start();
            handler.post(progress);
        });
        mp.setOnCompletionListener(p -> {
            release();
            listener.onCompletion();
        });
        mp.setOnErrorListener((p, what, extra) -> {
            release();
            listener.onError("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            listener.onError(String.valueOf(e.getMessage()));
        }
    }

    public void stop() {
        if (player != null) {
            release();
            listener.onInterrupt();
        }
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
