/*
 * Fetches the user's logbook list and binds it to recyclerViewLogbook. getLogbook calls
 * LogbookApi.listLogbook with the session token and an empty stream. It decrypts the streams field
 * of a successful response and reads its "data" array into LogBookModel items, which a
 * LogBookAdapter shows. A progress dialog covers the request and is dismissed on each outcome. An
 * error status shows the server's message, and other failures show a generic one.
 * CreateLogbookHandler calls getLogbook after a new entry is saved.
 */
package com.ixlano.sisterfortendik.handler.akademik.logbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.adapter.logbook.LogBookAdapter;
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
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogBookHandler {
    private Activity activity;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    public String idhasil, stsupload;
    private List<LogBookModel> modelList;
    private List<HasilKerjaModel> hasilKerjaModelList;
    private LinearLayoutManager manager;
    private RecyclerView recyclerView;
    /**
     * The activity must contain recyclerViewLogbook, which is looked up only after a successful
     * response has been parsed.
     */
    public LogBookHandler(Activity activity) {
        this.activity = activity;
        sessionClass = new SessionClass(this.activity);
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(this.activity);
    }

    public void getLogbook()
    {
        progressDialog.setTitle("Memuat Data");
        progressDialog.setMessage("Tunggu Sebentar...");
        progressDialog.show();
        LogbookApi logbookApi = Server.akademik().create(LogbookApi.class);
        // The list request needs no parameters, so an empty string is sent where the other logbook
        // calls send encrypted JSON.
        Call<ResponseModel> call = logbookApi.listLogbook(sessionClass.getToken(), "");
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    if (response.isSuccessful()){
                        ResponseModel model = response.body();
                        String dekrip = encrDencrHandler.getDecrypt(model.getStreams());
                        // The decrypted text must be a JSON object whose "data" key is an array;
                        // otherwise getJSONArray throws into the catch.
                        JSONArray data = new JSONObject(dekrip).getJSONArray("data");
                        // A new list is built on each load and replaces the earlier one, so
                        // repeated calls do not add duplicate rows.
                        modelList = new ArrayList<>();
                        // Every item must hold all five keys read below. One missing key throws,
                        // the list on screen is left as it was and a system error is shown.
                        for( int i = 0; i < data.length(); i++){
                            JSONObject object = data.getJSONObject(i);
                            LogBookModel logBookModel = new LogBookModel();
                            logBookModel.setTglpekerjaan(object.getString("tglpekerjaan"));
                            logBookModel.setPenilaian(object.getString("penilaian"));
                            logBookModel.setPekerjaan(object.getString("pekerjaan"));
                            logBookModel.setTambahan(object.getString("tambahan"));
                            logBookModel.setIdlogbook(object.getString("idlogbook"));
                            modelList.add(logBookModel);
                        }
                        // An empty "data" array still reaches this point and binds an adapter with
                        // no items, which clears the list on screen.
                        recyclerView = activity.findViewById(R.id.recyclerViewLogbook);
                        // A new layout manager is created on every load, because one
                        // LinearLayoutManager can be attached to only one RecyclerView at a time.
                        manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(manager);
                        LogBookAdapter logBookAdapter = new LogBookAdapter(modelList, activity);
                        recyclerView.setAdapter(logBookAdapter);
                        // The dialog is dismissed only after the adapter is set, so it covers the
                        // whole rebuild.
                        progressDialog.dismiss();
                    } else {
                        ResponseBody errorBody = response.errorBody();
                        // string() consumes the error body, which must be JSON with a "message"
                        // field.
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
                    // This includes a null body and an error body that is not JSON or has no
                    // "message": the progress dialog closes and a system error is shown.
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
                // Reached when no HTTP response was received or the body could not be converted.
                // The stack trace is printed only when the user taps the button.
                progressDialog.dismiss();
                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \n" +
                        "Atau perikasa sambungan internet.");
                builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        t.printStackTrace();
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
    }
}
