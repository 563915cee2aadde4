package com.sh.sdk.shareinstall.model;

/**
 * Cloud config: a version and an opaque params string sent back on later requests.
 */
public class DataConfig {

    private final int version;
    private final String params;

    public DataConfig(int version, String params) {
        this.version = version;
        this.params = params;
    }

    public int getVersion() {
        return version;
    }

    public String getParams() {
        return params;
    }
}
