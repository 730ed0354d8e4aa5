/*
 * Creates a sales return and deletes it directly through the API client, then recovers it on the
 * recycle bin's sales-return page. It checks that the server and the sales return list both hold
 * the return again. Only the recovery goes through the screens. The return number taken from the
 * server record ties the bin row and the final list row to the same return. bottomOf gives a
 * view's lower edge in window coordinates, which is used to scroll the tall row's recover button
 * into sight.
 */
package com.fentador.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.AddSalesReturnRequest;
import com.fentador.api.request.delete.AddDeleteOrderReturnRequest;
import com.fentador.goodsreturn.SalesGoodsReturnFragment;
import com.fentador.goodsreturn.SalesGoodsReturnListActivity;
import com.fentador.jobslip.Rows;
import com.fentador.model.OrderModel;
import com.fentador.recycebin.RecycleBinPagerAdapter;
import com.fentador.recycebin.RecyclebinListActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.BackendServer;

/** A deleted sales return recovered from the recycle bin's sales-return tab: it leaves the bin and is listed again. */
@RunWith(RobolectricTestRunner.class)
public class RecoverSalesReturnTest {

    @Test
    public void recoveredReturnIsListedAgain() throws Exception {
        String mobile = "9500000072";
        DashBoardActivity home = AppRun.home(mobile);
        BackendServer server = AppRun.server();
        JobCardClient api = JobCardApplication.getApiClient();
        // The stored auth token lets the direct API calls act for the same account the screens
        // use.
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        // One material line: design 902, 5 pieces.
        JsonArray lines = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "902");
        line.addProperty("quantity", 5);
        lines.add(line);
        // Each request is run with execute before the server's records are read.
        api.addSalesReturn(AppUtils.getUdid(), token, new AddSalesReturnRequest("", "16/12/2026", "", "", "", "601", "", "", "",
                lines, null, null)).execute();
        // The server-assigned id is needed by the delete request. The number identifies the
        // return's row later, in the bin and in the list.
        String id = server.records(mobile, "order-return").get(0).get("order_return_id").getAsString();
        String number = server.records(mobile, "order-return").get(0).get("order_return_no").getAsString();
        api.deleteSalesReturn(AppUtils.getUdid(), token, new AddDeleteOrderReturnRequest(id)).execute();
        // After the delete, no order-return record is left on the server.
        assertEquals(0, server.records(mobile, "order-return").size());

        // drawer Recycle bin, its sales-return tab: the row's recover, then Yes
        RecyclebinListActivity bin = AppRun.open(home, R.id.menu_recyclebin, RecyclebinListActivity.class);
        ViewPager pages = bin.findViewById(R.id.viewpager);
        pages.setCurrentItem(3, false);
        RecyclerView[] list = new RecyclerView[1];
        // Polls until page 3's fragment exists and has a view, and its adapter holds exactly one
        // deleted return.
        AppRun.await(() -> {
            SalesGoodsReturnFragment tab = (SalesGoodsReturnFragment) ((RecycleBinPagerAdapter) pages.getAdapter()).getCachedFragment(3);
            list[0] = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.rv_jobslip);
            return list[0] != null && list[0].getAdapter() instanceof BaseQuickAdapter
                    && ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size() == 1;
        });
        // The bin row carries the number the server gave the return.
        assertEquals(number, ((OrderModel) ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().get(0)).getOrderReturnNumber());
        // the row is taller than the list: scrolled until its recover button is in sight
        View recover = com.fentador.order.Steps.find(Rows.rowView(list[0], 0), bin.getString(R.string.recover));
        // Scrolls 20 px at a time, idling after each step, until the button's bottom is no lower
        // than the list's, for at most 100 steps. If the button already shows, the loop doesn't
        // run.
        for (int i = 0; i < 100 && bottomOf(recover) > bottomOf(list[0]); i++) {
            list[0].scrollBy(0, 20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Rows.tap(recover);
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the bin row is gone, the return is back among the server's records.
        AppRun.await(() -> ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().isEmpty());
        assertEquals(1, server.records(mobile, "order-return").size());

        // the sales return list (behind the expiry check: the list as the menu opens it) shows it again
        SalesGoodsReturnListActivity returns = AppRun.start(new Intent(home, SalesGoodsReturnListActivity.class),
                SalesGoodsReturnListActivity.class);
        // The freshly started list must hold one row, carrying the recovered return's number.
        List<Object> rows = AppRun.rowsOf(returns);
        assertEquals(1, rows.size());
        assertEquals(number, ((OrderModel) rows.get(0)).getOrderReturnNumber());
    }

    /**
     * Top from getLocationInWindow plus height gives the bottom edge. A view and its list can then
     * be compared whatever their parents are.
     */
    private static int bottomOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }
}
