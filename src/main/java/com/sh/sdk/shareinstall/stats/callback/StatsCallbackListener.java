package com.sh.sdk.shareinstall.stats.callback;

/**
 * Implemented by the core: the stats module hands over its callback and asks for the statistics
 * report.
 */
public interface StatsCallbackListener {

    void onCallbackReady(StatsCallback callback);

    void onStatisticsRequested();
}
