/*
 * Builds a two-page tab screen by finding the TabLayout and ViewPager in the activity, filling a
 * ViewPagerAdapter with a zakat fragment and an infaq fragment, and linking the tabs to the pager.
 * tabInit is the entry point and must run after the activity's layout is set.
 */
package com.ixlano.sisterfortendik.view.upz;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.adapter.ViewPagerAdapter;
import com.ixlano.sisterfortendik.fragment.InfaqFragment;
import com.ixlano.sisterfortendik.fragment.ZakatMaalFragment;

public class TabView {

    private View mIndicator;

    private int indicatorWidth;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Activity activity;

    public TabView(Activity activity) {
        this.activity = activity;
    }

    public void tabInit() {
        // The tab layout must be found before setViewPager runs, because that method links it to
        // the pager.
        tabLayout = activity.findViewById(R.id.tabs);
        viewPager = activity.findViewById(R.id.viewpager);
        setViewPager();
    }
    private void setViewPager() {
        viewPager = activity.findViewById(R.id.viewpager);
        // The cast requires the activity to be an AppCompatActivity, or it throws
        // ClassCastException.
        ViewPagerAdapter adapter = new ViewPagerAdapter(((AppCompatActivity)activity).getSupportFragmentManager());
        // The order of addFragment calls sets the page order, so ZAKAT MAAL is page 0 and
        // INFAQ/SEDEKAH page 1.
        adapter.addFragment(new ZakatMaalFragment(), "ZAKAT MAAL");
        adapter.addFragment(new InfaqFragment(), "INFAQ/SEDEKAH");
        viewPager.setAdapter(adapter);
        // Done after setAdapter so the tab strip is built from an adapter that already holds both
        // pages.
        tabLayout.setupWithViewPager(viewPager);

    }

}
