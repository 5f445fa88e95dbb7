/*
 * Records biometric-authenticated attendance, either sending it straight to the server or storing
 * it encrypted in the local log_presensi table and uploading the stored rows later in one batch.
 * biometric_presensi builds a JSON request with attendance type "7", encrypts it and posts it with
 * the session token, then shows the server's reply in a dialog. offline_store_presensi writes one
 * row with flag 'false'; checkData_presensi_local collects every 'false' row into the list field
 * and passes them to sync_local_presensi, which flips them to 'true' only after the server accepts
 * the batch. Callers set the public fields such as versi, lokasi, isMock and timelog before
 * calling these methods.
 */
package com.ixlano.sisterfortendik.handler.Presensi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.TextView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.api.PresensiApi;
import com.ixlano.sisterfortendik.config.local.DataHelper;
import com.ixlano.sisterfortendik.config.network.GetIpAddress;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;
import com.ixlano.sisterfortendik.model.log_local.Log_Presensi_Model;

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

public class FingerprintHandler {

    private static final String TAG = FingerprintHandler.class.getSimpleName();
    /**
     * Set by the caller before use; timelog must be "yyyy-MM-dd HH:mm:ss" text for
     * offline_store_presensi to parse it.
     */
    public String versi, ipakses, ippublik, lokasi, isMock, timelog;
    public Boolean stsFake;
    private Activity activity;
    private AlertDialog.Builder builder;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    private ProgressDialog progressDialog;
    private TextView textView;
    private DataHelper dbHelper;
    private SQLiteDatabase db;
    private SQLiteDatabase dbs;
    private Cursor cursor;
    private String[] streams;
    /**
     * Shared between checkData_presensi_local and the sync callback: the callback marks whichever
     * rows are in this list when the response arrives, so a second call before then replaces the
     * rows that get marked.
     */
    private List<Log_Presensi_Model> list;

    public FingerprintHandler(Activity activity) {
        this.activity = activity;
        textView = activity.findViewById(R.id.textView);
        sessionClass = new SessionClass(activity);
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(activity);
        dbHelper = new DataHelper(activity);
        // Two handles from the same helper: db serves the reads and is later reassigned for the
        // updates, dbs serves the insert.
        db = dbHelper.getReadableDatabase();
        dbs = dbHelper.getWritableDatabase();
    }

    public void offline_store_presensi() {
        try {
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Both formatters parse the full timestamp, then applyPattern changes only their
            // output pattern, so formatting yields the date part and the time part separately; a
            // timelog ending in "07:05:09" gives the time "07:05:09".
            Date date = formatDate.parse(timelog);
            formatDate.applyPattern("yyyy-MM-dd");

            SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date time = formatTime.parse(timelog);
            formatTime.applyPattern("HH:mm:ss");

            //enkripsi lokasi, status mock, waktu dan jenis presensi
            String lokasi_de = encrDencrHandler.getEncrypt(lokasi);
            // Location, mock flag, time and attendance type are encrypted, while the date column
            // is stored as plain text and read back as-is in checkData_presensi_local.
            String fake_de = encrDencrHandler.getEncrypt(isMock);
            String timelog_de = encrDencrHandler.getEncrypt(formatTime.format(time));
            // "7" is the same attendance type code that biometric_presensi sends as
            // stsjenisabsensi.
            String stsabsensi_ = encrDencrHandler.getEncrypt("7");
            // Concatenating this Boolean writes the text 'false' into the flag column, which is
            // exactly what checkData_presensi_local selects on.
            Boolean flags = false;

            // Removes the two-character sequence backslash followed by n from each encrypted value
            // before it goes into the SQL text.
            String lokasi_de_en = lokasi_de.replace("\\n", "");
            String fake_de_en = fake_de.replace("\\n", "");
            String timelog_de_en = timelog_de.replace("\\n", "");
            String stsabsensi_en = stsabsensi_.replace("\\n", "");

            dbs.execSQL("insert into log_presensi (lokasi, mock, date, time, stsjenis, flag) values " +
                    "('" + lokasi_de_en + "','" + fake_de_en + "','" + formatDate.format(date) + "','" + timelog_de_en + "','" + stsabsensi_en + "','" + flags + "')");

            // Shown only after the insert returns; if parsing the timelog or the insert throws,
            // the catch below logs it and the user sees no dialog.
            builder = AlertDialogManager.showAlertDialogTitle(activity, "Presensi offline autentikasi biometrik berhasil.", 0, "Data akan dikirim ketika anda kembali online.");
            builder.setNegativeButton("Ok", (dialog, which) -> dialog.dismiss());
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkData_presensi_local() {
        // Only rows not yet accepted by the server; rows flipped to 'true' by sync_local_presensi
        // are not selected again.
        cursor = db.rawQuery("SELECT * FROM log_presensi WHERE flag = 'false'", null);
        streams = new String[cursor.getCount()];
        list = new ArrayList<>();
        // With no pending rows nothing is sent at all.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String lokasi = cursor.getString(cursor.getColumnIndex("lokasi"));
                    String stsfake = cursor.getString(cursor.getColumnIndex("mock"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    String timelog = cursor.getString(cursor.getColumnIndex("time"));
                    String stsjenis = cursor.getString(cursor.getColumnIndex("stsjenis"));
                    String flags = cursor.getString(cursor.getColumnIndex("flag"));

                    Log_Presensi_Model data = new Log_Presensi_Model();
                    data.setId(id);
                    data.setLokasi(new EncrDencrHandler().getDecrypt(lokasi));
                    data.setStsfake(new EncrDencrHandler().getDecrypt(stsfake));
                    data.setDateLog(date);
                    data.setTimelog(new EncrDencrHandler().getDecrypt(timelog));
                    data.setStsjenis(new EncrDencrHandler().getDecrypt(stsjenis));
                    data.setFlag(flags);
                    list.add(data);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            try {

                JSONObject jsonObject = new JSONObject();
                JSONArray array = new JSONArray();
                for (Log_Presensi_Model model : list) {
                    // The plain date column and the decrypted time are joined back into one
                    // "yyyy-MM-dd HH:mm:ss" string; parsing and formatting with the same pattern
                    // normalises it, and a row that does not parse aborts the whole batch through
                    // the catch below.
                    String inputDate = model.getDateLog() + " " + model.getTimelog();
                    String format = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat sdf = new SimpleDateFormat(format);

                    // Dapatkan objek Date dari tanggal dan waktu gabungan
                    Date dateObj = sdf.parse(inputDate);

                    // Format waktu dalam bentuk "yyyy-MM-dd HH:mm:ss"
                    String outputDateTime = sdf.format(dateObj);

                    JSONObject object = new JSONObject();
                    object.put("lokasi", model.getLokasi());
                    object.put("stsfake", model.getStsfake());
                    object.put("timelog", outputDateTime);
                    object.put("stsjenis", model.getStsjenis());
                    array.put(object);
                }
                // The array goes under the key "lokasi" and wraps every pending record, each
                // carrying location, mock flag, time and type.
                jsonObject.put("lokasi", array);
                sync_local_presensi(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void biometric_presensi() {
        progressDialog.setTitle("Sedang Proses");
        progressDialog.setMessage("Tunggu Sebentar ...");
        // The progress dialog stays up until one of the callbacks below dismisses it.
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("versi", versi);
            GetIpAddress getIpAddress = new GetIpAddress(activity);
            // The device's own address from GetIpAddress; ippublik and idruang are sent as empty
            // strings on this biometric path.
            String ipAddress = getIpAddress.getIPAddress(true);
            jsonObject.put("ipakses", ipAddress);
            jsonObject.put("ippublik", "");
            jsonObject.put("lokasi", lokasi);
            jsonObject.put("stsjenisabsensi", "7");
            jsonObject.put("idruang", "");
            jsonObject.put("stsfake", isMock);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole request is encrypted into one string and sent as the streams parameter
        // alongside the token.
        String streams = encrDencrHandler.getEncrypt(jsonObject.toString()).replace("\\n", "");
        Log.e(TAG, "biometric_presensi: " + jsonObject.toString());


        PresensiApi presensiApi = Server.presensi().create(PresensiApi.class);
        Call<ResponseModel> responseModelCall = presensiApi.getPresensi(sessionClass.getToken(), streams);
        responseModelCall.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    ResponseModel responseModel = response.body();
                    if (response.isSuccessful()) {
                        // A successful response carries an encrypted payload whose decrypted JSON
                        // holds the text under "messages", while error bodies are plain JSON using
                        // "message".
                        String dekrip = encrDencrHandler.getDecrypt(responseModel.getStreams());
                        JSONObject jObject = new JSONObject(dekrip);
                        String messages = jObject.getString("messages");
                        builder = AlertDialogManager.showAlertDialogTitle(activity, "Presensi autentikasi biometrik", 0, messages);
                        builder.setNegativeButton("Ok", (dialog, which) -> dialog.dismiss());
                        builder.show();
                        progressDialog.dismiss();
                    } else {
                        ResponseBody errorBody = response.errorBody();
                        JSONObject errorObject = new JSONObject(errorBody.string());
                        String message = errorObject.getString("message");
                        builder = AlertDialogManager.showAlertDialogTitle(activity, "Presensi autentikasi biometrik", 0, message);
                        builder.setNegativeButton("coba lagi", (dialog, which) -> dialog.dismiss());
                        builder.show();
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any failure while reading either response shape, such as a null body or a
                    // missing key, lands here and shows the generic error dialog.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.");
                    builder.setNegativeButton("coba lagi", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.");
                builder.setNegativeButton("coba lagi", (dialog, which) -> {
                    t.printStackTrace();
                    dialog.dismiss();
                });
                builder.show();
                progressDialog.dismiss();
            }
        });

    }

    private void sync_local_presensi(JSONObject object) {
        // Same encryption and backslash-n stripping as the other requests, sent to the
        // offline-sync endpoint.
        String streams = new EncrDencrHandler().getEncrypt(object.toString()).replace("\\n", "");
        PresensiApi presensiApi = Server.presensi().create(PresensiApi.class);
        Call<ResponseModel> responseModelCall = presensiApi.getSync_presensi_offline(sessionClass.getToken(), streams);
        responseModelCall.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                if (response.isSuccessful()) {
                    // Marks every row from the batch as 'true' so the next check skips them; on an
                    // error status or a failure the rows stay 'false' and are sent again on the
                    // next call.
                    for (Log_Presensi_Model model : list) {
                        db = dbHelper.getWritableDatabase();
                        db.execSQL("update log_presensi set flag = 'true' WHERE id ='" + model.getId() + "'");
                    }
                } else {
                    Log.e("TAG", "store up Error");
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                t.printStackTrace();
                Log.e("TAG", "onFailure: " + t.getMessage());
            }
        });
    }


}
