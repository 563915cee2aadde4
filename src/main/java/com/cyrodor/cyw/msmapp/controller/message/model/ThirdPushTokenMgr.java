package com.cyrodor.cyw.msmapp.controller.message.model;

import com.cyrodor.cyw.msmapp.base.model.TGLog;

/**
 * Hands a phone maker's push token to the chat service for offline pushes. This build carries no
 * maker push service, so there is never a token to hand on.
 */
public class ThirdPushTokenMgr {
    private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();

    public static ThirdPushTokenMgr getInstance() {
        return instance;
    }

    public void setPushTokenToTIM() {
        TGLog.log("no push token to bind");
    }
}
