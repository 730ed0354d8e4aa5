/*
 * Catches an IllegalArgumentException that ViewPager raises while handling or inspecting a touch
 * event, and ends that event quietly instead of letting it propagate.
 */
package com.fentador.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that drops the pointer-index errors zoomable pages raise on multi-touch instead of crashing. */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            // Returning false reports the event as unhandled; any other exception type still
            // propagates.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            // Returning false leaves the gesture with the child page instead of taking it over for
            // paging.
            return false;
        }
    }
}
