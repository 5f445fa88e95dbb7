/*
 * Login screen that only inflates its layout and hands all further setup to LoginView.login(),
 * passing this activity.
 */
package com.ixlano.sisterfortendik.activity.authentikasi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.view.autentikasi.LoginView;

public class Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        new LoginView(this).login();
    }
}
