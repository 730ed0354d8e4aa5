package com.fentador.purcahseinward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.order.Steps;
import com.fentador.api.request.PrintPurchaseInwardRequest;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileDownloader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/** A purchase inward opened from its list: its bill/invoice number and amount saved on the server, then printed (the PDF opened), and shown when the inward is opened again. */
@RunWith(RobolectricTestRunner.class)
public class InwardInvoicePrintTest {
    private static final String MOBILE = "9400400031";

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void invoiceSavedThenPrinted() throws Exception {
        DashBoardActivity home = AppRun.home(MOBILE);
        Steps.api().createPurchaseInward(AppUtils.getUdid(), Steps.token(), new CreatePurchaseInwardRequest("", "B-431", "16/12/2026",
                "CH-431", "16/12/2026", "4500", "", "", "", new JsonArray(), new JsonArray(), "", "Cotton yarn 30 kg", "VRL", "LR-431",
                "", "", new JsonArray())).execute();
        String purchaseId = records("purchase").get(0).get("purchase_master_id").getAsString();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        InwardListActivity list = AppRun.open(home, R.id.menu_purchase_inward, InwardListActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0).findViewById(R.id.lnr_order_details));
        CreatePurchaseInwardActivity inward = AppRun.next(list, CreatePurchaseInwardActivity.class);
        AppRun.assertShows(inward, "CH-431");

        // the bill/invoice number and amount; their Save is behind the expiry check: the request it sends
        EditText invoiceNo = inward.findViewById(R.id.edt_invoice_no);
        EditText amount = inward.findViewById(R.id.edt_bill_amount);
        invoiceNo.setText("INV-431");
        amount.setText("4725");
        Steps.call(inward, "sendInvoiceRequest", invoiceNo.getText().toString(), amount.getText().toString());
        AppRun.await(() -> !records("purchaseinvoice").isEmpty());
        JsonObject invoice = records("purchaseinvoice").get(0);
        assertEquals(purchaseId, invoice.get("purchase_master_id").getAsString());
        assertEquals("INV-431", invoice.get("invoice_no").getAsString());
        assertEquals("4725", invoice.get("invoice_amount").getAsString());

        // Print (the toolbar's icon) and the step it runs are behind the expiry check: the request that step sends for the
        // inward, and the server's PDF handed to the screen's downloader as the step hands it: downloaded and opened
        JsonObject printed = Steps.api().printPurchaseInward(AppUtils.getUdid(), Steps.token(), new PrintPurchaseInwardRequest(
                (String) field(inward, "purchaseId"), 0, "0", null, 0)).execute().body().getAsJsonObject("data");
        new FileDownloader(inward, printed.get("fileUrl").getAsString(), inward, false);
        Intent opened = Steps.nextOpened(inward);
        assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
        assertEquals("application/pdf", ((Intent) opened.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File[] files = new File(Environment.getExternalStorageDirectory(), "FentadorPdf").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".pdf") && files[0].length() > 0);

        // opened again from its list: the bill kept on the inward, "Edit bill invoice" in place of "Add bill invoice"
        InwardListActivity again = AppRun.open(home, R.id.menu_purchase_inward, InwardListActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(again), 0).findViewById(R.id.lnr_order_details));
        CreatePurchaseInwardActivity reopened = AppRun.next(again, CreatePurchaseInwardActivity.class);
        AppRun.assertShows(reopened, reopened.getString(R.string.edit_bill_invoice));
        assertEquals("INV-431", ((EditText) reopened.findViewById(R.id.edt_invoice_no)).getText().toString());
        assertEquals("4725", ((EditText) reopened.findViewById(R.id.edt_bill_amount)).getText().toString());
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static List<JsonObject> records(String resource) {
        try {
            return AppRun.server().records(MOBILE, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
