// Stand-in for PinnedSectionItemDecoration (com.oushangfeng:PinnedSectionItemDecoration), not served here.
// Keeps the section header of the first visible row drawn at the top of the list while its rows scroll
// under it; the next header pushes it up.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the nearest header at or above the first visible row over the list, pushed up by the next
 * header once that header's top comes within the pinned header's height.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int headerType;
    /**
     * enableDivider and disableHeaderClick are stored but never read, so unlike the library no
     * dividers are drawn; the pinned header is only painted onto the canvas and gets no touches.
     */
    private final boolean enableDivider;
    private final boolean disableHeaderClick;

    private RecyclerView.ViewHolder pinnedHolder;
    private int pinnedPosition = RecyclerView.NO_POSITION;

    private PinnedHeaderItemDecoration(Builder builder) {
        this.headerType = builder.headerType;
        this.enableDivider = builder.enableDivider;
        this.disableHeaderClick = builder.disableHeaderClick;
    }

    public int getPinnedHeaderType() {
        return headerType;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = RecyclerView.NO_POSITION;
        for (int p = first; p >= 0; p--) {
            if (adapter.getItemViewType(p) == headerType) {
                headerPosition = p;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (pinnedHolder == null || pinnedPosition != headerPosition) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, headerType);
            adapter.bindViewHolder(holder, headerPosition);
            View view = holder.itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedHolder = holder;
            pinnedPosition = headerPosition;
        }
        View header = pinnedHolder.itemView;
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos > headerPosition && pos != RecyclerView.NO_POSITION && adapter.getItemViewType(pos) == headerType) {
                int top = child.getTop();
                if (top < header.getHeight() && top > 0) {
                    offset = top - header.getHeight();
                }
                break;
            }
        }
        int save = c.save();
        c.translate(parent.getPaddingLeft(), offset);
        header.draw(c);
        c.restoreToCount(save);
    }

    public static class Builder {
        private final int headerType;
        private boolean enableDivider;
        private boolean disableHeaderClick;

        public Builder(int headerType) {
            this.headerType = headerType;
        }

        public Builder enableDivider(boolean enableDivider) {
            this.enableDivider = enableDivider;
            return this;
        }

        public Builder disableHeaderClick(boolean disableHeaderClick) {
            this.disableHeaderClick = disableHeaderClick;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
