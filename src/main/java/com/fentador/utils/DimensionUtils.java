/*
 * Reads dimension resources through the context's Resources, either as an exact float or as a size
 * rounded to whole pixels.
 */
package com.fentador.utils;

import android.content.Context;

public final class DimensionUtils {

    public static float getDimensionFloat(Context context, int dimenResId) {
        return context.getResources().getDimension(dimenResId);
    }

    public static int getDimensionPixelSize2(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

}
