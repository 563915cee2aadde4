package com.sh.sdk.shareinstall.business.manager.callback;

import com.sh.sdk.shareinstall.model.DataConfig;

/**
 * Receives the outcome of the cloud config fetch on the main thread.
 */
public abstract class ConfigListener {

    public abstract void onConfigLoaded(DataConfig dataConfig);

    /**
     * Hook for a stored config. ConfigManager keeps none, so it never calls this; empty by default.
     */
    public void onConfigCached(DataConfig dataConfig) {
    }

    public abstract void onConfigFailed();
}
