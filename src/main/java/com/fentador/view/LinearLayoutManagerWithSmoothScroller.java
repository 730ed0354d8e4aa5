/*
 * A LinearLayoutManager whose smoothScrollToPosition starts a scroller that stops with the target
 * item's top aligned to the list's top, rather than the default of stopping at whichever edge is
 * nearest. The one-argument constructor makes a vertical list that is not reversed.
 */
package com.fentador.view;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/** A vertical list layout whose smoothScrollToPosition brings the item to the top of the list. */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, VERTICAL, false);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller scroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller {

        TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // The scroller needs a direction to move toward a target that is not laid out yet; it
            // asks the enclosing manager for it.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Only the vertical preference changes; horizontal scrolling keeps
            // LinearSmoothScroller's default.
            return SNAP_TO_START;
        }
    }
}
