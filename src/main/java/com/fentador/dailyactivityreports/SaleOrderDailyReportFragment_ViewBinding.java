/*
 * Copies views from an inflated SaleOrderDailyReportFragment layout into that fragment's fields
 * and routes taps on the error panel and the retry button to its onErrorClick and onRetryClick.
 * Compared with the purchase report bindings, it also fills a second recycler, a NestedScrollView
 * and the print/export row. Every lookup is required, so a layout lacking any of these ids, or
 * holding a view of another type, throws in the constructor, naming the field from the quoted
 * text. Clicks are debounced, so rapid repeat taps are dropped.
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

public class SaleOrderDailyReportFragment_ViewBinding implements Unbinder {
    public SaleOrderDailyReportFragment_ViewBinding(SaleOrderDailyReportFragment target, View source) {
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        // mRecyclerView comes from the rel_list id; the name of the field and the id differ.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rel_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // A second recycler, filled from the rv_jobslip_design id.
        target.mRvDesign = Utils.findRequiredViewAsType(source, R.id.rv_jobslip_design, "field 'mRvDesign'", RecyclerView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txtErrorMsg, "field 'txtErrorMsg'", TextView.class);
        // Fetched untyped first so that the same view fills lnrError through castView and also
        // gets the onErrorClick listener.
        View view = Utils.findRequiredView(source, R.id.lnrError, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = Utils.castView(view, R.id.lnrError, "field 'lnrError'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onErrorClick(p0);
            }
        });
        // Same two-step pattern for the retry button, with taps forwarded to onRetryClick.
        View view2 = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view2, R.id.btnRetry, "field 'btnRetry'", Button.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryClick(p0);
            }
        });
        // These bindings are the scroll container and the print/export row that this screen adds
        // to the shared report layout.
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
    }
}
