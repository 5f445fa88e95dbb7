/*
 * Binds a caller-supplied list of attendance models to item_kehadiran rows, one row per element.
 * The list is kept by reference, not copied, and must not be null, since getItemCount reads its
 * size.
 */
package com.ixlano.sisterfortendik.adapter.kehadiran;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.model.KehadiranModel;

import java.util.List;

/**
 * Lists attendance rows: the attendance date and its status text.
 */
public class KehadiranAdapter extends RecyclerView.Adapter<KehadiranAdapter.KehadiranHolder> {
    /**
     * The adapter reads this list at bind time, so changes the caller makes show up only after a
     * notify call on the adapter.
     */
    private List<KehadiranModel> kehadiranModelList;
    private Context context;

    public KehadiranAdapter(List<KehadiranModel> kehadiranModelList, Context context) {
        this.kehadiranModelList = kehadiranModelList;
        this.context = context;
    }

    @Override
    public KehadiranHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent but not attached, so it gets the RecyclerView's
        // layout params while RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_kehadiran, viewGroup, false);
        return new KehadiranHolder(view);
    }

    @Override
    public void onBindViewHolder(KehadiranHolder kehadiranHolder, int i) {
        KehadiranModel model = kehadiranModelList.get(i);
        kehadiranHolder.tv_tglabsen.setText(model.getTglabsen());
        kehadiranHolder.tv_keterangan.setText(model.getKeterangan());
    }

    @Override
    public int getItemCount() {
        return kehadiranModelList.size();
    }

    /**
     * Looks up the two text views once per inflated row, so binding does no view lookups.
     */
    public class KehadiranHolder extends RecyclerView.ViewHolder {
        private TextView tv_tglabsen, tv_keterangan;

        public KehadiranHolder(View itemView) {
            super(itemView);
            tv_tglabsen = itemView.findViewById(R.id.tv_tglabsen);
            tv_keterangan = itemView.findViewById(R.id.tv_keterangan);
        }
    }
}
