/*
 * Tests the QR scans outside attendance: the graduation scanner CameraWisuda and the e-signature
 * check in ESignature, both fed camera frames by QrCamera and answered by the local backend.
 * answer waits for a result dialog, reads it and closes it with its negative button. esignResult
 * scans a document link and returns the view of the ViewESignature fragment. Besides the
 * successful cases, the tests cover a tampered graduation code, an unknown document, a broken
 * SLIMS gateway, an altered document, and a result closed while its PDF download is still held
 * back.
 */
package com.ixlano.sisterfortendik.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.activity.akademik.wisuda.CameraWisuda;
import com.ixlano.sisterfortendik.activity.esignature.ESignature;
import com.ixlano.sisterfortendik.config.network.Server;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Opened shadow records the Camera the scanner opens, which QrCamera.scan needs in order to
 * feed it preview frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.Opened.class)
public class QrScanTest {

    /**
     * Document codes are this prefix plus a document number. The tests below show the backend
     * verifies SK-123-2026, marks ST-124-2026 as not verified and does not know SK-999-2026.
     */
    private static final String DOC_URL = "https://staging-api.campus.example/slims/1.0/sign/doc/";

    @BeforeClass
    public static void stub() throws Exception {
        TestSupport.startStub();
    }

    /**
     * As on a device, the public Download folder lies in the external storage. FileProvider keeps
     * its paths in a static cache filled by the first test of the JVM: give this test's storage a
     * provider of its own.
     */
    @Before
    public void freshFileProvider() {
        // Creates the Download folder and makes its parent the external storage root, so the
        // public Download directory lies inside the storage the provider below resolves against.
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(download.getParentFile().toPath());
        // Clearing the cache before create makes the next FileProvider lookup compute its paths
        // from this test's directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // grantUriPermissions must be true, or FileProvider refuses to attach to the ProviderInfo.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.ixlano.sisterfortendik.fileprovider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
    }

    /**
     * Waits up to 20 seconds for a showing dialog that is not a progress dialog, and returns it as
     * "title: message". It then presses the negative button and idles the main looper, so effects
     * of the click, such as the activity finishing, have run before the caller checks them.
     */
    private static String answer() {
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /**
     * scanFor answers the scanner ESignature started for a result. The result fragment is looked
     * up by its tag, so the wait ends as soon as it has been added, or after 20 seconds.
     */
    private static View esignResult(ESignature esign, String url) throws Exception {
        QrCamera.scanFor(esign, url);
        TestSupport.idleUntil(() -> esign.getSupportFragmentManager().findFragmentByTag("ViewESignature") != null, 20000);
        Fragment dialog = esign.getSupportFragmentManager().findFragmentByTag("ViewESignature");
        return dialog.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void wisudaScanIsAnsweredAndTamperedCodeRefused() throws Exception {
        TestSupport.login(TestSupport.NIP, TestSupport.PASSWORD);
        // Built directly rather than started for a result, so scan is used here instead of
        // scanFor. It still scans with the camera permission granted.
        CameraWisuda camera = QrCamera.start(Robolectric.buildActivity(CameraWisuda.class));
        QrCamera.scan(camera, "WISUDA:WSD-2026-12:7Qm2Xr9Lk4Tz");
        String first = answer();
        // Only the opening of the message and the period name are compared; the rest is not
        // checked.
        assertTrue(first, first.startsWith("Presensi Wisuda: Kehadiran ") && first.contains("Wisuda Periode Desember 2026"));
        assertTrue(camera.isFinishing());

        // A new scanner is needed because the first one finished after its answer. This code
        // differs from the accepted one only in its last character, and it is refused as invalid.
        camera = QrCamera.start(Robolectric.buildActivity(CameraWisuda.class));
        QrCamera.scan(camera, "WISUDA:WSD-2026-12:7Qm2Xr9Lk4Tx");
        assertEquals("Presensi Wisuda: QR Code wisuda tidak sah", answer());
    }

    @Test
    public void esignScanShowsVerifiedSignerAndPdf() throws Exception {
        TestSupport.login(TestSupport.NIP2, TestSupport.PASSWORD2);
        ESignature esign = Robolectric.buildActivity(ESignature.class).setup().get();
        // The signer data and number come from the verification reply, which is shown before the
        // PDF is ready.
        View result = esignResult(esign, DOC_URL + "SK-123-2026");
        assertEquals("VERIFIED", text(result, R.id.tv_status_verifikasi));
        assertEquals("Dr. Ahmad Fauzi, M.Si.", text(result, R.id.label_penandatangan));
        assertEquals("123/UN/KP/2026", text(result, R.id.label_nomor));
        // The PDF loads separately. Once its progress bar is gone the download has ended, and
        // tv_not_file staying hidden shows that a file was found.
        TestSupport.idleUntil(() -> result.findViewById(R.id.progress_load_pdf).getVisibility() == View.GONE, 20000);
        assertEquals(View.GONE, result.findViewById(R.id.tv_not_file).getVisibility());
    }

    @Test
    public void resultClosedBeforeThePdfArrives() throws Exception {
        TestSupport.login(TestSupport.NIP2, TestSupport.PASSWORD2);
        ESignature esign = Robolectric.buildActivity(ESignature.class).setup().get();
        // AsyncTasks handed to the default executor are collected instead of run, so the PDF
        // download stays pending until the test runs it.
        List<Runnable> downloads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        View result = esignResult(esign, DOC_URL + "SK-123-2026");
        // Closing the result removes the fragment from the manager while its download is still
        // held in the list.
        result.findViewById(R.id.btn_tutup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(esign.getSupportFragmentManager().findFragmentByTag("ViewESignature"));
        // The held downloads now complete after their fragment is gone. The test passes only if
        // nothing on the main looper throws and ESignature is not finishing.
        downloads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(esign.isFinishing());
    }

    @Test
    public void esignRefusesUnknownAndFlagsAlteredDocument() throws Exception {
        TestSupport.login(TestSupport.NIP2, TestSupport.PASSWORD2);
        ESignature esign = Robolectric.buildActivity(ESignature.class).setup().get();
        // An unknown document number produces an answer dialog and no result fragment.
        QrCamera.scanFor(esign, DOC_URL + "SK-999-2026");
        assertEquals("Presensi QRCode : Dokumen tidak ditemukan atau QR Code bukan tanda tangan elektronik", answer());

        // Each further scan needs the button pressed again, because it starts the next scanner for
        // a result that scanFor then picks up.
        esign.findViewById(R.id.btn_scan_esign).performClick();
        // With Server.SLIMS pointed at a broken gateway the lookup fails and its error is
        // reported. repair in finally restores the endpoint even if the check throws.
        Server.SLIMS = TestSupport.brokenGateway();
        try {
            QrCamera.scanFor(esign, DOC_URL + "SK-123-2026");
            TestSupport.assertReported("Terjadi Kesalahan Sistem");
        } finally {
            TestSupport.repair();
        }

        esign.findViewById(R.id.btn_scan_esign).performClick();
        // This document is answered as not verified: the status says so and its data block stays
        // hidden.
        View result = esignResult(esign, DOC_URL + "ST-124-2026");
        assertEquals("NOT VERIFIED", text(result, R.id.tv_status_verifikasi));
        assertEquals(View.GONE, result.findViewById(R.id.layout_data).getVisibility());
    }
}
