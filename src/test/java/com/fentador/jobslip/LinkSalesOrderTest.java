package com.fentador.jobslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.model.OrderModel;
import com.fentador.order.OrderListActivity;
import com.fentador.order.OrderListFragment;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A sales order linked to a job slip from its details: picked from the order list, saved as the slip's mapping, which the slip reads back. */
@RunWith(RobolectricTestRunner.class)
public class LinkSalesOrderTest {

    @Test
    public void orderPickedIsLinkedToSlip() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500400001");
        JsonArray lines = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "901");
        line.addProperty("quantity", 10);
        line.addProperty("price", 450);
        line.addProperty("size_id", 0);
        line.addProperty("is_size", 0);
        line.addProperty("item_index_no", 1);
        lines.add(line);
        Steps.api().addUpdateSalesOrder(AppUtils.getUdid(), Steps.token(), new CreateSalesOrderRequest("", "", "Desai Fashions",
                "", "", "2026-12-16T10:00:00+0000", "", "1", "", "", "", "", "", lines, new JsonArray(), new JsonArray(), "0")).execute();
        other.slipMasters("7401").pushAndPull();

        JobSlipListActivity list = AppRun.open(home, R.id.menu_job_slips, JobSlipListActivity.class);
        AppRun.rowsOf(list);
        Rows.rowView(list.findViewById(R.id.jobslip_recycler), 0).findViewById(R.id.lnr_main).performClick();
        JobslipDetailsActivity details = AppRun.next(list, JobslipDetailsActivity.class);
        AppRun.assertShows(details, "Ramesh Embroidery");

        // the order card opens the link screen behind the expiry check: the screen with the extras it builds
        int dialogs = ShadowDialog.getShownDialogs().size();
        details.findViewById(R.id.container_order).findViewById(R.id.card_top).performClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
        Intent toLink = new Intent(details, LinkSalesOrderInfo.class).putExtra("extra_job_id", "7401")
                .putExtra("extra_design", (String) Steps.call(details, "collectDesignNames", ""));
        LinkSalesOrderInfo link = AppRun.start(toLink, LinkSalesOrderInfo.class);

        // the order field opens the order list to pick from; the order checked (its Done is behind the check: the result it builds)
        link.findViewById(R.id.edt_order).performClick();
        Intent toOrders = AppRun.nextStarted(link);
        OrderListActivity orders = AppRun.start(toOrders, OrderListActivity.class);
        RecyclerView rows = Steps.listOf(orders);
        Steps.tap(Steps.rowAt(rows, 0).findViewById(R.id.txt_job_no));
        OrderListFragment tab = null;
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && f.isVisible()) tab = (OrderListFragment) f;
        }
        ArrayList<OrderModel> picked = tab.getSelectedOrders();
        assertEquals(1, picked.size());
        String orderNo = picked.get(0).getOrderNumber();
        link.onActivityResult(18, Activity.RESULT_OK, new Intent().putExtra("extra_data", picked));
        AppRun.assertShows(link, orderNo);

        link.findViewById(R.id.btn_save).performClick();
        Steps.resultOf(link);
        List<OrderModel> mapped = JobCardApplication.database.getOrdersMapped("7401");
        assertEquals(1, mapped.size());
        assertEquals(picked.get(0).getOrderId(), mapped.get(0).getOrderId());

        // back on the slip: it reads the linked order again
        Steps.call(details, "onActivityResult", 18, Activity.RESULT_OK, new Intent());
        assertEquals(picked.get(0).getOrderId(), field(details, "orderIds"));
        AppRun.await(() -> AppRun.shows(details.findViewById(R.id.txt_order_no), orderNo));
    }

    @Test
    public void orderLinkedBeforeIsCheckedOnTheNextPageAfterAPull() throws Exception {
        DashBoardActivity home = AppRun.home("9500400002");
        for (int i = 0; i < 21; i++) { // a page of orders and one more: the first made, of the same date, is listed last
            JsonArray lines = new JsonArray();
            JsonObject line = new JsonObject();
            line.addProperty("design_id", "901");
            line.addProperty("quantity", 10);
            line.addProperty("size_id", 0);
            line.addProperty("item_index_no", 1);
            lines.add(line);
            Steps.api().addUpdateSalesOrder(AppUtils.getUdid(), Steps.token(), new CreateSalesOrderRequest("", "", "Desai Fashions",
                    "", "", "2026-12-16T10:00:00+0000", "", "1", "", "", "", "", "", lines, new JsonArray(), new JsonArray(), "0")).execute();
        }
        Rows.fromOtherDevice().slipMasters("7402").pushAndPull();
        JsonObject first = AppRun.server().records("9500400002", "order").get(0);
        OrderModel picked = new OrderModel();
        picked.setOrderId(first.get("order_id").getAsString());
        picked.setOrderNumber(first.get("order_number").getAsString());
        // the link screen (behind the expiry check: the screen with the extras the slip builds), the first order linked and saved
        Intent toLink = new Intent(home, LinkSalesOrderInfo.class).putExtra("extra_job_id", "7402");
        LinkSalesOrderInfo link = AppRun.start(toLink, LinkSalesOrderInfo.class);
        ArrayList<OrderModel> linked = new ArrayList<>();
        linked.add(picked);
        link.onActivityResult(18, Activity.RESULT_OK, new Intent().putExtra("extra_data", linked));
        link.findViewById(R.id.btn_save).performClick();
        Steps.resultOf(link);

        // opened again, its order field: the list pulled, then scrolled to its end, shows the linked order checked
        LinkSalesOrderInfo again = AppRun.start(toLink, LinkSalesOrderInfo.class);
        again.findViewById(R.id.edt_order).performClick();
        OrderListActivity orders = AppRun.start(AppRun.nextStarted(again), OrderListActivity.class);
        RecyclerView rows = Steps.listOf(orders);
        ((OrderListFragment) androidx.fragment.app.FragmentManager.findFragment(rows)).onRefresh(); // what a pull on the list calls
        AppRun.await(rows::isShown); // hidden until the refresh answers
        AppRun.await(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            Steps.after(100);
            return ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 21;
        });
        OrderModel last = (OrderModel) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(20);
        assertEquals(picked.getOrderId(), last.getOrderId());
        assertTrue("the order linked before is checked", last.isCheck());
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
