package com.fentador.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.customreferral.ReferAnOrganizationActivity;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Referring another organisation from the home menu: the expired plan (the stand-in answers every user expired) blocks it;
 * behind that check, the form filled and sent saves the referral, the snackbar saying so.
 */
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

        // the form the menu opens (DashBoardActivity.onReferralClick), filled; its Save is behind the check too: the step it runs then
        ReferAnOrganizationActivity form = Robolectric.buildActivity(ReferAnOrganizationActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edt_person_name)).setText("Mahesh Patel");
        ((EditText) form.findViewById(R.id.edt_org_name)).setText("Patel Fabrics");
        ((EditText) form.findViewById(R.id.edt_contact_number)).setText("9000000171");
        AppUtils.snackbar = null;
        Steps.call(form, "submitReferral");
        AppRun.await(() -> AppUtils.snackbar != null);
        assertEquals("The referral is saved.", ((TextView) AppUtils.snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(1, AppRun.server().records("9000000071", "referral-data").size());
        AppRun.settle();
    }
}
