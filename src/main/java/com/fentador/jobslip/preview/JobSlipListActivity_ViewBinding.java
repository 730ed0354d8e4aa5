package com.fentador.jobslip.preview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.digi.TextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fentador.R;

/**
 * Assigns the activity's view fields from the inflated layout by id. The fields stay
 * package-visible so this class can set them. Every field listed here must exist in
 * activity_new_jobslip_list.
 */
public class JobSlipListActivity_ViewBinding implements Unbinder {
  public JobSlipListActivity_ViewBinding(JobSlipListActivity target, View source) {
    target.mViewPager = Utils.b(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.b(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.appbar = Utils.b(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.btnAdd = Utils.b(source, R.id.btnAdd, "field 'btnAdd'", ExtendedFloatingActionButton.class);
    target.relMain = Utils.b(source, R.id.relMain, "field 'relMain'", RelativeLayout.class);
    target.lnrReportInsights = Utils.b(source, R.id.lnrReportInsights, "field 'lnrReportInsights'", LinearLayout.class);
    target.lnrFilter = Utils.b(source, R.id.lnrFilter, "field 'lnrFilter'", LinearLayout.class);
    target.relVideo = Utils.b(source, R.id.relVideo, "field 'relVideo'", RelativeLayout.class);
    target.imgCloseVideo = Utils.b(source, R.id.imgCloseVideo, "field 'imgCloseVideo'", AppCompatImageView.class);
    target.txtVideoTitle = Utils.b(source, R.id.txtVideoTitle, "field 'txtVideoTitle'", TextView.class);
    target.cardReportFilter = Utils.b(source, R.id.cardReportFilter, "field 'cardReportFilter'", CardView.class);
  }

  /**
   * Leaves every field bound, so views stay referenced after unbind.
   */
  @Override
  public void unbind() {
  }
}
