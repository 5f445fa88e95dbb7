/*
 * Encrypts text into the envelope Decrypt reads: IV and ciphertext in Base64, plus an HMAC over
 * their concatenated Base64 text. Gson serialises the envelope, and the result is Base64-encoded
 * once more.
 */
package com.ixlano.sisterfortendik.config.secure;

import android.util.Base64;

import com.google.gson.Gson;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-CBC with a random IV. Returns Base64 text of {"iv","value","mac"}, where mac is the hex
 * HMAC-SHA256 of iv + value.
 */
public class Encrypt {

    public static String encrypt(byte[] key, String plain) throws Exception {
        // A fresh 16-byte IV, the AES block size, is made on every call, so the same text encrypts
        // differently each time.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        SecureData data = new SecureData();
        data.iv = Base64.encodeToString(iv, Base64.NO_WRAP);
        data.value = Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        data.mac = Decrypt.hmac(key, data.iv + data.value);
        return Base64.encodeToString(new Gson().toJson(data).getBytes("UTF-8"), Base64.NO_WRAP);
    }
}
