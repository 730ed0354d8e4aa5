package com.fentador.packingslip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.model.SmartPackingSlipModel;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Smart DC: the challans suggested for the orders' pending quantities, in the order of the priority picked (smallest
 * order first: the smaller, later order before the larger, older one); the first picked opens filled and is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartChallanJobTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void suggestedChallanIsSaved() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000014");
        JsonObject masters = new JsonObject();
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4014",
                CustomerOrganizationTable.customerName, "Desai Textiles", CustomerOrganizationTable.mobile, "9400000096");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5014", DesignMasterTable.designNumber, "214",
                DesignMasterTable.designName, "Peacock");
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4015",
                CustomerOrganizationTable.customerName, "Joshi Silks", CustomerOrganizationTable.mobile, "9400000297");
        Steps.pushAndPull(masters);
        order("4015", "Joshi Silks", "5014", 12, 300); // the older order, the larger
        order("4014", "Desai Textiles", "5014", 8, 300);

        // the menu's smart DC is behind the expiry check: its screen as the menu starts it; the filter applied
        SmartPackingSlipActivity ask = Robolectric.buildActivity(SmartPackingSlipActivity.class,
                new Intent(home, SmartPackingSlipActivity.class).putExtra("extra_is_from_dashboard", false)).setup().get();
        // the priority field touched, "Smallest order first" touched in the list it drops
        Steps.tap(ask.findViewById(R.id.edt_priority_selection));
        shadowOf(Looper.getMainLooper()).idle(); // the click the touch posted
        ListView priorities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.await(() -> priorities.getChildCount() == 3 && priorities.getChildAt(2).getWidth() > 0);
        Steps.tap(priorities.getChildAt(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Smallest order first", ((EditText) ask.findViewById(R.id.edt_priority_selection)).getText().toString());
        ((EditText) ask.findViewById(R.id.edt_parcel_qty_min)).setText("20");
        Steps.click(ask.findViewById(R.id.btn_apply));
        Steps.resultOf(ask);

        // the suggestions (the dashboard's smart DC card opens them), one picked
        SmartPackingSlipActivity smart = Robolectric.buildActivity(SmartPackingSlipActivity.class,
                new Intent(home, SmartPackingSlipActivity.class).putExtra("extra_is_from_dashboard", true)).setup().get();
        List<SmartPackingSlipModel> suggested = ((SmartPackingSlipAdapter) Steps.listOf(smart).getAdapter()).getData();
        assertEquals("Desai Textiles", suggested.get(0).getCustomerName()); // the smaller order first, though made later
        assertEquals("Joshi Silks", suggested.get(1).getCustomerName());
        RecyclerView suggestions = (RecyclerView) Steps.rowAt(Steps.listOf(smart), 0).findViewById(R.id.rv_packing_slip);
        String suggestionId = ((SmartPackingSlipAdapter) Steps.listOf(smart).getAdapter()).getData().get(0).getDcSuggestionList().get(0)
                .getSuggestedPackingSlipList().get(0).getMongo_id();
        Steps.tap(Steps.rowAt(suggestions, 0).findViewById(R.id.rel_create_challan));
        CreateDirectPackingSlipActivity challan = AppRun.next(smart, CreateDirectPackingSlipActivity.class);
        AppRun.assertShows(challan, "Desai Textiles");
        RecyclerView designs = challan.findViewById(R.id.rv_design);
        assertEquals("8", ((EditText) Steps.rowAt(designs, 0).findViewById(R.id.edt_packed_qty)).getText().toString());

        Steps.click(challan.findViewById(R.id.btn_save));
        AppRun.await(() -> !records("9400000014", "packingslip").isEmpty());
        JsonObject saved = records("9400000014", "packingslip").get(0);
        assertEquals("4014", saved.get("customer_org_id").getAsString());
        JsonObject packed = saved.getAsJsonArray("design").get(0).getAsJsonObject();
        assertEquals(8, packed.get("quantity").getAsDouble(), 0);
        assertEquals(300, packed.get("price").getAsDouble(), 0);
        assertEquals("5014", packed.get("design_id").getAsString()); // the suggestion row's genTypeID
        // made against the suggested order (its size rows' order_id), with the suggestion's id
        String orderId = records("9400000014", "order").get(1).get("order_id").getAsString(); // Desai Textiles', made second
        assertEquals(orderId, saved.get("order_id").getAsString());
        assertEquals(orderId, packed.get("order_id").getAsString());
        assertEquals(suggestionId, saved.get("mongo_id").getAsString());
        org.junit.Assert.assertFalse(suggestionId.isEmpty());

        // the order is settled: only the other order is left to suggest
        SmartPackingSlipActivity after = Robolectric.buildActivity(SmartPackingSlipActivity.class,
                new Intent(home, SmartPackingSlipActivity.class).putExtra("extra_is_from_dashboard", true)).setup().get();
        RecyclerView left = after.findViewById(R.id.rv_smart_dc);
        AppRun.await(() -> left.getAdapter() != null); // set once the suggestions have answered
        assertEquals(1, left.getAdapter().getItemCount());
        assertEquals("Joshi Silks", ((SmartPackingSlipAdapter) left.getAdapter()).getData().get(0).getCustomerName());
    }

    /** A sales order of the customer (dated 16/12/2026): one line of the design, at the price. DeliveryChallanJobTest makes its order with it too. */
    static void order(String customerId, String customer, String designId, int quantity, int price) throws Exception {
        JsonArray lines = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("design_id", designId);
        line.addProperty("quantity", quantity);
        line.addProperty("price", price);
        line.addProperty("size_id", 0);
        line.addProperty("color_id", "701");
        line.addProperty("is_size", 0);
        line.addProperty("item_index_no", 1);
        lines.add(line);
        Steps.api().addUpdateSalesOrder(AppUtils.getUdid(), Steps.token(), new CreateSalesOrderRequest("", customerId, customer,
                "", "", "2026-12-16T10:00:00+0000", "", "1", "", "", "", "", "", lines, new JsonArray(), new JsonArray(), "0")).execute();
    }

    private static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
