/*
 * Hides the load task's progress indicator once the design list finishes laying out, then stops
 * listening.
 */
package com.fentador.order;

import android.view.ViewTreeObserver;

class ShareDesignLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ShareOrderActivity.LoadOrderTask task;

    ShareDesignLayoutListener(ShareOrderActivity.LoadOrderTask task) {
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
