/*
 * Reads the installed app's versionName through PackageManager, stores it in versi and returns it.
 */
package com.ixlano.sisterfortendik.config.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixlano.sisterfortendik.BuildConfig;

public class VersionApp {
    private AlertDialog dialog;
    private Context context;
    private String versi;

    public VersionApp(Context context) {
        this.context = context;
    }

    public String getVersi() {
        String type = BuildConfig.BUILD_TYPE;
        // matches needs the whole build type to equal "beta", so a type such as "betaRelease"
        // gives an empty suffix.
        if (type.matches("beta")) {
            type = " Beta";
        } else {
            type = "";
        }
        String version = "";
        int versionCode = 0;

        try {
            // Flag 0 asks only for basic package info. If NameNotFoundException is thrown, the
            // stack trace is printed and the version stays an empty string.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versi = String.format(version);
        return versi;
    }
}
