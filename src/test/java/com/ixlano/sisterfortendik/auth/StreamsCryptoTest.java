/*
 * A single test of EncrDencrHandler: the same plaintext encrypts to different output each time,
 * decryption returns the original text, and a ciphertext whose mac field was changed decrypts to
 * null. The ciphertext is Base64 of a JSON SecureData, which the test decodes with Gson, edits and
 * encodes again.
 */
package com.ixlano.sisterfortendik.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.google.gson.Gson;
import com.ixlano.sisterfortendik.config.secure.SecureData;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamsCryptoTest {

    @Test
    public void roundTripUsesFreshIvAndRefusesATamperedMac() {
        EncrDencrHandler crypto = new EncrDencrHandler();
        String plain = "{\"sts\":\"1\",\"nama\":\"Budi\"}";
        String first = crypto.getEncrypt(plain);
        // Two encryptions of the same text must differ, while each still decrypts to the
        // plaintext.
        assertNotEquals(first, crypto.getEncrypt(plain));
        assertEquals(plain, crypto.getDecrypt(first));

        SecureData data = new Gson().fromJson(new String(Base64.decode(first, Base64.DEFAULT)), SecureData.class);
        // Shifts the mac left by one character and appends a letter that differs from its old
        // first character; "abc" becomes "bcb", and even an all-equal mac such as "aaa" becomes
        // "aab", so the mac always changes.
        data.mac = data.mac.substring(1) + (data.mac.charAt(0) == 'a' ? 'b' : 'a');
        // Re-encoded with NO_WRAP so the tampered string has no line breaks.
        String tampered = Base64.encodeToString(new Gson().toJson(data).getBytes(), Base64.NO_WRAP);
        assertNull(crypto.getDecrypt(tampered));
    }
}
