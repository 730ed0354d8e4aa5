package com.fentador.purchaseorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.utils.DatabaseSchema;
import com.fentador.database.DesignMasterTable;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Purchase orders: one opened from the list (its details shown) and settled in part (20 of 50): the settlement is saved and 30 stay pending; all exported to Excel. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderJobTest {

    @Test
    public void purchaseOrderSettledInPart() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000021");
        JsonObject masters = new JsonObject();
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5021", DesignMasterTable.designNumber, "301",
                DesignMasterTable.designName, "Grey yarn");
        Steps.pushAndPull(masters);
        JsonArray lines = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "5021");
        line.addProperty("quantity", 50);
        line.addProperty("price", 100);
        line.addProperty("amount", "5000.00");
        line.addProperty("size_id", 0);
        line.addProperty("is_size", 0);
        line.addProperty("item_index_no", 1);
        lines.add(line);
        Steps.api().createPurchaseOrder(AppUtils.getUdid(), Steps.token(), new CreatePurchaseOrderRequest("", "",
                "2026-12-16T10:00:00+0000", "", "5000", "", "", "Shah Yarns", "", "", "Grey yarn 50 kg", "", null, lines, null))
                .execute();

        PurchaseOrderListActivity list = AppRun.open(home, R.id.menu_purchase_order, PurchaseOrderListActivity.class);
        AppRun.settle(); // the list's calls answered (a later answer redraws the rows), then the user taps its row
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0).findViewById(R.id.lnr_order_details));
        CreatePurchaseOrderActivity order = AppRun.next(list, CreatePurchaseOrderActivity.class);
        // the saved order's details, not only its title: its supplier, note and item row
        AppRun.assertShows(order, "Shah Yarns");
        AppRun.assertShows(order, "Grey yarn 50 kg");
        AppRun.await(() -> ((RecyclerView) order.findViewById(R.id.rvDesign)).getAdapter() != null
                && ((RecyclerView) order.findViewById(R.id.rvDesign)).getAdapter().getItemCount() == 1);

        // Settle is behind the expiry check: its screen, with the extras the button builds
        Intent toSettle = new Intent(order, SettlePurchaseOrderActivity.class)
                .putExtra("extra_type", "").putExtra("extra_id", 0)
                .putExtra(DatabaseSchema.extraOrderId, (String) field(order, "purchaseOrderId"))
                .putExtra("extra_job_id", "").putExtra("extra_bill_note", "").putExtra("extra_show", true);
        SettlePurchaseOrderActivity settle = Robolectric.buildActivity(SettlePurchaseOrderActivity.class, toSettle).setup().get();
        RecyclerView designs = settle.findViewById(R.id.rv_settle_list_design);
        RecyclerView sizes = Steps.rowAt(designs, 0).findViewById(R.id.rv_settle);
        ((EditText) Steps.rowAt(sizes, 0).findViewById(R.id.edt_quantity)).setText("20");
        settle.findViewById(R.id.btn_save).performClick();
        AppRun.await(() -> !records("9400000021", "purchaseordersettle").isEmpty());
        JsonObject settled = records("9400000021", "purchaseordersettle").get(0);
        assertEquals(field(order, "purchaseOrderId"), settled.get("purchase_order_master_id").getAsString());
        JsonObject settledLine = settled.getAsJsonArray("design").get(0).getAsJsonObject();
        assertEquals("5021", settledLine.get("design_id").getAsString());
        assertEquals(20, settledLine.get("quantity").getAsDouble(), 0);
        Steps.resultOf(settle);
        assertEquals(Activity.RESULT_OK, shadowOf(settle).getResultCode());
        // what the order screen's pending section then lists: the 30 left
        JsonArray pending = Steps.api().getPurchaseOrderPendingItems(AppUtils.getUdid(), Steps.token(),
                (String) field(order, "purchaseOrderId")).execute().body().getAsJsonArray("data");
        assertEquals(1, pending.size());
        assertEquals(30, pending.get(0).getAsJsonObject().get("pending_quantity").getAsDouble(), 0);

        // Excel from the list's menu with none picked (behind the expiry check): the dialog's "All orders", Submit
        Steps.call(list, "showExcelDialog", list);
        Steps.exportAll(R.id.radioGroup, R.id.btnSubmit);
        Steps.sharedSheet(list);
    }

    private static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
