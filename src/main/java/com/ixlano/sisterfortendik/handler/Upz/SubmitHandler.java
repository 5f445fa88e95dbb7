/*
 * Sends an already encrypted payment payload to the UPZ API and shows the server's reply. The
 * caller sets streams_bayar and kdzakat, then calls send_handler. On a 2xx response, the streams
 * value is decrypted and the keterangan text from its data array is shown. Confirming that dialog
 * opens RiwayatTransaksi with kdzakat as an extra. A null body or a decryption or JSON failure
 * shows the generic system error dialog.
 */
package com.ixlano.sisterfortendik.handler.Upz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixlano.sisterfortendik.activity.Upz.RiwayatTransaksi;
import com.ixlano.sisterfortendik.config.api.UpzApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitHandler {
    private Activity activity;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    private AlertDialog.Builder builder;

    /**
     * Encrypted payload sent unchanged as the request body. It is read when send_handler runs, so
     * it must be set first.
     */
    public String streams_bayar;
    /**
     * Used only as the kdzakat extra for the RiwayatTransaksi screen.
     */
    public String kdzakat;
    private String keterangan;
    private String kdstatus;

    public SubmitHandler(Activity activity) {
        this.activity = activity;
        this.sessionClass = new SessionClass(activity);
        this.encrDencrHandler = new EncrDencrHandler();
    }

    public void send_handler(){

        // INITIALIZE RETROFIT SENDER
        UpzApi mApiService = Server.upz().create(UpzApi.class);

        // The token is read from the session at call time.
        Call<ResponseModel> submit = mApiService.sendForm(sessionClass.getToken(), streams_bayar);

        submit.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    if (response.isSuccessful()){

                        ResponseModel responseModel = response.body();
                        String data     = encrDencrHandler.getDecrypt(responseModel.getStreams());
                        JSONObject jsonObject   = new JSONObject(data);
                        JSONArray jsonArray     = jsonObject.getJSONArray("data");
                        // Each row overwrites both fields, so the last row's keterangan is the one
                        // shown. With an empty array, keterangan keeps its earlier value, which is
                        // null on a first call.
                        for(int i = 0; i<jsonArray.length(); i++){
                            JSONObject jData = jsonArray.getJSONObject(i);
                            kdstatus = jData.getString("kdstatus");
                            keterangan = jData.getString("keterangan");
                        }
                        builder = AlertDialogManager.showAlertDialog(activity,keterangan);
                        builder.setPositiveButton("oke", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The history screen opens only after the user confirms this
                                // dialog, not straight after the response.
                                Intent intent = new Intent(activity, RiwayatTransaksi.class);
                                intent.putExtra("kdzakat", kdzakat);
                                activity.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                    builder.setNegativeButton("oke", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

            }
        });
    }
}
