/*
 * Keeps an editable list of work results for a RecyclerView. Each row shows the result text in an
 * edit field, the attached proof file name, and actions to add a file, delete and, in edit mode,
 * save. The adapter owns its list, which starts empty and changes only through its own insert,
 * replace and remove methods, each followed by the matching RecyclerView notification. Add-file
 * and delete clicks are not handled here; they are passed, with the holder and its current
 * position, to listeners the host registers. The context must be an Activity, since binding reads
 * its launch intent.
 */
package com.ixlano.sisterfortendik.adapter.logbook;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.activity.akademik.logbook.Hasil;

import java.util.ArrayList;
import java.util.List;

public class HasilAdapter extends RecyclerView.Adapter<HasilAdapter.ViewHolder> {
    private static final String TAG = HasilAdapter.class.getSimpleName();
    private Context context;
    /**
     * Created here and never exposed, so every change goes through the methods below and is
     * announced to the RecyclerView.
     */
    private List<Hasil> list;
    private AddItemClickListener addItemClickListener;
    private HapusItemClickListener hapusItemClickListener;

    public HasilAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public HapusItemClickListener getHapusItemClickListener() {
        return hapusItemClickListener;
    }

    public void setHapusItemClickListener(HapusItemClickListener hapusItemClickListener) {
        this.hapusItemClickListener = hapusItemClickListener;
    }

    public AddItemClickListener getAddItemClickListener() {
        return addItemClickListener;
    }

    public void setAddItemClickListener(AddItemClickListener addItemClickListener) {
        this.addItemClickListener = addItemClickListener;
    }

    /**
     * The item is appended at the end, and position is used only for the notification. For a list
     * that held three items, passing 3 draws the new fourth row.
     */
    public void addList(int position, Hasil hasil){
        list.add(hasil);
        notifyItemInserted(position);
    }

    /**
     * Positions outside the list, such as the -1 of a late click on a removed row, are ignored,
     * so such a click does nothing instead of throwing.
     */
    public void hapusItem(int position) {
        if (position < 0 || position >= list.size())return;

        list.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * Replaces the item and rebinds its row. Like hapusItem, it ignores positions outside the
     * list.
     */
    public void updateBukti(int position,Hasil hasil){
        if (position < 0 || position >= list.size())return;

        list.set(position,hasil);
        notifyItemChanged(position);

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hasil,parent,false);
        // The holder keeps the adapter so it looks up the listeners when clicked, not when
        // created.
        return new ViewHolder(view,this);
    }

    @Override
    public void onBindViewHolder(HasilAdapter.ViewHolder holder, int position) {
        holder.init(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private HasilAdapter parent;
        private TextView textViewId,textViewBukti,textViewAddFile,textViewHapus,tv_simpan;
        private EditText editTextHasil;

        public ViewHolder(View itemView,HasilAdapter parent) {
            super(itemView);
            this.parent = parent;
            textViewId=itemView.findViewById(R.id.textViewId);
            editTextHasil=itemView.findViewById(R.id.editTextHasil);
            textViewBukti=itemView.findViewById(R.id.textViewBukti);
            textViewAddFile=itemView.findViewById(R.id.textViewAddFile);
            textViewHapus=itemView.findViewById(R.id.textViewHapus);
            tv_simpan = itemView.findViewById(R.id.tv_simpan);
        }
        /**
         * Called on every bind, including for recycled holders, so the click listeners are set
         * again each time and act on the row's current position.
         */
        public void init(Hasil hasil){
            textViewId.setText("");
            editTextHasil.setText(hasil.getHasil());

            // getBukti must not be null. An empty value shows a hint instead of a file name.
            if (hasil.getBukti().equals("")){
                textViewBukti.setText("");
                textViewBukti.setHint("File belum di tambahkan");
            }else {
                textViewBukti.setText(hasil.getBukti());
            }

            textViewAddFile.setOnClickListener(view -> addFile(view));
            textViewHapus.setOnClickListener(view -> removeItem(view));
            // Save is shown only when the activity was started with the extra statusedit set to 1.
            if (((Activity)context).getIntent().getIntExtra("statusedit",0) == 1){
                tv_simpan.setVisibility(View.VISIBLE);
                // Copies the typed text into the item, clears its proof and selected URI, and
                // stores it back. That rebinds the row, so it shows the empty-proof hint.
                tv_simpan.setOnClickListener(v -> {
                    hasil.setHasil(hasil.getIdHasil());
                    hasil.setHasil(editTextHasil.getText().toString());
                    hasil.setBukti("");
                    hasil.setSelect_uri(null);
                    // getAdapterPosition returns -1 for a row already removed, and updateBukti
                    // ignores that.
                    updateBukti(getAdapterPosition(),hasil);
                });
            }
        }
        private void addFile(View view){
            AddItemClickListener addItemClickListener = parent.getAddItemClickListener();
            // The listener gets the position as is, which may be -1 for a row no longer in the
            // adapter.
            if (addItemClickListener!=null)addItemClickListener.onAddFileClick(this,getAdapterPosition());
        }
        private void removeItem(View view) {
            HapusItemClickListener hapusItemClickListener = parent.getHapusItemClickListener();
            // The row is not removed here. It disappears only if the listener calls hapusItem.
            if (hapusItemClickListener != null)hapusItemClickListener.onHapusClick(this,getAdapterPosition());


            Log.e(TAG, "removeItem: URi"+textViewBukti.getText().toString());
        }

    }
    public interface AddItemClickListener{
        void onAddFileClick(HasilAdapter.ViewHolder holder,int position);
    }
    public interface HapusItemClickListener{
        void onHapusClick(HasilAdapter.ViewHolder holder,int position);
    }
}
