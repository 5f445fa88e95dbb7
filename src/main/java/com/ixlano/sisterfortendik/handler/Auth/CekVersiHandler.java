/*
 * Asks the server whether the app needs updating: it builds the JSON {"sts":"1"}, encrypts it
 * through EncrDencrHandler, and sends it with token via LoginApi.getCekUpdate. The reply's streams
 * value is decrypted back into JSON, and when the response reports success and its sts is 1, the
 * data text is shown in an alert titled with the app name. On a network failure the error message
 * is shown as a toast.
 */
package com.ixlano.sisterfortendik.handler.Auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.api.LoginApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CekVersiHandler {

    /**
     * Must be set before checkVersion; it is sent exactly as given, with no prefix added.
     */
    public String token;
    /**
     * These hold the last encrypted payload and the copy actually sent, and each checkVersion call
     * overwrites them.
     */
    public String streams;
    public String json;

    /**
     * The object is reused across calls, and put replaces the sts entry, so repeated calls send
     * the same single-key object.
     */
    private JSONObject jsonObject;

    private Activity activity;

    private EncrDencrHandler encrDencrHandler;

    public CekVersiHandler(Activity activity){
        this.activity = activity;
        jsonObject = new JSONObject();
        encrDencrHandler = new EncrDencrHandler();
    }

    public void checkVersion(){
        try {

            jsonObject.put("sts","1");

        }catch (JSONException e){
            e.printStackTrace();
        }
        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        // This removes the two-character sequence backslash-n, not newline characters, from the
        // encrypted text before it is sent.
        streams = json.replace("\\n", "");

        LoginApi loginApi = Server.authentikasi().create(LoginApi.class);
        final Call<ResponseModel> call = loginApi.getCekUpdate(token,streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    // Decryption and JSON parsing happen before the success flag is checked, so a
                    // null body or an undecryptable streams value ends in the catch block and
                    // nothing is shown.
                    ResponseModel checkVersionModel = response.body();

                    //decrypt code
                    String dec = encrDencrHandler.getDecrypt(checkVersionModel.getStreams());
                    JSONObject dataObject = new JSONObject(dec);

                    if (checkVersionModel.getSuccess()) {

                            //disini untuk cek versi
                            String data = dataObject.getString("data");
                            int sts = dataObject.getInt("sts");
                            // Only sts 1 shows the message; any other value leaves the screen
                            // unchanged, and so does a missing key, which throws JSONException
                            // into the catch.
                            if (sts==1){
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle(activity.getResources().getString(R.string.app_name));
                                alertDialogBuilder.setMessage(data);
                                alertDialogBuilder.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog=alertDialogBuilder.create();
                                alertDialog.show();
                            }

                    }
                }catch (Exception e){
                        e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                Toast.makeText(activity, t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

    }
}
