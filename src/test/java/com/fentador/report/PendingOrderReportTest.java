/*
 * Runs the design-wise pending order report under Robolectric against data the test puts on the
 * server. The first test saves a design and a sales order, picks this month and that design, and
 * prints. It then checks for a PDF chooser and a single non-empty file in the FentadorPdf folder.
 * The second test confirms the range the date picker offers when it is accepted unchanged. Each
 * test starts from a fresh database under its own login number.
 */
package com.fentador.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.database.DesignMasterTable;
import com.fentador.order.Steps;
import com.fentador.report.designwisepending.DesignWisePendingOrderReportActivity;
import com.fentador.stock.StockActivity;
import com.fentador.utils.AppUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Calendar;

/**
 * The Order group's design-wise pending order report: a date range and designs picked in the design picker, then
 * printed: the server's PDF of what is pending is downloaded into the app's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingOrderReportTest {

    @Test
    public void pendingOrdersOfThePickedDesignsArePrinted() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9600003413");
        JsonObject masters = new JsonObject();
        // One design master row with id 5341 is pushed and pulled back. The design then exists
        // locally for the picker, and on the server for the order line and the report.
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5341", DesignMasterTable.designNumber, "D-341",
                DesignMasterTable.designName, "Anarkali");
        Steps.pushAndPull(masters);
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "5341");
        line.addProperty("quantity", 12);
        line.addProperty("price", 500);
        JsonArray lines = new JsonArray();
        lines.add(line);
        // The order is saved straight through the API and executed synchronously. It has one line
        // of 12 pieces of design 5341 at 500, dated today, so it falls inside the range picked
        // below.
        ReportHub.api().addUpdateSalesOrder(AppUtils.getUdid(), ReportHub.token(), new CreateSalesOrderRequest("", "801", "Ramesh Silks",
                "SO-341", "", ReportHub.now(), ReportHub.today(), "1", "", "", "", "", "", lines, null, null, "0")).execute();
        // Both are set before printing, because the file asserted at the end is read from under
        // the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // external storage, as a device has it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DesignWisePendingOrderReportActivity report = ReportHub.open(home, "Order report", "Design wise pending order report",
                DesignWisePendingOrderReportActivity.class);
        Calendar today = Calendar.getInstance();
        // The range callback is called directly, skipping the dialog. It runs from the 1st of the
        // current month to today, with Calendar's 0-based month passed on both ends as the
        // callback takes it, so March goes in as 2.
        report.onDateSet(null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)); // this month, picked

        report.findViewById(R.id.edt_design).performClick(); // the design picker
        // Clicking the design field starts the picker for a result. The test taps its first row
        // and presses Done, then hands that result back to the report by hand.
        StockActivity picker = AppRun.next(report, StockActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(picker), 0));
        Steps.click(picker.findViewById(R.id.btn_done));
        Intent picked = Steps.resultOf(picker);
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle(); // the picked designs looked up and shown; the screen settles
        RecyclerView designs = report.findViewById(R.id.rvSelectedDesign);
        // The picked design is looked up before it is listed, so the test polls until the selected
        // list holds exactly the one design.
        AppRun.await(() -> designs.getAdapter().getItemCount() == 1);

        report.findViewById(R.id.btn_print).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // Print opens a bottom sheet of options. Its print entry starts the download.
        sheet.findViewById(R.id.txt_print).performClick();

        // the server's report saved in the app's folder, then offered to the apps that open a PDF
        Intent[] opened = new Intent[1];
        // A one-element array lets the lambda store the intent it finds. A plain local variable
        // would have to be effectively final.
        AppRun.await(() -> (opened[0] = shadowOf(report).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, opened[0].getAction());
        // The chooser wraps an intent typed application/pdf, which is the one offered to PDF apps.
        assertEquals("application/pdf", ((Intent) opened[0].getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Exactly one file is expected, and it must not be empty, so a failed download that leaves
        // a zero-length file also fails the test.
        File[] files = new File(Environment.getExternalStorageDirectory(), "FentadorPdf").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
    }

    /** The date range field tapped and its picker confirmed untouched: the range it offers is the last 30 days up to today. */
    @Test
    public void theDateRangePickerOffersTheLastThirtyDays() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9600003414");
        DesignWisePendingOrderReportActivity report = ReportHub.open(home, "Order report", "Design wise pending order report",
                DesignWisePendingOrderReportActivity.class);
        report.findViewById(R.id.edt_date_range).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) report.getSupportFragmentManager()
                .findFragmentByTag("Datepickerdialog");
        // android.R.id.button1 is the positive button. No date is changed before it is pressed.
        picker.getDialog().findViewById(android.R.id.button1).performClick(); // OK
        shadowOf(Looper.getMainLooper()).idle();
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat("dd MMM, yyyy");
        // The expected text is built the same way the screen shows it: the day start 30 days back
        // and today's day start, each as "dd MMM, yyyy", joined by " - ". If today is the 31st of
        // a 31-day month, the range starts on the 1st.
        assertEquals(shown.format(AppUtils.getDayStartMillis(-30)) + " - " + shown.format(AppUtils.getDayStartMillis(0)),
                ((android.widget.TextView) report.findViewById(R.id.edt_date_range)).getText().toString());
    }
}
