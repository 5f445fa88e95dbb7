/*
 * Builds the attendance screen: onCreate wires the bottom bar, the map fragment, the four buttons,
 * the permission request, the location service, the update check and a connectivity receiver, and
 * onDestroy undoes the receiver and the service. The biometric path checks the fingerprint
 * hardware and enrolment, then prompts. On success, kirimPresensiBiometrik either sends the
 * attendance with location and mock flag or stamps it and stores it offline. The QR path scans a
 * room code and passes its parts to CheckIpLocal. Stored attendance is flushed by
 * onNetworkConnectionChanged when the network comes back with a session present.
 */
package com.ixlano.sisterfortendik.main.presensi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.activity.Loglokasi.MapsActivity;
import com.ixlano.sisterfortendik.activity.akademik.kehadiran.KehadiranActivity;
import com.ixlano.sisterfortendik.activity.akademik.wisuda.CameraWisuda;
import com.ixlano.sisterfortendik.config.geo.GeoLocationServices;
import com.ixlano.sisterfortendik.config.network.CheckConnection;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.PermissionManager;
import com.ixlano.sisterfortendik.config.util.VersionApp;
import com.ixlano.sisterfortendik.handler.Presensi.CheckIpLocal;
import com.ixlano.sisterfortendik.handler.Presensi.FingerprintHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The attendance screen, the first screen after login. The other main screens sit on top of it.
 * It shows the live map (MapsPresensi), runs the location service, takes biometric attendance
 * (sent at once when online, stored and synced when the network returns), checks for an update
 * and opens the attendance list and the location log. Buttons are handled in onClick by id.
 */
public class PresensiMain extends AppCompatActivity implements View.OnClickListener, CheckConnection.ConnectionReceiverListener {

    /**
     * Request code that ties the QR scanner's result back to onActivityResult.
     */
    private static final int REQUEST_QR = 17;
    private SessionClass sessionClass;
    private CheckConnection checkConnection;
    /**
     * Whether fine location was granted when startLocationService last ran; the permission
     * callback restarts the service and map only when this was false and the grant is now present.
     */
    private boolean lokasiDiizinkan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_main);
        new BottomNavPresensi(this).setUp_navbar();
        sessionClass = new SessionClass(this);

        // On recreation the fragment manager restores the map fragment on its own, so it is only
        // added on a fresh start.
        if (savedInstanceState == null) {
            showMap();
        }
        findViewById(R.id.button_biometrik).setOnClickListener(this);
        findViewById(R.id.button_qr).setOnClickListener(this);
        findViewById(R.id.button_kehadiran).setOnClickListener(this);
        findViewById(R.id.button_log_lokasi).setOnClickListener(this);

        // The permission request answers later, so on a first run the service below does not start
        // yet; onRequestPermissionsResult starts it once the grant arrives.
        new PermissionManager(this).getPermission();
        startLocationService();
        new Update(this).forceUpdate();

        checkConnection = new CheckConnection();
        checkConnection.setConnectionReceiverListener(this);
        // Registered here and unregistered in onDestroy; the receiver reports changes to
        // onNetworkConnectionChanged.
        registerReceiver(checkConnection, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(checkConnection);
        stopService(new Intent(this, GeoLocationServices.class));
        super.onDestroy();
    }

    private void showMap() {
        // Uses replace rather than add, so showing the map again after a permission grant swaps
        // the fragment instead of stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_presensi, new MapsPresensi()).commit();
    }

    private void startLocationService() {
        lokasiDiizinkan = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (lokasiDiizinkan) {
            startService(new Intent(this, GeoLocationServices.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map sets itself up only with the location permission, so it is shown again once granted.
        if (requestCode == PermissionManager.REQUEST_CODE_PHONE_STATE_READ && !lokasiDiizinkan
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationService();
            showMap();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_biometrik:
                presensiBiometrik();
                break;
            case R.id.button_qr:
                // The scan result comes back through onActivityResult under REQUEST_QR.
                startActivityForResult(new Intent(this, CameraWisuda.class), REQUEST_QR);
                break;
            case R.id.button_kehadiran:
                startActivity(new Intent(this, KehadiranActivity.class));
                break;
            case R.id.button_log_lokasi:
                startActivity(new Intent(this, MapsActivity.class));
                break;
        }
    }

    /**
     * The room QR holds "idruang|ip of the room"; CheckIpLocal adds the public IP and sends it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_QR && resultCode == RESULT_OK) {
            // The text is split on a literal pipe, escaped because split takes a regex: "R12|ip"
            // gives ["R12", "ip"]. A code with no pipe gives one part, and the room IP is then
            // passed as null.
            String[] ruang = data.getStringExtra(CameraWisuda.SCAN_RESULT).split("\\|");
            // Location is passed as "longitude,latitude", the same order the biometric path uses.
            new CheckIpLocal(this, ruang[0], ruang.length > 1 ? ruang[1] : null, new VersionApp(this).getVersi(),
                    sessionClass.getLokasi_long() + "," + sessionClass.getLokasi_lat()).execute();
        }
    }

    /**
     * Offline attendance stored earlier is sent as soon as the network is back.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // With no stored token there is no session to send under, so nothing is synced.
        if (isConnected && sessionClass.getCheckToken() != null) {
            new FingerprintHandler(this).checkData_presensi_local();
        }
    }

    private void presensiBiometrik() {
        String title = getString(R.string.presensi_biometrik);
        // FingerprintManager exists only from API 23, so older devices get null and the no-sensor
        // message.
        FingerprintManager fingerprintManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE) : null;
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            AlertDialogManager.showAlertDialogTitle(this, title, 0, getString(R.string.sidik_jari_tidak_ada))
                    .setNegativeButton("Ok", (dialog, which) -> dialog.dismiss()).show();
            return;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            AlertDialogManager.showAlertDialogTitle(this, title, 0, getString(R.string.sidik_jari_belum_terdaftar))
                    .setNegativeButton("Ok", (dialog, which) -> dialog.dismiss()).show();
            return;
        }
        // One signal is shared by the Cancel button and authenticate, so pressing Cancel stops the
        // sensor from listening.
        CancellationSignal cancellationSignal = new CancellationSignal();
        AlertDialog prompt = AlertDialogManager.showAlertDialogTitle(this, title, 0, getString(R.string.sidik_jari_tempel))
                .setNegativeButton(R.string.batal, (dialog, which) -> cancellationSignal.cancel())
                .show();
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                prompt.dismiss();
                kirimPresensiBiometrik();
            }

            @Override
            public void onAuthenticationFailed() {
                // An unrecognised finger does not end the session; the sensor keeps listening, so
                // only the message changes.
                prompt.setMessage(getString(R.string.sidik_jari_gagal));
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling also ends in an error callback; the message is skipped then, because
                // the Cancel button has already closed the prompt.
                if (!cancellationSignal.isCanceled()) {
                    prompt.setMessage(errString);
                }
            }
        }, null);
    }

    private void kirimPresensiBiometrik() {
        FingerprintHandler fingerprintHandler = new FingerprintHandler(this);
        fingerprintHandler.lokasi = sessionClass.getLokasi_long() + "," + sessionClass.getLokasi_lat();
        fingerprintHandler.isMock = String.valueOf(sessionClass.isMock_location());
        // Online, the attendance goes out at once with the app version. Offline, it is stamped
        // with the current local time and stored for onNetworkConnectionChanged to send later.
        if (new CheckConnection().isConnectedOrConnecting(this)) {
            fingerprintHandler.versi = new VersionApp(this).getVersi();
            fingerprintHandler.biometric_presensi();
        } else {
            // Locale.US keeps the digits ASCII whatever the device language.
            fingerprintHandler.timelog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            fingerprintHandler.offline_store_presensi();
        }
    }
}
