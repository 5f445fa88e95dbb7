/*
 * Chat screen for a group conversation, opened in one of two modes chosen by the integer "kode"
 * extra. With kode 0 it hands the conversation id, the caller's id and the member list to a
 * MessageHandler that binds and loads the messages. With kode 1 it builds a GroupHandler from the
 * JSON in the "json" extra instead. Lifecycle callbacks pass 0 or 1 to
 * newGroupHandler.onBackground. The info button either opens InfoGroup or forwards the tap to a
 * listener that other code registers through the setter.
 */
package com.ixlano.sisterfortendik.main.Chat.group;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.main.Chat.messager.InfoGroup;
import com.ixlano.sisterfortendik.main.Chat.messager.MessageHandler;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupMessage extends AppCompatActivity {

    public GroupHandler newGroupHandler;
    /**
     * Holds the most recently created screen so other classes can reach it statically; it is
     * assigned in onCreate and not cleared on destroy.
     */
    public static GroupMessage groupMessage;
    private static final String TAG = GroupMessage.class.getSimpleName();
    private ImageButton button_back, im_info;
    private Toolbar toolbar;
    public String conversation_id, friend_id, type_intent, id, title_intent,
            subTitle_intent;
    private CircularImageView image_friend;
    private TextView tv_title, tv_subtitle;
    public MessageHandler messageHandler;
    private InfoButtonOnclicklistener infoButtonOnclicklistener;
    /**
     * Mode flag read from the intent; an absent extra reads as 0, so the screen falls back to the
     * MessageHandler path.
     */
    private int kode;
    public ArrayList<String> friend_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_message);
        getSupportActionBar().hide();
        groupMessage = this;
        toolbar = findViewById(R.id.toolbar3);
        button_back = findViewById(R.id.im_back_arrow);
        im_info = findViewById(R.id.im_info);
        image_friend = findViewById(R.id.image_photo_their);
        tv_title = findViewById(R.id.tv_title);
        tv_subtitle = findViewById(R.id.tv_subtitle);
        // Created before the extras are read, so the lifecycle callbacks below always have a
        // handler, even when kode is neither 0 nor 1 or the switch throws.
        newGroupHandler = new GroupHandler(this);
        conversation_id = getIntent().getStringExtra("conversation_id");
        // The member list arrives under the "friend_id" key, and this same list object is handed
        // to the MessageHandler and to InfoGroup.
        friend_list = getIntent().getStringArrayListExtra("friend_id");
        type_intent = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        title_intent = getIntent().getStringExtra("nama");
        subTitle_intent = getIntent().getStringExtra("nim");
        kode = getIntent().getIntExtra("kode", 0);
        // Any exception is only printed, such as a missing or malformed "json" extra or a missing
        // "title" or "friendId" key; the icon, title and click listeners below are still set up.
        try {
            switch (kode) {
                case 0:
                    messageHandler = new MessageHandler(this);
                    messageHandler.conversation_id = getIntent().getStringExtra("conversation_id");
                    messageHandler.participant_id = getIntent().getStringExtra("id");
                    messageHandler.friend_id = friend_list;
                    messageHandler.bindMessage();
                    messageHandler.getChat();
                    messageHandler.onBackground(0);
                    Log.e(TAG, "onCreate: new");
                    break;
                case 1:
                    JSONObject obj = new JSONObject(getIntent().getStringExtra("json"));
                    newGroupHandler = new GroupHandler(this);
                    newGroupHandler.group_name = obj.getString("title");
                    newGroupHandler.list_idpersonal = obj.getJSONArray("friendId");
                    newGroupHandler.friend_id = obj.getJSONArray("friendId");
                    newGroupHandler.bindGroup();
                    newGroupHandler.getChat();
                    newGroupHandler.onBackground(0);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.with(this)
                .load(R.drawable.ic_group_chat)
                .into(image_friend);
        tv_title.setText(title_intent);
        // The listener reads kode, which does not change after onCreate. With kode 1 a tap does
        // nothing until some other code has registered a listener.
        im_info.setOnClickListener(v -> {
            switch (kode) {
                case 0:
                    Log.e(TAG, "onclik: 0");
                    InfoGroup.newInstance(conversation_id, friend_list, id, getSupportFragmentManager());
                    break;
                case 1:
                    Log.e(TAG, "onclik: 1");
                    if (getInfoButtonOnclicklistener() != null) {
                        getInfoButtonOnclicklistener().info_button(v);
                    }
                    break;
            }
        });
        button_back.setOnClickListener(v -> finish());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler gets 1 when the screen goes away or memory is trimmed and 0 when the screen
        // becomes active again. An existing group (kode 0) listens through messageHandler, whose
        // listeners go as well.
        if (messageHandler != null) {
            messageHandler.getDestroy();
        }
        // newGroupHandler is never null here because it is created before the mode switch.
        newGroupHandler.getDestroy();
        newGroupHandler.onBackground(1);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        newGroupHandler.onBackground(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        newGroupHandler.onBackground(0);
    }

    /**
     * Returns null until setInfoButtonOnclicklistener has been called.
     */
    public InfoButtonOnclicklistener getInfoButtonOnclicklistener() {
        return infoButtonOnclicklistener;
    }

    public void setInfoButtonOnclicklistener(InfoButtonOnclicklistener infoButtonOnclicklistener) {
        this.infoButtonOnclicklistener = infoButtonOnclicklistener;
    }
}
