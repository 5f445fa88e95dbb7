/*
 * Records location readings, either sending them immediately or keeping them encrypted in the
 * local log_offline table, and uploads the stored readings in one batch. checkData_local decides
 * the path: if unsynced rows exist they are all sent through sync_local_data, otherwise the
 * current reading goes out through online_storing_data. offline_storing_data writes a row with
 * flag 'false', and a successful sync flips the sent rows to 'true'. Callers set lokasi and
 * timelog, and stsfake for offline storage, before calling.
 */
package com.ixlano.sisterfortendik.handler.Presensi;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixlano.sisterfortendik.config.api.PresensiApi;
import com.ixlano.sisterfortendik.config.local.DataHelper;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;
import com.ixlano.sisterfortendik.model.log_local.Log_Offline_Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InLogLokasi {
    public static final String TAG = InLogLokasi.class.getSimpleName();
    /**
     * timelog must match "yyyy-MM-dd HH:mm:ss" for offline storage; online_storing_data sends it
     * exactly as given.
     */
    public String lokasi, timelog;
    public boolean stsfake;
    private Context context;
    private Log_Offline_Model model;
    private AlertDialog.Builder builder;
    private EncrDencrHandler encrDencrHandler;
    private JSONObject jsonObject;
    private SessionClass sessionClass;
    private DataHelper dbHelper;
    private SQLiteDatabase db;
    private SQLiteDatabase dbs;
    private Cursor cursor;
    private String[] streams;
    /**
     * Filled by checkData_local and read later by the sync callback, which marks exactly the rows
     * held here when the response arrives.
     */
    private List<Log_Offline_Model> list;

    public InLogLokasi(Context context) {
        this.context = context;
        encrDencrHandler = new EncrDencrHandler();
        jsonObject = new JSONObject();
        sessionClass = new SessionClass(context);
        dbHelper = new DataHelper(context);
        db = dbHelper.getReadableDatabase();
        dbs = dbHelper.getWritableDatabase();
    }


    public void offline_storing_data() {
        Log.e(TAG, "offline_storing_data: storing offline");
        try {
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Each formatter parses the full timestamp and then has only its output pattern
            // switched, yielding the date part and the time part separately.
            Date date = formatDate.parse(timelog);
            formatDate.applyPattern("yyyy-MM-dd");

            SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date time = formatTime.parse(timelog);
            formatTime.applyPattern("HH:mm:ss");

            //enkripsi lokasi, waktu dan status mock
            String lokasi_de = encrDencrHandler.getEncrypt(lokasi);
            String timelog_de = encrDencrHandler.getEncrypt(formatTime.format(time));
            // The boolean becomes the text "true" or "false" before encryption.
            String fake_de = encrDencrHandler.getEncrypt(String.valueOf(stsfake));
            // Concatenated as the text 'false', matching the flag filter in checkData_local.
            Boolean flags = false;

            // Removes backslash-n character pairs from the encrypted text before it is placed in
            // the SQL string.
            String lokasi_de_en = lokasi_de.replace("\\n", "");
            String timelog_de_en = timelog_de.replace("\\n", "");
            String fake_de_en = fake_de.replace("\\n", "");

            dbs.execSQL("insert into log_offline(location, date, time, mock, flag) values " +
                    "('" + lokasi_de_en + "','" + formatDate.format(date) + "','" + timelog_de_en + "','" + fake_de_en + "','" + flags + "')");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    public void checkData_local() {
        // Pending rows only; once sync_local_data succeeds they become 'true' and drop out of this
        // query.
        cursor = db.rawQuery("SELECT * FROM log_offline WHERE flag = 'false'", null);
        streams = new String[cursor.getCount()];
        list = new ArrayList<>();
        // When pending rows exist, the current lokasi and timelog are not sent in this call; only
        // the stored batch is uploaded.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String lokasi = cursor.getString(cursor.getColumnIndex("location"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    String timelog = cursor.getString(cursor.getColumnIndex("time"));
                    String stsfake = cursor.getString(cursor.getColumnIndex("mock"));
                    String flags = cursor.getString(cursor.getColumnIndex("flag"));

                    Log_Offline_Model data = new Log_Offline_Model();
                    data.setId(id);
                    data.setLokasi(new EncrDencrHandler().getDecrypt(lokasi));
                    data.setDateLog(date);
                    data.setTimelog(new EncrDencrHandler().getDecrypt(timelog));
                    data.setStsfake(new EncrDencrHandler().getDecrypt(stsfake));
                    data.setFlag(flags);
                    list.add(data);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                for (Log_Offline_Model model : list) {
                    // Rebuilds the full timestamp from the plain date column and the decrypted
                    // time; one unparsable row makes the catch below skip the whole upload.
                    String inputDate = model.getDateLog() + " " + model.getTimelog();
                    String format = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat sdf = new SimpleDateFormat(format);

                    // Dapatkan objek Date dari tanggal dan waktu gabungan
                    Date dateObj = sdf.parse(inputDate);

                    // Format waktu dalam bentuk "yyyy-MM-dd HH:mm:ss"
                    String outputDateTime = sdf.format(dateObj);

                    JSONObject object = new JSONObject();
                    object.put("lokasi", model.getLokasi());
                    object.put("timelog", outputDateTime);
                    object.put("stsfake", model.getStsfake());
                    array.put(object);
                }
                jsonObject.put("lokasi", array);
                sync_local_data(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            online_storing_data();
        }
        // The cursor is closed on both branches, after the network call has only been queued.
        cursor.close();
    }


    public void online_storing_data() {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("lokasi", lokasi);
            object.put("timelog", timelog);
            // The mock status comes from the session, not from the stsfake field used for offline
            // rows.
            object.put("stsfake", sessionClass.isMock_location());
            array.put(object);
            jsonObject.put("lokasi", array);
            Log.e(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String streams = encrDencrHandler.getEncrypt(jsonObject.toString()).replace("\\n", "");


        // Without a stored token nothing is sent and the reading is not stored locally either; it
        // is only logged.
        if (new SessionClass(context).getCheckToken() != null) {
            PresensiApi presensiApi = Server.presensi().create(PresensiApi.class);
            Call<ResponseModel> responseModelCall = presensiApi.getLogLokasi(sessionClass.getToken(), streams);
            responseModelCall.enqueue(new Callback<ResponseModel>() {
                @Override
                public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                    try {
                        if (response.isSuccessful()) {
                            Log.e(TAG, "onResponse:  yes");
                        } else {
                            ResponseBody errorBody = response.errorBody();
                            JSONObject jsonObject = new JSONObject(errorBody.string());
                            String message = jsonObject.getString("message");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseModel> call, Throwable t) {
                    t.printStackTrace();
                }
            });
            // Runs right after enqueue and before any response, so it only reports that a token
            // was present.
            Log.e(TAG, "InLog_Lokasi: Token is exist");
        } else {
            Log.e(TAG, "InLog_Lokasi: Token is null");
        }
    }


    private void sync_local_data(JSONObject object) {

        String streams = new EncrDencrHandler().getEncrypt(object.toString()).replace("\\n", "");
        PresensiApi presensiApi = Server.presensi().create(PresensiApi.class);
        Call<ResponseModel> responseModelCall = presensiApi.getSyncronize(sessionClass.getToken(), streams);
        responseModelCall.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    if (response.isSuccessful()) {
                        // Every row from the batch becomes 'true'; on an error status or a failure
                        // they stay 'false' and are sent again by the next checkData_local.
                        for (Log_Offline_Model model : list) {
                            db = dbHelper.getWritableDatabase();
                            db.execSQL("update log_offline set flag = 'true' WHERE id ='" + model.getId() + "'");
                        }
                    } else {
                        Log.e(TAG, "onResponse: stores ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }


}
