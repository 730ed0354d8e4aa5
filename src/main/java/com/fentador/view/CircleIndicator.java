/*
 * Keeps one dot per adapter page and recolours the dots when the attached pager reports a new
 * page. setViewPager moves the listener from the old pager to the new one and rebuilds the dots.
 */
package com.fentador.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** A row of dots under a ViewPager, one for each page, the current one filled. */
public class CircleIndicator extends LinearLayout {

    private ViewPager viewPager;
    private int selectedColor = Color.WHITE;
    /**
     * White at about half alpha (0x80, 128 of 255).
     */
    private int unselectedColor = 0x80FFFFFF;

    /**
     * Kept as one field so the same instance can later be removed from the pager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            // Removing first keeps a second call with the same pager from adding the listener
            // twice.
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.addOnPageChangeListener(pageListener);
        }
        createIndicators();
    }

    /** Builds the dots again, for when the pager's adapter changed its count. */
    public void createIndicators() {
        removeAllViews();
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter gets no dots.
        int count = adapter == null ? 0 : adapter.getCount();
        // Converts dp to pixels, truncated: at density 2.75, 6 dp gives 16 px and 4 dp gives 11
        // px.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(dot, params);
        }
        // Marks the pager's current page at once rather than waiting for the next page change.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        // Every dot gets a fresh oval, filled in the selected colour only when its index equals
        // position; a position outside the range leaves all dots in the unselected colour.
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? selectedColor : unselectedColor);
            getChildAt(i).setBackground(circle);
        }
    }
}
