/*
 * Holds one JSON record of four text fields that Gson fills by the keys in each @SerializedName;
 * the getters and setters only read and write the fields with no checks or conversion, so a key
 * missing from the JSON leaves its field null.
 */
package com.ixlano.sisterfortendik.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KehadiranModel {

    @SerializedName("nomorpegawai")
    @Expose
    private String nomorpegawai;
    @SerializedName("nama")
    @Expose
    private String nama;
    /**
     * The date stays as raw text with no parsing, so callers must handle its format themselves.
     */
    @SerializedName("tglabsen")
    @Expose
    private String tglabsen;
    @SerializedName("keterangan")
    @Expose
    private String keterangan;

    public String getNomorpegawai() {
        return nomorpegawai;
    }

    public void setNomorpegawai(String nomorpegawai) {
        this.nomorpegawai = nomorpegawai;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getTglabsen() {
        return tglabsen;
    }

    public void setTglabsen(String tglabsen) {
        this.tglabsen = tglabsen;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

}
