package com.fentador.report;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.businessinsight.BusinessInsightListActivity;
import com.fentador.model.MenuExpandModel;
import com.fentador.model.MenuModel;
import com.digi.StringUtils;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.List;

/** The report tests' way in: the Reports & insights hub from the home menu, a group opened, a report tapped. */
public final class ReportHub {
    private ReportHub() {
    }

    static JobCardClient api() {
        return JobCardApplication.getApiClient();
    }

    static String token() {
        return PrefsStore.getStringOrEmpty("key_auth_token");
    }

    /** A document date as the create screens send it: now. */
    static String now() {
        return AppUtils.formatDateTimeDisplay(StringUtils.formatCurrentDate("dd-MMM-yyyy HH:mm:ss"), true);
    }

    /** An expected date as the create screens send it: a day. */
    static String today() {
        return AppUtils.formatDateTimeDisplay(StringUtils.formatCurrentDate("dd-MMM-yyyy"), false);
    }

    /** The screen that the hub's report row starts, of the class expected, started as the host starts it. */
    static <T extends Activity> T open(DashBoardActivity home, String group, String report, Class<T> screen) {
        BusinessInsightListActivity hub = AppRun.open(home, R.id.menu_report, BusinessInsightListActivity.class);
        View window = hub.getWindow().getDecorView();
        RecyclerView list = hub.findViewById(R.id.rv_list);
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof MenuExpandModel && group.equals(((MenuExpandModel) rows.get(i)).getTitle())) list.scrollToPosition(i);
        }
        AppRun.await(() -> find(window, group) != null);
        rowOf(list, find(window, group)).performClick(); // a group's header opens it with its own listener
        int at = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof MenuModel && report.equals(((MenuModel) rows.get(i)).getTitle())) at = i;
        }
        if (at < 0) throw new AssertionError(report + " is not listed under " + group);
        list.scrollToPosition(at);
        AppRun.await(() -> find(window, report) != null);
        tap(window, find(window, report));
        return AppRun.next(hub, screen);
    }

    /** As the other openThroughAFailedList, the retry the error block of the report's toolbar part (lin_error_layout). */
    static <T extends Activity> T openThroughAFailedList(String path, java.util.function.Supplier<T> open) throws Exception {
        return openThroughAFailedList(path, open, report -> report.findViewById(R.id.lin_error_layout).findViewById(R.id.btn_retry));
    }

    /**
     * The screen opened while the server answers its list call (module/action) with 503: the retry that retryOf finds
     * is shown, drawn on the screen at a real size, with the word the code reloads on; the server answering again, a
     * touch at its drawn centre.
     */
    public static <T extends Activity> T openThroughAFailedList(String path, java.util.function.Supplier<T> open,
            java.util.function.Function<T, View> retryOf) throws Exception {
        AppRun.server().failing(path, true);
        T report;
        View[] retry = new View[1];
        try {
            report = open.get();
            AppRun.await(() -> (retry[0] = retryOf.apply(report)) != null && retry[0].isShown() && retry[0].getWidth() > 0
                    && retry[0].getHeight() > 0 && retry[0].getGlobalVisibleRect(new android.graphics.Rect()));
            org.junit.Assert.assertTrue(((TextView) retry[0]).getText().toString().equalsIgnoreCase(report.getString(R.string.try_again)));
        } finally {
            AppRun.server().failing(path, false);
        }
        com.fentador.order.Steps.tapBound(retry[0]);
        return report;
    }

    /** The screen's Try again drawn on it (null while none is), once drawn with no wordless button drawn beside it. */
    public static View drawnTryAgain(Activity screen) {
        List<android.widget.Button> drawn = buttonsDrawnOver(screen.getWindow().getDecorView(), new android.graphics.Rect(0, 0, 10_000, 10_000));
        View again = drawn.stream().filter(b -> b.getText().toString().equals(screen.getString(R.string.try_again))).findFirst().orElse(null);
        for (android.widget.Button b : again == null ? List.<android.widget.Button>of() : drawn) {
            org.junit.Assert.assertTrue("a wordless button drawn: " + screen.getResources().getResourceEntryName(b.getId()), b.getText().length() > 0);
        }
        return again;
    }

    /** A finger put down and lifted on the view (window coordinates), as a list's row taps need. */
    static void tap(View window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + Math.min(view.getHeight(), 20) / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static View rowOf(RecyclerView list, View view) {
        return view.getParent() == list ? view : rowOf(list, (View) view.getParent());
    }

    /** How many of the list's rows are drawn whole within it, once its first row stands on the screen. */
    public static int rowsDrawnWhole(RecyclerView list) {
        com.fentador.order.Steps.rowAt(list, 0);
        int[] top = new int[2], at = new int[2];
        list.getLocationInWindow(top);
        int whole = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).getLocationInWindow(at);
            if (at[1] >= top[1] && at[1] + list.getChildAt(i).getHeight() <= top[1] + list.getHeight()) whole++;
        }
        return whole;
    }

    /** The buttons under the view that are drawn on the screen (shown, some of them on it) across the area (window coordinates). */
    public static List<android.widget.Button> buttonsDrawnOver(View view, android.graphics.Rect area) {
        List<android.widget.Button> drawn = new java.util.ArrayList<>();
        android.graphics.Rect at = new android.graphics.Rect();
        if (view instanceof android.widget.Button && view.isShown() && view.getGlobalVisibleRect(at) && android.graphics.Rect.intersects(at, area)) {
            drawn.add((android.widget.Button) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            drawn.addAll(buttonsDrawnOver(((ViewGroup) view).getChildAt(i), area));
        }
        return drawn;
    }

    /** The shown text view whose text holds the one given. */
    static TextView findHolding(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findHolding(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown text view whose text is exactly the one given. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
