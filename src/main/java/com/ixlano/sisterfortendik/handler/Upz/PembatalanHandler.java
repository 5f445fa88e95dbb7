/*
 * Cancels an UPZ transaction on the server and then reloads the transaction history. The caller
 * sets the public streams field to the encrypted cancel request and kdzakat to the code used for
 * the reload, then calls setBatal, which posts streams with the session token. A successful reply
 * starts a RiwayatHandler with a freshly encrypted request holding kdzakat, and an error reply
 * shows a dialog.
 */
package com.ixlano.sisterfortendik.handler.Upz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixlano.sisterfortendik.config.api.UpzApi;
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

public class PembatalanHandler {

    private Activity activity;
    private EncrDencrHandler encrDencrHandler;
    private SessionClass sessionClass;
    /**
     * Encrypted cancel payload, which must be set before setBatal because it is read when the call
     * is built.
     */
    public String streams;
    /**
     * If left null, the reload request is sent as an empty JSON object because put drops null
     * values.
     */
    public String kdzakat;
    private AlertDialog.Builder builder;

    public PembatalanHandler(Activity activity) {
        this.activity = activity;
        this.encrDencrHandler = new EncrDencrHandler();
        this.sessionClass = new SessionClass(activity);
    }

    public void setBatal(){

        UpzApi api = Server.upz().create(UpzApi.class);
        Call<ResponseModel> modelClass = api.setBatal(sessionClass.getToken(),streams);
        modelClass.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    if (response.isSuccessful()){
                        ResponseModel responseModel = response.body();
                        // The decrypted reply is not read, but the call still throws on a null
                        // body. That sends control to the catch, which skips the reload.
                        encrDencrHandler.getDecrypt(responseModel.getStreams());


                        // reload the transaction history
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("kdzakat",kdzakat);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This local streams is separate from the field. Literal backslash-n pairs
                        // are stripped the same way as in the other handlers.
                        String streams = encrDencrHandler.getEncrypt(jsonObject.toString()).replace("\\n","");
                        RiwayatHandler riwayatHandler = new RiwayatHandler(activity);
                        riwayatHandler.streams = streams;
                        // The history reloads only after a successful cancel.
                        riwayatHandler.getRiwayat();

                    }else{
                        // error case
                        ResponseBody responseError = response.errorBody();
                        String messages = (new JSONObject(responseError.string()).getString("message"));
                        builder = AlertDialogManager.showAlertDialog(activity,messages);
                        builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }

                } catch (Exception e) {
                    // Exceptions here, such as a non-JSON error body, only print a stack trace,
                    // and the user sees no dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                builder = AlertDialogManager.showAlertDialog(activity,"Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stack trace is printed only when the user taps the button.
                        t.printStackTrace();
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }
}
