package com.fentador.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.database.CategoryMasterTable;
import com.fentador.invoice.TaxInvoiceListTest;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.model.CustomerModel;
import com.fentador.order.Steps;
import com.fentador.payment.PaymentActivity;
import com.fentador.utils.GstinValidator;
import com.fentador.utils.PrefsStore;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.BackendServer;

/** Masters, customers: the add screen from the customer list, and the list of the organisation's customers. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    /** ...and the expiry dialog reads its title, its message, Upgrade, Not now; Upgrade, touched, opens the plans. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void customerFormOpensFromTheListAndItsSaveStopsAtTheExpiryCheck() throws Exception {
        String mobile = "9200000001";
        BackendServer server = AppRun.server();
        DashBoardActivity home = AppRun.home(mobile);
        CustomerListActivity list = AppRun.open(home, R.id.menu_customers, CustomerListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the list's clicks ignore a second tap within 1 s
        list.findViewById(R.id.btn_add).performClick();
        AddCustomerActivity add = AppRun.next(list, AddCustomerActivity.class);

        // the contacts dialog, as the form opens, reads with the screen's title; one name field drawn, the name typed in it
        assertEquals("Allow access to your contacts to add them from your phone's contact list on the Add customer screen.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_desc)).getText().toString());
        List<EditText> names = nameFields(add);
        assertEquals(1, names.size());
        names.get(0).setText("Mehta Textiles");
        assertOneEachAndNoneUnread(add);
        shownFields(add, add.getString(R.string.mobile)).get(0).setText("9200000091"); // the one Mobile field drawn
        ((EditText) add.findViewById(R.id.edtGst)).setText(GstinValidator.withCheckDigit("24AAAAA0000A1Z"));
        int shown = ShadowDialog.getShownDialogs().size();
        add.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the form is checked 100 ms after the tap
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);

        // the form is valid: the subscription dialog stands before the save, and nothing is sent
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.txt_upgrade));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.records(mobile, "customer").isEmpty());

        // top to bottom as drawn: the title, the message, Upgrade (the user is the owner), Not now
        assertEquals(Arrays.asList("Your plan has expired", PrefsStore.getString2("key_expired_user_msg", ""),
                add.getString(R.string.label_upgrade), add.getString(R.string.not_now)), wordsFromTop(dialog.getWindow().getDecorView()));
        Steps.tap(Steps.find(dialog.getWindow().getDecorView(), add.getString(R.string.label_upgrade)));
        assertEquals(PaymentActivity.class.getName(), Steps.nextOpened(add).getComponent().getClassName());
    }

    /** The shown name fields of the form (hinted as a name: the customer's, the supplier's, the agency's), in its order. */
    static List<EditText> nameFields(android.app.Activity form) {
        return withHint(form.findViewById(R.id.lnrMain), Arrays.asList(form.getString(R.string.hint_customer_name),
                form.getString(R.string.hint_name), form.getString(R.string.supplier_name), form.getString(R.string.agency_name)));
    }

    /** The shown fields of the form hinted with any of the words, in its order. */
    static List<EditText> shownFields(android.app.Activity form, String... hints) {
        return withHint(form.findViewById(R.id.lnrMain), Arrays.asList(hints));
    }

    /** One Mobile, City, Address, GST and State field drawn; none of those no screen reads (contact person, its mobile, GST number). */
    static void assertOneEachAndNoneUnread(android.app.Activity form) {
        for (int hint : new int[]{R.string.mobile, R.string.city, R.string.address, R.string.hint_gst, R.string.state}) {
            assertEquals(form.getString(hint), 1, shownFields(form, form.getString(hint)).size());
        }
        assertEquals(0, shownFields(form, form.getString(R.string.hint_contact_person), form.getString(R.string.hint_contact_person_mobile),
                form.getString(R.string.hint_gst_number)).size());
    }

    private static List<EditText> withHint(View view, List<String> hints) {
        List<EditText> found = new ArrayList<>();
        if (!view.isShown()) return found;
        if (view instanceof TextInputLayout && hints.contains(String.valueOf(((TextInputLayout) view).getHint()))) {
            found.add(((TextInputLayout) view).getEditText());
        } else if (view instanceof EditText && hints.contains(String.valueOf(((EditText) view).getHint()))) {
            found.add((EditText) view);
        } else {
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(withHint(((ViewGroup) view).getChildAt(i), hints));
            }
        }
        return found;
    }

    /** The words shown under the view, top to bottom as drawn. */
    private static List<String> wordsFromTop(View view) {
        List<TextView> shown = new ArrayList<>();
        collectWords(view, shown);
        shown.sort((a, b) -> Integer.compare(top(a), top(b)));
        List<String> words = new ArrayList<>();
        for (TextView t : shown) words.add(t.getText().toString());
        return words;
    }

    private static void collectWords(View view, List<TextView> shown) {
        if (!view.isShown()) return;
        if (view instanceof TextView && view.getWidth() > 0 && view.getHeight() > 0 && ((TextView) view).length() > 0) shown.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectWords(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void customerFormShowsWhatItsNameFieldTakesAndItsErrorAtTheField() throws Exception {
        DashBoardActivity home = AppRun.home("9200000003");
        CustomerListActivity list = AppRun.open(home, R.id.menu_customers, CustomerListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the list's clicks ignore a second tap within 1 s
        list.findViewById(R.id.btn_add).performClick();
        AddCustomerActivity add = AppRun.next(list, AddCustomerActivity.class);

        // the name field sits in the layout the code shows its error in, and that layout shows the field's hint
        TextInputLayout name = add.findViewById(R.id.tilName);
        assertSame(add.findViewById(R.id.edtName), name.getEditText());
        assertEquals(add.getString(R.string.hint_name), String.valueOf(name.getHint()));

        // the first field from the form's top that shows "GST type", brought on the screen and touched at its centre: the
        // user is in the GST type field the form reads
        View gstType = firstWithHint(add.findViewById(R.id.lnrMain), add.getString(R.string.hint_gst_type));
        gstType.requestRectangleOnScreen(new Rect(0, 0, gstType.getWidth(), gstType.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Steps.tap(gstType);
        assertTrue(add.findViewById(R.id.edt_gstType).isFocused());

        add.findViewById(R.id.btnSave).performClick(); // the name, which the form needs, left empty
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the form is checked 100 ms after the tap
        assertEquals(add.getString(R.string.error_customer_name), String.valueOf(name.getError()));
    }

    /** The first shown field under the view, in the form's order, whose hint (its own or its TextInputLayout's) is the text. */
    private static View firstWithHint(View view, String hint) {
        if (!view.isShown()) return null;
        if (view instanceof TextInputLayout && hint.equals(String.valueOf(((TextInputLayout) view).getHint()))
                || view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstWithHint(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }

    /** ...its row shows none of the order-link share lists' icons, and its call, touched at its drawn centre (the phone permission given as the user gives it), calls the customer. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void customerOfTheOrganisationIsListedWithItsCategoryDiscount() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        DashBoardActivity home = AppRun.home("9200000002");
        device.row(CategoryMasterTable.tableName, CategoryMasterTable.class, CategoryMasterTable.primaryKey, "cat-1",
                CategoryMasterTable.categoryName, "Wholesale", CategoryMasterTable.discountPercentage, "5");
        device.row(CustomerOrganizationTable.tableName, CustomerOrganizationTable.class,
                CustomerOrganizationTable.primaryKey, "cust-1", CustomerOrganizationTable.customerName, "Mehta Textiles",
                CustomerOrganizationTable.gstNumber, "24AAAAA0000A1Z5", CustomerOrganizationTable.categoryMasterKey, "cat-1",
                CustomerOrganizationTable.mobile, "9200000092");
        device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.tableExists(CustomerOrganizationTable.tableName)
                && JobCardApplication.database.getRecordCount(CustomerOrganizationTable.tableName) > 0);

        CustomerListActivity list = AppRun.open(home, R.id.menu_customers, CustomerListActivity.class);
        List<Object> rows = AppRun.rowsOf(list);
        assertEquals(1, rows.size());
        CustomerModel customer = (CustomerModel) rows.get(0);
        assertEquals("Mehta Textiles", customer.getCustomerName());
        assertEquals("24AAAAA0000A1Z5", customer.getGstNumber());
        assertEquals("5", customer.getCustomerDiscount());
        AppRun.assertShows(list, "Mehta Textiles"); // its row is drawn

        View row = Steps.rowAt(Steps.listOf(list), 0);
        for (int shareIcon : new int[]{R.id.img_copy, R.id.img_msg, R.id.img_del}) { // the order-link share lists' icons, unhandled here
            assertFalse(row.findViewById(shareIcon).isShown());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Steps.tap(row.findViewById(R.id.img_call_new));
        Intent dial = Steps.nextOpened(list);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+919200000092", dial.getDataString());
    }

    /**
     * Two customers listed: the more icon still opens its menu; the search icon, touched at its drawn centre, opens the
     * search row in the toolbar's place, and two letters typed list the one customer; the back key closes the search, the
     * back arrow then the screen.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void searchIconOpensTheCustomerSearch() throws Exception {
        CustomerListActivity list = twoCustomersListed("9200000004");

        moreMenuShows(list, R.string.import_contacts);
        assertSame(list.findViewById(R.id.img_info_right_menu), iconDrawing(list, R.drawable.ic_search_white_24dp_selector));
        TaxInvoiceListTest.searchByIcon(list, "Pa", "Patel Sarees", "Mehta Textiles");
    }

    /** Two customers: one long-pressed and the list pulled to refresh, then the other long-pressed and deleted: that one goes, the first stays. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void deleteAfterARefreshDeletesOnlyTheCustomerCheckedNow() throws Exception {
        CustomerListActivity list = twoCustomersListed("9200000005");

        Steps.longPress(Steps.rowAt(Steps.listOf(list), 0)); // Mehta Textiles checked
        list.onRefresh(); // what a pull calls (this layout's refresh view is empty, the list outside it): nothing checked
        AppRun.await(() -> true);
        Steps.longPress(Steps.rowAt(Steps.listOf(list), 1)); // Patel Sarees checked
        Steps.tap(list.findViewById(R.id.img_delete));
        Steps.after(0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.after(200); // the dialog hands the click on through the looper
        List<String> left = new ArrayList<>();
        for (CustomerModel customer : JobCardApplication.database.getCustomers("", -1)) left.add(customer.getCustomerName());
        assertEquals(Arrays.asList("Mehta Textiles"), left);
    }

    /** The toolbar's more icon touched at its drawn centre opens its menu, which shows the word; the menu dismissed. */
    public static void moreMenuShows(android.app.Activity list, int word) {
        Steps.tap(iconDrawing(list, R.drawable.ic_more_vert_black_24dp_selector));
        Steps.after(0); // the click the touch posted
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        AppRun.await(() -> AppRun.shows(menu.getContentView(), list.getString(word)));
        menu.dismiss();
    }

    /** The toolbar's shown icon that draws the image (asserted there). */
    public static View iconDrawing(android.app.Activity screen, int image) {
        List<View> icons = new ArrayList<>();
        collectIcons(screen.findViewById(R.id.rel_tool), image, icons);
        assertEquals("toolbar icons drawing the image", 1, icons.size());
        return icons.get(0);
    }

    private static void collectIcons(View view, int image, List<View> icons) {
        if (!view.isShown()) return;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == image) icons.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectIcons(((ViewGroup) view).getChildAt(i), image, icons);
        }
    }

    /** Mehta Textiles and Patel Sarees pulled from another device, and the home's Customers list showing both. */
    private static CustomerListActivity twoCustomersListed(String phone) throws Exception {
        OtherDevice device = OtherDevice.fresh();
        DashBoardActivity home = AppRun.home(phone);
        for (String name : new String[]{"Mehta Textiles", "Patel Sarees"}) {
            device.row(CustomerOrganizationTable.tableName, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey,
                    "cust-" + name.charAt(0), CustomerOrganizationTable.customerName, name);
        }
        device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.tableExists(CustomerOrganizationTable.tableName)
                && JobCardApplication.database.getRecordCount(CustomerOrganizationTable.tableName) == 2);
        CustomerListActivity list = AppRun.open(home, R.id.menu_customers, CustomerListActivity.class);
        AppRun.await(() -> AppRun.rowsOf(list).size() == 2);
        return list;
    }
}
