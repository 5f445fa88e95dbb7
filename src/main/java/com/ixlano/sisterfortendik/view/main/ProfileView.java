/*
 * Binds the profile screen: profile() fills the name and username from SessionClass, caches the
 * session token, loads the Base64 profile photo or a placeholder, and registers this object as the
 * click listener for each menu label and the logout row. onClick sends each label to its own
 * activity. Logout goes through a confirmation dialog whose positive button calls
 * LoginHandler.logout with the cached token. profile() must run after the layout is set and before
 * any click, since it binds the views and caches the token.
 */
package com.ixlano.sisterfortendik.view.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.activity.WebViewActivity;
import com.ixlano.sisterfortendik.activity.akademik.logbook.LogBook;
import com.ixlano.sisterfortendik.activity.akademik.survey.Survey;
import com.ixlano.sisterfortendik.activity.akademik.wisuda.CameraWisuda;
import com.ixlano.sisterfortendik.activity.authentikasi.GantiPassword;
import com.ixlano.sisterfortendik.activity.authentikasi.Telegram;
import com.ixlano.sisterfortendik.activity.esignature.ESignature;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.handler.Auth.LoginHandler;

public class ProfileView implements View.OnClickListener {
    private Activity activity;

    private ImageView header, profile_pic;

    /**
     * Read once in profile(), so logout uses the token as it was when the screen was bound.
     */
    private String token;

    public String nama, nim, prodi, fakultas;

    private TextView tv_nama, tv_nim, label_survey, label_esign, label_ketentuan_layanan, label_kebijakan_privasi,
            label_ganti_password, label_telegram, label_pengaturan, label_logbook, label_wisuda;

    private LinearLayout ll_logout;

    private SessionClass sessionClass;

    private LoginHandler loginHandler;

    /**
     * The session and login handler are created once and shared by profile(), onClick and the
     * logout dialog.
     */
    public ProfileView(Activity a) {
        this.activity = a;
        sessionClass = new SessionClass(activity);
        loginHandler = new LoginHandler(activity);
    }

    public void profile() {
        header = activity.findViewById(R.id.header);
        profile_pic = activity.findViewById(R.id.image_profile);
        tv_nama = activity.findViewById(R.id.tv_nama_pegawai);
        tv_nim = activity.findViewById(R.id.tv_nip_pegawai);
        label_survey = activity.findViewById(R.id.label_survey);
        label_esign = activity.findViewById(R.id.label_esign);
        label_ketentuan_layanan = activity.findViewById(R.id.label_ketentuan_layanan);
        label_kebijakan_privasi = activity.findViewById(R.id.label_kebijakan_privasi);
        label_ganti_password = activity.findViewById(R.id.label_ganti_password);
        label_telegram = activity.findViewById(R.id.label_telegram);
        label_logbook = activity.findViewById(R.id.label_logbook);
        label_wisuda = activity.findViewById(R.id.label_wisuda);
        ll_logout = activity.findViewById(R.id.ll_logout);

        // The username goes into the view held by tv_nim.
        tv_nama.setText(sessionClass.getNama());
        tv_nim.setText(sessionClass.getUsername());
        token = sessionClass.getToken();

        Log.e("TAG", "Foto >> " + sessionClass.getFoto());
        // Decoding happens before the empty check. Base64.decode throws IllegalArgumentException
        // on malformed input, and decodeByteArray returns null for bytes it cannot read as an
        // image.
        byte[] decodedString = Base64.decode(sessionClass.getFoto(), Base64.DEFAULT);
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        // An empty photo string loads the ic_profile placeholder; any other value loads the
        // decoded bitmap through Glide.
        if (sessionClass.getFoto().equals("")) {
            Glide.with(activity)
                    .load(R.drawable.ic_profile)
                    .into(profile_pic);
        } else {
            Glide.with(activity)
                    .load(decodedBitmap)
                    .into(profile_pic);
        }

        label_survey.setOnClickListener(this);
        label_esign.setOnClickListener(this);
        label_ketentuan_layanan.setOnClickListener(this);
        label_kebijakan_privasi.setOnClickListener(this);
        label_ganti_password.setOnClickListener(this);
        label_telegram.setOnClickListener(this);
        label_logbook.setOnClickListener(this);
        label_wisuda.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_survey:
                activity.startActivity(new Intent(activity, Survey.class));
                break;

            case R.id.label_esign:
                activity.startActivity(new Intent(activity, ESignature.class));
                break;

            // Terms of service and privacy policy open the same WebViewActivity and differ only in
            // the "sts" extra value they pass.
            case R.id.label_ketentuan_layanan:
                Intent ketentuan_layanan = new Intent(activity, WebViewActivity.class);
                ketentuan_layanan.putExtra("sts", "0");
                activity.startActivity(ketentuan_layanan);
                break;

            case R.id.label_kebijakan_privasi:
                Intent privacy = new Intent(activity, WebViewActivity.class);
                privacy.putExtra("sts", "1");
                activity.startActivity(privacy);
                break;

            case R.id.label_ganti_password:
                activity.startActivity(new Intent(activity, GantiPassword.class));
                break;

            case R.id.label_telegram:
                activity.startActivity(new Intent(activity, Telegram.class));
                break;

            case R.id.label_logbook:
                activity.startActivity(new Intent(activity, LogBook.class));
                break;

            case R.id.label_wisuda:
                activity.startActivity(new Intent(activity, CameraWisuda.class));
                break;

            // Logout never runs directly from the tap; it waits for the user to confirm.
            case R.id.ll_logout:
                showDialogLogout();
                break;
        }
    }

    /**
     * Asks for confirmation before logging out. "ya" calls logout with the cached bearer
     * token, and "Tidak" just closes the dialog.
     */
    private void showDialogLogout() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Keluar dari aplikasi?");
        // Because the dialog is not cancelable, back or an outside touch cannot close it, so the
        // user has to choose one of the two buttons.
        alertDialogBuilder
                .setMessage("Klik Ya untuk keluar!")
                .setCancelable(false)
                .setPositiveButton("ya",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                loginHandler.logout("Bearer " + token);
                            }
                        })

                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // The builder only holds the settings; create() builds the dialog, and it appears only
        // when show() is called.
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }
}
