package com.fentador.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.request.InsertInvoiceRequest;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sales bills: the tax invoice list, opened from the home menu, shows the invoices the server holds (a row's Send reminder
 * offers WhatsApp and other apps); its Excel export, all or of a date range.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxInvoiceListTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void listShowsTheServersInvoice() throws Exception {
        DashBoardActivity home = AppRun.home("9000000062");
        invoice("INV-62", "16/12/2026", "Mehta Textiles");

        Intent toList = AppRun.openFromMenu(home, R.id.menu_sales_invoice);
        assertEquals(TaxInvoiceListActivity.class.getName(), toList.getComponent().getClassName());
        TaxInvoiceListActivity list = Robolectric.buildActivity(TaxInvoiceListActivity.class, toList).setup().get();

        AppRun.await(() -> rows(list.getWindow().getDecorView()) != null && !rows(list.getWindow().getDecorView()).getData().isEmpty());
        InvoiceListAdapter adapter = rows(list.getWindow().getDecorView());
        assertEquals(1, adapter.getData().size());
        assertEquals("Mehta Textiles", adapter.getData().get(0).getCustomerName());
        assertEquals("INV-62", adapter.getData().get(0).getInvoiceNumber());
        assertEquals("DEC\n16", ((TextView) Steps.rowAt(Steps.listOf(list), 0).findViewById(R.id.txt_date_hdr)).getText().toString()); // the date badge: month over day
        assertTrue(AppRun.shows(Steps.rowAt(Steps.listOf(list), 0), list.getString(R.string.send_reminder))); // its reminder button's word

        // with WhatsApp on the phone (taking shared text), Send reminder touched on its word: the share sheet reads its
        // WhatsApp entry and the other apps' entry, no blank row; WhatsApp touched: the reminder goes to WhatsApp
        IntentFilter takes = new IntentFilter(Intent.ACTION_SEND);
        takes.addCategory(Intent.CATEGORY_DEFAULT);
        takes.addDataType("text/*");
        AppRun.installWhatsApp("ContactPicker", takes);
        AppRun.settle();
        TextView send = Steps.find(Steps.rowAt(Steps.listOf(list), 0), list.getString(R.string.send_reminder));
        Steps.swipeTo(Steps.listOf(list), send);
        Steps.tap(send);
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing() // and drawn on the screen
                && ShadowDialog.getLatestDialog().findViewById(R.id.img_share_to_other).getGlobalVisibleRect(new android.graphics.Rect()));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        View entries = (View) sheet.findViewById(R.id.img_share_to_other).getParent();
        java.util.List<String> rows = new java.util.ArrayList<>();
        shownWords(entries, rows);
        assertEquals(java.util.Arrays.asList(list.getString(R.string.share_on_whatsapp), list.getString(R.string.share_with_other_apps)), rows);
        Steps.tap(Steps.find(entries, list.getString(R.string.share_on_whatsapp)));
        Intent shared = Steps.nextOpened(list);
        assertEquals("com.whatsapp", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).contains("INV-62"));
        sheet.dismiss();

        // the menu's Excel entry, offered while the page shown lists invoices. None picked: the dialog's "All invoices",
        // Submit: the export is behind the expiry check
        AppRun.settle();
        Steps.tap(excelEntry(list));
        Steps.exportAll(R.id.rgList, R.id.btnPrint);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade));
    }

    @Test
    public void excelSheetHoldsTheInvoicesOfTheRange() throws Exception {
        DashBoardActivity home = AppRun.home("9000000064");
        invoice("INV-641", "10-Dec-2026", "Mehta Textiles");
        invoice("INV-642", "16-Dec-2026", "Shah Sarees");
        TaxInvoiceListActivity list = AppRun.open(home, R.id.menu_sales_invoice, TaxInvoiceListActivity.class);
        AppRun.await(() -> rows(list.getWindow().getDecorView()) != null && rows(list.getWindow().getDecorView()).getData().size() == 2);
        AppRun.settle();

        // Excel from the menu, none picked: "All invoices", Submit (behind the expiry check), then the step it runs: both
        Steps.tap(excelEntry(list));
        Steps.exportAll(R.id.rgList, R.id.btnPrint);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade));
        Steps.call(list, "requestExcel");
        String all = Steps.sharedSheet(list);
        assertTrue(all, all.contains("INV-641") && all.contains("INV-642") && all.contains("Shah Sarees"));

        // again, with the dates 15 to 17 Dec 2026 picked: the invoice of the 10th left out
        Steps.after(400);
        Steps.tap(excelEntry(list));
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.edtDate).performClick();
        Steps.pickRange(list, 2026, java.util.Calendar.DECEMBER, 15, 17);
        options.findViewById(R.id.btnPrint).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade));
        Steps.call(list, "requestExcel");
        String dated = Steps.sharedSheet(list);
        assertTrue(dated, dated.contains("INV-642") && !dated.contains("INV-641"));
        AppRun.settle();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void searchIconNarrowsTheList() throws Exception {
        DashBoardActivity home = AppRun.home("9000000065");
        invoice("INV-651", "10-Dec-2026", "Mehta Textiles");
        invoice("INV-652", "16-Dec-2026", "Shah Sarees");
        TaxInvoiceListActivity list = AppRun.open(home, R.id.menu_sales_invoice, TaxInvoiceListActivity.class);
        AppRun.await(() -> rows(list.getWindow().getDecorView()) != null && rows(list.getWindow().getDecorView()).getData().size() == 2);
        searchByIcon(list, "Sh", "Shah Sarees", "Mehta Textiles");
    }

    /** More invoices than a page: after a pull to refresh, the next page's invoice takes a payment from its row's "add payment". */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void nextPageAfterARefreshTakesAPayment() throws Exception {
        DashBoardActivity home = AppRun.home("9000000066");
        for (int i = 1; i <= 21; i++) invoice("INV-66" + i, "16-Dec-2026", "Mehta Textiles");
        TaxInvoiceListActivity list = AppRun.open(home, R.id.menu_sales_invoice, TaxInvoiceListActivity.class);
        AppRun.await(() -> rows(list.getWindow().getDecorView()) != null && rows(list.getWindow().getDecorView()).getData().size() == 20);
        AppRun.settle();
        TaxInvoiceListFragment unpaid = (TaxInvoiceListFragment) list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        View page = unpaid.requireView();
        unpaid.onRefresh(); // what a pull on the list calls (the page's refresh view holds no list: it takes no room)
        RecyclerView rows = page.findViewById(R.id.rv_jobslip);
        AppRun.await(() -> rows.isShown() && rows.getAdapter().getItemCount() >= 20);
        Steps.rowAt(rows, 19); // scrolled to the foot: the next page
        AppRun.await(() -> rows(page).getData().size() == 21);
        View addPayment = Steps.rowAt(rows, 20).findViewById(R.id.lnr_remind);
        Steps.swipeTo(rows, addPayment);
        Steps.tap(addPayment);
        androidx.fragment.app.DialogFragment[] payment = new androidx.fragment.app.DialogFragment[1];
        AppRun.await(() -> (payment[0] = (androidx.fragment.app.DialogFragment) list.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && payment[0].getView() != null);
        ((android.widget.EditText) payment[0].requireView().findViewById(R.id.edtAmount)).setText("100");
        payment[0].requireView().findViewById(R.id.btnSave).performClick();
        AppRun.await(() -> !payments("9000000066").isEmpty());
        assertEquals(rows(page).getData().get(20).getTaxInvoiceId(), payments("9000000066").get(0).get("tax_invoice_id").getAsString());
    }

    /**
     * A list's search icon touched at its drawn centre: the search field shown in the toolbar's place, two letters typed,
     * the list narrowed (kept shown, dropped not); then the back key closes the search, the back arrow the screen.
     */
    public static void searchByIcon(android.app.Activity list, String letters, String kept, String dropped) {
        AppRun.settle();
        Steps.tap(list.findViewById(R.id.img_info_right_menu));
        Steps.after(0); // the click the touch posted
        android.widget.EditText field = list.findViewById(R.id.search);
        assertTrue("the search field shown, in the toolbar's place", field.isShown() && field.hasFocus() && !list.findViewById(R.id.rel_tool).isShown());
        for (char letter : letters.toCharArray()) field.append(String.valueOf(letter));
        View screen = list.getWindow().getDecorView();
        AppRun.await(() -> AppRun.shows(screen, kept) && !AppRun.shows(screen, dropped));
        list.onBackPressed();
        Steps.after(500);
        assertTrue(!field.isShown() && !list.isFinishing());
        Steps.tap(Steps.backArrow(list));
        Steps.after(0);
        assertTrue(list.isFinishing());
    }

    /** An invoice saved on the server, as the invoice screen sends it (its date as the screen writes it). */
    private static void invoice(String number, String date, String customer) throws Exception {
        JobCardApplication.getApiClient().insertInvoiceDetails(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new InsertInvoiceRequest("", number, "", "", date, customer, "", "", "", "", "", "", false,
                        "1", "", "15", "", "", "", 2026, "VRL", "", new JsonArray(), new JsonArray(), new JsonObject(),
                        new JsonObject())).execute();
    }

    /** The Excel entry of the list's menu (the toolbar's right menu): its second entry, after the recycle bin. */
    private static View excelEntry(TaxInvoiceListActivity list) {
        list.findViewById(R.id.img_right_menu).performClick();
        RecyclerView menu = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, menu.getAdapter().getItemCount());
        View excel = Steps.rowAt(menu, 1);
        assertTrue(AppRun.shows(excel, list.getString(R.string.generate_excel)));
        return excel;
    }

    private static java.util.List<JsonObject> payments(String mobile) {
        try {
            return AppRun.server().records(mobile, "invoicetransaction");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The words of the shown TextViews under the view, in order (an empty one as ""). */
    private static void shownWords(View view, java.util.List<String> words) {
        if (view instanceof TextView && view.isShown()) {
            words.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownWords(((ViewGroup) view).getChildAt(i), words);
        }
    }

    /** The adapter of the invoice list on the screen, once the list call has answered. */
    private static InvoiceListAdapter rows(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof InvoiceListAdapter) {
            return (InvoiceListAdapter) ((RecyclerView) view).getAdapter();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            InvoiceListAdapter found = rows(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
