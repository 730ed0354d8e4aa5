package com.fentador.dailyactivityreports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.R;

/**
 * Binds the same layout ids as SaleOrderDailyReportFragment_ViewBinding, but into
 * SaleTabOrderDailyReportFragment. Each field assigned here must exist on that fragment with a
 * compatible type.
 */
public class SaleTabOrderDailyReportFragment_ViewBinding implements Unbinder {
    public SaleTabOrderDailyReportFragment_ViewBinding(SaleTabOrderDailyReportFragment target, View source) {
        target.relMain = Utils.b(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        target.mRecyclerView = Utils.b(source, R.id.rel_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.b(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // Two RecyclerViews are bound: rel_list into mRecyclerView and rv_jobslip_design into
        // mRvDesign.
        target.mRvDesign = Utils.b(source, R.id.rv_jobslip_design, "field 'mRvDesign'", RecyclerView.class);
        target.progress = Utils.b(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtError = Utils.b(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.txtErrorMsg = Utils.b(source, R.id.txtErrorMsg, "field 'txtErrorMsg'", TextView.class);
        // The local view is shared between the lnrError field and its click listener, so both
        // refer to one instance.
        View view = Utils.a(source, R.id.lnrError, "field 'lnrError' and method 'onErrorClick'");
        target.lnrError = Utils.a(view, R.id.lnrError, "field 'lnrError'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View p0) {
                target.onErrorClick(p0);
                throw null;
            }
        });
        // btnRetry uses the same single lookup for its field and its onRetryClick listener.
        View view2 = Utils.a(source, R.id.btnRetry, "field 'btnRetry' and method 'onRetryClick'");
        target.btnRetry = Utils.a(view2, R.id.btnRetry, "field 'btnRetry'", Button.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View p0) {
                target.onRetryClick(p0);
                throw null;
            }
        });
        target.nestedScrollView = Utils.b(source, R.id.nested_scrollview, "field 'nestedScrollView'", NestedScrollView.class);
        target.rel_tab = Utils.b(source, R.id.rel_tab, "field 'rel_tab'", RelativeLayout.class);
        // These ids are bound without a class, matching the plain View fields in the fragment.
        target.child_tab = Utils.a(source, R.id.child_tab, "field 'child_tab'");
        target.viewTotalHdr = Utils.a(source, R.id.viewTotalHdr, "field 'viewTotalHdr'");
        target.viewTotalData = Utils.a(source, R.id.viewTotalData, "field 'viewTotalData'");
        target.lnr_total_view = Utils.b(source, R.id.lnr_total_view, "field 'lnr_total_view'", LinearLayout.class);
        target.lnr_print_excel = Utils.b(source, R.id.lnr_print_excel, "field 'lnr_print_excel'", LinearLayout.class);
    }

    @Override
    public void unbind() {

    }
}
