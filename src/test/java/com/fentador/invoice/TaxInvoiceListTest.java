package com.fentador.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowDialog;

/** Sales bills: the tax invoice list, opened from the home menu, shows the invoices the server holds; its Excel export asked for. */
@RunWith(RobolectricTestRunner.class)
public class TaxInvoiceListTest {

    @Test
    public void listShowsTheServersInvoice() throws Exception {
        DashBoardActivity home = AppRun.home("9000000062");
        JobCardApplication.getApiClient().insertInvoiceDetails(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new InsertInvoiceRequest("", "INV-62", "", "", "16/12/2026", "Mehta Textiles", "", "", "", "", "", "", false,
                        "1", "", "15", "", "", "", 2026, "VRL", "", new JsonArray(), new JsonArray(), new JsonObject(),
                        new JsonObject())).execute();

        Intent toList = AppRun.openFromMenu(home, R.id.menu_sales_invoice);
        assertEquals(TaxInvoiceListActivity.class.getName(), toList.getComponent().getClassName());
        TaxInvoiceListActivity list = Robolectric.buildActivity(TaxInvoiceListActivity.class, toList).setup().get();

        AppRun.await(() -> rows(list.getWindow().getDecorView()) != null && !rows(list.getWindow().getDecorView()).getData().isEmpty());
        InvoiceListAdapter adapter = rows(list.getWindow().getDecorView());
        assertEquals(1, adapter.getData().size());
        assertEquals("Mehta Textiles", adapter.getData().get(0).getCustomerName());
        assertEquals("INV-62", adapter.getData().get(0).getInvoiceNumber());

        // the menu's Excel entry, offered by the page whose list answered last when that list is empty: the user on the
        // Paid tab and back, the page left (Paid, empty) reloads. None picked: the dialog's "All invoices", Submit: the
        // export is behind the expiry check
        AppRun.settle();
        com.google.android.material.tabs.TabLayout tabs = list.findViewById(R.id.tabLayout);
        Steps.tap(tabs.getTabAt(1).view);
        Steps.tap(tabs.getTabAt(0).view);
        android.widget.PopupWindow[] menu = new android.widget.PopupWindow[1];
        AppRun.await(() -> {
            if (menu[0] != null) menu[0].dismiss();
            list.findViewById(R.id.img_right_menu).performClick();
            menu[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return ((RecyclerView) menu[0].getContentView()).getAdapter().getItemCount() == 2;
        });
        View excel = Steps.rowAt((RecyclerView) menu[0].getContentView(), 1);
        assertTrue(AppRun.shows(excel, list.getString(R.string.generate_excel)));
        Steps.tap(excel);
        Steps.exportAll(R.id.rgList, R.id.btnPrint);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade));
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
