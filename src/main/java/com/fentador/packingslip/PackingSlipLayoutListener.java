/*
 * Hides the activity's progress indicator once the design list has laid out. It removes itself
 * from the observer first, so only the first layout pass does this.
 */
package com.fentador.packingslip;

import android.view.ViewTreeObserver;

class PackingSlipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CreatePackingSlipActivity.PackingSlipActivityHolder owner;
    PackingSlipLayoutListener(CreatePackingSlipActivity.PackingSlipActivityHolder bp) {
        owner = bp;
    }

    @Override
    public void onGlobalLayout() {
        owner.activity.rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.activity.toggleProgress(false);
    }
}
