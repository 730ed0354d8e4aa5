/*
 * Makes a GST bill end to end and checks it on the server and in the bill list. A customer and a
 * design are pushed as master rows, then picked on the bill's customer and stock screens. Each
 * picker's answer goes back to the bill by calling onActivityResult with its request code, 22 for
 * the customer and 12 for the design. One row is given a quantity and price and totalled, then
 * saved. The server's bill records are polled until the bill appears, and its customer, design,
 * quantity and price are compared with what was entered. Last, the bill list must show exactly
 * that bill.
 */
package com.fentador.addbill;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.BillModel;
import com.fentador.order.Steps;
import com.fentador.stock.StockActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** GST bills: a bill made out to a customer with one design, its total calculated, saved with its GST total and listed. */
@RunWith(RobolectricTestRunner.class)
public class BillJobTest {

    @Test
    public void billIsSavedAndListed() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000061");
        JsonObject masters = new JsonObject();
        // The fixed ids 4061 and 5061 are what the saved bill's customer_org_id and design_id are
        // later compared with.
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4061",
                CustomerOrganizationTable.customerName, "Joshi Traders", CustomerOrganizationTable.mobile, "9400000094");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5061", DesignMasterTable.designNumber, "701",
                DesignMasterTable.designName, "Dupatta", DesignMasterTable.cgst, "2.5", DesignMasterTable.sgst, "2.5");
        // The rows go to the server and come back, so the pickers can list them.
        Steps.pushAndPull(masters);

        // "add bill" is behind the expiry check: its screen, as the menu starts it
        AddBillActivity bill = Robolectric.buildActivity(AddBillActivity.class, new Intent(home, AddBillActivity.class)).setup().get();
        Steps.click(bill.findViewById(R.id.edt_name));
        CustomerListActivity customers = AppRun.next(bill, CustomerListActivity.class);
        Steps.tap(Steps.rowAt(customers.findViewById(R.id.recyclerview), 0).findViewById(R.id.txt_name)); // the customer's name
        Steps.click(customers.findViewById(R.id.btn_done));
        // The screens are built directly here, so the picker's result is handed to the bill by
        // hand, with the customer's request code 22.
        bill.onActivityResult(22, Activity.RESULT_OK, Steps.resultOf(customers));

        Steps.click(bill.findViewById(R.id.btn_add_material));
        StockActivity items = AppRun.next(bill, StockActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(items), 0));
        Steps.click(items.findViewById(R.id.btn_done));
        // Same hand-off for the design, with request code 12.
        bill.onActivityResult(12, Activity.RESULT_OK, Steps.resultOf(items));

        RecyclerView rows = bill.findViewById(R.id.rv_design);
        ((EditText) Steps.rowAt(rows, 0).findViewById(R.id.edt_quantity_without_size)).setText("10");
        ((EditText) Steps.rowAt(rows, 0).findViewById(R.id.edt_price)).setText("200");
        // Calculate total (prices with GST in them; this organisation has no tax rows: its rate is 0)
        Steps.click(bill.findViewById(R.id.btn_total));
        // Worked total: 10 × 200 = 2000, with no tax added on top.
        AppRun.assertShows(bill, "Total: 2000");
        Steps.click(bill.findViewById(R.id.btn_save));
        // Saving reaches the server a moment later, so the server's records are polled until a
        // bill appears.
        AppRun.await(() -> !records("9400000061", "bill").isEmpty());
        JsonObject saved = records("9400000061", "bill").get(0);
        assertEquals("4061", saved.get("customer_org_id").getAsString());
        JsonObject line = saved.getAsJsonArray("design").get(0).getAsJsonObject();
        assertEquals("5061", line.get("design_id").getAsString());
        // A delta of 0 asks for the exact value, with no rounding allowed.
        assertEquals(10, line.get("quantity").getAsDouble(), 0);
        assertEquals(200, line.get("price").getAsDouble(), 0);

        BillListActivity list = AppRun.open(home, R.id.menu_bill, BillListActivity.class);
        List<Object> listed = AppRun.rowsOf(list);
        assertEquals(1, listed.size());
        // The matching bill id ties the listed row to the server's record, and the count of 1
        // rules out any other bill.
        assertEquals(saved.get("bill_id").getAsString(), ((BillModel) listed.get(0)).getBillId());
    }

    /**
     * Turns the checked IOException into an AssertionError, so that the call can run inside
     * await's lambda, which cannot throw checked exceptions.
     */
    private static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
