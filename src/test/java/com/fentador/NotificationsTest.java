package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fentador.api.request.AddRemindRequest;
import com.fentador.model.NotificationModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonObject;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The home toolbar's bell opens the notifications: with none on the server the screen says so once it has answered;
 * a reminder that fell due is listed, and a tap marks it read; the unread ones are counted on the bell.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void bellShowsNoNotifications() throws Exception {
        DashBoardActivity home = AppRun.home("9000000052");
        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        tabs.selectTab(tabs.getTabAt(0)); // a new business starts on the design tab; the bell is on the dashboard's
        home.findViewById(R.id.img_right_menu).performClick(); // the bell
        Intent intent = AppRun.nextStarted(home);
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();

        TextView title = screen.findViewById(R.id.txt_error_title);
        // the empty state is set only once the list call has answered without error (a refused call shows its message)
        AppRun.await(() -> title.getText().toString().equals(screen.getString(R.string.no_notifications_found)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_error_layout).getVisibility());
        assertEquals(View.GONE, screen.mRecyclerView.getVisibility()); // the screen's list, hidden when empty
    }

    /**
     * On a phone, a finger on the bell as drawn (no other toolbar icon lies over it) opens the inbox: the tabs touched
     * in turn, Catalog and Your store draw no imageless icon at the toolbar's end (where the Home tab draws the bell).
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void bellTouchedOpensTheInbox() throws Exception {
        DashBoardActivity home = AppRun.home("9870000001");
        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        for (int tab : new int[]{1, 2, 0}) { // Catalog, Your store, Home
            com.fentador.order.Steps.tap(tabs.getTabAt(tab).view);
            com.fentador.order.Steps.after(0); // the tab's posted click
            assertEquals(tab, tabs.getSelectedTabPosition());
            for (int unset : new int[]{R.id.img_info_right_menu, R.id.txtViewInfo, R.id.txtHelp, R.id.txt_right_menu, R.id.rel_date_view}) {
                assertFalse(home.findViewById(unset).isShown()); // the toolbar's wordless, imageless strips the home never sets
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the toolbar of the tab drawn
        DashboardCardsTest.tap(home.findViewById(R.id.img_right_menu)); // the bell
        AppRun.next(home, NotificationActivity.class);
    }

    /** A reminder that falls due is a notification; tapping it marks it read on the server. */
    @Test
    public void dueReminderIsNotifiedAndMarkedReadOnTap() throws Exception {
        DashBoardActivity home = AppRun.home("9100000010");
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        remindDue("Collect payment from Mehta Textiles");

        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        tabs.selectTab(tabs.getTabAt(0));
        home.findViewById(R.id.img_right_menu).performClick(); // the bell
        NotificationActivity screen = AppRun.next(home, NotificationActivity.class);
        NotificationModel due = (NotificationModel) AppRun.rowsOf(screen).get(0);
        assertEquals("Collect payment from Mehta Textiles", due.getNotification());
        assertEquals(1, due.getStatus()); // unread

        for (int i = 0; i < 50 && screen.mRecyclerView.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // the next frame lays the row out
        }
        tap(screen.mRecyclerView, screen.mRecyclerView.getChildAt(0)); // its row
        AppRun.await(() -> due.getStatus() == 0); // the server has accepted the mark
        JsonObject onServer = JobCardApplication.getApiClient().getNotificationsList(AppUtils.getUdid(), token, null, null)
                .execute().body().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(0, onServer.get("status").getAsInt());
    }

    /** Unread notifications are counted on the home screen's bell (the count the server gives at the start). */
    @Test
    public void bellCountsTheUnreadNotifications() throws Exception {
        AppRun.home("9100000014");
        remindDue("Send samples to Surat");
        remindDue("Pay the dyer");
        remindDue("Call Mehta Textiles");
        AppRun.newProcess(); // the next start
        DashBoardActivity home = AppRun.start(AppRun.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()),
                DashBoardActivity.class);
        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        tabs.selectTab(tabs.getTabAt(0));
        TextView badge = home.findViewById(R.id.txt_notif_count);
        AppRun.await(() -> badge.isShown() && badge.getText().toString().equals("3"));
    }

    /** On a phone, the list refreshed, then its rows swiped away one after the other: each is deleted on the server. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void rowsSwipedAwayAfterARefreshAreDeleted() throws Exception {
        DashBoardActivity home = AppRun.home("9100000016");
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        remindDue("Pay the dyer");
        remindDue("Call Mehta Textiles");
        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        tabs.selectTab(tabs.getTabAt(0));
        home.findViewById(R.id.img_right_menu).performClick(); // the bell
        NotificationActivity screen = AppRun.next(home, NotificationActivity.class);
        assertEquals(2, AppRun.rowsOf(screen).size());
        screen.onRefresh(); // what a pull on the list calls (this screen's layout has an empty refresh view, the list outside it)
        // the refresh answered (its progress dialog holds the list till then): no late answer brings a deleted row back
        AppRun.settle();

        swipeLeft(com.fentador.order.Steps.rowAt(screen.mRecyclerView, 0));
        AppRun.await(() -> onServer(token) == 1);
        AppRun.settle(); // the delete's answer handled and the row taken off before the next swipe
        swipeLeft(com.fentador.order.Steps.rowAt(screen.mRecyclerView, 0));
        AppRun.await(() -> onServer(token) == 0);
    }

    /** The signed-in user's notifications on the server, once each delete sent has answered. */
    private static int onServer(String token) {
        try {
            return JobCardApplication.getApiClient().getNotificationsList(AppUtils.getUdid(), token, null, null)
                    .execute().body().getAsJsonArray("data").size();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A reminder set earlier (Remind me) for the signed-in user, due a minute ago. */
    private static void remindDue(String text) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JobCardApplication.getApiClient().insertUpdateRemindMe(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new AddRemindRequest(0, text, iso.format(new Date(System.currentTimeMillis() - 60_000)))).execute();
    }

    /** A finger drawn leftwards across most of the row and lifted, then the row's slide out drawn. */
    private static void swipeLeft(View row) {
        android.graphics.Rect shown = new android.graphics.Rect();
        row.getGlobalVisibleRect(shown);
        float x = shown.right - 10;
        float y = shown.exactCenterY();
        long now = SystemClock.uptimeMillis();
        View screen = row.getRootView();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x - step * shown.width() * 0.04f, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x - shown.width() * 0.8f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger put down and lifted near the top of the list's row (window coordinates, as the screen reports them). */
    private static void tap(View list, View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + Math.min(row.getHeight(), 20) / 2f;
        View screen = list.getRootView();
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
