/*
 * Shows the users currently staged in the local user table as a horizontal list and sends them as
 * new participants of an existing conversation. The search field is set up through CreateView with
 * code 2. The activity publishes itself in the static addMemberGroup field, so
 * FunctionOfLocal.insertData can call viewNewMember after each add or removal whenever its code is
 * not 1. viewNewMember rebuilds the list and adapter from the table on every call, and saveGroup
 * turns that list plus the intent extras into one JSON request for UpdateGroupHandler. The staged
 * rows are deleted on the back arrow, on system back and after a save, so each visit starts from
 * an empty table.
 */
package com.ixlano.sisterfortendik.main.Chat.group;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.local.DataHelper;
import com.ixlano.sisterfortendik.main.Chat.messager.UpdateGroupHandler;
import com.ixlano.sisterfortendik.main.Chat.room.UserRooms;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMemberGroup extends AppCompatActivity {
    private static final String TAG = AddMemberGroup.class.getSimpleName();
    private ImageButton button_back;
    private TextView tv_title;
    private Toolbar toolbar;

    private AdduserAdapter adapter;
    private RecyclerView rc_new_member;
    private LinearLayoutManager manager;
    private List<UserRooms> list;
    private FloatingActionButton fab_simpan;
    private String nameGroup;


    private DataHelper dbHelper;
    protected Cursor cursor;
    private String[] daftar;

    /**
     * Set in onCreate and never cleared, so it holds the latest created instance, and refresh
     * calls from FunctionOfLocal reach that instance.
     */
    public static AddMemberGroup addMemberGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member_group);

        fab_simpan = findViewById(R.id.fab_simpan);
        button_back = findViewById(R.id.im_back_arrow);
        // The lambda runs only after onCreate has called viewNewMember, which creates dbHelper, so
        // the helper exists by the time the arrow is tapped.
        button_back.setOnClickListener(view -> {
            dbHelper.getWritableDatabase().execSQL("delete from user");
            AddMemberGroup.this.finish();
        });

        rc_new_member = findViewById(R.id.rc_anggota_baru);
        // Search User
        CreateView createView = new CreateView(this);
        createView.bindCreate(2);

        addMemberGroup = this;
        viewNewMember();
    }

    public void viewNewMember(){

        // One helper serves every refresh, and each refresh closes its cursor.
        if (dbHelper == null) {
            dbHelper = new DataHelper(AddMemberGroup.this);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM user",null);
        daftar = new String[cursor.getCount()];
        list = new ArrayList<>();

        // With rows present the save button appears; with none it is hidden and an empty adapter
        // replaces the old one, so removing the last user clears the strip.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    cursor.getString(cursor.getColumnIndex("id"));
                    String idpersonal = cursor.getString(cursor.getColumnIndex("idpersonal"));
                    String nama = cursor.getString(cursor.getColumnIndex("nama"));
                    String nim = cursor.getString(cursor.getColumnIndex("nim"));
                    // The flag is stored as text, and parseBoolean gives true only for "true" in
                    // any letter case, so "TRUE" maps to true while "1" or a null column maps to
                    // false.
                    boolean isChecked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isChecked")));


                    UserRooms model = new UserRooms();
                    model.setIdpersonal(idpersonal);
                    model.setNama(nama);
                    model.setNim(nim);
                    model.setChecked(isChecked);
                    list.add(model);
                    cursor.moveToNext();
                }
            }

            manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false);
            rc_new_member.setHasFixedSize(true);
            adapter = new AdduserAdapter(list,this);
            rc_new_member.setAdapter(adapter);
            rc_new_member.setLayoutManager(manager);

            fab_simpan.setVisibility(View.VISIBLE);
            fab_simpan.setOnClickListener(v -> saveGroup());

        }else {
            fab_simpan.setVisibility(View.GONE);
            list.clear();
            adapter = new AdduserAdapter(list,this);
            rc_new_member.setAdapter(adapter);

        }
        cursor.close();
    }

    /**
     * Builds {participant_id, conversation_id, new_participants, receiver_id, title_message},
     * where each new participant is {nim, idpersonal, users} and users carries the display name.
     * On a JSONException nothing is sent and the staged rows stay.
     */
    private void saveGroup(){
        try {

            JSONObject titleGroup = new JSONObject();
            JSONArray arrayUser = new JSONArray();

            for (int i = 0; i < list.size(); i++) {
                JSONObject userObject = new JSONObject();
                String nim = list.get(i).getNim();
                String idpersonal = list.get(i).getIdpersonal();
                String nama = list.get(i).getNama();
                userObject.put("nim",nim);
                userObject.put("idpersonal",idpersonal);
                userObject.put("users",nama);
                arrayUser.put(userObject);
            }

            // A missing extra comes back null, and JSONObject.put with a null value leaves that
            // key out of the request.
            titleGroup.put("participant_id", getIntent().getStringExtra("participant_id"));
            titleGroup.put("conversation_id", getIntent().getStringExtra("conversation_id"));
            titleGroup.put("new_participants", arrayUser);

            // The ArrayList extra goes out as a JSON array of the friend ids.
            titleGroup.put("receiver_id", new JSONArray(getIntent().getStringArrayListExtra("receiver_id")));
            titleGroup.put("title_message", getIntent().getStringExtra("namagrup"));

            UpdateGroupHandler updateGroupHandler = new UpdateGroupHandler(addMemberGroup);
            updateGroupHandler.addParticipants(titleGroup);

            // The table is emptied after the request is handed off, but the list on screen is not
            // rebuilt here.
            dbHelper.getWritableDatabase().execSQL("delete from user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back discards the staging table just as the toolbar arrow does, so a later visit
        // does not inherit this selection.
        dbHelper.getWritableDatabase().execSQL("delete from user");
    }
}
