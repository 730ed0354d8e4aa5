package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.fentador.api.request.AddRemindRequest;
import com.fentador.model.RemindDataModel;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Remind me (side menu): a reminder added with its text, date and time, from the empty list's "ADD REMIND", is saved
 * (for the time picked) and listed; its row opens it to edit. One added from a list that has reminders, by its add
 * button, is listed with them.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Test
    public void addedReminderIsListed() throws Exception {
        DashBoardActivity home = AppRun.home("9100000002");
        RemindListActivity list = AppRun.open(home, R.id.menu_remind_me, RemindListActivity.class);
        AppRun.await(() -> list.findViewById(R.id.lin_error_layout).isShown()); // none yet: the empty state
        // its button, as drawn: a finger on "ADD REMIND"
        TextView addRemind = Steps.find(list.getWindow().getDecorView(), "ADD REMIND");
        assertNotNull(addRemind);
        add(list, addRemind, "Call Mehta Textiles about the blue silk order");
        List<RemindDataModel> rows = list.reminders;
        assertEquals("Call Mehta Textiles about the blue silk order", rows.get(0).getDescription());
        // saved for the time picked, not the minute the date was picked
        Calendar due = Calendar.getInstance();
        due.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(rows.get(0).getRemindDate()));
        assertEquals("23:45", due.get(Calendar.HOUR_OF_DAY) + ":" + due.get(Calendar.MINUTE));

        // its row, tapped, opens it to edit
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0));
        RemindMeActivity edit = AppRun.next(list, RemindMeActivity.class);
        assertEquals(rows.get(0).getDescription(), ((EditText) edit.findViewById(R.id.edt_desc)).getText().toString());
    }

    /** On a phone: the side menu opened, swiped up to its "Remind me" row, a finger on the row opens the reminders. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void sideMenuRowOpensTheReminders() throws Exception {
        DashBoardActivity home = AppRun.home("9870000002");
        OfficeSwitchTest.openSideMenu(home);
        NestedScrollView menu = home.findViewById(R.id.rv_scroll);
        TextView label = Steps.find(menu, "Remind me");
        assertNotNull(label);
        View row = (View) label.getParent();
        AppRun.await(() -> { // the menu swiped up until the row is on it
            int[] at = new int[2];
            int[] shown = new int[2];
            row.getLocationInWindow(at);
            menu.getLocationInWindow(shown);
            if (at[1] + row.getHeight() <= shown[1] + menu.getHeight()) return true;
            menu.scrollBy(0, menu.getHeight() / 2);
            return false;
        });
        Steps.tap(row);
        RemindListActivity list = AppRun.next(home, RemindListActivity.class);
        AppRun.await(() -> list.findViewById(R.id.lin_error_layout).isShown()); // none yet: the empty state
    }

    @Test
    public void addedFromAListWithReminders() throws Exception {
        DashBoardActivity home = AppRun.home("9100000003");
        JobCardApplication.getApiClient().insertUpdateRemindMe(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new AddRemindRequest(0, "Collect the dyeing samples", "2026-12-20T04:30:00+0000")).execute(); // one saved already
        RemindListActivity list = AppRun.open(home, R.id.menu_remind_me, RemindListActivity.class);
        settle(() -> list.reminders.size() == 1);

        // the list's own add button, drawn with its word
        Button addButton = list.findViewById(R.id.btn_add);
        AppRun.await(addButton::isShown);
        assertFalse(addButton.getText().toString().trim().isEmpty());
        add(list, addButton, "Send the lace order to Surat");
        assertEquals(2, list.reminders.size());
        assertTrue(list.reminders.stream().anyMatch(r -> "Send the lace order to Surat".equals(r.getDescription())));
    }

    /** A finger on the button opens the form; the reminder, due at 23:45 of today, saved (the snackbar saying so); the list reloaded with it. */
    private static void add(RemindListActivity list, View button, String text) throws Exception {
        int before = list.reminders.size();
        Steps.tap(button);
        Intent toAdd = AppRun.nextStarted(list);
        RemindMeActivity add = AppRun.start(toAdd, RemindMeActivity.class);

        ((EditText) add.findViewById(R.id.edt_desc)).setText(text);
        add.findViewById(R.id.edtDate).performClick(); // the date, then the time
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(23, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppUtils.snackbar = null;
        View bar = add.findViewById(R.id.toolbar);
        View save = add.findViewById(R.id.btnSave);
        int[] barAt = new int[2];
        int[] saveAt = new int[2];
        bar.getLocationInWindow(barAt);
        save.getLocationInWindow(saveAt);
        assertTrue("the toolbar drawn above Save", bar.isShown() && barAt[1] + bar.getHeight() <= saveAt[1]);
        Steps.tap(save); // a finger on Save as drawn
        settle(add::isFinishing); // closes a moment after the server has saved it
        assertEquals("The reminder is saved.", ((TextView) AppUtils.snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString());

        // the list reloads on the saved result
        shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle(() -> list.reminders.size() > before); // reloaded a moment later
    }

    /** Waits until the condition holds, letting the app's delayed steps run (its clock moved on 100 ms a turn). */
    private static void settle(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
