package com.sh.sdk.shareinstall;

import android.content.Context;

import com.sh.sdk.shareinstall.business.util.ErrorLogger;
import com.sh.sdk.shareinstall.core.ShareInstallCore;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.SDKInitListener;

/**
 * App-facing entry of the SDK; the work is done by {@link ShareInstallCore}.
 */
public class ShareInstall {

    /**
     * Base URL of the SDK server, without a trailing slash.
     */
    public static String server = "http://127.0.0.1:8080";

    private static volatile ShareInstall instance;

    private ShareInstall() {
    }

    public static ShareInstall getInstance() {
        if (instance == null) {
            synchronized (ShareInstall.class) {
                if (instance == null) {
                    instance = new ShareInstall();
                }
            }
        }
        return instance;
    }

    /**
     * Call once from the Application. Reads the AppKey from the manifest and loads the cloud config;
     * init errors are logged.
     */
    public void init(Context context) {
        ShareInstallCore.getInstance().init(context, "", new SDKInitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String message) {
                ErrorLogger.log(message);
            }
        });
    }

    /**
     * Hands the install parameters (JSON text, or "" on failure) to the listener on the main thread.
     */
    public void getInstallParams(AppGetInstallListener listener) {
        ShareInstallCore.getInstance().getInstall(listener);
    }
}
