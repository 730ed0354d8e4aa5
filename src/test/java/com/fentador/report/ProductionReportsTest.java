/*
 * Seeds two karigars and three open job slips through one sync call, then opens the karigar-wise
 * pending job slip report from the dashboard hub and checks its rows and drill-down. The karigar
 * and slip helpers build rows keyed by the table classes' column constants. Both tables go into a
 * single DatSyncRequest, so the report opens only after the server holds all the data. The test
 * does not assume a row order: it finds Raju's row by name, and it derives the drill-down count
 * from whichever karigar is drawn first.
 */
package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.DatSyncRequest;
import com.fentador.database.JobSlipTable;
import com.fentador.database.KarigarOrganizationTable;
import com.fentador.model.JobSlipModel;
import com.fentador.model.KarigarModel;
import com.fentador.report.karigarwisependingjobslipreport.KarigarPendingJobSlipReportActivity;
import com.fentador.report.karigarwisependingjobslipreport.KarigarPendingJobslipRptDtsActivity;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Production reports, from the hub's Production group: the karigar-wise pending job slip report lists the karigars
 * that hold open job slips (as the app's sync pushed them), and a karigar's row opens their pending slips.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductionReportsTest {

    @Test
    public void pendingJobSlipReportListsKarigarsWithOpenSlipsAndTheirSlips() throws Exception {
        DashBoardActivity home = AppRun.home("9600000004");
        JsonArray karigars = new JsonArray();
        karigars.add(karigar("k-1", "Raju Embroidery"));
        karigars.add(karigar("k-2", "Sonu Stitching"));
        JsonArray slips = new JsonArray();
        // k-1 gets two slips and k-2 gets one, so the report's pending totals should be 2 for Raju
        // and 1 for Sonu.
        slips.add(slip("js-1", "JS-1", "k-1", "Raju Embroidery"));
        slips.add(slip("js-2", "JS-2", "k-1", "Raju Embroidery"));
        slips.add(slip("js-3", "JS-3", "k-2", "Sonu Stitching"));
        JsonObject tables = new JsonObject();
        tables.add(KarigarOrganizationTable.tableName, karigars);
        tables.add(JobSlipTable.tableName, slips);
        // The report is opened only after the sync response's status flag is true, so a failed
        // upload stops the test here and not at the row count.
        assertTrue(ReportHub.api().syncData(AppUtils.getUdid(), ReportHub.token(), new DatSyncRequest(tables)).execute()
                .body().get("status").getAsBoolean());

        KarigarPendingJobSlipReportActivity report = ReportHub.open(home, "Production report",
                "Karigar wise pending job slip report", KarigarPendingJobSlipReportActivity.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        // Row order is not fixed, so Raju's row is chosen by name: if row 0 is not Raju, row 1
        // must be, since exactly two rows were asserted.
        KarigarModel raju = (KarigarModel) (((KarigarModel) rows.get(0)).getKarigarName().equals("Raju Embroidery") ? rows.get(0) : rows.get(1));
        // Both js-1 and js-2 carry karigar key k-1.
        assertEquals(2, raju.getTotalPendingJobslip());
        AppRun.assertShows(report, ((KarigarModel) rows.get(0)).getKarigarName()); // the first row is drawn

        KarigarModel first = (KarigarModel) rows.get(0); // the row drawn first opens that karigar's pending slips
        View window = report.getWindow().getDecorView();
        // Finds the view holding the first karigar's name, climbs to its row in the list, and taps
        // that row in the decor window.
        ReportHub.tap(window, ReportHub.rowOf(report.findViewById(R.id.list), ReportHub.findHolding(window, first.getKarigarName())));
        KarigarPendingJobslipRptDtsActivity detail = AppRun.next(report, KarigarPendingJobslipRptDtsActivity.class);
        List<Object> pending = AppRun.rowsOf(detail);
        // Drawing Raju first yields his two slips; drawing Sonu first yields one.
        assertEquals(first == raju ? 2 : 1, pending.size());
        // Every seeded slip number starts with "JS-", so either karigar's first slip passes.
        assertTrue(((JobSlipModel) pending.get(0)).getJobslipNo().startsWith("JS-"));
    }

    private static JsonObject karigar(String id, String name) {
        JsonObject row = new JsonObject();
        row.addProperty(KarigarOrganizationTable.karigarOrgPrimaryKey, id);
        row.addProperty(KarigarOrganizationTable.karigarName, name);
        row.addProperty(KarigarOrganizationTable.mobile, "9600000090");
        // recordStatus 1 is set on karigar rows exactly as on slip rows.
        row.addProperty("recordStatus", 1);
        return row;
    }

    /** An open job slip (status 1) as the job slip table holds it. */
    private static JsonObject slip(String id, String number, String karigarId, String karigar) {
        JsonObject row = new JsonObject();
        row.addProperty(JobSlipTable.primaryKeyColumn, id);
        row.addProperty(JobSlipTable.jobSlipNoColumn, number);
        // The slip date comes from ReportHub.now(), the same source the purchase and sales helpers
        // use.
        row.addProperty(JobSlipTable.jobSlipDateColumn, ReportHub.now());
        row.addProperty(JobSlipTable.karigarOrgKeyColumn, karigarId);
        row.addProperty(JobSlipTable.karigarNameColumn, karigar);
        row.addProperty(JobSlipTable.statusColumn, 1);
        row.addProperty("recordStatus", 1);
        return row;
    }
}
