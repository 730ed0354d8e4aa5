/*
 * Binds the views of MaterialPurchasedFragment's layout into its package-private fields through
 * ButterKnife lookups, and sends taps on the error panel and the retry button to onErrorClick and
 * onRetryClick. All lookups happen in the constructor, which throws if a required view is missing
 * or has the wrong type. Unlike the JobSlipMaterialFragment binding, it keeps no reference to the
 * fragment or to the clickable views after construction.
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

public class MaterialPurchasedFragment_ViewBinding implements Unbinder {
  /**
   * Runs when onCreateView calls ButterKnife.bind with the inflated root as source, so every field
   * is set before setupViews uses it.
   */
  public MaterialPurchasedFragment_ViewBinding(MaterialPurchasedFragment target, View source) {
    target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131298848, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, 2131298268, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, 2131299065, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, 2131298599, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source, 2131299497, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, 2131299498, "field 'txtErrorMsg'", TextView.class);
    // The error panel is fetched once as a View, so the same reference can be cast into lnrError
    // and given the click listener.
    View view = Utils.findRequiredView(source, 2131298028, "field 'lnrError' and method 'onErrorClick'");
    target.lnrError = Utils.castView(view, 2131298028, "field 'lnrError'", LinearLayout.class);
    // The listener ignores further clicks until the main thread has handled the current one, and
    // it holds target for as long as the view keeps it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onErrorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296632, "field 'btnRetry' and method 'onRetryClick'");
    target.btnRetry = Utils.castView(view, 2131296632, "field 'btnRetry'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick(p0);
      }
    });
    // btnAdd, btnReadypackage and lnrBtm must exist in the layout even though setupViews only
    // hides them.
    target.btnAdd = Utils.findRequiredViewAsType(source, 2131296509, "field 'btnAdd'", Button.class);
    target.btnReadypackage = Utils.findRequiredViewAsType(source, 2131296602, "field 'btnReadypackage'", Button.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, 2131297974, "field 'lnrBtm'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
