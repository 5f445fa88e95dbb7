/*
 * Reply envelope that Gson reads from code, success, message and streams. streams carries an
 * encrypted payload; the tests' login helper decrypts it with EncrDencrHandler into JSON holding
 * token, nama and the other session fields.
 */
package com.ixlano.sisterfortendik.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseModel {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("streams")
    @Expose
    private String streams;

    public int getCode() {
        return code;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getStreams() {
        return streams;
    }
}
