/*
 * Blinks a view by fading its alpha between 1 and 0.2 without end, until stopFlick clears the
 * view's animation. The single shared instance keeps no state, and both calls ignore a null view.
 */
package com.velvaro.ciyuanbi.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Makes a view blink until stopped.
 */
public class FlashHelper {
    private static final FlashHelper INSTANCE = new FlashHelper();

    public static FlashHelper getInstance() {
        return INSTANCE;
    }

    public void startFlick(View view) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        // REVERSE plays each repeat backwards, so one fade-out and fade-in cycle takes 1.2 s.
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    public void stopFlick(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }
}
