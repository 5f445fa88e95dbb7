/*
 * Screen for the blocked-contact list. After setting its layout, it has ListBlockHandler fetch the
 * blocked users and fill the list.
 */
package com.ixlano.sisterfortendik.main.Chat.chat_setting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;

public class LingkupChat extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lingkup_chat);

        ListBlockHandler listBlockHandler = new ListBlockHandler(this);
        listBlockHandler.list_user_block();
    }
}
