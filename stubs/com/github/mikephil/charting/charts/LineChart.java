/* Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, served on JitPack only, not on Maven Central):
 * the members this app calls, under their real names; it draws the data it is handed in a plain way. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Lines through the entries of each set, with circles at the points and an optional fill. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public LineData getLineData() { return mData; }

    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            if (set == null || !set.isVisible() || set.getEntryCount() == 0) continue;
            Path line = new Path();
            Path fill = new Path();
            float firstX = 0f, lastX = 0f;
            float base = valueToPixel(0f, Math.max(mYMin, 0f))[1];
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = valueToPixel(e.getX(), e.getY());
                if (i == 0) {
                    // Points are always joined by straight segments in this stub, while the
                    // library also draws cubic, horizontal-bezier and stepped lines when the set's
                    // mode asks for them.
                    line.moveTo(p[0], p[1]);
                    fill.moveTo(p[0], base);
                    fill.lineTo(p[0], p[1]);
                    firstX = p[0];
                } else {
                    line.lineTo(p[0], p[1]);
                    fill.lineTo(p[0], p[1]);
                }
                lastX = p[0];
            }
            if (set.isDrawFilledEnabled()) {
                fill.lineTo(lastX, base);
                fill.lineTo(firstX, base);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setPathEffect(null);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mRenderPaint);
                mRenderPaint.setAlpha(255);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
            mRenderPaint.setColor(set.getColor());
            float[] dash = set.getDashedLine();
            mRenderPaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
            canvas.drawPath(line, mRenderPaint);
            mRenderPaint.setPathEffect(null);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = valueToPixel(e.getX(), e.getY());
                if (set.isDrawCirclesEnabled()) {
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(p[0], p[1], dp(set.getCircleRadius()), mRenderPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        // The hole is always white in this stub, unlike the library, which paints
                        // it with the set's circle hole colour (white only by default).
                        mRenderPaint.setColor(0xFFFFFFFF);
                        canvas.drawCircle(p[0], p[1], dp(set.getCircleHoleRadius()), mRenderPaint);
                    }
                }
                drawValueText(canvas, set, e, p[0], p[1] - dp(set.getCircleRadius()));
            }
        }
    }
}
