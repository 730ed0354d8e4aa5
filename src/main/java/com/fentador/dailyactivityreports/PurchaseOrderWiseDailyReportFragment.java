package com.fentador.dailyactivityreports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.TextView;

/**
 * Fields are package-private so PurchaseOrderWiseDailyReportFragment_ViewBinding, in the same
 * package, can assign them directly. A renamed field needs its binding line renamed too.
 */
public class PurchaseOrderWiseDailyReportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    Button btnRetry;
    View child_tab;
    LinearLayout lnrError;
    LinearLayout lnr_total_view;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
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
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /** This screen keeps no paged list, so there is never a further page to load. */
    @Override
    public void onLoadMoreRequested() {
    }
}
