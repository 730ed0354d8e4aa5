/*
 * Binds OrderListFragment's list, refresh, progress, error and tutorial views from source and
 * forwards clicks on the error area and the retry button to the fragment. Lookups run in order and
 * throw an IllegalStateException on a missing id or wrong class. Both listeners are debounced, so
 * repeated taps before the main thread re-enables clicks produce one call.
 */
package com.fentador.order;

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

public class OrderListFragment_ViewBinding implements Unbinder {
    /**
     * target is final because the two anonymous listeners capture it. source must already contain
     * every id, so binding runs after the layout is inflated.
     */
    public OrderListFragment_ViewBinding(final OrderListFragment target, View source) {
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
        // The error container itself is clickable and passes the tapped View to onErrorClick,
        // separately from the retry button's handler.
        View view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onErrorClick(v);
            }
        });
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
        // btnRetry is stored in a field and also forwards to onRetryClick with the clicked View.
        view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClick(v);
            }
        });
        // The tutorial section and its title are only stored, and nothing here sets their
        // visibility or text.
        target.lnrTutorials = Utils.findRequiredViewAsType(source, R.id.lnr_tutorials, "field 'lnrTutorials'", RelativeLayout.class);
        target.txtTutorialTitle = Utils.findRequiredViewAsType(source, R.id.txt_tutorial_title, "field 'txtTutorialTitle'", TextView.class);
    }
    
    /**
     * The body is empty, so references and listeners remain after unbind.
     */
    public void unbind() {
    }
}
