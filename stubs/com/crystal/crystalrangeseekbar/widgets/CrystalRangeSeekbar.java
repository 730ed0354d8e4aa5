/*
 * Stand-in for com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar (Crystal Range Seekbar 1.1.3,
 * not served by any registry reachable here). A bar with two thumbs between a minimum and a maximum:
 * setMinValue/setMaxValue set the bounds, setMinStartValue/setMaxStartValue the thumbs, apply() draws
 * them; dragging a thumb reports valueChanged while moving and finalValue when let go.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float maxStartValue = 100f;
    private float selectedMin = 0f;
    private float selectedMax = 100f;
    private int pressedThumb = 0; // 0 none, 1 left, 2 right

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the standard view attributes reach super here. The seekbar's own XML attributes, such
     * as bounds and colours, are never read, so a layout's values are lost; the library reads them
     * from the layout.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.parseColor("#C7C7C7"));
        highlightPaint.setColor(Color.parseColor("#0C6CE1"));
        thumbPaint.setColor(Color.parseColor("#0C6CE1"));
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /** Puts the thumbs at the start values (kept inside the bounds) and redraws. */
    public void apply() {
        selectedMin = clamp(minStartValue);
        selectedMax = clamp(maxStartValue);
        if (selectedMin > selectedMax) {
            selectedMin = selectedMax;
        }
        notifyChanged();
        invalidate();
    }

    /**
     * Here this is always a boxed Float. The library converts the value to its data type setting,
     * and this stub has no such setting.
     */
    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.changeListener = listener;
        notifyChanged();
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        this.finalValueListener = listener;
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float valueToX(float value) {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        float range = maxValue - minValue;
        return range <= 0 ? left : left + (value - minValue) / range * width;
    }

    private float xToValue(float x) {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        if (width <= 0) {
            return minValue;
        }
        return clamp(minValue + (x - left) / width * (maxValue - minValue));
    }

    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.valueChanged(selectedMin, selectedMax);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float half = 2 * density;
        canvas.drawRect(valueToX(minValue), cy - half, valueToX(maxValue), cy + half, barPaint);
        canvas.drawRect(valueToX(selectedMin), cy - half, valueToX(selectedMax), cy + half, highlightPaint);
        canvas.drawCircle(valueToX(selectedMin), cy, thumbRadius(), thumbPaint);
        canvas.drawCircle(valueToX(selectedMax), cy, thumbRadius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - valueToX(selectedMin));
                float toRight = Math.abs(x - valueToX(selectedMax));
                pressedThumb = toLeft <= toRight && !(toLeft == toRight && x > valueToX(selectedMax)) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != 0) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != 0) {
                    pressedThumb = 0;
                    if (finalValueListener != null) {
                        finalValueListener.finalValue(selectedMin, selectedMax);
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Thumbs move continuously, with no step rounding and no gap kept between them, whereas the
     * library can apply both when they are configured.
     */
    private void moveThumb(float x) {
        float value = xToValue(x);
        if (pressedThumb == 1) {
            selectedMin = Math.min(value, selectedMax);
        } else {
            selectedMax = Math.max(value, selectedMin);
        }
        notifyChanged();
        invalidate();
    }
}
