/* Stand-in for CircleProgressView (at.grabner:circleprogress, not served on Maven Central): the members this app
 * calls, under their real names. It draws a ring filled to value/maxValue with the value in the middle. */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private float mValue = 0f;
    private float mMaxValue = 100f;
    private int mBarColor = Color.rgb(30, 136, 229);
    private int mRimColor = Color.rgb(224, 224, 224);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();

    public CircleProgressView(Context context) { super(context); }
    public CircleProgressView(Context context, AttributeSet attrs) { super(context, attrs); }
    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setValue(float value) {
        mValue = Math.max(0f, Math.min(value, mMaxValue));
        invalidate();
    }

    /** No animation in this stand-in: the value is shown at once. */
    public void setValueAnimated(float value) { setValue(value); }
    /**
     * The duration is ignored and the value is shown at once in this stub, unlike the library,
     * which animates the bar to the new value over durationMillis.
     */
    public void setValueAnimated(float value, long durationMillis) { setValue(value); }
    public float getCurrentValue() { return mValue; }
    public void setMaxValue(float max) { mMaxValue = max <= 0f ? 1f : max; invalidate(); }
    public float getMaxValue() { return mMaxValue; }
    /**
     * Only the first colour is used in this stub, unlike the library, which blends all the given
     * colours into a gradient along the bar.
     */
    public void setBarColor(int... colors) { if (colors.length > 0) mBarColor = colors[0]; invalidate(); }
    public void setRimColor(int color) { mRimColor = color; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        mArc.set(left, top, left + size, top + size);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(stroke);
        mBarPaint.setColor(mRimColor);
        canvas.drawArc(mArc, 0f, 360f, false, mBarPaint);
        mBarPaint.setColor(mBarColor);
        canvas.drawArc(mArc, -90f, 360f * mValue / mMaxValue, false, mBarPaint);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(size / 4f);
        mTextPaint.setColor(Color.DKGRAY);
        canvas.drawText(String.valueOf(Math.round(mValue)), getWidth() / 2f, getHeight() / 2f + size / 12f, mTextPaint);
    }
}
