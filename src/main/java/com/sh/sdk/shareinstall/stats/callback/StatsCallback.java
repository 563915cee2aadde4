package com.sh.sdk.shareinstall.stats.callback;

/**
 * Events the core reports to the stats module.
 */
public interface StatsCallback {

    void onConfigLoaded();

    void onConfigCached(String version);

    void onConfigFailed();

    void onPreConfigFailed();

    void onStatisticsSuccess(String channelCode);

    void onStatisticsFailed();
}
