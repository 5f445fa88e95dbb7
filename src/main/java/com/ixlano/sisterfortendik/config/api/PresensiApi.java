/*
 * Declares Retrofit endpoints for attendance: logging location, syncing local data, inserting
 * staff attendance, syncing offline attendance and fetching the building list. Every method POSTs
 * the Authorization header plus a JSON string in form field "streams", and parses ResponseModel.
 */
package com.ixlano.sisterfortendik.config.api;

import com.ixlano.sisterfortendik.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PresensiApi {
    @POST("/perkuliahan/inloglokasi")
    @Headers({"Accept: application/json",
            "User-Agent: Android Log Lokasi"})
    @FormUrlEncoded
    Call<ResponseModel> getLogLokasi(@Header("Authorization") String UID, @Field("streams")String json);

    /**
     * Uses the same path as getLogLokasi. The two requests differ only in their User-Agent header.
     */
    @POST("/perkuliahan/inloglokasi")
    @Headers({"Accept: application/json",
            "User-Agent: Syncrone from local to server"})
    @FormUrlEncoded
    Call<ResponseModel> getSyncronize(@Header("Authorization") String UID, @Field("streams")String json);

    /**
     * No leading slash, so this path is appended to the base URL instead of resolving from the
     * host root.
     */
    @POST("perkuliahan/insertkehadirantendik")
    @Headers({"Accept: application/json",
            "User-Agent: Android insertkehadiran Tendi"})
    @FormUrlEncoded
    Call<ResponseModel> getPresensi(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("/perkuliahan/synckehadiran")
    @Headers({"Accept: application/json",
            "User-Agent: synckehadiran kehadiran"})
    @FormUrlEncoded
    Call<ResponseModel> getSync_presensi_offline(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("/perkuliahan/geolocation/daftar-gedung")
    @Headers({"Accept: application/json",
            "User-Agent: daftar gedung"})
    @FormUrlEncoded
    Call<ResponseModel> getlistGedung(@Header("Authorization") String UID, @Field("streams")String json);

}
