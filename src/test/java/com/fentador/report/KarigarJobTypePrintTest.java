/*
 * Runs the karigar-wise job type report against the test server. The first test seeds one karigar,
 * design, piece and job slip through syncData, opens the report from the dashboard, and answers
 * the karigar picker and date range. It then ticks and unticks columns in the print dialog and
 * searches the file written to external storage for the printed fields. The second test opens the
 * date range picker on a fresh login and reads the span from the picker's arguments. The row and
 * rows helpers build the JSON tables that the sync request carries.
 */
package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.DatSyncRequest;
import com.fentador.masters.KarigarListActivity;
import com.fentador.model.KarigarModel;
import com.fentador.model.TagModel;
import com.fentador.report.karigarwisejobcardreport.JobCardPrintDialog;
import com.fentador.report.karigarwisejobcardreport.KarigarJobTypeReportActivity;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The karigar-wise job type report's print: its dialog lists the columns the server offers for this print
 * (other/get-print-field-list), those it prints unless unticked ticked; a column ticked and one unticked there, the
 * printed file holds the picked karigar's job slip line with the ticked columns only.
 */
@RunWith(RobolectricTestRunner.class)
public class KarigarJobTypePrintTest {

    @Test
    public void printDialogListsTheColumnsAndThePrintHoldsThosePicked() throws Exception {
        DashBoardActivity home = AppRun.home("9600000451");
        // Tables are keyed by table name, and the job slip rows link by id: the design info points
        // to js-1, d-1 and p-1, and its color info points to di-1 with an order quantity of 30,
        // which the print later shows as the pending quantity.
        JsonObject tables = new JsonObject();
        tables.add("tbl_KarigarOrganization", rows(row("pk_karigarOrgID", "k-1", "karigarName", "Raju Embroidery", "mobile", "9600000452")));
        tables.add("tbl_DesignMaster", rows(row("pk_designID", "d-1", "designNumber", "Lehenga 451", "designName", "Lehenga 451")));
        tables.add("tbl_Piece", rows(row("pk_pieceID", "p-1", "pieceName", "Top")));
        tables.add("tbl_JobSlipMaster", rows(row("pk_jobSlipMasterID", "js-1", "jobSlipNo", "JS-451", "jobSlipDate", ReportHub.now(),
                "fk_karigarOrgID", "k-1", "karigarName", "Raju Embroidery", "jobName", "Embroidery", "status", "1", "jobRate", "50")));
        tables.add("tbl_JobslipDesignInfo", rows(row("pk_jobslipDesInfoID", "di-1", "fk_jobSlipMasterID", "js-1", "fk_designID", "d-1", "fk_pieceID", "p-1")));
        tables.add("tbl_JobslipDesignColorInfo", rows(row("pk_jobSlipDesColorID", "dc-1", "fk_jobslipDesInfoID", "di-1", "orderQuantity", "30", "fk_unitID", "1")));
        // The sync must answer status true, so that a failed seed stops the test here instead of
        // surfacing later as a missing line in the print.
        assertTrue(ReportHub.api().syncData(AppUtils.getUdid(), ReportHub.token(), new DatSyncRequest(tables)).execute()
                .body().get("status").getAsBoolean());
        // A mounted external storage and the granted write permission let the print step create
        // its file under the FentadorPdf folder that is read at the end.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        KarigarJobTypeReportActivity report = ReportHub.open(home, "Production report", "Karigar wise job type report",
                KarigarJobTypeReportActivity.class);
        report.findViewById(R.id.edt_karigar).performClick(); // the karigar picker, answering the karigar ticked
        Intent picker = AppRun.nextStarted(report);
        assertEquals(KarigarListActivity.class.getName(), picker.getComponent().getClassName());
        KarigarModel raju = new KarigarModel();
        raju.setKarigarOrgId("k-1");
        raju.setKarigarName("Raju Embroidery");
        ArrayList<KarigarModel> picked = new ArrayList<>();
        picked.add(raju);
        // The result is handed to the activity as the picker would return it: RESULT_OK with a
        // list holding only karigar k-1 under the extra_data key.
        shadowOf(report).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_data", picked));
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH), d = today.get(Calendar.DAY_OF_MONTH);
        // Start and end are the same day, so the range is today alone; the month comes from
        // Calendar as is, zero-based.
        report.onDateSet(null, y, m, d, y, m, d); // today, from the range picker

        report.findViewById(R.id.btn_print).performClick();
        // The single-element arrays let the lambda given to await keep the dialog and its list,
        // since a lambda may only capture effectively final locals.
        JobCardPrintDialog[] dialog = new JobCardPrintDialog[1];
        RecyclerView[] columns = new RecyclerView[1];
        AppRun.await(() -> {
            dialog[0] = (JobCardPrintDialog) report.getSupportFragmentManager().findFragmentByTag("dialog");
            // Until the dialog's view exists, getView is null and the check yields null instead of
            // calling requireView, which would throw.
            columns[0] = dialog[0] == null || dialog[0].getView() == null ? null : dialog[0].requireView().findViewById(R.id.rv_print);
            return columns[0] != null && columns[0].getAdapter() != null && columns[0].getAdapter().getItemCount() > 0;
        });
        List<?> tags = ((BaseQuickAdapter<?, ?>) columns[0].getAdapter()).getData();
        // There are 13 columns on offer, and the first, Job slip no, starts ticked.
        assertEquals(13, tags.size());
        assertEquals("Job slip no", ((TagModel) tags.get(0)).getTagName());
        assertTrue(((TagModel) tags.get(0)).isChecked());
        toggle(columns[0], tags, "Rate"); // ticked
        toggle(columns[0], tags, "Received"); // unticked
        dialog[0].requireView().findViewById(R.id.btn_done).performClick();
        // After Done the app shows a second dialog that offers print or web print, and txt_print
        // takes the plain print.
        Dialog options = ShadowDialog.getLatestDialog(); // print or web print
        options.findViewById(R.id.txt_print).performClick();

        File folder = new File(Environment.getExternalStorageDirectory(), "FentadorPdf");
        AppRun.await(() -> { // downloaded whole once the app offers it to open (a chooser)
            Intent next = shadowOf(report).getNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        });
        // The first file in the folder is taken as the print; ISO-8859-1 maps each byte to one
        // char, so the text can be searched whatever bytes surround it.
        String printed = new String(Files.readAllBytes(folder.listFiles()[0].toPath()), "ISO-8859-1");
        assertTrue(printed, printed.contains("jobslip_no: JS-451"));
        assertTrue(printed, printed.contains("design_number: Lehenga 451"));
        // The rate synced as "50" prints as 50.0, and the order quantity 30 prints as
        // pending_quantity 30.0.
        assertTrue(printed, printed.contains("job_rate: 50.0"));
        assertTrue(printed, printed.contains("pending_quantity: 30.0"));
        // Received was unticked in the dialog, so its key must not appear anywhere in the file.
        assertFalse(printed, printed.contains("received_quantity"));
        assertFalse(printed, printed.contains("manualslip_no")); // offered unticked, left so
    }

    @Test
    public void rangePickerOpensOnTheLastThirtyDaysWhenNoneWasSaved() throws Exception {
        DashBoardActivity home = AppRun.home("9600000453");
        KarigarJobTypeReportActivity report = ReportHub.open(home, "Production report", "Karigar wise job type report",
                KarigarJobTypeReportActivity.class);
        report.findViewById(R.id.edt_date_range).performClick();
        report.getSupportFragmentManager().executePendingTransactions();
        // The picker is found by its tag once the pending transaction has run; its arguments carry
        // the start and end day and month.
        android.os.Bundle shown = report.getSupportFragmentManager().findFragmentByTag("Datepickerdialog").getArguments();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -30);
        Calendar to = Calendar.getInstance();
        // Only day and month are compared, joined into one string so that a failure shows both
        // ranges; for example, with today as 15 June, the expected start is 16 May.
        assertEquals(from.get(Calendar.DAY_OF_MONTH) + "-" + from.get(Calendar.MONTH) + " to " + to.get(Calendar.DAY_OF_MONTH) + "-" + to.get(Calendar.MONTH),
                shown.getInt("start_day") + "-" + shown.getInt("start_month") + " to " + shown.getInt("end_day") + "-" + shown.getInt("end_month"));
    }

    /** A tap on the switch of the column's row. */
    private static void toggle(RecyclerView list, List<?> tags, String label) {
        // If the label appears more than once, the last match wins.
        int at = -1;
        for (int i = 0; i < tags.size(); i++) if (label.equals(((TagModel) tags.get(i)).getTagName())) at = i;
        // Scrolling brings the row into the list so that a view holder gets bound for it; a row
        // that is off screen has none, and findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(at);
        int position = at;
        AppRun.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The checked flag is read from the model before the click, and after it the model must
        // hold the opposite, which shows the switch writes back to the TagModel.
        boolean was = ((TagModel) tags.get(at)).isChecked();
        View row = list.findViewHolderForAdapterPosition(at).itemView;
        row.findViewById(R.id.switch_on_off).performClick();
        assertEquals(!was, ((TagModel) tags.get(at)).isChecked());
    }

    private static JsonObject row(String... pairs) {
        JsonObject row = new JsonObject();
        // Arguments are read in pairs as key, then value; for example, row("a", "1") gives
        // {"a":"1","recordStatus":1}. An odd count throws ArrayIndexOutOfBoundsException on
        // pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) row.addProperty(pairs[i], pairs[i + 1]);
        row.addProperty("recordStatus", 1);
        return row;
    }

    private static JsonArray rows(JsonObject... rows) {
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) list.add(r);
        return list;
    }
}
