/*
 * Robolectric tests for the attendance screens against the stub's building areas, reached through
 * the live location service. Each test logs in, starts PresensiMain and runs the
 * GeoLocationServices it started, then feeds GPS fixes through the shadow LocationManager.
 * Biometric attendance is driven by a shadow fingerprint manager, and outcomes are read from the
 * next message dialog. Offline behaviour is simulated by clearing the active network. Local
 * storage is checked by counting rows with a given flag in the log_offline and log_presensi
 * tables.
 */
package com.ixlano.sisterfortendik.presensi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.activity.Loglokasi.MapsActivity;
import com.ixlano.sisterfortendik.activity.akademik.kehadiran.KehadiranActivity;
import com.ixlano.sisterfortendik.config.geo.GeoLocationServices;
import com.ixlano.sisterfortendik.config.local.DataHelper;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.main.presensi.PresensiMain;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Attendance: the live map, the location log, biometric attendance online and offline, the update
 * check, the location history and the attendance list, against the stub's buildings (Gedung Kuliah
 * Bersama holds the point INSIDE).
 */
@RunWith(RobolectricTestRunner.class)
public class PresensiTest {
    /**
     * Latitude and longitude pairs, in that order, as moveTo reads them. OUTSIDE is asserted to
     * fall outside every building.
     */
    private static final double[] INSIDE = {-6.2013, 106.8004};
    private static final double[] OUTSIDE = {-6.2100, 106.8100};
    /**
     * Seed account with its own attendance history, used by the attendance list test.
     */
    private static final String NIP3 = "199003032015013003";

    private Application app;
    private NetworkInfo network;

    @BeforeClass
    public static void stub() throws Exception {
        TestSupport.startStub();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Keeps the network the test starts with, so online(true) can restore it after
        // online(false) clears it.
        network = connectivity().getActiveNetworkInfo();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void online(boolean on) {
        // A null active network is how offline is simulated here.
        shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
    }

    private ActivityController<PresensiMain> screen;

    private PresensiMain start(String nip, String password) throws Exception {
        TestSupport.login(nip, password);
        screen = Robolectric.buildActivity(PresensiMain.class).setup();
        PresensiMain main = screen.get();
        // Robolectric records started services; the test runs the one PresensiMain started.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GeoLocationServices.class.getName(), service.getComponent().getClassName());
        // Creates the service and delivers one start command with flags 0 and start id 1, so it
        // begins listening for fixes.
        Robolectric.buildService(GeoLocationServices.class, service).create().startCommand(0, 1);
        return main;
    }

    /**
     * Static counter that only grows, so fix times stay increasing across every test in the class.
     */
    private static int fixes;

    /** Moves the device; each fix is later than the last by more than the service's interval. */
    private void moveTo(double[] point, float accuracy, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(point[0]);
        location.setLongitude(point[1]);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        // Each fix is 60 seconds later than the last, for example 60 s, then 120 s after the
        // current clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + (++fixes) * 60_000_000_000L);
        location.setMock(mock);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // Idles the main looper so the simulated fix reaches the listeners before the test checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GoogleMap mapOf(Fragment host) {
        SupportMapFragment mapFragment = (SupportMapFragment) host.getChildFragmentManager().findFragmentById(R.id.map);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        // getMapAsync answers by callback, so the map is held in an AtomicReference until it
        // arrives.
        mapFragment.getMapAsync(map::set);
        TestSupport.idleUntil(() -> map.get() != null, 5000);
        return map.get();
    }

    private static String verdict() {
        TestSupport.idleUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        }, 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Dismissing the dialog means the next call must wait for a newly shown one, since a
        // dismissed dialog no longer passes the isShowing check.
        dialog.dismiss();
        return message;
    }

    private void fingerprint(PresensiMain main) {
        FingerprintManager manager = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadow = Shadow.extract(manager);
        // One enrolled fingerprint on detected hardware lets the biometric button start
        // authentication. It must be clicked before authenticationSucceeds, so a listener is in
        // place.
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        main.findViewById(R.id.button_biometrik).performClick();
        shadow.authenticationSucceeds();
    }

    private int rows(String table, String flag) {
        // Counts the rows whose flag column holds the given text ("true" or "false").
        return (int) DatabaseUtils.queryNumEntries(new DataHelper(app).getReadableDatabase(), table, "flag = ?", new String[]{flag});
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    @Test
    public void liveMapShowsPositionAccuracyAndBuildings() throws Exception {
        PresensiMain main = start(TestSupport.NIP, TestSupport.PASSWORD);
        GoogleMap map = mapOf(main.getSupportFragmentManager().findFragmentById(R.id.frame_presensi));
        moveTo(INSIDE, 12.9f, false);
        // Two polygons are the stub's buildings. The accuracy of 12.9 is shown as "12", so the
        // fraction is dropped.
        TestSupport.idleUntil(() -> map.getPolygons().size() == 2, 20000);
        assertEquals("Akurat Sampai 12 meter", ((TextView) main.findViewById(R.id.tv_accuracy)).getText().toString());
        assertEquals(1, map.getMarkers().size());
        assertEquals(INSIDE[0], map.getMarkers().get(0).getPosition().latitude, 1e-9);
        // The first circle has a radius of 25, independent of the 12.9 accuracy of the fix.
        assertEquals(25, map.getCircles().get(0).getRadius(), 1e-9);

        // Once the screen is gone, the next fix no longer reaches its map.
        screen.destroy();
        moveTo(OUTSIDE, 8, false);
        assertEquals("Akurat Sampai 12 meter", ((TextView) main.findViewById(R.id.tv_accuracy)).getText().toString());
    }

    @Test
    public void locationLogIsSentOnlineStoredOfflineAndSyncedWhenBack() throws Exception {
        start(TestSupport.NIP, TestSupport.PASSWORD);
        ShadowLog.clear();
        moveTo(INSIDE, 5, false);
        // The log call is seen as sent once the tag logs the reply text; the message has two
        // spaces before "yes".
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("InLogLokasi").stream()
                .anyMatch(l -> l.msg.equals("onResponse:  yes")), 20000);

        online(false);
        moveTo(INSIDE, 5, false);
        // Both fixes taken offline are stored unsent, giving two rows flagged "false".
        moveTo(OUTSIDE, 5, false);
        assertEquals(2, rows("log_offline", "false"));

        online(true);
        moveTo(INSIDE, 5, false);
        // The first fix after coming back syncs the stored rows. The sent count is exactly 2, so
        // that fix itself is not stored, and no unsent row is left.
        TestSupport.idleUntil(() -> rows("log_offline", "true") == 2, 20000);
        assertEquals(0, rows("log_offline", "false"));
    }

    @Test
    public void biometricOnlineShowsVerdictOncePerDay() throws Exception {
        PresensiMain main = start(TestSupport.NIP, TestSupport.PASSWORD);
        moveTo(INSIDE, 5, false);
        fingerprint(main);
        assertTrue(verdict().startsWith("Presensi autentikasi biometrik berhasil pukul "));
        fingerprint(main);
        // A second attendance on the same day gets the "already done" verdict naming today's date
        // in yyyy-MM-dd form.
        assertTrue(verdict().startsWith("Anda sudah melakukan presensi autentikasi biometrik pada tanggal " + today("yyyy-MM-dd")));
    }

    @Test
    public void refusedAttendanceShowsBackendMessage() throws Exception {
        PresensiMain main = start(TestSupport.NIP2, TestSupport.PASSWORD2);
        moveTo(OUTSIDE, 5, false);
        fingerprint(main);
        assertEquals("Presensi ditolak: anda berada di luar area gedung kampus.", verdict());
        // Inside the area but flagged as mock, the fix is refused for fake GPS rather than for the
        // area.
        moveTo(INSIDE, 5, true);
        fingerprint(main);
        assertEquals("Presensi ditolak: terdeteksi penggunaan lokasi palsu (Fake GPS).", verdict());

        Server.PRESENSI = TestSupport.brokenGateway();
        try {
            fingerprint(main);
            TestSupport.assertReported("Terjadi Kesalahan Sistem");
        } finally {
            TestSupport.repair();
        }
    }

    @Test
    public void biometricOfflineIsStoredAndSyncedWhenBackOnline() throws Exception {
        PresensiMain main = start(TestSupport.NIP2, TestSupport.PASSWORD2);
        moveTo(INSIDE, 5, false);
        online(false);
        fingerprint(main);
        // Offline attendance gets a local verdict and one unsent row in log_presensi.
        assertEquals("Data akan dikirim ketika anda kembali online.", verdict());
        assertEquals(1, rows("log_presensi", "false"));

        online(true);
        // The connectivity broadcast is what starts the sync; the network change alone is not
        // enough.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> rows("log_presensi", "true") == 1, 20000);
    }

    @Test
    public void updateCheckFindsNoUpdateAndScreenStays() throws Exception {
        PresensiMain main = start(TestSupport.NIP, TestSupport.PASSWORD);
        TestSupport.idleUntil(() -> true, 1000);
        // No update screen is started for a result, and the main screen keeps running.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void logLokasiShowsStoredPositionsOfPickedDay() throws Exception {
        PresensiMain main = start(TestSupport.NIP, TestSupport.PASSWORD);
        // The fix is taken offline so it is stored locally, which is where the location log reads
        // its marker.
        online(false);
        moveTo(INSIDE, 5, false);
        main.findViewById(R.id.button_log_lokasi).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        GoogleMap map = mapOf(maps.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        TestSupport.idleUntil(() -> map.getMarkers().size() == 1, 5000);
        assertTrue(map.getMarkers().get(0).getTitle().startsWith("Posisi Terakhir Anda "));

        EditText field = maps.findViewById(R.id.et_tanggal_awal);
        field.performClick();
        // Picks yesterday, which has no stored positions, so the query reports that no log is
        // available for that date.
        pickDate(maps, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String day = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(yesterday.getTime());
        assertEquals(day, field.getText().toString());
        maps.findViewById(R.id.button_kalender).performClick();
        // The expected message keeps the double space before "untuk" exactly as it is shown.
        assertEquals("Log lokasi pada tanggal " + day + " belum tersedia, mohon  untuk pilih tanggal lain.", verdict());
    }

    /** Picks today plus the given days in the open DatePickerSpinner. */
    private static void pickDate(FragmentActivity activity, int days) {
        // The picker is a DialogFragment tagged "dialog"; the test waits until it is added before
        // reading its dialog.
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null, 5000);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the picker fragment is removed, so the picked date has been applied before
        // the next step.
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") == null, 5000);
    }

    @Test
    public void kehadiranListsAttendanceBetweenPickedDates() throws Exception {
        PresensiMain main = start(NIP3, "Rahasia#3");
        moveTo(INSIDE, 5, false);
        // One attendance today gives this account exactly one row in the default list.
        fingerprint(main);
        verdict();
        main.findViewById(R.id.button_kehadiran).performClick();
        KehadiranActivity kehadiran = Robolectric.buildActivity(KehadiranActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = kehadiran.findViewById(R.id.rc_kehadiran);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 20000);

        kehadiran.findViewById(R.id.im_date_start).performClick();
        // The range from two days ago to yesterday excludes today's only attendance, so the list
        // becomes empty.
        pickDate(kehadiran, -2);
        kehadiran.findViewById(R.id.im_date_end).performClick();
        pickDate(kehadiran, -1);
        RecyclerView.Adapter<?> before = list.getAdapter();
        kehadiran.findViewById(R.id.button_kalender).performClick();
        TestSupport.idleUntil(() -> list.getAdapter() != before, 20000);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
