package com.fentador.jobslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.database.DesignMasterTable;
import com.fentador.database.JobMasterTable;
import com.fentador.database.JobSlipTable;
import com.fentador.database.KarigarOrganizationTable;
import com.fentador.database.PieceTable;
import com.fentador.database.SizeMasterTable;
import com.fentador.designCatalog.DesignSelectionActivity;
import com.fentador.jobslip.create.AddDesignInfoActivity;
import com.fentador.jobslip.create.AddJobSlipActivity;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.masters.KarigarListActivity;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.DesignModel;
import com.fentador.model.JobSlipModel;
import com.fentador.model.KarigarModel;
import com.fentador.model.SizeModel;
import com.fentador.order.Steps;
import com.fentador.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue a job slip: karigar picked, job rate given, two designs added (the first one's job unit picked by touch), the slip
 * read back in the list and its details (with its job rate).
 */
@RunWith(RobolectricTestRunner.class)
public class IssueJobSlipTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void slipWithTwoDesignsIsListedAndShown() throws Exception {
        Rows masters = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000001");
        AppRun.masterData(); // units among it
        AppRun.await(() -> !JobCardApplication.database.getUnits("").isEmpty());
        masters.row(KarigarOrganizationTable.tableName, KarigarOrganizationTable.karigarOrgPrimaryKey, "501",
                        KarigarOrganizationTable.primaryKey, "51", KarigarOrganizationTable.karigarName, "Ramesh Embroidery",
                        KarigarOrganizationTable.mobile, "9500000051", KarigarOrganizationTable.jobKey, "7") // its job by id alone
                .row(JobMasterTable.tableName, JobMasterTable.primaryKey, "7", JobMasterTable.jobName, "Embroidery")
                .row(PieceTable.tableName, PieceTable.primaryKeyColumn, "3", PieceTable.pieceNameColumn, "Top")
                .row(DesignMasterTable.tableName, DesignMasterTable.primaryKey, "901", DesignMasterTable.designName, "Rose Kurti",
                        DesignMasterTable.designNumber, "D-901", DesignMasterTable.salePrice, "450")
                .row(DesignMasterTable.tableName, DesignMasterTable.primaryKey, "902", DesignMasterTable.designName, "Lily Saree",
                        DesignMasterTable.designNumber, "D-902", DesignMasterTable.salePrice, "620")
                .pushAndPull();

        JobSlipListActivity list = AppRun.open(home, R.id.menu_job_slips, JobSlipListActivity.class);
        list.findViewById(R.id.btnAdd).performClick();
        AddJobSlipActivity add = AppRun.next(list, AddJobSlipActivity.class);
        assertFalse(add.findViewById(R.id.img_share).isShown()); // the form sets no share: the toolbar shows none

        // the karigar field opens the karigar list behind the expiry check, and so does its Done: the list as the field
        // opens it, the result its Done builds from the row
        expiryCheckOn(add, R.id.edtKarigar);
        KarigarListActivity karigars = AppRun.start(new Intent(add, KarigarListActivity.class).putExtra("extra_show", false),
                KarigarListActivity.class);
        Steps.tap(Steps.rowAt(Steps.listOf(karigars), 0)); // a touch on the row picks it: its Done shows
        assertTrue(karigars.findViewById(R.id.btn_done).isShown());
        KarigarModel karigar = (KarigarModel) AppRun.rowsOf(karigars).get(0);
        assertEquals("Ramesh Embroidery", karigar.getKarigarName());
        add.onActivityResult(12, Activity.RESULT_OK, new Intent().putExtra("extra_id", karigar.getKarigarOrgId())
                .putExtra("extra_title", karigar.getKarigarName()).putExtra("extra_agent_id", karigar.getAgentId())
                .putExtra("extra_agent_name", karigar.getAgentName()).putExtra("extra_job_id", karigar.getFkJobId())
                .putExtra("extra_job_name", karigar.getJobName()));
        AppRun.assertShows(add, "Ramesh Embroidery");
        assertEquals("Embroidery", ((EditText) add.findViewById(R.id.edt_jobType)).getText().toString()); // the karigar's job
        ((EditText) add.findViewById(R.id.edtJobRate)).setText("35"); // the job rate

        // adding designs saves the slip first, behind the expiry check: the slip as it saves it, then the design screen
        expiryCheckOn(add, R.id.card_design_select);
        JobSlipModel slip = new JobSlipModel();
        slip.setJobslipMasterId(AppUtils.buildTimestampKey(add));
        slip.setJobslipNo("JS-1");
        slip.setJobSlipNoLocal("JS-1");
        slip.setJobslipDate(AppUtils.getCurrentIsoTime());
        slip.setKarigarId("501");
        slip.setJobId("7");
        slip.setJobRate(((EditText) add.findViewById(R.id.edtJobRate)).getText().toString().trim());
        slip.setStatus("1");
        slip.setRecordStatus(1);
        slip.setIsLocal(1);
        slip.setFyYear(JobCardApplication.database.getFinancialYear());
        assertTrue(JobCardApplication.database.insertRecord(JobSlipTable.tableName, slip.getContentValue(), JobSlipTable.primaryKeyColumn) > 0);
        Intent toDesigns = new Intent(add, AddDesignInfoActivity.class).putExtra("extra_job_id", slip.getJobslipMasterId())
                .putExtra("extra_id", "501");
        AddDesignInfoActivity designs = AppRun.start(toDesigns, AddDesignInfoActivity.class);

        // the design field of the first row opens the design picker; two designs checked; its Done is behind the check
        RecyclerView rows = designs.findViewById(R.id.rv_add_design);
        Rows.rowView(rows, 0).findViewById(R.id.edt_design).performClick();
        Intent toPicker = AppRun.nextStarted(designs);
        DesignSelectionActivity picker = AppRun.start(toPicker, DesignSelectionActivity.class);
        RecyclerView catalogue = picker.findViewById(R.id.recycler_view);
        AppRun.await(() -> catalogue.getAdapter() != null && ((BaseQuickAdapter<?, ?>) catalogue.getAdapter()).getData().size() == 2);
        Rows.tap(catalogue, 0);
        Rows.tap(catalogue, 1);
        ArrayList<DesignModel> checked = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) catalogue.getAdapter()).getData()) {
            if (((DesignModel) row).isCheck()) checked.add((DesignModel) row);
        }
        assertEquals(2, checked.size());
        shadowOf(designs).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("extra_data", checked));
        assertEquals(2, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());

        // the first design's job unit, touched: the units' popup; "Set" touched there shows in the job unit
        Steps.tap(Rows.rowView(rows, 0).findViewById(R.id.edt_unit));
        shadowOf(Looper.getMainLooper()).idle(); // the click the touch posted
        ListView units = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.await(() -> units.getChildCount() == JobCardApplication.database.getUnits("").size());
        TextView set = null;
        for (int i = 0; i < units.getChildCount(); i++) {
            TextView name = units.getChildAt(i).findViewById(R.id.txt_name);
            if (name.getText().toString().equals("Set")) set = name;
        }
        Steps.tap(set);
        shadowOf(Looper.getMainLooper()).idle(); // the click the touch posted
        assertEquals("Set", ((EditText) Rows.rowView(rows, 0).findViewById(R.id.edt_unit)).getText().toString());
        designs.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it closes half a second after the save
        assertTrue(designs.isFinishing());
        assertEquals("Set", JobCardApplication.database.getDesignInfoList(slip.getJobslipMasterId(), "501").get(0).getJobUnitName());

        // the list shows the slip; its row opens the details with both designs
        JobSlipListActivity again = AppRun.open(home, R.id.menu_job_slips, JobSlipListActivity.class);
        List<Object> shown = AppRun.rowsOf(again);
        assertEquals(1, shown.size());
        assertEquals("Ramesh Embroidery", ((JobSlipModel) shown.get(0)).getKarigarName());
        RecyclerView slips = again.findViewById(R.id.jobslip_recycler);
        Rows.rowView(slips, 0).findViewById(R.id.lnr_main).performClick();
        JobslipDetailsActivity details = AppRun.next(again, JobslipDetailsActivity.class);
        AppRun.assertShows(details, "Ramesh Embroidery");
        EditText jobRate = details.findViewById(R.id.edt_jobRate); // its job rate, shown
        AppRun.await(() -> jobRate.isShown() && jobRate.getText().toString().startsWith("35"));
        RecyclerView detailDesigns = details.findViewById(R.id.rv_design);
        AppRun.await(() -> detailDesigns.getAdapter() instanceof BaseQuickAdapter
                && ((BaseQuickAdapter<?, ?>) detailDesigns.getAdapter()).getData().size() == 2);
    }

    /** A design given size ratios and its size-wise quantities: its size rows offer Edit; its ratio rows keep theirs. */
    @Test
    public void sizeRowsOfADesignWithRatiosOfferEdit() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000006");
        other.slipMasters("7103").row(SizeMasterTable.tableName, SizeMasterTable.primaryKey, "61", SizeMasterTable.sizeName, "M")
                .pushAndPull(); // a size master: the design screen works in ratios
        AddJobSlipActivity edit = AppRun.start(new Intent(home, AddJobSlipActivity.class)
                .putExtra("extra_data", JobCardApplication.database.getJobSlip("7103")), AddJobSlipActivity.class);
        expiryCheckOn(edit, R.id.card_design_select);
        AddDesignInfoActivity designs = AppRun.start(new Intent(edit, AddDesignInfoActivity.class)
                .putExtra("extra_job_id", "7103").putExtra("extra_id", "501"), AddDesignInfoActivity.class);
        RecyclerView rows = designs.findViewById(R.id.rv_add_design);

        // the ratio (M 1) as the size selection answers it; then 10 pieces of M, size-wise, in no colour
        Rows.rowView(rows, 0).findViewById(R.id.btn_add_ratio).performClick();
        Intent toRatio = AppRun.nextStarted(designs);
        ArrayList<SizeModel> ratio = new ArrayList<>(List.of(new SizeModel()));
        ratio.get(0).setSizeId("61");
        ratio.get(0).setSizeName("M");
        ratio.get(0).setQuantity(1);
        shadowOf(designs).receiveResult(toRatio, Activity.RESULT_OK, new Intent().putExtra("extra_data", ratio));
        DesignInfoModel design = (DesignInfoModel) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(0);
        ColorsMaster noColour = new ColorsMaster();
        noColour.setColorId("701");
        design.setColorList(new ArrayList<>(List.of(new ColorExpandableItem(noColour))));
        ArrayList<SizeModel> sizes = new ArrayList<>(List.of(new SizeModel()));
        sizes.get(0).setSizeId("61");
        sizes.get(0).setSizeName("M");
        sizes.get(0).setQuantity(10);
        design.setSizeWiseList(sizes);
        rows.getAdapter().notifyItemChanged(0);
        AppRun.await(() -> ((RecyclerView) Rows.rowView(rows, 0).findViewById(R.id.rv_size_wise_info)).getChildCount() == 1);
        View row = Rows.rowView(rows, 0);
        assertTrue(((RecyclerView) row.findViewById(R.id.rv_size_wise_info)).getChildAt(0).findViewById(R.id.btn_edit).isShown());
        assertTrue(((RecyclerView) row.findViewById(R.id.rv_ratio_wise_info)).getChildAt(0).findViewById(R.id.btn_edit).isShown());
    }

    /** The view's click shows the expiry dialog (the stand-in answers every user expired). */
    static void expiryCheckOn(Activity screen, int view) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.findViewById(view).performClick();
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade) != null);
    }
}
