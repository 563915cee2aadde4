package com.sh.sdk.shareinstall.business.helper;

import android.content.Context;

import com.sh.sdk.shareinstall.business.util.SpUtils;

public final class StartupHelper {

    private StartupHelper() {
    }

    /**
     * Records the time of this start-up in the SDK preferences.
     */
    public static void init(Context context) {
        SpUtils.putLong(context, "si_last_startup", System.currentTimeMillis());
    }
}
