package com.cyrodor.cyw.msmapp.base.model;

import android.os.SystemClock;

/**
 * Drops taps that follow the last accepted one too closely, whatever view they hit.
 */
public class ButtonUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime = -INTERVAL;

    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        if (time - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
