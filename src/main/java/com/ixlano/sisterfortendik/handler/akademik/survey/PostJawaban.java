/*
 * Sends survey answers and the end-of-survey notice for the signed-in user to the akademik server.
 * The caller first sets the public fields, then calls post_jawaban for one answer or
 * selesai_Survey to close a category. Each method puts its fields into the shared jsonObject,
 * encrypts its text, strips literal backslash-n pairs and posts it with the session token. Both
 * show a progress dialog, and on a server error, or after a finished survey, they close the
 * activity once the user taps the dialog button.
 */
package com.ixlano.sisterfortendik.handler.akademik.survey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.ixlano.sisterfortendik.config.api.SurveyApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance keeps a single JSONObject for its whole life, so keys put by one call stay in the
 * next request: calling selesai_Survey after post_jawaban also sends idpertanyaan,
 * idpilihanjawaban and jawaban.
 */
public class PostJawaban {
    private Activity activity;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    private JSONObject jsonObject;
    private String json,streams;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    /**
     * Inputs read when a request is built; a field left null is not sent, since JSONObject.put
     * with a null value removes the key, including any value an earlier call left there.
     */
    public String idPertanyaan,idPilihanJawaban,jawabanEssay,thnAkademik,longLat,kdkategori,periode;

    public PostJawaban(Activity activity) {
        this.activity = activity;
        jsonObject = new JSONObject();
        sessionClass = new SessionClass(activity);
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(activity);
    }

    /**
     * Only a failed request shows a message; a 2xx reply just closes the progress dialog and
     * leaves the current screen open for the next answer.
     */
    public void post_jawaban(){
        progressDialog.setTitle("Sedang memgirim jawaban survey");
        progressDialog.setMessage("Tunggu Sebentar ...");
        progressDialog.show();

        //Array JSON
        try {
            jsonObject.put("idpertanyaan",idPertanyaan);
            jsonObject.put("idpilihanjawaban",idPilihanJawaban);
            jsonObject.put("jawaban",jawabanEssay);
            jsonObject.put("thnakademik",thnAkademik);
        }catch (JSONException e){
            e.printStackTrace();
        }

        //Encript Array
        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        // The pattern here is the two characters backslash and n, not a newline character, so text
        // such as ab\ncd with a literal backslash becomes abcd, while a real line break in the
        // encrypted string is kept.
        streams = json.replace("\\n","");

        SurveyApi api = Server.akademik().create(SurveyApi.class);
        Call<ResponseModel> call = api.post_jawaban(sessionClass.getToken(),streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try{
                    if (response.isSuccessful()){
                        progressDialog.dismiss();
                    }else {
                        // The error body must be JSON with a "message" key. Otherwise the
                        // exception is caught and reported as a system error.
                        String message = new JSONObject(response.errorBody().string()).getString("message");
                        builder = AlertDialogManager.showAlertDialog(activity, message);
                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes the whole activity after the server rejects the answer,
                                // so the user leaves the survey screen.
                                activity.finish();
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    // Reached when the error body is not JSON or has no message key; the Coba Lagi
                    // button only closes the dialog and the request is not sent again.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                    builder.setNegativeButton("Coba Lagi", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                //Alert Dialog untuk notif memunculkan eror masternya
                builder = AlertDialogManager.showAlertDialog(activity,"Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                builder.setNegativeButton("Coba Lagi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stack trace is printed only when the user taps the button, not when
                        // the failure arrives.
                        t.printStackTrace();
                        dialog.dismiss();
                    }
                });
                builder.show();
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Closes a survey category; kdkategori, periode, thnAkademik and longLat must be set first,
     * and its keys differ from post_jawaban except thnakademik, which both methods overwrite.
     */
    public void selesai_Survey() {
        progressDialog.setTitle("Sedang memgirim data survey");
        progressDialog.setMessage("Tunggu Sebentar ...");
        progressDialog.show();

        //Array JSON
        try {
            jsonObject.put("kdkategori",kdkategori);
            jsonObject.put("periode",periode);
            jsonObject.put("thnakademik",thnAkademik);
            jsonObject.put("lokasi",longLat);
        }catch (JSONException e){
            e.printStackTrace();
        }

        //Encript Array
        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        streams = json.replace("\\n","");
        // Logs the JSON before encryption, so the plain values, including the location, appear in
        // the log.
        Log.e("POST",">> "+jsonObject.toString());
        SurveyApi api = Server.akademik().create(SurveyApi.class);
        Call<ResponseModel> call = api.selesai_survey(sessionClass.getToken(),streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try{
                    if (response.isSuccessful()){
                        // A 2xx reply must carry a body; a null body makes getMessage throw, and
                        // the catch then reports a system error instead of the server's message.
                        ResponseModel model = response.body();
                        //Alert Dialog untuk menampilkan pesan dari server
                        builder = AlertDialogManager.showAlertDialog(activity, model.getMessage());
                        builder.setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Finishing the activity here ends the survey screen once the user
                                // confirms the server's message.
                                activity.finish();
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        progressDialog.dismiss();
                    }else {
                        // The error body must be JSON with a "message" key. Otherwise the catch
                        // reports a system error and the activity stays open.
                        String message = new JSONObject(response.errorBody().string()).getString("message");
                        builder = AlertDialogManager.showAlertDialog(activity, message);
                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                    builder.setNegativeButton("Coba Lagi", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                //Alert Dialog untuk notif memunculkan eror masternya
                builder = AlertDialogManager.showAlertDialog(activity,"Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                builder.setNegativeButton("Coba Lagi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        t.printStackTrace();
                        dialog.dismiss();
                    }
                });
                builder.show();
                progressDialog.dismiss();
            }
        });
    }
}
