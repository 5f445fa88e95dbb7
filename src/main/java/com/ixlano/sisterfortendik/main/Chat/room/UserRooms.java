package com.ixlano.sisterfortendik.main.Chat.room;

/**
 * A user that can be picked as a group member, from the user search or the local "user" table.
 */
public class UserRooms {

    private String idpersonal;
    private String nama;
    private String nim;
    private boolean isChecked = false;

    public String getIdpersonal() {
        return idpersonal;
    }
    public void setIdpersonal(String idpersonal) {
        this.idpersonal = idpersonal;
    }
    public String getNama() {
        return nama;
    }
    public void setNama(String nama) {
        this.nama = nama;
    }
    public String getNim() {
        return nim;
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
