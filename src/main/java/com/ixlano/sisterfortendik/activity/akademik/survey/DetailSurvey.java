/*
 * Survey detail screen that keeps GPS updates running while it is open. The location icon stays
 * red until a first fix arrives, then turns green. FormSurvey is started at once, whether or not
 * permission or a fix exists yet, and the updates stop in onDestroy.
 */
package com.ixlano.sisterfortendik.activity.akademik.survey;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.handler.akademik.survey.FormSurvey;

/**
 * The questions of one survey category (extras "kdkategori" and "status_selesai"). While open it
 * keeps GPS updates running, so FormSurvey finds a fix when the survey is finished; the location
 * icon turns green once a fix has arrived.
 */
public class DetailSurvey extends AppCompatActivity implements LocationListener {
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int REQUEST_LOCATION = 31;
    private LocationManager locationManager;
    private ImageView im_lokasi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_survey);
        im_lokasi = findViewById(R.id.im_lokasi);
        // Red marks "no fix yet"; onLocationChanged switches it to green.
        im_lokasi.setColorFilter(Color.rgb(251, 37, 63));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            // Both fine and coarse are asked for, but only the first result, the fine one, is
            // checked when the answer comes back.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }

        new FormSurvey(this).check_selesai_isi();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result array from an interrupted request, leaves updates off and
        // the icon red.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    private void startLocation() {
        try {
            // GPS provider only, at most one update every 5000 ms, with no minimum distance. A
            // device without that provider throws IllegalArgumentException, which is caught below.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
            // A cached fix turns the icon green at once instead of waiting for the first update.
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                onLocationChanged(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        im_lokasi.setColorFilter(Color.rgb(25, 198, 80));
    }

    @Override
    protected void onDestroy() {
        // Stops the updates so the location manager no longer holds this finished activity as its
        // listener.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
