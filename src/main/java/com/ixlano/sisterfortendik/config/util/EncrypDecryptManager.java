package com.ixlano.sisterfortendik.config.util;

import com.ixlano.sisterfortendik.handler.EncrDencrHandler;

public class EncrypDecryptManager {

    /**
     * ENCRYPT VALUE
     */
    public static String encrypt_value(String token){
        EncrDencrHandler encrDencrHandler = new EncrDencrHandler();
        // The pattern is the two characters backslash and n, not a newline. Those pairs are
        // removed, and real newline characters stay.
        String encrypt_value = encrDencrHandler.getEncrypt(token).replace("\\n", "");
        return encrypt_value;
    }

    /**
     * DECRYPT VALUE
     */
    public static String decrypt_value(String token){
        EncrDencrHandler encrDencrHandler = new EncrDencrHandler();
        String decrypt_value = encrDencrHandler.getDecrypt(token);
        return decrypt_value;
    }
}
