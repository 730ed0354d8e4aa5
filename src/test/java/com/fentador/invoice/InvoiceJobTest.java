package com.fentador.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.connection.OrganizationTabsAdapter;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.designCatalog.CustomerAgentFilterAcitivty;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.InvoiceListModel;
import com.fentador.model.NumberMasterRequest;
import com.fentador.order.Steps;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.profile.EditProfileActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Sales bills: a GST invoice made from two delivery challans of one customer (the challan list's "convert to invoice": the create form with their line and total, Save touched), saved with the next number of the tax invoice series, then another customer's challan made into the next; each reopened from the list by a touch on its row shows its customer, number, line and totals; the first is paid and listed under Paid. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void invoiceFromTwoChallansIsSavedAndPaid() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000041");
        // the organisation's state (the profile screen's save), then the app started again with the customers and design
        masters(true, "4041", "Patel Fabrics", "9400000093", "1", "4042", "Shah Textiles", "9400000094", "1");
        // the prefix settings' tax invoice series, as their Save sends it
        JsonObject series = Steps.api().getNumberPrefixMaster(AppUtils.getUdid(), Steps.token()).execute().body()
                .getAsJsonObject("data").getAsJsonArray("prefixMaster").get(0).getAsJsonObject();
        series.addProperty("tax_invoice_prefix", "GST");
        series.addProperty("tax_invoice_number", "7");
        JsonArray seriesRows = new JsonArray();
        seriesRows.add(series);
        Steps.api().updateMasterPrefix(AppUtils.getUdid(), Steps.token(), new NumberMasterRequest(seriesRows)).execute();
        challan("DC-41", 4, "4041");
        challan("DC-42", 6, "4041");

        // the two challans picked on their list (a long press starts the selection), then "convert to invoice"
        PackingSlipListActivity challans = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        Steps.longPress(Steps.rowAt(Steps.listOf(challans), 0));
        Steps.tap(Steps.rowAt(Steps.listOf(challans), 1));
        Steps.click(challans.findViewById(R.id.btnDone));
        CreateInvoiceActivity invoice = AppRun.next(challans, CreateInvoiceActivity.class);
        AppRun.await(() -> {
            Steps.after(100); // the loader closes a little after the lines are shown
            return field(invoice, "invoiceModel") != null && !((Dialog) field(invoice, "progressDialog")).isShowing();
        });
        // the create form, no challan picker opened over it: both challans, the line of design 501 (4 + 6), the total
        assertNull(shadowOf(invoice).getNextStartedActivity());
        assertTrue(invoice.findViewById(R.id.layoutInvoiceCreate).isShown());
        String challanNumbers = ((EditText) invoice.findViewById(R.id.edtEditDC)).getText().toString();
        assertTrue(challanNumbers, challanNumbers.contains("DC-41") && challanNumbers.contains("DC-42"));
        assertNotNull(Steps.find(Steps.rowAt(invoice.findViewById(R.id.recyclerview), 0), "10"));
        assertEquals("2625", ((TextView) invoice.findViewById(R.id.txtTotalAmountValue)).getText().toString());
        // Save touched at its drawn centre is behind the expiry check (its dialog shows): the step after it
        int dialogs = ShadowDialog.getShownDialogs().size();
        Steps.tap(invoice.findViewById(R.id.bntDone));
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade));
        Steps.call(invoice, "saveInvoice");
        AppRun.await(() -> !records("9400000041", "invoice").isEmpty());
        JsonObject saved = records("9400000041", "invoice").get(0);
        assertEquals("Patel Fabrics", saved.get("customer_name").getAsString());
        assertEquals(10.0, saved.get("total_qty").getAsDouble(), 0); // 4 + 6
        assertEquals(2625.0, saved.get("grand_total").getAsDouble(), 0.001); // 2500 and 5% GST
        assertEquals("GST-7", saved.get("invoice_number").getAsString()); // no number typed: the series' next
        // another customer's challan made into the next invoice the same way
        challan("DC-43", 3, "4042");
        PackingSlipListActivity more = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        Steps.longPress(rowHolding(Steps.listOf(more), "DC-43"));
        Steps.click(more.findViewById(R.id.btnDone));
        CreateInvoiceActivity second = AppRun.next(more, CreateInvoiceActivity.class);
        AppRun.await(() -> field(second, "invoiceModel") != null);
        Steps.call(second, "saveInvoice");
        AppRun.await(() -> records("9400000041", "invoice").size() == 2);

        // each invoice opened from the list by a touch on its row shows it as saved: customer, number, lines, totals
        TaxInvoiceListActivity invoices = AppRun.open(home, R.id.menu_sales_invoice, TaxInvoiceListActivity.class);
        opened(invoices, "GST-7", "Patel Fabrics", "10", "2625");
        opened(invoices, "GST-8", "Shah Textiles", "3", "787.5");
        // the list's Filter, its Customer, Shah Textiles touched and Apply: Shah Textiles' invoice only; its Clear all, Apply: both
        assertEquals(java.util.Arrays.asList("GST-8"), filtered(invoices, "Shah Textiles"));
        assertEquals(java.util.Arrays.asList("GST-8", "GST-7"), filtered(invoices, null));

        // listed among the unpaid invoices, then paid in full from its row's "add payment"
        assertNotNull(Steps.find(rowHolding(Steps.listOf(invoices), "GST-7"), "Patel Fabrics"));
        View addPayment = rowHolding(Steps.listOf(invoices), "GST-7").findViewById(R.id.lnr_remind);
        Steps.swipeTo(Steps.listOf(invoices), addPayment);
        Steps.tap(addPayment);
        DialogFragment[] payment = new DialogFragment[1];
        AppRun.await(() -> (payment[0] = (DialogFragment) invoices.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && payment[0].getView() != null);
        ((EditText) payment[0].requireView().findViewById(R.id.edtAmount)).setText("2625");
        payment[0].requireView().findViewById(R.id.btnSave).performClick();
        AppRun.await(() -> !records("9400000041", "invoicetransaction").isEmpty());
        assertEquals(2625.0, records("9400000041", "invoicetransaction").get(0).get("deposit_amount").getAsDouble(), 0.001);
        // then listed under Paid
        Steps.tap(((TabLayout) invoices.findViewById(R.id.tabLayout)).getTabAt(1).view);
        AppRun.await(() -> ((ViewPager) invoices.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        RecyclerView paid = invoices.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1")
                .requireView().findViewById(R.id.rv_jobslip);
        AppRun.await(() -> paid.getAdapter() != null && paid.getAdapter().getItemCount() == 1);
        assertNotNull(Steps.find(Steps.rowAt(paid, 0), "Patel Fabrics"));
    }

    /**
     * A new invoice from the list's add button by a user signed up with no city (so the organisation has no state): the
     * form asks for the state, its Update opens the profile, where the state is picked by touch on the Organization Info
     * tab and saved; back on the form, an invoice for a customer of GST type Unregistered picked on the customer list, its
     * challan picked through the challan field (it and the picker's Done touched): the form keeps Unregistered and shows
     * its tax rows by rate and its item count; saved, and opened again from the list, it shows Unregistered.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void unregisteredInvoiceKeepsItsTypeAndShowsItsTaxes() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000045"); // signed up with no city picked: no state
        AppRun.masterData(); // the states among it, as the splash screen's download brings them
        masters(false, "4041", "Joshi Sarees", "9400000097", "3");
        challan("DC-45", 4, "4041");

        TaxInvoiceListActivity invoices = AppRun.open(home, R.id.menu_sales_invoice, TaxInvoiceListActivity.class);
        Steps.tap(invoices.findViewById(R.id.btnAdd));
        CreateInvoiceActivity invoice = AppRun.next(invoices, CreateInvoiceActivity.class);
        // no state: the form asks for it, and Update opens the profile
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(invoice.getString(R.string.invoice_update_organization_state), ((TextView) ask.findViewById(R.id.tvMsg)).getText().toString());
        Steps.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent toProfile = AppRun.nextStarted(invoice);
        EditProfileActivity profile = AppRun.start(toProfile, EditProfileActivity.class);
        OrganizationTabsAdapter tabs = (OrganizationTabsAdapter) ((ViewPager) profile.findViewById(R.id.viewpager)).getAdapter();
        AppRun.await(() -> tabs.getCachedFragment(1) != null && tabs.getCachedFragment(0) != null && tabs.getCachedFragment(0).getView() != null);
        View orgTab = tabs.getCachedFragment(0).requireView();
        AppRun.await(() -> ((EditText) orgTab.findViewById(R.id.edt_org_name)).getText().length() > 0); // the profile loaded
        // the Organization Info tab's State touched, Gujarat touched on the picker and its Done
        Steps.touchInScroll(orgTab.findViewById(R.id.edt_state));
        Intent toStates = AppRun.nextStarted(profile);
        SelectionActivity states = AppRun.start(toStates, SelectionActivity.class);
        AppRun.await(() -> Steps.find(Steps.listOf(states), "Gujarat") != null);
        Steps.tap(Steps.find(Steps.listOf(states), "Gujarat"));
        TextView picked = states.findViewById(R.id.btnDone);
        AppRun.await(() -> picked.getHeight() > 0);
        Steps.tap(picked);
        shadowOf(profile).receiveResult(toStates, Activity.RESULT_OK, Steps.resultOf(states));
        assertEquals("Gujarat", ((EditText) orgTab.findViewById(R.id.edt_state)).getText().toString());
        // Update touched: the tab saves the state (the personal tab's save then stops at the expiry check; the step after it)
        int asked = ShadowDialog.getShownDialogs().size();
        Steps.tap(profile.findViewById(R.id.btn_add));
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > asked);
        assertEquals("1", PrefsStore.getStringOrEmpty("key_org_state"));
        assertEquals("1", Steps.api().getUserProfile(AppUtils.getUdid(), Steps.token()).execute().body()
                .getAsJsonObject("data").get("organization_state_id").getAsString());
        Steps.call(tabs.getCachedFragment(1), "updateProfile");
        Steps.resultOf(profile);
        shadowOf(invoice).receiveResult(toProfile, shadowOf(profile).getResultCode(), null);
        // the state of supply touched before a customer is picked: the customer field asks for one, no loader over the form
        TextInputLayout customerField = invoice.findViewById(R.id.inputEditCust);
        int shown = ShadowDialog.getShownDialogs().size();
        Steps.touchInScroll(invoice.findViewById(R.id.edtEditStateSupply));
        AppRun.await(() -> customerField.getError() != null);
        assertEquals(invoice.getString(R.string.error_customer_name_invoic), customerField.getError().toString());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // the form goes on
        Steps.touchInScroll(invoice.findViewById(R.id.edtEditCust)); // the picker fields open on a first touch
        Intent toCustomers = AppRun.nextStarted(invoice);
        CustomerListActivity customers = AppRun.start(toCustomers, CustomerListActivity.class);
        Steps.tap(Steps.rowAt(customers.findViewById(R.id.recyclerview), 0).findViewById(R.id.txt_name));
        Steps.click(customers.findViewById(R.id.btn_done));
        shadowOf(invoice).receiveResult(toCustomers, Activity.RESULT_OK, Steps.resultOf(customers));
        EditText gstType = invoice.findViewById(R.id.edtEditGstType);
        assertEquals("Unregistered", gstType.getText().toString());
        Steps.touchInScroll(invoice.findViewById(R.id.edtEditDC));
        Intent toChallans = AppRun.nextStarted(invoice);
        PackingSlipListActivity challans = AppRun.start(toChallans, PackingSlipListActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(challans), 0));
        TextView done = challans.findViewById(R.id.btnDone); // the picker's Done, by its word, at its drawn centre
        AppRun.await(() -> done.getHeight() > 0); // drawn once the row's touch has shown it
        assertEquals("Done", done.getText().toString());
        Steps.tap(done);
        shadowOf(invoice).receiveResult(toChallans, Activity.RESULT_OK, Steps.resultOf(challans));
        AppRun.await(() -> {
            Steps.after(100);
            return field(invoice, "invoiceModel") != null && !((Dialog) field(invoice, "progressDialog")).isShowing();
        });
        // the type picked stays; the tax of the line by rate (1000 at 2.5% each), one item
        assertEquals("Unregistered", gstType.getText().toString());
        RecyclerView taxes = invoice.findViewById(R.id.rvtaxBreakup);
        assertEquals(2, taxes.getAdapter().getItemCount());
        assertNotNull(Steps.find(Steps.rowAt(taxes, 0), invoice.getString(R.string.cgst) + "@2.5%"));
        assertNotNull(Steps.find(Steps.rowAt(taxes, 1), invoice.getString(R.string.sgst) + "@2.5%"));
        assertTrue(((TextView) Steps.rowAt(taxes, 1).findViewById(R.id.txtSGST)).getText().toString().endsWith(" 25"));
        assertEquals(invoice.getString(R.string.total_item) + ": 1", ((TextView) invoice.findViewById(R.id.txtTotalItem)).getText().toString());

        // saved (Save touched: behind the expiry check, then the step after it), opened again from the list: Unregistered
        int dialogs = ShadowDialog.getShownDialogs().size();
        Steps.touchInScroll(invoice.findViewById(R.id.bntDone));
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        Steps.call(invoice, "saveInvoice");
        AppRun.await(() -> !records("9400000045", "invoice").isEmpty());
        TaxInvoiceListActivity list = AppRun.open(home, R.id.menu_sales_invoice, TaxInvoiceListActivity.class);
        Steps.tap(rowHolding(Steps.listOf(list), "Joshi Sarees"));
        CreateInvoiceActivity opened = AppRun.next(list, CreateInvoiceActivity.class);
        AppRun.assertShows(opened, "Joshi Sarees");
        assertEquals("Unregistered", ((EditText) opened.findViewById(R.id.edtGST)).getText().toString());
        AppRun.settle(); // the opened invoice's calls answered here, not in the next test's start
    }

    /**
     * A saved invoice opened from the list, its Add payment touched, UPI touched on the payment dialog, an amount and
     * Save: the invoice screen lists the payment as Payment #01 with its amount and the payment modes, UPI marked.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void paymentSavedOnTheInvoiceIsListedWithItsModes() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000046");
        masters(true, "4041", "Patel Fabrics", "9400000093", "1");
        challan("DC-46", 4, "4041");
        PackingSlipListActivity challans = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        Steps.longPress(Steps.rowAt(Steps.listOf(challans), 0));
        Steps.click(challans.findViewById(R.id.btnDone));
        CreateInvoiceActivity created = AppRun.next(challans, CreateInvoiceActivity.class);
        AppRun.await(() -> field(created, "invoiceModel") != null);
        Steps.call(created, "saveInvoice");
        AppRun.await(() -> !records("9400000046", "invoice").isEmpty());

        TaxInvoiceListActivity invoices = AppRun.open(home, R.id.menu_sales_invoice, TaxInvoiceListActivity.class);
        Steps.tap(rowHolding(Steps.listOf(invoices), "Patel Fabrics"));
        CreateInvoiceActivity invoice = AppRun.next(invoices, CreateInvoiceActivity.class);
        AppRun.assertShows(invoice, "Patel Fabrics");
        View addPayment = invoice.findViewById(R.id.btnAddPayment);
        AppRun.await(() -> addPayment.isShown() && addPayment.getHeight() > 0);
        Steps.tap(addPayment);
        DialogFragment[] payment = new DialogFragment[1];
        AppRun.await(() -> (payment[0] = (DialogFragment) invoice.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && payment[0].getView() != null);
        Steps.tap(Steps.find(payment[0].requireView().findViewById(R.id.rvPaymentMode), "UPI"));
        ((EditText) payment[0].requireView().findViewById(R.id.edtAmount)).setText("1000");
        payment[0].requireView().findViewById(R.id.btnSave).performClick();
        AppRun.await(() -> !records("9400000046", "invoicetransaction").isEmpty());
        assertEquals(4, records("9400000046", "invoicetransaction").get(0).get("payment_mode").getAsInt());

        // the payment's row: its number, its amount, the five modes with UPI marked
        RecyclerView payments = invoice.findViewById(R.id.rvPaymentList);
        AppRun.await(() -> payments.getAdapter() != null && payments.getAdapter().getItemCount() == 1);
        View row = Steps.rowAt(payments, 0);
        assertNotNull(Steps.find(row, "Payment #01"));
        assertTrue(AppRun.shows(row, "1,000") || AppRun.shows(row, "1000"));
        RecyclerView modes = row.findViewById(R.id.rvPaymentMode);
        assertEquals(5, modes.getAdapter().getItemCount());
        TextView upi = Steps.find(modes, "UPI");
        assertNotNull(upi);
        assertEquals(invoice.getColor(R.color.white), upi.getCurrentTextColor());
        assertEquals(invoice.getColor(R.color.colorAccent), Steps.find(modes, "Cash").getCurrentTextColor());
        AppRun.settle();
    }

    /** The invoice's row touched at its centre: the invoice screen it opens, loaded, shows the customer, number, the line of design 501 and the grand total. */
    private static void opened(TaxInvoiceListActivity list, String number, String customer, String quantity, String total) {
        Steps.tap(rowHolding(Steps.listOf(list), number));
        CreateInvoiceActivity invoice = AppRun.next(list, CreateInvoiceActivity.class);
        AppRun.assertShows(invoice, customer);
        assertEquals(customer, ((EditText) invoice.findViewById(R.id.edtCustomer)).getText().toString());
        assertEquals(number, ((EditText) invoice.findViewById(R.id.edtViewInvoiceNumber)).getText().toString());
        View line = Steps.rowAt(invoice.findViewById(R.id.recyclerview), 0);
        assertNotNull(Steps.find(line, "501"));
        assertNotNull(Steps.find(line, quantity));
        assertEquals(1, ((RecyclerView) invoice.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(total, ((TextView) invoice.findViewById(R.id.txtTotalAmountValue)).getText().toString());
        assertTrue(((TextView) invoice.findViewById(R.id.txtGrandTotal)).getText().toString().endsWith(" " + total));
        invoice.finish();
    }

    /** The list's Filter touched; there Customer, the customer named (none: Clear all) and Apply touched: the invoice numbers listed then. */
    private static List<String> filtered(TaxInvoiceListActivity list, String customer) {
        Steps.tap(list.findViewById(R.id.lnrFilter));
        Intent toFilter = AppRun.nextStarted(list);
        CustomerAgentFilterAcitivty filter = AppRun.start(toFilter, CustomerAgentFilterAcitivty.class);
        Steps.tap(Steps.find(filter.findViewById(R.id.rv_left_menu), filter.getString(R.string.customer)));
        RecyclerView customers = filter.findViewById(R.id.rv_category);
        AppRun.await(() -> customers.isShown() && Steps.find(customers, "Shah Textiles") != null);
        Steps.tap(customer == null ? filter.findViewById(R.id.btn_cancel) : Steps.find(customers, customer));
        Steps.tap(filter.findViewById(R.id.btn_apply));
        shadowOf(list).receiveResult(toFilter, Activity.RESULT_OK, Steps.resultOf(filter));
        AppRun.settle();
        List<String> numbers = new java.util.ArrayList<>();
        AppRun.rowsOf(list).forEach(row -> numbers.add(((InvoiceListModel) row).getInvoiceNumber()));
        return numbers;
    }

    /** The row of the list holding the text. */
    private static View rowHolding(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Steps.rowAt(list, i);
            if (Steps.find(row, text) != null) return row;
        }
        throw new AssertionError("no row holds " + text);
    }

    /** The organisation's state, Gujarat, if asked (the profile screen's save); the customers given (id, name, mobile, GST type, in fours) in it and design 501 at 2.5% CGST and SGST, pulled as a restart does. */
    private static void masters(boolean state, String... customers) throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("stateId", 1);
        if (state) Steps.api().addUpdateUserNew(AppUtils.getUdid(), Steps.token(), profile).execute();
        JsonObject masters = new JsonObject();
        for (int i = 0; i < customers.length; i += 4) {
            Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, customers[i],
                    CustomerOrganizationTable.customerName, customers[i + 1], CustomerOrganizationTable.mobile, customers[i + 2],
                    CustomerOrganizationTable.stateKey, "1", CustomerOrganizationTable.stateName, "Gujarat",
                    CustomerOrganizationTable.gstType, customers[i + 3]);
        }
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5041", DesignMasterTable.designNumber, "501",
                DesignMasterTable.designName, "Saree", DesignMasterTable.hsnCode, "5208", DesignMasterTable.cgst, "2.5",
                DesignMasterTable.sgst, "2.5");
        Steps.pushAndPull(masters);
    }

    private static void challan(String number, int quantity, String customer) throws Exception {
        JsonArray lines = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "5041");
        line.addProperty("quantity", quantity);
        line.addProperty("price", 250);
        line.addProperty("is_size", 0);
        line.addProperty("size_id", 0);
        line.addProperty("color_id", "701");
        line.addProperty("item_index_no", 1);
        lines.add(line);
        Steps.api().addUpdateDirectPackingslip(AppUtils.getUdid(), Steps.token(), new CreateDirectPackingSlipRequest("", "0",
                number, "", "", "2026-12-16T10:00:00+0000", "", "", customer, "", "", "VRL", "", "", "", "0", "",
                "", "", "", "", "", 0d, lines, null, null, null)).execute();
    }

    private static Object field(Object target, String name) {
        try {
            Class<?> c = target.getClass();
            while (true) { try { c.getDeclaredField(name); break; } catch (NoSuchFieldException e) { c = c.getSuperclass(); } }
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
