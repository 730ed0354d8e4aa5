package com.fentador.dailyreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.request.AddStockRequest;
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.dailyactivityreports.DailyMsqHistoryFragment;
import com.fentador.dailyactivityreports.DailyReportActivity;
import com.fentador.dailyactivityreports.SaleOrderDailyReportFragment;
import com.fentador.minimumstock.MSQListActivity;
import com.fentador.model.MinimumStockQuantityModel;
import com.digi.StringUtils;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * The daily activity report's figures from the records made today: the Sales tab totals the day's orders by their
 * amounts (quantity by price); the minimum stock tab lists a design whose stock fell below its minimum.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyFiguresTest {

    @Test
    public void salesTabTotalsTheDaysOrdersByTheirAmounts() throws Exception {
        DashBoardActivity home = AppRun.home("9600000441");
        order("961", "Ramesh Silks", "SO-1", 4, 500);
        order("961", "Ramesh Silks", "SO-2", 3, 300);
        order("962", "Mehta Textiles", "SO-3", 10, 480);
        DailyReportActivity report = open(home, 1); // Sales
        TextView[] amount = new TextView[1];
        AppRun.await(() -> {
            SaleOrderDailyReportFragment sales = find(report.getSupportFragmentManager(), SaleOrderDailyReportFragment.class);
            amount[0] = sales == null || sales.getView() == null ? null : sales.requireView().findViewById(R.id.viewTotalData).findViewById(R.id.txt_total_amt);
            return amount[0] != null && !amount[0].getText().toString().isEmpty() && !amount[0].getText().toString().equals("0");
        });
        assertEquals(7700, Double.parseDouble(amount[0].getText().toString().replace(",", "")), 0.001); // 2000 + 900 + 4800
        AppRun.settle(); // the report's other calls answer here, not in the next test's start
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void minimumStockTabListsADesignBelowItsMinimum() throws Exception {
        DashBoardActivity home = AppRun.home("9600000442");
        String lehenga = design("Lehenga 441", "10");
        String saree = design("Saree 442", "5");
        stock(lehenga, 4);
        stock(saree, 8);
        stock(design("Kurta 443", "6"), 2);
        DailyReportActivity report = open(home, 4); // minimum stock
        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> {
            DailyMsqHistoryFragment designs = find(report.getSupportFragmentManager(), DailyMsqHistoryFragment.class);
            list[0] = designs == null || designs.getView() == null ? null : designs.requireView().findViewById(R.id.rv_jobslip);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        List<?> below = ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData();
        assertEquals(2, below.size()); // 4 of Lehenga 441 (minimum 10), 2 of Kurta 443 (6); Saree 442 holds 8 of its 5
        MinimumStockQuantityModel row = (MinimumStockQuantityModel) below.stream().filter(r -> ((MinimumStockQuantityModel) r).getItemTypeId().equals(lehenga)).findFirst().get();
        assertEquals(lehenga, row.getItemTypeId());
        assertEquals(4, row.getStock(), 0.001);

        AppRun.assertShows(report, "Lehenga 441");
        assertEquals(2, com.fentador.report.ReportHub.rowsDrawnWhole(list[0])); // each row as tall as what it shows

        RecyclerView rows = list[0];
        AppRun.await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0);
        tap(rows, rows.getChildAt(0)); // the row opens the full list
        MSQListActivity all = AppRun.next(report, MSQListActivity.class);
        RecyclerView full = all.findViewById(R.id.rv_msq);
        AppRun.await(() -> full.getAdapter() != null && full.getAdapter().getItemCount() > 0);
        assertEquals(true, ((BaseQuickAdapter<?, ?>) full.getAdapter()).getData().stream().anyMatch(r -> lehenga.equals(((MinimumStockQuantityModel) r).getItemTypeId())));
        android.widget.ImageView arrow = all.findViewById(R.id.img_close_search); // the open search row's back arrow
        assertEquals("the search row's back arrow is drawn", true, arrow.isShown() && arrow.getDrawable() != null);
        com.fentador.order.Steps.tap(arrow);
        com.fentador.order.Steps.after(0); // the click the touch posts
        assertEquals("its touch closes the search", false, all.findViewById(R.id.rel_search).isShown());
        AppRun.settle(); // the report's other calls answer here, not in the next test's start
    }

    @Test
    public void minimumStockTabListsADesignNeverReceivedBesideOneReceived() throws Exception {
        DashBoardActivity home = AppRun.home("9600000449");
        String lehenga = design("Lehenga 449", "10");
        String kurta = design("Kurta 450", "6");
        stock(kurta, 2); // never on an inward: its row comes without a last_recieve
        JsonObject line = new JsonObject();
        line.addProperty("design_id", lehenga);
        line.addProperty("quantity", 3);
        line.addProperty("price", 450);
        JsonArray designs = new JsonArray();
        designs.add(line);
        JobCardApplication.getApiClient().createPurchaseInward(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new CreatePurchaseInwardRequest("", "B-449", today(), "CH-449", now(), "1350", "", "", "", new JsonArray(), designs,
                        "", "", "", "", "", "", new JsonArray())).execute();
        DailyReportActivity report = open(home, 4); // minimum stock
        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> {
            DailyMsqHistoryFragment tab = find(report.getSupportFragmentManager(), DailyMsqHistoryFragment.class);
            list[0] = tab == null || tab.getView() == null ? null : tab.requireView().findViewById(R.id.rv_jobslip);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        List<?> below = ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData();
        assertEquals(2, below.size());
        MinimumStockQuantityModel never = (MinimumStockQuantityModel) below.stream().filter(r -> ((MinimumStockQuantityModel) r).getItemTypeId().equals(kurta)).findFirst().get();
        assertEquals("", never.getLastRecieveName());
        assertEquals(0, never.getLastSuppliedRate(), 0.001);
        MinimumStockQuantityModel received = (MinimumStockQuantityModel) below.stream().filter(r -> ((MinimumStockQuantityModel) r).getItemTypeId().equals(lehenga)).findFirst().get();
        assertEquals(450, received.getLastSuppliedRate(), 0.001); // its inward's price
        AppRun.settle(); // the report's other calls answer here, not in the next test's start
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void minimumStockRowOfNoDocumentStaysOnTheList() throws Exception {
        DashBoardActivity home = AppRun.home("9600000447");
        stock(design("Lehenga 447", "10"), 4);
        MSQListActivity all = fullList(home);
        RecyclerView full = all.findViewById(R.id.rv_msq);
        AppRun.await(() -> full.getChildCount() > 0 && full.getChildAt(0).getHeight() > 0);

        tap(full, full.getChildAt(0)); // the design's shortfall came from no document: nothing to open, the list stays
        assertEquals(null, shadowOf(all).getNextStartedActivity());
        assertEquals(false, all.isFinishing());
        AppRun.settle(); // the report's other calls answer here, not in the next test's start
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void minimumStockListSearchKeepsTheItemsOfThatName() throws Exception {
        DashBoardActivity home = AppRun.home("9600000448");
        stock(design("Lehenga 448", "10"), 4);
        String kurta = design("Kurta 449", "6");
        stock(kurta, 2);
        MSQListActivity all = fullList(home);
        RecyclerView full = all.findViewById(R.id.rv_msq);
        AppRun.await(() -> full.getAdapter() != null && full.getAdapter().getItemCount() == 2);

        all.findViewById(R.id.img_right_menu).performClick(); // the search icon
        ((TextView) all.findViewById(R.id.search)).setText("Kurta");
        AppRun.await(() -> all.findViewById(R.id.progress).getVisibility() == View.GONE && full.isShown()); // the search answered
        List<?> found = ((BaseQuickAdapter<?, ?>) full.getAdapter()).getData();
        assertEquals(1, found.size());
        assertEquals(kurta, ((MinimumStockQuantityModel) found.get(0)).getItemTypeId());
        AppRun.settle(); // the report's other calls answer here, not in the next test's start
    }

    /** The minimum stock tab of the daily report, its first row touched: the full list it opens. */
    private static MSQListActivity fullList(DashBoardActivity home) {
        DailyReportActivity report = open(home, 4); // minimum stock
        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> {
            DailyMsqHistoryFragment designs = find(report.getSupportFragmentManager(), DailyMsqHistoryFragment.class);
            list[0] = designs == null || designs.getView() == null ? null : designs.requireView().findViewById(R.id.rv_jobslip);
            return list[0] != null && list[0].getChildCount() > 0 && list[0].getChildAt(0).getHeight() > 0;
        });
        tap(list[0], list[0].getChildAt(0)); // the row opens the full list
        return AppRun.next(report, MSQListActivity.class);
    }

    /** A finger put down and lifted on a row, given to its list (the pager's slide to the tab needs frames drawn). */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The daily report from the home menu, on the tab given, once its pages are built. */
    private static DailyReportActivity open(DashBoardActivity home, int tab) {
        DailyReportActivity report = Robolectric.buildActivity(DailyReportActivity.class, AppRun.openFromMenu(home, R.id.menu_daily_report)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TabLayout) report.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        ((ViewPager) report.findViewById(R.id.mViewPager)).setCurrentItem(tab, false); // there at once (a smooth slide needs frames drawn)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tab builds its pages after a delay
        return report;
    }

    /** A sales order of today with one design line. */
    private static void order(String customerId, String customer, String number, double quantity, double price) throws Exception {
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "1");
        line.addProperty("design_name", "Lehenga 101");
        line.addProperty("quantity", quantity);
        line.addProperty("price", price);
        JsonArray designs = new JsonArray();
        designs.add(line);
        JobCardApplication.getApiClient().addUpdateSalesOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new CreateSalesOrderRequest("", customerId, customer, number, "", now(), today(), "1", "", "", "", "", "",
                        designs, null, null, "0")).execute();
    }

    /** A design with its minimum stock, as the add-design screen saves it; its id as the server answers. */
    private static String design(String name, String minimum) throws Exception {
        JsonObject design = new JsonObject();
        design.addProperty("pk_designID", "");
        design.addProperty("designName", name);
        design.addProperty("salePrice", "500");
        design.addProperty("minimumStockQty", minimum);
        return JobCardApplication.getApiClient().insertUpdateDesign(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), design)
                .execute().body().getAsJsonObject("data").getAsJsonArray("tbl_DesignMaster").get(0).getAsJsonObject().get("pk_designID").getAsString();
    }

    /** Stock of one design as the add-stock screen saves it. */
    private static void stock(String designId, double quantity) throws Exception {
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
        JobCardApplication.getApiClient().insertUpdateStockData(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new AddStockRequest(null, designId, lines)).execute();
    }

    private static String now() {
        return AppUtils.formatDateTimeDisplay(StringUtils.formatCurrentDate("dd-MMM-yyyy HH:mm:ss"), true);
    }

    private static String today() {
        return AppUtils.formatDateTimeDisplay(StringUtils.formatCurrentDate("dd-MMM-yyyy"), false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> kind) {
        for (Fragment f : fm.getFragments()) {
            if (kind.isInstance(f) && f.isAdded()) return (T) f;
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), kind) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
