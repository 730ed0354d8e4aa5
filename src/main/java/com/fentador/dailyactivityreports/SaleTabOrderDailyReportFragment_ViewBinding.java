/*
 * Binds a SaleTabOrderDailyReportFragment's views to its fields, routes taps on the error panel
 * and the retry button to onErrorClick and onRetryClick, and can undo all of this through unbind.
 * The constructor keeps the fragment and the two clickable views, so that unbind can null each
 * bound field and detach both listeners. Each lookup is required, so a missing id or a wrong view
 * type throws during construction. unbind may be called only once; a second call throws.
 */
package com.fentador.dailyactivityreports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.R;

public class SaleTabOrderDailyReportFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
     */
    private SaleTabOrderDailyReportFragment target;
    /**
     * The two clickable views are kept only so that unbind can remove their listeners.
     */
    private View viewLnrError;
    private View viewBtnRetry;

    public SaleTabOrderDailyReportFragment_ViewBinding(SaleTabOrderDailyReportFragment target, View source) {
        // Stored before any lookup, so unbind works on the same fragment that was bound.
        this.target = target;
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rel_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRvDesign = Utils.findRequiredViewAsType(source, R.id.rv_jobslip_design, "field 'mRvDesign'", RecyclerView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txtErrorMsg, "field 'txtErrorMsg'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.lnrError, "field 'lnrError' and method 'onErrorClick'");
        // Kept before the cast, so the exact view that gets the listener is the one unbind later
        // clears.
        viewLnrError = view;
        target.lnrError = Utils.castView(view, R.id.lnrError, "field 'lnrError'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onErrorClick(p0);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onRetryClick'");
        viewBtnRetry = view2;
        target.btnRetry = Utils.castView(view2, R.id.btnRetry, "field 'btnRetry'", Button.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryClick(p0);
            }
        });
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scrollview, "field 'nestedScrollView'", NestedScrollView.class);
        target.rel_tab = Utils.findRequiredViewAsType(source, R.id.rel_tab, "field 'rel_tab'", RelativeLayout.class);
        target.child_tab = Utils.findRequiredView(source, R.id.child_tab, "field 'child_tab'");
        target.viewTotalHdr = Utils.findRequiredView(source, R.id.viewTotalHdr, "field 'viewTotalHdr'");
        target.viewTotalData = Utils.findRequiredView(source, R.id.viewTotalData, "field 'viewTotalData'");
        target.lnr_total_view = Utils.findRequiredViewAsType(source, R.id.lnr_total_view, "field 'lnr_total_view'", LinearLayout.class);
        target.lnr_print_excel = Utils.findRequiredViewAsType(source, R.id.lnr_print_excel, "field 'lnr_print_excel'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SaleTabOrderDailyReportFragment target = this.target;
        // Reads and clears the field before touching anything else, so a repeated unbind fails
        // fast instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each bound field goes back to null, which is the state the fragment's own null checks,
        // such as the one in onRefresh, guard against.
        target.relMain = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mRvDesign = null;
        target.progress = null;
        target.txtError = null;
        target.txtErrorMsg = null;
        target.lnrError = null;
        target.btnRetry = null;
        target.nestedScrollView = null;
        target.rel_tab = null;
        target.child_tab = null;
        target.viewTotalHdr = null;
        target.viewTotalData = null;
        target.lnr_total_view = null;
        target.lnr_print_excel = null;

        // The anonymous listeners capture the fragment, so removing them stops the views from
        // keeping it reachable; the view references are then dropped too.
        viewLnrError.setOnClickListener(null);
        viewLnrError = null;
        viewBtnRetry.setOnClickListener(null);
        viewBtnRetry = null;
    }
}
