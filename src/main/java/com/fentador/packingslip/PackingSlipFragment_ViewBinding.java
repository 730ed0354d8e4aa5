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
     * Each field is looked up in source by id. The quoted description is what ButterKnife reports
     * if that view is missing.
     */
    public PackingSlipFragment_ViewBinding(PackingSlipFragment target, View source) {
        target.relMain = Utils.b(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        target.mRecyclerView = Utils.b(source, R.id.rv_order, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.b(source, R.id.swipe_orders, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.b(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.b(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.b(source, R.id.txtErrorMsg, "field 'txtErrorMsg'", TextView.class);
        target.lnrError = Utils.b(source, R.id.lnrError, "field 'lnrError'", LinearLayout.class);
        target.lnrBtm = Utils.b(source, R.id.lnrBtm, "field 'lnrBtm'", LinearLayout.class);
        target.btnAdd = Utils.b(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
        View view;
        // btnRetry is a required view. Its clicks go to onRetryClick through a debouncing
        // listener, so quick repeated taps are dropped.
        view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.a(view, R.id.btnRetry, "field 'btnRetry'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View doClick) {
                target.onRetryClick(doClick);
            }
        });
    }
}
