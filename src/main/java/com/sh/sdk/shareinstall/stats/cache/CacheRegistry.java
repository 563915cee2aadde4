package com.sh.sdk.shareinstall.stats.cache;

/**
 * Holds the cache implementation registered with the stats module.
 */
public final class CacheRegistry {

    private static final CacheRegistry INSTANCE = new CacheRegistry();

    private StatsCache cache;

    private CacheRegistry() {
    }

    public static CacheRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(StatsCache cache) {
        this.cache = cache;
    }
}
