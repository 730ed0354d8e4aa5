package com.fentador.jobslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.jobslip.create.AddDesignInfoActivity;
import com.fentador.jobslip.create.AddJobSlipActivity;
import com.fentador.jobslip.create.SelectDesignMaterialActivity;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.model.ColorsMaster;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A design's material use, from the job slip's design info: its material button opens the materials the slip gives
 * out; one opened to its detail row, where an average per piece gives the pieces of what the slip gives; Done saves
 * that use and brings the design info back, which reads the design's materials again.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignMaterialsTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void designInfoOpensTheSlipsMaterials() throws Exception {
        AddJobSlipActivity edit = slipFormGivingZari("9500000401"); // its designs behind the expiry check too
        IssueJobSlipTest.expiryCheckOn(edit, R.id.card_design_select);
        AddDesignInfoActivity designs = AppRun.start(new Intent(edit, AddDesignInfoActivity.class)
                .putExtra("extra_job_id", "7401").putExtra("extra_id", "501"), AddDesignInfoActivity.class);

        // the design's material button: the materials the slip gives out
        RecyclerView rows = designs.findViewById(R.id.rv_add_design);
        Rows.rowView(rows, 0).findViewById(R.id.card_select_material_opt).performClick();
        Intent toMaterials = AppRun.nextStarted(designs);
        SelectDesignMaterialActivity materials = AppRun.start(toMaterials, SelectDesignMaterialActivity.class);
        List<Object> shown = AppRun.rowsOf(materials);
        assertEquals(1, shown.size());
        assertEquals("Zari Thread", ((MaterialExpandableItem) shown.get(0)).getMaterial().getMaterialName());

        // its row, touched in its middle, opens its detail row (average and quantity)
        RecyclerView picker = materials.findViewById(R.id.recycler_list);
        Rows.tap(picker, 0);
        AppRun.await(() -> ((BaseQuickAdapter<?, ?>) picker.getAdapter()).getData().size() == 2);
        EditText average = Rows.rowView(picker, 1).findViewById(R.id.edt_average);
        assertTrue(average.isShown());

        // an average of 2.5 meters a piece: the 25 meters make 10 pieces
        average.requestFocus();
        average.setText("2.5");
        assertEquals("10", ((TextView) Rows.rowView(picker, 1).findViewById(R.id.edt_quantity)).getText().toString());

        // the toolbar's calculator: "12." typed in its first field stays as typed; its close icon shuts it
        materials.findViewById(R.id.img_share).performClick();
        DialogFragment[] calculator = new DialogFragment[1];
        AppRun.await(() -> (calculator[0] = (DialogFragment) materials.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && calculator[0].getDialog() != null);
        EditText first = calculator[0].getDialog().findViewById(R.id.edt_qty);
        first.setText("12.");
        assertEquals("12.", first.getText().toString());
        calculator[0].getDialog().findViewById(R.id.img_close_taka).performClick();

        // Done: back to the design info, which reads the design's materials again: zari thread, 10 pieces of 25 meters,
        // its row showing the 25 Meter
        materials.findViewById(R.id.btnDone).performClick();
        Intent result = Steps.resultOf(materials);
        assertEquals(Activity.RESULT_OK, shadowOf(materials).getResultCode());
        shadowOf(designs).receiveResult(toMaterials, Activity.RESULT_OK, result);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        MaterialMaster used = ((DesignInfoModel) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(0)).getMaterialList().get(0).getMaterial();
        assertEquals("Zari Thread", used.getMaterialName());
        assertEquals(2.5, used.getMaterialAvg(), 0.001);
        ColorsMaster given = used.getColorList().get(0).getColor();
        assertEquals("740131", given.getJobslipMatColorID());
        assertEquals(10.0, given.getColorQuantity(), 0.001);
        assertEquals(25.0, given.getColorTotal(), 0.001);
        assertEquals("25 Meter", ((TextView) Rows.rowView(Rows.rowView(rows, 0).findViewById(R.id.rv_material), 0).findViewById(R.id.txt_total)).getText().toString());

        // the design info opened again (the slip form's designs, behind the expiry check): the design lists the saved
        // zari thread, its row showing the 25 Meter
        IssueJobSlipTest.expiryCheckOn(edit, R.id.card_design_select);
        AddDesignInfoActivity again = AppRun.start(new Intent(edit, AddDesignInfoActivity.class)
                .putExtra("extra_job_id", "7401").putExtra("extra_id", "501"), AddDesignInfoActivity.class);
        RecyclerView reopened = again.findViewById(R.id.rv_add_design);
        AppRun.await(() -> reopened.getAdapter() != null && reopened.getAdapter().getItemCount() == 1);
        DesignInfoModel design = (DesignInfoModel) ((BaseQuickAdapter<?, ?>) reopened.getAdapter()).getData().get(0);
        assertEquals("Zari Thread", design.getMaterialList().get(0).getMaterial().getMaterialName());
        assertEquals(25.0, design.getTotalMaterial(), 0.001);
        assertEquals("25 Meter", ((TextView) Rows.rowView(Rows.rowView(reopened, 0).findViewById(R.id.rv_material), 0).findViewById(R.id.txt_total)).getText().toString());
        AppRun.settle();
    }

    /** The primary material unmarked on its detail row, then back: the screen asks before leaving (it closed, the change lost). */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void backAfterUnmarkingThePrimaryMaterialAsksBeforeLeaving() throws Exception {
        AddJobSlipActivity edit = slipFormGivingZari("9500000402");
        IssueJobSlipTest.expiryCheckOn(edit, R.id.card_design_select);
        AddDesignInfoActivity designs = AppRun.start(new Intent(edit, AddDesignInfoActivity.class)
                .putExtra("extra_job_id", "7401").putExtra("extra_id", "501"), AddDesignInfoActivity.class);
        Rows.rowView(designs.findViewById(R.id.rv_add_design), 0).findViewById(R.id.card_select_material_opt).performClick();
        SelectDesignMaterialActivity materials = AppRun.start(AppRun.nextStarted(designs), SelectDesignMaterialActivity.class);
        AppRun.rowsOf(materials);
        RecyclerView picker = materials.findViewById(R.id.recycler_list);
        Rows.tap(picker, 0); // its detail row
        AppRun.await(() -> ((BaseQuickAdapter<?, ?>) picker.getAdapter()).getData().size() == 2);

        // the only material is the primary one: its Primary touched, Yes asked: zari thread is primary no more; back asks
        // before the change is left
        MaterialMaster zari = ((MaterialExpandableItem) ((BaseQuickAdapter<?, ?>) picker.getAdapter()).getData().get(0)).getMaterial();
        assertTrue(zari.isPrimary());
        picker.scrollBy(0, picker.getHeight()); // the detail row scrolled up to its Primary
        shadowOf(Looper.getMainLooper()).idle();
        Steps.tap(Rows.rowView(picker, 1).findViewById(R.id.check_primary));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(zari.isPrimary());
        int dialogs = ShadowDialog.getShownDialogs().size();
        materials.onBackPressed();
        assertEquals("a dialog asks before leaving", dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Are you sure you want to leave Select material?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString());
        assertFalse(materials.isFinishing());
    }

    /** Slip 7401 (design 901, piece Top) giving out 25 meters of zari thread, opened from its details to its Edit (behind the expiry check: the form it opens). */
    private static AddJobSlipActivity slipFormGivingZari(String mobile) throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home(mobile);
        AppRun.masterData(); // units among it
        AppRun.await(() -> !JobCardApplication.database.getUnits("").isEmpty());
        String org = String.valueOf(AppUtils.getOrganizationId());
        other.slipMasters("7401") // design 901 (piece Top) on the slip
                .row("tbl_MaterialMaster", "pk_materialID", "841", "materialName", "Zari Thread", "unit", "1")
                .row("tbl_JobslipMaterialInfo", "pk_jobslipMatInfoID", "74013", "fk_jobSlipMasterID", "7401",
                        "fk_materialID", "841", "fk_organizationID", org) // the slip gives out zari thread
                .row("tbl_JobslipMaterialColorInfo", "pk_jobSlipMatColorID", "740131", "fk_jobslipMatInfoID", "74013",
                        "fk_colorID", "701", "fk_unitID", "1", "orderQuantity", "25", "fk_organizationID", org) // 25 meters of it
                .pushAndPull();

        // the slip's details, its Edit (behind the expiry check: the form it opens)
        JobSlipListActivity list = AppRun.open(home, R.id.menu_job_slips, JobSlipListActivity.class);
        AppRun.rowsOf(list);
        Rows.rowView(list.findViewById(R.id.jobslip_recycler), 0).findViewById(R.id.lnr_main).performClick();
        JobslipDetailsActivity details = AppRun.next(list, JobslipDetailsActivity.class);
        int dialogs = ShadowDialog.getShownDialogs().size();
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_jobslip));
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
        return AppRun.start(new Intent(details, AddJobSlipActivity.class)
                .putExtra("extra_data", JobCardApplication.database.getJobSlip("7401")), AddJobSlipActivity.class);
    }
}
