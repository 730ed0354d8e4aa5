/*
 * Binding class for DailyReportActivity. Its constructor finds five required views in the given
 * root by numeric id and stores each in the activity's matching field. If a view is absent or of
 * the wrong type, it fails with the quoted field name.
 */
package com.fentador.dailyactivityreports;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.digi.Button;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class DailyReportActivity_ViewBinding implements Unbinder {
  /**
   * view must be the inflated root that holds all five ids, so the activity's layout has to be set
   * before this runs.
   */
  public DailyReportActivity_ViewBinding(DailyReportActivity activity, View view) {
    activity.mViewPager = Utils.findRequiredViewAsType(view, 2131300009, "field 'mViewPager'", ViewPager.class);
    activity.tabLayout = Utils.findRequiredViewAsType(view, 2131299142, "field 'tabLayout'", TabLayout.class);
    activity.appbar = Utils.findRequiredViewAsType(view, 2131296429, "field 'appbar'", AppBarLayout.class);
    activity.btnAdd = Utils.findRequiredViewAsType(view, 2131296509, "field 'btnAdd'", Button.class);
    activity.relMain = Utils.findRequiredViewAsType(view, 2131298739, "field 'relMain'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
