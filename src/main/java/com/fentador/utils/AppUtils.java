/*
 * Static helpers shared across the app's screens: they build styled two-line text spans, convert
 * dates between display text, UTC timestamps and epoch milliseconds, and read session values
 * (user, organization, rights, country code) from PrefsStore. They also show dialogs, snackbars,
 * popups and share sheets. Sharing goes through intents: WhatsApp rows are offered only when those
 * apps handle the content type, and on API 24 and later files are exposed through the package's
 * FileProvider. Background work starts here too: startSyncData starts SyncDataIntentService,
 * startPullData starts PullDataIntentService, and syncJsonToDatabase writes a server payload into
 * local tables. State shared between calls lives in preferences and in three static fields: the
 * office list, the last snackbar and the last accepted tap time. Most public methods after
 * logAnalyticsEvent pass their arguments on to one earlier method under another name.
 */
package com.fentador.utils;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.widget.Toast;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.digi.EditText;
import com.digi.TextView;
import com.digi.StringUtils;
import com.google.android.gms.common.util.IOUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentador.CommonWebViewActivity;
import com.fentador.ContactUsActivity;
import com.fentador.DashBoardActivity;
import com.fentador.DashBoardWhiteLabelActivity;
import com.fentador.JobCardApplication;
import com.fentador.PullDataIntentService;
import com.fentador.R;
import com.fentador.SyncDataIntentService;
import com.fentador.WhatsNewActivity;
import com.fentador.adapter.PieceMasterAdapter;
import com.fentador.api.ApiClient;
import com.fentador.api.ApiCallback;
import com.fentador.api.request.UpdateToken;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.OnSelectionListener;
import com.fentador.OnPageChangeListener;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.fragment.RemidDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.services.ImageUploadIntentService;
import com.fentador.OnItemLongClickListener;
import com.fentador.OnRefreshListener;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.OnItemDeleteListener;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OfficeModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.PieceMaster;
import com.fentador.model.SyncPriorityModel;
import com.fentador.model.UnitsMaster;
import com.fentador.order.ShareOrderHistoryActivity;
import com.fentador.OnDismissListener;
import com.fentador.database.FolderPaths;
import com.fentador.database.JobBillColumns;
import com.fentador.database.AppDatabase;
import com.fentador.database.BaseTable;
import com.fentador.payment.PaymentActivity;
import com.fentador.GlideHelper;
import com.fentador.StringCallback;
import com.fentador.jobslip.UnitsMasterAdapter;
import com.fentador.report.designwisestockreport.StringSelectionAdapter;
import com.fentador.logging.Logger;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Office list kept for the life of the process. Within this class only setOfficeList writes
     * it, and only with a non-empty list, so it stays null until such a call.
     */
    public static ArrayList<OfficeModel> officeList;
    /**
     * The snackbar most recently built by showSnackbar. Its tap handler reads this field at the
     * moment of the tap, so a tap dismisses whichever snackbar was shown last, not necessarily the
     * one that was tapped.
     */
    public static Snackbar snackbar;

    /**
     * Reads the theme's actionBarSize attribute in pixels. If reading the theme throws, it falls
     * back to 48 dp converted by dpToPx, for example 144 px at 480 densityDpi.
     */
    public static int getActionBarHeight(Context context) {
        int actionBarHeight;
        try {
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            // The second argument is the default, so a theme without actionBarSize gives 0 here;
            // only a thrown exception reaches the 48 dp fallback.
            actionBarHeight = (int) styledAttributes.getDimension(0, 0);
            // recycle returns the TypedArray to the framework's pool, so it must come after the
            // dimension has been read.
            styledAttributes.recycle();
        } catch (Exception e) {
            actionBarHeight = (int) dpToPx(48, context);
        }
        return actionBarHeight;
    }

    /**
     * Builds a white two-line label: the title at dp_12 on the first line, then a newline and the
     * value at dp_24 on the second. Each part gets its own TypefaceSpan when one is given.
     */
    public static SpannableString buildWhiteTwoLineText(Context context, String title, String value,
                                                        TypefaceSpan titleStyle, TypefaceSpan valueStyle) {
        SpannableString spanTitle = buildColoredSpan(context, title, R.color.white, titleStyle);
        if (!StringUtils.isEmpty(title)) {
            spanTitle.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.dp_12)),
                    0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // The newline belongs to the value part, so the value starts a new line. That is why the
        // size span runs to value.length() + 1: for value "42" the text is "\n42" and the span
        // covers indices 0 to 3.
        SpannableString spanValue = buildColoredSpan(context, "\n" + value, R.color.white, valueStyle);
        if (!StringUtils.isEmpty(value)) {
            spanValue.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.dp_24)),
                    0, value.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // TextUtils.concat keeps the spans of both parts, so each part keeps its own size, colour
        // and typeface in the joined result.
        return new SpannableString(TextUtils.concat(spanTitle, spanValue));
    }

    /**
     * Joins title and value with no separator between them: the title in detail_text_color at
     * font_14_sp, the value in colorAccent at font_16_sp. Any spacing or newline must be inside
     * the strings the caller passes.
     */
    public static SpannableString buildDetailText(Context context, String titleText, String valueText,
                                                  TypefaceSpan titleStyle, TypefaceSpan valueStyle) {
        SpannableString titleSpan = buildColoredSpan(context, titleText, R.color.detail_text_color, titleStyle);
        if (!(StringUtils.isEmpty(titleText))) {
            titleSpan.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font_14_sp)),
                    0, titleText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        SpannableString valueSpan = buildColoredSpan(context, valueText, R.color.colorAccent, valueStyle);
        if (!(StringUtils.isEmpty(valueText))) {
            valueSpan.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font_16_sp)),
                    0, valueText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return new SpannableString(TextUtils.concat(titleSpan, valueSpan));
    }

    /**
     * Every other span builder here starts from this one. Empty text (as StringUtils.isEmpty
     * decides) gives an empty span, which is why callers set their size span only under their own
     * non-empty check; otherwise the span indices would run past the end.
     */
    public static SpannableString buildColoredSpan(Context context, String text, int colorRes,
                                                   TypefaceSpan typeface) {
        if (StringUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString span = new SpannableString(text);
        // colorRes is a color resource id resolved through ContextCompat, not an ARGB value; a raw
        // colour int passed here is looked up as a resource id.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)
        ), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (typeface != null) {
            // The typeface span is INCLUSIVE_INCLUSIVE, so it also covers text later inserted at
            // either edge. The colour span above is EXCLUSIVE_EXCLUSIVE and does not grow.
            span.setSpan(typeface, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return span;
    }

    /**
     * Same layout as buildWhiteTwoLineText (title at dp_12, value at dp_24 on a new line), but
     * both parts in blue_color_date.
     */
    public static SpannableString buildBlueTwoLineText(Context context, String title, String score,
                                                       TypefaceSpan titleStyle, TypefaceSpan valueStyle) {
        SpannableString spannableTitle = buildColoredSpan(context, title, R.color.blue_color_date,
                titleStyle);
        if (!StringUtils.isEmpty(title)) {
            spannableTitle.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.dp_12)),
                    0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        SpannableString spannableScore = buildColoredSpan(context, "\n" + score, R.color.blue_color_date,
                valueStyle);
        if (!StringUtils.isEmpty(score)) {
            spannableScore.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.dp_24)),
                    0, score.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return new SpannableString(TextUtils.concat(spannableTitle, spannableScore));
    }

    /**
     * Like buildBlueTwoLineText, except the two sizes come from the caller. AbsoluteSizeSpan
     * without the dip flag takes pixels, so callers pass getDimensionPixelSize results, as
     * getDateHeader does.
     */
    public static SpannableString buildSizedTwoLineText(Context context, int firstLineSize,
                                                        int secondLineSize, String firstText,
                                                        String secondText, TypefaceSpan firstStyle,
                                                        TypefaceSpan secondStyle) {
        SpannableString firstSpan = buildColoredSpan(context, firstText, R.color
                .blue_color_date, firstStyle);
        if (!StringUtils.isEmpty(firstText)) {
            firstSpan.setSpan(new AbsoluteSizeSpan(firstLineSize),
                    0, firstText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        SpannableString secondSpan = buildColoredSpan(context, "\n" + secondText, R.color
                        .blue_color_date,
                secondStyle);
        if (!StringUtils.isEmpty(secondText)) {
            secondSpan.setSpan(new AbsoluteSizeSpan(secondLineSize),
                    0, secondText.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return new SpannableString(TextUtils.concat(firstSpan, secondSpan));
    }

    /**
     * Two parts, each with a caller-chosen pixel size and colour resource id, and no newline added
     * between them. getDateHeaderHighlighted puts the newline at the end of the first text itself.
     */
    public static SpannableString buildMixedSizedText(Context context, int firstLineSize, int
            firstColor, String firstText, TypefaceSpan firstStyle, int secondLineSize, int secondColor,
                                                      String secondText,
                                                      TypefaceSpan secondStyle) {
        SpannableString firstSpan = buildColoredSpan(context, firstText, firstColor, firstStyle);
        if (!StringUtils.isEmpty(firstText)) {
            firstSpan.setSpan(new AbsoluteSizeSpan(firstLineSize),
                    0, firstText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        SpannableString secondSpan = buildColoredSpan(context, secondText, secondColor, secondStyle);
        if (!StringUtils.isEmpty(secondText)) {
            secondSpan.setSpan(new AbsoluteSizeSpan(secondLineSize),
                    0, secondText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return new SpannableString(TextUtils.concat(firstSpan, secondSpan));
    }

    public static void setPaddingCompat(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Opens a PDF at a file path through a chooser. On API 24 and later the file is exposed
     * through the FileProvider whose authority is the application package name plus ".provider",
     * so that provider must be declared; older versions use a plain file URI.
     */
    public static void openPdf(Context context, String path) {
        File file = new File(path);
        Intent target = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                    file);
        } else {
            uri = Uri.fromFile(file);
        }
        target.setDataAndType(uri, "application/pdf");
        // NO_HISTORY keeps the viewer out of the back stack. The read-grant flag added next lets
        // the chosen viewer open the content URI.
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intent = Intent.createChooser(target, "Open File");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No PDF viewer installed: fall back to the in-app web view
            Intent intent1 = new Intent(context, CommonWebViewActivity.class);
            // On this path CommonWebViewActivity receives extra_type 1 and the File object itself
            // as extra_data; putExtra accepts it because File is Serializable.
            intent1.putExtra("extra_type", 1);
            intent1.putExtra("extra_data", file);
            context.startActivity(intent1);
        }
    }

    /**
     * This mode check and the four that follow return false without reading any state.
     */
    public static Boolean isTrialMode() {
        return false;
    }

    public static Boolean isDemoMode() {
        return false;
    }

    public static Boolean isOfflineMode() {
        return false;
    }

    public static Boolean isSandboxMode() {
        return false;
    }

    public static Boolean isGuestMode() {
        return false;
    }

    /**
     * True only for a white-label app (key_is_whitelabel_app) whose is_verify_status is 0 or -1.
     * Any other status, for example 1, counts as verified; a missing status reads as 0 and so
     * counts as unverified.
     */
    public static Boolean isWhitelabelUnverified() {
        boolean isWhiteLabelApp = PrefsStore.getBoolean2("key_is_whitelabel_app", false);
        int verifiedStatus = PrefsStore.getInt2("is_verify_status", 0);
        return (isWhiteLabelApp && (verifiedStatus == 0 || verifiedStatus == -1));
    }

    /**
     * Today's date at midnight: today is formatted with day, full month name and year, then parsed
     * back, which drops the time of day.
     */
    private static Date getTodayDate() {
        // The pattern ends with a space; parseMonthNameDate uses the identical pattern, so the
        // round trip matches.
        String today = new SimpleDateFormat("dd-MMMM-yyyy ").format(new Date());
        return parseMonthNameDate(today);
    }

    /**
     * Parses with the same day, full-month-name, year pattern used by getTodayDate and returns
     * null when parsing fails.
     */
    private static Date parseMonthNameDate(String date) {
        Date date1 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy ");
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }

    /**
     * Turns a dd-MMM-yyyy display date into a UTC timestamp with a "+0000" offset. The date is
     * read as local midnight, so in a +05:30 zone it comes out as 18:30 of the previous day.
     * Unparsable input is returned unchanged.
     */
    public static String convertDateToIso(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date convertedDate;
        try {
            convertedDate = dateFormat.parse(dateString);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Converts a display date to a UTC timestamp. With withTime the input must be dd-MMM-yyyy
     * HH:mm:ss, otherwise dd-MMM-yyyy. Empty input and "-" both give "".
     */
    public static String formatDateTimeDisplay(String date, boolean withTime) {
        if (!StringUtils.isEmpty(date) && !date.equalsIgnoreCase("-")) {
            SimpleDateFormat inputFormat = withTime ? new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
                    : new SimpleDateFormat("dd-MMM-yyyy");
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            try {
                Date parsedDate = inputFormat.parse(date);
                isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return isoFormat.format(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
                // When the chosen pattern fails (for example a date-only string given with
                // withTime true), the date-only conversion is tried. If that also fails, the
                // original string comes back.
                return convertDateToIso(date);
            }
        }
        return "";
    }

    /**
     * API 24 and later use setLocale, which also fills the configuration's locale list; older
     * versions have only the public locale field.
     */
    public static void setConfigLocale(Configuration config, Locale locale) {
        if (Build.VERSION.SDK_INT >= 24) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
    }

    /**
     * On API 24 and later the first entry of the locale list is the primary locale.
     */
    public static Locale getConfigLocale(Configuration config) {
        return Build.VERSION.SDK_INT >= 24 ? config.getLocales().get(0) : config.locale;
    }

    /**
     * Switches the process default locale and the given context's resources to lang, for example
     * "en". Resources are updated in place through updateConfiguration, so screens already
     * inflated keep their old text until they are recreated.
     */
    public static void setAppLanguage(Context context, String lang) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        setConfigLocale(config, locale);
        context.getResources().updateConfiguration(config, context.getResources()
                .getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= 17) {
            context.createConfigurationContext(config);
        } else {
            context.getResources().updateConfiguration(config, context.getResources()
                    .getDisplayMetrics());
        }
    }

    /**
     * Only views whose layout params support margins are changed; others are left alone without an
     * error. requestLayout makes the new margins take effect.
     */
    public static void setMarginsCompat(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Returns the package of the default SMS app. KitKat and later ask Telephony; earlier versions
     * take the first activity that handles the mms-sms view type, or null when none does.
     */
    public static String getDefaultSmsPackage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Telephony.Sms.getDefaultSmsPackage(context);
        } else {
            String packageName = null;

            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setType("vnd.android-dir/mms-sms");

            List<ResolveInfo> resolveInfos = context.getPackageManager()
                    .queryIntentActivities(intent, 0);

            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                packageName = resolveInfos.get(0).activityInfo.packageName;
            }

            return packageName;
        }
    }

    /**
     * Tints a switch by applying a MULTIPLY colour filter to its thumb and track, with one colour
     * pair for checked and another for unchecked. The filter does not follow the switch state on
     * its own, so call this again on every check change.
     */
    public static void tintSwitchBlue(SwitchCompat switchCompat, boolean isChecked) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Drawable thumbDrawable = switchCompat.getThumbDrawable();
            thumbDrawable.setColorFilter(Color.parseColor(isChecked ? "#0191D0"
                    : "#DFE0E3"), PorterDuff.Mode.MULTIPLY);

            Drawable trackDrawable = switchCompat.getTrackDrawable();
            trackDrawable.setColorFilter(Color.parseColor(isChecked ? "#800191D0"
                    : "#A7ADB4"), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Same as tintSwitchBlue with a lighter checked pair; the unchecked colours are the same.
     */
    public static void tintSwitchDigi(SwitchCompat switchCompat, boolean isChecked) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Drawable thumbDrawable = switchCompat.getThumbDrawable();
            thumbDrawable.setColorFilter(Color.parseColor(isChecked ? "#5ab1d6"
                    : "#DFE0E3"), PorterDuff.Mode.MULTIPLY);

            Drawable trackDrawable = switchCompat.getTrackDrawable();
            trackDrawable.setColorFilter(Color.parseColor(isChecked ? "#b0e0f4"
                    : "#A7ADB4"), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * The thumb colour comes from the white-label on/off color resources; the track uses
     * list_selected_color in both states.
     */
    public static void tintSwitchWhitelabel(Context context, SwitchCompat switchCompat, boolean
            isChecked) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Drawable thumbDrawable = switchCompat.getThumbDrawable();
            thumbDrawable.setColorFilter(ContextCompat.getColor(context, isChecked ? R.color
                            .switch_on_color_whitelabel : R.color.switch_off_color_whitelabel),
                    PorterDuff.Mode.MULTIPLY);

            Drawable trackDrawable = switchCompat.getTrackDrawable();
            trackDrawable.setColorFilter(ContextCompat.getColor(context,
                    R.color.list_selected_color), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Places a call with "+91" put in front of number, so number must not already carry a country
     * code: "1234567890" dials "tel:+911234567890". Returns false when CALL_PHONE is not granted
     * on API 23 and later, or when starting the call throws; this method does not request the
     * permission.
     */
    public static boolean callPhone(Context context, String number) {
        Intent dialIntent = new Intent(Intent.ACTION_CALL);
        dialIntent.setData(Uri.parse("tel:+91" + number));
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        try {
            context.startActivity(dialIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds the stored country code unless the number already contains it anywhere. With the
     * default "+91", "1234567890" becomes "tel:+911234567890", and "+911234567890" is left as is.
     */
    public static boolean callPhoneWithCountryCode(Context context, String number) {
        Intent dialIntent = new Intent(Intent.ACTION_CALL);
        dialIntent.setData(Uri.parse("tel:" + (!number.contains(getCountryCode()) ? getCountryCode() + number : number)));
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        try {
            context.startActivity(dialIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The country code without "+", for example "+91" gives "91". Used to build and compare
     * digit-only numbers.
     */
    public static String getCountryCodeDigits() {
        String countryCode = getCountryCode();
        if (countryCode.contains("+")) {
            countryCode = countryCode.replace("+", "");
        }
        return countryCode;
    }

    /**
     * The stored country_code preference, or "+91" when it is unset or empty. The preference is
     * read twice, once to test it and once to return it.
     */
    public static String getCountryCode() {
        if (!StringUtils.isEmpty(PrefsStore.getString2("country_code", "+91"))) {
            return PrefsStore.getString2("country_code", "+91");
        }
        return "+91";
    }

    /**
     * Normalises a code received from elsewhere: the literal "undefined" (any case), null and
     * empty all give "+91"; anything else is returned as given.
     */
    public static String resolveCountryCode(String countryCode) {
        String defaultCode = "+91";
        if (!StringUtils.isEmpty(countryCode) && countryCode.equalsIgnoreCase("undefined")) {
            return "+91";
        }
        return !StringUtils.isEmpty(countryCode) ? countryCode : defaultCode;
    }

    /**
     * Opens the SMS composer with the text and number as extras, but only when a default SMS
     * package is found. Otherwise nothing happens and nothing is reported.
     */
    public static void sendSms(Context context, String sms, String phoneNo) {
        String defaultSms = getDefaultSmsPackage(context);
        if (defaultSms != null) {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("sms_body", sms);
            smsIntent.putExtra("address", phoneNo);
            smsIntent.setType("vnd.android-dir/mms-sms");
            context.startActivity(smsIntent);
        }
    }

    /**
     * Converts dp to pixels using densityDpi / 160: 16 dp at 320 dpi gives 32 px. The result is
     * not rounded, so callers cast it.
     */
    public static float dpToPx(float dp, Context context) {
        float pixels = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return pixels;
    }

    /**
     * Width of the default display in pixels, read through the activity's window manager.
     */
    public static int getScreenWidth(AppCompatActivity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Before Marshmallow, the deprecated theme-less Resources.getColor is used.
     */
    public static final int getColorCompat(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Starts SyncDataIntentService, except in debug builds (isDebugBuild is false here) and when
     * there is no network. Unlike startPullData, it does not touch PullDataIntentService's idle
     * flag.
     */
    public static void startSyncData(Context context) {
        if (isDebugBuild()) {
            return;
        }
        if (StringUtils.isNetworkAvailable(context)) {
            SyncDataIntentService.startSync(context, new Intent(Intent.ACTION_SYNC, null,
                    context, SyncDataIntentService.class));
        }
    }

    /**
     * Searches device contacts for phone rows whose display name starts with query, sorted by
     * name, and returns one map per phone row with keys "Name" and "Phone". A contact with two
     * numbers therefore appears twice. Needs READ_CONTACTS, which this method does not check.
     */
    public static ArrayList<Map<String, String>> findContacts(Context mContext, String query) {
        ArrayList<Map<String, String>> contacts = new ArrayList<>();
        // query must not be null. Queries of one character or fewer, and queries containing "{",
        // return an empty list without touching the contacts provider.
        if (query.length() > 1 && !query.contains("{")) {
            // The trailing "%" makes the LIKE a prefix match: "Ra" matches names starting with
            // "Ra" but not ones that merely contain it.
            final String[] querySelectionArgs = {
                    query + "%"
            };

            final String QUERY_SELECTION = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
            final String QUERY_SORT = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;

            final String[] PHONE_LOOKUP = {
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
            };

            Cursor cursor = mContext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_LOOKUP, QUERY_SELECTION,
                    querySelectionArgs, QUERY_SORT);

            // A null cursor ends the loop at once and gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                cursor.getLong(0);
                String name = cursor.getString(1);
                String phone = cursor.getString(2);
                Map<String, String> currentData = new HashMap<>();
                currentData.put("Name", name);
                currentData.put("Phone", phone);
                contacts.add(currentData);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return contacts;

    }

    /**
     * Plays the blinking_animation resource on the view; its duration and repeats are set in that
     * resource.
     */
    public static void startBlinking(Context context, View view) {
        Animation startAnimation = AnimationUtils.loadAnimation(context, R.anim.blinking_animation);
        view.startAnimation(startAnimation);
    }

    /**
     * Sets PullDataIntentService.isSyncIdle to true, then starts that service. There is no network
     * check here, unlike startSyncData. Skipped in debug builds.
     */
    public static void startPullData(Context context) {
        if (isDebugBuild()) {
            return;
        }
        PullDataIntentService.isSyncIdle = true;
        PullDataIntentService.startSync(context, new Intent(Intent.ACTION_SYNC, null,
                context, PullDataIntentService.class));
    }

    /**
     * Shows a long snackbar on rootView with white text and a left icon chosen by messageType: 1
     * is red with an error icon, 2 light green with a success icon, 3 orange with an info icon.
     * Any other type keeps the default background and gets no icon. With a listener, the action
     * button runs onRefresh; tapping the snackbar body dismisses it.
     */
    public static void showSnackbar(Context context, View rootView, String errorMsg, String btnText,
                                    int messageType, final OnRefreshListener onRefreshListener,
                                    boolean floatView) {
        View v_snackbar;
        android.widget.TextView snackBarText = null;
        if (onRefreshListener != null) {
            snackbar = Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_LONG);
            snackbar.setAction(btnText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRefreshListener.onRefresh();
                }
            });
            snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.white));
            v_snackbar = snackbar.getView();
            // snackbar_text is the id of the Material library's own text view inside the snackbar
            // layout.
            snackBarText = v_snackbar.findViewById(R.id.snackbar_text);
            snackBarText.setTextColor(ContextCompat.getColor(context, R.color.white));
            snackBarText.setPadding(10, 2, 10, 2);
            snackBarText.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            snackbar = Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_LONG);
            v_snackbar = snackbar.getView();
            if (floatView) {
                // floatView is used only when there is no listener. rootView's layout params must
                // then be RelativeLayout params, or the cast throws ClassCastException; the
                // snackbar view is given that same params object.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_START);
                v_snackbar.setLayoutParams(params);
            }
            snackBarText = v_snackbar.findViewById(R.id.snackbar_text);
            snackBarText.setTextColor(ContextCompat.getColor(context, R.color.white));
            snackBarText.setGravity(Gravity.CENTER_VERTICAL);
            snackBarText.setPadding(10, 2, 10, 2);
        }

        Drawable drawable = null;
        if (messageType == 1) {
            v_snackbar.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            drawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_error_outline_black_24dp);
        } else if (messageType == 2) {
            v_snackbar.setBackgroundColor(ContextCompat.getColor(context, R.color.light_green_color));
            drawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_success_24dp);
        } else if (messageType == 3) {
            v_snackbar.setBackgroundColor(ContextCompat.getColor(context, R.color.orange));
            drawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_info_white_24dp);
        }
        // A null drawable clears any left icon, which is what unknown message types get.
        snackBarText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        snackBarText.setCompoundDrawablePadding(10);
        v_snackbar.setPadding(6, 2, 6, 2);
        v_snackbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });

        snackbar.show();
    }

    /**
     * Animates the view's layout height from its current height to targetHeight with a
     * fast-out-slow-in curve. The view is made visible first, so growth from 0 can be seen. The
     * listener's onDismiss runs at the end, whichever direction the animation went.
     */
    public static void animateHeight(View view, int duration, int targetHeight, OnDismissListener listener) {
        int height = view.getHeight();
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(height, targetHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Writes the height straight into the existing layout params; requestLayout is
                // needed for the new height to be measured.
                view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        animator.setDuration(duration);
        animator.start();
        // Adding the end listener just after start still works, because start only schedules
        // frames and onAnimationEnd fires later on the same thread.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * Expands a hidden view to its natural height: it is measured at the parent's exact width with
     * unlimited height, then grown from 1 px. The parent must already be laid out, otherwise its
     * width is 0 and the measured target height does not match the real layout.
     */
    public static void expandViewByMeasure(final View v) {
        int screenWidth = ((View) v.getParent()).getWidth();
        int matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        int wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(matchParentMeasureSpec, wrapContentMeasureSpec);
        final int targetHeight = v.getMeasuredHeight();
        // The view starts at 1 px, so the first frame shows almost nothing before the growth
        // begins.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the height goes back to WRAP_CONTENT, so content added later
                // can still resize the view instead of being cut at the measured target.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The duration in ms equals the height in dp: 300 px at density 3 expands over 100 ms.
        // Taller views therefore take longer but move at the same speed.
        int duration = (int) (targetHeight / v.getContext().getResources().getDisplayMetrics()
                .density);
        a.setDuration(duration);
        v.startAnimation(a);
    }

    /**
     * Same expansion as expandViewByMeasure but over a fixed 200 ms; if an arrow image is given,
     * it turns from 0 to 180 degrees at the same time.
     */
    public static void expandViewWithArrow(final View view, ImageView imageView) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(200);
        view.startAnimation(animation);
        if (imageView != null) {
            rotateArrow(imageView, 200, 0, 180);
        }

    }

    /**
     * Collapses a view from its last measured height to nothing, then sets it GONE on the final
     * frame. The duration follows the same one-ms-per-dp rule as expandViewByMeasure. The view
     * must have been measured before, or the start height is 0.
     */
    public static void collapseAndHide(View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // The height shrinks linearly with interpolated time: 300 px at time 0.25
                    // gives 300 - 75 = 225 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        int duration = (int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density);
        a.setDuration(duration);
        v.startAnimation(a);
    }

    /**
     * Collapse counterpart of expandViewWithArrow: 200 ms, GONE at the end, and the arrow turning
     * back from 180 to 0 degrees.
     */
    public static void collapseView(final View view, ImageView imageView) {
        final int targetHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = targetHeight - (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(200);
        view.startAnimation(animation);
        if (imageView != null) {
            rotateArrow(imageView, 200, 180, 0);
        }
    }

    /**
     * Rotates around the image's centre (0.5 of its own width and height). fillAfter keeps the
     * final angle after the animation ends, so the arrow stays turned while the section is
     * expanded or collapsed.
     */
    public static void rotateArrow(ImageView arrow, int duration, int from, int to) {
        RotateAnimation rotateAnimation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        arrow.startAnimation(rotateAnimation);
    }

    /**
     * Start of the day that is `day` days from today, in local time: 0 is today, -1 yesterday, 1
     * tomorrow. Hour, minute and second are set to zero.
     */
    public static long getDayStartMillis(int day) {
        Calendar calendar = Calendar.getInstance();
        if (day > 0) {
            calendar.add(Calendar.DATE, day);
        } else if (day < 0) {
            calendar.add(Calendar.DATE, day);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Reformats a date string from formatDb to formatAppend. The input is read as UTC and written
     * in the device's zone, so 18:30 UTC shows as 00:00 of the next day in a +05:30 zone. Null,
     * blank and "NULL" give ""; a parse failure returns the input unchanged.
     */
    public static String formatDate(String date, String formatDb, String formatAppend) {
        if (date != null && date.trim().length() != 0 && !date.equalsIgnoreCase("NULL")) {
            SimpleDateFormat format1 = new SimpleDateFormat(formatDb);
            format1.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat format2 = new SimpleDateFormat(formatAppend);
            try {
                date = format2.format(format1.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date;
        }
        return "";
    }

    /**
     * Logs an analytics event with one string parameter. Spaces in the event name become
     * underscores and the name is lower-cased: "Share Order" becomes "share_order".
     */
    public static void logEventWithParam(Context mContext, String name,
                                         String paramName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(paramName, value);
        String eventName = name.replace(" ", "_");
        FirebaseAnalytics.getInstance(mContext).logEvent(eventName.toLowerCase(), bundle);
    }

    /**
     * Same naming rule as logEventWithParam, with the parameter key fixed to "category".
     */
    public static void logShareEvent(Context mContext, String event, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        String eventName = event.replace(" ", "_");
        FirebaseAnalytics.getInstance(mContext).logEvent(eventName.toLowerCase(), bundle);
    }

    /**
     * Shows a dialog whose texts come from key_expired_user_heading and key_expired_user_msg; the
     * heading line is hidden when empty. The upgrade button appears only for role ids 4 and 5 and
     * opens PaymentActivity marked as coming from the dashboard. "Not now" and cancelling both
     * just dismiss.
     */
    public static void showSubscriptionExpiredDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        String heading = PrefsStore.getString2("key_expired_user_heading", "");
        String message = PrefsStore.getString2("key_expired_user_msg", "");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_subscription);
        // The window background is a transparent color resource, so only the layout's own shape
        // shows.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.zxing_transparent);


        TextView txtDesc = dialog.findViewById(R.id.txt_desc);
        txtDesc.setText(message);
        TextView txtTitle = dialog.findViewById(R.id.txt_title_heading);
        txtTitle.setText(heading);
        txtTitle.setVisibility(!StringUtils.isEmpty(heading) ? View.VISIBLE : View.GONE);
        TextView txtUpgrade = dialog.findViewById(R.id.txt_upgrade);
        TextView txtCancel = dialog.findViewById(R.id.txt_cancel);
        txtUpgrade.setVisibility(PrefsStore.getIntOrZero("key_role_id") == 5
                || PrefsStore.getIntOrZero("key_role_id") == 4 ? View.VISIBLE : View.GONE);
        dialog.setCancelable(true);
        txtCancel.setText(context.getString(R.string.not_now));
        txtCancel.setVisibility(View.VISIBLE);
        dialog.setOnCancelListener(dialog1 -> dialog.dismiss());
        dialog.show();

        txtUpgrade.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.putExtra("extra_is_from_dashboard", true);
            context.startActivity(intent);
        });
        txtCancel.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Reads key_expired_user_login. When it is set, the expiry dialog is shown and true is
     * returned, so callers can stop there. Every gate name further down passes on to this method.
     */
    public static boolean checkExpiredUser(Context context) {
        boolean isExpired = PrefsStore.getBoolean2("key_expired_user_login", false);
        if (isExpired) {
            showSubscriptionExpiredDialog(context);
        }
        return isExpired;
    }

    /**
     * Shows a success dialog with the given message, or the order_via_link_success_msg string when
     * the message is empty. OK dismisses and opens ShareOrderHistoryActivity; back or a tap
     * outside only dismisses.
     */
    public static void showOrderLinkSuccessDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);
        Button btnOk = (com.digi.Button) dialog.findViewById(R.id.btn_ok);
        TextView txtMessage = dialog.findViewById(2131299623);
        if (!StringUtils.isEmpty(message)) {
            txtMessage.setText(message);
        } else {
            txtMessage.setText(context.getString(R.string.order_via_link_success_msg));
        }
        dialog.setCancelable(true);
        dialog.setOnCancelListener(dialog1 -> dialog.dismiss());
        dialog.show();
        btnOk.setOnClickListener(view -> {
            dialog.dismiss();
            context.startActivity(new Intent(context, ShareOrderHistoryActivity.class));
        });
    }

    /**
     * Reduces a number longer than 10 characters to bare local digits; numbers of 10 characters or
     * fewer, null and "" come back unchanged. For example, "+91 12345 67890" (15 characters) loses
     * spaces and symbols to become "911234567890". It then starts with the stored code digits "91"
     * and is over 10 long, so the code is dropped, giving "1234567890".
     */
    public static String normalizePhoneNumber(String number) {
        if (number != null && !number.isEmpty()) {
            if (number.length() > 10) {
                // Remove spaces
                number = number.replaceAll("\\s+", "");

                // Remove all characters except numbers and letters
                number = number.replaceAll("[^a-zA-Z0-9]", "");

                // Replace "+" with ""
                if (number.contains("+")) {
                    number = number.replace("+", "");
                }

                // Remove starting 0 if exists
                if (number.startsWith("0")) {
                    // A single leading 0 is removed, so "01234567890" (11 characters) becomes
                    // "1234567890".
                    number = number.substring(1);
                }

                // Remove country code if present
                if (number.startsWith(getCountryCodeDigits())) {
                    // The length check keeps a 10-digit local number that merely starts with the
                    // code digits from being cut: "09123456789" becomes "9123456789" and stays
                    // that way.
                    if (number.length() > 10) {
                        number = number.substring(getCountryCodeDigits().length());
                    }
                }
            }
        }
        return number;
    }

    /**
     * The device id stored under key_udid, or "" when absent. It feeds API headers, file names and
     * keys in this class.
     */
    public static String getUdid() {
        return PrefsStore.getStringOrEmpty("key_udid");
    }

    /**
     * ANDROID_ID from secure settings, read through the application context.
     */
    public static String getAndroidId() {
        String ANDROID_ID = Settings.Secure.getString(
                JobCardApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }

    /**
     * Chooses the first screen after start-up: the white-label dashboard in debug builds.
     * Otherwise it is the dashboard once key_whats_new_8_5 is set, and the what's-new screen until
     * then.
     */
    public static Class<?> getHomeActivityClass() {
        if (AppUtils.isDebugBuild()) {
            return DashBoardWhiteLabelActivity.class;
        }
        return PrefsStore.getBoolean2("key_whats_new_8_5", false)
                ? DashBoardActivity.class : WhatsNewActivity.class;
    }


    public static boolean isWhatsAppBusinessInstalled(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo("com.whatsapp.w4b", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Logs the user out locally. Pull sync is marked idle and the login, expiry, notification,
     * GST, office, mobile-length and dashboard-tab preferences are reset. The session store is
     * then cleared, and finally the cached sync tables and the job bill table are emptied.
     */
    public static void resetUserSession() {

        PullDataIntentService.isSyncIdle = true;
        PrefsStore.setBoolean("key_login", false);
        PrefsStore.setBoolean("key_expired_user_login", false);
        PrefsStore.setString("key_notify_subscriptions", "");
        PrefsStore.setInt("key_notif_count", 0);
        PrefsStore.setString("key_gst_rate", "0");
        PrefsStore.setString("key_office_data", "");
        PrefsStore.setInt("key_mobile_max_limit", 10);
        PrefsStore.setInt("key_mobile_min_limit", 10);
        PrefsStore.setInt("key_saved_fragment_dashboard_whitelable", 1);
        PrefsStore.clearSession();
        clearCachedData();
    }

    /**
     * Empty and "0" both map to "701"; any other value is returned unchanged.
     */
    public static String getOrDefaultCode(String unit) {
        if (StringUtils.isEmpty(unit)) {
            return "701";
        }
        if (unit.equalsIgnoreCase("0")) {
            return "701";
        }
        return unit;
    }

    /**
     * The stored key_user_id as an int, or 0 when missing or empty. A non-numeric stored value
     * makes Integer.valueOf throw NumberFormatException.
     */
    public static int getUserId() {
        return Integer.valueOf(StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_user_id"))
                ? "0" : PrefsStore.getStringOrEmpty("key_user_id"));
    }

    /**
     * Same rule for organization_Id: 0 when empty, NumberFormatException for non-numeric text.
     */
    public static int getOrganizationId() {
        return Integer.valueOf(StringUtils.isEmpty(PrefsStore.getStringOrEmpty("organization_Id"))
                ? "0" : PrefsStore.getStringOrEmpty("organization_Id"));
    }

    /**
     * Same rule for key_parent_organization, with the empty test written the other way round.
     */
    public static int getParentOrganizationId() {
        return !StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_parent_organization"))
                ? Integer.valueOf(PrefsStore.getStringOrEmpty("key_parent_organization")).intValue() : 0;
    }

    /**
     * Compares as text with the stored id: "12" matches organization 12, but "012" and " 12" do
     * not. Null or empty is never the current organization.
     */
    public static boolean isCurrentOrganization(String organizationId) {
        return !StringUtils.isEmpty(organizationId) && organizationId.equals(String.valueOf
                (getOrganizationId()));
    }

    /**
     * Folder path prefix for an entity type code, taken from FolderPaths; unknown codes give "".
     * The codes are the same ones getMediaFolderName uses.
     */
    public static String getEntityTypeName(int result) {
        String prefix = "";
        switch (result) {
            case 2:
                prefix = FolderPaths.karigarFolder;
                break;
            case 3:
                prefix = FolderPaths.customerFolder;
                break;
            case 4:
                prefix = FolderPaths.designFolder;
                break;
            case 5:
                prefix = FolderPaths.staffFolder;
                break;
            case 7:
                prefix = FolderPaths.supplierFolder;
                break;
            case 8:
                prefix = FolderPaths.agentFolder;
                break;
            case 9:
                prefix = FolderPaths.jobslipFolder;
                break;
            case 10:
                prefix = FolderPaths.materialFolder;
                break;
            case 12:
                prefix = FolderPaths.staffIdProofFolder;
                break;
            case 17:
                prefix = FolderPaths.jobslipNotesFolder;
                break;
            case 41:
                prefix = FolderPaths.designQRCodeFolder;
                break;
            case 32:
                prefix = FolderPaths.designNotesFolder;
                break;
        }
        return prefix;
    }

    /**
     * Looks up key_user_rights, a JSON array of objects that each have a module_name and one field
     * per action. The first object whose module_name matches (ignoring case) decides, and the
     * action field must be "1". With [{"module_name":"jobslips","can_add":"1"}],
     * ("JobSlips","can_add") is true and ("jobslips","can_edit") is false. No stored rights, no
     * matching module, or unreadable JSON all allow the action.
     */
    public static boolean hasUserRight(String module, String action) {
        String userRight = PrefsStore.getStringOrEmpty("key_user_rights");
        boolean canDo = true;
        if (!StringUtils.isEmpty(userRight)) {
            JSONArray array = null;
            try {
                array = new JSONArray(userRight);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    // Module names match ignoring case, but action keys must match exactly; a
                    // missing key makes optString return "", which means false.
                    if (module.equalsIgnoreCase(json.optString("module_name"))) {
                        canDo = json.optString(action).equalsIgnoreCase("1");
                        return canDo;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return canDo;
    }

    /**
     * Maps an entry type code to its module's can_add right; any code not listed is refused.
     */
    public static boolean canAddEntry(int type) {
        boolean canAdd;
        switch (type) {
            case 1:
                canAdd = hasUserRight("jobslips", "can_add");
                break;
            case 2:
                canAdd = hasUserRight("salesorder", "can_add");
                break;
            case 3:
                canAdd = hasUserRight("packingslip", "can_add");
                break;
            case 5:
                canAdd = hasUserRight("purchaseinward", "can_add");
                break;
            case 14:
                canAdd = hasUserRight("purchaseorder", "can_add");
                break;
            case 17:
                canAdd = hasUserRight("packaging", "can_add");
                break;
            case 47:
                canAdd = hasUserRight("stocktransfer", "can_add");
                break;
            case 57:
                canAdd = hasUserRight("taxInvoice", "can_add");
                break;
            case 28:
                canAdd = hasUserRight("bill", "can_add");
                break;
            case 29:
                canAdd = hasUserRight("purchasereturn", "can_add");
                break;
            case 30:
                canAdd = hasUserRight("salesorderreturn", "can_add");
                break;
            default:
                canAdd = false;
                break;
        }
        return canAdd;
    }

    /**
     * SHOW_IMPLICIT is a soft request the system may ignore; the field must already be focused for
     * the keyboard to attach to it.
     */
    public static void showKeyboard(EditText edtComment, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(edtComment, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Loads url into imageView with a centre crop. With no url, the drawable resource image itself
     * is loaded; the same resource is also the placeholder while loading and the error image.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int image) {
        GlideHelper.with(context)
                .load(StringUtils.isEmpty(url) ? image : url)
                .placeholder(image)
                .error(image)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Same as loadImage, but cropped to a circle.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView,
                                       int image) {
        GlideHelper.with(context)
                .load(StringUtils.isEmpty(url) ? image : url)
                .placeholder(image)
                .error(image)
                .circleCrop()
                .into(imageView);
    }

    /**
     * Same as loadImage, but without cropping.
     */
    public static void loadImageFromUrl(Context context, String url, ImageView imageView, int image) {
        GlideHelper.with(context)
                .load(StringUtils.isEmpty(url) ? image : url)
                .placeholder(image)
                .error(image)
                .into(imageView);
    }

    /**
     * Decodes an image file into a full-size bitmap and closes the stream afterwards; I/O errors
     * are only logged.
     */
    public static Bitmap loadBitmapFromFile(String imageFile) {
        File imgFile = new File(imageFile);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Rounds to at most two decimals with DecimalFormat's default HALF_EVEN rounding, then parses
     * the text back: 3.14159 gives "3.14" and then 3.14; 4.0 gives "4" and then 4.0.
     */
    public static double roundToTwoDecimals(double number) {
        // US symbols: a locale's decimal comma would make parseDouble throw.
        DecimalFormat decimalFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(decimalFormat.format(number));
    }

    /**
     * Downloads and decodes an image over HTTP on the calling thread, so it must not run on the
     * main thread. Any failure, including a bad URL or an HTTP error status, returns null; the
     * connection is disconnected in every case.
     */
    public static Bitmap downloadBitmap(String imageURL) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            String response = connection.getResponseMessage();
            Logger.logErrorTrace("connection = " + response);
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * The GST rate text from key_gst_rate. When it is empty or "0", the database is asked to load
     * the rate first, and the preference is then read again.
     */
    public static String getGstRate(Context context) {
        if (StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_gst_rate"))
                || PrefsStore.getStringOrEmpty("key_gst_rate").equalsIgnoreCase("0")) {
            JobCardApplication.database.loadGstRate();
        }
        return PrefsStore.getStringOrEmpty("key_gst_rate");
    }

    /**
     * Starts a pull only when the named table is not reported as synced; an empty name does
     * nothing.
     */
    public static void syncIfNeeded(String tableName, Context context) {
        if (!StringUtils.isEmpty(tableName)) {
            boolean isSynced = JobCardApplication.database.isTableSynced(tableName);

            if (!isSynced) {
                startPullData(context);
            }
        }
    }

    /**
     * Returns false, which turns off the debug-only branches in startSyncData, startPullData,
     * getHomeActivityClass and startImageSync.
     */
    public static boolean isDebugBuild() {
        return false;
    }


    /**
     * Sends the push token to the server together with the device id and the stored auth token.
     * The call is queued; an error response is dropped and a successful one is only logged.
     */
    public static void updatePushToken(String push_token) {
        Logger.logErrorTrace(">>>>>>>>>>>>>> " + push_token);
        ApiClient.enqueue("updateToken", JobCardApplication.getApiClient().updatePushtokenApi(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), new UpdateToken(push_token)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    return;
                }

                if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(" Token - " + response.toString());

                    String resultData = response.getData().toString();
                    try {
                        JSONObject jsonObject = new JSONObject(resultData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Puts text on the clipboard under the label "Message "; returns false if the clipboard call
     * throws.
     */
    public static boolean copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Message ", text);
            clipboard.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens a WhatsApp chat link with the message URL-encoded. The number is the stored country
     * digits plus mobile with "+" and spaces removed: with the default code, "12345 67890" becomes
     * "911234567890".
     */
    public static void sendWhatsAppMessage(Context context, String mobile, String message, boolean isForBusiness) {
        String countryCode = getCountryCodeDigits();
        Logger.logErrorTrace("mobile " + mobile);
        String toNumber = "";
        if (!StringUtils.isEmpty(mobile)) {
            toNumber = countryCode + mobile.replace("+", "").replace(
                    " ", ""); // contains spaces.
            Logger.logErrorTrace("toNumber " + toNumber);
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone="
                + toNumber + "&text=" + Uri.encode(message)));
        // The intent is pinned to the chosen app only when that app is installed. Otherwise it
        // stays unpinned and the system picks any handler for the link.
        if (isWhatsAppInstalled(context) && !isForBusiness) {
            sendIntent.setPackage("com.whatsapp");
        } else if (isWhatsAppBusinessInstalled(context) && isForBusiness) {
            sendIntent.setPackage("com.whatsapp.w4b");
        }

        // There is no resolve check here, so a device with no handler for the link throws
        // ActivityNotFoundException to the caller.
        context.startActivity(sendIntent);
    }

    public static boolean isWhatsAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo("com.whatsapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows AddCommonDialogFragment for object and targetId under the tag "dialog", with listener
     * wired for its result.
     */
    public static void showAddDialog(AppCompatActivity activity, Object object, int targetId,
                                     AddCommonDialogFragment.OnCommonDialogListener listener) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        AddCommonDialogFragment addCommonFragmentDialog = AddCommonDialogFragment
                .newInstance(object,
                        targetId);
        addCommonFragmentDialog.setListener(listener);
        addCommonFragmentDialog.show(activity.getFragmentManager(), "dialog");
    }

    /**
     * Builds the add dialog from separate fields. title, masterId and id are trimmed, so none of
     * them may be null. The dialog cannot be cancelled by back or a tap outside.
     */
    public static void showAddCommonDialog(AppCompatActivity activity, int type, String title, String masterId,
                                           String id, double discount, String discountMode, String
                                                   priceMode,
                                           int customerId, AddCommonDialogFragment
                                                   .OnCommonDialogListener
                                                   listener) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        AddCommonDialogFragment addCommonFragmentDialog = AddCommonDialogFragment.newInstance(title.trim(), masterId.trim(),
                id.trim(), Double.valueOf(discount), type, discountMode, priceMode, customerId);
        addCommonFragmentDialog.setListener(listener);
        addCommonFragmentDialog.setCancelable(false);
        addCommonFragmentDialog.show(activity.getFragmentManager(), "dialog");
    }

    /**
     * Shows the reminder date options (mode 1) under the tag "dialog"; a null activity does
     * nothing.
     */
    public static void showReminderDialog(AppCompatActivity activity, RemidDialogFragment.DateOptionListener
            dateOptionListener) {
        if (activity == null) {
            return;
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        RemidDialogFragment addCommonFragmentDialog = RemidDialogFragment.newInstance(1);
        addCommonFragmentDialog.setListener(dateOptionListener);
        addCommonFragmentDialog.show(activity.getFragmentManager(), "dialog");
    }

    /**
     * Opens a date picker at intitialDate, or today, limited by minDate and maxDate when given.
     * The picked day is combined with the current hour and minute, written as "d-M-yyyy H:m:00",
     * and converted by StringUtils.convertDateFormat into format before going to the callback.
     */
    public static void showDateRangePicker(Context context, Date intitialDate, String format,
                                           StringCallback callback, Date minDate, Date maxDate) {
        // Sets the process-wide default locale to English, which affects every later
        // default-locale formatting in the app, not just this dialog.
        Locale.setDefault(new Locale("en"));

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int year, month, dayOfMonth;
        if (intitialDate != null) {
            calendar.setTime(intitialDate);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dpd = new DatePickerDialog(context, R.style.DatePickerDialogTheme,
                (view, year1, monthOfYear, dayOfMonth1) -> {
                    // monthOfYear is zero-based, hence the +1. Day 5 of the third month at 9:07
                    // gives "5-3-<year> 9:7:00", with no zero padding.
                    String selectedDate = dayOfMonth1 + "-" + (monthOfYear + 1) + "-" + year1
                            + " " + hour + ":" + minute + ":00";
                    String displayDate = StringUtils.convertDateFormat(selectedDate,
                            "dd-MM-yyyy HH:mm:ss", format);
                    callback.onValueSelected(displayDate);
                }, year, month, dayOfMonth);

        if (minDate != null) {
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.setTime(minDate);
            dpd.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        }

        if (maxDate != null) {
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.setTime(maxDate);
            dpd.getDatePicker().setMaxDate(minCalendar.getTimeInMillis());
        }

        dpd.show();

    }

    /**
     * Same as showDateRangePicker, without an upper date limit.
     */
    public static void showDatePicker(Context context, Date intitialDate, String format, StringCallback
            callback, Date minDate) {
        Locale.setDefault(new Locale("en"));

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int year, month, dayOfMonth;
        if (intitialDate != null) {
            calendar.setTime(intitialDate);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dpd = new DatePickerDialog(context, R.style.DatePickerDialogTheme,
                (view, year1, monthOfYear, dayOfMonth1) -> {
                    String selectedDate = dayOfMonth1 + "-" + (monthOfYear + 1) + "-" + year1
                            + " " + hour + ":" + minute + ":00";
                    String displayDate = StringUtils.convertDateFormat(selectedDate,
                            "dd-MM-yyyy HH:mm:ss", format);
                    callback.onValueSelected(displayDate);
                }, year, month, dayOfMonth);
        if (minDate != null) {
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.setTime(minDate);
            dpd.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        }
        dpd.show();
    }

    /**
     * Writes a server payload into local tables: each top-level key is a table name, and its array
     * holds rows whose keys are column names. Every value is stored as text, except that the text
     * "null" (any case) becomes SQL NULL. Each table's rows go in a single bulkInsert. The method
     * is synchronized on the class, so two calls never run at once.
     */
    public static synchronized void syncJsonToDatabase(JSONObject jsonMain, boolean isNeedToSync,
                                                       AppDatabase database) {
        try {
            Iterator iterator = jsonMain.keys();
            while (iterator.hasNext()) {
                final String table = (String) iterator.next();

                final JSONArray syncJsonArray = jsonMain.optJSONArray(table);
                Logger.logError("syncJsonArray", " = " + syncJsonArray);
                if (syncJsonArray != null && syncJsonArray.length() > 0) {
                    // All rows of a table are collected first, so that one table is a single bulk
                    // insert.
                    ContentValues[] contentValues = new ContentValues[syncJsonArray.length()];
                    for (int i = 0; i < syncJsonArray.length(); i++) {
                        ContentValues values = new ContentValues();
                        JSONObject jsonObject = syncJsonArray.getJSONObject(i);
                        Iterator iteratorInner = jsonObject.keys();
                        while (iteratorInner.hasNext()) {

                            final String columnName = (String) iteratorInner.next();
                            String value = jsonObject.optString(columnName);
                            // The non-empty test keeps an empty string stored as "" rather than
                            // NULL; only the text "null" becomes NULL.
                            if (!StringUtils.isEmpty(value) && value.equalsIgnoreCase
                                    ("null")) {
                                values.putNull(columnName);
                            } else {
                                values.put(columnName, value);
                            }
                            if (columnName.equalsIgnoreCase("isDownload")) {
                                Logger.logErrorTrace("value = " + value);
                            }
                        }
                        // With isNeedToSync, every row gets isLocal 0 and referenceId 1, replacing
                        // any values the payload carried for those two columns.
                        if (isNeedToSync) {
                            values.put(BaseTable.isLocal, 0);
                            values.put(BaseTable.referenceId, 1);
                        }
                        contentValues[i] = values;
                    }
                    // A JSONException in any row ends the whole method. Tables already inserted
                    // stay written; the failing table and all later ones are not written.
                    database.bulkInsert(table, java.util.Arrays.asList(contentValues));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void shareText(Activity context, String path, String message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        sendIntent.putExtra(Intent.EXTRA_TEXT, path);
        context.startActivity(Intent.createChooser(sendIntent, "Share to"));
    }


    /**
     * True when WhatsApp is installed; otherwise whether WhatsApp Business is installed.
     */
    public static boolean isWhatsAppOrBusinessInstalled(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo("com.whatsapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return isWhatsAppBusinessInstalled(context);
        }
    }

    /**
     * True when the package "com.obromex" is installed.
     */
    public static boolean isTruecallerInstalled(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo("com.obromex", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Accepts anything Double.parseDouble accepts, including "1e3", "NaN" and surrounding spaces
     * as in " 12 ". Null and non-numbers give false after being logged.
     */
    public static boolean isNumeric(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            Logger.logErrorTrace("nfexception = " + e);
            return false;
        }
    }

    /**
     * Shows a bottom sheet offering WhatsApp and WhatsApp Business. Each row gets that app's icon
     * and is made visible only when the app handles plain-text sends; the "other apps" row stays
     * hidden. messageToShow is passed where sendWhatsAppMessage takes the number, and message as
     * the chat text.
     */
    public static void showShareBottomSheet(Activity info, String message, String messageToShow) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(info);

        View sheetView = info.getLayoutInflater().inflate(R.layout.share_bottom_sheet, null);
        android.widget.TextView whatsapp = sheetView.findViewById(R.id.img_whatsapp);
        android.widget.TextView whatsappbusiness = sheetView.findViewById(R.id.img_whatsapp_bus);
        android.widget.TextView shareother = sheetView.findViewById(R.id.img_share_to_other);
        shareother.setVisibility(View.GONE);
        Drawable dr6 = info.getResources().getDrawable(R.drawable.ic_more_apps);
        // setBounds is required because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws at the drawable's own bounds; here that is a 60 px square.
        dr6.setBounds(0, 0, 60, 60);
        shareother.setCompoundDrawables(dr6, null, null, null);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        final PackageManager pm = info.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);
        for (int k = 0; k < matches.size(); k++) {
            final String _packageName = matches.get(k).activityInfo.packageName;
            if (_packageName.equalsIgnoreCase("com.whatsapp")) {
                try {
                    Drawable dr = pm.getApplicationIcon(_packageName);
                    dr.setBounds(0, 0, 60, 60);
                    whatsapp.setCompoundDrawables(dr, null, null, null);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                whatsapp.setVisibility(View.VISIBLE);
            } else if (_packageName.equalsIgnoreCase("com.whatsapp.w4b")) {
                try {
                    Drawable dr1 = pm.getApplicationIcon(_packageName);
                    dr1.setBounds(0, 0, 60, 60);
                    whatsappbusiness.setCompoundDrawables(dr1, null, null, null);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                whatsappbusiness.setVisibility(View.VISIBLE);
            }
        }

        bottomSheetDialog.setContentView(sheetView);
        whatsapp.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            sendWhatsAppMessage(info, messageToShow, message, false);
        });
        // The Business row sends before dismissing and the plain row dismisses first; both open
        // the chat.
        whatsappbusiness.setOnClickListener(view -> {
            sendWhatsAppMessage(info, messageToShow, message, true);
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.show();
    }

    /**
     * Same sheet as showShareBottomSheet, but taps open the chat and leave the sheet showing.
     */
    public static void showWhatsAppShareSheet(Activity info, String phone, String message) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(info);

        View sheetView = info.getLayoutInflater().inflate(R.layout.share_bottom_sheet, null);
        android.widget.TextView whatsapp = sheetView.findViewById(R.id.img_whatsapp);
        android.widget.TextView whatsappbusiness = sheetView.findViewById(R.id.img_whatsapp_bus);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        final PackageManager pm = info.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);
        for (int k = 0; k < matches.size(); k++) {
            final String _packageName = matches.get(k).activityInfo.packageName;
            if (_packageName.equalsIgnoreCase("com.whatsapp")) {
                try {
                    Drawable dr = pm.getApplicationIcon(_packageName);
                    dr.setBounds(0, 0, 60, 60);
                    whatsapp.setCompoundDrawables(dr, null, null, null);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                whatsapp.setVisibility(View.VISIBLE);
            } else if (_packageName.equalsIgnoreCase("com.whatsapp.w4b")) {
                try {
                    Drawable dr1 = pm.getApplicationIcon(_packageName);
                    dr1.setBounds(0, 0, 60, 60);
                    whatsappbusiness.setCompoundDrawables(dr1, null, null, null);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                whatsappbusiness.setVisibility(View.VISIBLE);
            }
        }

        bottomSheetDialog.setContentView(sheetView);
        whatsapp.setOnClickListener(view -> sendWhatsAppMessage(info, phone, message, false));
        whatsappbusiness.setOnClickListener(view -> sendWhatsAppMessage(info, phone, message, true));
        bottomSheetDialog.show();
    }

    /**
     * Copies the app database dbName to backup.sqlite in the .fentador_media folder on external
     * storage. FileCopier then copies that file to bbName in the same folder, and its result is
     * returned. Returns "" when storage is not writable, when the database file is missing, or
     * when anything throws.
     */
    public static String backupDatabase(Context context, String dbName, String bbName) {
        File backupDB = null, currentDB = null;
        try {

            // File normalises the doubled slashes when joining, so the source is
            // /data/data/<package>/databases/<dbName>.
            final String inFileName = String.format("//data//%s//databases//%s",
                    context.getApplicationInfo().packageName, dbName);
            final String outFileName = String.format("%s.sqlite", "backup");
            final File mediaStorage = new File(Environment.getExternalStorageDirectory().getPath()
                    + File.separator + ".fentador_media");
            if (!mediaStorage.exists()) {
                mediaStorage.mkdir();
            }

            File sd = mediaStorage;
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {

                currentDB = new File(data, inFileName);
                backupDB = new File(sd, outFileName);

                if (currentDB.exists()) {
                    // A single transferFrom copies the whole database file from offset 0.
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    File finalFile = new File(sd, bbName);
                    return FileCopier.copy(backupDB.getAbsolutePath(), finalFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Opens a WhatsApp chat link with "91" put before the number, whatever the stored country code
     * is. text goes into the URL as given, so the caller must encode it. Nothing happens when no
     * app resolves the link.
     */
    public static void shareViaWhatsApp(Context context, String phone, String text, boolean isWhatsAppBusiness) {
        Logger.logErrorTrace("mobile " + phone);
        String toNumber = "";
        if (!StringUtils.isEmpty(phone)) {
            toNumber = "91" + phone.replace("+", "").replace(
                    " ", ""); // contains spaces.
            Logger.logErrorTrace("toNumber " + toNumber);
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone="
                + toNumber + "&text=" + text));

        if (isWhatsAppInstalled(context) && !isWhatsAppBusiness) {
            sendIntent.setPackage("com.whatsapp");
        } else if (isWhatsAppBusinessInstalled(context) && isWhatsAppBusiness) {
            sendIntent.setPackage("com.whatsapp.w4b");
        }

        try {
            if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(sendIntent);
            }

        } catch (ActivityNotFoundException ignored) {

        }
    }

    /**
     * Joins items with ", " by stripping the brackets from List.toString: ["a","b"] gives "a, b"
     * and an empty list gives "". Brackets inside the items are removed as well.
     */
    public static String joinList(List<String> stringList) {
        String convertString = stringList.toString();
        if (!StringUtils.isEmpty(convertString)) {
            convertString = convertString.replaceAll("[\\[\\]]", "");
            return convertString;
        }
        return "";
    }

    /**
     * Logs the share kind, then shows a sheet with WhatsApp, WhatsApp Business and, for images
     * only, an "other apps" row. Which WhatsApp rows appear depends on which apps handle a send of
     * the content type: PDF, images, or plain text when the list is empty. Each row passes the
     * same content to sendToPackage with its package name, or "" for other apps.
     */
    public static void shareImagesOrPdf(Activity activity, ArrayList<Uri> imagesList, final
    String message, boolean isPdf, Uri pdfUri) {
        if (isPdf) {
            logShareEvent(activity, "Design_Catalog_share", "Share Image PDF");
        } else {
            logShareEvent(activity, "Design_Catalog_share", "Share Images");
        }
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);

        View sheetView = activity.getLayoutInflater().inflate(R.layout.share_bottom_sheet, null);
        android.widget.TextView whatsapp = sheetView.findViewById(R.id.img_whatsapp);
        android.widget.TextView whatsappbusiness = sheetView.findViewById(R.id.img_whatsapp_bus);
        android.widget.TextView shareother = sheetView.findViewById(R.id.img_share_to_other);
        shareother.setVisibility(isPdf ? View.GONE : View.VISIBLE);
        Drawable dr6 = activity.getResources().getDrawable(R.drawable.ic_more_apps);
        dr6.setBounds(0, 0, 60, 60);
        shareother.setCompoundDrawables(dr6, null, null, null);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        if (isPdf) {
            shareIntent.setType("application/pdf");
        } else {
            if (!isCollectionEmpty(imagesList)) {
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType("text/plain");
            }
        }
        final PackageManager pm = activity.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);
        for (int k = 0; k < matches.size(); k++) {
            final String _packageName = matches.get(k).activityInfo.packageName;
            if (_packageName.equalsIgnoreCase("com.whatsapp")) {
                try {
                    Drawable dr = pm.getApplicationIcon(_packageName);
                    dr.setBounds(0, 0, 60, 60);
                    whatsapp.setCompoundDrawables(dr, null, null, null);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                whatsapp.setVisibility(View.VISIBLE);
            } else if (_packageName.equalsIgnoreCase("com.whatsapp.w4b")) {
                try {
                    Drawable dr1 = pm.getApplicationIcon(_packageName);
                    dr1.setBounds(0, 0, 60, 60);
                    whatsappbusiness.setCompoundDrawables(dr1, null, null, null);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                whatsappbusiness.setVisibility(View.VISIBLE);
            }
        }

        bottomSheetDialog.setContentView(sheetView);
        whatsapp.setOnClickListener(view -> {
            sendToPackage(activity, imagesList, message, isPdf, pdfUri, "com.whatsapp");
        });
        whatsappbusiness.setOnClickListener(view -> sendToPackage(activity, imagesList, message, isPdf, pdfUri, "com.whatsapp.w4b"));
        shareother.setOnClickListener(view -> sendToPackage(activity, imagesList, message, isPdf, pdfUri, ""));
        bottomSheetDialog.show();
    }

    /**
     * Shares, as images, the single image whose URI text is stored under key_share_image_path.
     */
    public static void shareImagePath(Activity activity, final String message, boolean isFentador) {
        String imagePath = PrefsStore.getStringOrEmpty("key_share_image_path");
        ArrayList<Uri> imageUris = new ArrayList<>();
        imageUris.add(Uri.parse(imagePath));
        shareImagesOrPdf(activity, imageUris, message, false, null);
    }

    /**
     * Builds and starts the send. With a package, a PDF goes as one stream and images go as a
     * stream list plus the message text, started directly in that app. With no package (the
     * other-apps row, offered only for images), an empty list sends nothing, several images go as
     * SEND_MULTIPLE, and a single image is re-exposed through the FileProvider.
     */
    public static void sendToPackage(Activity activity, ArrayList<Uri> imagesList, String message,
                                     boolean isPdf, Uri pdfUri, String packageName) {
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_SEND);
        if (isPdf) {
            mIntent.setType("application/pdf");
            mIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        } else {
            mIntent.setType("image/*");
            mIntent.putExtra(Intent.EXTRA_TEXT, message);
        }
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!StringUtils.isEmpty(packageName)) {
            if (!isPdf) {
                mIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagesList);
            }
            mIntent.setPackage(packageName);
            activity.startActivity(mIntent);
        } else {
            if (imagesList.size() == 0) {
                return;
            }
            if (imagesList.size() > 1) {
                mIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                mIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagesList);
            } else {
                // The single URI's path is treated as a file path, so this branch expects
                // file-based URIs.
                File file = new File(imagesList.get(0).getPath());
                mIntent.setAction(Intent.ACTION_SEND);
                mIntent.putExtra(Intent.EXTRA_STREAM,
                        Build.VERSION.SDK_INT >= 24
                                ? FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider",
                                new File(file.getAbsolutePath())) : Uri.parse("file://" + file.getAbsolutePath()));
            }
            ArrayList<String> textList = new ArrayList<>();
            textList.add(message);
            // On this path the text extra is a string list, whereas the pinned-package path puts a
            // plain string.
            mIntent.putExtra(Intent.EXTRA_TEXT, textList);
            activity.startActivity(Intent.createChooser(mIntent, "Send to"));
        }
    }

    /**
     * Shares a PDF file through a chooser, via the FileProvider on API 24 and later and a file URI
     * before that. message is logged as the analytics event name (spaces to underscores, lower
     * case) with category "Share PDF".
     */
    public static void sharePdf(final Context activity, final String path, final String message) {
        logShareEvent(activity, message, "Share PDF");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() +
                    ".provider", new File(path));

        } else {
            uri = Uri.parse("file://" + path);
        }
        Logger.logErrorTrace("URL  " + uri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("application/pdf");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, "Share pdf..."));
    }

    /**
     * Same as sharePdf for a spreadsheet, with type application/x-excel and category "Share
     * Excel".
     */
    public static void shareExcel(final Context activity, final String path, final String message) {
        logShareEvent(activity, message, "Share Excel");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() +
                    ".provider", new File(path));

        } else {
            uri = Uri.parse("file://" + path);
        }
        Logger.logErrorTrace("URL  " + uri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("application/x-excel");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, "Share excel..."));
    }

    /**
     * Offers WhatsApp and WhatsApp Business for sending the file at filePath as a PDF. The URI is
     * built before the sheet opens, and each row passes it to sendToWhatsApp with that app's
     * package.
     */
    public static void shareFileViaWhatsApp(Activity info, String text, String number, String filePath) {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(info);
        View sheetView = info.getLayoutInflater().inflate(R.layout.share_bottom_sheet, null);
        android.widget.TextView whatsapp = sheetView.findViewById(R.id.img_whatsapp);
        android.widget.TextView whatsappbusiness = sheetView.findViewById(R.id.img_whatsapp_bus);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(info, info.getApplicationContext().getPackageName() + ".provider",
                    new File(filePath));

        } else {
            uri = Uri.parse("file://" + filePath);
        }

        shareIntent.setType("text/plain");
        final PackageManager pm = info.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);
        for (int k = 0; k < matches.size(); k++) {
            final String _packageName = matches.get(k).activityInfo.packageName;
            if (_packageName.equalsIgnoreCase("com.whatsapp")) {
                try {
                    Drawable dr = pm.getApplicationIcon(_packageName);
                    dr.setBounds(0, 0, 60, 60);
                    whatsapp.setCompoundDrawables(dr, null, null, null);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                whatsapp.setVisibility(View.VISIBLE);
            } else if (_packageName.equalsIgnoreCase("com.whatsapp.w4b")) {
                try {
                    Drawable dr1 = pm.getApplicationIcon(_packageName);
                    dr1.setBounds(0, 0, 60, 60);
                    whatsappbusiness.setCompoundDrawables(dr1, null, null, null);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                whatsappbusiness.setVisibility(View.VISIBLE);
            }
        }

        bottomSheetDialog.setContentView(sheetView);
        whatsapp.setOnClickListener(view -> sendToWhatsApp(info, null, text, number, true, uri, "com.whatsapp"));
        whatsappbusiness.setOnClickListener(view -> sendToWhatsApp(info, null, text, number, true, uri, "com.whatsapp.w4b"));
        bottomSheetDialog.show();
    }

    /**
     * Sends to the given package with ACTION_SEND: as a PDF the stream is pdfUri; otherwise the
     * text and the image list are sent. Any exception, including a package that is not installed,
     * is logged and swallowed.
     */
    public static void sendToWhatsApp(Activity activity, ArrayList<Uri> imagesList, String text, String phone,
                                      boolean isPdf, Uri pdfUri, String packageName) {
        try {
            Intent mIntent = new Intent(android.content.Intent.ACTION_SEND);
            mIntent.setPackage(packageName);

            if (!StringUtils.isEmpty(phone)) {
                Logger.logErrorTrace("mobile " + phone);
                String toNumber = "";
                if (!StringUtils.isEmpty(phone)) {
                    toNumber = "91" + phone.replace("+", "").replace(
                            " ", ""); // contains spaces.
                    Logger.logErrorTrace("toNumber " + toNumber);
                }
                new Intent().setAction(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone="
                        + toNumber + "&text=" + text));
            }
            if (isPdf) {
                mIntent.setType("application/pdf");
                mIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            } else {
                mIntent.putExtra(Intent.EXTRA_TEXT, text);
                mIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagesList);
                mIntent.setType("image/*");
            }

            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(mIntent);
        } catch (Exception e) {
            Logger.logErrorTrace("Exception = " + e);
        }
    }

    /**
     * Copies sourcePath into destinationPath under its own name. A folder "/a/photos" copied to
     * "/b" becomes "/b/photos" with its contents copied recursively; a file "/a/x.jpg" becomes
     * "/b/x.jpg". Errors stop the current level and are logged.
     */
    public static void copyDirectory(String sourcePath, String destinationPath) {
        try {
            File sourceDir = new File(sourcePath);
            File destinationDir = new File(destinationPath, sourceDir.getName());
            if (sourceDir.isDirectory()) {
                if (!destinationDir.exists()) {
                    destinationDir.mkdirs();
                }
            }
            if (sourceDir.isDirectory()) {
                String[] children = sourceDir.list();
                for (int i = 0; i < children.length; i++) {
                    copyDirectory(new File(sourceDir, children[i]).getPath(), destinationDir.getPath());
                }
            } else {
                copyFile(sourceDir, destinationDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites dst with the bytes of src. A missing source does nothing, and errors are only
     * logged.
     */
    public static void copyFile(File src, File dst) {
        if (!src.exists()) {
            return;
        }
        FileChannel inChannel;
        FileChannel outChannel;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            if (outChannel != null && inChannel != null) {
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an alert with a custom layout and DigiAlertDialogStyle. context must be an
     * AppCompatActivity, because its layout inflater is taken through a cast. Both buttons share
     * listener, which tells them apart by its which argument; the negative button is added only
     * when its text is non-empty. onCancelListener runs on back or a tap outside when the dialog
     * is cancelable.
     */
    public static void showAlertDialogWithCancel(Context context, String title, CharSequence message, String positiveButton, String negativeButton, final DialogInterface.OnClickListener listener, boolean isCancelable, boolean isCancelOutside, final DialogInterface.OnCancelListener onCancelListener) {

        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DigiAlertDialogStyle);
            LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
            View view = inflater.inflate(R.layout.raw_alert_dialog_custom, null);
            builder.setView(view);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvMsg = view.findViewById(R.id.tvMsg);
            if (StringUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            if (!StringUtils.isEmpty(negativeButton)) {
                builder.setNegativeButton(negativeButton, listener);
            }
            tvMsg.setText(message);
            builder.setPositiveButton(positiveButton, listener);
            AlertDialog dialog = builder.create();
            dialog.setCancelable(isCancelable);
            dialog.setOnCancelListener(onCancelListener);
            dialog.show();

            // Buttons exist only after show(), so their colours are set afterwards; getButton
            // returns null for a negative button that was never added.
            Button negativeBtn = (AppCompatButton) dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button positiveBtn = (AppCompatButton) dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveBtn != null) {
                positiveBtn.setTextColor(ContextCompat.getColor(context, R.color.alert_postive_color));
            }

            if (negativeBtn != null) {
                negativeBtn.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }

    }


    /**
     * Same dialog as showAlertDialogWithCancel, without a cancel listener.
     */
    public static void showAlertDialog(Context context, String title, CharSequence message, String positiveButton, String negativeButton, final DialogInterface.OnClickListener listener, boolean isCancelable, boolean isCancelOutside) {

        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DigiAlertDialogStyle);
            LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
            View view = inflater.inflate(R.layout.raw_alert_dialog_custom, null);
            builder.setView(view);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvMsg = view.findViewById(R.id.tvMsg);
            if (StringUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            if (!StringUtils.isEmpty(negativeButton)) {
                builder.setNegativeButton(negativeButton, listener);
            }
            tvMsg.setText(message);
            builder.setPositiveButton(positiveButton, listener);
            AlertDialog dialog = builder.create();
            dialog.setCancelable(isCancelable);
            dialog.show();

            Button negativeBtn = (AppCompatButton) dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button positiveBtn = (AppCompatButton) dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveBtn != null) {
                positiveBtn.setTextColor(ContextCompat.getColor(context, R.color.alert_postive_color));
            }

            if (negativeBtn != null) {
                negativeBtn.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }

    }

    /**
     * Empties every table in the sync priority list fetched with -1, then the job bill table.
     */
    public static void clearCachedData() {
        ArrayList<SyncPriorityModel> priorities = JobCardApplication.database
                .getSyncTablesByPriority(-1);
        for (int i = 0; i < priorities.size(); i++) {
            JobCardApplication.database.clearTable(priorities.get(i).getTableName());
        }
        JobCardApplication.database.clearTable(JobBillColumns.jobBillTable);
    }

    /**
     * Parses the office list cached as JSON under key_office_data into OfficeModel objects with
     * Gson, and writes the parsed array back to the preference. Empty or unreadable text gives an
     * empty list; offices read before a bad element stay in the list.
     */
    public static ArrayList<OfficeModel> loadOfficeList() {
        String body;
        if (!StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_office_data"))) {
            body = PrefsStore.getStringOrEmpty("key_office_data");
        } else {
            body = "";
        }
        ArrayList<OfficeModel> arrayList = new ArrayList<OfficeModel>();
        if (!StringUtils.isEmpty(body)) {

            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(body);
                PrefsStore.setString("key_office_data", String.valueOf(jsonArray));

                arrayList = new ArrayList<OfficeModel>();
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        arrayList.add(new Gson().fromJson(jsonObject.toString(), OfficeModel.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Epoch milliseconds, as text, for date parsed with dbFormat in the device's zone. A parse
     * failure gives the start of today instead, so the result is always a number.
     */
    public static String formatDateToMillis(String dbFormat, String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dbFormat);
        String millis = "";
        try {
            millis = String.valueOf(simpleDateFormat.parse(date).getTime());
        } catch (ParseException e1) {
            e1.printStackTrace();
            millis = String.valueOf(AppUtils.getDayStartMillis(0));
        }
        return millis;
    }

    /**
     * Builds, but does not show, a focusable 400 px wide popup listing pieces; the caller shows
     * it, for example with showAsDropDown. A row tap passes its position to onPageSelected, and
     * the popup stays open until the caller dismisses it.
     */
    public static PopupWindow showPiecePopup(final Context context, ArrayList<PieceMaster> pieceList, final OnPageChangeListener listener) {
        final PopupWindow popupWindow = new PopupWindow(context);

        PieceMasterAdapter pieceMasterAdapter = new PieceMasterAdapter(context, pieceList);
        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setAdapter(pieceMasterAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onPageSelected(position);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setWidth(400);

        // set the list view as pop up window content
        popupWindow.setContentView(listView);
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(8);
        }
        popupWindow.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.WHITE));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return popupWindow;
    }

    /**
     * Same popup for units, 300 px wide, with the tapped position passed to onScrollStateChanged.
     */
    public static PopupWindow showUnitPopup(final Context context, ArrayList<UnitsMaster> unitsList, final OnScrollStateListener listener) {
        final PopupWindow popupWindow = new PopupWindow(context);
        UnitsMasterAdapter pieceMasterAdapter = new UnitsMasterAdapter(context, unitsList);
        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setAdapter(pieceMasterAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onScrollStateChanged(position);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setWidth(300);

        // set the list view as pop up window content
        popupWindow.setContentView(listView);
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(8);
        }
        popupWindow.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.WHITE));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return popupWindow;
    }

    /**
     * Same popup for plain strings, 400 px wide; an ordinary tap passes its position to
     * onItemLongClick.
     */
    public static PopupWindow showStringPopup(final Context context, ArrayList<String> unitsList,
                                              final OnItemLongClickListener listener) {
        final PopupWindow popupWindow = new PopupWindow(context);
        StringSelectionAdapter pieceMasterAdapter = new StringSelectionAdapter(context, unitsList);
        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setAdapter(pieceMasterAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemLongClick(position);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setWidth(400);

        // set the list view as pop up window content
        popupWindow.setContentView(listView);
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(8);
        }
        popupWindow.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.WHITE));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return popupWindow;
    }

    /**
     * Months from oldDate (yyyy-MM-dd'T'HH:mm:ss, read as UTC) to today, counting the current
     * month once its day of month has been reached. The 15th of a month checked on the 20th two
     * months later gives 1 + 2 = 3; from the 25th it gives 0 + 2 = 2, because that day has not yet
     * come.
     */
    public static int getMonthsSince(String oldDate) {
        Calendar calendar1 = Calendar.getInstance();
        Date oldDate1 = parseMonthNameDate(AppUtils.formatDate(oldDate,
                "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
        calendar1.setTime(oldDate1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(AppUtils.getTodayDate());
        // When today's day is earlier, the extra is 0, unless this month's length plus today's day
        // does not exceed the old day, in which case it is -1. The 31st checked on the 1st of a
        // 28-day month gives 28 + 1 - 31 = -2, so -1.
        int extraMonth = (calendar2.get(Calendar.DAY_OF_MONTH) -
                calendar1.get(Calendar.DAY_OF_MONTH) < 0) ?
                ((calendar2.getActualMaximum(Calendar.DAY_OF_MONTH) +
                        calendar2.get(Calendar.DAY_OF_MONTH) -
                        calendar1.get(Calendar.DAY_OF_MONTH) > 0) ? 0 : -1) : 1;

        int monthsDiff = extraMonth + (calendar2.get(Calendar.MONTH) - calendar1.get(Calendar.MONTH))
                + (calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR)) * 12;

        return monthsDiff;
    }

    /**
     * Up to two decimals, HALF_EVEN rounding, no grouping, in the default locale's symbols:
     * 1234.567 gives "1234.57", 7.0 gives "7", and a comma-decimal locale gives "1234,57".
     */
    public static String formatDecimalTwo(double value) {
        try {
            DecimalFormat df = new DecimalFormat("0.##");
            return df.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Same with up to three decimals: 0.12345 gives "0.123".
     */
    public static String formatDecimalThree(double value) {
        try {
            DecimalFormat df = new DecimalFormat("0.###");
            return df.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(0);
    }

    /**
     * Opens a chooser for the email intent and adds extra choices: each plain-text send handler
     * whose package name contains twitter, facebook, mms, android.gm or whatsapp, each carrying
     * the message. The android.gm entry is sent as rfc822 mail with an empty subject. A handler
     * whose package contains android.email instead pins the email intent to that package.
     */
    public static void shareEmailOrText(Context context, String message, boolean isTextOnly) {
        Resources resources = context.getResources();
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.setType("message/rfc822");
        PackageManager pm = context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent, resources.getString(R.string.share_chooser_text));
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm") || packageName.contains("whatsapp")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (packageName.contains("twitter")) {
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                } else if (packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                } else if (packageName.contains("mms")) {
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                } else if (packageName.contains("whatsapp")) {
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.setType("message/rfc822");
                }
                // LabeledIntent shows each extra entry in the chooser with the app's own label and
                // icon.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        context.startActivity(openInChooser);
    }

    /**
     * Path of the media folder for an entity type under .fentador_media on external storage,
     * created if missing. Type 4 gives ".../.fentador_media/design_picture"; an unknown type gives
     * the bare media folder with a trailing separator.
     */
    public static String getMediaDirectory(Context context, int type) {
        String media = Environment.getExternalStorageDirectory().getPath() + File.separator +
                ".fentador_media" +
                File.separator + getMediaFolderName(type);
        FileUtils.ensureDirectory(media);
        return media;
    }

    /**
     * Some types share a folder: 5 and 12 staff, 9 and 17 job slips, 4, 32 and 41 designs.
     * Unlisted types give "".
     */
    public static String getMediaFolderName(int type) {
        switch (type) {
            case 2:
                return "karigar_profile_picture";
            case 3:
                return "customer_profile_picture";

            case 7:
                return "supplier_profile_picture";

            case 8:
                return "agent_profile_picture";

            case 5:
            case 12:
                return "staff_profile_picture";

            case 9:
            case 17:
                return "jobslip_picture";

            case 4:
            case 32:
            case 41:
                return "design_picture";

            case 10:
                return "material_picture";

        }
        return "";
    }

    /**
     * Re-encodes the image at filePath as JPEG at quality 100 into the media folder for type and
     * returns the new file. Null is returned for an empty path, for a path FileUtils.isFilePath
     * rejects whose file has any bytes, and when compressing throws IOException.
     */
    public static File compressImage(Context context, int type, String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }
        if (!StringUtils.isEmpty(filePath)) {
            if (!FileUtils.isFilePath(filePath)) {

                File uploadFile = new File(filePath);
                long fileSize = uploadFile.length();
                if (fileSize > 0) {
                    return null;
                }
            }
        }
        try {
            ImageCompressor imageCompressor = new ImageCompressor(context);
            imageCompressor.setQuality(100);
            imageCompressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
            imageCompressor.setDestinationFolder(getMediaDirectory(context, type));
            File finalFile = imageCompressor.compress(new File(filePath));

            return finalFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats a JSON list of meter/count pairs using the first letter of the unit.
     * [{"meter":12.5,"count":3},{"meter":10,"count":1}] with unit "Meter" gives "12.5m(3),
     * 10.0m(1)". BigDecimal.toPlainString avoids exponent form, so 1.0E7 prints as "10000000".
     */
    public static String formatMeterList(String meterList, String unit) {
        StringBuilder builder = new StringBuilder();
        try {
            JSONArray array = null;
            String data = StringUtils.isEmpty(unit) ? "" : unit.toLowerCase()
                    .substring(0, 1);
            if (!StringUtils.isEmpty(meterList)) {

                array = new JSONArray(meterList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    builder.append(BigDecimal.valueOf(json.getDouble("meter")).toPlainString());
                    builder.append(data);
                    builder.append("(");
                    builder.append(json.getInt("count"));
                    builder.append(")");
                    if (i != array.length() - 1) {
                        builder.append(", ");
                    }
                }
            }
        } catch (JSONException e) {
            // Unreadable JSON keeps the pairs already appended.
            e.printStackTrace();
        }
        String taka = builder.toString();
        Logger.logErrorTrace("taka= " + taka);
        return builder.toString();
    }

    /**
     * Replaces the model's image list with a single image named by its imgUrl; a null model or an
     * empty url leaves the model untouched.
     */
    public static void prepareDesignImages(OrderDesignModel designModel) {
        if (designModel != null) {
            if (!StringUtils.isEmpty(designModel.getImgUrl())) {
                ArrayList<ImageModel> imageModels = new ArrayList<>();
                ImageModel imageModel = new ImageModel();
                imageModel.setImageName(designModel.getImgUrl());
                imageModels.add(imageModel);
                designModel.setImgList(imageModels);
            }
        }
    }

    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Copies the content at imageUri to external storage/Fentador/<last path segment>.jpeg and
     * returns that path; a URI path ending ".../media/42" gives "42.jpeg". A null URI, or a path
     * ending in "/", returns null.
     */
    public static String saveUriToFile(Context context, Uri imageUri) {
        String fileName = AppUtils.getFileNameFromUri(imageUri);

        if (!TextUtils.isEmpty(fileName)) {
            File mediaDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Fentador");
            if (!mediaDirectory.exists()) {
                mediaDirectory.mkdir();
            }
            File imageFile = new File(mediaDirectory, "/" + fileName + ".jpeg");
            copyUriToFile(context, imageUri, imageFile);
            return imageFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Streams the URI's content into destinationFile, overwriting it. A URI that cannot be opened
     * returns quietly, and I/O errors are only logged.
     */
    public static void copyUriToFile(Context context, Uri sourceUri, File destinationFile) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(sourceUri);
            if (inputStream == null) {
                return;
            }
            FileOutputStream outputStream = new FileOutputStream(destinationFile);
            IOUtils.copyStream(inputStream, outputStream);
            inputStream.close();
            outputStream.close();


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text after the last "/" of the URI path: "/a/b/42" gives "42" and "/a/" gives "".
     */
    public static String getFileNameFromUri(Uri sourceUri) {
        if (sourceUri == null) {
            return null;
        }
        String path = sourceUri.getPath();
        int cut = path.lastIndexOf('/');
        return cut != -1 ? path.substring(cut + 1) : null;
    }

    /**
     * Opens the notes screen for the record with request code 26346, so the caller's
     * onActivityResult can recognise the result. The overloads below use the same code and add
     * either the delete/update flag under "xtra_is_delete_update" or a design id.
     */
    public static void openNotes(AppCompatActivity activity, String masterId, String id, int type) {
        Intent intent = new Intent(activity, AddViewNoteActivity.class);
        intent.putExtra("extra_master_id", masterId);
        intent.putExtra("extra_id", id);
        intent.putExtra("extra_type", type);
        activity.startActivityForResult(intent, 26346);
    }

    public static void openNotes(AppCompatActivity activity, String masterId, String id, Boolean isDeleteUpdate, int type) {
        Intent intent = new Intent(activity, AddViewNoteActivity.class);
        intent.putExtra("extra_master_id", masterId);
        intent.putExtra("extra_id", id);
        intent.putExtra("extra_type", type);
        intent.putExtra("xtra_is_delete_update", isDeleteUpdate);
        activity.startActivityForResult(intent, 26346);
    }

    public static void openNotes(AppCompatActivity activity, String masterId, String id, String designId, int type) {
        Intent intent = new Intent(activity, AddViewNoteActivity.class);
        intent.putExtra("extra_master_id", masterId);
        intent.putExtra("extra_id", id);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_design_id", designId);
        activity.startActivityForResult(intent, 26346);
    }

    /**
     * Adds unreadMessages to the stored count only while that count is 2 or less: 2 plus 5 gives
     * 7, and further calls then leave it at 7.
     */
    public static void incrementCount(String key, int unreadMessages) {
        int oldCount = PrefsStore.getInt2(key, 0);
        Logger.logErrorTrace("oldCount -->  " + oldCount + " newCount " + unreadMessages);
        if (oldCount <= 2) {
            PrefsStore.setInt(key, oldCount + unreadMessages);
        }

    }

    /**
     * Shows a non-cancelable permission explanation. dialogId 0, 2 and 3 choose the call, storage
     * and contacts icons; other ids keep the layout's image. Approving reports dialogId to the
     * listener and declining reports 11; neither button requests a permission itself.
     */
    public static void showPermissionDialog(Context context, String message, String desc, int dialogId, final OnSelectionListener onItemSelectionListener) {
        if (context != null) {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_permission);
            dialog.setCancelable(false);
            android.widget.TextView txtDesc = dialog.findViewById(R.id.txt_desc);
            txtDesc.setText(desc);
            android.widget.TextView msg = dialog.findViewById(R.id.txt_desc_title);
            msg.setText(message);
            ImageView imageView = dialog.findViewById(R.id.img_logo);
            switch (dialogId) {
                case 0:
                    imageView.setImageResource(R.drawable.call_permission_icon);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.storage_permision_icon);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.contacts_permission_icon);
                    break;
                default:

            }
            dialog.show();

            com.digi.Button approve = dialog.findViewById(R.id.txt_upgrade);
            // if approve button is clicked, close the dialog and report the dialog id
            approve.setOnClickListener(v -> {
                dialog.dismiss();
                if (onItemSelectionListener != null) {
                    onItemSelectionListener.onItemSelected(dialogId);
                }

            });

            com.digi.Button dialogButton = dialog.findViewById(R.id.txt_cancel);
            // if decline button is clicked, close the dialog
            dialogButton.setOnClickListener(v -> {
                dialog.dismiss();
                if (onItemSelectionListener != null) {
                    onItemSelectionListener.onItemSelected(11);
                }
            });

        }
    }

    /**
     * Asks how to print a PDF; the choice starts at 1 and follows the label text of the selected
     * radio button. Positive stores key_pdf_options 2 and negative stores 1. Both report the
     * choice to onItemDeleted and then store it in key_pdf_print_options, so the listener runs
     * before that preference changes. The close icon dismisses without storing anything.
     */
    public static void showPdfPrintOptionsDialog(Context context, OnItemDeleteListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pdf_print_options);
        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(2131298615);
        Button btnPositive = (com.digi.Button) dialog.findViewById(R.id.btnPositive);
        Button btnNegative = (com.digi.Button) dialog.findViewById(R.id.btnNegative);
        ImageView imgCancel = (AppCompatImageView) dialog.findViewById(R.id.img_cancel);
        dialog.show();
        // 1 = black & white, 2 = color
        final int[] selectedOption = {1};
        // A one-element array lets the lambdas below change the choice, since captured locals must
        // be effectively final.
        selectedOption[0] = 1;
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            if (radioButton != null) {
                // Any radio button not labelled with the in_black_white string counts as 2.
                if (radioButton.getText().toString()
                        .equalsIgnoreCase(context.getResources().getString(R.string.in_black_white))) {
                    selectedOption[0] = 1;
                } else {
                    selectedOption[0] = 2;
                }
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PrefsStore.setInt("key_pdf_options", 2);
                if (listener != null) {
                    listener.onItemDeleted(selectedOption[0]);
                }
                PrefsStore.setInt("key_pdf_print_options", selectedOption[0]);
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PrefsStore.setInt("key_pdf_options", 1);
                if (listener != null) {
                    listener.onItemDeleted(selectedOption[0]);
                }
                PrefsStore.setInt("key_pdf_print_options", selectedOption[0]);
            }
        });
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a time picker set to initialDate's time, or now. With no dateFormat the callback gets
     * "H:m" without padding, for example "9:5". Otherwise dateFormat is treated as a date text and
     * joined with the time, as in "<date> 9:5:00". That text, read as dd-MMM-yyyy HH:mm:ss, is
     * also stored in milliseconds under key_last_date, which option 3 of getScheduledDate reads.
     */
    public static void showDateTimePicker(Context context, String dateFormat, Date initialDate, boolean is24HourView, final StringCallback callback) {
        Calendar calendar = Calendar.getInstance();
        final Calendar currentDate = Calendar.getInstance();

        int hour;
        int minute;
        if (initialDate != null) {
            currentDate.setTime(initialDate);
            hour = currentDate.get(Calendar.HOUR_OF_DAY);
            minute = currentDate.get(Calendar.MINUTE);
        } else {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                R.style.DatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (StringUtils.isEmpty(dateFormat)) {
                    callback.onValueChanged(hourOfDay + ":" + minute);
                } else {
                    String formatDate = dateFormat + " " + hourOfDay + ":" + minute + ":00";
                    // parseLong does not fail here, because formatDateToMillis always returns
                    // digits and falls back to today's start.
                    PrefsStore.setLong("key_last_date", Long.parseLong(AppUtils.formatDateToMillis("dd-MMM-yyyy HH:mm:ss", formatDate)));
                    callback.onValueChanged(formatDate);
                }

            }
        }, hour, minute, is24HourView);

        timePickerDialog.show();

    }

    /**
     * Makes a square logo bitmap at the stored logo size. With the circle effect, the source is
     * cropped to a centred square of its shorter side inside a circle: a 400×300 source gets a 300
     * px square, with the image drawn at x = -50. Without the effect, the whole source is
     * stretched to the square.
     */
    public static Bitmap makeCircleThumbnail(Context context, Bitmap source, boolean
            applyCircleEffect) {
        int targetWidth = Math.min(source.getWidth(), source.getHeight());

        Bitmap targetBitmap = null;

        if (applyCircleEffect) {
            targetBitmap = Bitmap.createBitmap(
                    targetWidth,
                    targetWidth,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(targetBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            Rect rect = new Rect(0, 0, targetWidth, targetWidth);

            RectF rectF = new RectF(rect);
            // The oval is drawn first, so SRC_IN keeps only the source pixels that fall inside it
            // and leaves the rest transparent.
            canvas.drawOval(rectF, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(
                    source,
                    (targetWidth - source.getWidth()) / 2,
                    (targetWidth - source.getHeight()) / 2, paint);
            // The source is recycled only on the circle path, so callers must not use it after
            // that; on the other path it stays theirs.
            source.recycle();
        }
        int logoSize = getLogoSize(context);

        Bitmap scaledImageBitmap = applyCircleEffect
                ? Bitmap.createScaledBitmap(targetBitmap, logoSize, logoSize, false)
                : Bitmap.createScaledBitmap(source, logoSize, logoSize, false);
        if (targetBitmap != null) {
            targetBitmap.recycle();
        }
        return scaledImageBitmap;
    }

    /**
     * Logo edge in pixels from key_logo_size, 80 when unset.
     */
    public static int getLogoSize(Context context) {
        int logoValue = PrefsStore.getInt2("key_logo_size", 80);
        return logoValue;
    }

    /**
     * Shows a subscription-end dialog with desc, or a default text when desc is empty. The upgrade
     * button appears only for role ids 4 and 5 and opens PaymentActivity. The other button opens
     * ContactUsActivity, and the close icon or back dismisses.
     */
    public static void showPopupSubscriptionEnd(Context context, String desc) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_dialog_subscription_end);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.zxing_transparent);


        TextView txtUpgrade = dialog.findViewById(2131296629);
        TextView txtCancel = dialog.findViewById(2131296556);
        TextView txtDesc = dialog.findViewById(2131299623);
        AppCompatImageView imgCancel = dialog.findViewById(R.id.img_cancel);

        if (!StringUtils.isEmpty(desc)) {
            txtDesc.setText(desc);
        } else {
            txtDesc.setText(context.getString(R.string.to_make_unlimited_entries_please_choose_none_of_our_subscription_plan));
        }
        txtUpgrade.setVisibility(PrefsStore.getIntOrZero("key_role_id") != 5
                && PrefsStore.getIntOrZero("key_role_id") != 4 ?

                View.GONE : View.VISIBLE);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(dialog1 -> dialog.dismiss());
        dialog.show();

        imgCancel.setOnClickListener(view -> dialog.dismiss());
        txtUpgrade.setOnClickListener(view -> {

            dialog.dismiss();
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.putExtra("extra_is_from_dashboard", true);
            context.startActivity(intent);
        });
        txtCancel.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(context, ContactUsActivity.class);
            context.startActivity(intent);

        });
    }

    /**
     * Deletes a file or folder tree depth-first. It stops at the first child that fails and
     * returns false, leaving the rest in place; null gives false.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean deleted = deleteRecursively(new File(file, children[i]));
                    if (!deleted) {
                        return false;
                    }
                }
            }
        }
        return file != null && file.delete();
    }

    /**
     * A key made of the device id, "_", and the current epoch milliseconds.
     */
    public static String buildTimestampKey(Context context) {
        return getUdid() + "_" + System.currentTimeMillis();
    }

    /**
     * Now in UTC as yyyy-MM-dd'T'HH:mm:ss with a "+0000" offset, the same form
     * formatDateTimeDisplay produces.
     */
    public static String getCurrentIsoTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date date = new Date();
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);

    }

    /**
     * File name stem of organization id, user id, device id, current milliseconds and eight random
     * characters, joined by "_", so two calls in the same millisecond still differ by the random
     * part.
     */
    public static String buildUniqueFileName() {
        StringBuilder builder = new StringBuilder();
        builder.append(getOrganizationId())
                .append("_")
                .append(getUserId())
                .append("_")
                .append(getUdid())
                .append("_")
                .append(System.currentTimeMillis())
                .append("_")
                .append(com.fentador.logging.FileUtils.randomString(8));
        return builder.toString();
    }

    /**
     * Writes bmp as a quality-100 JPEG into the design picture folder under a unique name and
     * returns only the file name. Write errors are logged and the name is still returned.
     */
    public static String saveBitmap(Context context, Bitmap bmp) {
        File mCameraFile = new File(getMediaDirectory(context, 4), buildUniqueFileName() +
                ".jpg");

        try {

            FileOutputStream fileOutputStream = new FileOutputStream(mCameraFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCameraFile.getName();
    }

    /**
     * Whole days between two yyyy-MM-dd dates, in either order: dates nine days apart give 9. Any
     * fraction of a day left by the division is dropped by the int cast; an unparsable date gives
     * 0.
     */
    public static int daysBetween(String oldDate, String newDate) {

        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date oldDate1 = null, newDate1 = null;
        try {
            oldDate1 = myFormat.parse(oldDate);
            newDate1 = myFormat.parse(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (oldDate1 != null && newDate1 != null) {
            Calendar calendar1 = calendarFromMillis(Objects.requireNonNull(oldDate1).getTime());
            Calendar calendar2 = calendarFromMillis(Objects.requireNonNull(newDate1).getTime());

            return (int) (Math.abs(calendar1.getTimeInMillis() - calendar2.getTimeInMillis()) / (1000F * 60F * 60F * 24F));
        }
        return 0;
    }

    private static Calendar calendarFromMillis(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }

    /**
     * Keeps the previous list when given null or an empty list.
     */
    public static void setOfficeList(ArrayList<OfficeModel> officeList) {
        if (!isCollectionEmpty(officeList)) {
            AppUtils.officeList = officeList;
        }
    }

    /**
     * Same formatting as formatMeterList, taking the JSON from the model's break quantity and the
     * letter from its unit name.
     */
    public static String formatBreakQuantity(MaterialMaster materialMaster) {
        StringBuilder materialBuilder = new StringBuilder();
        String unitName = materialMaster.getUnitName().toLowerCase();
        unitName = StringUtils.isEmpty(unitName) ? "" : unitName.substring(0, 1);
        if (!StringUtils.isEmpty(materialMaster.getBreakQuantity())) {
            try {
                JSONArray jsonArray = new JSONArray(materialMaster.getBreakQuantity());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rootObject = jsonArray.getJSONObject(i);
                    materialBuilder.append(BigDecimal.valueOf(rootObject.getDouble("meter")).toPlainString())
                            .append(unitName)
                            .append("(")
                            .append(rootObject.getInt("count"))
                            .append(")");
                    if (i != jsonArray.length() - 1) {
                        materialBuilder.append(", ");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return materialBuilder.toString();
    }

    /**
     * True when the fragment is in no state to touch its views: removing, detached, not added,
     * without an activity, or without a view.
     */
    public static boolean isFragmentInvalid(Fragment fragment) {
        return fragment.isRemoving()
                || fragment.getActivity() == null
                || fragment.isDetached()
                || !fragment.isAdded()
                || fragment.getView() == null;
    }

    /**
     * Picks a scheduled time by option and returns it as the UTC timestamp from
     * formatDateTimeDisplay. Every listed option also opens the add dialog (type 0, customer id
     * 1). minuteValue is used as the hour of day, while minutes and seconds stay at the current
     * time. Option 0 is today, 1 tomorrow, 2 next Monday at the current time, and 3 the time
     * stored in key_last_date; any other option returns "" with no dialog.
     */
    public static String getScheduledDate(int position, int minuteValue, AppCompatActivity activity, AddCommonDialogFragment.OnCommonDialogListener listener) {
        Calendar cal = Calendar.getInstance();
        String dateAfterFormat = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        switch (position) {
            case 0:
                cal.set(Calendar.HOUR_OF_DAY, minuteValue);
                String report_date = simpleDateFormat.format(cal.getTime());

                dateAfterFormat = AppUtils.formatDateTimeDisplay(report_date, true);
                AppUtils.showAddCommonDialog(activity, 0, "",
                        "", "", 0, "", "", 1, listener);
                break;
            case 1:

                cal.add(Calendar.DATE, 1);
                cal.set(Calendar.HOUR_OF_DAY, minuteValue);
                String time_plus_24 = simpleDateFormat.format(cal.getTime());

                dateAfterFormat = AppUtils.formatDateTimeDisplay(time_plus_24, true);
                AppUtils.showAddCommonDialog(activity, 0, "",
                        "", "", 0, "", "", 1, listener);
                break;

            case 2:
                // Move to the next Monday
                Calendar calendarAtDate = Calendar.getInstance();
                int day = calendarAtDate.get(Calendar.DAY_OF_WEEK);
                int daysForward;
                // Days to next Monday: from a Monday it is a full week ahead; otherwise (SATURDAY
                // - day + 2) % 7 gives Sunday 1, Tuesday 6 and Saturday 2.
                if (day == Calendar.MONDAY) {
                    daysForward = 7;
                } else {
                    daysForward = (Calendar.SATURDAY - day + 2) % 7;
                }
                calendarAtDate.add(Calendar.DAY_OF_YEAR, daysForward);
                String calendarAt = simpleDateFormat.format(calendarAtDate.getTime());
                dateAfterFormat = AppUtils.formatDateTimeDisplay(calendarAt, true);
                AppUtils.showAddCommonDialog(activity, 0, "",
                        "", "", 0, "", "", 1, listener);
                break;

            case 3:
                Calendar calendar = Calendar.getInstance();
                // With nothing stored this reads 0, so the epoch start is used.
                calendar.setTimeInMillis(PrefsStore.getLongOrZero("key_last_date"));
                String time_by_date = simpleDateFormat.format(calendar.getTime());
                dateAfterFormat = AppUtils.formatDateTimeDisplay(time_by_date, true);
                AppUtils.showAddCommonDialog(activity, 0, "",
                        "", "", 0, "", "", 1, listener);
                break;
        }
        return dateAfterFormat;
    }

    /**
     * Sets a user property named item_id to item_name; no event is logged.
     */
    public static void logAnalyticsEvent(Context mContext, String item_id, String item_name) {
        FirebaseAnalytics.getInstance(mContext).setUserProperty(item_id, item_name);
    }

    // ------------------------------------------------------------------------------------------
    // Other names callers use for the members above: each hands over to one of them (one member
    // per thing; a caller that is touched again should name the member handed over to).

    /** The expired-user check: shows the expiry dialog and answers true while the login is expired. */
    public static boolean handleExpiredUser(Context context) {
        return checkExpiredUser(context);
    }

    public static boolean isAccessRestricted(Context context) {
        return checkExpiredUser(context);
    }

    public static boolean isActionBlocked(Context context) {
        return checkExpiredUser(context);
    }

    public static boolean isActionRestricted(Context context) {
        return checkExpiredUser(context);
    }

    public static boolean isRestricted(Context context) {
        return checkExpiredUser(context);
    }

    public static boolean isAccessBlocked(Context context) {
        return checkExpiredUser(context);
    }

    /** True while the login is expired (the same flag checkExpiredUser reads), without the dialog. */
    public static boolean isBlockUser() {
        return PrefsStore.getBoolean2("key_expired_user_login", false);
    }

    /**
     * Elapsed-realtime of the last accepted tap, shared by every caller. A tap on one button can
     * therefore block a tap on another within the same second.
     */
    private static long lastClickTime;

    /** True for a second tap within a second of the one before, which callers then ignore. */
    public static boolean isDoubleClick(Context context) {
        // elapsedRealtime is used so that changing the device clock does not affect the check.
        long now = android.os.SystemClock.elapsedRealtime();
        boolean repeated = now - lastClickTime < 1000;
        // Only accepted taps move the mark: taps at 0, 600 and 1200 ms give false, true, false,
        // because 1200 is measured from 0, not from 600.
        if (!repeated) {
            lastClickTime = now;
        }
        return repeated;
    }

    /**
     * Same gate as isDoubleClick, sharing its timestamp.
     */
    public static boolean isClickBlocked(Context context) {
        return isDoubleClick(context);
    }

    /**
     * Same lookup as hasUserRight, so it allows the action when no rights are stored or the module
     * is not listed.
     */
    public static boolean hasPermission(String module, String action) {
        return hasUserRight(module, action);
    }

    public static boolean hasRight(String module, String action) {
        return hasUserRight(module, action);
    }

    public static boolean hasAccess(String module, String action) {
        return hasUserRight(module, action);
    }

    public static void showMessage(Context context, View rootView, String errorMsg, String btnText,
                                   int messageType, final OnRefreshListener onRefreshListener, boolean floatView) {
        showSnackbar(context, rootView, errorMsg, btnText, messageType, onRefreshListener, floatView);
    }

    public static void showSnackBar(Context context, View rootView, String errorMsg, String btnText,
                                    int messageType, final OnRefreshListener onRefreshListener, boolean floatView) {
        showSnackbar(context, rootView, errorMsg, btnText, messageType, onRefreshListener, floatView);
    }

    public static boolean callNumberWithCode(Context context, String number) {
        // Uses the stored country code; makeCall instead always prefixes "+91".
        return callPhoneWithCountryCode(context, number);
    }

    public static boolean makeCall(Context context, String number) {
        return callPhone(context, number);
    }

    public static void animateViewHeight(View view, int duration, int targetHeight, OnDismissListener listener) {
        animateHeight(view, duration, targetHeight, listener);
    }

    public static String changeDateformat(String date, String formatDb, String formatAppend) {
        return formatDate(date, formatDb, formatAppend);
    }

    public static String convertDateFormat(String date, String formatDb, String formatAppend) {
        return formatDate(date, formatDb, formatAppend);
    }

    public static SpannableString getStyledText(Context context, String text, int colorRes, TypefaceSpan typeface) {
        return buildColoredSpan(context, text, colorRes, typeface);
    }

    public static SpannableString getColoredText(Context context, String text, int colorRes, TypefaceSpan typeface) {
        return buildColoredSpan(context, text, colorRes, typeface);
    }

    public static SpannableString styledText(Context context, String text, int colorRes, TypefaceSpan typeface) {
        return buildColoredSpan(context, text, colorRes, typeface);
    }

    public static SpannableString getColoredSpan(Context context, String text, int colorRes, TypefaceSpan typeface) {
        return buildColoredSpan(context, text, colorRes, typeface);
    }

    public static SpannableString getSpannableText(Context context, String text, int colorRes, TypefaceSpan typeface) {
        return buildColoredSpan(context, text, colorRes, typeface);
    }

    public static SpannableString createStyledText(Context context, String text, int colorRes, TypefaceSpan typeface) {
        return buildColoredSpan(context, text, colorRes, typeface);
    }

    public static SpannableString buildStyledText(Context context, String text, int colorRes, TypefaceSpan typeface) {
        return buildColoredSpan(context, text, colorRes, typeface);
    }

    public static SpannableString getLabelValueText(Context context, String titleText, String valueText,
                                                    TypefaceSpan titleStyle, TypefaceSpan valueStyle) {
        return buildDetailText(context, titleText, valueText, titleStyle, valueStyle);
    }

    public static String getDecimalString(double value) {
        return formatDecimalTwo(value);
    }

    public static String formatDecimal(double value) {
        return formatDecimalTwo(value);
    }

    public static String formatQuantity(double value) {
        return formatDecimalTwo(value);
    }

    public static String formatAmount(double value) {
        return formatDecimalTwo(value);
    }

    public static String formatNumber(double value) {
        return formatDecimalTwo(value);
    }

    public static String getDateInLong(String dbFormat, String date) {
        return formatDateToMillis(dbFormat, date);
    }

    public static String parseDateToMillis(String dbFormat, String date) {
        return formatDateToMillis(dbFormat, date);
    }

    /** Now, as the records keep their created and modified times. */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public static String getApiHeader() {
        return getUdid();
    }

    public static String getRequestHeader() {
        return getUdid();
    }

    public static String getClientInfo() {
        return getUdid();
    }

    public static String getUDID() {
        return getUdid();
    }

    public static int getOrgId() {
        return getOrganizationId();
    }

    public static int getCurrentUserId() {
        return getUserId();
    }

    public static boolean isEmpty(Collection collection) {
        return isCollectionEmpty(collection);
    }

    public static boolean isListEmpty(Collection collection) {
        return isCollectionEmpty(collection);
    }

    public static boolean isNullOrEmpty(Collection collection) {
        return isCollectionEmpty(collection);
    }

    /**
     * action is not passed on: itemId is set as a user property with value itemName, and no event
     * is logged.
     */
    public static void logEvent(Context context, String itemId, String itemName, String action) {
        logAnalyticsEvent(context, itemId, itemName);
    }

    /**
     * This name and the three after it all apply the blue tint pair.
     */
    public static void setSwitchColor(SwitchCompat switchCompat, boolean isChecked) {
        tintSwitchBlue(switchCompat, isChecked);
    }

    public static void updateSwitchState(SwitchCompat switchCompat, boolean isChecked) {
        tintSwitchBlue(switchCompat, isChecked);
    }

    public static void applySwitchState(SwitchCompat switchCompat, boolean isChecked) {
        tintSwitchBlue(switchCompat, isChecked);
    }

    public static void updateSwitchStyle(SwitchCompat switchCompat, boolean isChecked) {
        tintSwitchBlue(switchCompat, isChecked);
    }

    public static void showConfirmDialog(Context context, String title, CharSequence message, String positiveButton,
                                         String negativeButton, final DialogInterface.OnClickListener listener,
                                         boolean isCancelable, boolean isCancelOutside) {
        showAlertDialog(context, title, message, positiveButton, negativeButton, listener, isCancelable, isCancelOutside);
    }

    public static void showConfirmationDialog(Context context, String title, CharSequence message, String positiveButton,
                                              String negativeButton, final DialogInterface.OnClickListener listener,
                                              boolean isCancelable, boolean isCancelOutside) {
        showAlertDialog(context, title, message, positiveButton, negativeButton, listener, isCancelable, isCancelOutside);
    }

    public static void expand(View view, ImageView imageView) {
        expandViewWithArrow(view, imageView);
    }

    public static void collapse(View view, ImageView imageView) {
        collapseView(view, imageView);
    }

    /* The names the masters screens call (AddStaffActivity, AddOrganizationActivity, CustomerListActivity(Old),
       AgentListActivity) for the members they hand over to; added by masters. */

    public static void expand(View view) {
        expandViewByMeasure(view);
    }

    public static void collapse(View view) {
        collapseAndHide(view);
    }

    public static boolean hasModulePermission(String module, String action) {
        return hasUserRight(module, action);
    }

    public static File prepareImageFile(Context context, int type, String filePath) {
        return compressImage(context, type, filePath);
    }

    public static void syncPendingData(Context context) {
        startSyncData(context);
    }

    public static void refreshLocalData(Context context) {
        startPullData(context);
    }

    public static ArrayList<Map<String, String>> searchContacts(Context context, String query) {
        return findContacts(context, query);
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isCollectionEmpty(collection);
    }

    /** The head organization's id. */
    public static int getCompanyId() {
        return getParentOrganizationId();
    }

    public static String formatPhoneNumber(String number) {
        return normalizePhoneNumber(number);
    }

    public static String formatMobileNumber(String number) {
        return normalizePhoneNumber(number);
    }

    /** An exported sheet (path) is handed to the share sheet with its title. */
    public static void openFile(Context context, String path, String title) {
        shareExcel(context, path, title);
    }

    /** Opens the session's database before a screen reads it (JobCardApplication.database). */
    public static void initSession() {
        JobCardApplication.getDatabase(JobCardApplication.getContext());
    }

    /** After a sign-in: the local copy follows the server (as VerifyPinActivity does after its sign-in). */
    public static void onUserLoggedIn(Activity activity) {
        startPullData(activity);
    }

    public static void rotateView(ImageView arrow, int duration, int from, int to) {
        rotateArrow(arrow, duration, from, to);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        setMarginsCompat(view, left, top, right, bottom);
    }

    public static void openAddNote(AppCompatActivity activity, String masterId, String id, int type) {
        openNotes(activity, masterId, id, type);
    }

    public static void openAddNoteWithDelete(AppCompatActivity activity, String masterId, String id,
                                             Boolean isDeleteUpdate, int type) {
        openNotes(activity, masterId, id, isDeleteUpdate, type);
    }

    public static void showPdfPrintOptions(Context context, OnItemDeleteListener listener) {
        showPdfPrintOptionsDialog(context, listener);
    }

    public static void showPdfOptionsDialog(Context context, OnItemDeleteListener listener) {
        showPdfPrintOptionsDialog(context, listener);
    }

    public static void syncData(Context context) {
        startSyncData(context);
    }

    /**
     * Starts SyncDataIntentService, the same as syncData, not the pull service.
     */
    public static void refreshMasterData(Context context) {
        startSyncData(context);
    }

    public static void startPullDataService(Context context) {
        startPullData(context);
    }

    public static String getDefaultCountryCode() {
        return getCountryCode();
    }

    public static String getCountryCodeOrDefault(String countryCode) {
        return resolveCountryCode(countryCode);
    }

    /** The app's version name ("" when it can't be read). */
    public static String getAppVersion() {
        return StringUtils.getVersionName(JobCardApplication.getContext());
    }

    /**
     * Same key as buildTimestampKey (device id and milliseconds, with no random part), so two
     * calls in the same millisecond return the same key.
     */
    public static String generateUniqueId(Context context) {
        return buildTimestampKey(context);
    }

    public static String generateId(Context context) {
        return buildTimestampKey(context);
    }

    public static void shareImages(Activity activity, ArrayList<Uri> imagesList, String message, boolean isPdf, Uri pdfUri) {
        shareImagesOrPdf(activity, imagesList, message, isPdf, pdfUri);
    }

    public static void shareToApp(Activity activity, ArrayList<Uri> imagesList, String message, boolean isPdf,
                                  Uri pdfUri, String packageName) {
        sendToPackage(activity, imagesList, message, isPdf, pdfUri, packageName);
    }

    public static String getWhatsAppFilePath(Context context, Uri imageUri) {
        return saveUriToFile(context, imageUri);
    }

    public static File copyToAppFolder(Context context, int type, String filePath) {
        // Re-encodes the image rather than copying its bytes: the result is a JPEG in the type's
        // media folder, or null as compressImage decides.
        return compressImage(context, type, filePath);
    }

    public static String formatTakaData(String meterList, String unit) {
        return formatMeterList(meterList, unit);
    }

    /** Animates the view's width from what it is to targetWidth, then tells the listener (if any). */
    public static void animateWidth(View view, int duration, int targetWidth, OnDismissListener listener) {
        int width = view.getWidth();
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(width, targetWidth);
        animator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The new width is written back through setLayoutParams, which also requests a layout.
            params.width = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        animator.start();
    }

    /** Sorts the offices by name, ignoring case. */
    public static void sortOffices(List<OfficeModel> offices) {
        if (offices == null) {
            return;
        }
        // String.valueOf makes a null name compare as the text "null" instead of throwing.
        Collections.sort(offices, (first, second) -> String.valueOf(first.getOrganization_name())
                .compareToIgnoreCase(String.valueOf(second.getOrganization_name())));
    }

    /** Where a design picture of that file name is kept (a design picture when isDesign, else a path as given). */
    public static String getImagePath(String imageName, boolean isDesign) {
        // Empty names, non-design names and absolute paths come back unchanged; otherwise the name
        // is joined to the design folder, so "a.jpg" gives
        // ".../.fentador_media/design_picture/a.jpg".
        if (StringUtils.isEmpty(imageName) || !isDesign || imageName.startsWith(File.separator)) {
            return imageName;
        }
        return getMediaDirectory(JobCardApplication.getContext(), 4) + File.separator + imageName;
    }

    /** Another name callers use for {@link #getActionBarHeight(Context)}. */
    public static int getToolbarHeight(Context context) {
        return getActionBarHeight(context);
    }

    /** For a screen: true when it is gone or going (finishing or destroyed), as for a fragment no longer shown. */
    public static boolean isFragmentInvalid(Activity activity) {
        // Activity.isDestroyed requires API 17 or later.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** A list row's date header: the month over the day (the day larger), in the date colour. */
    public static SpannableString getDateHeader(Context context, String month, String day,
                                                TypefaceSpan monthStyle, TypefaceSpan dayStyle) {
        return buildSizedTwoLineText(context,
                context.getResources().getDimensionPixelSize(R.dimen.font_14_sp),
                context.getResources().getDimensionPixelSize(R.dimen.font_24_sp),
                month, day, monthStyle, dayStyle);
    }

    /** The date header of a row to be noticed (today's): the month over the day, in the accent colour. */
    public static SpannableString getDateHeaderHighlighted(Context context, String month, String day,
                                                           TypefaceSpan monthStyle, TypefaceSpan dayStyle) {
        // The newline ends the month part itself, so the day starts a new line at font_24_sp.
        return buildMixedSizedText(context,
                context.getResources().getDimensionPixelSize(R.dimen.font_14_sp), R.color.colorAccent, month + "\n", monthStyle,
                context.getResources().getDimensionPixelSize(R.dimen.font_24_sp), R.color.colorAccent, day, dayStyle);
    }

    /** Another name callers use for {@link #getDateHeader}. */
    public static SpannableString getDateHeaderText(Context context, String month, String day,
                                                    TypefaceSpan monthStyle, TypefaceSpan dayStyle) {
        return getDateHeader(context, month, day, monthStyle, dayStyle);
    }

    /** Other names callers use: clearUserData = resetUserSession, callNumber = callPhone, getAppFolderPath = getMediaDirectory,
     *  showUpgradeDialog = showPopupSubscriptionEnd, createUnitPopup = showUnitPopup, getImageSize = getLogoSize. */
    public static void clearUserData() {
        resetUserSession();
    }

    public static boolean callNumber(Context context, String number) {
        return callPhone(context, number);
    }

    public static String getAppFolderPath(Context context, int type) {
        return getMediaDirectory(context, type);
    }

    public static void showUpgradeDialog(Context context, String desc) {
        showPopupSubscriptionEnd(context, desc);
    }

    public static PopupWindow createUnitPopup(Context context, ArrayList<UnitsMaster> unitsList, OnScrollStateListener listener) {
        return showUnitPopup(context, unitsList, listener);
    }

    public static int getImageSize(Context context) {
        return getLogoSize(context);
    }

    /** Sends the pictures waiting in the database to the server (the upload service). */
    public static void startImageSync(Context context) {
        // Same gates as startSyncData: skipped in debug builds and when there is no network.
        if (isDebugBuild() || !StringUtils.isNetworkAvailable(context)) {
            return;
        }
        ImageUploadIntentService.enqueueWork(context, new Intent(Intent.ACTION_SYNC, null, context,
                ImageUploadIntentService.class));
    }

    public static void logEvent(Context context, String itemId, String itemName) {
        logAnalyticsEvent(context, itemId, itemName);
    }

    /** Shows the error under the field (null or "" clears it). */
    public static void setInputError(com.google.android.material.textfield.TextInputLayout til, String error) {
        // A null layout does nothing. An empty error also turns the error display off rather than
        // only clearing its text.
        if (til == null) {
            return;
        }
        boolean show = !StringUtils.isEmpty(error);
        til.setError(show ? error : null);
        til.setErrorEnabled(show);
    }

    /** The store builds: this build is the app itself, not a branded store build. */
    public static boolean isBrandedApp() {
        // True when key_is_whitelabel_app is set, false by default. The three brand checks below
        // return false without reading any state.
        return PrefsStore.getBoolean2("key_is_whitelabel_app", false);
    }

    public static boolean isCustomBrandApp() {
        return false;
    }

    public static boolean isPartnerApp() {
        return false;
    }

    public static boolean isTwoLogoApp() {
        return false;
    }

    /** Another name callers use for {@link #isFragmentInvalid(Activity)}. */
    public static boolean isActivityInvalid(Activity activity) {
        return isFragmentInvalid(activity);
    }

    /** showAddDialog under the name the edit buttons use: the add/edit dialog filled from the row's model. */
    public static void showEditDialog(AppCompatActivity activity, Object object, int targetId,
                                      AddCommonDialogFragment.OnCommonDialogListener listener) {
        showAddDialog(activity, object, targetId, listener);
    }

    /**
     * After a settings change the server accepted and the prefs took: local changes go up first
     * (the sync service), so the pull that follows (refreshLocalSettings) brings the data back as
     * the new settings shape it.
     */
    public static void applyStoredSettings(Activity activity) {
        startSyncData(activity);
    }

    /** The local copy follows the server after a settings change (the pull service). */
    public static void refreshLocalSettings(Activity activity) {
        startPullData(activity);
    }

    /** Before a settings screen closes after a save (lock restrictions): the local copy follows the server. */
    public static void onBeforeFinish(Activity activity) {
        startPullData(activity);
    }

    /** The "saved" notice a settings screen shows as it closes. */
    public static void notifySaved(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            // The toast appears only while the activity is not yet finishing, so callers must call
            // this before finish().
            Toast.makeText(activity, R.string.successfully_saved, Toast.LENGTH_SHORT).show();
        }
    }

    /** The referral list's licence gate under its callers' name: checkExpiredUser (true = blocked; it shows the expired dialog). */
    public static boolean shouldBlockReferral(Activity activity) {
        return checkExpiredUser(activity);
    }

    /** getUserId */
    public static int getUserIdAsInt() {
        return getUserId();
    }

    /** sendWhatsAppMessage; the listener (for a permission dialog) is not needed to open WhatsApp. */
    public static void sendWhatsAppMessage(Context context, String mobile, String message, boolean isForBusiness,
                                           OnSelectionListener listener) {
        sendWhatsAppMessage(context, mobile, message, isForBusiness);
    }

    /**
     * True while the storage permission an export needs is not granted; it is then asked for
     * (request code 101) and the caller stops. From Android 10 files go to the app's own folders,
     * which need no permission.
     */
    public static boolean isPermissionRequired(Activity activity) {
        // Below API 23 permissions are granted at install time, and from API 29 this returns false
        // without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Request code 101 comes back in the activity's onRequestPermissionsResult. This call
        // returns true before the user answers, so the export must be retried from that callback.
        androidx.core.app.ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        return true;
    }
}
