/*
 * Connects InwardListFragment to its layout. The constructor fills twelve view fields and wires
 * three click handlers, and unbind clears both. A view that also gets a click handler is found
 * with findRequiredView, kept in a field of this class and then cast, so unbind can later remove
 * its listener. Each listener is a DebouncingOnClickListener that forwards to the fragment method
 * named in the lookup message. unbind may run only once per binding.
 */
package com.fentador.purcahseinward;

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

public class InwardListFragment_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the fragment's fields. It is null after unbinding.
     */
    private InwardListFragment target;

    /**
     * Raw views that carry listeners, held only so unbind can detach those listeners.
     */
    private View viewLnrError;

    private View viewBtnRetry;

    private View viewBtnAdd;

    public InwardListFragment_ViewBinding(final InwardListFragment inwardListFragment, View view) {
        this.target = inwardListFragment;
        inwardListFragment.relMain = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.relMain, "field 'relMain'", RelativeLayout.class);
        inwardListFragment.mRecyclerView = (RecyclerView) Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        inwardListFragment.mSwipeRefreshLayout = (SwipeRefreshLayout) Utils.findRequiredViewAsType(view, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        inwardListFragment.progress = (ProgressBar) Utils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", ProgressBar.class);
        inwardListFragment.txtError = (TextView) Utils.findRequiredViewAsType(view, R.id.txt_error, "field 'txtError'", TextView.class);
        inwardListFragment.txtErrorMsg = (TextView) Utils.findRequiredViewAsType(view, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
        // The message names both the field and the handler, so a missing view reports which
        // binding failed.
        View errorView = Utils.findRequiredView(view, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
        this.viewLnrError = errorView;
        inwardListFragment.lnrError = (LinearLayout) Utils.castView(errorView, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        // The debouncing listener drops repeat clicks that come in quick succession, so a double
        // tap does not call the handler twice.
        errorView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                inwardListFragment.onErrorClick(view);
            }
        });
        View retry = Utils.findRequiredView(view, R.id.btnRetry, "field 'btnRetry' and method 'onRetryClick'");
        this.viewBtnRetry = retry;
        inwardListFragment.btnRetry = (Button) Utils.castView(retry, R.id.btnRetry, "field 'btnRetry'", Button.class);
        retry.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                inwardListFragment.onRetryClick(view);
            }
        });
        inwardListFragment.lnrBtm = (LinearLayout) Utils.findRequiredViewAsType(view, R.id.lnrBtm, "field 'lnrBtm'", LinearLayout.class);
        // This uses the same find, cast and listener pattern as above, forwarding clicks to
        // addOrderClick.
        View addBtn = Utils.findRequiredView(view, 2131296509, "field 'btnAdd' and method 'addOrderClick'");
        this.viewBtnAdd = addBtn;
        inwardListFragment.btnAdd = (Button) Utils.castView(addBtn, 2131296509, "field 'btnAdd'", Button.class);
        addBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                inwardListFragment.addOrderClick(view);
            }
        });
        inwardListFragment.lnrTutorials = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.lnr_tutorials, "field 'lnrTutorials'", RelativeLayout.class);
        inwardListFragment.txtTutorialTitle = (TextView) Utils.findRequiredViewAsType(view, R.id.txt_tutorial_title, "field 'txtTutorialTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        InwardListFragment target = this.target;
        // The null target works as a once-only flag: the first unbind clears it and a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to views of a layout that is being
        // torn down.
        target.relMain = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.progress = null;
        target.txtError = null;
        target.txtErrorMsg = null;
        target.lnrError = null;
        target.btnRetry = null;
        target.lnrBtm = null;
        target.btnAdd = null;
        target.lnrTutorials = null;
        target.txtTutorialTitle = null;

        // Listeners are removed before the references are dropped, because each listener holds the
        // fragment and would keep it reachable from the old views.
        viewLnrError.setOnClickListener(null);
        viewLnrError = null;
        viewBtnRetry.setOnClickListener(null);
        viewBtnRetry = null;
        viewBtnAdd.setOnClickListener(null);
        viewBtnAdd = null;
    }
}
