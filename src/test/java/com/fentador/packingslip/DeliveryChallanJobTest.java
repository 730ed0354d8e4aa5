/*
 * Covers delivery challans under Robolectric. challanFromAnOrder pushes a customer and a design
 * and places an order through SmartChallanJobTest.order. It opens the order from the sales order
 * list and builds the challan screen with the extras the Packing button would pass, then saves 4
 * packed. It checks the server record, reopens the order to see 4/10 packed, and edits the challan
 * from the challan list through its SMS prompt. searchIconNarrowsTheList posts two direct challans
 * for two customers and passes the list to TaxInvoiceListTest.searchByIcon.
 */
package com.fentador.packingslip;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.invoice.TaxInvoiceListTest;
import com.fentador.model.OrderModel;
import com.fentador.order.AddOrderActivity;
import com.fentador.order.OrderListActivity;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Delivery challans: one made from a sales order (its Packing button), packed quantities saved on the server, the order's pending lowered. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryChallanJobTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void challanFromAnOrder() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000011");
        JsonObject masters = new JsonObject();
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4011",
                CustomerOrganizationTable.customerName, "Shah Sarees", CustomerOrganizationTable.mobile, "9400000092");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5011", DesignMasterTable.designNumber, "201",
                DesignMasterTable.designName, "Jasmine");
        Steps.pushAndPull(masters);
        // The order is for 10 pieces of design 5011 at 250, the numbers the later checks of 4/10
        // and price 250 rely on.
        SmartChallanJobTest.order("4011", "Shah Sarees", "5011", 10, 250);

        // the order, from the list
        OrderListActivity list = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        // The order is opened by tapping its number text rather than the row as a whole.
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0).findViewById(R.id.txt_job_no)); // the order's number
        AddOrderActivity order = AppRun.next(list, AddOrderActivity.class);

        // its Packing button is behind the expiry check: the challan screen, with the extras the button builds
        AppRun.await(() -> field(order, "orderModel") != null && !((OrderModel) field(order, "orderModel")).getDesign().isEmpty());
        Intent toChallan = new Intent(order, CreatePackingSlipActivity.class)
                .putExtra("extra_list_data", false)
                .putExtra("extra_data", (OrderModel) field(order, "orderModel"))
                .putExtra("extra_master_data", (String) field(order, "otherOrgId"));
        // The screen is built directly with that Intent, because the button that would start it is
        // not tapped.
        CreatePackingSlipActivity challan = Robolectric.buildActivity(CreatePackingSlipActivity.class, toChallan).setup().get();
        RecyclerView designs = challan.findViewById(R.id.rv_design);
        Steps.typeInLine(designs, 0, R.id.edt_packed_qty, "4", "201", R.id.edt_price, "250"); // the line within half the window, its price and packed 4 shown
        // performClick fires Save without a touch event.
        challan.findViewById(R.id.btn_save).performClick();
        // Saving reaches the server asynchronously, so the test waits for a record to exist.
        AppRun.await(() -> !records("9400000011", "packingslip").isEmpty());
        JsonObject saved = records("9400000011", "packingslip").get(0);
        String orderId = records("9400000011", "order").get(0).get("order_id").getAsString();
        // The challan carries the id of the order it was made from.
        assertEquals(orderId, saved.get("order_id").getAsString());
        assertEquals("4011", saved.get("customer_org_id").getAsString());
        JsonObject packed = saved.getAsJsonArray("design").get(0).getAsJsonObject();
        assertEquals("5011", packed.get("design_id").getAsString());
        // The server holds 4, the packed quantity typed, not the ordered 10.
        assertEquals(4, packed.get("quantity").getAsDouble(), 0);

        // the order opened again: its next challan shows the 4 packed of 10 (6 still pending)
        OrderListActivity again = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(again), 0).findViewById(R.id.txt_job_no));
        AddOrderActivity reopened = AppRun.next(again, AddOrderActivity.class);
        AppRun.await(() -> field(reopened, "orderModel") != null && !((OrderModel) field(reopened, "orderModel")).getDesign().isEmpty());
        CreatePackingSlipActivity next = Robolectric.buildActivity(CreatePackingSlipActivity.class, new Intent(reopened, CreatePackingSlipActivity.class)
                .putExtra("extra_list_data", false)
                .putExtra("extra_data", (OrderModel) field(reopened, "orderModel"))
                .putExtra("extra_master_data", (String) field(reopened, "otherOrgId"))).setup().get();
        RecyclerView rows = next.findViewById(R.id.rv_design);
        // "4/10" is packed over ordered: the saved challan's 4 against the order's 10, leaving 6
        // pending.
        AppRun.await(() -> "4/10".equals(((EditText) Steps.rowAt(rows, 0).findViewById(R.id.edt_packing_qty)).getText().toString()));

        // the challan from the list, its LR added and updated, "Send sms?" Yes: its line keeps its 4, the customer is notified
        PackingSlipListActivity challans = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(challans), 0));
        CreateDirectPackingSlipActivity opened = AppRun.next(challans, CreateDirectPackingSlipActivity.class);
        AppRun.rowsOf(opened);
        ((EditText) opened.findViewById(R.id.edt_lr_no)).setText("LR-311");
        // Save here asks "Send sms?" before saving, so the latest dialog is that prompt.
        Steps.click(opened.findViewById(R.id.btn_save));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The record gains sms_requested once the Yes answer has been saved.
        AppRun.await(() -> records("9400000011", "packingslip").get(0).has("sms_requested"));
        // Editing the LR number left the line's packed 4 unchanged.
        assertEquals(4, records("9400000011", "packingslip").get(0).getAsJsonArray("design").get(0).getAsJsonObject()
                .get("quantity").getAsDouble(), 0);
        // Lets pending work finish before the test ends.
        AppRun.settle();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void searchIconNarrowsTheList() throws Exception {
        DashBoardActivity home = AppRun.home("9400000014");
        JsonObject customers = new JsonObject(); // a challan to each: two letters of one's name find its challan
        Steps.row(customers, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "701", CustomerOrganizationTable.customerName, "Kiran Silks");
        Steps.row(customers, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "702", CustomerOrganizationTable.customerName, "Mehta Mills");
        Steps.pushAndPull(customers);
        // Each transport name goes into the challan number and the transport field; the second
        // goes to customer 701 and the first to 702, so each customer has one challan.
        for (String transport : new String[]{"VRL", "Gati"}) {
            Steps.api().addUpdateDirectPackingslip(AppUtils.getUdid(), Steps.token(), new CreateDirectPackingSlipRequest("", "0",
                    "DC-" + transport, "", "1 bale", "2026-12-16T10:00:00+0000", "1", "", transport.equals("Gati") ? "701" : "702", "", "", transport, "", "", "", "0", "",
                    "", "", "", "", "", 0d, null, null, null, null)).execute();
        }
        PackingSlipListActivity list = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        // Both challans must be listed before searching, or the narrowing could not be told apart
        // from a partial load.
        AppRun.await(() -> AppRun.rowsOf(list).size() == 2);
        TaxInvoiceListTest.searchByIcon(list, "an", "Gati", "VRL"); // "an" of transport_name in both records too
    }

    /**
     * Reads a private screen field by reflection from the runtime class only; any failure becomes
     * a test failure.
     */
    private static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lists the records the test server stored for that mobile and resource; an IOException fails
     * the test.
     */
    private static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
