/*
 * Reports install statistics to the SDK server and passes back the channel and version it returns.
 * getStatistics reads the channel code, sends the request from a new thread and parses the reply
 * there. deliver then hands the two strings to a handler bound to the main looper.
 */
package com.sh.sdk.shareinstall.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.business.http.HttpClient;
import com.sh.sdk.shareinstall.business.util.ChannelUtils;
import com.sh.sdk.shareinstall.business.util.ErrorLogger;
import com.sh.sdk.shareinstall.listener.AppGetStatisticsListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsHelper {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * POST {server}/shareinstall/stats with the form body appkey=...&amp;params=...&amp;channel=...,
     * on a background thread. The answer {"channel": ..., "version": ...} goes to the listener on
     * the main thread; "" and "" on any failure.
     */
    public void getStatistics(Context context, final String appKey, final String params, final AppGetStatisticsListener listener) {
        // This is read on the calling thread before the worker starts, so the request carries the
        // code ChannelUtils holds at the moment of the call.
        final String channel = ChannelUtils.getChannelCode();
        new Thread(() -> {
            String body = HttpClient.post(ShareInstall.server + "/shareinstall/stats",
                    HttpClient.query("appkey", appKey, "params", params, "channel", channel));
            String channelCode = "";
            String version = "";
            // A null body means the request failed or the answer was not 200, so both values stay
            // "".
            if (body != null) {
                try {
                    JSONObject json = new JSONObject(body);
                    // optString gives "" for a missing key, so a reply of {"channel":"a"} delivers
                    // "a" and "".
                    channelCode = json.optString("channel");
                    version = json.optString("version");
                } catch (JSONException e) {
                    ErrorLogger.log(e.getMessage());
                }
            }
            deliver(listener, channelCode, version);
        }, "ShareInstall-stats").start();
    }

    private void deliver(final AppGetStatisticsListener listener, final String channelCode, final String version) {
        // The null check comes after the request, so the report is sent even when no listener was
        // given.
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> listener.onGetStatisticsFinish(channelCode, version));
    }
}
