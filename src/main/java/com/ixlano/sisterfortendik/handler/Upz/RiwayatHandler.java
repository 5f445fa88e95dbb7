/*
 * Fetches a list of zakat records (code and type, months, year, amounts, cancellation, transaction
 * and payment dates) from the UPZ API and shows them as a vertical list. Callers set streams, then
 * call getRiwayat, which sends streams with the session token and returns at once. The Retrofit
 * callback later decrypts the response's streams value, parses its data array into RiwayatModel
 * rows, and binds them through a RiwayatAdapter to the RecyclerView that a new RiwayatView
 * exposes. An error response shows its server message. Parse errors and network failures show a
 * generic dialog.
 */
package com.ixlano.sisterfortendik.handler.Upz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.adapter.autentikasi.RiwayatAdapter;
import com.ixlano.sisterfortendik.config.api.UpzApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;
import com.ixlano.sisterfortendik.model.RiwayatModel;
import com.ixlano.sisterfortendik.view.upz.RiwayatView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RiwayatHandler {
    /**
     * Every dialog uses this activity, and it is handed to RiwayatView and the adapter, all after
     * the call has returned.
     */
    private Activity activity;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    /**
     * Reassigned for each dialog, so it only holds the builder of the latest one.
     */
    private AlertDialog.Builder builder;
    private RecyclerView rc_riwayat;

    /**
     * Request payload, read when getRiwayat runs, so it has to be set before that call.
     */
    public String streams;
    public String kdzakat;

    private RiwayatView riwayatView;
    /**
     * Replaced by a fresh list on each successful response, so a repeated call does not append to
     * the rows of an earlier one.
     */
    private List<RiwayatModel> riwayatModels;

    public RiwayatHandler(Activity activity) {
        this.activity = activity;
        this.encrDencrHandler = new EncrDencrHandler();
        this.sessionClass = new SessionClass(activity);
    }
    /**
     * Queues an asynchronous request and returns before any result. All parsing and view work
     * happens later in the callback.
     */
    public void getRiwayat(){

        // INITIALIZE RETROFIT SENDER
        UpzApi mApiService = Server.upz().create(UpzApi.class);
        // MAKE CALL
        Call<ResponseModel> mService = mApiService.getRiwayat(this.sessionClass.getToken(), streams);
        mService.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try{
                    // Only a 2xx response is decrypted and parsed. Any other status goes to the
                    // error-body branch.
                    if (response.isSuccessful()){

                        RiwayatModel riwayatModel;
                        // A successful response with no body gives null here. The next line then
                        // throws, and the outer catch shows the system error dialog.
                        ResponseModel responseModel = response.body();

                        // The plain text must be a JSON object holding a data array. For example,
                        // a data array of two objects yields two rows.
                        String data     = encrDencrHandler.getDecrypt(responseModel.getStreams());

                        Log.e("TAG",data);

                        JSONObject jsonObject   = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        riwayatModels = new ArrayList<>();
                        for(int i = 0; i<jsonArray.length() ; i++){
                            JSONObject jData = jsonArray.getJSONObject(i);

                            // Every key read here is required. A missing key, or a non-numeric
                            // value for an int field, throws; the outer catch reports it, and no
                            // list is shown.
                            String idpegawai        = jData.getString("idpegawai");
                            String kdzakat          = jData.getString("kdzakat");
                            String jeniszakat       = jData.getString("jeniszakat");
                            int bulan               = jData.getInt("bulan");
                            int bulanpemotongan     = jData.getInt("bulanpemotongan");
                            int tahun               = jData.getInt("tahun");
                            String kdpembayaran     = jData.getString("kdpembayaran");
                            int nominalzakat        = jData.getInt("nominalzakat");
                            int zakatbysistem       = jData.getInt("zakatbysistem");
                            String stspembatalan     = jData.getString("stspembatalan");
                            String tgltransaksi     = jData.getString("tgltransaksi");
                            String tglpembatalan    = jData.getString("tglpembatalan");
                            String tglstspembatalan    = jData.getString("tglstspembatalan");
                            String tglpembayaran    = jData.getString("tglpembayaran");

                            // If building a row throws, the callback returns here. Earlier rows
                            // are dropped, and neither a list nor a dialog is shown.
                            try {
                                // A row without a statement file or validation date yet, such as
                                // a pending one, reads them as "null", as the adapter expects.
                                String file_pernyataan  = jData.optString("file_pernyataan", "null");
                                String tglvalidasi  = jData.optString("tglvalidasi", "null");
                                riwayatModel = new RiwayatModel();
                                riwayatModel.setIdpegawai(idpegawai);
                                riwayatModel.setKdzakat(kdzakat);
                                riwayatModel.setJeniszakat(jeniszakat);
                                riwayatModel.setBulan(bulan);
                                riwayatModel.setKdpembayaran(kdpembayaran);
                                riwayatModel.setBulanpemotongan(bulanpemotongan);
                                riwayatModel.setTahun(tahun);
                                riwayatModel.setStspembatalan(stspembatalan);
                                riwayatModel.setNominalzakat(nominalzakat);
                                riwayatModel.setZakatbysistem(zakatbysistem);
                                riwayatModel.setTglpembayaran(tglpembayaran);
                                riwayatModel.setTgltransaksi(tgltransaksi);
                                riwayatModel.setTglpembatalan(tglpembatalan);
                                riwayatModel.setTglstspembatalan(tglstspembatalan);
                                riwayatModel.setFilePernyataan(file_pernyataan);
                                riwayatModel.setTglvalidasi(tglvalidasi);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                                return;
                            }

                            // Rows keep the order of the server's array.
                            riwayatModels.add(riwayatModel);

                        }

                        // A new RiwayatView is made on every response. The RecyclerView it exposes
                        // gets a new adapter, which replaces any earlier one.
                        RiwayatAdapter riwayatAdapter = new RiwayatAdapter(riwayatModels, activity);
                        riwayatView = new RiwayatView(activity);

                        rc_riwayat              = riwayatView.getRc_riwayat();

                        // The list is vertical and not reversed, so the first element of data
                        // appears at the top.
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

                        // This lets RecyclerView skip re-measuring itself when the adapter's
                        // contents change. It does not limit the number of items.
                        rc_riwayat.setHasFixedSize(true);
                        rc_riwayat.setLayoutManager(layoutManager);
                        rc_riwayat.setAdapter(riwayatAdapter);

                    } else {
                        //HANDLING ERROR RESPONSE
                        ResponseBody responseBody   = response.errorBody();
                        // The error body must be JSON with a message key. Anything else throws and
                        // is reported as a system error.
                        JSONObject object           = new JSONObject(responseBody.string());
                        String message              = object.getString("message");
                        builder = AlertDialogManager.showAlertDialog(activity, message);
                        // The button only dismisses the dialog. It does not resend the request.
                        builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                    builder.setNegativeButton("coba lagi", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // Reached when no HTTP response arrives at all, for example with no connection or
                // on a timeout. The throwable is printed only when the user dismisses the dialog.
                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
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
