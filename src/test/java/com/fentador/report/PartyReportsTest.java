package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.api.request.DatSyncRequest;
import com.fentador.model.CustomerModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.report.deliveryReport.CustomerWiseDeliveryReport;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Party reports from the records made in the app: the customer-wise delivery report lists the customers delivered to,
 * with their challans and what was delivered on them, and a customer's row opens that customer's challans.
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
        challan("DC-1", "c-1", design, 10);
        challan("DC-2", "c-1", design, 5);
        challan("DC-3", "c-2", design, 7);

        CustomerWiseDeliveryReport report = ReportHub.open(home, "Order report", "Customer wise delivery report", CustomerWiseDeliveryReport.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        CustomerModel first = (CustomerModel) rows.get(0);
        CustomerModel ramesh = (CustomerModel) (first.getCustomerName().equals("Ramesh Silks") ? first : rows.get(1));
        assertEquals("2", ramesh.getTotalOrder());
        assertEquals(15, ramesh.getDelivered());

        View window = report.getWindow().getDecorView();
        ReportHub.tap(window, ReportHub.rowOf(report.findViewById(R.id.rv_karigar_report), ReportHub.find(window, first.getCustomerName())));
        PackingSlipListActivity challans = AppRun.next(report, PackingSlipListActivity.class);
        List<Object> slips = AppRun.rowsOf(challans);
        assertEquals(first == ramesh ? 2 : 1, slips.size());
        for (Object slip : slips) assertTrue(((PackingSlipModel) slip).getPackingslipNumber().matches(first == ramesh ? "DC-[12]" : "DC-3"));
    }

    /** A delivery challan of one design line for the customer, as the challan screen sends it. */
    private static void challan(String number, String customerId, String designId, double quantity) throws Exception {
        JsonArray designs = rows(row("design_id", designId, "quantity", String.valueOf(quantity), "price", "100", "size_id", "0"));
        ReportHub.api().addUpdateDirectPackingslip(AppUtils.getUdid(), ReportHub.token(), new CreateDirectPackingSlipRequest("", "0",
                number, "", "", ReportHub.now(), "1", "", customerId, "", "", "", "", "", "", "0", "", "", "", "", "", "", 0d,
                designs, null, null, null)).execute();
    }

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

    static void push(JsonObject tables) throws Exception {
        assertTrue(ReportHub.api().syncData(AppUtils.getUdid(), ReportHub.token(), new DatSyncRequest(tables)).execute()
                .body().get("status").getAsBoolean());
    }
}
