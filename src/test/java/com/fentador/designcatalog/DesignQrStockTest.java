/*
 * Seeds a design master row through Steps.pushAndPull and waits until the device database holds
 * it. It then posts a stock entry of 40 and one sales order of 15 for that design through the API
 * client. Next it calls the home screen's onActivityResult with request code 50 and the design id,
 * as the scanner would, and polls the fragment manager for the QR card. The card's three text
 * fields are polled until they read the stock, the pending quantity and the pending order count.
 */
package com.fentador.designcatalog;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.request.AddStockRequest;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.database.DesignMasterTable;
import com.fentador.designCatalog.DesignQrDialogFragment;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A design's QR scanned from the home screen: its card shows the design's stock and what is pending on open orders. */
@RunWith(RobolectricTestRunner.class)
public class DesignQrStockTest {

    @Test
    public void scannedDesignShowsStockAndPendingOrders() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9300000141");
        JsonObject masters = new JsonObject();
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5141", DesignMasterTable.designNumber, "401",
                DesignMasterTable.designName, "Marigold");
        Steps.pushAndPull(masters);
        AppRun.await(() -> JobCardApplication.database.getDesign("5141") != null); // the card reads the design from the device
        JsonArray stock = new JsonArray();
        // A stock of 40 for design 5141; the card is later expected to show "40.0", the quantity
        // being a double.
        stock.add(line("5141", 40));
        Steps.api().insertUpdateStockData(AppUtils.getUdid(), Steps.token(), new AddStockRequest("", "5141", stock)).execute();
        JsonArray lines = new JsonArray();
        lines.add(line("5141", 15));
        // A single order of 15 units, so the card should show 15.0 pending and 1.0 pending orders.
        Steps.api().addUpdateSalesOrder(AppUtils.getUdid(), Steps.token(), new CreateSalesOrderRequest("", "", "Shah Textiles", "", "",
                "16/12/2026", "20/12/2026", "1", "", "", "", "", "", lines, null, null, "0")).execute();

        // the scanner hands the design's id back to the home screen
        Steps.call(home, "onActivityResult", 50, Activity.RESULT_OK, new Intent().putExtra("extra_design_id", "5141"));
        DialogFragment[] card = new DialogFragment[1];
        AppRun.await(() -> { // the card, among other dialogs the home screen may show under the same tag
            for (androidx.fragment.app.Fragment shown : home.getSupportFragmentManager().getFragments()) {
                // A card whose view is not created yet cannot be read, so only one with a view is
                // kept; the last match wins.
                if (shown instanceof DesignQrDialogFragment && shown.getView() != null) card[0] = (DialogFragment) shown;
            }
            return card[0] != null;
        });
        // All three fields sit in one poll, so the test passes only when they show their values
        // together, however late they are filled.
        AppRun.await(() -> AppRun.shows(card[0].getView().findViewById(R.id.txtStock), "40.0")
                && AppRun.shows(card[0].getView().findViewById(R.id.txtPendingOrderQty), "15.0")
                && AppRun.shows(card[0].getView().findViewById(R.id.txtPendingOrder), "1.0"));
    }

    /**
     * Both requests take this same line shape: design id, quantity as a double, colour "701" and
     * size 0.
     */
    private static JsonObject line(String design, double quantity) {
        JsonObject line = new JsonObject();
        line.addProperty("design_id", design);
        line.addProperty("quantity", quantity);
        line.addProperty("color_id", "701");
        line.addProperty("size_id", 0);
        return line;
    }
}
