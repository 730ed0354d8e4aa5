package com.fentador.jobslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.TagModel;
import com.fentador.order.Steps;
import com.fentador.report.karigarwisejobcardreport.JobCardPrintDialog;
import com.fentador.report.rawmaterial.MaterialReportActivity;
import com.fentador.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Raw-material stock report: the material list from the menu, a material's row opens its report; two materials picked
 * and printed with the karigar returns and packed material switched on, as a PDF and as a web print.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialReportTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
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
        MaterialReportActivity shown = AppRun.start(report, MaterialReportActivity.class);
        Steps.tap(shown.findViewById(R.id.img_left_menu)); // the back arrow, touched at its drawn centre, goes back
        AppRun.await(shown::isFinishing);
    }

    /**
     * Silk Thread (30 bought, 12 sent to a karigar who gave 5 back) and Zari Lace (20 bought, 4 on a delivery challan)
     * picked of three, the print icon, Karigar return and Packed material switched on, Done, Print: the PDF opened holds
     * the two, each with its stock and those two quantities, and no other movement; again with Web print: its message.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void pickedMaterialsPrintWithTheColumnsSwitchedOn() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000014");
        String org = String.valueOf(AppUtils.getOrganizationId());
        other.row("tbl_MaterialMaster", "pk_materialID", "811", "materialName", "Silk Thread", "unit", "Meter")
                .row("tbl_MaterialMaster", "pk_materialID", "812", "materialName", "Zari Lace", "unit", "Meter")
                .row("tbl_MaterialMaster", "pk_materialID", "813", "materialName", "Cotton Cord", "unit", "Meter")
                .row("tbl_KarigarOrganization", "pk_karigarOrgID", "511", "karigarName", "Raju Embroidery", "mobile", "9500000015")
                .row("tbl_JobSlipMaster", "pk_jobSlipMasterID", "7811", "jobSlipNo", "JS-81", "jobSlipDate", "2026-12-01T10:00:00",
                        "fk_karigarOrgID", "511", "status", "1", "fk_organizationID", org)
                .row("tbl_JobslipMaterialInfo", "pk_jobslipMatInfoID", "78111", "fk_jobSlipMasterID", "7811", "fk_materialID", "811",
                        "fk_organizationID", org)
                .row("tbl_JobslipMaterialColorInfo", "pk_jobslipMatColorID", "78112", "fk_jobslipMatInfoID", "78111",
                        "orderQuantity", "12", "fk_unitID", "1", "fk_organizationID", org)
                .row("tbl_jobSlipReceiveReturnMaterialTransaction", "pk_jobSlipReceiveReturnMatTransID", "78113", "fk_jobslipMatInfoID",
                        "78111", "fk_materialID", "811", "quantity", "5", "isAddInStock", "1", "fk_organizationID", org)
                .pushAndPull();
        JsonArray bought = new JsonArray();
        bought.add(line("811", "30"));
        bought.add(line("812", "20"));
        Steps.api().createPurchaseInward(AppUtils.getUdid(), Steps.token(), new CreatePurchaseInwardRequest("", "B-81",
                "2026-12-01T10:00:00+0000", "CH-81", "2026-12-01T10:00:00+0000", "2500", "", "", "", bought, new JsonArray(),
                "", "", "", "", "", "", new JsonArray())).execute();
        JsonArray packed = new JsonArray();
        packed.add(line("812", "4"));
        Steps.api().addUpdateDirectPackingslip(AppUtils.getUdid(), Steps.token(), new CreateDirectPackingSlipRequest("", "0",
                "DC-81", "", "", "2026-12-02T10:00:00+0000", "1", "", null, "", "", "", "", "", "", "0", "", "", "", "", "", "",
                0d, null, packed, null, null)).execute();
        AppRun.settle(); // the pull's end reaches no screen open later (it reloads the local list)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // storage, as a device has it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SelectMaterialActivity materials = AppRun.open(home, R.id.menu_raw_material_report, SelectMaterialActivity.class);
        assertEquals(3, AppRun.rowsOf(materials).size());
        Steps.tap(printSheet(materials).findViewById(R.id.txt_print));
        Intent opened = Steps.nextOpened(materials);
        assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
        Intent pdfView = opened.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", pdfView.getType());
        File file = new File(new File(Environment.getExternalStorageDirectory(), "FentadorPdf"), pdfView.getData().getLastPathSegment());
        String pdf = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertTrue(pdf, pdf.contains("material_name: Silk Thread") && pdf.contains("material_name: Zari Lace"));
        assertFalse(pdf, pdf.contains("Cotton Cord")); // not picked
        String silk = pdf.substring(pdf.indexOf("Silk Thread"), pdf.indexOf("Zari Lace"));
        String zari = pdf.substring(pdf.indexOf("Zari Lace"));
        assertTrue(silk, silk.contains("current_stock: 30.0") && silk.contains("karigar_return: 5.0") && silk.contains("packed_material: 0.0"));
        assertTrue(zari, zari.contains("current_stock: 16.0") && zari.contains("karigar_return: 0.0") && zari.contains("packed_material: 4.0"));
        assertFalse(pdf, pdf.contains("sales_return") || pdf.contains("purchase_return")); // switched off

        Steps.tap(printSheet(materials).findViewById(R.id.txt_web_print));
        AppRun.assertShows(materials, "The raw material report of Silk Thread, Zari Lace is sent to the web to print");
        AppRun.settle();
    }

    /**
     * Silk Thread's row held and Zari Lace's touched (picked), the print icon touched, Karigar return and Packed material
     * switched on in the dialog by touch, Done touched: the sheet of Print and Web print.
     */
    private static android.app.Dialog printSheet(SelectMaterialActivity materials) {
        Steps.longPress(Steps.rowAt(Rows.shownList(materials), rowOf(materials, "Silk Thread")));
        Steps.tap(Steps.rowAt(Rows.shownList(materials), rowOf(materials, "Zari Lace")));
        Steps.tap(materials.findViewById(R.id.img_share)); // the print icon
        JobCardPrintDialog[] dialog = new JobCardPrintDialog[1];
        AppRun.await(() -> (dialog[0] = (JobCardPrintDialog) materials.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && dialog[0].getView() != null && ((RecyclerView) dialog[0].requireView().findViewById(R.id.rv_print)).getChildCount() > 0);
        RecyclerView options = dialog[0].requireView().findViewById(R.id.rv_print);
        List<?> tags = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) options.getAdapter()).getData();
        for (String name : new String[]{"Karigar return", "Packed material"}) {
            int at = -1;
            for (int i = 0; i < tags.size(); i++) if (name.equals(((TagModel) tags.get(i)).getTagName())) at = i;
            assertTrue(name + " is offered", at >= 0);
            TagModel tag = (TagModel) tags.get(at);
            if (!tag.isChecked()) Steps.tap(Steps.rowAt(options, at).findViewById(R.id.switch_on_off));
            AppRun.await(tag::isChecked); // the switch's click, which the touch posts
        }
        Steps.tap(dialog[0].requireView().findViewById(R.id.btn_done));
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The position of the material's row in the screen's list. */
    private static int rowOf(SelectMaterialActivity materials, String name) {
        List<Object> rows = AppRun.rowsOf(materials);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof MaterialExpandableItem && name.equals(((MaterialExpandableItem) rows.get(i)).getMaterial().getMaterialName())) return i;
        }
        throw new AssertionError(name + " is not listed");
    }

    /** A line of a material and its quantity, as the inward and challan forms send it. */
    private static JsonObject line(String materialId, String quantity) {
        JsonObject line = new JsonObject();
        line.addProperty("material_id", materialId);
        line.addProperty("quantity", quantity);
        line.addProperty("price", "50");
        line.addProperty("unit_id", "1");
        return line;
    }
}
