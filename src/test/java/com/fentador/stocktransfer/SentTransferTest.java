/*
 * Seeds the server with two offices and one transfer of 3 pieces of design 902, sent straight
 * through the API client. It then opens the transfer list from the rebuilt home screen, switches
 * to the Sent page and opens the transfer from its row. The opened screen must fill the transport
 * name from the stored transfer and list one design row with quantity 3.
 */
package com.fentador.stocktransfer;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.AddOfficeRequest;
import com.fentador.api.request.CreateTransferRequest;
import com.fentador.jobslip.Rows;
import com.fentador.model.OrderDesignModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Stock sent to another office, opened from the transfer list's Sent tab: the transfer shows its transport and designs. */
@RunWith(RobolectricTestRunner.class)
public class SentTransferTest {

    @Test
    public void sentTransferOpensWithItsTransportAndDesigns() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000041");
        other.slipMasters(null).pushAndPull();
        JobCardClient api = JobCardApplication.getApiClient();
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        for (String office : new String[] {"Surat Mill", "Mumbai Depot"}) {
            api.addOfficeApi(AppUtils.getUdid(), token, new AddOfficeRequest("", office, "+91", "9500000042", office, "", "", "")).execute();
        }
        // the save is behind the expiry check: the transfer as the screen sends it (office to office, 3 of design 902)
        JsonArray designs = JsonParser.parseString("[{\"sender_genType_id\":\"902\",\"receiver_genType_id\":\"902\",\"is_size\":0,"
                + "\"item_index_no\":1,\"quantity\":3.0,\"price\":620.0,\"size_id\":0,\"color_id\":\"701\"}]").getAsJsonArray();
        // Sender and receiver organisation ids are empty strings here; the transport name Blue
        // Dart is what the opened screen must show later.
        api.stockTransferSenderInsertUpdate(AppUtils.getUdid(), token, new CreateTransferRequest("", "", "", 2, 0, 1,
                "2026-12-05T10:00:00", "Blue Dart", designs, new JsonArray())).execute();
        // the home screen learns of the offices when it opens again
        home = Robolectric.buildActivity(DashBoardActivity.class, home.getIntent()).setup().get();
        AppRun.await(() -> PrefsStore.getBoolean2("key_is_total_office_greater_than_one", false));

        StockTrasferListActivity list = AppRun.open(home, R.id.menu_transfer_stock, StockTrasferListActivity.class);
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(1, false); // Sent
        RecyclerView sent = Rows.shownList(list, R.id.rv_jobslip);
        Rows.tap(Rows.rowView(sent, 0).findViewById(R.id.txt_job_no)); // the row (taller than the page) at its number
        // The transfer screen that the row tap opened.
        StockTransferActivity transfer = AppRun.next(list, StockTransferActivity.class);

        // Waits for the transport text to equal the name sent above, which shows that the transfer
        // has been loaded into the screen.
        AppRun.await(() -> ((EditText) transfer.findViewById(R.id.edt_transport_name)).getText().toString().equals("Blue Dart"));
        RecyclerView rows = transfer.findViewById(R.id.rv_design);
        // The list must be shown, use a BaseQuickAdapter and hold exactly one design before its
        // first item is cast to OrderDesignModel below.
        AppRun.await(() -> rows.isShown() && rows.getAdapter() instanceof BaseQuickAdapter
                && ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1);
        // 3 matches the quantity 3.0 in the seeded design JSON; the tolerance allows for the
        // double comparison.
        assertEquals(3, ((OrderDesignModel) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(0)).getQuantity(), 0.001);
    }
}
