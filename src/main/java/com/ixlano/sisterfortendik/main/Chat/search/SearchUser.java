package com.ixlano.sisterfortendik.main.Chat.search;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.main.Chat.ChatView;

/**
 * User search screen opened from the chat list: a search picks a user to chat with, or leads to
 * creating a group.
 */
public class SearchUser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        new ChatView(this).bindChat();
    }
}
