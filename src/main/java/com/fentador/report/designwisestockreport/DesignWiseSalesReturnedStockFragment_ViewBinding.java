/*
 * Connects a DesignWiseSalesReturnedStockFragment to the views of its inflated layout. The
 * constructor finds each required view by id, checks its type and assigns it to the fragment, and
 * sends taps on the error panel and the retry button to onErrorClick and onRetryClick. unbind
 * drops every reference again and may run only once per binding.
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

public class DesignWiseSalesReturnedStockFragment_ViewBinding implements Unbinder {
    private DesignWiseSalesReturnedStockFragment target;

    public DesignWiseSalesReturnedStockFragment_ViewBinding(DesignWiseSalesReturnedStockFragment target, View source) {
        this.target = target;
        // A missing id, or a view of another type, makes this lookup throw with the field name in
        // the message, so setupViews never runs with a null view.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
        // The error panel is looked up once as a plain View so that it can be both cast into its
        // field and given a click handler.
        View view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        // Taps are debounced, so rapid repeats reach onErrorClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onErrorClick(p0);
            }
        });
        // The retry button gets the same two steps, and its handler calls onRetryClick, which
        // reloads the first page.
        view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryClick(p0);
            }
        });
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
        // This button is bound even though setupViews hides it on this screen.
        target.btnReadypackage = Utils.findRequiredViewAsType(source, R.id.btn_ready_package, "field 'btnReadypackage'", Button.class);
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and cleared before the fields are reset, so a repeated
        // call throws instead of acting twice.
        DesignWiseSalesReturnedStockFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // The click listeners on the views stay in place; only the fragment's fields are nulled.
        target.mRecyclerView = null;
        target.lnrMain = null;
        target.mSwipeRefreshLayout = null;
        target.progress = null;
        target.txtError = null;
        target.txtErrorMsg = null;
        target.lnrError = null;
        target.btnRetry = null;
        target.btnAdd = null;
        target.btnReadypackage = null;
        target.lnrBtm = null;
    }
}
