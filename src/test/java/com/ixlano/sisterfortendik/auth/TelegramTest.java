/*
 * Robolectric tests of the Telegram linking screen against the stub backend. One test sets
 * Server.AUTH to a client from TestSupport.answering(0, null) at each step: checking the ID,
 * confirming the code and deleting the link. It checks that each step shows the same error toast,
 * closes its progress dialog, and restores the client afterwards. The other test runs the full
 * flow: an empty-ID toast, sending a code, reading that code from the stub's record of the chat, a
 * wrong code, and the right code, which clears the session and returns to Login. After a new login
 * it shows and removes the linked ID.
 */
package com.ixlano.sisterfortendik.auth;

import static com.ixlano.sisterfortendik.auth.AccountTest.NIP3;
import static com.ixlano.sisterfortendik.auth.AccountTest.PASSWORD3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.activity.authentikasi.Login;
import com.ixlano.sisterfortendik.activity.authentikasi.Telegram;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TelegramTest {
    private static final String ID = "700100200";

    @BeforeClass
    public static void stub() throws Exception {
        TestSupport.startStub();
    }

    /**
     * Polls for up to 20000 ms until the latest toast text equals the expected text.
     */
    private static void awaitToast(String text) {
        TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    /** A failed call closes its progress dialog and says so in a toast. */
    private static void failed(View button) {
        // Resets the toasts first, so the wait below sees only a toast produced by this click.
        ShadowToast.reset();
        // The client is swapped before the click so the request goes through it; repair runs as
        // soon as the toast appears, before the assertions, so the steps that follow use the
        // working client.
        Server.AUTH = TestSupport.answering(0, null);
        button.performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
        TestSupport.repair();
        assertEquals("Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.", ShadowToast.getTextOfLatestToast());
        TestSupport.assertNoProgress();
    }

    @Test
    public void networkFailuresOfEachStepAreReported() throws Exception {
        try {
            TestSupport.login(TestSupport.NIP2, TestSupport.PASSWORD2);
            Telegram screen = Robolectric.buildActivity(Telegram.class).setup().get();
            ((EditText) screen.findViewById(R.id.edit_id)).setText("700100300");
            failed(screen.findViewById(R.id.bt_cek_telegram));
            // After the failure check, the same click runs again with the working client so the
            // screen reaches the code step.
            screen.findViewById(R.id.bt_cek_telegram).performClick();
            View confirm = screen.findViewById(R.id.bt_kdtelegram);
            TestSupport.idleUntil(() -> confirm.getVisibility() == View.VISIBLE, 20000);
            ((EditText) screen.findViewById(R.id.edit_kd)).setText("123456");
            failed(confirm);

            // Storing an ID in the session makes a newly built screen open in its linked state,
            // with the delete button.
            new SessionClass(screen).setIdtelegram("700100300");
            Telegram linked = Robolectric.buildActivity(Telegram.class).setup().get();
            linked.findViewById(R.id.bt_deletetelegram).performClick();
            // Delete first asks for confirmation, and only the positive button sends the request.
            failed(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            // A failed delete keeps the screen open, while a successful delete finishes it.
            assertFalse(linked.isFinishing());
        } finally {
            // Repairs again in case an assertion threw while the failing client was installed.
            TestSupport.repair();
        }
    }

    @Test
    public void linkWithTheSentCodeThenShowAndRemoveTheLinkedId() throws Exception {
        TestSupport.login(NIP3, PASSWORD3);
        Telegram screen = Robolectric.buildActivity(Telegram.class).setup().get();
        // The screen opens with a notice dialog.
        assertEquals("Harap di Perhatikan", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        View check = screen.findViewById(R.id.bt_cek_telegram);
        check.performClick();
        // An empty ID produces only a toast, with no request.
        assertEquals("Isi ID Telegram!", ShadowToast.getTextOfLatestToast());

        EditText id = screen.findViewById(R.id.edit_id);
        id.setText(ID);
        check.performClick();
        View confirm = screen.findViewById(R.id.bt_kdtelegram);
        TestSupport.idleUntil(() -> confirm.getVisibility() == View.VISIBLE, 20000);
        assertEquals(View.GONE, check.getVisibility());
        assertFalse(id.isEnabled());
        EditText kode = screen.findViewById(R.id.edit_kd);
        assertEquals(View.VISIBLE, kode.getVisibility());

        // The stub records the messages sent to each chat id; the last one holds the code, and
        // removing every non-digit leaves only the code.
        JSONArray sent = new JSONObject(AccountTest.fetch("telegram/chat/" + ID)).getJSONArray("messages");
        String code = sent.getString(sent.length() - 1).replaceAll("\\D", "");
        // Picks a wrong code that always differs from the real one: "111111", or "222222" when the
        // real code is "111111".
        kode.setText(code.equals("111111") ? "222222" : "111111");
        confirm.performClick();
        awaitToast("Kode verifikasi salah");
        kode.setText(code);
        confirm.performClick();
        awaitToast("ID Telegram berhasil disimpan, Mohon Login Kembali");
        // Saving the ID clears the stored token, which forces a new login.
        assertNull(new SessionClass(screen).getCheckToken());
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login(NIP3, PASSWORD3);
        Telegram linked = Robolectric.buildActivity(Telegram.class).setup().get();
        assertEquals("Anda sudah terdaftar Telegram, ID Telegram anda : " + ID,
                ((TextView) linked.findViewById(R.id.tv_idtelegram)).getText().toString());
        assertEquals(View.GONE, linked.findViewById(R.id.edit_id).getVisibility());
        linked.findViewById(R.id.bt_deletetelegram).performClick();
        AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hapus ID Telegram?", shadowOf(remove).getMessage().toString());
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirmation click posted before the toast is polled.
        shadowOf(Looper.getMainLooper()).idle();
        awaitToast("ID Telegram berhasil dihapus");
        TestSupport.idleUntil(linked::isFinishing, 1000);
        // After removal the stored id is an empty string rather than null.
        assertEquals("", new SessionClass(linked).getIdtelegram());
    }
}
