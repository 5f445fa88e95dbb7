/*
 * Starts a new group chat: staged users from the local user table are shown in a horizontal list,
 * and a name plus those users are packaged as JSON and handed to GroupMessage. The search field is
 * set up through CreateView with code 1, the code that makes FunctionOfLocal.insertData refresh
 * this screen through the static buatGroup field. viewNewMember rebuilds the list from the table
 * after every change. The table is emptied on the back arrow, on system back and after a save.
 */
package com.ixlano.sisterfortendik.main.Chat.group;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.local.DataHelper;
import com.ixlano.sisterfortendik.main.Chat.room.UserRooms;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuatGroup extends AppCompatActivity {

    private static final String TAG = BuatGroup.class.getSimpleName();
    private RecyclerView rc_new_member;
    private LinearLayoutManager manager;
    private AdduserAdapter adapter;
    private List<UserRooms> list;

    private FloatingActionButton fab_simpan;
    private TextInputLayout groupName;
    private ImageButton im_back;

    private DataHelper dbHelper;
    protected Cursor cursor;
    private String[] daftar;

    /**
     * Holds the latest created instance for FunctionOfLocal's refresh calls; it is set before the
     * first viewNewMember and never cleared.
     */
    public static BuatGroup buatGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buat_group);

        getSupportActionBar().hide();
        CreateView createView = new CreateView(this);
        createView.bindCreate(1);

        im_back = findViewById(R.id.im_back_arrow);
        groupName = findViewById(R.id.et_nama_group);
        rc_new_member = findViewById(R.id.rc_anggota_baru);
        fab_simpan = findViewById(R.id.fab_simpan);

        buatGroup = this;
        // viewNewMember creates dbHelper, so it must run before any path that clears the table;
        // both back handlers rely on it.
        viewNewMember();

        im_back.setOnClickListener(view -> {
            // Menghapus record list user
            dbHelper.getWritableDatabase().execSQL("delete from user");
            BuatGroup.this.finish();
        });

    }

    public void viewNewMember(){

        // One helper serves every refresh, and each refresh closes its cursor.
        if (dbHelper == null) {
            dbHelper = new DataHelper(BuatGroup.this);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM user",null);
        daftar = new String[cursor.getCount()];
        list = new ArrayList<>();

        // A non-empty table shows the list and the save button; an empty one hides the button and
        // swaps in an empty adapter.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    cursor.getString(cursor.getColumnIndex("id"));
                    String idpersonal = cursor.getString(cursor.getColumnIndex("idpersonal"));
                    String nama = cursor.getString(cursor.getColumnIndex("nama"));
                    String nim = cursor.getString(cursor.getColumnIndex("nim"));
                    // The flag is stored as text written by String.valueOf, so "true" and "false"
                    // parse back, while null or any other text becomes false.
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

            // Each refresh creates a new layout manager and adapter rather than updating the
            // existing ones.
            manager = new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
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

    private void saveGroup(){
        try {
            String nameGroup = groupName.getEditText().getText().toString();
            // Requires a non-empty name: TextUtils.isEmpty catches "" and null, but a name of
            // spaces such as "  " passes and is sent as is.
            if (TextUtils.isEmpty(nameGroup)){
                Toast.makeText(buatGroup,"Nama group tidak boleh kosong",Toast.LENGTH_SHORT).show();
            }else {
                // The field is cleared before the JSON is built, so a JSONException afterwards
                // loses the typed name while the staged rows stay.
                groupName.getEditText().setText("");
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
                // The result has the form {title, friendId: [{nim, idpersonal, users}]}, where
                // users holds each member's display name.
                titleGroup.put("title",nameGroup);
                titleGroup.put("friendId",arrayUser);
                Log.e(TAG, "onOptionsItemSelected: " + titleGroup );

                // GroupMessage receives kode 1, type "2" and the JSON as a string; the table is
                // then cleared and this screen finishes, so the next creation starts empty.
                startActivity(new Intent(this, GroupMessage.class)
                        .putExtra("kode",1)
                        .putExtra("type","2")
                        .putExtra("json",titleGroup.toString()));

                dbHelper.getWritableDatabase().execSQL("delete from user");
                BuatGroup.this.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back discards the staging table as the toolbar arrow does.
        dbHelper.getWritableDatabase().execSQL("delete from user");
    }

}
