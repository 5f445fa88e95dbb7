/*
 * Fetches attendance entries for a date range and shows them in a vertical list. kehadiranHandler
 * puts the two public date fields into JSON, encrypts it, and sends it with the session token
 * through a Retrofit call. The response is decrypted, parsed into KehadiranModel items and bound
 * to the RecyclerView with a new KehadiranAdapter. Server errors, parse errors and network
 * failures each end in an alert dialog whose "coba lagi" button only dismisses it.
 */
package com.ixlano.sisterfortendik.view.akademik.kehadiran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.adapter.kehadiran.KehadiranAdapter;
import com.ixlano.sisterfortendik.config.api.KehadiranApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.KehadiranModel;
import com.ixlano.sisterfortendik.model.ResponseModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KehadiranView {

    private Activity activity;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    private AlertDialog.Builder builder;
    /**
     * The caller must set both dates before kehadiranHandler runs. JSONObject.put with a null
     * value removes the key, so an unset date leaves that field out of the request.
     */
    public String tanggal_awal;
    public String tanggal_akhir;
    private LinearLayoutManager manager;
    private RecyclerView rc_kehadiran;
    private ProgressDialog progressDialog;

    public KehadiranView(Activity activity) {
        this.activity = activity;

        sessionClass = new SessionClass(activity);
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(activity);
    }

    /**
     * Runs asynchronously: it returns as soon as the call is queued, and the list or a dialog
     * appears later, when Retrofit calls back on the main thread.
     */
    public void kehadiranHandler() {
        JSONObject json = new JSONObject();
        try {
            json.put("tanggalawal", tanggal_awal);
            json.put("tanggalakhir", tanggal_akhir);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("JSON", json.toString());
        // Strips each literal two-character backslash-n sequence, not real line breaks, from the
        // encrypted text before it is passed as streams.
        String streams = encrDencrHandler.getEncrypt(json.toString()).replace("\\n", "");

        KehadiranApi kehadiranApi = Server.akademik().create(KehadiranApi.class);
        Call<ResponseModel> call = kehadiranApi.listKehadiran(sessionClass.getToken(), streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                // Any exception here, including a null body or a missing key, leaves the list as it
                // was and is reported as a system error.
                try {
                    if (response.isSuccessful()) {
                        ResponseModel responseModel = response.body();
                        // The payload sits encrypted in the streams field. After decryption it
                        // must be a JSON array of objects, each carrying keterangan and tglabsen.
                        String decrypt = encrDencrHandler.getDecrypt(responseModel.getStreams());

                        JSONArray jsonArray = new JSONArray(decrypt);
                        List<KehadiranModel> modelList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            KehadiranModel model = new KehadiranModel();
                            model.setKeterangan(jsonObject.getString("keterangan"));
                            model.setTglabsen(jsonObject.getString("tglabsen"));
                            modelList.add(model);
                        }

                        // The RecyclerView is looked up and reconfigured on every successful
                        // reply, and a fresh adapter replaces any earlier one, so repeated calls
                        // show only the latest list. An empty array yields an empty list, not an
                        // error.
                        rc_kehadiran = activity.findViewById(R.id.rc_kehadiran);
                        manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                        rc_kehadiran.setHasFixedSize(true);
                        rc_kehadiran.setLayoutManager(manager);
                        KehadiranAdapter adapter = new KehadiranAdapter(modelList, activity);
                        rc_kehadiran.setAdapter(adapter);

                    } else {
                            ResponseBody error = response.errorBody();
                            // The error body is read as JSON and its message is shown. A non-JSON
                            // body, or one without message, throws and falls to the generic dialog
                            // below.
                            String message = new JSONObject(error.string()).getString("message");
                            builder = AlertDialogManager.showAlertDialog(activity, message);
                            builder.setNegativeButton("coba lagi", (dialog, which) -> {
                            dialog.dismiss();
                        });

                            builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \n" +
                            "Atau perikasa sambungan internet.");
                    builder.setNegativeButton("coba lagi", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // Network-level failures such as no connection or a timeout land here instead of
                // onResponse. The stack trace is printed only if the user taps the dialog button.
                Log.e("Failure", "Message >> " + t.getMessage());

                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \n" +
                        "Atau perikasa sambungan internet.");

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
