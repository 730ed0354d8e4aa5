/*
 * Drives one delivery challan through the app under Robolectric. It seeds a customer, a design and
 * two materials on the test server and builds the create screen directly. The customer and
 * material pickers run as their own screens, and their results are fed back by calling
 * onActivityResult, before the challan is saved. The saved server record is then checked, and the
 * challan is reopened from its list. One material line is changed and updated, and an LR number is
 * saved. The field, materials and records helpers find a material's input by its shown name,
 * flatten a saved slip's materials to a comparable string, and read server records.
 */
package com.fentador.packingslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.database.MaterialMasterTable;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.OrderDesignModel;
import com.fentador.order.Steps;
import com.fentador.report.ReportHub;
import com.fentador.stock.StockActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A direct delivery challan: made for a picked customer with picked designs and a material, then opened with its own lines. */
@RunWith(RobolectricTestRunner.class)
public class DirectChallanJobTest {

    /**
     * A fixed 400dp by 800dp window, so the size checks below, such as a row being under a third
     * of its list and nothing sitting below the list frame, are measured against that window.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void directChallanIsSavedAndOpensWithItsLines() throws Exception {
        // Starts from an empty local database; the same mobile number keys every server record
        // read later through records.
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000013");
        JsonObject masters = new JsonObject();
        // Each Steps.row call adds one row to masters, given as column/value pairs after its
        // table. Nothing reaches the app until pushAndPull below, so all four rows must be added
        // before it.
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4013",
                CustomerOrganizationTable.customerName, "Mehta Fabrics", CustomerOrganizationTable.mobile, "9400000095");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5013", DesignMasterTable.designNumber, "213",
                DesignMasterTable.designName, "Lotus");
        Steps.row(masters, MaterialMasterTable.class, MaterialMasterTable.primaryKey, "813", MaterialMasterTable.materialName, "Zari Lace");
        // Two materials, 813 and 814, so the lines can be told apart by name in field and by id in
        // the saved string.
        Steps.row(masters, MaterialMasterTable.class, MaterialMasterTable.primaryKey, "814", MaterialMasterTable.materialName, "Resham Thread");
        Steps.pushAndPull(masters);

        // the list's "create DC" is behind the expiry check: the screen, with the extras the list builds
        PackingSlipListActivity list = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        Intent create = new Intent(list, CreateDirectPackingSlipActivity.class).putExtra("extra_show", true)
                .putExtra("extra_is_order", true).putExtra("extra_is_from_connection", false);
        // The activity is built here with Robolectric, so this instance is the one that later
        // steps drive and hand picker results to.
        CreateDirectPackingSlipActivity challan = Robolectric.buildActivity(CreateDirectPackingSlipActivity.class, create).setup().get();
        AppRun.await(() -> ((RecyclerView) challan.findViewById(R.id.rv_design)).getAdapter() != null); // the form set up (its task done)

        Steps.click(challan.findViewById(R.id.edt_customer));
        CustomerListActivity customers = AppRun.next(challan, CustomerListActivity.class);
        // Mehta Fabrics is the only customer seeded after the fresh database, so row 0 is that
        // customer.
        Steps.tap(Steps.rowAt(customers.findViewById(R.id.recyclerview), 0).findViewById(R.id.txt_name));
        Steps.click(customers.findViewById(R.id.btn_done));
        // The picker's result is delivered by calling onActivityResult directly, with request code
        // 12 as given here; without this call the challan would never receive the pick.
        challan.onActivityResult(12, Activity.RESULT_OK, Steps.resultOf(customers));
        AppRun.assertShows(challan, "Mehta Fabrics");

        Steps.click(challan.findViewById(R.id.btn_add_material));
        StockActivity items = AppRun.next(challan, StockActivity.class);
        Steps.tap(Steps.rowAt(com.fentador.jobslip.Rows.shownList(items, R.id.recycler_view), 0)); // the designs' list (the materials' page lists at once)
        Steps.tap(((com.google.android.material.tabs.TabLayout) items.findViewById(R.id.tabs)).getTabAt(1).view); // the materials
        ((androidx.viewpager.widget.ViewPager) items.findViewById(R.id.container)).setCurrentItem(1, false); // there at once (a smooth slide needs frames drawn)
        RecyclerView materials = com.fentador.jobslip.Rows.shownList(items, R.id.rv);
        android.view.View zari = Steps.rowAt(materials, 0);
        assertTrue("the material's row drawn within its list, not filling it", zari.getHeight() < materials.getHeight() / 3);
        Steps.tap(zari);
        // Both material rows, 0 and 1, are tapped, so both come back in the result delivered below
        // with request code 16.
        Steps.tap(Steps.rowAt(materials, 1));
        Steps.click(items.findViewById(R.id.btn_done));
        challan.onActivityResult(16, Activity.RESULT_OK, Steps.resultOf(items));

        RecyclerView designs = challan.findViewById(R.id.rv_design);
        ((EditText) Steps.rowAt(designs, 0).findViewById(R.id.edt_packed_qty)).setText("6");
        // Material lines are found by the name in their quality field, not by position, so the
        // order in which the form lists them does not matter.
        field(challan, "Zari Lace", R.id.edt_pckd_inw).setText("3");
        // A fractional amount: it is saved as 2.5 and adds into the list's total of 11.5.
        field(challan, "Resham Thread", R.id.edt_pckd_inw).setText("2.5");
        Steps.click(challan.findViewById(R.id.btn_save));
        // The save reaches the server without blocking, so the test polls until the first
        // packingslip record exists.
        AppRun.await(() -> !records("9400000013", "packingslip").isEmpty());
        JsonObject saved = records("9400000013", "packingslip").get(0);
        assertEquals("4013", saved.get("customer_org_id").getAsString());
        JsonObject line = saved.getAsJsonArray("design").get(0).getAsJsonObject();
        assertEquals("5013", line.get("design_id").getAsString());
        // Delta 0: the design line must hold exactly 6, the value typed into the first design row.
        assertEquals(6, line.get("quantity").getAsDouble(), 0);
        // materials() joins id=quantity in the order the server holds the lines, with quantities
        // as doubles, so 3 reads back as 3.0: hence 814=2.5 813=3.0.
        assertEquals("814=2.5 813=3.0", materials(saved));

        // the saved challan opens on its own lines
        CreateDirectPackingSlipActivity opened = AppRun.next(challan, CreateDirectPackingSlipActivity.class);
        AppRun.assertShows(opened, "Mehta Fabrics");
        // Row 0 of the reopened form must be design 5013, the only design on this challan.
        assertEquals("5013", ((OrderDesignModel) AppRun.rowsOf(opened).get(0)).getDesignId());

        // and from the list: its lines, and the customer notified of its LR
        PackingSlipListActivity again = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        AppRun.assertShows(again, "Packed quantity: 11.5"); // the 6 pieces and the 3 and 2.5 of the materials
        // no button drawn under the list's frame (its add button floats within it), no empty strip in the toolbar
        android.graphics.Rect under = new android.graphics.Rect();
        ((android.view.View) Steps.listOf(again).getParent().getParent()).getGlobalVisibleRect(under);
        // The rectangle is rewritten to run from the bottom of the list's frame to the bottom of
        // the window, which is the strip below the list; no button may be drawn there.
        under.set(0, under.bottom, under.right, again.getWindow().getDecorView().getHeight());
        assertEquals(java.util.Collections.emptyList(), ReportHub.buttonsDrawnOver(again.getWindow().getDecorView(), under));
        // Both the info strip and the help strip of the toolbar must be hidden.
        for (int strip : new int[]{R.id.txtViewInfo, R.id.txtHelp}) assertFalse(again.findViewById(strip).isShown());
        Steps.tap(Steps.rowAt(Steps.listOf(again), 0));
        CreateDirectPackingSlipActivity fromList = AppRun.next(again, CreateDirectPackingSlipActivity.class);
        // The slip number comes from the saved server record, so the form must show the number the
        // server assigned.
        AppRun.assertShows(fromList, saved.get("packing_slip_no").getAsString());
        assertEquals("5013", ((OrderDesignModel) AppRun.rowsOf(fromList).get(0)).getDesignId());
        assertEquals("3", field(fromList, "Zari Lace", R.id.edt_pckd_inw).getText().toString()); // its materials' lines, each with the amount saved
        assertEquals("Meter", field(fromList, "Zari Lace", R.id.edt_unit_inw).getText().toString()); // unit 1, named as the form names it
        // one line changed and updated: the other keeps its amount, on the server and opened again
        field(fromList, "Resham Thread", R.id.edt_pckd_inw).setText("2");
        // Cleared first, so the wait below passes only on a snackbar shown by this update, not on
        // one left over from the earlier save.
        com.fentador.utils.AppUtils.snackbar = null;
        Steps.touchInScroll(fromList.findViewById(R.id.btn_save)); // Update
        // Waits until the server holds 2.0 for material 814; the following assertions then check
        // that the other line is untouched.
        AppRun.await(() -> materials(records("9400000013", "packingslip").get(0)).contains("814=2.0"));
        AppRun.await(() -> com.fentador.utils.AppUtils.snackbar != null); // the answer's words shown
        assertEquals(" Saved", ((android.widget.TextView) com.fentador.utils.AppUtils.snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString());
        // 813 stays at 3.0: the update changed only the Resham Thread line.
        assertEquals("814=2.0 813=3.0", materials(records("9400000013", "packingslip").get(0)));
        PackingSlipListActivity third = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(third), 0));
        CreateDirectPackingSlipActivity reopened = AppRun.next(third, CreateDirectPackingSlipActivity.class);
        // Opened from a fresh list, the form reads the updated amounts: 3 unchanged, and 2 for the
        // changed line.
        assertEquals("3", field(reopened, "Zari Lace", R.id.edt_pckd_inw).getText().toString());
        assertEquals("2", field(reopened, "Resham Thread", R.id.edt_pckd_inw).getText().toString());
        ((EditText) reopened.findViewById(R.id.edt_lr_no)).setText("LR-713");
        Steps.click(reopened.findViewById(R.id.txt_save_lr_invoice));
        // The shown line is built from the customer name, the server's slip number and the typed
        // LR number.
        AppRun.assertShows(reopened, "Mehta Fabrics: " + saved.get("packing_slip_no").getAsString() + ", LR LR-713");
    }

    /** A field of the screen's line of that material. */
    private static EditText field(Activity screen, String material, int field) {
        RecyclerView lines = screen.findViewById(R.id.rv_material);
        // Row 0 is fetched before the adapter's count is read; the loop then fetches each row by
        // index.
        Steps.rowAt(lines, 0);
        for (int i = 0; i < lines.getAdapter().getItemCount(); i++) {
            android.view.View line = Steps.rowAt(lines, i);
            // The first row whose quality text exactly equals the material wins; if none matches,
            // an AssertionError names the material.
            if (((EditText) line.findViewById(R.id.edt_quality)).getText().toString().equals(material)) return line.findViewById(field);
        }
        throw new AssertionError("no line of " + material);
    }

    /** A challan's material lines as saved: material id=quantity. */
    private static String materials(JsonObject slip) {
        // Each line gets a leading space and the result is trimmed, so lines are single-space
        // separated; a slip with no material lines gives an empty string.
        StringBuilder lines = new StringBuilder();
        for (com.google.gson.JsonElement m : slip.getAsJsonArray("material")) {
            lines.append(' ').append(m.getAsJsonObject().get("material_id").getAsString()).append('=').append(m.getAsJsonObject().get("quantity").getAsDouble());
        }
        return lines.toString().trim();
    }

    /**
     * The IOException becomes an AssertionError, so the test fails with its cause, and callers,
     * including the lambdas given to await, need no try block.
     */
    private static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
