/*
 * Holds one member's personal id, name and nim. nama and nim have setters only, so this class
 * gives no way to read them back.
 */
package com.ixlano.sisterfortendik.main.Chat.room;

/**
 * A row of the local "user" table of chosen group members.
 */
public class UserModel {

    private String idpersonal;
    private String nama;
    private String nim;
    /**
     * Public, so it can be read and changed directly as well as through the accessors; starts
     * false.
     */
    public boolean isChecked = false;

    public String getIdpersonal() {
        return idpersonal;
    }
    public void setIdpersonal(String idpersonal) {
        this.idpersonal = idpersonal;
    }
    public void setNama(String nama) {
        this.nama = nama;
    }
    public void setNim(String nim) {
        this.nim = nim;
    }
    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
