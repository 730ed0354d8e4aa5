/*
 * Seeds a material, a karigar and a job slip that took 12 of the material through Rows, as another
 * device of the business, then records an inward of 30 of it through the API. It opens the raw
 * material report by picking that material, reads the purchased, used and remaining tiles, and
 * checks the first row and date header of the Purchased and Used tabs. The figure and dateHeader
 * helpers read the text of the report's views.
 */
package com.fentador.report;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.jobslip.Rows;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.model.MaterialPurchasedModel;
import com.fentador.model.MaterialUsedModel;
import com.fentador.report.rawmaterial.MaterialPurchasedFragment;
import com.fentador.report.rawmaterial.MaterialReportActivity;
import com.fentador.report.rawmaterial.MaterialUsedFragment;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The raw material report of a material bought on an inward (30) and sent out on a job slip made on another device of
 * the business (12): its figures (purchased, used, what remains) and its Purchased and Used tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialFiguresTest {

    @Test
    public void rawMaterialReportShowsWhatWasBoughtUsedAndRemains() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9600000431");
        // The logged-in business's organization id is put on the job slip rows so that they count
        // as this business's records.
        String org = String.valueOf(AppUtils.getOrganizationId());
        // The rows chain by id: slip 7431 leads to material info 74311 for material 831, which
        // leads to color info 74312 with an order quantity of 12.
        other.row("tbl_MaterialMaster", "pk_materialID", "831", "materialName", "Silk Thread", "unit", "Meter")
                .row("tbl_KarigarOrganization", "pk_karigarOrgID", "531", "karigarName", "Raju Embroidery", "mobile", "9600000494")
                .row("tbl_JobSlipMaster", "pk_jobSlipMasterID", "7431", "jobSlipNo", "JS-31", "jobSlipDate", "2026-12-01T10:00:00",
                        "fk_karigarOrgID", "531", "karigarName", "Raju Embroidery", "status", "1", "fk_organizationID", org)
                .row("tbl_JobslipMaterialInfo", "pk_jobslipMatInfoID", "74311", "fk_jobSlipMasterID", "7431", "fk_materialID", "831",
                        "fk_organizationID", org)
                .row("tbl_JobslipMaterialColorInfo", "pk_jobslipMatColorID", "74312", "fk_jobslipMatInfoID", "74311", "orderQuantity", "12",
                        "fk_unitID", "1", "fk_organizationID", org)
                .pushAndPull();
        // This reuses PartyReportsTest's row helpers; 30 at a price of 50 gives the 1500 total
        // sent below.
        JsonArray materials = PartyReportsTest.rows(PartyReportsTest.row("material_id", "831", "quantity", "30", "price", "50", "unit_id", "1"));
        ReportHub.api().createPurchaseInward(AppUtils.getUdid(), ReportHub.token(), new CreatePurchaseInwardRequest("", "B-31",
                ReportHub.today(), "CH-31", ReportHub.now(), "1500", "", "", "", materials, new JsonArray(), "", "", "", "", "", "",
                new JsonArray())).execute();
        AppRun.settle(); // the pull's end reaches no screen open later (it reloads the local list)

        SelectMaterialActivity picker = ReportHub.open(home, "Stock report", "Raw material report", SelectMaterialActivity.class);
        // The picker's rows are fetched before the tap, which takes row 0, Silk Thread, the one
        // material seeded here.
        AppRun.rowsOf(picker);
        Rows.tap(Rows.shownList(picker), 0);
        MaterialReportActivity report = AppRun.next(picker, MaterialReportActivity.class);
        // The purchased tile is waited on because it fills after the report loads; the remainder
        // checked below is 30 - 12 = 18.
        AppRun.await(() -> "30".equals(figure(report, R.id.vw_total))); // purchased
        assertEquals("12", figure(report, R.id.vw_used));
        assertEquals("18", figure(report, R.id.vw_remain));
        List<Object> bought = AppRun.rowsOf(report);
        assertEquals(1, bought.size());
        // The quantity is parsed as a double, so both "30" and "30.0" pass within the 0.001 delta.
        assertEquals(30, Double.parseDouble(((MaterialPurchasedModel) bought.get(0)).getMaterialQuantity()), 0.001);
        // The header is the month abbreviation over the day, upper-cased in the default locale, as
        // in DEC\n01 below.
        String today = new java.text.SimpleDateFormat("MMM\ndd").format(new java.util.Date()).toUpperCase();
        assertEquals(today, dateHeader(report, MaterialPurchasedFragment.class, R.id.mRecyclerView)); // the inward's date

        ((ViewPager) report.findViewById(R.id.pager)).setCurrentItem(1, false); // Used
        // Just after the switch, rowsOf can still give the purchased rows, so the wait holds until
        // the first row is a MaterialUsedModel.
        AppRun.await(() -> !AppRun.rowsOf(report).isEmpty() && AppRun.rowsOf(report).get(0) instanceof MaterialUsedModel);
        assertEquals("JS-31", ((MaterialUsedModel) AppRun.rowsOf(report).get(0)).getJobslipNo());
        assertEquals("DEC\n01", dateHeader(report, MaterialUsedFragment.class, R.id.recycler_view)); // the job slip's date, as a date
    }

    /** The date header (month over day) of the first row of the report's tab. */
    private static String dateHeader(MaterialReportActivity report, Class<?> tab, int list) {
        // The first attached fragment of the tab's class is taken; get() throws if no such
        // fragment is attached.
        androidx.fragment.app.Fragment page = report.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get();
        android.view.View row = Rows.rowView(page.requireView().findViewById(list), 0);
        return ((TextView) row.findViewById(R.id.txt_date_hdr)).getText().toString();
    }

    /** The figure of the report's summary tile. */
    private static String figure(MaterialReportActivity report, int tile) {
        // Each summary tile holds its own txt_value view, so the tile id picks which figure is
        // read.
        return ((TextView) report.findViewById(tile).findViewById(R.id.txt_value)).getText().toString();
    }
}
