/*
 * Checks the supplier-wise inward report end to end. Two suppliers are pushed as rows of the
 * supplier table, and three inwards are created through the API: two for s-1 and one for s-2. The
 * report is opened from the report hub and the s-1 row is tapped. The detail screen must carry
 * that supplier's model and list only its two inwards, with no button drawn without text. Tapping
 * the inward whose id matches the first one created then opens the inward screen, whose extra and
 * shown number are checked against the id returned by the inward helper.
 */
package com.fentador.report;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SupplierModel;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.report.supplierwisedeliveryreport.SupplierWiseDeliveryListDetailActivity;
import com.fentador.report.supplierwisedeliveryreport.SupplierWiseDeliveryReportListActitvity;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The supplier-wise inward report lists the suppliers of the inwards saved with their count; a supplier's row opens
 * that supplier's inwards, and an inward's row opens the inward.
 */
@RunWith(RobolectricTestRunner.class)
public class SupplierInwardsTest {

    /**
     * The fixed 400 by 800 dp window gives the layout-dependent checks below (buttons drawn, rows
     * tapped by position) a phone-sized screen.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aSuppliersRowOpensItsInwardsAndAnInwardOpensIt() throws Exception {
        DashBoardActivity home = AppRun.home("9600000521");
        JsonObject tables = new JsonObject();
        // Two supplier rows keyed by pk_supplierOrgID, s-1 and s-2; these ids are what each inward
        // references and what the detail screen's extra is compared with.
        tables.add("tbl_SupplierOrganization", PartyReportsTest.rows(
                PartyReportsTest.row("pk_supplierOrgID", "s-1", "supplierName", "Shah Yarns", "mobile", "9600000591"),
                PartyReportsTest.row("pk_supplierOrgID", "s-2", "supplierName", "Patel Fabrics", "mobile", "9600000592")));
        PartyReportsTest.push(tables);
        String lehenga = ReportFiguresTest.design("Lehenga 521");
        // Only the first inward's id is kept, because it is the row tapped at the end, so its
        // number B-1 must appear on the opened screen.
        String first = inward("s-1", "B-1", lehenga, 30);
        inward("s-1", "B-2", lehenga, 20);
        // The second supplier's single inward is the one the detail list must leave out: s-1 shows
        // 2 rows, not 3.
        inward("s-2", "B-3", lehenga, 10);

        SupplierWiseDeliveryReportListActitvity report = ReportHub.open(home, "Purchase report", "Supplier wise inward report",
                SupplierWiseDeliveryReportListActitvity.class);
        List<Object> suppliers = AppRun.rowsOf(report);
        // Two rows, one per supplier, although s-1 has two inwards.
        assertEquals(2, suppliers.size());
        View window = report.getWindow().getDecorView();
        AppRun.assertShows(report, "Shah Yarns");
        // The row is located as the one holding the supplier's name inside the report list, then
        // tapped through the window so the touch goes through normal dispatch.
        ReportHub.tap(window, ReportHub.rowOf(report.findViewById(R.id.rv_karigar_report), ReportHub.findHolding(window, "Shah Yarns")));
        SupplierWiseDeliveryListDetailActivity detail = AppRun.next(report, SupplierWiseDeliveryListDetailActivity.class);
        // The detail screen is identified by the SupplierModel in its extra_data extra, whose id
        // must be the tapped supplier's.
        assertEquals("s-1", ((SupplierModel) detail.getIntent().getSerializableExtra("extra_data")).getSupplierOrgId());
        List<Object> inwards = AppRun.rowsOf(detail);
        assertEquals(2, inwards.size());
        // Each listed inward must carry s-1, so a list that included B-3 fails here even if the
        // count matched.
        for (Object inward : inwards) assertEquals("s-1", ((PurchaseModel) inward).getSupplierOrgId());
        // Every button drawn within a rectangle larger than any window must have text; the failure
        // message names the button's resource entry.
        for (android.widget.Button button : ReportHub.buttonsDrawnOver(detail.getWindow().getDecorView(), new android.graphics.Rect(0, 0, 10_000, 10_000))) {
            assertEquals("a wordless button drawn: " + detail.getResources().getResourceEntryName(button.getId()), true, button.getText().length() > 0);
        }

        RecyclerView list = detail.findViewById(R.id.rv_karigar);
        // The list's order is not assumed: position 0 is used if it holds the first inward,
        // otherwise position 1, since exactly two rows exist.
        int at = ((PurchaseModel) inwards.get(0)).getPurchaseMasterId().equals(first) ? 0 : 1;
        list.scrollToPosition(at);
        // The holder is awaited after scrolling because findViewHolderForAdapterPosition returns
        // null until the row is laid out.
        AppRun.await(() -> list.findViewHolderForAdapterPosition(at) != null);
        // The tap goes to the row's lnr_order_details child, the part of the row whose touch opens
        // the inward.
        ReportHub.tap(detail.getWindow().getDecorView(), list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.lnr_order_details));
        CreatePurchaseInwardActivity opened = AppRun.next(detail, CreatePurchaseInwardActivity.class);
        // The inward id arrives as extra_id, and showing B-1 confirms the screen loaded that
        // inward's data.
        assertEquals(first, opened.getIntent().getStringExtra("extra_id"));
        AppRun.assertShows(opened, "B-1");
    }

    /** A purchase inward of a design from the supplier, as the inward screen sends it; its id as the server answers. */
    private static String inward(String supplierId, String number, String designId, double quantity) throws Exception {
        // One design line; the quantity is sent as text, so 30 becomes "30.0" through
        // String.valueOf, while price and size are fixed.
        JsonArray designs = PartyReportsTest.rows(PartyReportsTest.row("design_id", designId, "quantity", String.valueOf(quantity), "price", "400", "size_id", "0"));
        // The request carries the number, a challan number of CH- plus it (B-1 gives CH-B-1) and
        // the supplier id; the call runs synchronously and the id is read from
        // data.purchase_master_id.
        return ReportHub.api().createPurchaseInward(AppUtils.getUdid(), ReportHub.token(), new CreatePurchaseInwardRequest("",
                number, ReportHub.today(), "CH-" + number, ReportHub.now(), "1000", supplierId, "", "", new JsonArray(), designs, "", "", "", "",
                "", "", new JsonArray())).execute().body().getAsJsonObject("data").get("purchase_master_id").getAsString();
    }
}
