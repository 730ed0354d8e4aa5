/*
 * Drives the stock-transfer screens end to end under Robolectric for one user. Two offices are
 * added on the server through the API client, and the home screen is rebuilt so it knows there is
 * more than one office. The test then opens the list screen and the transfer screen. Where a click
 * would stop at the expiry dialog, the test confirms that dialog appears, then starts the next
 * screen or calls the private step itself and passes results back by hand. The outcome is checked
 * on the server's stored stock_transfer record, not on the screen.
 */
package com.fentador.stocktransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.AddOfficeRequest;
import com.fentador.jobslip.Rows;
import com.fentador.model.DesignModel;
import com.fentador.order.Steps;
import com.fentador.stock.StockActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/** Stock sent from this office to another: both offices picked, a design added with 3 pieces, the transfer on the server. */
@RunWith(RobolectricTestRunner.class)
public class OfficeTransferTest {

    @Test
    public void threePiecesGoToTheOtherOffice() throws Exception {
        String mobile = "9500000336";
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home(mobile);
        other.slipMasters(null).pushAndPull();
        JobCardClient api = JobCardApplication.getApiClient();
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        for (String office : new String[] {"Surat Mill", "Mumbai Depot"}) {
            // Each pass adds one office by name under the signed-in user's token; these offices
            // are what the from and to popups are expected to list.
            api.addOfficeApi(AppUtils.getUdid(), token, new AddOfficeRequest("", office, "+91", "9500000337", office, "", "", "")).execute();
        }
        // A new home activity from the same intent, because the home screen learns of the offices
        // only as it opens.
        home = Robolectric.buildActivity(DashBoardActivity.class, home.getIntent()).setup().get();
        // Blocks until the home screen has stored the flag that the organisation has more than one
        // office.
        AppRun.await(() -> PrefsStore.getBoolean2("key_is_total_office_greater_than_one", false));

        // the list's add button is behind the expiry check: the screen as it opens it
        StockTrasferListActivity list = AppRun.open(home, R.id.menu_transfer_stock, StockTrasferListActivity.class);
        // Started directly with a plain intent that carries no extras.
        StockTransferActivity transfer = AppRun.start(new Intent(list, StockTransferActivity.class), StockTransferActivity.class);
        ((RadioButton) transfer.findViewById(R.id.rb_godown_office)).setChecked(true);

        // from this office, to the other
        transfer.findViewById(R.id.lnr_from).performClick();
        // The popup is a private field of the screen, read by reflection after the click has shown
        // it; its content view is the office list.
        ListView from = (ListView) popup(transfer, "popupFrom").getContentView();
        AppRun.await(() -> from.getAdapter().getCount() > 0);
        // Picks position 0 with no row view passed.
        from.performItemClick(null, 0, 0);
        // the other offices come from a call made as the screen opens; a tap before its answer shows an empty list: tap again
        ListView[] to = new ListView[1];
        AppRun.await(() -> {
            transfer.findViewById(R.id.lnr_to).performClick();
            to[0] = (ListView) popup(transfer, "popupTo").getContentView();
            return to[0].getAdapter().getCount() > 0;
        });
        to[0].performItemClick(null, 0, 0);
        String fromOffice = ((TextView) transfer.findViewById(R.id.txt_transfer_from)).getText().toString();
        String toOffice = ((TextView) transfer.findViewById(R.id.txt_transfer_to)).getText().toString();
        // Both offices must be set and must differ, which picking position 0 in each popup does
        // not ensure by itself.
        assertTrue(!fromOffice.isEmpty() && !toOffice.isEmpty() && !fromOffice.equals(toOffice));

        // "add item" opens the stock screen behind the expiry check: the screen as it opens it, design 902 checked
        expiryCheckOn(transfer, R.id.btn_add_material);
        // The extras given to the stock screen: an empty string list for extra_list and true for
        // each flag.
        Intent toStock = new Intent(transfer, StockActivity.class).putExtra("extra_list", new ArrayList<String>())
                .putExtra("extra_show", true).putExtra("extra_is_order", true).putExtra("extra_is_settings", true)
                .putExtra("extra_is_ids", true);
        StockActivity stock = AppRun.start(toStock, StockActivity.class);
        RecyclerView designs = Rows.shownList(stock);
        List<?> shown = ((BaseQuickAdapter<?, ?>) designs.getAdapter()).getData();
        // Taps every shown row named Lily Saree; the assertions below expect that design to reach
        // the server as 902.
        for (int i = 0; i < shown.size(); i++) {
            if ("Lily Saree".equals(((DesignModel) shown.get(i)).getDesignName())) Rows.tap(designs, i);
        }
        stock.doneClick(null);
        AppRun.await(stock::isFinishing);
        // The stock screen's recorded result code and intent are handed to the transfer screen's
        // onActivityResult with 102 as the request code, because this test started the stock
        // screen itself.
        Steps.call(transfer, "onActivityResult", 102, shadowOf(stock).getResultCode(), shadowOf(stock).getResultIntent());
        RecyclerView rows = transfer.findViewById(R.id.rv_design);
        // Exactly one design row must appear before its quantity is typed; typing into row 0 of an
        // empty list would fail.
        AppRun.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        ((EditText) Rows.rowView(rows, 0).findViewById(R.id.edt_qty_color)).setText("3");

        // Save is behind the expiry check: the transfer it sends
        expiryCheckOn(transfer, R.id.btn_save);
        // The private send step that Save leads to, called directly because the click itself stops
        // at the expiry dialog.
        Steps.call(transfer, "submitTransfer");
        BackendServer server = AppRun.server();
        // Waits for the server to hold any transfer for this mobile, then requires exactly one.
        AppRun.await(() -> !server.records(mobile, "stock_transfer").isEmpty());
        List<JsonObject> saved = server.records(mobile, "stock_transfer");
        assertEquals(1, saved.size());
        // The type sent after rb_godown_office was checked.
        assertEquals(2, saved.get(0).get("transfer_type").getAsInt());
        assertTrue(!saved.get(0).get("receiver_organization_id").getAsString().equals(saved.get(0).get("sender_organization_id").getAsString()));
        JsonObject line = saved.get(0).getAsJsonArray("design").get(0).getAsJsonObject();
        assertEquals("902", line.get("sender_genType_id").getAsString());
        assertEquals(3, line.get("quantity").getAsDouble(), 0.001);
        AppRun.settle(); // the screen's own answers handled here, not in the next test
    }

    /**
     * Reads a private PopupWindow field of StockTransferActivity by name; a reflection failure
     * becomes an AssertionError, so the test fails with its cause.
     */
    private static PopupWindow popup(Activity screen, String field) {
        try {
            Field f = StockTransferActivity.class.getDeclaredField(field);
            f.setAccessible(true);
            return (PopupWindow) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view's click shows the expiry dialog (the stand-in answers every user expired). */
    private static void expiryCheckOn(Activity screen, int view) {
        // Counted before the click, so the wait passes only on a dialog this click shows, and the
        // latest dialog checked is that one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.findViewById(view).performClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
    }
}
