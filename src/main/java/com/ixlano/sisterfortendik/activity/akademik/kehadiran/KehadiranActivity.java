/*
 * Shows attendance for a chosen date range, starting with today as both ends and loading it at
 * once. Each day is kept in three forms: awal and akhir hold dd/MM/yyyy, the two labels show dd
 * MMMM yyyy, and KehadiranView receives yyyy-MM-dd in its tanggal_awal and tanggal_akhir fields
 * before kehadiranHandler is called. The picker icons change only awal or akhir and the matching
 * label. The range is reloaded only when button_kalender is tapped, and that tap converts the
 * stored values again.
 */
package com.ixlano.sisterfortendik.activity.akademik.kehadiran;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.view.akademik.kehadiran.DatePickerSpinner;
import com.ixlano.sisterfortendik.view.akademik.kehadiran.KehadiranView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KehadiranActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * displayFormat is replaced inside the picker callbacks, so its locale depends on which picker
     * ran last.
     */
    private SimpleDateFormat simpleDateFormat, tanggalFormat, displayFormat;
    private String patternDisplay = "dd MMMM yyyy";
    private String pattern = "dd/MM/yyyy";
    private String tanggalPattern = "yyyy-MM-dd";

    private DateFormat inputFormat, outputTglFormat;
    /**
     * These dd/MM/yyyy strings are the only source button_kalender reads, so a label and its field
     * must be changed together or the shown and queried ranges drift apart.
     */
    private String awal, akhir;

    private TextView button_kalender;
    private TextView et_tanggal_awal, et_tanggal_akhir;
    private ImageView im_start_date, im_end_date;
    private KehadiranView kehadiranView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehadiran);

        button_kalender = findViewById(R.id.button_kalender);

        et_tanggal_awal = findViewById(R.id.et_tanggal_awal);
        et_tanggal_akhir = findViewById(R.id.et_tanggal_akhir);

        im_start_date = findViewById(R.id.im_date_start);
        im_end_date  = findViewById(R.id.im_date_end);

        displayFormat = new SimpleDateFormat(patternDisplay);

        simpleDateFormat = new SimpleDateFormat(pattern);
        tanggalFormat = new SimpleDateFormat(tanggalPattern);
        String displayDate = displayFormat.format(new Date());
        String date = simpleDateFormat.format(new Date());
        awal = date;
        akhir = date;
        et_tanggal_awal.setText(displayDate);
        et_tanggal_akhir.setText(displayDate);

        // The first load runs right away with today as both ends, without waiting for a tap.
        kehadiranView = new KehadiranView(KehadiranActivity.this);
        kehadiranView.tanggal_awal = tanggalFormat.format(new Date());
        kehadiranView.tanggal_akhir = tanggalFormat.format(new Date());
        kehadiranView.kehadiranHandler();

        im_start_date.setOnClickListener(this);
        im_end_date.setOnClickListener(this);
        button_kalender.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_kalender:
                try {
                    inputFormat = new SimpleDateFormat(pattern, Locale.US);
                    outputTglFormat = new SimpleDateFormat(tanggalPattern, Locale.US);
                    // This converts the stored dd/MM/yyyy strings back to yyyy-MM-dd. If either
                    // parse throws, the exception is printed, and KehadiranView keeps its previous
                    // range and is not reloaded.
                    Date dateAwal = inputFormat.parse(awal);
                    Date dateAkhir = inputFormat.parse(akhir);
                    String tanggal_awal = outputTglFormat.format(dateAwal);
                    String tanggal_akhir = outputTglFormat.format(dateAkhir);
                    kehadiranView.tanggal_awal = tanggal_awal;
                    kehadiranView.tanggal_akhir = tanggal_akhir;
                    kehadiranView.kehadiranHandler();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.im_date_start:
                DialogFragment newFragment = DatePickerSpinner.newInstance("Tanggal Awal", new
                        DatePickerSpinner.ReturnData() {
                    @Override
                    public void getData(String value) {
                        try {
                            inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            outputTglFormat = new SimpleDateFormat(pattern, Locale.US);
                            displayFormat = new SimpleDateFormat(patternDisplay);
                            // The picker hands back yyyy-MM-dd text. It is reformatted to
                            // dd/MM/yyyy for awal and to the long form for the label. On a parse
                            // error both stay unchanged.
                            Date date = inputFormat.parse(value);
                            awal = outputTglFormat.format(date);
                            String tanggal_awal = displayFormat.format(date);
                            et_tanggal_awal.setText(tanggal_awal);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // Both pickers use the same fragment tag, and choosing a day runs no query; the
                // new day waits for button_kalender.
                newFragment.show(getSupportFragmentManager(), "dialog");
                break;

            case R.id.im_date_end:
                DialogFragment newFragments = DatePickerSpinner.newInstance("Tanggal Akhir", new
                        DatePickerSpinner.ReturnData() {
                    @Override
                    public void getData(String value) {
                        try {
                            inputFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("id", "ID"));
                            outputTglFormat = new SimpleDateFormat(pattern, new Locale("id", "ID"));
                            Date date = inputFormat.parse(value);
                            akhir = outputTglFormat.format(date);
                            // The end label is formatted in the Indonesian locale, so its month
                            // name follows that locale. The stored dd/MM/yyyy value is numeric and
                            // unaffected.
                            displayFormat = new SimpleDateFormat(patternDisplay, new Locale("id", "ID"));
                            String tanggal_akhir = displayFormat.format(date);
                            et_tanggal_akhir.setText(tanggal_akhir);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                newFragments.show(getSupportFragmentManager(), "dialog");
                break;
        }
    }
}
