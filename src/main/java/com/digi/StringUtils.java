/*
 * Static helpers for text checks, hiding the keyboard, network state, dp-to-pixel sizes, a spinner
 * progress dialog, date formatting and the app version name. The core methods stand alone, and the
 * block at the end only forwards to them under other names, so changing a core method changes
 * every name that reaches it. A null context, activity or dialog never causes a throw; the method
 * answers with a neutral value instead (false, the input, null or empty text). The Dialog from
 * showProgressDialog is meant to be passed back to dismissDialog.
 */
package com.digi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's string, keyboard, network, size, progress-dialog and date helpers.
 *
 * <p>One member does each thing. The members under "Other names" below are the names some callers
 * of other parts still use for the same thing; each hands over to the one member, and goes once its
 * callers name that member (see notes/requests.md).
 */
public class StringUtils {

    /**
     * Private: the class is only used statically.
     */
    private StringUtils() {
    }

    // ---------------------------------------------------------------- text

    /** True for null, "", text of blanks only and the text "null" (what JSON gives for a missing value). */
    public static boolean isEmpty(CharSequence text) {
        if (text == null) {
            return true;
        }
        String value = text.toString().trim();
        // Trimmed before both tests: "  NULL " becomes "NULL", which matches ignoring case, so it
        // is true; "0" and "nil" are false.
        return value.length() == 0 || value.equalsIgnoreCase("null");
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isValidEmail(CharSequence email) {
        // Trimmed before matching, so spaces around a valid address don't fail it. The text "null"
        // is turned away by isEmpty first.
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.toString().trim()).matches();
    }

    /** True when the text is a whole or decimal number (a leading sign allowed). */
    public static boolean isNumeric(CharSequence text) {
        // "-12" and "+3.50" match. "1.", ".5" and "1e3" don't, because a dot needs digits on both
        // sides.
        return !isEmpty(text) && text.toString().trim().matches("[-+]?\\d+(\\.\\d+)?");
    }

    // ---------------------------------------------------------------- keyboard

    /** Hides the soft keyboard from the activity's focused view (or its window) and clears the focus. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view gives the token of the window the keyboard serves; the decor view is
        // the fallback when nothing has focus.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Focus is read again rather than reusing view, so the decor-view fallback is never told
        // to clear focus; only a real focused view loses it.
        if (activity.getCurrentFocus() != null) {
            activity.getCurrentFocus().clearFocus();
        }
    }

    // ---------------------------------------------------------------- network

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline, just as no active network does.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only while the active network reports itself connected; no server is contacted.
        return info != null && info.isConnected();
    }

    // ---------------------------------------------------------------- sizes

    /** dp to pixels on the context's screen. */
    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            // A null context returns dp unchanged, as if the density were 1.
            return dp;
        }
        // Scales by screen density: 16 dp on a density-2 screen gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- progress dialog

    /** Shows a plain spinner dialog over the activity and returns it, or null when it can't be shown. */
    public static Dialog showProgressDialog(Context context, boolean cancelable) {
        // A finishing activity gets no dialog, so callers must allow a null result.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, since window features can't be requested after content
        // is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            // Transparent, so only the spinner shows and not the dialog's frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        // Touch outside follows the same flag, so a spinner that can't be cancelled can't be
        // dismissed by a tap either.
        dialog.setCanceledOnTouchOutside(cancelable);
        try {
            // show can throw when the window token is no longer valid; that failure becomes a null
            // return.
            dialog.show();
        } catch (RuntimeException e) {
            return null;
        }
        return dialog;
    }

    /** Dismisses the dialog if it is showing. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            // A dialog that isn't showing is not dismissed again.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException ignored) {
            // the window is gone already
        }
    }

    // ---------------------------------------------------------------- dates

    /** Now, in the given pattern. */
    public static String getCurrentDate(String pattern) {
        // A new formatter on each call, since SimpleDateFormat isn't thread-safe. The English
        // locale keeps month and day names in English whatever the device language.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /** The date from one pattern to another; the date as given when it doesn't read in the first. */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        if (isEmpty(date)) {
            // Empty, blank or "null" text gives "" rather than the input.
            return "";
        }
        try {
            // parse reads from the start and may stop before the end, so any text after a readable
            // date is dropped from the result.
            Date parsed = new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date);
            if (parsed == null) {
                // No date came back from parse, so the input is returned as it was given.
                return date;
            }
            return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    // ---------------------------------------------------------------- app

    public static String getVersionName(Context context) {
        try {
            // Any failure, a null context included, yields ""; so does a missing versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- other names (callers of other parts)

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNullOrWhiteSpace(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isEmptyString(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isBlankText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNoColor(CharSequence colorId) {
        return isEmpty(colorId);
    }

    /**
     * hasValue and hasText give the opposite answer, the same as isNotEmpty.
     */
    public static boolean hasValue(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean hasText(CharSequence text) {
        return !isEmpty(text);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeypad(Activity activity) {
        hideKeyboard(activity);
    }

    public static void dismissKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * clearCurrentFocus and setup both run the full hideKeyboard, which also hides the keyboard.
     */
    public static void clearCurrentFocus(Activity activity) {
        hideKeyboard(activity);
    }

    public static void setup(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * These six names, isApproveEnabled included, all give isNetworkAvailable's answer.
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isInternetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasInternet(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isApproveEnabled(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * All three, toDp included, return pixels, as dpToPx does.
     */
    public static float convertDpToPixel(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float toDp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dpToPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * All five show the dialog at once; the create names do too, so none returns a dialog that was
     * never shown.
     */
    public static Dialog showProgress(Context context, boolean cancelable) {
        return showProgressDialog(context, cancelable);
    }

    public static Dialog showLoadingDialog(Context context, boolean cancelable) {
        return showProgressDialog(context, cancelable);
    }

    public static Dialog showLoader(Context context, boolean cancelable) {
        return showProgressDialog(context, cancelable);
    }

    public static Dialog createProgressDialog(Context context, boolean cancelable) {
        return showProgressDialog(context, cancelable);
    }

    public static Dialog createDialog(Context context, boolean cancelable) {
        return showProgressDialog(context, cancelable);
    }

    /**
     * Six names for dismissDialog, each safe to call with null or with a dialog already gone.
     */
    public static void dismissProgressDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissProgress(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void hideProgress(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void hideProgressDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissLoadingDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismiss(Dialog dialog) {
        dismissDialog(dialog);
    }

    /**
     * Eight names for getCurrentDate, each formatting the present moment in the English locale.
     */
    public static String getCurrentDateTime(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String currentDateTime(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String formatCurrentDate(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String getTodayDate(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String formatCurrentDateTime(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String currentDateString(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String getCurrentFormattedDate(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String formatNow(String pattern) {
        return getCurrentDate(pattern);
    }

    /**
     * Three names for convertDateFormat, with the same empty and unreadable-input results.
     */
    public static String convertDate(String date, String fromPattern, String toPattern) {
        return convertDateFormat(date, fromPattern, toPattern);
    }

    public static String formatDate(String date, String fromPattern, String toPattern) {
        return convertDateFormat(date, fromPattern, toPattern);
    }

    public static String changeDateFormat(String date, String fromPattern, String toPattern) {
        return convertDateFormat(date, fromPattern, toPattern);
    }
}
