/*
 * Connects PackageWiseDailyReportFragment to its layout in the same order as the other binding.
 * Each required id is looked up in source, cast and stored on the fragment, and taps on lnr_error
 * and btn_retry reach onErrorClick and onRetryClick through DebouncingOnClickListener. unbind acts
 * once per instance: it nulls the fields and then detaches the two stored listeners.
 */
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
 * layout. Like the other binding, each click listener returns normally after calling its handler.
 */
public class PackageWiseDailyReportFragment_ViewBinding implements Unbinder {
  private PackageWiseDailyReportFragment target;

  private View viewLnrError;

  private View viewBtnRetry;

  public PackageWiseDailyReportFragment_ViewBinding(final PackageWiseDailyReportFragment target, View source) {
    this.target = target;
    // Fails with an error naming the quoted field if the layout lacks the id or holds a view of a
    // different type there.
    target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_text, "field 'txtErrorMsg'", TextView.class);
    // The same View reference becomes the field, the listener host and the stored viewLnrError.
    View view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
    target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
    viewLnrError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onErrorClick(v);
      }
    });
    // The local view variable is reused for the retry button once the error block has been wired.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    viewBtnRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
    // The total rows are bound untyped, and this fragment declares no fields for their children.
    target.viewTotalHdr = Utils.findRequiredView(source, R.id.view_total_hdr, "field 'viewTotalHdr'");
    target.viewTotalData = Utils.findRequiredView(source, R.id.view_total_row, "field 'viewTotalData'");
    target. lnr_total_view = Utils.findRequiredViewAsType(source, R.id.lnr_total_view, "field 'lnr_total_view'", LinearLayout.class);
    target. rel_hdr_view = Utils.findRequiredViewAsType(source, R.id.rel_hdr_view, "field 'rel_hdr_view'", RelativeLayout.class);
  }

  /**
   * Clears every bound field and detaches every listener.
   */
  public void unbind() {
    PackageWiseDailyReportFragment target = this.target;
    // Returns on a second call, because the first call sets target to null.
    if (target == null) return;
    this.target = null;

    target.relMain = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.progress = null;
    target.txtError = null;
    target.txtErrorMsg = null;
    target.lnrError = null;
    target.btnRetry = null;
    target.viewTotalHdr = null;
    target.viewTotalData = null;
    target.lnr_total_view = null;
    target.rel_hdr_view = null;

    // Detaching here relies on the constructor having stored both views, which holds for any
    // instance whose constructor completed.
    viewLnrError.setOnClickListener(null);
    viewLnrError = null;
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
  }
}
