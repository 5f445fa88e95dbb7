/*
 * Hands out the history RecyclerView from the given activity, looking it up on each call.
 */
package com.ixlano.sisterfortendik.view.upz;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;

public class RiwayatView {
    private Activity activity;
    private RecyclerView rc_riwayat;

    public RiwayatView(Activity activity) {
        this.activity = activity;
    }


    public RecyclerView getRc_riwayat() {
        // Returns null if rc_riwayat is not in the activity's current layout.
        rc_riwayat = activity.findViewById(R.id.rc_riwayat);
        return rc_riwayat;
    }
}
