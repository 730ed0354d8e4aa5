/*
 * Tests for the business activity report, opened from the dashboard menu. Each test creates
 * designs and today's or yesterday's sales orders through the API. It then checks the report's
 * ordered total, drills into the per-design details and from there into one design's customers.
 * The design, line and order helpers build the requests. Each order overload fills in defaults and
 * falls through to the five-argument one, which posts the order. Totals are checked as sums of the
 * line quantities, and the day arrows as shifts of the shown range.
 */
package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fentador.AppRun;
import com.fentador.DashboardCardsTest;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.model.BusinessModel;
import com.fentador.model.CustomerOrderModel;
import com.fentador.order.Steps;
import com.fentador.report.businessreport.CustomerOrderActivityReport;
import androidx.recyclerview.widget.RecyclerView;
import com.fentador.report.businessreport.BusinessActivityReport;
import com.fentador.report.businessreport.BusinessDetailActivityReport;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The Report group's business activity report (the drawer's entry; the hub's row says it is in progress): the last
 * 30 days' ordered quantity, then the range's designs with what was ordered of each.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {

    @Test
    public void businessActivityTotalsTheRangesOrdersAndListsTheirDesigns() throws Exception {
        DashBoardActivity home = AppRun.home("9600000005");
        // design() returns the server-assigned id, which the order lines then refer to.
        String lehenga = design("Lehenga 101");
        String saree = design("Saree 202");
        // Per design, the lehenga gets 40 + 20 = 60 and the saree 10 + 5 = 15, making 75 in all.
        // Only customer 801 orders the lehenga, while SO-3 gives the saree a second customer, 802.
        order("SO-1", line(lehenga, 40), line(saree, 10));
        order("SO-2", line(lehenga, 20));
        order("SO-3", "802", "Kavya Fashions", line(saree, 5));

        BusinessActivityReport report = AppRun.open(home, R.id.menu_businessreport, BusinessActivityReport.class);
        TextView ordered = report.findViewById(R.id.txt_ordertotal);
        // Only the leading digits are checked, so whatever the view adds after the number is not
        // tested.
        AppRun.await(() -> ordered.getText().toString().startsWith("75")); // 40 + 10 + 20 + 5 pieces ordered
        assertTrue(report.findViewById(R.id.img_previous).isShown()); // the day arrows drawn (the report moves a day at a touch)

        report.findViewById(R.id.btn_add).performClick(); // show more details: the range's designs
        BusinessDetailActivityReport designs = AppRun.next(report, BusinessDetailActivityReport.class);
        assertTrue(designs.findViewById(R.id.img_next).isShown());
        List<Object> rows = AppRun.rowsOf(designs);
        assertEquals(2, rows.size());
        BusinessModel first = (BusinessModel) rows.get(0);
        BusinessModel second = (BusinessModel) rows.get(1);
        // The test does not rely on the order of the two design rows, so each is picked by its
        // design name.
        BusinessModel lehengaRow = first.getDesignNumber().contains("Lehenga") ? first : second;
        BusinessModel sareeRow = lehengaRow == first ? second : first;
        assertEquals(60, lehengaRow.getTotalOrder(), 0.001);
        assertEquals(15, sareeRow.getTotalOrder(), 0.001);
        assertTrue(sareeRow.getDesignNumber().contains("Saree 202"));
        AppRun.assertShows(designs, first.getDesignNumber()); // the first row is on screen (the second is below it)

        // the lehenga's customers: the one customer who ordered it (the saree's other customer is not listed)
        RecyclerView list = designs.findViewById(R.id.rv_karigar_report);
        // The lehenga row's view holder is found by its index in the adapter data;
        // findViewHolderForAdapterPosition answers null for a row that is not laid out.
        View lehengaCustomers = list.findViewHolderForAdapterPosition(rows.indexOf(lehengaRow)).itemView.findViewById(R.id.txt_customer);
        ReportHub.tap(designs.getWindow().getDecorView(), lehengaCustomers);
        CustomerOrderActivityReport customers = AppRun.next(designs, CustomerOrderActivityReport.class);
        AppRun.await(() -> !AppRun.rowsOf(customers).isEmpty());
        List<Object> buyers = AppRun.rowsOf(customers);
        assertEquals(1, buyers.size());
        CustomerOrderModel buyer = (CustomerOrderModel) buyers.get(0);
        assertEquals("Ramesh Silks", buyer.getCustomerName());
        assertEquals(60, buyer.getTotalOrderQuantity(), 0.001); // 40 + 20 of the lehenga
    }

    /** A day picked by the report's arrow: the report, its refresh and its details cover that one day. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aDayPickedByTheArrowIsTheDetailsOneDay() throws Exception {
        DashBoardActivity home = AppRun.home("9600000025");
        // Today's 40 and yesterday's 12 both fall in the first 30-day view, giving 52; after one
        // tap on the previous arrow only the 12 remains.
        order("SO-1", line(design("Lehenga 101"), 40)); // today's
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday's time is formatted as day-month-year with clock time, then passed through
        // AppUtils.formatDateTimeDisplay to get the date string the order request takes.
        order(AppUtils.formatDateTimeDisplay(new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(yesterday.getTime()), true),
                "SO-2", "801", "Ramesh Silks", line(design("Saree 202"), 12)); // yesterday's

        BusinessActivityReport report = AppRun.open(home, R.id.menu_businessreport, BusinessActivityReport.class);
        TextView ordered = report.findViewById(R.id.txt_ordertotal);
        AppRun.await(() -> ordered.getText().toString().startsWith("52")); // the last 30 days
        Steps.tap(report.findViewById(R.id.img_previous));
        Steps.after(0); // the arrow's posted click
        AppRun.await(() -> ordered.getText().toString().startsWith("12")); // yesterday's only
        DashboardCardsTest.pullDown(report.findViewById(R.id.swipeLayout)); // its pull-to-refresh: yesterday's still
        AppRun.settle();
        assertTrue(ordered.getText().toString(), ordered.getText().toString().startsWith("12"));

        Steps.tap(report.findViewById(R.id.btn_add)); // show more details: that day's designs, today's not among them
        BusinessDetailActivityReport designs = AppRun.next(report, BusinessDetailActivityReport.class);
        // The details heading shows the single day as both ends of its range, in dd-MMM-yyyy form.
        String day = new SimpleDateFormat("dd-MMM-yyyy").format(yesterday.getTime());
        AppRun.assertShows(designs, day + " to " + day);
        AppRun.settle(); // the list's call answered
        List<Object> rows = AppRun.rowsOf(designs);
        assertEquals(1, rows.size());
        assertTrue(((BusinessModel) rows.get(0)).getDesignNumber().contains("Saree 202"));

        Steps.tap(designs.findViewById(R.id.img_previous)); // the details' arrow: a day before the day shown
        Steps.after(0);
        // The calendar is moved back once more to match the details' own arrow, so the expected
        // day is now two days before today.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        AppRun.assertShows(designs, new SimpleDateFormat("dd-MMM-yyyy").format(yesterday.getTime()));
        AppRun.settle();
    }

    /** A design ordered by 21 customers: its customers' list scrolled to its end adds the 21st, no customer twice. */
    @Test
    public void aDesignsCustomersScrolledToTheirEndBringTheNextPage() throws Exception {
        DashBoardActivity home = AppRun.home("9600010950");
        String lehenga = design("Lehenga 101");
        // 21 orders of one lehenga each, for customers 900 to 920 named Customer 0 to Customer 20,
        // so the total reads 21 and every name is distinct.
        for (int i = 0; i < 21; i++) order("SO-" + i, String.valueOf(900 + i), "Customer " + i, line(lehenga, 1));

        BusinessActivityReport report = AppRun.open(home, R.id.menu_businessreport, BusinessActivityReport.class);
        TextView ordered = report.findViewById(R.id.txt_ordertotal);
        AppRun.await(() -> ordered.getText().toString().startsWith("21"));
        report.findViewById(R.id.btn_add).performClick();
        BusinessDetailActivityReport designs = AppRun.next(report, BusinessDetailActivityReport.class);
        AppRun.rowsOf(designs);
        RecyclerView list = designs.findViewById(R.id.rv_karigar_report);
        ReportHub.tap(designs.getWindow().getDecorView(), list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_customer));
        CustomerOrderActivityReport customers = AppRun.next(designs, CustomerOrderActivityReport.class);
        RecyclerView buyers = customers.findViewById(R.id.rv_karigar_report);
        // The customer list first holds 20 rows; scrolling to position 19, the last one, is what
        // makes it fetch the next page.
        AppRun.await(() -> AppRun.rowsOf(customers).size() == 20);
        buyers.scrollToPosition(19);
        AppRun.await(() -> AppRun.rowsOf(customers).size() > 20);
        // settle lets any further page loads finish, so a repeated load would show as a count
        // above 21.
        AppRun.settle();
        // The names go into a set: 21 rows and 21 distinct names together mean the 21st customer
        // was added and none was repeated.
        java.util.Set<String> names = new java.util.HashSet<>();
        for (Object row : AppRun.rowsOf(customers)) names.add(((CustomerOrderModel) row).getCustomerName());
        assertEquals(21, AppRun.rowsOf(customers).size());
        assertEquals(21, names.size());
    }

    /**
     * The design is sent with an empty pk_designID, and its new id is read back from
     * data.tbl_DesignMaster[0].pk_designID of the response.
     */
    private static String design(String name) throws Exception {
        JsonObject design = new JsonObject();
        design.addProperty("pk_designID", "");
        design.addProperty("designName", name);
        return ReportHub.api().insertUpdateDesign(AppUtils.getUdid(), ReportHub.token(), design).execute().body()
                .getAsJsonObject("data").getAsJsonArray("tbl_DesignMaster").get(0).getAsJsonObject().get("pk_designID").getAsString();
    }

    /**
     * Every line is priced at 500; only the design and the quantity vary between tests.
     */
    private static JsonObject line(String designId, double quantity) {
        JsonObject line = new JsonObject();
        line.addProperty("design_id", designId);
        line.addProperty("quantity", quantity);
        line.addProperty("price", 500);
        return line;
    }

    /** A sales order of today for one customer, with its design lines. */
    private static void order(String number, JsonObject... lines) throws Exception {
        // Defaults to customer 801, Ramesh Silks, whom the first test expects as the lehenga's
        // only buyer.
        order(number, "801", "Ramesh Silks", lines);
    }

    private static void order(String number, String customerId, String customer, JsonObject... lines) throws Exception {
        // Dates the order with ReportHub.now(), which puts it on today within the report's range.
        order(ReportHub.now(), number, customerId, customer, lines);
    }

    /**
     * All overloads end here: the lines are copied into one JSON array, and the order is posted
     * with the given date and ReportHub.today(). The call is executed before returning, so the
     * report's load sees the order.
     */
    private static void order(String date, String number, String customerId, String customer, JsonObject... lines) throws Exception {
        JsonArray designs = new JsonArray();
        for (JsonObject l : lines) designs.add(l);
        ReportHub.api().addUpdateSalesOrder(AppUtils.getUdid(), ReportHub.token(), new CreateSalesOrderRequest("", customerId,
                customer, number, "", date, ReportHub.today(), "1", "", "", "", "", "", designs, null, null, "0")).execute();
    }
}
