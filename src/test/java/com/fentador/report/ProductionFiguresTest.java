/*
 * Puts job slip tables on the server through the sync API and checks the reports built from them.
 * These are the karigar-wise stock figures, its Print all PDF, a karigar's design detail with its
 * share and long-press behaviour, and the karigar-wise billing counts as bills are saved. row()
 * and rows() build the JSON rows, and push() sends a whole set of tables as one sync request.
 * push() fails the test unless the server answers with status true, and only then is the report
 * opened through its menu labels. karigarDetail() is the shared setup for the two detail tests.
 * designPage(), designsOf() and picked() reach into that detail's fragment and design list.
 */
package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.digi.StringUtils;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.AddKarigarBillingRequest;
import com.fentador.api.request.DatSyncRequest;
import com.fentador.model.JobSlipModel;
import com.fentador.model.KarigarModel;
import com.fentador.order.Steps;
import com.fentador.report.billingreport.AddKarigarMultiBillActivity;
import com.fentador.report.billingreport.KarigarWiseBillingDetailsActivity;
import com.fentador.report.billingreport.KarigarWiseBillingReportActivity;
import com.fentador.model.StockDesignModel;
import com.fentador.report.karigarstock.KarigarReportActivity;
import com.fentador.report.karigarstock.KarigarStockDesignFragment;
import com.fentador.report.karigarstock.KarigarStockDetailActivity;
import com.fentador.utils.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Production figures from the job slips the app's sync pushed: the karigar-wise stock report shows what each karigar
 * of open slips still holds (pieces sent less those received), its Print all (under the list) the server's PDF of
 * every karigar's slips, and a karigar's detail the designs they hold; the
 * karigar-wise billing report counts each karigar's unpaid slips (those no bill was saved for), and a karigar's row
 * lists them under Pending, where a slip picked is billed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductionFiguresTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void karigarWiseStockShowsThePiecesEachKarigarStillHolds() throws Exception {
        DashBoardActivity home = AppRun.home("9877000001");
        JsonObject tables = new JsonObject();
        // Two karigars, k-1 and k-2, with one piece, one design and two jobs. These are the names
        // the report must join onto slips that hold only ids.
        tables.add("tbl_KarigarOrganization", rows(row("pk_karigarOrgID", "k-1", "karigarName", "Raju Embroidery", "mobile", "9877000002"),
                row("pk_karigarOrgID", "k-2", "karigarName", "Sita Zari", "mobile", "9877000003")));
        tables.add("tbl_Piece", rows(row("pk_pieceID", "p-1", "pieceName", "Top")));
        tables.add("tbl_DesignMaster", rows(row("pk_designID", "d-1", "designNumber", "D-1")));
        tables.add("tbl_JobMaster", rows(row("pk_jobID", "j-1", "jobName", "Embroidery"), row("pk_jobID", "j-2", "jobName", "Zari")));
        // JS-1 comes from slip(), which always fixes karigar k-1 and job j-1. JS-2 is written out
        // in full so it can belong to k-2 and job j-2.
        tables.add("tbl_JobSlipMaster", rows(slip("js-1", "JS-1"), row("pk_jobSlipMasterID", "js-2", "jobSlipNo", "JS-2", "jobSlipDate", ReportHub.now(),
                "fk_karigarOrgID", "k-2", "fk_jobId", "j-2", "status", "1")));
        tables.add("tbl_JobslipDesignInfo", rows(row("pk_jobslipDesInfoID", "di-1", "fk_jobSlipMasterID", "js-1", "fk_designID", "d-1", "fk_pieceID", "p-1"),
                row("pk_jobslipDesInfoID", "di-2", "fk_jobSlipMasterID", "js-2", "fk_designID", "d-1", "fk_pieceID", "p-1")));
        // 30 pieces of d-1 are sent on JS-1 and 15 on JS-2, both in unit 1.
        tables.add("tbl_JobslipDesignColorInfo", rows(row("pk_jobSlipDesColorID", "dc-1", "fk_jobslipDesInfoID", "di-1", "orderQuantity", "30", "fk_unitID", "1"),
                row("pk_jobSlipDesColorID", "dc-2", "fk_jobslipDesInfoID", "di-2", "orderQuantity", "15", "fk_unitID", "1")));
        // One receive against JS-1 brings back 10 pieces of the di-1 line with transactionType 1.
        // That takes Raju from 30 sent to the 20 asserted below, while Sita, with nothing
        // received, keeps 15.
        tables.add("tbl_jobSlipReceiveReturn", rows(row("pk_jobSlipReceiveReturnID", "r-1", "fk_jobSlipMasterID", "js-1")));
        tables.add("tbl_jobSlipReceiveReturnDesignTransaction", rows(row("pk_jobSlipReceiveReturnDesTransID", "rt-1",
                "fk_jobSlipReceiveReturnID", "r-1", "fk_jobslipDesInfoID", "di-1", "quantity", "10", "transactionType", "1")));
        push(tables);

        KarigarReportActivity report = ReportHub.open(home, "Stock report", "Karigar wise stock report", KarigarReportActivity.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(2, rows.size());
        // The order of the rows is not relied on, so Raju is found by his karigar id.
        KarigarModel raju = (KarigarModel) rows.stream().filter(k -> "k-1".equals(((KarigarModel) k).getKarigarOrgId())).findFirst().get();
        assertEquals("Raju Embroidery", raju.getKarigarName());
        // A single group, because Raju's only colour row uses unit 1.
        assertEquals(1, raju.getMaterialDataModels().size()); // one unit's group
        assertEquals("Top", raju.getMaterialDataModels().get(0).getPieceName());
        // 30 sent less 10 received equals 20.
        assertEquals(20, raju.getMaterialDataModels().get(0).getCurrentStock(), 0.001);
        AppRun.assertShows(report, "Raju Embroidery");
        AppRun.assertShows(report, "Sita Zari");

        // Storage is set up as in the pending order report test, because the PDF is read back from
        // FentadorPdf under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // external storage, as a device has it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Steps.tap(ReportHub.find(report.getWindow().getDecorView(), "Print all")); // under the list, on screen
        // The options sheet may appear after the tap returns, so the test waits until the latest
        // dialog is a bottom sheet.
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog); // the print options
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.txt_print).performClick();
        Intent[] opened = new Intent[1]; // the server's PDF saved in the app's folder, then offered to the apps that open one
        AppRun.await(() -> (opened[0] = shadowOf(report).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, opened[0].getAction());
        assertEquals("application/pdf", ((Intent) opened[0].getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File[] files = new File(Environment.getExternalStorageDirectory(), "FentadorPdf").listFiles();
        assertEquals(1, files.length);
        // ISO-8859-1 maps every byte to exactly one character, so the whole file decodes whatever
        // bytes it holds and the regular expressions below can scan it.
        String printed = new String(Files.readAllBytes(files[0].toPath()), "ISO-8859-1");
        // each slip's row names its karigar and job (the slip row holds their ids only): number, date, karigar, job
        assertTrue(printed, printed.matches("(?s).*jobslip_no: JS-1\\) '\n[^\n]*\n\\(karigar_name: Raju Embroidery\\) '\n\\(job_name: Embroidery\\).*"));
        // (?s) lets .* cross line breaks. [^\n]* skips the single date line between the slip
        // number and the karigar line. JS-2 must name Sita Zari and Zari, though its slip row
        // holds only k-2 and j-2.
        assertTrue(printed, printed.matches("(?s).*jobslip_no: JS-2\\) '\n[^\n]*\n\\(karigar_name: Sita Zari\\) '\n\\(job_name: Zari\\).*"));

        View window = report.getWindow().getDecorView(); // the karigar's detail: the design they hold, 20 pieces pending
        // rowOf climbs from the text view up to the view that sits directly in the list, which is
        // the row that takes the tap.
        ReportHub.tap(window, ProductionDesignsTest.rowOf(ReportHub.findHolding(window, "Raju Embroidery")));
        KarigarStockDetailActivity detail = AppRun.next(report, KarigarStockDetailActivity.class);
        AppRun.assertShows(detail, "D-1");
        // Only the first StockDesignModel in the rows is checked. Within it, index 0 of its
        // material list is the unit's header, so the pending quantity of 20 is read from index 1.
        assertEquals(20, ((StockDesignModel) AppRun.rowsOf(detail).stream().filter(StockDesignModel.class::isInstance).findFirst().get()).getMaterialDataModels().get(1).getPendingQuantity(), 0.001); // after its unit's header
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aDesignsShareInAKarigarsDetailAsksForStorage() throws Exception {
        KarigarStockDetailActivity detail = karigarDetail("9877000011", "9877000012");
        // The parent of the view holding "D-1" is the design's card, so the share icon is looked
        // up inside that card and not across the window.
        View card = (View) ReportHub.findHolding(detail.getWindow().getDecorView(), "D-1").getParent();
        ReportHub.tap(detail.getWindow().getDecorView(), card.findViewById(R.id.img_share)); // the design's share icon
        // Idling the main looper lets the tap's work run, so the permission request is made before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Arrays.toString of a one-element array gives "[name]". The check passes only when the
        // request asks for the write permission alone.
        assertEquals("[" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]", // asked for, so a second tap shares once granted
                java.util.Arrays.toString(shadowOf(detail).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aDesignLongPressedInAKarigarsDetailIsPicked() throws Exception {
        KarigarStockDetailActivity detail = karigarDetail("9877000021", "9877000022");
        RecyclerView list = designsOf(detail);
        // The long press lands on the design number text of the first row, which is D-1, the only
        // design.
        Steps.longPress(Steps.rowAt(list, 0).findViewById(R.id.txt_design_no)); // a finger held on D-1
        assertTrue("D-1 picked", picked(list, 0));
        // isShown checks that the Share bar and every view above it are visible, not just the
        // bar's own flag.
        assertTrue("its Share bar shown", designPage(detail).getView().findViewById(R.id.btn_share).isShown());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void karigarWiseBillingCountsUnpaidSlipsAndListsThemUnderPending() throws Exception {
        DashBoardActivity home = AppRun.home("9600000322");
        JsonObject tables = new JsonObject();
        tables.add("tbl_KarigarOrganization", rows(row("pk_karigarOrgID", "k-1", "karigarName", "Raju Embroidery", "mobile", "9600000392")));
        // Three open slips, all for k-1 through slip().
        tables.add("tbl_JobSlipMaster", rows(slip("js-1", "JS-1"), slip("js-2", "JS-2"), slip("js-3", "JS-3")));
        push(tables);
        JsonArray billed = new JsonArray(); // a bill saved for JS-1, as the bill screen saves it
        // The billed slip is named by its master id. Saving this bill leaves JS-2 and JS-3 unpaid,
        // so 3 slips minus 1 billed gives the count of 2 asserted below.
        billed.add(row("jobslip_master_id", "js-1", "amount", "500"));
        ReportHub.api().saveBillKarigarWise(AppUtils.getUdid(), ReportHub.token(), new AddKarigarBillingRequest("B-1", "", ReportHub.today(),
                "", "500", "Owner", billed)).execute();

        KarigarWiseBillingReportActivity report = ReportHub.open(home, "Production report", "Karigar wise billing report",
                KarigarWiseBillingReportActivity.class);
        List<Object> rows = AppRun.rowsOf(report);
        assertEquals(1, rows.size());
        // The count comes from the report row itself, before any detail is opened.
        assertEquals(2, ((KarigarModel) rows.get(0)).getTotalUnpaidJobslip());

        View window = report.getWindow().getDecorView();
        ReportHub.tap(window, ReportHub.rowOf(report.findViewById(R.id.recyclerView), ReportHub.findHolding(window, "Raju Embroidery")));
        KarigarWiseBillingDetailsActivity detail = AppRun.next(report, KarigarWiseBillingDetailsActivity.class);
        List<Object> pending = AppRun.rowsOf(detail);
        assertEquals(2, pending.size());
        // JS-2 and JS-3 may come in either order, so each row is matched against "JS-[23]" and not
        // compared by position.
        for (Object slip : pending) assertTrue(((JobSlipModel) slip).getJobslipNo().matches("JS-[23]"));
        assertEquals("Raju Embroidery", ((JobSlipModel) pending.get(0)).getKarigarName()); // the slip holds the karigar's id only

        // The long press on JS-2's row picks it, and only that slip is carried to the bill screen.
        Steps.longPress(ProductionDesignsTest.rowOf(ReportHub.findHolding(detail.getWindow().getDecorView(), "JS-2"))); // JS-2 billed
        Steps.click(detail.findViewById(R.id.btn_add_bill));
        AddKarigarMultiBillActivity bill = AppRun.next(detail, AddKarigarMultiBillActivity.class);
        // The bill screen fetches the picked slip itself, so the test polls until its list holds
        // exactly one row.
        AppRun.await(() -> ((RecyclerView) bill.findViewById(R.id.rv_jobslip_data)).getAdapter().getItemCount() == 1); // the slip asked for
        ((EditText) bill.findViewById(R.id.edt_bill_date)).setText("05-Jan-2024"); // the date field's picker opens on its date
        bill.findViewById(R.id.edt_bill_date).performClick();
        android.widget.DatePicker picker = ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // The picker opens on the typed date. DatePicker months are 0-based, so January reads as
        // 0.
        assertEquals("5-0-2024", picker.getDayOfMonth() + "-" + picker.getMonth() + "-" + picker.getYear());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) bill.findViewById(R.id.edt_bill_no)).setText("B-2");
        ((EditText) bill.findViewById(R.id.edt_bill_date)).setText(StringUtils.formatCurrentDate("dd-MMM-yyyy"));
        ((EditText) bill.findViewById(R.id.atcv_biller_name)).setText("Owner");
        ((EditText) bill.findViewById(R.id.edt_bill_amount)).setText("400");
        Steps.tap(bill.findViewById(R.id.btn_save)); // a finger on Save, the slip listed above it
        AppRun.await(() -> {
            // Each check first calls Steps.after(100) and then asks whether the bill screen is
            // finishing. This repeats until its delayed close has run.
            Steps.after(100); // it closes 800 ms after the bill is saved
            return bill.isFinishing();
        });
        // The report is opened again so its count is rebuilt after the save. 2 unpaid less JS-2
        // leaves 1.
        KarigarWiseBillingReportActivity again = ReportHub.open(home, "Production report", "Karigar wise billing report",
                KarigarWiseBillingReportActivity.class);
        assertEquals(1, ((KarigarModel) AppRun.rowsOf(again).get(0)).getTotalUnpaidJobslip()); // JS-3 left

        JsonArray last = new JsonArray(); // JS-3 billed too: the karigar's Pending page empty, its word and its Try again only
        last.add(row("jobslip_master_id", "js-3", "amount", "300"));
        ReportHub.api().saveBillKarigarWise(AppUtils.getUdid(), ReportHub.token(), new AddKarigarBillingRequest("B-3", "", ReportHub.today(),
                "", "300", "Owner", last)).execute();
        View shown = again.getWindow().getDecorView();
        // The tap is made on the reopened report, which still lists Raju, so the detail opens with
        // nothing left to bill.
        ReportHub.tap(shown, ReportHub.rowOf(again.findViewById(R.id.recyclerView), ReportHub.findHolding(shown, "Raju Embroidery")));
        KarigarWiseBillingDetailsActivity none = AppRun.next(again, KarigarWiseBillingDetailsActivity.class);
        // The empty message is loaded asynchronously, so the test waits for its text to appear.
        AppRun.await(() -> ReportHub.find(none.getWindow().getDecorView(), none.getString(R.string.no_job_slip_found)) != null);
        // The rectangle is far larger than the 400x800 dp screen, so every button drawn anywhere
        // in the window is checked. Each one must show some text.
        for (android.widget.Button button : ReportHub.buttonsDrawnOver(none.getWindow().getDecorView(), new android.graphics.Rect(0, 0, 10_000, 10_000))) {
            assertTrue("a wordless button drawn: " + none.getResources().getResourceEntryName(button.getId()), button.getText().length() > 0);
        }
        AppRun.settle();
    }

    /** A karigar's detail, opened from the karigar wise stock report, holding design D-1 on one open slip. */
    private static KarigarStockDetailActivity karigarDetail(String mobile, String karigarMobile) throws Exception {
        DashBoardActivity home = AppRun.home(mobile);
        JsonObject tables = new JsonObject();
        tables.add("tbl_KarigarOrganization", rows(row("pk_karigarOrgID", "k-1", "karigarName", "Raju Embroidery", "mobile", karigarMobile)));
        tables.add("tbl_Piece", rows(row("pk_pieceID", "p-1", "pieceName", "Top")));
        tables.add("tbl_DesignMaster", rows(row("pk_designID", "d-1", "designNumber", "D-1")));
        tables.add("tbl_JobSlipMaster", rows(slip("js-1", "JS-1")));
        tables.add("tbl_JobslipDesignInfo", rows(row("pk_jobslipDesInfoID", "di-1", "fk_jobSlipMasterID", "js-1", "fk_designID", "d-1", "fk_pieceID", "p-1")));
        tables.add("tbl_JobslipDesignColorInfo", rows(row("pk_jobSlipDesColorID", "dc-1", "fk_jobslipDesInfoID", "di-1", "orderQuantity", "30", "fk_unitID", "1")));
        // One slip of 30 pieces of D-1 with no receive, so the karigar holds the single design the
        // two detail tests act on.
        push(tables);
        KarigarReportActivity report = ReportHub.open(home, "Stock report", "Karigar wise stock report", KarigarReportActivity.class);
        AppRun.rowsOf(report);
        View window = report.getWindow().getDecorView();
        ReportHub.tap(window, ProductionDesignsTest.rowOf(ReportHub.findHolding(window, "Raju Embroidery")));
        KarigarStockDetailActivity detail = AppRun.next(report, KarigarStockDetailActivity.class);
        AppRun.assertShows(detail, "D-1");
        AppRun.await(() -> { // the tab's search, 400 ms after the tabs are set up, has loaded the designs again (rows anew)
            try {
                java.lang.reflect.Field loaded = KarigarStockDesignFragment.class.getDeclaredField("designList");
                loaded.setAccessible(true);
                // The design list is a private field read by reflection. The wait ends once the
                // adapter holds a different list object from it (!= compares references), which is
                // the sign the tab's search has loaded its rows again.
                return ((BaseQuickAdapter<?, ?>) designsOf(detail).getAdapter()).getData() != loaded.get(designPage(detail));
            } catch (ReflectiveOperationException e) {
                // A missing or inaccessible field fails the test and does not end the wait.
                throw new AssertionError(e);
            }
        });
        return detail;
    }

    private static KarigarStockDesignFragment designPage(KarigarStockDetailActivity detail) {
        // The first KarigarStockDesignFragment the detail's fragment manager holds. get() throws
        // if there is none.
        return (KarigarStockDesignFragment) detail.getSupportFragmentManager().getFragments().stream()
                .filter(KarigarStockDesignFragment.class::isInstance).findFirst().get();
    }

    private static RecyclerView designsOf(KarigarStockDetailActivity detail) {
        return designPage(detail).getView().findViewById(R.id.recycler_view);
    }

    private static boolean picked(RecyclerView list, int position) {
        // A row counts as picked when its StockDesignModel is checked, which is the state the long
        // press sets.
        return ((StockDesignModel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(position)).isCheck();
    }

    /** An open job slip (status 1) of karigar k-1, job j-1, as the job slip table holds it (ids, no names). */
    private static JsonObject slip(String id, String number) {
        // The slip date is ReportHub.now(), so the slip falls within any range that ends today.
        return row("pk_jobSlipMasterID", id, "jobSlipNo", number, "jobSlipDate", ReportHub.now(), "fk_karigarOrgID", "k-1",
                "fk_jobId", "j-1", "status", "1");
    }

    private static JsonObject row(String... pairs) {
        JsonObject row = new JsonObject();
        // The arguments are read in name and value pairs, and odd-length input throws at pairs[i +
        // 1]. So row("a", "1") gives {"a":"1","recordStatus":1}, with recordStatus 1 added to
        // every row.
        for (int i = 0; i < pairs.length; i += 2) row.addProperty(pairs[i], pairs[i + 1]);
        row.addProperty("recordStatus", 1);
        return row;
    }

    private static JsonArray rows(JsonObject... rows) {
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) list.add(r);
        return list;
    }

    private static void push(JsonObject tables) throws Exception {
        // The request is executed synchronously, and the test fails unless the body's status is
        // true. The tables are therefore in place before any report opens.
        assertTrue(ReportHub.api().syncData(AppUtils.getUdid(), ReportHub.token(), new DatSyncRequest(tables)).execute()
                .body().get("status").getAsBoolean());
    }
}
