/*
 * Builds preset AlertDialog.Builder objects that show a message, with or without the app icon and
 * name, a caller's title, or a chosen icon. Each method only sets up the builder and returns it,
 * so the caller adds buttons and calls show().
 */
package com.ixlano.sisterfortendik.config.util;

import android.app.AlertDialog;
import android.content.Context;

import com.ixlano.sisterfortendik.R;

public class AlertDialogManager {

    /**
     * Uses the launcher icon and the app name as the title. Because it is not cancelable, back
     * presses and taps outside do not close it, so the caller must add a button that dismisses it.
     */
    public static AlertDialog.Builder showAlertDialog(Context context, String responseMessage){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(R.mipmap.ic_launcher_round);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(responseMessage)
                .setCancelable(false);
        return alertDialog;
    }

    public static AlertDialog.Builder showAlertDialogWithoutTitle(Context context, String responseMessage){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(responseMessage)
                .setCancelable(false);
        return alertDialog;
    }

    /**
     * Unlike the other builders this one is cancelable, so back or an outside tap closes it.
     */
    public static AlertDialog.Builder showAlertDialogUpdate(Context context, String title, String responseMessage){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(R.mipmap.ic_launcher_round);
        alertDialog.setTitle(title);
        alertDialog.setMessage(responseMessage)
                .setCancelable(true);
        return alertDialog;
    }

    public static AlertDialog.Builder showAlertDialogTitle(Context context, String title, int icon, String responseMessage){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Icon code 0 picks the biometric icon and 1 the QR code icon. Any other value, such as 2
        // or -1, picks the connection-off icon.
        if(icon==0){
            alertDialog.setIcon(R.drawable.ic_biometric);
        }else if(icon==1){
            alertDialog.setIcon(R.drawable.ic_qr_code_nav);
        }else{
            alertDialog.setIcon(R.drawable.ic_connection_off);
        }
        alertDialog.setTitle(title);
        alertDialog.setMessage(responseMessage)
                .setCancelable(false);
        return alertDialog;
    }
}
