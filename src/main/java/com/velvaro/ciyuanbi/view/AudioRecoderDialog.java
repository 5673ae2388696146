/*
 * A transparent popup for voice recording, which the recorder updates with a level bar clamped to
 * 0..100 and a minutes:seconds timer; setShowAlpha fades the whole content.
 */
package com.velvaro.ciyuanbi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;

import java.util.Locale;

/**
 * Shown while a voice message records: the volume level and the elapsed time (m:ss).
 */
public class AudioRecoderDialog extends PopupWindow {
    private final ProgressBar level;
    private final TextView time;

    public AudioRecoderDialog(Context context) {
        // Inflated without a parent view, and sized to wrap its content.
        super(LayoutInflater.from(context).inflate(R.layout.popwindow_audio_recoder, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        level = getContentView().findViewById(R.id.recoder_level);
        time = getContentView().findViewById(R.id.recoder_time);
        // Shows 0:00 before the first update.
        setTime(0);
    }

    public void setShowAlpha(float alpha) {
        getContentView().setAlpha(alpha);
    }

    public void setTime(long ms) {
        // Whole seconds, truncated. For example, 75900 ms gives 75 s and shows 1:15.
        long s = ms / 1000;
        time.setText(String.format(Locale.getDefault(), "%d:%02d", s / 60, s % 60));
    }

    /**
     * level is the volume in dB, 0 to 100.
     */
    public void setLevel(int level) {
        // Out-of-range values are clamped, so -5 shows as 0 and 130 as 100.
        this.level.setProgress(Math.max(0, Math.min(level, 100)));
    }
}
