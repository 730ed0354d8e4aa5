/*
 * Tests for the purchase inward list: each test sets up inwards on the server through the API
 * client, with supplier master rows where needed, then opens the list from the dashboard menu and
 * checks what it shows. The first checks the listed inward's fields, its supplier name and the
 * Excel export. The second searches by supplier, and the third opens an inward to see its material
 * row. The private rows helper finds the list's adapter in the view tree, so a test can wait until
 * the list has loaded.
 */
package com.fentador.purcahseinward;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.model.PurchaseModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Goods coming in from suppliers: the purchase inward list, opened from the home menu, shows the inwards the server holds. */
@RunWith(RobolectricTestRunner.class)
public class InwardListTest {

    @Test
    public void listShowsTheServersInward() throws Exception {
        DashBoardActivity home = AppRun.home("9000000061");
        com.google.gson.JsonObject masters = new com.google.gson.JsonObject(); // the supplier, saved on another device of the business
        // The supplier master row with id 6161 is pushed to the server and pulled back, so the
        // device can resolve the supplier id 6161 that the inward carries; the row text checked at
        // the end depends on this.
        com.fentador.order.Steps.row(masters, com.fentador.database.SupplierOrganizationTable.class, com.fentador.database.SupplierOrganizationTable.primaryKey, "6161",
                com.fentador.database.SupplierOrganizationTable.supplierName, "Shah Yarns", com.fentador.database.SupplierOrganizationTable.mobile, "9400006161");
        com.fentador.order.Steps.pushAndPull(masters);
        // The inward is created through the API client rather than the screen, and execute()
        // returns before the list opens, so the list's first load already holds bill B-61 and
        // challan CH-6161.
        JobCardApplication.getApiClient().createPurchaseInward(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new CreatePurchaseInwardRequest("", "B-61", "16/12/2026", "CH-6161", "16/12/2026", "4500", "6161", "", "",
                        new JsonArray(), new JsonArray(), "", "Cotton yarn 30 kg", "VRL", "LR-61", "INV-61", "4500", new JsonArray())).execute();

        // openFromMenu hands back the Intent rather than a running screen, so the target class is
        // checked first and the activity is then built from that same Intent.
        Intent toList = AppRun.openFromMenu(home, R.id.menu_purchase_inward);
        assertEquals(InwardListActivity.class.getName(), toList.getComponent().getClassName());
        InwardListActivity list = Robolectric.buildActivity(InwardListActivity.class, toList).setup().get();

        // The adapter is searched for from the window root on every poll, because it exists only
        // once the list call has answered; the next line reads that same adapter.
        AppRun.await(() -> rows(list.getWindow().getDecorView()) != null);
        PurchaseInwardAdapter2 adapter = rows(list.getWindow().getDecorView());
        // A count of exactly 1 holds only if no other inward exists on this test's account.
        assertEquals(1, adapter.getData().size());
        PurchaseModel inward = adapter.getData().get(0);
        assertEquals("B-61", inward.getBillNo());
        assertEquals("CH-6161", inward.getChallanNo());
        assertEquals("Shah Yarns", ((android.widget.TextView) com.fentador.order.Steps.rowAt(com.fentador.order.Steps.listOf(list), 0)
                .findViewById(R.id.txt_size)).getText().toString()); // the row names its supplier

        // Excel from the list's menu with none picked (behind the expiry check): the dialog's "All", Submit
        com.fentador.order.Steps.call(list, "showExcelPrintOptions", list);
        // These are the ids of this list's export dialog; the purchase order test passes its own
        // ids to the same helper.
        com.fentador.order.Steps.exportAll(R.id.rgInterval, R.id.btnSubmit);
        com.fentador.order.Steps.sharedSheet(list);
    }

    /** Inwards from two suppliers: two letters of one's name find its inward. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void searchFindsAnInwardByItsSupplier() throws Exception {
        DashBoardActivity home = AppRun.home("9000000063");
        com.google.gson.JsonObject masters = new com.google.gson.JsonObject();
        // Each pair is a supplier id and name; both master rows go into one JSON object, and one
        // inward is created per supplier (bills B-6161 and B-6262) before a single push and pull.
        for (String[] supplier : new String[][]{{"6161", "Shah Yarns"}, {"6262", "Mehta Yarns"}}) {
            com.fentador.order.Steps.row(masters, com.fentador.database.SupplierOrganizationTable.class, com.fentador.database.SupplierOrganizationTable.primaryKey,
                    supplier[0], com.fentador.database.SupplierOrganizationTable.supplierName, supplier[1]);
            JobCardApplication.getApiClient().createPurchaseInward(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                    new CreatePurchaseInwardRequest("", "B-" + supplier[0], "16/12/2026", "", "16/12/2026", "4500", supplier[0], "", "",
                            new JsonArray(), new JsonArray(), "", "", "VRL", "", "", "4500", new JsonArray())).execute();
        }
        com.fentador.order.Steps.pushAndPull(masters);
        InwardListActivity list = AppRun.open(home, R.id.menu_purchase_inward, InwardListActivity.class);
        // Searching starts only once both inwards are listed, so a single remaining row can't be
        // mistaken for a list still loading.
        AppRun.await(() -> AppRun.rowsOf(list).size() == 2);
        com.fentador.invoice.TaxInvoiceListTest.searchByIcon(list, "Me", "Mehta Yarns", "Shah Yarns"); // "me" of transport_name in both records too
    }

    /** An inward of a material, opened from the list: the screen shows its material row. */
    @Test
    public void inwardOfAMaterialOpensWithItsRow() throws Exception {
        DashBoardActivity home = AppRun.home("9000000062");
        JsonArray materials = new JsonArray();
        com.google.gson.JsonObject yarn = new com.google.gson.JsonObject();
        // One material line: id 362, quantity 30 of unit 1 at rate 150; its material_name is what
        // the opened screen must show.
        yarn.addProperty("material_id", "362");
        yarn.addProperty("material_name", "Cotton yarn");
        yarn.addProperty("quantity", 30);
        yarn.addProperty("unit_id", 1);
        yarn.addProperty("rate", 150);
        materials.add(yarn);
        JobCardApplication.getApiClient().createPurchaseInward(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new CreatePurchaseInwardRequest("", "B-62", "16/12/2026", "CH-6262", "16/12/2026", "4500", "", "", "",
                        materials, new JsonArray(), "", "", "VRL", "LR-62", "", "", new JsonArray())).execute();

        InwardListActivity list = AppRun.open(home, R.id.menu_purchase_inward, InwardListActivity.class);
        // Tapping the first row's details area starts the inward's own screen, which AppRun.next
        // takes as the next activity.
        com.fentador.order.Steps.tap(com.fentador.order.Steps.rowAt(com.fentador.order.Steps.listOf(list), 0).findViewById(R.id.lnr_order_details));
        CreatePurchaseInwardActivity inward = AppRun.next(list, CreatePurchaseInwardActivity.class);
        RecyclerView rows = inward.findViewById(R.id.rv_material);
        View row = com.fentador.order.Steps.rowAt(rows, 0);
        assertEquals("Cotton yarn", ((android.widget.TextView) row.findViewById(R.id.edt_quality)).getText().toString());
    }

    /** The adapter of the inward list on the screen, once the list call has answered. */
    private static PurchaseInwardAdapter2 rows(View view) {
        // Depth-first search: a RecyclerView already bound to a PurchaseInwardAdapter2 is returned
        // at once, and any other view group has its children searched.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PurchaseInwardAdapter2) {
            return (PurchaseInwardAdapter2) ((RecyclerView) view).getAdapter();
        }
        // The instanceof check sits in the loop condition, so leaf views skip the loop, and the
        // first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PurchaseInwardAdapter2 found = rows(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        // Null means no such list is attached yet, which the polling caller treats as not ready.
        return null;
    }
}
