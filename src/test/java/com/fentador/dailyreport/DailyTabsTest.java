/*
 * Checks three of the daily report's tabs and its print menu under Robolectric, all from records
 * made today. Each test first posts today's records through the app's API client with the stored
 * auth token. It then opens the daily report from the home menu on one tab with open(), and uses
 * rows() to poll the fragment tree until that tab's list adapter has items. Finally it checks the
 * grouping and the text on screen. Each test signs in with its own number and ends with
 * AppRun.settle(), so calls still pending answer inside that test.
 */
package com.fentador.dailyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.request.AddMultiplePackageRequest;
import com.fentador.api.request.AddUpdateBillRequest;
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.report.karigarwisejobcardreport.JobCardPrintDialog;
import com.fentador.dailyactivityreports.BillingDailyReportFragment;
import com.fentador.dailyactivityreports.PackageDailyReportFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.model.DailyReportBillModel;
import com.fentador.model.PackagingModel;
import com.fentador.dailyactivityreports.DailyPurchaseDetailActivity;
import com.fentador.dailyactivityreports.DailyReportActivity;
import com.fentador.model.PurchaseModel;
import com.fentador.dailyactivityreports.PurchaseOrderDailyReportFragment;
import com.fentador.model.DesignWisePurchaseModel;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import java.time.Duration;
import java.util.List;

/**
 * The daily activity report's other tabs, from the records made today: Purchase lists the day's purchase orders
 * supplier by supplier, and a supplier's row opens its purchase orders of the day; Packaged lists the day's packages
 * design by design, and Bills the day's bills by design; the Print menu prints the day's orders and purchase orders to a PDF
 * that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTabsTest {

    /**
     * The fixed 400×800dp screen gives the window a known height for the check that the second
     * supplier's card starts on screen.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void purchaseTabListsTodaysPurchaseOrdersBySupplier() throws Exception {
        // Three orders from two suppliers should group into two rows, and the supplier with two
        // orders should hold two lines.
        DashBoardActivity home = AppRun.home("9600000531");
        purchaseOrder("s-1", "Shah Yarns", "PO-1", 30);
        purchaseOrder("s-1", "Shah Yarns", "PO-2", 20);
        purchaseOrder("s-2", "Patel Fabrics", "PO-3", 10);
        DailyReportActivity report = open(home, 2); // Purchase
        // rows() returns only once the adapter has at least one item, so the size check does not
        // race the network answer.
        List<?> suppliers = rows(report, PurchaseOrderDailyReportFragment.class, R.id.rel_list);
        assertEquals(2, suppliers.size());
        DesignWisePurchaseModel first = (DesignWisePurchaseModel) suppliers.get(0);
        // The order of the groups is not assumed; whichever row carries the two-order supplier is
        // picked.
        DesignWisePurchaseModel shah = (DesignWisePurchaseModel) (first.getSupplierName().equals("Shah Yarns") ? first : suppliers.get(1));
        assertEquals(2, shah.getDesignWiseListOrder().size());
        AppRun.assertShows(report, first.getSupplierName());

        // The page fragment is searched through child fragment managers too, since the pager may
        // host it below the activity's manager.
        RecyclerView list = find(report.getSupportFragmentManager(), PurchaseOrderDailyReportFragment.class).requireView().findViewById(R.id.rel_list);
        // rowAt can only read a bound row, so the test waits until position 0 has a view holder.
        AppRun.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        View card = com.fentador.order.Steps.rowAt(list, 0);
        // The expected quantity text is built from the first line's quantity string with the same
        // two-decimal formatter, so it matches however the card renders it.
        assertEquals("the first card shows its supplier, totals and order lines", true, AppRun.shows(card, first.getSupplierName()) && AppRun.shows(card, "Purchase order: ")
                && AppRun.shows(card, AppUtils.formatDecimalTwo(Double.parseDouble(first.getDesignWiseListOrder().get(0).getQuantity())).toString()));
        // getLocationInWindow fills [x, y]; index 1 is the card's top edge in window pixels.
        int[] second = new int[2];
        list.findViewHolderForAdapterPosition(1).itemView.getLocationInWindow(second);
        assertEquals("the second supplier's card starts within the window", true, second[1] < report.getWindow().getDecorView().getHeight());
        tap(list, list.findViewHolderForAdapterPosition(0).itemView); // the supplier's purchases of the day
        DailyPurchaseDetailActivity detail = AppRun.next(report, DailyPurchaseDetailActivity.class);
        List<Object> orders = AppRun.rowsOf(detail);
        // Tapping the supplier with two orders should list both of them; tapping the other
        // supplier should list its single order.
        assertEquals(first == shah ? 2 : 1, orders.size());
        // Every listed order must belong to the supplier that was tapped.
        for (Object order : orders) assertEquals(first.getSupplierId(), ((PurchaseModel) order).getSupplierOrgId());
        AppRun.settle(); // the report's other calls answer here, not in the next test's start
    }

    /**
     * Two designs are made; packages total 12 + 8 = 20 for one design and 5 for the other, and
     * both bills name only the first design.
     */
    @Test
    public void packagedAndBillsTabsListTodaysPackagesAndBillsByDesign() throws Exception {
        // The distinct number keeps this test's records apart from the other tests' records.
        DashBoardActivity home = AppRun.home("9600000532");
        String lehenga = design("Lehenga 532");
        String saree = design("Saree 533");
        packageOf(lehenga, 12);
        packageOf(lehenga, 8);
        packageOf(saree, 5);
        bill("c-1", lehenga, 4);
        bill("c-2", lehenga, 6);

        // Tab index 3 is the Packaged page.
        DailyReportActivity report = open(home, 3); // Packaged
        List<?> packaged = rows(report, PackageDailyReportFragment.class, R.id.recycler_view);
        assertEquals(2, packaged.size());
        PackagingModel first = (PackagingModel) packaged.get(0);
        // Rows may come in either order, so the design id picks the row for the design with two
        // packages.
        PackagingModel lehengaRow = (PackagingModel) (first.getDesignId().equals(lehenga) ? first : packaged.get(1));
        // The size quantities are summed over the row's size data, 12 + 8 = 20, with a small
        // tolerance because the values are doubles.
        assertEquals(20, JobSlipPreviewKt.sumSizeQuantity(lehengaRow.getSizeData()), 0.001);
        AppRun.assertShows(report, first.getDesignNumber());

        // A second report activity is opened directly on tab 5 rather than by switching tabs in
        // the first one.
        DailyReportActivity bills = open(home, 5); // Bills (the owner has the bill right)
        List<?> billed = rows(bills, BillingDailyReportFragment.class, R.id.recyclerView);
        // Two bills of the same design collapse into one row that carries two bill details.
        assertEquals(1, billed.size());
        DailyReportBillModel row = (DailyReportBillModel) billed.get(0);
        assertEquals(lehenga, row.getItemTypeId());
        assertEquals(2, row.getBillDetails().size());
        AppRun.assertShows(bills, row.getItemName());
        AppRun.settle(); // the other tabs' calls answer here, not in the next test's start
    }

    @Test
    public void printMenuPrintsTheDaysOrdersAndPurchaseOrdersToAPdfThatOpens() throws Exception {
        DashBoardActivity home = AppRun.home("9600000533");
        // A sales order and a purchase order made today give the printout two known numbers to
        // search for.
        purchaseOrder("s-1", "Shah Yarns", "PO-533", 30);
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "1");
        line.addProperty("quantity", 4);
        line.addProperty("price", 500);
        JsonArray designs = new JsonArray();
        designs.add(line);
        JobCardApplication.getApiClient().addUpdateSalesOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new CreateSalesOrderRequest("", "961", "Ramesh Silks", "SO-533", "", now(), today(), "1", "", "", "", "", "",
                        designs, null, null, "0")).execute();
        // The PDF is written under external storage, so storage is reported mounted and the write
        // permission is granted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DailyReportActivity report = open(home, 0);
        // The more menu opens as a popup window; its list is found by walking the popup's content
        // view.
        report.findViewById(R.id.img_right_menu).performClick(); // the more menu
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The print item is located by its menu id, so the test does not depend on where it sits
        // in the menu.
        int print = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.menu_print) print = i;
        }
        menu.performItemClick(menu.getAdapter().getView(print, null, menu), print, print);
        // A one-element array lets the polling lambda keep the dialog it found.
        JobCardPrintDialog[] dialog = new JobCardPrintDialog[1];
        AppRun.await(() -> (dialog[0] = (JobCardPrintDialog) report.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && dialog[0].getView() != null);
        // Pressing done accepts the sections as they are pre-ticked.
        dialog[0].requireView().findViewById(R.id.btn_done).performClick(); // the sections ticked as offered: job slips, orders, purchase orders
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_print).performClick(); // print (not web print)

        // The folder name must match the one the app writes its PDF into; its first file is read
        // below.
        File folder = new File(Environment.getExternalStorageDirectory(), "FentadorPdf");
        Intent[] opened = new Intent[1]; // offered to the apps that open a PDF, once downloaded whole
        // The test polls until the report starts an activity, which is the chooser for the
        // finished PDF.
        AppRun.await(() -> (opened[0] = shadowOf(report).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, opened[0].getAction());
        assertEquals("application/pdf", ((Intent) opened[0].getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Decoding as ISO-8859-1 maps every byte to one character, so the raw PDF bytes always
        // decode and can be searched for the order numbers.
        String printed = new String(Files.readAllBytes(folder.listFiles()[0].toPath()), "ISO-8859-1");
        assertTrue(printed, printed.contains("SO-533"));
        assertTrue(printed, printed.contains("PO-533"));
        AppRun.settle(); // the report's other calls answer here, not in the next test's start
    }

    /** The list view under the view. */
    static ListView find(View view) {
        // The search is depth-first; it returns the first ListView it meets, or null when the
        // subtree has none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A design as the add-design screen saves it; its id as the server answers. */
    private static String design(String name) throws Exception {
        // An empty pk_designID asks the server to create a new design rather than update one.
        JsonObject design = new JsonObject();
        design.addProperty("pk_designID", "");
        design.addProperty("designName", name);
        design.addProperty("salePrice", "500");
        // The new id is read from data.tbl_DesignMaster[0].pk_designID in the server's answer.
        return JobCardApplication.getApiClient().insertUpdateDesign(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), design)
                .execute().body().getAsJsonObject("data").getAsJsonArray("tbl_DesignMaster").get(0).getAsJsonObject().get("pk_designID").getAsString();
    }

    /** A package of today of one design, as the packaging screen sends it. */
    private static void packageOf(String designId, double quantity) throws Exception {
        // One size entry carries the whole quantity, so the design's package total equals the
        // quantity passed in.
        JsonObject size = new JsonObject();
        size.addProperty("quantity", quantity);
        size.addProperty("size_id", 0);
        size.addProperty("color_id", "701");
        size.addProperty("is_size", 0);
        size.addProperty("item_index_no", 1);
        size.addProperty("packaging_detail_id", 0);
        JsonArray sizes = new JsonArray();
        sizes.add(size);
        JsonObject line = new JsonObject();
        line.addProperty("design_id", designId);
        line.add("size_data", sizes);
        JsonArray lines = new JsonArray();
        lines.add(line);
        // The request is sent synchronously with execute(), so the package exists before the
        // report is opened.
        JobCardApplication.getApiClient().addUpdateMultiplePackagingDetails(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new AddMultiplePackageRequest("0", now(), "", lines)).execute();
    }

    /** A bill of today of one design line for the customer, as the bill screen sends it. */
    private static void bill(String customerId, String designId, double quantity) throws Exception {
        // All bills in this file share the price 200, so only the quantity and the customer vary
        // between them.
        JsonObject line = new JsonObject();
        line.addProperty("design_id", designId);
        line.addProperty("quantity", quantity);
        line.addProperty("price", 200);
        line.addProperty("size_id", 0);
        JsonArray designs = new JsonArray();
        designs.add(line);
        JobCardApplication.getApiClient().addUpdateBillApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new AddUpdateBillRequest("", customerId, now(), "", 0, "", new JsonArray(), designs)).execute();
    }

    /** A finger put down and lifted on a row, given to its list (the pager's slide to the tab needs frames drawn). */
    static void tap(RecyclerView list, View row) {
        // The tap lands at the row's horizontal centre, and at most 10px below its top edge; for
        // example, a 120px row is hit at top + 10 and a 12px row at top + 6.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + Math.min(row.getHeight(), 20) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50ms after the down event, well under the long-press timeout, so the
        // list treats the pair as a click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the click that the list posts, so the next screen is started
        // before tap() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the list of the report's page of that kind, once listed. */
    static List<?> rows(DailyReportActivity report, Class<? extends Fragment> kind, int listId) {
        // A one-element array carries the list out of the polling lambda.
        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> {
            Fragment page = find(report.getSupportFragmentManager(), kind);
            // The list stays null while the page is not yet attached or its view is not yet built,
            // and polling continues.
            list[0] = page == null || page.getView() == null ? null : page.requireView().findViewById(listId);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        // The adapter is cast to BaseQuickAdapter to read the model objects behind the rows, not
        // the views.
        return ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData();
    }

    /** The daily report from the home menu, on the tab given, once its pages are built. */
    static DailyReportActivity open(DashBoardActivity home, int tab) {
        // setup() runs the activity through create, start and resume before the tab is chosen.
        DailyReportActivity report = Robolectric.buildActivity(DailyReportActivity.class, AppRun.openFromMenu(home, R.id.menu_daily_report)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TabLayout) report.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        ((ViewPager) report.findViewById(R.id.mViewPager)).setCurrentItem(tab, false); // there at once (a smooth slide needs frames drawn)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tab builds its pages after a delay
        return report;
    }

    /** A purchase order of today with one design line, as the purchase order screen sends it. */
    private static void purchaseOrder(String supplierId, String supplier, String number, double quantity) throws Exception {
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "1");
        line.addProperty("quantity", quantity);
        line.addProperty("price", 200);
        JsonArray designs = new JsonArray();
        designs.add(line);
        JobCardApplication.getApiClient().createPurchaseOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new CreatePurchaseOrderRequest("", "", now(), today(), "1000", "", supplierId, supplier, "", "", "", number, null, designs, null)).execute();
    }

    static String now() {
        // The current date and time are taken, then passed through the app's display formatter
        // with the flag set to true.
        return AppUtils.formatDateTimeDisplay(StringUtils.formatCurrentDate("dd-MMM-yyyy HH:mm:ss"), true);
    }

    static String today() {
        // Only the date is taken, and it goes through the same formatter with the flag set to
        // false.
        return AppUtils.formatDateTimeDisplay(StringUtils.formatCurrentDate("dd-MMM-yyyy"), false);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> kind) {
        for (Fragment f : fm.getFragments()) {
            // Fragments that are not added are skipped, along with their children. The unchecked
            // cast holds because isInstance has already matched the kind.
            if (kind.isInstance(f) && f.isAdded()) return (T) f;
            // The search descends into each added fragment's child manager, so a pager page nested
            // inside another fragment is still found.
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), kind) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
