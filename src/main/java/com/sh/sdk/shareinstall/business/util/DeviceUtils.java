/*
 * Eager singleton whose init writes the device model to the SDK preferences, replacing the
 * previous value on each call.
 */
package com.sh.sdk.shareinstall.business.util;

import android.content.Context;
import android.os.Build;

public final class DeviceUtils {

    private static final DeviceUtils INSTANCE = new DeviceUtils();

    private DeviceUtils() {
    }

    public static DeviceUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Records the device model in the SDK preferences.
     */
    public void init(Context context) {
        SpUtils.putString(context, "si_device_model", Build.MODEL);
    }
}
