/*
 * Exercises the actions on one opened transfer: approving it on the Received page, printing and
 * deleting it on the Sent page, and editing its quantity. withOffices prepares a user with two
 * more offices and a home screen that knows of them. send posts a 3-piece transfer of design 902
 * between two organisation ids, and openRow opens the first row of a page. Each action's click is
 * first shown to stop at the expiry dialog. The test then calls the step that click leads to and
 * checks the server's stock_transfer record or the opened intent; closes waits for the screen to
 * finish.
 */
package com.fentador.stocktransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.AddOfficeRequest;
import com.fentador.api.request.CreateTransferRequest;
import com.fentador.jobslip.Rows;
import com.fentador.model.OfficeModel;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import standin.backend.BackendServer;

/** A transfer's receiver accepts it from the Received tab (its status changes); its sender edits it, or deletes it, from the Sent tab. */
@RunWith(RobolectricTestRunner.class)
public class TransferActionsTest {

    @Test
    public void acceptingAReceivedTransferChangesItsStatus() throws Exception {
        String mobile = "9500000571";
        DashBoardActivity home = withOffices(mobile);
        // 3 of design 902 sent from the Surat office to this one
        send(office("Surat Mill"), PrefsStore.getStringOrEmpty("organization_Id"));

        StockTrasferListActivity list = AppRun.open(home, R.id.menu_transfer_stock, StockTrasferListActivity.class);
        // Page 0 is Received, because the transfer was sent to this user's organisation.
        StockTransferActivity transfer = openRow(list, 0);
        // On this received transfer, the save button carries the approve wording; the wait below
        // checks that text.
        Button approve = transfer.findViewById(R.id.btn_save);
        AppRun.await(() -> approve.isShown() && approve.getText().toString().equals(transfer.getString(R.string.approve)));

        // Approve is behind the expiry check: the confirmation it asks, answered yes
        expiryCheckOn(transfer, R.id.btn_save);
        // The server's id for the transfer, needed by the private load step.
        int id = AppRun.server().records(mobile, "stock_transfer").get(0).get("stock_transfer_master_id").getAsInt();
        // The step that Approve leads to, called with that id, 2 and the button's text; it asks
        // for a confirmation, which yes() answers.
        Steps.call(transfer, "loadStockTransfer", id, 2, approve.getText().toString());
        yes();
        BackendServer server = AppRun.server();
        // Waits for the stored transfer_status to become 2 once the approval reaches the server.
        AppRun.await(() -> server.records(mobile, "stock_transfer").get(0).get("transfer_status").getAsInt() == 2);
        closes(transfer);
    }

    @Test
    public void aSentTransferIsPrintedThenDeleted() throws Exception {
        String mobile = "9500000573";
        DashBoardActivity home = withOffices(mobile);
        // Sent from this user's organisation, so the transfer is listed on page 1, Sent.
        send(PrefsStore.getStringOrEmpty("organization_Id"), office("Mumbai Depot"));

        StockTrasferListActivity list = AppRun.open(home, R.id.menu_transfer_stock, StockTrasferListActivity.class);
        StockTransferActivity transfer = openRow(list, 1);
        // Waits for the private field holding the loaded transfer to be set before printing or
        // deleting.
        AppRun.await(() -> readField(transfer, "transferStockModel") != null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // external storage, as a device has it
        shadowOf(transfer).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user allowed the app's files

        // Print (the toolbar's) is behind the expiry check: the sheet it shows, its "print"
        int shown = ShadowDialog.getShownDialogs().size();
        // The toolbar's print handler, which must show the expiry dialog; the count taken before
        // the call tells a new dialog apart.
        transfer.onInfoClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
        // The print sheet, opened directly with these arguments; its print entry is tapped next.
        transfer.showPrintOptions(false, true, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_print).performClick();
        // Printing starts a chooser whose wrapped intent has the type application/pdf.
        Intent opened = Steps.nextOpened(transfer);
        assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
        assertEquals("application/pdf", ((Intent) opened.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Delete (the toolbar's) is behind the expiry check: the confirmation it asks, answered yes
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The toolbar's delete handler, which is also expected to stop at the expiry dialog.
        transfer.onDeleteClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
        // The delete confirmation, shown directly and answered yes.
        transfer.showDeleteConfirmDialog();
        yes();
        BackendServer server = AppRun.server();
        // The server holds no transfer for this mobile once the delete has gone through.
        AppRun.await(() -> server.records(mobile, "stock_transfer").isEmpty());
        closes(transfer);
    }

    @Test
    public void editingASentTransferSendsItsDesigns() throws Exception {
        String mobile = "9500000575";
        DashBoardActivity home = withOffices(mobile);
        send(PrefsStore.getStringOrEmpty("organization_Id"), office("Mumbai Depot"));

        StockTrasferListActivity list = AppRun.open(home, R.id.menu_transfer_stock, StockTrasferListActivity.class);
        // The Sent page, where this user's own transfer is listed.
        StockTransferActivity transfer = openRow(list, 1);
        RecyclerView rows = transfer.findViewById(R.id.rv_design);
        // One design row, the 3 pieces sent, before its quantity is replaced with 5.
        AppRun.await(() -> rows.isShown() && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        ((EditText) Rows.rowView(rows, 0).findViewById(R.id.edt_qty_color)).setText("5");

        // Update is behind the expiry check: the transfer it sends
        expiryCheckOn(transfer, R.id.btn_save);
        // The private send step behind Update.
        Steps.call(transfer, "submitTransfer");
        BackendServer server = AppRun.server();
        // The stored transfer must still have one design line, now with quantity 5, so the edit
        // replaced the 3 rather than adding a second line.
        AppRun.await(() -> server.records(mobile, "stock_transfer").get(0).getAsJsonArray("design").size() == 1
                && server.records(mobile, "stock_transfer").get(0).getAsJsonArray("design").get(0).getAsJsonObject().get("quantity").getAsDouble() == 5);
        // Its design id is unchanged: 902, as sent.
        assertEquals("902", server.records(mobile, "stock_transfer").get(0).getAsJsonArray("design").get(0).getAsJsonObject().get("sender_genType_id").getAsString());
        AppRun.settle(); // the screen's own answers handled here, not in the next test
    }

    /** A user whose organisation has two more offices, on the home screen that knows of them. */
    private static DashBoardActivity withOffices(String mobile) throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home(mobile);
        other.slipMasters(null).pushAndPull();
        JobCardClient api = JobCardApplication.getApiClient();
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        for (String office : new String[] {"Surat Mill", "Mumbai Depot"}) {
            api.addOfficeApi(AppUtils.getUdid(), token, new AddOfficeRequest("", office, "+91", "9500000572", office, "", "", "")).execute();
        }
        home = Robolectric.buildActivity(DashBoardActivity.class, home.getIntent()).setup().get();
        // Waits for both the office flag and a non-empty cached office list, because office()
        // looks names up in that list.
        AppRun.await(() -> PrefsStore.getBoolean2("key_is_total_office_greater_than_one", false) && !AppUtils.loadOfficeList().isEmpty());
        return home;
    }

    /**
     * Returns the organisation id of the first cached office with exactly this name; no match
     * fails the test.
     */
    private static String office(String name) {
        for (OfficeModel office : AppUtils.loadOfficeList()) {
            if (name.equals(office.getOrganization_name())) return office.getOrganization_id();
        }
        throw new AssertionError("no office " + name);
    }

    /** A transfer of 3 pieces of design 902 between the offices, as a sender's screen saves it. */
    private static void send(String from, String to) throws Exception {
        // One design line: 3 pieces of 902 at price 620, colour 701, with no size.
        JsonArray designs = JsonParser.parseString("[{\"sender_genType_id\":\"902\",\"receiver_genType_id\":\"902\",\"is_size\":0,"
                + "\"item_index_no\":1,\"quantity\":3.0,\"price\":620.0,\"size_id\":0,\"color_id\":\"701\"}]").getAsJsonArray();
        // Sender and receiver ids come from the caller, so the same helper makes a received
        // transfer (another office to this one) or a sent one.
        JobCardApplication.getApiClient().stockTransferSenderInsertUpdate(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new CreateTransferRequest("", from, to, 2, 0, 1, AppUtils.getCurrentDateTime(), "Blue Dart", designs, new JsonArray())).execute();
    }

    /** The transfer of the list's tab (0 Received, 1 Sent) opened from its row. */
    private static StockTransferActivity openRow(StockTrasferListActivity list, int tab) {
        ViewPager pages = list.findViewById(R.id.viewpager);
        // Moves to the page without the scroll animation, so its fragment can be read at once from
        // the adapter's cache.
        pages.setCurrentItem(tab, false);
        TransferStockFragment page = (TransferStockFragment) ((StockTransferPagerAdapter) pages.getAdapter()).getCachedFragment(tab);
        // The page's view exists only after the fragment is created, so this wait comes before
        // looking up its list.
        AppRun.await(() -> page.getView() != null);
        RecyclerView rows = page.getView().findViewById(R.id.rv_jobslip);
        AppRun.await(() -> rows.getAdapter() instanceof StockTransferAdapter && ((StockTransferAdapter) rows.getAdapter()).getData().size() > 0);
        // The first row is tapped at its number view.
        Rows.tap(Rows.rowView(rows, 0).findViewById(R.id.txt_job_no));
        // The transfer screen that the tap started.
        return AppRun.next(list, StockTransferActivity.class);
    }

    /**
     * Reads a private field of StockTransferActivity by name; a reflection failure fails the test
     * with its cause.
     */
    private static Object readField(Object target, String name) {
        try {
            java.lang.reflect.Field f = StockTransferActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen closes a moment after the server's answer. */
    private static void closes(Activity screen) {
        AppRun.await(() -> {
            // Each check first runs the main looper 100 ms ahead, so a delayed finish gets to run
            // before isFinishing is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.isFinishing();
        });
    }

    /** The latest dialog's "yes". */
    private static void yes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an androidx or a platform AlertDialog, and each has its own
        // getButton, hence the two casts.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppRun.await(() -> true);
    }

    /** The view's click shows the expiry dialog (the stand-in answers every user expired). */
    private static void expiryCheckOn(Activity screen, int view) {
        // The dialog count is taken before the click, so only a dialog this click shows ends the
        // wait.
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.findViewById(view).performClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
    }
}
