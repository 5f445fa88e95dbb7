/*
 * Declares one Retrofit POST to the attendance monitoring endpoint. It sends the Authorization
 * header and a JSON string in form field "streams", and parses the reply into ResponseModel.
 */
package com.ixlano.sisterfortendik.config.api;

import com.ixlano.sisterfortendik.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface KehadiranApi {
    @POST("/akademik/monitoringpresensi")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
                "User-Agent: Android = list survey"})
    @FormUrlEncoded
    Call<ResponseModel> listKehadiran(@Header("Authorization") String UID, @Field("streams") String json);
}
