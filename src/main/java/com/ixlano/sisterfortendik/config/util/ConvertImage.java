/*
 * Base64.decode throws IllegalArgumentException on malformed input, and
 * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
 */
package com.ixlano.sisterfortendik.config.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ConvertImage{

    public Bitmap convertBase64toImage(String image) {
        byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }
}
