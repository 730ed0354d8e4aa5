// Stand-in for CircularStatusView 1.0.x (com.devlomi.circularstatusview; JitPack only, not on Maven Central):
// a ring cut into portions (one per status), each drawn in its colour around the view's content.
package com.devlomi.circularstatusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

public class CircularStatusView extends View {
    private int portionsCount = 1;
    private int portionsColor = Color.GRAY;
    private float portionWidth = 6f;
    private float portionSpacing = 8f;
    private final SparseIntArray portionColors = new SparseIntArray();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularStatusView(Context context) {
        this(context, null);
    }

    /**
     * The layout attributes are ignored, so count, colour, width and spacing keep the defaults
     * above until the setters run; the library reads them from XML.
     */
    public CircularStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setPortionsCount(int portionsCount) {
        this.portionsCount = Math.max(1, portionsCount);
        invalidate();
    }

    public void setPortionsColor(int color) {
        this.portionsColor = color;
        portionColors.clear();
        invalidate();
    }

    public void setPortionColorForIndex(int index, int color) {
        portionColors.put(index, color);
        invalidate();
    }

    public void setPortionWidth(float width) {
        this.portionWidth = width;
        invalidate();
    }

    public void setPortionSpacing(int spacing) {
        this.portionSpacing = spacing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = portionWidth / 2f;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStrokeWidth(portionWidth);
        float sweep = 360f / portionsCount;
        float gap = portionsCount > 1 ? portionSpacing : 0f;
        for (int i = 0; i < portionsCount; i++) {
            paint.setColor(portionColors.get(i, portionsColor));
            canvas.drawArc(oval, -90f + i * sweep + gap / 2f, sweep - gap, false, paint);
        }
    }
}
