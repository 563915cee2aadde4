package com.sh.sdk.shareinstall.business.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ManifestUtils {

    /**
     * Name of the application's meta-data that holds the AppKey.
     */
    private static final String APP_KEY = "ShareInstall_APPKEY";

    private ManifestUtils() {
    }

    /**
     * Reads {@code <meta-data android:name="ShareInstall_APPKEY">} of the application. A numeric value
     * (which Android stores as a number) comes back as its text.
     *
     * @return the AppKey, or null when it is not declared
     */
    @SuppressWarnings("deprecation") // Bundle.get: the value may be a String or a number
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(APP_KEY);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e.getMessage());
            return null;
        }
    }
}
