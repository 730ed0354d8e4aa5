/*
 * Declares the views that PackageWiseDailyReportFragment_ViewBinding fills from its layout, along
 * with the refresh, load-more, retry and error-tap handlers that its interfaces and that binding
 * call.
 */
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

public class PackageWiseDailyReportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * These fields are package-private so the binding class in the same package can assign them
     * directly.
     */
    RelativeLayout relMain;
    RelativeLayout rel_hdr_view;
    RecyclerView mRecyclerView;

    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;

    LinearLayout lnrError;

    TextView txtError;

    TextView txtErrorMsg;

    Button btnRetry;

    LinearLayout lnr_total_view;
    View viewTotalHdr;
    View viewTotalData;

    public PackageWiseDailyReportFragment() {

    }

    @Override
    public void onRefresh() {
        throw null;
    }

    @Override
    public void onLoadMoreRequested() {
        throw null;
    }

    public void onRetryClick(View v) {
        throw null;
    }

    public void onErrorClick(View v) {
        throw null;
    }
}
