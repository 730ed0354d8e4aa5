/*
 * Hides the activity's progress indicator after the design list's next layout pass. It unregisters
 * itself first, so later layout passes never toggle progress again.
 */
package com.fentador.packingslip;

import android.view.ViewTreeObserver;

class DirectPackingSlipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CreateDirectPackingSlipActivity.DirectPackingSlipActivityHolder owner;
    DirectPackingSlipLayoutListener(CreateDirectPackingSlipActivity.DirectPackingSlipActivityHolder bp) {
        owner = bp;
    }

    @Override
    public void onGlobalLayout() {
        owner.activity.rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.activity.toggleProgress(false);
    }
}
