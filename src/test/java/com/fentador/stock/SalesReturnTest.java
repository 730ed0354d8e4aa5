/*
 * Covers the sales return screens in three independent tests. The first makes a return through the
 * customer picker and the stock picker, checks what the server saved and what the list shows, then
 * exports the list. The second checks that the date picker reopens on the date just picked, and
 * the third that the list's search finds a return by its customer's name. Child screens are
 * started by the test from the intent their parent launched, and their results are handed back
 * with receiveResult. Customer records come from a second device and are pulled into this one.
 */
package com.fentador.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.AddSalesReturnRequest;
import com.fentador.goodsreturn.CreateSalesReturnActivity;
import com.fentador.goodsreturn.SalesGoodsReturnListActivity;
import com.fentador.invoice.TaxInvoiceListTest;
import com.fentador.jobslip.Rows;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.OrderModel;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.BackendServer;

/** A sales return: customer and a design picked, 5 pieces returned, saved on the server and listed; the list exported to Excel. */
@RunWith(RobolectricTestRunner.class)
public class SalesReturnTest {

    @Test
    public void returnIsSavedAndListed() throws Exception {
        String mobile = "9500000031";
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home(mobile);
        // Customer organization 601 is pushed from the other device. It is the one the picker
        // lists and the server later records as customer_org_id.
        other.slipMasters(null).row("tbl_CustomerOrganization", "pk_customerOrgID", "601", "pk_customerID", "61",
                "customerName", "Meena Fashions", "mobile", "9500000061").pushAndPull();

        // the sales return list is behind the expiry check: the list as the menu opens it
        int dialogs = ShadowDialog.getShownDialogs().size();
        home.onMenuItemSelected(R.id.menu_sales_return);
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        SalesGoodsReturnListActivity list = AppRun.start(new Intent(home, SalesGoodsReturnListActivity.class),
                SalesGoodsReturnListActivity.class);
        list.findViewById(R.id.btnAdd).performClick();
        // The add button's launched intent is taken and started here, so the extras the list set
        // are kept.
        Intent toAdd = AppRun.nextStarted(list);
        CreateSalesReturnActivity add = AppRun.start(toAdd, CreateSalesReturnActivity.class);

        add.findViewById(R.id.edt_customer_name).performClick();
        Intent toCustomers = AppRun.nextStarted(add);
        CustomerListActivity customers = AppRun.start(toCustomers, CustomerListActivity.class);
        // The returned rows aren't kept. The call stands before row 0 is tapped.
        AppRun.rowsOf(customers);
        Rows.tap(customers.findViewById(R.id.recyclerview), 0);
        customers.findViewById(R.id.btn_done).performClick();
        // The picker's result is handed to the add screen, which then shows the picked customer's
        // name.
        shadowOf(add).receiveResult(toCustomers, shadowOf(customers).getResultCode(), shadowOf(customers).getResultIntent());
        AppRun.assertShows(add, "Meena Fashions");

        add.findViewById(R.id.btn_add_item).performClick();
        Intent toStock = AppRun.nextStarted(add);
        StockActivity stock = AppRun.start(toStock, StockActivity.class);
        AppRun.rowsOf(stock);
        // The first shown stock row is picked. The server check below expects it to be design 901.
        Rows.tap(Rows.shownList(stock), 0);
        stock.findViewById(R.id.btn_done).performClick();
        shadowOf(add).receiveResult(toStock, shadowOf(stock).getResultCode(), shadowOf(stock).getResultIntent());

        RecyclerView designs = add.findViewById(R.id.rv_design);
        // Waits until the picked design is the add screen's only row before its quantity is typed.
        AppRun.await(() -> designs.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) designs.getAdapter()).getData().size() == 1);
        ((EditText) Rows.rowView(designs, 0).findViewById(R.id.edt_qty_color)).setText("5");
        add.findViewById(R.id.btn_save).performClick();

        BackendServer server = AppRun.server();
        // Polls until the save reaches the server. The record must then carry customer 601 and one
        // material line of 5 pieces.
        AppRun.await(() -> !server.records(mobile, "order-return").isEmpty());
        List<JsonObject> saved = server.records(mobile, "order-return");
        assertEquals(1, saved.size());
        assertEquals("601", saved.get(0).get("customer_org_id").getAsString());
        JsonObject line = saved.get(0).getAsJsonArray("material").get(0).getAsJsonObject();
        assertEquals("901", line.get("design_id").getAsString()); // the first row: Rose Kurti, by name Z-A (no sort picked)
        // The quantity is read as a double and compared within 0.001, so 5 and 5.0 both pass.
        assertEquals(5, line.get("quantity").getAsDouble(), 0.001);
        Steps.tap(Steps.backArrow(add)); // the saved return's back arrow closes it
        AppRun.await(add::isFinishing);

        // the list (behind the expiry check, as before) shows the return
        SalesGoodsReturnListActivity again = AppRun.start(new Intent(home, SalesGoodsReturnListActivity.class),
                SalesGoodsReturnListActivity.class);
        // A newly started list loads the new return. Its single row carries the number the server
        // assigned.
        List<Object> rows = AppRun.rowsOf(again);
        assertEquals(1, rows.size());
        assertEquals(saved.get(0).get("order_return_no").getAsString(), ((OrderModel) rows.get(0)).getOrderReturnNumber());
        AppRun.assertShows(again, "Rose Kurti"); // its design, by name

        // Excel from the list's menu with none picked (behind the expiry check): the dialog's "All", Submit
        Steps.call(again, "showExcelOptionsDialog", again);
        // exportAll picks in the dialog's radioGroup and presses ok_btn.
        Steps.exportAll(R.id.radioGroup, R.id.ok_btn);
        Steps.sharedSheet(again);
        Steps.tap(Steps.backArrow(again)); // the list's back arrow, touched once, closes it
        AppRun.await(again::isFinishing);
    }

    /** A return date picked on its picker: the picker opened again stands on that date. */
    @Test
    public void pickedDateIsWhereThePickerOpensAgain() throws Exception {
        DashBoardActivity home = AppRun.home("9500000033");
        SalesGoodsReturnListActivity list = AppRun.start(new Intent(home, SalesGoodsReturnListActivity.class), SalesGoodsReturnListActivity.class);
        list.findViewById(R.id.btnAdd).performClick();
        CreateSalesReturnActivity add = AppRun.start(AppRun.nextStarted(list), CreateSalesReturnActivity.class);
        add.findViewById(R.id.edt_date).performClick();
        // The date field opens a DatePickerDialog, which is the newest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 10 is November. That is why the field reads 05-Nov-2026 and
        // the reopened picker reports month 10.
        picker.updateDate(2026, 10, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.await(() -> ((EditText) add.findViewById(R.id.edt_date)).getText().toString().equals("05-Nov-2026"));
        // The second click builds a new picker, which must start from the stored date.
        add.findViewById(R.id.edt_date).performClick();
        DatePicker again = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // Day, month and year are joined into one string, so a single assert shows all three at
        // once.
        assertEquals("5 10 2026", again.getDayOfMonth() + " " + again.getMonth() + " " + again.getYear());
    }

    /** Returns of two customers: each row names its customer and who made it; two letters of a customer's name find its return. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void searchFindsAReturnByItsCustomer() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000032");
        // Two customer organizations, 601 and 602, are pushed with only their id and name.
        other.row("tbl_CustomerOrganization", "pk_customerOrgID", "601", "customerName", "Meena Fashions")
                .row("tbl_CustomerOrganization", "pk_customerOrgID", "602", "customerName", "Kamal Traders").pushAndPull();
        // One return is made per customer through the API, with empty material arrays, so the list
        // must show exactly two rows.
        for (String customer : new String[]{"601", "602"}) {
            Steps.api().addSalesReturn(AppUtils.getUdid(), Steps.token(), new AddSalesReturnRequest("", "16/12/2026", "", "", "",
                    customer, "", "", "", new JsonArray(), new JsonArray(), new JsonArray())).execute();
        }
        SalesGoodsReturnListActivity list = AppRun.start(new Intent(home, SalesGoodsReturnListActivity.class), SalesGoodsReturnListActivity.class);
        AppRun.await(() -> AppRun.rowsOf(list).size() == 2);
        // Each row names who made the return, here shown as Owner.
        AppRun.assertShows(list, "Return by: Owner");
        TaxInvoiceListTest.searchByIcon(list, "na", "Meena Fashions", "Kamal Traders"); // "na" of transport_name in both records too
    }
}
