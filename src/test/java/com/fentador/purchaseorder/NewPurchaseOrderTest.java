package com.fentador.purchaseorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.database.DesignMasterTable;
import com.fentador.masters.SupplierListActivity;
import com.fentador.model.PurchaseModel;
import com.fentador.order.OrdersTest;
import com.fentador.order.Steps;
import com.fentador.stock.StockActivity;
import com.fentador.jobslip.Rows;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A purchase order typed in the app (supplier, one design, quantity and price) reaches the server, listed under Pending, not Completed. */
@RunWith(RobolectricTestRunner.class)
public class NewPurchaseOrderTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void typedPurchaseOrderIsSaved() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000022");
        JsonObject masters = new JsonObject();
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5022", DesignMasterTable.designNumber, "302",
                DesignMasterTable.designName, "Silk yarn");
        Steps.pushAndPull(masters);

        // "create purchase order" is behind the expiry check: its screen, as the list starts it
        CreatePurchaseOrderActivity order = typed(home, "6022");
        // the supplier field opens its picker behind the check: the picker as the field opens it (one supplier picked) draws no Select all
        SupplierListActivity picker = AppRun.start(new Intent(order, SupplierListActivity.class).putExtra("extra_show", true), SupplierListActivity.class);
        assertNull(Steps.find(picker.getWindow().getDecorView(), picker.getString(R.string.select_all)));

        // Save is behind the check: the step after it
        Steps.call(order, "submitPurchaseOrder");
        AppRun.await(() -> !records("9400000022", "purchaseorder").isEmpty());
        JsonObject saved = records("9400000022", "purchaseorder").get(0);
        assertEquals("6022", saved.get("supplier_org_id").getAsString());
        JsonObject line = saved.getAsJsonArray("design").get(0).getAsJsonObject();
        assertEquals("5022", line.get("design_id").getAsString());
        assertEquals(40, line.get("quantity").getAsDouble(), 0);
        assertEquals(120, line.get("price").getAsDouble(), 0);

        // the list from the home menu: the order, nothing received on it, not under Completed; under Pending (tabs touched)
        PurchaseOrderListActivity list = AppRun.open(home, R.id.menu_purchase_order, PurchaseOrderListActivity.class);
        AppRun.rowsOf(list);
        assertEquals(List.of(), ids(OrdersTest.listedUnder(list, R.id.tab_layout, 1)));
        assertEquals(List.of(saved.get("purchase_order_master_id").getAsString()), ids(OrdersTest.listedUnder(list, R.id.tab_layout, 0)));
    }

    private static List<String> ids(List<Object> rows) {
        return rows.stream().map(row -> ((PurchaseModel) row).getPurchaseOrderMasterId()).collect(java.util.stream.Collectors.toList());
    }

    /**
     * The purchase order screen (behind the expiry check: as the list's Create starts it), the supplier Shah Yarns
     * (supplierId) picked, the first design of the stock screen added at 40 x 120.
     */
    public static CreatePurchaseOrderActivity typed(Activity from, String supplierId) throws Exception {
        CreatePurchaseOrderActivity order = Robolectric.buildActivity(CreatePurchaseOrderActivity.class,
                new Intent(from, CreatePurchaseOrderActivity.class)).setup().get();
        // the supplier (its Done is behind the check): handed back as the supplier list does
        order.onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra("extra_id", supplierId)
                .putExtra("extra_title", "Shah Yarns").putExtra("extra_agent_id", "").putExtra("extra_agent_name", ""));
        // "add material" opens the stock screen behind the check: the screen as it opens it, the design checked
        Intent toStock = new Intent(order, StockActivity.class).putExtra("extra_list", new ArrayList<String>())
                .putExtra("extra_show", true).putExtra("extra_is_order", true).putExtra("extra_order", true)
                .putExtra("extra_is_purchase_order", true).putExtra("extra_is_job_slip", false)
                .putExtra("extra_data", new ArrayList<>()).putExtra("extra_selection", true).putExtra("extra_is_ids", true);
        StockActivity stock = AppRun.start(toStock, StockActivity.class);
        RecyclerView designs = Rows.shownList(stock);
        Rows.tap(designs, 0);
        stock.doneClick(null);
        AppRun.await(stock::isFinishing);
        order.onActivityResult(12, shadowOf(stock).getResultCode(), shadowOf(stock).getResultIntent());
        RecyclerView rows = order.findViewById(R.id.rvDesign);
        AppRun.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        ((EditText) Rows.rowView(rows, 0).findViewById(R.id.edt_qty_color)).setText("40");
        ((EditText) Rows.rowView(rows, 0).findViewById(R.id.edt_price)).setText("120");
        return order;
    }

    private static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
