/*
 * Builds party reports from records made through the API and syncData, opening each report through
 * ReportHub. The delivery test seeds two customers and three challans of one design, 10 and 5 for
 * c-1 and 7 for c-2, then checks the customer rows and the challans behind the first row. The
 * supplier test seeds one supplier, two inwards of 30 and 20, and a job slip mapped to the first
 * inward taking 12. It opens the detail through a failed first load and reads its unused (1) and
 * used (2) tabs. The row, rows and push helpers are package-visible, and MaterialFiguresTest
 * reuses row and rows.
 */
package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.api.request.DatSyncRequest;
import com.fentador.model.CustomerModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SupplierModel;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.report.deliveryReport.CustomerWiseDeliveryReport;
import com.fentador.report.supplierwisepurchase.SupplierWiseDetailReportActivity;
import com.fentador.report.supplierwisepurchase.SupplierWisePurchaseFragment;
import com.fentador.report.supplierwisepurchase.SupplierWisePurchaseListActivity;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Party reports from the records made in the app: the customer-wise delivery report lists the customers delivered to,
 * with their challans and what was delivered on them, and a customer's row opens that customer's challans; the
 * supplier-wise usage report lists the suppliers of the inwards with what was bought, and a supplier's row opens its
 * inwards, unused apart from those whose material went out on a job slip (used, with the slip and what it took).
 */
@RunWith(RobolectricTestRunner.class)
public class PartyReportsTest {

    @Test
    public void customerWiseDeliveryListsTheCustomersDeliveredToAndOpensTheirChallans() throws Exception {
        DashBoardActivity home = AppRun.home("9600000411");
        JsonObject tables = new JsonObject();
        tables.add("tbl_CustomerOrganization", rows(row("pk_customerOrgID", "c-1", "customerName", "Ramesh Silks", "mobile", "9600000491"),
                row("pk_customerOrgID", "c-2", "customerName", "Mehta Textiles", "mobile", "9600000492")));
        push(tables);
        String design = ReportFiguresTest.design("Lehenga 411");
        // Two challans for c-1 make its order count 2 and its delivered total 10 + 5 = 15, while
        // c-2 gets one challan of 7.
        challan("DC-1", "c-1", design, 10);
        challan("DC-2", "c-1", design, 5);
        challan("DC-3", "c-2", design, 7);

        CustomerWiseDeliveryReport report = ReportHub.open(home, "Order report", "Customer wise delivery report", CustomerWiseDeliveryReport.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        CustomerModel first = (CustomerModel) rows.get(0);
        // The report does not fix the order of its rows, so Ramesh Silks is picked by name.
        CustomerModel ramesh = (CustomerModel) (first.getCustomerName().equals("Ramesh Silks") ? first : rows.get(1));
        assertEquals("2", ramesh.getTotalOrder());
        assertEquals(15, ramesh.getDelivered());
        AppRun.assertShows(report, "Total delivered qty 15");

        View window = report.getWindow().getDecorView();
        // Whichever customer is drawn first is tapped, so the count expected below depends on it:
        // 2 challans, DC-1 and DC-2, for Ramesh, or only DC-3.
        ReportHub.tap(window, ReportHub.rowOf(report.findViewById(R.id.rv_karigar_report), ReportHub.find(window, first.getCustomerName())));
        PackingSlipListActivity challans = AppRun.next(report, PackingSlipListActivity.class);
        List<Object> slips = AppRun.rowsOf(challans);
        assertEquals(first == ramesh ? 2 : 1, slips.size());
        for (Object slip : slips) assertTrue(((PackingSlipModel) slip).getPackingslipNumber().matches(first == ramesh ? "DC-[12]" : "DC-3"));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void supplierWiseUsageSplitsASuppliersInwardsIntoUnusedAndUsed() throws Exception {
        DashBoardActivity home = AppRun.home("9600000412");
        JsonObject tables = new JsonObject();
        tables.add("tbl_SupplierOrganization", rows(row("pk_supplierOrgID", "s-1", "supplierName", "Shah Yarns", "mobile", "9600000493")));
        tables.add("tbl_MaterialMaster", rows(row("pk_materialID", "m-1", "materialName", "Silk Thread")));
        push(tables);
        // The id of the first inward is kept so the mapping row below can tie the job slip's
        // material to B-1.
        String first = inward("B-1", 30);
        inward("B-2", 20);
        JsonObject slips = new JsonObject(); // a job slip that took 12 of the first inward's thread, as the app's sync pushes it
        slips.add("tbl_JobSlipMaster", rows(row("pk_jobSlipMasterID", "js-1", "jobSlipNo", "JS-1", "jobSlipDate", ReportHub.now(),
                "fk_karigarOrgID", "k-1", "karigarName", "Raju Embroidery", "status", "1")));
        slips.add("tbl_JobslipMaterialInfo", rows(row("pk_jobslipMatInfoID", "mi-1", "fk_jobSlipMasterID", "js-1", "fk_materialID", "m-1")));
        slips.add("tbl_JobslipMaterialColorInfo", rows(row("pk_jobslipMatColorID", "mc-1", "fk_jobslipMatInfoID", "mi-1", "orderQuantity", "12", "fk_unitID", "1")));
        slips.add("tbl_JobslipMaterialPurchaseMapping", rows(row("pk_jobslipMaterialPurchaseMappingID", "pm-1", "fk_jobslipMatInfoID", "mi-1",
                "fk_purchaseMasterID", first)));
        push(slips);

        SupplierWisePurchaseListActivity report = ReportHub.open(home, "Purchase report", "Supplier wise purchase report",
                SupplierWisePurchaseListActivity.class);
        List<Object> rows = AppRun.rowsOf(report);
        // Two inwards from the same supplier still give a single supplier row.
        assertEquals(1, rows.size());
        assertEquals("Shah Yarns", ((SupplierModel) rows.get(0)).getSupplierName());

        View window = report.getWindow().getDecorView();
        // its inwards first answered by an error: each tab draws its worded Try again and no wordless button; Try again touched
        SupplierWiseDetailReportActivity detail = ReportHub.openThroughAFailedList("report/get-supplierwise-purchase-details", () -> {
            ReportHub.tap(window, ReportHub.rowOf(report.findViewById(R.id.rv_karigar_report), ReportHub.find(window, "Shah Yarns")));
            return AppRun.next(report, SupplierWiseDetailReportActivity.class);
        }, ReportHub::drawnTryAgain);
        // Status 1 holds only B-2, because B-1's thread is mapped to the job slip; the challan
        // number is "CH-" plus the inward number.
        List<PurchaseModel> unused = inwards(detail, "1");
        assertEquals(1, unused.size());
        assertEquals("CH-B-2", unused.get(0).getChallanNo());
        assertEquals(20, unused.get(0).getTotalPurchasedQuantity(), 0.001);
        // The tab is tapped through the parent of the view showing the word Used.
        com.fentador.order.Steps.tap((View) ReportHub.find(detail.getWindow().getDecorView(), "Used").getParent()); // the Used tab
        androidx.viewpager.widget.ViewPager pages = detail.findViewById(R.id.mViewPager);
        // Each pass lets 300 ms of frames go by and advances the pager's scroll; a scrollX equal
        // to the pager's width means the second page is fully in view, and its Try again must be
        // drawn too.
        AppRun.await(() -> {
            com.fentador.order.Steps.after(300); // the frames of the pager's scroll to the page
            pages.computeScroll();
            return pages.getScrollX() == pages.getWidth() && ReportHub.drawnTryAgain(detail) != null;
        });
        // The Used tab also shows Try again after the failed load, and tapping it reloads that
        // tab's list.
        com.fentador.order.Steps.tapBound(ReportHub.drawnTryAgain(detail));
        List<PurchaseModel> used = inwards(detail, "2");
        assertEquals(1, used.size());
        assertEquals("CH-B-1", used.get(0).getChallanNo());
        assertEquals("JS-1", used.get(0).getJobslipDataList().get(0).getJobSlipNumber());
        // The 12 is the job slip's order quantity from its material color info row.
        assertEquals(12, used.get(0).getJobslipDataList().get(0).getTotalUsedQuantity(), 0.001);
    }

    /** The rows of the detail's tab of the status given (1 unused, 2 used), once listed. */
    @SuppressWarnings("unchecked")
    private static List<PurchaseModel> inwards(SupplierWiseDetailReportActivity detail, String status) {
        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                // A fragment matches only when its TYPE_CHILD argument equals the status asked for
                // and its view already exists, since requireView throws before then.
                if (f instanceof SupplierWisePurchaseFragment && status.equals(f.requireArguments().getString("TYPE_CHILD")) && f.getView() != null) {
                    list[0] = f.requireView().findViewById(R.id.rv_color);
                }
            }
            return list[0] != null && list[0].getAdapter() != null;
        });
        // The cast is unchecked; the list is the adapter's data, not a copy made here.
        return (List<PurchaseModel>) ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData();
    }

    /** A purchase inward of Silk Thread from Shah Yarns, as the inward screen sends it; its id as the server answers. */
    private static String inward(String number, double quantity) throws Exception {
        // String.valueOf(30.0) sends the quantity as "30.0".
        JsonArray materials = rows(row("material_id", "m-1", "quantity", String.valueOf(quantity), "price", "50", "unit_id", "1"));
        // The new inward's id is read from data.purchase_master_id in the response body; the total
        // of 1000 is sent as given, whatever the quantity.
        return ReportHub.api().createPurchaseInward(AppUtils.getUdid(), ReportHub.token(), new CreatePurchaseInwardRequest("",
                number, ReportHub.today(), "CH-" + number, ReportHub.now(), "1000", "s-1", "", "", materials, new JsonArray(), "", "", "", "",
                "", "", new JsonArray())).execute().body().getAsJsonObject("data").get("purchase_master_id").getAsString();
    }

    /** A delivery challan of one design line for the customer, as the challan screen sends it. */
    private static void challan(String number, String customerId, String designId, double quantity) throws Exception {
        // Each challan carries one design line with a price of 100 and a size_id of "0".
        JsonArray designs = rows(row("design_id", designId, "quantity", String.valueOf(quantity), "price", "100", "size_id", "0"));
        ReportHub.api().addUpdateDirectPackingslip(AppUtils.getUdid(), ReportHub.token(), new CreateDirectPackingSlipRequest("", "0",
                number, "", "", ReportHub.now(), "1", "", customerId, "", "", "", "", "", "", "0", "", "", "", "", "", "", 0d,
                designs, null, null, null)).execute();
    }

    /**
     * Keys and values alternate, and every row gets recordStatus 1; an odd count of arguments
     * throws on pairs[i + 1].
     */
    static JsonObject row(String... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) row.addProperty(pairs[i], pairs[i + 1]);
        row.addProperty("recordStatus", 1);
        return row;
    }

    static JsonArray rows(JsonObject... rows) {
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) list.add(r);
        return list;
    }

    /**
     * The sync must answer status true, so that a seed the server rejects fails the test at this
     * point.
     */
    static void push(JsonObject tables) throws Exception {
        assertTrue(ReportHub.api().syncData(AppUtils.getUdid(), ReportHub.token(), new DatSyncRequest(tables)).execute()
                .body().get("status").getAsBoolean());
    }
}
