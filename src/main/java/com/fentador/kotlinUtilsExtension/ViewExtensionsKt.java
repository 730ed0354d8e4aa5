package com.fentador.kotlinUtilsExtension;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

public final class ViewExtensionsKt {
    public static final View getRootView(Activity activity) {
        // The content frame is used as the root for both height and keyboard checks.
        View findViewById = activity.findViewById(android.R.id.content);
        return findViewById;
    }

    public static final float convertDpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        // Unit 1 is dip, so 50dp at a display density of 3.0 gives 150px.
        return TypedValue.applyDimension(1, dp, resources.getDisplayMetrics());
    }

    // The keyboard counts as open when the visible frame is more than 50dp shorter than the root view.
    public static final boolean isKeyboardOpen(Activity activity) {
        Rect rect = new Rect();
        getRootView(activity).getWindowVisibleDisplayFrame(rect);
        // At density 2.0 the threshold rounds to 100px, so the frame must be more than 100px
        // shorter.
        return getRootView(activity).getHeight() - rect.height() > Math.round(convertDpToPx(activity, 50.0f));
    }

    /** Folds the view away (see AppUtils.collapseAndHide). */
    public static final void collapse(View view) {
        com.fentador.utils.AppUtils.collapseAndHide(view);
    }

    /** Unfolds the view to its measured height (see AppUtils.expandViewByMeasure). */
    public static final void expand(View view) {
        com.fentador.utils.AppUtils.expandViewByMeasure(view);
    }
}
