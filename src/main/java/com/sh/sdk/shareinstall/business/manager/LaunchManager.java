/*
 * Eager singleton that keeps a running launch count in the SDK preferences.
 */
package com.sh.sdk.shareinstall.business.manager;

import android.content.Context;

import com.sh.sdk.shareinstall.business.util.SpUtils;

public final class LaunchManager {

    private static final String KEY_LAUNCH_COUNT = "si_launch_count";
    private static final LaunchManager INSTANCE = new LaunchManager();

    private LaunchManager() {
    }

    public static LaunchManager getInstance() {
        return INSTANCE;
    }

    /**
     * Counts this launch in the SDK preferences.
     */
    public void init(Context context) {
        // A missing key reads as 0, so the first init stores 1 and each later call adds 1.
        SpUtils.putInt(context, KEY_LAUNCH_COUNT, SpUtils.getInt(context, KEY_LAUNCH_COUNT, 0) + 1);
    }
}
