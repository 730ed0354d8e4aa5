/*
 * Wires the views of the JobSlipMaterialFragment layout into that fragment's fields through
 * ButterKnife lookups, and sends taps on the error panel and the retry button to onErrorClick and
 * onRetryClick. The constructor does every lookup at once and throws if a required view is missing
 * or has the wrong type. unbind clears those fields and detaches both click listeners. It can run
 * only once per instance, because it drops the target and throws on a second call.
 */
package com.fentador.report.rawmaterial;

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

public class JobSlipMaterialFragment_ViewBinding implements Unbinder {
  private JobSlipMaterialFragment target;

  /**
   * Holds the error panel so unbind can remove its click listener.
   */
  private View view2131298028;

  /**
   * Holds the retry button so unbind can remove its click listener.
   */
  private View view2131296632;

  public JobSlipMaterialFragment_ViewBinding(JobSlipMaterialFragment target, View source) {
    this.target = target;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131298848, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, 2131298268, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, 2131299065, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, 2131298599, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source, 2131299497, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, 2131299498, "field 'txtErrorMsg'", TextView.class);
    // The panel is fetched once as a plain View, so the same reference can be cast into lnrError,
    // stored for unbind and given the listener.
    View view = Utils.findRequiredView(source, 2131298028, "field 'lnrError' and method 'onErrorClick'");
    target.lnrError = Utils.castView(view, 2131298028, "field 'lnrError'", LinearLayout.class);
    view2131298028 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap reaches onErrorClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onErrorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296632, "field 'btnRetry' and method 'onRetryClick'");
    target.btnRetry = Utils.castView(view, 2131296632, "field 'btnRetry'", Button.class);
    view2131296632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick(p0);
      }
    });
    target.btnAdd = Utils.findRequiredViewAsType(source, 2131296509, "field 'btnAdd'", Button.class);
    target.btnReadypackage = Utils.findRequiredViewAsType(source, 2131296602, "field 'btnReadypackage'", Button.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, 2131297974, "field 'lnrBtm'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    JobSlipMaterialFragment target = this.target;
    // A second unbind fails here instead of reaching the listener views, which were already set to
    // null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.lnrMain = null;
    target.mSwipeRefreshLayout = null;
    target.progress = null;
    target.txtError = null;
    target.txtErrorMsg = null;
    target.lnrError = null;
    target.btnRetry = null;
    target.btnAdd = null;
    target.btnReadypackage = null;
    target.lnrBtm = null;

    // The anonymous listeners capture target, so clearing them stops these views from keeping the
    // fragment reachable.
    view2131298028.setOnClickListener(null);
    view2131298028 = null;
    view2131296632.setOnClickListener(null);
    view2131296632 = null;
  }
}
