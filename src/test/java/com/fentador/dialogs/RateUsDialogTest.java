package com.fentador.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.utils.PrefsStore;
import com.fentador.welcomevastra.RateUsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rate us, from the home screen's drawer: the dialog fragment asks for no title as its view is made,
 * opens, and Rate tells the server and opens the store listing.
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {

    @Test
    public void rateUsFromTheDrawerOpensAndRatesTheApp() throws Exception {
        DashBoardActivity home = AppRun.home("9700000001");
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home screen opened on its own are not this job's
        }
        home.onMenuItemSelected(R.id.menu_rate_us);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = home.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue("no rate us dialog", shown instanceof RateUsDialog);
        Dialog dialog = ((RateUsDialog) shown).getDialog();
        assertTrue(dialog.isShowing());
        assertTrue("the dialog has a title bar", dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));

        dialog.findViewById(R.id.btn_rate).performClick();
        Intent[] store = new Intent[1];
        AppRun.await(() -> (store[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals("market://details?id=" + home.getPackageName(), store[0].getDataString());
        assertTrue(PrefsStore.getBoolean2("key_have_already_rated_app", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateUsAgainOpensTheStore() throws Exception {
        DashBoardActivity home = AppRun.home("9700000013");
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home screen opened on its own are not this job's
        }
        PrefsStore.setBoolean("key_have_already_rated_app", true); // rated before
        home.onMenuItemSelected(R.id.menu_rate_us);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((RateUsDialog) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        dialog.findViewById(R.id.btn_rate).performClick();
        Intent[] store = new Intent[1];
        AppRun.await(() -> (store[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals("market://details?id=" + home.getPackageName(), store[0].getDataString());
        assertTrue(PrefsStore.getBoolean2("key_have_already_rated_app", false));
    }
}
