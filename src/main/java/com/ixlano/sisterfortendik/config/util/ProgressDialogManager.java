package com.ixlano.sisterfortendik.config.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogManager {

    /**
     * Builds, shows and returns a progress dialog with the given title and message.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }
}
