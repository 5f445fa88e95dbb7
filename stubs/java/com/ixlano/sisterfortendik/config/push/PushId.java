// Stand-in for the push-token source of FcmHandler (Firebase Cloud Messaging is a cloud service that
// can't be had here): gives this install a random id the first time and keeps it in its own
// preferences file, so it survives logout.
package com.ixlano.sisterfortendik.config.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushId {

    public static String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("push_id", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }
}
