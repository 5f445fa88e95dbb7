package com.ixlano.sisterfortendik.main.presensi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;

/**
 * The attendance screen, the first screen after login. The other main screens sit on top of it.
 */
public class PresensiMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_main);
    }
}
