/*
 * Each screen test logs a seed user into the stub backend first, so the session exists before
 * HomeMain or RiwayatTransaksi is built, then drives views and waits with idleUntil for work
 * queued on the main looper. The pay helper fills one tab, answers its two dialogs and follows the
 * started intent into the history screen. One test swaps Server.UPZ for a canned encrypted reply
 * and restores it in a finally block. The last test skips the network and binds RiwayatAdapter
 * rows directly.
 */
package com.ixlano.sisterfortendik.upz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixlano.sisterfortendik.TestSupport.alert;
import static com.ixlano.sisterfortendik.TestSupport.findAlert;
import static com.ixlano.sisterfortendik.TestSupport.press;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.activity.Upz.RiwayatTransaksi;
import com.ixlano.sisterfortendik.adapter.autentikasi.RiwayatAdapter;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.fragment.InfaqFragment;
import com.ixlano.sisterfortendik.fragment.InfoSheetDialog;
import com.ixlano.sisterfortendik.fragment.ZakatMaalFragment;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.main.HomeMain;
import com.ixlano.sisterfortendik.model.RiwayatModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Jobs 30-34: the zakat and infaq tabs on HomeMain, the history screen and cancelling, against the
 * stub backend. The first seed user earns 12.5 million a month, so zakat maal is due (3.75 million a
 * year); the second earns 4.8 million, below nisab.
 */
@RunWith(RobolectricTestRunner.class)
public class UpzTest {

    @BeforeClass
    public static void stub() throws Exception {
        // startStub returns at once when something already listens on port 443, so running this
        // before every class costs nothing after the first start.
        TestSupport.startStub();
    }

    private static HomeMain home(String nip, String password) throws Exception {
        // Login must come before building HomeMain, because the screen reads the session this call
        // stores.
        TestSupport.login(nip, password);
        HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
        // The radio containers are filled after setup returns, so the test waits until both have
        // children; fifteen seconds is the limit before it fails.
        TestSupport.idleUntil(() -> home.findViewById(R.id.button_bayar_infaq) != null
                && home.<LinearLayout>findViewById(R.id.ll_radiobutton).getChildCount() > 0
                && home.<LinearLayout>findViewById(R.id.ll_radiobutton_infaq).getChildCount() > 0, 15000);
        return home;
    }

    private static View fragmentView(HomeMain home, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the given type, and fails the test
        // when neither tab fragment of that type is attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type + " not attached");
    }

    /** Pays through one tab and returns the history screen the "oke" button opens. */
    private static RiwayatTransaksi pay(HomeMain home, String suffix, String typed, int kdpembayaran, String keterangan) {
        // The suffix picks the tab by resource name: "" gives et_input_nominal, "_infaq" gives
        // et_input_nominal_infaq.
        EditText nominal = home.findViewById(id("et_input_nominal" + suffix));
        nominal.setText(typed);
        ((RadioGroup) home.<LinearLayout>findViewById(id("ll_radiobutton" + suffix)).getChildAt(0)).check(kdpembayaran);
        home.<CheckBox>findViewById(id("cb_pertanyaan" + suffix)).setChecked(true);
        home.findViewById(id("button_bayar" + suffix)).performClick();
        // The confirm dialog is matched on the field's current text, so typing "3750000" looks for
        // "Nominal 3.750.000", the grouped form.
        press(alert("Nominal " + nominal.getText()), AlertDialog.BUTTON_POSITIVE);
        press(alert(keterangan), AlertDialog.BUTTON_POSITIVE);
        // Pressing "oke" on the result dialog starts the history screen; its intent is rebuilt
        // here as a real activity so its list can be read.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RiwayatTransaksi.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RiwayatTransaksi.class, next).setup().get();
    }

    /**
     * The app's rupiah format asks for '.' grouping; Android's formatter applies it, while the JVM
     * under Robolectric groups currency with its monetary separator, so both are accepted.
     */
    private static void assertRupiah(String expected, String actual) {
        assertEquals(expected, actual.replace(',', '.').replaceAll("\\.(\\d\\d)$", ",$1"));
    }

    private static int id(String name) {
        // Looks ids up by name so pay can add a suffix; an unknown name gives 0, and findViewById
        // then returns null.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static RecyclerView rows(RiwayatTransaksi riwayat) {
        RecyclerView rc = riwayat.findViewById(R.id.rc_riwayat);
        // Waits for both an adapter and at least one laid-out child, since the list loads after
        // setup returns.
        TestSupport.idleUntil(() -> rc.getAdapter() != null && rc.getChildCount() > 0, 15000);
        return rc;
    }

    private static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    // Jobs 30, 32, 33: salary figures, pay zakat maal, see it in the history, cancel it.
    @Test
    public void zakatMaalPaidListedAndCancelled() throws Exception {
        HomeMain home = home(TestSupport.NIP, TestSupport.PASSWORD);
        // The yearly figure is twelve months of 12,500,000, and 3,750,000 is 2.5% of that
        // 150,000,000.
        assertRupiah("Rp. 12.500.000,00", home.<TextView>findViewById(R.id.tv_penghasilan_kotor_bln).getText().toString());
        assertRupiah("Rp. 150.000.000,00", home.<TextView>findViewById(R.id.tv_penghasilan_kotor_th).getText().toString());
        assertRupiah("Rp. 3.750.000,00", home.<TextView>findViewById(R.id.tv_jumlah_bayar).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.tv_status_0).getVisibility());

        // Unchecked statement: its dialog, nothing sent.
        home.<EditText>findViewById(R.id.et_input_nominal).setText("3750000");
        // The typed digits are shown grouped with dots right away.
        assertEquals("3.750.000", home.<EditText>findViewById(R.id.et_input_nominal).getText().toString());
        home.findViewById(R.id.button_bayar).performClick();
        // The negative button closes the warning; no payment dialog follows.
        press(alert("Anda belum mencentang pertanyaan"), AlertDialog.BUTTON_NEGATIVE);
        // Checked statement but no payment choice: the same dialog, nothing sent.
        home.<CheckBox>findViewById(R.id.cb_pertanyaan).setChecked(true);
        home.findViewById(R.id.button_bayar).performClick();
        // Ticking the statement alone is not enough: with no payment choice the same warning
        // appears.
        press(alert("Anda belum mencentang pertanyaan"), AlertDialog.BUTTON_NEGATIVE);

        RiwayatTransaksi riwayat = pay(home, "", "3750000", 2, "berhasil disimpan");
        RecyclerView rc = rows(riwayat);
        // Exactly one row, so the history must hold only the payment just made.
        assertEquals(1, rc.getAdapter().getItemCount());
        View row = rc.getChildAt(0);
        assertEquals("Zakat Maal (Per Bulan (Dalam 1 tahun))", text(row, R.id.tv_jenis_upz));
        assertTrue(text(row, R.id.tv_bulan_pemotongan).matches("Pemotongan: [A-Z][a-z]+ \\d{4}"));
        assertRupiah("Rp. 3.750.000,00", text(row, R.id.tv_nominal_zakat));
        // The date and time line starts with a newline after the label and ends in WIB.
        assertTrue(text(row, R.id.tv_tanggal_transaksi)
                .matches("Tanggal & Jam pengisian \n\\d\\d-\\d\\d-\\d{4} / \\d\\d:\\d\\d:\\d\\d WIB"));
        assertEquals("Belum Terbayar", text(row, R.id.tv_status_bayar));
        assertEquals("Belum divalidasi", text(row, R.id.tv_tglvalidasi));
        assertEquals(View.GONE, row.findViewById(R.id.image_dibatalkan).getVisibility());

        // Cancel, then the list reloads with the row cancelled and no longer clickable.
        row.performClick();
        // Confirming the cancel reloads the list; the wait ends once the first row shows the
        // cancelled mark.
        press(alert("Apakah anda yakin ingin membatalkan"), AlertDialog.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> rc.getChildCount() > 0
                && rc.getChildAt(0).findViewById(R.id.image_dibatalkan).getVisibility() == View.VISIBLE, 15000);
        // A cancelled row keeps no click action, so it cannot be cancelled twice.
        assertFalse(rc.getChildAt(0).hasOnClickListeners());
    }

    // Jobs 31 and 34: the infaq tab pays with its own code; "info penting" opens the sheet on both tabs.
    @Test
    public void infaqPaidAndInfoSheetOnBothTabs() throws Exception {
        HomeMain home = home(TestSupport.NIP2, TestSupport.PASSWORD2);
        assertRupiah("Rp. 4.800.000,00", home.<TextView>findViewById(R.id.tv_penghasilan_kotor_bln_infaq).getText().toString());
        // Below nisab: the notice shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_status_0_infaq).getVisibility());

        for (Class<? extends Fragment> tab : Arrays.asList(ZakatMaalFragment.class, InfaqFragment.class)) {
            fragmentView(home, tab).findViewById(R.id.tv_info).performClick();
            // The sheet is looked up by the tag "Constraints" on the activity's fragment manager.
            TestSupport.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Constraints") != null, 5000);
            DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Constraints");
            assertTrue(sheet instanceof InfoSheetDialog);
            assertTrue(sheet.getDialog().isShowing());
            sheet.getDialog().findViewById(R.id.button_tutup_info).performClick();
            // Waiting for the sheet to go keeps the next tab's lookup from finding the sheet
            // opened here.
            TestSupport.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Constraints") == null, 5000);
        }

        home.<CheckBox>findViewById(R.id.cb_pertanyaan_infaq).setChecked(true);
        home.findViewById(R.id.button_bayar_infaq).performClick();
        // Even on the infaq tab, a ticked statement with no amount or choice still gives the
        // warning.
        press(alert("Anda belum mencentang pertanyaan"), AlertDialog.BUTTON_NEGATIVE);

        RiwayatTransaksi riwayat = pay(home, "_infaq", "250000", 1, "Infaq/Sedekah berhasil");
        View row = rows(riwayat).getChildAt(0);
        assertEquals("Infaq/Sedekah (Sekali bayar)", text(row, R.id.tv_jenis_upz));
        assertRupiah("Rp. 250.000,00", text(row, R.id.tv_nominal_zakat));
    }

    // A pending row comes without statement file and validation date; it is still listed.
    @Test
    public void pendingRowWithoutFileOrValidationDateIsListed() throws Exception {
        TestSupport.login(TestSupport.NIP, TestSupport.PASSWORD);
        // A pending row as the server sends it, with JSON nulls for the cancel and payment dates
        // and no validation date or statement file at all.
        JSONObject row = new JSONObject().put("idpegawai", "101").put("kdzakat", "1").put("jeniszakat", "Zakat Maal")
                .put("bulan", 5).put("bulanpemotongan", 6).put("tahun", 2026).put("kdpembayaran", "2")
                .put("nominalzakat", 100000).put("zakatbysistem", 100000).put("stspembatalan", "1")
                .put("tgltransaksi", "2026-05-04T09:15:00.000Z").put("tglpembatalan", JSONObject.NULL)
                .put("tglstspembatalan", JSONObject.NULL).put("tglpembayaran", JSONObject.NULL);
        // Encrypted with the app's own handler and wrapped as {"data": [...]}, then put under
        // "streams" as the backend reply does.
        String streams = new EncrDencrHandler().getEncrypt(new JSONObject().put("data", new JSONArray().put(row)).toString());
        try {
            // Every UPZ call now gets this body with status 200; repair sets the Retrofit fields
            // back to null so later tests get the real ones.
            Server.UPZ = TestSupport.answering(200, new JSONObject().put("streams", streams).toString());
            RiwayatTransaksi riwayat = Robolectric.buildActivity(RiwayatTransaksi.class, new Intent().putExtra("kdzakat", "1")).setup().get();
            // With no validation date the row still shows the pending text.
            assertEquals("Belum divalidasi", text(rows(riwayat).getChildAt(0), R.id.tv_tglvalidasi));
        } finally {
            TestSupport.repair();
        }
    }

    // A held row that can't be cancelled must not keep the cancel action of the row bound before.
    @Test
    public void recycledRowLosesCancelAction() {
        // Status "1" gives a row that can be cancelled, "0" one already cancelled.
        RiwayatModel open = model("1");
        RiwayatModel cancelled = model("0");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        RiwayatAdapter adapter = new RiwayatAdapter(Arrays.asList(open, cancelled), activity);
        // A single holder bound to both positions in turn acts like a recycled row.
        RiwayatAdapter.RiwayatHolder holder = adapter.onCreateViewHolder(new LinearLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertTrue(holder.itemView.hasOnClickListeners());
        adapter.onBindViewHolder(holder, 1);
        // Binding the cancelled row must remove the listener set for the open row and show the
        // cancelled mark.
        assertFalse(holder.itemView.hasOnClickListeners());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.image_dibatalkan).getVisibility());
    }

    private static RiwayatModel model(String stspembatalan) {
        RiwayatModel m = new RiwayatModel();
        m.setIdpegawai("101");
        m.setKdzakat("1");
        m.setKdpembayaran("1");
        m.setJeniszakat("Zakat Maal");
        m.setBulan(5);
        m.setBulanpemotongan(6);
        m.setTahun(2026);
        m.setNominalzakat(100000);
        m.setStspembatalan(stspembatalan);
        m.setTgltransaksi("null");
        m.setTglpembayaran("null");
        m.setTglvalidasi("null");
        return m;
    }
}
