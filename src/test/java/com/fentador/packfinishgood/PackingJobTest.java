/*
 * Drives the packing screen up to Save under Robolectric on a 400 by 800 dp screen. Two design
 * masters are pushed and pulled, one with an image row. The packing screen is built directly, the
 * picker's selection is fed back through onActivityResult, and quantities are typed into both
 * rows. Save is expected to open the subscription dialog. The test then checks that the server
 * holds no package and that the typed quantities remain on the rows' models.
 */
package com.fentador.packfinishgood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.database.DesignMasterTable;
import com.fentador.database.ImagesTable;
import com.fentador.designCatalog.DesignSelectionActivity;
import com.fentador.model.DesignModel;
import com.fentador.order.Steps;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Packing finished goods: a new package, two designs picked and their packed quantities typed; Save, touched where it
 * is drawn under the two rows, stops at the expiry check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class PackingJobTest {

    @Test
    public void newPackageReachesTheExpiryCheck() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000051");
        JsonObject masters = new JsonObject();
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5051", DesignMasterTable.designNumber, "601",
                DesignMasterTable.designName, "Kurti");
        // The image row is linked to design 5051 through its type id, so only the first design has
        // a photo.
        Steps.row(masters, ImagesTable.class, ImagesTable.primaryKeyColumn, "6051", ImagesTable.typeColumn, "4",
                ImagesTable.typeIdColumn, "5051", ImagesTable.imageNameColumn, "kurti-601.jpg"); // its photo
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5053", DesignMasterTable.designNumber, "603",
                DesignMasterTable.designName, "Anarkali");
        Steps.pushAndPull(masters);

        // "create new package" is behind the expiry check: its screen, as the menu starts it; a new package asks for designs
        CreateMultiplePackingGoodActivity pack = Robolectric.buildActivity(CreateMultiplePackingGoodActivity.class,
                new Intent(home, CreateMultiplePackingGoodActivity.class)).setup().get();
        DesignSelectionActivity designs = AppRun.next(pack, DesignSelectionActivity.class);
        // Tapping both rows selects both designs in the picker.
        Steps.tap(Steps.rowAt(designs.findViewById(R.id.recycler_view), 0));
        Steps.tap(Steps.rowAt(designs.findViewById(R.id.recycler_view), 1));
        assertEquals("Done", ((TextView) designs.findViewById(R.id.btn_done)).getText().toString()); // the picker's own word
        // Done is behind the check: the design ids it hands back
        @SuppressWarnings("unchecked")
        ArrayList<DesignModel> picked = (ArrayList<DesignModel>) field(designs, "selectedDesigns");
        assertEquals(2, picked.size());
        // Both picked ids are handed back at once, so the packing screen should build two rows.
        pack.onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra("extra_data", designs.getDesignIds(picked)));

        RecyclerView rows = pack.findViewById(R.id.rv_design);
        // The rows appear after the screen loads the designs, so typing waits for both.
        AppRun.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        ((EditText) Steps.rowAt(rows, 0).findViewById(R.id.edt_qty)).setText("10");
        ((EditText) Steps.rowAt(rows, 1).findViewById(R.id.edt_qty)).setText("6");
        // The dialog count is taken before the tap, so the wait below needs a new dialog and
        // cannot pass on an older one.
        int shown = ShadowDialog.getShownDialogs().size();
        // The fixed screen size places Save below the two rows, where the tap lands.
        Steps.tap(pack.findViewById(R.id.btn_save));
        Steps.after(200);
        // The dialog may appear after a delay, so the wait checks the count rather than looking
        // once.
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertNotNull(expired.findViewById(R.id.txt_upgrade)); // the subscription dialog
        // The server has no package record, so Save sent nothing.
        assertTrue(records("9400000051", "package").isEmpty());
        List<?> packed = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        // The first row keeps 10 and the second keeps 6, in the order the rows were typed, after
        // the blocked Save.
        assertEquals(10.0, ((DesignModel) packed.get(0)).getQuantity(), 0);
        assertEquals(6.0, ((DesignModel) packed.get(1)).getQuantity(), 0);
    }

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
     * Lists what the test server stored for that mobile and resource; an IOException becomes a
     * test failure.
     */
    private static List<JsonObject> records(String mobile, String resource) {
        try {
            return AppRun.server().records(mobile, resource);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
