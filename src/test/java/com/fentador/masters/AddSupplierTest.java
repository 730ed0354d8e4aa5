package com.fentador.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** Masters: the supplier list opens from the menu; its Add stops at the expiry check; its form saves the name and mobile typed in its one name and one mobile field. */
@RunWith(RobolectricTestRunner.class)
public class AddSupplierTest {

    @Test
    public void addingSupplierIsBlockedForExpiredUser() throws Exception {
        String mobile = "9000000031";
        BackendServer server = AppRun.server();
        DashBoardActivity home = AppRun.home(mobile);
        Intent open = AppRun.openFromMenu(home, R.id.menu_supplier);
        assertEquals(SupplierListActivity.class.getName(), open.getComponent().getClassName());
        SupplierListActivity list = Robolectric.buildActivity(SupplierListActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = ShadowDialog.getShownDialogs().size();

        list.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the subscription dialog instead of the add-supplier screen, and nothing sent
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.txt_upgrade));
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(server.records(mobile, "supplier").isEmpty());

        // the form Add opens (behind the check: started as Add starts it): one name field drawn, the supplier's name typed in
        // it, its mobile, Save: the supplier is saved under that name
        AddSupplierActivity form = AppRun.start(new Intent(list, AddSupplierActivity.class), AddSupplierActivity.class);
        java.util.List<android.widget.EditText> names = CustomerTest.nameFields(form);
        assertEquals(1, names.size());
        names.get(0).setText("Shah Yarns");
        CustomerTest.assertOneEachAndNoneUnread(form); // one Mobile field drawn (and one City, Address, GST, State): the mobile typed there
        CustomerTest.shownFields(form, form.getString(R.string.mobile)).get(0).setText("9000000032");
        com.fentador.order.Steps.click(form.findViewById(R.id.btn_save));
        com.fentador.order.Steps.after(200); // the form is checked 100 ms after the tap
        AppRun.await(() -> !server.records(mobile, "supplier").isEmpty());
        assertEquals("Shah Yarns", server.records(mobile, "supplier").get(0).get("supplierName").getAsString());
        assertEquals("9000000032", server.records(mobile, "supplier").get(0).get("mobile").getAsString());
    }
}
