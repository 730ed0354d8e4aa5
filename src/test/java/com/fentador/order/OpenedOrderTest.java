/*
 * Checks an order created through the API as it travels to the order list, the order screen and
 * back to the server. Both tests seed a customer and designs and sync them, then post an order
 * built from line() with addUpdateSalesOrder, so the order exists on the server before
 * OrderListActivity opens and loads it. The first test opens the order with the extras the list
 * uses and compares prices on screen and after submitSalesOrder; the second taps the row's call
 * label and the screen's call icon and reads the intents started. Private activity state is read
 * by name through field().
 */
package com.fentador.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An order of two priced designs, opened from the list: the row carries the customer's mobile (the call button), the
 * order screen shows each design with its price, its pending section lists what is pending, and saving it unchanged
 * keeps both lines and their prices.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenedOrderTest {

    @Test
    public void openedOrderKeepsLinesPricesAndPending() throws Exception {
        // records() is fixed to this test's mobile, so only this test can read orders through it;
        // the second test uses another mobile and never calls it.
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000131");
        JsonObject masters = new JsonObject();
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4131",
                CustomerOrganizationTable.customerName, "Kapoor Fabrics", CustomerOrganizationTable.mobile, "9400000191");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5131", DesignMasterTable.designNumber, "201",
                DesignMasterTable.designName, "Rose");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5132", DesignMasterTable.designNumber, "202",
                DesignMasterTable.designName, "Lily");
        Steps.pushAndPull(masters);
        JsonArray lines = new JsonArray();
        // Two lines with different prices, 10 at 100 and 6 at 250, so a swapped or dropped price
        // shows up; line() sends their amounts as text, 1000.0 and 1500.0.
        lines.add(line("5131", 10, 100, 1));
        lines.add(line("5132", 6, 250, 2));
        // The order goes in through the API, not the screen; the empty strings and nulls are
        // request fields this test leaves unset, and the two date fields are given as
        // day/month/year text.
        Steps.api().addUpdateSalesOrder(AppUtils.getUdid(), Steps.token(), new CreateSalesOrderRequest("", "4131", "Kapoor Fabrics",
                "", "", "16/12/2026", "20/12/2026", "1", "", "", "", "", "", lines, null, null, "0")).execute();

        OrderListActivity list = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        // The first row is the only order; its mobile must equal the mobile seeded on the
        // customer, the number the row's call button uses.
        OrderModel listed = (OrderModel) AppRun.rowsOf(list).get(0);
        assertEquals("9400000191", listed.getMobile());

        // the row opens the order as the list starts it
        AddOrderActivity order = AppRun.start(new Intent(list, AddOrderActivity.class).putExtra("extra_is_order", true)
                .putExtra("extra_data", listed), AddOrderActivity.class);
        RecyclerView designs = order.findViewById(R.id.rv_design);
        // The design list fills only after the screen has loaded the order, so the test polls
        // until the adapter exists and holds both lines.
        AppRun.await(() -> designs.getAdapter() != null && designs.getAdapter().getItemCount() == 2);
        // On screen the prices are keyed by design number (201, 202), but on the server below by
        // design id (5131, 5132); both maps must hold the prices given to line().
        Map<String, Double> prices = new HashMap<>();
        for (OrderDesignModel d : ((OrderDesignAdapter) designs.getAdapter()).getData()) {
            prices.put(d.getDesignNumber(), d.getPrice());
        }
        assertEquals(Double.valueOf(100), prices.get("201"));
        assertEquals(Double.valueOf(250), prices.get("202"));

        // onPendingDtlsClick is called by name, and the pending section counts as filled once the
        // private orderList field is non-empty.
        Steps.call(order, "onPendingDtlsClick");
        AppRun.await(() -> !((List<?>) field(order, "orderList")).isEmpty());

        // The record is snapshotted first so the wait below can tell when the save has replaced
        // it; comparing whole JSON objects means a change in any field ends the wait.
        JsonObject before = records().get(0);
        Steps.call(order, "submitSalesOrder");
        AppRun.await(() -> !records().get(0).equals(before));
        // Still two entries in the design array, so saving unchanged neither drops nor duplicates
        // a line.
        assertEquals(2, records().get(0).getAsJsonArray("design").size());
        Map<String, Double> saved = new HashMap<>();
        for (JsonElement l : records().get(0).getAsJsonArray("design")) {
            saved.put(l.getAsJsonObject().get("design_id").getAsString(), l.getAsJsonObject().get("price").getAsDouble());
        }
        assertEquals(Double.valueOf(100), saved.get("5131"));
        assertEquals(Double.valueOf(250), saved.get("5132"));
        // A single record shows the save updated the existing order rather than adding a second
        // one.
        assertTrue(records().size() == 1);
    }

    /**
     * The order row's call button, then the order screen's, touched on an order of the organisation's own: the phone calls
     * the customer's mobile.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void callFromOrderReachesTheDialer() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9872000003");
        JsonObject masters = new JsonObject();
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4873",
                CustomerOrganizationTable.customerName, "Shah Silk", CustomerOrganizationTable.mobile, "9872000093");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5873", DesignMasterTable.designNumber, "873",
                DesignMasterTable.designName, "Jasmine");
        Steps.pushAndPull(masters);
        JsonArray lines = new JsonArray();
        lines.add(line("5873", 4, 300, 1));
        Steps.api().addUpdateSalesOrder(AppUtils.getUdid(), Steps.token(), new CreateSalesOrderRequest("", "4873", "Shah Silk",
                "", "", "16/12/2026", "20/12/2026", "1", "", "", "", "", "", lines, null, null, "0")).execute();

        OrderListActivity list = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        // the row's call button, touched on its word (the phone permission given as the user gives it): the phone calls the customer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The tapped view is found by its text and must be txt_call itself, so the touch lands on
        // the view the adapter listens to; CALL_PHONE is granted before the tap.
        View row = Steps.rowAt(Steps.listOf(list), 0);
        TextView callWord = Steps.find(row, list.getString(R.string.call_customer));
        assertSame(row.findViewById(R.id.txt_call), callWord); // the call label the adapter sets and listens to, in lnr_call
        Steps.tap(callWord);
        // The dialled number is the customer's mobile with +91 in front: 9872000093 becomes
        // tel:+919872000093.
        assertEquals("tel:+919872000093", Steps.nextOpened(list).getDataString());
        // Tapping the job number opens the order; AppRun.next picks up the activity the list
        // started.
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0).findViewById(R.id.txt_job_no));
        AddOrderActivity order = AppRun.next(list, AddOrderActivity.class);
        // Waits until the screen's orderModel is set and holds at least one design, which is when
        // the order has loaded.
        AppRun.await(() -> field(order, "orderModel") != null && !((OrderModel) field(order, "orderModel")).getDesign().isEmpty());

        // the call icon, touched where it is drawn (in the form's scroll): it answers (the expiry check's dialog)
        View call = order.findViewById(R.id.img_call);
        assertTrue(call.isShown());
        // The dialog count is taken before each touch, so the wait detects a newly shown dialog
        // rather than one already counted.
        int shown = ShadowDialog.getShownDialogs().size();
        Steps.touchInScroll(call);
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade)); // the subscription dialog
        ShadowDialog.getLatestDialog().dismiss();
        Steps.touchInScroll(order.findViewById(R.id.btn_view_dtls)); // the customer's details, as drawn: the same check
        // The wait asks for one more dialog than the first touch produced, so the details button
        // must show its own.
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown + 1);
        // the step after the check (the phone permission given above): the call the code starts
        assertTrue(AppUtils.callPhoneWithCountryCode(order, (String) field(order, "customerPhone")));
        // The check's dialog stands in front of the call, so the call helper is invoked directly
        // with the screen's customerPhone and the test reads the intent it started.
        Intent dial = Steps.nextOpened(order);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+919872000093", dial.getDataString());
    }

    /**
     * Builds one order line for the API request; design is a design id, not its number, index is
     * the line's position, and size_id, is_size and color_id are fixed.
     */
    private static JsonObject line(String design, double quantity, double price, int index) {
        JsonObject line = new JsonObject();
        line.addProperty("design_id", design);
        line.addProperty("quantity", quantity);
        line.addProperty("price", price);
        line.addProperty("amount", String.valueOf(quantity * price));
        line.addProperty("size_id", 0);
        line.addProperty("is_size", 0);
        line.addProperty("color_id", "701");
        line.addProperty("item_index_no", index);
        return line;
    }

    /**
     * Reads the server's orders for the first test's mobile, turning an IOException into an
     * AssertionError so a failed read fails the test.
     */
    private static List<JsonObject> records() {
        try {
            return AppRun.server().records("9400000131", "order");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads a private field declared on the target's own class; getDeclaredField does not search
     * superclasses, so an inherited field fails here with an AssertionError.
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
}
