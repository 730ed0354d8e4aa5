// Stand-in for androidwm-light (com.huangyz0918:androidwm-light, package com.watermark.androidwm_light), not served here.
// The text of a watermark and how it is drawn: position (fractions of the image), colour, shadow, alpha, rotation, size.
package com.watermark.androidwm_light.bean;

import android.graphics.Color;

public class WatermarkText {
    private final String text;
    private double positionX = 0;
    private double positionY = 0;
    private int textColor = Color.BLACK;
    private float shadowBlur = 0f;
    private float shadowX = 0f;
    private float shadowY = 0f;
    private int shadowColor = Color.TRANSPARENT;
    private int textAlpha = 255;
    private double rotation = 0;
    private double textSize = 20;

    public WatermarkText(String text) {
        this.text = text == null ? "" : text;
    }

    public WatermarkText setPositionX(double x) {
        this.positionX = x;
        return this;
    }

    public WatermarkText setPositionY(double y) {
        this.positionY = y;
        return this;
    }

    public WatermarkText setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public WatermarkText setTextShadow(float blurRadius, float shadowDx, float shadowDy, int shadowColor) {
        this.shadowBlur = blurRadius;
        this.shadowX = shadowDx;
        this.shadowY = shadowDy;
        this.shadowColor = shadowColor;
        return this;
    }

    public WatermarkText setTextAlpha(int alpha) {
        this.textAlpha = alpha;
        return this;
    }

    public WatermarkText setRotation(double rotation) {
        this.rotation = rotation;
        return this;
    }

    public WatermarkText setTextSize(double size) {
        this.textSize = size;
        return this;
    }

    public String getText() { return text; }
    public double getPositionX() { return positionX; }
    public double getPositionY() { return positionY; }
    public int getTextColor() { return textColor; }
    public float getTextShadowBlurRadius() { return shadowBlur; }
    public float getTextShadowXOffset() { return shadowX; }
    public float getTextShadowYOffset() { return shadowY; }
    public int getTextShadowColor() { return shadowColor; }
    public int getTextAlpha() { return textAlpha; }
    public double getRotation() { return rotation; }
    public double getTextSize() { return textSize; }
}
