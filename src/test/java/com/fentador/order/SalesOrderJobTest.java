package com.fentador.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.designCatalog.DesignSelectionActivity;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.OrderModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sales orders: one made on its screen, with a customer and two designs picked from their lists, saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderJobTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void orderWithTwoDesignsIsSavedAndListed() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000001");
        JsonObject masters = new JsonObject();
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4001",
                CustomerOrganizationTable.customerName, "Mehta Textiles", CustomerOrganizationTable.mobile, "9400000091");
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4002",
                CustomerOrganizationTable.customerName, "Arora Fabrics", CustomerOrganizationTable.mobile, "9400000092");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5001", DesignMasterTable.designNumber, "101",
                DesignMasterTable.designName, "Rose");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5002", DesignMasterTable.designNumber, "102",
                DesignMasterTable.designName, "Lily");
        Steps.pushAndPull(masters);

        // "create sales order" is behind the expiry check: its screen, as the menu starts it
        AddOrderActivity order = Robolectric.buildActivity(AddOrderActivity.class,
                new Intent(home, AddOrderActivity.class).putExtra("extra_is_order", true)).setup().get();

        // the customer (its picker is behind the check too): picked from the list, handed back as the host does
        Intent toCustomers = new Intent(order, CustomerListActivity.class).putExtra("extra_show", true);
        CustomerListActivity customers = Robolectric.buildActivity(CustomerListActivity.class, toCustomers).setup().get();
        RecyclerView customerList = customers.findViewById(R.id.recyclerview);
        View done = customers.findViewById(R.id.btn_done);
        View mehta = Steps.rowAt(customerList, 1); // Arora Fabrics over it (A-Z): Done is not drawn before a row is touched
        assertTrue(AppRun.shows(mehta, "Mehta Textiles"));
        assertFalse(done.isShown());
        Steps.tap(Steps.find(mehta, "Mehta Textiles")); // the customer's name
        Steps.after(100); // the frame that lays Done out
        assertTrue(done.isShown() && done.getGlobalVisibleRect(new Rect()));
        Steps.tapBound(done);
        order.onActivityResult(12, Activity.RESULT_OK, Steps.resultOf(customers));
        AppRun.assertShows(order, "Mehta Textiles");

        // two designs from the catalogue (Done is behind the check: the designs it hands back)
        RecyclerView rows = order.findViewById(R.id.rv_design);
        Intent toDesigns = new Intent(order, DesignSelectionActivity.class)
                .putExtra("extra_data", (Serializable) ((OrderDesignAdapter) rows.getAdapter()).getData())
                .putExtra("extra_show", true).putExtra("extra_is_order", true);
        DesignSelectionActivity designs = Robolectric.buildActivity(DesignSelectionActivity.class, toDesigns).setup().get();
        RecyclerView designList = designs.findViewById(R.id.recycler_view);
        Steps.tap(Steps.rowAt(designList, 0));
        Steps.tap(Steps.rowAt(designList, 1));
        order.onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra("extra_data", designs.getCheckedOrderDesigns()));

        // each line (a design without sizes) within half the window, its number, price field and the quantity typed in it shown
        Steps.typeInLine(rows, 0, R.id.edt_qty_color, "10", "101", R.id.edt_price, "");
        Steps.typeInLine(rows, 1, R.id.edt_qty_color, "6", "102", R.id.edt_price, "");

        // Save is behind the check: the step after it
        Steps.call(order, "submitSalesOrder");
        AppRun.await(() -> !records("9400000001", "order").isEmpty());
        JsonObject saved = records("9400000001", "order").get(0);
        assertEquals("4001", saved.get("customer_org_id").getAsString());
        JsonArray lines = saved.getAsJsonArray("design");
        assertEquals(2, lines.size());
        Map<String, Double> quantities = new HashMap<>();
        for (JsonElement line : lines) {
            quantities.put(line.getAsJsonObject().get("design_id").getAsString(), line.getAsJsonObject().get("quantity").getAsDouble());
        }
        // the rows show the designs by name Z-A (no sort picked: key_sort_design 0): Rose (5001) got 10, Lily (5002) 6
        assertEquals(Double.valueOf(10), quantities.get("5001"));
        assertEquals(Double.valueOf(6), quantities.get("5002"));

        Activity list = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        List<Object> listed = AppRun.rowsOf(list);
        assertEquals(1, listed.size());
        assertEquals("Mehta Textiles", ((OrderModel) listed.get(0)).getCustomerName());
    }

    private static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
