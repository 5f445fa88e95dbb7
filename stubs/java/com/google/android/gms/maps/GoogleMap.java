package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Maps SDK: keeps the markers, circles and polygons it is given and the
 * camera, and has its SupportMapFragment's view redraw them plainly after each change.
 */
public class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private final List<PolygonOptions> polygons = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().build();
    private boolean myLocationEnabled;
    private View view;

    GoogleMap() {
    }

    void attach(View view) {
        this.view = view;
        changed();
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polygons.clear();
        changed();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        changed();
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
        changed();
    }

    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
        changed();
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition.Builder()
                .target(update.target)
                .zoom(update.zoom != null ? update.zoom : camera.zoom)
                .build();
        changed();
    }

    /** The plain map has no animation: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<CircleOptions> getCircles() {
        return Collections.unmodifiableList(circles);
    }

    public List<PolygonOptions> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    private void changed() {
        if (view != null) {
            view.invalidate();
        }
    }
}
