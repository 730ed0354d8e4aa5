/*
 * Connects the list fragment's fields and click handlers to views in an inflated root, and clears
 * them again on unbind. The constructor looks up each view by id and throws if any is missing or
 * of the wrong type. It then attaches debounced click handlers to the error panel and the retry
 * button that call back into the fragment. unbind may run once, leaving the fragment's view fields
 * null.
 */
package com.fentador.jobslip.preview;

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

public class JobSlipListFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; its null value afterwards is the guard against a second unbind.
     */
    private JobSlipListFragment target;

    public JobSlipListFragment_ViewBinding(final JobSlipListFragment target, View source) {
        this.target = target;
        // The quoted field name appears in the exception raised when the id is absent from the
        // layout.
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.jobslip_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        // Debounced, so rapid repeated taps reach onErrorClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onErrorClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClick(v);
            }
        });
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
        target.lnrTutorials = Utils.findRequiredViewAsType(source, R.id.lnr_tutorials, "field 'lnrTutorials'", RelativeLayout.class);
        target.txtTutorialTitle = Utils.findRequiredViewAsType(source, R.id.txt_tutorial_title, "field 'txtTutorialTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        JobSlipListFragment t = this.target;
        // A second call throws because the first call cleared target.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the view fields lets the views be collected when the fragment's view is
        // destroyed while the fragment itself survives.
        t.relMain = null;
        t.mRecyclerView = null;
        t.mSwipeRefreshLayout = null;
        t.progress = null;
        t.txtError = null;
        t.txtErrorMsg = null;
        t.lnrError = null;
        t.btnRetry = null;
        t.lnrBtm = null;
        t.btnAdd = null;
        t.lnrTutorials = null;
        t.txtTutorialTitle = null;
    }
}
