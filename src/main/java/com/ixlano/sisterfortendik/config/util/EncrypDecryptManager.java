/*
 * Static helpers that create a new EncrDencrHandler on every call and pass the string through its
 * encrypt or decrypt method.
 */
package com.ixlano.sisterfortendik.config.util;

import com.ixlano.sisterfortendik.handler.EncrDencrHandler;

public class EncrypDecryptManager {

    /**
     * ENCRYPT VALUE
     */
    public static String encrypt_value(String token){
        EncrDencrHandler encrDencrHandler = new EncrDencrHandler();
        // The Java literal "\\n" is a backslash followed by n, not a newline, so only that
        // two-character sequence is removed.
        return encrDencrHandler.getEncrypt(token).replace("\\n", "");
    }

    /**
     * DECRYPT VALUE
     */
    public static String decrypt_value(String token){
        EncrDencrHandler encrDencrHandler = new EncrDencrHandler();
        return encrDencrHandler.getDecrypt(token);
    }
}
