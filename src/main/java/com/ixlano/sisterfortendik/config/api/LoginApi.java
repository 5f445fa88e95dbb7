/*
 * Declares Retrofit endpoints for account and session tasks: login, logout, password reset and
 * change, profile photo upload, notifications, device registration, update checks and Telegram ID
 * linking. Form-encoded methods put a JSON string in the field "streams". Methods without
 * @FormUrlEncoded send no form fields. login_sft and getReset_password take no Authorization
 * header, so callers pass only the JSON. Every other method requires it.
 */
package com.ixlano.sisterfortendik.config.api;

import com.ixlano.sisterfortendik.model.ListTelegram;
import com.ixlano.sisterfortendik.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoginApi {

    /**
     * This path has no leading slash, so it is appended to the base URL. Paths that start with "/"
     * resolve from the host root instead.
     */
    @POST("login/profil/updatephoto/nonstudent") //jika user non student
    @Headers({"Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: SFL-android-UploadFoto"})
    @FormUrlEncoded
    Call<ResponseModel> uploadPhoto(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("/login/lupapassword")
    @Headers({"Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android Reset Password"})
    @FormUrlEncoded
    Call<ResponseModel> getReset_password(@Field("streams")String json);

    /**
     * Sends no body fields, only the Authorization header. The Telegram calls parse into
     * ListTelegram rather than ResponseModel.
     */
    @POST("/login/hapustelegram")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android = cektelegram"})
    Call<ListTelegram> getHapusTelegram(@Header("Authorization") String UID);

    @POST("/login/updatetelegram")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android updatetelegram"})
    @FormUrlEncoded
    Call<ListTelegram> getUpdateTelegram(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("/login/checktelegram")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android cektelegram"})
    @FormUrlEncoded
    Call<ListTelegram> getIDTelegram(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("login/notifikasi")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android Get Notif"})
    Call<ResponseModel> getNotif(@Header("Authorization") String UID);

    @POST("/login/logout")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android Logout"})
    Call<ResponseModel> getLogout(@Header("Authorization") String UID);

    @POST("/login/gantipassword")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android = ganti password"})
    @FormUrlEncoded
    Call<ResponseModel> postGantiPass(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("login/kirimfcmsft")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android Kirim FCM"})
    @FormUrlEncoded
    Call<ResponseModel> getUpdateDevice(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("login/cekupdate")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android Cek Update"})
    @FormUrlEncoded
    Call<ResponseModel> getCekUpdate(@Header("Authorization") String UID, @Field("streams")String json);

    /**
     * The Cache-Control: no-cache request header keeps an HTTP cache from answering this login
     * without revalidating with the server.
     */
    @POST("/login/loginsft")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android Login_sft",
            "Cache-Control:no-cache"})
    @FormUrlEncoded
    Call<ResponseModel> login_sft(@Field("streams") String json);
}
