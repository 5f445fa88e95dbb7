/*
 * Deletes one work result of a logbook day on the server and then refreshes the detail screen. The
 * caller sets idhasil and calls deleteHasil. That method builds JSON from the id and the
 * activity's "tanggal" extra as tglpekerjaan, passes it through encrDencrHandler.getEncrypt and
 * sends it with the session token through LogbookApi.delHasilLogbook. On success the server's
 * message is shown, and pressing Ok runs a new DetailLogbookHandler.detailLogBook on the same
 * activity. An error status shows the server's message instead.
 */
package com.ixlano.sisterfortendik.handler.akademik.logbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.ixlano.sisterfortendik.config.api.LogbookApi;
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

public class DeleteHasilHandler {
    private Activity activity;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    /**
     * Id of the result to delete, to be set before deleteHasil; if it is null, the key is left out
     * of the JSON.
     */
    public String idhasil;

    public DeleteHasilHandler(Activity activity) {
        this.activity = activity;
        sessionClass = new SessionClass(this.activity);
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(this.activity);
    }
    public void deleteHasil(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idhasil", idhasil);
            // The date comes from the launching intent rather than a field, so deleteHasil must
            // run in an activity started with a "tanggal" extra.
            jsonObject.put("tglpekerjaan", activity.getIntent().getStringExtra("tanggal"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each literal backslash-n sequence is removed from the encrypted text, as in the other
        // logbook handlers.
        String streams = encrDencrHandler.getEncrypt(jsonObject.toString()).replace("\\n","");
        LogbookApi logbookApi = Server.akademik().create(LogbookApi.class);
        Call<ResponseModel> call = logbookApi.delHasilLogbook(sessionClass.getToken(), streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                // An exception here, such as a null body, an error body that is not JSON or one
                // without "message", is only printed, and no dialog appears.
                try {
                    if (response.isSuccessful()){
                        ResponseModel model = response.body();
                        String message = model.getMessage();
                        builder = AlertDialogManager.showAlertDialog(activity, message);
                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // A fresh DetailLogbookHandler reloads the results from the
                                // server. The deleted entry drops out of the list, and if none
                                // remain the empty state shows.
                                DetailLogbookHandler detail = new DetailLogbookHandler(activity);
                                detail.detailLogBook();
                            }
                        });
                        builder.show();
                    } else {
                        ResponseBody errorBody = response.errorBody();
                        JSONObject jsonResponse = new JSONObject(errorBody.string());
                        String message = jsonResponse.getString("message");
                        builder = AlertDialogManager.showAlertDialog(activity, message);
                        builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \n" +
                        "Atau perikasa sambungan internet.");
                builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The failure's stack trace is printed only when the user taps the button,
                        // not when the failure arrives.
                        t.printStackTrace();
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
    }
}
