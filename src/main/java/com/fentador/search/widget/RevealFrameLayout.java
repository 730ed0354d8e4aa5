/*
 * A frame layout that clips drawing to a circle for one chosen child, or for every child when
 * clipOutlines is set. The circle is centred at revealCenterX/revealCenterY with radius
 * revealRadius. setRevealRadius redraws the layout, so each new radius is applied on the next
 * pass.
 */
package com.fentador.search.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fentador.search.reveal.Revealable;

public class RevealFrameLayout extends FrameLayout implements Revealable {
    float revealRadius;
    float revealCenterX;
    float revealCenterY;
    boolean clipOutlines;
    View target;
    Path clipPath = new Path();

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Only the target child is clipped unless clipOutlines is on. With a null target no child
        // matches, so nothing is clipped unless clipOutlines is set.
        if (clipOutlines || child == target) {
            int state = canvas.save();
            clipPath.reset();
            // The one shared Path is reset and rebuilt for each clipped child, so it always
            // reflects the current centre and radius.
            clipPath.addCircle(revealCenterX, revealCenterY, revealRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
            boolean drawn = super.drawChild(canvas, child, drawingTime);
            // Restoring to the saved count removes the clip, so siblings drawn after this child
            // are not clipped by it.
            canvas.restoreToCount(state);
            return drawn;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    public float getRevealRadius() {
        return revealRadius;
    }

    public void setClipOutlines(boolean clipOutlines) {
        this.clipOutlines = clipOutlines;
    }

    public void setRevealRadius( float revealRadius) {
        this.revealRadius = revealRadius;
        // invalidate() schedules a redraw, which is what makes drawChild pick up the new radius,
        // for example on each animation frame.
        invalidate();
    }

    public void setTarget( View target) {
        this.target = target;
    }

    public RevealFrameLayout( Context context) {
        this(context, null);
    }

    public RevealFrameLayout( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealFrameLayout( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
