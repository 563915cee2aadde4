package com.sh.sdk.shareinstall.stats.cache;

/**
 * Cache implementation registered with the stats module.
 */
public interface StatsCache {
}
