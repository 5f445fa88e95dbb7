/*
 * Fetches the list of building polygons from the server and hands the decrypted response text to a
 * GedungPolygon callback. getList_gedung runs only when the session holds a token and sends that
 * token with an empty request string. Results arrive asynchronously through the Retrofit callback,
 * so the caller gets nothing back directly.
 */
package com.ixlano.sisterfortendik.handler.Presensi;

import android.content.Context;
import android.util.Log;

import com.ixlano.sisterfortendik.config.api.PresensiApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.main.presensi.GedungPolygon;
import com.ixlano.sisterfortendik.model.ResponseModel;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolygonGedung {
    private static final String TAG = PolygonGedung.class.getSimpleName();
    private Context context;
    private EncrDencrHandler encrDencrHandler;
    private JSONObject jsonObject;


    public PolygonGedung(Context context) {
        this.context = context;
        encrDencrHandler = new EncrDencrHandler();
    }

    /**
     * gedungPolygon may be null; the response is then still decrypted but not passed anywhere.
     */
    public void getList_gedung(GedungPolygon gedungPolygon) {

        if (new SessionClass(context).getCheckToken() != null) {
            PresensiApi presensiApi = Server.presensi().create(PresensiApi.class);
            // The second argument is an empty string, so no encrypted payload is sent with this
            // request.
            Call<ResponseModel> responseModelCall = presensiApi.getlistGedung(new SessionClass(context).getToken(), "");
            responseModelCall.enqueue(new Callback<ResponseModel>() {
                @Override
                public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                    try {
                        if (response.isSuccessful()) {
                            ResponseModel responseModel = response.body();
                            // The payload arrives encrypted in the streams field and is passed on
                            // as decrypted text, without being parsed here.
                            String decrypt = encrDencrHandler.getDecrypt(responseModel.getStreams());
                            if (gedungPolygon != null){
                                gedungPolygon.polygon_data(decrypt);
                            }
                        } else {
                            // Error bodies are read as plain JSON with a "message" key; a body
                            // that is not such JSON ends in the catch below.
                            ResponseBody errorBody = response.errorBody();
                            JSONObject jsonObject = new JSONObject(errorBody.string());
                            String message = jsonObject.getString("message");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseModel> call, Throwable t) {
                    Log.e("Failure", "Message >> " + t.getMessage());
                    t.printStackTrace();
                }
            });
            // Logged right after the request is queued, before any response arrives.
            Log.e(TAG, "getList_gedung: Token is exist");
        } else {
            Log.e(TAG, "getList_gedung: Token is null");
        }


    }

}
