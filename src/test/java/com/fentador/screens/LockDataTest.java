package com.fentador.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import androidx.viewpager.widget.ViewPager;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.model.LockRestrictionModel;
import com.fentador.newdashboard.lock.LockActivity;
import com.fentador.order.Steps;
import com.fentador.setting.LockRestrictionActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.TimeZone;

/**
 * Settings, lock data: the modules listed for a new organisation, sales orders locked up to a date (picked from the
 * row) and saved; and a module locked the same way from the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LockDataTest {

    @Test
    public void salesOrdersLockedUpToADate() throws Exception {
        AppRun.freshDatabase();
        AppRun.home("9000000171");
        Steps.pushAndPull(new JsonObject()); // the organisation's rows, as the app pulls them
        AppRun.await(() -> JobCardApplication.database.getLockRestrictions().size() == 11);

        LockRestrictionActivity lock = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LockRestrictionActivity.class),
                LockRestrictionActivity.class);
        List<LockRestrictionModel> modules = AppRun.rowsOf(lock).stream().map(LockRestrictionModel.class::cast).toList();
        assertEquals(11, modules.size());
        int orders = -1;
        for (int i = 0; i < modules.size(); i++) {
            orders = modules.get(i).getFkModuleId() == 2 ? i : orders;
        }
        assertTrue(orders >= 0);

        // the sales orders' row's date opens the picker, the date picked is saved
        LocalDate day = pick(Steps.rowAt(Steps.listOf(lock), orders));
        lock.findViewById(R.id.btn_done).performClick();

        Steps.resultOf(lock); // closed once the server has saved it
        Steps.pushAndPull(new JsonObject());
        AppRun.await(() -> !JobCardApplication.database.checkDateAllowed(2, day.minusDays(15).toString()));
        assertFalse(JobCardApplication.database.checkDateAllowed(2, day.toString()));
        assertTrue(JobCardApplication.database.checkDateAllowed(2, day.plusDays(1).toString()));
        assertTrue(JobCardApplication.database.checkDateAllowed(3, day.minusDays(15).toString()));
    }

    @Test
    public void moduleLockedFromTheLockScreen() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9000000172");
        Steps.pushAndPull(new JsonObject());
        AppRun.await(() -> JobCardApplication.database.getLockRestrictions().size() == 11);

        // behind the check on the menu's "Lock" entry: the screen it opens, its data lock tab (the owner's second)
        LockActivity lock = AppRun.start(new Intent(home, LockActivity.class), LockActivity.class);
        Steps.tap(((TabLayout) lock.findViewById(R.id.tabLayout)).getTabAt(1).view);
        ((ViewPager) lock.findViewById(R.id.viewpager)).setCurrentItem(1, false); // there at once (a smooth slide needs frames drawn)
        LockRestrictionModel first = (LockRestrictionModel) AppRun.rowsOf(lock).get(0);
        LocalDate day = pick(Steps.rowAt(Steps.listOf(lock), 0));
        lock.findViewById(R.id.btn_add).performClick();

        AppRun.settle();
        Steps.pushAndPull(new JsonObject());
        AppRun.await(() -> !JobCardApplication.database.checkDateAllowed(first.getFkModuleId(), day.toString()));
    }

    /** In India (UTC+5:30) the day picked is the day locked, not the day before. */
    @Test
    public void dayPickedInIndiaIsTheDayLocked() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            AppRun.freshDatabase();
            AppRun.home("9000000173");
            Steps.pushAndPull(new JsonObject());
            AppRun.await(() -> JobCardApplication.database.getLockRestrictions().size() == 11);
            LockRestrictionActivity lock = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LockRestrictionActivity.class),
                    LockRestrictionActivity.class);
            LockRestrictionModel first = (LockRestrictionModel) AppRun.rowsOf(lock).get(0);
            LocalDate day = pick(Steps.rowAt(Steps.listOf(lock), 0));
            lock.findViewById(R.id.btn_done).performClick();

            Steps.resultOf(lock);
            Steps.pushAndPull(new JsonObject());
            AppRun.await(() -> !JobCardApplication.database.checkDateAllowed(first.getFkModuleId(), day.minusDays(1).toString()));
            assertFalse(JobCardApplication.database.checkDateAllowed(first.getFkModuleId(), day.toString()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** In India, a module locked and the lock screen saved again (another module locked): the first stays locked on its day. */
    @Test
    public void dayLockedStaysLockedWhenTheLocksAreSavedAgainInIndia() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            AppRun.freshDatabase();
            AppRun.home("9000000174");
            Steps.pushAndPull(new JsonObject());
            AppRun.await(() -> JobCardApplication.database.getLockRestrictions().size() == 11);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), LockRestrictionActivity.class);
            LockRestrictionActivity lock = AppRun.start(open, LockRestrictionActivity.class);
            LockRestrictionModel first = (LockRestrictionModel) AppRun.rowsOf(lock).get(0);
            LocalDate day = pick(Steps.rowAt(Steps.listOf(lock), 0));
            lock.findViewById(R.id.btn_done).performClick();
            Steps.resultOf(lock);
            Steps.pushAndPull(new JsonObject());
            AppRun.await(() -> !JobCardApplication.database.checkDateAllowed(first.getFkModuleId(), day.toString()));

            LockRestrictionActivity again = AppRun.start(open, LockRestrictionActivity.class); // the first row's lock read back
            LockRestrictionModel second = (LockRestrictionModel) AppRun.rowsOf(again).get(1);
            pick(Steps.rowAt(Steps.listOf(again), 1));
            again.findViewById(R.id.btn_done).performClick();
            Steps.resultOf(again);
            Steps.pushAndPull(new JsonObject());
            AppRun.await(() -> !JobCardApplication.database.checkDateAllowed(second.getFkModuleId(), day.toString()));
            assertFalse(JobCardApplication.database.checkDateAllowed(first.getFkModuleId(), day.toString()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The row's date tapped: the day the picker opens on (today, its last day) confirmed. */
    private static LocalDate pick(View row) {
        Steps.tap(row.findViewById(R.id.et_date));
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        LocalDate day = LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.after(100); // the dialog hands the date back a moment later
        return day;
    }
}
