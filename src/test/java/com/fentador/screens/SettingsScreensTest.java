/*
 * Drives each settings screen reached from the settings hub. settingsHub builds the hub directly
 * with the intent its menu entry uses, tapRow finds a row by its SettingModel id and taps it, and
 * AppRun.next picks up the screen that tap started. Each test edits one value, saves, and checks
 * the result where it lands: the backend server's records for that test's mobile, the local
 * database, preferences, or the screen reopened from the hub. tap sends a touch at a view's centre
 * for widgets that react to touches, and type focuses a field before setting its text.
 */
package com.fentador.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.model.JobMaster;
import com.fentador.order.Steps;
import com.fentador.model.SettingModel;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.utils.PrefsStore;
import com.fentador.setting.DesignationListActivity;
import com.fentador.setting.ExcelSettingActivity;
import com.fentador.setting.PdfSettingActivity;
import com.fentador.setting.NotificationSettingActivity;
import com.fentador.model.NotificationSettingsModel;
import com.fentador.model.ExportExcelDetailModel;
import com.fentador.setting.PrefixMasterActivity;
import com.fentador.setting.ConfigurationActivity;
import com.fentador.setting.SettingsListActivity;
import com.fentador.setting.TaxSettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.backend.BackendServer;

/**
 * The settings hub's screens. The home menu's Settings entry is behind the expiry check (the stand-in
 * answers every user expired), so each test starts the hub as that entry starts it, then goes on
 * through its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** The hub's row ids (SettingModel ids: the click switch of SettingsListActivity.setupList). */
    private static final int ROW_DESIGNATIONS = 14;
    /**
     * Each constant is compared with a row's id in tapRow, not with its position, so the order of
     * the hub's list does not matter; an id absent from the data makes tapRow throw
     * IndexOutOfBoundsException.
     */
    private static final int ROW_PREFIX = 8;
    private static final int ROW_TAGS = 13;
    private static final int ROW_PDF = 10;
    private static final int ROW_EXCEL = 11;
    private static final int ROW_TAX = 16;
    private static final int ROW_CONFIGURATION = 6;
    private static final int ROW_JOB_TYPES = 3;
    private static final int ROW_NOTIFICATIONS = 15;

    @Test
    public void designationAddedFromSettingsIsSavedAndListed() throws Exception {
        // Each test signs in with its own mobile number, and the server's records are read under
        // that number, so saves made by other tests are not seen.
        SettingsListActivity hub = settingsHub("9300000001");
        tapRow(hub, ROW_DESIGNATIONS);
        DesignationListActivity designations = AppRun.next(hub, DesignationListActivity.class);

        designations.findViewById(R.id.btn_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Cutting master");
        dialog.findViewById(R.id.btn_save).performClick();

        BackendServer server = AppRun.server();
        // The save reaches the server asynchronously, so the test waits for the first designation
        // record before reading it.
        AppRun.await(() -> !server.records("9300000001", "designation").isEmpty());
        JsonObject saved = server.records("9300000001", "designation").get(0);
        // The record is checked as text, so the assertion does not depend on the name's key, and a
        // failure prints the whole record.
        assertTrue(saved.toString(), saved.toString().contains("Cutting master"));
        AppRun.await(() -> { // the list reloads 300 ms after the app has read the save's answer
            // Each poll advances main-looper time by 100 ms, so the delayed reload comes due after
            // a few polls; idling without advancing time would leave it pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return AppRun.shows(designations.getWindow().getDecorView(), "Cutting master");
        });
    }

    @Test
    public void numberPrefixesAreSavedForTheYear() throws Exception {
        SettingsListActivity hub = settingsHub("9300000002");
        tapRow(hub, ROW_PREFIX);
        PrefixMasterActivity prefixes = AppRun.next(hub, PrefixMasterActivity.class);

        View orderCard = prefixes.findViewById(R.id.vw_order);
        // The year spinner fills from a load, so the test waits for at least one year before the
        // order card is filled.
        AppRun.await(() -> ((android.widget.Spinner) prefixes.findViewById(R.id.spnr_year)).getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle(); // the year's selection fills the cards
        ((EditText) orderCard.findViewById(R.id.edt_prefix)).setText("so/");
        ((EditText) orderCard.findViewById(R.id.edt_change_code)).setText("25");
        prefixes.findViewById(R.id.btn_save).performClick();

        BackendServer server = AppRun.server();
        // The prefix typed as so/ is expected back as SO/ in the server's number-master records,
        // and the change code 25 as order_number.
        AppRun.await(() -> server.records("9300000002", "number-master").toString().contains("SO/"));
        String saved = server.records("9300000002", "number-master").toString();
        assertTrue(saved, saved.contains("\"order_number\":\"25\""));
    }

    @Test
    public void tagQuickAddedFromThePickerIsSavedAndListed() throws Exception {
        SettingsListActivity hub = settingsHub("9300000003");
        tapRow(hub, ROW_TAGS);
        SelectionActivity tags = AppRun.next(hub, SelectionActivity.class);

        tags.findViewById(R.id.btnAdd).performClick(); // the picker's "+"
        // Idling lets the dialog opened by the + be shown before it is fetched as the latest.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Festive");
        dialog.findViewById(R.id.btn_save).performClick();

        BackendServer server = AppRun.server();
        AppRun.await(() -> server.records("9300000003", "tag").toString().contains("Festive"));
        // Saved on the server and shown in the picker's list.
        AppRun.assertShows(tags, "Festive");
    }

    @Test
    public void jobTypeAddedThenDeletedLeavesTheList() throws Exception {
        SettingsListActivity hub = settingsHub("9300000008");
        tapRow(hub, ROW_JOB_TYPES);
        SelectionActivity jobTypes = AppRun.next(hub, SelectionActivity.class);
        jobTypes.findViewById(R.id.btnAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Hand embroidery");
        dialog.findViewById(R.id.btn_save).performClick();
        AppRun.assertShows(jobTypes, "Hand embroidery"); // the list reloaded with it

        RecyclerView list = jobTypes.findViewById(R.id.recycler_list);
        // The adapter's data is scanned for the new job type's position; the loop relies on it
        // being present, as the assertion above showed.
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        int position = 0;
        while (!((JobMaster) rows.get(position)).getJobName().equals("Hand embroidery")) {
            position++;
        }
        // The holder exists only for a row that is laid out, so this relies on the new row being
        // on screen.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals("Edit", ((TextView) row.findViewById(R.id.btn_edit)).getText().toString());
        View delete = row.findViewById(R.id.img_delete);
        // The icon must be shown with a height above zero, since the tap aims at its centre.
        assertTrue("the delete icon has room", delete.isShown() && delete.getHeight() > 0);
        tap(delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming runs the delete; the idle lets the list update before each remaining row is
        // checked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Object left : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            assertTrue(!((JobMaster) left).getJobName().equals("Hand embroidery"));
        }
    }

    /** On a phone, with no job types yet: a finger on the empty pick screen's drawn "Add job type" opens the add; saved, listed. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void jobTypeAddedFromTheEmptyPickScreen() throws Exception {
        SettingsListActivity hub = settingsHub("9870000003");
        tapRow(hub, ROW_JOB_TYPES);
        SelectionActivity jobTypes = AppRun.next(hub, SelectionActivity.class);
        // The add is found by the text of R.string.add_job_type in the window; null means the
        // empty state did not offer it.
        TextView add = Steps.find(jobTypes.getWindow().getDecorView(), jobTypes.getString(R.string.add_job_type));
        assertTrue("the empty state offers the add", add != null);
        Steps.tap(add);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the add opens", dialog != null && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Zari work");
        // The save is tapped as a touch, and the result is checked both on screen and in the local
        // database's job types.
        Steps.tap(dialog.findViewById(R.id.btn_save));
        AppRun.assertShows(jobTypes, "Zari work"); // the list reloaded with it
        assertTrue(JobCardApplication.database.getJobTypes("").stream().anyMatch(j -> "Zari work".equals(j.getJobName())));
    }

    @Test
    public void pdfSettingTurnedOffStaysOffOnReopen() throws Exception {
        SettingsListActivity hub = settingsHub("9300000004");
        tapRow(hub, ROW_PDF);
        PdfSettingActivity pdf = AppRun.next(hub, PdfSettingActivity.class);
        CompoundButton notes = pdf.findViewById(R.id.switch_order_notes);
        // The settings load behind a dialog, and the switch is read only once that dialog is no
        // longer showing, so before holds the loaded value.
        AppRun.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the settings loaded
        boolean before = notes.isChecked();
        notes.performClick();
        pdf.findViewById(R.id.btn_save).performClick();
        // The screen finishes after saving, so reopening from the hub reads the value back rather
        // than reusing the same screen.
        AppRun.await(pdf::isFinishing);

        tapRow(hub, ROW_PDF);
        PdfSettingActivity reopened = AppRun.next(hub, PdfSettingActivity.class);
        CompoundButton notesAgain = reopened.findViewById(R.id.switch_order_notes);
        // The reopened switch is awaited to differ from before, since its value arrives with the
        // load.
        AppRun.await(() -> notesAgain.isChecked() != before);
    }

    @Test
    public void excelColumnTurnedOnIsSaved() throws Exception {
        SettingsListActivity hub = settingsHub("9300000005");
        tapRow(hub, ROW_EXCEL);
        ExcelSettingActivity excel = AppRun.next(hub, ExcelSettingActivity.class);
        List<Object> columns = AppRun.rowsOf(excel);
        ExportExcelDetailModel first = (ExportExcelDetailModel) columns.get(0);
        // first is the model behind row 0; the tap on its check box must flip it in place, which
        // the next assertion checks on the same object.
        boolean before = first.isChecked();
        RecyclerView list = (RecyclerView) excel.findViewById(R.id.rv_lock_data);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box));
        assertEquals(!before, first.isChecked());
        excel.findViewById(R.id.btn_done).performClick();
        AppRun.await(excel::isFinishing);

        tapRow(hub, ROW_EXCEL);
        ExcelSettingActivity reopened = AppRun.next(hub, ExcelSettingActivity.class);
        for (Object row : AppRun.rowsOf(reopened)) {
            // Reopened rows are matched by module name, not position; if none matches, the loop
            // ends and the AssertionError below is thrown.
            if (((ExportExcelDetailModel) row).getModuleName().equals(first.getModuleName())) {
                assertEquals(!before, ((ExportExcelDetailModel) row).isChecked());
                return;
            }
        }
        throw new AssertionError("column " + first.getModuleName() + " gone");
    }

    @Test
    public void notificationTurnedOnForAModuleStaysOnOnReopen() throws Exception {
        SettingsListActivity hub = settingsHub("9300000009");
        tapRow(hub, ROW_NOTIFICATIONS);
        NotificationSettingActivity notifications = AppRun.next(hub, NotificationSettingActivity.class);
        NotificationSettingsModel first = (NotificationSettingsModel) AppRun.rowsOf(notifications).get(0);
        // The first module starts switched off (0).
        assertEquals(0, (int) first.isChecked());
        RecyclerView list = notifications.findViewById(R.id.rv_lock_data);
        // Idling lets the rows lay out so the holder at position 0 exists for the tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_on_off));
        // The tap on the switch sets the model's flag to 1 at once, before any save.
        assertEquals(1, (int) first.isChecked());
        notifications.findViewById(R.id.btn_done).performClick();
        AppRun.await(notifications::isFinishing); // saved

        tapRow(hub, ROW_NOTIFICATIONS);
        NotificationSettingActivity reopened = AppRun.next(hub, NotificationSettingActivity.class);
        for (Object row : AppRun.rowsOf(reopened)) {
            if (((NotificationSettingsModel) row).getModuleName().equals(first.getModuleName())) {
                assertEquals(1, (int) ((NotificationSettingsModel) row).isChecked());
                return;
            }
        }
        throw new AssertionError("module " + first.getModuleName() + " gone");
    }

    @Test
    public void taxRateOfAnHsnCodeIsSavedAndListed() throws Exception {
        SettingsListActivity hub = settingsHub("9300000006");
        tapRow(hub, ROW_TAX);
        TaxSettingsActivity tax = AppRun.next(hub, TaxSettingsActivity.class);
        RecyclerView list = tax.findViewById(R.id.recyclerView);
        // With no slabs saved, the list shows one blank row to fill in.
        AppRun.await(() -> list.getChildCount() == 1); // none saved yet: one blank row to fill in
        type(list.getChildAt(0).findViewById(R.id.edtHSNCode), "6204");
        type(list.getChildAt(0).findViewById(R.id.edtGST), "5");
        assertEquals(View.VISIBLE, tax.findViewById(R.id.btn_done).getVisibility()); // there to be tapped
        tax.findViewById(R.id.btn_done).performClick();

        BackendServer server = AppRun.server();
        AppRun.await(() -> !server.records("9300000006", "tax").isEmpty());
        // Only the first tax record is read; its hsncode must be the typed 6204.
        JsonObject slab = server.records("9300000006", "tax").get(0);
        assertEquals("6204", slab.get("hsncode").getAsString());
        assertEquals(2.5, slab.get("CGST").getAsDouble(), 0.001); // 5% split evenly
        assertEquals(2.5, slab.get("SGST").getAsDouble(), 0.001);
        AppRun.await(() -> { // the screen closes a second after the app has read the save's answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return tax.isFinishing();
        });

        tapRow(hub, ROW_TAX);
        AppRun.assertShows(AppRun.next(hub, TaxSettingsActivity.class), "6204"); // listed on reopening
    }

    @Test
    public void readyToDispatchTurnedOnInConfigurationIsSaved() throws Exception {
        SettingsListActivity hub = settingsHub("9300000007");
        tapRow(hub, ROW_CONFIGURATION);
        ConfigurationActivity configuration = AppRun.next(hub, ConfigurationActivity.class);
        CompoundButton dispatch = configuration.findViewById(R.id.eswitch_dispatch);
        // Dispatch starts unchecked, so one click turns it on.
        assertEquals(false, dispatch.isChecked());
        dispatch.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // a moment between the two taps
        configuration.findViewById(R.id.btn_save).performClick();

        AppRun.await(configuration::isFinishing); // saved: the server's answer kept on the device
        // After the save, the preference is_ready_dispatch holds "1".
        assertEquals("1", PrefsStore.getString("is_ready_dispatch"));
    }

    /** The settings hub, started as the home menu's Settings entry starts it (behind the expiry check). */
    private static SettingsListActivity settingsHub(String mobile) throws Exception {
        DashBoardActivity home = AppRun.home(mobile);
        Intent intent = new Intent(home, SettingsListActivity.class);
        intent.putExtra("extra_is_material_report", true);
        // The hub is built with setup, so it has run through create, start and resume before its
        // rows are read.
        return Robolectric.buildActivity(SettingsListActivity.class, intent).setup().get();
    }

    /** A tap on the hub's row of that id, as a finger gives it (the list reads touches). */
    private static void tapRow(SettingsListActivity hub, int id) {
        RecyclerView list = hub.findViewById(R.id.rv_settings);
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        int position = 0;
        // A linear scan by SettingModel id over the adapter's data, from position 0.
        while (((SettingModel) rows.get(position)).getId() != id) {
            position++;
        }
        // Scrolling, then idling, then measuring at the list's current size and laying it out
        // makes the target row's holder exist before it is fetched.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Text typed into the field, which has the focus as the user types (the tax rows read only the focused field). */
    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    /**
     * The view's centre in window coordinates gets a down and, 30 ms later, an up dispatched from
     * the root view. Both events are recycled after dispatch, and the main looper is idled so
     * click work posted by the touch runs before the test continues.
     */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
