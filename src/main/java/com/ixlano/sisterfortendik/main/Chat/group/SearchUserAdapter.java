/*
 * Lists user search results and lets the user tick people as group members. The ticked set is kept
 * in the local SQLite table "user" rather than in the adapter's list. Each row shows a name and a
 * nim; on bind, its icon starts from the model's checked flag, and checkData marks it selected
 * when the person's idpersonal is already stored. A tap inserts or deletes that row and then asks
 * the owning screen to redraw its member view: BuatGroup when code is 1, AddMemberGroup otherwise,
 * each reached through its static instance field. The cursor and daftar fields belong to the
 * adapter, so every holder reuses them.
 */
package com.ixlano.sisterfortendik.main.Chat.group;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.local.DataHelper;
import com.ixlano.sisterfortendik.config.util.BackgroundManager;
import com.ixlano.sisterfortendik.config.util.ColorManager;
import com.ixlano.sisterfortendik.main.Chat.room.UserRooms;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.SerachChatHolder> {
    private Context context;
    private List<UserRooms> list;
    private static final String TAG = SearchUserAdapter.class.getSimpleName();
    private DataHelper dbHelper;
    /**
     * Shared by all holders; each query assigns a fresh cursor, and every path closes it before
     * the method or listener returns.
     */
    protected Cursor cursor;
    private String[] daftar;
    /**
     * A value of 1 makes a tap refresh BuatGroup; any other value makes it refresh AddMemberGroup.
     */
    int code;
    private String id_personal;

    public SearchUserAdapter(Context context, int code) {
        this.context = context;
        this.code = code;
        list = new ArrayList<>();
    }

    /**
     * Replaces the list object itself and redraws every row.
     */
    public void setList(List<UserRooms> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public SerachChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_user, parent, false);
        return new SerachChatHolder(view, this);
    }

    @Override
    public void onBindViewHolder(SerachChatHolder holder, int position) {
        holder.bindRoom(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends without notifying the view, so the caller must call notifyDataSetChanged, as
     * SearchUserHandler does after attaching the adapter.
     */
    public void addItem(List<UserRooms> modelList) {
        this.list.addAll(modelList);
    }

    public class SerachChatHolder extends RecyclerView.ViewHolder {
        private SQLiteDatabase db, dbs;
        private ImageButton im_select;
        private View view_background;
        private SearchUserAdapter parent;
        private TextView tv_name_chat, tv_nim;

        public SerachChatHolder(View itemView, SearchUserAdapter parent) {
            super(itemView);
            this.parent = parent;
            view_background = itemView.findViewById(R.id.view_background);
            tv_name_chat = itemView.findViewById(R.id.tv_nama_chat);
            tv_nim = itemView.findViewById(R.id.tv_nim_chat);
            im_select = itemView.findViewById(R.id.im_select_user);
            // View.setBackground only exists from API 16, so older devices keep the layout's own
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                BackgroundManager backgroundManager = new BackgroundManager();
                view_background.setBackground(backgroundManager.rounded_FillBg(ColorManager.color_white_rgba, 16));
            }
        }

        /**
         * Reads the name from the view, so it reflects whichever row was bound last.
         */
        public CharSequence getName() {
            return tv_name_chat.getText();
        }


        public void bindRoom(UserRooms model) {
            tv_name_chat.setText(model.getNama());
            tv_nim.setText(model.getNim());
            // The icon starts from the model flag. checkData can only turn it to selected, never
            // back, so a model flagged true whose id is absent from the table still shows as
            // ticked.
            im_select.setImageDrawable(model.isChecked() ? ContextCompat.getDrawable(context, R.drawable.ic_check_select) :
                    ContextCompat.getDrawable(context, R.drawable.ic_check_unselect));
            // A helper and both database handles are opened on every bind and are reused by the
            // click listener below.
            dbHelper = new DataHelper(context);
            db = dbHelper.getReadableDatabase();
            dbs = dbHelper.getWritableDatabase();
            checkData(model);
            // The table, not the model flag, decides the result: a stored id is deleted, anything
            // else is inserted, and the flag and icon follow it. The owning screen's member view is
            // refreshed either way.
            itemView.setOnClickListener(v -> {
                // This flip is provisional, because both branches below overwrite the flag and
                // icon. For example, a model flagged false whose id is stored becomes true here,
                // then the delete branch sets it back to false.
                model.setChecked(!model.isChecked());
                im_select.setImageDrawable(model.isChecked() ? ContextCompat.getDrawable(context, R.drawable.ic_check_select) :
                        ContextCompat.getDrawable(context, R.drawable.ic_check_unselect));
                String escapeName = model.getNama().replaceAll("'", "''");
                Log.e(TAG, "bindRoom: " + escapeName);
                // Collects every stored idpersonal, so the membership test below compares the
                // model's id against the whole table.
                cursor = db.rawQuery("SELECT * FROM user", null);
                daftar = new String[cursor.getCount()];
                if (cursor.getCount() > 0) {
                    Log.e(TAG, "bindRoom: Found");
                    cursor.moveToFirst();
                    List<String> idpersonalList = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()){
                            String idpersonal = cursor.getString(cursor.getColumnIndex("idpersonal"));
                            idpersonalList.add(idpersonal);
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                    if (idpersonalList.contains(model.getIdpersonal())) {
                        // Deleting by idpersonal removes every stored row with that id, so a
                        // duplicate row cannot survive a second tap.
                        db.execSQL("delete from user where idpersonal = ?", new Object[]{model.getIdpersonal()});
                        model.setChecked(false);
                        im_select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_unselect));
                        // checkData runs again after the delete, but since it only ever sets the
                        // selected icon, it leaves the unselected icon in place.
                        checkData(model);
                        if (code == 1) {
                            BuatGroup.buatGroup.viewNewMember();
                        } else {
                            AddMemberGroup.addMemberGroup.viewNewMember();
                        }
                    } else {
                        model.setChecked(true);
                        im_select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_select));
                        // isChecked is stored as text; the flag was just set to true, so it is
                        // always saved as "true".
                        dbs.execSQL("insert into user(idpersonal, nama, nim, isChecked) values(?,?,?,?)",
                                new Object[]{model.getIdpersonal(), model.getNama(), model.getNim(), String.valueOf(model.isChecked())});
                        if (code == 1) {
                            BuatGroup.buatGroup.viewNewMember();
                        } else {
                            AddMemberGroup.addMemberGroup.viewNewMember();
                        }
                        Log.e(TAG, "Err >> " + getAdapterPosition() + " - " + model.getNama());
                    }
                } else {
                    // With an empty table there is nothing to compare against, so the tap always
                    // adds the person.
                    Log.e(TAG, "bindRoom: Not Found");
                    cursor.close();
                    model.setChecked(true);
                    im_select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_select));
                    dbs.execSQL("insert into user( idpersonal, nama, nim, isChecked) values(?,?,?,?)",
                            new Object[]{model.getIdpersonal(), model.getNama(), model.getNim(), String.valueOf(model.isChecked())});  //menambah data ke table
                    if (code == 1) {
                        BuatGroup.buatGroup.viewNewMember();
                    } else {
                        AddMemberGroup.addMemberGroup.viewNewMember();
                    }
                }
            });
        }

        /**
         * Sets the selected icon when the model's idpersonal is already stored and otherwise
         * leaves the icon alone. It closes the shared cursor on every path, including an empty
         * table.
         */
        private void checkData(UserRooms model) {
            cursor = db.rawQuery("SELECT * FROM user", null);
            daftar = new String[cursor.getCount()];
            List<String> idpersonalList = new ArrayList<>();
            if (cursor.getCount() > 0) {
                Log.e(TAG, "checkData: found");
                cursor.moveToFirst();
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()){
                        String idpersonal = cursor.getString(cursor.getColumnIndex("idpersonal"));
                        idpersonalList.add(idpersonal);
                        cursor.moveToNext();
                    }
                }
                List<String> isCheckedList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()){
                        String isChecked = cursor.getString(cursor.getColumnIndex("isChecked"));
                        isCheckedList.add(isChecked);
                        cursor.moveToNext();
                    }
                }

                if (idpersonalList.contains(model.getIdpersonal())) {
                    for (int i = 0; i < idpersonalList.size(); i++) {
                        Log.e(TAG, "ahay > "+ idpersonalList.get(i));
                        im_select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_select));
                    }
                }else {
                    Log.e(TAG, "checkData: false");
                }
            }
            cursor.close();
        }
    }
}
