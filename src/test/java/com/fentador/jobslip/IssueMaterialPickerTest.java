/*
 * Runs the material picker end to end under Robolectric. Another device's two material master rows
 * are pushed and pulled in, and stock for one of them is posted through the app's API client. That
 * call reads the auth token from PrefsStore, so it comes after AppRun.home. The picker is then
 * started with the job slip screen's extras, and its rows are checked. Ticking both rows and
 * pressing Done must return them in the result's list extra.
 */
package com.fentador.jobslip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.request.AddStockRequest;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Issue materials to a karigar: the material picker (as the job slip's material screen opens it) lists the materials with their stock; those ticked come back. */
@RunWith(RobolectricTestRunner.class)
public class IssueMaterialPickerTest {

    @Test
    public void pickerListsMaterialsWithStock() throws Exception {
        // The other device's Rows is made before the home opens, as the details helper in the
        // actions test also does.
        Rows other = Rows.fromOtherDevice();
        AppRun.home("9500000141");
        other.row("tbl_MaterialMaster", "pk_materialID", "841", "materialName", "Zari Thread", "unit", "1")
                .row("tbl_MaterialMaster", "pk_materialID", "842", "materialName", "Cotton Lace", "unit", "1").pushAndPull();
        JsonArray stock = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("quantity", 35);
        line.addProperty("color_id", "701");
        stock.add(line);
        // Stock goes to material 841 only: one line of 35 in colour 701.
        JobCardApplication.getApiClient().insertUpdateStockData(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new AddStockRequest("841", "", stock)).execute();

        AppRun.settle(); // the pull's end reaches no screen open later (it reloads the local list)
        SelectMaterialActivity picker = AppRun.start(new Intent(JobCardApplication.getInstance(), SelectMaterialActivity.class)
                .putExtra("extra_is_approve", true).putExtra("extra_is_unspecific", false).putExtra("extra_type", 7)
                .putExtra("extra_title", "Select material"), SelectMaterialActivity.class);
        List<Object> rows = AppRun.rowsOf(picker);
        // The picker lists Cotton Lace before Zari Thread, so the stocked material 841 is at index
        // 1.
        assertEquals(2, rows.size());
        assertEquals("Cotton Lace", ((MaterialExpandableItem) rows.get(0)).getMaterial().getMaterialName());
        assertEquals("Zari Thread", ((MaterialExpandableItem) rows.get(1)).getMaterial().getMaterialName());
        // A delta of 0 means the picker must show exactly the 35 posted.
        assertEquals(35, ((MaterialExpandableItem) rows.get(1)).getMaterial().getCurrentStock(), 0);

        // both ticked come back on Done
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        Rows.tap(list, 0);
        Rows.tap(list, 1);
        picker.findViewById(R.id.brn_done).performClick();
        // Two rows were ticked, so the returned list holds two.
        assertEquals(2, ((List<?>) Steps.resultOf(picker).getSerializableExtra("extra_data")).size());
    }
}
