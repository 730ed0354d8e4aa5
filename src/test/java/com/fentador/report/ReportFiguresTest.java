package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.AddStockRequest;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.model.DesignStockModel;
import com.fentador.model.OrderModel;
import com.fentador.order.OrderListActivity;
import com.fentador.report.designwiseorder.DesignWiseOrderReportListActivity;
import com.fentador.report.designwisestockreport.DesignWiseStockFilterActivity;
import com.fentador.report.designwisestockreport.DesignWiseStockReportListActivity;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Order and stock figures from the records made in the app: the design-wise stock report shows what open orders wait
 * for of each design and keeps only the designs its filter lets through; the design-wise order report totals the
 * order lines by design, and a design's row opens that design's pending orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportFiguresTest {

    @Test
    public void designStockReportCountsPendingOrdersAndAppliesItsFilter() throws Exception {
        DashBoardActivity home = AppRun.home("9600000311");
        String lehenga = design("Lehenga 311");
        String saree = design("Saree 312");
        stock(lehenga, 5);
        stock(saree, 10);
        order("SO-1", lehenga, 4);

        DesignWiseStockReportListActivity report = ReportHub.open(home, "Stock report", "Design wise stock report",
                DesignWiseStockReportListActivity.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        DesignStockModel first = (DesignStockModel) rows.get(0);
        DesignStockModel lehengaRow = (DesignStockModel) (first.getDesignId().equals(lehenga) ? first : rows.get(1));
        assertEquals(4, lehengaRow.getPendingItemQty(), 0.001);

        report.findViewById(R.id.img_info_right_menu).performClick(); // the filter: stock greater than 7
        Intent toFilter = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(DesignWiseStockFilterActivity.class.getName(), toFilter.getComponent().getClassName());
        Intent chosen = new Intent().putExtra("extra_is_greater_than", true).putExtra("extra_greater_than", 7.0).putExtra("extra_id", "");
        shadowOf(report).receiveResult(toFilter, Activity.RESULT_OK, chosen);
        RecyclerView list = report.findViewById(R.id.recycler_view);
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && ((DesignStockModel) AppRun.rowsOf(report).get(0)).getDesignId().equals(saree));
    }

    @Test
    public void designWiseOrderReportTotalsOrderLinesAndOpensADesignsPendingOrders() throws Exception {
        DashBoardActivity home = AppRun.home("9600000312");
        String lehenga = design("Lehenga 313");
        String saree = design("Saree 314");
        order("SO-1", lehenga, 40);
        order("SO-2", lehenga, 20);
        order("SO-3", saree, 10);

        DesignWiseOrderReportListActivity report = ReportHub.open(home, "Order report", "Design wise order report",
                DesignWiseOrderReportListActivity.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        DesignStockModel first = (DesignStockModel) rows.get(0);
        DesignStockModel lehengaRow = (DesignStockModel) (first.getDesignId().equals(lehenga) ? first : rows.get(1));
        assertEquals(2, lehengaRow.getTotalPendingOrder(), 0.001);
        assertEquals(60, lehengaRow.getPendingQuantity(), 0.001);
        AppRun.assertShows(report, first.getDesignNumber());

        // a row's detail area opens the design's pending orders
        View window = report.getWindow().getDecorView();
        View figures = ReportHub.find(window, first.getDesignNumber());
        int[] at = new int[2];
        figures.getLocationInWindow(at);
        ((RecyclerView) report.findViewById(R.id.recycler_view)).scrollBy(0, at[1] - 100); // the row is taller than the screen
        ReportHub.tap(window, figures);
        OrderListActivity orders = AppRun.next(report, OrderListActivity.class);
        List<Object> pending = AppRun.rowsOf(orders);
        assertEquals(first == lehengaRow ? 2 : 1, pending.size());
        assertTrue(((OrderModel) pending.get(0)).getOrderNumber().startsWith("SO-"));
    }

    static String design(String name) throws Exception {
        JsonObject design = new JsonObject();
        design.addProperty("pk_designID", "");
        design.addProperty("designName", name);
        design.addProperty("salePrice", "500");
        return ReportHub.api().insertUpdateDesign(AppUtils.getUdid(), ReportHub.token(), design).execute().body()
                .getAsJsonObject("data").getAsJsonArray("tbl_DesignMaster").get(0).getAsJsonObject().get("pk_designID").getAsString();
    }

    /** Stock of one design as the add-stock screen saves it. */
    static void stock(String designId, double quantity) throws Exception {
        JsonObject line = new JsonObject();
        line.addProperty("stock_id", 0);
        line.addProperty("dress_type_id", 0);
        line.addProperty("color_id", "701");
        line.addProperty("size_id", 0);
        line.addProperty("quantity", quantity);
        line.addProperty("rate", 500);
        line.addProperty("amount", quantity * 500);
        JsonArray lines = new JsonArray();
        lines.add(line);
        ReportHub.api().insertUpdateStockData(AppUtils.getUdid(), ReportHub.token(), new AddStockRequest(null, designId, lines)).execute();
    }

    /** A sales order of one design line, as the order screen sends it. */
    static void order(String number, String designId, double quantity) throws Exception {
        JsonObject line = new JsonObject();
        line.addProperty("design_id", designId);
        line.addProperty("quantity", quantity);
        line.addProperty("price", 100);
        line.addProperty("size_id", 0);
        JsonArray designs = new JsonArray();
        designs.add(line);
        ReportHub.api().addUpdateSalesOrder(AppUtils.getUdid(), ReportHub.token(), new CreateSalesOrderRequest("", "801",
                "Ramesh Silks", number, "", ReportHub.now(), ReportHub.today(), "1", "", "", "", "", "", designs, null, null, "0")).execute();
    }
}
