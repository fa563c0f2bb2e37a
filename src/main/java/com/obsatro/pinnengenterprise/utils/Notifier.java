package com.obsatro.pinnengenterprise.utils;

import android.content.Context;

/** Notifications for push messages. */
// completed by the [account] issue
public class Notifier {

    public Notifier(Context context) {
    }

    public void notifyMsgForUpdate(String msg, long keyId) {
    }

    public void notifyMsgForDevAlarm(String msg, long keyId) {
    }

    public void notifyMsg(String msg, int type) {
    }
}
