/*
 * Holds one JSON record of three string fields that Gson fills by the keys named in the
 * annotations, exposed through plain getters and setters with no checks, so an absent key leaves
 * its field null.
 */
package com.ixlano.sisterfortendik.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchChatModel {

    @SerializedName("idpersonal")
    @Expose
    private String idpersonal;
    @SerializedName("users")
    @Expose
    private String users;
    /**
     * All three values, including any id-like ones, stay text, so no numeric parsing happens on
     * load.
     */
    @SerializedName("nim")
    @Expose
    private String nim;

    public String getIdpersonal() {
        return idpersonal;
    }

    public void setIdpersonal(String idpersonal) {
        this.idpersonal = idpersonal;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getNim() {
        return nim;
    }

    public void setNim(String nim) {
        this.nim = nim;
    }

}
