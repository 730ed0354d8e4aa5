package com.fentador.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import java.util.List;

/** Sales orders opened from their list: one settled in part (4 of 10: 6 stay pending). */
@RunWith(RobolectricTestRunner.class)
public class OrderSettleExportTest {
    private static final String MOBILE = "9400400001";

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
        AppRun.await(() -> OrderActionsTest.field(order, "orderModel") != null
                && !((OrderModel) OrderActionsTest.field(order, "orderModel")).getDesign().isEmpty());
        String orderId = (String) OrderActionsTest.field(order, "orderId");

        // Settle is behind the expiry check: its screen, with the extras the button builds
        Intent toSettle = new Intent(order, SettleOrderItemActivity.class)
                .putExtra("extra_type", "").putExtra("extra_id", 0)
                .putExtra(DatabaseSchema.extraOrderId, orderId)
                .putExtra("extra_job_id", "0").putExtra("extra_bill_note", "").putExtra("extra_show", true);
        SettleOrderItemActivity settle = Robolectric.buildActivity(SettleOrderItemActivity.class, toSettle).setup().get();
        RecyclerView designs = settle.findViewById(R.id.rv_settle_list_design);
        AppRun.await(() -> designs.getAdapter() != null && designs.getAdapter().getItemCount() == 1);
        RecyclerView sizes = Steps.rowAt(designs, 0).findViewById(R.id.rv_settle);
        ((EditText) Steps.rowAt(sizes, 0).findViewById(R.id.edt_quantity)).setText("4");
        settle.findViewById(R.id.btn_save).performClick();
        AppRun.await(() -> !records("ordersettle").isEmpty());
        JsonObject settledLine = records("ordersettle").get(0).getAsJsonArray("design").get(0).getAsJsonObject();
        assertEquals("5401", settledLine.get("design_id").getAsString());
        assertEquals(4, settledLine.get("quantity").getAsDouble(), 0);
        Steps.resultOf(settle);
        assertEquals(Activity.RESULT_OK, shadowOf(settle).getResultCode());
        // the order screen, handed the result, loads the order again: 6 of its 10 are left
        order.onActivityResult(39, Activity.RESULT_OK, shadowOf(settle).getResultIntent());
        AppRun.await(() -> ((OrderModel) OrderActionsTest.field(order, "orderModel")).getDesign().get(0).getRemainingQuantity() == 6);
    }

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

    private static List<JsonObject> records(String resource) {
        try {
            return AppRun.server().records(MOBILE, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
