/*
 * onCreate wires two flows. A tap on the profile image starts a content picker under request code
 * PILIH_FOTO, and the bottom bar swaps to another screen. The picked image comes back through
 * onActivityResult, which reads it fully into memory, Base64-encodes it and hands the string to
 * UploadFotoProfil to send. Leaving through the bar always finishes this activity, so it is not
 * kept beneath the next screen.
 */
package com.ixlano.sisterfortendik.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.handler.Auth.UploadFotoProfil;
import com.ixlano.sisterfortendik.main.Chat.Chat;
import com.ixlano.sisterfortendik.view.main.ProfileView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Account screen: the profile (ProfileView), the photo change (tap the photo, pick an image,
 * UploadFotoProfil sends it) and the bottom bar, whose choices replace this screen like HomeMain's.
 */
public class AkunMain extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to recognise the picker's result.
     */
    private static final int PILIH_FOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_akun_main);
        getSupportActionBar().hide();

        ProfileView profileView = new ProfileView(AkunMain.this);
        profileView.profile();

        findViewById(R.id.image_profile).setOnClickListener(v -> {
            Intent pilih = new Intent(Intent.ACTION_GET_CONTENT);
            pilih.setType("image/*");
            startActivityForResult(pilih, PILIH_FOTO);
        });

        BottomNavigationView mBottomBar = findViewById(R.id.bottomNavView_bar);
        mBottomBar.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.nav_home:
                    Intent home = new Intent(AkunMain.this, HomeMain.class);
                    home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(home);
                    finish();
                    break;

                case R.id.nav_chat:
                    Intent chat = new Intent(AkunMain.this, Chat.class);
                    chat.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(chat);
                    finish();
                    break;

                // Only finishes, returning to whichever screen lies beneath in the back stack.
                case R.id.nav_presensi:
                    finish();
                    break;
            }

            // Returning false keeps the tapped item from being shown as selected; the screen is
            // replaced anyway.
            return false;
        });

        // The fourth menu item is checked so that the bar reflects this screen.
        MenuItem akun = mBottomBar.getMenu().getItem(3);
        akun.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, is ignored.
        if (requestCode == PILIH_FOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream and at least one byte otherwise for
                // this non-empty buffer, so the > 0 test ends the loop exactly at the end.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                UploadFotoProfil uploadFotoProfil = new UploadFotoProfil(AkunMain.this);
                // NO_WRAP keeps the Base64 text on one line, without the line breaks that the
                // default flags insert every 76 characters.
                uploadFotoProfil.foto = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                uploadFotoProfil.uploadFoto();
            } catch (Exception e) {
                // Any failure, including a null stream from the resolver, only shows a toast;
                // nothing is uploaded.
                Toast.makeText(AkunMain.this, "Foto tidak dapat dibaca", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
