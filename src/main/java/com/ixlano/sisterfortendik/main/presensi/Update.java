package com.ixlano.sisterfortendik.main.presensi;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

/**
 * Checks for a newer app version and, when allowed, starts the immediate, full-screen update flow.
 */
public class Update {
    private static final String TAG = Update.class.getSimpleName();
    private Activity activity;

    public Update(Activity activity) {
        this.activity = activity;
    }

    public void forceUpdate(){
        AppUpdateManager appUpdateManager =
                AppUpdateManagerFactory.create(activity);

// Returns a task that delivers the update info.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

// Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Both conditions must hold: an update is available and the immediate type is allowed.
            // Otherwise nothing is shown.
            if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.UPDATE_AVAILABLE
                    // For a flexible update, use AppUpdateType.FLEXIBLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Request the update.
                try {
                    // The outcome is delivered to the activity's onActivityResult with request
                    // code 1613.
                    appUpdateManager.startUpdateFlowForResult(
                            // Pass the info returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            activity,
                            // Include a request code to later monitor this update request.
                            1613);
                } catch (IntentSender.SendIntentException e) {
                    // A failure to launch the flow is only logged, and the app continues on the
                    // current version.
                    e.printStackTrace();
                    Log.d(TAG, "forceUpdate: "+e.getMessage());
                }
            }
        });
    }
}
