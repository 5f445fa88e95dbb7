/*
 * Carries one log entry as plain fields with getters and setters and no Gson annotations, so any
 * reflection-based serializer uses the Java field names such as dateLog directly. The id is a
 * primitive int that reads 0 until setId is called, while every String field starts null. Nothing
 * here checks or converts values.
 */
package com.ixlano.sisterfortendik.model.log_local;

public class Log_Offline_Model {

    private int id;
    /**
     * Three separate String fields share one declaration; date and time are held as text, not
     * parsed.
     */
    private String lokasi, timelog, dateLog;
    /**
     * Status and flag values are stored as free text; this class enforces no set of allowed
     * values.
     */
    private String stsfake;
    private String stsjenis;
    private String flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLokasi() {
        return lokasi;
    }

    public void setLokasi(String lokasi) {
        this.lokasi = lokasi;
    }

    public String getTimelog() {
        return timelog;
    }

    public String getDateLog() {
        return dateLog;
    }

    public void setDateLog(String dateLog) {
        this.dateLog = dateLog;
    }

    public void setTimelog(String timelog) {
        this.timelog = timelog;
    }

    public String getStsfake() {
        return stsfake;
    }

    public void setStsfake(String stsfake) {
        this.stsfake = stsfake;
    }

    public String getStsjenis() {
        return stsjenis;
    }

    public void setStsjenis(String stsjenis) {
        this.stsjenis = stsjenis;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
