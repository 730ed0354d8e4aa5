/*
 * Copies views from an inflated PurchaseOrderWiseDailyReportFragment layout into that fragment's
 * fields and routes taps on the error panel and the retry button to its onErrorClick and
 * onRetryClick. Each lookup is required: a missing id or a view of the wrong type makes the
 * constructor throw, with the quoted field description in the message. Both listeners are
 * debouncing, so rapid repeat taps are dropped.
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

public class PurchaseOrderWiseDailyReportFragment_ViewBinding implements Unbinder {
    public PurchaseOrderWiseDailyReportFragment_ViewBinding(PurchaseOrderWiseDailyReportFragment target, View source) {
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        // mRecyclerView is taken from the rel_list id, not from an id matching its name.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rel_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txtErrorMsg, "field 'txtErrorMsg'", TextView.class);
        // Found untyped first so that one view both fills lnrError through castView and gets the
        // listener that calls onErrorClick.
        View view = Utils.findRequiredView(source, R.id.lnrError, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = Utils.castView(view, R.id.lnrError, "field 'lnrError'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onErrorClick(p0);
            }
        });
        // Same pattern for the retry button: castView checks the type, and the listener forwards
        // to onRetryClick.
        View view2 = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view2, R.id.btnRetry, "field 'btnRetry'", Button.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryClick(p0);
            }
        });
        target.rel_tab = Utils.findRequiredViewAsType(source, R.id.rel_tab, "field 'rel_tab'", RelativeLayout.class);
        // These three are kept as plain Views, so only their presence is checked.
        target.child_tab = Utils.findRequiredView(source, R.id.child_tab, "field 'child_tab'");
        target.viewTotalHdr = Utils.findRequiredView(source, R.id.viewTotalHdr, "field 'viewTotalHdr'");
        target.viewTotalData = Utils.findRequiredView(source, R.id.viewTotalData, "field 'viewTotalData'");
        target.lnr_total_view = Utils.findRequiredViewAsType(source, R.id.lnr_total_view, "field 'lnr_total_view'", LinearLayout.class);
    }

    @Override
    public void unbind() {

    }
}
