package com.fentador.dailyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.dailyactivityreports.DailyJobslipReportDetailActivity;
import com.fentador.dailyactivityreports.DailyReportActivity;
import com.fentador.jobslip.Rows;
import com.fentador.dailyactivityreports.JobslipDailyReportFragment;
import com.fentador.dailyactivityreports.SaleOrderDailyReportFragment;
import com.fentador.JobCardApplication;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.model.DailySalerOrderReportModel;
import com.fentador.order.Steps;
import com.digi.StringUtils;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/**
 * Business insight: the daily report opens on today's job slips as the server reports them (none for a new business);
 * its Sales tab lists, customer by customer, the orders saved today.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    @Test
    public void dailyReportShowsTodaysJobSlipsFromServer() throws Exception {
        DashBoardActivity home = AppRun.home("9000000033");
        Intent open = AppRun.openFromMenu(home, R.id.menu_daily_report);
        assertEquals(DailyReportActivity.class.getName(), open.getComponent().getClassName());
        DailyReportActivity report = Robolectric.buildActivity(DailyReportActivity.class, open).setup().get();
        // the job-slip tab builds its pages after a 600 ms delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        JobslipDailyReportFragment[] created = new JobslipDailyReportFragment[1];
        AppRun.await(() -> (created[0] = find(report.getSupportFragmentManager(), 0)) != null
                && created[0].getView() != null
                && ((RecyclerView) created[0].requireView().findViewById(R.id.rv_jobslip)).getAdapter() != null);
        View page = created[0].requireView();
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rv_jobslip)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lnr_error).getVisibility());
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        assertTrue(((TextView) page.findViewById(R.id.txt_error)).getText().toString().contains(today));
        AppRun.settle(); // the report's other calls answer here, not in the next test's start
    }

    /** The report left with the back key at once, before its tabs build their pages (they do so a little later): it closes cleanly. */
    @Test
    public void reportLeftBeforeItsPagesAreBuiltClosesCleanly() throws Exception {
        DashBoardActivity home = AppRun.home("9000000034");
        org.robolectric.android.controller.ActivityController<DailyReportActivity> report =
                Robolectric.buildActivity(DailyReportActivity.class, AppRun.openFromMenu(home, R.id.menu_daily_report)).setup();
        report.get().onBackPressed();
        assertTrue(report.get().isFinishing());
        report.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // when the pages would have been built
        AppRun.settle();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void jobSlipsTabListsTodaysSlips() throws Exception {
        DashBoardActivity home = AppRun.home("9600003411");
        String org = String.valueOf(AppUtils.getOrganizationId());
        String today = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        Rows rows = Rows.fromOtherDevice().slipMasters(null);
        String madeHere = AppUtils.buildTimestampKey(home); // a slip's id as the app gives a new one (AddJobSlipActivity)
        for (String[] slip : new String[][] {{"8801", "JS-11", "901", "10"}, {"8802", "JS-12", "902", "6"}, {madeHere, "JS-13", "901", "4"}}) { // three slips made today, JS-11 and JS-13 of one design
            rows.row("tbl_JobSlipMaster", "pk_jobSlipMasterID", slip[0], "jobSlipNo", slip[1], "jobSlipNo_local", slip[1],
                    "jobSlipDate", today, "fk_karigarOrgID", "501", "karigarName", "Ramesh Embroidery", "fk_jobId", "7",
                    "jobName", "Embroidery", "status", "1", "fk_organizationID", org, "isChildJobSlip", "0");
            rows.row("tbl_JobslipDesignInfo", "pk_jobslipDesInfoID", slip[0] + "1", "fk_jobSlipMasterID", slip[0],
                    "fk_designID", slip[2], "fk_pieceID", "3", "fk_organizationID", org);
            rows.row("tbl_JobslipDesignColorInfo", "pk_jobSlipDesColorID", slip[0] + "2", "fk_jobslipDesInfoID", slip[0] + "1",
                    "fk_colorID", "701", "orderQuantity", slip[3], "fk_unitID", "1", "fk_organizationID", org);
        }
        rows.row("tbl_jobSlipReceiveReturn", "pk_jobSlipReceiveReturnID", "8803", "fk_jobSlipMasterID", "8801", "processedDate", today)
                .row("tbl_jobSlipReceiveReturnDesignTransaction", "pk_jobSlipReceiveReturnDesTransID", "8804", "fk_jobSlipReceiveReturnID", "8803",
                        "fk_designID", "901", "fk_pieceID", "3", "fk_unitID", "1", "quantity", "4", "transactionType", "1"); // JS-11 partly back today
        rows.pushAndPull();

        Intent open = AppRun.openFromMenu(home, R.id.menu_daily_report);
        DailyReportActivity report = Robolectric.buildActivity(DailyReportActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the job-slip tab builds its pages after a delay
        AppRun.await(() -> { // under load the page is built later, the row's list given its adapter later still
            RecyclerView.Adapter<?> sent = ((RecyclerView) Rows.rowView(Rows.shownList(report, R.id.rv_jobslip), 0).findViewById(R.id.rv_jobslip_sent)).getAdapter();
            return sent != null && sent.getItemCount() == 3;
        });
        AppRun.assertShows(report, "JS-11"); // the row drawn: the karigar's slips made today
        AppRun.settle(); // the report's other calls answered first: a list they reload under the finger drops its touch

        // the karigar's row touched on its name: its day list, Created page: each slip its own card; Received page: JS-11
        Steps.tap(Rows.rowView(Rows.shownList(report, R.id.rv_jobslip), 0).findViewById(R.id.txt_design_no));
        DailyJobslipReportDetailActivity day = AppRun.next(report, DailyJobslipReportDetailActivity.class);
        assertFalse(day.findViewById(R.id.rel_date_view).isShown()); // the day list moves no day: no day arrows drawn
        RecyclerView created = day.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").requireView().findViewById(R.id.recycler_view);
        AppRun.await(() -> created.getAdapter() != null && created.getAdapter().getItemCount() == 3);
        for (String[] slip : new String[][] {{"JS-11", "Top: 10"}, {"JS-12", "Top: 6"}, {"JS-13", "Top: 4"}}) { // each card: the slip's number and its piece line
            boolean drawn = false;
            for (int i = 0; i < 3; i++) {
                drawn |= AppRun.shows(Rows.rowView(created, i), slip[0]) && AppRun.shows(Rows.rowView(created, i), slip[1]);
            }
            assertTrue(slip[0] + " drawn with " + slip[1], drawn);
        }
        assertEquals(2, com.fentador.report.ReportHub.rowsDrawnWhole(created)); // each slip's row as tall as what it shows: two drawn whole at once
        int made = 0; // JS-13's card (the slip with the app-made id) touched: its slip opens on its number, karigar and design
        while (!AppRun.shows(Rows.rowView(created, made), "JS-13")) made++;
        Rows.tap(created, made);
        com.fentador.jobslip.preview.JobslipDetailsActivity slip = AppRun.next(day, com.fentador.jobslip.preview.JobslipDetailsActivity.class);
        for (String shown : new String[] {"JS-13", "Ramesh Embroidery", "Rose Kurti"}) AppRun.assertShows(slip, shown);
        Steps.tap(((TabLayout) day.findViewById(R.id.tabLayout)).getTabAt(1).view);
        AppRun.await(() -> ((androidx.viewpager.widget.ViewPager) day.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        RecyclerView received = day.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").requireView().findViewById(R.id.recycler_view);
        AppRun.await(() -> received.getAdapter() != null && received.getAdapter().getItemCount() == 1);
        assertTrue(AppRun.shows(Rows.rowView(received, 0), "JS-11") && AppRun.shows(Rows.rowView(received, 0), "Top: 4")); // with what came back

        // the report's day arrows drawn with their images; touched, the day shown goes back one day, then on to today again
        for (int arrow : new int[] {R.id.img_previous, R.id.img_next}) {
            android.widget.ImageView drawn = report.findViewById(arrow);
            assertTrue(drawn.isShown() && drawn.getDrawable() != null && drawn.getDrawable().getIntrinsicWidth() > 0
                    && drawn.getWidth() > drawn.getPaddingLeft() + drawn.getPaddingRight());
        }
        TextView dayShown = report.findViewById(R.id.txt_date);
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        Steps.tap(report.findViewById(R.id.img_previous));
        Steps.after(0); // the arrow's posted click
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(yesterday.getTime()), dayShown.getText().toString());
        Steps.tap(report.findViewById(R.id.img_next));
        Steps.after(0);
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), dayShown.getText().toString());
        AppRun.settle(); // the report's other calls answer here, not in the next test's start
    }

    /**
     * Two karigars' slips of today (6 and 2 pcs): the tab's totals once all its loads have answered; the search icon
     * touched opens the search, two letters typed leave the karigar they match.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void twoLettersInTheSearchNarrowTheJobSlips() throws Exception {
        DashBoardActivity home = AppRun.home("9600003471");
        String org = String.valueOf(AppUtils.getOrganizationId());
        String today = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        Rows rows = Rows.fromOtherDevice().slipMasters(null);
        for (String[] slip : new String[][] {{"8811", "501", "6"}, {"8812", "502", "2"}}) { // one slip each to Ramesh Embroidery and Suresh Dyeing
            rows.row("tbl_JobSlipMaster", "pk_jobSlipMasterID", slip[0], "jobSlipNo", "JS-" + slip[0], "jobSlipDate", today, "fk_karigarOrgID", slip[1],
                    "fk_jobId", "7", "status", "1", "fk_organizationID", org, "isChildJobSlip", "0");
            rows.row("tbl_JobslipDesignInfo", "pk_jobslipDesInfoID", slip[0] + "1", "fk_jobSlipMasterID", slip[0], "fk_designID", "901", "fk_pieceID", "3", "fk_organizationID", org);
            rows.row("tbl_JobslipDesignColorInfo", "pk_jobSlipDesColorID", slip[0] + "2", "fk_jobslipDesInfoID", slip[0] + "1",
                    "fk_colorID", "701", "orderQuantity", slip[2], "fk_unitID", "1", "fk_organizationID", org);
        }
        rows.pushAndPull();
        java.util.Queue<Runnable> tasks = new java.util.ArrayDeque<>(); // the app's background tasks run when the test says, as on a busy
        ShadowPausedAsyncTask.overrideExecutor(tasks::add); // device: after all the tab's loads have answered
        DailyReportActivity report = openReport(home); // each load the tab makes on opening (both its pages, Created twice) answered
        while (!tasks.isEmpty()) tasks.poll().run(); // then the rows of each answer read, in turn
        Steps.after(100);
        // the Created page's list, which the search narrows (the Received page beside it, off the screen, holds rows too)
        View created = find(report.getSupportFragmentManager(), 0).requireView();
        RecyclerView list = created.findViewById(R.id.rv_jobslip);
        assertEquals(2, list.getAdapter().getItemCount());
        View totals = created.findViewById(R.id.view_total_data);
        assertEquals("2", ((TextView) totals.findViewById(R.id.txt_label)).getText().toString()); // slips created
        assertEquals("8", ((TextView) totals.findViewById(R.id.txt_total_qty)).getText().toString()); // pcs
        Steps.tap(report.findViewById(R.id.img_share)); // the search icon
        android.widget.EditText search = report.findViewById(R.id.search);
        AppRun.await(search::isShown);
        search.append("R");
        search.append("a");
        AppRun.await(() -> {
            while (!tasks.isEmpty()) tasks.poll().run(); // the search's rows read as they come
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && AppRun.shows(Rows.rowView(list, 0), "Ramesh Embroidery");
        });
        AppRun.settle();
    }

    /** 21 slips whose pieces came into stock today, one more than the server's page: the Stock added list scrolled to its end brings the last. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void stockAddedListScrolledToItsEndBringsTheNextPage() throws Exception {
        DashBoardActivity home = AppRun.home("9600003472");
        String org = String.valueOf(AppUtils.getOrganizationId());
        String today = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        Rows rows = Rows.fromOtherDevice().slipMasters(null);
        for (int i = 0; i < 21; i++) {
            String slip = String.valueOf(8820 + i);
            rows.row("tbl_JobSlipMaster", "pk_jobSlipMasterID", slip, "jobSlipNo", "JS-" + slip, "jobSlipDate", today, "fk_karigarOrgID", "501",
                    "fk_jobId", "7", "status", "1", "fk_organizationID", org, "isChildJobSlip", "0");
            rows.row("tbl_jobSlipReceiveReturn", "pk_jobSlipReceiveReturnID", slip + "3", "fk_jobSlipMasterID", slip, "processedDate", today)
                    .row("tbl_jobSlipReceiveReturnDesignTransaction", "pk_jobSlipReceiveReturnDesTransID", slip + "4", "fk_jobSlipReceiveReturnID", slip + "3",
                            "fk_designID", "901", "fk_pieceID", "3", "fk_unitID", "1", "quantity", "2", "transactionType", "1");
        }
        rows.pushAndPull();
        DailyReportActivity report = openReport(home);
        JobslipDailyReportFragment stock = find(report.getSupportFragmentManager(), 2);
        Steps.tap(((TabLayout) stock.getParentFragment().requireView().findViewById(R.id.tabLayout)).getTabAt(2).view); // STOCK ADDED
        RecyclerView list = stock.requireView().findViewById(R.id.rv_jobslip);
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        AppRun.await(() -> list.getAdapter().getItemCount() == 21);
        AppRun.settle();
    }

    /** Slips made today to 21 karigars, one more than the server's page: the Created list scrolled to its end keeps its rows, the last added, totals of all. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void createdListScrolledToItsEndAddsTheNextPage() throws Exception {
        DashBoardActivity home = AppRun.home("9600003473");
        String org = String.valueOf(AppUtils.getOrganizationId());
        String today = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        Rows rows = Rows.fromOtherDevice().slipMasters(null);
        for (int i = 0; i < 21; i++) {
            String slip = String.valueOf(8850 + i);
            rows.row("tbl_JobSlipMaster", "pk_jobSlipMasterID", slip, "jobSlipNo", "JS-" + slip, "jobSlipDate", today, "fk_karigarOrgID", String.valueOf(600 + i),
                    "karigarName", "Karigar " + i, "fk_jobId", "7", "status", "1", "fk_organizationID", org, "isChildJobSlip", "0");
            rows.row("tbl_JobslipDesignInfo", "pk_jobslipDesInfoID", slip + "1", "fk_jobSlipMasterID", slip, "fk_designID", "901", "fk_pieceID", "3", "fk_organizationID", org);
            rows.row("tbl_JobslipDesignColorInfo", "pk_jobSlipDesColorID", slip + "2", "fk_jobslipDesInfoID", slip + "1",
                    "fk_colorID", "701", "orderQuantity", "1", "fk_unitID", "1", "fk_organizationID", org);
        }
        rows.pushAndPull();
        DailyReportActivity report = openReport(home);
        View created = find(report.getSupportFragmentManager(), 0).requireView();
        RecyclerView list = created.findViewById(R.id.rv_jobslip);
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        AppRun.await(() -> { // scrolled to its end (again, when the tab's own reload has put page one back meanwhile)
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() > 20;
        });
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("21", ((TextView) created.findViewById(R.id.view_total_data).findViewById(R.id.txt_label)).getText().toString()); // slips created
        AppRun.settle();
    }

    @Test
    public void jobSlipsTabSwitchedToDesignWiseListsADesignARow() throws Exception {
        DashBoardActivity home = AppRun.home("9600003475");
        slipsOfTheirOwnDesign(2, 8980);
        DailyReportActivity report = openReport(home);
        designWise(report, 2); // one karigar's two slips: a row for each design
        AppRun.settle();
    }

    @Test
    public void designWiseListScrolledToItsEndCountsTheSlipsOfEveryPage() throws Exception {
        DashBoardActivity home = AppRun.home("9600003474");
        slipsOfTheirOwnDesign(21, 8950);
        DailyReportActivity report = openReport(home);
        View created = designWise(report, 20);
        RecyclerView list = created.findViewById(R.id.rv_jobslip);
        list.scrollToPosition(19);
        AppRun.await(() -> list.getAdapter().getItemCount() > 20);
        AppRun.settle();
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("21", ((TextView) created.findViewById(R.id.view_total_data).findViewById(R.id.txt_label)).getText().toString()); // slips created
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void salesTabListsTodaysOrdersCustomerByCustomer() throws Exception {
        DashBoardActivity home = AppRun.home("9600000007");
        order("951", "Ramesh Silks", "SO-1", 40);
        order("951", "Ramesh Silks", "SO-2", 20);
        order("952", "Mehta Textiles", "SO-3", 10);
        Intent open = AppRun.openFromMenu(home, R.id.menu_daily_report);
        DailyReportActivity report = Robolectric.buildActivity(DailyReportActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TabLayout tabs = report.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select(); // Sales
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tab builds its pages after a delay

        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> {
            SaleOrderDailyReportFragment sales = findSales(report.getSupportFragmentManager());
            list[0] = sales == null || sales.getView() == null ? null : sales.requireView().findViewById(R.id.rv_jobslip_design);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        List<?> customers = ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData();
        assertEquals(2, customers.size());
        DailySalerOrderReportModel ramesh = (DailySalerOrderReportModel) (((DailySalerOrderReportModel) customers.get(0))
                .getCustomerName().equals("Ramesh Silks") ? customers.get(0) : customers.get(1));
        assertEquals(2, ramesh.getOrdersList().size());
        assertEquals(60, ramesh.getTotalOrderQuantity(), 0.001);
        AppRun.assertShows(report, ((DailySalerOrderReportModel) customers.get(0)).getCustomerName()); // the first row is drawn
        DailySalerOrderReportModel first = (DailySalerOrderReportModel) customers.get(0);
        View card = com.fentador.order.Steps.rowAt(list[0], 0);
        assertTrue("the first card shows its customer, totals and orders", AppRun.shows(card, first.getCustomerName()) && AppRun.shows(card, "Total received sales: ")
                && AppRun.shows(card, AppUtils.formatDecimalTwo(Double.parseDouble(first.getOrdersList().get(0).getQuantity())).toString()));
        int[] second = new int[2];
        list[0].findViewHolderForAdapterPosition(1).itemView.getLocationInWindow(second);
        assertTrue("the second customer's card starts within the window", second[1] < report.getWindow().getDecorView().getHeight());
        AppRun.settle(); // the report's other calls answer here, not in the next test's start
    }

    /** A sales order of today with one design line. */
    private static void order(String customerId, String customer, String number, double quantity) throws Exception {
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "1");
        line.addProperty("design_name", "Lehenga 101");
        line.addProperty("quantity", quantity);
        line.addProperty("price", 500);
        JsonArray designs = new JsonArray();
        designs.add(line);
        JobCardApplication.getApiClient().addUpdateSalesOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new CreateSalesOrderRequest("", customerId, customer, number, "", now(), today(), "1", "", "", "", "", "",
                        designs, null, null, "0")).execute();
    }

    /** The order date as the order screen sends it: now. */
    private static String now() {
        return AppUtils.formatDateTimeDisplay(StringUtils.formatCurrentDate("dd-MMM-yyyy HH:mm:ss"), true);
    }

    /** The expected date as the order screen sends it: a day. */
    private static String today() {
        return AppUtils.formatDateTimeDisplay(StringUtils.formatCurrentDate("dd-MMM-yyyy"), false);
    }

    private static SaleOrderDailyReportFragment findSales(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SaleOrderDailyReportFragment) return (SaleOrderDailyReportFragment) f;
            SaleOrderDailyReportFragment inner = f.isAdded() ? findSales(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The daily report opened from the home menu, once the job-slip tab has built its pages (after a delay) and they have answered. */
    private static DailyReportActivity openReport(DashBoardActivity home) throws Exception {
        DailyReportActivity report = Robolectric.buildActivity(DailyReportActivity.class, AppRun.openFromMenu(home, R.id.menu_daily_report)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.settle();
        return report;
    }

    /** n job slips made today by one karigar, each of a design of its own. */
    private static void slipsOfTheirOwnDesign(int n, int firstSlip) throws Exception {
        String org = String.valueOf(AppUtils.getOrganizationId());
        String today = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        Rows rows = Rows.fromOtherDevice().slipMasters(null);
        for (int i = 0; i < n; i++) {
            String slip = String.valueOf(firstSlip + i);
            rows.row("tbl_JobSlipMaster", "pk_jobSlipMasterID", slip, "jobSlipNo", "JS-" + slip, "jobSlipDate", today, "fk_karigarOrgID", "600",
                    "karigarName", "Karigar", "fk_jobId", "7", "status", "1", "fk_organizationID", org, "isChildJobSlip", "0");
            rows.row("tbl_JobslipDesignInfo", "pk_jobslipDesInfoID", slip + "1", "fk_jobSlipMasterID", slip, "fk_designID", String.valueOf(9100 + i), "fk_pieceID", "3", "fk_organizationID", org);
            rows.row("tbl_JobslipDesignColorInfo", "pk_jobSlipDesColorID", slip + "2", "fk_jobslipDesInfoID", slip + "1",
                    "fk_colorID", "701", "orderQuantity", "1", "fk_unitID", "1", "fk_organizationID", org);
        }
        rows.pushAndPull();
    }

    /** The more menu's job slip switch touched (Design wise): the Created page's view once it lists that many design rows. */
    private static View designWise(DailyReportActivity report, int rows) {
        report.findViewById(R.id.img_right_menu).performClick();
        ListView menu = DailyTabsTest.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.menu_karigar_wise) menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tabs are built again after a delay
        JobslipDailyReportFragment[] page = new JobslipDailyReportFragment[1];
        AppRun.await(() -> (page[0] = find(report.getSupportFragmentManager(), 0)) != null && page[0].isKarigarView() && page[0].getView() != null
                && ((RecyclerView) page[0].requireView().findViewById(R.id.rv_jobslip)).getAdapter() != null
                && ((RecyclerView) page[0].requireView().findViewById(R.id.rv_jobslip)).getAdapter().getItemCount() == rows);
        return page[0].requireView();
    }

    /** The job-slip page of that type (0 Created, 1 Received, 2 Stock added). */
    private static JobslipDailyReportFragment find(FragmentManager fm, int type) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof JobslipDailyReportFragment && f.requireArguments().getInt("TYPE") == type) return (JobslipDailyReportFragment) f;
            JobslipDailyReportFragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
