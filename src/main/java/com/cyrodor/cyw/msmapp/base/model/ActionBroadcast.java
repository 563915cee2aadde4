/*
 * Forwards each received intent, with its context, to the single listener given to setListener;
 * broadcasts that arrive while no listener is set are dropped.
 */
package com.cyrodor.cyw.msmapp.base.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each broadcast it receives to its listener.
 */
public class ActionBroadcast extends BroadcastReceiver {
    /**
     * Only one listener is held, so a later setListener replaces the earlier one.
     */
    private ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.receive(context, intent);
        }
    }

    public interface ActionListener {
        void receive(Context context, Intent intent);
    }
}
