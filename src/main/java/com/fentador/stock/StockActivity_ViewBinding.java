/*
 * Connects a StockActivity to its layout by filling its pager, tab, app bar, button and filter
 * fields, and sends add-button clicks to addClick and done-button clicks to doneClick. Every
 * lookup is required and throws if the id is missing or the view has the wrong type. No reference
 * to the activity or its views is kept, so unbind has nothing to release, and fields and listeners
 * stay set.
 */
package com.fentador.stock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fentador.R;

public class StockActivity_ViewBinding implements Unbinder {
  public StockActivity_ViewBinding(final StockActivity target, View source) {
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar_stock, "field 'appbar'", AppBarLayout.class);
    View view;
    // One lookup gives both the btnAdd field and the view that receives the add listener.
    view = Utils.findRequiredView(source, R.id.fab, "field 'btnAdd' and method 'addClick'");
    target.btnAdd = Utils.castView(view, R.id.fab, "field 'btnAdd'", ExtendedFloatingActionButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick(p0);
      }
    });
    // The same variable is reused for the done button; each listener is attached before the
    // variable is reassigned.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'doneClick'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneClick(p0);
      }
    });
    // The select button gets no listener here; setupTabs gives it one in code.
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btn_select, "field 'btnSelect'", Button.class);
    target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
    target.cardReportFilter = Utils.findRequiredViewAsType(source, R.id.card_report_filter, "field 'cardReportFilter'", CardView.class);
    target.lnrReportInsights = Utils.findRequiredViewAsType(source, R.id.lnr_report_insights, "field 'lnrReportInsights'", LinearLayout.class);
    target.lnrFilter = Utils.findRequiredViewAsType(source, R.id.lnr_filter, "field 'lnrFilter'", LinearLayout.class);
  }

  /**
   * Empty: fields and click listeners stay attached for the activity's lifetime.
   */
  @Override
  public void unbind() {
  }
}
