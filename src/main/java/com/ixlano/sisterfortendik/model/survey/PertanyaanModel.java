/*
 * Holds one JSON record that Gson fills through the annotated keys: five text fields plus three
 * lists, one of PilihanjawabanModel, one of JawabanPegawai and one of plain strings. The class has
 * an implicit no-argument constructor, so Gson can build it and the null initializers run; a list
 * whose key is absent from the JSON therefore stays null rather than empty. Callers must check
 * each list for null before iterating.
 */
package com.ixlano.sisterfortendik.model.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PertanyaanModel {

    @SerializedName("idpertanyaan")
    @Expose
    private String idpertanyaan;
    /**
     * The sequence number is a String, so sorting on it orders "10" before "2"; parse it to sort
     * numerically.
     */
    @SerializedName("nourutpertanyaan")
    @Expose
    private String nourutpertanyaan;
    @SerializedName("pertanyaan")
    @Expose
    private String pertanyaan;
    @SerializedName("kdtypejawaban")
    @Expose
    private String kdtypejawaban;
    @SerializedName("typejawaban")
    @Expose
    private String typejawaban;
    /**
     * The field name differs from its JSON key "pilihanjawaban"; only the annotation links them,
     * so the key string must keep matching the JSON.
     */
    @SerializedName("pilihanjawaban")
    @Expose
    private List<PilihanjawabanModel> pilihanjawabanModel = null;
    @SerializedName("jawabanpegawai")
    @Expose
    private List<JawabanPegawai> jawabanpegawai = null;
    /**
     * A separate key from "jawabanpegawai": this list holds bare strings, while that one holds id
     * and answer objects.
     */
    @SerializedName("jawaban")
    @Expose
    private List<String> jawaban = null;

    public String getIdpertanyaan() {
        return idpertanyaan;
    }

    public void setIdpertanyaan(String idpertanyaan) {
        this.idpertanyaan = idpertanyaan;
    }

    public String getNourutpertanyaan() {
        return nourutpertanyaan;
    }

    public void setNourutpertanyaan(String nourutpertanyaan) {
        this.nourutpertanyaan = nourutpertanyaan;
    }

    public String getPertanyaan() {
        return pertanyaan;
    }

    public void setPertanyaan(String pertanyaan) {
        this.pertanyaan = pertanyaan;
    }

    public String getKdtypejawaban() {
        return kdtypejawaban;
    }

    public void setKdtypejawaban(String kdtypejawaban) {
        this.kdtypejawaban = kdtypejawaban;
    }

    public String getTypejawaban() {
        return typejawaban;
    }

    public void setTypejawaban(String typejawaban) {
        this.typejawaban = typejawaban;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<PilihanjawabanModel> getPilihanjawabanModel() {
        return pilihanjawabanModel;
    }

    /**
     * Stores the given reference as is, without copying, so later changes to the caller's list
     * also change this object.
     */
    public void setPilihanjawabanModel(List<PilihanjawabanModel> pilihanjawabanModel) {
        this.pilihanjawabanModel = pilihanjawabanModel;
    }

    public List<JawabanPegawai> getJawabanpegawai() {
        return jawabanpegawai;
    }

    public void setJawabanpegawai(List<JawabanPegawai> jawabanpegawai) {
        this.jawabanpegawai = jawabanpegawai;
    }

    public List<String> getJawaban() {
        return jawaban;
    }

    public void setJawaban(List<String> jawaban) {
        this.jawaban = jawaban;
    }

}
