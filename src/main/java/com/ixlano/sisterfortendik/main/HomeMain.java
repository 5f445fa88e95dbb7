/*
 * Home screen. It hides the action bar, lets HomeView and TabView build the page, reads the
 * installed version code and the VersionApp version string, and starts a version check with the
 * session token. The bottom bar opens the account or chat screen and finishes this one, while the
 * presensi item only finishes it.
 */
package com.ixlano.sisterfortendik.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.VersionApp;
import com.ixlano.sisterfortendik.handler.Auth.CekVersiHandler;
import com.ixlano.sisterfortendik.main.AkunMain;
import com.ixlano.sisterfortendik.main.Chat.Chat;
import com.ixlano.sisterfortendik.view.main.HomeView;
import com.ixlano.sisterfortendik.view.upz.TabView;

public class HomeMain extends AppCompatActivity {

    private static final String TAG = HomeMain.class.getSimpleName();
    private SessionClass sessionClass;
    private int versionCode;
    private String versi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        getSupportActionBar().hide();

        sessionClass = new SessionClass(HomeMain.this);
        HomeView homeView =new HomeView(HomeMain.this);
        homeView.initHome();

        try {
            // The integer build number of the installed package. It stays 0 if the lookup fails,
            // and that failure is only printed.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // Logged at error level under its own tag rather than TAG.
            Log.e("BuildVersion", ">> "+versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TabView tabView = new TabView(HomeMain.this);
        tabView.tabInit();

        VersionApp versionApp =new VersionApp(HomeMain.this);
        versi = versionApp.getVersi();

        CekVersiHandler cekVersiHandler=new CekVersiHandler(HomeMain.this);
        // The session token is assigned before checkVersion runs, so it is already in place when
        // the check starts.
        cekVersiHandler.token = sessionClass.getToken();
        cekVersiHandler.checkVersion();

        BottomNavigationView mBottomBar = findViewById(R.id.bottomNavView_bar);
        // The listener returns false, so a tap never marks the item itself, and the home item is
        // ticked by hand below. Each handled item finishes this activity, so going back does not
        // return here.
        mBottomBar.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.nav_akun:
                    Intent akun = new Intent(HomeMain.this, AkunMain.class);
                    akun.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(akun);
                    finish();
                    break;

                case R.id.nav_chat:
                    Intent chat = new Intent(HomeMain.this, Chat.class);
                    chat.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(chat);
                    finish();
                    break;

                // No new screen is started, so this item just closes the home screen.
                case R.id.nav_presensi:
                    finish();
                    break;
            }

            return false;
        });

        // Index 2 is the item ticked for this screen, because taps never select one.
        MenuItem home = mBottomBar.getMenu().getItem(2);
        home.setChecked(true);
    }
}
