package com.sh.sdk.shareinstall.stats.net;

/**
 * Network implementation registered with the stats module.
 */
public interface StatsNet {
}
