/*
 * Holds one JSON record of seven text fields that Gson fills through the annotated keys, with
 * plain getters and setters and no conversion. Counts and statuses arrive as strings, so any
 * arithmetic or comparison must parse them first, and a missing key leaves its field null.
 */
package com.ixlano.sisterfortendik.model.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KategoriModel {

    @SerializedName("kdkategori")
    @Expose
    private String kdkategori;
    @SerializedName("kategori")
    @Expose
    private String kategori;
    @SerializedName("deskripsi")
    @Expose
    private String deskripsi;
    /**
     * Both count fields are Strings: comparing them as text gives wrong results, since
     * "10".compareTo("9") is negative although 10 is greater than 9. Parse with Integer.parseInt
     * first, which throws NumberFormatException on null or non-numeric text.
     */
    @SerializedName("jmlpertanyaan")
    @Expose
    private String jmlpertanyaan;
    @SerializedName("jmlsdhisi")
    @Expose
    private String jmlsdhisi;
    /**
     * Status values stay as text; this class does not restrict them to any set of values.
     */
    @SerializedName("stspengisian")
    @Expose
    private String stspengisian;
    @SerializedName("stsselesai")
    @Expose
    private String stsselesai;

    public String getKdkategori() {
        return kdkategori;
    }

    public void setKdkategori(String kdkategori) {
        this.kdkategori = kdkategori;
    }

    public String getKategori() {
        return kategori;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public void setDeskripsi(String deskripsi) {
        this.deskripsi = deskripsi;
    }

    public String getJmlpertanyaan() {
        return jmlpertanyaan;
    }

    public void setJmlpertanyaan(String jmlpertanyaan) {
        this.jmlpertanyaan = jmlpertanyaan;
    }

    public String getJmlsdhisi() {
        return jmlsdhisi;
    }

    public void setJmlsdhisi(String jmlsdhisi) {
        this.jmlsdhisi = jmlsdhisi;
    }

    public String getStspengisian() {
        return stspengisian;
    }

    public void setStspengisian(String stspengisian) {
        this.stspengisian = stspengisian;
    }

    public String getStsselesai() {
        return stsselesai;
    }

    public void setStsselesai(String stsselesai) {
        this.stsselesai = stsselesai;
    }

}
