/*
 * Opens the design catalogue tab from the home screen's menu and taps its add button. The test
 * then checks that the add-design screen this starts refuses to save for this user. Save must show
 * exactly one new dialog, which carries the upgrade text view, and the backend must hold no design
 * record for the mobile afterwards.
 */
package com.fentador.designcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.designCatalog.AddNewDesignActivity;
import com.fentador.newdashboard.fragment.designcatalog.DesignCatalogueFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** Design catalogue: the home screen's design tab opens the add-design screen; saving stops at the expiry check. */
@RunWith(RobolectricTestRunner.class)
public class AddDesignTest {

    @Test
    public void savingNewDesignIsBlockedForExpiredUser() throws Exception {
        String mobile = "9000000032";
        BackendServer server = AppRun.server();
        DashBoardActivity home = AppRun.home(mobile);
        // Selecting the menu item only posts the tab change, so the looper is idled to run it
        // before the fragment list is searched.
        home.onMenuItemSelected(R.id.menu_design_catalog);
        shadowOf(Looper.getMainLooper()).idle();
        DesignCatalogueFragment catalogue = null;
        // The loop keeps the last DesignCatalogueFragment attached to home; if none is attached it
        // stays null and the assertion below fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DesignCatalogueFragment) catalogue = (DesignCatalogueFragment) f;
        }
        assertNotNull("design tab shown", catalogue);

        catalogue.requireView().findViewById(R.id.fabAddDesign).performClick();
        Intent add = AppRun.nextStarted(home);
        assertEquals(AddNewDesignActivity.class.getName(), add.getComponent().getClassName());
        AddNewDesignActivity screen = Robolectric.buildActivity(AddNewDesignActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.edt_design_name)).setText("Lehenga 101");
        // The dialog count is taken just before Save, so the check below needs exactly one more
        // dialog whatever earlier steps showed.
        int shown = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.txt_upgrade));
        // An empty record list for this mobile shows that the save stopped at the dialog and sent
        // nothing to the backend.
        assertTrue(server.records(mobile, "design").isEmpty());
    }
}
