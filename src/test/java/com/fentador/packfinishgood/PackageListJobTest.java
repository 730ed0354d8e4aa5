/*
 * Runs one end-to-end packing scenario under Robolectric against a fresh database and the test
 * server. A design master row with no image is pushed and pulled, and opening stock is posted for
 * it. The packing screen is then built directly, fed the picker's selection through
 * onActivityResult, and given a typed quantity. The package itself is posted through the API.
 * After that, the packaging list and the design-wise stock report are opened from the dashboard
 * menu and waited on until they show it. The order matters: each screen reads what the earlier
 * server calls stored. tapRow and field reach hub rows and private screen state.
 */
package com.fentador.packfinishgood;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.AddMultiplePackageRequest;
import com.fentador.api.request.AddStockRequest;
import com.fentador.businessinsight.BusinessInsightListActivity;
import com.fentador.database.DesignMasterTable;
import com.fentador.designCatalog.DesignSelectionActivity;
import com.fentador.model.DesignModel;
import com.fentador.model.DesignStockModel;
import com.fentador.model.MenuExpandModel;
import com.fentador.model.MenuModel;
import com.fentador.report.designwisestockreport.DesignWisePackagedStockFragment;
import com.fentador.report.designwisestockreport.DesignWiseStockDetailActivity;
import com.fentador.report.designwisestockreport.DesignWiseStockReportListActivity;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Packing finished goods of a design without a photo: its row takes the quantity; the saved package is listed and the design's packaged stock shows it. */
@RunWith(RobolectricTestRunner.class)
public class PackageListJobTest {

    @Test
    public void designWithoutPhotoIsPackedAndListed() throws Exception {
        // Called first so that the single package and single stock row counted below are not mixed
        // with data from earlier runs.
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000052");
        JsonObject masters = new JsonObject();
        // Only a DesignMasterTable row is sent, with no ImagesTable row, and that is what makes
        // this the photo-less case; pushAndPull must finish before the picker opens so that the
        // picker can list the design.
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5052", DesignMasterTable.designNumber, "602",
                DesignMasterTable.designName, "Plain Kurti"); // no photo
        Steps.pushAndPull(masters);
        JsonArray opening = new JsonArray(); // its opening stock, so the design-wise stock report lists it
        JsonObject stock = new JsonObject();
        // Five pieces in colour 701 and size 0, the same colour and size that the package line
        // below uses.
        stock.addProperty("quantity", 5);
        stock.addProperty("color_id", "701");
        stock.addProperty("size_id", 0);
        opening.add(stock);
        // The call is executed before moving on, so the stock is on the server before any report
        // is opened.
        Steps.api().insertUpdateStockData(AppUtils.getUdid(), Steps.token(), new AddStockRequest("", "5052", opening)).execute();

        // "create new package" is behind the expiry check: its screen, as the menu starts it; the design picked
        CreateMultiplePackingGoodActivity pack = Robolectric.buildActivity(CreateMultiplePackingGoodActivity.class,
                new Intent(home, CreateMultiplePackingGoodActivity.class)).setup().get();
        // Opening the packing screen for a new package starts the design picker by itself, and
        // next hands back that started activity.
        DesignSelectionActivity designs = AppRun.next(pack, DesignSelectionActivity.class);
        // Row 0 is the only design master row in this test.
        Steps.tap(Steps.rowAt(designs.findViewById(R.id.recycler_view), 0));
        @SuppressWarnings("unchecked")
        ArrayList<DesignModel> picked = (ArrayList<DesignModel>) field(designs, "selectedDesigns");
        // The result is delivered by hand with the request code and extra key the packing screen
        // reads; the screen builds its design rows from those ids.
        pack.onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra("extra_data", designs.getDesignIds(picked)));
        RecyclerView rows = pack.findViewById(R.id.rv_design);
        ((EditText) Steps.rowAt(rows, 0).findViewById(R.id.edt_qty)).setText("12");
        // The cast to BaseQuickAdapter gives access to getData, the models behind the rows.
        DesignModel row = (DesignModel) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(0);
        assertEquals("5052", row.getDesignId());
        assertEquals(12.0, row.getQuantity(), 0);

        // Save is behind the check too: the package as the screen sends it
        JsonArray lines = new JsonArray();
        // One line per design, with its quantities nested under size_data.
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "5052");
        JsonArray sizes = new JsonArray();
        JsonObject size = new JsonObject();
        size.addProperty("quantity", 12.0);
        size.addProperty("size_id", 0);
        // Colour 701 and size 0 match the opening stock posted above.
        size.addProperty("color_id", "701");
        size.addProperty("is_size", 0);
        size.addProperty("item_index_no", 1);
        size.addProperty("packaging_detail_id", 0);
        sizes.add(size);
        line.add("size_data", sizes);
        lines.add(line);
        // Executed before the list is opened, so that the list's first load already finds the
        // package.
        Steps.api().addUpdateMultiplePackagingDetails(AppUtils.getUdid(), Steps.token(),
                new AddMultiplePackageRequest("0", "2026-12-16T10:00:00+0000", "", lines)).execute();

        // the packages' list shows it
        PackagingListActivity list = AppRun.open(home, R.id.menu_packaging, PackagingListActivity.class);
        // rv_karigar is the id of the packaging list's RecyclerView.
        RecyclerView packages = list.findViewById(R.id.rv_karigar);
        // The list fills after an asynchronous load, so the count is read only once at least one
        // row exists.
        AppRun.await(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() > 0);
        Steps.rowAt(packages, 0); // shown on the screen
        // Exactly one package: the database was reset and only one package was posted.
        assertEquals(1, packages.getAdapter().getItemCount());
        AppRun.assertShows(list, "PK-1"); // its number, design and quantity
        AppRun.assertShows(list, "Design no: 602");
        // Matching ": 12" rather than a bare "12" ties the check to the labelled quantity.
        AppRun.assertShows(list, ": 12");

        // the design's packaged stock (reports > Stock report > Design wise stock report > the design > Packaged): the 12 packed
        BusinessInsightListActivity hub = AppRun.open(home, R.id.menu_report, BusinessInsightListActivity.class);
        RecyclerView groups = hub.findViewById(R.id.rv_list);
        // The group header must be tapped first; that is what makes the child report row appear in
        // the list.
        tapRow(groups, MenuExpandModel.class, "Stock report");
        tapRow(groups, MenuModel.class, "Design wise stock report");
        DesignWiseStockReportListActivity report = AppRun.next(hub, DesignWiseStockReportListActivity.class);
        // the row's details area (lnr_dtls, which its click opens the design from) has no height in the report's row
        // layout, so nothing on the row can be tapped for it: the design's detail as that click starts it
        DesignStockModel design = (DesignStockModel) AppRun.rowsOf(report).get(0);
        assertEquals("5052", design.getDesignId());
        DesignWiseStockDetailActivity detail = AppRun.start(new Intent(report, DesignWiseStockDetailActivity.class)
                .putExtra("extra_id", design.getDesignId()).putExtra("extra_date", design)
                .putExtra("extra_org_id", (String) field(report, "organizationIds")), DesignWiseStockDetailActivity.class);
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        // A one-element array lets the lambda below read the index found here; it stays -1 if no
        // tab is titled Packaged, and the select call then fails the test.
        int[] packaged = {-1};
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Packaged".equals(String.valueOf(tabs.getTabAt(i).getText()))) packaged[0] = i;
        }
        // Selecting the tab moves the pager; the wait below checks that the pager's current item
        // is that index before it trusts the fragment.
        tabs.getTabAt(packaged[0]).select();
        ViewPager pages = detail.findViewById(R.id.mViewPager);
        AppRun.await(() -> {
            // The fragment manager can hold several page fragments at once, so the type, a created
            // view and the pager position are all checked.
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f instanceof DesignWisePackagedStockFragment && f.getView() != null && pages.getCurrentItem() == packaged[0]) {
                    RecyclerView stockRows = f.getView().findViewById(R.id.mRecyclerView);
                    // One row showing 12 means the packed quantity is reported, not the 5 in
                    // opening stock.
                    return stockRows != null && stockRows.getAdapter() != null && stockRows.getAdapter().getItemCount() == 1
                            && AppRun.shows(Steps.rowAt(stockRows, 0), "12");
                }
            }
            // No matching ready fragment yet, so false keeps the wait going.
            return false;
        });
    }

    /** Taps the hub's row of that kind and title (a group's header opens the group). */
    private static void tapRow(RecyclerView list, Class<?> kind, String title) {
        // The hub's menu loads asynchronously; rows are searched only once some exist.
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            // Only the two menu model types carry titles; any other row gets null and never
            // matches.
            String name = row instanceof MenuExpandModel ? ((MenuExpandModel) row).getTitle() : row instanceof MenuModel ? ((MenuModel) row).getTitle() : null;
            // Both kind and title must match, so a header and a child sharing a title are not
            // confused.
            if (kind.isInstance(row) && title.equals(name)) {
                View shown = Steps.rowAt(list, i);
                // A group header is clicked as a whole view, while a child row is tapped on its
                // title text.
                if (row instanceof MenuExpandModel) shown.performClick();
                else Steps.tap(Steps.find(shown, title));
                return;
            }
        }
        // Reached when no row matched, so a missing menu entry fails with its title named.
        throw new AssertionError(title + " not listed");
    }

    /**
     * Reads a private field by reflection from the runtime class only, so the field must be
     * declared on that class and not inherited; any reflection failure becomes a test failure.
     */
    private static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
