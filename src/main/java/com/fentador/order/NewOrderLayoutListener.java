/*
 * One-shot layout callback for the new-order screen: after the design list's first global layout
 * it unregisters itself and hides progress through the owning task's activity.
 */
package com.fentador.order;

import android.view.ViewTreeObserver;

class NewOrderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AddNewOrderActivity.OrderLoadTask owner;

    NewOrderLayoutListener(AddNewOrderActivity.OrderLoadTask task) {
        this.owner = task;
    }

    @Override
    public void onGlobalLayout() {
        this.owner.activity.rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.owner.activity.showProgress(false);
    }

}
