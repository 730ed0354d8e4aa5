/*
 * Turns raw touches on a view into tap and four-way swipe callbacks. onTouch feeds every event to
 * a GestureDetector. Its listener calls onTouchDown on each press and one swipe hook per fling.
 * Subclasses override the empty hooks they need.
 */
package com.fentador.connection;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    /**
     * Empty hooks that do nothing unless a subclass overrides them; they run from the gesture
     * listener on the touch thread.
     */
    public void onTouchDown() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    /**
     * Returns the detector's result, so the view keeps getting a gesture's events only while the
     * detector reports them handled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Thresholds of 1 pixel and 1 pixel per second, so almost any fling triggers a swipe.
         */
        private static final int SWIPE_EXECUTE_DISTANCE = 1;
        private static final int SWIPE_EXECUTE_VELOCITY = 1;

        @Override
        public boolean onDown(MotionEvent e) {
            onTouchDown();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffX = event2.getX() - event1.getX();
                float diffY = event2.getY() - event1.getY();
                // The larger axis wins. For example, diffX -120 and diffY 30 is horizontal and
                // negative, so onSwipeLeft runs.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_EXECUTE_DISTANCE && Math.abs(velocityX) > SWIPE_EXECUTE_VELOCITY) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_EXECUTE_DISTANCE && Math.abs(velocityY) > SWIPE_EXECUTE_VELOCITY) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }
                // True once the fling is classified, even when it is below the thresholds; any
                // exception is printed and false is returned.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
