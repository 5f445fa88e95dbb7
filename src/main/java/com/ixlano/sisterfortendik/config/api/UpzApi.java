/*
 * Declares Retrofit endpoints for UPZ: fetching the form, fetching history, submitting the form
 * and cancelling. Each of the four methods POSTs the Authorization header plus a JSON string in
 * form field "streams", and parses ResponseModel. All paths start with "/", so they resolve from
 * the host root rather than under the base URL's path.
 */
package com.ixlano.sisterfortendik.config.api;

import com.ixlano.sisterfortendik.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UpzApi {
    @POST("/upz/getform")
    @Headers({"Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android getform upz"})
    @FormUrlEncoded
    Call<ResponseModel> getForm_upz(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("/upz/getriwayat")
    @Headers({"Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android riwayat upz"})
    @FormUrlEncoded
    Call<ResponseModel> getRiwayat(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("/upz/setform")
    @Headers({"Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android setform upz"})
    @FormUrlEncoded
    Call<ResponseModel> sendForm(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("/upz/setbatal")
    @Headers({"Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android setBatal upz"})
    @FormUrlEncoded
    Call<ResponseModel> setBatal(@Header("Authorization") String UID ,@Field("streams")String json);
}
