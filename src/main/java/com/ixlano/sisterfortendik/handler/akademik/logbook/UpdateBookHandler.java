/*
 * Sends an edited logbook entry to the academic server and reports the outcome in a dialog. The
 * caller assigns the public tanggal, rencana and tambahan fields and then calls updateLogbook,
 * which packs them into JSON, encrypts the JSON and posts it with the session token through
 * Retrofit. The reply arrives asynchronously. A success shows the server's message. An error reply
 * or a failed call puts the intent's starting values back into the two form fields and shows an
 * error message.
 */
package com.ixlano.sisterfortendik.handler.akademik.logbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixlano.sisterfortendik.R;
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

public class UpdateBookHandler {

    private Activity activity;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    /**
     * tanggal, rencana and tambahan are read only when updateLogbook builds its request, so they
     * must be assigned before that call.
     */
    public String rencana, tambahan, tanggal, rencanaIntent, tambahanIntent;

    public UpdateBookHandler(Activity activity) {
        this.activity = activity;
        sessionClass = new SessionClass(activity);
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(activity);
        // nilai awal dari intent, dipakai untuk mengembalikan isi form jika gagal
        this.rencanaIntent = activity.getIntent().getStringExtra("rencana");
        this.tambahanIntent = activity.getIntent().getStringExtra("tambahan");
    }

    public void updateLogbook(){

        // Both EditTexts are looked up before the call is queued and are captured by the callback,
        // so the activity's current layout must contain both ids when this runs.
        EditText editTextRencana = activity.findViewById(R.id.editTextRencana);
        EditText editTextTambahan = activity.findViewById(R.id.edittTextTambahan);

        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject removes a key when it is given a null value, so an unassigned
            // field is left out of the request rather than sent as null.
            jsonObject.put("tglpekerjaan", tanggal);
            jsonObject.put("rencana", rencana);
            jsonObject.put("tambahan", tambahan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every two-character backslash-n sequence is stripped from the encrypted text before it
        // is sent as the request stream.
        String streams = encrDencrHandler.getEncrypt(jsonObject.toString()).replace("\\n", "");

        LogbookApi logbookApi = Server.akademik().create(LogbookApi.class);
        Call<ResponseModel> call = logbookApi.postLogbook(sessionClass.getToken(), streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                // A successful reply with no body makes getMessage throw; the catch below only
                // logs it, so no dialog appears in that case.
                ResponseModel responseModel = response.body();
                if(response.isSuccessful()){ //jika berhasil

                    String message = responseModel.getMessage();
                    builder = AlertDialogManager.showAlertDialog(activity, message);
                    builder.setNegativeButton("ok", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.show(); //ini berhasil
                }else{
                    // The form is reset before the error body is read, so it is restored even when
                    // that body is not JSON with a message key and parsing throws.
                    editTextRencana.setText(rencanaIntent);
                    editTextTambahan.setText(tambahanIntent);
                    ResponseBody responseBody = response.errorBody();
                    JSONObject jsonObjError = new JSONObject(responseBody.string());
                    String message = jsonObjError.getString("message");
                    builder = AlertDialogManager.showAlertDialog(activity, message);
                    builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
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
                editTextRencana.setText(rencanaIntent);
                editTextTambahan.setText(tambahanIntent);
                // A transport failure, such as no connection or a timeout, gets a fixed message,
                // and the stack trace is printed only when the user taps the button.
                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.");
                builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        t.printStackTrace();
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }
}
