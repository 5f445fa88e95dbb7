/*
 * Declares Retrofit endpoints for messenger features: block list and unblock, contact count, chat
 * permission list, edit and update, and user search. Each method POSTs a form-encoded body whose
 * single field "streams" holds a JSON string, and sends the given value as the Authorization
 * header. Each returns a Call that does nothing until it is executed or enqueued. Replies are
 * converted into ResponseModel by the converter the Retrofit instance is built with.
 */
package com.ixlano.sisterfortendik.config.api;

import com.ixlano.sisterfortendik.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ChatApi {
    @POST("messenger/block/list")
    @Headers({"Accept: application/json",
                                    "User-Agent: Android Block Teman"})
    @FormUrlEncoded
    Call<ResponseModel> getBlockUser(@Header("Authorization") String UID, @Field("streams") String json);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and ignore any path
     * segment in the base URL. The other paths here are appended to the base URL.
     */
    @POST("/messenger/countcontact")
    @Headers({"Accept: application/json",
                                    "User-Agent: Android Jumlah User"})
    @FormUrlEncoded
    Call<ResponseModel> getJumlahUser(@Header("Authorization") String UID, @Field("streams") String json);

    @POST("messenger/permission/list")
    @Headers({"Accept: application/json",
                                    "User-Agent: Android Permission Chat"})
    @FormUrlEncoded
    Call<ResponseModel> getPermission(@Header("Authorization") String UID, @Field("streams") String json);

    /**
     * getPermission, getPermissionUpdate and getPermissionValue differ only in path. All three
     * send the same User-Agent.
     */
    @POST("messenger/permission/update")
    @Headers({"Accept: application/json",
                                    "User-Agent: Android Permission Chat"})
    @FormUrlEncoded
    Call<ResponseModel> getPermissionUpdate(@Header("Authorization") String UID, @Field("streams") String json);

    @POST("messenger/permission/edit")
    @Headers({"Accept: application/json",
                                    "User-Agent: Android Permission Chat"})
    @FormUrlEncoded
    Call<ResponseModel> getPermissionValue(@Header("Authorization") String UID, @Field("streams") String json);

    @POST("messenger/searchuser")
    @Headers({"Accept: application/json",
                                    "User-Agent: Android Cari Teman"})
    @FormUrlEncoded
    Call<ResponseModel> getSearchUser(@Header("Authorization") String UID, @Field("streams") String json);

    @POST("messenger/block/un")
    @Headers({"Accept: application/json",
                                    "User-Agent: Android UnBlock Teman"})
    @FormUrlEncoded
    Call<ResponseModel> setUnblock(@Header("Authorization") String UID, @Field("streams") String json);
}
