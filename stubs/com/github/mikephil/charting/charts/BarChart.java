/* Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, served on JitPack only, not on Maven Central):
 * the members this app calls, under their real names; it draws the data it is handed in a plain way. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Bars: each entry a rectangle from 0 to its y, barWidth wide, centred on its x. */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public BarData getBarData() { return mData; }

    /** Places the bars of all sets side by side (see BarData.groupBars) and redraws. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mData == null) throw new RuntimeException("You need to set data for the chart before grouping bars.");
        mData.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    public void setFitBars(boolean enabled) { }
    public void setDrawValueAboveBar(boolean enabled) { }
    public void setDrawBarShadow(boolean enabled) { }

    @Override
    protected void computeRanges() {
        super.computeRanges();
        if (!mXAxis.isAxisMinCustom()) mXMin = Math.min(mXMin, mData.getXMin() - mData.getBarWidth() / 2f);
        if (!mXAxis.isAxisMaxCustom()) mXMax = Math.max(mXMax, mData.getXMax() + mData.getBarWidth() / 2f);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            if (set == null || !set.isVisible()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e == null) continue;
                float[] lt = valueToPixel(e.getX() - half, Math.max(e.getY(), 0f));
                float[] rb = valueToPixel(e.getX() + half, Math.min(e.getY(), 0f));
                boolean highlighted = false;
                if (mIndicesToHighlight != null) {
                    for (Highlight h : mIndicesToHighlight) {
                        if (h.getDataSetIndex() == s && h.getX() == e.getX()) highlighted = true;
                    }
                }
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(highlighted ? set.getHighLightColor() : set.getColor());
                canvas.drawRect(lt[0], lt[1], rb[0], rb[1], mRenderPaint);
                drawValueText(canvas, set, e, (lt[0] + rb[0]) / 2f, lt[1]);
            }
        }
    }
}
