/*
 * Holds one JSON pair of an id and a text that Gson fills through the annotated keys, read and
 * written by plain accessors with no checks.
 */
package com.ixlano.sisterfortendik.model.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PilihanjawabanModel {

    @SerializedName("idpilihanjawaban")
    @Expose
    private String idpilihanjawaban;
    /**
     * Here the "pilihanjawaban" key maps to a single string, while in PertanyaanModel the same key
     * maps to a list.
     */
    @SerializedName("pilihanjawaban")
    @Expose
    private String pilihanjawaban;

    public String getIdpilihanjawaban() {
        return idpilihanjawaban;
    }

    public void setIdpilihanjawaban(String idpilihanjawaban) {
        this.idpilihanjawaban = idpilihanjawaban;
    }

    public String getPilihanjawaban() {
        return pilihanjawaban;
    }

    public void setPilihanjawaban(String pilihanjawaban) {
        this.pilihanjawaban = pilihanjawaban;
    }

}
