package com.fentador.dailyactivityreports;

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

/**
 * Binds the same ids as PackageDailyReportFragment_ViewBinding, so both fragments can share one
 * layout. Unlike the other binding, each click listener throws after calling its handler, so a
 * click never returns normally.
 */
public class PackageWiseDailyReportFragment_ViewBinding implements Unbinder {
  public PackageWiseDailyReportFragment_ViewBinding(final PackageWiseDailyReportFragment target, View source) {
    target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_text, "field 'txtErrorMsg'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
    target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onErrorClick(v);
        throw null;
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onRetryClick(v);
        throw null;
      }
    });
    // Both are bound as plain Views without a type check, unlike the typed lookups above.
    target.viewTotalHdr = Utils.findRequiredView(source, R.id.view_total_hdr, "field 'viewTotalHdr'");
    target.viewTotalData = Utils.findRequiredView(source, R.id.view_total_row, "field 'viewTotalData'");
    target. lnr_total_view = Utils.findRequiredViewAsType(source, R.id.lnr_total_view, "field 'lnr_total_view'", LinearLayout.class);
    target. rel_hdr_view = Utils.findRequiredViewAsType(source, R.id.rel_hdr_view, "field 'rel_hdr_view'", RelativeLayout.class);
  }

  /**
   * Leaves every field bound and every listener attached.
   */
  public void unbind() {

  }
}
