package com.digi;

import android.app.Dialog;
import android.content.Context;

/** Another name some callers use for {@link StringUtils}: each member hands over to the one there. */
public final class DigiStringUtils {

    private DigiStringUtils() {
    }

    public static void dismissDialog(Dialog dialog) {
        StringUtils.dismissDialog(dialog);
    }

    public static boolean isEmpty(CharSequence text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isNetworkAvailable(Context context) {
        return StringUtils.isNetworkAvailable(context);
    }

    public static Dialog showProgressDialog(Context context, boolean cancelable) {
        return StringUtils.showProgressDialog(context, cancelable);
    }
}
