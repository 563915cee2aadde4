/*
 * Eager singleton whose init stores the host app's package name and version name in the SDK
 * preferences.
 */
package com.sh.sdk.shareinstall.business.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sh.sdk.shareinstall.business.util.ErrorLogger;
import com.sh.sdk.shareinstall.business.util.SpUtils;

public final class AppInfoManager {

    private static final AppInfoManager INSTANCE = new AppInfoManager();

    private AppInfoManager() {
    }

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records the app's package name and version name in the SDK preferences.
     */
    public void init(Context context) {
        String packageName = context.getPackageName();
        SpUtils.putString(context, "si_package", packageName);
        try {
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            SpUtils.putString(context, "si_version", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e.getMessage());
        }
    }
}
