/*
 * Creates and opens the local SQLite database local_tendik.db at schema version 1, defining the
 * user, log_offline and log_presensi tables on first creation. In each table every column except
 * the autoincrement id is nullable text, so dates, times and flags are stored and compared as
 * strings.
 */
package com.ixlano.sisterfortendik.config.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and onUpgrade
     * changes nothing, so the tables keep the shape onCreate first gave them.
     */
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "local_tendik.db";

    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet; each statement
     * is logged before it runs.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String cUser = "create table user(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                "idpersonal text null, " +
                "nama text null, " +
                "nim text null, " +
                "isChecked text null);";
        Log.d("Data", "onCreate: " + cUser);
        sqLiteDatabase.execSQL(cUser);

        String log_off = "create table log_offline(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                "location text null, " +
                "date text null, " +
                "time text null, " +
                "mock text null, " +
                "flag text null);";
        Log.d("Data", "onCreate: " + log_off);
        sqLiteDatabase.execSQL(log_off);

        // Column names differ from log_offline (lokasi versus location), and log_presensi adds
        // stsjenis, so queries must use each table's exact names.
        String log_presensi = "create table log_presensi(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                "lokasi text null, " +
                "mock text null, " +
                "date text null, " +
                "time text null, " +
                "stsjenis text null, " +
                "flag text null);";
        Log.d("Data", "onCreate: " + log_presensi);
        sqLiteDatabase.execSQL(log_presensi);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
