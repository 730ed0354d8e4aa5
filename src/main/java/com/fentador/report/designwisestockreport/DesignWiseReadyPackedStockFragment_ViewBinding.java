/*
 * Connects a DesignWiseReadyPackedStockFragment to the views of its inflated layout. The
 * constructor looks up each required view by resource id, casts it to the field's type and stores
 * it on the fragment, and attaches click handlers for the error panel and the retry button. unbind
 * reverses this by nulling every bound field, so the fragment keeps no view references once its
 * layout is gone. Each binding can be unbound only once.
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

public class DesignWiseReadyPackedStockFragment_ViewBinding implements Unbinder {
    private DesignWiseReadyPackedStockFragment target;

    public DesignWiseReadyPackedStockFragment_ViewBinding(DesignWiseReadyPackedStockFragment target, View source) {
        this.target = target;
        // If the id is missing from the layout or names a view of another type,
        // findRequiredViewAsType throws, and the message names the quoted field, so a broken
        // layout shows up at bind time rather than later.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
        // This view is both stored in a field and given a click handler, so it is looked up once
        // and cast separately; the description names both the field and the method for the failure
        // message.
        View view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        // The debouncing listener filters out repeated taps, so a quick double tap does not call
        // onErrorClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onErrorClick(p0);
            }
        });
        // The same local is reused for the retry button, which is bound and wired in the same two
        // steps.
        view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryClick(p0);
            }
        });
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
        target.btnReadyPackage = Utils.findRequiredViewAsType(source, R.id.btn_ready_package, "field 'btnReadyPackage'", Button.class);
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared first, so a second call finds
        // null and throws instead of touching the fragment again.
        DesignWiseReadyPackedStockFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Only the fragment's references are dropped here; the click listeners set in the
        // constructor are not removed from the views.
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
