package com.sh.sdk.shareinstall.support.net;

import com.sh.sdk.shareinstall.stats.net.StatsNet;

/**
 * Provides the network implementation for the stats module; "1" is the only known key.
 */
public final class NetManager {

    private static final String DEFAULT_KEY = "1";
    private static final NetManager INSTANCE = new NetManager();

    private StatsNet net;

    private NetManager() {
    }

    public static NetManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the key is known and its implementation is now available
     */
    public synchronized boolean registerNet(String key) {
        if (!DEFAULT_KEY.equals(key)) {
            return false;
        }
        if (net == null) {
            net = new StatsNet() {
            };
        }
        return true;
    }

    /**
     * @return the {@link StatsNet} registered under the key, or null
     */
    public synchronized Object getNetImpl(String key) {
        return DEFAULT_KEY.equals(key) ? net : null;
    }
}
