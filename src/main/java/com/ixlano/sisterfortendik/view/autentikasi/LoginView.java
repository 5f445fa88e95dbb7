/*
 * Drives the login screen: login() binds the widgets, sets up the password field and its SHOW/HIDE
 * toggle, fills the version label and then runs the session check. After that, one onClick
 * dispatches by view ID. The login button checks connectivity before handing the typed credentials
 * to a LoginHandler, the toggle flips the password masking, and the reset link opens the
 * ResetPassword dialog. The TextWatcher callbacks only decide whether the toggle is visible.
 * login() must run after the activity's layout is set and before any click or text event, because
 * every widget field starts out null.
 */
package com.ixlano.sisterfortendik.view.autentikasi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.fragment.ResetPassword;
import com.ixlano.sisterfortendik.handler.Auth.LoginHandler;

public class LoginView implements View.OnClickListener, TextWatcher {

    private Activity activity;

    private EditText et_username, et_password;

    private Button button_login;

    private TextView tv_toggle, tv_reset_password, tv_versi;
    /**
     * Fetched again on each login click rather than once in login().
     */
    private ConnectivityManager conMgr;

    public LoginView(Activity a) {
        this.activity = a;
    }

    public void login() {
        et_username = activity.findViewById(R.id.et_username);
        et_password = activity.findViewById(R.id.et_password);
        tv_toggle = activity.findViewById(R.id.tv_toggle);
        tv_reset_password = activity.findViewById(R.id.tv_reset_password);
        tv_versi = activity.findViewById(R.id.tv_versi);

        button_login = activity.findViewById(R.id.button_login);

        // The toggle starts with the label "SHOW" and hidden; onTextChanged reveals it once the
        // password has text.
        tv_toggle.setText("SHOW");
        tv_toggle.setVisibility(View.GONE);

        et_password.addTextChangedListener(this);
        tv_toggle.setOnClickListener(this);
        // Masked input is set here so the starting state matches the "SHOW" label.
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        tv_reset_password.setOnClickListener(this);

        button_login.setOnClickListener(this);

        // Because "release" does not match "beta", the else branch runs and the suffix shown after
        // the version name is empty.
        String nama_varian = "release";
        String versi_name = "";
        int versi_code = 0;

        if (nama_varian.matches("beta")) {
            nama_varian = "beta";
        } else {
            nama_varian = "";
        }

        try {
            // Flag 0 asks for no extra package details; on NameNotFoundException the label falls
            // back to "versi " followed by an empty name.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versi_name = pInfo.versionName;
            versi_code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tv_versi.setText("versi " + String.format(versi_name) + " " + nama_varian);
        // The session check comes last, after every listener is attached.
        SessionClass sessionClass = new SessionClass(activity);
        sessionClass.checkSession();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login:
                // A new handler is built on each click and gets the username and password as they
                // are at the moment of the click.
                LoginHandler loginHandler = new LoginHandler(activity);

                loginHandler.username = et_username.getText().toString();
                loginHandler.password = et_password.getText().toString();

                conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no default network; the login
                // request is sent only if a network exists and is both available and connected,
                // otherwise a dismiss-only alert asks the user to turn on mobile data or Wi-Fi.
                if (conMgr.getActiveNetworkInfo() != null
                        && conMgr.getActiveNetworkInfo().isAvailable()
                        && conMgr.getActiveNetworkInfo().isConnected()) {
                    loginHandler.login_handler();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.setTitle("ServerApi Error!");
                    alertDialog
                            .setMessage("Pastikan anda terhubung dengan koneksi internet, aktifkan Paket data atau Wifi");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                break;

            case R.id.tv_toggle:
                // The label text doubles as the state: "SHOW" means the password is masked now, so
                // tapping unmasks it and relabels to "HIDE", and tapping again reverses both.
                if (tv_toggle.getText() == "SHOW") {
                    tv_toggle.setText("HIDE");
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password.setSelection(et_password.length()); //atur cursor berada paling akhir
                } else {
                    tv_toggle.setText("SHOW");
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password.setSelection(et_password.length()); //atur cursor berada paling akhir
                }
                break;

            case R.id.tv_reset_password:
                ResetPassword reset_password = new ResetPassword();
                // The cast requires the hosting activity to be an AppCompatActivity; any other
                // Activity throws ClassCastException here.
                reset_password.show(((AppCompatActivity) activity).getSupportFragmentManager(), "Constraints");
                break;
        }
    }

    /**
     * Empty, but required by TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher is attached only to et_password, so reading the field gives the same text as
        // s. For example, typing one character shows the toggle, and deleting back to empty hides
        // it again without changing the masking.
        if (et_password.getText().length() > 0) {
            tv_toggle.setVisibility(View.VISIBLE);
        } else {
            tv_toggle.setVisibility(View.GONE);
        }
    }

    /**
     * Empty, but required by TextWatcher.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
