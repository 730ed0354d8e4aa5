package com.fentador.order;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.AddOrderShareRequest;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Place-order links: the links shared with customers, listed by day with what each shared (the history screen of the menu). */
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
}
