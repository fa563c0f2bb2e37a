/*
 * Reads the Android secure-settings device id for use as a client id.
 */
package com.obsatro.pinnengenterprise.service;

import android.content.Context;
import android.provider.Settings;

/** The device's id, the MQTT client id. */
public class GetAndroidId {

    public static String id(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to the fixed text "android" when the setting has no value, so the result is
        // never null.
        return id == null ? "android" : id;
    }
}
