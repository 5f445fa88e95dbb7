/*
 * Holds twelve text values for one record as plain unannotated fields, each read and written by
 * its own getter and setter with no validation. Every field starts null until set, and nothing
 * ties one field to another, so callers must keep related values such as the id and number fields
 * consistent themselves. The order of the accessors in the class has no effect.
 */
package com.ixlano.sisterfortendik.model.logbook;

public class LogBookModel {

    private String idlogbook;
    /**
     * The date is kept as text with no format check; sorting on it compares strings, where "10"
     * comes before "9".
     */
    private String tglpekerjaan;
    private String pekerjaan;
    private String unittugas;
    private String nama;
    /**
     * Status is free text; no allowed set of values is enforced here.
     */
    private String sts;
    private String namaunitkerja;
    private String idpegawai;
    /**
     * Holds only text, not a reference to another record, so any lookup by it is done elsewhere.
     */
    private String unitkerjadiatasnya;
    private String nomorpegawai;
    /**
     * Stored as a String like every other field, so a numeric score must be parsed by the caller,
     * and Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    private String penilaian;
    private String tambahan;

    public String getTambahan() {
        return tambahan;
    }

    public void setTambahan(String tambahan) {
        this.tambahan = tambahan;
    }

    public String getNomorpegawai() {
        return nomorpegawai;
    }

    public void setNomorpegawai(String nomorpegawai) {
        this.nomorpegawai = nomorpegawai;
    }

    public String getUnitkerjadiatasnya() {
        return unitkerjadiatasnya;
    }

    public void setUnitkerjadiatasnya(String unitkerjadiatasnya) {
        this.unitkerjadiatasnya = unitkerjadiatasnya;
    }


    public String getIdpegawai() {
        return idpegawai;
    }

    public void setIdpegawai(String idpegawai) {
        this.idpegawai = idpegawai;
    }

    public String getNamaunitkerja() {
        return namaunitkerja;
    }

    public void setNamaunitkerja(String namaunitkerja) {
        this.namaunitkerja = namaunitkerja;
    }

    public String getSts() {
        return sts;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getPekerjaan() {
        return pekerjaan;
    }

    public void setPekerjaan(String pekerjaan) {
        this.pekerjaan = pekerjaan;
    }

    public String getUnittugas() {
        return unittugas;
    }

    public void setUnittugas(String unittugas) {
        this.unittugas = unittugas;
    }

    public String getIdlogbook() {
        return idlogbook;
    }

    public void setIdlogbook(String idlogbook) {
        this.idlogbook = idlogbook;
    }

    public String getTglpekerjaan() {
        return tglpekerjaan;
    }

    public void setTglpekerjaan(String tglpekerjaan) {
        this.tglpekerjaan = tglpekerjaan;
    }

    public String getPenilaian() {
        return penilaian;
    }

    public void setPenilaian(String penilaian) {
        this.penilaian = penilaian;
    }

}
