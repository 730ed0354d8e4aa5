/*
 * Connects DesignWisePurchaseStockFragment to the views of its inflated layout: the constructor
 * looks up each view by id and stores it in the fragment's fields, and unbind clears them again.
 * Each lookup names the field it fills, and a missing view or one of the wrong type makes the
 * lookup throw, so the layout must contain every id used here. The error panel and the retry
 * button also get debounced click listeners that forward to onErrorClick and onRetryClick.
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

public class DesignWisePurchaseStockFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled; set to null by unbind, which marks the bindings as
     * cleared.
     */
    private DesignWisePurchaseStockFragment target;

    public DesignWisePurchaseStockFragment_ViewBinding(final DesignWisePurchaseStockFragment target, View view) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rc_report_daybook, "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = Utils.findRequiredViewAsType(view, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(view, R.id.txt_error, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(view, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
        // lnr_error is fetched as a plain View first so the same instance can be cast for the
        // field and given the click listener.
        View view2 = Utils.findRequiredView(view, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = Utils.castView(view2, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onErrorClick(view);
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view3, R.id.btn_retry, "field 'btnRetry'", Button.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onRetryClick(view);
            }
        });
        target.btnAdd = Utils.findRequiredViewAsType(view, R.id.btn_add, "field 'btnAdd'", Button.class);
        target.btnReadyPackage = Utils.findRequiredViewAsType(view, R.id.btn_ready, "field 'btnReadyPackage'", Button.class);
        target.lnrBtm = Utils.findRequiredViewAsType(view, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    }


    /**
     * A second call throws; only the fragment's view fields are set to null, and the click
     * listeners set in the constructor stay on their views.
     */
    @Override
    public void unbind() {
        DesignWisePurchaseStockFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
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
    }
}
