/*
 * Adapter for the horizontal strip of staged members, inflating item_add_user for each entry and
 * showing only its name. It stores the caller's list reference rather than a copy, and both
 * screens build a fresh adapter after each change instead of notifying this one.
 */
package com.ixlano.sisterfortendik.main.Chat.group;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.local.DataHelper;
import com.ixlano.sisterfortendik.main.Chat.room.UserRooms;

import java.util.List;

public class AdduserAdapter extends RecyclerView.Adapter<AdduserAdapter.AddUserHolder> {
    private static final String TAG = AdduserAdapter.class.getSimpleName();
    private List<UserRooms> list;

    private Context context;
    private DataHelper dbHelper;
    protected Cursor cursor;
    private SQLiteDatabase db;
    private String[] daftar;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(View itemView, UserRooms model);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    public AdduserAdapter(List<UserRooms> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @Override
    public AddUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_user, parent,
                false);
        return new AddUserHolder(view, this);
    }

    @Override
    public void onBindViewHolder(AddUserHolder holder, int position) {
        holder.bindAdd(list.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, which is how both screens show an empty strip.
        return list.size();
    }



    /**
     * Declared as an inner, non-static class so binding can use the adapter's context and database
     * fields directly.
     */
    public class AddUserHolder extends RecyclerView.ViewHolder {
        private TextView tv_nama_user;
        private View view_background;
        private AdduserAdapter parent;
        public AddUserHolder(View itemView,AdduserAdapter parent) {
            super(itemView);
            this.parent = parent;
            view_background = itemView.findViewById(R.id.view_background);
            tv_nama_user = itemView.findViewById(R.id.tv_nama_user);

        }

        /**
         * Sets the row's name, then opens a DataHelper and a readable database into the adapter's
         * shared fields, so the last bound row decides what those fields hold.
         */
        public void bindAdd(UserRooms model) {

            tv_nama_user.setText(model.getNama());

            dbHelper = new DataHelper(context);
            db = dbHelper.getReadableDatabase();

        }

    }
}
