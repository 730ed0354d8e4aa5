/*
 * Looks up the two views that TrainingVideoListActivity needs and assigns them to its fields.
 * ButterKnife's required lookup throws if either id is missing or has another type, and unbind
 * leaves both fields set.
 */
package com.fentador.trainingvideo;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.digi.TextView;
import com.fentador.R;

public class TrainingVideoListActivity_ViewBinding implements Unbinder {
  public TrainingVideoListActivity_ViewBinding(TrainingVideoListActivity target, View source) {
    target.txt_error = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txt_error'", TextView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'lnrMain'", RelativeLayout.class);
  }
  @Override
  public void unbind() {
  }
}
