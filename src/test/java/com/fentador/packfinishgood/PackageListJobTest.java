package com.fentador.packfinishgood;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.AddMultiplePackageRequest;
import com.fentador.database.DesignMasterTable;
import com.fentador.designCatalog.DesignSelectionActivity;
import com.fentador.model.DesignModel;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Packing finished goods of a design without a photo: its row takes the quantity; the saved package is listed. */
@RunWith(RobolectricTestRunner.class)
public class PackageListJobTest {

    @Test
    public void designWithoutPhotoIsPackedAndListed() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9400000052");
        JsonObject masters = new JsonObject();
        Steps.row(masters, DesignMasterTable.class, DesignMasterTable.primaryKey, "5052", DesignMasterTable.designNumber, "602",
                DesignMasterTable.designName, "Plain Kurti"); // no photo
        Steps.pushAndPull(masters);

        // "create new package" is behind the expiry check: its screen, as the menu starts it; the design picked
        CreateMultiplePackingGoodActivity pack = Robolectric.buildActivity(CreateMultiplePackingGoodActivity.class,
                new Intent(home, CreateMultiplePackingGoodActivity.class)).setup().get();
        DesignSelectionActivity designs = AppRun.next(pack, DesignSelectionActivity.class);
        Steps.tap(Steps.rowAt(designs.findViewById(R.id.recycler_view), 0));
        @SuppressWarnings("unchecked")
        ArrayList<DesignModel> picked = (ArrayList<DesignModel>) field(designs, "selectedDesigns");
        pack.onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra("extra_data", designs.getDesignIds(picked)));
        RecyclerView rows = pack.findViewById(R.id.rv_design);
        ((EditText) Steps.rowAt(rows, 0).findViewById(R.id.edt_qty)).setText("12");
        DesignModel row = (DesignModel) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(0);
        assertEquals("5052", row.getDesignId());
        assertEquals(12.0, row.getQuantity(), 0);

        // Save is behind the check too: the package as the screen sends it
        JsonArray lines = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("design_id", "5052");
        JsonArray sizes = new JsonArray();
        JsonObject size = new JsonObject();
        size.addProperty("quantity", 12.0);
        size.addProperty("size_id", 0);
        size.addProperty("color_id", "701");
        size.addProperty("is_size", 0);
        size.addProperty("item_index_no", 1);
        size.addProperty("packaging_detail_id", 0);
        sizes.add(size);
        line.add("size_data", sizes);
        lines.add(line);
        Steps.api().addUpdateMultiplePackagingDetails(AppUtils.getUdid(), Steps.token(),
                new AddMultiplePackageRequest("0", "2026-12-16T10:00:00+0000", "", lines)).execute();

        // the packages' list shows it
        PackagingListActivity list = AppRun.open(home, R.id.menu_packaging, PackagingListActivity.class);
        RecyclerView packages = list.findViewById(R.id.rv_karigar);
        AppRun.await(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() > 0);
        Steps.rowAt(packages, 0); // shown on the screen
        assertEquals(1, packages.getAdapter().getItemCount());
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
}
