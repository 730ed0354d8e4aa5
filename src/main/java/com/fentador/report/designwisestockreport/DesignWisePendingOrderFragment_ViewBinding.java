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

/**
 * Binds the fragment's view fields by id. The error view and the retry button also get click
 * handlers that forward to onErrorClick and onRetryClick.
 */
public class DesignWisePendingOrderFragment_ViewBinding implements Unbinder {

    /**
     * This does nothing, so the fragment's fields keep their view references after unbind.
     */
    @Override
    public void unbind() {

    }

    public DesignWisePendingOrderFragment_ViewBinding(final DesignWisePendingOrderFragment target, View source) {
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
        // The view is looked up once and cast separately because the same view also receives a
        // click listener.
        View view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onErrorClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onRetryClick(clicked);
            }
        });

        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
        target.btnReadyPackage = Utils.findRequiredViewAsType(source, R.id.btn_ready_packaging, "field 'btnReadyPackage'", Button.class);
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    }

}
