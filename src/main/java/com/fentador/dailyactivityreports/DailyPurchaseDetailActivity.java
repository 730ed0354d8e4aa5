/*
 * Shows one day's purchase report. It reads the day as an epoch-millisecond string and a heading
 * from the launching Intent, and puts the formatted date into the toolbar title. It then builds
 * three tabs (order, inward, return) and pages them through a ViewPager fed by
 * DailyPurchasePagerAdapter. onCreate runs the base toolbar setup before setupScreen, because
 * setupScreen overwrites the title set there. A home icon leaves for the dashboard, and the back
 * arrow acts like the system back key.
 */
package com.fentador.dailyactivityreports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.TextView;
import com.google.android.material.tabs.TabLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.DashBoardActivity;
import com.fentador.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Report screen for one day's purchases, with three tabs backed by DailyPurchasePagerAdapter. The
 * empty a, b and c overrides exist only to satisfy TabLayout.OnTabSelectedListener.
 */
public final class DailyPurchaseDetailActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener {

    public ImageView imgBtmLine;

    public TabLayout tabLayout;

    public ViewPager mViewPager;

    public AppCompatImageView imgHome;

    public LinearLayout relLot;

    /**
     * Created in setupScreen from the tab count, so it is null until onCreate has run.
     */
    private DailyPurchasePagerAdapter adapter;

    public TextView txtName;

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_report_activity);
        ButterKnife.bind(this);
        bindViews();
        // Interim title only; setupScreen replaces it with the report title plus the formatted
        // date.
        setTitleText(getString(R.string.purchase_order));
        setBackArrowIcon();
        hideRightMenu();
        bindErrorViews();
        setupScreen();
    }

    private void setupScreen() {
        // The pattern gives a two-digit day, a short month name and a four-digit year, using the
        // device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        // extra_date must be a decimal count of milliseconds since the epoch; a missing extra or
        // non-numeric text makes Long.parseLong throw, and onCreate fails.
        String formatted = format.format(new Date(Long.parseLong(getIntent().getStringExtra("extra_date"))));
        setTitleText(getString(R.string.purchase_report) + "    (" + formatted + ")");
        txtName = (TextView) findViewById(R.id.txt_name);
        txtName.setText(getIntent().getStringExtra("extra_title"));
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        relLot = (LinearLayout) findViewById(R.id.rel_lot);
        imgBtmLine = (ImageView) findViewById(R.id.line);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        imgHome = (AppCompatImageView) findViewById(R.id.img_home);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.purchase_order)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.purchase_inward)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.purchase_return)));
        relLot.setVisibility(View.GONE);
        imgBtmLine.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The page count comes from the three tabs added just above, so tabs must be added before
        // this line; adding or removing a tab also changes the adapter's size.
        adapter = new DailyPurchasePagerAdapter(fragmentManager, tabLayout.getTabCount());
        mViewPager.setAdapter(adapter);
        // With three pages the farthest page is two away, so a limit of 3 keeps every page alive
        // while swiping.
        mViewPager.setOffscreenPageLimit(3);//to decide how many fragments should be in memeory
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(mViewPager);
        // Preselect the tab requested by the caller
        if (getIntent().getIntExtra("extra_trns_type", 0) < tabLayout.getTabCount()) {
            // extra_trns_type picks the tab by index: 0 for order, 1 for inward, 2 for return. A
            // value of 3 or more fails the check above and leaves the default tab selected.
            tabLayout.getTabAt(getIntent().getIntExtra("extra_trns_type", 0)).select();
        }
        imgHome.setVisibility(View.VISIBLE);
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(DailyPurchaseDetailActivity.this, DashBoardActivity.class);
                // With NEW_TASK, CLEAR_TOP brings an existing dashboard forward and clears the
                // screens above it in its task instead of stacking a new copy; finish() then
                // closes this screen as well.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                finish();
            }
        });
    }

    /**
     * All three listener callbacks are empty; switching pages when a tab is tapped comes from
     * setupWithViewPager, not from this listener.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
}
