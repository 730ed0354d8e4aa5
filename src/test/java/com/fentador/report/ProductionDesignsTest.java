package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.google.android.material.tabs.TabLayout;

import com.fentador.AppRun;
import com.fentador.DashboardCardsTest;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.jobslip.Rows;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.designwiseproductionreport.DesignWiseJobtypeReportActivity;
import com.fentador.designwiseproductionreport.DesignWiseProductionFragment;
import com.fentador.designwiseproductionreport.DesignwiseProductionReportActivity;
import com.fentador.designwiseproductionreport.JobTypeFilterAcitivty;
import com.fentador.designwiseproductionreport.JobtypeWiseDetailReportActivity;
import com.fentador.model.DesignModel;
import com.fentador.model.JobSlipModel;
import com.fentador.order.Steps;
import com.fentador.report.JobCardDesignDetail;
import com.fentador.report.rawmaterial.DesignWiseJobCardList;
import com.fentador.report.karigarwisependingjobslipreport.KarigarPendingJobSlipReportActivity;
import com.fentador.report.karigarwisependingjobslipreport.KarigarPendingJobslipRptDtsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * Production reports on a job slip issued on another device of the business (Ramesh Embroidery, 10 pieces of D-901),
 * pulled in as the app syncs: a pending slip of the karigar-wise pending report opens that slip; the design-wise job
 * card report lists the design with the pieces in production and its row opens the design's job slips with their
 * figures; the design-wise production report lists it as in production, and the other design as not in production;
 * the drawer's one lists the organisation's designs, whose row opens the design's slips piece by piece.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductionDesignsTest {

    @Test
    public void aPendingJobSlipOfTheKarigarReportOpensThatSlip() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9600000421");
        other.slipMasters("7421").pushAndPull();

        KarigarPendingJobSlipReportActivity report = ReportHub.open(home, "Production report",
                "Karigar wise pending job slip report", KarigarPendingJobSlipReportActivity.class);
        AppRun.rowsOf(report);
        View window = report.getWindow().getDecorView();
        AppRun.assertShows(report, "Ramesh Embroidery");
        ReportHub.tap(window, rowOf(ReportHub.findHolding(window, "Ramesh Embroidery")));
        KarigarPendingJobslipRptDtsActivity pending = AppRun.next(report, KarigarPendingJobslipRptDtsActivity.class);
        List<Object> slips = AppRun.rowsOf(pending);
        assertEquals(1, slips.size());
        assertEquals("7421", ((JobSlipModel) slips.get(0)).getJobslipMasterId());

        View detailWindow = pending.getWindow().getDecorView();
        AppRun.assertShows(pending, "JS-7");
        ReportHub.tap(detailWindow, rowOf(ReportHub.findHolding(detailWindow, "JS-7")));
        JobslipDetailsActivity slip = AppRun.next(pending, JobslipDetailsActivity.class);
        AppRun.assertShows(slip, "Ramesh Embroidery");
        AppRun.assertShows(slip, "JS-7");
    }

    @Test
    public void designsInProductionAreListedWithTheirPiecesAndJobSlips() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9600000422");
        other.slipMasters("7422").pushAndPull();

        DesignWiseJobCardList cards = AppRun.open(home, R.id.menu_designwise_jobcard_report, DesignWiseJobCardList.class);
        List<Object> designs = AppRun.rowsOf(cards);
        assertEquals(1, designs.size());
        DesignModel design = (DesignModel) designs.get(0);
        assertEquals("D-901", design.getDesignNumber());
        assertEquals(10, design.getMaterialDataModels().get(0).getMaterialDataModels().get(0).getOrderQuantity(), 0.001); // 10 Top in production
        View window = cards.getWindow().getDecorView();
        AppRun.assertShows(cards, "D-901");
        ReportHub.tap(window, ReportHub.find(window, "D-901")); // the row's details area
        JobCardDesignDetail detail = AppRun.next(cards, JobCardDesignDetail.class);
        List<Object> slips = AppRun.rowsOf(detail);
        assertEquals(1, slips.size());
        assertEquals("JS-7", ((JobSlipModel) slips.get(0)).getJobslipNo());
        assertEquals(10, ((JobSlipModel) slips.get(0)).getTop(), 0.001); // 10 Top sent,
        assertEquals(10, ((JobSlipModel) slips.get(0)).getTotalRemainingQuantity(), 0.001); // none back

        DesignwiseProductionReportActivity production = ReportHub.open(home, "Production report", "Design wise production report",
                DesignwiseProductionReportActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // it asks for the designs in production 700 ms after opening
        List<Object> inProduction = AppRun.rowsOf(production);
        assertEquals(1, inProduction.size());
        assertEquals("901", ((DesignModel) inProduction.get(0)).getDesignId());

        // its other tab lists the design without slips
        ((TabLayout) production.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        DesignWiseProductionFragment notIn = (DesignWiseProductionFragment) production.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1"); // its page (the pager's scroll to it isn't drawn here)
        AppRun.await(() -> notIn.getDesignAdapter() != null);
        assertEquals(1, notIn.getDesignAdapter().getData().size());
        assertEquals("902", notIn.getDesignAdapter().getData().get(0).getDesignId());
    }

    /** No design in production: a search typed on the In production page ends its loading, the page saying so. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aSearchWithNoDesignInProductionEndsItsLoading() throws Exception {
        DashBoardActivity home = AppRun.home("9600000425");
        DesignwiseProductionReportActivity production = ReportHub.open(home, "Production report", "Design wise production report",
                DesignwiseProductionReportActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // it asks for the designs in production 700 ms after opening
        AppRun.settle();
        Steps.tap(production.findViewById(R.id.img_right_menu));
        ((EditText) production.findViewById(R.id.search)).setText("ab");
        View in = production.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").requireView();
        AppRun.await(() -> in.findViewById(R.id.progress).getVisibility() == View.GONE); // the search runs a second after the typing
        assertEquals(View.VISIBLE, in.findViewById(R.id.lnr_error).getVisibility());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theDrawersDesignProductionOpensADesignsSlipsPieceByPiece() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9600000423");
        other.slipMasters("7423").slipMasters("7424").pushAndPull(); // two slips of D-901

        DesignWiseJobtypeReportActivity designs = AppRun.open(home, R.id.menu_design_production, DesignWiseJobtypeReportActivity.class);
        List<Object> rows = AppRun.rowsOf(designs);
        assertEquals(2, rows.size()); // the organisation's designs, D-901 with its 2 x 10 pieces in production
        int kurti = ((DesignModel) rows.get(0)).getDesignNumber().equals("D-901") ? 0 : 1;
        assertEquals(20, ((DesignModel) rows.get(kurti)).getTotalInProductionQty(), 0.001);
        Rows.tap(designs.findViewById(R.id.rv_karigar_report), kurti);
        JobtypeWiseDetailReportActivity detail = AppRun.next(designs, JobtypeWiseDetailReportActivity.class);
        AppRun.assertShows(detail, "JS-7"); // the Top tab: the slip with its 10 pieces sent
        JobSlipModel slip = (JobSlipModel) AppRun.rowsOf(detail).stream().filter(JobSlipModel.class::isInstance).findFirst().get();
        assertEquals(10, slip.getJobSlipData().get(0).getSend(), 0.001);
        // its rows listed, no button drawn under them on their page (the error block's Try again is hidden with the block)
        View slips = (View) rowOf(ReportHub.findHolding(detail.getWindow().getDecorView(), "JS-7")).getParent();
        Rect page = new Rect();
        ((View) slips.getParent()).getGlobalVisibleRect(page);
        assertEquals(Collections.emptyList(), ReportHub.buttonsDrawnOver(detail.getWindow().getDecorView(), page));
        assertEquals(2, ReportHub.rowsDrawnWhole((RecyclerView) slips)); // each slip's row as tall as what it shows: both drawn whole
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void oneLetterTypedInTheDrawersDesignProductionKeepsEveryDesignOnARefresh() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9600000424");
        other.slipMasters("7425").pushAndPull();

        DesignWiseJobtypeReportActivity designs = AppRun.open(home, R.id.menu_design_production, DesignWiseJobtypeReportActivity.class);
        assertEquals(2, AppRun.rowsOf(designs).size());
        // the search opened, one letter typed (too short to search by: the whole list again), then a pull to refresh
        Steps.tap(designs.findViewById(R.id.img_right_menu));
        ((EditText) designs.findViewById(R.id.search)).setText("x");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AppRun.await(() -> designs.findViewById(R.id.progress).getVisibility() == View.GONE);
        SwipeRefreshLayout swipe = designs.findViewById(R.id.swipeLayout);
        DashboardCardsTest.pullDown(swipe);
        AppRun.await(() -> !swipe.isRefreshing());
        assertEquals(2, ((BaseQuickAdapter<?, ?>) ((RecyclerView) designs.findViewById(R.id.rv_karigar_report)).getAdapter()).getData().size());
    }

    /** A job picked in the filter on the second piece's tab lists that job's slips there, and on the piece's tab shown next. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aJobFilterReachesThePieceTabShown() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9600010928");
        other.slipMasters("7426").row("tbl_JobMaster", "pk_jobID", "8", "jobName", "Dyeing").row("tbl_Piece", "pk_pieceID", "4", "pieceName", "Bottom");
        slip(other, "7427", "8", "3"); // Top: JS-7 (Embroidery) and JS-7427 (Dyeing); Bottom: JS-7428 (Embroidery) and JS-7429 (Dyeing)
        slip(other, "7428", "7", "4");
        slip(other, "7429", "8", "4");
        other.pushAndPull();

        DesignWiseJobtypeReportActivity designs = AppRun.open(home, R.id.menu_design_production, DesignWiseJobtypeReportActivity.class);
        List<Object> rows = AppRun.rowsOf(designs);
        Rows.tap(designs.findViewById(R.id.rv_karigar_report), ((DesignModel) rows.get(0)).getDesignNumber().equals("D-901") ? 0 : 1);
        JobtypeWiseDetailReportActivity detail = AppRun.next(designs, JobtypeWiseDetailReportActivity.class);
        AppRun.settle();
        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select(); // Top (the pieces by name: Bottom, Top)
        AppRun.settle();
        assertEquals(2, slipsOfPage(detail, 1).size());

        Steps.tap(detail.findViewById(R.id.img_share)); // the filter: Embroidery picked
        Intent toFilter = AppRun.nextStarted(detail);
        JobTypeFilterAcitivty filter = AppRun.start(toFilter, JobTypeFilterAcitivty.class);
        Steps.tap(Steps.find(filter.findViewById(R.id.rv_city), "Embroidery"));
        Steps.tap(filter.findViewById(R.id.btn_apply));
        shadowOf(detail).receiveResult(toFilter, Activity.RESULT_OK, Steps.resultOf(filter));
        AppRun.settle();
        assertEquals(Collections.singletonList("JS-7"), slipsOfPage(detail, 1));

        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(0).select(); // Bottom
        AppRun.settle();
        assertEquals(Collections.singletonList("JS-7428"), slipsOfPage(detail, 0));
    }

    /** A slip of design 901 to Ramesh, of the job, with 10 pieces of the piece. */
    private static void slip(Rows rows, String slipId, String job, String piece) {
        String org = String.valueOf(com.fentador.utils.AppUtils.getOrganizationId());
        rows.row("tbl_JobSlipMaster", "pk_jobSlipMasterID", slipId, "jobSlipNo", "JS-" + slipId, "jobSlipNo_local", "JS-" + slipId,
                "jobSlipDate", "2026-12-01T10:00:00", "fk_karigarOrgID", "501", "fk_jobId", job, "status", "1", "fk_organizationID", org, "isChildJobSlip", "0");
        rows.row("tbl_JobslipDesignInfo", "pk_jobslipDesInfoID", slipId + "1", "fk_jobSlipMasterID", slipId, "fk_designID", "901",
                "fk_pieceID", piece, "fk_organizationID", org);
        rows.row("tbl_JobslipDesignColorInfo", "pk_jobSlipDesColorID", slipId + "2", "fk_jobslipDesInfoID", slipId + "1",
                "fk_colorID", "701", "orderQuantity", "10", "fk_unitID", "1", "fk_organizationID", org);
    }

    /** The slip numbers the piece's page lists. */
    private static List<String> slipsOfPage(JobtypeWiseDetailReportActivity detail, int page) {
        RecyclerView list = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page)
                .requireView().findViewById(R.id.rv_jobslip);
        List<String> slips = new java.util.ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) slips.add(((JobSlipModel) row).getJobslipNo());
        return slips;
    }

    /** The list row that holds the view. */
    static View rowOf(View view) {
        return view.getParent() instanceof RecyclerView ? view : rowOf((View) view.getParent());
    }
}
