/*
 * Singleton gate in front of android.util.Log. info and debug each write only while their own
 * switch is on, under the prefix joined to a fixed suffix.
 */
package com.sh.sdk.shareinstall.stats.log;

import android.util.Log;

/**
 * Logging switches of the stats module; both are off until configured.
 */
public final class LogConfig {

    private static final LogConfig INSTANCE = new LogConfig();

    /**
     * Volatile so a switch flipped on one thread is seen by every thread that logs.
     */
    private volatile boolean infoEnabled;
    private volatile boolean debugEnabled;
    private volatile String tag = "";

    private LogConfig() {
    }

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Returns this so setTag can be chained after it.
     */
    public LogConfig configure(boolean infoEnabled, boolean debugEnabled) {
        this.infoEnabled = infoEnabled;
        this.debugEnabled = debugEnabled;
        return this;
    }

    /**
     * Prefix of the log tag, e.g. "main_" gives "main_ShareInstall".
     */
    public LogConfig setTag(String tag) {
        // A null tag becomes empty, so the log tag never begins with the word null.
        this.tag = tag == null ? "" : tag;
        return this;
    }

    public void info(String message) {
        if (infoEnabled) {
            Log.i(tag + "ShareInstall", message);
        }
    }

    public void debug(String message) {
        if (debugEnabled) {
            Log.d(tag + "ShareInstall", message);
        }
    }
}
