package com.fentador.report.billingreport;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

import com.digi.TextView;
import com.fentador.R;
import com.fentador.search.SearchBox;

/**
 * Assigns the activity's view fields by id and routes clicks on retryButton to onRetryClick. This
 * must happen before the activity uses any of these fields.
 */
public class KarigarWiseBillingReportActivity_ViewBinding implements Unbinder {
  public KarigarWiseBillingReportActivity_ViewBinding(KarigarWiseBillingReportActivity target,
      View source) {
    View view;
    target.mRecyclerView = c_2.b(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = c_2.b(source, R.id.lnrMain, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = c_2.b(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.txtError = c_2.b(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.searchbox = c_2.b(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    target.lnr_search = c_2.b(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.progress = c_2.b(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // Only the retry view's click listener is set; the view is not stored in a field.
    view = c_2.a(source, R.id.retryButton, "method 'onRetryClick'");
    view.setOnClickListener(new b() {
      @Override
      public void a(View clickedView) {
        target.onRetryClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
