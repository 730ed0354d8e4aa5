/*
 * Configures RecyclerView drag and swipe for items held in BaseViewHolder, with the allowed
 * directions passed to the constructor. Drawing, drawing-over and clearing are applied to the
 * card_order_details child rather than the whole row, so the default swipe translation moves only
 * that card. A finished swipe is reported to an OnItemSwipeListener with the holder, direction and
 * adapter position. Moves are accepted without changing any data.
 */
package com.fentador;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

public class SwipeDragCallback extends ItemTouchHelper.SimpleCallback {

    private OnItemSwipeListener callback;

    /**
     * Direction flags are ItemTouchHelper constants such as LEFT or RIGHT combined bitwise; zero
     * disables that gesture.
     */
    public SwipeDragCallback(int p_dragDirs, int p_swipeDirs, OnItemSwipeListener callback) {
        super(p_dragDirs, p_swipeDirs);
        this.callback = callback;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when a gesture ends, so view_background is marked
        // selected only when a drag or swipe starts.
        if (viewHolder != null) {
            final View itemView = ((BaseViewHolder) viewHolder).getView(R.id.view_background);
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(itemView);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Holders must be BaseViewHolder; any other type throws ClassCastException, which this
        // method does not catch.
        final View itemView = ((BaseViewHolder) viewHolder).getView(R.id.card_order_details);
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Resets the card's translation after the gesture; any exception here is printed rather
        // than thrown.
        try {
            final View itemView = ((BaseViewHolder) viewHolder).getView(R.id.card_order_details);
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Every move is reported as done without touching the adapter, so the data is not
        // reordered here.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be RecyclerView.NO_POSITION if the data changed during the swipe;
        // the listener receives it unchecked.
        callback.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
        final View itemView = ((BaseViewHolder) viewHolder).getView(R.id.card_order_details);
        try {
            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each completed swipe with its holder, ItemTouchHelper direction and adapter
     * position.
     */
    public interface OnItemSwipeListener {
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int pos);
    }
}
