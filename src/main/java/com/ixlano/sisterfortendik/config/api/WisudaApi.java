/*
 * Declares one Retrofit POST for the wisuda scan. It sends a JSON string in form field "streams"
 * with the Authorization header and parses the reply into ResponseModel.
 */
package com.ixlano.sisterfortendik.config.api;

import com.ixlano.sisterfortendik.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface WisudaApi {
    @POST("/akademik/wisuda/scan")
    @Headers({"Accept: application/json",
            "User-Agent: Android Scan QR Wisuda"})
    @FormUrlEncoded
    Call<ResponseModel> getPresensi(@Header("Authorization") String UID, @Field("streams")String json);
}
