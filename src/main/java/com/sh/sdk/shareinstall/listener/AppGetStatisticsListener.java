package com.sh.sdk.shareinstall.listener;

public interface AppGetStatisticsListener {

    /**
     * Both values are "" when the report failed.
     */
    void onGetStatisticsFinish(String channelCode, String version);
}
