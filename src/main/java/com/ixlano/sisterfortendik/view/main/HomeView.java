/*
 * Wires the home screen's notification icon so that a tap opens the Notifikasi activity.
 * initHome() must run after the activity's layout is set, because it finds the icon by ID.
 */
package com.ixlano.sisterfortendik.view.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.activity.authentikasi.Notifikasi;
import com.ixlano.sisterfortendik.config.session.SessionClass;

public class HomeView implements View.OnClickListener {
    private Activity activity;

    private ImageView im_notif;
    private TextView tv_info;

    private SessionClass sessionClass;

    public HomeView(Activity a) {
        this.activity = a;

        sessionClass = new SessionClass(activity);
    }

    public void initHome() {
        im_notif = activity.findViewById(R.id.im_notif);

        im_notif.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is attached only to im_notif, so this is the one case that can arrive.
        switch (v.getId()) {
            case R.id.im_notif:
                activity.startActivity(new Intent(activity, Notifikasi.class));
                break;
        }
    }
}
