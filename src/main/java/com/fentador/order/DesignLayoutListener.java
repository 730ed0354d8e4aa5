/*
 * Hides the load task's progress indicator once the design list finishes laying out, then stops
 * listening.
 */
package com.fentador.order;

import android.view.ViewTreeObserver;

class DesignLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AddOrderActivityNew.OrderLoadTask task;

    DesignLayoutListener(AddOrderActivityNew.OrderLoadTask task) {
        this.task = task;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this run once, not on every later layout pass.
        task.activity.rvDesign
                .getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        task.activity.showProgress(false);
    }
}
