/*
 * Drives the job-slip flow under Robolectric, from signing in on the home screen through the menu
 * to the slip list, then to the add form, where the test presses save. Each next screen is built
 * from the intent the previous one started, and that intent is first checked to target the
 * expected activity. The test passes only if saving opens the subscription dialog and leaves the
 * local slip count at zero.
 */
package com.fentador.jobslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.jobslip.create.AddJobSlipActivity;
import com.fentador.jobslip.preview.JobSlipListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job slips: from the list, "create job slip"; saving stops at the expiry check (the server answers expired). */
@RunWith(RobolectricTestRunner.class)
public class CreateJobSlipTest {

    @Test
    public void savingANewSlipIsBlockedByTheExpiryCheck() throws Exception {
        Rows.fromOtherDevice(); // a fresh local database (another test's slips stay in the one before)
        DashBoardActivity home = AppRun.home("9000000021");
        Intent toList = AppRun.openFromMenu(home, R.id.menu_job_slips);
        // Checking the menu's target here makes a wrong route fail at this step rather than as a
        // missing view later.
        assertEquals(JobSlipListActivity.class.getName(), toList.getComponent().getClassName());
        JobSlipListActivity list = Robolectric.buildActivity(JobSlipListActivity.class, toList).setup().get();

        list.findViewById(R.id.btnAdd).performClick();
        Intent toAdd = AppRun.nextStarted(list);
        assertEquals(AddJobSlipActivity.class.getName(), toAdd.getComponent().getClassName());
        AddJobSlipActivity add = Robolectric.buildActivity(AddJobSlipActivity.class, toAdd).setup().get();

        // The dialog count is taken before the click, so the wait only accepts a dialog that this
        // save opened, not one already shown.
        int shown = ShadowDialog.getShownDialogs().size();
        add.findViewById(R.id.btnSave).performClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(expired.isShowing());
        // The upgrade text view identifies the dialog, so any other dialog fails this check.
        assertNotNull(expired.findViewById(R.id.txt_upgrade)); // the subscription dialog
        assertEquals(0, JobCardApplication.database.getJobSlipCount("1,2,3,4")); // no slip saved
    }
}
