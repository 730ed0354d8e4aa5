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

    public DesignFragment_ViewBinding(final DesignFragment target, View source) {

        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_mesg, "field 'txtErrorMsg'", TextView.class);
        target.lnrError = Utils.findRequiredViewAsType(source, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        View view =  Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);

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
     * Leaves every field bound and every listener attached, like the other bindings here.
     */
    @Override
    public void unbind() {
    }
}
