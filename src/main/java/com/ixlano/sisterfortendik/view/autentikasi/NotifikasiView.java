/*
 * Looks up the notification RecyclerView in the given activity each time the getter is called, and
 * keeps the latest lookup in a field.
 */
package com.ixlano.sisterfortendik.view.autentikasi;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;

public class NotifikasiView {
    private Activity activity;

    private RecyclerView recyclerViewNotifikasi;

    public NotifikasiView(Activity a) {
        this.activity = a;
    }

    public RecyclerView getRecyclerViewNotifikasi() {
        recyclerViewNotifikasi = activity.findViewById(R.id.my_recycleView);
        return recyclerViewNotifikasi;
    }
}
