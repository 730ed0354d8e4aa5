package com.digi;

import android.content.Context;

/** Another name some callers use for {@link StringUtils}: each member hands over to the one there. */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return StringUtils.dpToPx(context, dp);
    }
}
