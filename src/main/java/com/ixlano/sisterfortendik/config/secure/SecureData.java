package com.ixlano.sisterfortendik.config.secure;

/**
 * The JSON envelope of an encrypted streams value: Base64 iv and ciphertext, hex HMAC-SHA256.
 */
public class SecureData {
    public String iv;
    public String value;
    public String mac;
}
