package com.fentador.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.JobCardClient;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.PurchaseModel;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.purchaseorder.PurchaseOrderListActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Sales orders, purchase orders and delivery challans: each list screen, opened from the home menu, shows what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Test
    public void salesOrderListShowsServerOrder() throws Exception {
        DashBoardActivity home = AppRun.home("9000000011");
        api().addUpdateSalesOrder(AppUtils.getUdid(), token(), new CreateSalesOrderRequest("", "", "Ramesh Silks",
                "SO-1", "", "16/12/2026", "20/12/2026", "1", "", "", "Red border, 40 pcs", "", "",
                null, null, null, "0")).execute();
        Activity screen = open(home, R.id.menu_sales_order, OrderListActivity.class);
        List<Object> rows = rowsOf(screen);
        assertEquals(1, rows.size());
        assertEquals("Red border, 40 pcs", ((OrderModel) rows.get(0)).getNote());
        assertShows(screen, "SO-1");
    }

    @Test
    public void purchaseOrderListShowsServerOrder() throws Exception {
        DashBoardActivity home = AppRun.home("9000000012");
        api().createPurchaseOrder(AppUtils.getUdid(), token(), new CreatePurchaseOrderRequest("", "", "16/12/2026",
                "20/12/2026", "1200", "", null, "Shah Yarns", "", "", "Grey yarn 50 kg", "PO-1", null, null, null))
                .execute();
        Activity screen = open(home, R.id.menu_purchase_order, PurchaseOrderListActivity.class);
        List<Object> rows = rowsOf(screen);
        assertEquals(1, rows.size());
        assertEquals("Grey yarn 50 kg", ((PurchaseModel) rows.get(0)).getNote());
        assertShows(screen, "PO-1");
    }

    @Test
    public void deliveryChallanListShowsServerSlip() throws Exception {
        DashBoardActivity home = AppRun.home("9000000013");
        api().addUpdateDirectPackingslip(AppUtils.getUdid(), token(), new CreateDirectPackingSlipRequest("", "0",
                "DC-1", "", "2 bales", "16/12/2026", "2", "", null, "", "", "VRL", "", "LR-7781", "", "0", "",
                "", "", "", "", "", 0d, null, null, null, null)).execute();
        Activity screen = open(home, R.id.menu_packingslip, PackingSlipListActivity.class);
        List<Object> rows = rowsOf(screen);
        assertEquals(1, rows.size());
        assertEquals("LR-7781", ((PackingSlipModel) rows.get(0)).getLrNo());
        assertShows(screen, "LR-7781");
    }

    private static JobCardClient api() {
        return JobCardApplication.getApiClient();
    }

    private static String token() {
        return PrefsStore.getStringOrEmpty("key_auth_token");
    }

    private static Activity open(DashBoardActivity home, int menuId, Class<? extends Activity> screen) {
        Intent intent = AppRun.openFromMenu(home, menuId);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A row on the screen shows the text (the adapter has bound it to its row layout). */
    private static void assertShows(Activity screen, String text) {
        AppRun.await(() -> shows(screen.getWindow().getDecorView(), text));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The rows of the screen's lists, once the list call has answered. */
    private static List<Object> rowsOf(Activity screen) {
        List<Object> rows = new ArrayList<>();
        AppRun.await(() -> {
            rows.clear();
            collect(screen.getWindow().getDecorView(), rows);
            return !rows.isEmpty();
        });
        return rows;
    }

    private static void collect(View view, List<Object> rows) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            rows.addAll(((BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter()).getData());
        } else if (view instanceof ViewPager) { // the page shown, not the tabs beside it
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getLeft() == view.getScrollX()) {
                    collect(((ViewGroup) view).getChildAt(i), rows);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }
}
