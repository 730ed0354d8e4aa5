/*
 * Keeps views tagged "sticky" pinned to the top of the scrolled area. Each layout rescans the
 * first child's tree for views whose String tag contains the word, and each layout and each scroll
 * run updateSticky. That pass picks the sticky view that has scrolled furthest past the top and
 * the nearest one still below, shifts the former down with translationY so it stays at the top,
 * lifts it with translationZ, and cuts the shift when the next one is closer than its height, so
 * it gets pushed up. All other sticky views go back to zero translation.
 */
package com.fentador.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A NestedScrollView whose children tagged "sticky" (android:tag containing the word) stay pinned to its
 * top once scrolled past, until the next sticky child pushes them up.
 */
public class StickyNestedScrollView extends NestedScrollView {

    public static final String STICKY_TAG = "sticky";

    private final List<View> stickyViews = new ArrayList<>();

    public StickyNestedScrollView(Context context) {
        super(context);
    }

    public StickyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        stickyViews.clear();
        if (getChildCount() > 0) {
            findStickyViews(getChildAt(0));
        }
        updateSticky();
    }

    private void findStickyViews(View view) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).contains(STICKY_TAG)) {
            stickyViews.add(view);
            // The search stops at a sticky view, so sticky views nested inside it are not found.
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticky();
    }

    /** The view's top inside the scrolled content. */
    private int topInContent(View view) {
        // getTop is the laid-out position without translation, so a pinned view's own shift never
        // feeds back into the next pass.
        int top = view.getTop();
        View parent = (View) view.getParent();
        while (parent != null && parent != this) {
            top += parent.getTop();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return top;
    }

    private void updateSticky() {
        int scrollY = getScrollY();
        View current = null;
        View next = null;
        for (View view : stickyViews) {
            int top = topInContent(view);
            // Among views at or above the scroll position, the lowest one wins.
            if (top <= scrollY) {
                if (current == null || top > topInContent(current)) {
                    current = view;
                }
            } else if (next == null || top < topInContent(next)) {
                next = view;
            }
        }
        for (View view : stickyViews) {
            if (view != current) {
                view.setTranslationY(0);
                ViewCompat.setTranslationZ(view, 0);
            }
        }
        if (current != null) {
            int offset = scrollY - topInContent(current);
            if (next != null) {
                // With scrollY 500, current top 300 and height 100, and next top 560, room is -40,
                // the offset becomes 160, and current's bottom ends at 560, touching next.
                int room = topInContent(next) - scrollY - current.getHeight();
                if (room < 0) {
                    offset += room;
                }
            }
            // Never shifted upward from its own place.
            current.setTranslationY(Math.max(0, offset));
            // Draws the pinned view above the content it now overlaps.
            ViewCompat.setTranslationZ(current, 1);
        }
    }
}
