package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK (not usable without Google Play services): receives the map
 * once SupportMapFragment has it ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
