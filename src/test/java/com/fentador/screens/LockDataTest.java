package com.fentador.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fentador.AppRun;
import com.fentador.JobCardApplication;
import com.fentador.model.LockRestrictionModel;
import com.fentador.order.Steps;
import com.fentador.setting.LockRestrictionActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Settings, lock data: the modules listed for a new organisation, sales orders locked up to a date and saved. */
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

        // the date picked for the sales orders' row (the row's date field opens the picker, which hands the date back)
        Field selected = LockRestrictionActivity.class.getDeclaredField("selectedPosition");
        selected.setAccessible(true);
        selected.setInt(lock, orders);
        lock.onValueSelected("31-Mar-2026");
        lock.onSaveClick();

        Steps.resultOf(lock); // closed once the server has saved it
        Steps.pushAndPull(new JsonObject());
        AppRun.await(() -> !JobCardApplication.database.checkDateAllowed(2, "2026-03-15"));
        assertFalse(JobCardApplication.database.checkDateAllowed(2, "2026-03-31"));
        assertTrue(JobCardApplication.database.checkDateAllowed(2, "2026-04-01"));
        assertTrue(JobCardApplication.database.checkDateAllowed(3, "2026-03-15"));
    }
}
