/*
 * Chooses each backend's base URL from BuildConfig.BUILD_TYPE: debug maps to the staging host,
 * while beta and release map to the production host. Each getter writes its choice into a public
 * field and returns that field. For any other build type the field is left as it was, so a fresh
 * instance returns null. Every getter resolves to one of the same two hosts.
 */
package com.ixlano.sisterfortendik.config.network;

import com.ixlano.sisterfortendik.BuildConfig;

public class UrlServer {
    /**
     * Filled only as a side effect of the matching getter; reading a field directly before that
     * call gives null.
     */
    public String authentikasi;
    public String akademik;
    public String messenger;
    public String perkuliahan;
    public String upz;

    // Staging host for debug builds, production host otherwise.
    private String dummy_host = "https://staging-api.campus.example/";
    private String asli_host = "https://api.campus.example/";

    public String getAuthentikasi() {
        // Exact, case-sensitive comparison; a build type with any other name falls through all
        // three branches.
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            authentikasi = dummy_host;
        } else if (BuildConfig.BUILD_TYPE.equals("beta")) {
            authentikasi = asli_host;
        } else if (BuildConfig.BUILD_TYPE.equals("release")) {
            authentikasi = asli_host;
        }
        return authentikasi;
    }

    public String getAkademik() {
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            akademik = dummy_host;
        } else if (BuildConfig.BUILD_TYPE.equals("beta")) {
            akademik = asli_host;
        } else if (BuildConfig.BUILD_TYPE.equals("release")) {
            akademik = asli_host;
        }
        return akademik;
    }

    public String getPerkuliahan() {
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            perkuliahan = dummy_host;
        } else if (BuildConfig.BUILD_TYPE.equals("beta")) {
            perkuliahan = asli_host;
        } else if (BuildConfig.BUILD_TYPE.equals("release")) {
            perkuliahan = asli_host;
        }
        return perkuliahan;
    }

    public String getUpz() {
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            upz = dummy_host;
        } else if (BuildConfig.BUILD_TYPE.equals("beta")) {
            upz = asli_host;
        } else if (BuildConfig.BUILD_TYPE.equals("release")) {
            upz = asli_host;
        }
        return upz;
    }

    public String getMessenger() {
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            messenger = dummy_host;
        } else if (BuildConfig.BUILD_TYPE.equals("beta")) {
            messenger = asli_host;
        } else if (BuildConfig.BUILD_TYPE.equals("release")) {
            messenger = asli_host;
        }
        return messenger;
    }

    /**
     * Writes into the messenger field instead of a field of its own, so it overwrites what
     * getMessenger stored on the same instance; since both getters pick the same host, the stored
     * value stays the same.
     */
    public String getSlims() {
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            messenger = dummy_host;
        } else if (BuildConfig.BUILD_TYPE.equals("beta")) {
            messenger = asli_host;
        } else if (BuildConfig.BUILD_TYPE.equals("release")) {
            messenger = asli_host;
        }
        return messenger;
    }

}
