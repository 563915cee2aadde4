package com.sh.sdk.shareinstall.support.cache;

import com.sh.sdk.shareinstall.stats.cache.StatsCache;

/**
 * Provides the cache implementation for the stats module; "1" is the only known key.
 */
public final class LocalCacheManager {

    private static final String DEFAULT_KEY = "1";
    private static final LocalCacheManager INSTANCE = new LocalCacheManager();

    private StatsCache cache;

    private LocalCacheManager() {
    }

    public static LocalCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the key is known and its implementation is now available
     */
    public synchronized boolean registerCache(String key) {
        if (!DEFAULT_KEY.equals(key)) {
            return false;
        }
        if (cache == null) {
            cache = new StatsCache() {
            };
        }
        return true;
    }

    /**
     * @return the {@link StatsCache} registered under the key, or null
     */
    public synchronized Object getCacheImpl(String key) {
        return DEFAULT_KEY.equals(key) ? cache : null;
    }
}
