/*
 * Exercises the account screen AkunMain end to end against the stub backend, each test logging in
 * a seeded user first. It checks the profile header and photo and where each label navigates, and
 * that terms and privacy open WebViewActivity on the backend pages. It follows the photo upload
 * through a refused file, a failing gateway and a success kept across a new login. It also checks
 * that logout clears the session, returns to Login and makes the old token answer 401.
 */
package com.ixlano.sisterfortendik.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.activity.WebViewActivity;
import com.ixlano.sisterfortendik.activity.authentikasi.Login;
import com.ixlano.sisterfortendik.config.api.LoginApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.main.AkunMain;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final String NIP3 = "199003032015013003";
    static final String PASSWORD3 = "Rahasia#3";
    /**
     * Base64 of a PNG file; the test writes its decoded bytes as the picked image and expects the
     * session photo to equal this same text.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Starts the stub once before any test in the class; login also makes sure it is running.
     */
    @BeforeClass
    public static void stub() throws Exception {
        TestSupport.startStub();
    }

    static String fetch(String path) throws Exception {
        Request request = new Request.Builder().url("https://staging-api.campus.example/" + path).build();
        // A plain request straight to the stub, outside the app, to check what the backend itself
        // serves.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Waits for the first dialog after the progress dialog that differs from the one given. */
    static AlertDialog awaitDialog(AlertDialog before) {
        TestSupport.idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog subclass, so it is excluded explicitly. Comparing
            // with before skips a dialog already seen, so a new message is not confused with an
            // older one.
            return d != null && d != before && !(d instanceof ProgressDialog);
        }, 20000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static String opened(Activity from, int label) {
        from.findViewById(label).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // opened by its own click.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileShowsUserAndEachLabelOpensItsScreen() throws Exception {
        TestSupport.login(TestSupport.NIP, TestSupport.PASSWORD);
        AkunMain akun = Robolectric.buildActivity(AkunMain.class).setup().get();
        assertEquals("Budi Santoso", ((TextView) akun.findViewById(R.id.tv_nama_pegawai)).getText().toString());
        assertEquals(TestSupport.NIP, ((TextView) akun.findViewById(R.id.tv_nip_pegawai)).getText().toString());
        ImageView photo = akun.findViewById(R.id.image_profile);
        // The photo arrives asynchronously, so the looper is run until the image view has a
        // drawable.
        TestSupport.idleUntil(() -> photo.getDrawable() != null, 20000);
        String p = "com.ixlano.sisterfortendik.activity.";
        assertEquals(p + "akademik.survey.Survey", opened(akun, R.id.label_survey));
        assertEquals(p + "esignature.ESignature", opened(akun, R.id.label_esign));
        assertEquals(p + "akademik.logbook.LogBook", opened(akun, R.id.label_logbook));
        assertEquals(p + "authentikasi.GantiPassword", opened(akun, R.id.label_ganti_password));
        assertEquals(p + "authentikasi.Telegram", opened(akun, R.id.label_telegram));
    }

    @Test
    public void termsAndPrivacyOpenTheBackendPages() throws Exception {
        TestSupport.login(TestSupport.NIP, TestSupport.PASSWORD);
        AkunMain akun = Robolectric.buildActivity(AkunMain.class).setup().get();
        int[] labels = {R.id.label_ketentuan_layanan, R.id.label_kebijakan_privasi};
        String[] pages = {"ketentuan-layanan", "kebijakan-privasi"};
        String[] titles = {"Ketentuan Layanan", "Kebijakan Privasi"};
        for (int i = 0; i < 2; i++) {
            akun.findViewById(labels[i]).performClick();
            Intent intent = shadowOf(akun).getNextStartedActivity();
            // The sts extra is the index as text: "0" for terms, "1" for privacy.
            assertEquals(String.valueOf(i), intent.getStringExtra("sts"));
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            // The shadow only records the URL, so the page content is checked separately with
            // fetch below.
            String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals("https://staging-api.campus.example/" + pages[i], url);
            assertEquals(titles[i], web.getTitle().toString());
            assertTrue(fetch(pages[i]).contains("<h1>" + titles[i] + "</h1>"));
        }
    }

    @Test
    public void pickedPhotoIsUploadedShownAndKeptInTheSession() throws Exception {
        TestSupport.login(NIP3, PASSWORD3);
        AkunMain akun = Robolectric.buildActivity(AkunMain.class).setup().get();
        akun.findViewById(R.id.image_profile).performClick();
        Intent pick = shadowOf(akun).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File notImage = File.createTempFile("catatan", ".txt");
        Files.write(notImage.toPath(), "bukan gambar".getBytes());
        shadowOf(akun).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
        // A text file is refused with the JPG-or-PNG message.
        AlertDialog refused = awaitDialog(null);
        assertEquals("File harus berupa gambar JPG atau PNG", message(refused));

        File png = File.createTempFile("foto", ".png");
        Files.write(png.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        // Swaps the auth backend for one answering 502 with an HTML page. repair in finally
        // restores it even when the assertion fails, so the later steps use the stub again.
        Server.AUTH = TestSupport.brokenGateway();
        shadowOf(akun).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AlertDialog broken;
        try {
            broken = TestSupport.assertReported("Terjadi Kesalahan Sistem");
        } finally {
            TestSupport.repair();
        }
        shadowOf(akun).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Passing the earlier error dialog makes the wait ignore it and return only the new
        // result.
        AlertDialog done = awaitDialog(broken);
        assertEquals("Foto profil berhasil diperbarui", message(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button press posted before the session is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PNG, new SessionClass(akun).getFoto());

        // A fresh login rebuilds the session from the backend's reply, so the equal photo shows
        // the server kept the upload, not just the local session.
        TestSupport.login(NIP3, PASSWORD3);
        assertEquals(PNG, new SessionClass(RuntimeEnvironment.getApplication()).getFoto());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        String token = TestSupport.login(TestSupport.NIP2, TestSupport.PASSWORD2);
        AkunMain akun = Robolectric.buildActivity(AkunMain.class).setup().get();
        akun.findViewById(R.id.ll_logout).performClick();
        // The logout confirmation is an androidx AlertDialog, not an android.app.AlertDialog,
        // hence the generic latest dialog and this cast.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The checks below run only once the activity is finishing.
        TestSupport.idleUntil(akun::isFinishing, 20000);
        assertNull(new SessionClass(akun).getCheckToken());
        assertEquals(Login.class.getName(), shadowOf(akun).getNextStartedActivity().getComponent().getClassName());
        // The token taken before logout now gets 401 from the backend, so logout ended the session
        // on the server too.
        assertEquals(401, Server.authentikasi().create(LoginApi.class).getNotif(token).execute().code());
    }
}
