/*
 * Drives the business insight screens under Robolectric as a user would, one signed-in account per
 * test. Each test first creates its data through the app's API client (order sends sales orders
 * for today). It then opens the insight list from the home screen and moves through it by finding
 * a shown TextView by its exact text (find), tapping its centre with a down and an up touch event
 * (tap), and clicking a list row (rowOf). Waits use AppRun.await, so loaded lists and screens are
 * polled until they show up.
 */
package com.fentador.businessinsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.adapter.MenuExpandAdapter;
import com.fentador.model.MenuModel;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.businessinsight.graph.BusinessInsightGraphActivity;
import com.fentador.businessinsight.showme.BusinessInsighDetailtListActivity;
import com.fentador.businessinsight.showme.BusinessInsightShowMeFragment;
import com.fentador.model.BussinessInsightModel;
import com.fentador.report.customer.CustomerWiseReportActivity;
import com.digi.StringUtils;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.JobCardApplication;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Business insight, opened from the home menu: for the owner of a new business its Reports tab lists the report
 * sections; a section opens on a tap, and a report in it opens that report's screen. Its "Show me" tab lists the
 * insight cards the server works out; a card opens its ranked list (trending customers: who ordered most lately).
 * Its Graph tab opens the business graph: the last 7 days' sales orders, their totals and a bar a day.
 */
@RunWith(RobolectricTestRunner.class)
public class InsightTest {

    @Test
    public void reportsTabOpensAReport() throws Exception {
        DashBoardActivity home = AppRun.home("9000000063");
        // The menu gives an Intent. The test checks that it targets the list screen, then builds
        // that screen from the same Intent and runs setup() to take it through its lifecycle.
        Intent toInsights = AppRun.openFromMenu(home, R.id.menu_insights);
        assertEquals(BusinessInsightListActivity.class.getName(), toInsights.getComponent().getClassName());
        BusinessInsightListActivity insights = Robolectric.buildActivity(BusinessInsightListActivity.class, toInsights).setup().get();

        View screen = insights.getWindow().getDecorView();
        // The wait ends only once the row is shown, because find ignores views that are not shown.
        AppRun.await(() -> find(screen, "Order report") != null);
        RecyclerView list = insights.findViewById(R.id.rv_list);
        assertTrue(list.getAdapter() instanceof MenuExpandAdapter);
        assertEquals(5, list.getAdapter().getItemCount()); // Report, Production, Order, Stock, Purchase
        rowOf(list, find(screen, "Order report")).performClick(); // the row's own listener opens the section
        List<?> rows = ((MenuExpandAdapter) list.getAdapter()).getData();
        // Stays -1 when no row has that title. If more than one matches, the last one wins.
        int report = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof MenuModel && "Customer wise pending order report".equals(((MenuModel) rows.get(i)).getTitle())) report = i;
        }
        assertEquals(9, rows.size()); // the order section's four reports listed under it
        // Scrolling makes the RecyclerView lay out the report's row, so find can see it before the
        // tap.
        list.scrollToPosition(report);
        AppRun.await(() -> find(screen, "Customer wise pending order report") != null);
        // A real touch, so the tap goes through the row's own touch handling and not just
        // performClick.
        tap(screen, find(screen, "Customer wise pending order report"));
        // nextStarted gives the Intent started from the insight screen. Only its target class is
        // checked.
        assertEquals(CustomerWiseReportActivity.class.getName(), AppRun.nextStarted(insights).getComponent().getClassName());
    }

    @Test
    public void showMeCardsOpenTrendingCustomersRankedByTheirOrders() throws Exception {
        DashBoardActivity home = AppRun.home("9600000006");
        // The first customer gets two orders and the second gets one. That difference is what the
        // ranking check below relies on.
        order("901", "Ramesh Silks", "SO-1");
        order("901", "Ramesh Silks", "SO-2");
        order("902", "Mehta Textiles", "SO-3");
        BusinessInsightListActivity insights = AppRun.open(home, R.id.menu_insights, BusinessInsightListActivity.class);
        // a swipe to the Show me page (a tab's smooth slide would need frames drawn to move along)
        ((androidx.viewpager.widget.ViewPager) insights.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // A one-element array so the lambda, which may only capture effectively final locals, can
        // store the list it finds.
        RecyclerView[] cards = new RecyclerView[1];
        AppRun.await(() -> {
            // The fragments are searched again on each poll because the Show me page's fragment
            // and view may not exist yet.
            for (Fragment f : insights.getSupportFragmentManager().getFragments()) {
                if (f instanceof BusinessInsightShowMeFragment && f.getView() != null) cards[0] = f.requireView().findViewById(R.id.rv_jobslip);
            }
            return cards[0] != null && cards[0].getAdapter() != null && cards[0].getAdapter().getItemCount() > 1;
        });
        List<?> kinds = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) cards[0].getAdapter()).getData();
        // The first card is the one tapped; the checks below expect it to open the customers'
        // ranked list.
        String first = ((BussinessInsightModel) kinds.get(0)).getInsightTitle();
        View screen = insights.getWindow().getDecorView();
        AppRun.await(() -> find(screen, first) != null);
        tap(screen, find(screen, first));

        BusinessInsighDetailtListActivity trending = AppRun.next(insights, BusinessInsighDetailtListActivity.class);
        trending.findViewById(R.id.lnr_filter_type).performClick(); // the day presets
        // The preset list is the content of the last popup window the application opened.
        android.widget.ListView presets = (android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // Index 2 is checked before it is clicked, so a reordered preset list fails here and not
        // later on the wrong date range.
        assertEquals("Last 7 days", ((com.fentador.model.UnitsMaster) presets.getAdapter().getItem(2)).getUnitName());
        // Clicks position 2 with item id 2, as a tap on that preset row would.
        presets.performItemClick(presets.getAdapter().getView(2, null, presets), 2, 2);
        RecyclerView ranked = trending.findViewById(R.id.rv_karigar_report);
        // Two rows are expected, one for each of the two customers.
        AppRun.await(() -> ranked.getAdapter() != null && ranked.getAdapter().getItemCount() == 2);
        List<?> customers = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ranked.getAdapter()).getData();
        assertEquals("Ramesh Silks", ((BussinessInsightModel) customers.get(0)).getCustomer_name()); // two orders, ranked first
        AppRun.assertShows(trending, "Mehta Textiles");
    }

    @Test
    public void graphTabTotalsTheLastSevenDaysSalesOrdersWithABarADay() throws Exception {
        DashBoardActivity home = AppRun.home("9600000009");
        // Quantities 30 and 20. The graph should show 2 orders and 30 + 20 = 50 in the second
        // total.
        order("901", "Ramesh Silks", "SO-1", 30);
        order("902", "Mehta Textiles", "SO-2", 20);
        BusinessInsightListActivity insights = AppRun.open(home, R.id.menu_insights, BusinessInsightListActivity.class);
        ((com.google.android.material.tabs.TabLayout) insights.findViewById(R.id.tabLayout)).getTabAt(2).select();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the graph opens 100 ms after the tab
        BusinessInsightGraphActivity graph = AppRun.next(insights, BusinessInsightGraphActivity.class);

        TextView orders = graph.findViewById(R.id.txt_total_order_sales_dc);
        // startsWith allows for whatever follows the count on screen.
        AppRun.await(() -> orders.getText().toString().startsWith("2"));
        assertTrue(((TextView) graph.findViewById(R.id.txt_total_pc_sales_order_dc)).getText().toString().startsWith("50"));
        BarChart bars = graph.findViewById(R.id.bar_chart);
        assertEquals(View.VISIBLE, bars.getVisibility());
        assertEquals(1, bars.getData().getEntryCount()); // both orders are of today
        // The day's short English name (e.g. "Mon"); x value 0 is the only bar, since both orders
        // are today's.
        String today = new java.text.SimpleDateFormat("EEE", java.util.Locale.ENGLISH).format(new java.util.Date());
        assertEquals(today, bars.getXAxis().getValueFormatter().getFormattedValue(0f));
    }

    /** A sales order of today. */
    private static void order(String customerId, String customer, String number) throws Exception {
        // Quantity 0 sends the order with no design lines.
        order(customerId, customer, number, 0);
    }

    /** A sales order of today, of one design line of the quantity given (none when 0). */
    private static void order(String customerId, String customer, String number, double quantity) throws Exception {
        // Stays null when quantity is 0 or less, so the request then carries null designs.
        com.google.gson.JsonArray designs = null;
        if (quantity > 0) {
            com.google.gson.JsonObject line = new com.google.gson.JsonObject();
            line.addProperty("design_id", "1");
            line.addProperty("quantity", quantity);
            // Each line has a fixed price of 500, whatever its quantity.
            line.addProperty("price", 500);
            designs = new com.google.gson.JsonArray();
            designs.add(line);
        }
        // the dates as the order screen sends them
        String now = AppUtils.formatDateTimeDisplay(StringUtils.formatCurrentDate("dd-MMM-yyyy HH:mm:ss"), true);
        String today = AppUtils.formatDateTimeDisplay(StringUtils.formatCurrentDate("dd-MMM-yyyy"), false);
        // execute() runs the call synchronously; its response is not checked.
        JobCardApplication.getApiClient().addUpdateSalesOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new CreateSalesOrderRequest("", customerId, customer, number, "", now, today, "1", "", "", "", "", "",
                        designs, null, null, "0")).execute();
    }

    /** A finger put down and lifted on the view (window coordinates, as the screen reports them). */
    private static void tap(View screen, View view) {
        // The centre of the view in window coordinates. The touch goes to the decor view, whose
        // coordinates are the window's.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Both events share one down time, and the up comes 50 ms after it, so they form one
        // gesture.
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View rowOf(RecyclerView list, View view) {
        // Climbs parents until it reaches the RecyclerView's direct child, which is the row. The
        // view must lie inside the list.
        return view.getParent() == list ? view : rowOf(list, (View) view.getParent());
    }

    private static TextView find(View view, String text) {
        // Depth-first, parent before children; returns the first shown TextView whose text is
        // exactly equal.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        // The instanceof test in the loop condition means a view with no children skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        // null when nothing matches, which the await conditions test for.
        return null;
    }
}
