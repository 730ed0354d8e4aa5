/*
 * Connects the fragment's view fields to views in the inflated layout by id, and attaches
 * debounced click handlers that call onErrorClick and onRetryClick. The constructor does every
 * lookup and wiring step at once, with each lookup requiring its view to exist. unbind undoes this
 * by clearing the fragment's fields and both listeners, and it returns early once target has been
 * cleared, so a repeated call does nothing.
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

public class DesignWisePendingOrderFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by the first unbind, which makes later unbind calls return at once.
     */
    private DesignWisePendingOrderFragment target;

    /**
     * Kept so unbind can remove the click listener it set on the error panel.
     */
    private View viewLnrError;

    /**
     * Kept so unbind can remove the retry button's click listener.
     */
    private View viewBtnRetry;

    /**
     * Clears the fragment's bound view fields and removes the click listeners.
     */
    @Override
    public void unbind() {
        DesignWisePendingOrderFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.mRecyclerView = null;
        target.lnrMain = null;
        target.mSwipeRefreshLayout = null;
        target.progress = null;
        target.txtError = null;
        target.txtErrorMsg = null;
        target.lnrError = null;
        target.btnRetry = null;
        target.btnAdd = null;
        target.btnReadyPackage = null;
        target.lnrBtm = null;

        // Removing the listeners stops the views from calling back into the fragment after unbind.
        viewLnrError.setOnClickListener(null);
        viewLnrError = null;
        viewBtnRetry.setOnClickListener(null);
        viewBtnRetry = null;
    }

    public DesignWisePendingOrderFragment_ViewBinding(final DesignWisePendingOrderFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
        // The error panel is both a field and a click target, so it is found as a plain view first
        // and then cast for the field.
        View view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        viewLnrError = view;
        // The debouncing listener ignores rapid repeated taps, so one tap leads to one handler
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onErrorClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
        viewBtnRetry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onRetryClick(clicked);
            }
        });

        // These views are only assigned to fields and get no click handler.
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
        target.btnReadyPackage = Utils.findRequiredViewAsType(source, R.id.btn_ready_packaging, "field 'btnReadyPackage'", Button.class);
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    }

}
