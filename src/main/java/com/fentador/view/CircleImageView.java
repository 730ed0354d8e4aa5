/*
 * Draws its picture itself in onDraw without calling the superclass, so scale type plays no part.
 * It draws a fill circle, then the picture centre-cropped into that circle by a bitmap shader,
 * then a border ring. Each setter copies its value into the paints and redraws.
 */
package com.fentador.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that shows its picture cut to a circle, with an optional fill behind and a border ring. */
public class CircleImageView extends AppCompatImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset before each use, so no earlier scale or shift carries over.
     */
    private final Matrix shaderMatrix = new Matrix();
    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private int fillColor = Color.TRANSPARENT;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        applyPaints();
    }

    private void applyPaints() {
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        fillPaint.setColor(fillColor);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        applyPaints();
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        applyPaints();
        invalidate();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        applyPaints();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The radius fits the smaller side of the padded content box: a 100x60 view with no
        // padding gives centre (50, 30) and radius 30.
        float radius = Math.min(width, height) / 2f;
        // Before layout, or when padding takes all the space, nothing at all is drawn.
        if (radius <= 0) {
            return;
        }
        // The fill and picture stop inside the border: radius 30 with a 4 px border gives inner
        // 26.
        float inner = radius - borderWidth;
        if (fillColor != Color.TRANSPARENT) {
            canvas.drawCircle(cx, cy, inner, fillPaint);
        }
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The larger of the two ratios covers the circle and crops the rest. A 200x100 bitmap
            // drawn into inner 26 (52 across) scales by 0.52 to 104x52, then shifts by (cx-52,
            // cy-26) to centre it.
            float scale = Math.max(inner * 2 / bitmap.getWidth(), inner * 2 / bitmap.getHeight());
            shaderMatrix.reset();
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, inner, bitmapPaint);
        }
        if (borderWidth > 0) {
            // The stroke is centred on its path, so at radius 30 and width 4 it is drawn at 28 and
            // covers 26 to 30, meeting the picture's edge.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable fills any bounds with one colour, so 2x2 is enough. Other drawables use
        // their own size, at least 2 each way, which also covers drawables answering -1.
        int w = drawable instanceof ColorDrawable ? 2 : Math.max(drawable.getIntrinsicWidth(), 2);
        int h = drawable instanceof ColorDrawable ? 2 : Math.max(drawable.getIntrinsicHeight(), 2);
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        } catch (RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }
}
