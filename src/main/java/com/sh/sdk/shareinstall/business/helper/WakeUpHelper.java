package com.sh.sdk.shareinstall.business.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.business.http.HttpClient;
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;

public class WakeUpHelper {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * GET {server}/shareinstall/wakeup?appkey=...&amp;uri=... with the intent's data URI, on a
     * background thread; the answer text, or "" on any failure or when the intent carries no data
     * URI, goes to the listener on the main thread.
     */
    public void getWakeUp(Context context, Intent intent, final String appKey, final AppGetWakeUpListener listener) {
        if (listener == null) {
            return;
        }
        final String uri = intent == null ? null : intent.getDataString();
        if (uri == null) {
            mainHandler.post(() -> listener.onGetWakeUpFinish(""));
            return;
        }
        new Thread(() -> {
            String body = HttpClient.get(ShareInstall.server + "/shareinstall/wakeup?"
                    + HttpClient.query("appkey", appKey, "uri", uri));
            final String data = body == null ? "" : body;
            mainHandler.post(() -> listener.onGetWakeUpFinish(data));
        }, "ShareInstall-wakeup").start();
    }
}
