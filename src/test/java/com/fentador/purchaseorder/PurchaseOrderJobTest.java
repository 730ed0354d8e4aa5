package com.fentador.purchaseorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.utils.DatabaseSchema;
import com.fentador.database.DesignMasterTable;
import com.fentador.database.SupplierOrganizationTable;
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

import java.lang.reflect.Field;
import java.util.List;

/** Purchase orders: the list's row (its dates, its Call and Remind me reaching the supplier), one opened from the list (its details shown) and settled in part (20 of 50): the settlement is saved and 30 stay pending; all exported to Excel. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderJobTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void purchaseOrderSettledInPart() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000021");
        JsonObject masters = new JsonObject();
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5021", DesignMasterTable.designNumber, "301",
                DesignMasterTable.designName, "Grey yarn");
        Steps.row(masters, SupplierOrganizationTable.class, SupplierOrganizationTable.primaryKey, "6021",
                SupplierOrganizationTable.supplierName, "Shah Yarns", SupplierOrganizationTable.mobile, "9400000221");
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
                "2026-12-16T10:00:00+0000", "2026-12-20T10:00:00+0000", "5000", "", "6021", "Shah Yarns", "", "", "Grey yarn 50 kg", "", null, lines, null))
                .execute();

        PurchaseOrderListActivity list = AppRun.open(home, R.id.menu_purchase_order, PurchaseOrderListActivity.class);
        AppRun.settle(); // the list's calls answered (a later answer redraws the rows), then the user reads and taps its row
        // the row as a purchase order's: its PO date over it (DEC 16) and its expected date, no purchase (inward) date
        View row = Steps.rowAt(Steps.listOf(list), 0);
        assertEquals("DEC\n16", ((TextView) row.findViewById(R.id.txt_date_hdr)).getText().toString());
        assertTrue(AppRun.shows(row, list.getString(R.string.expected_date) + ": 20 Dec, 2026"));
        assertFalse(AppRun.shows(row, list.getString(R.string.purchase_date)));
        // its Call supplier, touched on its word (the phone permission given as the user gives it): the phone calls the supplier
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TextView call = Steps.find(row, list.getString(R.string.call_supplier));
        Steps.swipeTo(Steps.listOf(list), call);
        Steps.tap(call);
        Intent dial = Steps.nextOpened(list);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+919400000221", dial.getDataString());
        // its Remind me, touched on its word: the picker's Tomorrow, a note, Save: the reminder of this order and supplier is set
        Steps.remindTomorrow(list, "Ask Shah Yarns for the grey yarn");
        AppRun.await(() -> !records("9400000021", "remind").isEmpty());
        JsonObject reminder = records("9400000021", "remind").get(0);
        assertEquals("Shah Yarns", reminder.get("person_name").getAsString());
        assertEquals(((com.fentador.model.PurchaseModel) AppRun.rowsOf(list).get(0)).getPurchaseOrderMasterId(),
                reminder.get("reference_id").getAsString());
        assertEquals(3, reminder.get("remind_type").getAsInt());
        AppRun.settle();
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0).findViewById(R.id.txt_job_no));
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

    /** Two suppliers' orders: the list's search icon touched opens the search, two letters leave the order they match; back closes the search, the back arrow the list. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void twoLettersInTheSearchNarrowTheList() throws Exception {
        DashBoardActivity home = AppRun.home("9400000023");
        for (String[] supplier : new String[][] {{"6231", "Vyas Traders"}, {"6232", "Jhaveri Mills"}}) {
            Steps.api().createPurchaseOrder(AppUtils.getUdid(), Steps.token(), new CreatePurchaseOrderRequest("", "", "2026-12-16T10:00:00+0000",
                    "2026-12-20T10:00:00+0000", "5000", "", supplier[0], supplier[1], "", "", "", "", null, new JsonArray(), null)).execute();
        }
        PurchaseOrderListActivity list = AppRun.open(home, R.id.menu_purchase_order, PurchaseOrderListActivity.class);
        AppRun.await(() -> AppRun.rowsOf(list).size() == 2);
        Steps.tap(list.findViewById(R.id.img_info_right_menu));
        EditText search = list.findViewById(R.id.search);
        AppRun.await(search::isShown);
        search.append("V");
        search.append("y");
        AppRun.await(() -> AppRun.rowsOf(list).size() == 1
                && "6231".equals(((com.fentador.model.PurchaseModel) AppRun.rowsOf(list).get(0)).getSupplierOrgId()));
        list.onBackPressed();
        assertFalse(search.isShown());
        Steps.tap(Steps.backArrow(list));
        AppRun.await(list::isFinishing);
    }

    /** Excel: a range picked, then "All orders", then "Select date" again: the range is gone, so Submit asks for the dates. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void allOrdersClearsThePickedRange() throws Exception {
        DashBoardActivity home = AppRun.home("9400000025");
        PurchaseOrderListActivity list = AppRun.open(home, R.id.menu_purchase_order, PurchaseOrderListActivity.class);
        AppRun.settle();
        Steps.call(list, "showExcelDialog", list); // from the list's menu, behind the expiry check
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        options.findViewById(R.id.txtDateRange).performClick();
        Steps.pickRange(list, 2026, java.util.Calendar.DECEMBER, 15, 17);
        android.view.ViewGroup dates = options.findViewById(R.id.radioGroup);
        dates.getChildAt(1).performClick();
        dates.getChildAt(0).performClick();
        options.findViewById(R.id.btnSubmit).performClick();
        assertEquals(list.getString(R.string.error_date_msg),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) options.findViewById(R.id.inputToSelectTill)).getError()));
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
