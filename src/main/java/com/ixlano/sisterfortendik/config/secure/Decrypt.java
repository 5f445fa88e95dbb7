/*
 * Verifies, then decrypts, one value of the encrypted envelope. Encrypt reuses hmac so both
 * directions compute the tag the same way.
 */
package com.ixlano.sisterfortendik.config.secure;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Checks the HMAC-SHA256 of iv + value, then decrypts the AES-256-CBC value.
 */
public class Decrypt {

    public static String decrypt(byte[] key, String iv, String value, String mac) throws Exception {
        // The hex tag is compared in constant time before any decryption, so a missing or altered
        // mac fails with SecurityException without the cipher being used.
        if (mac == null || !MessageDigest.isEqual(hmac(key, iv + value).getBytes("UTF-8"), mac.getBytes("UTF-8"))) {
            throw new SecurityException("The MAC is invalid.");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
        return new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), "UTF-8");
    }

    static String hmac(byte[] key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
            // Two lowercase hex digits per byte, so the 32-byte SHA-256 tag becomes 64 characters;
            // for example, byte 0x0a gives "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
