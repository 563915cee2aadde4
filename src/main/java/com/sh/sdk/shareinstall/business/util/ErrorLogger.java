package com.sh.sdk.shareinstall.business.util;

import android.util.Log;

public final class ErrorLogger {

    private static final String TAG = "ShareInstall";

    private ErrorLogger() {
    }

    /**
     * Logs at error level; a null message (e.g. from Exception.getMessage) is logged as "unknown error".
     */
    public static void log(String message) {
        Log.e(TAG, message == null ? "unknown error" : message);
    }
}
