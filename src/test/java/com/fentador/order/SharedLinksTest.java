package com.fentador.order;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.AddOrderShareRequest;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Place-order links: the links shared with customers, listed by day with what each shared and to whom (the history screen of the menu). */
@RunWith(RobolectricTestRunner.class)
public class SharedLinksTest {

    @Test
    public void sharedLinkIsListed() throws Exception {
        DashBoardActivity home = AppRun.home("9400000071");
        JsonArray designs = new JsonArray();
        designs.add("5071");
        designs.add("5072");
        Steps.api().createOrderShareUrlApi(AppUtils.getUdid(), Steps.token(), new AddOrderShareRequest("", "", "", "", "24", 0, 1,
                "Diwali picks", "", new JsonObject(), designs)).execute();

        ShareOrderHistoryActivity links = AppRun.open(home, R.id.menu_share_design_history, ShareOrderHistoryActivity.class);
        AppRun.assertShows(links, "2 Designs Shared");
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
        AppRun.assertShows(history, "Joshi Cottons");
    }
}
