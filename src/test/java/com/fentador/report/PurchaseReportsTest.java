package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SupplierModel;
import com.fentador.report.supplierwiseorderreport.SupplierWiseOrderDetailActivity;
import com.fentador.report.supplierwiseorderreport.SupplierWiseOrderReportListActitvity;
import com.fentador.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Purchase reports, from the hub's Purchase group: the supplier-wise PO report lists the suppliers the saved orders name. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReportsTest {

    @Test
    public void supplierWiseOrderReportListsSuppliersOfSavedOrdersAndTheirOrders() throws Exception {
        DashBoardActivity home = AppRun.home("9600000001");
        purchaseOrder("701", "Shah Yarns", "PO-1", "Grey yarn 50 kg");
        purchaseOrder("701", "Shah Yarns", "PO-2", "Zari 10 rolls");
        purchaseOrder("702", "Patel Dyes", "PO-3", "Dye 5 kg");

        SupplierWiseOrderReportListActitvity report = ReportHub.open(home, "Purchase report",
                "Supplier wise purchase order report", SupplierWiseOrderReportListActitvity.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        SupplierModel shah = (SupplierModel) (((SupplierModel) rows.get(0)).getSupplierName().equals("Shah Yarns") ? rows.get(0) : rows.get(1));
        assertEquals("2", shah.getPendingOrder());
        AppRun.assertShows(report, ((SupplierModel) rows.get(0)).getSupplierName()); // the first row is drawn
        // the totals block: three orders pending, none completed
        android.widget.TextView pending = report.findViewById(R.id.view_total_data).findViewById(R.id.txt_total_order);
        AppRun.await(() -> pending.getText().toString().equals("3"));
        assertEquals("-", ((android.widget.TextView) report.findViewById(R.id.view_total_data).findViewById(R.id.txt_total_qty)).getText().toString());

        SupplierModel first = (SupplierModel) rows.get(0); // the row drawn first opens that supplier's orders
        View window = report.getWindow().getDecorView();
        ReportHub.tap(window, ReportHub.rowOf(report.findViewById(R.id.rv_karigar_report), ReportHub.findHolding(window, first.getSupplierName())));
        SupplierWiseOrderDetailActivity detail = AppRun.next(report, SupplierWiseOrderDetailActivity.class);
        List<Object> orders = AppRun.rowsOf(detail);
        assertEquals(first == shah ? 2 : 1, orders.size());
        assertTrue(((PurchaseModel) orders.get(0)).getPurchaseOrderNumber().startsWith("PO-"));
    }

    private static void purchaseOrder(String supplierId, String supplier, String number, String note) throws Exception {
        ReportHub.api().createPurchaseOrder(AppUtils.getUdid(), ReportHub.token(), new CreatePurchaseOrderRequest("", "",
                ReportHub.now(), ReportHub.today(), "1200", "", supplierId, supplier, "", "", note, number, null, null, null)).execute();
    }
}
