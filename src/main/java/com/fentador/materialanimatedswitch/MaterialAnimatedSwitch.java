package com.fentador.materialanimatedswitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentador.materialanimatedswitch.observer.PositionTracker;

/**
 * A switch drawn as a track and a ball that slides across when tapped. The listener hears each change
 * the user makes; init() puts it back to off without telling the listener.
 */
public class MaterialAnimatedSwitch extends View {

    /** Told the new state after the user toggles the switch. */
    public interface SwitchCheckListener {
        void onCheckedChanged(boolean checked);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final PositionTracker positionTracker = new PositionTracker();
    private SwitchState state = SwitchState.INIT;
    private boolean checked;
    private float fraction;
    private SwitchCheckListener listener;
    private ValueAnimator animator;

    public MaterialAnimatedSwitch(Context context) {
        this(context, null);
    }

    public MaterialAnimatedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        ballPaint.setColor(Color.WHITE);
        positionTracker.addObserver((observable, arg) -> invalidate());
    }

    public void setOnCheckedChangeListener(SwitchCheckListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public SwitchState getState() {
        return state;
    }

    /** Back to off, without an animation and without telling the listener. */
    public void init() {
        if (animator != null) {
            animator.cancel();
        }
        checked = false;
        state = SwitchState.INIT;
        fraction = 0f;
        positionTracker.setPosition(0);
    }

    /** Flips the state with the slide, and tells the listener. */
    public void toggle() {
        checked = !checked;
        state = checked ? SwitchState.PRESS : SwitchState.RELEASE;
        animator = ValueAnimator.ofFloat(fraction, checked ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            positionTracker.setPosition(Math.round(fraction * 100));
        });
        animator.start();
        if (listener != null) {
            listener.onCheckedChanged(checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = h / 2f;
        track.set(0, h / 4f, getWidth(), h * 3f / 4f);
        trackPaint.setColor(blend(0xFFBDBDBD, 0xFF1E4FA3, fraction));
        canvas.drawRoundRect(track, track.height() / 2, track.height() / 2, trackPaint);
        float cx = radius + fraction * (getWidth() - 2 * radius);
        canvas.drawCircle(cx, radius, radius * 0.8f, ballPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            toggle();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private static int blend(int from, int to, float t) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
        return Color.argb(a, r, g, b);
    }
}
