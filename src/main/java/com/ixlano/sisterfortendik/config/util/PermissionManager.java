/*
 * Requests phone state, camera, storage and fine location permissions for one activity in a single
 * call. The answer reaches the activity's onRequestPermissionsResult with request code
 * REQUEST_CODE_PHONE_STATE_READ (1).
 */
package com.ixlano.sisterfortendik.config.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionManager {
    /**
     * Starts as denied. getPermission sets it to the checked status, or to granted when no request
     * is sent.
     */
    private int checkedPermission = PackageManager.PERMISSION_DENIED;
    public static final int REQUEST_CODE_PHONE_STATE_READ = 1;
    private static final int READ_CAMERA_PERMISSIONS_REQUEST = 2;
    private static final int READ_EXTERNAL_STORAGE_PERMISSIONS = 3;
    private static final int ACCESS_LOCATION_FINE_PERMISSIONS = 4;
    public Activity activity;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void getPermission() {
        checkedPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        // Whether to ask rests only on READ_PHONE_STATE: if that one is granted, nothing is
        // requested even if the other three are still denied. Below API 23 the code also skips the
        // request and records granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkedPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            checkedPermission = PackageManager.PERMISSION_GRANTED;

        }
    }

    private void requestPermission() {

        activity.requestPermissions(
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_CODE_PHONE_STATE_READ);
    }

}
