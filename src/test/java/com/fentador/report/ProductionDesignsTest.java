package com.fentador.report;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.jobslip.Rows;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.model.JobSlipModel;
import com.fentador.report.karigarwisependingjobslipreport.KarigarPendingJobSlipReportActivity;
import com.fentador.report.karigarwisependingjobslipreport.KarigarPendingJobslipRptDtsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Production reports on a job slip issued on another device of the business (Ramesh Embroidery, 10 pieces of D-901),
 * pulled in as the app syncs: a pending slip of the karigar-wise pending report opens that slip.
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

    /** The list row that holds the view. */
    static View rowOf(View view) {
        return view.getParent() instanceof RecyclerView ? view : rowOf((View) view.getParent());
    }
}
