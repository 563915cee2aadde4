package com.sh.sdk.shareinstall.business.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.business.http.HttpClient;
import com.sh.sdk.shareinstall.business.manager.callback.ConfigListener;
import com.sh.sdk.shareinstall.business.util.ErrorLogger;
import com.sh.sdk.shareinstall.business.util.ManifestUtils;
import com.sh.sdk.shareinstall.model.DataConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the cloud config once per process and tells listeners on the main thread. A failed fetch
 * is retried by the next addListener.
 */
public final class ConfigManager {

    private static volatile ConfigManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners waiting for, or already told about, the current fetch; they remove themselves.
     */
    private final List<ConfigListener> listeners = new ArrayList<>();
    private DataConfig config;
    private boolean loading;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls back with the loaded config, waiting for a fetch if needed; the first caller starts it.
     * Without a context or an AppKey the listener gets onConfigFailed.
     */
    public void addListener(Context context, final ConfigListener listener) {
        if (listener == null) {
            return;
        }
        final String appKey = context == null ? null : ManifestUtils.getAppKey(context);
        if (TextUtils.isEmpty(appKey)) {
            mainHandler.post(listener::onConfigFailed);
            return;
        }
        synchronized (this) {
            if (config != null) {
                final DataConfig loaded = config;
                mainHandler.post(() -> listener.onConfigLoaded(loaded));
                return;
            }
            listeners.add(listener);
            if (loading) {
                return;
            }
            loading = true;
        }
        new Thread(() -> finish(fetch(appKey)), "ShareInstall-config").start();
    }

    public synchronized void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * GET {server}/signal/config?appkey=..., answered with {"version": int, "params": string}.
     *
     * @return the config, or null when the request failed or the answer is not that JSON
     */
    private DataConfig fetch(String appKey) {
        String body = HttpClient.get(ShareInstall.server + "/signal/config?" + HttpClient.query("appkey", appKey));
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            return new DataConfig(json.getInt("version"), json.getString("params"));
        } catch (JSONException e) {
            ErrorLogger.log(e.getMessage());
            return null;
        }
    }

    /**
     * Ends the fetch and tells a snapshot of the waiting listeners. After a failure the list is
     * emptied so the next addListener starts a new fetch with only its own listener.
     */
    private void finish(final DataConfig result) {
        final List<ConfigListener> snapshot;
        synchronized (this) {
            loading = false;
            config = result;
            snapshot = new ArrayList<>(listeners);
            if (result == null) {
                listeners.clear();
            }
        }
        mainHandler.post(() -> {
            for (ConfigListener listener : snapshot) {
                if (result == null) {
                    listener.onConfigFailed();
                } else {
                    listener.onConfigLoaded(result);
                }
            }
        });
    }
}
