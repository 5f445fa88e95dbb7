/*
 * Gson fills the three private fields from the JSON keys title, pesan and tgltransaksi. With no
 * setters they are read-only here, and a key missing from the reply leaves its getter returning
 * null.
 */
package com.ixlano.sisterfortendik.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification of the login backend's notifikasi list; tgltransaksi is "yyyy-MM-dd HH:mm:ss".
 */
public class ListNotifikasi {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("pesan")
    @Expose
    private String pesan;
    @SerializedName("tgltransaksi")
    @Expose
    private String tgltransaksi;

    public String getTitle() {
        return title;
    }

    public String getPesan() {
        return pesan;
    }

    public String getTgltransaksi() {
        return tgltransaksi;
    }
}
