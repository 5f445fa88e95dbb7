/*
 * Loads the survey categories for the signed-in user and shows them in a list on the given
 * activity. getKategori sends the session token through the akademik Retrofit service, decrypts
 * the returned stream into a JSON array, turns each element into a KategoriModel and hands the
 * list to a KatSurveyAdapter on the RecyclerView taken from SurveyView. An empty array shows the
 * no-data image instead. HTTP errors, parse errors and network failures each end in an alert
 * dialog, and each path dismisses the progress dialog it opened.
 */
package com.ixlano.sisterfortendik.handler.akademik.survey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.adapter.survey.KatSurveyAdapter;
import com.ixlano.sisterfortendik.config.api.SurveyApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;
import com.ixlano.sisterfortendik.model.survey.KategoriModel;
import com.ixlano.sisterfortendik.view.akademik.SurveyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one activity and reuses the same progress dialog across calls, while the builder, view and
 * adapter fields are replaced on every response.
 */
public class KategoriSurveyHandler {
    private Activity activity;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    private SurveyView surveyView;
    private KatSurveyAdapter adapter;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;

    /**
     * The activity must stay alive until the request returns, because the progress dialog, the
     * SurveyView built in the callback and the alert dialogs are all created from it.
     */
    public KategoriSurveyHandler(Activity activity) {
        this.activity = activity;
        sessionClass = new SessionClass(activity);
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(activity);
    }

    public void getKategori(){
        //method yang digunakan untuk mengambil kategori survey
        progressDialog.setTitle("Sedang memuat kategori survey");
        progressDialog.setMessage("Tunggu Sebentar ...");
        progressDialog.show();
        // The call is enqueued, so the method returns at once; Retrofit on Android delivers
        // onResponse or onFailure on the main thread, which is why the callback can change the
        // views directly.
        SurveyApi api = Server.akademik().create(SurveyApi.class);
        Call<ResponseModel> call = api.kategorySurvey(sessionClass.getToken());
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try{
                    // Only 2xx status codes take this branch; any other code falls to the else
                    // branch, which shows the HTTP reason phrase from response.message().
                    if (response.isSuccessful()){
                        ResponseModel responseModel = response.body();
                        // The response stream is encrypted and must decrypt to a JSON array. A
                        // null body, undecryptable text or a non-array is thrown and caught below,
                        // where it is reported as a system error.
                        String decrypt = encrDencrHandler.getDecrypt(responseModel.getStreams());
                        Log.e("SURVEY",decrypt);
                        JSONArray data = new JSONArray(decrypt);

                        List<KategoriModel> kategoriModels = new ArrayList<>();

                        surveyView = new SurveyView(activity);
                        RecyclerView rc_survey = surveyView.getRc_survey();
                        ImageView no_data = surveyView.getImage_no_data();

                        // Example: an array of three category objects yields three models, makes
                        // the list visible and hides the no-data image, while an empty array skips
                        // the loop and shows only the image.
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                //item
                                String kdkategori = object.getString("kdkategori");
                                String deskripsi = object.getString("deskripsi");
                                String kategori = object.getString("kategori");
                                String jmlpertanyaan = object.getString("jmlpertanyaan");
                                String jmlsdhisi = object.getString("jmlsdhisi");
                                String stspengisian = object.getString("stspengisian");
                                String stsselesai = object.getString("stsselesai");

                                KategoriModel kmodel = new KategoriModel();
                                kmodel.setKdkategori(kdkategori);
                                kmodel.setDeskripsi(deskripsi);
                                kmodel.setKategori(kategori);
                                kmodel.setJmlpertanyaan(jmlpertanyaan);
                                kmodel.setJmlsdhisi(jmlsdhisi);
                                kmodel.setStspengisian(stspengisian);
                                kmodel.setStsselesai(stsselesai);

                                kategoriModels.add(kmodel);
                            }

                            rc_survey.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);

                            // The layout manager and fixed size are set again on each load, so
                            // calling getKategori twice replaces the adapter with a new one over
                            // the new list.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                            rc_survey.setHasFixedSize(true);
                            rc_survey.setLayoutManager(layoutManager);

                            adapter = new KatSurveyAdapter(kategoriModels,activity);
                            rc_survey.setAdapter(adapter);

                            progressDialog.dismiss();
                        }else {
                            rc_survey.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                            progressDialog.dismiss();
                        }
                        progressDialog.dismiss();
                    }else {
                        // The OK button only closes the dialog; the activity and any list already
                        // shown stay as they were.
                        builder = AlertDialogManager.showAlertDialog(activity, response.message());
                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    // Reached for a null body, a failed decryption, invalid JSON or a missing key;
                    // the user sees the same message as for a network failure.
                    e.printStackTrace();
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                    builder.setNegativeButton("OK", (dialog, which) -> dialog.dismiss());
                    builder.show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // Called when no HTTP response arrives, for example when the connection cannot be
                // made; the list is left untouched.
                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                builder.setNegativeButton("OK", (dialog, which) -> dialog.dismiss());
                builder.show();
                progressDialog.dismiss();
            }
        });
    }
}
