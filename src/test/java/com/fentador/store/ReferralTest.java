package com.fentador.store;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Referring another organisation from the home menu: the expired plan (the stand-in answers every user expired) blocks it. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    @Test
    public void referralFromMenuIsBlockedByExpiredPlan() throws Exception {
        DashBoardActivity home = AppRun.home("9000000071");
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home screen opened on its own are not this job's
        }
        Dialog before = ShadowDialog.getLatestDialog();
        home.onMenuItemSelected(R.id.menu_referral);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the referral screen opened for an expired user", shadowOf(home).getNextStartedActivity());
        Dialog expiry = ShadowDialog.getLatestDialog();
        assertTrue("no expiry dialog", expiry != null && expiry != before && expiry.isShowing());
        assertTrue(AppRun.server().records("9000000071", "referral-data").isEmpty());
    }
}
