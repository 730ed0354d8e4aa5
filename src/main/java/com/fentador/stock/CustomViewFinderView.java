/*
 * Draws the scanner overlay over the camera preview: it darkens everything outside the framing
 * rectangle and draws four L-shaped corner markers in the primary color just outside its edges. It
 * uses the framing rect, preview, paint and mask/result colors inherited from the library
 * viewfinder. Nothing is drawn until both the framing rectangle and the preview rectangle are
 * known.
 */
package com.fentador.stock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.ViewfinderView;
import com.fentador.R;

class CustomViewFinderView extends ViewfinderView {

    public final Paint textPaint;

    public CustomViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint();
        initPaint();
    }

    private void initPaint() {
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        // Converts 40 sp to pixels using the display's text scale. At a scale of 3.0 this is 120
        // px.
        float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, getResources().getDisplayMetrics());
        textPaint.setTextSize(textPixelSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Pulls the current framing rectangles from the preview before drawing.
        refreshSizes();
        Rect frame = framingRect;
        Rect previewFrame = cameraPreview != null ? cameraPreview.getPreviewFramingRect() : null;
        // Until the camera preview has been sized there is nothing to frame, so the draw is
        // skipped.
        if (frame == null || previewFrame == null){
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened

        paint.setColor(resultBitmap!=null ? resultColor : maskColor);
        // Four bands cover the area above, left of, right of and below the frame. The right and
        // lower bands start one pixel past frame.right and frame.bottom.
        canvas.drawRect(0.0f, 0.0f, width, frame.top, paint);
        canvas.drawRect(0.0f, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0.0f, frame.bottom + 1, width, height, paint);

        drawCornerMarkers(canvas);
    }



    /**
     * Marker arms sit entirely outside the frame, so they never cover the scan area.
     */
    private void drawCornerMarkers(Canvas canvas) {

        Rect frame = framingRect;

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The exterior is darkened again before the markers are drawn
        paint.setColor(resultBitmap!=null ? resultColor : maskColor);
        canvas.drawRect(0.0f, 0.0f, width, frame.top, paint);
        canvas.drawRect(0.0f, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0.0f, frame.bottom + 1, width, height, paint);

        // A new anti-aliased paint in the primary color is made on every draw.
        Paint borderPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPainter.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        int extraPadding = 10; // Thickness of the corner markers.

        // Each arm is a quarter of the frame height. A 750 px frame gives 187 px arms.
        int length = (frame.bottom - frame.top) / 4;

        // Top-left corner
        canvas.drawRect( frame.left - extraPadding, frame.top - extraPadding,
                frame.left + length, frame.top, borderPainter);
        // Each vertical arm starts at the frame edge because the horizontal arm already fills the
        // 10 by 10 corner square.
        canvas.drawRect( frame.left - extraPadding, frame.top,
                frame.left , frame.top + length , borderPainter);

        // Top-right corner
        canvas.drawRect( frame.right - length, frame.top - extraPadding,
                frame.right + extraPadding, frame.top, borderPainter);

        canvas.drawRect( frame.right , frame.top,
                frame.right + extraPadding, frame.top + length, borderPainter);

        // Bottom-left corner
        canvas.drawRect( frame.left - extraPadding, frame.bottom ,
                frame.left + length, frame.bottom + extraPadding, borderPainter);
        canvas.drawRect( frame.left - extraPadding, frame.bottom - length,
                frame.left, frame.bottom, borderPainter);

        // Bottom-right corner
        canvas.drawRect( frame.right - length, frame.bottom,
                frame.right + extraPadding, frame.bottom + extraPadding, borderPainter);
        // The bottom corners mirror the top ones, with the horizontal arms below frame.bottom and
        // the vertical arms ending at it.
        canvas.drawRect( frame.right, frame.bottom - length,
                frame.right + extraPadding, frame.bottom, borderPainter);
    }

}
