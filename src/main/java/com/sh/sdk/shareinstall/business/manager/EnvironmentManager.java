package com.sh.sdk.shareinstall.business.manager;

import android.content.Context;
import android.os.Build;

import com.sh.sdk.shareinstall.business.util.SpUtils;

public final class EnvironmentManager {

    private EnvironmentManager() {
    }

    /**
     * Records the Android release the app runs on in the SDK preferences.
     */
    public static void init(Context context) {
        SpUtils.putString(context, "si_os_version", Build.VERSION.RELEASE);
    }
}
