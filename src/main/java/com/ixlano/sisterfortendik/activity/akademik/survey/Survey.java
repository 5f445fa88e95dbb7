package com.ixlano.sisterfortendik.activity.akademik.survey;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.handler.akademik.survey.KategoriSurveyHandler;

/**
 * Lists the survey categories with their fill status. The list loads again on each return to this
 * screen, so a survey just finished shows as finished.
 */
public class Survey extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new KategoriSurveyHandler(this).getKategori();
    }
}
