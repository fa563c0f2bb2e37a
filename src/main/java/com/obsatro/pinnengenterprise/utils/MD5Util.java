/*
 * Hashes text with MD5 and renders the digest as hex digits.
 */
package com.obsatro.pinnengenterprise.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Lower-case hex MD5 of a text. */
public class MD5Util {

    public static String encrypt(String text) {
        try {
            // Encoding as UTF-8 makes the hash independent of the platform's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a signed byte into 0 to 255, so -1 prints "ff"; %02x pads 10 to
                // "0a", which yields 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must support MD5, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
