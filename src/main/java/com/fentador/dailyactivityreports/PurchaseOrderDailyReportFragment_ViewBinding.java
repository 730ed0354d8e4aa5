/*
 * Copies views from an inflated PurchaseOrderDailyReportFragment layout into that fragment's
 * fields and sends taps on the error panel and the retry button to its onErrorClick and
 * onRetryClick. Every lookup is required, so a missing id, or a view of another type, makes the
 * constructor throw; the quoted text in each call only words that exception. Clicks go through
 * DebouncingOnClickListener, which drops rapid repeat taps.
 */
package com.fentador.dailyactivityreports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.R;

public class PurchaseOrderDailyReportFragment_ViewBinding implements Unbinder {
    public PurchaseOrderDailyReportFragment_ViewBinding(PurchaseOrderDailyReportFragment target, View source) {
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        // The recycler field is filled from the rel_list id; field names and ids do not always
        // match.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rel_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txtErrorMsg, "field 'txtErrorMsg'", TextView.class);
        // The error panel is fetched untyped first so that the same view both fills the field
        // through castView and receives the click listener.
        View view = Utils.findRequiredView(source, R.id.lnrError, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = Utils.castView(view, R.id.lnrError, "field 'lnrError'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onErrorClick(p0);
            }
        });
        // The retry button follows the same two-step pattern, so its field and its listener refer
        // to one view.
        View view2 = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view2, R.id.btnRetry, "field 'btnRetry'", Button.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryClick(p0);
            }
        });
        target.rel_tab = Utils.findRequiredViewAsType(source, R.id.rel_tab, "field 'rel_tab'", RelativeLayout.class);
        // child_tab, viewTotalHdr and viewTotalData are taken as plain Views, so no type check
        // applies to them.
        target.child_tab = Utils.findRequiredView(source, R.id.child_tab, "field 'child_tab'");
        target.viewTotalHdr = Utils.findRequiredView(source, R.id.viewTotalHdr, "field 'viewTotalHdr'");
        target.viewTotalData = Utils.findRequiredView(source, R.id.viewTotalData, "field 'viewTotalData'");
        target.lnr_total_view = Utils.findRequiredViewAsType(source, R.id.lnr_total_view, "field 'lnr_total_view'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
