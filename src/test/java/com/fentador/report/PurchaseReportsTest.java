/*
 * Creates purchase orders through the API, then opens purchase reports from the dashboard hub and
 * checks their rows, totals, drill-down, search and paging. One purchaseOrder overload takes a
 * supplier and a note and sends no design lines; it feeds the supplier-wise report. The other
 * overload takes design lines and always names supplier 701, Shah Yarns; it feeds the design-wise
 * report. design() creates a design and returns the id the server assigned, which line() then
 * references. Row order is never assumed: rows are found by name, and expected counts follow from
 * which row is first.
 */
package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.model.DesignStockModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SupplierModel;
import com.fentador.report.designwisepurchaseorder.DesignMaterialWisePurchaseOrderReportListActivity;
import com.fentador.report.supplierwiseorderreport.SupplierWiseOrderDetailActivity;
import com.fentador.report.supplierwiseorderreport.SupplierWiseOrderReportListActitvity;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Purchase reports, from the hub's Purchase group: the supplier-wise PO report lists the suppliers the saved orders name;
 * the design-wise PO report lists the designs on the orders' lines, with the orders still open and the quantity pending.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReportsTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void supplierWiseOrderReportListsSuppliersOfSavedOrdersAndTheirOrders() throws Exception {
        DashBoardActivity home = AppRun.home("9600000001");
        // Shah Yarns (701) gets two orders and Patel Dyes (702) gets one: two supplier rows, three
        // pending orders in all.
        purchaseOrder("701", "Shah Yarns", "PO-1", "Grey yarn 50 kg");
        purchaseOrder("701", "Shah Yarns", "PO-2", "Zari 10 rolls");
        purchaseOrder("702", "Patel Dyes", "PO-3", "Dye 5 kg");

        SupplierWiseOrderReportListActitvity report = ReportHub.open(home, "Purchase report",
                "Supplier wise purchase order report", SupplierWiseOrderReportListActitvity.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        // Shah's row is picked by name, since either row may come first.
        SupplierModel shah = (SupplierModel) (((SupplierModel) rows.get(0)).getSupplierName().equals("Shah Yarns") ? rows.get(0) : rows.get(1));
        // The supplier model holds the pending count as a string, so the comparison is against
        // "2", not 2.
        assertEquals("2", shah.getPendingOrder());
        AppRun.assertShows(report, ((SupplierModel) rows.get(0)).getSupplierName()); // the first row is drawn
        // the totals block: three orders pending, none completed
        android.widget.TextView pending = report.findViewById(R.id.view_total_data).findViewById(R.id.txt_total_order);
        // The totals block fills after the rows do, so the test waits until it reads 3, which is 2
        // + 1.
        AppRun.await(() -> pending.getText().toString().equals("3"));
        // Quantity shows "-" because these orders were sent with null design lines.
        assertEquals("-", ((android.widget.TextView) report.findViewById(R.id.view_total_data).findViewById(R.id.txt_total_qty)).getText().toString());

        SupplierModel first = (SupplierModel) rows.get(0); // the row drawn first opens that supplier's orders
        View window = report.getWindow().getDecorView();
        // its orders first answered by an error: the page draws its worded Try again and no wordless button; Try again touched
        SupplierWiseOrderDetailActivity detail = ReportHub.openThroughAFailedList("report/get-supplierwise-order-details-report", () -> {
            ReportHub.tap(window, ReportHub.rowOf(report.findViewById(R.id.rv_karigar_report), ReportHub.findHolding(window, first.getSupplierName())));
            return AppRun.next(report, SupplierWiseOrderDetailActivity.class);
        }, ReportHub::drawnTryAgain);
        List<Object> orders = AppRun.rowsOf(detail);
        // Shah drawn first means two orders; Patel drawn first means one.
        assertEquals(first == shah ? 2 : 1, orders.size());
        assertTrue(((PurchaseModel) orders.get(0)).getPurchaseOrderNumber().startsWith("PO-"));

        // the list's search icon touched at its drawn centre: the focused field is the search row's, shown; two letters narrow the rows
        com.fentador.order.Steps.tap(report.findViewById(R.id.img_right_menu));
        android.widget.EditText search = report.findViewById(R.id.search);
        AppRun.await(search::isShown);
        assertTrue("the shown search field is focused", search.hasFocus());
        // The letters are appended one at a time, as typing would add them; "Pa" should leave only
        // Patel Dyes.
        search.append("P");
        search.append("a");
        // Filtering may land after the text change, so the test waits for the single Patel row.
        AppRun.await(() -> AppRun.rowsOf(report).size() == 1 && ((SupplierModel) AppRun.rowsOf(report).get(0)).getSupplierName().equals("Patel Dyes"));
    }

    @Test
    public void designWiseOrderReportListsTheOrderedDesignsWithTheirPendingOrders() throws Exception {
        DashBoardActivity home = AppRun.home("9600000010");
        String lehenga = design("Lehenga 101");
        String saree = design("Saree 202");
        // PO-1 orders lehenga 40 and saree 10, and PO-2 orders lehenga 20. The lehenga therefore
        // has 2 open orders with 60 pending, and the saree has 1 order with 10 pending.
        purchaseOrder("PO-1", line(lehenga, 40), line(saree, 10));
        purchaseOrder("PO-2", line(lehenga, 20));

        DesignMaterialWisePurchaseOrderReportListActivity report = ReportHub.open(home, "Purchase report",
                "Design wise purchase order report", DesignMaterialWisePurchaseOrderReportListActivity.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        DesignStockModel first = (DesignStockModel) rows.get(0);
        DesignStockModel lehengaRow = (DesignStockModel) (first.getDesignNumber().contains("Lehenga") ? first : rows.get(1));
        assertEquals(2, lehengaRow.getPendingCount(), 0.001); // both orders still open with it
        // 40 + 20 = 60 lehenga pieces still pending.
        assertEquals(60, lehengaRow.getTotalPending(), 0.001);
        // Whichever row is not the lehenga must be the saree.
        assertTrue(((DesignStockModel) (lehengaRow == first ? rows.get(1) : first)).getDesignNumber().contains("Saree 202"));
        AppRun.assertShows(report, first.getDesignNumber()); // the first row is drawn
    }

    /** More ordered designs than a page: the list scrolled to its foot adds the next page's design once. */
    @Test
    public void designWiseOrderReportsNextPageAddsItsDesignsOnce() throws Exception {
        DashBoardActivity home = AppRun.home("9600000011");
        // Twenty-one lines, each for its own design, which is one more than the 20 rows awaited as
        // the first page.
        JsonObject[] lines = new JsonObject[21];
        for (int i = 0; i < lines.length; i++) lines[i] = line(design("Kurti " + (301 + i)), 5);
        purchaseOrder("PO-11", lines);

        DesignMaterialWisePurchaseOrderReportListActivity report = ReportHub.open(home, "Purchase report",
                "Design wise purchase order report", DesignMaterialWisePurchaseOrderReportListActivity.class);
        androidx.recyclerview.widget.RecyclerView list = report.findViewById(R.id.mRecyclerView);
        AppRun.await(() -> AppRun.rowsOf(report).size() == 20);
        // Row 19 is the last row of the first page; bringing it into view reaches the list's foot
        // and should load the next page.
        com.fentador.order.Steps.rowAt(list, 19); // scrolled to the foot: the next page
        AppRun.await(() -> AppRun.rowsOf(report).size() > 20);
        AppRun.settle();
        // After settling, exactly 21 rows: the one remaining design was added once and not
        // repeated.
        assertEquals(21, AppRun.rowsOf(report).size());
    }

    private static String design(String name) throws Exception {
        JsonObject design = new JsonObject();
        design.addProperty("pk_designID", "");
        design.addProperty("designName", name);
        // Returns pk_designID from the first tbl_DesignMaster row in the response's data object.
        return ReportHub.api().insertUpdateDesign(AppUtils.getUdid(), ReportHub.token(), design).execute().body()
                .getAsJsonObject("data").getAsJsonArray("tbl_DesignMaster").get(0).getAsJsonObject().get("pk_designID").getAsString();
    }

    /** A design line as the purchase order screen sends it. */
    private static JsonObject line(String designId, double quantity) {
        JsonObject line = new JsonObject();
        line.addProperty("design_id", designId);
        line.addProperty("quantity", quantity);
        line.addProperty("price", 100);
        // Amount is quantity times the fixed price of 100; for example, 40 gives 4000.
        line.addProperty("amount", quantity * 100);
        line.addProperty("size_id", 0);
        line.addProperty("is_size", 0);
        return line;
    }

    private static void purchaseOrder(String number, JsonObject... lines) throws Exception {
        JsonArray designs = new JsonArray();
        for (JsonObject l : lines) designs.add(l);
        // The lines are passed as the designs array, while supplier id and name are fixed to 701
        // and Shah Yarns and the amount to "1000".
        ReportHub.api().createPurchaseOrder(AppUtils.getUdid(), ReportHub.token(), new CreatePurchaseOrderRequest("", "",
                ReportHub.now(), ReportHub.today(), "1000", "", "701", "Shah Yarns", "", "", "", number, null, designs, null)).execute();
    }

    private static void purchaseOrder(String supplierId, String supplier, String number, String note) throws Exception {
        // The note is passed in a text slot, the designs array is null, and the amount is fixed at
        // "1200".
        ReportHub.api().createPurchaseOrder(AppUtils.getUdid(), ReportHub.token(), new CreatePurchaseOrderRequest("", "",
                ReportHub.now(), ReportHub.today(), "1200", "", supplierId, supplier, "", "", note, number, null, null, null)).execute();
    }
}
