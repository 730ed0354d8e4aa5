/*
 * Tests that open sales orders from their list, with the order data created over the API and
 * checked against what the test server records. The first test makes one order of 10 and opens the
 * settle screen directly with the extras its button would pass. A Save while the server fails, and
 * a Save with the quantity cleared, must leave no settle record; a Save of 4 must record 4 and the
 * reloaded order must show 6 remaining. The second test makes three orders and picks two. It
 * checks the PDF and Excel outputs by the chooser intent's type and by the number of files in the
 * FentadorPdf folder.
 */
package com.fentador.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.model.OrderModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import java.util.List;

/** Sales orders opened from their list: one settled in part (4 of 10: 6 stay pending); two of three picked, printed to a PDF and exported to Excel. */
@RunWith(RobolectricTestRunner.class)
public class OrderSettleExportTest {
    /**
     * This is the first test's sign-in number and also the only account that records() reads
     * server records for.
     */
    private static final String MOBILE = "9400400001";
    /**
     * The second test signs in with this separate number.
     */
    private static final String MOBILE2 = "9400400002";

    @Test
    public void orderSettledInPart() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home(MOBILE);
        JsonObject masters = new JsonObject();
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4401",
                CustomerOrganizationTable.customerName, "Joshi Sarees", CustomerOrganizationTable.mobile, "9400400091");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5401", DesignMasterTable.designNumber, "501",
                DesignMasterTable.designName, "Lotus");
        Steps.pushAndPull(masters);
        order("4401", "Joshi Sarees", "5401", 10);

        OrderListActivity list = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0).findViewById(R.id.txt_job_no));
        AddOrderActivity order = AppRun.next(list, AddOrderActivity.class);
        // The orderModel field is read by reflection and polled until it is set and holds at least
        // one design, so orderId is read only after the order has loaded.
        AppRun.await(() -> OrderActionsTest.field(order, "orderModel") != null
                && !((OrderModel) OrderActionsTest.field(order, "orderModel")).getDesign().isEmpty());
        String orderId = (String) OrderActionsTest.field(order, "orderId");

        // Settle is behind the expiry check: its screen, with the extras the button builds
        Intent toSettle = new Intent(order, SettleOrderItemActivity.class)
                .putExtra("extra_type", "").putExtra("extra_id", 0)
                .putExtra(DatabaseSchema.extraOrderId, orderId)
                .putExtra("extra_job_id", "0").putExtra("extra_bill_note", "").putExtra("extra_show", true);
        // Robolectric's setup() takes the screen through create, start and resume, so its list is
        // built without an order screen starting it.
        SettleOrderItemActivity settle = Robolectric.buildActivity(SettleOrderItemActivity.class, toSettle).setup().get();
        RecyclerView designs = settle.findViewById(R.id.rv_settle_list_design);
        // There must be exactly one design row, the order's single line.
        AppRun.await(() -> designs.getAdapter() != null && designs.getAdapter().getItemCount() == 1);
        // The quantity field sits in a nested list inside the design row; its row 0 is used.
        RecyclerView sizes = Steps.rowAt(designs, 0).findViewById(R.id.rv_settle);
        // Saved while the server is out of service; the 4 cleared, Save again: nothing to settle, nothing sent
        EditText typed = Steps.rowAt(sizes, 0).findViewById(R.id.edt_quantity);
        AppRun.server().failing("order/settle-order-item", true);
        typed.setText("4");
        // The snackbar is cleared before each Save so that the wait sees only the snackbar that
        // this click produces.
        AppUtils.snackbar = null;
        settle.findViewById(R.id.btn_save).performClick();
        AppRun.await(() -> AppUtils.snackbar != null);
        AppRun.server().failing("order/settle-order-item", false);
        typed.setText("");
        AppUtils.snackbar = null;
        settle.findViewById(R.id.btn_save).performClick();
        AppRun.await(() -> AppUtils.snackbar != null);
        // With the quantity cleared, the snackbar text must be the error_quantity_settle_msg
        // string.
        assertEquals(settle.getString(R.string.error_quantity_settle_msg),
                ((android.widget.TextView) AppUtils.snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString());
        // Neither the Save during the outage nor the empty Save left a settle record on the
        // server.
        assertTrue(records("ordersettle").isEmpty());
        typed.setText("4");
        settle.findViewById(R.id.btn_save).performClick();
        AppRun.await(() -> !records("ordersettle").isEmpty());
        JsonObject settledLine = records("ordersettle").get(0).getAsJsonArray("design").get(0).getAsJsonObject();
        assertEquals("5401", settledLine.get("design_id").getAsString());
        // The quantity is compared as a double with zero tolerance, so a stored 4 or 4.0 both
        // pass.
        assertEquals(4, settledLine.get("quantity").getAsDouble(), 0);
        Steps.resultOf(settle);
        assertEquals(Activity.RESULT_OK, shadowOf(settle).getResultCode());
        // the order screen, handed the result, loads the order again: 6 of its 10 are left
        order.onActivityResult(39, Activity.RESULT_OK, shadowOf(settle).getResultIntent());
        AppRun.await(() -> ((OrderModel) OrderActionsTest.field(order, "orderModel")).getDesign().get(0).getRemainingQuantity() == 6);
        // opened again, its back arrow closes it, as the back key does
        SettleOrderItemActivity again = Robolectric.buildActivity(SettleOrderItemActivity.class, toSettle).setup().get();
        Steps.tap(Steps.backArrow(again));
        AppRun.await(again::isFinishing);
    }

    @Test
    public void checkedOrdersPrintedAndExported() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home(MOBILE2);
        JsonObject masters = new JsonObject();
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4402",
                CustomerOrganizationTable.customerName, "Rao Textiles", CustomerOrganizationTable.mobile, "9400400092");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5402", DesignMasterTable.designNumber, "502",
                DesignMasterTable.designName, "Jasmine");
        Steps.pushAndPull(masters);
        order("4402", "Rao Textiles", "5402", 8);
        order("4402", "Rao Textiles", "5402", 12);
        order("4402", "Rao Textiles", "5402", 3);
        // Mounted storage and the write permission let the exports write under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        OrderListActivity list = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        RecyclerView rows = Steps.listOf(list);
        // Picking starts only once all three created orders are listed.
        AppRun.await(() -> rows.getAdapter().getItemCount() == 3);
        pick(rows);
        // getSelectedIds returns the picked ids joined by commas; both sides become sets, so only
        // which two rows were picked matters, not their order.
        String picked = (String) Steps.call(list, "getSelectedIds");
        assertEquals(new HashSet<>(Arrays.asList(((OrderModel) AppRun.rowsOf(list).get(0)).getOrderId(),
                ((OrderModel) AppRun.rowsOf(list).get(1)).getOrderId())), new HashSet<>(Arrays.asList(picked.split(","))));

        // Print (the toolbar's icon, behind the expiry check): the PDF of the two, downloaded and opened
        Steps.call(list, "generatePdf", picked, 0);
        // The next started intent is a chooser, and the type is read from the intent it wraps.
        Intent opened = Steps.nextOpened(list);
        assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
        assertEquals("application/pdf", ((Intent) opened.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File folder = new File(Environment.getExternalStorageDirectory(), "FentadorPdf");
        // Each export adds one file to the folder: 1 after the PDF, 2 after the Excel of the
        // picked two, and 3 after the all-orders sheet.
        assertEquals(1, folder.listFiles().length);

        // Excel (the menu's entry, behind the expiry check) for the two picked again: the file downloaded and shared
        Steps.after(400);
        pick(rows);
        Steps.call(list, "printExcel");
        Intent shared = Steps.nextOpened(list);
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        assertEquals("application/x-excel", ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals(2, folder.listFiles().length);

        // Excel with none picked: the dialog's "All orders", Submit: all three in a sheet
        Steps.after(400);
        Steps.call(list, "showExcelPrintDialog", list);
        // This chooses the All orders option in the dialog's radio group, then presses Submit.
        Steps.exportAll(R.id.radioGroup, R.id.btnSubmit);
        Steps.nextOpened(list);
        assertEquals(3, folder.listFiles().length);

        // Print again after the exports: the PDF opened, not shared as a sheet
        Steps.after(400);
        // The same picked ids are printed again; only the wrapped type is checked, not the file
        // count.
        Steps.call(list, "generatePdf", picked, 0);
        Intent reopened = Steps.nextOpened(list);
        assertEquals("application/pdf", ((Intent) reopened.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /** A long press on the first row starts the multi-pick, a tap on the second adds it. */
    private static void pick(RecyclerView rows) {
        Steps.longPress(Steps.rowAt(rows, 0).findViewById(R.id.txt_job_no));
        Steps.tap(Steps.rowAt(rows, 1).findViewById(R.id.txt_job_no));
    }

    /**
     * This creates one order over the API with a single line: price 200, both size fields 0 and
     * item index 1. The second test calls it three times, with quantities 8, 12 and 3, to get
     * three listed orders.
     */
    private static void order(String customerId, String customer, String designId, int quantity) throws Exception {
        JsonArray lines = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("design_id", designId);
        line.addProperty("quantity", quantity);
        line.addProperty("price", 200);
        line.addProperty("size_id", 0);
        line.addProperty("is_size", 0);
        line.addProperty("item_index_no", 1);
        lines.add(line);
        Steps.api().addUpdateSalesOrder(AppUtils.getUdid(), Steps.token(), new CreateSalesOrderRequest("", customerId, customer,
                "", "", "2026-12-16T10:00:00+0000", "", "1", "", "", "", "", "", lines, new JsonArray(), new JsonArray(), "0")).execute();
    }

    /**
     * This reads the server's stored records of one resource for MOBILE. An IOException becomes an
     * AssertionError, which fails the test, so callers such as the wait conditions need not handle
     * it.
     */
    private static List<JsonObject> records(String resource) {
        try {
            return AppRun.server().records(MOBILE, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
