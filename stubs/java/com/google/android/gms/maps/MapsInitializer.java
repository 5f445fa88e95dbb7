package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for the Google Maps SDK: the plain map needs no set-up, so initialising always succeeds.
 */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns 0, the SDK's success code. */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
