/*
 * Opens an order created on the server through the order list, then exercises its customer report,
 * copy and delete. Where a step sits behind the expiry check, the test either checks the dialog it
 * shows and then calls the guarded method by name, or builds the intent the button builds. The
 * steps follow the screen's flow, open, report, copy and save, delete, and each waits for the
 * server before the next. records() reads the server's records for MOBILE, and field() reads
 * private activity state.
 */
package com.fentador.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.model.OrderModel;
import com.fentador.report.customer.CustomerDetailReportActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** A sales order opened from the list: its customer's orders shown, copied (a new order with its lines), then deleted from its toolbar. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {
    /**
     * Every one-argument records() call in this class reads under this mobile.
     */
    private static final String MOBILE = "9400300001";

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void openedOrderIsCopiedThenDeleted() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home(MOBILE);
        JsonObject masters = new JsonObject();
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4301",
                CustomerOrganizationTable.customerName, "Patel Fabrics", CustomerOrganizationTable.mobile, "9400300091");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5301", DesignMasterTable.designNumber, "401",
                DesignMasterTable.designName, "Tulip");
        Steps.pushAndPull(masters);
        JsonArray lines = new JsonArray();
        // This line carries no amount or color_id, and the request below passes empty arrays where
        // OpenedOrderTest passes null.
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "5301");
        line.addProperty("quantity", 12);
        line.addProperty("price", 300);
        line.addProperty("size_id", 0);
        line.addProperty("is_size", 0);
        line.addProperty("item_index_no", 1);
        lines.add(line);
        Steps.api().addUpdateSalesOrder(AppUtils.getUdid(), Steps.token(), new CreateSalesOrderRequest("", "4301", "Patel Fabrics",
                "", "", "2026-12-16T10:00:00+0000", "", "1", "", "", "", "", "", lines, new JsonArray(), new JsonArray(), "0")).execute();
        // The source order's id is kept to tell it apart from the copy and to check which order
        // the delete removed.
        String orderId = records("order").get(0).get("order_id").getAsString();

        OrderListActivity list = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0).findViewById(R.id.txt_job_no));
        AddOrderActivity order = AppRun.next(list, AddOrderActivity.class);
        AppRun.await(() -> field(order, "orderModel") != null && !((OrderModel) field(order, "orderModel")).getDesign().isEmpty());

        // Customer orders (behind the expiry check): the customer's report, with the extras the button builds
        assertTrue(order.findViewById(R.id.img_customer_orders).isShown());
        // The intent is built the way the button builds it, with extra_date filled from
        // getCustomer for the order's customerId, read from the private field.
        Intent toCustomer = new Intent(order, CustomerDetailReportActivity.class)
                .putExtra("extra_id", (String) field(order, "customerId"))
                .putExtra("extra_date", JobCardApplication.database.getCustomer((String) field(order, "customerId")))
                .putExtra("extra_data", true);
        CustomerDetailReportActivity customerOrders = AppRun.start(toCustomer, CustomerDetailReportActivity.class);
        AppRun.assertShows(customerOrders, "Patel Fabrics");
        // One row, because the customer has only the one order.
        assertEquals(1, AppRun.rowsOf(customerOrders).size());

        // Copy (the menu's entry, behind the expiry check): confirmed, a new order screen holding the same lines
        order.invalidateOptionsMenu();
        // showCopyOrderDialog is called by name and its positive button accepted; the intent it
        // starts must carry extraCopy set to true.
        Steps.call(order, "showCopyOrderDialog");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toCopy = AppRun.nextStarted(order);
        assertTrue(toCopy.getBooleanExtra(DatabaseSchema.extraCopy, false));
        // The copy is started from the captured intent, so it gets the source's extras; the wait
        // ensures its orderModel holds the copied design before the line count is checked.
        AddOrderActivity copy = AppRun.start(toCopy, AddOrderActivity.class);
        AppRun.await(() -> field(copy, "orderModel") != null && !((OrderModel) field(copy, "orderModel")).getDesign().isEmpty());
        AppRun.assertShows(copy, "Patel Fabrics");
        RecyclerView copiedLines = copy.findViewById(R.id.rv_design);
        AppRun.await(() -> copiedLines.getAdapter() != null && copiedLines.getAdapter().getItemCount() == 1);
        // Save, touched where it is drawn (in the form's scroll): it answers (the expiry check's dialog), then the step after the check
        View save = copy.findViewById(R.id.btn_save);
        // The dialog count is taken before the touch, so the wait detects the dialog the touch
        // shows.
        int shown = ShadowDialog.getShownDialogs().size();
        Steps.touchInScroll(save);
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade)); // the subscription dialog
        // The touch only reached the expiry dialog, so submitSalesOrder is called directly.
        Steps.call(copy, "submitSalesOrder");
        // Two records now, source and copy; the test reads the copy as the second.
        AppRun.await(() -> records("order").size() == 2);
        JsonObject copied = records("order").get(1);
        assertTrue(!orderId.equals(copied.get("order_id").getAsString()));
        assertEquals("SO-2", copied.get("order_number").getAsString()); // numbered as a new order, not as its source
        // The copy keeps the source's customer, 4301, and its design, 5301.
        assertEquals("4301", copied.get("customer_org_id").getAsString());
        assertEquals("5301", copied.getAsJsonArray("design").get(0).getAsJsonObject().get("design_id").getAsString());

        // Delete: the toolbar's icon shows; behind the expiry check, the confirmation and the delete call
        assertTrue(order.findViewById(R.id.img_delete).isShown());
        // confirmDeleteOrder is called by name and its confirmation accepted; one record left
        // whose id is the copy's shows the source was removed and the copy kept.
        Steps.call(order, "confirmDeleteOrder");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.await(() -> records("order").size() == 1);
        assertEquals(copied.get("order_id").getAsString(), records("order").get(0).get("order_id").getAsString());
        // The order screen's result is read last, after the server shows the delete done.
        Steps.resultOf(order);
    }

    /**
     * Reads a private field declared on the target's own class; it is package-private and fails
     * with an AssertionError when the name does not match.
     */
    static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the server's records of a resource for this class's MOBILE.
     */
    static List<JsonObject> records(String resource) {
        return records(MOBILE, resource);
    }

    /**
     * Reads the server's records of a resource for any mobile, turning an IOException into an
     * AssertionError so a failed read fails the test.
     */
    static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
