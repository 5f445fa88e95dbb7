/*
 * Robolectric tests of the Login screen against the stub backend. They cover the version label,
 * the password show/hide toggle, the three outcomes of submitting credentials, and skipping the
 * screen when a session is already stored. start builds a fresh Login through its full setup
 * lifecycle, and typeAndLogin fills both fields and clicks the button. Each test therefore differs
 * only in the stored session, the network state and the credentials.
 */
package com.ixlano.sisterfortendik.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.activity.authentikasi.Login;
import com.ixlano.sisterfortendik.main.presensi.PresensiMain;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Starts the shared stub once before this class's tests.
     */
    @BeforeClass
    public static void stub() throws Exception {
        TestSupport.startStub();
    }

    private Login start() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    /**
     * Sets both fields before the click, because the click handler reads them at that moment.
     */
    private void typeAndLogin(Login login, String nip, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(nip);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void startShowsVersionAndTogglesPasswordMask() {
        Login login = start();
        // The expected label includes a trailing space, which assertEquals matches exactly.
        assertEquals("versi 1.0.0 ", ((TextView) login.findViewById(R.id.tv_versi)).getText().toString());
        TextView toggle = login.findViewById(R.id.tv_toggle);
        EditText password = login.findViewById(R.id.et_password);
        // The toggle stays hidden while the password is empty and appears once text is typed.
        assertEquals(View.GONE, toggle.getVisibility());
        password.setText("abc");
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // The first click unmasks the password and labels the toggle HIDE; the second click
        // restores masking and the label SHOW.
        toggle.performClick();
        assertEquals("HIDE", toggle.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        toggle.performClick();
        assertEquals("SHOW", toggle.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void goodLoginOpensPresensiMain() {
        Login login = start();
        typeAndLogin(login, TestSupport.NIP, TestSupport.PASSWORD);
        // Success is detected by the activity finishing; the intent it started is read afterwards.
        TestSupport.idleUntil(login::isFinishing, 20000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PresensiMain.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsBackendMessage() {
        Login login = start();
        typeAndLogin(login, TestSupport.NIP, "salah");
        // The progress dialog is itself an AlertDialog, so the wait ends once the latest dialog is
        // something else, namely the error that replaced it.
        TestSupport.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("NIP atau password salah", shadowOf(dialog).getMessage().toString());
        // A rejected login keeps the screen open.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void noNetworkShowsServerApiError() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; the dialog is asserted right
        // after the click with no idling, so it must be shown during the click itself.
        shadowOf(manager).setActiveNetworkInfo(null);
        Login login = start();
        typeAndLogin(login, TestSupport.NIP, TestSupport.PASSWORD);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("ServerApi Error!", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void storedSessionSkipsLogin() throws Exception {
        // A session saved before the activity starts makes Login finish during setup and forward
        // to PresensiMain.
        TestSupport.login(TestSupport.NIP, TestSupport.PASSWORD);
        Login login = start();
        assertTrue(login.isFinishing());
        assertEquals(PresensiMain.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
