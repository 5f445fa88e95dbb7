/*
 * Holds one JSON record that Gson fills field by field through the @SerializedName keys, mixing
 * String, boxed Integer and plain Object fields. The accessors only copy values in and out, with
 * no validation or conversion. A key that is absent or JSON null leaves its field null, whatever
 * its type. @Expose only has an effect when the Gson instance is built to exclude fields without
 * it.
 */
package com.ixlano.sisterfortendik.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RiwayatModel {

    @SerializedName("idpegawai")
    @Expose
    private String idpegawai;
    @SerializedName("kdzakat")
    @Expose
    private String kdzakat;
    @SerializedName("jeniszakat")
    @Expose
    private String jeniszakat;
    /**
     * Month, year and the two amount fields are boxed Integer, so a missing value stays null;
     * unboxing it into an int throws NullPointerException. A JSON number with a fraction, such as
     * 12.5, cannot be read into Integer and makes Gson's parse fail.
     */
    @SerializedName("bulan")
    @Expose
    private Integer bulan;
    @SerializedName("bulanpemotongan")
    @Expose
    private Integer bulanpemotongan;
    @SerializedName("tahun")
    @Expose
    private Integer tahun;
    @SerializedName("kdpembayaran")
    @Expose
    private String kdpembayaran;
    @SerializedName("nominalzakat")
    @Expose
    private Integer nominalzakat;
    @SerializedName("zakatbysistem")
    @Expose
    private Integer zakatbysistem;
    @SerializedName("stspembatalan")
    @Expose
    private String stspembatalan;
    /**
     * The date fields declared as String keep the JSON text unparsed; any date logic has to parse
     * them first.
     */
    @SerializedName("tgltransaksi")
    @Expose
    private String tgltransaksi;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON value: a string becomes
     * String, a number becomes Double, an object becomes a map and an array becomes a list.
     */
    @SerializedName("tglpembatalan")
    @Expose
    private Object tglpembatalan;
    @SerializedName("tglstspembatalan")
    @Expose
    private String tglstspembatalan;
    @SerializedName("tglpembayaran")
    @Expose
    private Object tglpembayaran;
    /**
     * The field name differs from the JSON key "file_pernyataan"; only the annotation links them,
     * so the field can be renamed but the key string must match the JSON.
     */
    @SerializedName("file_pernyataan")
    @Expose
    private Object filePernyataan;
    @SerializedName("tglvalidasi")
    @Expose
    private String tglvalidasi;

    public String getIdpegawai() {
        return idpegawai;
    }

    public void setIdpegawai(String idpegawai) {
        this.idpegawai = idpegawai;
    }

    public String getKdzakat() {
        return kdzakat;
    }

    public void setKdzakat(String kdzakat) {
        this.kdzakat = kdzakat;
    }

    public String getJeniszakat() {
        return jeniszakat;
    }

    public void setJeniszakat(String jeniszakat) {
        this.jeniszakat = jeniszakat;
    }

    public Integer getBulan() {
        return bulan;
    }

    public void setBulan(Integer bulan) {
        this.bulan = bulan;
    }

    public Integer getBulanpemotongan() {
        return bulanpemotongan;
    }

    public void setBulanpemotongan(Integer bulanpemotongan) {
        this.bulanpemotongan = bulanpemotongan;
    }

    public Integer getTahun() {
        return tahun;
    }

    public void setTahun(Integer tahun) {
        this.tahun = tahun;
    }

    public String getKdpembayaran() {
        return kdpembayaran;
    }

    public void setKdpembayaran(String kdpembayaran) {
        this.kdpembayaran = kdpembayaran;
    }

    public Integer getNominalzakat() {
        return nominalzakat;
    }

    public void setNominalzakat(Integer nominalzakat) {
        this.nominalzakat = nominalzakat;
    }

    public Integer getZakatbysistem() {
        return zakatbysistem;
    }

    public void setZakatbysistem(Integer zakatbysistem) {
        this.zakatbysistem = zakatbysistem;
    }

    public String getStspembatalan() {
        return stspembatalan;
    }

    public void setStspembatalan(String stspembatalan) {
        this.stspembatalan = stspembatalan;
    }

    public String getTgltransaksi() {
        return tgltransaksi;
    }

    public void setTgltransaksi(String tgltransaksi) {
        this.tgltransaksi = tgltransaksi;
    }

    /**
     * Returns whatever type Gson produced, so casting straight to String throws ClassCastException
     * when the JSON held a number or an object; check the type first.
     */
    public Object getTglpembatalan() {
        return tglpembatalan;
    }

    /**
     * Accepts any object; when serialized, Gson writes it according to its runtime type.
     */
    public void setTglpembatalan(Object tglpembatalan) {
        this.tglpembatalan = tglpembatalan;
    }

    public String getTglstspembatalan() {
        return tglstspembatalan;
    }

    public void setTglstspembatalan(String tglstspembatalan) {
        this.tglstspembatalan = tglstspembatalan;
    }

    public Object getTglpembayaran() {
        return tglpembayaran;
    }

    public void setTglpembayaran(Object tglpembayaran) {
        this.tglpembayaran = tglpembayaran;
    }

    public Object getFilePernyataan() {
        return filePernyataan;
    }

    public void setFilePernyataan(Object filePernyataan) {
        this.filePernyataan = filePernyataan;
    }

    public String getTglvalidasi() {
        return tglvalidasi;
    }

    public void setTglvalidasi(String tglvalidasi) {
        this.tglvalidasi = tglvalidasi;
    }

}
