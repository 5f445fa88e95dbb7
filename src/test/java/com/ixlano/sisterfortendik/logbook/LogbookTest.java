/*
 * Robolectric tests that drive the logbook screens against a stub server started once per class.
 * The tests cover the day list, today's plan, a day's detail, adding, editing and deleting results
 * with proof files, previewing a file, and error replies. Most tests log in, open the list, tap a
 * day row to get a DetailLogBook controller, and then start HasilActivity from the intent that
 * screen records. Reloads are detected by waiting for the RecyclerView to hold a different adapter
 * instance than before the action. Dialogs are found by waiting for the latest shown message
 * dialog that differs from the previous one.
 */
package com.ixlano.sisterfortendik.logbook;

import static com.ixlano.sisterfortendik.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.github.irshulx.Editor;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.activity.akademik.logbook.Hasil;
import com.ixlano.sisterfortendik.activity.akademik.logbook.DetailLogBook;
import com.ixlano.sisterfortendik.activity.akademik.logbook.HasilActivity;
import com.ixlano.sisterfortendik.activity.akademik.logbook.LogBook;
import com.ixlano.sisterfortendik.adapter.logbook.HasilAdapter;
import com.ixlano.sisterfortendik.adapter.logbook.HasilDetailAdapter;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.main.AkunMain;
import com.ixlano.sisterfortendik.model.logbook.HasilKerjaModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** Jobs 23-29: the logbook list, plan, day detail, results with proof files, delete and preview. */
@RunWith(RobolectricTestRunner.class)
public class LogbookTest {
    /**
     * Both days use the dd-MM-yyyy form shown in the list's tv_waktu. RATED is the day asserted to
     * have a rating, results and a PDF proof file. OPEN is asserted to have no rating and no
     * results at first.
     */
    private static final String RATED = "01-12-2026", OPEN = "02-12-2026";

    @BeforeClass
    public static void stub() throws Exception {
        TestSupport.startStub();
    }

    /**
     * Public folders inside external storage, as on a device; FileProvider keeps the roots it
     * parsed in a static cache, stale once Robolectric gives the next test new folders.
     */
    @Before
    public void storage() throws Exception {
        // Points the public directories at external storage so files written by pickFile land
        // under a root the FileProvider can map.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The cache is static, so clearing it must happen before any getUriForFile call in the
        // test. Otherwise a root cached from an earlier test's folder would be reused.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void job23_listShowsDaysRatingsAndRules() throws Exception {
        TestSupport.login(TestSupport.NIP, TestSupport.PASSWORD);
        AkunMain akun = Robolectric.buildActivity(AkunMain.class).setup().get();
        akun.findViewById(R.id.label_logbook).performClick();
        // Tapping the logbook label starts the list through an intent; the test builds LogBook
        // from that same intent.
        Intent open = shadowOf(akun).getNextStartedActivity();
        assertEquals(LogBook.class.getName(), open.getComponent().getClassName());
        LogBook list = Robolectric.buildActivity(LogBook.class, open).setup().get();
        loaded(list);
        // The RATED row carries the rating "Baik" and its work text, while the OPEN row shows the
        // unrated label.
        View rated = row(list.findViewById(R.id.recyclerViewLogbook), R.id.tv_waktu, RATED);
        assertEquals("Baik", text(rated, R.id.tv_penilaian));
        assertEquals("Menyusun laporan bulanan", text(rated, R.id.tv_pekerjaan));
        assertEquals("Belum di nilai", text(row(list.findViewById(R.id.recyclerViewLogbook), R.id.tv_waktu, OPEN), R.id.tv_penilaian));

        // The info menu item opens a rules dialog; only the start of its message is checked.
        shadowOf(list).clickMenuItem(R.id.nav_info);
        assertTrue(message(dialog(null)).startsWith("Syarat Pengisian Logbook :"));
    }

    @Test
    public void emptyListHasNoRows() throws Exception {
        // This third seed account has no logbook days, so the adapter is set but holds zero items.
        LogBook list = openList("199003032015013003", "Rahasia#3");
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerViewLogbook)).getAdapter().getItemCount());
    }

    @Test
    public void job24_writesTodaysPlanWithTheEditor() throws Exception {
        LogBook list = openList(TestSupport.NIP2, TestSupport.PASSWORD2);
        // Opening the editor hides the action bar; saving hides it no more once the list reloads,
        // as the end of the test asserts.
        list.findViewById(R.id.floatingAdd).performClick();
        assertFalse(list.getSupportActionBar().isShowing());
        // Saving with an empty editor is refused with a dialog and no request; its negative button
        // closes it.
        list.findViewById(R.id.button_simpan).performClick();
        AlertDialog refused = dialog(null);
        assertEquals("Rencana kerja tidak boleh kosong", message(refused));
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        list.findViewById(R.id.floatingAdd).performClick();
        Editor editor = list.findViewById(R.id.editor);
        editor.setText("Rapat evaluasi kinerja");
        // The bold action is applied after the text is set, and the saved row must keep a bold
        // StyleSpan.
        list.findViewById(R.id.action_bold).performClick();
        list.findViewById(R.id.button_simpan).performClick();
        // Passing the refused dialog makes the wait skip it, since it may still be the latest
        // AlertDialog.
        AlertDialog saved = dialog(refused);
        assertEquals("Rencana kerja berhasil disimpan", message(saved));
        RecyclerView rows = list.findViewById(R.id.recyclerViewLogbook);
        RecyclerView.Adapter<?> before = rows.getAdapter();
        // The negative button of the success dialog triggers the reload, so the old adapter is
        // captured just before the click.
        saved.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> rows.getAdapter() != before, 10000);

        // Locale.US keeps the digits in the same dd-MM-yyyy form the list shows, for example
        // 05-03-2027.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        TextView plan = row(rows, R.id.tv_waktu, today).findViewById(R.id.tv_pekerjaan);
        assertEquals("Rapat evaluasi kinerja", plan.getText().toString().trim());
        StyleSpan[] bold = ((Spanned) plan.getText()).getSpans(0, plan.length(), StyleSpan.class);
        // Only the first span is checked, so the test needs at least one StyleSpan over the saved
        // text.
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertTrue(list.getSupportActionBar().isShowing());
    }

    @Test
    public void job25_editsTheDaysPlanAndExtraTasks() throws Exception {
        DetailLogBook detail = openDay(OPEN).get();
        assertEquals(OPEN, detail.getSupportActionBar().getSubtitle());
        // The OPEN day starts with no results, so the no-data label is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_nodata).getVisibility());

        detail.findViewById(R.id.textViewRencanaEdit).performClick();
        EditText rencana = detail.findViewById(R.id.editTextRencana);
        String before = rencana.getText().toString();
        rencana.setText("");
        // An empty plan is refused, and the field must then hold its previous text again rather
        // than the cleared value.
        detail.findViewById(R.id.textViewSimpanPekerjaan).performClick();
        AlertDialog refused = dialog(null);
        assertEquals("Rencana kerja tidak boleh kosong", message(refused));
        assertEquals(before, rencana.getText().toString());

        detail.findViewById(R.id.textViewEditTambahan).performClick();
        EditText tambahan = detail.findViewById(R.id.edittTextTambahan);
        // Tapping the edit label for extra tasks must enable the field before it can be typed
        // into.
        assertTrue(tambahan.isEnabled());
        tambahan.setText("Membantu verifikasi berkas");
        detail.findViewById(R.id.textViewSimpanTambahan).performClick();
        AlertDialog saved = dialog(refused);
        assertEquals("Logbook berhasil diperbarui", message(saved));

        detail.findViewById(R.id.textViewRencanaEdit).performClick();
        rencana.setText("Menyusun jadwal piket");
        detail.findViewById(R.id.textViewSimpanPekerjaan).performClick();
        assertEquals("Logbook berhasil diperbarui", message(dialog(saved)));

        // No login is needed here: the session from openDay is still in place. A fresh list shows
        // both saved texts on the OPEN row.
        LogBook list = Robolectric.buildActivity(LogBook.class).setup().get();
        View day = row(loaded(list), R.id.tv_waktu, OPEN);
        assertEquals("Membantu verifikasi berkas", text(day, R.id.tv_tambahan));
        assertEquals("Menyusun jadwal piket", text(day, R.id.tv_pekerjaan));
    }

    @Test
    public void job26_addsResultsWithAndWithoutProofFile() throws Exception {
        ActivityController<DetailLogBook> detail = openDay(RATED);
        int count = results(detail.get()).getAdapter().getItemCount();
        // Adds two results, then attaches a file only to the second one (position 1).
        HasilActivity hasil = addResults(detail, "Membuat surat tugas", "Memindai dokumen");
        pickFile(hasil, 1, "surat.pdf");
        send(hasil, detail);

        RecyclerView rows = results(detail.get());
        // Both new results are sent, so the day shows exactly two more rows than before.
        assertEquals(count + 2, rows.getAdapter().getItemCount());
        View plain = row(rows, R.id.textViewHasil, "Membuat surat tugas");
        assertEquals(View.VISIBLE, plain.findViewById(R.id.textViewNoFile).getVisibility());
        // A row with a file shows its extension ("pdf") in the upload status view instead of the
        // no-file label.
        assertEquals("pdf", text(row(rows, R.id.textViewHasil, "Memindai dokumen"), R.id.textViewStsUpload));
    }

    @Test
    public void removedRowIsNotSentAndFileGoesToTheRightRow() throws Exception {
        ActivityController<DetailLogBook> detail = openDay(RATED);
        int count = results(detail.get()).getAdapter().getItemCount();
        HasilActivity hasil = addResults(detail, "Baris yang dihapus", "Arsip disposisi");
        // Removing the first added row shifts "Arsip disposisi" to position 0, so the file is
        // picked for position 0. The check then shows the file follows the row that remains.
        row(hasil.findViewById(R.id.recyclerView), R.id.editTextHasil, "Baris yang dihapus").findViewById(R.id.textViewHapus).performClick();
        pickFile(hasil, 0, "arsip.pdf");
        send(hasil, detail);

        RecyclerView rows = results(detail.get());
        // Only one row is sent, so the count grows by one, not two.
        assertEquals(count + 1, rows.getAdapter().getItemCount());
        assertEquals("pdf", text(row(rows, R.id.textViewHasil, "Arsip disposisi"), R.id.textViewStsUpload));
    }

    @Test
    public void job27_editsExistingResults() throws Exception {
        ActivityController<DetailLogBook> detail = openDay(RATED);
        // With id -1, row returns position 0, whose result id must survive the edit.
        View first = row(results(detail.get()), -1, null);
        String id = text(first, R.id.textViewIdHasil);
        detail.get().findViewById(R.id.textViewEditHasil).performClick();
        Intent edit = shadowOf(detail.get()).getNextStartedActivity();
        // The edit intent carries statusedit 1; the default 0 makes an absent extra fail the
        // check.
        assertEquals(1, edit.getIntExtra("statusedit", 0));
        // Pausing the detail screen lets send resume it later, which is what triggers its reload.
        detail.pause();
        HasilActivity hasil = Robolectric.buildActivity(HasilActivity.class, edit).setup().get();
        assertEquals("Edit LogBook", ((TextView) hasil.findViewById(R.id.textViewLabel)).getText().toString());
        View item = row(hasil.findViewById(R.id.recyclerView), -1, null);
        ((EditText) item.findViewById(R.id.editTextHasil)).setText("Laporan bulanan direvisi");
        // The row's own save label commits the edited text into the list before it is sent.
        item.findViewById(R.id.tv_simpan).performClick();
        send(hasil, detail);

        View changed = row(results(detail.get()), R.id.textViewHasil, "Laporan bulanan direvisi");
        // The same id on the changed row shows that the edit updated the existing result rather
        // than adding a new one.
        assertEquals(id, text(changed, R.id.textViewIdHasil));
    }

    @Test
    public void job28_deletesOneResultAndReloads() throws Exception {
        DetailLogBook detail = openDay(RATED).get();
        RecyclerView rows = results(detail);
        int count = rows.getAdapter().getItemCount();
        // A null text picks the first row whose no-file label is visible, which is a result
        // without a proof file.
        View gone = row(rows, R.id.textViewNoFile, null);
        String id = text(gone, R.id.textViewIdHasil);
        gone.findViewById(R.id.textViewHapus).performClick();
        AlertDialog done = dialog(null);
        assertEquals("Hasil pekerjaan berhasil dihapus", message(done));
        RecyclerView.Adapter<?> before = rows.getAdapter();
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> rows.getAdapter() != before, 10000);

        assertEquals(count - 1, rows.getAdapter().getItemCount());
        // After the reload, none of the remaining count - 1 rows may carry the deleted id.
        for (int i = 0; i < count - 1; i++) {
            assertFalse(id.equals(text(holder(rows, i), R.id.textViewIdHasil)));
        }
    }

    @Test
    public void job29_previewsAProofFile() throws Exception {
        DetailLogBook detail = openDay(RATED).get();
        // Grants storage before the tap, so the preview goes straight to downloading and opening
        // the file instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(results(detail), R.id.textViewStsUpload, "pdf").findViewById(R.id.textViewPreview).performClick();
        // A one-element array lets the lambda store the started intent while it polls for it.
        Intent[] view = new Intent[1];
        idleUntil(() -> (view[0] = shadowOf(detail).getNextStartedActivity()) != null, 10000);

        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/pdf", view[0].getType());
        // The content URI is read back through the resolver, and the bytes must begin with a PDF
        // header.
        try (InputStream in = detail.getContentResolver().openInputStream(view[0].getData())) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("%PDF-1.4"));
        }
    }

    @Test
    public void brokenRepliesOfListDayAndPlanAreReported() throws Exception {
        TestSupport.login(TestSupport.NIP, TestSupport.PASSWORD);
        String error = "Terjadi Kesalahan Sistem";
        try {
            // Swaps the academic gateway for a broken one; each of list load, plan save and day
            // load must report the same system error.
            Server.AKADEMIK = TestSupport.brokenGateway();
            LogBook list = Robolectric.buildActivity(LogBook.class).setup().get();
            TestSupport.assertReported(error);
            list.findViewById(R.id.floatingAdd).performClick();
            ((Editor) list.findViewById(R.id.editor)).setText("Rapat koordinasi");
            list.findViewById(R.id.button_simpan).performClick();
            TestSupport.assertReported(error);
            // The day screen is built directly with the extras the list passes, so its load also
            // hits the broken gateway.
            Robolectric.buildActivity(DetailLogBook.class, new Intent().putExtra("tanggal", RATED)
                    .putExtra("idlogbook", "1").putExtra("rencana", "").putExtra("tambahan", "")).setup();
            TestSupport.assertReported(error);
        } finally {
            // Restores the gateway even when an assertion fails, so later tests in the class are
            // not affected.
            TestSupport.repair();
        }
    }

    @Test
    public void sendingWithoutLocationOrAGoodReplyIsReported() throws Exception {
        ActivityController<DetailLogBook> detail = openDay(RATED);
        HasilActivity hasil = addResults(detail, "Rekap absensi");
        View send = hasil.findViewById(R.id.textViewKirim);
        // Without location permission, the send only requests ACCESS_FINE_LOCATION and shows no
        // progress dialog.
        send.performClick();
        TestSupport.assertNoProgress();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(hasil).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission but no known location, the send stops with a toast asking to turn on
        // GPS.
        send.performClick();
        TestSupport.assertNoProgress();
        assertEquals("Mohon Aktifkan Lokasi / GPS", ShadowToast.getTextOfLatestToast());

        // A last known fix with default coordinates is enough to pass the location check and reach
        // the broken gateway.
        shadowOf((LocationManager) hasil.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        Server.AKADEMIK = TestSupport.brokenGateway();
        try {
            send.performClick();
            TestSupport.assertReported("Terjadi Kesalahan Sistem");
        } finally {
            TestSupport.repair();
        }
        // A failed send keeps the screen open so the results are not lost.
        assertFalse(hasil.isFinishing());
    }

    @Test
    public void deleteTappedTwiceRemovesOnlyThatRow() throws Exception {
        HasilActivity hasil = addResults(openDay(RATED), "Baris pertama", "Baris kedua");
        RecyclerView rows = hasil.findViewById(R.id.recyclerView);
        // The same delete view is clicked twice. The second click comes from a holder already
        // removed and must not delete the row that moved into position 0.
        View first = holder(rows, 0).findViewById(R.id.textViewHapus);
        first.performClick();
        first.performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Baris kedua", ((EditText) holder(rows, 0).findViewById(R.id.editTextHasil)).getText().toString());
    }

    @Test
    public void editIsGoneOnceTheLastResultIsDeleted() throws Exception {
        ActivityController<DetailLogBook> detail = openDay(OPEN);
        // Adds a single result to the empty OPEN day, so deleting it leaves the day with none.
        send(addResults(detail, "Satu-satunya hasil"), detail);
        RecyclerView rows = results(detail.get());
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, -1, null).findViewById(R.id.textViewHapus).performClick();
        AlertDialog done = dialog(null);
        RecyclerView.Adapter<?> before = rows.getAdapter();
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The wait is on the no-data label, not on a new adapter, because an empty day may show
        // the label without setting one.
        idleUntil(() -> detail.get().findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE, 10000);
        detail.get().findViewById(R.id.textViewEditHasil).performClick();
        // Once no result is left, the edit label starts no activity.
        assertNull(shadowOf(detail.get()).getNextStartedActivity());
    }

    // Reused holders show the file state of the row they show now.
    @Test
    public void recycledResultRowsShowTheirOwnFile() {
        // Rebinds one holder from an entry with an empty upload status to one with "png". The
        // later bind must set every file view for the new row and not keep the first row's state.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        HasilKerjaModel unknown = new HasilKerjaModel();
        unknown.setHasil("Tanpa bukti");
        unknown.setIdhasil("1");
        unknown.setStsupload("");
        HasilKerjaModel png = new HasilKerjaModel();
        png.setHasil("Foto kegiatan");
        png.setIdhasil("2");
        png.setStsupload("png");
        HasilDetailAdapter detail = new HasilDetailAdapter(Arrays.asList(unknown, png), activity);
        HasilDetailAdapter.ViewHolder shown = detail.onCreateViewHolder(new LinearLayout(activity), 0);
        detail.onBindViewHolder(shown, 0);
        detail.onBindViewHolder(shown, 1);
        assertEquals(View.VISIBLE, shown.itemView.findViewById(R.id.im_label).getVisibility());
        assertEquals(View.GONE, shown.itemView.findViewById(R.id.textViewNoFile).getVisibility());
        assertTrue(shown.itemView.findViewById(R.id.textViewPreview).isEnabled());

        // The edit adapter gets a row with a file name and then one with an empty name. Rebinding
        // the holder to the second row must clear the name shown by the first.
        HasilAdapter edit = new HasilAdapter(activity);
        for (String bukti : new String[]{"surat.pdf", ""}) {
            Hasil hasil = new Hasil();
            hasil.setIdHasil("");
            hasil.setHasil("Hasil");
            hasil.setBukti(bukti);
            edit.addList(edit.getItemCount(), hasil);
        }
        HasilAdapter.ViewHolder row = edit.onCreateViewHolder(new LinearLayout(activity), 0);
        edit.onBindViewHolder(row, 0);
        edit.onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.textViewBukti)).getText().toString());
    }

    /**
     * Logs in as the given account and returns the list once its adapter has been set.
     */
    private static LogBook openList(String nip, String password) throws Exception {
        TestSupport.login(nip, password);
        LogBook list = Robolectric.buildActivity(LogBook.class).setup().get();
        loaded(list);
        return list;
    }

    /**
     * The adapter is set only after the list reply arrives, so a null adapter means not loaded
     * yet.
     */
    private static RecyclerView loaded(Activity activity) {
        RecyclerView rows = activity.findViewById(R.id.recyclerViewLogbook);
        idleUntil(() -> rows.getAdapter() != null, 10000);
        return rows;
    }

    /** Opens a day of the first seed user from the list, as a tap on its row does. */
    private static ActivityController<DetailLogBook> openDay(String day) throws Exception {
        LogBook list = openList(TestSupport.NIP, TestSupport.PASSWORD);
        // The tap on the row builds the detail intent; the test then sets up DetailLogBook from
        // it.
        row(list.findViewById(R.id.recyclerViewLogbook), R.id.tv_waktu, day).performClick();
        ActivityController<DetailLogBook> detail = Robolectric.buildActivity(DetailLogBook.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // Waits for the day's results before any caller reads the result list.
        results(detail.get());
        return detail;
    }

    private static RecyclerView results(DetailLogBook detail) {
        RecyclerView rows = detail.findViewById(R.id.recyclerViewHasil);
        // A day without results may show only the no-data label and never set an adapter, so
        // either case ends the wait.
        idleUntil(() -> rows.getAdapter() != null || detail.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE, 10000);
        return rows;
    }

    private static HasilActivity addResults(ActivityController<DetailLogBook> detail, String... texts) {
        detail.get().findViewById(R.id.textViewTambahHasil).performClick();
        Intent add = shadowOf(detail.get()).getNextStartedActivity();
        // Pausing the detail screen matches leaving it for HasilActivity; send later resumes it to
        // reload.
        detail.pause();
        HasilActivity hasil = Robolectric.buildActivity(HasilActivity.class, add).setup().get();
        for (String text : texts) {
            ((EditText) hasil.findViewById(R.id.editTextTextKeterangan)).setText(text);
            hasil.findViewById(R.id.textViewSimpan).performClick();
        }
        return hasil;
    }

    private static void pickFile(HasilActivity hasil, int position, String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writes a small PDF into the public Documents folder, whose root must be one the app's
        // FileProvider maps.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("%PDF-1.4\n% " + name + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8));
        // The authority is the package name plus ".fileprovider"; the resulting content URI is
        // returned as the picker's result.
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);

        holder(hasil.findViewById(R.id.recyclerView), position).findViewById(R.id.textViewAddFile).performClick();
        Intent pick = shadowOf(hasil).getNextStartedActivity();
        // Delivers the picked URI to HasilActivity as the result of the picker intent, then idles
        // the main looper so the result is handled.
        shadowOf(hasil).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        // The row at the same position must show the picked file's name, which proves the result
        // went to that row.
        assertEquals(name, text(holder(hasil.findViewById(R.id.recyclerView), position), R.id.textViewBukti));
    }

    /** Sends the results from a known place; "Ok" closes the screen and the day reloads. */
    private static void send(HasilActivity hasil, ActivityController<DetailLogBook> detail) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // A fixed known position is set, so the send passes its location checks.
        here.setLatitude(-8.16);
        here.setLongitude(113.72);
        shadowOf((LocationManager) hasil.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        hasil.findViewById(R.id.textViewKirim).performClick();
        AlertDialog done = dialog(null);
        assertEquals("Hasil pekerjaan berhasil disimpan", message(done));
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button of the success dialog closes HasilActivity; the wait ends once it is
        // finishing.
        idleUntil(hasil::isFinishing, 10000);

        RecyclerView rows = detail.get().findViewById(R.id.recyclerViewHasil);
        // The old adapter is captured before resume, because the reload on resume replaces it.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        detail.resume();
        idleUntil(() -> rows.getAdapter() != before, 10000);
    }

    /** The row whose view `id` shows `text`; with a null text the first row where that view is visible; id -1: row 0. */
    private static View row(RecyclerView rows, int id, String text) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View item = holder(rows, i);
            // With id -1 the condition is true at once and text(item, id) is never called. With a
            // null text, only visibility counts.
            if (id == -1 || (text == null ? item.findViewById(id).getVisibility() == View.VISIBLE : text.equals(text(item, id)))) {
                return item;
            }
        }
        // Reaching here means no row matched, for any of the three search modes.
        throw new AssertionError("no row with " + text);
    }

    private static View holder(RecyclerView rows, int position) {
        // Measures and lays out at 1080 by 20000 pixels, so the tall viewport holds a holder for
        // every position these tests use. An unlaid position would make
        // findViewHolderForAdapterPosition return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // With no item animator, removals and changes are laid out at once rather than left to run
        // as animations.
        rows.setItemAnimator(null);
        rows.layout(0, 0, 1080, 20000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View item, int id) {
        // Trimming removes the spacing around the shown text, so the comparisons use the bare
        // values.
        return ((TextView) item.findViewById(id)).getText().toString().trim();
    }

    /** Waits for a message dialog (not a progress dialog) other than `before`. */
    private static AlertDialog dialog(AlertDialog before) {
        AlertDialog[] found = new AlertDialog[1];
        idleUntil(() -> {
            // ProgressDialog is an AlertDialog subclass, so it is excluded explicitly; only a
            // showing message dialog counts.
            found[0] = ShadowAlertDialog.getLatestAlertDialog();
            return found[0] != null && found[0] != before && !(found[0] instanceof ProgressDialog) && found[0].isShowing();
        }, 10000);
        return found[0];
    }

    private static String message(AlertDialog dialog) {
        // Returns the message set on the dialog, as recorded by its shadow.
        return shadowOf(dialog).getMessage().toString();
    }
}
