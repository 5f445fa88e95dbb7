/*
 * Holds one JSON pair of an id and an answer text that Gson fills through the annotated keys, with
 * plain accessors and no checks.
 */
package com.ixlano.sisterfortendik.model.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JawabanPegawai {

    /**
     * Uses the same JSON key as the id in PilihanjawabanModel, so the two kinds of record share
     * that id field.
     */
    @SerializedName("idpilihanjawaban")
    @Expose
    private String idpilihanjawaban;
    @SerializedName("jawaban")
    @Expose
    private String jawaban;

    public String getIdpilihanjawaban() {
        return idpilihanjawaban;
    }

    public void setIdpilihanjawaban(String idpilihanjawaban) {
        this.idpilihanjawaban = idpilihanjawaban;
    }

    public String getJawaban() {
        return jawaban;
    }

    public void setJawaban(String jawaban) {
        this.jawaban = jawaban;
    }

}
