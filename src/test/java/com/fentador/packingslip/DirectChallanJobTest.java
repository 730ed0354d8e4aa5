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

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void directChallanIsSavedAndOpensWithItsLines() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000013");
        JsonObject masters = new JsonObject();
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4013",
                CustomerOrganizationTable.customerName, "Mehta Fabrics", CustomerOrganizationTable.mobile, "9400000095");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5013", DesignMasterTable.designNumber, "213",
                DesignMasterTable.designName, "Lotus");
        Steps.row(masters, MaterialMasterTable.class, MaterialMasterTable.primaryKey, "813", MaterialMasterTable.materialName, "Zari Lace");
        Steps.pushAndPull(masters);

        // the list's "create DC" is behind the expiry check: the screen, with the extras the list builds
        PackingSlipListActivity list = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        Intent create = new Intent(list, CreateDirectPackingSlipActivity.class).putExtra("extra_show", true)
                .putExtra("extra_is_order", true).putExtra("extra_is_from_connection", false);
        CreateDirectPackingSlipActivity challan = Robolectric.buildActivity(CreateDirectPackingSlipActivity.class, create).setup().get();

        Steps.click(challan.findViewById(R.id.edt_customer));
        CustomerListActivity customers = AppRun.next(challan, CustomerListActivity.class);
        Steps.tap(Steps.rowAt(customers.findViewById(R.id.recyclerview), 0).findViewById(R.id.txt_name));
        Steps.click(customers.findViewById(R.id.btn_done));
        challan.onActivityResult(12, Activity.RESULT_OK, Steps.resultOf(customers));
        AppRun.assertShows(challan, "Mehta Fabrics");

        Steps.click(challan.findViewById(R.id.btn_add_material));
        StockActivity items = AppRun.next(challan, StockActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(items), 0));
        Steps.tap(((com.google.android.material.tabs.TabLayout) items.findViewById(R.id.tabs)).getTabAt(1).view); // the materials
        ((androidx.viewpager.widget.ViewPager) items.findViewById(R.id.container)).setCurrentItem(1, false); // there at once (a smooth slide needs frames drawn)
        RecyclerView materials = com.fentador.jobslip.Rows.shownList(items, R.id.rv);
        android.view.View zari = Steps.rowAt(materials, 0);
        assertTrue("the material's row drawn within its list, not filling it", zari.getHeight() < materials.getHeight() / 3);
        Steps.tap(zari);
        Steps.click(items.findViewById(R.id.btn_done));
        challan.onActivityResult(16, Activity.RESULT_OK, Steps.resultOf(items));

        RecyclerView designs = challan.findViewById(R.id.rv_design);
        ((EditText) Steps.rowAt(designs, 0).findViewById(R.id.edt_packed_qty)).setText("6");
        ((EditText) Steps.rowAt(challan.findViewById(R.id.rv_material), 0).findViewById(R.id.edt_pckd_inw)).setText("3");
        Steps.click(challan.findViewById(R.id.btn_save));
        AppRun.await(() -> !records("9400000013", "packingslip").isEmpty());
        JsonObject saved = records("9400000013", "packingslip").get(0);
        assertEquals("4013", saved.get("customer_org_id").getAsString());
        JsonObject line = saved.getAsJsonArray("design").get(0).getAsJsonObject();
        assertEquals("5013", line.get("design_id").getAsString());
        assertEquals(6, line.get("quantity").getAsDouble(), 0);
        JsonObject material = saved.getAsJsonArray("material").get(0).getAsJsonObject();
        assertEquals("813", material.get("material_id").getAsString());
        assertEquals(3, material.get("quantity").getAsDouble(), 0);

        // the saved challan opens on its own lines
        CreateDirectPackingSlipActivity opened = AppRun.next(challan, CreateDirectPackingSlipActivity.class);
        AppRun.assertShows(opened, "Mehta Fabrics");
        assertEquals("5013", ((OrderDesignModel) AppRun.rowsOf(opened).get(0)).getDesignId());

        // and from the list: its lines, and the customer notified of its LR
        PackingSlipListActivity again = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        AppRun.assertShows(again, "Packed quantity: 9"); // the 6 pieces and the 3 of the material
        // no button drawn under the list's frame (its add button floats within it), no empty strip in the toolbar
        android.graphics.Rect under = new android.graphics.Rect();
        ((android.view.View) Steps.listOf(again).getParent().getParent()).getGlobalVisibleRect(under);
        under.set(0, under.bottom, under.right, again.getWindow().getDecorView().getHeight());
        assertEquals(java.util.Collections.emptyList(), ReportHub.buttonsDrawnOver(again.getWindow().getDecorView(), under));
        for (int strip : new int[]{R.id.txtViewInfo, R.id.txtHelp}) assertFalse(again.findViewById(strip).isShown());
        Steps.tap(Steps.rowAt(Steps.listOf(again), 0));
        CreateDirectPackingSlipActivity fromList = AppRun.next(again, CreateDirectPackingSlipActivity.class);
        AppRun.assertShows(fromList, saved.get("packing_slip_no").getAsString());
        assertEquals("5013", ((OrderDesignModel) AppRun.rowsOf(fromList).get(0)).getDesignId());
        android.view.View zariLine = Steps.rowAt(fromList.findViewById(R.id.rv_material), 0); // and its material's line
        assertEquals("Zari Lace", ((EditText) zariLine.findViewById(R.id.edt_quality)).getText().toString());
        assertEquals("Pieces", ((EditText) zariLine.findViewById(R.id.edt_unit_inw)).getText().toString()); // its unit's, not "Meter"
        ((EditText) fromList.findViewById(R.id.edt_lr_no)).setText("LR-713");
        Steps.click(fromList.findViewById(R.id.txt_save_lr_invoice));
        AppRun.assertShows(fromList, "Mehta Fabrics: " + saved.get("packing_slip_no").getAsString() + ", LR LR-713");
    }

    private static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
