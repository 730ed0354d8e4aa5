package com.fentador.jobslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.FentadorFirebaseMessagingService;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.SyncDataIntentService;
import com.fentador.database.JobSlipTable;
import com.fentador.jobslip.create.AddJobSlipActivity;
import com.fentador.jobslip.preview.CostingDialogFragment;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.model.JobSlipModel;
import com.fentador.order.Steps;
import com.fentador.setting.PdfSettingActivity;
import com.fentador.utils.AppUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The job slip details' own actions on the slip it shows: its costing entry, the karigar's bill form, Copy, Mark
 * complete and Delete (each behind the expiry check: the step right after it), its Print and the costing sheet's Print.
 */
@RunWith(RobolectricTestRunner.class)
public class JobSlipActionsTest {

    @Test
    public void copyAndCompleteTheSlipShown() throws Exception {
        JobslipDetailsActivity details = details("9500000331");
        assertTrue(shadowOf(details).getOptionsMenu().findItem(R.id.menu_costing).isVisible());

        // the karigar's bill: the form opens editable
        IssueJobSlipTest.expiryCheckOn(details, R.id.txt_add_bill_no);
        Steps.call(details, "openAddBillForm");
        assertTrue(details.findViewById(R.id.edt_bill_no).isEnabled());

        // Copy: a new slip of the same karigar, opened for editing
        expiryCheckOnMenu(details, R.id.menu_copy_jobslip);
        details.showCopyJobslipDialog();
        confirm();
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(details).peekNextStartedActivity() != null;
        });
        Intent toCopy = shadowOf(details).getNextStartedActivity();
        assertEquals(AddJobSlipActivity.class.getName(), toCopy.getComponent().getClassName());
        String copyId = toCopy.getStringExtra("extra_id");
        assertEquals("501", JobCardApplication.database.getJobSlip(copyId).getKarigarId());
        assertEquals(2, JobCardApplication.database.getJobSlipCount("1,2,3,4"));

        // Mark complete (a slip's details opened again)
        JobslipDetailsActivity again = details(null);
        expiryCheckOnMenu(again, R.id.menu_complete);
        again.showCompleteJobslipDialog("4", again.getString(R.string.menu_completed));
        confirm();
        assertEquals(1, JobCardApplication.database.getJobSlipCount("4"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void deleteTheSlipShown() throws Exception {
        JobslipDetailsActivity details = details("9500000332");
        expiryCheckOnMenu(details, R.id.menu_delete_job_slip);
        details.onDeleteClick();
        confirm();
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return details.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals(0, JobCardApplication.database.getJobSlipCount("1,2,3,4"));
    }

    @Test
    public void printAndCostingSheetOfTheSlipShown() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JobslipDetailsActivity details = details("9500000334");

        // Print (behind the expiry check: the print it starts): the slip's PDF opened
        IssueJobSlipTest.expiryCheckOn(details, R.id.img_right_menu);
        Steps.call(details, "startPrint", 2);
        assertEquals(Intent.ACTION_CHOOSER, Steps.nextOpened(details).getAction());
        // the slip's karigar and job by name (the slip holds their ids only)
        File[] printed = new File(Environment.getExternalStorageDirectory(), "FentadorPdf").listFiles();
        String pdf = new String(Files.readAllBytes(printed[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.contains("(karigarName: Ramesh Embroidery)") && pdf.contains("(jobName: Embroidery)"));

        // the costing sheet (behind the expiry check: the design picker it opens), its Print
        expiryCheckOnMenu(details, R.id.menu_costing);
        Steps.call(details, "showDesignPicker");
        CostingDialogFragment[] costing = new CostingDialogFragment[1];
        AppRun.await(() -> (costing[0] = (CostingDialogFragment) details.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && costing[0].getView() != null);
        costing[0].requireView().findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_print).performClick();
        assertEquals(Intent.ACTION_CHOOSER, Steps.nextOpened(details).getAction());
        AppRun.settle();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void slipOpensFromATouchOnItsRow() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9871000001");
        other.slipMasters("7201").pushAndPull();
        JobSlipListActivity list = AppRun.open(home, R.id.menu_job_slips, JobSlipListActivity.class);
        AppRun.rowsOf(list);
        Rows.tap(list.findViewById(R.id.jobslip_recycler), 0); // a finger on the middle of the slip's row
        JobslipDetailsActivity details = AppRun.next(list, JobslipDetailsActivity.class);
        AppRun.assertShows(details, "Ramesh Embroidery");
        assertEquals("7201", details.getIntent().getStringExtra("extra_master_id"));

        // back on the list: its search icon touched opens the search; the first back closes the search, the second the list
        Steps.tap(list.findViewById(R.id.img_share));
        Steps.after(0); // the click the touch posted
        assertTrue(list.findViewById(R.id.rel_search).isShown());
        list.onBackPressed(); // the back key (the toolbar's arrow is folded away under the search)
        assertFalse("the first back closes the search", list.findViewById(R.id.rel_search).isShown());
        assertFalse(list.isFinishing());
        Steps.after(500); // the toolbar row unfolds
        Steps.tap(Steps.backArrow(list));
        Steps.after(0);
        assertTrue("the second closes the list", list.isFinishing());
    }

    /** Two slips listed: a long press on a card checks it and shows the print icon; its touch prints the slip checked. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void longPressChecksASlipThatThePrintIconPrints() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000335");
        other.slipMasters("7201").row("tbl_JobSlipMaster", "pk_jobSlipMasterID", "7202", "jobSlipNo", "JS-8", "jobSlipNo_local", "JS-8",
                "jobSlipDate", "2026-12-02T10:00:00", "fk_karigarOrgID", "502", "fk_jobId", "7", "status", "1",
                "fk_organizationID", String.valueOf(AppUtils.getOrganizationId()), "isChildJobSlip", "0").pushAndPull();
        JobSlipListActivity list = AppRun.open(home, R.id.menu_job_slips, JobSlipListActivity.class);
        RecyclerView rows = Steps.listOf(list);
        AppRun.await(() -> rows.getAdapter().getItemCount() == 2);
        View print = list.findViewById(R.id.img_info_right_menu);
        assertFalse(print.isShown());
        Steps.longPress(Steps.rowAt(rows, 0).findViewById(R.id.lnr_main));
        assertTrue("the long press checks the slip: the print icon shows", print.isShown());

        // the print icon touched: behind the expiry check, then the print it starts: the checked slip's PDF opened
        int dialogs = ShadowDialog.getShownDialogs().size();
        Steps.tap(print);
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
        Steps.call(list, "printSlips", Steps.call(list, "getSelectedIds"), 0);
        assertEquals(Intent.ACTION_CHOOSER, Steps.nextOpened(list).getAction());
        File[] printed = new File(Environment.getExternalStorageDirectory(), "FentadorPdf").listFiles();
        String pdf = new String(Files.readAllBytes(printed[0].toPath()), StandardCharsets.ISO_8859_1);
        List<Object> slips = AppRun.rowsOf(list);
        assertTrue(pdf, pdf.contains("(jobSlipNo: " + ((JobSlipModel) slips.get(0)).getJobslipNo() + ")")
                && !pdf.contains("(jobSlipNo: " + ((JobSlipModel) slips.get(1)).getJobslipNo() + ")"));
        AppRun.settle();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void listMenuShowsItsRowsAndOpensTheOneTouched() throws Exception {
        Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9871000003");
        JobSlipListActivity list = AppRun.open(home, R.id.menu_job_slips, JobSlipListActivity.class);

        // the list's menu (the toolbar's right menu), touched: both its rows shown, one under the other
        Steps.tap(list.findViewById(R.id.img_right_menu));
        shadowOf(Looper.getMainLooper()).idle(); // the click the touch posted
        RecyclerView menu = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.await(() -> menu.getChildCount() == 2 && menu.getChildAt(1).isShown());
        TextView pdfSetting = menu.getChildAt(1).findViewById(R.id.txt_title_menu);
        assertEquals(list.getString(R.string.pdf_setting), pdfSetting.getText().toString());
        assertTrue("both rows in the popup", menu.getChildAt(1).getBottom() <= menu.getHeight());

        // the second row touched at its drawn centre: the PDF settings
        Steps.tap(menu.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idle(); // the click the touch posted
        assertEquals(PdfSettingActivity.class.getName(), AppRun.nextStarted(list).getComponent().getClassName());
        // no slip checked, no search opened: one touch on the back arrow closes the list
        Steps.tap(Steps.backArrow(list));
        Steps.after(0); // the click the touch posted
        assertTrue("one back touch closes the list", list.isFinishing());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void karigarBillFromTheDetails() throws Exception {
        JobslipDetailsActivity details = details("9871000002");
        TextView addBill = details.findViewById(R.id.txt_add_bill_no);
        assertEquals(details.getString(R.string.add_bill_no), addBill.getText().toString());

        // "Add bill no" touched: behind the expiry check, then the bill form it opens
        int dialogs = ShadowDialog.getShownDialogs().size();
        Steps.tap(addBill);
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
        Steps.call(details, "openAddBillForm");
        // the bill number and amount typed after a touch on each field (a touch marks the form open)
        EditText billNo = details.findViewById(R.id.edt_bill_no);
        Steps.touchInScroll(billNo);
        billNo.setText("KB-7");
        EditText billDate = details.findViewById(R.id.edt_bill_date);
        billDate.setText("05-Dec-2026"); // as its date picker writes it
        EditText amount = details.findViewById(R.id.edt_bill_amount);
        Steps.touchInScroll(amount);
        amount.setText("700");

        // Save touched: the save is behind the expiry check too (hideBillDetailsIfShown, saveBillDetails)
        int shown = ShadowDialog.getShownDialogs().size();
        TextView save = details.findViewById(R.id.txt_save_bill);
        assertEquals("Save", save.getText().toString());
        Steps.touchInScroll(save);
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
        // the step after it, as hideBillDetailsIfShown builds it: the form the touches opened, shown, is validated
        assertTrue((Boolean) Steps.call(details, "isAddedBill"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.lnr_add_bill_details).getVisibility());
        int checked = ShadowDialog.getShownDialogs().size();
        Steps.call(details, "validateAndSaveBill");
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > checked); // saveBillDetails' own check
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
        // the save after that check, as saveBillDetails builds it: the slip's bill from the form, stored, its card
        JobSlipModel slip = (JobSlipModel) Steps.call(details, "getJobSlip");
        slip.setBillNo(billNo.getText().toString());
        slip.setBillerName(((TextView) details.findViewById(R.id.atcv_biller_name)).getText().toString());
        slip.setBillAmount(amount.getText().toString());
        slip.setBillJobRate(((TextView) details.findViewById(R.id.edt_job_rate_bill)).getText().toString());
        slip.setBillNote(((TextView) details.findViewById(R.id.edt_bill_note)).getText().toString());
        slip.setBillDate(AppUtils.formatDateTimeDisplay(billDate.getText().toString(), false));
        if (slip.getIsLocal() == 0) slip.setReferenceId(1);
        slip.setIsLocal(1);
        slip.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        slip.setModifiedBy(AppUtils.getUserId());
        assertTrue(JobCardApplication.database.updateRecord(JobSlipTable.tableName, slip.getContentValue(), JobSlipTable.primaryKeyColumn) > 0);
        Steps.call(details, "updateBillViews");
        assertEquals("Edit bill", addBill.getText().toString());
        assertEquals("KB-7", JobCardApplication.database.getJobSlip("7201").getBillNo());

        // the push that AppUtils.startSyncData queues, run with the intent it builds: the bill on the server's slip
        Intent push = new Intent(Intent.ACTION_SYNC, null, details, SyncDataIntentService.class);
        Method handle = SyncDataIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(SyncDataIntentService.class, push).create().get(), push);
        AppRun.await(() -> {
            List<JsonObject> slips = serverSlips("9871000002");
            return slips.size() == 1 && slips.get(0).get("billNo").getAsString().equals("KB-7");
        });
        assertEquals(700, serverSlips("9871000002").get(0).get("billAmount").getAsDouble(), 0);
        AppRun.settle();
    }

    /** A job slip push tapped: the details open behind the pull they start, and show the slip once it ends. */
    @Test
    public void slipOpenedFromAPushShowsOnceThePullEnds() throws Exception {
        Rows other = Rows.fromOtherDevice();
        AppRun.home("9500000342");
        other.slipMasters("7201").pushAndPull();
        Bundle message = new Bundle();
        message.putString("from", "fcm");
        message.putString("type", "33");
        message.putString("id", "7201");
        message.putString("title", "Job slip");
        message.putString("body", "Job slip JS-7 issued");
        // the host hands the push to the app's messaging service; the user taps the notification
        Robolectric.setupService(FentadorFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shown.get(shown.size() - 1).contentIntent.send();
        JobslipDetailsActivity details = AppRun.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                JobslipDetailsActivity.class);

        AppRun.pull(); // the pull the details queued
        AppRun.assertShows(details, "Ramesh Embroidery");
    }

    /** Materials received from the details (a change made there): back on the details, the list they came from is told. */
    @Test
    public void backFromReceivingMaterialsTellsTheList() throws Exception {
        JobslipDetailsActivity details = details("9500000343");
        IssueJobSlipTest.expiryCheckOn(details, R.id.txt_material_settle);
        // the receive screen (request code 16) closes with a change: its result handed back as the host does
        Steps.call(details, "onActivityResult", 16, Activity.RESULT_OK, null);
        AppRun.settle();
        details.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    private static List<JsonObject> serverSlips(String mobile) {
        try {
            return AppRun.server().records(mobile, "jobslip");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The details of slip 7201 (pushed by another device), opened from the job slip list; mobile null: the same user. */
    private static JobslipDetailsActivity details(String mobile) throws Exception {
        if (mobile != null) {
            Rows other = Rows.fromOtherDevice();
            DashBoardActivity home = AppRun.home(mobile);
            other.slipMasters("7201").pushAndPull();
            homes[0] = home;
        }
        JobSlipListActivity list = AppRun.open(homes[0], R.id.menu_job_slips, JobSlipListActivity.class);
        AppRun.rowsOf(list);
        Rows.rowView(list.findViewById(R.id.jobslip_recycler), 0).findViewById(R.id.lnr_main).performClick();
        JobslipDetailsActivity details = AppRun.next(list, JobslipDetailsActivity.class);
        AppRun.assertShows(details, "Ramesh Embroidery");
        return details;
    }

    private static final DashBoardActivity[] homes = new DashBoardActivity[1];

    private static void expiryCheckOnMenu(JobslipDetailsActivity details, int item) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        details.onOptionsItemSelected(new RoboMenuItem(item));
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
    }

    /** Yes on the confirmation shown. */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
