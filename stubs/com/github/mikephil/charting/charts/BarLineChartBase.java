/* Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, served on JitPack only, not on Maven Central):
 * the members this app calls, under their real names; it draws the data it is handed in a plain way. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Charts with an x and a y axis. The whole x range is fitted into the view (no zoom or scroll in
 * this stand-in: the zoom and visible-range settings are kept but change nothing on screen).
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IDataSet<? extends Entry>>>
        extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDoubleTapToZoomEnabled = true;
    protected float mVisibleXRangeMaximum = Float.MAX_VALUE;
    protected float mScaleMinX = 1f, mScaleMinY = 1f;
    protected final RectF mContent = new RectF();
    protected float mXMin, mXMax, mYMin, mYMax;
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public YAxis getAxis(YAxis.AxisDependency axis) { return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public boolean isDoubleTapToZoomEnabled() { return mDoubleTapToZoomEnabled; }
    public void setVisibleXRangeMaximum(float maxXRange) { mVisibleXRangeMaximum = maxXRange; }
    public float getVisibleXRangeMaximum() { return mVisibleXRangeMaximum; }
    public void setScaleMinima(float scaleX, float scaleY) { mScaleMinX = scaleX; mScaleMinY = scaleY; }
    public void setPinchZoom(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setDragEnabled(boolean enabled) { }
    /**
     * This is ignored: no grid background is ever drawn. The library fills the content area when
     * it is enabled.
     */
    public void setDrawGridBackground(boolean enabled) { }
    public void fitScreen() { mScaleMinX = 1f; mScaleMinY = 1f; invalidate(); }
    public void resetZoom() { fitScreen(); }

    /** x range shown: the axis' own bounds when set, else the data's with half a unit each side. */
    protected void computeRanges() {
        float dxMin = mData.getXMin(), dxMax = mData.getXMax();
        // The half-unit padding comes from this stub. The library's axis pads by its space
        // settings, which are zero by default.
        mXMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : dxMin - 0.5f;
        mXMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : dxMax + 0.5f;
        if (mXMax <= mXMin) mXMax = mXMin + 1f;
        // Only the left axis sets the y range, and no set's axis dependency is consulted; the
        // library scales each axis from its own sets.
        YAxis y = mAxisLeft;
        // The range always includes zero and gets no bottom space, whereas the library starts from
        // the data minimum less the axis' bottom space.
        float yMin = Math.min(0f, mData.getYMin()), yMax = mData.getYMax();
        if (y.isAxisMinCustom()) yMin = y.getAxisMinimum();
        if (y.isAxisMaxCustom()) yMax = y.getAxisMaximum();
        if (yMax <= yMin) yMax = yMin + 1f;
        if (!y.isAxisMaxCustom()) yMax += (yMax - yMin) * y.getSpaceTop() / 100f;
        mYMin = yMin;
        mYMax = yMax;
    }

    @Override
    protected float[] valueToPixel(float x, float y) {
        float px = mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
        float py = mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
        return new float[]{px, py};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRanges();
        float label = dp(mXAxis.getTextSize()) + dp(6f);
        boolean legend = mLegend.isEnabled() && mData.getDataSetCount() > 0;
        float bottom = getHeight() - getPaddingBottom() - mExtraBottom - label - (legend ? label : 0f);
        float left = getPaddingLeft() + mExtraLeft + (mAxisLeft.isEnabled() ? dp(36f) : dp(8f));
        // Room is kept for an enabled right axis, but its labels and grid are never drawn, while
        // the library draws them.
        float right = getWidth() - getPaddingRight() - mExtraRight - (mAxisRight.isEnabled() ? dp(36f) : dp(8f));
        float top = getPaddingTop() + mExtraTop + dp(12f);
        mContent.set(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bottom));

        mGridPaint.setStrokeWidth(dp(0.7f));
        mGridPaint.setColor(Color.rgb(200, 200, 200));
        // y grid and labels
        int steps = 5;
        mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        mTextPaint.setColor(mAxisLeft.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= steps; i++) {
            float v = mYMin + (mYMax - mYMin) * i / steps;
            float y = valueToPixel(0f, v)[1];
            if (mAxisLeft.isDrawGridLinesEnabled() && mAxisLeft.isEnabled()) canvas.drawLine(mContent.left, y, mContent.right, y, mGridPaint);
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) canvas.drawText(mAxisLeft.getFormattedLabel(v), mContent.left - dp(4f), y + dp(3f), mTextPaint);
        }
        // x axis line and labels
        canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mGridPaint);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float g = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
            float first = (float) Math.ceil(mXMin / g) * g;
            float labelY = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mContent.top - dp(3f) : mContent.bottom + label - dp(3f);
            int drawn = 0;
            for (float x = first; x <= mXMax && drawn < 400; x += g, drawn++) {
                // grouped bars put the label for group i under the group's middle
                float at = mXAxis.isCenterAxisLabelsEnabled() ? x + g / 2f : x;
                if (at > mXMax) break;
                float px = valueToPixel(at, 0f)[0];
                if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(px, mContent.top, px, mContent.bottom, mGridPaint);
                canvas.drawText(mXAxis.getFormattedLabel(x), px, labelY, mTextPaint);
            }
        }
        canvas.save();
        canvas.clipRect(mContent.left, mContent.top - dp(12f), mContent.right, mContent.bottom);
        drawData(canvas);
        canvas.restore();
        if (legend) drawLegend(canvas, getHeight() - getPaddingBottom() - mExtraBottom - dp(4f));
    }

    protected void drawLegend(Canvas canvas, float baseline) {
        float box = dp(8f);
        // Any alignment other than LEFT starts at a third of the width, instead of being centred
        // or right-aligned as in the library.
        float x = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? mContent.left : getWidth() / 3f;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setColor(mLegend.getTextColor());
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            String text = set.getLabel() == null ? "" : set.getLabel();
            if (text.isEmpty()) continue;
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, mRenderPaint);
            x += box + dp(4f);
            canvas.drawText(text, x, baseline, mTextPaint);
            x += mTextPaint.measureText(text) + dp(12f);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Draws each value of the value sets; values text above each value when enabled. */
    protected abstract void drawData(Canvas canvas);

    protected void drawValueText(Canvas canvas, IDataSet<? extends Entry> set, Entry e, float px, float py) {
        if (!set.isDrawValuesEnabled()) return;
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(e.getY())
                : String.valueOf(e.getY());
        canvas.drawText(text, px, py - dp(3f), mTextPaint);
    }
}
