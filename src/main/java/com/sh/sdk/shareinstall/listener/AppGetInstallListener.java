package com.sh.sdk.shareinstall.listener;

public interface AppGetInstallListener {

    /**
     * @param data install parameters as JSON text, or "" when they could not be fetched
     */
    void onGetInstallFinish(String data);
}
