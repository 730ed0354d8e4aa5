/*
 * Fragment whose view fields are package-visible so PurchaseReturnFragment_ViewBinding, in the
 * same package, can assign them. It implements the swipe-refresh and load-more listener interfaces
 * used by the material sales-return list and declares the click handlers that the binding wires to
 * its error panel and retry button.
 */
package com.fentador.report.rawmaterial;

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

public class PurchaseReturnFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    RecyclerView mRecyclerView;
    RelativeLayout lnrMain;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;
    TextView txtError;
    TextView txtErrorMsg;
    LinearLayout lnrError;
    Button btnRetry;
    Button btnAdd;
    Button btnReadypackage;
    LinearLayout lnrBtm;

    public void onErrorClick(View view) {
        throw null;
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefresh() {

    }

    public void onRetryClick(View view) {
        throw null;
    }
}
