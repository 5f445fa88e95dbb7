/*
 * Declares Retrofit endpoints for internal surveys: listing categories, listing surveys, posting
 * answers and marking a survey finished. Every method except kategorySurvey sends a JSON string in
 * form field "streams" along with the Authorization header. All four parse ResponseModel.
 */
package com.ixlano.sisterfortendik.config.api;

import com.ixlano.sisterfortendik.model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SurveyApi {
    @POST("/akademik/listkategorisurveiinternal")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
                "User-Agent: Android = kategori survey"})
    Call<ResponseModel> kategorySurvey(@Header("Authorization") String UID);

    @POST("/akademik/listsurveiinternal")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
                "User-Agent: Android = list survey"})
    @FormUrlEncoded
    Call<ResponseModel> listSurvey(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("/akademik/inupsurvei")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
                "User-Agent: Android = post jawaban"})
    @FormUrlEncoded
    Call<ResponseModel> post_jawaban(@Header("Authorization") String UID, @Field("streams")String json);

    @POST("/akademik/inupselesai")
    @Headers({  "Accept: application/vnd.yourapi.v1.full+json",
            "User-Agent: Android = post selesai survey"})
    @FormUrlEncoded
    Call<ResponseModel> selesai_survey(@Header("Authorization") String UID, @Field("streams")String json);
}
