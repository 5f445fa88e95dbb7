/*
 * Keeps the local user table as the set of users staged for a group, keyed by idpersonal.
 * insertData toggles a user: a stored idpersonal is deleted and the button switched to the
 * unselected icon, while an unknown one is inserted. After either branch it refreshes a staging
 * screen through a static reference, BuatGroup when code is 1 and AddMemberGroup otherwise, so the
 * matching activity must already have been created. deleteData only removes, and checkData reports
 * on and marks a user that is still stored.
 */
package com.ixlano.sisterfortendik.main.Chat.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.local.DataHelper;
import com.ixlano.sisterfortendik.main.Chat.room.UserModel;
import com.ixlano.sisterfortendik.main.Chat.room.UserRooms;

import java.util.ArrayList;
import java.util.List;

public class FunctionOfLocal {

    private static final String TAG = FunctionOfLocal.class.getSimpleName();
    private DataHelper dbHelper;
    protected Cursor cursor;
    private SQLiteDatabase db,dbs;
    private String[] daftar;
    /**
     * Callers must assign this before insertData removes a user or checkData finds one, since both
     * set its drawable directly.
     */
    public ImageButton im_select;
    /**
     * Left at its default 0 unless a caller sets it, and any value other than 1 routes refreshes
     * to AddMemberGroup.
     */
    int code;
    private Context context;

    public FunctionOfLocal(Context context){
        this.context = context;

        // One helper is opened per instance: db serves reads and removals, and dbs serves inserts.
        dbHelper = new DataHelper(context);
        db = dbHelper.getReadableDatabase();
        dbs = dbHelper.getWritableDatabase();

    }

    public ImageButton getIm_select() {
        return im_select;
    }

    /**
     * Reads every stored row. It acts only when the model's idpersonal is stored: for each row it
     * toasts whether isChecked matches, then sets the selected icon. With an empty table, or an
     * idpersonal that is not stored, it does nothing.
     */
    @SuppressLint("WrongConstant")
    public void checkData(UserRooms model){

        cursor = db.rawQuery("SELECT * FROM user",null);
        daftar = new String[cursor.getCount()];
        List<String> idpersonalList = new ArrayList<>();
        List<UserModel> userList = new ArrayList<>();

        if (cursor.getCount()>0){
            Log.e(TAG, "bindRoom: Found");
            cursor.moveToFirst();

            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    String idpersonal = cursor.getString(cursor.getColumnIndex("idpersonal"));
                    String nama = cursor.getString(cursor.getColumnIndex("nama"));
                    String nim = cursor.getString(cursor.getColumnIndex("nim"));
                    boolean isChecked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isChecked")));


                    UserModel us = new UserModel();
                    us.setIdpersonal(idpersonal);
                    us.setNama(nama);
                    us.setNim(nim);
                    us.setChecked(isChecked);
                    userList.add(us);

                    idpersonalList.add(idpersonal);

                    cursor.moveToNext();
                }
            }

            List<String> isCheckedList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    String isChecked = cursor.getString(cursor.getColumnIndex("isChecked"));
                    isCheckedList.add(isChecked);
                    cursor.moveToNext();
                }
            }


            Log.e(TAG, "bodo amat: " + idpersonalList.contains(model.getIdpersonal()) );


            // The branch for an idpersonal that is not stored is empty, so a user just removed
            // keeps the unselected icon.
            if (!idpersonalList.contains(model.getIdpersonal())) {

            }else {
                // Every stored row gives one toast and sets the same selected icon again, so with
                // three stored rows a present model produces three toasts.
                for (int i = 0; i < userList.size(); i++) {
                    Log.e(TAG, "ahay > " + userList.get(i).getIdpersonal());


                    // Compares each row's flag, parsed from text, with the model's flag; for
                    // example, a stored "true" against a model flag of false shows "False".
                    if(userList.get(i).isChecked == model.isChecked()){
                        Toast.makeText(context,"True",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(context,"False",Toast.LENGTH_SHORT).show();
                    }

                    getIm_select().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_select));
                }
            }

        }
        cursor.close();
    }

    public void insertData(UserRooms model){
        String escape_namagrup = model.getNama().replaceAll("'", "''");
        Log.e(TAG, "bindRoom: " + escape_namagrup );
        cursor = db.rawQuery("SELECT * FROM user",null);
        daftar = new String[cursor.getCount()];


        if (cursor.getCount()>0){


            Log.e(TAG, "bindRoom: Found");
            cursor.moveToFirst();
            List<String> idpersonalList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    String idpersonal = cursor.getString(cursor.getColumnIndex("idpersonal"));
                    idpersonalList.add(idpersonal);
                    cursor.moveToNext();
                }
            }
            // The read cursor is closed before any write, and the decision uses only the collected
            // ids.
            cursor.close();
            // Toggle example: the first tap on a user finds no matching id and inserts a row; a
            // second tap finds it and deletes it.
            if (idpersonalList.contains(model.getIdpersonal())) {
                db.execSQL("delete from user where idpersonal = ?", new Object[]{model.getIdpersonal()});
                im_select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_unselect));
                checkData(model);


                if (code == 1){
                    BuatGroup.buatGroup.viewNewMember();
                }else {
                    AddMemberGroup.addMemberGroup.viewNewMember();
                }

            }else {

                // isChecked is written as "true" or "false" through String.valueOf, the form the
                // readers parse back with Boolean.parseBoolean.
                dbs.execSQL("insert into user(idpersonal, nama, nim, isChecked) values(?,?,?,?)",
                        new Object[]{model.getIdpersonal(), model.getNama(), model.getNim(), String.valueOf(model.isChecked())});

                if (code == 1){
                    BuatGroup.buatGroup.viewNewMember();
                }else {
                    AddMemberGroup.addMemberGroup.viewNewMember();
                }
            }
        }else {
            Log.e(TAG, "bindRoom: Not Found");
            // An empty table always leads to an insert, the same outcome as an unknown id in a
            // non-empty table.
            cursor.close();
            //insert data ke sqlite
            dbs.execSQL("insert into user( idpersonal, nama, nim, isChecked) values(?,?,?,?)",
                    new Object[]{model.getIdpersonal(), model.getNama(), model.getNim(), String.valueOf(model.isChecked())});

            if (code == 1){
                BuatGroup.buatGroup.viewNewMember();
            }else {
                AddMemberGroup.addMemberGroup.viewNewMember();
            }
        }
    }

    /**
     * Removes a stored user without touching the button, then refreshes BuatGroup whatever code
     * holds; an unknown id or an empty table only logs.
     */
    public void deleteData(UserRooms model){
        String escape_namagrup = model.getNama().replaceAll("'", "''");
        Log.e(TAG, "bindRoom: " + escape_namagrup );

        cursor = db.rawQuery("SELECT * FROM user",null);
        daftar = new String[cursor.getCount()];

        if (cursor.getCount()>0){
            Log.e(TAG, "bindRoom: Found");
            cursor.moveToFirst();
            List<String> idpersonalList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    String idpersonal = cursor.getString(cursor.getColumnIndex("idpersonal"));
                    idpersonalList.add(idpersonal);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            if (idpersonalList.contains(model.getIdpersonal())) {
                Log.e(TAG, "deleteData: Sama");
                db.execSQL("delete from user where idpersonal = ?", new Object[]{model.getIdpersonal()});
                checkData(model);

                BuatGroup.buatGroup.viewNewMember();

            }else {
                Log.e(TAG, "deleteData: Tidak");

            }
        }else {
            Log.e(TAG, "bindRoom: Not Found");
            cursor.close();

        }

    }

    /**
     * Callback that receives a row's select button.
     */
    public interface Image{
        void image_select(ImageButton im_select);
    }


}
