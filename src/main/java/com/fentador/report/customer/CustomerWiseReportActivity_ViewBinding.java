/*
 * Binds the activity's layout views to its package-visible fields by id, and clears them again.
 * The constructor needs the inflated layout, because every lookup is required and fails on a
 * missing id. unbind nulls the same fields and works only once.
 */
package com.fentador.report.customer;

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

import com.digi.EditText;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.adapter.MultiSpinner;
import com.fentador.search.SearchBox;

public class CustomerWiseReportActivity_ViewBinding implements Unbinder {

    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private CustomerWiseReportActivity target;

    public CustomerWiseReportActivity_ViewBinding(
            final CustomerWiseReportActivity target,
            View source) {
        this.target = target;
        // Each required lookup throws an exception naming the field when the id is missing or the
        // view is not of the given class.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtError'", TextView.class);
        target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
        target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.cardHeader = Utils.findRequiredViewAsType(source, R.id.cardHeader, "field 'cardHeader'", CardView.class);
        // These two stay plain Views, and the activity looks up the total cells inside them.
        target.viewTotalHdr = Utils.findRequiredView(source, R.id.viewTotalHdr, "field 'viewTotalHdr'");
        target.viewTotalData = Utils.findRequiredView(source, R.id.viewTotalData, "field 'viewTotalData'");
        target.imgBottom = Utils.findRequiredViewAsType(source, R.id.img_bottom, "field 'imgBottom'", ImageView.class);
        target.rvOfficeList = Utils.findRequiredViewAsType(source, R.id.rv_office_list, "field 'rvOfficeList'", MultiSpinner.class);
        target.edtOffice = Utils.findRequiredViewAsType(source, R.id.edt_office, "field 'edtOffice'", EditText.class);
        target.relOfficeFilter = Utils.findRequiredViewAsType(source, R.id.rel_office_filter, "field 'relOfficeFilter'", RelativeLayout.class);
        target.imgDownArrow = Utils.findRequiredViewAsType(source, R.id.img_down_arrow, "field 'imgDownArrow'", LinearLayout.class);

        // DebouncingOnClickListener drops extra clicks that arrive before the first one is
        // handled, so one tap gives one onRetryClick.
        Utils.findRequiredView(source, R.id.retry, "method 'onRetryClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onRetryClick(clicked);
            }
        });

    }

    @Override
    public void unbind() {
        // A second call throws. The retry click listener set in the constructor is not removed
        // here.
        CustomerWiseReportActivity target = this.target;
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
        target.rvOfficeList = null;
        target.edtOffice = null;
        target.relOfficeFilter = null;
        target.imgDownArrow = null;
    }
}
