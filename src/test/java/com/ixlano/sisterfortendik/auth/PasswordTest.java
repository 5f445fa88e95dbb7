/*
 * Robolectric tests of the forgot-password sheet and the GantiPassword screen against the stub
 * backend, using AccountTest's third account and its awaitDialog and message helpers. The rule
 * test reads the label colours, in RULES order, into a string of g and r and compares it with an
 * expected pattern. It also counts Timer threads to check that destroying the screen stops its
 * periodic check. The change test really changes the account's password, then changes it back in a
 * finally block by calling the API directly, so later logins with PASSWORD3 keep working.
 */
package com.ixlano.sisterfortendik.auth;

import static com.ixlano.sisterfortendik.auth.AccountTest.NIP3;
import static com.ixlano.sisterfortendik.auth.AccountTest.PASSWORD3;
import static com.ixlano.sisterfortendik.auth.AccountTest.awaitDialog;
import static com.ixlano.sisterfortendik.auth.AccountTest.message;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.activity.authentikasi.GantiPassword;
import com.ixlano.sisterfortendik.activity.authentikasi.Login;
import com.ixlano.sisterfortendik.config.api.LoginApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.fragment.ResetPassword;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * The label ids, in the order the colour strings in expectRules are written; reordering the
     * array changes the meaning of every expected pattern.
     */
    private static final int[] RULES = {R.id.textViewPassLama, R.id.textViewPassBaru, R.id.textViewPassBaruSpasi,
            R.id.textViewPassBaru8Karakter, R.id.textViewPassBaruHurufKecil, R.id.textViewPassBaruHurufBesar,
            R.id.textViewPassBaruAngka, R.id.textViewPassBaruSimbol, R.id.textViewPassBaruKonfirmasi,
            R.id.textViewPassBaruKonfirmasikosong};

    @BeforeClass
    public static void stub() throws Exception {
        TestSupport.startStub();
    }

    @Test
    public void forgotPasswordSheetSendsTheNipAndShowsTheAnswer() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.tv_reset_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a fragment added under the tag "Constraints"; its views live in its Dialog,
        // so lookups go through getDialog rather than the activity.
        Dialog sheet = ((ResetPassword) login.getSupportFragmentManager().findFragmentByTag("Constraints")).getDialog();
        EditText nip = sheet.findViewById(R.id.et_nim_mahasiswa);
        nip.setText("123");
        sheet.findViewById(R.id.button_lupa_password).performClick();
        AlertDialog unknown = awaitDialog(null);
        assertEquals("NIP 123 tidak terdaftar", message(unknown));
        // The same open sheet is reused, and only the NIP changes before the second submit.
        nip.setText(TestSupport.NIP);
        sheet.findViewById(R.id.button_lupa_password).performClick();
        assertEquals("Tautan reset password telah dikirim ke email yang terdaftar", message(awaitDialog(unknown)));
    }

    private static void type(GantiPassword screen, String lama, String baru, String konfirmasi) {
        ((EditText) screen.findViewById(R.id.editTextPwdLama)).setText(lama);
        ((EditText) screen.findViewById(R.id.editTextPwdBaru)).setText(baru);
        ((EditText) screen.findViewById(R.id.editTextPwdBaruKonf)).setText(konfirmasi);
    }

    /** Waits for the once-a-second check to colour the labels; 'g' = green, 'r' = red, in RULES order. */
    private static void expectRules(GantiPassword screen, String colours) {
        // A label counts as met only when its colour equals colorGreen exactly; any other colour
        // reads as 'r'.
        int green = screen.getResources().getColor(R.color.colorGreen);
        // The whole pattern must match at once, so a partly updated screen keeps the loop waiting
        // for up to 5000 ms.
        TestSupport.idleUntil(() -> {
            StringBuilder seen = new StringBuilder();
            for (int id : RULES) {
                seen.append(((TextView) screen.findViewById(id)).getCurrentTextColor() == green ? 'g' : 'r');
            }
            return seen.toString().equals(colours);
        }, 5000);
    }

    /** Live java.util.Timer threads, such as the one that reruns the rule check. */
    private static long timers() {
        // Counts threads whose name starts with "Timer-", which includes timers from other code in
        // the process; this is why the test compares against a count taken beforehand.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void ruleLabelsTurnGreenAsRulesAreMetIncludingRegexSymbols() throws Exception {
        TestSupport.login(NIP3, PASSWORD3);
        // The baseline is taken before the screen exists, so the final wait checks for a return to
        // it rather than to zero.
        long before = timers();
        ActivityController<GantiPassword> controller = Robolectric.buildActivity(GantiPassword.class).setup();
        GantiPassword screen = controller.get();
        // With all fields empty, only the third label (no spaces) and the ninth (confirmation
        // matches, since empty equals empty) are green.
        expectRules(screen, "rrgrrrrrgr");
        type(screen, "lama", "abc def", "abc");
        // "abc def" has a space, only 7 characters and no upper case, digit or symbol, and it
        // differs from "abc"; the two fields are filled and lower case is present, which gives
        // ggrrgrrrrg.
        expectRules(screen, "ggrrgrrrrg");
        type(screen, "x", "Abcdef1(", "Abcdef1(");
        // "Abcdef1(" has 8 characters, upper and lower case, a digit and '(' as a symbol, and the
        // confirmation matches, so every label is green.
        expectRules(screen, "gggggggggg");
        type(screen, "x", "*Abcdef1", "Abc{de1+");
        // '*' passes the symbol rule, and only the match label turns red because the confirmation
        // text differs.
        expectRules(screen, "ggggggggrg");

        // Closing the screen ends its check timer.
        controller.destroy();
        // Waits until the Timer thread count falls back to the baseline taken before the screen
        // opened.
        TestSupport.idleUntil(() -> timers() == before, 5000);
    }

    @Test
    public void changePasswordShowsTheBackendAnswers() throws Exception {
        // login returns the bearer token that the restoring call in finally needs.
        String token = TestSupport.login(NIP3, PASSWORD3);
        GantiPassword screen = Robolectric.buildActivity(GantiPassword.class).setup().get();
        type(screen, "salah", "Baru#2026", "Baru#2026");
        screen.findViewById(R.id.buttonGanti).performClick();
        // Kept so the next awaitDialog call can tell the success answer apart from this one.
        AlertDialog wrong = awaitDialog(null);
        assertEquals("Password lama salah", message(wrong));

        type(screen, PASSWORD3, "Baru#2026", "Baru#2026");
        screen.findViewById(R.id.buttonGanti).performClick();
        // The finally block runs even when the success assertion fails; its restore call's
        // response is not checked.
        try {
            assertEquals("Password berhasil diganti", message(awaitDialog(wrong)));
        } finally {
            EncrDencrHandler crypto = new EncrDencrHandler();
            JSONObject back = new JSONObject().put("pswd_lama", "Baru#2026").put("pswd_baru", PASSWORD3)
                    .put("pswd_konfirmasi", PASSWORD3);
            // Encrypts the JSON body with EncrDencrHandler and runs the call synchronously with
            // execute, so the password is back before the next test starts.
            Server.authentikasi().create(LoginApi.class).postGantiPass("Bearer " + token, crypto.getEncrypt(back.toString())).execute();
        }
    }
}
