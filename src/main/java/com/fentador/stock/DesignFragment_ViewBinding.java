/*
 * Binds DesignFragment's view fields to views found by id in the fragment's view, failing with a
 * named error if one is absent or wrongly typed. The retry button gets a debouncing listener that
 * passes the clicked view to onRetryClick. The button view is kept so unbind can detach that
 * listener. unbind clears every field and then drops the fragment reference.
 */
package com.fentador.stock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.R;

public class DesignFragment_ViewBinding implements Unbinder {

    /**
     * Held only so unbind can clear the fragment's fields; it is null after unbind.
     */
    private DesignFragment target;

    /**
     * Kept so unbind can remove the listener from the same view it was set on.
     */
    private View viewBtnRetry;

    public DesignFragment_ViewBinding(final DesignFragment target, View source) {
        this.target = target;

        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_mesg, "field 'txtErrorMsg'", TextView.class);
        target.lnrError = Utils.findRequiredViewAsType(source, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        View view =  Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
        viewBtnRetry = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClick(v);
            }
        });

        target.rvSelectedDesign = Utils.findRequiredViewAsType(source, R.id.rv_selected, "field 'rvSelectedDesign'", RecyclerView.class);
        target.txtScrollToTop = Utils.findRequiredViewAsType(source, R.id.txt_scroll_to_top, "field 'txtScrollToTop'", AppCompatTextView.class);
    }

    /**
     * Clears every bound field and detaches the retry click listener.
     */
    @Override
    public void unbind() {
        DesignFragment target = this.target;
        // A second unbind finds no target and returns, so calling it twice is harmless.
        if (target == null) return;
        this.target = null;

        // Nulling the fields stops the fragment from holding views after they are unbound.
        target.relMain = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.progress = null;
        target.txtError = null;
        target.txtErrorMsg = null;
        target.lnrError = null;
        target.btnRetry = null;
        target.rvSelectedDesign = null;
        target.txtScrollToTop = null;

        // Detaching the listener stops a late click from reaching the fragment through
        // onRetryClick.
        viewBtnRetry.setOnClickListener(null);
        viewBtnRetry = null;
    }
}
