package com.fentador.jobslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.jobslip.transfer.TransferJobslipActivity;
import com.fentador.masters.KarigarListActivity;
import com.fentador.model.JobSlipModel;
import com.fentador.model.KarigarModel;
import com.fentador.order.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** Transfer a slip to another karigar: the child slip is listed under its parent on the parent's details. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobSlipTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void childSlipIsListedUnderItsParent() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000003");
        other.slipMasters("7102").pushAndPull();

        JobSlipListActivity list = AppRun.open(home, R.id.menu_job_slips, JobSlipListActivity.class);
        AppRun.rowsOf(list);
        Rows.rowView(list.findViewById(R.id.jobslip_recycler), 0).findViewById(R.id.lnr_main).performClick();
        JobslipDetailsActivity details = AppRun.next(list, JobslipDetailsActivity.class);
        AppRun.assertShows(details, "Ramesh Embroidery");

        // transfer is behind the expiry check: the transfer screen with the extras it opens it with
        IssueJobSlipTest.expiryCheckOn(details, R.id.bnt_tranfer_jobslip);
        JobSlipModel slip = JobCardApplication.database.getJobSlip("7102");
        TransferJobslipActivity transfer = AppRun.start(new Intent(details, TransferJobslipActivity.class)
                .putExtra("extra_job_id", "7102").putExtra("extra_title", slip.getKarigarName()).putExtra("extra_count", 0)
                .putExtra("extra_id", "7102").putExtra("extra_data", slip), TransferJobslipActivity.class);
        AppRun.assertShows(transfer, "Ramesh Embroidery"); // transferred by

        // to Suresh, from the karigar list (its Done is behind the check: the result it builds from the row)
        transfer.findViewById(R.id.edt_transfer_to).performClick();
        Intent toKarigars = AppRun.nextStarted(transfer);
        KarigarListActivity karigars = AppRun.start(toKarigars, KarigarListActivity.class);
        KarigarModel suresh = (KarigarModel) AppRun.rowsOf(karigars).get(1); // by name: Ramesh, Suresh
        assertEquals("Suresh Dyeing", suresh.getKarigarName());
        Steps.tap(Steps.rowAt(Steps.listOf(karigars), 1)); // a touch on his row picks him: the list's Done shows
        assertTrue(karigars.findViewById(R.id.btn_done).isShown());
        shadowOf(transfer).receiveResult(toKarigars, Activity.RESULT_OK, new Intent().putExtra("extra_id", suresh.getKarigarOrgId())
                .putExtra("extra_title", suresh.getKarigarName()).putExtra("extra_job_id", suresh.getFkJobId())
                .putExtra("extra_job_name", suresh.getJobName()));
        ((EditText) transfer.findViewById(R.id.edt_transfer_date)).setText("05-Dec-2026 10:00:00");
        ((EditText) transfer.findViewById(R.id.edt_challan_no)).setText("T-11");
        transfer.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it closes half a second after the save
        assertTrue(transfer.isFinishing());

        // the parent's details (opened again) list the child slip, Suresh's
        JobslipDetailsActivity again = AppRun.start(new Intent(home, JobslipDetailsActivity.class).putExtra("extra_master_id", "7102"),
                JobslipDetailsActivity.class);
        RecyclerView transfers = again.findViewById(R.id.rv_transfer);
        AppRun.await(() -> transfers.getAdapter() instanceof BaseQuickAdapter);
        List<?> children = ((BaseQuickAdapter<?, ?>) transfers.getAdapter()).getData();
        assertEquals(1, children.size());
        JobSlipModel child = (JobSlipModel) children.get(0);
        assertEquals("Suresh Dyeing", child.getKarigarName());
        assertEquals("JS-7.1", child.getJobslipNo());
        assertEquals("7102", child.getParentJobslipID());
    }
}
