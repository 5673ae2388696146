package com.velvaro.ciyuanbi.util;

import android.util.Log;

/**
 * Uncaught-exception handler: logs the exception, then hands it to the previous handler.
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("AppDebug", "uncaught exception", ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
