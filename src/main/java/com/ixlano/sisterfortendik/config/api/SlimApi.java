/*
 * Declares one Retrofit POST for mobile e-sign verification. It sends the Authorization header and
 * a JSON string in form field "streams", and parses the reply into ResponseModel.
 */
package com.ixlano.sisterfortendik.config.api;

import com.ixlano.sisterfortendik.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SlimApi {
    @POST("/slims/1.0/sign/verify/mobile")
    @Headers({"Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android E-Sign"})
    @FormUrlEncoded
    Call<ResponseModel> getESign(@Header("Authorization") String UID, @Field("streams")String json);
}
