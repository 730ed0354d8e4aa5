package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.model.OrderModel;
import com.fentador.order.AddOrderActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

/** The home screen's Dashboard tab: the cards of what is pending, from the server and the local job slips. */
@RunWith(RobolectricTestRunner.class)
public class DashboardCardsTest {

    @Test
    public void pendingOrderShowsAsCardThatOpensTheOrder() throws Exception {
        DashBoardActivity home = AppRun.home("9400000090");
        JobCardApplication.getApiClient().addUpdateSalesOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new CreateSalesOrderRequest("", "", "Ramesh Silks", "SO-7", "", "16/12/2026", "20/12/2026", "1", "", "",
                        "Red border, 40 pcs", "", "", null, null, null, "0")).execute();

        PrefsStore.setBoolean("key_setting_help", false); // the menu button's one-time tip seen before (it shows over all once something is pending)
        View page = dashboardPage(home);
        pullDown(page.findViewById(R.id.swipeLayout)); // the home reloaded as a user does it
        AppRun.assertShows(home, "SO-7");
        AppRun.assertShows(home, "Ramesh Silks");

        View card = cardShowing(page.findViewById(R.id.rvDashboard), "SO-7");
        tap(card);
        Intent opened = AppRun.nextStarted(home);
        OrderModel shown = (OrderModel) opened.getSerializableExtra("extra_data");
        assertEquals("SO-7", shown.getOrderNumber());
        assertTrue(opened.getBooleanExtra("extra_list_data", false));
        AddOrderActivity order = AppRun.start(opened, AddOrderActivity.class);
        AppRun.assertShows(order, "Ramesh Silks");
    }

    /**
     * "Remind me" on a pending order's card: when (tomorrow, a finger on the picker's drawn "Tomorrow" on a phone), then
     * a note; the reminder is set on the server about that order (DashBoardActivity.remindMe sends what prepareRemind
     * kept in RemindMeRequest's own order).
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void remindMeOnPendingOrderCardSetsTheReminder() throws Exception {
        String mobile = "9400000091";
        DashBoardActivity home = AppRun.home(mobile);
        JobCardApplication.getApiClient().addUpdateSalesOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new CreateSalesOrderRequest("", "", "Mehta Textiles", "SO-8", "", "16/12/2026", "20/12/2026", "1", "", "",
                        "", "", "", null, null, null, "0")).execute();
        PrefsStore.setBoolean("key_setting_help", false);
        View page = dashboardPage(home);
        pullDown(page.findViewById(R.id.swipeLayout));
        View card = cardShowing(page.findViewById(R.id.rvDashboard), "SO-8");

        tap(card.findViewById(R.id.txt_remind));
        android.app.DialogFragment when = dialog(home);
        tap(com.fentador.order.Steps.find(when.getView(), "Tomorrow")); // as drawn, with its word
        openTapGuard();
        AppRun.await(() -> dialog(home) != when);
        android.app.DialogFragment note = dialog(home);
        ((android.widget.EditText) note.getView().findViewById(R.id.edt_name)).setText("Ask about the border");
        click(note.getView().findViewById(R.id.btn_save));

        AppRun.await(() -> !records(mobile, "remind").isEmpty());
        com.google.gson.JsonObject remind = records(mobile, "remind").get(0);
        // tomorrow at 10, about the order on the card (2: an order), with the note typed
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US).parse(remind.get("remind_date").getAsString()));
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DATE, 1);
        assertEquals(tomorrow.get(java.util.Calendar.DAY_OF_YEAR), at.get(java.util.Calendar.DAY_OF_YEAR));
        assertEquals(10, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(2, remind.get("remind_type").getAsInt());
        assertEquals(records(mobile, "order").get(0).get("order_id").getAsString(), remind.get("reference_id").getAsString());
        assertEquals("SO-8", remind.get("reference_number").getAsString());
        assertEquals("Mehta Textiles", remind.get("person_name").getAsString());
        assertEquals("Ask about the border", remind.get("note").getAsString());
    }

    /** Remind me on a date and time picked by the user: the reminder is for that moment, the note as typed. */
    @Test
    public void remindMeOnAPickedDateAndTimeSetsThatReminder() throws Exception {
        String mobile = "9400000092";
        DashBoardActivity home = AppRun.home(mobile);
        JobCardApplication.getApiClient().addUpdateSalesOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new CreateSalesOrderRequest("", "", "Mehta Textiles", "SO-9", "", "16/12/2026", "20/12/2026", "1", "", "",
                        "", "", "", null, null, null, "0")).execute();
        PrefsStore.setBoolean("key_setting_help", false);
        View page = dashboardPage(home);
        pullDown(page.findViewById(R.id.swipeLayout));
        tap(cardShowing(page.findViewById(R.id.rvDashboard), "SO-9").findViewById(R.id.txt_remind));
        android.app.DialogFragment when = dialog(home);
        click(when.getView().findViewById(R.id.txt_date_time));
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        date.updateDate(2027, 0, 20);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.TimePickerDialog);
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        time.updateTime(15, 30);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.await(() -> dialog(home) != when);
        android.app.DialogFragment note = dialog(home);
        ((android.widget.EditText) note.getView().findViewById(R.id.edt_name)).setText("Call before dispatch");
        click(note.getView().findViewById(R.id.btn_save));

        AppRun.await(() -> !records(mobile, "remind").isEmpty());
        com.google.gson.JsonObject remind = records(mobile, "remind").get(0);
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US).parse(remind.get("remind_date").getAsString()));
        assertEquals(2027, at.get(java.util.Calendar.YEAR));
        assertEquals(20, at.get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals(15, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));
        assertEquals("SO-9", remind.get("reference_number").getAsString());
        assertEquals("Call before dispatch", remind.get("note").getAsString());
    }

    private static android.app.DialogFragment dialog(DashBoardActivity home) {
        android.app.DialogFragment[] shown = new android.app.DialogFragment[1];
        AppRun.await(() -> (shown[0] = (android.app.DialogFragment) home.getFragmentManager().findFragmentByTag("dialog")) != null
                && shown[0].getView() != null);
        return shown[0];
    }

    /** A click on a view bound by ButterKnife, then its tap guard open again (as AppRun.newProcess says). */
    private static void click(View view) throws Exception {
        view.performClick();
        AppRun.await(() -> true);
        openTapGuard();
    }

    /** ButterKnife's tap guard open again after a tap (as AppRun.newProcess says). */
    private static void openTapGuard() throws Exception {
        Field open = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        open.setAccessible(true);
        open.setBoolean(null, true);
    }

    private static java.util.List<com.google.gson.JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The Dashboard tab's page (the pager's first). */
    static View dashboardPage(DashBoardActivity home) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        View[] page = new View[1];
        AppRun.await(() -> {
            androidx.fragment.app.Fragment f = ((TabPagerAdapter) pager.getAdapter()).getFragment(0);
            return f != null && (page[0] = f.getView()) != null;
        });
        return page[0];
    }

    /** The card of the nested lists under the list that shows the text. */
    static View cardShowing(RecyclerView sections, String text) {
        View[] card = new View[1];
        AppRun.await(() -> (card[0] = find(sections, text)) != null);
        return card[0];
    }

    private static View find(View view, String text) {
        if (view.getParent() instanceof RecyclerView && view.getParent() != null && AppRun.shows(view, text)
                && ((View) view.getParent()).getId() == R.id.rv_parent_list) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A finger put down and lifted on the middle of the part of the view that is on the screen. */
    static void tap(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long now = SystemClock.uptimeMillis();
        View screen = view.getRootView();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.await(() -> true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /**
     * A finger drawn down the list's pull-to-refresh, then what the layout does when its spinner has come down: it
     * calls its listener (on a device from the spinner's animation, which Robolectric, drawing nothing, never ends).
     */
    public static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        android.graphics.Rect shown = new android.graphics.Rect();
        swipe.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.top + 10;
        long now = SystemClock.uptimeMillis();
        View screen = swipe.getRootView();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, y + step * 40, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + 800, 0));
        assertTrue("the pull starts the refresh", swipe.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppRun.await(() -> true);
    }
}
