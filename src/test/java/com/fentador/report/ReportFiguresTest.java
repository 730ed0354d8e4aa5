package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.AddStockRequest;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.model.DesignStockModel;
import com.fentador.model.OrderModel;
import com.fentador.order.OrderListActivity;
import com.fentador.order.Steps;
import com.fentador.report.designwiseorder.DesignWiseOrderReportListActivity;
import com.fentador.report.designwisestockreport.DesignWiseStockFilterActivity;
import com.fentador.report.designwisestockreport.DesignWiseStockReportListActivity;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * Order and stock figures from the records made in the app: the design-wise stock report shows what open orders wait
 * for of each design and keeps only the designs its filter lets through; the design-wise order report totals the
 * order lines by design (also when its list's first call failed and its retry was touched), and a design's row opens
 * that design's pending orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportFiguresTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void designStockReportCountsPendingOrdersAndAppliesItsFilter() throws Exception {
        DashBoardActivity home = AppRun.home("9600000311");
        String lehenga = design("Lehenga 311");
        String saree = design("Saree 312");
        stock(lehenga, 5);
        stock(saree, 10);
        order("SO-1", lehenga, 4);
        AppRun.pull(); // the designs on this device too (their highest sale price bounds the filter's price range)

        DesignWiseStockReportListActivity report = ReportHub.open(home, "Stock report", "Design wise stock report",
                DesignWiseStockReportListActivity.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        DesignStockModel first = (DesignStockModel) rows.get(0);
        DesignStockModel lehengaRow = (DesignStockModel) (first.getDesignId().equals(lehenga) ? first : rows.get(1));
        assertEquals(4, lehengaRow.getPendingItemQty(), 0.001);

        report.findViewById(R.id.img_info_right_menu).performClick(); // the filter, cleared: stock greater than 7
        Intent toFilter = shadowOf(report).getNextStartedActivityForResult().intent;
        DesignWiseStockFilterActivity filter = AppRun.start(toFilter, DesignWiseStockFilterActivity.class);
        pickCondition(filter, 2, "5"); // "between" picked first: its second value field shown
        assertTrue(filter.findViewById(R.id.input_max).isShown());
        Steps.tap(filter.findViewById(R.id.btn_clear_all));
        shadowOf(Looper.getMainLooper()).idle(); // the click the touch posted
        assertFalse(filter.findViewById(R.id.input_max).isShown()); // the cleared condition takes one value
        // a minimum price, then a maximum below it: the minimum is taken (under the highest sale price, 500), the
        // maximum refused, its message shown over the form
        ((EditText) filter.findViewById(R.id.edt_min_price)).setText("6");
        ((EditText) filter.findViewById(R.id.edt_max_price)).setText("4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the last message slides out, this one in
        AppRun.assertShows(filter, filter.getString(R.string.error_value_max_less_than_msg));
        // the condition left as Clear all shows it, "Is greater than", and only a value typed
        assertEquals(filter.getString(R.string.is_greater_than), ((EditText) filter.findViewById(R.id.edt_selection)).getText().toString());
        ((EditText) filter.findViewById(R.id.edt_min)).setText("7");
        applied(report, toFilter, filter, saree);

        // again, stock less than 7: the row touched in the popup, only the design below it listed
        report.findViewById(R.id.img_info_right_menu).performClick();
        Intent again = shadowOf(report).getNextStartedActivityForResult().intent;
        DesignWiseStockFilterActivity lessThan = AppRun.start(again, DesignWiseStockFilterActivity.class);
        pickCondition(lessThan, 1, "7");
        assertEquals(lessThan.getString(R.string.is_less_than), ((EditText) lessThan.findViewById(R.id.edt_selection)).getText().toString());
        applied(report, again, lessThan, lehenga);
    }

    /** The stock condition's popup opened by a touch, its row at the position touched at its drawn centre, a value typed. */
    private static void pickCondition(DesignWiseStockFilterActivity filter, int position, String value) {
        Steps.tap(filter.findViewById(R.id.edt_selection));
        shadowOf(Looper.getMainLooper()).idle(); // the click the touch posted
        ListView conditions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.await(() -> conditions.getChildCount() == 3 && conditions.getChildAt(position).getHeight() > 0);
        TextView row = conditions.getChildAt(position).findViewById(R.id.name);
        assertTrue("the row shows its word, one line tall", row.isShown() && row.getText().length() > 0
                && conditions.getChildAt(position).getHeight() < 2 * row.getHeight());
        Steps.tap(row);
        shadowOf(Looper.getMainLooper()).idle(); // the click the touch posted
        ((EditText) filter.findViewById(R.id.edt_min)).setText(value);
    }

    /** Apply touched; the report, given the filter's answer, lists that one design. */
    private static void applied(DesignWiseStockReportListActivity report, Intent toFilter, DesignWiseStockFilterActivity filter,
                                String design) {
        Steps.tap(filter.findViewById(R.id.btn_apply));
        shadowOf(Looper.getMainLooper()).idle(); // the click the touch posted
        shadowOf(report).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        RecyclerView list = report.findViewById(R.id.recycler_view);
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && ((DesignStockModel) AppRun.rowsOf(report).get(0)).getDesignId().equals(design));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void designWiseOrderReportTotalsOrderLinesAndOpensADesignsPendingOrders() throws Exception {
        DashBoardActivity home = AppRun.home("9600000312");
        String lehenga = design("Lehenga 313");
        String saree = design("Saree 314");
        order("SO-1", lehenga, 40);
        order("SO-2", lehenga, 20);
        order("SO-3", saree, 10);
        order("SO-4", lehenga, 6);
        order("SO-5", lehenga, 4);

        // the list call first answered by an error: the report's retry, touched once the server answers again, lists them
        DesignWiseOrderReportListActivity report = ReportHub.openThroughAFailedList("report/get-organizationwise-order-design-details",
                () -> ReportHub.open(home, "Order report", "Design wise order report", DesignWiseOrderReportListActivity.class));
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        DesignStockModel first = (DesignStockModel) rows.get(0);
        DesignStockModel lehengaRow = (DesignStockModel) (first.getDesignId().equals(lehenga) ? first : rows.get(1));
        assertEquals(4, lehengaRow.getTotalPendingOrder(), 0.001);
        assertEquals(70, lehengaRow.getPendingQuantity(), 0.001);
        AppRun.assertShows(report, first.getDesignNumber());
        // the failure message gone with the good reload, each row as tall as what it shows: two or more drawn whole
        assertEquals(null, ReportHub.findHolding(report.getWindow().getDecorView(), "unavailable just now"));
        assertTrue(ReportHub.rowsDrawnWhole(report.findViewById(R.id.recycler_view)) >= 2);

        // a row's detail area opens the design's pending orders (the lehenga's four)
        View window = report.getWindow().getDecorView();
        View figures = ReportHub.find(Steps.rowAt(report.findViewById(R.id.recycler_view), rows.indexOf(lehengaRow)), lehengaRow.getDesignNumber());
        int[] at = new int[2];
        ReportHub.tap(window, figures);
        OrderListActivity orders = AppRun.next(report, OrderListActivity.class);
        List<Object> pending = AppRun.rowsOf(orders);
        assertEquals(4, pending.size());
        assertTrue(((OrderModel) pending.get(0)).getOrderNumber().startsWith("SO-"));
        // each row as tall as what it shows: two or more drawn whole within the list at once, no wordless button over it
        RecyclerView list = Steps.listOf(orders);
        Steps.rowAt(list, 0);
        int[] top = new int[2];
        list.getLocationInWindow(top);
        int whole = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).getLocationInWindow(at);
            if (at[1] >= top[1] && at[1] + list.getChildAt(i).getHeight() <= top[1] + list.getHeight()) whole++;
        }
        assertTrue(whole + " rows drawn whole in the list", whole >= 2);
        Rect drawn = new Rect();
        list.getGlobalVisibleRect(drawn);
        for (android.widget.Button button : ReportHub.buttonsDrawnOver(orders.getWindow().getDecorView(), drawn)) {
            assertTrue("a wordless button over the list: " + orders.getResources().getResourceEntryName(button.getId()), button.getText().length() > 0);
        }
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
