/*
 * Sends a new logbook entry to the server and reports the outcome in a dialog. The caller first
 * sets the public fields tanggal, rencana, tambahan and lokasi, then calls createLogbook. That
 * method packs the fields into a JSON object, passes its text through encrDencrHandler.getEncrypt
 * and posts it with the session token through LogbookApi.postLogbook. A progress dialog stays up
 * until the asynchronous callback dismisses it. On success, pressing Ok on the server's message
 * reloads the list through LogBookHandler.getLogbook and shows the given action bar again. An
 * error status or a network failure shows a message the user can only dismiss.
 */
package com.ixlano.sisterfortendik.handler.akademik.logbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import androidx.appcompat.app.ActionBar;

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

public class CreateLogbookHandler {
    private Activity activity;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    /**
     * The first four are form values the caller must set before createLogbook; a null value makes
     * JSONObject.put drop that key instead of sending it. rencanaIntent and tambahanIntent hold
     * the "rencana" and "tambahan" intent extras read in the constructor.
     */
    public String tanggal, rencana, tambahan, lokasi, rencanaIntent, tambahanIntent;

    /**
     * Intent extras are read once here, so they come from the intent the activity holds at
     * construction time.
     */
    public CreateLogbookHandler(Activity activity) {
        this.activity = activity;
        sessionClass = new SessionClass(activity);
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(this.activity);
        rencanaIntent = activity.getIntent().getStringExtra("rencana");
        tambahanIntent = activity.getIntent().getStringExtra("tambahan");
    }
    public void createLogbook(ActionBar actionBar)
    {
        progressDialog.setTitle("Mengirim Data");
        progressDialog.setMessage("Tunggu Sebentar...");
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        // With fixed keys and string values, put has no case that throws, so the catch only logs.
        try {
            jsonObject.put("tglpekerjaan", tanggal);
            jsonObject.put("rencana", rencana);
            jsonObject.put("tambahan", tambahan);
            jsonObject.put("lokasi", lokasi);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each literal two-character sequence of backslash and n is stripped from the result of
        // getEncrypt before it becomes the request body.
        String streams = encrDencrHandler.getEncrypt(jsonObject.toString()).replace("\\n","");
        LogbookApi logbookApi = Server.akademik().create(LogbookApi.class);
        Call<ResponseModel> call = logbookApi.postLogbook(sessionClass.getToken(), streams);
        // enqueue returns at once, and Retrofit on Android delivers the callbacks on the main
        // thread, so they can build and show dialogs directly.
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                // Any exception here, such as a null body, an error body that is not JSON or one
                // without "message", closes the progress dialog and is reported as a system error.
                try {
                    ResponseModel model = response.body();
                    if (response.isSuccessful()){
                        String message = model.getMessage();
                        builder = AlertDialogManager.showAlertDialog(activity, message);
                        // The reload is tied to the Ok button, so the list refreshes only after
                        // the user closes the message, not when the response arrives.
                        builder.setNegativeButton("Ok", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            LogBookHandler logBook = new LogBookHandler(activity);
                            logBook.getLogbook();
                            actionBar.show();
                        });
                        builder.show();
                        progressDialog.dismiss();
                    } else {
                        ResponseBody errorBody = response.errorBody();
                        // string() consumes the error body, and it is parsed as JSON that must
                        // hold a "message" field.
                        JSONObject jsonResponse = new JSONObject(errorBody.string());
                        String message = jsonResponse.getString("message");
                        builder = AlertDialogManager.showAlertDialog(activity, message);
                        builder.setNegativeButton("coba lagi", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        builder.show();
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \n" +
                            "Atau perikasa sambungan internet.");
                    builder.setNegativeButton("coba lagi", (dialogInterface, i) -> dialogInterface.dismiss());
                    builder.show();
                }

            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // Reached when no HTTP response was received or the body could not be converted;
                // the stack trace is printed only when the user taps the button.
                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \n" +
                        "Atau perikasa sambungan internet.");
                builder.setNegativeButton("coba lagi", (dialogInterface, i) -> {
                    t.printStackTrace();
                    dialogInterface.dismiss();
                });
                builder.show();
                progressDialog.dismiss();
            }
        });
    }

}
