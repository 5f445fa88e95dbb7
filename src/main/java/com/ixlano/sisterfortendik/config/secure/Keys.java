package com.ixlano.sisterfortendik.config.secure;

/**
 * The shared AES-256 key of the streams encryption, as the bytes of its Base64 text. The backend
 * holds the same key in its settings.
 */
public class Keys {
    public static final byte[] databyte = "B1DoVSKwW4YBOl9IkrSgD+MM1dlgWbZtiItZE9YP6/g=".getBytes();
}
