package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK: marker images from bitmap resources (the map decodes them when
 * it draws, so a vector drawable shows no icon).
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
