/*
 * Maps stats events from the core onto the shared LogConfig. Load, failure and statistics outcomes
 * go out at info level, and cache and pre-config events at debug level. Which lines appear
 * therefore depends on the switches set there, not on this class.
 */
package com.sh.sdk.shareinstall.support.impl;

import com.sh.sdk.shareinstall.stats.callback.StatsCallback;
import com.sh.sdk.shareinstall.stats.log.LogConfig;

/**
 * Default support for the stats module: a callback that logs each event through {@link LogConfig}.
 */
public class DefaultStatsSupport {

    public StatsCallback createCallback() {
        // The singleton is looked up once per callback, but later configure and setTag calls still
        // apply because they change that same instance.
        final LogConfig log = LogConfig.getInstance();
        return new StatsCallback() {
            @Override
            public void onConfigLoaded() {
                log.info("config loaded");
            }

            @Override
            public void onConfigCached(String version) {
                log.debug("cached config, version " + version);
            }

            @Override
            public void onConfigFailed() {
                log.info("config failed");
            }

            @Override
            public void onPreConfigFailed() {
                log.debug("pre-config failed");
            }

            @Override
            public void onStatisticsSuccess(String channelCode) {
                log.info("statistics reported, channel " + channelCode);
            }

            @Override
            public void onStatisticsFailed() {
                log.info("statistics failed");
            }
        };
    }
}
