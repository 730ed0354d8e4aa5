/*
 * Connects PackingSlipFragment's view fields to views found by id in the inflated layout, and
 * sends Retry clicks to onRetryClick. Each lookup is required, so a missing id or a wrong view
 * type fails at bind time. unbind clears the same ten fields again.
 */
package com.fentador.packingslip;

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

/**
 * Binds the views of {@link PackingSlipFragment}.
 */
public class PackingSlipFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind throws.
     */
    private PackingSlipFragment target;

    public PackingSlipFragment_ViewBinding(PackingSlipFragment target, View source) {
        this.target = target;
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_orders, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txtErrorMsg, "field 'txtErrorMsg'", TextView.class);
        target.lnrError = Utils.findRequiredViewAsType(source, R.id.lnrError, "field 'lnrError'", LinearLayout.class);
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnrBtm, "field 'lnrBtm'", LinearLayout.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
        View view;
        // The btnRetry view is looked up once and used both as the stored field and as the click
        // source.
        view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view, R.id.btnRetry, "field 'btnRetry'", Button.class);
        // Uses a debouncing listener, so quick repeated taps on Retry do not each start a reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onRetryClick(doClick);
            }
        });
    }

    @Override
    public void unbind() {
        PackingSlipFragment t = this.target;
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        t.relMain = null;
        t.mRecyclerView = null;
        t.mSwipeRefreshLayout = null;
        t.progress = null;
        t.txtError = null;
        t.txtErrorMsg = null;
        t.lnrError = null;
        t.lnrBtm = null;
        t.btnAdd = null;
        t.btnRetry = null;
    }
}
