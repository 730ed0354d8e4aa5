/*
 * Connects the views of the DesignWiseOrderReportListActivity layout to that activity's fields,
 * wires the retry button, and clears those fields again on unbind. The constructor needs the
 * layout already in place under source, because each lookup searches it and throws at once if an
 * id is missing. unbind can run only once, and afterwards this object holds no reference to the
 * activity.
 */
package com.fentador.report.designwiseorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.R;
import com.fentador.search.SearchBox;
import com.fentador.view.EnhancedSwitch;

public class DesignWiseOrderReportListActivity_ViewBinding implements Unbinder {

  /**
   * Activity whose fields get filled. unbind sets this to null, and that null is how a second
   * unbind is detected.
   */
  private DesignWiseOrderReportListActivity target;

    /**
     * Each lookup finds the id under source and assigns it to the field. The quoted field or
     * method name goes into the exception thrown when the view is absent or has the wrong type.
     */
    public DesignWiseOrderReportListActivity_ViewBinding(final DesignWiseOrderReportListActivity target, View source) {
        this.target = target;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error_view, "field 'txtError'", com.digi.TextView.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.cardHeader = Utils.findRequiredViewAsType(source, R.id.card_header, "field 'cardHeader'", CardView.class);
    // These two are bound as plain View, so no type check or cast is made on them.
    target.viewTotalHdr = Utils.findRequiredView(source, R.id.view_total_hdr, "field 'viewTotalHdr'");
    target.viewTotalData = Utils.findRequiredView(source, R.id.view_total_data, "field 'viewTotalData'");
    target.imgBottom = Utils.findRequiredViewAsType(source, R.id.img_bottom, "field 'imgBottom'", ImageView.class);
    target.edtOffice = Utils.findRequiredViewAsType(source, R.id.edt_office, "field 'edtOffice'", com.digi.EditText.class);
    target.relOfficeFilter = Utils.findRequiredViewAsType(source, R.id.rel_office_filter, "field 'relOfficeFilter'", RelativeLayout.class);
    // Bound as a LinearLayout, so the view with this id must be one or the lookup throws.
    target.imgDownArrow = Utils.findRequiredViewAsType(source, R.id.img_down_arrow, "field 'imgDownArrow'", LinearLayout.class);
    target.switchSetWise = Utils.findRequiredViewAsType(source, R.id.switch_set_wise, "field 'switchSetWise'", EnhancedSwitch.class);
    target.lnrSwitchSetWise = Utils.findRequiredViewAsType(source, R.id.switch_lnr_set_wise, "field 'lnrSwitchSetWise'", LinearLayout.class);
    View view;
    // The retry button is never stored in a field; it only gets a listener, so unbind has nothing
    // to clear for it.
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetryClick'");
    // The debouncing listener ignores further clicks until a reset posted to the main thread runs,
    // so a rapid double tap calls onRetryClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryClick(clickedView);
      }
    });
  }

    @Override
    public void unbind() {
        // The activity is copied to a local before the field is nulled, so its view fields can
        // still be cleared below.
        DesignWiseOrderReportListActivity target = this.target;
        // A second call throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecyclerView = null;
        target.lnrMain = null;
        target.mSwipeRefreshLayout = null;
        target.txtError = null;
        target.searchbox = null;
        target.lnr_search = null;
        target.progress = null;
        target.cardHeader = null;
        target.viewTotalHdr = null;
        target.viewTotalData = null;
        target.imgBottom = null;
        target.edtOffice = null;
        target.relOfficeFilter = null;
        target.imgDownArrow = null;
        target.switchSetWise = null;
        target.lnrSwitchSetWise = null;
    }
}
