/*
 * Opens the transaction history screen for the kdzakat value passed in the launching intent. The
 * value is wrapped in a one-field JSON object, turned into a string by EncrDencrHandler, and
 * handed to RiwayatHandler before getRiwayat is called.
 */
package com.ixlano.sisterfortendik.activity.Upz;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.handler.Upz.RiwayatHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class RiwayatTransaksi extends AppCompatActivity {
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_transaksi);

        intent = this.getIntent();

        JSONObject jsObj = new JSONObject();

        try {
            jsObj.put("kdzakat", intent.getStringExtra("kdzakat"));
        }catch (JSONException e){
            e.printStackTrace();
        }

        EncrDencrHandler encrDencrHandler = new EncrDencrHandler();
        // The replace removes each literal two-character backslash-n sequence, not real line
        // breaks, before the text goes to the handler.
        String streams = encrDencrHandler.getEncrypt(jsObj.toString()).replace("\\n", "");

        RiwayatHandler riwayatHandler = new RiwayatHandler(this);
        riwayatHandler.streams = streams;
        riwayatHandler.getRiwayat();

    }
}
