/*
 * Chat list screen. On creation it asks JumlahPengguna for the chat user count and shows it in the
 * action bar through jumlah, and each resume has a new RoomChatHandler load the rooms. The bottom
 * bar switches to the account or home screen and finishes this one. The server socket is
 * disconnected on destroy or memory trim, and a restart rebuilds the activity.
 */
package com.ixlano.sisterfortendik.main.Chat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.util.BackgroundManager;
import com.ixlano.sisterfortendik.config.util.ColorManager;
import com.ixlano.sisterfortendik.main.AkunMain;
import com.ixlano.sisterfortendik.main.Chat.chat_setting.LingkupChat;
import com.ixlano.sisterfortendik.main.Chat.room.RoomChatHandler;
import com.ixlano.sisterfortendik.main.Chat.search.SearchChatHandler;
import com.ixlano.sisterfortendik.main.Chat.search.SearchUser;
import com.ixlano.sisterfortendik.main.HomeMain;

public class Chat extends AppCompatActivity implements Jumlah_Pengguna {

    private ActionBar actionBar;
    private EditText et_search;
    private FloatingActionButton fab_search;
    private SearchChatHandler searchChatHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Assigned before the count request starts, because jumlah writes the title and subtitle
        // through this field when the reply arrives.
        actionBar =  getSupportActionBar();
        JumlahPengguna jp =new JumlahPengguna(Chat.this);
        // The request is asynchronous, and jumlah is only called after a successful, decodable
        // reply, so the title stays unchanged on any error.
        jp.getJumlah_pengguna(this::jumlah);

        et_search = findViewById(R.id.et_search);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            et_search.setBackground(new BackgroundManager().rounded_FillBg(ColorManager.color_white_rgba, 16f));
        }

        fab_search=findViewById(R.id.fab_search);
        fab_search.setOnClickListener(v -> startActivity(new Intent(Chat.this, SearchUser.class)));

        BottomNavigationView mBottomBar = findViewById(R.id.bottomNavView_bar);
        // Returning false keeps the bar from marking the tapped item, so the highlight is set by
        // hand below. Each handled item finishes this activity, so going back does not return
        // here.
        mBottomBar.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.nav_akun:
                    Intent akun = new Intent(Chat.this, AkunMain.class);
                    akun.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(akun, 100);
                    finish();
                    break;

                case R.id.nav_home:
                    Intent home = new Intent(Chat.this, HomeMain.class);
                    home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(home, 100);
                    finish();
                    break;

                case R.id.nav_presensi:
                    finish();
                    break;
            }

            return false;
        });

        // Index 1 is ticked here because the listener never lets a tap select an item.
        MenuItem menuItem = mBottomBar.getMenu().getItem(1);
        menuItem.setChecked(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new RoomChatHandler(Chat.this).getDestroy();
        if (Server.getSocket().connected()){
            Server.disconnect();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Runs for every trim level, not only severe ones, so the socket can be dropped even while
        // this screen stays open.
        if (Server.getSocket().connected()){
            Server.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler is built on every resume, so the rooms reload each time the screen comes
        // back to the foreground.
        RoomChatHandler rch =new RoomChatHandler(Chat.this);
        rch.getRoomchat();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Recreating reruns onCreate, which repeats the user count request and rebinds the bottom
        // bar and search button.
        this.recreate();
    }

    @Override
    public void jumlah(String total_pengguna) {
        // Receives the data field of the decrypted reply, so a value of "12" shows the subtitle
        // "Total Pengguna Chat : 12".
        actionBar.setTitle("Chat");
        actionBar.setSubtitle("Total Pengguna Chat : "+total_pengguna);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case R.id.chat_setting: {
                startActivity(new Intent(Chat.this, LingkupChat.class));
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
