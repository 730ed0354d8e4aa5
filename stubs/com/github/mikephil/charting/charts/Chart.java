/* Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, served on JitPack only, not on Maven Central):
 * the members this app calls, under their real names; it draws the data it is handed in a plain way. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Base of the charts: holds the data, the x axis, legend and description, the selection listener
 * and marker, and finds the value under a tap.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected final Description mDescription = new Description();
    protected OnChartValueSelectedListener mSelectionListener;
    protected IMarker mMarker;
    protected boolean mDrawMarkers = true;
    protected boolean mHighLightPerTapEnabled = true;
    protected Highlight[] mIndicesToHighlight;
    protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    protected String mNoDataText = "No chart data available.";
    protected final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public T getData() { return mData; }

    public XAxis getXAxis() { return mXAxis; }
    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }
    /**
     * Only the text and the enabled flag are copied, so the given description's position, colour
     * and text size are dropped; the library keeps the object itself.
     */
    public void setDescription(Description d) { if (d != null) { mDescription.setText(d.getText()); mDescription.setEnabled(d.isEnabled()); } }
    public void setNoDataText(String text) { mNoDataText = text; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
    public void setMarker(IMarker marker) { mMarker = marker; }
    public IMarker getMarker() { return mMarker; }
    /** @deprecated kept for callers of the old name; same as setMarker. */
    @Deprecated
    public void setMarkerView(IMarker v) { setMarker(v); }
    public void setDrawMarkers(boolean enabled) { mDrawMarkers = enabled; }
    @Deprecated
    public void setDrawMarkerViews(boolean enabled) { setDrawMarkers(enabled); }
    public boolean isDrawMarkersEnabled() { return mDrawMarkers; }
    public void setHighlightPerTapEnabled(boolean enabled) { mHighLightPerTapEnabled = enabled; }
    public boolean isHighlightPerTapEnabled() { return mHighLightPerTapEnabled; }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = dp(left); mExtraTop = dp(top); mExtraRight = dp(right); mExtraBottom = dp(bottom);
        invalidate();
    }

    /** No animation here: the chart is simply drawn at once. */
    public void animateX(int durationMillis) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        invalidate();
    }

    /** Drops the data: the chart shows its no-data text. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void clearValues() {
        if (mData != null) mData.clearValues();
        invalidate();
    }

    public boolean isEmpty() { return mData == null || mData.getEntryCount() <= 0; }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null ? null : entryFor(high);
        if (e == null) {
            mIndicesToHighlight = null;
            if (callListener && mSelectionListener != null) mSelectionListener.onNothingSelected();
        } else {
            mIndicesToHighlight = new Highlight[]{high};
            if (mMarker != null) mMarker.refreshContent(e, high);
            if (callListener && mSelectionListener != null) mSelectionListener.onValueSelected(e, high);
        }
        invalidate();
    }

    public Highlight[] getHighlighted() { return mIndicesToHighlight; }

    protected Entry entryFor(Highlight h) {
        if (mData == null) return null;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e != null && e.getX() == h.getX()) return e;
        }
        return null;
    }

    /** Screen x of an x value, screen y of a y value (set by the concrete chart while drawing). */
    protected abstract float[] valueToPixel(float x, float y);

    /** The value nearest to a touch, across all visible sets, or null. */
    public Highlight getHighlightByTouchPoint(float px, float py) {
        if (mData == null) return null;
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            if (set == null || !set.isVisible() || !set.isHighlightEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e == null) continue;
                float[] p = valueToPixel(e.getX(), e.getY());
                float d = Math.abs(p[0] - px);
                if (d < bestDist) {
                    bestDist = d;
                    best = new Highlight(e.getX(), e.getY(), s);
                    best.setDataIndex(i);
                }
            }
        }
        // Only horizontal distance counts and the cut-off is fixed at 40dp, whereas the library
        // limits the distance by a configurable maximum, 500dp by default.
        return bestDist <= dp(40f) ? best : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() == MotionEvent.ACTION_UP && mHighLightPerTapEnabled && mData != null) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h != null && mIndicesToHighlight != null && h.equalTo(mIndicesToHighlight[0])) h = null;
            highlightValue(h, true);
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() { return super.performClick(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Empty data is treated like no data here, while the library shows the no-data text only
        // when the data is null.
        if (mData == null || isEmpty()) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        drawChart(canvas);
        if (mDescription.isEnabled() && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.setColor(mDescription.getTextColor());
            mTextPaint.setTextSize(dp(mDescription.getTextSize()));
            canvas.drawText(mDescription.getText(), getWidth() - dp(mDescription.getXOffset()),
                    getHeight() - dp(mDescription.getYOffset()), mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }
        if (mDrawMarkers && mMarker != null && mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = entryFor(h);
                if (e == null) continue;
                float[] p = valueToPixel(e.getX(), e.getY());
                mMarker.refreshContent(e, h);
                mMarker.draw(canvas, p[0], p[1]);
            }
        }
    }

    protected abstract void drawChart(Canvas canvas);
}
