package com.sh.sdk.shareinstall.stats.net;

/**
 * Holds the network implementation registered with the stats module.
 */
public final class NetRegistry {

    private static final NetRegistry INSTANCE = new NetRegistry();

    private StatsNet net;

    private NetRegistry() {
    }

    public static NetRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(StatsNet net) {
        this.net = net;
    }
}
