/*
 * Static wrappers that call AppUtils under other names. Because Utils extends AppUtils, the
 * original names also stay callable through Utils. Only shareContent changes its arguments on the
 * way.
 */
package com.fentador.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fentador.OnDismissListener;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.fragment.RemidDialogFragment;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Another name the dashboard uses for {@link AppUtils}: the same members, and these other names of
 * AppUtils members (each hands over to the one named in its comment).
 */
public class Utils extends AppUtils {

    /** hasUserRight */
    public static boolean hasRight(String module, String action) {
        // Answers exactly what hasUserRight answers for the same module and action.
        return hasUserRight(module, action);
    }

    /** checkExpiredUser: the expiry check stays in force. */
    public static boolean isAccessBlocked(Context context) {
        return checkExpiredUser(context);
    }

    /** getUdid (the API's header) */
    public static String getHeader() {
        // Takes no argument, and the value comes from getUdid on each call.
        return getUdid();
    }

    /** collapseAndHide */
    public static void collapse(View view) {
        // collapse and expand forward to two separate AppUtils members, and Utils adds nothing
        // before or after either call.
        collapseAndHide(view);
    }

    /** expandViewByMeasure */
    public static void expand(View view) {
        expandViewByMeasure(view);
    }

    /** resetUserSession */
    public static void clearUserData() {
        resetUserSession();
    }

    /** isCollectionEmpty */
    public static boolean isEmpty(Collection collection) {
        // The raw Collection is passed as given, and the empty check is left to isCollectionEmpty.
        return isCollectionEmpty(collection);
    }

    /** callPhone */
    public static boolean makeCall(Context context, String number) {
        return callPhone(context, number);
    }

    /** shareEmailOrText */
    public static void shareApp(Context context, String message, boolean isTextOnly) {
        // shareApp and shareAppText make the identical call, so either name gives the same result.
        shareEmailOrText(context, message, isTextOnly);
    }

    /** shareEmailOrText */
    public static void shareAppText(Context context, String message, boolean isTextOnly) {
        shareEmailOrText(context, message, isTextOnly);
    }

    /** shareImagesOrPdf with the text in the message and no pictures. */
    public static void shareContent(Activity activity, String message, ArrayList<Uri> images, boolean isPdf, Object unused) {
        // Reorders the arguments to (activity, images, message, isPdf) and drops the last
        // parameter, passing null in its place, so whatever a caller gives as unused never reaches
        // AppUtils.
        shareImagesOrPdf(activity, images, message, isPdf, null);
    }

    /** showAlertDialog */
    public static void showAlert(Context context, String title, CharSequence message, String positiveButton,
                                 String negativeButton, DialogInterface.OnClickListener listener,
                                 boolean isCancelable, boolean isCancelOutside) {
        // All eight arguments reach showAlertDialog in their given order.
        showAlertDialog(context, title, message, positiveButton, negativeButton, listener, isCancelable, isCancelOutside);
    }

    /** showAddCommonDialog */
    public static void showRemindDialog(AppCompatActivity activity, int type, String title, String masterId, String id,
                                        double discount, String discountMode, String priceMode, int customerId,
                                        AddCommonDialogFragment.OnCommonDialogListener listener) {
        // Forwards to showAddCommonDialog, not showReminderDialog; that one is reached through
        // showRemindTypeDialog below.
        showAddCommonDialog(activity, type, title, masterId, id, discount, discountMode, priceMode, customerId, listener);
    }

    /** showReminderDialog */
    public static void showRemindTypeDialog(AppCompatActivity activity, RemidDialogFragment.DateOptionListener listener) {
        showReminderDialog(activity, listener);
    }

    /** getScheduledDate */
    public static String showReminderPicker(int position, int value, AppCompatActivity activity,
                                            AddCommonDialogFragment.OnCommonDialogListener listener) {
        // position, value, activity and listener pass through in order, and the answer is
        // getScheduledDate's string.
        return getScheduledDate(position, value, activity, listener);
    }

    /** startPullData */
    public static void startDataSync(Context context) {
        // startDataSync runs startPullData; startSyncData is reached through syncOfflineData.
        startPullData(context);
    }

    /** startSyncData */
    public static void syncOfflineData(Context context) {
        startSyncData(context);
    }

    /** animateWidth */
    public static void slideView(View view, int duration, int targetWidth, OnDismissListener listener) {
        // duration and targetWidth keep their order when passed to animateWidth.
        animateWidth(view, duration, targetWidth, listener);
    }
}
