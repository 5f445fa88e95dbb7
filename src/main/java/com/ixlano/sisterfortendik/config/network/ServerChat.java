/*
 * Keeps a second static Socket.IO connection to the messenger chat endpoint, separate from the one
 * in Server. setSocket replaces the socket with a fresh one and connects it. getSocket and
 * disconnect act on whatever socket was last set, so disconnect needs a prior setSocket or it
 * fails on the null field.
 */
package com.ixlano.sisterfortendik.config.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;

public class ServerChat {
    private static Socket mSocket;
    private SharedPreferences sharedPreferences;
    private Activity activity;

    public ServerChat(Activity activity) {
        this.activity = activity;
        sharedPreferences    = activity.getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized Socket getSocket() {
        return mSocket;
    }

    public static synchronized void setSocket(String token) {
        try {
            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            opts.secure = true;
            // For example, the token abc produces the query Authorization=Bearer abc.
            opts.query = "Authorization=Bearer " + token;
            opts.path = "/messenger/chat";
            mSocket = IO.socket(new UrlServer().getMessenger(), opts);
            if (!mSocket.connected()) {
                mSocket.connect();
            }
        } catch (URISyntaxException e) {
        }
    }

    public static synchronized void disconnect() {
        if (mSocket.connected()) {
            mSocket.disconnect();
        }
    }
}
