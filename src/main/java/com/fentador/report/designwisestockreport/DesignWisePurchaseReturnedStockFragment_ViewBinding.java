/*
 * Binds the fragment's view fields to views in its inflated layout and wires two click handlers;
 * ButterKnife.bind in onCreateView runs it. Each lookup is required, so a missing id or a view of
 * another type fails during binding instead of leaving a null field. The error panel forwards
 * clicks to onErrorClick and the retry button to onRetryClick, both through debouncing listeners
 * that ignore rapid repeated clicks.
 */
package com.fentador.report.designwisestockreport;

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

public class DesignWisePurchaseReturnedStockFragment_ViewBinding implements Unbinder {
    public DesignWisePurchaseReturnedStockFragment_ViewBinding(DesignWisePurchaseReturnedStockFragment fragment, View source) {
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        fragment.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        fragment.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        fragment.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
        fragment.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
        // One lookup serves both the lnrError field and its click handler, so the view is found
        // once and then cast.
        View view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
        fragment.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onErrorClick(p0);
            }
        });
        // The retry button reruns the first-page load through onRetryClick.
        View view2 = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
        fragment.btnRetry = Utils.castView(view2, R.id.btn_retry, "field 'btnRetry'", Button.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onRetryClick(p0);
            }
        });
        // These buttons and the bottom bar are bound only so setupViews can hide them.
        fragment.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);

        fragment.btnReadypackage = Utils.findRequiredViewAsType(source, R.id.btn_readypackage, "field 'btnReadypackage'", Button.class);

        fragment.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
