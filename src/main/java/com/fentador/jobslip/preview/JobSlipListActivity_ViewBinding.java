/*
 * Connects the activity's layout views to its fields: each id is looked up in source and cast to
 * the field's declared type. findRequiredViewAsType throws if a view is missing or of another
 * type, and the quoted field name goes into that error message. unbind leaves every field set.
 */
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

public class JobSlipListActivity_ViewBinding implements Unbinder {
  /**
   * Runs during ButterKnife.bind in onCreate, so every field assigned here is set before
   * setupViews uses it.
   */
  public JobSlipListActivity_ViewBinding(JobSlipListActivity target, View source) {
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", ExtendedFloatingActionButton.class);
    target.relMain = Utils.findRequiredViewAsType(source, R.id.relMain, "field 'relMain'", RelativeLayout.class);
    target.lnrReportInsights = Utils.findRequiredViewAsType(source, R.id.lnrReportInsights, "field 'lnrReportInsights'", LinearLayout.class);
    target.lnrFilter = Utils.findRequiredViewAsType(source, R.id.lnrFilter, "field 'lnrFilter'", LinearLayout.class);
    target.relVideo = Utils.findRequiredViewAsType(source, R.id.relVideo, "field 'relVideo'", RelativeLayout.class);
    target.imgCloseVideo = Utils.findRequiredViewAsType(source, R.id.imgCloseVideo, "field 'imgCloseVideo'", AppCompatImageView.class);
    target.txtVideoTitle = Utils.findRequiredViewAsType(source, R.id.txtVideoTitle, "field 'txtVideoTitle'", TextView.class);
    target.cardReportFilter = Utils.findRequiredViewAsType(source, R.id.cardReportFilter, "field 'cardReportFilter'", CardView.class);
  }

  @Override
  public void unbind() {
  }
}
