/*
 * Turns text into a lowercase hex MD5 digest, which is always 32 characters long.
 */
package com.wellevia.activity.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /**
     * The MD5 digest of the text, in hex.
     */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // The text is encoded as UTF-8 so the digest does not depend on the default charset.
            // %02x pads each byte, so 0x0a becomes "0a", not "a".
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
