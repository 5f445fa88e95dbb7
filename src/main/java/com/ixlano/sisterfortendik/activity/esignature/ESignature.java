/*
 * Launches the QR scanner for a result when the screen is first created and again on each button
 * press. The scanned text is set as ESignHandler's url, and then send_url is called.
 */
package com.ixlano.sisterfortendik.activity.esignature;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.activity.akademik.wisuda.CameraWisuda;

/**
 * E-signature check: scans the QR printed on a signed document and hands the verification URL it
 * holds to ESignHandler, which shows the result in ViewESignature.
 */
public class ESignature extends AppCompatActivity {

    private static final int REQUEST_SCAN = 37;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esignature);
        findViewById(R.id.btn_scan_esign).setOnClickListener(v -> scan());
        // Runs only on first creation. After rotation or a restore, the saved state is non-null,
        // so the scanner is not launched a second time.
        if (savedInstanceState == null) {
            scan();
        }
    }

    private void scan() {
        startActivityForResult(new Intent(this, CameraWisuda.class), REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the scanner gives RESULT_CANCELED with no data, so nothing is sent.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            ESignHandler eSignHandler = new ESignHandler(this);
            eSignHandler.url = data.getStringExtra(CameraWisuda.SCAN_RESULT);
            eSignHandler.send_url();
        }
    }
}
