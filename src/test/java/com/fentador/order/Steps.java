package com.fentador.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.JobCardApplication;
import com.fentador.SplashActivity;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.DatSyncRequest;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** What the order, dispatch and purchase job tests share: masters another device made, taps, results. */
public final class Steps {
    private Steps() {
    }

    public static JobCardClient api() {
        return JobCardApplication.getApiClient();
    }

    public static String token() {
        return PrefsStore.getStringOrEmpty("key_auth_token");
    }

    /** A row of a local table (every column of its *Table class, empty but those given) as another device pushes it. */
    public static void row(JsonObject tables, Class<?> table, String... values) throws Exception {
        JsonObject row = new JsonObject();
        for (Field column : table.getFields()) {
            if (column.getType() == String.class && !column.getName().equals("tableName")) {
                row.addProperty((String) column.get(null), "");
            }
        }
        row.addProperty("recordStatus", "1");
        row.addProperty("isLocal", "0");
        for (int i = 0; i < values.length; i += 2) row.addProperty(values[i], values[i + 1]);
        String name = (String) table.getField("tableName").get(null);
        if (!tables.has(name)) tables.add(name, new JsonArray());
        tables.getAsJsonArray(name).add(row);
    }

    /**
     * The rows pushed by another device of the organisation (syncData), then pulled by this one as it starts again:
     * the splash screen sets up the tables, and the pull it queues (PullDataIntentService) is run with the intent
     * the app builds (Robolectric runs no queued JobIntentService work).
     */
    public static void pushAndPull(JsonObject tables) throws Exception {
        assertTrue(api().syncData(AppUtils.getUdid(), token(), new DatSyncRequest(tables)).execute().body()
                .get("status").getAsBoolean());
        AppRun.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        AppRun.pull();
    }

    /** A finger put down and lifted on the middle of the part of the view that is on the screen. */
    public static void tap(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        if (!view.getGlobalVisibleRect(shown)) { // the part of it on the screen, or where it is (a view in a scrolled row)
            int[] at = new int[2];
            view.getLocationInWindow(at);
            shown.set(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        }
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long now = SystemClock.uptimeMillis();
        View screen = view.getRootView();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.await(() -> true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // the next tap a user makes, past the app's double-tap guard
    }

    /** The screen's toolbar back arrow, seen drawn with its image. */
    public static View backArrow(Activity screen) {
        android.widget.ImageView back = screen.findViewById(com.fentador.R.id.img_left_menu);
        assertTrue("the back arrow is drawn", back.isShown() && back.getDrawable() != null);
        return back;
    }

    /**
     * A click on the view, then its ButterKnife tap guard open again: the guard's reopening is posted to a Handler
     * made on the looper of the first test that used ButterKnife (as AppRun.newProcess says), so in a later test it
     * never runs, while on a device it runs a frame later.
     */
    public static void click(View view) throws Exception {
        view.performClick();
        AppRun.await(() -> true);
        openTapGuard();
    }

    /** A touch at the view's drawn centre (tap) on a view whose tap ButterKnife guards, the guard open again after it, as click opens it. */
    public static void tapBound(View view) throws Exception {
        tap(view);
        openTapGuard();
    }

    private static void openTapGuard() throws Exception {
        Field open = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        open.setAccessible(true);
        open.setBoolean(null, true);
    }

    /** Lets the screen's delayed work due within the time run (the app posts some steps a little later). */
    public static void after(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The form scrolled as a finger scrolls it until the scroll stands with the view on the screen, then a touch at its
     * drawn centre: a touch on a moving scroll only stops it, and the form scrolls again when what comes late moves the
     * view (rows loaded above it, a field typed in that keeps its cursor on the screen).
     */
    public static void touchInScroll(View view) {
        View form = view;
        while (!(form instanceof androidx.core.widget.NestedScrollView)) form = (View) form.getParent();
        View scroll = form;
        int[] was = {-1};
        AppRun.await(() -> {
            after(300); // the frames a smooth scroll (250 ms) draws
            scroll.computeScroll();
            boolean still = scroll.getScrollY() == was[0];
            was[0] = scroll.getScrollY();
            if (still && view.getGlobalVisibleRect(new android.graphics.Rect())) return true;
            if (still) view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            return false;
        });
        tap(view);
    }

    /** A finger held on the view past the long-press time, then lifted. */
    public static void longPress(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long now = SystemClock.uptimeMillis();
        View screen = view.getRootView();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        after(android.view.ViewConfiguration.getLongPressTimeout() + 100);
        screen.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppRun.await(() -> true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /** The row of the list at the position, once it stands on the screen (a bar shown under the list moves the rows). */
    public static View rowAt(RecyclerView list, int position) {
        View[] row = new View[1];
        int[] was = {Integer.MIN_VALUE};
        AppRun.await(() -> {
            list.scrollToPosition(position);
            after(100); // the frames: the list lays its rows out, the screen around it settles
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            View shown = holder == null || !holder.itemView.isShown() ? null : holder.itemView;
            int[] at = new int[2];
            if (shown != null) shown.getLocationInWindow(at);
            boolean still = shown != null && shown == row[0] && at[1] == was[0];
            row[0] = shown;
            was[0] = at[1];
            return still;
        });
        return row[0];
    }

    /** The list moved as a finger's swipe moves it, until the view of one of its rows is wholly within it. */
    public static void swipeTo(RecyclerView list, View inRow) {
        AppRun.await(() -> {
            int[] row = new int[2];
            int[] at = new int[2];
            inRow.getLocationInWindow(row);
            list.getLocationInWindow(at);
            if (row[1] >= at[1] && row[1] + inRow.getHeight() <= at[1] + list.getHeight()) return true;
            list.scrollBy(0, row[1] + inRow.getHeight() / 2 - at[1] - list.getHeight() / 2);
            after(50);
            return false;
        });
    }

    /**
     * A design's line of an order, challan or inward (raw_order_design): its quantity field touched at its drawn centre
     * and typed in. The line no taller than half the window, its design number, its price field (holding the price
     * given) and the typed quantity shown in it.
     */
    public static void typeInLine(RecyclerView lines, int position, int field, String typed, String number, int price, String priced) {
        View line = rowAt(lines, position);
        TextView box = line.findViewById(field);
        tap(box);
        assertTrue("the quantity field takes the touch", box.hasFocus());
        box.setText(typed);
        after(100);
        assertTrue("the line within half the window: " + line.getHeight(), line.getHeight() <= line.getRootView().getHeight() / 2);
        assertTrue("its design number shown", AppRun.shows(line.findViewById(com.fentador.R.id.txt_design_no), number));
        assertTrue("its price shown", AppRun.shows(line.findViewById(price), priced));
        assertTrue("the typed quantity shown", box.isShown() && box.getText().toString().equals(typed));
    }

    /** The shown list of the screen that holds rows (once the list call has answered). */
    public static RecyclerView listOf(Activity screen) {
        return com.fentador.jobslip.Rows.shownList(screen);
    }

    /** The next intent the screen starts, for another app too (a file opened or shared). */
    public static Intent nextOpened(Activity screen) {
        Intent[] next = new Intent[1];
        AppRun.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The first row's "Remind me" of the list screen, touched as drawn: on the picker it opens, Tomorrow touched, the
     * note written on the form that follows, Save touched.
     */
    public static void remindTomorrow(Activity screen, String note) throws Exception {
        TextView remind = find(rowAt(listOf(screen), 0), screen.getString(com.fentador.R.string.remind_me));
        swipeTo(listOf(screen), remind);
        tap(remind);
        AppRun.await(() -> screen.getFragmentManager().findFragmentByTag("dialog") != null
                && find(screen.getFragmentManager().findFragmentByTag("dialog").getView(), "Tomorrow") != null);
        tap(find(screen.getFragmentManager().findFragmentByTag("dialog").getView(), "Tomorrow"));
        AppRun.await(() -> screen.getFragmentManager().findFragmentByTag("dialog") instanceof com.fentador.fragment.AddCommonDialogFragment
                && screen.getFragmentManager().findFragmentByTag("dialog").getView() != null
                && screen.getFragmentManager().findFragmentByTag("dialog").getView().findViewById(com.fentador.R.id.btn_save).isShown());
        View form = screen.getFragmentManager().findFragmentByTag("dialog").getView();
        ((android.widget.EditText) form.findViewById(com.fentador.R.id.edt_name)).setText(note);
        tap(form.findViewById(com.fentador.R.id.btn_save));
    }

    /** The result the screen finished with. */
    public static Intent resultOf(Activity screen) {
        AppRun.await(() -> {
            if (screen.isFinishing()) return true;
            after(50); // some screens close a little later, once their message has shown
            return screen.isFinishing();
        });
        return shadowOf(screen).getResultIntent();
    }

    /** The first shown TextView under the view holding exactly the text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** In the Excel options dialog shown last, with storage as a device has it: the group's other option (all, no dates), then the button. */
    public static void exportAll(int group, int submit) {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((ViewGroup) options.findViewById(group)).getChildAt(1).performClick();
        options.findViewById(submit).performClick();
    }

    /** The sheet the server made (a CSV from the stand-in), downloaded and shared from the screen: its text. */
    public static String sharedSheet(Activity screen) throws Exception {
        Intent shared = nextOpened(screen);
        android.net.Uri sheet = shared.getParcelableExtra(Intent.EXTRA_INTENT) == null ? null
                : ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.toString(), Intent.ACTION_CHOOSER.equals(shared.getAction()) && sheet.toString().endsWith(".csv"));
        java.io.File saved = new java.io.File(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "FentadorPdf"),
                sheet.getLastPathSegment());
        return new String(java.nio.file.Files.readAllBytes(saved.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Calls a method of the screen that its own code calls (the step right after the expiry check). */
    public static Object call(Object target, String method, Object... args) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** The range picker the screen opened ("Datepickerdialog"): its From and To dates set (months from 0), then OK. */
    public static void pickRange(androidx.fragment.app.FragmentActivity screen, int year, int month, int fromDay, int toDay) {
        androidx.fragment.app.DialogFragment[] picker = new androidx.fragment.app.DialogFragment[1];
        AppRun.await(() -> (picker[0] = (androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("Datepickerdialog")) != null && picker[0].getDialog() != null && picker[0].getDialog().isShowing());
        java.util.List<android.widget.DatePicker> dates = new java.util.ArrayList<>();
        datePickers(picker[0].getDialog().getWindow().getDecorView(), dates);
        dates.get(0).updateDate(year, month, fromDay);
        dates.get(1).updateDate(year, month, toDay);
        ((android.app.AlertDialog) picker[0].getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        after(100); // the dialog hands its button's click on through its Handler
    }

    private static void datePickers(View view, java.util.List<android.widget.DatePicker> found) {
        if (view instanceof android.widget.DatePicker) {
            found.add((android.widget.DatePicker) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            datePickers(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
