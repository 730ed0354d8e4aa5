/*
 * Connects a DesignWiseGeneratedStockFragment to the views of an inflated layout. The constructor
 * looks up each required view by id, checks its type and assigns it to the matching field. It also
 * links the error panel and the retry button to the fragment's onErrorClick and onRetryClick.
 * unbind undoes all of this, so the fragment's view fields are null afterwards.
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

public class DesignWiseGeneratedStockFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind. Null afterwards, which marks this binding as already released.
     */
    private DesignWiseGeneratedStockFragment target;

    /**
     * The two clickable views are also kept here, because unbind clears the fragment's fields
     * before removing their listeners.
     */
    private View viewLnrError;

    private View viewBtnRetry;

    public DesignWiseGeneratedStockFragment_ViewBinding(final DesignWiseGeneratedStockFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing from the layout or the view has another type. The
        // quoted text names the field in that failure message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView,
                "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnrMain,
                "field 'lnrMain'", RelativeLayout.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source,
                R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'",
                SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress,
                "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError,
                "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txtErrorMsg,
                "field 'txtErrorMsg'", TextView.class);
        View view;
        // lnrError is first found as a plain View because it is used both as a field and as a
        // click source. castView then checks its type for the field.
        view = Utils.findRequiredView(source, R.id.lnrError, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = Utils.castView(view, R.id.lnrError,
                "field 'lnrError'", LinearLayout.class);
        viewLnrError = view;
        // The debouncing listener keeps a quick double tap from running the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onErrorClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view, R.id.btnRetry,
                "field 'btnRetry'", Button.class);
        viewBtnRetry = view;
        // A tap on retry calls onRetryClick, which reloads the list from the first page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClick(v);
            }
        });
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd,
                "field 'btnAdd'", Button.class);
        target.btnReadyPackage = Utils.findRequiredViewAsType(source, R.id.btnReadyPackage
                , "field 'btnReadyPackage'", Button.class);
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnrBtm,
                "field 'lnrBtm'", LinearLayout.class);
    }

    /**
     * Clears the fragment's view references and removes the click listeners.
     */
    @Override
    public void unbind() {
        DesignWiseGeneratedStockFragment target = this.target;
        // A second call to unbind returns here without touching anything.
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

        // Removing the listeners means the views can no longer call into the released fragment.
        viewLnrError.setOnClickListener(null);
        viewLnrError = null;
        viewBtnRetry.setOnClickListener(null);
        viewBtnRetry = null;
    }
}
