/*
 * Binds KarigarStockDetailActivity's view fields from a root view and routes clicks on the call
 * row to onCallClick. Each lookup fails with its quoted description when the id is missing or the
 * view has another type, so the layout must contain all twelve ids.
 */
package com.fentador.report.karigarstock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.TextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.fentador.R;
import com.fentador.view.CircleImageView;

public class KarigarStockDetailActivity_ViewBinding implements Unbinder {

  public KarigarStockDetailActivity_ViewBinding(final KarigarStockDetailActivity target,
                                                View source) {
    // These fields must be filled before setupTabs and bindKarigarData read them, because both use
    // the views without null checks.
    target.rvDressType = Utils.findRequiredViewAsType(source, R.id.rv_dress_type, "field 'rvDressType'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnrMain, "field 'lnrMain'", RelativeLayout.class);
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'imgUser'", CircleImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtWork = Utils.findRequiredViewAsType(source, R.id.txt_work, "field 'txtWork'", TextView.class);
    target.lnr_meter = Utils.findRequiredViewAsType(source, R.id.lnr_meter, "field 'lnr_meter'", LinearLayout.class);
    target.rvMeter = Utils.findRequiredViewAsType(source, R.id.rv_meter, "field 'rvMeter'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbarLayout, "field 'appbarLayout'", AppBarLayout.class);
    target.CoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.CoordinatorLayout, "field 'CoordinatorLayout'", CoordinatorLayout.class);
    // The call row is bound only for its click and is not kept as a field. The debounced listener
    // passes the clicked view to onCallClick, which ignores it and uses the karigar's mobile
    // number.
    View view = Utils.findRequiredView(source, R.id.lnr_call, "method 'onCallClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });
  }

  public void unbind() {
  }
}
