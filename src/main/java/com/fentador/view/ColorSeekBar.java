/*
 * Draws a horizontal gradient bar through a fixed list of colours with a round thumb on it, and
 * turns touches into a picked colour. onSizeChanged lays out the bar rectangle and its gradient
 * shader, onDraw places the thumb from the stored fraction, and onTouchEvent updates that
 * fraction, the thumb paint's colour and the listener. The thumb paint's colour is the shared
 * state: the touch handler writes it, and getColor and the thumb drawing read it.
 */
package com.fentador.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A bar of colours to slide along: the thumb shows the colour picked, the listener hears each change. */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChange(int color);
    }

    /**
     * Gradient stops, spread evenly because the shader gets null positions; colorAt interpolates
     * the same stops evenly, so the picked colour matches the colour drawn under the thumb. With
     * eight colours each segment spans 1/7 of the bar.
     */
    private static final int[] COLORS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.BLACK};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    /**
     * Fraction of the bar's width, 0 to 1; starting at 0, the white end, agrees with the thumb's
     * initial white fill.
     */
    private float position = 0f;
    private OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context) {
        super(context);
        init();
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        thumbPaint.setColor(Color.WHITE);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setColor(Color.GRAY);
        // A 2dp border, which onDraw also subtracts from the thumb radius.
        thumbBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The paint the thumb is filled with; its colour is the colour shown as picked. */
    public Paint getThumbPaint() {
        return thumbPaint;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.onColorChangeListener = listener;
    }

    public int getColor() {
        return thumbPaint.getColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 32dp of height; resolveSize lets an exact or at-most spec from the parent
        // override it.
        int wanted = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The thumb radius is half the height, and the bar is inset by it on both sides, so a
        // thumb centred at either end still fits inside the view.
        float radius = h / 2f;
        // The bar is a quarter of the height, centred vertically; for w=500, h=100 it spans x
        // 50..450 and y 37.5..62.5.
        barRect.set(radius, h / 2f - h / 8f, w - radius, h / 2f + h / 8f);
        // The gradient runs only across the bar's own x range, so its colour at the thumb's x is
        // the one colorAt computes.
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(barRect, barRect.height() / 2, barRect.height() / 2, barPaint);
        float x = barRect.left + position * barRect.width();
        // The radius loses the stroke width so the border stays inside the view's height.
        float radius = getHeight() / 2f - thumbBorderPaint.getStrokeWidth();
        canvas.drawCircle(x, getHeight() / 2f, radius, thumbPaint);
        canvas.drawCircle(x, getHeight() / 2f, radius, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero-width bar means no layout yet, and the division below would be by zero; returning
        // false leaves the event unconsumed.
        if (!isEnabled() || barRect.width() <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // While a drag is under way the parent may not take over the gesture; the release
                // on ACTION_UP hands control back.
                getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
                // Clamped to the bar, so touches beyond either end pick the end colour; with bar
                // left 50 and width 400, a touch at x=250 gives 0.5.
                position = Math.max(0f, Math.min(1f, (event.getX() - barRect.left) / barRect.width()));
                int color = colorAt(position);
                thumbPaint.setColor(color);
                invalidate();
                // Called for each DOWN, MOVE and UP, even when the colour has not changed.
                if (onColorChangeListener != null) {
                    onColorChangeListener.onColorChange(color);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Linear blend between the two stops around the fraction. For 0.5: scaled 3.5, index 3
     * (green), t 0.5 toward cyan, giving rgb(0, 255, 127). For 1.0: scaled 7, index capped at 6, t
     * 1, giving black; the cap keeps index + 1 within the array.
     */
    private static int colorAt(float fraction) {
        float scaled = fraction * (COLORS.length - 1);
        int index = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
