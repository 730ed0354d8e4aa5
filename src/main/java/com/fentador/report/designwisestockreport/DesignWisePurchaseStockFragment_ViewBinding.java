package com.fentador.report.designwisestockreport;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.R;

/**
 * Fills the fields and click handlers of DesignWisePurchaseStockFragment from its inflated view.
 * ButterKnife.bind in onCreateView creates it, before initViews reads any field.
 */
public class DesignWisePurchaseStockFragment_ViewBinding implements Unbinder {
    public DesignWisePurchaseStockFragment_ViewBinding(final DesignWisePurchaseStockFragment target, View view) {
        // These ids come from fragment_report_material, which the ready-packed fragment inflates
        // too.
        target.mRecyclerView = c_2.b(view, R.id.rc_report_daybook, "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = c_2.b( view, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.mSwipeRefreshLayout = c_2.b(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = c_2.b(view, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = c_2.b( view, R.id.txt_error, "field 'txtError'", TextView.class);
        target.txtErrorMsg = c_2.b( view, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
        // A tap anywhere on the error panel goes to onErrorClick.
        View view2 = c_2.a( view, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = c_2.a(view2, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        view2.setOnClickListener(new b() {
            public void a(View view) {
                target.onErrorClick(view);
            }
        });
        // The retry button goes to onRetryClick, which reloads from the first page.
        View view3 = c_2.a( view, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = c_2.a(view3, R.id.btn_retry, "field 'btnRetry'", Button.class);
        view3.setOnClickListener(new b() {
            public void a(View view) {
                target.onRetryClick(view);
            }
        });
        // These three are bound only so that initViews can hide them.
        target.btnAdd = c_2.b(view, R.id.btn_add, "field 'btnAdd'", Button.class);
        target.btnReadyPackage = c_2.b(view, R.id.btn_ready, "field 'btnReadyPackage'", Button.class);
        target.lnrBtm = c_2.b(view, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    }

}
