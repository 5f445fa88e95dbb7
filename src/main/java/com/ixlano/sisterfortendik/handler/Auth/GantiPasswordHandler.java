/*
 * Sends a password change request: getGantiPassword shows a progress dialog, packs the old
 * password, new password, confirmation and ipakses into JSON, encrypts it through
 * EncrDencrHandler, and posts it with a Bearer token read from shared preferences. A successful
 * reply is decrypted and its info text is shown in an alert, while an error reply's plain JSON
 * message is shown instead. The progress dialog is closed on every path that reaches the
 * callbacks.
 */
package com.ixlano.sisterfortendik.handler.Auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixlano.sisterfortendik.config.api.LoginApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GantiPasswordHandler {

    /**
     * Set these before calling getGantiPassword, because any that are still null drop their key
     * from the payload.
     */
    public String pswd_lama;
    public String pswd_baru;
    public String pswd_baru_konf;
    public String ipakses;

    private String streams;
    private String json;

    private ProgressDialog progressDialog;
    private SessionClass sessionClass;
    private SharedPreferences sharedPreferences;

    private Activity activity;

    private AlertDialog.Builder builder;

    private EncrDencrHandler encrDencrHandler;

    private JSONObject jsonObject;

    public GantiPasswordHandler(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        sessionClass = new SessionClass(activity);
        jsonObject = new JSONObject();
        encrDencrHandler = new EncrDencrHandler();
        // The token is read from this preferences file at send time, not at construction, so a
        // token saved after this handler is built is still used.
        sharedPreferences = activity.getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
    }

    public void getGantiPassword(){

        progressDialog.setTitle("Sedang Melakukan Penggantian Password...");
        progressDialog.setMessage("Tunggu Sebentar...");
        progressDialog.show();

        try {

            jsonObject.put("pswd_lama", pswd_lama);
            jsonObject.put("pswd_baru", pswd_baru);
            jsonObject.put("pswd_konfirmasi", pswd_baru_konf);
            jsonObject.put("ipakses",ipakses);

        }catch (JSONException e){
            e.printStackTrace();
        }

        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        streams = json.replace("\\n", "");

        LoginApi apiService = Server.authentikasi().create(LoginApi.class);
        // The header is "Bearer " plus the stored token, and the request body is the encrypted
        // streams text.
        final Call<ResponseModel> call = apiService.postGantiPass("Bearer " + sharedPreferences.getString("token", ""),streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {

                    if (response.isSuccessful()){
                        ResponseModel responseModel = response.body();

                        // Success replies carry their data encrypted in streams, and the decrypted
                        // JSON must contain info; otherwise getString throws and the catch closes
                        // the progress dialog without showing any alert.
                        String dec = encrDencrHandler.getDecrypt(responseModel.getStreams());
                        JSONObject dataObject = new JSONObject(dec);

                        String pesan = dataObject.getString("info");
                        builder = AlertDialogManager.showAlertDialog(activity,pesan);
                        builder.setNegativeButton("Tutup", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int t) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {

                        // Error replies are read as plain JSON from the error body and must
                        // contain message; the body's string can be consumed only once.
                        ResponseBody responseBody = response.errorBody();
                        JSONObject responseError = new JSONObject(responseBody.string());
                        String pesan = responseError.getString("message");
                        builder = AlertDialogManager.showAlertDialog(activity,pesan);
                        builder.setNegativeButton("Coba Lagi", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int t) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }

                    // This comes after either alert is built, so the progress dialog closes
                    // whichever branch ran.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // A network failure only closes the progress dialog, and no message is shown.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Restarts the current activity with its own intent, suppressing transitions both when
     * finishing and when starting.
     */
    private void reload() {

        Intent intent = activity.getIntent();
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();

        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }

}
