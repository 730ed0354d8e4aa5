/*
 * Static forwards to StringUtils for text, network, keyboard, date and progress-dialog calls. Each
 * method passes its arguments through unchanged and adds no checks of its own.
 */
package com.digi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/** Another name the dashboard uses for {@link StringUtils}: each member hands over to the one there. */
public final class DigiUtils {

    private DigiUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isNetworkAvailable(Context context) {
        return StringUtils.isNetworkAvailable(context);
    }

    public static void hideKeyboard(Activity activity) {
        StringUtils.hideKeyboard(activity);
    }

    public static String getCurrentDate(String pattern) {
        return StringUtils.getCurrentDate(pattern);
    }

    public static Dialog showProgressDialog(Context context, boolean cancelable) {
        // May return null (null context, finishing activity, or show failing); that result can be
        // passed to dismissDialog.
        return StringUtils.showProgressDialog(context, cancelable);
    }

    public static void dismissDialog(Dialog dialog) {
        StringUtils.dismissDialog(dialog);
    }
}
