/*
 * Shows the password-change screen: inflates its layout, then hands the activity to
 * GantiPasswordView.
 */
package com.ixlano.sisterfortendik.activity.authentikasi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.view.autentikasi.GantiPasswordView;

public class GantiPassword extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ganti_password);
        GantiPasswordView gantiPasswordView = new GantiPasswordView(this);
        // init runs before refresh, so the view is set up before it is first filled.
        gantiPasswordView.init();
        gantiPasswordView.refresh();
    }
}
