/*
 * Declares Retrofit endpoints for the logbook: listing, creating an entry, reading details,
 * downloading a file, uploading result files and deleting a result. Most methods send the
 * Authorization header plus a JSON string in form field "streams", and parse ResponseModel. The
 * file download returns the raw body, and the upload is multipart.
 */
package com.ixlano.sisterfortendik.config.api;

import com.ixlano.sisterfortendik.model.ResponseModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;

public interface LogbookApi {
    @POST("/akademik/logbook/list")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android = list logbook"})
    @FormUrlEncoded
    Call<ResponseModel> listLogbook(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("/akademik/logbook/entry")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android = post logbook"})
    @FormUrlEncoded
    Call<ResponseModel> postLogbook(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("/akademik/logbook/detail")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android = logbook detail"})
    @FormUrlEncoded
    Call<ResponseModel> getDetail(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("/akademik/logbook/viewfile")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android = logbook view file "})
    @FormUrlEncoded
    @Streaming
    Call<ResponseBody> getFile(@Header("Authorization") String UID, @Field("streams")String json);

    /**
     * Multipart request with no Accept or User-Agent header. The JSON travels as a part named
     * "streams". Each MultipartBody.Part in the list carries its own part name and body.
     */
    @Multipart
    @POST("/akademik/logbook/entryhasil")
    @Streaming
    Call<ResponseModel> uploadLogbook(@Header("Authorization") String UID,
                                      @Part("streams")RequestBody stream,
                                      @Part List<MultipartBody.Part> photoList);

    @POST("/akademik/logbook/delhasil")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android = Delete Hasil Logbook"})
    @FormUrlEncoded
    Call<ResponseModel> delHasilLogbook(@Header("Authorization") String UID, @Field("streams")String json);
}
