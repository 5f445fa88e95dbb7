package com.ixlano.sisterfortendik.config.geo;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlano.sisterfortendik.config.network.CheckConnection;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.handler.Presensi.InLogLokasi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Follows the device's position from the GPS and network providers. Each fix is kept in the session
 * (position and fake-GPS flag), broadcast locally as ACTION_LOCATION_BROADCAST with String extras
 * latitude, longitude, accuracy and mock, and written to the location log: sent when online (after
 * syncing any stored rows), stored in log_offline when offline.
 */
public class GeoLocationServices extends Service implements LocationListener {
    public static final String ACTION_LOCATION_BROADCAST = GeoLocationServices.class.getName() + ".LocationBroadcast";

    /**
     * Shortest time between two fixes of one provider, in milliseconds.
     */
    private static final long INTERVAL = 10000;

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the permission the service waits; the screen starts it again once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, INTERVAL, 0, this);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        boolean mock = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() : location.isFromMockProvider();
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());

        SessionClass sessionClass = new SessionClass(this);
        sessionClass.lokasi_lat = latitude;
        sessionClass.lokasi_long = longitude;
        sessionClass.setMarker_loc_update();
        sessionClass.setMock_location(mock);

        Intent intent = new Intent(ACTION_LOCATION_BROADCAST);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("accuracy", String.valueOf(location.getAccuracy()));
        intent.putExtra("mock", String.valueOf(mock));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        InLogLokasi inLogLokasi = new InLogLokasi(this);
        inLogLokasi.lokasi = longitude + "," + latitude;
        inLogLokasi.timelog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        inLogLokasi.stsfake = mock;
        if (new CheckConnection().isConnectedOrConnecting(this)) {
            inLogLokasi.checkData_local();
        } else {
            inLogLokasi.offline_storing_data();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
