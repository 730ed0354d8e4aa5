package com.fentador.designcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.newdashboard.lock.LockActivity;
import com.fentador.newdashboard.lock.LockScreenFragment;
import com.fentador.utils.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lock the app: the menu's lock screen (behind the expiry check) refuses a lock time equal to the unlock time. */
@RunWith(RobolectricTestRunner.class)
public class LockAppTest {

    @Test
    public void equalLockAndUnlockTimesAreRefused() throws Exception {
        DashBoardActivity home = AppRun.home("9200000021");
        // the organisation's owner (role 5, as the sign-in screens store the role the server answers), who locks the app
        PrefsStore.setInt("key_role_id", 5);
        // behind the check on the menu's "Lock" entry: the screen it opens
        LockActivity lock = AppRun.start(new Intent(home, LockActivity.class), LockActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        LockScreenFragment screen = null;
        for (Fragment f : lock.getSupportFragmentManager().getFragments()) {
            if (f instanceof LockScreenFragment) screen = (LockScreenFragment) f;
        }
        assertNotNull("the lock app page", screen);
        ((EditText) screen.requireView().findViewById(R.id.edt_lock_date)).setText("10:00 PM");
        ((EditText) screen.requireView().findViewById(R.id.edt_unlock_date)).setText("10:00 PM");
        int before = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();

        lock.findViewById(R.id.btn_add).performClick();

        AppRun.assertShows(lock, "cannot be same");
        assertEquals("no confirmation asked", before, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }
}
