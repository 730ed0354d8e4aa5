package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A session the server has ended: the next call answers 401, the app logs out and starts again from the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    @Test
    public void endedSessionLogsOutOnTheNextCall() throws Exception {
        DashBoardActivity home = AppRun.home("9100000005");
        // the session ends on the server (signed out elsewhere)
        JobCardApplication.getApiClient().signout(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")).execute();

        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        tabs.selectTab(tabs.getTabAt(0));
        home.findViewById(R.id.img_right_menu).performClick(); // the bell: its list call answers 401
        NotificationActivity notifications = AppRun.next(home, NotificationActivity.class);
        LogOutActivity logout = AppRun.next(notifications, LogOutActivity.class);

        logout.findViewById(R.id.btnPositive).performClick();
        Intent restart = AppRun.nextStarted(logout);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(PrefsStore.getBoolean("key_login"));
        assertEquals("", PrefsStore.getStringOrEmpty("key_auth_token"));
    }
}
