package com.velvaro.ciyuanbi.util;

import android.content.Context;

public class ScaleUtils {
    /**
     * Despite its name, turns a design dp value into pixels: value × display density, rounded.
     */
    public static int px2dip(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
