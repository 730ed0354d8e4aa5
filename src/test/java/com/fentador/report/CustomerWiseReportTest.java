package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.model.CustomerModel;
import com.fentador.model.OrderModel;
import com.fentador.report.customer.CustomerDetailReportActivity;
import com.fentador.report.customer.CustomerWiseReportActivity;
import com.fentador.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The customer-wise pending order report shows what the server answers: a new business has no
 * customers with orders, so the report's call succeeds with no rows and the "no data" state shows
 * (without the retry button that a failed call shows); with saved orders, a row per customer, and a
 * customer's row opens their pending orders, also when the list's first call failed and its retry was touched.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerWiseReportTest {

    @Test
    public void reportShowsTheServersEmptyAnswer() throws Exception {
        DashBoardActivity home = AppRun.home("9000000023");
        Intent toReport = AppRun.openFromMenu(home, R.id.menu_customerwise_pending_report);
        assertEquals(CustomerWiseReportActivity.class.getName(), toReport.getComponent().getClassName());
        CustomerWiseReportActivity report = Robolectric.buildActivity(CustomerWiseReportActivity.class, toReport).setup().get();

        RecyclerView rows = report.findViewById(R.id.mRecyclerView);
        AppRun.await(() -> rows.getAdapter() instanceof BaseQuickAdapter);
        assertTrue(((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty());
        View error = report.findViewById(R.id.lin_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, error.findViewById(R.id.btn_retry).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.progress).getVisibility());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void hubsOrderReportListsCustomersOfSavedOrdersAndACustomersPendingOrders() throws Exception {
        DashBoardActivity home = AppRun.home("9600000002");
        order("801", "Ramesh Silks", "SO-1", "Red border, 40 pcs");
        order("801", "Ramesh Silks", "SO-2", "Blue border, 20 pcs");
        order("802", "Mehta Textiles", "SO-3", "Plain, 10 pcs");

        // the list call first answered by an error: the report's retry, touched once the server answers again, lists them
        CustomerWiseReportActivity report = ReportHub.openThroughAFailedList("report/get-customerwise-order-report",
                () -> ReportHub.open(home, "Order report", "Customer wise pending order report", CustomerWiseReportActivity.class));
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        CustomerModel ramesh = (CustomerModel) (((CustomerModel) rows.get(0)).getCustomerName().equals("Ramesh Silks") ? rows.get(0) : rows.get(1));
        assertEquals("2", ramesh.getPendingOrder());
        AppRun.assertShows(report, ((CustomerModel) rows.get(0)).getCustomerName()); // the first row is drawn
        // the failure message gone with the good reload, each row as tall as what it shows: both drawn whole
        assertEquals(null, ReportHub.findHolding(report.getWindow().getDecorView(), "unavailable just now"));
        assertEquals(2, ReportHub.rowsDrawnWhole(report.findViewById(R.id.mRecyclerView)));
        AppRun.server().failing("report/get-customerwise-order-report", true); // a search the server fails: the rows stay listed
        try {
            report.findViewById(R.id.img_right_menu).performClick();
            ((android.widget.EditText) report.findViewById(R.id.search)).setText("Ram");
            AppRun.await(() -> report.findViewById(R.id.progress).getVisibility() == View.GONE);
        } finally {
            AppRun.server().failing("report/get-customerwise-order-report", false);
        }
        assertTrue(report.findViewById(R.id.mRecyclerView).isShown());
        report.findViewById(R.id.img_close_search).performClick();
        AppRun.await(() -> report.findViewById(R.id.progress).getVisibility() == View.GONE);
        android.widget.TextView pending = report.findViewById(R.id.viewTotalData).findViewById(R.id.txt_pending);
        AppRun.await(() -> pending.getText().toString().equals("3")); // the totals: three orders pending

        CustomerModel first = (CustomerModel) rows.get(0); // the row drawn first opens that customer's pending orders
        View window = report.getWindow().getDecorView();
        ReportHub.tap(window, ReportHub.rowOf(report.findViewById(R.id.mRecyclerView), ReportHub.findHolding(window, first.getCustomerName())));
        CustomerDetailReportActivity detail = AppRun.next(report, CustomerDetailReportActivity.class);
        List<Object> orders = AppRun.rowsOf(detail);
        assertEquals(first == ramesh ? 2 : 1, orders.size());
        assertTrue(((OrderModel) orders.get(0)).getOrderNumber().startsWith("SO-"));
    }

    private static void order(String customerId, String customer, String number, String note) throws Exception {
        ReportHub.api().addUpdateSalesOrder(AppUtils.getUdid(), ReportHub.token(), new CreateSalesOrderRequest("", customerId,
                customer, number, "", ReportHub.now(), ReportHub.today(), "1", "", "", note, "", "", null, null, null, "0")).execute();
    }
}
