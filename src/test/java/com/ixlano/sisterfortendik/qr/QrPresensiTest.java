/*
 * Drives QR attendance from PresensiMain end to end in Robolectric. standIn logs a user in, opens
 * PresensiMain, runs the GeoLocationServices it started and feeds it one GPS fix. scanRoom then
 * presses the QR button, lets QrCamera answer the scanner started for a result, and waits for the
 * verdict dialog. Each test also goes through a failure path: a broken presensi gateway, a room in
 * another building, or an unreachable HTTPS proxy. The Server fields and system properties
 * involved are global, so each test restores them in a finally block.
 */
package com.ixlano.sisterfortendik.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.geo.GeoLocationServices;
import com.ixlano.sisterfortendik.main.presensi.PresensiMain;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * QR attendance from PresensiMain: the device stands in Gedung Kuliah Bersama (stubs/data/presensi.json),
 * whose Ruang 101 (R101) allows the stub's caller network; Ruang Rapat Rektorat (R001) is in another building.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.Opened.class)
public class QrPresensiTest {

    /**
     * Starts the local backend once for the whole class, and both tests use it.
     */
    @BeforeClass
    public static void stub() throws Exception {
        TestSupport.startStub();
    }

    /**
     * Leaves the given user logged in on PresensiMain with a current location fix delivered. The
     * location and phone state permissions are granted before the activity is built, so its setup
     * already finds them granted.
     */
    private static PresensiMain standIn(String nip, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        TestSupport.login(nip, password);
        PresensiMain main = Robolectric.buildActivity(PresensiMain.class).setup().get();
        // getNextStartedService takes the intent PresensiMain queued for the service, and create
        // plus startCommand take it through its start, so the service is running before the fix
        // below is simulated.
        Robolectric.buildService(GeoLocationServices.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Both the wall time and the elapsed realtime are set to now, so the fix looks current
        // whichever clock a reader compares. An accuracy of 5 metres makes it a precise fix.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-6.2013);
        location.setLongitude(106.8004);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the location delivery and any work it posted on the main looper before the activity
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the verdict as "title: message" and dismisses the dialog. reset clears the dialogs
     * of earlier scans, so the wait below cannot match an old one.
     */
    private static String scanRoom(PresensiMain main, String qr) throws Exception {
        ShadowAlertDialog.reset();
        main.findViewById(R.id.button_qr).performClick();
        QrCamera.scanFor(main, qr);
        // ProgressDialog is a subclass of AlertDialog, so progress dialogs are excluded here. The
        // wait ends only on a showing non-progress dialog, or after 20 seconds.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
        dialog.dismiss();
        return text;
    }

    @Test
    public void roomQrAttendanceIsAccepted() throws Exception {
        PresensiMain main = standIn(TestSupport.NIP, TestSupport.PASSWORD);
        // Server.PRESENSI is a static endpoint, so pointing it at a broken gateway makes the first
        // scan fail. repair in finally restores it even when an assertion throws.
        Server.PRESENSI = TestSupport.brokenGateway();
        try {
            assertTrue(scanRoom(main, "R101|127.0.0.1").endsWith(": Terjadi Kesalahan Sistem \natau perikasa sambungan internet."));
            // Besides the error dialog, the failed request must not leave a progress dialog open.
            TestSupport.assertNoProgress();
        } finally {
            TestSupport.repair();
        }
        // After repair the same code is scanned again on the same activity and now succeeds. The
        // message contains the time, so only its fixed start and end are compared.
        String verdict = scanRoom(main, "R101|127.0.0.1");
        assertTrue(verdict, verdict.startsWith("Presensi QRCode : Presensi QR Code berhasil pukul ")
                && verdict.endsWith(" di Ruang 101, Gedung Kuliah Bersama."));
    }

    @Test
    public void roomOutsideTheBuildingOrNoPublicIpIsRefused() throws Exception {
        PresensiMain main = standIn(TestSupport.NIP2, TestSupport.PASSWORD2);
        // R001 lies in another building than the simulated fix, so the attendance is refused with
        // a plain verdict dialog.
        assertEquals("Presensi QRCode : Presensi ditolak: anda berada di luar Gedung Rektorat.", scanRoom(main, "R001|127.0.0.1"));

        // Without the campus gateway login nothing leaves the network: api.ipify.org is unreachable.
        System.setProperty("https.proxyHost", "127.0.0.1");
        // With HTTPS routed through a proxy on localhost port 9, the app's HTTPS request for its
        // public address cannot connect, and it shows its connection error instead of sending
        // attendance.
        System.setProperty("https.proxyPort", "9");
        try {
            assertEquals("Oops!: Terjadi kesalahan! \nPastikan anda telah terhubung dengan wifi ruang dan login Gateway",
                    scanRoom(main, "R101|127.0.0.1"));
        } finally {
            // These properties apply to the whole JVM, so they are cleared even if the assertion
            // fails; otherwise later tests would lose HTTPS too.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
