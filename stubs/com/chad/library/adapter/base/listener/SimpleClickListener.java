// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.listener.SimpleClickListener):
// an item touch listener that turns taps and long presses on a BaseQuickAdapter's rows into item and
// item-child callbacks (a child is a view registered with BaseViewHolder.addOnClickListener /
// addOnLongClickListener).
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Set;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    public static String TAG = "SimpleClickListener";

    private GestureDetectorCompat mGestureDetector;
    private RecyclerView recyclerView;
    protected BaseQuickAdapter baseQuickAdapter;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView == null) {
            recyclerView = rv;
            baseQuickAdapter = (BaseQuickAdapter) rv.getAdapter();
            mGestureDetector = new GestureDetectorCompat(rv.getContext(), new ItemTouchHelperGestureListener());
        } else if (recyclerView != rv) {
            recyclerView = rv;
            baseQuickAdapter = (BaseQuickAdapter) rv.getAdapter();
            mGestureDetector = new GestureDetectorCompat(rv.getContext(), new ItemTouchHelperGestureListener());
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(e);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class ItemTouchHelperGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            dispatch(e, false);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            dispatch(e, true);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * Unlike the library's SimpleClickListener, this stub sets no pressed state on the row or its
     * child views, and it never reads getNestViews, so a tap on a view registered with setNestView
     * still reaches onItemChildClick here, where the library returns without a callback.
     */
    private void dispatch(MotionEvent e, boolean longPress) {
        if (recyclerView == null) {
            return;
        }
        if (baseQuickAdapter == null) {
            baseQuickAdapter = (BaseQuickAdapter) recyclerView.getAdapter();
            if (baseQuickAdapter == null) {
                return;
            }
        }
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
        if (!(vh instanceof BaseViewHolder) || isHeaderOrFooterPosition(vh.getLayoutPosition())) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) vh;
        int position = holder.getLayoutPosition() - baseQuickAdapter.getHeaderLayoutCount();
        Set<Integer> ids = longPress ? holder.getItemChildLongClickViewIds() : holder.getChildClickViewIds();
        for (Integer id : ids) {
            View childView = child.findViewById(id);
            if (childView != null && childView.isEnabled() && childView.getVisibility() == View.VISIBLE
                    && inRangeOfView(childView, e)) {
                if (longPress) {
                    onItemChildLongClick(baseQuickAdapter, childView, position);
                } else {
                    onItemChildClick(baseQuickAdapter, childView, position);
                }
                return;
            }
        }
        if (longPress) {
            onItemLongClick(baseQuickAdapter, child, position);
        } else {
            onItemClick(baseQuickAdapter, child, position);
        }
    }

    /** True when the touch falls inside the view's area on screen. */
    public boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        if (view == null || !view.isShown()) {
            return false;
        }
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    private boolean isHeaderOrFooterPosition(int position) {
        if (baseQuickAdapter == null || position == RecyclerView.NO_POSITION) {
            return true;
        }
        int type = baseQuickAdapter.getItemViewType(position);
        return type == BaseQuickAdapter.EMPTY_VIEW || type == BaseQuickAdapter.HEADER_VIEW
                || type == BaseQuickAdapter.FOOTER_VIEW || type == BaseQuickAdapter.LOADING_VIEW;
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
}
