/*
 * Sends a password reset request for username, with the device type and OS version, as encrypted
 * JSON through the authentication client. It then shows whatever message comes back in an alert.
 * The three public fields must be set before getLupa_password, which reads them once to build the
 * payload.
 */
package com.ixlano.sisterfortendik.handler.Auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.ixlano.sisterfortendik.config.api.LoginApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks /login/lupapassword to reset the password of the given NIP and shows the backend's message.
 */
public class ResetPaswordHandler {

    public String username;
    public String type;
    public String versi_os;

    private Activity activity;
    private ProgressDialog progressDialog;
    private EncrDencrHandler encrDencrHandler;
    private AlertDialog.Builder builder;

    public ResetPaswordHandler(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        encrDencrHandler = new EncrDencrHandler();
    }

    public void getLupa_password() {
        progressDialog.setTitle("Tunggu Sebentar");
        progressDialog.setMessage("Sedang Mengirim Permintaan ...");
        progressDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            // The keys sent are username, perangkat (from type) and os (from versi_os). A null
            // field drops its key from the JSON.
            jsonObject.put("username", username);
            jsonObject.put("perangkat", type);
            jsonObject.put("os", versi_os);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Strips each backslash-and-letter-n pair from the encrypted text before it is sent.
        String streams = encrDencrHandler.getEncrypt(jsonObject.toString()).replace("\\n", "");

        LoginApi apiService = Server.authentikasi().create(LoginApi.class);
        apiService.getReset_password(streams).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                progressDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        // A success reply shows the body's own message text, not fixed wording.
                        showMessage(response.body().getMessage());
                    } else {
                        // Error replies must be JSON with a message field.
                        showMessage(new JSONObject(response.errorBody().string()).getString("message"));
                    }
                } catch (Exception e) {
                    // A null body or an unparseable error body is only logged. The progress dialog
                    // is already closed at this point, and no alert is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                progressDialog.dismiss();
                showMessage("Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.");
            }
        });
    }

    private void showMessage(String message) {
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
