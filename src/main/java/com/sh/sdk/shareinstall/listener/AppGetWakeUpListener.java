package com.sh.sdk.shareinstall.listener;

public interface AppGetWakeUpListener {

    /**
     * @param data wake-up parameters as JSON text, or "" when they could not be fetched
     */
    void onGetWakeUpFinish(String data);
}
