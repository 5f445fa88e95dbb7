/*
 * Shows the Telegram screen by inflating its layout and copying session values into TelegramView's
 * fields, which must be set before telegramInit runs.
 */
package com.ixlano.sisterfortendik.activity.authentikasi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.view.autentikasi.TelegramView;

public class Telegram extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telegram);
        SessionClass sessionClass = new SessionClass(this);
        TelegramView telegramView = new TelegramView(this);
        telegramView.idtelegram = sessionClass.getIdtelegram();
        // The stored token gets a Bearer prefix, so a token abc becomes the auth string Bearer
        // abc.
        telegramView.auth = "Bearer " + sessionClass.getToken();
        telegramView.telegramInit();
    }
}
