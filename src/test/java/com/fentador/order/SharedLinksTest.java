package com.fentador.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.AddOrderShareRequest;
import com.fentador.api.request.ConnectionRequest;
import com.fentador.api.request.LoginRequest;
import com.fentador.api.request.VerifyOtpRequest;
import com.fentador.api.request.AddOrganizationRequest;
import com.fentador.jobslip.Rows;
import com.fentador.model.OrderModel;
import com.fentador.model.SharedOrderHistoryModel;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Place-order links: the links shared with customers, listed by day with what each shared and to whom (the history screen of the menu). */
@RunWith(RobolectricTestRunner.class)
public class SharedLinksTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void sharedLinkIsListed() throws Exception {
        DashBoardActivity home = AppRun.home("9400000071");
        JsonArray designs = new JsonArray();
        designs.add("5071");
        designs.add("5072");
        Steps.api().createOrderShareUrlApi(AppUtils.getUdid(), Steps.token(), new AddOrderShareRequest("", "", "", "", "24", 0, 1,
                "Diwali picks", "", new JsonObject(), designs)).execute();

        ShareOrderHistoryActivity links = AppRun.open(home, R.id.menu_share_design_history, ShareOrderHistoryActivity.class);
        AppRun.assertShows(links, "2 Designs Shared");
        // its "Deactivate link", touched as drawn, then Yes: the link is closed on the server
        TextView deactivate = Steps.find(links.getWindow().getDecorView(), links.getString(R.string.deactivate_link));
        Steps.swipeTo(Steps.listOf(links), deactivate);
        Steps.tap(deactivate);
        AppRun.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        standin.backend.BackendServer server = AppRun.server();
        AppRun.await(() -> server.records("9400000071", "placeordershare").get(0).has("is_expired")); // set only by the deactivation
        assertEquals("1", server.records("9400000071", "placeordershare").get(0).get("is_expired").getAsString());
    }

    @Test
    public void linkHistoryOpensWithItsCustomers() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9400000072");
        other.row("tbl_CustomerOrganization", "pk_customerOrgID", "611", "customerName", "Ramesh Silks", "mobile", "9400000073")
                .pushAndPull();
        JsonArray designs = new JsonArray();
        designs.add("5071");
        Steps.api().createOrderShareUrlApi(AppUtils.getUdid(), Steps.token(), new AddOrderShareRequest("611", "", "", "", "24", 0, 0,
                "Diwali picks", "", new JsonObject(), designs)).execute();

        // the link's history (its customers, each with whether the link is closed for them)
        ShareOrderHistoryActivity links = AppRun.open(home, R.id.menu_share_design_history, ShareOrderHistoryActivity.class);
        RecyclerView list = Rows.shownList(links);
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) { // the link's row (under its day's heading)
            if (((SharedOrderHistoryModel) rows.get(i)).getType() == SharedOrderHistoryAdapter.TYPE_SHARE) Rows.rowView(list, i).performClick();
        }
        HistoryListActivity history = AppRun.next(links, HistoryListActivity.class);
        // its answer read (each customer's is_expired an int): the customers tab is handed the link's customer
        AppRun.await(() -> {
            try {
                return "'611'".equals(Steps.call(history, "getCustomerIds"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(false, history.isFinishing());
    }

    @Test
    public void orderThroughALinkAwaitsApprovalThenJoinsTheOrders() throws Exception {
        String buyer = "9400000075";
        AppRun.server();
        Steps.api().login(AppUtils.getUdid(), new LoginRequest(buyer, "+91", 0)).execute();
        String buyerToken = Steps.api().verifyotp(AppUtils.getUdid(), new VerifyOtpRequest(buyer, "+91", AppRun.server().otpFor(buyer)))
                .execute().body().getAsJsonObject("data").get("access_token").getAsString();
        Steps.api().addOrganization(AppUtils.getUdid(), buyerToken, new AddOrganizationRequest("Ramesh Silks", "Ramesh", "+91", buyer,
                "Surat", "", "", "", "", "", "1234", "", "", "", "")).execute();

        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000074");
        JsonObject customer = new JsonObject();
        customer.addProperty("customerName", "Ramesh");
        customer.addProperty("mobile", buyer);
        Steps.api().insertUpdateCustomer(AppUtils.getUdid(), Steps.token(), customer).execute();
        String customerId = AppRun.server().records("9400000074", "customer").get(0).get("pk_customerOrgID").getAsString();
        JsonArray designs = new JsonArray();
        designs.add("5071");
        String link = Steps.api().createOrderShareUrlApi(AppUtils.getUdid(), Steps.token(), new AddOrderShareRequest(customerId, "", "",
                "", "24", 0, 0, "Diwali picks", "", new JsonObject(), designs)).execute().body().getAsJsonObject("data")
                .get("order_share_master_id").getAsString();
        // the customer orders through the link (as its cart's Place order sends it)
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "5071");
        line.addProperty("design_number", "D-5071");
        JsonArray lines = new JsonArray();
        lines.add(line);
        Steps.api().addUpdateConnectionSalesOrder(AppUtils.getUdid(), buyerToken, new ConnectionRequest(customerId, "", "",
                String.valueOf(AppUtils.getOrganizationId()), link, "From Diwali picks", 0, 0, lines, new JsonArray())).execute();

        // the seller's orders: the Approval tab holds it; accepted, it leaves the tab and is an order (status 1)
        OrderListActivity orders = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        TabLayout tabs = orders.findViewById(R.id.tabLayout);
        tabs.selectTab(tabs.getTabAt(2));
        RecyclerView approval = Rows.shownList(orders);
        assertEquals(5, ((OrderModel) ((BaseQuickAdapter<?, ?>) approval.getAdapter()).getData().get(0)).getStatus());
        // dated as every order (the row's month), and not counted as pending
        assertTrue(AppRun.shows(Steps.rowAt(approval, 0), new java.text.SimpleDateFormat("MMM").format(new java.util.Date()).toUpperCase()));
        AppRun.settle();
        assertEquals(orders.getString(R.string.pending), String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals(orders.getString(R.string.approval) + "\n(1)", String.valueOf(tabs.getTabAt(2).getText()));
        // its row's Accept and Reject, labelled, each stop at the expiry check (confirmAcceptReject)
        View pages = orders.findViewById(R.id.container);
        AppRun.await(() -> { // the pager slides to the tab as frames are drawn
            Steps.after(16);
            pages.computeScroll();
            return pages.getScrollX() == 2 * pages.getWidth();
        });
        for (String label : new String[]{"Accept", "Reject"}) {
            TextView shown = Steps.find(Steps.rowAt(approval, 0), label);
            assertEquals(R.id.lnr_accept, ((View) shown.getParent()).getId());
            Steps.swipeTo(approval, shown);
            int dialogs = ShadowDialog.getShownDialogs().size();
            Steps.tap(shown);
            assertEquals(label + " stops at the expiry check", dialogs + 1, ShadowDialog.getShownDialogs().size());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // what Accept's Yes does behind it
        Steps.call(androidx.fragment.app.FragmentManager.findFragment(approval), "approveOrder", 0, true);
        standin.backend.BackendServer server = AppRun.server();
        AppRun.await(() -> server.records("9400000074", "order").get(0).get("status").getAsString().equals("1"));
        AppRun.await(() -> approval.getAdapter().getItemCount() == 0);
    }

    @Test
    public void linkSentToTwoCustomersShowsBoth() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400300011");
        JsonObject masters = new JsonObject();
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4311",
                CustomerOrganizationTable.customerName, "Desai Silks", CustomerOrganizationTable.mobile, "9400300092");
        Steps.row(masters, CustomerOrganizationTable.class, CustomerOrganizationTable.primaryKey, "4312",
                CustomerOrganizationTable.customerName, "Joshi Cottons", CustomerOrganizationTable.mobile, "9400300093");
        Steps.pushAndPull(masters);
        JsonArray designs = new JsonArray();
        designs.add("5311");
        Steps.api().createOrderShareUrlApi(AppUtils.getUdid(), Steps.token(), new AddOrderShareRequest("4311, 4312", "", "", "", "24", 0,
                0, "New arrivals", "", new JsonObject(), designs)).execute();

        // the history row names both customers the link went to
        ShareOrderHistoryActivity links = AppRun.open(home, R.id.menu_share_design_history, ShareOrderHistoryActivity.class);
        AppRun.assertShows(links, "Desai Silks");
        AppRun.assertShows(links, "Joshi Cottons");

        // the link opened: its Customer tab lists both, each with its link to send again
        Steps.tap(Steps.rowAt(Steps.listOf(links), 1).findViewById(R.id.main_txt)); // its "Ref No" line, under the day's header
        HistoryListActivity history = AppRun.next(links, HistoryListActivity.class);
        AppRun.assertShows(history, "Desai Silks");
        View first = Steps.rowAt((RecyclerView) history.findViewById(R.id.rv_data), 0);
        assertTrue("its link's copy and message", first.findViewById(R.id.img_copy).isShown() && first.findViewById(R.id.img_msg).isShown());
        ((RecyclerView) history.findViewById(R.id.rv_data)).scrollToPosition(1); // the rows are taller than the page
        AppRun.assertShows(history, "Joshi Cottons");
    }

    @Test
    public void linkOfTheNextPageAfterAPullOpens() throws Exception {
        DashBoardActivity home = AppRun.home("9400000076");
        JsonArray designs = new JsonArray();
        designs.add("5071");
        for (int i = 0; i < 21; i++) { // a page of links and one more
            Steps.api().createOrderShareUrlApi(AppUtils.getUdid(), Steps.token(), new AddOrderShareRequest("", "", "", "", "24", 0, 1,
                    "Picks " + i, "", new JsonObject(), designs)).execute();
        }
        ShareOrderHistoryActivity links = AppRun.open(home, R.id.menu_share_design_history, ShareOrderHistoryActivity.class);
        RecyclerView list = Steps.listOf(links);
        links.onRefresh(); // what a pull on the list calls
        AppRun.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // its progress, until the list answers
        // scrolled to its end: the next page's link under its day's heading, and touched it opens the link's history
        AppRun.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Steps.after(100);
            return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 23;
        });
        Steps.tap(Steps.rowAt(list, 22).findViewById(R.id.main_txt));
        AppRun.next(links, HistoryListActivity.class);
    }
}
