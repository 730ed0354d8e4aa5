/*
 * Records how much of each design of a job slip is received or returned. onCreate reads the slip
 * id, the receive record id and the transaction type from the intent, then starts LoadTask. That
 * task reads the slip's designs, sets every design's current stock quantity to zero, and puts them
 * into designList, the list the adapter was built on. saveDesigns keeps only the designs whose
 * quantity is above zero. It stamps each one with the record id, a new transaction key, the times,
 * the user and status values, then inserts one design transaction row per design. It stops at the
 * first failed insert.
 */
package com.fentador.jobslip.receive;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.database.JobSlipReceiveReturnDesignTransactionTable;
import com.fentador.jobslip.DesignInfoModel;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;

/**
 * The design side of receiving (or returning) a job slip: every design of the slip
 * ("extra_job_id") with the quantity to receive, written as design transaction rows of the
 * receive record ("extra_id") with the transaction type ("extra_type"). The material side is
 * ReceiveJobslipMaterialDetailActivity. Saving reports RESULT_OK.
 */
public class ReceiveJobslipDesignDetailActivity extends BaseToolbarActivity {

    private RelativeLayout lnrMain;
    private RecyclerView rvDesign;
    private ProgressBar progress;
    private TextView txtEmpty;
    private Button btnSave;
    private Button btnCancel;

    private String jobSlipId = "";
    private String receiveReturnId = "";
    /**
     * Defaults to 1 and is replaced by the "extra_type" extra. It is passed to buildColorValues
     * for every saved row.
     */
    private int transactionType = 1;
    private final ArrayList<DesignInfoModel> designList = new ArrayList<>();
    private DesignAdapter designAdapter;
    private LoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_jobslip_design_detail);
        bindViews();
        setBackArrowIcon();
        setTitleText(getString(R.string.design));

        // A null or empty extra becomes an empty string, for the slip id and for the receive
        // record id below.
        jobSlipId = StringUtils.isEmpty(getIntent().getStringExtra("extra_job_id")) ? "" : getIntent().getStringExtra("extra_job_id");
        receiveReturnId = StringUtils.isEmpty(getIntent().getStringExtra("extra_id")) ? "" : getIntent().getStringExtra("extra_id");
        transactionType = getIntent().getIntExtra("extra_type", 1);

        lnrMain = findViewById(R.id.lnr_main);
        rvDesign = findViewById(R.id.rv_design);
        progress = findViewById(R.id.progress);
        txtEmpty = findViewById(R.id.txt_error);
        btnSave = findViewById(R.id.btn_save);
        btnCancel = findViewById(R.id.btn_cancel);

        rvDesign.setLayoutManager(new LinearLayoutManager(this));
        designAdapter = new DesignAdapter(this, designList);
        rvDesign.setAdapter(designAdapter);
        btnSave.setOnClickListener(v -> saveDesigns());
        // Cancel goes through onBackPressed, the same path as the toolbar arrow.
        btnCancel.setOnClickListener(v -> onBackPressed());
        loadDesigns();
    }

    private void loadDesigns() {
        progress.setVisibility(View.VISIBLE);
        txtEmpty.setVisibility(View.GONE);
        // Cancels an earlier load so only the newest result reaches onPostExecute.
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new LoadTask();
        loadTask.execute(jobSlipId);
    }

    /**
     * Writes one design transaction row for each design with a quantity above zero. Nothing is
     * written when no design has a quantity.
     */
    private void saveDesigns() {
        StringUtils.hideKeyboard(this);
        // Only quantities above zero are saved. For example, designs at 2.0, 0 and 1.5 give two
        // rows; zero and negative values are skipped.
        ArrayList<DesignInfoModel> toSave = new ArrayList<>();
        for (DesignInfoModel design : designList) {
            if (design.getCurrentStockQuantity() > 0) toSave.add(design);
        }
        // With nothing to save, a snackbar asks for a design, and no row is written and no result
        // is set.
        if (toSave.isEmpty()) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_design), "", 1, null, false);
            return;
        }
        for (DesignInfoModel design : toSave) {
            // Every field is set on the design before buildColorValues(null, transactionType)
            // builds the values to insert, so the row carries the entered quantity and this
            // receive record's id.
            design.setQuantity(design.getCurrentStockQuantity());
            design.setJobslipReceiveReturnId(receiveReturnId);
            // Each saved design gets its own key from buildTimestampKey, used as its transaction
            // id.
            design.setJobslipReceiveDescTransId(AppUtils.buildTimestampKey(this));
            design.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            design.setModifiedDateTime(AppUtils.getCurrentIsoTime());
            design.setCreatedBy(AppUtils.getUserId());
            design.setModifiedBy(AppUtils.getUserId());
            design.setRecordStatus(1);
            design.setReferenceId(0);
            design.setIsLocal(1);
            // insertRecord returning zero or less counts as failure. The loop then stops with an
            // error snackbar and the screen stays open; designs inserted earlier in the loop
            // remain written.
            if (JobCardApplication.database.insertRecord(JobSlipReceiveReturnDesignTransactionTable.tableName,
                    design.buildColorValues(null, transactionType),
                    JobSlipReceiveReturnDesignTransactionTable.primaryKey) <= 0) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.error), "", 1, null, false);
                return;
            }
        }
        // RESULT_OK is reached only after every selected design has been inserted.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onLeftMenuClick() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Keeps onPostExecute from running after the activity is gone.
        if (loadTask != null) loadTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Reads the slip's designs off the main thread; each starts with nothing received.
     */
    private class LoadTask extends AsyncTask<String, Void, ArrayList<DesignInfoModel>> {
        @Override
        protected ArrayList<DesignInfoModel> doInBackground(String... ids) {
            // Reads by slip id with an empty second argument; a null return is handled in
            // onPostExecute.
            return JobCardApplication.database.getDesignInfoList(ids[0], "");
        }

        @Override
        protected void onPostExecute(ArrayList<DesignInfoModel> result) {
            if (isFinishing()) return;
            progress.setVisibility(View.GONE);
            designList.clear();
            if (result != null) {
                // Starting every design at zero means a design is saved only if its quantity is
                // raised above zero after loading.
                for (DesignInfoModel design : result) design.setCurrentStockQuantity(0.0);
                designList.addAll(result);
            }
            designAdapter.notifyDataSetChanged();
            // The empty text reuses error_add_design and is shown only when the slip has no
            // designs.
            txtEmpty.setText(getString(R.string.error_add_design));
            txtEmpty.setVisibility(designList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
