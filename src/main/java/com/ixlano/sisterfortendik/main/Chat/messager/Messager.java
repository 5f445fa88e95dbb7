/*
 * Shows a one-to-one chat screen whose conversation details arrive as launching intent extras.
 * onCreate copies the conversation, friend and participant ids into a SingleMessageHandler, calls
 * bindMessage, getChat and onBackground(0) in that order, then fills the header with a fixed
 * avatar and the title and subtitle strings. Later lifecycle callbacks pass 0 or 1 to the same
 * handler's onBackground, and onDestroy also calls getDestroy. The handler field is
 * package-visible so the message adapter can reach it through this activity.
 */
package com.ixlano.sisterfortendik.main.Chat.messager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixlano.sisterfortendik.R;

public class Messager extends AppCompatActivity {
    private static final String TAG = Messager.class.getSimpleName();
    private ImageButton button_back,im_info;
    private Toolbar toolbar;
    private CircularImageView image_friend;
    private TextView tv_title,tv_subtitle;
    SingleMessageHandler messageHandler;
    public String conversation_id;
    public String friend_id;
    public String id;
    public String title_intent;
    public String subTitle_intent;
    public String type_intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messager);
        // The framework action bar is hidden, and the header is built from views in
        // activity_messager instead.
        getSupportActionBar().hide();

        toolbar = findViewById(R.id.toolbar);
        button_back = findViewById(R.id.im_back_arrow);
        im_info = findViewById(R.id.im_info);
        image_friend = findViewById(R.id.image_photo_their);
        tv_title = findViewById(R.id.tv_title);
        tv_subtitle = findViewById(R.id.tv_subtitle);
        // The info button is hidden whenever this screen is created.
        im_info.setVisibility(View.GONE);

        // A missing extra makes getStringExtra return null, so any of these fields can be null.
        type_intent = getIntent().getStringExtra("type");
        conversation_id = getIntent().getStringExtra("conversation_id");
        friend_id = getIntent().getStringExtra("friend_id");
        id = getIntent().getStringExtra("id");
        title_intent = getIntent().getStringExtra("nama");
        subTitle_intent = getIntent().getStringExtra("nim");


        // The three ids are set on the handler before bindMessage and getChat are called.
        messageHandler = new SingleMessageHandler(this);
        messageHandler.conversation_id = getIntent().getStringExtra("conversation_id");
        messageHandler.friend_id = getIntent().getStringExtra("friend_id");
        messageHandler.participant_id = getIntent().getStringExtra("id");

        messageHandler.bindMessage();
        messageHandler.getChat();
        messageHandler.onBackground(0);
        // A border width of 0 shows the fixed avatar drawable with no ring.
        image_friend.setBorderWidth(0);
        Glide.with(this)
                .load(R.drawable.ic_user_chat)
                .into(image_friend);
        tv_title.setText(title_intent);
        tv_subtitle.setText(subTitle_intent);
        button_back.setOnClickListener(v -> finish());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getDestroy runs before onBackground(1) on the same handler.
        messageHandler.getDestroy();
        messageHandler.onBackground(1);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every trim level passes 1 to onBackground, and onResume passes 0 again when the screen
        // returns.
        messageHandler.onBackground(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        messageHandler.onBackground(0);
    }
}
