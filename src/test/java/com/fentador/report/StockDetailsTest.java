/*
 * Checks three stock views reached from the Reports hub. The first is the head-office stock
 * report, seen after the account switches into a branch. The second is a design's stock detail,
 * with its Purchase and Delivered tabs. The third is the job-type detail opened from a row's
 * in-production count, with order quantities grouped by size. Each test signs in with its own
 * number and seeds designs, stock, orders or documents through the API client with the session
 * token, then opens screens through ReportHub.open and waits with AppRun helpers. The private tab
 * helper turns the detail's pager to a titled page and collects that page's rows of one type.
 */
package com.fentador.report;

import static org.junit.Assert.assertEquals;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.SplashActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.api.request.AddOfficeRequest;
import com.fentador.jobslip.Rows;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.designwiseproductionreport.JobtypeWiseDetailReportActivity;
import com.fentador.model.SizeModel;
import com.google.gson.JsonObject;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.api.request.delete.DeleteOfficeRequest;
import com.fentador.model.DesignStockModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.PurchaseModel;
import com.fentador.report.designwisestockreport.DesignWiseStockDetailActivity;
import com.google.gson.JsonArray;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.fentador.R;
import com.fentador.report.designwisestockreport.DesignWiseStockReportListActivity;
import com.fentador.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock seen from elsewhere: a branch's head-office stock report lists the head office's stock; a design's stock detail
 * (from its row of the design-wise stock report) shows its stock and, tab by tab, the documents that make it up; its
 * row's pieces in production open the design's job-type detail, with what its open orders wait for size by size.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailsTest {

    @Test
    public void aBranchSeesItsHeadOfficesStock() throws Exception {
        AppRun.home("9600000511");
        String lehenga = ReportFiguresTest.design("Lehenga 511");
        ReportFiguresTest.stock(lehenga, 12); // the head office's stock
        // The branch's id is read from the answer's data object, and getActiveOrganization is then
        // called with it, so that the restarted app opens in the branch.
        String branch = ReportHub.api().addOfficeApi(AppUtils.getUdid(), ReportHub.token(), new AddOfficeRequest("", "Ring Road Branch",
                "+91", "9600000512", "Ring Road, Surat", "", "0", "0")).execute().body().getAsJsonObject("data").get("organization_id").getAsString();
        ReportHub.api().getActiveOrganization(AppUtils.getUdid(), ReportHub.token(), new DeleteOfficeRequest(branch)).execute();
        AppRun.newProcess(); // the app starts again, in the branch
        // The splash screen is built fresh and the test waits for it to start the dashboard, as a
        // cold start does.
        DashBoardActivity home = AppRun.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), DashBoardActivity.class);

        DesignWiseStockReportListActivity report = ReportHub.open(home, "Stock report", "Head office stock report",
                DesignWiseStockReportListActivity.class);
        List<Object> rows = AppRun.rowsOf(report);
        // A single row is expected: the head office's design with the 12 pieces stocked before the
        // switch, since nothing is stocked for the branch.
        assertEquals(1, rows.size());
        assertEquals(lehenga, ((DesignStockModel) rows.get(0)).getDesignId());
        assertEquals(12, ((DesignStockModel) rows.get(0)).getTotalCurrentStock(), 0.001);
        AppRun.assertShows(report, "Lehenga 511");
    }

    @Test
    public void aDesignsStockDetailTabsAddUpToItsStock() throws Exception {
        DashBoardActivity home = AppRun.home("9600000513");
        String lehenga = ReportFiguresTest.design("Lehenga 513");
        ReportFiguresTest.stock(lehenga, 10); // entered
        // Five pieces at 400 give the inward's 2000 total.
        JsonArray line = PartyReportsTest.rows(PartyReportsTest.row("design_id", lehenga, "quantity", "5", "price", "400", "size_id", "0"));
        ReportHub.api().createPurchaseInward(AppUtils.getUdid(), ReportHub.token(), new CreatePurchaseInwardRequest("", "B-1", ReportHub.today(),
                "CH-B-1", ReportHub.now(), "2000", "s-1", "", "", new JsonArray(), line, "", "", "", "", "", "", new JsonArray())).execute(); // bought
        // Slip DC-1 sends three pieces at 500 out; the Delivered tab is checked against it below.
        ReportHub.api().addUpdateDirectPackingslip(AppUtils.getUdid(), ReportHub.token(), new CreateDirectPackingSlipRequest("", "0", "DC-1",
                "", "", ReportHub.now(), "1", "", "c-1", "", "", "", "", "", "", "0", "", "", "", "", "", "", 0d,
                PartyReportsTest.rows(PartyReportsTest.row("design_id", lehenga, "quantity", "3", "price", "500", "size_id", "0")), null, null, null)).execute(); // delivered

        DesignWiseStockReportListActivity report = ReportHub.open(home, "Stock report", "Design wise stock report",
                DesignWiseStockReportListActivity.class);
        AppRun.rowsOf(report);
        View window = report.getWindow().getDecorView();
        AppRun.assertShows(report, "Lehenga 513");
        RecyclerView list = report.findViewById(R.id.recycler_view);
        // ReportHub.tap sends a down and up to the window at the area's horizontal centre, and
        // within its top 10 pixels since the height is capped at 20 before halving.
        ReportHub.tap(window, list.getChildAt(0).findViewById(R.id.lnr_dtls)); // the row's details area
        DesignWiseStockDetailActivity detail = AppRun.next(report, DesignWiseStockDetailActivity.class);
        TextView total = detail.findViewById(R.id.txt_total);
        // The total is matched by its end, so any label in front of the number does not matter.
        AppRun.await(() -> total.getText().toString().endsWith("12")); // 10 entered + 5 bought - 3 delivered

        List<PurchaseModel> bought = tab(detail, "Purchase", PurchaseModel.class);
        assertEquals(1, bought.size());
        // The purchase row's first design line carries the five pieces bought on B-1.
        assertEquals(5, bought.get(0).getDesign().get(0).getQuantity(), 0.001);
        List<PackingSlipModel> delivered = tab(detail, "Delivered", PackingSlipModel.class);
        assertEquals(1, delivered.size());
        assertEquals("DC-1", delivered.get(0).getPackingslipNumber());
        assertEquals(3, delivered.get(0).getTotalQuantity(), 0.001);
    }

    @Test
    public void aDesignsJobTypeDetailShowsWhatItsOrdersWaitForSizeBySize() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9600000514");
        other.slipMasters("7514") // a job slip of 10 pieces of D-901 in production
                .row("tbl_SizeMaster", "pk_SizeMasterID", "5141", "size", "M").row("tbl_SizeMaster", "pk_SizeMasterID", "5142", "size", "L")
                .pushAndPull();
        String kurti = "901";
        ReportFiguresTest.stock(kurti, 2);
        // The first order asks for 4 of size 5141 (M) and 6 of 5142 (L), and the second for 5 more
        // of M, so M waits for 9, L for 6, and 15 in all.
        JsonArray first = PartyReportsTest.rows(PartyReportsTest.row("design_id", kurti, "quantity", "4", "price", "100", "size_id", "5141"),
                PartyReportsTest.row("design_id", kurti, "quantity", "6", "price", "100", "size_id", "5142"));
        JsonArray second = PartyReportsTest.rows(PartyReportsTest.row("design_id", kurti, "quantity", "5", "price", "100", "size_id", "5141"));
        for (JsonArray lines : new JsonArray[] {first, second}) {
            ReportHub.api().addUpdateSalesOrder(AppUtils.getUdid(), ReportHub.token(), new CreateSalesOrderRequest("", "801", "Ramesh Silks",
                    "", "", ReportHub.now(), ReportHub.today(), "1", "", "", "", "", "", lines, null, null, "0")).execute();
        }

        DesignWiseStockReportListActivity report = ReportHub.open(home, "Stock report", "Design wise stock report",
                DesignWiseStockReportListActivity.class);
        AppRun.rowsOf(report);
        RecyclerView list = report.findViewById(R.id.recycler_view);
        // The tap needs a laid-out row view, not just loaded data, so the test waits for a child.
        AppRun.await(() -> list.getChildCount() > 0);
        ReportHub.tap(report.getWindow().getDecorView(), list.getChildAt(0).findViewById(R.id.txt_in_production_count)); // the row's pieces in production
        JobtypeWiseDetailReportActivity detail = AppRun.next(report, JobtypeWiseDetailReportActivity.class);
        RecyclerView sizes = detail.findViewById(R.id.rv_size);
        // Two size rows are expected, one for each size ordered.
        AppRun.await(() -> sizes.getAdapter() != null && sizes.getAdapter().getItemCount() == 2);
        for (Object row : ((BaseQuickAdapter<?, ?>) sizes.getAdapter()).getData()) {
            SizeModel size = (SizeModel) row;
            // M is 4 + 5 = 9 and L is 6; the expected figures do not take off the stock of 2.
            assertEquals(size.getSizeName().equals("M") ? 9 : 6, size.getTotalQuantity(), 0.001);
        }
        AppRun.assertShows(detail, "15"); // the total the orders wait for
    }

    /** The rows of the detail's tab of that title, once listed. */
    private static <T> List<T> tab(DesignWiseStockDetailActivity detail, String title, Class<T> kind) {
        // Every page title is compared and the pager is moved to the match without animation; if
        // no title matches, the current page stays and the wait below goes on until AppRun.await
        // gives up.
        ViewPager pager = detail.findViewById(R.id.mViewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(pager.getAdapter().getPageTitle(i).toString())) pager.setCurrentItem(i, false);
        }
        List<T> rows = new ArrayList<>();
        // The list is rebuilt on each poll so rows from an earlier poll are not kept twice; the
        // type check skips other tabs' rows, and the wait ends once one row of the kind is
        // present.
        AppRun.await(() -> {
            rows.clear();
            for (Object row : AppRun.rowsOf(detail)) if (kind.isInstance(row)) rows.add(kind.cast(row));
            return !rows.isEmpty();
        });
        return rows;
    }
}
