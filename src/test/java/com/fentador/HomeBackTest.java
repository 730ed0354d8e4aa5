package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Back on the home screen: the exit question, then Yes pushes the local data and closes the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeBackTest {

    @Test
    public void backAsksToExitThenPushesAndCloses() throws Exception {
        DashBoardActivity home = AppRun.home("9134000001");
        // a new organisation opens on the designs tab: back first goes to the home tab, then asks to exit
        home.onBackPressed();
        assertEquals(0, home.currentTab);
        home.onBackPressed();
        AlertDialog exit = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && shown.isShowing()) exit = (AlertDialog) shown;
        }
        assertTrue("the exit question shows", exit != null);
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppRun.await(home::isFinishing);
        JobScheduler jobs = (JobScheduler) home.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean pushQueued = false;
        for (JobInfo job : jobs.getAllPendingJobs()) {
            pushQueued |= job.getService().getClassName().equals(SyncDataIntentService.class.getName());
        }
        assertTrue("the push of local data is queued on exit", pushQueued);
    }
}
