package com.fentador.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.api.request.RemindMeRequest;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.designCatalog.DesignSelectionActivity;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.PurchaseModel;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.purchaseorder.CreatePurchaseOrderActivity;
import com.fentador.purchaseorder.PurchaseOrderListActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Sales orders, purchase orders and delivery challans: each list screen, opened from the home menu, shows what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void salesOrderListShowsServerOrder() throws Exception {
        DashBoardActivity home = AppRun.home("9000000011");
        api().addUpdateSalesOrder(AppUtils.getUdid(), token(), new CreateSalesOrderRequest("", "", "Ramesh Silks",
                "SO-1", "", "16/12/2026", "20/12/2026", "1", "", "", "Red border, 40 pcs", "", "",
                null, null, null, "0")).execute();
        // the list call first answered by an error: the page's retry (btn_retry, worded and drawn), touched once the
        // server answers again, lists the order
        Activity screen = com.fentador.report.ReportHub.openThroughAFailedList("order/get-order",
                () -> AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class), list -> drawn(list, R.id.btn_retry));
        List<Object> rows = AppRun.rowsOf(screen);
        assertEquals(1, rows.size());
        assertEquals("Red border, 40 pcs", ((OrderModel) rows.get(0)).getNote());
        AppRun.assertShows(screen, "SO-1");
        listUnderItsTabs(screen, R.id.tabLayout);
        // the row's "Remind me", touched as drawn, Tomorrow, a note, Save: the reminder set, the snackbar saying so
        AppUtils.snackbar = null;
        Steps.remindTomorrow(screen, "Ask about the red border");
        AppRun.await(() -> AppUtils.snackbar != null);
        assertEquals("The reminder is set.", ((android.widget.TextView) AppUtils.snackbar.getView().findViewById(R.id.snackbar_text))
                .getText().toString().trim());
        AppRun.settle();
    }

    /**
     * Three sales orders, two of them with a follow-up reminder (the middle one's the sooner): each sort of the list's
     * sort sheet, picked by a touch on its word, lists them in its own order. Then four made on the order screen, opened
     * by the list's Create, and dated 12, 17, 5 and 15 Dec by a touch on their date: New to old lists them by their
     * dates (17, 15, 12, 5 Dec), not in the order they were made. The one of 12 Dec, delivered in full by a challan, is
     * listed under Completed alone and no longer under Pending (their tabs touched).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void salesOrdersListedInTheSortPicked() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9000000015");
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = api().addUpdateSalesOrder(AppUtils.getUdid(), token(), new CreateSalesOrderRequest("", "", "Ramesh Silks",
                    "SO-4" + i, "", (10 + i) + "/12/2026", "20/12/2026", "1", "", "", "", "", "", null, null, null, "0"))
                    .execute().body().getAsJsonObject("data").get("order_id").getAsString();
        }
        api().remindMe(AppUtils.getUdid(), token(), new RemindMeRequest("2030-02-10 10:00:00", 2, ids[0], "SO-40", "Ramesh Silks", "")).execute();
        api().remindMe(AppUtils.getUdid(), token(), new RemindMeRequest("2030-01-10 10:00:00", 2, ids[1], "SO-41", "Ramesh Silks", "")).execute();
        OrderListActivity screen = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        AppRun.rowsOf(screen);
        sortBy(screen, R.string.old_to_new, "SO-40", "SO-41", "SO-42");
        sortBy(screen, R.string.follow_up_time, "SO-41", "SO-40", "SO-42");
        sortBy(screen, R.string.new_to_old, "SO-42", "SO-41", "SO-40");

        JsonObject masters = new JsonObject(); // a customer and a design, as another device of the business made them
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4015",
                CustomerOrganizationTable.customerName, "Mehta Textiles", CustomerOrganizationTable.mobile, "9400000095");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5015", DesignMasterTable.designNumber, "115",
                DesignMasterTable.designName, "Rose");
        Steps.pushAndPull(masters);
        java.util.Map<Integer, String> dated = new java.util.HashMap<>(); // the day each was dated, its id
        for (int day : new int[]{12, 17, 5, 15}) {
            dated.put(day, salesOrderOn(screen, "9000000015", day));
        }
        sortBy(screen, R.string.old_to_new, ids(dated, 5, 12, 15, 17), dated.values().toArray(new String[0]));
        sortBy(screen, R.string.new_to_old, ids(dated, 17, 15, 12, 5), dated.values().toArray(new String[0]));

        // the one of 12 Dec delivered in full by a challan of its lines: listed under Completed alone, no longer under Pending
        JsonObject delivered = records("9000000015", "order").stream().filter(o -> o.get("order_id").getAsString().equals(dated.get(12))).findFirst().get();
        api().addUpdateDirectPackingslip(AppUtils.getUdid(), token(), new CreateDirectPackingSlipRequest("", dated.get(12), "DC-15", "", "",
                "18/12/2026", "1", "", "4015", "", "", "", "", "", "", "0", "", "", "", "", "", "", 0d, delivered.getAsJsonArray("design"), null, null, null)).execute();
        assertEquals(List.of(dated.get(12)), orderIds(listedUnder(screen, R.id.tabLayout, 1)));
        List<String> pending = orderIds(listedUnder(screen, R.id.tabLayout, 0));
        assertTrue(pending.containsAll(List.of(ids[0], dated.get(17))));
        assertFalse("the delivered order under Pending", pending.contains(dated.get(12)));
    }

    /**
     * The tab (of the strip with the id) touched at its drawn centre: the rows the page it shows lists once its list call
     * has answered (none when it lists none).
     */
    public static List<Object> listedUnder(Activity screen, int tabs, int tab) {
        Steps.tap(((com.google.android.material.tabs.TabLayout) screen.findViewById(tabs)).getTabAt(tab).view);
        androidx.viewpager.widget.ViewPager pages = screen.findViewById(R.id.container);
        AppRun.await(() -> {
            Steps.after(300); // the frames of the pager's scroll to the page
            pages.computeScroll();
            return pages.getCurrentItem() == tab && pages.getScrollX() == tab * pages.getWidth();
        });
        long debounced = System.currentTimeMillis() + 1200; // while a search is open a touched tab reloads through the search's 1 s timer
        AppRun.await(() -> System.currentTimeMillis() > debounced);
        AppRun.settle(); // the page's list reloaded on the touch, answered
        List<Object> rows = new java.util.ArrayList<>();
        AppRun.collect(screen.getWindow().getDecorView(), rows);
        return rows;
    }

    private static List<String> orderIds(List<Object> rows) {
        return rows.stream().map(row -> ((OrderModel) row).getOrderId()).collect(java.util.stream.Collectors.toList());
    }

    /**
     * A sales order made on its screen, opened by a touch on the list's Create: its customer and a design picked on their
     * lists (their Done is behind the expiry check: handed back as the host does), 10 ordered, its date touched and the
     * day of December 2026 picked, the expected date touched and 20 Dec picked, then saved (Save is behind the check: the step after it). Its id.
     */
    private static String salesOrderOn(OrderListActivity list, String mobile, int day) throws Exception {
        int made = records(mobile, "order").size();
        Steps.tapBound(list.findViewById(R.id.fab));
        AddOrderActivity order = AppRun.next(list, AddOrderActivity.class);
        CustomerListActivity customers = Robolectric.buildActivity(CustomerListActivity.class,
                new Intent(order, CustomerListActivity.class).putExtra("extra_show", true)).setup().get();
        Steps.tap(Steps.rowAt(customers.findViewById(R.id.recyclerview), 0).findViewById(R.id.txt_name));
        customers.findViewById(R.id.btn_done).performClick();
        order.onActivityResult(12, Activity.RESULT_OK, Steps.resultOf(customers));
        RecyclerView rows = designsPicked(order, 0);
        ((EditText) Steps.rowAt(rows, 0).findViewById(R.id.edt_qty_color)).setText("10");
        pickDay(order.findViewById(R.id.edt_date), day);
        pickDay(order.findViewById(R.id.edt_expected_date), 20); // the expected day goes to its own field
        assertEquals(String.format("%02d-Dec-2026", day), ((EditText) order.findViewById(R.id.edt_date)).getText().toString().substring(0, 11));
        assertEquals("20-Dec-2026", ((EditText) order.findViewById(R.id.edt_expected_date)).getText().toString());
        Steps.call(order, "submitSalesOrder");
        AppRun.await(() -> records(mobile, "order").size() == made + 1);
        return records(mobile, "order").get(made).get("order_id").getAsString();
    }

    /** The designs of the catalogue's rows (the order screen's picker, behind the expiry check: handed back as the host does) on the order's rows. */
    private static RecyclerView designsPicked(AddOrderActivity order, int... picked) {
        RecyclerView rows = order.findViewById(R.id.rv_design);
        DesignSelectionActivity designs = Robolectric.buildActivity(DesignSelectionActivity.class, new Intent(order, DesignSelectionActivity.class)
                .putExtra("extra_data", (java.io.Serializable) ((OrderDesignAdapter) rows.getAdapter()).getData())
                .putExtra("extra_show", true).putExtra("extra_is_order", true)).setup().get();
        for (int row : picked) Steps.tap(Steps.rowAt(designs.findViewById(R.id.recycler_view), row));
        order.onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra("extra_data", designs.getCheckedOrderDesigns()));
        return rows;
    }

    /** The order screen opened by the list's +, two designs on it: its search icon, touched at its drawn centre, opens the search row; two letters narrow its designs. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void orderFormsSearchNarrowsItsDesigns() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9000000016");
        JsonObject masters = new JsonObject();
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5016", DesignMasterTable.designNumber, "RS-116");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5017", DesignMasterTable.designNumber, "LY-117");
        Steps.pushAndPull(masters);
        OrderListActivity list = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        Steps.tapBound(list.findViewById(R.id.fab));
        AddOrderActivity order = AppRun.next(list, AddOrderActivity.class);
        RecyclerView rows = designsPicked(order, 0, 1);
        AppRun.await(() -> rows.getChildCount() == 2);
        Steps.tap(order.findViewById(R.id.img_right_menu));
        EditText search = order.findViewById(R.id.search);
        AppRun.await(search::isShown);
        assertTrue("the search row is open, its field focused", search.hasFocus());
        search.append("L");
        search.append("y");
        AppRun.await(() -> rows.getAdapter().getItemCount() == 1 && AppRun.shows(rows, "LY-117"));
    }

    /** A purchase order made on its screen (behind the expiry check: as the list's Create starts it), dated as salesOrderOn dates one. Its id. */
    private static String purchaseOrderOn(PurchaseOrderListActivity list, String mobile, int day) throws Exception {
        int made = records(mobile, "purchaseorder").size();
        CreatePurchaseOrderActivity order = com.fentador.purchaseorder.NewPurchaseOrderTest.typed(list, "6012");
        pickDay(order.findViewById(R.id.edt_purchase_date), day);
        Steps.call(order, "submitPurchaseOrder");
        AppRun.await(() -> records(mobile, "purchaseorder").size() == made + 1);
        return records(mobile, "purchaseorder").get(made).get("purchase_order_master_id").getAsString();
    }

    /** The date field touched at its drawn centre, the day of December 2026 set on the picker it opens, OK touched. */
    private static void pickDay(android.view.View field, int day) throws Exception {
        Steps.tapBound(field);
        AppRun.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(2026, 11, day);
        Steps.tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Steps.after(100); // the dialog hands the date back a moment later
    }

    /** The button with the id drawn on the screen (the page of the tab shown), or null. */
    private static android.view.View drawn(Activity screen, int id) {
        android.view.View window = screen.getWindow().getDecorView();
        return com.fentador.report.ReportHub.buttonsDrawnOver(window, new android.graphics.Rect(0, 0, window.getWidth(), window.getHeight()))
                .stream().filter(button -> button.getId() == id).findFirst().orElse(null);
    }

    /**
     * The list's pages reach the window's foot (no strip drawn under its rows: no video row, Report insights | Filter,
     * Office / Date or Print / Cancel), and its tabs (the id given: Pending, Completed...) drawn above it.
     */
    private static void listUnderItsTabs(Activity screen, int tabs) {
        AppRun.settle();
        android.graphics.Rect list = new android.graphics.Rect(), window = new android.graphics.Rect(), drawn = new android.graphics.Rect();
        screen.findViewById(R.id.container).getGlobalVisibleRect(list);
        screen.findViewById(android.R.id.content).getGlobalVisibleRect(window);
        com.google.android.material.tabs.TabLayout strip = screen.findViewById(tabs);
        assertTrue("the tabs drawn", strip.getTabCount() >= 2 && strip.isShown() && strip.getGlobalVisibleRect(drawn) && drawn.height() > 0);
        assertTrue("the tabs above the list", drawn.bottom <= list.top);
        assertEquals("the foot of the list", window.bottom, list.bottom);
    }

    /** The ids of the records dated on the days, in the order of the days. */
    private static String[] ids(java.util.Map<Integer, String> dated, int... days) {
        return java.util.Arrays.stream(days).mapToObj(dated::get).toArray(String[]::new);
    }

    private static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The sort sheet opened by a touch on the list's Filter, its word touched: the list, reloaded, in the order given. */
    private static void sortBy(androidx.fragment.app.FragmentActivity screen, int sort, String... numbers) {
        sortBy(screen, sort, numbers, new String[0]);
    }

    /** As sortBy, the rows of the ids named (order_id, purchase_order_master_id) in the order given when ids are named, else all by their numbers. */
    private static void sortBy(androidx.fragment.app.FragmentActivity screen, int sort, String[] order, String[] ids) {
        AppRun.settle(); // the list's tabs and counts answered: each sets Filter enabled or dimmed as it comes (as a user waits for the screen)
        android.view.View filter = screen.findViewById(R.id.lnr_filter);
        AppRun.await(() -> filter.isClickable() && filter.getAlpha() == 1f); // Filter no longer dimmed, as a user waits for it
        Steps.tap(Steps.find(filter, screen.getString(R.string.filter)));
        androidx.fragment.app.DialogFragment[] sheet = new androidx.fragment.app.DialogFragment[1];
        AppRun.await(() -> (sheet[0] = (androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BottomSheet")) != null
                && sheet[0].getView() != null);
        androidx.recyclerview.widget.RecyclerView menu = sheet[0].requireView().findViewById(R.id.rvMenu);
        android.widget.TextView word = null;
        for (int i = 0; word == null && i < menu.getAdapter().getItemCount(); i++) {
            word = Steps.find(Steps.rowAt(menu, i), screen.getString(sort));
        }
        Steps.tap(word);
        AppRun.await(() -> java.util.Arrays.asList(order).equals(AppRun.rowsOf(screen).stream()
                .map(row -> ids.length == 0 ? (row instanceof PurchaseModel ? ((PurchaseModel) row).getPurchaseOrderNumber() : ((OrderModel) row).getOrderNumber())
                        : row instanceof PurchaseModel ? ((PurchaseModel) row).getPurchaseOrderMasterId() : ((OrderModel) row).getOrderId())
                .filter(key -> ids.length == 0 || java.util.Arrays.asList(ids).contains(key))
                .collect(java.util.stream.Collectors.toList())));
    }

    /**
     * Two purchase orders: listed newest first; Old to new, picked on the sort sheet by touch, lists the oldest first.
     * Then three made on the order screen, dated 5, 14 and 9 Dec by a touch on their date: Old to new lists them 5, 9, 14 Dec.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void purchaseOrderListShowsServerOrder() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9000000012");
        api().createPurchaseOrder(AppUtils.getUdid(), token(), new CreatePurchaseOrderRequest("", "", "16/12/2026",
                "20/12/2026", "1200", "", null, "Shah Yarns", "", "", "Grey yarn 50 kg", "PO-1", null, null, null))
                .execute();
        api().createPurchaseOrder(AppUtils.getUdid(), token(), new CreatePurchaseOrderRequest("", "", "17/12/2026",
                "21/12/2026", "800", "", null, "Shah Yarns", "", "", "Black yarn 20 kg", "PO-2", null, null, null))
                .execute();
        // the list call first answered by an error: the page's retry (btnRetry, worded and drawn), touched once the
        // server answers again, lists them
        PurchaseOrderListActivity screen = com.fentador.report.ReportHub.openThroughAFailedList("purchase-order/get-purchase-order",
                () -> AppRun.open(home, R.id.menu_purchase_order, PurchaseOrderListActivity.class), list -> drawn(list, R.id.btnRetry));
        List<Object> rows = AppRun.rowsOf(screen);
        assertEquals(2, rows.size());
        assertEquals("Black yarn 20 kg", ((PurchaseModel) rows.get(0)).getNote());
        AppRun.assertShows(screen, "PO-2");
        listUnderItsTabs(screen, R.id.tab_layout);
        sortBy(screen, R.string.old_to_new, "PO-1", "PO-2");
        sortBy(screen, R.string.new_to_old, "PO-2", "PO-1");

        JsonObject masters = new JsonObject(); // a design, as another device of the business made it
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5012", DesignMasterTable.designNumber, "312",
                DesignMasterTable.designName, "Silk yarn");
        Steps.pushAndPull(masters);
        java.util.Map<Integer, String> dated = new java.util.HashMap<>(); // the day each was dated, its id
        for (int day : new int[]{5, 14, 9}) {
            dated.put(day, purchaseOrderOn(screen, "9000000012", day));
        }
        sortBy(screen, R.string.old_to_new, ids(dated, 5, 9, 14), dated.values().toArray(new String[0]));
    }

    @Test
    public void deliveryChallanListShowsServerSlip() throws Exception {
        DashBoardActivity home = AppRun.home("9000000013");
        api().addUpdateDirectPackingslip(AppUtils.getUdid(), token(), new CreateDirectPackingSlipRequest("", "0",
                "DC-1", "", "2 bales", "16/12/2026", "2", "", null, "", "", "VRL", "", "LR-7781", "", "0", "",
                "", "", "", "", "", 0d, null, null, null, null)).execute();
        Activity screen = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        List<Object> rows = AppRun.rowsOf(screen);
        assertEquals(1, rows.size());
        assertEquals("LR-7781", ((PackingSlipModel) rows.get(0)).getLrNo());
        AppRun.assertShows(screen, "LR-7781");
    }

    private static JobCardClient api() {
        return JobCardApplication.getApiClient();
    }

    private static String token() {
        return PrefsStore.getStringOrEmpty("key_auth_token");
    }
}
