/*
 * Reads and writes the login session through SharedPreferences. Every instance opens the same
 * file, so values one instance writes are seen by the others. Login data goes in with
 * createSession. Location and photo are set on public fields and then saved by
 * setMarker_loc_update or updateFoto. logout wipes the whole file. Writes use apply, which updates
 * memory at once and disk in the background.
 */
package com.ixlano.sisterfortendik.config.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixlano.sisterfortendik.activity.authentikasi.Login;
import com.ixlano.sisterfortendik.main.presensi.PresensiMain;

/**
 * The logged-in user's session, kept in the SharedPreferences file my_shared_preferences. The key
 * "token" holds the bare token.
 */
public class SessionClass {
    public static final String MY_SHARED_PREFERENCES = "my_shared_preferences";
    public static final String TOKEN = "token";
    public static final String NAMA = "nama";
    public static final String USERNAME = "username";
    public static final String FOTO = "foto";
    public static final String IDTELEGRAM = "idtelegram";
    public static final String LOKASI_LAT = "lokasi_lat";
    public static final String LOKASI_LONG = "lokasi_long";
    public static final String MOCK_LOCATION = "mock_location";

    /**
     * Staging fields: nothing is stored until updateFoto or setMarker_loc_update copies them in.
     * Stored values are read through the getters, not through these fields.
     */
    public String foto;
    public String lokasi_lat, lokasi_long;

    private Context context;
    private SharedPreferences sharedPreferences;

    public SessionClass(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Stores what login returned.
     */
    public void createSession(String token, String nama, String username, String foto, String idtelegram) {
        // Null foto and idtelegram are stored as empty strings.
        sharedPreferences.edit()
                .putString(TOKEN, token)
                .putString(NAMA, nama)
                .putString(USERNAME, username)
                .putString(FOTO, foto == null ? "" : foto)
                .putString(IDTELEGRAM, idtelegram == null ? "" : idtelegram)
                .apply();
    }

    public String getToken() {
        // Gives an empty string, not null, when nothing is stored. Use getCheckToken to test
        // whether someone is logged in.
        return sharedPreferences.getString(TOKEN, "");
    }

    /**
     * The token, or null when nobody is logged in.
     */
    public String getCheckToken() {
        String token = sharedPreferences.getString(TOKEN, null);
        // A missing key and a stored empty string both count as logged out.
        return token == null || token.isEmpty() ? null : token;
    }

    public String getNama() {
        return sharedPreferences.getString(NAMA, "");
    }

    public String getUsername() {
        return sharedPreferences.getString(USERNAME, "");
    }

    public String getFoto() {
        return sharedPreferences.getString(FOTO, "");
    }

    public String getIdtelegram() {
        return sharedPreferences.getString(IDTELEGRAM, "");
    }

    public void setIdtelegram(String idtelegram) {
        sharedPreferences.edit().putString(IDTELEGRAM, idtelegram).apply();
    }

    public void updateFoto() {
        sharedPreferences.edit().putString(FOTO, foto).apply();
    }

    public String getLokasi_lat() {
        // "0" is the default, so a position read before any fix has arrived is the text zero.
        return sharedPreferences.getString(LOKASI_LAT, "0");
    }

    public String getLokasi_long() {
        return sharedPreferences.getString(LOKASI_LONG, "0");
    }

    public void setMarker_loc_update() {
        // Writes whatever the two public fields hold, so set both first. A null value removes its
        // key, which brings back the "0" default.
        sharedPreferences.edit().putString(LOKASI_LAT, lokasi_lat).putString(LOKASI_LONG, lokasi_long).apply();
    }

    public boolean isMock_location() {
        return sharedPreferences.getBoolean(MOCK_LOCATION, false);
    }

    public void setMock_location(boolean mock) {
        sharedPreferences.edit().putBoolean(MOCK_LOCATION, mock).apply();
    }

    /**
     * Opens the attendance screen and closes the caller when a token is stored.
     */
    public void checkSession() {
        if (getCheckToken() != null) {
            context.startActivity(new Intent(context, PresensiMain.class));
            // Finishing needs an Activity; from any other context, the attendance screen starts
            // but nothing is closed.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Clears the session and opens the login screen as a new task.
     */
    public void logout() {
        // clear removes every key in this file, including the stored location and mock flag, not
        // only the login data.
        sharedPreferences.edit().clear().apply();
        Intent intent = new Intent(context, Login.class);
        // NEW_TASK with CLEAR_TASK ends every activity in the task, so Back cannot return to a
        // logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
