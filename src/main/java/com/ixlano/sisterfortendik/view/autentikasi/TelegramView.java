/*
 * Handles the Telegram registration screen. telegramInit() binds the widgets, asks the handler to
 * show its alert, and switches to the registered layout when idtelegram holds an ID. The check
 * button copies the typed ID and a bearer token from shared preferences into the shared
 * TelegramHandler before it asks for a lookup. The delete button hands the auth field to the
 * handler's dialog. Callers set the public fields idtelegram and auth from outside, and they must
 * do so before the matching call.
 */
package com.ixlano.sisterfortendik.view.autentikasi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.handler.Auth.TelegramHandler;

public class TelegramView implements View.OnClickListener {

    private Activity activity;

    public EditText edit_id, edit_kd;

    private Button bt_cek_telegram, bt_kdtelegram, bt_deletetelegram;

    public String idtelegram, et_edit_id;

    public String auth;

    private TextView tv_idtelegram;

    /**
     * Opened privately under "my_shared_preferences"; the "token" key feeds the bearer header on
     * each check.
     */
    private SharedPreferences sharedPreferences;

    private TelegramHandler telegramHandler;

    public TelegramView(Activity a) {
        this.activity = a;
        // One handler is created per view and reused by every click, so values set on it carry
        // over between clicks.
        telegramHandler = new TelegramHandler(a);
        sharedPreferences = activity.getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
    }

    public void telegramInit() {
        edit_id = activity.findViewById(R.id.edit_id);
        edit_kd = activity.findViewById(R.id.edit_kd);
        bt_cek_telegram = activity.findViewById(R.id.bt_cek_telegram);
        bt_kdtelegram = activity.findViewById(R.id.bt_kdtelegram);
        bt_deletetelegram = activity.findViewById(R.id.bt_deletetelegram);
        tv_idtelegram = activity.findViewById(R.id.tv_idtelegram);

        telegramHandler.alertTelegram();

        // idtelegram must be assigned before this method runs, because it is dereferenced here. A
        // non-empty value other than the literal text "null" counts as registered: the ID is
        // shown, the input and check button are hidden, and delete is offered.
        if (!idtelegram.isEmpty() && !idtelegram.equals("") && !idtelegram.equals("null")) {
            tv_idtelegram.setVisibility(View.VISIBLE);
            tv_idtelegram.setText("Anda sudah terdaftar Telegram, ID Telegram anda : " + idtelegram);
            edit_id.setVisibility(View.GONE);
            bt_cek_telegram.setVisibility(View.GONE);
            bt_deletetelegram.setVisibility(View.VISIBLE);
        }

        bt_cek_telegram.setOnClickListener(this);
        bt_kdtelegram.setOnClickListener(this);
        bt_deletetelegram.setOnClickListener(this);
    }

    /**
     * Each getter repeats the lookup and overwrites the cached field, so it also works before
     * telegramInit has run.
     */
    public EditText getEdit_id() {
        edit_id = activity.findViewById(R.id.edit_id);
        return edit_id;
    }

    public Button getBt_cek_telegram() {
        bt_cek_telegram = activity.findViewById(R.id.bt_cek_telegram);
        return bt_cek_telegram;
    }

    public Button getBt_kdtelegram() {
        bt_kdtelegram = activity.findViewById(R.id.bt_kdtelegram);
        return bt_kdtelegram;
    }

    public EditText getEdit_kd() {
        edit_kd = activity.findViewById(R.id.edit_kd);
        return edit_kd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cek_telegram:
                telegramHandler.dari_edittext = edit_id.getText().toString();
                // A missing token yields the header "Bearer " followed by nothing.
                telegramHandler.auth = "Bearer " + sharedPreferences.getString("token", "");

                // An empty ID only shows a toast, and no lookup is sent.
                if (telegramHandler.dari_edittext.isEmpty()) {
                    Toast.makeText(activity, "Isi ID Telegram!", Toast.LENGTH_SHORT).show();
                } else {
                    telegramHandler.getTelegram();
                }
                break;
            case R.id.bt_deletetelegram:
                // Passes whatever the caller last put in the public auth field, not the header
                // built for the check button.
                telegramHandler.showDialog(auth);
                break;
        }
    }
}
