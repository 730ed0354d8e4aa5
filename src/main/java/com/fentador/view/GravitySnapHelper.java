/*
 * Makes a RecyclerView settle with an item flush against its start, end, top or bottom edge.
 * attachToRecyclerView records the layout direction and clears any fling listener already set,
 * findSnapView chooses the item to align (the first or last visible one, or its neighbour when
 * less than half of it shows), and calculateDistanceToFinalSnap measures from that item's edge to
 * the list's padded edge. Orientation helpers are cached per layout manager and reused across
 * calls.
 */
package com.fentador.view;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Snaps a list's items to its start (or end, top, bottom) edge instead of its centre. */
public class GravitySnapHelper extends LinearSnapHelper {

    private final int gravity;
    /**
     * When false, no item is chosen once the list's last item (start gravity) or first item (end
     * gravity) is completely visible, so the list can rest at its true end.
     */
    private final boolean snapLastItem;
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;
    private boolean isRtl;

    public GravitySnapHelper(int gravity) {
        this(gravity, false);
    }

    public GravitySnapHelper(int gravity, boolean snapLastItem) {
        // Only these four values pass; CENTER, LEFT or RIGHT throw.
        if (gravity != Gravity.START && gravity != Gravity.END && gravity != Gravity.TOP
                && gravity != Gravity.BOTTOM) {
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP constants");
        }
        this.gravity = gravity;
        this.snapLastItem = snapLastItem;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        if (recyclerView != null) {
            // one OnFlingListener per list: a helper attached before is let go first
            recyclerView.setOnFlingListener(null);
            // The direction is read once, at attach; a later change of layout direction is not
            // seen.
            isRtl = recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        // With a null list this only detaches the helper from its current list.
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = horizontalHelper(layoutManager);
            boolean start = gravity == Gravity.START;
            // Horizontally, START in left-to-right and END in right-to-left both align to the left
            // edge; the other combinations align to the right edge.
            out[0] = (start != isRtl) ? distanceToStart(targetView, helper) : distanceToEnd(targetView, helper);
        }
        if (layoutManager.canScrollVertically()) {
            OrientationHelper helper = verticalHelper(layoutManager);
            out[1] = gravity == Gravity.TOP ? distanceToStart(targetView, helper) : distanceToEnd(targetView, helper);
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Other layout managers get LinearSnapHelper's centre snapping.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = llm.canScrollHorizontally() ? horizontalHelper(llm) : verticalHelper(llm);
        // TOP, or START in left-to-right, or END in right-to-left, looks for an item at the start
        // edge; the rest look at the end edge.
        boolean toStart = gravity == Gravity.TOP || (gravity == Gravity.START) != isRtl;
        return toStart ? findStartView(llm, helper) : findEndView(llm, helper);
    }

    private int distanceToStart(View view, OrientationHelper helper) {
        // Positive when the item sits past the padded start; an item starting at 120 with 16 of
        // padding must scroll 104.
        return helper.getDecoratedStart(view) - helper.getStartAfterPadding();
    }

    private int distanceToEnd(View view, OrientationHelper helper) {
        return helper.getDecoratedEnd(view) - helper.getEndAfterPadding();
    }

    private View findStartView(LinearLayoutManager llm, OrientationHelper helper) {
        int first = llm.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        // Compares against the adapter's final position to tell whether the list has reached its
        // end.
        boolean lastShown = llm.findLastCompletelyVisibleItemPosition() == llm.getItemCount() - 1;
        if (lastShown && !snapLastItem) {
            return null;
        }
        View child = llm.findViewByPosition(first);
        if (child == null) {
            return null;
        }
        // How far the first item's end reaches into the list: for an item 200 long, an end at 120
        // (at least half) picks it, an end at 80 moves on to the next item.
        int visible = helper.getDecoratedEnd(child);
        if (visible >= helper.getDecoratedMeasurement(child) / 2 && visible > 0) {
            return child;
        }
        // With the last item fully shown and snapLastItem set, no neighbour is chosen.
        return lastShown ? null : llm.findViewByPosition(first + 1);
    }

    private View findEndView(LinearLayoutManager llm, OrientationHelper helper) {
        int last = llm.findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION) {
            return null;
        }
        boolean firstShown = llm.findFirstCompletelyVisibleItemPosition() == 0;
        if (firstShown && !snapLastItem) {
            return null;
        }
        View child = llm.findViewByPosition(last);
        if (child == null) {
            return null;
        }
        // Space from the last item's start to the end of the list; with 1000 of space, a start at
        // 900 and an item 200 long, the 100 shown is half, so it is picked.
        int visible = helper.getTotalSpace() - helper.getDecoratedStart(child);
        if (visible >= helper.getDecoratedMeasurement(child) / 2 && visible > 0) {
            return child;
        }
        return firstShown ? null : llm.findViewByPosition(last - 1);
    }

    private OrientationHelper verticalHelper(RecyclerView.LayoutManager layoutManager) {
        // A helper belongs to one layout manager, so it is rebuilt when the manager passed in is a
        // different one.
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper horizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
