package com.fentador;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home toolbar's bell opens the notifications; with none on the server the screen says so once it has answered. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void bellShowsNoNotifications() throws Exception {
        DashBoardActivity home = AppRun.home("9000000052");
        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        tabs.selectTab(tabs.getTabAt(0)); // a new business starts on the design tab; the bell is on the dashboard's
        home.onRightMenuClick(home.findViewById(R.id.rel_right_menu));
        Intent intent = AppRun.nextStarted(home);
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();

        TextView title = screen.findViewById(R.id.txt_error_title);
        // the empty state is set only once the list call has answered without error (a refused call shows its message)
        AppRun.await(() -> title.getText().toString().equals(screen.getString(R.string.no_notifications_found)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_error_layout).getVisibility());
        assertEquals(View.GONE, screen.mRecyclerView.getVisibility()); // the screen's list, hidden when empty
    }
}
