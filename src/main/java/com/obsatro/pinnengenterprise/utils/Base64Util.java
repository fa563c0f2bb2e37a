package com.obsatro.pinnengenterprise.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/** Base64 of a text's UTF-8 bytes. */
public class Base64Util {

    /**
     * NO_WRAP keeps the output on one line, and fixed UTF-8 makes it independent of the default
     * charset.
     */
    public static String getBase64(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
