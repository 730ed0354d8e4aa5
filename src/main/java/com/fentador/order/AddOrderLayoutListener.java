/*
 * Hides the add-order screen's progress indicator once the design list first finishes layout,
 * reaching the activity through the owning load task.
 */
package com.fentador.order;

import android.view.ViewTreeObserver;

class AddOrderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final AddOrderActivity.OrderLoadTask owner;
  AddOrderLayoutListener(AddOrderActivity.OrderLoadTask task) {
    this.owner = task;
  }

  @Override
  public void onGlobalLayout() {
    // Unregistering first keeps later layout passes from repeating this.
    this.owner.activity.rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    this.owner.activity.setProgressVisible(false);
  }

}
