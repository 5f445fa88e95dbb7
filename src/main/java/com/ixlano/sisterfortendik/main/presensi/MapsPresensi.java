/*
 * Shows the user's position and building outlines on a Google map inside a fragment. onViewCreated
 * requests the map. Once the map is ready, the callback checks location permission, centres the
 * camera on the last known fix, registers a local broadcast receiver and sets up the my-location
 * button. Each location broadcast saves the coordinates in SessionClass, updates the accuracy
 * text, fetches building data through PolygonGedung and redraws the map with a dot, a radius
 * circle and one polygon per building.
 */
package com.ixlano.sisterfortendik.main.presensi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.geo.GeoLocationServices;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.handler.Presensi.PolygonGedung;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsPresensi extends Fragment {

    private static final String TAG = MapsPresensi.class.getSimpleName();
    private LocationManager locationManager;

    private View mapView;

    private FloatingActionButton fab_mylocation;

    private TextView tv_akurasi;

    /**
     * Zoom level shared by every camera move here: both start-up moves and the my-location button.
     */
    private Float zoomCamera = 18.55f;

    /**
     * Latest broadcast position, written by the receiver and read by the building callback for the
     * dot and circle; onMapReady and the button use local variables of the same name.
     */
    private LatLng user;

    /**
     * Kept so onDestroyView unregisters the same instance liveMarker registered; stays null if
     * onMapReady returned before liveMarker.
     */
    private BroadcastReceiver receiver;

    /**
     * Registers a receiver for GeoLocationServices.ACTION_LOCATION_BROADCAST; every broadcast
     * triggers a full redraw of googleMap from freshly fetched building data rather than moving
     * existing markers.
     */
    private void liveMarker(GoogleMap googleMap) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The extras arrive as strings; latitude, longitude and accuracy must parse as
                    // numbers, or the parse calls below throw inside onReceive.
                    String latitude = intent.getStringExtra("latitude");
                    String longitude = intent.getStringExtra("longitude");
                    intent.getStringExtra("mock");
                    String accuracy = intent.getStringExtra("accuracy");


                    user = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    SessionClass sessionClass = new SessionClass(context);
                    // The coordinates are copied into SessionClass so the my-location button can
                    // read them back later.
                    sessionClass.lokasi_lat = latitude;
                    sessionClass.lokasi_long = longitude;
                    sessionClass.setMarker_loc_update();

                    // The int cast truncates toward zero, e.g. an accuracy of 12.8 is shown as
                    // "Akurat Sampai 12 meter".
                    tv_akurasi.setText("Akurat Sampai " + (int) Float.parseFloat(accuracy) + " meter");
                    new PolygonGedung(getContext()).getList_gedung(json -> {
                        try {
                            // menerima json object
                            JSONObject data = new JSONObject(json);
                            // mengambil json array
                            JSONArray jsonGedung = data.getJSONArray("gedung");
                            String radius = data.getString("radius");

                            // Clearing makes each update replace the previous dot, circle and
                            // polygons; since it follows the reads of gedung and radius, JSON
                            // missing either key leaves the old drawing in place.
                            googleMap.clear();

                            googleMap.addMarker(new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_dot_map))
                                    .anchor(0.5f, 0.5f)
                                    .flat(true)
                                    .position(user)
                                    .rotation(90));

                            // Circle of the JSON radius around the user; Color.parseColor reads
                            // the 8-digit colour with alpha first, so the fill is translucent.
                            googleMap.addCircle(new CircleOptions()
                                            .center(user)
                                            .strokeWidth(0)
                                            .radius(Float.parseFloat(radius)) // In meters
                                            .fillColor(Color.parseColor("#6155ACF6")));

                            // mengambil data koordinat gedung
                            for (int i = 0; i < jsonGedung.length(); i++) {
                                JSONObject gedung = jsonGedung.getJSONObject(i);
                                // Each building holds a koordinat array of objects with lat and
                                // lng fields, whose order becomes the polygon's vertex order.
                                JSONArray koordinat_gedung = gedung.getJSONArray("koordinat");

                                PolygonOptions polygon = new PolygonOptions();
                                polygon.fillColor(Color.parseColor("#7CFC00"));
                                polygon.strokeWidth(1);
                                // Mengambil setiap koordinat pada polygon gedung tersebut
                                if (i >= 0) {
                                    for (int step = 0; step < koordinat_gedung.length(); step++) {
                                        Double lats = koordinat_gedung.getJSONObject(step).getDouble("lat");
                                        Double longs = koordinat_gedung.getJSONObject(step).getDouble("lng");
                                        LatLng latLng = new LatLng(lats, longs);
                                        polygon.add(latLng);
                                        Log.e(TAG, "onCreate: " + koordinat_gedung.length());
                                    }
                                    // A building whose coordinates fail to parse throws to the
                                    // catch below, so later buildings in the list are not drawn.
                                    googleMap.addPolygon(polygon);
                                }
                            }
                        } catch (Exception e) {
                            // Any JSON or number error only prints a stack trace; whatever was
                            // drawn before the failure stays on the map.
                            e.printStackTrace();
                        }
                    });
                }
            }, new IntentFilter(GeoLocationServices.ACTION_LOCATION_BROADCAST)
        );
    }

    private OnMapReadyCallback callback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {

            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            // Without either fine or coarse permission the callback returns here, so no camera
            // move, no receiver and no button listener are set up.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                return;
            }

            Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location locationNET = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (locationGPS != null) {
                LatLng user = new LatLng(locationGPS.getLatitude(), locationGPS.getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(user));

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(user)
                        .zoom(zoomCamera)
                        .build();

                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
                googleMap.animateCamera(cu);
            }

            // When both fixes exist, this block runs after the GPS one, so the camera ends on the
            // network position.
            if (locationNET != null) {
                LatLng user = new LatLng(locationNET.getLatitude(), locationNET.getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(user));

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(user)
                        .zoom(zoomCamera)
                        .build();

                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
                googleMap.animateCamera(cu);
            }

            liveMarker(googleMap);

            // The button centres on the position saved in SessionClass, not on the field user; the
            // stored values must be numeric strings for Double.parseDouble.
            fab_mylocation.setOnClickListener(v -> {
                fab_mylocation.setImageResource(R.drawable.ic_baseline_my_location_on);
                LatLng user = new LatLng(Double.parseDouble(new SessionClass(getActivity()).getLokasi_lat()), Double.parseDouble(new SessionClass(getActivity()).getLokasi_long()));
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(user)
                        .zoom(zoomCamera)
                        .build();

                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
                googleMap.animateCamera(cu);
            });

        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_maps_presensi, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tv_accuracy is looked up in the host activity's layout, not this fragment's view, so the
        // activity must contain it.
        tv_akurasi = getActivity().findViewById(R.id.tv_accuracy);

        fab_mylocation = view.findViewById(R.id.fab_my_location);
        SupportMapFragment mapFragment = (SupportMapFragment)
                getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapView = mapFragment.getView();
            mapFragment.getMapAsync(callback);
        }
    }

    @Override
    public void onDestroyView() {
        // A receiver left behind would redraw for a fragment that has no context any more.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    private boolean checkPermissions() {
        // Only fine location counts here; when it is missing, the request is sent and false is
        // returned at once, before the user answers.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
        ) {
            return true;
        }
        requestPermissions();
        return false;
    }

    private void requestPermissions() {
        // The request goes through the activity with code 101, so the answer arrives at the host
        // activity's permission-result callback.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                101);
    }

}
