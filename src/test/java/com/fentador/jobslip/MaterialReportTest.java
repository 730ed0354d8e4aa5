package com.fentador.jobslip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.report.rawmaterial.MaterialReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Raw-material stock report: the material list from the menu, a material's row opens its report. */
@RunWith(RobolectricTestRunner.class)
public class MaterialReportTest {

    @Test
    public void materialRowOpensItsReport() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000004");
        other.row("tbl_MaterialMaster", "pk_materialID", "801", "materialName", "Silk Thread", "unit", "Meter").pushAndPull();

        AppRun.settle(); // the pull's end reaches no screen open later (it reloads the local list)
        SelectMaterialActivity materials = AppRun.open(home, R.id.menu_raw_material_report, SelectMaterialActivity.class);
        List<Object> rows = AppRun.rowsOf(materials);
        assertEquals(1, rows.size());
        assertEquals("Silk Thread", ((MaterialExpandableItem) rows.get(0)).getMaterial().getMaterialName());
        Rows.tap(Rows.shownList(materials), 0);
        Intent report = AppRun.nextStarted(materials);
        assertEquals(MaterialReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("801", report.getStringExtra("extra_id"));
        AppRun.start(report, MaterialReportActivity.class);
    }
}
