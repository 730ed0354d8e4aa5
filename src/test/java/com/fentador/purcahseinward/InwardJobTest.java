/*
 * Two Robolectric tests of the purchase inward screens. The first seeds a design, creates a
 * purchase order of 50 through the API and opens it from its list. It then builds the inward
 * screen from the order's model, read by reflection, receives 20, saves, and checks the server's
 * purchase record against the order. The second builds the add-piece screen, asks for a size,
 * rebuilds the activity while that request is out, and checks that the returned size still lands
 * on its piece. field reads a private field and records reads server records; each turns its
 * failure into an AssertionError.
 */
package com.fentador.purcahseinward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.database.DesignMasterTable;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SizeModel;
import com.fentador.order.Steps;
import com.fentador.purchaseorder.CreatePurchaseOrderActivity;
import com.fentador.purchaseorder.PurchaseOrderListActivity;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/** Purchase inwards: goods received against a purchase order (20 of 50): the inward is saved and 30 stay pending. */
@RunWith(RobolectricTestRunner.class)
public class InwardJobTest {

    /**
     * A fixed 400dp by 800dp window, which the line typing on the inward screen is measured
     * against.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    public void inwardAgainstAPurchaseOrder() throws Exception {
        // An empty local database, so the order list below holds only this purchase order, and row
        // 0 is that order.
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000031");
        JsonObject masters = new JsonObject();
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5031", DesignMasterTable.designNumber, "401",
                DesignMasterTable.designName, "Cotton yarn");
        Steps.pushAndPull(masters);
        // One order line: design 5031, 50 at 100 each, giving an amount of 5000.00 that matches
        // the order total of 5000 sent below.
        JsonArray lines = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "5031");
        line.addProperty("quantity", 50);
        line.addProperty("price", 100);
        line.addProperty("amount", "5000.00");
        line.addProperty("size_id", 0);
        line.addProperty("is_size", 0);
        line.addProperty("item_index_no", 1);
        lines.add(line);
        // The order is created straight through the API rather than through its form; the list
        // below then shows it.
        Steps.api().createPurchaseOrder(AppUtils.getUdid(), Steps.token(), new CreatePurchaseOrderRequest("", "",
                "2026-12-16T10:00:00+0000", "", "5000", "", "", "Shah Yarns", "", "", "Cotton yarn 50 kg", "", null, lines, null))
                .execute();

        PurchaseOrderListActivity list = AppRun.open(home, R.id.menu_purchase_order, PurchaseOrderListActivity.class);
        AppRun.settle(); // the list's calls answered (a later answer redraws the rows), then the user taps its row
        Steps.tap(Steps.rowAt(Steps.listOf(list), 0).findViewById(R.id.lnr_order_details));
        CreatePurchaseOrderActivity order = AppRun.next(list, CreatePurchaseOrderActivity.class);

        // "purchase inward" is behind the expiry check: its screen, with the extras the button builds
        AppRun.await(() -> field(order, "purchaseModel") != null && !((PurchaseModel) field(order, "purchaseModel")).getDesign().isEmpty());
        // The model and createdByName are private fields of the order screen read by reflection,
        // so they must be loaded first; the wait above ensures the model already has its design
        // lines.
        Intent toInward = new Intent(order, CreatePurchaseInwardActivity.class)
                .putExtra("extra_data", (PurchaseModel) field(order, "purchaseModel"))
                .putExtra("extra_is_order", true)
                .putExtra("extra_master_data", (String) field(order, "createdByName"));
        // setup() takes the activity through create, start and resume, so the design list is
        // filled from the order's model before it is read.
        CreatePurchaseInwardActivity inward = Robolectric.buildActivity(CreatePurchaseInwardActivity.class, toInward).setup().get();
        RecyclerView designs = inward.findViewById(R.id.rv_design);
        Steps.typeInLine(designs, 0, R.id.edt_packed_qty, "20", "401", R.id.edt_price_order, "100"); // the line within half the window, its price and received 20 shown
        ((EditText) inward.findViewById(R.id.edt_challan_no)).setText("CH-31");
        ((EditText) inward.findViewById(R.id.edt_purchase_date)).setText("16-Dec-2026 11:00:00"); // as its date picker writes it
        // Save is behind the check too: the step after it
        Steps.call(inward, "savePurchaseInward");
        // The save reaches the server without blocking, so the test polls until a purchase record
        // exists.
        AppRun.await(() -> !records("9400000031", "purchase").isEmpty());
        JsonObject saved = records("9400000031", "purchase").get(0);
        // The inward must carry the purchase order's own master id, as read back from the
        // purchaseorder records.
        assertEquals(records("9400000031", "purchaseorder").get(0).get("purchase_order_master_id").getAsString(),
                saved.get("purchase_order_master_id").getAsString());
        assertEquals("CH-31", saved.get("challan_no").getAsString());
        assertTrue(saved.get("purchase_date").getAsString().startsWith("2026-12-1")); // the day picked, however the zone shifts it
        JsonObject received = saved.getAsJsonArray("design").get(0).getAsJsonObject();
        assertEquals("5031", received.get("design_id").getAsString());
        // Exactly the 20 typed, not the 50 ordered.
        assertEquals(20, received.get("quantity").getAsDouble(), 0);
        AppRun.settle(); // a new inward stays open and reloads the saved record: that answer handled here, not in the next test
    }

    /** A piece's "Add size" opens the size list; the screen is rebuilt meanwhile (turned); the size picked lands on that piece. */
    @Test
    public void sizePickedAfterTheScreenIsRebuiltLandsOnItsPiece() throws Exception {
        // A separate mobile number, so this test's server records are kept apart from the first
        // test's.
        DashBoardActivity home = AppRun.home("9400000033");
        JsonObject masters = new JsonObject();
        // Seeds piece 3, named Top, and size s-33, named XL; the same size is built again by hand
        // below as the picker's answer.
        Steps.row(masters, com.fentador.database.PieceTable.class, com.fentador.database.PieceTable.primaryKeyColumn, "3",
                com.fentador.database.PieceTable.pieceNameColumn, "Top");
        Steps.row(masters, com.fentador.database.SizeMasterTable.class, com.fentador.database.SizeMasterTable.primaryKey, "s-33",
                com.fentador.database.SizeMasterTable.sizeName, "XL");
        Steps.pushAndPull(masters);
        // a design's "add piece" is behind the expiry check: its screen, with the extras the button builds
        Intent toPieces = new Intent(home, AddPieceDetailActivity.class).putExtra("extra_is_purchase_inward", true)
                .putExtra("extra_piece_data", new java.util.ArrayList<SizeModel>());
        // The controller is kept, not just the activity, so recreate() can rebuild the screen
        // later; after that, pieces.get() returns the new instance.
        ActivityController<AddPieceDetailActivity> pieces = Robolectric.buildActivity(AddPieceDetailActivity.class, toPieces).setup();
        Steps.tap(Steps.rowAt(pieces.get().findViewById(R.id.rv_pieces), 0).findViewById(R.id.btn_add_size));
        // The started intent and its request code are captured before the rebuild. The code is
        // reused below, so the new instance must map it back to the same piece.
        org.robolectric.shadows.ShadowActivity.IntentForResult toSizes = shadowOf(pieces.get()).getNextStartedActivityForResult();
        assertEquals(com.fentador.size.SelectSizeActivity.class.getName(), toSizes.intent.getComponent().getClassName());
        // recreate() destroys the activity and builds a new one from saved state; the piece that
        // is waiting for a size must survive this.
        pieces.recreate();
        SizeModel xl = new SizeModel();
        xl.setSizeId("s-33");
        xl.setSizeName("XL");
        java.util.ArrayList<SizeModel> picked = new java.util.ArrayList<>();
        picked.add(xl);
        // The result goes to the rebuilt activity with the original request code, carrying a
        // one-element list that holds XL.
        shadowOf(pieces.get()).callOnActivityResult(toSizes.requestCode, Activity.RESULT_OK, new Intent().putExtra("extra_data", picked));
        pieces.get().findViewById(R.id.btn_done).performClick();
        // Done sets the activity result; its extra_data list must carry exactly one size, XL.
        java.util.ArrayList<?> returned = (java.util.ArrayList<?>) shadowOf(pieces.get()).getResultIntent().getSerializableExtra("extra_data");
        assertEquals(1, returned.size());
        assertEquals("XL", ((SizeModel) returned.get(0)).getSizeName());
    }

    /**
     * getDeclaredField looks only at the target's own class, not its superclasses. Reflection
     * failures become an AssertionError so the lambdas given to await can call this.
     */
    private static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The IOException becomes an AssertionError, so the await lambdas can call this without a try
     * block.
     */
    private static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
