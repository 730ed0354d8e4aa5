package com.fentador.designcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;

/** Lock the app: the menu's lock screen (behind the expiry check) refuses a lock time equal to the unlock time. */
@RunWith(RobolectricTestRunner.class)
public class LockAppTest {

    @Test
    public void equalLockAndUnlockTimesAreRefused() throws Exception {
        LockActivity lock = lockScreen("9200000021");
        LockScreenFragment screen = pageOf(lock);
        ((EditText) screen.requireView().findViewById(R.id.edt_lock_date)).setText("10:00 PM");
        ((EditText) screen.requireView().findViewById(R.id.edt_unlock_date)).setText("10:00 PM");
        int before = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();

        lock.findViewById(R.id.btn_add).performClick();

        AppRun.assertShows(lock, "cannot be same");
        assertEquals("no confirmation asked", before, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void morningLockAndEveningUnlockAreTwoTimes() throws Exception {
        LockScreenFragment screen = pageOf(lockScreen("9200000022"));
        screen.requireView().findViewById(R.id.eswitch_auto_lock_timer).performClick();
        // lock at 9 in the morning, unlock at 9 in the evening, picked on the time picker
        screen.requireView().findViewById(R.id.edt_lock_date).performClick();
        pick(9, 0);
        screen.requireView().findViewById(R.id.edt_unlock_date).performClick();
        pick(21, 0);

        assertEquals("09:00 PM", ((EditText) screen.requireView().findViewById(R.id.edt_unlock_date)).getText().toString());
        assertEquals("09:00 AM", ((EditText) screen.requireView().findViewById(R.id.edt_lock_date)).getText().toString());
    }

    /** Signed in as the organisation's owner (role 5, as the sign-in screens store the role the server answers), who
     *  locks the app: behind the check on the menu's "Lock" entry, the screen it opens. */
    private static LockActivity lockScreen(String mobile) throws Exception {
        DashBoardActivity home = AppRun.home(mobile);
        PrefsStore.setInt("key_role_id", 5);
        LockActivity lock = AppRun.start(new Intent(home, LockActivity.class), LockActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    private static LockScreenFragment pageOf(LockActivity lock) {
        LockScreenFragment screen = null;
        for (Fragment f : lock.getSupportFragmentManager().getFragments()) {
            if (f instanceof LockScreenFragment) screen = (LockScreenFragment) f;
        }
        assertNotNull("the lock app page", screen);
        return screen;
    }

    private static void pick(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
