/*
 * Drives the survey list Survey and the form DetailSurvey against the local backend, with one user
 * logged in and fine location granted before each test. The helpers find views by walking the view
 * tree: all collects views of a type depth first, and labelled picks one by its exact text.
 * settled waits until no progress dialog is showing, and it is how each request sent by an answer
 * is awaited. One test fills a form, reopens it to see the stored answers and finishes it with a
 * GPS fix; the other two make the backend fail or provide no fix, and expect an error report or a
 * toast.
 */
package com.ixlano.sisterfortendik.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixlano.sisterfortendik.TestSupport.alert;
import static com.ixlano.sisterfortendik.TestSupport.findAlert;
import static com.ixlano.sisterfortendik.TestSupport.press;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.activity.akademik.survey.DetailSurvey;
import com.ixlano.sisterfortendik.activity.akademik.survey.Survey;
import com.ixlano.sisterfortendik.config.network.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 35-36: the survey categories and filling a survey, against the stub backend (categories and
 * questions from stubs/data/survey.json; answers kept per user).
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    /**
     * Runs before each test, so every test starts logged in as the same user. The location
     * permission is granted up front because finishing a survey reads a location.
     */
    @Before
    public void login() throws Exception {
        TestSupport.login("199003032015013003", "Rahasia#3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Waits until no progress dialog is showing (the request it stands for got its answer). */
    private static void settled() {
        // Checks every dialog shown so far, not only the latest, and keeps idling while any of
        // them is a progress dialog still on screen, for up to 15 seconds.
        TestSupport.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            }
            return true;
        }, 15000);
    }

    /**
     * Depth first with parents before their children, and the root is included when it matches. A
     * view that is not a ViewGroup ends the recursion.
     */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /**
     * Returns the first match in tree order. The full text is compared exactly, so the label
     * "Puas" never matches "Tidak Puas". No match throws an AssertionError naming the type and the
     * label.
     */
    private static <T extends TextView> T labelled(View root, Class<T> type, String label) {
        for (T v : all(root, type)) {
            if (v.getText().toString().equals(label)) return v;
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + label);
    }

    /**
     * Waits until the adapter is set and exactly two category rows are laid out, then returns the
     * list. A different row count times out after 15 seconds.
     */
    private static RecyclerView categories(Survey survey) {
        RecyclerView rc = survey.findViewById(R.id.recyclerview_survey);
        TestSupport.idleUntil(() -> rc.getAdapter() != null && rc.getChildCount() == 2, 15000);
        return rc;
    }

    /**
     * Builds the form from the intent, waits until the question views are added to the linear
     * container, and then waits for their requests to settle.
     */
    private static DetailSurvey open(Intent intent) {
        DetailSurvey detail = Robolectric.buildActivity(DetailSurvey.class, intent).setup().get();
        View linear = detail.findViewById(R.id.linear);
        TestSupport.idleUntil(() -> ((ViewGroup) linear).getChildCount() > 0, 15000);
        settled();
        return detail;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Jobs 35 and 36: list, fill each kind of question, finish with the location, then the
    // survey shows finished and is not opened again.
    @Test
    public void fillAndFinishSurvey() {
        ActivityController<Survey> list = Robolectric.buildActivity(Survey.class).setup();
        View row = categories(list.get()).getChildAt(0);
        assertEquals("Kategori Layanan", text(row, R.id.tv_kategori));
        assertEquals("Pertanyaan 3", text(row, R.id.tv_jumlah_pertanyaan));
        assertEquals("Sudah Diisi 0", text(row, R.id.tv_sudah_isi));
        assertEquals("Status Pengisian \nBelum Selesai", text(row, R.id.tv_pengisian));

        // Clicking the row starts DetailSurvey. Its intent is kept and used again below to open
        // the form a second time.
        row.performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(DetailSurvey.class.getName(), intent.getComponent().getClassName());
        DetailSurvey detail = open(intent);
        View linear = detail.findViewById(R.id.linear);

        // Each choice is sent when it is clicked, so settled follows every click. Picking "Tidak
        // Puas" and then "Puas" leaves "Puas" as the answer, which is checked after reopening.
        labelled(linear, RadioButton.class, "Tidak Puas").performClick();
        settled();
        labelled(linear, RadioButton.class, "Puas").performClick();
        settled();
        // Logbook is clicked twice, checked and then unchecked, so the stored answer is Presensi
        // and Zakat only.
        for (String option : new String[]{"Presensi", "Zakat", "Logbook", "Logbook"}) {
            labelled(linear, CheckBox.class, option).performClick();
            settled();
        }
        // Only essay fields whose parent row is visible are filled; hidden rows are left alone.
        for (EditText essay : all(linear, EditText.class)) {
            if (((View) essay.getParent()).getVisibility() == View.VISIBLE) essay.setText("Perbanyak pelatihan");
        }
        // Essay text is sent by its own "Simpan Jawaban" control, pressed here only where its row
        // is visible.
        for (TextView save : all(linear, TextView.class)) {
            if (save.getText().toString().equals("Simpan Jawaban") && ((View) save.getParent()).getVisibility() == View.VISIBLE) {
                save.performClick();
            }
        }
        settled();

        // The saved answers come back marked when the form is opened again.
        DetailSurvey again = open(intent);
        View form = again.findViewById(R.id.linear);
        assertTrue(labelled(form, RadioButton.class, "Puas").isChecked());
        assertFalse(labelled(form, RadioButton.class, "Tidak Puas").isChecked());
        assertTrue(labelled(form, CheckBox.class, "Presensi").isChecked());
        assertTrue(labelled(form, CheckBox.class, "Zakat").isChecked());
        assertFalse(labelled(form, CheckBox.class, "Logbook").isChecked());
        // The essay field is not found by a label, so any field holding the typed text counts.
        boolean essayShown = false;
        for (EditText essay : all(form, EditText.class)) {
            essayShown |= essay.getText().toString().equals("Perbanyak pelatihan");
        }
        assertTrue(essayShown);

        // The fix goes to the LocationManager of the reopened form before Simpan is pressed;
        // without a fix, finishing stops, as finishWithoutGpsFix shows.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-8.16);
        here.setLongitude(113.72);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) again.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(here);

        // Finishing takes two dialogs: a confirmation answered with the positive button, then a
        // thank-you whose positive button closes the form.
        labelled(form, Button.class, "Simpan").performClick();
        press(alert("Apakah anda yakin menyelesaikan Survey ini?"), AlertDialog.BUTTON_POSITIVE);
        press(alert("Terima kasih"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());

        // Resuming the list makes it show fresh counts here. The wait polls the first row until
        // its status ends with a line break and "Selesai", for up to 15 seconds.
        list.pause().resume();
        TestSupport.idleUntil(() -> text(categories(list.get()).getChildAt(0), R.id.tv_pengisian).endsWith("\nSelesai"), 15000);
        row = categories(list.get()).getChildAt(0);
        // All three questions of the category now count as answered.
        assertEquals("Sudah Diisi 3", text(row, R.id.tv_sudah_isi));
        row.performClick();
        // A finished survey opens with a notice instead of the form, and the notice's negative
        // button closes the activity.
        DetailSurvey closed = Robolectric.buildActivity(DetailSurvey.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        press(alert("ANDA SUDAH MENGISI SURVEI INI SEBELUMNYA"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(closed.isFinishing());
    }

    // No network on the list, then broken replies to an answer, to finishing and to the form: each
    // closes its progress dialog and reports the error.
    @Test
    public void noNetworkAndBrokenRepliesAreReported() {
        // The failure steps share one try block so that repair also runs when a step throws. An
        // empty reply is used for the list, then a broken gateway for an answer, for finishing and
        // for loading a form.
        String error = "Terjadi Kesalahan Sistem";
        Intent sarana = new Intent(RuntimeEnvironment.getApplication(), DetailSurvey.class)
                .putExtra("kdkategori", "2").putExtra("status_selesai", "0");
        try {
            // The list is built while Server.AKADEMIK points at answering(0, null), and repair
            // follows so the form below can load its questions.
            Server.AKADEMIK = TestSupport.answering(0, null);
            Robolectric.buildActivity(Survey.class).setup();
            TestSupport.assertReported(error);
            TestSupport.repair();

            DetailSurvey detail = open(sarana);
            View linear = detail.findViewById(R.id.linear);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            // A last known GPS location, even without coordinates, lets finishing get past the
            // location check, so the finish request reaches the broken gateway.
            shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
            // The gateway is broken only after the form has loaded. The answer click and the
            // finish request then both fail, and each error is reported.
            Server.AKADEMIK = TestSupport.brokenGateway();
            labelled(linear, RadioButton.class, "Ya").performClick();
            TestSupport.assertReported(error);
            labelled(linear, Button.class, "Simpan").performClick();
            press(alert("Apakah anda yakin menyelesaikan Survey ini?"), AlertDialog.BUTTON_POSITIVE);
            TestSupport.assertReported(error);

            // Built directly rather than through open, whose wait for questions would time out. A
            // form loaded while the gateway is broken reports the error.
            Robolectric.buildActivity(DetailSurvey.class, sarana).setup();
            TestSupport.assertReported(error);
        } finally {
            TestSupport.repair();
        }
    }

    // Finishing without a GPS fix asks for the location and sends nothing.
    @Test
    public void finishWithoutGpsFix() {
        // No location is simulated or set in this test, so finishing has no fix. A toast asks for
        // the GPS and the form stays open.
        DetailSurvey detail = open(new Intent(RuntimeEnvironment.getApplication(), DetailSurvey.class)
                .putExtra("kdkategori", "2").putExtra("status_selesai", "0"));
        View linear = detail.findViewById(R.id.linear);
        labelled(linear, Button.class, "Simpan").performClick();
        press(alert("Apakah anda yakin menyelesaikan Survey ini?"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Mohon Aktifkan Lokasi / GPS", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }
}
