/*
 * Checks that a note added to an order line is saved and shown again later. The test creates one
 * customer, one design and a one-line sales order over the API, then opens that order from the
 * sales order list. From the line's notes button it adds a text note through the dialog and saves
 * the notes batch. It then reopens the order and expects the line's count badge to read 1 and its
 * notes screen to show the note text.
 */
package com.fentador.order;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.jobslip.create.AddTextNoteDialog;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A note on an order's line, saved from the line's notes button: the reopened order counts it and lists it. */
@RunWith(RobolectricTestRunner.class)
public class OrderLineNotesTest {

    @Test
    public void lineNoteIsKeptAndCounted() throws Exception {
        // The row-0 taps below expect the single order made here to be the first one listed.
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000138");
        JsonObject masters = new JsonObject();
        // Ids 4138 and 5138 are the customer and design that the order request and its line name
        // below.
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4138",
                CustomerOrganizationTable.customerName, "Kapoor Fabrics");
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5138", DesignMasterTable.designNumber, "238");
        // The masters are pushed and pulled before the order is created, so both rows exist when
        // the order naming them is made.
        Steps.pushAndPull(masters);
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "5138");
        line.addProperty("quantity", 10);
        line.addProperty("color_id", "701");
        JsonArray lines = new JsonArray();
        lines.add(line);
        // The order is made through the API client, not the order screen; its one line asks for 10
        // of design 5138.
        Steps.api().addUpdateSalesOrder(AppUtils.getUdid(), Steps.token(), new CreateSalesOrderRequest("", "4138", "Kapoor Fabrics",
                "", "", "2026-12-16T10:00:00+0000", "", "1", "", "", "", "", "", lines, new JsonArray(), new JsonArray(), "0")).execute();

        OrderListActivity list = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0).findViewById(R.id.txt_job_no));
        AddOrderActivity order = AppRun.next(list, AddOrderActivity.class);
        Steps.tap(Steps.rowAt(order.findViewById(R.id.rv_design), 0).findViewById(R.id.img_notes));
        AddViewNoteActivity notes = AppRun.next(order, AddViewNoteActivity.class);

        // "text note" and Done are behind the expiry check: the dialog as "text note" builds it, then what Done does behind it
        AddTextNoteDialog add = new AddTextNoteDialog().newInstance(notes.getMasterId(), notes.getTransDetailId(), 6, null);
        add.setListener(notes);
        add.show(notes.getSupportFragmentManager(), "dialog");
        // A one-element array lets the lambda below store the fragment it finds, because captured
        // locals must be effectively final.
        DialogFragment[] shown = new DialogFragment[1];
        // Waits for two things: the fragment under the tag, and its Dialog, which is null until
        // the dialog has been built.
        AppRun.await(() -> (shown[0] = (DialogFragment) notes.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && shown[0].getDialog() != null);
        Dialog dialog = shown[0].getDialog();
        ((EditText) dialog.findViewById(R.id.edt_note)).setText("Pack in pairs");
        dialog.findViewById(R.id.btn_save).performClick();
        // saveNotesBatch is called by name with the notes the screen now holds, including the one
        // just saved.
        Steps.call(notes, "saveNotesBatch", notes.getNotes());
        Steps.resultOf(notes);

        // reopened: the line counts its note, and its notes button lists it
        OrderListActivity again = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(again), 0).findViewById(R.id.txt_job_no));
        AddOrderActivity reopened = AppRun.next(again, AddOrderActivity.class);
        RecyclerView designs = reopened.findViewById(R.id.rv_design);
        // The badge on the first design row must read 1, the single note saved above.
        AppRun.await(() -> AppRun.shows(Steps.rowAt(designs, 0).findViewById(R.id.txt_notif_count), "1"));
        Steps.tap(Steps.rowAt(designs, 0).findViewById(R.id.img_notes));
        AppRun.assertShows(AppRun.next(reopened, AddViewNoteActivity.class), "Pack in pairs");
        AppRun.settle();
    }
}
