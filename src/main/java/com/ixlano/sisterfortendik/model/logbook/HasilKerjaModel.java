/*
 * Stores three text values as plain unannotated fields behind getters and setters, with no checks;
 * each starts null until its setter runs.
 */
package com.ixlano.sisterfortendik.model.logbook;

public class HasilKerjaModel {

    private String idhasil;
    private String hasil;
    /**
     * The upload status is text, not a boolean, so callers compare strings.
     */
    private String stsupload;

    public String getStsupload() {
        return stsupload;
    }

    public void setStsupload(String stsupload) {
        this.stsupload = stsupload;
    }

    public String getIdhasil() {
        return idhasil;
    }

    public void setIdhasil(String idhasil) {
        this.idhasil = idhasil;
    }

    public String getHasil() {
        return hasil;
    }

    public void setHasil(String hasil) {
        this.hasil = hasil;
    }

}
