/*
 * Holds a compiled pattern and checks whether text looks like an http or https URL.
 */
package com.obsatro.pinnengenterprise.utils;

import java.util.regex.Pattern;

/** Text checks. */
public class RegexUtils {
    private static final Pattern URL = Pattern.compile("^https?://[A-Za-z0-9.\\-]+(:\\d{1,5})?(/\\S*)?$");

    public static boolean isURL(String text) {
        // Null is rejected before matching.
        return text != null && URL.matcher(text).matches();
    }
}
