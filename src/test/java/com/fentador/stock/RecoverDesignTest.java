/*
 * Drives the app end to end under Robolectric: a design is made on the add screen, deleted through
 * the catalogue's multi-select menu, then recovered from the recycle bin's design page, after
 * which the server and the local database both hold it again. The test method chains these steps
 * and waits with AppRun.await before each next action. Three helpers do the low-level work: yes
 * confirms the newest alert, pageScrolledIn draws frames until the dashboard pager settles, and
 * touch sends a down and up pair with a chosen hold.
 */
package com.fentador.stock;

import static org.junit.Assert.assertEquals;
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
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.designCatalog.AddNewDesignActivity;
import com.fentador.jobslip.Rows;
import com.fentador.model.DesignModel;
import com.fentador.newdashboard.fragment.designcatalog.DesignCatalogueFragment;
import com.fentador.recycebin.RecycleBinPagerAdapter;
import com.fentador.recycebin.RecyclebinListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import standin.backend.BackendServer;

/** A design made and deleted in the app, recovered from the recycle bin: it leaves the bin and is live again. */
@RunWith(RobolectricTestRunner.class)
public class RecoverDesignTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void recoveredDesignIsLiveAgain() throws Exception {
        // The later counts of exactly one design and then zero designs need a local store with no
        // designs left over from earlier runs.
        AppRun.freshDatabase();
        String mobile = "9500000021";
        BackendServer server = AppRun.server();
        DashBoardActivity home = AppRun.home(mobile);
        // the design tab of the bottom bar; its add button, the design saved behind the save button's expiry check
        touch(((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(1).view, 50);
        // Selecting the tab only starts the pager's scroll, so the catalogue page isn't in place
        // on screen until frames are drawn.
        pageScrolledIn(home);
        DesignCatalogueFragment catalogue = null;
        // The catalogue is found by type among the attached fragments. If none is attached,
        // catalogue stays null and the add-button lookup below throws a NullPointerException.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DesignCatalogueFragment) catalogue = (DesignCatalogueFragment) f;
        }
        catalogue.requireView().findViewById(R.id.fabAddDesign).performClick();
        // nextStarted takes the intent the add button launched, so the test can build the add
        // screen itself and later hand its result back.
        Intent add = AppRun.nextStarted(home);
        AddNewDesignActivity screen = AppRun.start(add, AddNewDesignActivity.class);
        ((EditText) screen.findViewById(R.id.edt_design_name)).setText("Old Rose");
        ((EditText) screen.findViewById(R.id.edt_sales_price)).setText("300");
        // buildAndSaveDesign is private, so it is reached by reflection. This skips the save
        // button, whose click runs the expiry check.
        Method save = AddNewDesignActivity.class.getDeclaredMethod("buildAndSaveDesign");
        save.setAccessible(true);
        save.invoke(screen);
        // Each poll advances the main looper by 100 ms of virtual time so delayed posts run. The
        // wait ends once the screen is finishing and the server holds exactly one design record.
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.isFinishing() && server.records(mobile, "design").size() == 1;
        });
        // Robolectric doesn't deliver a finished activity's result to its caller on its own, so
        // the add screen's result code and intent are handed to the dashboard here.
        shadowOf(home).receiveResult(add, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        RecyclerView designs = catalogue.requireView().findViewById(R.id.mRecyclerView);
        AppRun.await(() -> designs.getAdapter() != null && designs.getAdapter().getItemCount() == 1);

        // picked by a long press; More > Delete designs > Yes
        touch(Rows.rowView(designs, 0), ViewConfiguration.getLongPressTimeout() + 100);
        catalogue.requireView().findViewById(R.id.txtMore).performClick();
        // Runs posted work so that the bottom sheet tagged "BottomSheet" is attached and has a
        // view before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = home.getSupportFragmentManager().findFragmentByTag("BottomSheet").requireView().findViewById(R.id.rvMenu);
        View delete = null;
        // Every menu row is checked for the delete label. The last matching row wins, and if none
        // matches, delete stays null.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (AppRun.shows(Rows.rowView(menu, i), home.getString(R.string.delete_designs))) delete = Rows.rowView(menu, i);
        }
        com.fentador.order.Steps.tap(com.fentador.order.Steps.find(delete, home.getString(R.string.delete_designs))); // the row's word, as drawn
        yes();
        // Deletion must show on both sides: the server has no design records and the catalogue
        // shows no rows.
        AppRun.await(() -> server.records(mobile, "design").isEmpty() && designs.getAdapter().getItemCount() == 0);

        // drawer Recycle bin, its designs tab: the row's recover button, then Yes
        RecyclebinListActivity bin = AppRun.open(home, R.id.menu_recyclebin, RecyclebinListActivity.class);
        ViewPager pages = bin.findViewById(R.id.viewpager);
        pages.setCurrentItem(7, false); // the designs tab, in place (a smooth scroll moves only as the pager draws)
        // The one-element array lets the polling lambda hand the found list out, since a lambda
        // can't assign a local variable.
        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> {
            // Page 7's fragment may not exist yet, and its view may still be null, so both are
            // checked on each poll. The wait ends when the bin's adapter holds exactly one deleted
            // design.
            DesignFragment tab = (DesignFragment) ((RecycleBinPagerAdapter) pages.getAdapter()).getCachedFragment(7);
            list[0] = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.recycler_view);
            return list[0] != null && list[0].getAdapter() instanceof BaseQuickAdapter
                    && ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size() == 1;
        });
        // The binned row is the design deleted above, matched by its name.
        assertEquals("Old Rose", ((DesignModel) ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().get(0)).getDesignName());
        // The row's recover button carries the id img_share.
        Rows.tap(Rows.rowView(list[0], 0).findViewById(R.id.img_share));
        yes();
        // Recovery must show in three places: the bin list empties, the server again holds one
        // design record, and the local query below returns it by name.
        AppRun.await(() -> ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().isEmpty());
        AppRun.await(() -> server.records(mobile, "design").size() == 1);
        List<DesignModel> live = JobCardApplication.database.getDesigns("", -1, 0, "", "", 0, 0, 0, false, false, false);
        assertEquals(1, live.size());
        assertEquals("Old Rose", live.get(0).getDesignName());
    }

    /**
     * Waits until the newest dialog is a showing AlertDialog, then clicks its positive button. It
     * serves both the delete and the recover confirmation.
     */
    private static void yes() {
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The pager slides to the tab's page as the screen's frames are drawn (Robolectric draws none by itself). */
    private static void pageScrolledIn(DashBoardActivity home) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        View screen = home.getWindow().getDecorView();
        // A bitmap the size of the decor view gives a canvas for draw. Each draw lets the pager
        // step its scroll.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Each round advances 16 ms of virtual time, about one frame, and draws once. The loop
        // stops when scrollX reaches currentItem times width (for a 400 px pager on page 1 that is
        // 400), or after 100 rounds.
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(frame);
        }
        // Fails if 100 frames, 1.6 s of virtual time, did not settle the pager.
        assertTrue(pager.getScrollX() == pager.getCurrentItem() * pager.getWidth());
    }

    /** A finger put down on the view and lifted after holdMs. */
    private static void touch(View view, long holdMs) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Aims at the view's centre in window coordinates, because the events go to the root view
        // and are routed down by position.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        // Both events share the down time. The up event's time is holdMs later, matching the
        // virtual time idled in between.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Short holds skip idling so they stay taps. Longer holds idle the looper for the whole
        // hold, so timed callbacks such as the long-press check fire.
        if (holdMs > ViewConfiguration.getTapTimeout()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMs, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click or other work that the up event posts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
