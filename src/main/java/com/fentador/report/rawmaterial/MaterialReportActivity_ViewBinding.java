/*
 * Connects the report activity's view fields to the inflated layout and later clears them. The
 * constructor looks up each id under source and stores the view straight into the activity's
 * field; Utils throws if a required view is missing or of the wrong type. The summary containers
 * are stored as plain views, since only their children are used. The lnr_more_stock view also gets
 * a click listener that calls onMoreClick. unbind nulls every field it set and drops the activity,
 * so a second unbind throws.
 */
package com.fentador.report.rawmaterial;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.fentador.R;

public class MaterialReportActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value here marks the bindings as already
   * released.
   */
  private MaterialReportActivity target;

    public MaterialReportActivity_ViewBinding(MaterialReportActivity target, View source) {
        this.target = target;
    // Each string names the field for the exception raised when its view cannot be found.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.relTop = Utils.findRequiredViewAsType(source, R.id.rel_top, "field 'relTop'", RelativeLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.vwTotal = Utils.findRequiredView(source, R.id.vw_total, "field 'vwTotal'");
    target.vwUsed = Utils.findRequiredView(source, R.id.vw_used, "field 'vwUsed'");
    target.vwRemain = Utils.findRequiredView(source, R.id.vw_remain, "field 'vwRemain'");
    target.vwExisting = Utils.findRequiredView(source, R.id.vw_existing, "field 'vwExisting'");
    target.infoDialog = Utils.findRequiredView(source, R.id.info_dialog, "field 'infoDialog'");
    target.infoDialogStock = Utils.findRequiredView(source, R.id.info_dialog_stock, "field 'infoDialogStock'");
    target.lnrInfoList = Utils.findRequiredViewAsType(source, R.id.lnr_list, "field 'lnrInfoList'", LinearLayout.class);
    target.rvInfo = Utils.findRequiredViewAsType(source, R.id.rv_info, "field 'rvInfo'", RecyclerView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.img_top, "field 'imgMore'", AppCompatImageView.class);
    target.lnrMore = Utils.findRequiredViewAsType(source, R.id.lnr_more, "field 'lnrMore'", LinearLayout.class);
    target.lineStock = Utils.findRequiredViewAsType(source, R.id.line_stock, "field 'lineStock'", AppCompatImageView.class);
    View view;
    // This one view serves as both a field and the click source, so it is looked up once and then
    // cast separately.
    view = Utils.findRequiredView(source, R.id.lnr_more_stock, "field 'lnrMoreStock' and method 'onMoreClick'");
    target.lnrMoreStock = Utils.castView(view, R.id.lnr_more_stock, "field 'lnrMoreStock'", RelativeLayout.class);
    // The debouncing listener drops further taps until the first has been handled, so one tap
    // toggles the stock panel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });
    target.imgTopStock = Utils.findRequiredViewAsType(source, R.id.img_top_stock, "field 'imgTopStock'", AppCompatImageView.class);
  }

    @Override
    public void unbind() {
        // Copying the field to a local lets the null check and the clearing act on the same
        // target.
        MaterialReportActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mViewPager = null;
        target.tabLayout = null;
        target.lnrMain = null;
        target.relTop = null;
        target.txtName = null;
        target.vwTotal = null;
        target.vwUsed = null;
        target.vwRemain = null;
        target.vwExisting = null;
        target.infoDialog = null;
        target.infoDialogStock = null;
        target.lnrInfoList = null;
        target.rvInfo = null;
        target.imgMore = null;
        target.lnrMore = null;
        target.lineStock = null;
        target.lnrMoreStock = null;
        target.imgTopStock = null;
    }
}
