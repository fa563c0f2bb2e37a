package com.obsatro.pinnengenterprise.host;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's Robolectric shadow: no activity of this app is an SDK-sandbox activity. Robolectric's
 * package manager cannot answer the question, and the framework asks it when a TabActivity starts a
 * tab's activity (LocalActivityManager -> ActivityThread.startActivityNow).
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
