/*
 * Links or unlinks a Telegram ID for the signed-in user through Retrofit calls to the
 * authentication server, handling each reply in a callback. A caller sets the public auth and
 * dari_edittext fields and then calls getTelegram. If that succeeds, the TelegramView form
 * switches to a code-entry step, and its code button sends the ID and code through
 * getKodeTelegram, which ends the session once the server accepts them. Both requests encrypt a
 * JSON payload built in the shared jsonObject field. showDialog asks for confirmation before
 * getHapusTelegram, and every reply passes through responseParse so success and error bodies are
 * read the same way.
 */
package com.ixlano.sisterfortendik.handler.Auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.api.LoginApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ListTelegram;
import com.ixlano.sisterfortendik.view.autentikasi.TelegramView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TelegramHandler {
    private Activity activity;
    private ProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    /**
     * auth is the token sent by getTelegram and getKodeTelegram, and dari_edittext is the Telegram
     * ID to link. Nothing in this class assigns either one, so the caller must set both before
     * getTelegram.
     */
    public String auth,stsKode,dari_edittext;
    /**
     * getTelegram and getKodeTelegram both reuse this object, so its keys carry over between
     * calls; put overwrites idtelegram and kode rather than adding duplicates.
     */
    private JSONObject jsonObject;
    private EncrDencrHandler encrDencrHandler;
    /**
     * json and streams hold the latest encrypted payload before and after stripping.
     */
    public String json,streams,id_telegram,idtelegram;

    private EditText edit_kd,edit_id;
    private Button bt_telegram,bt_kdtelegram;
    public TelegramHandler(Activity activity) {
        this.activity=activity;
        this.sharedPreferences = activity.getSharedPreferences("my_shared_preferences", Activity.MODE_PRIVATE);
        this.progressDialog = new ProgressDialog(activity);
        this.jsonObject = new JSONObject();
        this.encrDencrHandler = new EncrDencrHandler();
    }

    /**
     * Asks the server to send a verification code to the Telegram ID in dari_edittext. The
     * progress dialog stays up until one of the two callbacks dismisses it.
     */
    public void getTelegram() {
        progressDialog.setTitle("Memuat data");
        progressDialog.setMessage("Mohon tunggu ...");
        progressDialog.show();

        try {
            // A JSONException here is only logged, so the request still goes out with whatever the
            // object already holds.
            jsonObject.put("idtelegram", dari_edittext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        // In Java source "\\n" is a backslash followed by n, so this removes escaped line-break
        // text from the encrypted string, not real newline characters.
        streams = json.replace("\\n", "");

        LoginApi loginApi = Server.authentikasi().create(LoginApi.class);
        // auth is passed as an argument separate from the encrypted payload.
        Call<ListTelegram> call = loginApi.getIDTelegram(auth, streams);

        call.enqueue(new Callback<ListTelegram>() {
            @Override
            public void onResponse(Call<ListTelegram> call, Response<ListTelegram> response) {
                progressDialog.dismiss();

                ListTelegram listTelegram = responseParse(response);
                // The branch depends on the parsed success flag, not the HTTP status, because
                // responseParse turns error bodies into the same type.
                if (listTelegram.getSuccess()) {

                    // A new TelegramView on the same activity exposes the form's fields and
                    // buttons. Showing the code field, locking the ID field and swapping the check
                    // button for the code button moves the form to its second step.
                    TelegramView telegramView = new TelegramView(activity);
                    edit_kd = telegramView.getEdit_kd();
                    edit_id = telegramView.getEdit_id();
                    bt_kdtelegram = telegramView.getBt_kdtelegram();
                    bt_telegram = telegramView.getBt_cek_telegram();
                    edit_kd.setVisibility(View.VISIBLE);
                    edit_id.setEnabled(false);
                    edit_kd.requestFocus();
                    bt_telegram.setVisibility(View.GONE);
                    bt_kdtelegram.setVisibility(View.VISIBLE);
                    alertKodeTelegram();
                    // This listener is attached only after a successful first step. dari_edittext
                    // is read at click time, and an empty code shows a toast without sending
                    // anything.
                    bt_kdtelegram.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            stsKode = edit_kd.getText().toString();
                            if(stsKode.isEmpty()){
                                Toast.makeText(activity, "Masukkan Kode yg telah di kirim ke Telegram Anda!",Toast.LENGTH_SHORT).show();
                            }else{
                                getKodeTelegram(dari_edittext,stsKode);
                            }

                        }
                    });

                } else {
                    Toast.makeText(activity, listTelegram.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ListTelegram> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the Telegram ID together with the code the user typed. If the server accepts it, the
     * activity finishes and SessionClass.logout runs, matching the toast that tells the user to
     * log in again.
     */
    private void getKodeTelegram(String id,String kode){
        progressDialog.setTitle("Memuat data");
        progressDialog.setMessage("Mohon tunggu ...");
        progressDialog.show();

        try {
            jsonObject.put("idtelegram", id);
            jsonObject.put("kode", kode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        streams = json.replace("\\n", "");

        LoginApi loginApi = Server.authentikasi().create(LoginApi.class);
        Call<ListTelegram> call = loginApi.getUpdateTelegram(auth, streams);

        call.enqueue(new Callback<ListTelegram>() {
            @Override
            public void onResponse(Call<ListTelegram> call, Response<ListTelegram> response) {
                progressDialog.dismiss();

                ListTelegram listTelegram = responseParse(response);
                if (listTelegram.getSuccess()) {
                    Toast.makeText(activity, listTelegram.getMessage()+", Mohon Login Kembali", Toast.LENGTH_SHORT).show();
                    activity.finish();
                    SessionClass sessionClass = new SessionClass(activity);
                    sessionClass.logout();

                } else {
                    Toast.makeText(activity, listTelegram.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ListTelegram> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Removes the linked Telegram ID. The auth parameter hides the field of the same name, so the
     * passed token is the one sent. On success the stored ID in SessionClass is set to an empty
     * string and the activity closes; on a rejected reply the server message is shown and the
     * activity stays open.
     */
    public void getHapusTelegram(String auth) {
        progressDialog.setTitle("Memuat data");
        progressDialog.setMessage("Mohon tunggu ...");
        progressDialog.show();

        LoginApi loginApi = Server.authentikasi().create(LoginApi.class);
        Call<ListTelegram> call = loginApi.getHapusTelegram(auth);

        call.enqueue(new Callback<ListTelegram>() {
            @Override
            public void onResponse(Call<ListTelegram> call, Response<ListTelegram> response) {
                progressDialog.dismiss();

                ListTelegram listTelegram = responseParse(response);
                if (listTelegram.getSuccess()) {
                    Toast.makeText(activity, listTelegram.getMessage(), Toast.LENGTH_SHORT).show();
                    new SessionClass(activity).setIdtelegram("");
                    activity.finish();
                } else {
                    Toast.makeText(activity, listTelegram.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ListTelegram> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Shows an information dialog that cannot be cancelled, so only OK closes it. The OK listener
     * is empty because an AlertDialog dismisses itself when a button is pressed.
     */
    public void alertTelegram(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Harap di Perhatikan");
        alertDialogBuilder
                .setMessage("Demi tercapainya penyampaian informasi yang mudah," +
                        " maka mahasiswa diwajibkan mengisikan ID Telegram pada SISTER." +
                        " Hal ini dikarenakan infrastruktur server kami yang belum mendukung aplikasi real time sehingga kami memanfaatkan" +
                        " fitur yang disediakan oleh Telegram.")
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {


                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    /**
     * getTelegram shows this once the server reports that the code was sent.
     */
    public void alertKodeTelegram(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Harap di Perhatikan");
        alertDialogBuilder
                .setMessage("Kode Verifikasi telah di kirim ke Telegram anda, silahkan masukkan kode tersebut")
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {


                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    /**
     * Confirms removal first: "Ya" passes auth on to getHapusTelegram, and "Tidak" cancels without
     * making a request.
     */
    public void showDialog(String auth){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Pesan");
        alertDialogBuilder
                .setMessage("Hapus ID Telegram?")
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("Ya",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {


                        getHapusTelegram(auth);

                    }
                })
                .setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }
    /**
     * Turns any HTTP reply into a ListTelegram. A 2xx reply gives the parsed body, and any other
     * status has its error body parsed by Gson into the same class. If reading or parsing that
     * error body throws, the result is a fallback with code 400, success false and the exception
     * message.
     */
    public ListTelegram responseParse(Response<ListTelegram> response) {
        ListTelegram listTelegram = new ListTelegram();
        if (response.isSuccessful()) {
            listTelegram = response.body();
        } else {
            try {
                Gson gson = new Gson();
                listTelegram = gson.fromJson(response.errorBody().string(), ListTelegram.class);
            } catch (Exception e) {
                listTelegram.setCode(400);
                listTelegram.setSuccess(false);
                listTelegram.setMessage(e.getMessage());
            }
        }
        return listTelegram;
    }
}
