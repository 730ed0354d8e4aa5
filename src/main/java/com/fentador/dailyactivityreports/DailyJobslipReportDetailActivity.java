/*
 * Shows a two-tab report screen for one item and day. The title carries the date from extra_date
 * formatted as dd-MMM-yyyy, the name row shows extra_title, and a ViewPager backed by
 * CreatedReceivedPagerAdapter holds the pages behind tabs labelled received and sent. onCreate
 * sets the layout, binds the views and toolbar, then initViews looks up each view, builds the
 * tabs, links them to the pager and wires the home button. With extra_show true, the second page
 * opens first.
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

import kotlin.jvm.internal.Intrinsics;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DailyJobslipReportDetailActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener {
    public AppCompatImageView imgHome;
    public ViewPager mViewPager;
    private CreatedReceivedPagerAdapter pagerAdapter;
    public ImageView imgBtmLine;
    public LinearLayout relLot;
    public TabLayout tabLayout;
    public TextView txtName;

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        // The base handling runs first, then the screen closes as on a back press.
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.material_report_activity);
        ButterKnife.bind(this);
        this.bindViews();
        this.setBackArrowIcon();
        this.hideRightMenu();
        this.bindErrorViews();
        // Runs last because it reads views from the layout set above.
        this.initViews();
    }

    private final void initViews() {
        // Formats with the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String dateExtra = this.getIntent().getStringExtra("extra_date");
        // Throws NullPointerException when the intent has no extra_date; Long.parseLong then needs
        // a decimal millisecond value for the Date.
        Intrinsics.checkNotNullExpressionValue(dateExtra, "intent.getStringExtra(EXTRA_DATE)");
        String formated = dateFormat.format(new Date(Long.parseLong(dateExtra)));
        this.setTitleText(this.getString(R.string.jobslip_report) + " (" + formated + ")");
        View foundView = this.findViewById(R.id.txt_name);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewById(R.id.txt_name)");
        this.txtName = (TextView)foundView;
        TextView nameText = this.txtName;
        // These checks throw UninitializedPropertyAccessException on null; each field was just
        // assigned a non-null view, so here they pass.
        if (nameText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtName");
        }

        nameText.setText(this.getIntent().getStringExtra("extra_title"));
        String date = this.getIntent().getStringExtra("extra_date");
        Intrinsics.checkNotNullExpressionValue(date, "intent.getStringExtra(Constant.EXTRA_DATE)");
        foundView = this.findViewById(R.id.img_home);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewById(R.id.img_home)");
        this.imgHome = (AppCompatImageView)foundView;
        foundView = this.findViewById(R.id.tabLayout);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewById(R.id.tabLayout)");
        this.tabLayout = (TabLayout)foundView;
        foundView = this.findViewById(R.id.rel_lot);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewById(R.id.rel_lot)");
        this.relLot = (LinearLayout)foundView;
        foundView = this.findViewById(R.id.line);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewById(R.id.line)");
        this.imgBtmLine = (ImageView)foundView;
        foundView = this.findViewById(R.id.viewpager);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewById(R.id.viewpager)");
        this.mViewPager = (ViewPager)foundView;
        TabLayout tabs = this.tabLayout;
        if (tabs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabLayout");
        }

        // Received is added as tab 0 and Sent as tab 1, so page index 1 below is the Sent page.
        TabLayout.Tab receivedTab = tabs.newTab();
        receivedTab.setText(this.getString(R.string.received_hdr));
        tabs.addTab(receivedTab);
        tabs = this.tabLayout;
        if (tabs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabLayout");
        }

        TabLayout.Tab sentTab = tabs.newTab();
        sentTab.setText(this.getString(R.string.sent));
        tabs.addTab(sentTab);
        LinearLayout lotLayout = this.relLot;
        if (lotLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("relLot");
        }

        // The lot row and the bottom line are hidden on this screen.
        lotLayout.setVisibility(8);
        ImageView bottomLine = this.imgBtmLine;
        if (bottomLine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgBtmLine");
        }

        bottomLine.setVisibility(8);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        tabs = this.tabLayout;
        if (tabs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabLayout");
        }

        // The adapter is sized by the tab count read here, which is 2 after the two addTab calls.
        int tabCount = tabs.getTabCount();
        this.pagerAdapter = new CreatedReceivedPagerAdapter(fragmentManager, tabCount);
        ViewPager pager = this.mViewPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewPager");
        }

        pager.setAdapter(this.pagerAdapter);
        pager = this.mViewPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewPager");
        }

        // With two pages, a limit of 2 keeps both page fragments alive while swiping.
        pager.setOffscreenPageLimit(2);
        tabs = this.tabLayout;
        if (tabs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabLayout");
        }

        // The listener methods below only check the tab for null; page switching comes from
        // setupWithViewPager, which keeps tab and pager selection in step and refills the tabs
        // from the pager adapter.
        tabs.addOnTabSelectedListener(this);
        tabs = this.tabLayout;
        if (tabs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabLayout");
        }

        pager = this.mViewPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewPager");
        }

        tabs.setupWithViewPager(pager);
        // extra_show true opens index 1, the Sent page; when the extra is absent the default false
        // leaves the first page.
        boolean showSent = this.getIntent().getBooleanExtra("extra_show", false);
        if (showSent) {
            pager = this.mViewPager;
            if (pager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewPager");
            }

            pager.setCurrentItem(1);
        }

        AppCompatImageView homeButton = this.imgHome;
        if (homeButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgHome");
        }

        homeButton.setVisibility(0);
        homeButton = this.imgHome;
        if (homeButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgHome");
        }

        // Home starts DashBoardActivity with two intent flags and finishes this screen so it does
        // not stay on the back stack.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(DailyJobslipReportDetailActivity.this, DashBoardActivity.class);
                intent.addFlags(67108864);
                intent.addFlags(268435456);
                DailyJobslipReportDetailActivity.this.startActivity(intent);
                DailyJobslipReportDetailActivity.this.finish();
            }
        });
    }

    /**
     * Each tab callback only asserts a non-null tab; paging does not depend on them.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }
}
