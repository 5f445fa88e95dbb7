/*
 * Builds an encrypted JSON credential payload from username and password, posts it with Retrofit
 * and, on success, decrypts the reply into a session, registers the device's push id and replaces
 * the current screen with PresensiMain. Backend errors, parse failures and network failures all
 * end in a single alert built by showMessage. logout clears the session and finishes the activity
 * on either callback. The public fields must be filled before login_handler is called, because the
 * payload is built from them at that moment.
 */
package com.ixlano.sisterfortendik.handler.Auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.ixlano.sisterfortendik.BuildConfig;
import com.ixlano.sisterfortendik.config.api.LoginApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.push.PushId;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.VersionApp;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.main.presensi.PresensiMain;
import com.ixlano.sisterfortendik.model.ResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the user in through /login/loginsft and stores the session; logs out through /login/logout.
 */
public class LoginHandler {

    /**
     * Read only when login_handler builds the payload. A null value leaves its key out of the
     * JSON, because org.json's put removes a mapping when given null.
     */
    public String username;
    public String password;

    private Activity activity;
    private ProgressDialog progressDialog;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    /**
     * Holds the last alert built by showMessage; each call replaces it.
     */
    private AlertDialog.Builder builder;

    public LoginHandler(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        sessionClass = new SessionClass(activity);
        encrDencrHandler = new EncrDencrHandler();
    }

    public void login_handler() {
        progressDialog.setTitle("Tunggu Sebentar");
        progressDialog.setMessage("Sedang Login ...");
        progressDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The pattern is a backslash followed by the letter n, not a line break. Every such pair
        // is stripped from the encrypted text before it is sent.
        String streams = encrDencrHandler.getEncrypt(jsonObject.toString()).replace("\\n", "");

        LoginApi apiService = Server.authentikasi().create(LoginApi.class);
        Call<ResponseModel> call = apiService.login_sft(streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                // Closed before any parsing, so the dialog is gone on every path below, including
                // the catch.
                progressDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        // The body's streams field is decrypted and parsed as JSON. A null body or
                        // text that does not decrypt to JSON throws and falls to the generic
                        // message in the catch.
                        JSONObject data = new JSONObject(encrDencrHandler.getDecrypt(response.body().getStreams()));
                        // token is required: getString throws when it is missing, so no session is
                        // created. The other fields fall back to "" through optString.
                        sessionClass.createSession(data.getString("token"), data.optString("nama"),
                                data.optString("username"), data.optString("foto"), data.optString("idtelegram"));
                        // Must come after createSession, because sendDevice reads the token back
                        // from the session.
                        sendDevice();
                        activity.startActivity(new Intent(activity, PresensiMain.class));
                        activity.finish();
                    } else {
                        // Non-2xx replies are expected to carry a JSON body with a message field,
                        // which is shown. A body that is not JSON, or has no message, throws and
                        // shows the generic text instead.
                        ResponseBody responseBody = response.errorBody();
                        JSONObject responseError = new JSONObject(responseBody.string());
                        showMessage(responseError.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("Terjadi Kesalahan Sistem");
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                progressDialog.dismiss();
                // Reached when no HTTP response arrived at all, such as on a connection or timeout
                // error.
                showMessage("Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.");
            }
        });
    }

    /**
     * The session is cleared whatever the backend answers.
     */
    public void logout(String auth) {
        LoginApi apiService = Server.authentikasi().create(LoginApi.class);
        apiService.getLogout(auth).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                // Both callbacks do the same thing, so a failed logout request still clears the
                // local session and closes this screen.
                sessionClass.logout();
                activity.finish();
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                sessionClass.logout();
                activity.finish();
            }
        });
    }

    /**
     * Registers this install's push id with the backend for the new session.
     */
    private void sendDevice() {
        // Fills every field that FcmHandler sends. For example, BRAND "acme" and MODEL "X1" give
        // perangkat "acme-X1", and version code 12 gives build_version "12".
        FcmHandler fcmHandler = new FcmHandler(activity);
        fcmHandler.idFcm = PushId.getToken(activity);
        fcmHandler.versi = new VersionApp(activity).getVersi();
        fcmHandler.perangkat = Build.BRAND + "-" + Build.MODEL;
        fcmHandler.os = Build.VERSION.RELEASE;
        fcmHandler.build_version = String.valueOf(BuildConfig.VERSION_CODE);
        // This is the token that createSession has just stored.
        fcmHandler.auth = sessionClass.getToken();
        fcmHandler.getPostFCM();
    }

    private void showMessage(String message) {
        // The negative button only closes the alert; the request is not retried.
        builder = AlertDialogManager.showAlertDialog(activity, message);
        builder.setNegativeButton("Tutup", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int t) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
