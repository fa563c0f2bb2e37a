package com.obsatro.pinnengenterprise.host;

import android.content.Context;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's Robolectric shadow: SoLoader (used by Fresco.initialize) cannot work on the JVM
 * (ApplicationInfo.nativeLibraryDir is null under Robolectric and the AAR's .so files are Android/bionic
 * binaries). Registered for all tests in src/test/resources/robolectric.properties, so the app code
 * (Application.onCreate calling Fresco.initialize) stays unchanged.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        // Loads nothing yet reports success, unlike SoLoader, which loads the native library.
        System.err.println("ShadowSoLoader: pretending to load native library " + shortName);
        return true;
    }

    @Implementation
    protected static boolean loadLibrary(String shortName, int loadFlags) {
        return loadLibrary(shortName);
    }
}
