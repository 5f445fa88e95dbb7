/*
 * Robolectric tests of the home and account screens, run against the stub backend that
 * TestSupport.startStub starts once per class. Most tests first store a session with
 * TestSupport.login, build an activity with Robolectric, and then pump the main looper with
 * TestSupport.idleUntil until an asynchronous result appears. That result can be a dialog, a
 * filled list, a started intent or a log line. The helpers logged, notice and go turn these
 * effects into values the assertions can compare. The push test instead drives the Login screen
 * itself and watches the log for the registration message.
 */
package com.ixlano.sisterfortendik.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.activity.authentikasi.Login;
import com.ixlano.sisterfortendik.activity.authentikasi.Notifikasi;
import com.ixlano.sisterfortendik.config.push.PushId;
import com.ixlano.sisterfortendik.main.AkunMain;
import com.ixlano.sisterfortendik.main.HomeMain;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs once before any test in the class, so every test talks to the same stub server.
     */
    @BeforeClass
    public static void stub() throws Exception {
        TestSupport.startStub();
    }

    /**
     * True when any captured log line under the tag contains the text; used where a finished
     * request leaves no visible trace except its log.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * Scans every dialog shown since the last ShadowDialog.reset for an AlertDialog whose message
     * starts with the update text; null when there is none, so idleUntil can poll it and the
     * second half can assert its absence.
     */
    private static AlertDialog notice() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("Versi 1.1.0 telah tersedia.")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheUpdateNoticeOncePerSession() throws Exception {
        TestSupport.login(TestSupport.NIP, TestSupport.PASSWORD);
        Robolectric.buildActivity(HomeMain.class).setup();
        // The update check is asynchronous, so the looper is pumped for up to 20000 ms until the
        // dialog has been shown.
        TestSupport.idleUntil(() -> notice() != null, 20000);
        assertEquals("Sister Tendik", shadowOf(notice()).getTitle().toString());

        // The backend answers sts 0 the second time in the same session: no dialog.
        ShadowDialog.reset();
        // Both resets are needed: without them the first dialog and the first request's log line
        // would satisfy the checks below at once.
        ShadowLog.clear();
        Robolectric.buildActivity(HomeMain.class).setup();
        // No dialog is expected this time, so the test knows the check has finished when the
        // interceptor logs its 200 response.
        TestSupport.idleUntil(() -> logged("LoggingInterceptor", "200 https://staging-api.campus.example/login/cekupdate"), 20000);
        // The log line can arrive before the app's callback runs, so the test sleeps briefly and
        // idles the looper; any dialog the callback posts is shown before the null assertion.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notice());
    }

    @Test
    public void bellListsTheNotificationsWithIndonesianDates() throws Exception {
        TestSupport.login(TestSupport.NIP, TestSupport.PASSWORD);
        HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
        // Under Robolectric the click only records the Notifikasi intent; the test then builds
        // that activity from the captured intent.
        home.findViewById(R.id.im_notif).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Notifikasi.class.getName(), next.getComponent().getClassName());
        Notifikasi screen = Robolectric.buildActivity(Notifikasi.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.my_recycleView);
        // The adapter is set only after the notification request answers, so its presence marks
        // the data as loaded.
        TestSupport.idleUntil(() -> list.getAdapter() != null, 20000);
        assertEquals(2, list.getAdapter().getItemCount());
        // RecyclerView creates no child views until it is measured and laid out, so a fixed 1080
        // by 1920 size is forced before rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        assertEquals("Rapat Koordinasi", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The expected text shows the backend timestamp rendered with Indonesian month names and a
        // WIB suffix; the row at index 0 holds the later date.
        assertEquals("Tanggal : 05 Maret 2026 pukul 09:15:00 WIB", ((TextView) first.findViewById(R.id.tv_tgl)).getText().toString());
        assertEquals("Tanggal : 27 Februari 2026 pukul 14:02:31 WIB",
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_tgl)).getText().toString());
    }

    /**
     * Selects a bottom-bar item on from, asserts that from finishes itself, and returns the class
     * name of the activity it started, or null when none was recorded.
     */
    private static String go(Activity from, int item) {
        ((BottomNavigationView) from.findViewById(R.id.bottomNavView_bar)).setSelectedItemId(item);
        assertTrue(from.isFinishing());
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void bottomBarMovesBetweenHomeAccountChatAndPresensi() throws Exception {
        TestSupport.login(TestSupport.NIP, TestSupport.PASSWORD);
        HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
        // A checked index 2 marks home as the current tab; AkunMain is expected to check index 3
        // below.
        assertTrue(((BottomNavigationView) home.findViewById(R.id.bottomNavView_bar)).getMenu().getItem(2).isChecked());
        assertEquals(AkunMain.class.getName(), go(home, R.id.nav_akun));
        // Each step uses a fresh activity, because go leaves the previous one finishing and has
        // already consumed its next started intent.
        assertEquals("com.ixlano.sisterfortendik.main.Chat.Chat", go(Robolectric.buildActivity(HomeMain.class).setup().get(), R.id.nav_chat));
        // The presensi item finishes the screen without a recorded start, so go returns null.
        assertNull(go(Robolectric.buildActivity(HomeMain.class).setup().get(), R.id.nav_presensi));

        AkunMain akun = Robolectric.buildActivity(AkunMain.class).setup().get();
        assertTrue(((BottomNavigationView) akun.findViewById(R.id.bottomNavView_bar)).getMenu().getItem(3).isChecked());
        assertEquals(HomeMain.class.getName(), go(akun, R.id.nav_home));
        assertEquals("com.ixlano.sisterfortendik.main.Chat.Chat", go(Robolectric.buildActivity(AkunMain.class).setup().get(), R.id.nav_chat));
        assertNull(go(Robolectric.buildActivity(AkunMain.class).setup().get(), R.id.nav_presensi));
    }

    @Test
    public void loginRegistersThisInstallsPushId() {
        // No session is stored first, so Login stays open and the click performs a real login.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The token is read before the click so the log line can be matched against this install's
        // id.
        String id = PushId.getToken(login);
        ((EditText) login.findViewById(R.id.et_username)).setText(TestSupport.NIP);
        ((EditText) login.findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.button_login).performClick();
        // Registration leaves no UI trace, so the log under tag "TAG" is polled for up to 20000
        // ms.
        TestSupport.idleUntil(() -> logged("TAG", "sukses >> Perangkat " + id + " terdaftar"), 20000);
    }
}
