package com.fentador.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.connection.EditProfileFragment;
import com.fentador.connection.OrganizationTabsAdapter;
import com.fentador.profile.EditProfileActivity;
import com.fentador.order.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Masters, profile: the name changed on the profile screen (the side menu header's edit) is the side menu's name. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Test
    public void nameEditedIsShownInTheSideMenu() throws Exception {
        DashBoardActivity home = AppRun.home("9200000221");
        home.findViewById(R.id.imgEdit).performClick();
        Intent opened = AppRun.nextStarted(home);
        EditProfileActivity profile = AppRun.start(opened, EditProfileActivity.class);

        // tab 1, Personal Info: its form filled from user/get-userInfo
        ((ViewPager) profile.findViewById(R.id.viewpager)).setCurrentItem(1);
        OrganizationTabsAdapter tabs = (OrganizationTabsAdapter) ((ViewPager) profile.findViewById(R.id.viewpager)).getAdapter();
        AppRun.await(() -> tabs.getCachedFragment(1) != null && tabs.getCachedFragment(1).getView() != null);
        EditProfileFragment form = (EditProfileFragment) tabs.getCachedFragment(1);
        EditText name = form.requireView().findViewById(R.id.edt_name);
        AppRun.await(() -> name.getText().length() > 0);
        name.setText("Rakesh Mehta");

        // Update: the organisation tab saves, then the personal tab's save stops at the expiry check
        int shown = ShadowDialog.getShownDialogs().size();
        profile.findViewById(R.id.btn_add).performClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade));

        // behind the check: the step its save runs; the screen closes, and the side menu shows the new name
        Steps.call(form, "updateProfile");
        Steps.resultOf(profile);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, null);
        TextView drawerName = home.findViewById(R.id.txt_user_name);
        AppRun.await(() -> drawerName.getText().toString().equals("Rakesh Mehta"));
        assertEquals("Rakesh Mehta", Steps.api().getUserProfile(com.fentador.utils.AppUtils.getUdid(), Steps.token())
                .execute().body().getAsJsonObject("data").get("name").getAsString());
    }
}
