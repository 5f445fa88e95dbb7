package com.ixlano.sisterfortendik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import org.robolectric.shadows.ShadowDialog;
import java.util.List;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ixlano.sisterfortendik.config.api.LoginApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend replacement in stubs/ once per test JVM (unless it already runs) and helps
 * tests wait for callbacks posted to the paused main looper.
 */
public final class TestSupport {
    public static final String NIP = "198001012005011001";
    public static final String PASSWORD = "Rahasia#1";
    public static final String NIP2 = "198502022010012002";
    public static final String PASSWORD2 = "Rahasia#2";

    private static Process stub;

    static {
        // Retrofit picks its Android platform (callbacks on the main looper) from this property,
        // as on a device; the JVM's own value would run callbacks on OkHttp's threads.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private TestSupport() {
    }

    public static synchronized void startStub() throws Exception {
        String address = Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file"))).get(0).trim().split("\\s+")[0];
        if (stub != null || listening(address)) {
            return;
        }
        File dir = new File(System.getProperty("stub.dir", "stubs"));
        ProcessBuilder builder = new ProcessBuilder("node", "server.js").directory(dir)
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log"));
        builder.environment().put("STUB_ADDR", address);
        stub = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        long deadline = System.currentTimeMillis() + 20000;
        while (!listening(address)) {
            if (!stub.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("stub server did not start, see target/stub.log");
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening(String address) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, 443), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the main looper's tasks until cond holds; fails when the deadline passes.
     */
    public static void idleUntil(BooleanSupplier cond, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within " + millis + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs the seed user in against the stub and stores the session, as a login would.
     */
    public static String login(String nip, String password) throws Exception {
        startStub();
        EncrDencrHandler crypto = new EncrDencrHandler();
        JSONObject body = new JSONObject().put("username", nip).put("password", password);
        ResponseModel reply = Server.authentikasi().create(LoginApi.class)
                .login_sft(crypto.getEncrypt(body.toString())).execute().body();
        JSONObject data = new JSONObject(crypto.getDecrypt(reply.getStreams()));
        Context context = RuntimeEnvironment.getApplication();
        new SessionClass(context).createSession(data.getString("token"), data.getString("nama"),
                data.getString("username"), data.getString("foto"), data.getString("idtelegram"));
        return data.getString("token");
    }

    /**
     * A backend that answers every call with the given status and body, as a broken server does;
     * with a null body every call fails as with no network. A test puts it in one of Server's
     * Retrofit fields and {@link #repair()} puts the real ones back.
     */
    public static Retrofit answering(int code, String body) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            if (body == null) {
                throw new IOException("no network");
            }
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(code).message("Bad Gateway").body(ResponseBody.create(MediaType.parse("text/html"), body)).build();
        }).build();
        return new Retrofit.Builder().baseUrl("https://staging-api.campus.example/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    /** A non-JSON error page, the reply of a broken gateway. */
    public static Retrofit brokenGateway() {
        return answering(502, "<html><body>502 Bad Gateway</body></html>");
    }

    public static void repair() {
        Server.AUTH = Server.AKADEMIK = Server.PRESENSI = Server.UPZ = Server.MESSENGER = Server.SLIMS = null;
    }

    /** A message dialog shows `text` with no progress dialog left; the message is then closed. */
    public static AlertDialog assertReported(String text) {
        AlertDialog shown = alert(text);
        assertNoProgress();
        shown.dismiss();
        return shown;
    }

    public static void assertNoProgress() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                throw new AssertionError("a progress dialog is still showing");
            }
        }
    }

    public static AlertDialog alert(String text) {
        TestSupport.idleUntil(() -> findAlert(text) != null, 15000);
        return findAlert(text);
    }

    /** Presses a dialog button; the dialog delivers the press through the main looper. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog findAlert(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
