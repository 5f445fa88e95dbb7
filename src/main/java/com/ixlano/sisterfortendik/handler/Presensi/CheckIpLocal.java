/*
 * Looks up the device's public IP address on a background thread and, once it has one, starts a
 * QR-code attendance submission with it on the UI thread. doInBackground fills ipPublic, and
 * onPostExecute then either shows an error dialog when no address came back or copies the room id,
 * version, location, address and session token into a PresensiHandler and calls presensi_qrcode().
 */
package com.ixlano.sisterfortendik.handler.Presensi;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Build;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.session.SessionClass;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class CheckIpLocal extends AsyncTask<Void, Void, Void> {

    /**
     * Set by the constructor and read in onPostExecute when the PresensiHandler is filled in.
     */
    public String idRuang, ipRuang, versi, lokasi;
    /**
     * Written only by doInBackground and read in onPostExecute; it stays null when the request
     * throws, which sends the flow to the error dialog.
     */
    private String ipPublic;
    private Activity activity;
    private SessionClass sessionClass;

    public CheckIpLocal(Activity activity, String idruang, String ipRuang, String versi, String lokasi) {
        this.activity = activity;
        this.idRuang = idruang;
        this.ipRuang = ipRuang;
        this.versi = versi;
        this.lokasi = lokasi;
        sessionClass = new SessionClass(activity);
    }


    @Override
    protected Void doInBackground(Void... params) {

        try {
            //to get the public ip address of the mobile
            final String urlString;
            // API levels 16 through 21 inclusive use plain HTTP; every other level, including
            // those below 16, uses HTTPS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
                urlString ="http://api.ipify.org";
            }else {
                urlString ="https://api.ipify.org";
            }
            java.net.URL url = new java.net.URL(urlString);
            URLConnection con = url.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            // The service answers with the address as a single line of text, so the first line is
            // the whole result.
            ipPublic = in.readLine(); //you get the IP as a String
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Null means the lookup failed or returned no line; the message asks the user to connect
        // to the room's wifi and sign in to the gateway.
        if (ipPublic == null) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setIcon(R.drawable.ic_logout);
            alertDialog.setTitle("Oops!");
            alertDialog.setMessage("Terjadi kesalahan! \nPastikan anda telah terhubung dengan wifi ruang dan login Gateway");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        } else {
            PresensiHandler presensiHandler = new PresensiHandler(activity);
            presensiHandler.versi = versi;
            presensiHandler.idruang = idRuang;
            presensiHandler.ippublik = ipPublic;
            // The token is read from the session at this point, after the lookup, not when the
            // task was built.
            presensiHandler.token = sessionClass.getToken();
            presensiHandler.lokasi = lokasi;
            presensiHandler.presensi_qrcode();
        }
        super.onPostExecute(aVoid);
    }
}
