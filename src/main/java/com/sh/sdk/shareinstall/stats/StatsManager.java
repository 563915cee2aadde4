package com.sh.sdk.shareinstall.stats;

import android.content.Context;
import android.text.TextUtils;

import com.sh.sdk.shareinstall.stats.callback.StatsCallbackListener;
import com.sh.sdk.shareinstall.stats.log.LogConfig;
import com.sh.sdk.shareinstall.support.impl.DefaultStatsSupport;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stats module: registered by init, it asks the core for one statistics report per process once
 * the first config load has ended.
 */
public final class StatsManager {

    private static final StatsManager INSTANCE = new StatsManager();

    private final AtomicBoolean statisticsRequested = new AtomicBoolean(false);
    private volatile boolean registered;
    private volatile DefaultStatsSupport support;
    private volatile StatsCallbackListener callbackListener;

    private StatsManager() {
    }

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public void setSupport(DefaultStatsSupport support) {
        this.support = support;
    }

    public void setCallbackListener(StatsCallbackListener listener) {
        this.callbackListener = listener;
    }

    /**
     * Marks the module registered and, when both a support and a listener are set, hands the
     * listener the support's callback.
     */
    public void init(Context context, String appKey) {
        registered = true;
        LogConfig.getInstance().debug("stats registered for " + appKey);
        StatsCallbackListener listener = callbackListener;
        DefaultStatsSupport currentSupport = support;
        if (listener != null && currentSupport != null) {
            listener.onCallbackReady(currentSupport.createCallback());
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Called whenever the init config load ends; the first call after registration requests the
     * statistics report.
     */
    public void onConfigFinished() {
        StatsCallbackListener listener = callbackListener;
        if (registered && listener != null && statisticsRequested.compareAndSet(false, true)) {
            listener.onStatisticsRequested();
        }
    }

    /**
     * @return true when every value is non-empty
     */
    public boolean checkInstallParams(
            String firstInstall,
            String serverTime,
            String logUrl,
            String logInterval,
            String logBatch,
            String logCount,
            String authority) {
        String[] values = {firstInstall, serverTime, logUrl, logInterval, logBatch, logCount, authority};
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }
}
