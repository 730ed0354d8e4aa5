/*
 * Robolectric tests of receiving a job slip's goods back from a karigar. Each test pushes a slip's
 * masters and rows as another device would with Rows, then pulls them; only after that does
 * firstSlipDetails open the job slip list from home and the first slip's details, so the list
 * reads the pulled rows. receiveScreen then starts the receive screen with that slip read from the
 * local database. The design and material sections are started from the intents the receive screen
 * fires. What was saved is checked through the screens' results, the received history, or SQL on
 * the local tables.
 */
package com.fentador.jobslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.jobslip.preview.JobSlipItem;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.jobslip.preview.ReceivedHistoryActivity;
import com.fentador.jobslip.receive.ReceiveJobslipActivity;
import com.fentador.jobslip.receive.ReceiveJobslipDesignDetailActivity;
import com.fentador.jobslip.receive.ReceiveJobslipMaterialDetailActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Receive goods back from a karigar: 5 of the slip's 10 pieces received, shown in the slip's received history. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveJobSlipTest {

    @Test
    public void receivedPiecesAreInTheHistory() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000002");
        // Slip 7101 carries design 901, Rose Kurti, with 10 pieces issued to Ramesh; receiving 5
        // leaves half of it outstanding.
        other.slipMasters("7101").pushAndPull();

        JobslipDetailsActivity details = firstSlipDetails(home);

        ReceiveJobslipActivity receive = receiveScreen(details, "7101");
        ((EditText) receive.findViewById(R.id.edt_recieved_challan)).setText("CH-5");
        receive.findViewById(R.id.container_design).performClick();
        // The intent is kept because receiveResult below must be handed the same request the
        // receive screen started.
        Intent toDesigns = AppRun.nextStarted(receive);
        ReceiveJobslipDesignDetailActivity designs = AppRun.start(toDesigns, ReceiveJobslipDesignDetailActivity.class);
        RecyclerView rows = designs.findViewById(R.id.rv_design);
        // One row, since the slip has a single design info row (71011).
        assertEquals(1, AppRun.rowsOf(designs).size());
        ((EditText) Rows.rowView(rows, 0).findViewById(R.id.edt_top_quantity)).setText("5");
        designs.findViewById(R.id.btn_save).performClick();
        // The test starts the design screen itself, so its result never reaches the receive screen
        // on its own; this feeds the saved result back. It has to run after the design save and
        // before the receive save, or the receive screen would save without the 5 pieces.
        shadowOf(receive).receiveResult(toDesigns, shadowOf(designs).getResultCode(), shadowOf(designs).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(designs).getResultCode());
        receive.findViewById(R.id.btn_save).performClick();
        // RESULT_OK here is what the details screen waits for before the history is opened.
        assertEquals(Activity.RESULT_OK, shadowOf(receive).getResultCode());

        // the slip's received history lists the 5 pieces
        details.findViewById(R.id.container_history).performClick();
        ReceivedHistoryActivity history = AppRun.next(details, ReceivedHistoryActivity.class);
        List<Object> received = AppRun.rowsOf(history);
        AppRun.assertShows(history, "Rose Kurti");
        // Summed over every history row rather than read from one row, so the check holds however
        // the 5 pieces are split across rows.
        double quantity = 0;
        for (Object row : received) quantity += ((JobSlipItem) row).getQty();
        assertEquals(5, quantity, 0.001);
        // the toolbar shows the slip's date (made today) as the app shows dates, with no day arrows
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), ((TextView) history.findViewById(R.id.txt_date)).getText().toString());
        assertTrue(history.findViewById(R.id.txt_date).isShown());
        // Neither day arrow may show: the history has a fixed date, unlike a day-by-day list.
        assertFalse(history.findViewById(R.id.img_previous).isShown() || history.findViewById(R.id.img_next).isShown());
    }

    /** A user who may edit job slips but not add: the receive screen opens, but its sections save nothing. */
    @Test
    public void sectionsSaveNothingWithoutTheAddRight() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000005");
        // The rights are written after the pull and sign-in, so they replace what sign-in stored
        // before the screens read them.
        other.slipMasters("7101").pushAndPull();
        // the rights as sign-in stores them for such a user
        PrefsStore.setString("key_user_rights", "[{\"module_name\":\"jobslips\",\"can_view\":\"1\",\"can_edit\":\"1\",\"can_add\":\"0\"}]");
        JobslipDetailsActivity details = firstSlipDetails(home);
        ReceiveJobslipActivity receive = receiveScreen(details, "7101");
        // With can_add at 0 the save button stays hidden, even though can_edit is 1.
        assertFalse(receive.findViewById(R.id.btn_save).isShown());
        // Each section is touched in turn; none may write a receive record, which the empty table
        // below confirms.
        receive.findViewById(R.id.container_material).performClick();
        receive.findViewById(R.id.container_design).performClick();
        receive.findViewById(R.id.container_notes).performClick();
        // The try-with-resources closes the cursor even when the assertion fails.
        try (Cursor saved = JobCardApplication.database.getDatabase().rawQuery("SELECT * FROM tbl_jobSlipReceiveReturn", null)) {
            assertEquals(0, saved.getCount());
        }
    }

    /** Materials received: none of the first of the slip's two materials, 4 of the second; the 4 are saved. */
    @Test
    public void secondMaterialIsReceivedAfterAnEmptyFirst() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000004");
        String org = String.valueOf(AppUtils.getOrganizationId());
        // Two material info rows, 71021 for Zari Thread and 71022 for Cotton Lace, are pushed with
        // no quantities, so the receive screen lists both empty.
        other.slipMasters("7102")
                .row("tbl_MaterialMaster", "pk_materialID", "841", "materialName", "Zari Thread", "unit", "1")
                .row("tbl_MaterialMaster", "pk_materialID", "842", "materialName", "Cotton Lace", "unit", "1")
                .row("tbl_JobslipMaterialInfo", "pk_jobslipMatInfoID", "71021", "fk_jobSlipMasterID", "7102",
                        "fk_materialID", "841", "fk_organizationID", org)
                .row("tbl_JobslipMaterialInfo", "pk_jobslipMatInfoID", "71022", "fk_jobSlipMasterID", "7102",
                        "fk_materialID", "842", "fk_organizationID", org)
                .pushAndPull();
        JobslipDetailsActivity details = firstSlipDetails(home);
        ReceiveJobslipActivity receive = receiveScreen(details, "7102");
        receive.findViewById(R.id.container_material).performClick();
        ReceiveJobslipMaterialDetailActivity materials = AppRun.start(AppRun.nextStarted(receive), ReceiveJobslipMaterialDetailActivity.class);
        assertEquals(2, AppRun.rowsOf(materials).size());
        ((EditText) Rows.rowView(materials.findViewById(R.id.rv_add_material), 1).findViewById(R.id.edt_quantity)).setText("4");
        // Row 0 is left empty and row 1 gets 4; the save must step past the empty first row rather
        // than stop at it.
        materials.findViewById(R.id.btn_save).performClick();
        // Only 71022's row is read, since that is the one given a quantity.
        try (Cursor saved = JobCardApplication.database.getDatabase().rawQuery("SELECT quantity FROM tbl_jobSlipReceiveReturnMaterialTransaction"
                + " WHERE fk_jobslipMatInfoID = '71022'", null)) {
            assertTrue(saved.moveToFirst());
            assertEquals(4, saved.getDouble(0), 0.001);
        }
    }

    /** Six materials received: 3 of the first typed, the list scrolled to its end and back; only the first's 3 are saved. */
    @Test
    public void aQuantityTypedStaysWithItsMaterialAfterTheListScrolls() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000083");
        String org = String.valueOf(AppUtils.getOrganizationId());
        // The slip rows are only gathered here; the six materials are added to the same batch
        // before the single push and pull below.
        other.slipMasters("7103");
        // The ids are built by string concatenation: for m = 1 the material is "851" and its info
        // row "71031", up to "856" and "71036".
        for (int m = 1; m <= 6; m++) {
            other.row("tbl_MaterialMaster", "pk_materialID", "85" + m, "materialName", "Material " + m, "unit", "1")
                    .row("tbl_JobslipMaterialInfo", "pk_jobslipMatInfoID", "7103" + m, "fk_jobSlipMasterID", "7103",
                            "fk_materialID", "85" + m, "fk_organizationID", org);
        }
        other.pushAndPull();
        JobslipDetailsActivity details = firstSlipDetails(home);
        ReceiveJobslipActivity receive = receiveScreen(details, "7103");
        receive.findViewById(R.id.container_material).performClick();
        ReceiveJobslipMaterialDetailActivity materials = AppRun.start(AppRun.nextStarted(receive), ReceiveJobslipMaterialDetailActivity.class);
        assertEquals(6, AppRun.rowsOf(materials).size());
        RecyclerView rows = materials.findViewById(R.id.rv_add_material);
        ((EditText) Rows.rowView(rows, 0).findViewById(R.id.edt_quantity)).setText("3");
        // Each rowView scrolls and waits for the holder, so views of rows scrolled off are bound
        // again to other positions.
        for (int at = 1; at <= 5; at++) Rows.rowView(rows, at); // row by row to the end, the rows' views used again
        // Scrolling back to row 0 rebinds the first material, which must show its own 3 again and
        // not a value left by another row.
        for (int at = 4; at >= 0; at--) Rows.rowView(rows, at); // and back
        materials.findViewById(R.id.btn_save).performClick();
        // Filtering on quantity > 0 leaves only materials given a quantity, so a 3 copied onto a
        // rebound row would show up as a second row.
        try (Cursor saved = JobCardApplication.database.getDatabase().rawQuery("SELECT fk_jobslipMatInfoID, quantity"
                + " FROM tbl_jobSlipReceiveReturnMaterialTransaction WHERE quantity > 0", null)) {
            assertEquals("materials saved with a quantity", 1, saved.getCount());
            assertTrue(saved.moveToFirst());
            // 71031 is material 1's info row, the one typed into at position 0.
            assertEquals("71031", saved.getString(0));
            assertEquals(3, saved.getDouble(1), 0.001);
        }
    }

    /** The job slip list opened from the home menu, its first slip touched: the slip's details, loaded. */
    private static JobslipDetailsActivity firstSlipDetails(DashBoardActivity home) throws Exception {
        JobSlipListActivity list = AppRun.open(home, R.id.menu_job_slips, JobSlipListActivity.class);
        AppRun.rowsOf(list);
        // lnr_main is the part of the row that takes the touch that opens the details.
        Rows.rowView(list.findViewById(R.id.jobslip_recycler), 0).findViewById(R.id.lnr_main).performClick();
        JobslipDetailsActivity details = AppRun.next(list, JobslipDetailsActivity.class);
        AppRun.assertShows(details, "Ramesh Embroidery"); // the slip loaded, and with it whether it may be received
        // The details screen is returned, loaded, because the receive tests go back to it for the
        // history and the receive button.
        return details;
    }

    /** Receive is behind the expiry check: the receive screen as the details open it, with the slip they loaded. */
    private static ReceiveJobslipActivity receiveScreen(JobslipDetailsActivity details, String slip) throws Exception {
        // The expiry check is passed first, as the receive button's click needs.
        IssueJobSlipTest.expiryCheckOn(details, R.id.btn_receive);
        // extra_data holds the slip as getJobSlip reads it from the local database, so the id
        // given must be one that was pulled.
        return AppRun.start(new Intent(details, ReceiveJobslipActivity.class)
                .putExtra("extra_data", JobCardApplication.database.getJobSlip(slip)), ReceiveJobslipActivity.class);
    }
}
