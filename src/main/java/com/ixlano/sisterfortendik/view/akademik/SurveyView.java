/*
 * Looks up the survey list and the empty-state image in the given activity's layout on each getter
 * call; onClick does nothing.
 */
package com.ixlano.sisterfortendik.view.akademik;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;

public class SurveyView implements View.OnClickListener{

    private Activity activity;
    private RecyclerView rc_survey;
    private ImageView image_no_data;

    public SurveyView(Activity activity) {
        this.activity = activity;
    }

    public RecyclerView getRc_survey() {
        rc_survey = activity.findViewById(R.id.recyclerview_survey);

        return rc_survey;
    }

    @Override
    public void onClick(View view) {

    }

    public ImageView getImage_no_data() {
        image_no_data = activity.findViewById(R.id.image_no_data);
        // Each call hides the image again, so a caller who wants the no-data image shown must make
        // it visible after getting it.
        image_no_data.setVisibility(View.GONE);

        return image_no_data;
    }
}
