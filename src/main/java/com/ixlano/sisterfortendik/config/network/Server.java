/*
 * Holds lazily created, process-wide Retrofit clients, one per backend, plus a shared Socket.IO
 * socket for messenger chat. Each Retrofit accessor builds its client on the first call, caches it
 * in a public static field and returns the cached instance afterwards. Base URLs come from
 * UrlServer, which picks the staging or production host by build type. Only the socket methods are
 * synchronized; the Retrofit getters are not. setSocket must run before getSocket or disconnect
 * return anything useful, since the socket field starts null.
 */
package com.ixlano.sisterfortendik.config.network;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.ixlano.sisterfortendik.config.util.LoggingInterceptor;

import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Server {

    /**
     * Assigning null to one of these fields makes the next call to its getter build a new client.
     */
    public static Retrofit AUTH = null;
    public static Retrofit PRESENSI = null;
    public static Retrofit MESSENGER = null;
    public static Retrofit UPZ = null;
    public static Retrofit AKADEMIK = null;
    public static Retrofit AKADEMIKDOWNLOAD = null;
    public static Retrofit SLIMS = null;
    /**
     * Replaced on every setSocket call; the previous socket is not disconnected first.
     */
    private static Socket mSocket;

    /**
     * Settings shared by every client except messenger and akademikDownload: 30-second connect,
     * read and write timeouts, retry on connection failure, and a LoggingInterceptor.
     */
    private static OkHttpClient postLollipop() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new LoggingInterceptor());
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }

    /**
     * Same timeouts and retry as postLollipop but without the LoggingInterceptor; akademikDownload
     * is its only caller.
     */
    private static OkHttpClient postLollipopDownload() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }

    public static Retrofit authentikasi() {
        if (AUTH == null) {
            OkHttpClient client;
            // Both branches build the same client, so the SDK version check does not change the
            // result here or in the other getters.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                client = postLollipop();
            } else {
                client = postLollipop();
            }

            // Retrofit consults converter factories in the order they were added, so Gson is asked
            // before the scalars converter.
            AUTH = new Retrofit.Builder()
                    .baseUrl(new UrlServer().getAuthentikasi())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return AUTH;
    }

    public static Retrofit akademik() {
        if (AKADEMIK == null) {
            OkHttpClient client;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                client = postLollipop();
            } else {
                client = postLollipop();
            }

            AKADEMIK = new Retrofit.Builder()
                    .baseUrl(new UrlServer().getAkademik())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return AKADEMIK;
    }

    public static Retrofit akademikDownload() {
        if (AKADEMIKDOWNLOAD == null) {
            OkHttpClient client;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                client = postLollipopDownload();
            } else {
                client = postLollipopDownload();
            }

            // Uses the same base URL as akademik but a separate client and cache field, so its
            // requests skip the LoggingInterceptor.
            AKADEMIKDOWNLOAD = new Retrofit.Builder()
                    .baseUrl(new UrlServer().getAkademik())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return AKADEMIKDOWNLOAD;
    }

    public static Retrofit presensi() {
        if (PRESENSI == null) {
            OkHttpClient client;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                client = postLollipop();
            } else {
                client = postLollipop();
            }

            // The presensi client is built on getPerkuliahan's base URL.
            PRESENSI = new Retrofit.Builder()
                    .baseUrl(new UrlServer().getPerkuliahan())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return PRESENSI;
    }

    public static Retrofit upz() {
        if (UPZ == null) {
            OkHttpClient client;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                client = postLollipop();
            } else {
                client = postLollipop();
            }

            UPZ = new Retrofit.Builder()
                    .baseUrl(new UrlServer().getUpz())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return UPZ;
    }

    public static synchronized Socket getSocket() {
        return mSocket;
    }

    /**
     * Every call builds a fresh socket (forceNew) over a secure connection to the messenger host
     * at path /messenger/chat. The argument is sent unchanged as the Authorization query value, so
     * any scheme prefix must already be in it, unlike ServerChat.setSocket, which adds "Bearer ".
     * If the URL is malformed, IO.socket throws before the assignment, the exception is swallowed,
     * and the previous socket stays in place.
     */
    public static synchronized void setSocket(String authorization) {
        try {
            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            opts.secure = true;
            opts.query = "Authorization=" + authorization;
            opts.path = "/messenger/chat";
            mSocket = IO.socket(new UrlServer().getMessenger(), opts);
            if (!mSocket.connected()) {
                mSocket.connect();
            }
        } catch (URISyntaxException e) {
        }
    }

    /**
     * Dereferences mSocket, so setSocket must have run at least once before this.
     */
    public static synchronized void disconnect() {
        if (mSocket.connected()) {
            mSocket.disconnect();
        }
    }

    /**
     * Unlike the other clients, this one keeps OkHttp's default timeouts and retry behaviour and
     * adds only the LoggingInterceptor.
     */
    public static Retrofit messenger() {
        if (MESSENGER == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor())
                    .build();

            MESSENGER = new Retrofit.Builder()
                    .baseUrl(new UrlServer().getMessenger())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return MESSENGER;
    }

    public static Retrofit slims() {
        if (SLIMS == null) {
            OkHttpClient client;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                client = postLollipop();
            } else {
                client = postLollipop();
            }

            // getSlims resolves to the same host as the other backends for the current build type.
            SLIMS = new Retrofit.Builder()
                    .baseUrl(new UrlServer().getSlims())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return SLIMS;
    }
}
