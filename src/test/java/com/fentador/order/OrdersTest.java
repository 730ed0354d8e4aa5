package com.fentador.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;


import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.api.request.RemindMeRequest;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.PurchaseModel;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.purchaseorder.PurchaseOrderListActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Sales orders, purchase orders and delivery challans: each list screen, opened from the home menu, shows what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void salesOrderListShowsServerOrder() throws Exception {
        DashBoardActivity home = AppRun.home("9000000011");
        api().addUpdateSalesOrder(AppUtils.getUdid(), token(), new CreateSalesOrderRequest("", "", "Ramesh Silks",
                "SO-1", "", "16/12/2026", "20/12/2026", "1", "", "", "Red border, 40 pcs", "", "",
                null, null, null, "0")).execute();
        Activity screen = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        List<Object> rows = AppRun.rowsOf(screen);
        assertEquals(1, rows.size());
        assertEquals("Red border, 40 pcs", ((OrderModel) rows.get(0)).getNote());
        AppRun.assertShows(screen, "SO-1");
        // the row's "Remind me", touched as drawn: the reminder's picker (its "Tomorrow")
        android.widget.TextView remind = Steps.find(Steps.rowAt(Steps.listOf(screen), 0), screen.getString(R.string.remind_me));
        Steps.swipeTo(Steps.listOf(screen), remind);
        Steps.tap(remind);
        AppRun.await(() -> screen.getFragmentManager().findFragmentByTag("dialog") != null
                && Steps.find(screen.getFragmentManager().findFragmentByTag("dialog").getView(), "Tomorrow") != null);
        // "Tomorrow" touched, the note written and Save touched: the reminder set, the snackbar saying so
        Steps.tap(Steps.find(screen.getFragmentManager().findFragmentByTag("dialog").getView(), "Tomorrow"));
        AppRun.await(() -> screen.getFragmentManager().findFragmentByTag("dialog") instanceof com.fentador.fragment.AddCommonDialogFragment
                && screen.getFragmentManager().findFragmentByTag("dialog").getView() != null
                && screen.getFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.btn_save).isShown());
        android.view.View note = screen.getFragmentManager().findFragmentByTag("dialog").getView();
        ((android.widget.EditText) note.findViewById(R.id.edt_name)).setText("Ask about the red border");
        AppUtils.snackbar = null;
        Steps.tap(note.findViewById(R.id.btn_save));
        AppRun.await(() -> AppUtils.snackbar != null);
        assertEquals("The reminder is set.", ((android.widget.TextView) AppUtils.snackbar.getView().findViewById(R.id.snackbar_text))
                .getText().toString().trim());
        AppRun.settle();
    }

    /**
     * Three sales orders, two of them with a follow-up reminder (the middle one's the sooner): each sort of the list's
     * sort sheet, picked by a touch on its word, lists them in its own order.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void salesOrdersListedInTheSortPicked() throws Exception {
        DashBoardActivity home = AppRun.home("9000000015");
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = api().addUpdateSalesOrder(AppUtils.getUdid(), token(), new CreateSalesOrderRequest("", "", "Ramesh Silks",
                    "SO-4" + i, "", (10 + i) + "/12/2026", "20/12/2026", "1", "", "", "", "", "", null, null, null, "0"))
                    .execute().body().getAsJsonObject("data").get("order_id").getAsString();
        }
        api().remindMe(AppUtils.getUdid(), token(), new RemindMeRequest("2030-02-10 10:00:00", 2, ids[0], "SO-40", "Ramesh Silks", "")).execute();
        api().remindMe(AppUtils.getUdid(), token(), new RemindMeRequest("2030-01-10 10:00:00", 2, ids[1], "SO-41", "Ramesh Silks", "")).execute();
        OrderListActivity screen = AppRun.open(home, R.id.menu_sales_order, OrderListActivity.class);
        AppRun.rowsOf(screen);
        sortBy(screen, R.string.old_to_new, "SO-40", "SO-41", "SO-42");
        sortBy(screen, R.string.follow_up_time, "SO-41", "SO-40", "SO-42");
        sortBy(screen, R.string.new_to_old, "SO-42", "SO-41", "SO-40");
    }

    /** The sort sheet opened by a touch on the list's Filter, its word touched: the list, reloaded, in the order given. */
    private static void sortBy(androidx.fragment.app.FragmentActivity screen, int sort, String... numbers) {
        AppRun.settle(); // the list's tabs and counts answered: each sets Filter enabled or dimmed as it comes (as a user waits for the screen)
        Steps.tap(Steps.find(screen.findViewById(R.id.lnr_filter), screen.getString(R.string.filter)));
        androidx.fragment.app.DialogFragment[] sheet = new androidx.fragment.app.DialogFragment[1];
        AppRun.await(() -> (sheet[0] = (androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BottomSheet")) != null
                && sheet[0].getView() != null);
        androidx.recyclerview.widget.RecyclerView menu = sheet[0].requireView().findViewById(R.id.rvMenu);
        android.widget.TextView word = null;
        for (int i = 0; word == null && i < menu.getAdapter().getItemCount(); i++) {
            word = Steps.find(Steps.rowAt(menu, i), screen.getString(sort));
        }
        Steps.tap(word);
        AppRun.await(() -> java.util.Arrays.asList(numbers).equals(AppRun.rowsOf(screen).stream()
                .map(row -> row instanceof PurchaseModel ? ((PurchaseModel) row).getPurchaseOrderNumber() : ((OrderModel) row).getOrderNumber())
                .collect(java.util.stream.Collectors.toList())));
    }

    /** Two purchase orders: listed newest first; Old to new, picked on the sort sheet by touch, lists the oldest first. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void purchaseOrderListShowsServerOrder() throws Exception {
        DashBoardActivity home = AppRun.home("9000000012");
        api().createPurchaseOrder(AppUtils.getUdid(), token(), new CreatePurchaseOrderRequest("", "", "16/12/2026",
                "20/12/2026", "1200", "", null, "Shah Yarns", "", "", "Grey yarn 50 kg", "PO-1", null, null, null))
                .execute();
        api().createPurchaseOrder(AppUtils.getUdid(), token(), new CreatePurchaseOrderRequest("", "", "17/12/2026",
                "21/12/2026", "800", "", null, "Shah Yarns", "", "", "Black yarn 20 kg", "PO-2", null, null, null))
                .execute();
        PurchaseOrderListActivity screen = AppRun.open(home, R.id.menu_purchase_order, PurchaseOrderListActivity.class);
        List<Object> rows = AppRun.rowsOf(screen);
        assertEquals(2, rows.size());
        assertEquals("Black yarn 20 kg", ((PurchaseModel) rows.get(0)).getNote());
        AppRun.assertShows(screen, "PO-2");
        sortBy(screen, R.string.old_to_new, "PO-1", "PO-2");
        sortBy(screen, R.string.new_to_old, "PO-2", "PO-1");
    }

    @Test
    public void deliveryChallanListShowsServerSlip() throws Exception {
        DashBoardActivity home = AppRun.home("9000000013");
        api().addUpdateDirectPackingslip(AppUtils.getUdid(), token(), new CreateDirectPackingSlipRequest("", "0",
                "DC-1", "", "2 bales", "16/12/2026", "2", "", null, "", "", "VRL", "", "LR-7781", "", "0", "",
                "", "", "", "", "", 0d, null, null, null, null)).execute();
        Activity screen = AppRun.open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        List<Object> rows = AppRun.rowsOf(screen);
        assertEquals(1, rows.size());
        assertEquals("LR-7781", ((PackingSlipModel) rows.get(0)).getLrNo());
        AppRun.assertShows(screen, "LR-7781");
    }

    private static JobCardClient api() {
        return JobCardApplication.getApiClient();
    }

    private static String token() {
        return PrefsStore.getStringOrEmpty("key_auth_token");
    }
}
