/*
 * Shows one day's sales report. It reads the day as an epoch-millisecond string and a heading from
 * the launching Intent, and titles the toolbar with the formatted date. It then builds three tabs
 * (received, sent, returned) and pages them through a ViewPager fed by PurchaseStatusPagerAdapter.
 * onCreate runs the base toolbar setup first and setupScreen last. The caller may preselect a tab
 * by index, a home icon returns to the dashboard, and the back arrow acts like the system back
 * key.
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

public final class DailySalesDetailActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener {
   /**
    * Set from extra_is_customer_report; it is false when that extra is absent.
    */
   private boolean isCustomerReport;
   /**
    * Built in setupScreen from the tab count, so it is null until onCreate has run.
    */
   private PurchaseStatusPagerAdapter adapter;
   public LinearLayout relLot;
   public TextView txtName;
   public TabLayout tabLayout;
   public AppCompatImageView imgHome;
   public ViewPager mViewPager;
   public ImageView imgBtmLine;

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

  @Override
  public  void onBackArrowClick() {
    super.onBackArrowClick();
    onBackPressed();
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
      this.setupScreen();
   }

   private void setupScreen() {
      SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
      // extra_date must hold decimal milliseconds since the epoch; missing or non-numeric text
      // makes Long.parseLong throw. The date is formatted in the default locale and time zone.
      String formatted = format.format(new Date(Long.parseLong(this.getIntent().getStringExtra("extra_date"))));
      // Unlike the purchase screen, onCreate sets no interim title, so this is the only title the
      // screen gets.
      this.setTitleText(this.getString(R.string.sales_report) + "    (" + formatted + ")");
      isCustomerReport = getIntent().getBooleanExtra("extra_is_customer_report",false);
      View view = this.findViewById(R.id.txt_name);
      this.txtName = (TextView)view;
      this.txtName.setText(this.getIntent().getStringExtra("extra_title"));
      if (!isCustomerReport) {
          getIntent().getStringExtra("extra_id");
      } else {
         this.getIntent().getStringExtra("extra_id");
      }

      this.getIntent().getIntExtra("extra_gen_type", 0);
      view = this.findViewById(R.id.tabLayout);
      this.tabLayout = (TabLayout)view;
      view = this.findViewById(R.id.rel_lot);
      this.relLot = (LinearLayout)view;
      view = this.findViewById(R.id.line);
      this.imgBtmLine = (ImageView)view;
      view = this.findViewById(R.id.viewpager);
      this.mViewPager = (ViewPager)view;
      view = this.findViewById(R.id.img_home);
      this.imgHome = (AppCompatImageView)view;

      TabLayout.Tab tab = this.tabLayout.newTab();
      tab.setText(this.getString(R.string.received_hdr));
      this.tabLayout.addTab(tab);

      tab = this.tabLayout.newTab();
      tab.setText(this.getString(R.string.sent));
      this.tabLayout.addTab(tab);

      tab = this.tabLayout.newTab();
      tab.setText(this.getString(R.string.sales_returned_qty_title));
      this.tabLayout.addTab(tab);

      this.relLot.setVisibility(View.GONE);
      this.imgBtmLine.setVisibility(View.GONE);
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      // The page count is the three tabs just added, so tab creation must come before adapter
      // creation.
      this.adapter = new PurchaseStatusPagerAdapter(fragmentManager, this.tabLayout.getTabCount());
      this.mViewPager.setAdapter(this.adapter);
      // Three pages are at most two apart, so a limit of 2 already keeps all of them in memory
      // while swiping.
      this.mViewPager.setOffscreenPageLimit(2);
      this.tabLayout.addOnTabSelectedListener(this);
      this.tabLayout.setupWithViewPager(this.mViewPager);
      // Preselect the tab requested by the caller
      int selectedTab = this.getIntent().getIntExtra("extra_trns_type", 0);
      if (selectedTab < this.tabLayout.getTabCount()) {
         // extra_trns_type 0, 1 or 2 selects received, sent or returned. A value of 3 or more
         // fails the check above and leaves the default tab selected.
         tab = this.tabLayout.getTabAt(this.getIntent().getIntExtra("extra_trns_type", 0));
         tab.select();
      }

      this.imgHome.setVisibility(View.VISIBLE);
      this.imgHome.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            Intent intent = new Intent(DailySalesDetailActivity.this, DashBoardActivity.class);
            // 67108864 and 268435456 are the values of Intent.FLAG_ACTIVITY_CLEAR_TOP and
            // Intent.FLAG_ACTIVITY_NEW_TASK. Together they bring an existing dashboard forward and
            // clear the screens above it; finish() then closes this one.
            intent.addFlags(67108864);
            intent.addFlags(268435456);
            DailySalesDetailActivity.this.startActivity(intent);
            DailySalesDetailActivity.this.finish();
         }
      });
   }
}
