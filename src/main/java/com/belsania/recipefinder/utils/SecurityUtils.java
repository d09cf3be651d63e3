/*
 * Computes an HMAC-SHA256 of a string under a string key, both encoded as UTF-8.
 */
package com.belsania.recipefinder.utils;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

    private static final String HMAC_SHA256 = "HmacSHA256";

    /**
     * HMAC-SHA256 of text with key, as lower-case hex. Any failure becomes a SignatureException.
     */
    public static String hashMac(String text, String key) throws SignatureException {
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA256));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
                // For a byte argument, %x prints the unsigned value, padded to two digits: -1
                // gives "ff" and 10 gives "0a". The 32-byte digest therefore always becomes 64 hex
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked failures, such as an unknown algorithm, a rejected key or an unsupported
            // encoding, all surface as this one exception type.
            throw new SignatureException(e);
        }
    }
}
