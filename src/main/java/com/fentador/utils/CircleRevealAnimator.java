/*
 * Plays a two-stage circular transition: a snapshot of a source view is shown as a circle over the
 * window, shrinks toward the size of a target view, then flies to the target and scales down to
 * nothing. Callers chain setActivity, setSourceView and setTargetView, optionally setMoveDuration
 * and setAnimatorListener, then call start. start places the circle in the decor view and runs the
 * shrink set; that set's end listener builds the move-then-fade sequence. When the sequence ends,
 * it notifies the listener and releases the bitmap and the circle view. Source and target sizes
 * are captured when the views are set.
 */
package com.fentador.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.fentador.view.CircleImageView;

import java.lang.ref.WeakReference;

public class CircleRevealAnimator {
    private Bitmap bitmap;
    private CircleImageView circleImageView;
    private Animator.AnimatorListener animatorListener;
    /**
     * Length in ms of the first stage, in which radius and scale change; fadeDuration is the
     * length of the final scale-down to zero.
     */
    private int expandDuration = 1000;
    private int moveDuration = 1000;
    private int fadeDuration = 200;
    private int borderWidth = 4;
    private int borderColor = Color.BLACK;
    private View targetView, sourceView;
    private float sourceWidth, sourceHeight;
    private float targetWidth, targetHeight;
    /**
     * Held weakly so that a running animation does not keep the activity alive; setActivity must
     * be called before start.
     */
    private WeakReference<Activity> activityRef;

    private boolean prepareCircleImage() {
        // All preparation is skipped if the activity has already been collected.
        if (activityRef.get() != null) {
            ViewGroup rootView = (ViewGroup) activityRef.get().getWindow().getDecorView();
            // The snapshot is taken at the source's current size, so the source must be laid out
            // with non-zero width and height or Bitmap.createBitmap throws.
            bitmap = createBitmapFromView(sourceView, sourceView.getWidth(), sourceView.getHeight());
            // The circle view is reused while it exists and is recreated only after
            // releaseResources has cleared it.
            if (circleImageView == null) {
                circleImageView = new CircleImageView(activityRef.get());
            }

            circleImageView.setImageBitmap(bitmap);
            circleImageView.setBorderWidth(borderWidth);
            circleImageView.setBorderColor(borderColor);

            int[] location = new int[2];
            sourceView.getLocationOnScreen(location);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    sourceView.getWidth(), sourceView.getHeight());
            // Screen coordinates become top-left margins in the decor view, so the circle appears
            // exactly over the source.
            lp.setMargins(location[0], location[1], 0, 0);
            // Adding the view only when it has no parent avoids attaching it twice if start runs
            // again before release.
            if (circleImageView.getParent() == null) {
                rootView.addView(circleImageView, lp);
            }
        }
        return true;
    }

    private void releaseResources() {
        // Runs once the whole sequence has ended; clearing circleImageView makes the next start
        // build a fresh view.
        bitmap.recycle();
        bitmap = null;
        if (circleImageView.getParent() != null) {
            ((ViewGroup) circleImageView.getParent()).removeView(circleImageView);
        }
        circleImageView = null;
    }

    public CircleRevealAnimator setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    public CircleRevealAnimator setSourceView(View sourceView) {
        this.sourceView = sourceView;
        // The width and height are read at this call, so calling it before layout records 0 x 0.
        setSourceSize(sourceView.getWidth(), sourceView.getHeight());
        return this;
    }

    private CircleRevealAnimator setTargetSize(float width, float height) {
        this.targetWidth = width;
        this.targetHeight = height;
        return this;
    }


    private CircleRevealAnimator setSourceSize(float width, float height) {
        this.sourceWidth = width;
        this.sourceHeight = height;
        return this;
    }

    public CircleRevealAnimator setTargetView(View targetView) {
        this.targetView = targetView;
        // The target size is read at this call too, so the target must already be laid out.
        setTargetSize(targetView.getWidth(), targetView.getHeight());
        return this;
    }

    private AnimatorSet createAnimatorSet() {
        // Worked example: a 100 x 80 target gives dest_diameter 100 and dest_radius 50, so with a
        // 200 x 150 source the drawable radius runs 200, then 52.5, 45 and 50, a small overshoot
        // before it settles.
        final float dest_diameter = Math.max(targetWidth, targetHeight);
        final float dest_radius = dest_diameter / 2f;
        float initRadius = Math.max(sourceWidth, sourceHeight);
        float destRadius = dest_radius * 1.05F;
        float destRadius2 = dest_radius * 0.9F;
        float destRadius3 = dest_radius;
        // ObjectAnimator drives "drawableRadius" by name through CircleImageView's matching
        // setter.
        Animator shrink = ObjectAnimator.ofFloat(circleImageView, "drawableRadius", initRadius, destRadius, destRadius2, destRadius3);
        shrink.setInterpolator(new AccelerateInterpolator());

        // The four scale values sit at fractions 0, 1/3, 2/3 and 1 of the stage: scale holds at 1
        // for the first third, reaches 0.5 by two thirds and then holds.
        ObjectAnimator transYAni = ObjectAnimator.ofFloat(circleImageView, View.SCALE_Y,
                1f, 1f, 0.5f, 0.5f);
        ObjectAnimator transXAni = ObjectAnimator.ofFloat(circleImageView, View.SCALE_X,
                1f, 1f, 0.5f, 0.5f);
        AnimatorSet expandSet = new AnimatorSet();
        expandSet.setDuration(expandDuration);
        expandSet.playTogether(transXAni, transYAni, shrink);
        expandSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Positions are read after the first stage, so the move starts from wherever the
                // circle ended up.
                int[] location = new int[2];
                int[] targetLocation = new int[2];
                circleImageView.getLocationOnScreen(location);
                targetView.getLocationOnScreen(targetLocation);
                final float circleY = circleImageView.getY();
                final float circleX = circleImageView.getX();
                // The x end point adds the target's screen x minus the circle's adjusted screen x;
                // for example, with a source width of 200, dest_diameter 100 and a target width of
                // 100, (100 - 50) / 2 = 25 is added to the circle's x and 50 - 25 = 25 is added on
                // the target side.
                ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(circleImageView, View.X, circleX,
                        circleX + (targetLocation[0] - (location[0] + ((sourceWidth * 0.5f - dest_diameter * 0.5f) / 2f)) + (targetWidth * 0.5f - dest_radius * 0.5f)));
                moveXAnimator.setInterpolator(new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // Ease-out curve 1 - (t - 1)^2: at t = 0.5 the x move is 75% done while
                        // the linear y move is at 50%, so the path bows instead of running
                        // straight.
                        return (float) -Math.pow(input - 1, 2) + 1;
                    }
                });
                ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(circleImageView, View.Y, circleY,
                        circleY + (targetLocation[1] - (location[1] + ((sourceHeight * 0.5f - dest_diameter * 0.5f) / 2f)) + (targetHeight * 0.5f - dest_radius * 0.5f)));
                moveYAnimator.setInterpolator(new LinearInterpolator());
                AnimatorSet moveSet = new AnimatorSet();
                moveSet.playTogether(moveXAnimator, moveYAnimator);
                moveSet.setDuration(moveDuration);

                AnimatorSet fadeSet = new AnimatorSet();
                // Scale continues from the 0.5 where the first stage ended down to 0, shrinking
                // the circle out of sight.
                ObjectAnimator transYAni = ObjectAnimator.ofFloat(circleImageView, View.SCALE_Y,
                        0.5f, 0.00f);
                ObjectAnimator transXAni = ObjectAnimator.ofFloat(circleImageView, View.SCALE_X,
                        0.5f, 0.00f);
                fadeSet.setDuration(fadeDuration);
                fadeSet.playTogether(transXAni, transYAni);


                AnimatorSet animatorSet = new AnimatorSet();
                // The move plays first and the fade second, and only the end of this combined set
                // reports completion.
                animatorSet.playSequentially(moveSet, fadeSet);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The caller's listener receives start from the first stage and end from
                        // this last set, so its onAnimationEnd fires only after the circle has
                        // vanished.
                        if (animatorListener != null) {
                            animatorListener.onAnimationEnd(animation);
                        }
                        // Releasing after notifying lets the listener act while the circle view is
                        // still attached.
                        releaseResources();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animatorSet.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return expandSet;
    }

    public CircleRevealAnimator setMoveDuration(int moveDuration) {
        this.moveDuration = moveDuration;
        return this;
    }

    public void start() {
        if (prepareCircleImage()) {
            AnimatorSet animatorSet = createAnimatorSet();
            animatorSet.start();
        }
    }

    private Bitmap createBitmapFromView(View view, int width, int height) {
        BitmapDrawable bg = new BitmapDrawable();
        // The view is drawn into a new ARGB_8888 bitmap of the given size, which keeps an alpha
        // channel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bg.setBounds(new Rect(0, 0, width, height));
        bg.draw(canvas);
        view.draw(canvas);
        return bitmap;
    }

    public CircleRevealAnimator setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
        return this;
    }
}
