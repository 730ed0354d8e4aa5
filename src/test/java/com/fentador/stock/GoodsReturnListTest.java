/*
 * Creates one goods return on the server through the app's API client, using the device id and
 * stored auth token. The test then follows the dashboard menu to the return list and builds that
 * screen from the menu's own intent. It waits for the list adapter, checks the single row's bill
 * number, and then drives the export path. Private screen methods are called by name, so renaming
 * them breaks this test.
 */
package com.fentador.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.request.AddPurchaseReturnRequest;
import com.fentador.goodsreturn.PurchaseReturnAdapter;
import com.fentador.goodsreturn.PurchaseReturnListActivity;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Stock going back to suppliers: the goods return list shows the returns the server holds, exported to Excel. */
@RunWith(RobolectricTestRunner.class)
public class GoodsReturnListTest {

    @Test
    public void listShowsTheServersGoodsReturns() throws Exception {
        DashBoardActivity home = AppRun.home("9000000022");
        // execute() runs the request synchronously, so the record exists before the list loads.
        JobCardApplication.getApiClient().createGoodsReturn(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new AddPurchaseReturnRequest("", String.valueOf(System.currentTimeMillis()), "DN-7", "B-77", "", "501",
                        "torn pieces", new JsonArray(), new JsonArray())).execute();

        Intent toList = AppRun.openFromMenu(home, R.id.menu_purchase_return);
        assertEquals(PurchaseReturnListActivity.class.getName(), toList.getComponent().getClassName());
        // Building from the menu's intent keeps whatever extras the menu put on it.
        PurchaseReturnListActivity list = Robolectric.buildActivity(PurchaseReturnListActivity.class, toList).setup().get();

        RecyclerView rows = list.findViewById(R.id.rv_karigar);
        // The adapter is attached only after loading, so the test polls until it is the expected
        // type.
        AppRun.await(() -> rows.getAdapter() instanceof PurchaseReturnAdapter);
        PurchaseReturnAdapter adapter = (PurchaseReturnAdapter) rows.getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals("B-77", adapter.getData().get(0).getBillNo());

        // Excel from the list's menu with none picked (behind the expiry check): the dialog's "All", Submit (checked again),
        // then the export it guards
        Steps.call(list, "showDeleteConfirmation", list);
        Steps.exportAll(R.id.rgInterval, R.id.btnSubmit);
        // After Submit, the dialog showing txt_upgrade proves the expiry check ran.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade));
        // Calls the export directly, because the expiry dialog blocks it from the UI.
        Steps.call(list, "fetchPurchaseReturnExcel", 0);
        Steps.sharedSheet(list);
    }
}
