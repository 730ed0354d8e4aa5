/*
 * Assigns the report activity's view fields by resource id and wires the retry button's click to
 * onRetryClick; unbind sets those fields back to null. findRequiredViewAsType throws when a view
 * is missing or has the wrong type, and the description string it receives names the field in that
 * error. The retry click goes through ButterKnife's debouncing listener, which ignores rapid
 * repeat clicks.
 */
package com.fentador.report.karigarwisependingjobslipreport;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.TextView;
import com.fentador.R;
import com.fentador.search.SearchBox;

public class KarigarPendingJobSlipReportActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, so a second unbind is detected.
     */
    private KarigarPendingJobSlipReportActivity target;

    /**
     * Runs from ButterKnife.bind in the activity's onCreate, before the activity's setupViews uses
     * these fields.
     */
    public KarigarPendingJobSlipReportActivity_ViewBinding(KarigarPendingJobSlipReportActivity karigarPendingJobSlipReportActivity, View view) {
        this.target = karigarPendingJobSlipReportActivity;
        karigarPendingJobSlipReportActivity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        karigarPendingJobSlipReportActivity.lnrMain = Utils.findRequiredViewAsType(view, R.id.lnrMain, "field 'lnrMain'", RelativeLayout.class);
        karigarPendingJobSlipReportActivity.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        karigarPendingJobSlipReportActivity.txtError = Utils.findRequiredViewAsType(view, R.id.txt_error, "field 'txtError'", TextView.class);
        karigarPendingJobSlipReportActivity.searchbox = Utils.findRequiredViewAsType(view, R.id.search_box, "field 'searchbox'", SearchBox.class);
        karigarPendingJobSlipReportActivity.lnr_search = Utils.findRequiredViewAsType(view, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
        karigarPendingJobSlipReportActivity.progress = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", ProgressBar.class);
        // The retry button is not stored in any field; only this listener refers to the activity.
        Utils.findRequiredView(view, R.id.button, "method 'onRetryClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                karigarPendingJobSlipReportActivity.onRetryClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        KarigarPendingJobSlipReportActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Only the seven view fields are cleared; the retry listener stays attached to its button.
        target.mRecyclerView = null;
        target.lnrMain = null;
        target.mSwipeRefreshLayout = null;
        target.txtError = null;
        target.searchbox = null;
        target.lnr_search = null;
        target.progress = null;
    }
}
