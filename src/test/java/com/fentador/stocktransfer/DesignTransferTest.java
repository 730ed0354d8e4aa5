/*
 * Walks a design-to-design stock transfer. With two offices added, the transfer screen offers the
 * design choice. A source design and a target design are filled in, get qty moves the pieces
 * across, and the transfer the server stores is checked before the list's design tab shows it.
 * Where a button is behind the expiry check, expiryCheckOn proves the click shows the upgrade
 * dialog. The test then does that button's work itself, by starting the child screen from an
 * intent it builds or by calling the private method through Steps.call. Child results go to
 * onActivityResult with request codes 102 and 208.
 */
package com.fentador.stocktransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.AddOfficeRequest;
import com.fentador.designCatalog.DesignSelectionActivity;
import com.fentador.jobslip.Rows;
import com.fentador.model.DesignModel;
import com.fentador.model.TransferStockModel;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/** Stock moved from one design to another: "to any design" picked, 3 pieces of Lily Saree go to Rose, listed under Design-to-design. */
@RunWith(RobolectricTestRunner.class)
public class DesignTransferTest {

    @Test
    public void threePiecesGoToTheOtherDesign() throws Exception {
        String mobile = "9500000561";
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home(mobile);
        other.slipMasters(null).pushAndPull();
        JobCardClient api = JobCardApplication.getApiClient();
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        // Two offices are added through the API for the same account.
        for (String office : new String[] {"Surat Mill", "Mumbai Depot"}) {
            api.addOfficeApi(AppUtils.getUdid(), token, new AddOfficeRequest("", office, "+91", "9500000562", office, "", "", "")).execute();
        }
        // The dashboard is built again from its own intent so it loads with the new offices. The
        // flag for more than one office must then turn true.
        home = Robolectric.buildActivity(DashBoardActivity.class, home.getIntent()).setup().get();
        AppRun.await(() -> PrefsStore.getBoolean2("key_is_total_office_greater_than_one", false));

        // the list's add button is behind the expiry check: the screen as it opens it
        StockTrasferListActivity list = AppRun.open(home, R.id.menu_transfer_stock, StockTrasferListActivity.class);
        StockTransferActivity transfer = AppRun.start(new Intent(list, StockTransferActivity.class), StockTransferActivity.class);
        ((RadioButton) transfer.findViewById(R.id.rb_to_any_design)).setChecked(true);
        // Choosing "to any design" shows the from-design card and hides the to-office card.
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.card_from_design).getVisibility());
        assertEquals(View.GONE, transfer.findViewById(R.id.card_to_office).getVisibility());

        // from design: the stock screen (behind the expiry check) as "add item" opens it, Lily Saree checked
        expiryCheckOn(transfer, R.id.btn_add_material_from);
        // The intent is built by hand with an empty list and the flags for the stock screen as
        // extras, because the click itself stops at the expiry dialog.
        Intent toStock = new Intent(transfer, StockActivity.class).putExtra("extra_list", new ArrayList<String>())
                .putExtra("extra_show", true).putExtra("extra_is_order", true).putExtra("extra_is_settings", true)
                .putExtra("extra_is_ids", true);
        StockActivity stock = AppRun.start(toStock, StockActivity.class);
        RecyclerView designs = Rows.shownList(stock);
        List<?> shown = ((BaseQuickAdapter<?, ?>) designs.getAdapter()).getData();
        // Every row named Lily Saree is tapped. If none matches, nothing is picked and the wait
        // for one row below fails.
        for (int i = 0; i < shown.size(); i++) {
            if ("Lily Saree".equals(((DesignModel) shown.get(i)).getDesignName())) Rows.tap(designs, i);
        }
        // doneClick is called with a null view.
        stock.doneClick(null);
        AppRun.await(stock::isFinishing);
        // The stock screen's result reaches the private onActivityResult under request code 102,
        // which fills the from list.
        Steps.call(transfer, "onActivityResult", 102, shadowOf(stock).getResultCode(), shadowOf(stock).getResultIntent());
        RecyclerView from = transfer.findViewById(R.id.rv_design);
        AppRun.await(() -> from.getAdapter() != null && from.getAdapter().getItemCount() == 1);
        ((EditText) Rows.rowView(from, 0).findViewById(R.id.edt_qty_color)).setText("3");

        // to design: the design picker (its Done is behind the expiry check) with Rose checked
        expiryCheckOn(transfer, R.id.btn_add_material_to);
        Intent toPicker = new Intent(transfer, DesignSelectionActivity.class).putExtra("extra_show", true)
                .putExtra("extra_is_order", true).putExtra("extra_is_stock_transfer", true).putExtra("extra_data", new ArrayList<String>());
        DesignSelectionActivity picker = AppRun.start(toPicker, DesignSelectionActivity.class);
        RecyclerView catalogue = Rows.shownList(picker);
        List<?> all = ((BaseQuickAdapter<?, ?>) catalogue.getAdapter()).getData();
        for (int i = 0; i < all.size(); i++) {
            // startsWith matches the design whose name begins with Rose. The saved record later
            // names 901 as the receiver.
            if (((DesignModel) all.get(i)).getDesignName().startsWith("Rose")) Rows.tap(catalogue, i);
        }
        // The picker's Done isn't clicked. Its checked designs are put under extra_data as a
        // RESULT_OK result for request code 208.
        Steps.call(transfer, "onActivityResult", 208, Activity.RESULT_OK, new Intent().putExtra("extra_data", picker.getCheckedOrderDesigns()));
        RecyclerView to = transfer.findViewById(R.id.rv_to_design);
        AppRun.await(() -> to.getAdapter() != null && to.getAdapter().getItemCount() == 1);

        // "get qty" takes the from designs' pieces into the to design and offers Save
        View getQty = Rows.rowView(to, 0).findViewById(R.id.btn_get_qty);
        int[] at = new int[2];
        // at[1] is the button's top in the window. Scrolling by that less 100 px brings the button
        // near the top of the scroll view.
        getQty.getLocationInWindow(at);
        ((NestedScrollView) transfer.findViewById(R.id.scrollView)).scrollBy(0, at[1] - 100); // the row sits below the page
        shadowOf(Looper.getMainLooper()).idle();
        Rows.tap(getQty);
        // Idles in 100 ms steps until Save turns visible, which the get qty tap brings about.
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return transfer.findViewById(R.id.btn_save).getVisibility() == View.VISIBLE;
        });

        // Save is behind the expiry check: the transfer it sends
        expiryCheckOn(transfer, R.id.btn_save);
        // submitTransfer is called directly instead of through Save's click.
        Steps.call(transfer, "submitTransfer");
        BackendServer server = AppRun.server();
        AppRun.await(() -> !server.records(mobile, "stock_transfer").isEmpty());
        JsonObject saved = server.records(mobile, "stock_transfer").get(0);
        assertEquals(1, saved.get("transfer_type").getAsInt());
        JsonObject line = saved.getAsJsonArray("design").get(0).getAsJsonObject();
        // The from design goes out as sender (902) and the to design as receiver (901), with the 3
        // pieces typed above.
        assertEquals("902", line.get("sender_genType_id").getAsString());
        assertEquals("901", line.get("receiver_genType_id").getAsString());
        assertEquals(3, line.get("quantity").getAsDouble(), 0.001);

        // the list's Design-to-design tab shows it
        list = AppRun.open(home, R.id.menu_transfer_stock, StockTrasferListActivity.class);
        ViewPager pages = list.findViewById(R.id.viewpager);
        // Page 2 is the design-to-design tab, set without smooth scroll.
        pages.setCurrentItem(2, false);
        TransferStockFragment designTab = (TransferStockFragment) ((StockTransferPagerAdapter) pages.getAdapter()).getCachedFragment(2);
        RecyclerView rows = designTab.getView().findViewById(R.id.rv_jobslip);
        // Waits until the tab's adapter is a StockTransferAdapter holding rows. There must be
        // exactly one, numbered as the server saved it.
        AppRun.await(() -> rows.getAdapter() instanceof StockTransferAdapter && ((StockTransferAdapter) rows.getAdapter()).getData().size() > 0);
        List<TransferStockModel> listed = ((StockTransferAdapter) rows.getAdapter()).getData();
        assertEquals(1, listed.size());
        assertEquals(saved.get("stock_transfer_number").getAsString(), listed.get(0).getStock_transfer_number());
        AppRun.settle(); // the screen's own answers handled here, not in the next test
    }

    /** The view's click shows the expiry dialog (the stand-in answers every user expired). */
    private static void expiryCheckOn(Activity screen, int view) {
        // Counting before the click makes the wait end only on a new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.findViewById(view).performClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        // The txt_upgrade view marks the new dialog as the expiry dialog rather than some other
        // one.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
    }
}
