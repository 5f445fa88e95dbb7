/*
 * Reports this device's registration to the server: idFcm, versi, perangkat, os and build_version
 * are copied into a JSON object with sts "1", encrypted through EncrDencrHandler, and posted with
 * auth via LoginApi.getUpdateDevice. The reply is only logged, and a network failure shows as a
 * toast.
 */
package com.ixlano.sisterfortendik.handler.Auth;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ixlano.sisterfortendik.config.api.LoginApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FcmHandler {

    public String idFcm;
    public String versi;
    public String perangkat;
    public String os;
    public String build_version;
    /**
     * This is passed unchanged to getUpdateDevice, with no prefix added.
     */
    public String auth;
    public String username;


    public String streams;
    public String json;

    private JSONObject jsonObject;

    private EncrDencrHandler encrDencrHandler;

    private Activity activity;

    public FcmHandler(Activity activity){
        this.activity = activity;
        jsonObject = new JSONObject();
        encrDencrHandler = new EncrDencrHandler();
    }

    public void getPostFCM(){
        try {

            // JSONObject.put with a null value removes the key, so any field left unset is simply
            // absent from the payload.
            jsonObject.put("idfcm",idFcm);
            jsonObject.put("versi",versi);
            jsonObject.put("perangkat",perangkat);
            jsonObject.put("os",os);
            jsonObject.put("buildversi",build_version);
            jsonObject.put("sts","1");


        }catch (JSONException e){
            e.printStackTrace();
        }
        // This logs the plain payload, idfcm included, at error level before it is encrypted.
        Log.e("FCMJSON", jsonObject.toString());
        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        streams = json.replace("\\n", "");

        LoginApi loginApi = Server.authentikasi().create(LoginApi.class);
        final Call<ResponseModel> call = loginApi.getUpdateDevice(auth,streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {

                    // Unlike in the other handlers here, the encrypted streams in the reply is
                    // never decrypted; only the plain message is logged.
                    if (response.isSuccessful()){
                        ResponseModel fcmModel = response.body();
                        Log.d("TAG", "sukses >> " + fcmModel.getMessage());
                    }
                } catch (Exception e) {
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
