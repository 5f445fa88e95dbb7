/*
 * Shows a Material Snackbar with an "OKE" action in the activity's view whose id is
 * snackbarPosition. Its text is white and may run up to seven lines. The view is looked up again
 * on every call, so the current layout must contain that id.
 */
package com.ixlano.sisterfortendik.config.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.ixlano.sisterfortendik.R;

public class SnackBarManager {
    private Activity activity;
    private CoordinatorLayout coordinatorLayout;
    public SnackBarManager(Activity activity){
        this.activity = activity;
    }

    public void snackBar_view(String message){
        coordinatorLayout = activity.findViewById(R.id.snackbarPosition);
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OKE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // dismissal is handled by the Snackbar itself
                    }
                });

        View sbView = snackbar.getView();
        // snackbar_text is the Material library's message view inside the Snackbar. Allowing seven
        // lines lets long messages wrap instead of being cut short.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(7);
        snackbar.show();
    }
}
