// Stand-in for androidwm-light (com.huangyz0918:androidwm-light, package com.watermark.androidwm_light), not served here.
// The result of WatermarkBuilder: the background image with the watermark text drawn on it (once, or tiled).
package com.watermark.androidwm_light;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.watermark.androidwm_light.bean.WatermarkText;

import java.util.List;

public class Watermark {
    private final Bitmap outputImage;

    Watermark(Bitmap background, List<WatermarkText> texts, boolean tileMode, float density) {
        Bitmap out = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        int w = out.getWidth();
        int h = out.getHeight();
        for (WatermarkText t : texts) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(t.getTextColor());
            paint.setAlpha(t.getTextAlpha());
            paint.setTextSize((float) (t.getTextSize() * density));
            if (t.getTextShadowBlurRadius() > 0) {
                paint.setShadowLayer(t.getTextShadowBlurRadius(), t.getTextShadowXOffset(),
                        t.getTextShadowYOffset(), t.getTextShadowColor());
            }
            String[] lines = t.getText().split("\n", -1);
            float lineHeight = paint.getFontSpacing();
            float blockWidth = 1f;
            for (String line : lines) {
                blockWidth = Math.max(blockWidth, paint.measureText(line));
            }
            float blockHeight = Math.max(lineHeight, lineHeight * lines.length);
            if (tileMode) {
                canvas.save();
                canvas.rotate((float) t.getRotation(), w / 2f, h / 2f);
                int reach = (int) Math.hypot(w, h);
                for (float y = -reach; y < reach; y += blockHeight) {
                    for (float x = -reach; x < reach; x += blockWidth + lineHeight) {
                        drawLines(canvas, lines, x, y, lineHeight, paint);
                    }
                }
                canvas.restore();
            } else {
                float x = (float) (t.getPositionX() * w);
                float y = (float) (t.getPositionY() * h);
                canvas.save();
                canvas.rotate((float) t.getRotation(), x, y);
                drawLines(canvas, lines, x, y, lineHeight, paint);
                canvas.restore();
            }
        }
        this.outputImage = out;
    }

    private static void drawLines(Canvas canvas, String[] lines, float x, float y, float lineHeight, Paint paint) {
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, y + lineHeight * (i + 1), paint);
        }
    }

    public Bitmap getOutputImage() {
        return outputImage;
    }
}
