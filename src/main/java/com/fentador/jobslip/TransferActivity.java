/*
 * Records a job slip moving from one karigar to another. The form collects a from and to karigar,
 * a job type picked from a horizontal list, a date and a description, then saves a
 * JobslipTransferModel as a local row and starts a sync. A new transfer gets its from karigar
 * through "extra_id" and "extra_title". An existing transfer arrives as "extra_data", which also
 * makes delete visible. Karigar picks return through onActivityResult, the date through
 * onValueSelected and a newly added job type through onSaved. onSaveClick validates first, and
 * only then does saveTransfer fill the model and insert it.
 */
package com.fentador.jobslip;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.api.ApiClient;
import com.fentador.database.JobSlipTransferDetailTable;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.masters.KarigarListActivity;
import com.fentador.model.JobMaster;
import com.fentador.model.JobslipTransferModel;
import com.fentador.utils.AppUtils;
import com.fentador.view.GravitySnapHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class TransferActivity extends BaseToolbarActivity implements AddCommonDialogFragment.OnCommonDialogListener, StringCallback, View.OnFocusChangeListener {

    /**
     * Request codes that tell onActivityResult which karigar field a returned pick belongs to.
     */
    private static final int REQUEST_FROM = 12;
    private static final int REQUEST_TO = 13;


    EditText edtToKarigar;

    EditText edtFromKarigar;

    TextInputLayout inputToKarigar;

    TextInputLayout inputFromKarigar;

    EditText edtDesc;

    TextInputLayout inputDesc;

    TextInputLayout inputDate;

    RecyclerView rvJobType;

    TextView txtJobType;

    EditText edtDate;

    LinearLayout lnrMain;


    AppCompatImageView imgAddJobType;

    /**
     * These ids sit behind the karigar names shown in the text fields: validation checks the text,
     * but these ids are what get saved.
     */
    private String fromKarigarId;
    private String toKarigarId;
    /**
     * Copied from the adapter's selection only once validation passes.
     */
    private String jobTypeId = "";

    /**
     * Id of the job slip being transferred, read from "extra_job_id" in loadArguments.
     */
    String jobslipId = "";
    private JobTypeAdapter jobTypeAdapter;
    private ArrayList<JobMaster> jobMasters;
    private boolean jobTypeChanged;
    /**
     * Null for a new transfer until saveTransfer creates it; it is set from "extra_data" when an
     * existing transfer is opened, and that is what makes setupJobTypes prefill the form.
     */
    JobslipTransferModel transferModel;

    @Override
    public void onDeleteClick() {
       // Delete always goes through a confirmation dialog before any row is removed.
       confirmDelete();
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK whether or not anything was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDateClick() {
        // Moving focus to the main layout takes it away from whichever field had it before the
        // picker opens.
        lnrMain.requestFocus();
        Date date;
        // An empty field opens the picker at the current time, and so does text that does not
        // parse in the dd-MMM-yyyy HH:mm:ss pattern, so the picker never opens without a date.
        if (StringUtils.isEmpty(edtDate.getText().toString())) {
            date = new Date();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            try {
                date = sdf.parse(edtDate.getText().toString());
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
        }
        // This activity is passed as the StringCallback, and onValueSelected writes the chosen
        // text back into edtDate.
        AppUtils.showDatePicker(this, date, "dd-MMM-yyyy HH:mm:ss", this, null);

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // A focus change on any of the three fields clears the karigar errors of the other fields;
        // a field clears its own error only when it loses focus, so the error stays visible while
        // the user is on that field.
        switch (view.getId()) {
            case R.id.edt_desc:
                inputFromKarigar.setError(null);
                inputFromKarigar.setErrorEnabled(false);
                inputToKarigar.setError(null);
                inputToKarigar.setErrorEnabled(false);
                if (!hasFocus) {
                    inputDesc.setError(null);
                    inputDesc.setErrorEnabled(false);
                }
                break;
            case R.id.edt_from_karigar:
                inputToKarigar.setError(null);
                inputToKarigar.setErrorEnabled(false);
                if (!hasFocus) {
                    inputFromKarigar.setError(null);
                    inputFromKarigar.setErrorEnabled(false);
                }
                break;
            case R.id.edt_to_karigar:
                inputFromKarigar.setError(null);
                inputFromKarigar.setErrorEnabled(false);
                if (!hasFocus) {
                    inputToKarigar.setError(null);
                    inputToKarigar.setErrorEnabled(false);
                }
                break;
        }
    }


    public void onSaveClick() {
        // Checks run in order and stop at the first failure: from karigar text, to karigar text,
        // an adapter for job types, then a real job type selection. Only the first failing check
        // shows an error or snackbar.
        lnrMain.requestFocus();
        clearErrors();
        if (StringUtils.isEmpty(edtFromKarigar.getText().toString())) {
            edtFromKarigar.requestFocus();
            inputFromKarigar.setErrorEnabled(true);
            inputFromKarigar.setError(getString(R.string.error_select_karigar));
        } else if (StringUtils.isEmpty(edtToKarigar.getText().toString())) {
            edtToKarigar.requestFocus();
            inputToKarigar.setErrorEnabled(true);
            inputToKarigar.setError(getString(R.string.error_select_karigar));
        }
        else if(jobTypeAdapter==null){
            AppUtils.showSnackbar(TransferActivity.this, lnrMain, getString(R.string.error_add_job_type), "", 1, null, false);
        }
        else if(jobTypeAdapter.getSelectedJobId().equalsIgnoreCase("0")){
            AppUtils.showSnackbar(TransferActivity.this, lnrMain, getString(R.string.error_job_type), "", 1, null, false);
        }
        else {
            logEvent("Menu", "Transfer job slip");
            // The job type is read from the adapter only here, so taps on the list have no effect
            // on the saved record until validation passes.
            jobTypeId = jobTypeAdapter.getSelectedJobId();
            saveTransfer();
        }

    }

    private void clearErrors() {
        // Clears the karigar and date errors; the description error is left for onFocusChange to
        // clear.
        inputToKarigar.setError(null);
        inputToKarigar.setErrorEnabled(false);
        inputFromKarigar.setError(null);
        inputFromKarigar.setErrorEnabled(false);
        inputDate.setError(null);
        inputDate.setErrorEnabled(false);
    }

    public void onAddJobTypeClick() {
        StringUtils.hideKeyboard(this);
        // This activity is the dialog's listener, so a job type added there comes back through
        // onSaved.
        AppUtils.showAddCommonDialog(this, 2, "", "", "", 0.0, "", "", 1, this);
    }


    /**
     * Both karigar pickers open the same list screen; only the request code differs, and
     * onActivityResult uses it to decide which field to fill.
     */
    public void onSelectFromKarigarClick() {
        lnrMain.requestFocus();
        Intent intent = new Intent(this, KarigarListActivity.class);
        intent.putExtra("extra_show", false);
        startActivityForResult(intent, REQUEST_FROM);
    }

    public void onSelectToKarigarClick() {
        lnrMain.requestFocus();
        Intent intent = new Intent(this, KarigarListActivity.class);
        intent.putExtra("extra_show", false);
        startActivityForResult(intent, REQUEST_TO);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_activity);
        ButterKnife.bind(this);

        bindViews();
        setTitleText(getString(R.string.transfer_jobslip));
        setBackArrowIcon();
        hideRightMenu();
        loadArguments();
    }


    @Override
    protected void onDestroy() {
        // Cancels requests tagged "add_job_slip" before the activity is torn down.
        ApiClient.cancel("add_job_slip");
        super.onDestroy();

    }

    private void saveTransfer() {
        if (transferModel == null) {
            transferModel = new JobslipTransferModel();
        }
        // An empty transfer detail id marks a new record, which gets a timestamp key, creation
        // stamp, creator, reference id 0 and record status 1.
        if (StringUtils.isEmpty(transferModel.getTransferDetailId())) {
            transferModel.setTransferDetailId(AppUtils.buildTimestampKey(TransferActivity.this));
            transferModel.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            transferModel.setCreatedBy(AppUtils.getUserId());
            transferModel.setReferenceId(0);
            transferModel.setRecordStatus(1);
        } else {
            // An existing record whose isLocal is 0 gets reference id 1 before it is marked local
            // again.
            if (transferModel.getIsLocal() == 0) {
                transferModel.setReferenceId(1);
            }
        }
        // Every save marks the row local and overwrites all form values and the modified stamp,
        // whether the record is new or old.
        transferModel.setIsLocal(1);
        transferModel.setJobslipId(jobslipId);
        transferModel.setFromKarigarId(fromKarigarId);
        transferModel.setToKarigarId(toKarigarId);
        transferModel.setJobTypeId(jobTypeId);
        transferModel.setCreateDate(AppUtils.formatDateTimeDisplay(edtDate.getText().toString(), true));
        transferModel.setDescription(edtDesc.getText().toString());
        transferModel.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        transferModel.setModifiedBy(AppUtils.getUserId());
        transferModel.setJobslipId(jobslipId);
        transferModel.setOrganizationID(AppUtils.getOrganizationId());
        // A positive id from insertRecord counts as success; zero or a negative value shows the
        // generic error snackbar and keeps the screen open.
        long id = JobCardApplication.database.insertRecord(JobSlipTransferDetailTable.tableName, transferModel.getContentValue(), JobSlipTransferDetailTable.primaryKey);
        if (id > 0) {
            // Sync starts only after a successful write, and finish waits 500 ms so the success
            // snackbar stays on screen briefly first.
            AppUtils.startSyncData(TransferActivity.this);
            AppUtils.showSnackbar(TransferActivity.this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            }, 500);
        } else {
            AppUtils.showSnackbar(TransferActivity.this, lnrMain, getString(R.string.error), "", 1, null, false);
        }
    }
    private void deleteTransfer() {
        // Delete is only made visible when a transfer came in under "extra_data", so transferModel
        // here is that loaded record.
        long id = JobCardApplication.database.deleteRecord(JobSlipTransferDetailTable.tableName, JobSlipTransferDetailTable.primaryKey, transferModel.getTransferDetailId(), transferModel.getIsLocal());
        if (id > 0) {
            AppUtils.startSyncData(TransferActivity.this);
            AppUtils.showSnackbar(TransferActivity.this, lnrMain, getString(R.string.success_delete), "", 2, null, false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            }, 300);
        } else {
            AppUtils.showSnackbar(TransferActivity.this, lnrMain, getString(R.string.error), "", 1, null, false);
        }
    }

    private void loadArguments() {
        // An existing transfer takes precedence: its from karigar fills the form. Otherwise the
        // from karigar comes from "extra_id" and "extra_title". jobslipId is read in both cases.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            transferModel = (JobslipTransferModel) getIntent().getSerializableExtra("extra_data");
            setDeleteVisible(true);
            fromKarigarId = transferModel.getFromKarigarId();
            edtFromKarigar.setText(transferModel.getFromKarigarName());
        } else {
            fromKarigarId = getIntent().getStringExtra("extra_id");
            edtFromKarigar.setText(getIntent().getStringExtra("extra_title"));
        }
        jobslipId = getIntent().getStringExtra("extra_job_id");
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvJobType.setLayoutManager(layoutManager);
        // Any fling listener is cleared before the snap helper is attached to the job type list.
        rvJobType.setOnFlingListener(null);
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START, false);
        snapHelper.attachToRecyclerView(rvJobType);
        // The date defaults to now; when an existing transfer is being edited, setupJobTypes
        // replaces it with the stored date.
        edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
        // The karigar and date fields cannot take focus by touch and show no cursor, so they are
        // never typed into; their values come only from the pickers.
        edtFromKarigar.setFocusableInTouchMode(false);
        edtFromKarigar.setCursorVisible(false);
        edtDate.setFocusableInTouchMode(false);
        edtDate.setCursorVisible(false);
        edtToKarigar.setFocusableInTouchMode(false);
        edtToKarigar.setCursorVisible(false);
        jobMasters = new ArrayList<>();
        // The empty list created just above is replaced here; the null checks further on allow for
        // getJobTypes returning null.
        jobMasters = JobCardApplication.database.getJobTypes("");
        setupJobTypes();
        rvJobType.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {

                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap selects that job type and redraws the whole list, so the previous
                // selection loses its mark.
                jobTypeChanged = true;
                jobTypeAdapter.setSelectedPosition(position);
                jobTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupJobTypes() {
        jobTypeAdapter = new JobTypeAdapter(TransferActivity.this, jobMasters);
        if (transferModel != null) {
            if (jobMasters != null) {
                for (int i = 0; i < jobMasters.size(); i++) {
                    // When editing, the stored job type id is compared case-insensitively against
                    // each master's id to preselect it and scroll to it. requireNonNull throws if
                    // either id is null.
                    if (Objects.requireNonNull(transferModel.getJobTypeId()).equalsIgnoreCase(Objects.requireNonNull(jobMasters.get(i).getPkJobId()))) {
                        jobTypeAdapter.setSelectedPosition(i);
                        rvJobType.scrollToPosition(i);
                        break;
                    }
                }
            }
        }
        rvJobType.setAdapter(jobTypeAdapter);
        // Without the view right the list is hidden, and without the add right the add icon is
        // hidden; when both are hidden the job type label is hidden too.
        if (!AppUtils.hasUserRight("jobtype", "can_view")) {
            rvJobType.setVisibility(View.GONE);
        }
        if (!AppUtils.hasUserRight("jobtype", "can_add")) {
            imgAddJobType.setVisibility(View.GONE);
        }
        if (rvJobType.getVisibility() == View.GONE && imgAddJobType.getVisibility() == View.GONE) {
            txtJobType.setVisibility(View.GONE);
        }
        if (transferModel != null) {
            // The stored create date is converted from the yyyy-MM-dd'T'HH:mm:ss form into the
            // on-screen dd-MMM-yyyy HH:mm:ss form.
            edtDate.setText(AppUtils.formatDate(transferModel.getCreateDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
            edtDesc.setText(transferModel.getDescription());
            edtFromKarigar.setText(transferModel.getFromKarigarName());
            fromKarigarId = String.valueOf(transferModel.getFromKarigarId());
            toKarigarId = String.valueOf(transferModel.getToKarigarId());
            edtToKarigar.setText(transferModel.getToKarigarName());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of the karigar list leaves the fields as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TO:
                    toKarigarId = data.getStringExtra("extra_id");
                    edtToKarigar.setText(data.getStringExtra("extra_title"));
                    // The chosen to karigar also carries a job id; if it matches a master, that
                    // job type becomes the selection.
                    String jobId = data.getStringExtra("extra_job_id");
                    if(jobMasters!=null) {
                        for (int i = 0; i < jobMasters.size(); i++) {
                            if (jobId.equalsIgnoreCase(jobMasters.get(i).getPkJobId())) {
                                jobTypeAdapter.setSelectedPosition(i);
                                jobTypeAdapter.notifyDataSetChanged();
                                // The index is copied into a final local because the anonymous
                                // Runnable can only capture effectively final variables.
                                final int finalI = i;
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        rvJobType.scrollToPosition(finalI);
                                    }
                                }, 200);
                                break;
                            }
                        }
                    }
                    break;
                case REQUEST_FROM:
                    fromKarigarId = data.getStringExtra("extra_id");
                    edtFromKarigar.setText(data.getStringExtra("extra_title"));
                    break;
            }
        }
    }

    @Override
    public void onSaved(String masterType, String id, Object object) {
        if (jobMasters == null) {
            jobMasters = new ArrayList<>();
        }
        // A job type added through the dialog is appended at the end of the list and is not
        // selected.
        jobMasters.add((JobMaster) object);
        jobTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onValueSelected(String value) {
        // Receives the date chosen in the picker that onDateClick opened.
        edtDate.setText(value);
    }

    @Override
    public void onValueChanged(String value) {

    }


    public void confirmDelete() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; the negative button just closes the dialog,
                // and any other button does nothing.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        jobTypeChanged = true;
                        deleteTransfer();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };


        AppUtils.showAlertDialog(TransferActivity.this, getString(R.string.delete), getString(R.string.delete_transfer_jobslip), getString(R.string.yes),
                getString(R.string.no), dialogClickListener, true, true);

    }

    /** Logs a screen action under its group (the analytics event is the group's name). */
    private void logEvent(String group, String action) {
        logAnalyticsAction(group, action);
    }
}
