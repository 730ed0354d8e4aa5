// Stand-in for androidwm-light (com.huangyz0918:androidwm-light, package com.watermark.androidwm_light), not served here.
// Collects the background bitmap and the watermark texts, and draws them into a Watermark.
package com.watermark.androidwm_light;

import android.content.Context;
import android.graphics.Bitmap;

import com.watermark.androidwm_light.bean.WatermarkText;

import java.util.ArrayList;
import java.util.List;

public final class WatermarkBuilder {
    private final Context context;
    private final Bitmap backgroundImg;
    private final List<WatermarkText> watermarkTexts = new ArrayList<>();
    private boolean isTileMode = false;

    private WatermarkBuilder(Context context, Bitmap backgroundImg) {
        this.context = context;
        this.backgroundImg = backgroundImg;
    }

    public static WatermarkBuilder create(Context context, Bitmap backgroundImg) {
        return new WatermarkBuilder(context, backgroundImg);
    }

    public WatermarkBuilder loadWatermarkText(WatermarkText watermarkText) {
        if (watermarkText != null) {
            watermarkTexts.add(watermarkText);
        }
        return this;
    }

    public WatermarkBuilder setTileMode(boolean tileMode) {
        this.isTileMode = tileMode;
        return this;
    }

    public Watermark getWatermark() {
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        return new Watermark(backgroundImg, watermarkTexts, isTileMode, density);
    }
}
