package com.obsatro.pinnengenterprise.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** When the screen is unlocked, the push service registers and connects again. */
public class ReconnectStartReceiver extends BroadcastReceiver {
    private final PushService pushService;

    /**
     * Having no no-argument constructor, it can only be registered in code.
     */
    public ReconnectStartReceiver(PushService pushService) {
        this.pushService = pushService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast delivered reconnects; the intent's action is not checked.
        pushService.reConnect();
    }
}
