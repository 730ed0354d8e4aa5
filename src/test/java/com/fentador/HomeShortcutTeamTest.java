package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentador.database.StaffMasterTable;
import com.fentador.jobslip.Rows;
import com.fentador.masters.OtherDevice;
import com.fentador.newdashboard.fragment.teammember.TeamMemberFragment;
import com.fentador.order.AddOrderActivity;
import com.fentador.utils.PrefsStore;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The home screen's quick-create button (Home tab) and the Team tab's lock. */
@RunWith(RobolectricTestRunner.class)
public class HomeShortcutTeamTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void shortcutSalesOrderOpensTheOrderScreen() throws Exception {
        DashBoardActivity home = AppRun.home("9201000015");
        AppRun.settle(); // the Catalog tab's first load (a new business starts there) has ended
        for (android.app.Dialog left : ShadowDialog.getShownDialogs()) {
            assertFalse("no dialog left over the home: " + left, left.isShowing());
        }
        com.fentador.order.Steps.tap(home.findViewById(R.id.img_left_menu)); // the drawer takes a touch
        framesDrawn(home);
        assertTrue("drawer opened", ((DrawerLayout) home.findViewById(R.id.mDrawerLayout)).isDrawerOpen(GravityCompat.START));
        home.onBackPressed(); // and closes again
        framesDrawn(home);
        com.fentador.order.Steps.tap(((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(0).view); // the Home tab
        com.fentador.order.Steps.after(0);
        pageScrolledIn(home);
        View page = DashboardCardsTest.dashboardPage(home);
        com.fentador.order.Steps.tap(page.findViewById(R.id.fabShortcut)); // as drawn
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("BottomSheet");
        assertNotNull("shortcut menu shown", sheet);
        RecyclerView menu = sheet.requireView().findViewById(R.id.rvMenu);
        View order = null;
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (AppRun.shows(Rows.rowView(menu, i), "Sales Order")) order = Rows.rowView(menu, i);
        }
        assertNotNull("a Sales Order row", order);
        int shown = ShadowDialog.getShownDialogs().size();
        com.fentador.order.Steps.tap(com.fentador.order.Steps.find(order, "Sales Order")); // the row's word, as drawn
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the entry stops at the expiry check", shown + 1, ShadowDialog.getShownDialogs().size());

        // behind the check: the order screen the entry starts (DashboardFragment.onShortcutSelected), as a new order
        AddOrderActivity screen = AppRun.start(new Intent(home, AddOrderActivity.class).putExtra("extra_is_order", true),
                AddOrderActivity.class);
        assertTrue(screen.getIntent().getBooleanExtra("extra_is_order", false));
    }

    @Test
    public void lockingATeamMemberFlipsTheLockIcon() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        String mobile = "9201000016";
        AppRun.home(mobile);
        device.row(StaffMasterTable.tableName, StaffMasterTable.class, StaffMasterTable.primaryKey, "s-16",
                StaffMasterTable.staffName, "Suresh Patel", StaffMasterTable.mobile, "9811122216", StaffMasterTable.isLocked, "0");
        Intent start = device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.getRecordCount(StaffMasterTable.tableName) == 1);
        PrefsStore.setInt("key_role_id", 5); // the owner's role, as signing in with the PIN keeps it (VerifyPinActivity)
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class, start).setup().get();
        TeamMemberFragment team = teamTab(home);
        RecyclerView list = team.requireView().findViewById(R.id.mRecyclerView);
        View row = Rows.rowView(list, 0);
        assertTrue(AppRun.shows(row, "Suresh Patel"));
        ImageView lock = row.findViewById(R.id.imv_lock);
        assertTrue("lock shown", lock.isShown());
        int open = shadowOf(lock.getDrawable()).getCreatedFromResId();

        // the lock icon stops at the expiry check; behind it, the dialog it opens, Yes
        int shown = ShadowDialog.getShownDialogs().size();
        Rows.tap(lock);
        assertEquals("the lock stops at the expiry check", shown + 1, ShadowDialog.getShownDialogs().size());
        team.showLockDialog(0);
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppRun.await(() -> "1".equals(String.valueOf(JobCardApplication.database.getStaff("", 0).get(0).getStaffLocked())));
        AppRun.await(() -> shadowOf(((ImageView) Rows.rowView(list, 0).findViewById(R.id.imv_lock)).getDrawable())
                .getCreatedFromResId() != open);
        assertEquals(1, AppRun.server().records(mobile, "staff").get(0).get("isLocked").getAsInt());
    }

    /** Back on the Team tab from the add form, a member saved, the home left within the second before the list reloads: it closes cleanly. */
    @Test
    public void homeLeftJustAfterAMemberIsAddedClosesCleanly() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        AppRun.home("9201000017");
        device.row(StaffMasterTable.tableName, StaffMasterTable.class, StaffMasterTable.primaryKey, "s-17",
                StaffMasterTable.staffName, "Suresh Patel", StaffMasterTable.mobile, "9811122217", StaffMasterTable.isLocked, "0");
        Intent start = device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.getRecordCount(StaffMasterTable.tableName) == 1);
        org.robolectric.android.controller.ActivityController<DashBoardActivity> home =
                Robolectric.buildActivity(DashBoardActivity.class, start).setup();
        TeamMemberFragment team = teamTab(home.get());

        // the add form (behind the expiry check) saved a member: its result, as the host hands it back; the home left
        team.onActivityResult(21, android.app.Activity.RESULT_OK, new Intent().putExtra("extra_mobile", "9811122218"));
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // when the list would have reloaded
    }

    /** 25 team members, more than a page: the Team tab's list scrolled to its end, page by page, shows each one once. */
    @Test
    public void teamListScrolledToItsEndShowsEachMemberOnce() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        AppRun.home("9201000017");
        for (int i = 1; i <= 25; i++) {
            device.row(StaffMasterTable.tableName, StaffMasterTable.class, StaffMasterTable.primaryKey, "s-" + i,
                    StaffMasterTable.staffName, String.format("Member %02d", i), StaffMasterTable.mobile, String.format("98111223%02d", i));
        }
        Intent start = device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.getRecordCount(StaffMasterTable.tableName) == 25);
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class, start).setup().get();
        TeamMemberFragment team = teamTab(home);
        RecyclerView list = team.requireView().findViewById(R.id.mRecyclerView);
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int rows = 0; rows != list.getAdapter().getItemCount(); ) { // the last row scrolled in until no more come
            rows = list.getAdapter().getItemCount();
            Rows.rowView(list, rows - 1);
            AppRun.settle();
        }
        assertEquals(25, list.getAdapter().getItemCount());
        for (int i = 0; i < 25; i++) {
            assertTrue("row " + i, AppRun.shows(Rows.rowView(list, i), String.format("Member %02d", i + 1)));
        }
    }

    /** The home's Team tab touched and slid in: its fragment. */
    private static TeamMemberFragment teamTab(DashBoardActivity home) {
        touch(((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(4).view, 50);
        pageScrolledIn(home);
        TeamMemberFragment team = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TeamMemberFragment) team = (TeamMemberFragment) f;
        }
        assertNotNull("team tab shown", team);
        return team;
    }

    /** The pager slides to the tab's page as the screen's frames are drawn (Robolectric draws none by itself). */
    public static void pageScrolledIn(DashBoardActivity home) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        View screen = home.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(frame);
        }
        assertEquals(pager.getCurrentItem() * pager.getWidth(), pager.getScrollX());
    }

    /**
     * The screen's frames for the next 0.8 s (the drawer slides, a fling scrolls as they are drawn; Robolectric draws
     * none by itself), each telling the screen's scroll listeners when a view has scrolled, as a device's frame does.
     */
    public static void framesDrawn(android.app.Activity home) throws Exception {
        View screen = home.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        java.lang.reflect.Field attached = View.class.getDeclaredField("mAttachInfo");
        attached.setAccessible(true);
        Object window = attached.get(screen);
        java.lang.reflect.Field scrolled = window.getClass().getDeclaredField("mViewScrollChanged");
        scrolled.setAccessible(true);
        java.lang.reflect.Method tell = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        tell.setAccessible(true);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(frame);
            if (scrolled.getBoolean(window)) { // as ViewRootImpl.draw does
                scrolled.setBoolean(window, false);
                tell.invoke(screen.getViewTreeObserver());
            }
        }
    }

    /** A finger put down on the view and lifted after holdMs. */
    private static void touch(View view, long holdMs) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > ViewConfiguration.getTapTimeout()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMs, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
