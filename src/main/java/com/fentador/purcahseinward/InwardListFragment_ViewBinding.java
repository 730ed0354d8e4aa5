package com.fentador.purcahseinward;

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
 * Assigns the view fields of InwardListFragment and wires its three click handlers: error area,
 * retry button and add button.
 */
public class InwardListFragment_ViewBinding implements Unbinder {


    /**
     * The fragment parameter is final because the anonymous click listeners below capture it.
     */
    public InwardListFragment_ViewBinding(final InwardListFragment inwardListFragment, View view) {
        inwardListFragment.relMain = (RelativeLayout) c_2.b(view, R.id.relMain, "field 'relMain'", RelativeLayout.class);
        inwardListFragment.mRecyclerView = (RecyclerView) c_2.b(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        inwardListFragment.mSwipeRefreshLayout = (SwipeRefreshLayout) c_2.b(view, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        inwardListFragment.progress = (ProgressBar) c_2.b(view, R.id.progress, "field 'progress'", ProgressBar.class);
        inwardListFragment.txtError = (TextView) c_2.b(view, R.id.txt_error, "field 'txtError'", TextView.class);
        inwardListFragment.txtErrorMsg = (TextView) c_2.b(view, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
        // This view serves both as the lnrError field and as the click target, so the field and
        // onErrorClick act on the view found here.
        View errorView = c_2.a(view, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
        inwardListFragment.lnrError = (LinearLayout) c_2.a(errorView, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
        // The click forwards the clicked view unchanged to the fragment's onErrorClick.
        errorView.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                inwardListFragment.onErrorClick(view);
            }
        });
        // Same pattern as the error area: btnRetry and onRetryClick share the view found here.
        View retry = c_2.a(view, R.id.btnRetry, "field 'btnRetry' and method 'onRetryClick'");
        inwardListFragment.btnRetry = (Button) c_2.a(retry, R.id.btnRetry, "field 'btnRetry'", Button.class);
        retry.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                inwardListFragment.onRetryClick(view);
            }
        });
        inwardListFragment.lnrBtm = (LinearLayout) c_2.b(view, R.id.lnrBtm, "field 'lnrBtm'", LinearLayout.class);
        // Same pattern for the add button: the btnAdd field and addOrderClick share the view found
        // here.
        View addBtn = c_2.a(view, 2131296509, "field 'btnAdd' and method 'addOrderClick'");
        inwardListFragment.btnAdd = (Button) c_2.a(addBtn, 2131296509, "field 'btnAdd'", Button.class);
        addBtn.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                inwardListFragment.addOrderClick(view);
            }
        });
        inwardListFragment.lnrTutorials = (RelativeLayout) c_2.b(view, R.id.lnr_tutorials, "field 'lnrTutorials'", RelativeLayout.class);
        inwardListFragment.txtTutorialTitle = (TextView) c_2.b(view, R.id.txt_tutorial_title, "field 'txtTutorialTitle'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
