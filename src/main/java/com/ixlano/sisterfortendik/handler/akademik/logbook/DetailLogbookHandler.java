/*
 * Loads the work results of one logbook entry and shows them on the detail screen. detailLogBook
 * encrypts JSON holding the "idlogbook" intent extra and sends it with the session token to
 * LogbookApi.getDetail. It then decrypts the streams field of the response and reads its
 * "hasilkerja" array. Each item becomes a HasilKerjaModel in a HasilDetailAdapter on
 * recyclerViewHasil; with no items the list hides and tv_nodata shows instead. The edit action on
 * the static DetailLogBook.detail opens HasilActivity with the whole list as JSON. The progress
 * dialog shown at the start is dismissed on every path of the callback.
 */
package com.ixlano.sisterfortendik.handler.akademik.logbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.activity.akademik.logbook.DetailLogBook;
import com.ixlano.sisterfortendik.activity.akademik.logbook.HasilActivity;
import com.ixlano.sisterfortendik.adapter.logbook.HasilDetailAdapter;
import com.ixlano.sisterfortendik.config.api.LogbookApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;
import com.ixlano.sisterfortendik.model.logbook.HasilKerjaModel;
import com.ixlano.sisterfortendik.model.logbook.LogBookModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailLogbookHandler {
    private Activity activity;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    /**
     * tglpekerjaan is filled from the "tanggal" extra in the constructor and is forwarded to
     * HasilActivity when the user edits.
     */
    public String idhasil, tglpekerjaan, stsupload;
    private List<LogBookModel> modelList;
    /**
     * Rebuilt on each successful load. The edit listener reads this field when tapped, so it
     * serializes the latest load rather than the one that registered it.
     */
    private List<HasilKerjaModel> hasilKerjaModelList;
    private LinearLayoutManager manager;
    private RecyclerView recyclerView;

    public DetailLogbookHandler(Activity activity) {
        this.activity = activity;
        sessionClass = new SessionClass(this.activity);
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(this.activity);
        tglpekerjaan = activity.getIntent().getStringExtra("tanggal");
    }
    public void detailLogBook(){
        progressDialog.setTitle("Memuat Data");
        progressDialog.setMessage("Tunggu Sebentar...");
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // The entry id is read from the launching intent on every call, so a reload started by
            // DeleteHasilHandler queries the same entry.
            jsonObject.put("idlogbook", activity.getIntent().getStringExtra("idlogbook"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text passes through getEncrypt, and each literal backslash-n sequence is
        // stripped before the request is sent.
        String streams = encrDencrHandler.getEncrypt(jsonObject.toString()).replace("\\n","");
        LogbookApi logbookApi = Server.akademik().create(LogbookApi.class);
        Call<ResponseModel> call = logbookApi.getDetail(sessionClass.getToken(), streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    if (response.isSuccessful()){
                        ResponseModel model = response.body();
                        // The decoded stream must be a JSON object with a "hasilkerja" array. If
                        // the key is absent, getJSONArray throws, the screen is not updated and a
                        // system error is shown.
                        String dekrip = encrDencrHandler.getDecrypt(model.getStreams());
                        JSONArray hasilkerja = new JSONObject(dekrip).getJSONArray("hasilkerja");
                        hasilKerjaModelList = new ArrayList<>();
                        RecyclerView recyclerView = activity.findViewById(R.id.recyclerViewHasil);
                        TextView tv_nodata = activity.findViewById(R.id.tv_nodata);
                        manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                        // setHasFixedSize tells the RecyclerView its own size does not depend on
                        // the adapter's contents, so item changes do not force a relayout of the
                        // view itself.
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(manager);
                        // Example: an array of three items gives three rows and a visible list. An
                        // empty array hides the list and shows tv_nodata.
                        if (hasilkerja != null && hasilkerja.length() > 0){
                            for (int i = 0; i < hasilkerja.length(); i++){
                                JSONObject object = hasilkerja.getJSONObject(i);
                                HasilKerjaModel kerjaModel = new HasilKerjaModel();
                                // Each item must hold hasil, idhasil and stsupload. getString
                                // turns a number into text, while a missing key throws into the
                                // catch before the adapter is replaced.
                                kerjaModel.setHasil(object.getString("hasil"));
                                kerjaModel.setIdhasil(object.getString("idhasil"));
                                kerjaModel.setStsupload(object.getString("stsupload"));
                                hasilKerjaModelList.add(kerjaModel);
                            }
                            HasilDetailAdapter adapter = new HasilDetailAdapter(hasilKerjaModelList, activity);
                            recyclerView.setAdapter(adapter);
                            // Registered only when at least one result exists (an empty load
                            // clears it), and on the static DetailLogBook.detail rather than on
                            // this handler.
                            DetailLogBook.detail.setEditOnItemClickListener(view -> {
                                // Gson turns the list into JSON text so it can travel as a string
                                // extra, together with the date and statusedit set to 1.
                                Gson gson = new Gson();
                                String data = gson.toJson(hasilKerjaModelList);
                                Intent edithasil = new Intent(activity, HasilActivity.class);
                                edithasil.putExtra("tanggal", tglpekerjaan);
                                edithasil.putExtra("data", data);
                                edithasil.putExtra("statusedit",1);
                                activity.startActivity(edithasil);
                            });
                            recyclerView.setVisibility(View.VISIBLE);
                            tv_nodata.setVisibility(View.INVISIBLE);
                        } else {
                            // Nothing is left to edit, so the listener of an earlier load goes.
                            DetailLogBook.detail.setEditOnItemClickListener(null);
                            recyclerView.setVisibility(View.INVISIBLE);
                            tv_nodata.setVisibility(View.VISIBLE);
                        }
                        // The dialog is dismissed only after the views are updated, so the screen
                        // stays covered while the list is being rebuilt.
                        progressDialog.dismiss();
                    } else {
                        ResponseBody errorBody = response.errorBody();
                        // The error body can be read once; it must be JSON with a "message" field,
                        // or the catch shows the generic error.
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
                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \n" +
                        "Atau perikasa sambungan internet.");
                builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The stack trace is printed only when the user taps the button.
                        t.printStackTrace();
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
                progressDialog.dismiss();
            }
        });
    }
}
