/*
 * Plain data holder for one logbook result: its text, its id, a bukti value and a Uri. Each can be
 * reached both as a public field and through a getter and setter.
 */
package com.ixlano.sisterfortendik.activity.akademik.logbook;

import android.net.Uri;

import java.io.Serializable;

public class Hasil implements Serializable {
    public String hasil;
    public String idHasil;
    public String bukti;

    public Uri getSelect_uri() {
        return select_uri;
    }

    public void setSelect_uri(Uri select_uri) {
        this.select_uri = select_uri;
    }

    public Uri select_uri;

    public String getHasil() {
        return hasil;
    }

    public void setHasil(String hasil) {
        this.hasil = hasil;
    }

    public String getIdHasil() {
        return idHasil;
    }

    public void setIdHasil(String idHasil) {
        this.idHasil = idHasil;
    }

    public String getBukti() {
        return bukti;
    }

    public void setBukti(String bukti) {
        this.bukti = bukti;
    }
}
