/*
 * Wires a host activity's bottom navigation bar so the home, chat and account items open their
 * screens without a transition animation, while the presensi item does nothing. setUp_navbar must
 * run after the activity's layout is set, because it finds the bar by id.
 */
package com.ixlano.sisterfortendik.main.presensi;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.main.AkunMain;
import com.ixlano.sisterfortendik.main.Chat.Chat;
import com.ixlano.sisterfortendik.main.HomeMain;

public class BottomNavPresensi {
    private Activity activity;

    private BottomNavigationView bottomNavigationView;

    public BottomNavPresensi(Activity activity) {
        this.activity = activity;
    }

    public void setUp_navbar(){
        bottomNavigationView = activity.findViewById(R.id.bottomNavView_bar);

        // Each tap on home, chat or account starts a new activity on top of the host; nothing here
        // finishes the host.
        bottomNavigationView.setOnNavigationItemSelectedListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.nav_home:
                    Intent intent_home = new Intent(activity, HomeMain.class);
                    intent_home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Home is started for a result with request code 100, so any reply reaches the
                    // host activity's onActivityResult.
                    activity.startActivityForResult(intent_home, 100);
                    break;
                case R.id.nav_presensi:

                    break;

                case R.id.nav_chat:
                    Intent intent_chat = new Intent(activity, Chat.class);
                    intent_chat.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(intent_chat);

                    break;
                case R.id.nav_akun:
                    Intent intent = new Intent(activity, AkunMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(intent);
                    break;
            }

            // Returning false tells BottomNavigationView not to mark the tapped item as selected,
            // so the check set below stays on the first item.
            return false;
        });

        // Set default selection
        bottomNavigationView.getMenu().getItem(0).setChecked(true);
    }
}
