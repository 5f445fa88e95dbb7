/*
 * Shows the location log map for one day, starting on today, with a date field and a button that
 * reloads the map. The field displays dates as dd-MM-yyyy, while MapsFragment gets its day as
 * yyyy-MM-dd under the "tanggal" key. Picking a date from the spinner dialog only rewrites the
 * field. The map reloads only when button_kalender is tapped, which converts the field back and
 * swaps in a new fragment. The back image and the back key both close the activity.
 */
package com.ixlano.sisterfortendik.activity.Loglokasi;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.view.akademik.kehadiran.DatePickerSpinner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MapsActivity extends AppCompatActivity {
    private static final String TAG = MapsActivity.class.getSimpleName();
    private ImageView im_back;
    private TextView button_kalender;
    private EditText et_tanggal_awal;
    private DateFormat outputTglFormat;
    private String pattern = "dd-MM-yyyy";
    private String tanggalPattern = "yyyy-MM-dd";
    private SimpleDateFormat simpleDateFormat, tanggalFormat;
    private String awal;
    private Fragment fragment;
    private Bundle bundle;
    private DateFormat inputFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        getSupportActionBar().hide();
        im_back = findViewById(R.id.imageView2);
        et_tanggal_awal = findViewById(R.id.et_tanggal_awal);
        button_kalender =findViewById(R.id.button_kalender);
        // This formatter uses the default locale, while the click handlers build Locale.US
        // formatters with the same patterns.
        simpleDateFormat = new SimpleDateFormat(pattern);
        tanggalFormat=new SimpleDateFormat(tanggalPattern);
        String date = simpleDateFormat.format(new Date());
        // Today in yyyy-MM-dd, the form the fragment uses as its query key; date goes to the field
        // as dd-MM-yyyy.
        String dateQ= tanggalFormat.format(new Date());
        et_tanggal_awal.setText(date);

        fragment=new MapsFragment();
        bundle=new Bundle();
        // MapsFragment reads this key in onMapReady to choose which rows to plot.
        bundle.putString("tanggal",dateQ);
        fragment.setArguments(bundle);
        // Each replacement is put on the back stack, but onBackPressed finishes the activity
        // anyway, so back never returns to an earlier day's map.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();
        // All three views share one handler that branches on the clicked view's id.
        et_tanggal_awal.setOnClickListener(view -> onClick(view));
        button_kalender.setOnClickListener(view -> onClick(view));
        im_back.setOnClickListener(view -> onClick(view));

    }

    @Override
    public void onBackPressed() {
        // super may pop the latest fragment transaction, but finish() still closes the whole
        // activity.
        super.onBackPressed();
        finish();
    }

    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView2:
                finish();
                break;
            case R.id.et_tanggal_awal:
                // The dialog's callback gets a yyyy-MM-dd string, which is reformatted to
                // dd-MM-yyyy for the field. If parsing fails, the field keeps its old text.
                DialogFragment newFragment = DatePickerSpinner.newInstance(
                        "Tanggal Awal",
                        date -> {
                            Log.e("Date Awal", date);
                            try {
                                inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                outputTglFormat = new SimpleDateFormat(pattern, Locale.US);
                                Date dates = inputFormat.parse(date);
                                String tanggal_awal = outputTglFormat.format(dates);
                                et_tanggal_awal.setText(tanggal_awal);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                newFragment.show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.button_kalender:
                // The field holds dd-MM-yyyy text, typed or picked. It is converted to yyyy-MM-dd
                // so it can match the text in the log table's date column.
                awal=et_tanggal_awal.getText().toString();
                try {
                    inputFormat = new SimpleDateFormat(pattern, Locale.US);
                    outputTglFormat = new SimpleDateFormat(tanggalPattern, Locale.US);
                    Date dates_awal = inputFormat.parse(awal);
                    String tanggal_awal = outputTglFormat.format(dates_awal);
                    Log.e(TAG, "onClick: " + tanggal_awal);
                    // A fresh fragment instance is needed so that onMapReady runs again with the
                    // new argument. If parsing fails, the current map stays.
                    fragment=new MapsFragment();
                    bundle=new Bundle();
                    bundle.putString("tanggal",tanggal_awal);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
