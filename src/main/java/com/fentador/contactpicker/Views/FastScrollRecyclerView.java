/*
 * Paints a fast-scroll bar over the list and lets the user drag it. draw() first lets RecyclerView
 * draw the rows, then adds a track, a handle placed by scrollFraction() and, while dragging, a
 * section bubble. onInterceptTouchEvent() starts a drag when a touch goes down near the right
 * edge. onTouchEvent() then turns each finger position into a fraction that scrollToFraction()
 * maps to an adapter position. The dragging flag is shared by all three, so a drag is only ever
 * started by the intercept step.
 */
package com.fentador.contactpicker.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a fast-scroll bar at its right edge: a track, a handle that follows the
 * scroll position and can be dragged to jump through the list, and (while dragging) a bubble with
 * the section name of the row under the handle when the adapter is a SectionTitleProvider.
 */
public class FastScrollRecyclerView extends RecyclerView {

    /** An adapter that names the section of a row (e.g. the first letter of a contact's name). */
    public interface SectionTitleProvider {
        /**
         * Called only from draw(), with a position rounded from the scroll fraction, so it is
         * always between 0 and getItemCount() - 1.
         */
        String getSectionName(int position);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used to size the bar, handle, bubble and text; at density 2 the bar is 12 px
     * wide and the handle 96 px tall.
     */
    private final float density;

    private boolean fastScrollEnabled = true;
    private boolean bubbleVisible = true;
    private boolean trackVisible = true;
    private boolean hideScrollbar = false;
    /**
     * Set on a down touch in the bar's zone and cleared on up or cancel; while true the bubble
     * shows and a hidden scrollbar stays drawn.
     */
    private boolean dragging = false;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.parseColor("#1F000000"));
        handlePaint.setColor(Color.parseColor("#757575"));
        bubblePaint.setColor(Color.parseColor("#757575"));
        bubbleTextPaint.setColor(Color.WHITE);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        bubbleTextPaint.setTextSize(24 * density);
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        invalidate();
    }

    public void setBubbleVisible(boolean visible) {
        bubbleVisible = visible;
        invalidate();
    }

    public void setTrackVisible(boolean visible) {
        trackVisible = visible;
        invalidate();
    }

    public void setHideScrollbar(boolean hide) {
        hideScrollbar = hide;
        invalidate();
    }

    public void setBubbleColor(int color) {
        bubblePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setBubbleTextColor(int color) {
        bubbleTextPaint.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    private float barWidth() {
        return 6 * density;
    }

    private float handleHeight() {
        return 48 * density;
    }

    /**
     * The bar only appears when the content is taller than the view, so a short list never gets
     * one.
     */
    private boolean canFastScroll() {
        return fastScrollEnabled && getAdapter() != null && getAdapter().getItemCount() > 0
                && computeVerticalScrollRange() > getHeight();
    }

    private float scrollFraction() {
        // Offset over the scrollable range, clamped to 0..1: range 3000, extent 1000 and offset
        // 1000 give 1000 / 2000 = 0.5.
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        return range <= 0 ? 0f : Math.min(1f, Math.max(0f, computeVerticalScrollOffset() / (float) range));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // With hideScrollbar set, the bar shows only while the list moves or is being dragged.
        if (!canFastScroll() || (hideScrollbar && !dragging && getScrollState() == SCROLL_STATE_IDLE)) {
            return;
        }
        float right = getWidth() - getPaddingRight();
        float left = right - barWidth();
        float top = getPaddingTop();
        // The handle's height is taken off so that at fraction 1 its bottom meets the bottom
        // padding: height 1000, no padding, handle 96 gives a handleTop from 0 to 904.
        float usable = getHeight() - getPaddingTop() - getPaddingBottom() - handleHeight();
        if (trackVisible) {
            canvas.drawRect(left, top, right, getHeight() - getPaddingBottom(), trackPaint);
        }
        float handleTop = top + usable * scrollFraction();
        RectF handle = new RectF(left, handleTop, right, handleTop + handleHeight());
        canvas.drawRoundRect(handle, barWidth() / 2, barWidth() / 2, handlePaint);
        if (dragging && bubbleVisible && getAdapter() instanceof SectionTitleProvider) {
            // Estimates the row under the handle from the fraction, not from the row actually laid
            // out there.
            int position = Math.round(scrollFraction() * (getAdapter().getItemCount() - 1));
            String name = ((SectionTitleProvider) getAdapter()).getSectionName(position);
            if (name != null && !name.isEmpty()) {
                float r = 32 * density;
                float cx = left - r - 8 * density;
                // Follows the handle's centre but never goes above the top, so the whole circle
                // stays on screen.
                float cy = Math.max(top + r, handleTop + handleHeight() / 2);
                canvas.drawCircle(cx, cy, r, bubblePaint);
                // Moves the baseline by half the text's ascent plus descent, which centres the
                // glyphs on cy.
                canvas.drawText(name, cx, cy - (bubbleTextPaint.descent() + bubbleTextPaint.ascent()) / 2, bubbleTextPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The touch zone is four bar widths wide (24 dp), wider than the bar so it is easy to hit;
        // returning true sends the rest of the gesture to onTouchEvent().
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && canFastScroll()
                && e.getX() >= getWidth() - getPaddingRight() - 4 * barWidth()) {
            dragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The finger's y over the padded height gives the fraction; Math.max(1f, …) avoids
                // dividing by zero when the view has no height.
                scrollToFraction((e.getY() - getPaddingTop()) / Math.max(1f, getHeight() - getPaddingTop() - getPaddingBottom()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Redraws so the bubble disappears and, with hideScrollbar, the bar too.
                invalidate();
                return true;
            default:
                // All other actions, such as a second pointer, are consumed while a drag is on.
                return true;
        }
    }

    private void scrollToFraction(float fraction) {
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        fraction = Math.min(1f, Math.max(0f, fraction));
        // With 101 rows, a fraction of 0.5 gives position 50.
        int position = Math.round(fraction * (adapter.getItemCount() - 1));
        LayoutManager layoutManager = getLayoutManager();
        // scrollToPositionWithOffset puts the row at the top; other layout managers only scroll it
        // into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        // Redraws so the handle and bubble follow the new position.
        invalidate();
    }
}
