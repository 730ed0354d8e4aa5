/*
 * Static forwards to StringUtils for dialogs, sizes, dates, the keyboard, the network and
 * empty-text checks. Each method passes its arguments straight through.
 */
package com.digi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/** Another name some callers use for {@link StringUtils}: each member hands over to the one there. */
public final class Utils {

    private Utils() {
    }

    public static Dialog createProgressDialog(Context context, boolean cancelable) {
        // This shows the dialog as well as making it, because it calls showProgressDialog. The
        // result may be null.
        return StringUtils.showProgressDialog(context, cancelable);
    }

    public static void dismissDialog(Dialog dialog) {
        StringUtils.dismissDialog(dialog);
    }

    public static void dismissProgressDialog(Dialog dialog) {
        // Same as dismissDialog here: both reach StringUtils.dismissDialog, which ignores null.
        StringUtils.dismissDialog(dialog);
    }

    public static float dpToPx(Context context, float dp) {
        return StringUtils.dpToPx(context, dp);
    }

    public static String getCurrentDateTime(String pattern) {
        return StringUtils.getCurrentDate(pattern);
    }

    public static void hideKeyboard(Activity activity) {
        StringUtils.hideKeyboard(activity);
    }

    public static boolean isEmpty(CharSequence text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isEmptyString(CharSequence text) {
        // Gives the same answer as isEmpty, including true for blank text and for the word null.
        return StringUtils.isEmpty(text);
    }

    public static boolean isNetworkAvailable(Context context) {
        return StringUtils.isNetworkAvailable(context);
    }

    public static Dialog showProgressDialog(Context context, boolean cancelable) {
        return StringUtils.showProgressDialog(context, cancelable);
    }
}
