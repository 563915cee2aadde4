/*
 * Writes messages to the Android log at info level, tag TGLog.
 */
package com.cyrodor.cyw.msmapp.base.model;

import android.util.Log;

public class TGLog {
    public static void log(String msg) {
        Log.i("TGLog", String.valueOf(msg));
    }
}
