package com.sh.sdk.shareinstall.business.util;

/**
 * The channel code given at init, sent with the statistics report.
 */
public final class ChannelUtils {

    private static volatile String channelCode = "";

    private ChannelUtils() {
    }

    public static void setChannelCode(String code) {
        channelCode = code == null ? "" : code;
    }

    public static String getChannelCode() {
        return channelCode;
    }
}
