package com.ixlano.sisterfortendik.upz;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.view.upz.TabView;

// TEMPORARY local stand-in for HomeMain (excluded until the auth area lands). Not to be committed.
public class HomeHost extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        new TabView(this).tabInit();
    }
}
