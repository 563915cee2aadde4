package com.sh.sdk.shareinstall.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.business.http.HttpClient;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;

public class InstallHelper {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * GET {server}/shareinstall/install?appkey=...&amp;params=... on a background thread; the answer
     * text, or "" on any failure, goes to the listener on the main thread.
     */
    public void getInstall(Context context, final String appKey, final String params, final AppGetInstallListener listener) {
        if (listener == null) {
            return;
        }
        new Thread(() -> {
            String body = HttpClient.get(ShareInstall.server + "/shareinstall/install?"
                    + HttpClient.query("appkey", appKey, "params", params));
            final String data = body == null ? "" : body;
            mainHandler.post(() -> listener.onGetInstallFinish(data));
        }, "ShareInstall-install").start();
    }
}
