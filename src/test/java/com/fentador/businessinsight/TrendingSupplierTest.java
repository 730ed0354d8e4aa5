/*
 * Checks two Show me cards end to end, each test with its own signed-in account. The first test
 * creates a design through the API, then a purchase order of 20 and an inward of 15 for it. It
 * opens Trending suppliers and checks the supplier's detail and its design-wise tab. The second
 * test sends two sales orders of 10 and 5 pieces through an agent, then a direct packing slip of 4
 * against the first. It opens Salesmen and checks the agent's totals. trending does the shared
 * navigation, and the request builders share token, now, today and lines, so every line is priced
 * at 100.
 */
package com.fentador.businessinsight;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.businessinsight.salesman.TrendingSalesmanDetailsActivity;
import com.fentador.businessinsight.showme.BusinessInsighDetailtListActivity;
import com.fentador.businessinsight.showme.BusinessInsightShowMeFragment;
import com.fentador.businessinsight.supplier.TrendingSupplierDetailsActivity;
import com.fentador.businessinsight.supplier.TrendingSupplierListFragment;
import com.fentador.model.BussinessInsightModel;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Show me's trending suppliers, on a purchase order (20 pieces) and an inward (15) from Shah Yarns made in the app:
 * the supplier's row opens its detail, whose overall tab shows what was ordered, delivered, the designs and their
 * stock, and whose design-wise tab lists the design with its ordered and delivered quantities. Its trending salesmen: an
 * agent's row opens their orders and the challans made against them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendingSupplierTest {

    /**
     * The qualifiers give this test a 400dp by 800dp screen.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void trendingSupplierOpensItsFiguresAndDesigns() throws Exception {
        DashBoardActivity home = AppRun.home("9600000461");
        // design returns the server's id for the new design. Lines use that id, while the screens
        // show the name.
        String lehenga = design("Lehenga 461");
        // 20 ordered and 15 delivered. The detail checks below expect exactly these totals.
        purchaseOrder(lehenga, 20);
        inward(lehenga, 15);

        BusinessInsighDetailtListActivity trending = trending(home, "Trending suppliers");
        RecyclerView ranked = trending.findViewById(R.id.rv_karigar_report);
        // The wait also needs a laid-out child, so the row exists as a view before find and tap
        // look for it.
        AppRun.await(() -> ranked.getAdapter() != null && ranked.getAdapter().getItemCount() == 1 && ranked.getChildCount() > 0);
        assertEquals("Shah Yarns", ((BussinessInsightModel) ((BaseQuickAdapter<?, ?>) ranked.getAdapter()).getData().get(0)).getSupplier_name());
        View window = trending.getWindow().getDecorView();
        AppRun.await(() -> find(window, "Shah Yarns") != null);
        // The date uses the default locale's month name, the same "dd-MMM-yyyy" form as now() and
        // today() send.
        AppRun.assertShows(trending, "Last purchase date: " + new java.text.SimpleDateFormat("dd-MMM-yyyy").format(new java.util.Date()));
        tap((View) ranked.getParent(), find(window, "Shah Yarns")); // the row, given to the screen's content (a tap given to the window frame reaches no view here)

        TrendingSupplierDetailsActivity detail = AppRun.next(trending, TrendingSupplierDetailsActivity.class);
        TextView ordered = detail.findViewById(R.id.txt_total_purchase_qty);
        // startsWith allows "20" with decimals after it; the next figures are parsed as doubles
        // within 0.001, so "15" and "15.0" both pass.
        AppRun.await(() -> ordered.getText().toString().startsWith("20"));
        assertEquals(15, Double.parseDouble(((TextView) detail.findViewById(R.id.txt_total_delivered_qty)).getText().toString()), 0.001);
        assertEquals(1, Double.parseDouble(((TextView) detail.findViewById(R.id.txt_total_design)).getText().toString()), 0.001);
        // Stock equals the 15 delivered, since nothing else moved this design.
        assertEquals(15, Double.parseDouble(((TextView) detail.findViewById(R.id.txt_total_stock_available)).getText().toString()), 0.001);
        assertEquals("Shah Yarns", ((TextView) detail.findViewById(R.id.txt_supplier_name)).getText().toString());
        // Each button buttonsDrawnOver returns for a rectangle far larger than the screen must
        // carry text, or the message names it.
        for (android.widget.Button button : com.fentador.report.ReportHub.buttonsDrawnOver(detail.getWindow().getDecorView(),
                new android.graphics.Rect(0, 0, 10_000, 10_000))) assertEquals("a wordless button drawn", true, button.getText().length() > 0);

        ((com.google.android.material.tabs.TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select(); // design wise
        // A one-element array, so the lambda can store the list it finds.
        RecyclerView[] designs = new RecyclerView[1];
        AppRun.await(() -> {
            // The fragment is searched again on each poll because the design-wise page may not
            // exist yet.
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f instanceof TrendingSupplierListFragment && f.getView() != null) designs[0] = f.requireView().findViewById(R.id.rv_jobslip);
            }
            return designs[0] != null && designs[0].getAdapter() != null && designs[0].getAdapter().getItemCount() > 0;
        });
        List<?> rows = ((BaseQuickAdapter<?, ?>) designs[0].getAdapter()).getData();
        assertEquals(1, rows.size());
        BussinessInsightModel row = (BussinessInsightModel) rows.get(0);
        assertEquals("Lehenga 461", row.getDesign_number());
        // The per-design figures repeat the overall ones because there is only one design: 20
        // ordered, 15 delivered.
        assertEquals(20, row.getTotal_purchase_quantity(), 0.001);
        assertEquals(15, row.getTotal_delivered_quantity(), 0.001);
        AppRun.assertShows(detail, "Lehenga 461");
    }

    @Test
    public void aSalesmansDetailShowsTheirOrdersAndChallans() throws Exception {
        DashBoardActivity home = AppRun.home("9600000462");
        String lehenga = design("Lehenga 462");
        String first = order(lehenga, 10); // 2 orders through Vijay Agencies, 4 pieces of the first delivered
        order(lehenga, 5);
        // The packing slip names the first order's id and the same agent, with 4 pieces of the
        // design, so it counts as one challan made against that order.
        JobCardApplication.getApiClient().addUpdateDirectPackingslip(AppUtils.getUdid(), token(), new CreateDirectPackingSlipRequest("", first,
                "DC-462", "", "", now(), "1", "", "c-462", "a-462", "Vijay Agencies", "", "", "", "", "0", "", "", "", "", "", "", 0d,
                lines(lehenga, 4), null, null, null)).execute();

        BusinessInsighDetailtListActivity trending = trending(home, "Salesmen");
        RecyclerView ranked = trending.findViewById(R.id.rv_karigar_report);
        View window = trending.getWindow().getDecorView();
        AppRun.await(() -> find(window, "Vijay Agencies") != null);
        tap((View) ranked.getParent(), find(window, "Vijay Agencies"));
        TrendingSalesmanDetailsActivity detail = AppRun.next(trending, TrendingSalesmanDetailsActivity.class);
        TextView orders = detail.findViewById(R.id.txt_total_order);
        // The detail is loaded once the order count starts with "2".
        AppRun.await(() -> orders.getText().toString().startsWith("2"));
        // Expected figures with view ids looked up by name: amount (10 + 5) × 100 = 1500, the 4
        // pieces delivered, and 1 challan.
        String[][] shown = {{"1500", "txt_total_order_amount"}, {"4", "txt_total_order_qty_disp"}, {"1", "txt_total_dc"}};
        for (String[] figure : shown) assertEquals(Double.parseDouble(figure[0]), Double.parseDouble(((TextView) detail.findViewById(
                detail.getResources().getIdentifier(figure[1], "id", detail.getPackageName()))).getText().toString()), 0.001);
    }

    /** Show me's card of that title, its list for the last 7 days. */
    private static BusinessInsighDetailtListActivity trending(DashBoardActivity home, String title) {
        // Each call opens a new insight screen from home.
        BusinessInsightListActivity insights = AppRun.open(home, R.id.menu_insights, BusinessInsightListActivity.class);
        ((ViewPager) insights.findViewById(R.id.viewpager)).setCurrentItem(1, false); // Show me
        RecyclerView[] cards = new RecyclerView[1];
        AppRun.await(() -> {
            for (Fragment f : insights.getSupportFragmentManager().getFragments()) {
                if (f instanceof BusinessInsightShowMeFragment && f.getView() != null) cards[0] = f.requireView().findViewById(R.id.rv_jobslip);
            }
            // Waits for more than five cards, so the list is loaded far enough to hold the card
            // wanted.
            return cards[0] != null && cards[0].getAdapter() != null && cards[0].getAdapter().getItemCount() > 5;
        });
        List<?> kinds = ((BaseQuickAdapter<?, ?>) cards[0].getAdapter()).getData();
        int at = -1;
        // The last card whose title matches; stays -1 when none does.
        for (int i = 0; i < kinds.size(); i++) if (title.equals(((BussinessInsightModel) kinds.get(i)).getInsightTitle())) at = i;
        // Scrolling lays out the card's view, because find matches only shown views.
        cards[0].scrollToPosition(at);
        View screen = insights.getWindow().getDecorView();
        AppRun.await(() -> find(screen, title) != null);
        tap(screen, find(screen, title));

        BusinessInsighDetailtListActivity trending = AppRun.next(insights, BusinessInsighDetailtListActivity.class);
        trending.findViewById(R.id.lnr_filter_type).performClick(); // the day presets: last 7 days
        ListView presets = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The preset is checked before it is clicked, so a reordered list fails here.
        assertEquals("Last 7 days", ((UnitsMaster) presets.getAdapter().getItem(2)).getUnitName());
        presets.performItemClick(presets.getAdapter().getView(2, null, presets), 2, 2);
        return trending;
    }

    /** An order for Ramesh Silks through Vijay Agencies, as the order screen sends it; its id as the server answers. */
    private static String order(String designId, double quantity) throws Exception {
        // The customer and the agent are fixed ids and names; the order id is read from
        // data.order_id in the server's reply.
        return JobCardApplication.getApiClient().addUpdateSalesOrder(AppUtils.getUdid(), token(), new CreateSalesOrderRequest("", "c-462",
                "Ramesh Silks", "", "", now(), today(), "1", "a-462", "Vijay Agencies", "", "", "", lines(designId, quantity), null, null, "0"))
                .execute().body().getAsJsonObject("data").get("order_id").getAsString();
    }

    /**
     * An empty pk_designID asks for a new design. Its id is read from the first row of
     * tbl_DesignMaster in the reply.
     */
    private static String design(String name) throws Exception {
        JsonObject design = new JsonObject();
        design.addProperty("pk_designID", "");
        design.addProperty("designName", name);
        design.addProperty("designNumber", name);
        return JobCardApplication.getApiClient().insertUpdateDesign(AppUtils.getUdid(), token(), design).execute().body()
                .getAsJsonObject("data").getAsJsonArray("tbl_DesignMaster").get(0).getAsJsonObject().get("pk_designID").getAsString();
    }

    /** A design line as the purchase screens send it. */
    private static JsonArray lines(String designId, double quantity) {
        JsonObject line = new JsonObject();
        line.addProperty("design_id", designId);
        line.addProperty("quantity", quantity);
        line.addProperty("price", 100);
        // amount is quantity × 100, e.g. 10 pieces → 1000, which matches the fixed price of 100.
        line.addProperty("amount", quantity * 100);
        line.addProperty("size_id", 0);
        line.addProperty("is_size", 0);
        JsonArray designs = new JsonArray();
        designs.add(line);
        return designs;
    }

    private static void purchaseOrder(String designId, double quantity) throws Exception {
        // The supplier is the fixed id s-461 with its name. The trending suppliers list ranks this
        // order.
        JobCardApplication.getApiClient().createPurchaseOrder(AppUtils.getUdid(), token(), new CreatePurchaseOrderRequest("", "",
                now(), today(), "2000", "", "s-461", "Shah Yarns", "", "", "", "PO-461", null, lines(designId, quantity), null)).execute();
    }

    private static void inward(String designId, double quantity) throws Exception {
        // The inward gives the same supplier id and the design line, so its quantity counts as
        // delivered against that supplier.
        JobCardApplication.getApiClient().createPurchaseInward(AppUtils.getUdid(), token(), new CreatePurchaseInwardRequest("",
                "B-461", today(), "CH-461", now(), "1500", "s-461", "", "", new JsonArray(), lines(designId, quantity), "", "", "", "",
                "", "", new JsonArray())).execute();
    }

    private static String token() {
        // Read on every call, so requests use the token of the account signed in at that time.
        return PrefsStore.getStringOrEmpty("key_auth_token");
    }

    /**
     * Today's date and time, formatted through the same two calls the order screen uses.
     */
    private static String now() {
        return AppUtils.formatDateTimeDisplay(StringUtils.formatCurrentDate("dd-MMM-yyyy HH:mm:ss"), true);
    }

    /**
     * Today's date alone, formatted through the same calls.
     */
    private static String today() {
        return AppUtils.formatDateTimeDisplay(StringUtils.formatCurrentDate("dd-MMM-yyyy"), false);
    }

    /** A finger put down and lifted on the view, given to the screen (or a view of it) that holds it. */
    private static void tap(View screen, View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        screen.getLocationInWindow(origin);
        // The view's centre relative to the target view. For example, a 100×60 view at (40, 300)
        // inside a target at (0, 200) gives (90, 130).
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The events go to the given view, so a touch can be given to one part of the screen and
        // not the whole window.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static TextView find(View view, String text) {
        // Depth-first; returns the first shown TextView whose text is exactly equal, or null.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
