package com.fentador.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.HomeShortcutTeamTest;
import com.fentador.R;
import com.fentador.newdashboard.fragment.teammember.TeamMemberFragment;
import com.fentador.order.Steps;
import com.fentador.setting.DesignationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.backend.BackendServer;

/** Masters, staff: a new staff member saved from the form that the staff list's add button opens, then listed. */
@RunWith(RobolectricTestRunner.class)
public class AddStaffTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void staffSavedWithANewNumberIsListedAndPickable() throws Exception {
        AppRun.freshDatabase();
        String mobile = "9200000061";
        BackendServer server = AppRun.server();
        DashBoardActivity home = AppRun.home(mobile);
        // the new organisation's plan has the team tab, where the menu's Staff entry goes: with no staff yet it shows the
        // intro, Add hidden until the intro is read to its end; its down arrow, touched, flings it there
        home.onMenuItemSelected(R.id.menu_staff_members);
        HomeShortcutTeamTest.pageScrolledIn(home);
        View team = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TeamMemberFragment) team = f.requireView();
        }
        addAtTheIntrosEnd(home, team.findViewById(R.id.btnAdd), team.findViewById(R.id.imgScrollDown));

        // its staff list is the screen the entry starts on the other plans (and the customer list's Assign, as a
        // picker): the same intro, its arrow, Add
        StaffListActivity list = staffList(false);
        addAtTheIntrosEnd(list, list.findViewById(R.id.btn_add), list.findViewById(R.id.img_scroll_down));

        // behind the check: the form that the add button opens (StaffListActivity.addStaffClick)
        AddStaffActivity add = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AddStaffActivity.class),
                AddStaffActivity.class);
        ((EditText) add.findViewById(R.id.actv_full_name)).setText("Suresh Patel");
        ((EditText) add.findViewById(R.id.edt_phone)).setText("9811122233");

        // the designation, added and picked in the designation list, which the field's first touch opens
        Steps.tapBound(add.findViewById(R.id.edt_desig));
        Steps.after(0);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertNotNull("the designation list opened by one touch", pick);
        DesignationListActivity designations = AppRun.start(pick, DesignationListActivity.class);
        designations.findViewById(R.id.btn_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Cutter");
        dialog.findViewById(R.id.btn_save).performClick();
        RecyclerView rows = designations.findViewById(R.id.rv_selection);
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows.findViewHolderForAdapterPosition(0) != null && AppRun.shows(rows, "Cutter");
        });
        if (ShadowDialog.getLatestDialog().isShowing()) ShadowDialog.getLatestDialog().dismiss(); // the save's note
        tap(rows, rows.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("Done", ((TextView) designations.findViewById(R.id.btn_done)).getText().toString());
        designations.findViewById(R.id.btn_done).performClick();
        shadowOf(add).receiveResult(pick, shadowOf(designations).getResultCode(), shadowOf(designations).getResultIntent());

        // Save: the number no staff has goes to the server as a new staff member
        AppRun.newProcess();
        add.findViewById(R.id.btn_save).performClick();
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !server.records(mobile, "staff").isEmpty();
        });
        assertTrue(server.records(mobile, "staff").get(0).toString().contains("9811122233"));
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return add.isFinishing();
        });

        // listed, with room for its row: on the staff list, and on the staff picker (assigning customers)
        assertRowShown(staffList(false), "Suresh Patel");
        assertRowShown(staffList(false), "Cutter"); // its designation, on its job line
        assertRowShown(staffList(true), "Suresh Patel");
    }

    /** Add hidden under the intro; the intro's down arrow touched flings it to its end, where Add shows; Add touched stops at the expiry check. */
    private static void addAtTheIntrosEnd(android.app.Activity screen, View add, View arrow) throws Exception {
        assertFalse("Add hidden under the intro", add.isShown());
        Steps.tap(arrow);
        HomeShortcutTeamTest.framesDrawn(screen);
        assertTrue("Add shown at the intro's end", add.isShown());
        int shown = ShadowDialog.getShownDialogs().size();
        Steps.tapBound(add);
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown); // the expiry check
    }

    private static StaffListActivity staffList(boolean picker) {
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), StaffListActivity.class)
                .putExtra("extra_show", picker), StaffListActivity.class);
    }

    private static void assertRowShown(StaffListActivity screen, String name) {
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows.findViewHolderForAdapterPosition(0) != null;
        });
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue("row on the screen", row.getHeight() > 0 && row.getGlobalVisibleRect(new Rect()));
        assertTrue(AppRun.shows(row, name));
    }

    /** A finger put down on the list's row and lifted (the list hands taps to its touch listener). */
    static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + Math.min(row.getHeight(), 20) / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
