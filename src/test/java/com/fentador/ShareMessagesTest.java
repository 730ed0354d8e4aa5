/*
 * Both tests start a share from a screen and read the text it carries. The first picks the share
 * item of the home screen's menu. The second opens the online store from the third bottom tab,
 * turns the store on, confirms, saves a link and taps share. Each then hands its screen to
 * sharedText, which waits for a chooser intent and returns the text of the intent it wraps, so
 * each check runs on the exact words the app put in the share.
 */
package com.fentador;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fentador.connection.YourStoreFragment;
import com.fentador.utils.PrefsStore;
import com.fentador.yourstore.YourStoreActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The share messages carry what the app puts in them: the app's link, the store's owner, name and link. */
@RunWith(RobolectricTestRunner.class)
public class ShareMessagesTest {

    @Test
    public void shareAppFromTheMenuSendsTheAppLink() throws Exception {
        DashBoardActivity home = AppRun.home("9134000002");
        home.onMenuItemSelected(R.id.menu_share_app);
        String text = sharedText(home);
        // The expected link is built from the running package name, so the check holds for
        // whatever application id the test build uses.
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=" + home.getPackageName()));
    }

    @Test
    public void shareOfTheOnlineStoreSendsOwnerNameAndLink() throws Exception {
        DashBoardActivity home = AppRun.home("9134000003");
        TabLayout tabs = home.findViewById(R.id.bottomTabLayout);
        // Tabs count from zero: index 2 is the third tab.
        tabs.selectTab(tabs.getTabAt(2));
        YourStoreFragment[] tab = new YourStoreFragment[1];
        // The tab's fragment is attached a moment after the selection, so the loop rechecks the
        // fragments each turn until one has its view.
        AppRun.await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof YourStoreFragment && f.getView() != null) tab[0] = (YourStoreFragment) f;
            }
            return tab[0] != null;
        });
        tab[0].getView().findViewById(R.id.btn_try).performClick(); // "Open your online store"
        YourStoreActivity store = AppRun.next(home, YourStoreActivity.class);

        // the store made: the switch, its confirmation, the link
        store.findViewById(R.id.switchSetupStore).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirmation queued so that the link dialog is the latest dialog when it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.edtLink)).setText("sharestore");
        link.findViewById(R.id.btnSave).performClick();
        // The saved link reaches the screen later, so the test waits for the text to end with the
        // typed word.
        AppRun.await(() -> ((TextView) store.findViewById(R.id.txtYourStoreLink)).getText().toString().endsWith("sharestore"));

        store.findViewById(R.id.lnrShareNow).performClick();
        String text = sharedText(store);
        String url = ((TextView) store.findViewById(R.id.txtYourStoreLink)).getText().toString();
        assertTrue(text, text.contains(url));
        assertTrue(text, text.contains("Weaves 9134000003")); // the organisation
        // The name is checked to be non-empty first, since a text contains an empty string in
        // every case.
        assertTrue(text, !PrefsStore.getStringOrEmpty("key_user_name").isEmpty()
                && text.contains(PrefsStore.getStringOrEmpty("key_user_name")));
    }

    /** The text of the share chooser that the screen started. */
    private static String sharedText(Activity screen) {
        Intent[] chooser = new Intent[1];
        // Each call takes the next started intent off the queue, so an intent that is not a
        // chooser is passed over and the next one is read.
        AppRun.await(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        // The chooser wraps the real share intent in EXTRA_INTENT, and the text is read from that
        // inner intent.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }
}
