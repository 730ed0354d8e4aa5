/*
 * Checks the recycle bin against records deleted through the API: each test creates a record on
 * the server, deletes it, and opens the bin from the home menu. The first test finds the bin's
 * order fragment once its list is filled and runs its recover step for the row. It then checks
 * that the row leaves the tab, reads the snackbar text, and looks for the order under sales orders
 * again. The second test moves the pager to the challan tab and taps its row, expecting the
 * challan screen to open with the challan's id as extra_id.
 */
package com.fentador.screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.api.request.DeleteMultiplePackingSlipRequest;
import com.fentador.api.request.DeleteOrderRequest;
import com.fentador.model.OrderModel;
import com.fentador.order.OrderListActivity;
import com.fentador.order.OrderListFragment;
import com.fentador.order.Steps;
import com.fentador.packingslip.CreateDirectPackingSlipActivity;
import com.fentador.recycebin.RecyclebinListActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The recycle bin, opened from the home menu: its sales-order tab shows the order deleted on the server; recovered (the
 * snackbar saying so), it is listed under sales orders again.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {

    @Test
    public void deletedOrderShownAndRecovered() throws Exception {
        DashBoardActivity home = AppRun.home("9000000072");
        JobCardClient api = JobCardApplication.getApiClient();
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        // The order is saved with a distinctive note, which is what identifies the bin's row
        // later.
        JsonObject saved = api.addUpdateSalesOrder(AppUtils.getUdid(), token, new CreateSalesOrderRequest("", "",
                "Ramesh Silks", "SO-9", "", "2026-12-16T05:30:00+0000", "2026-12-20T00:00:00+0000", "1", "", "", "Cancelled, 12 pcs", "", "",
                null, null, null, "0")).execute().body().getAsJsonObject("data");
        // The saved answer's id is read under order_id or, when that key is absent, under orderId.
        String id = saved.has("order_id") ? saved.get("order_id").getAsString() : saved.get("orderId").getAsString();
        // Deleting the order on the server is what places it in the bin.
        api.deleteOrder(AppUtils.getUdid(), token, new DeleteOrderRequest(id)).execute();

        Intent bin = AppRun.openFromMenu(home, R.id.menu_recyclebin);
        // The menu's intent is checked to target the bin before the bin is built from it with
        // setup, which runs it through create, start and resume.
        assertEquals(RecyclebinListActivity.class.getName(), bin.getComponent().getClassName());
        RecyclebinListActivity screen = Robolectric.buildActivity(RecyclebinListActivity.class, bin).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        // A one-element array lets the lambda below store the fragment it finds, since a captured
        // local must be effectively final.
        OrderListFragment[] tab = new OrderListFragment[1];
        AppRun.await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof OrderListFragment) tab[0] = (OrderListFragment) f;
            }
            // The wait ends only when the fragment exists and its orders list is non-null and
            // non-empty; if several order fragments are attached, the last one found is used.
            return tab[0] != null && tab[0].orders != null && !tab[0].orders.isEmpty();
        });
        // Exactly one row, the order deleted above, recognised by its note.
        assertEquals(1, tab[0].orders.size());
        assertEquals("Cancelled, 12 pcs", tab[0].orders.get(0).getNote());

        // Recover: its confirmation is behind the expiry check; the step its Yes runs, for the row
        AppUtils.snackbar = null;
        // Runs with the row's model and position 0; clearing AppUtils.snackbar just before means
        // the snackbar read below can only be the one this recovery shows.
        Steps.call(tab[0], "recoverOrder", tab[0].orders.get(0), 0);
        AppRun.await(() -> { // the row gone from the tab's list (its rows, which the recovery takes it from)
            List<Object> shown = new java.util.ArrayList<>();
            AppRun.collect(tab[0].requireView(), shown);
            // The recovered row counts as gone once collecting rows from the tab's view yields
            // nothing.
            return shown.isEmpty();
        });
        assertEquals("The record is recovered from the recycle bin.",
                ((TextView) AppUtils.snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString().trim());
        Steps.tap(Steps.backArrow(screen)); // the bin's back arrow closes it
        // The finish is awaited before the sales-order list is opened from home.
        AppRun.await(screen::isFinishing);
        // the order is listed again under sales orders
        List<Object> listed = AppRun.rowsOf(AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class));
        // One order listed, with the id returned at save, so the same record was restored.
        assertEquals(1, listed.size());
        assertEquals(id, ((OrderModel) listed.get(0)).getOrderId());
    }

    /** Its delivery-challan tab lists the challan deleted on the server; its row touched opens that challan. */
    @Test
    public void deletedChallanRowOpensTheChallan() throws Exception {
        DashBoardActivity home = AppRun.home("9000000073");
        JobCardClient api = JobCardApplication.getApiClient();
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        // The challan is created with number DC-73, the text later looked for on the tab, and its
        // id is read from data.packingslip_id.
        String id = api.addUpdateDirectPackingslip(AppUtils.getUdid(), token, new CreateDirectPackingSlipRequest("", "0",
                "DC-73", "", "1 bale", "2026-12-16T10:00:00+0000", "1", "", null, "", "", "VRL", "", "LR-7373", "", "0", "",
                "", "", "", "", "", 0d, null, null, null, null)).execute().body().getAsJsonObject("data").get("packingslip_id").getAsString();
        // Deleting with that id is what puts the challan in the bin.
        api.deleteMultiplePackingSlip(AppUtils.getUdid(), token, new DeleteMultiplePackingSlipRequest(id, 0)).execute();

        RecyclebinListActivity screen = AppRun.start(AppRun.openFromMenu(home, R.id.menu_recyclebin), RecyclebinListActivity.class);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2, false); // the delivery challans, in place (a smooth slide needs frames drawn)
        AppRun.assertShows(screen, "DC-73");
        Steps.tap(Steps.rowAt(Steps.listOf(screen), 0));
        Intent opened = Steps.nextOpened(screen);
        assertEquals(CreateDirectPackingSlipActivity.class.getName(), opened.getComponent().getClassName());
        // The challan's id must travel as extra_id, so the opened screen loads the deleted
        // challan.
        assertEquals(id, opened.getStringExtra("extra_id"));
    }
}
