package com.fentador.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.request.AddPurchaseReturnRequest;
import com.fentador.goodsreturn.CreatePurchaseReturnActivity;
import com.fentador.goodsreturn.PurchaseReturnListActivity;
import com.fentador.invoice.TaxInvoiceListTest;
import com.fentador.jobslip.Rows;
import com.fentador.masters.CustomerTest;
import com.fentador.model.PurchaseModel;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/** A purchase return of a material: supplier picked, the material picked from the stock screen, 4 returned. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReturnTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void materialReturnIsSaved() throws Exception {
        String mobile = "9500000334";
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home(mobile);
        other.row("tbl_MaterialMaster", "pk_materialID", "801", "materialName", "Silk Thread", "unit", "Meter").pushAndPull();

        PurchaseReturnListActivity list = AppRun.open(home, R.id.menu_purchase_return, PurchaseReturnListActivity.class);
        CreatePurchaseReturnActivity create = AppRun.start(new Intent(list, CreatePurchaseReturnActivity.class),
                CreatePurchaseReturnActivity.class);

        // the supplier field opens the supplier list behind the expiry check: the result its row gives
        expiryCheckOn(create, R.id.edt_supplier_name);
        Steps.call(create, "onActivityResult", 15, Activity.RESULT_OK, new Intent().putExtra("extra_id", "601")
                .putExtra("extra_title", "Lakshmi Yarns").putExtra("extra_agent_id", "").putExtra("extra_agent_name", ""));

        // "add item" opens the stock screen behind the expiry check: the screen as it opens it (materials first); the material checked
        expiryCheckOn(create, R.id.btn_add_item);
        Intent toStock = new Intent(create, StockActivity.class).putExtra("extra_show", true).putExtra("extra_is_order", true)
                .putExtra("extra_is_purchase_order", false).putExtra("extra_is_job_slip", false)
                .putExtra("extra_is_purchase_inward", true).putExtra("extra_data", new ArrayList<>())
                .putExtra("extra_selection", true).putExtra("extra_is_ids", true);
        StockActivity stock = AppRun.start(toStock, StockActivity.class);
        Rows.tap(Rows.shownList(stock, R.id.rv), 0);
        stock.doneClick(null);
        AppRun.await(stock::isFinishing);
        Steps.call(create, "onActivityResult", 12, shadowOf(stock).getResultCode(), shadowOf(stock).getResultIntent());

        // the material's row: 4 returned
        RecyclerView materials = create.findViewById(R.id.rv_material);
        AppRun.assertShows(create, "Silk Thread");
        ((EditText) Rows.rowView(materials, 0).findViewById(R.id.edt_quantity)).setText("4");

        // Save is behind the expiry check: the save after its field checks
        expiryCheckOn(create, R.id.btn_save);
        Steps.call(create, "submitPurchaseReturn");
        BackendServer server = AppRun.server();
        AppRun.await(() -> !server.records(mobile, "purchase_return").isEmpty());
        List<JsonObject> saved = server.records(mobile, "purchase_return");
        assertEquals(1, saved.size());
        JsonObject line = saved.get(0).getAsJsonArray("material").get(0).getAsJsonObject();
        assertEquals("801", line.get("material_id").getAsString());
        assertEquals(4, line.get("quantity").getAsDouble(), 0.001);
        assertEquals("601", saved.get(0).get("supplier_org_id").getAsString());
        AppRun.settle(); // the return's screen reloads it: its answer is handled here, not in the next test's start
        PurchaseReturnListActivity again = AppRun.open(home, R.id.menu_purchase_return, PurchaseReturnListActivity.class);
        AppRun.assertShows(again, "Materials: Silk Thread"); // the list's row names the returned material
        Steps.backArrow(list); // the list draws its back arrow
    }

    /**
     * Two returns on the server (as GoodsReturnListTest makes one), to two suppliers: the rows say who made them; the more
     * icon still opens its menu; the search icon, touched at its drawn centre, opens the search, two letters of a supplier's
     * name list its one return; the back key closes the
     * search, the back arrow then the screen.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void searchIconOpensTheReturnSearch() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000335");
        other.row("tbl_SupplierOrganization", "pk_supplierOrgID", "501", "supplierName", "Shah Yarns")
                .row("tbl_SupplierOrganization", "pk_supplierOrgID", "502", "supplierName", "Anoop Yarns").pushAndPull();
        for (String bill : new String[]{"B-77", "QX-51"}) {
            JobCardApplication.getApiClient().createGoodsReturn(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                    new AddPurchaseReturnRequest("", String.valueOf(System.currentTimeMillis()), "DN-7", bill, "", bill.equals("QX-51") ? "502" : "501",
                            "", new JsonArray(), new JsonArray())).execute();
        }
        PurchaseReturnListActivity list = AppRun.open(home, R.id.menu_purchase_return, PurchaseReturnListActivity.class);
        AppRun.await(() -> AppRun.rowsOf(list).size() == 2);

        CustomerTest.moreMenuShows(list, R.string.recycebin);
        assertSame(list.findViewById(R.id.img_info_right_menu), CustomerTest.iconDrawing(list, R.drawable.ic_search_white_24dp_selector));
        AppRun.assertShows(list, "Return by: Owner"); // who made it
        List<?> returns = AppRun.rowsOf(list); // a row shows its return's number, the search reads its supplier's name
        int qx = "QX-51".equals(((PurchaseModel) returns.get(0)).getBillNo()) ? 0 : 1;
        TaxInvoiceListTest.searchByIcon(list, "no", ((PurchaseModel) returns.get(qx)).getPurchaseReturnNo(), // "no" of bill_no in both records too
                ((PurchaseModel) returns.get(1 - qx)).getPurchaseReturnNo());
    }

    /** The view's click shows the expiry dialog (the stand-in answers every user expired). */
    private static void expiryCheckOn(Activity screen, int view) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.findViewById(view).performClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
    }
}
