/*
 * startRecord sets up a MediaRecorder that writes microphone audio to the file, then starts
 * updateLevel, a loop on the main thread that reads peak amplitude. stopRecord and conlse both go
 * through release, which stops the loop and frees the recorder; conlse also deletes the file. Each
 * instance writes to one file, so each new recording lands in that file.
 */
package com.velvaro.ciyuanbi.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records AMR into the given file. While recording, the listener gets the level in dB every
 * 100 ms.
 */
public class AudioRecoderUtils {
    private final File file;
    private MediaRecorder mediaRecorder;
    private OnAudioStatusUpdateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updateLevel = new Runnable() {
        @Override
        public void run() {
            // The loop ends once release has set the recorder to null.
            if (mediaRecorder == null) {
                return;
            }
            int amplitude = mediaRecorder.getMaxAmplitude();
            // getMaxAmplitude returns the peak since the last call. For example, 1000 maps to 60
            // dB, while 0 and 1 map to 0, which avoids taking the log of 0.
            double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            if (listener != null) {
                listener.onUpdate(db);
            }
            handler.postDelayed(this, 100);
        }
    };

    public AudioRecoderUtils(File file) {
        this.file = file;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The output format has to be set before the encoder, and both before setOutputFile
            // and prepare, as MediaRecorder's state order requires.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Polling starts only after start succeeds.
            handler.post(updateLevel);
        } catch (IOException | RuntimeException e) {
            Log.d("AudioRecoderUtils", "start failed: " + e.getMessage());
            // After a failure the recorder is released and set to null, so updateLevel stops on
            // its first check.
            release();
        }
    }

    /**
     * Stops and keeps the recording.
     */
    public void stopRecord() {
        release();
    }

    /**
     * Cancels the recording and deletes its file.
     */
    public void conlse() {
        release();
        // The result of delete is ignored.
        file.delete();
    }

    private void release() {
        // Pending ticks are removed first, so none runs against a recorder that is being stopped.
        handler.removeCallbacks(updateLevel);
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop throws when nothing was recorded yet.
            }
            mediaRecorder.release();
            // Null marks the idle state, which updateLevel and a later release both check.
            mediaRecorder = null;
        }
    }

    public interface OnAudioStatusUpdateListener {
        void onUpdate(double db);
    }
}
