/*
 * Declares the view fields that SaleTabOrderDailyReportFragment_ViewBinding fills from the sale
 * report layout, and stops the swipe-refresh spinner as soon as a pull-to-refresh starts.
 */
package com.fentador.dailyactivityreports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.digi.Button;
import com.digi.TextView;

public class SaleTabOrderDailyReportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set by the binding class and set back to null by its unbind, so these fields are null before
     * binding and after unbinding.
     */
    Button btnRetry;
    View child_tab;
    LinearLayout lnrError;
    LinearLayout lnr_print_excel;
    LinearLayout lnr_total_view;
    RecyclerView mRecyclerView;
    RecyclerView mRvDesign;
    SwipeRefreshLayout mSwipeRefreshLayout;
    NestedScrollView nestedScrollView;
    ProgressBar progress;
    RelativeLayout relMain;
    RelativeLayout rel_tab;
    TextView txtError;
    TextView txtErrorMsg;
    View viewTotalData;
    View viewTotalHdr;

    public void onErrorClick(View view) {
        throw null;
    }

    public void onRetryClick(View view) {
        throw null;
    }

    /** The swipe gesture has nothing of its own to reload here: it only ends the spinner. */
    @Override
    public void onRefresh() {
        // The null check lets a refresh that arrives before binding, or after unbind, pass without
        // effect.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
