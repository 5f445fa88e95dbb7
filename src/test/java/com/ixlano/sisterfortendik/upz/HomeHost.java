package com.ixlano.sisterfortendik.upz;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.view.upz.TabView;

/**
 * Test host for the zakat/infaq tabs while main.HomeMain does not compile yet (it needs the chat
 * area): it runs exactly HomeMain.onCreate's tab part, the home layout and TabView.tabInit. Once
 * HomeMain compiles, UpzTest.home() starts HomeMain instead and this file goes.
 */
public class HomeHost extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        new TabView(this).tabInit();
    }
}
