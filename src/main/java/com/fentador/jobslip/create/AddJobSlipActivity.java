/*
 * Creates or edits a job slip: the form is filled from a model passed in the intent, from a stored
 * record, or from a preselected karigar, and the user picks the karigar, agent, job type, dates
 * and rate unit through child screens and popups. Every save runs through validateAndSave, then
 * saveJobSlip, which builds or updates the JobSlipModel, then checkSlipNoAndSave when the manual
 * slip number must be checked, then saveJobSlipRecord, which inserts the row and routes on
 * nextAction. The material, design, note and link-order cards save before they open, so their
 * screens receive the master id of a stored row. Child screen results return through
 * onActivityResult by request code. At start the screen also fetches the prefix master from the
 * server to refresh local job slip numbering.
 */
package com.fentador.jobslip.create;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.CheckBox;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.LoadingListener;
import com.fentador.OnScrollStateListener;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.StringCallback;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddPrefixMasterRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.BaseTable;
import com.fentador.database.JobSlipTable;
import com.fentador.database.NumberTable;
import com.fentador.jobslip.LinkSalesOrderInfo;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.Logger;
import com.fentador.masters.AgentListActivity;
import com.fentador.masters.KarigarListActivity;
import com.fentador.model.JobSlipModel;
import com.fentador.model.KarigarModel;
import com.fentador.model.NumberMasterModel;
import com.fentador.model.UnitsMaster;
import com.fentador.trainingvideo.TrainingVideoDialogActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.fentador.utils.RequiredFieldWatcher;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jobslip Add activity
 */
public class AddJobSlipActivity extends BaseToolbarActivity implements LoadingListener, StringCallback, View.OnFocusChangeListener, OnScrollStateListener {

    /**
     * Labelled done when an existing slip is opened; onCancelClick then saves through
     * validateAndSave instead of leaving.
     */
    Button btnCancel;
    /**
     * Switches the manual slip number keyboard between text and numbers; its label names the
     * keyboard that the next tap will give.
     */
    TextView btnInputTypeChallan;

    /**
     * Labelled preview in initViews; it is selected only for a slip opened from the intent, and
     * that selection decides whether a save ends with a snackbar or with the details screen.
     */
    Button btnSave;

    CardView cardDesign;
    CardView cardLinkOrder;
    CardView cardMaterial;
    CardView cardNote;
    CheckBox checkSample;
    EditText edtAgentName;
    EditText edtDate;
    EditText edtExpectedDate;
    EditText edtJobNo;
    EditText edtJobRate;
    EditText edtJobType;
    EditText edtKarigar;
    EditText edtRateUnit;
    EditText edtSlipNo;
    TextInputLayout inputAgent;
    TextInputLayout inputDate;
    TextInputLayout inputExpectedDate;
    TextInputLayout inputJobNo;
    TextInputLayout inputKarigar;
    TextInputLayout inputSlipNo;
    LinearLayout lnrBtm;
    LinearLayout lnrJobRate;
    LinearLayout lnrMain;
    /**
     * Training video prompt, shown only while fewer than two job slip rows exist and no slip is
     * loaded; hidden after any successful insert.
     */
    LinearLayout lnrPlayTrainingVideo;

    //region Member Variables
    private Dialog progressDialog;
    /**
     * Null while a new slip is unsaved; saveJobSlip builds it on the first save, and
     * validateAndSave, onCancelClick and the result handlers branch on whether it is set.
     */
    private JobSlipModel jobSlip;
    private String karigarId;
    private String jobId;
    /**
     * An empty agent id stands for no agent, which the form shows as Direct.
     */
    private String agentId = "";
    private int materialCount = 0;
    /**
     * numericInput follows the keyboard toggle, isExpectedDateSelected routes the shared date
     * picker result, hasChanges makes back press ask before leaving, and editingExisting is set
     * only when the slip was loaded by its stored id.
     */
    private boolean numericInput, isExpectedDateSelected, hasChanges, editingExisting;
    /**
     * String form of the chosen unit id, set from the unit popup or from the loaded model and
     * saved as the rate per unit.
     */
    private String rateUnitId = null;

    TextInputLayout tilJobType;
    TextView tvWatchNow;
    private TextView materialTitleView, designTitleView, noteTitleView, linkOrderTitleView;
    private TextView materialCountView, designCountView;
    private LinearLayout linkOrderLayout;
    private RelativeLayout linkedLotLayout;
    private EditText linkedLotEdit;
    private AppCompatImageView materialDoneIcon, designDoneIcon;

    private PopupWindow unitPopup;
    /**
     * Loaded once in initViews; the index the unit popup reports is used directly as a position in
     * this list.
     */
    private ArrayList<UnitsMaster> unitList;
    /**
     * Design name returned by the design screen, forwarded to the link sales order screen.
     */
    private String designName = "";
    //endregion
    private void dismissUnitPopup() {
        // Null until onRateUnitClick first shows the popup.
        if (unitPopup != null) {
            unitPopup.dismiss();
        }
    }

    /**
     * Does nothing offline; otherwise requests the number prefix master and copies the active job
     * slip prefix and counter into the local number table, so the next new slip is numbered from
     * the server's values.
     */
    private void syncPrefixMaster() {
        if (!StringUtils.isNetworkAvailable(this)) {
            return;
        }
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Error responses are dropped without a message, leaving the local numbering
                // unchanged.
                if (errorResponse != null) {
                    return;
                }
                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());
                    JSONArray array;
                    try {
                        // The response data is parsed as a JSON object whose prefixMaster array
                        // holds one entry per number master.
                        array = new JSONObject(baseResponse.getData().toString()).getJSONArray("prefixMaster");
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject json = array.getJSONObject(i);
                            // Only the first entry with status 1 is written; the return below ends
                            // the loop, so later active entries are ignored.
                            if (json.optInt("status") == 1) {
                                Gson parser = new Gson();
                                AddPrefixMasterRequest obj = parser.fromJson(json.toString(), AddPrefixMasterRequest.class);
                                // Status, number id and financial year are set again from the raw
                                // JSON, overriding whatever Gson mapped for those fields.
                                obj.setStatus(json.optInt("status"));
                                obj.setNumber_id(json.optString("number_id"));
                                obj.setFinancial_year(json.optString("financial_year"));
                                ContentValues contentValue = new ContentValues();
                                contentValue.put(NumberTable.primaryKeyColumn, obj.getNumber_id());
                                contentValue.put(NumberTable.jobSlipPrefixColumn, obj.getJobslip_prefix());
                                contentValue.put(NumberTable.jobSlipNumberColumn, obj.getJobslip_number());
                                contentValue.put(BaseTable.isLocal, 1);
                                contentValue.put(BaseTable.referenceId, 1);
                                // Updates the number table row keyed by the number id with the
                                // server prefix and counter, marked local with reference id 1.
                                JobCardApplication.database.updateRecord(NumberTable.tableName, contentValue, NumberTable.primaryKeyColumn, obj.getNumber_id());

                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The add_job_slip tag lets onDestroy cancel this call if the screen closes before the
        // response arrives.
        ApiClient.enqueue("add_job_slip", JobCardApplication.getApiClient().getNumberPrefixMaster(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")), callback);
    }

    /**
     * Wires watchers and card views, then fills the form by one of three launch modes: a model in
     * extra_data, a stored slip id in extra_id, or a karigar in extra_customer_data; with none of
     * these the date is set to now and everything else starts empty.
     */
    private void initViews() {
        // Focus on the slip number field marks the form as changed through onFocusChange.
        edtSlipNo.setOnFocusChangeListener(this);
        edtExpectedDate.addTextChangedListener(new RequiredFieldWatcher(edtExpectedDate, this));
        edtKarigar.addTextChangedListener(new RequiredFieldWatcher(edtKarigar, this));
        edtSlipNo.addTextChangedListener(new RequiredFieldWatcher(edtSlipNo, this));

        // The four cards share one included layout, so the same ids are looked up inside each card
        // to get its own title, subtitle and done icon.
        materialTitleView = cardMaterial.findViewById(R.id.txt_title);
        materialCountView = cardMaterial.findViewById(R.id.txt_subtitle);
        materialTitleView.setText(getString(R.string.jobslip_material_title));
        designTitleView = cardDesign.findViewById(R.id.txt_title);
        designCountView = cardDesign.findViewById(R.id.txt_subtitle);
        designTitleView.setText(getString(R.string.add_program_title));
        noteTitleView = cardNote.findViewById(R.id.txt_title);
        TextView noteSubtitle = cardNote.findViewById(R.id.txt_subtitle);
        linkOrderTitleView = cardLinkOrder.findViewById(R.id.txt_title);
        TextView orderSubtitle = cardLinkOrder.findViewById(R.id.txt_subtitle);
        noteTitleView.setText(getString(R.string.jobslip_note_title));
        linkOrderTitleView.setText(getString(R.string.link_sales_title));
        linkOrderLayout = cardLinkOrder.findViewById(R.id.lnr_button_2);
        linkedLotEdit = linkOrderLayout.findViewById(R.id.edt_count);
        linkedLotLayout = cardLinkOrder.findViewById(R.id.rel_single_button);
        EditText linkedLotText = linkedLotLayout.findViewById(R.id.edt_linked_lot);

        materialDoneIcon = cardMaterial.findViewById(R.id.img_done);
        designDoneIcon = cardDesign.findViewById(R.id.img_done);
        AppCompatImageView noteDoneIcon = cardNote.findViewById(R.id.img_done);
        AppCompatImageView linkDoneIcon = cardLinkOrder.findViewById(R.id.img_done);

        // An empty filter string is passed to load the unit list for the rate unit popup.
        unitList = JobCardApplication.database.getUnits("");
        btnSave.setText(getString(R.string.preview));

        // A model passed in the intent is shown as is; the done label and selected save button
        // make a later save finish with a snackbar instead of opening the details screen.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            jobSlip = (JobSlipModel) getIntent().getSerializableExtra("extra_data");
            karigarId = jobSlip.getKarigarId();
            jobId = jobSlip.getJobId();
            setTitleText(jobSlip.getJobslipNo());
            fillFormFromModel();
            // View.VISIBLE is 0, so this expands the save button to its full 48 dp height.
            animateSaveButton(0);
            btnSave.setSelected(true);
            btnCancel.setText(getString(R.string.done));
        } else if (getIntent().getStringExtra("extra_id") != null) {
            // Loaded by id from the database; editingExisting makes a later save return the master
            // id in the result intent.
            editingExisting = true;
            jobSlip = JobCardApplication.database.getJobSlip(getIntent().getStringExtra("extra_id"));
            karigarId = jobSlip.getKarigarId();
            jobId = jobSlip.getJobId();
            setTitleText(jobSlip.getJobslipNo());
            fillFormFromModel();
            animateSaveButton(0);
            btnSave.setSelected(true);
            btnCancel.setText(getString(R.string.done));
        } else if (getIntent().getSerializableExtra("extra_customer_data") != null) {
            KarigarModel karigar = (KarigarModel) getIntent().getSerializableExtra("extra_customer_data");
            if (karigar != null) {
                clearInputErrors();
                karigarId = karigar.getKarigarOrgId();
                edtKarigar.setText(karigar.getKarigarName());
                agentId = karigar.getAgentId();
                edtAgentName.setText(karigar.getAgentName());
                // A new slip prefilled with a karigar gets the current time as its slip date, in
                // the same format onDateClick parses.
                edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
                // When the karigar has no agent name, the agent becomes Direct with an empty id;
                // requireNonNull throws if the field's text is null.
                if (StringUtils.isEmpty(Objects.requireNonNull(edtAgentName.getText()).toString())) {
                    agentId = "";
                    edtAgentName.setText("Direct");
                }

                jobId = karigar.getFkJobId();
                edtJobType.setText(karigar.getJobName());
                tilJobType.setError(null);
                tilJobType.setErrorEnabled(false);

                animateSaveButton(0);
            }
        } else {
            edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
        }

        // These fields are filled only by pickers and popups, so typing and the cursor are
        // disabled while taps still reach their click handlers.
        edtRateUnit.setFocusableInTouchMode(false);
        edtRateUnit.setCursorVisible(false);
        edtKarigar.setFocusableInTouchMode(false);
        edtKarigar.setCursorVisible(false);
        edtJobType.setFocusableInTouchMode(false);
        edtJobType.setCursorVisible(false);
        edtDate.setFocusableInTouchMode(false);
        edtDate.setCursorVisible(false);
        edtAgentName.setFocusableInTouchMode(false);
        edtAgentName.setCursorVisible(false);
        edtExpectedDate.setFocusableInTouchMode(false);
        edtExpectedDate.setCursorVisible(false);
        // The job rate row stays hidden in every mode, yet saveJobSlip still stores whatever
        // edtJobRate holds, such as a rate loaded from the model.
        lnrJobRate.setVisibility(View.GONE);

        btnInputTypeChallan.setOnClickListener(view -> {
            // numericInput starts false, so the first tap switches to a text keyboard with
            // sentence capitals and relabels the button for going back to numbers.
            if (!numericInput) {
                numericInput = true;
                edtSlipNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                btnInputTypeChallan.setText(getString(R.string.keyboard123));
            } else {
                numericInput = false;
                edtSlipNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnInputTypeChallan.setText(getString(R.string.keyboardABC));
            }
        });

        // Users without the add right on jobslips lose the save button, though the card clicks
        // still reach validateAndSave.
        if (!AppUtils.hasUserRight("jobslips", "can_add")){
            btnSave.setVisibility(View.GONE);
        }

        long jobSlipCount= JobCardApplication.database.getRecordCount(JobSlipTable.tableName);
        // For example, with one stored job slip and no loaded model the prompt shows; with two or
        // more, or when editing, it is hidden.
        lnrPlayTrainingVideo.setVisibility(jobSlipCount < 2L && jobSlip == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears only the karigar and date errors; the job type error is cleared where a job type is
     * chosen.
     */
    private void clearInputErrors() {
        inputKarigar.setError(null);
        inputKarigar.setErrorEnabled(false);
        inputDate.setError(null);
        inputDate.setErrorEnabled(false);
    }

    /**
     * Copies the loaded model into the form and the id fields, then reads the material, design and
     * linked order counts for this master id so the cards show their badges and the right link
     * layout.
     */
    private void fillFormFromModel() {
        this.showProgress(true);

        edtKarigar.setText(jobSlip.getKarigarName());
        edtJobNo.setText(jobSlip.getJobslipNo());
        edtJobType.setText(jobSlip.getJobName());
        // Stored dates are ISO style; the slip date is shown with time and the expected date
        // without, matching the formats the date click handlers parse.
        edtDate.setText(AppUtils.formatDate(jobSlip.getJobslipDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
        edtExpectedDate.setText(AppUtils.formatDate(jobSlip.getExpectedReceiveDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));
        edtSlipNo.setText(jobSlip.getManualslipNo());

        // A job rate stored as the text null is treated as no rate, so the field shows empty
        // instead of the word.
        if (StringUtils.isEmpty(jobSlip.getJobRate()) || jobSlip.getJobRate().equalsIgnoreCase("null")) {
            edtJobRate.setText("");
        } else {
            edtJobRate.setText(jobSlip.getJobRate());
        }

        edtAgentName.setText(jobSlip.getAgentName());
        // Direct is shown only when the agent id is empty and a karigar organisation id exists;
        // requireNonNull throws if the model's agent id is null.
        if (StringUtils.isEmpty(Objects.requireNonNull(jobSlip.getAgentId()))) {
            if (!StringUtils.isEmpty(jobSlip.getKarigarOrgId())) {
                agentId = "";
                edtAgentName.setText("Direct");
            }
        }
        karigarId = jobSlip.getKarigarId();
        jobId = jobSlip.getJobId();
        // agentId ends up as the model's value whichever branch ran above, so for Direct it holds
        // the model's empty id.
        agentId = jobSlip.getAgentId();

        edtRateUnit.setText(jobSlip.getJobRateUnitName());
        rateUnitId = jobSlip.getJobRatePerUnit();
        checkSample.setChecked(jobSlip.getIsSampleGiven() == 1);
        updateMaterialCount(JobCardApplication.database.getMaterialCount(jobSlip.getJobslipMasterId()));
        updateDesignCount(JobCardApplication.database.getDesignCount(jobSlip.getJobslipMasterId()));
        updateLinkOrderVisibility(JobCardApplication.database.getLinkedOrderCount(jobSlip.getJobslipMasterId()));

        // Moving focus to the main layout keeps any field from holding focus after filling, so
        // onFocusChange is not fired by the form being filled.
        lnrMain.requestFocus();
        this.showProgress(false);
    }

    /**
     * Builds a new model or updates the loaded one from the form, then decides whether the manual
     * slip number needs a duplicate check before saveJobSlipRecord writes it; nextAction is passed
     * through unchanged.
     */
    private void saveJobSlip(int nextAction) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        NumberMasterModel number = null;
        long slipNo = 0;
        if (jobSlip == null) {
            // New slips take the next number from the number master: with prefix JS and stored
            // number 41, slipNo is 42 and both slip numbers become JS-42.
            number = JobCardApplication.database.getNumberMaster();
            slipNo = number.getJobSlipNumber() + 1;
            this.jobSlip = new JobSlipModel();
            // The master id is a timestamp based key built here, and every child screen later
            // receives it as extra_job_id.
            this.jobSlip.setJobslipMasterId(AppUtils.buildTimestampKey(this));
            this.jobSlip.setJobSlipNoLocal(number.getJobSlipPrefix() + "-" + slipNo);
            this.jobSlip.setJobslipNo(number.getJobSlipPrefix() + "-" + slipNo);
            this.jobSlip.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            this.jobSlip.setCreatedBy(AppUtils.getUserId());
            this.jobSlip.setReferenceId(0);
            this.jobSlip.setRecordStatus(1);
            this.jobSlip.setStatus("1");
            this.jobSlip.setIsChildJobSlip(0);
            this.jobSlip.setFyYear(JobCardApplication.database.getFinancialYear());
        } else if (this.jobSlip.getIsLocal() == 0) {
            this.jobSlip.setReferenceId(1);
            this.jobSlip.setFyYear(this.jobSlip.getFyYear());
        }

        // The fields below are copied from the form on every save, so edits to a loaded slip
        // overwrite its stored values.
        this.jobSlip.setIsManuallComplete(0);
        // Display dates go back to stored format; the flag is true for the slip date, which
        // carries a time, and false for the expected date.
        this.jobSlip.setJobslipDate(AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(), true));
        this.jobSlip.setExpectedReceiveDate(AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtExpectedDate.getText()).toString(), false));
        this.jobSlip.setOrganizationID(AppUtils.getOrganizationId());
        this.jobSlip.setJobRate(Objects.requireNonNull(edtJobRate.getText()).toString().trim());
        this.jobSlip.setKarigarName(Objects.requireNonNull(edtKarigar.getText()).toString().trim());
        this.jobSlip.setJobRatePerUnit(rateUnitId);
        this.jobSlip.setKarigarId(karigarId);
        Logger.logErrorTrace("agentId save= " + agentId);
        this.jobSlip.setAgentId(agentId);
        this.jobSlip.setJobId(jobId);
        this.jobSlip.setJobRateUnitName(Objects.requireNonNull(edtRateUnit.getText()).toString().trim());
        this.jobSlip.setJobName(Objects.requireNonNull(edtJobType.getText()).toString().trim());
        this.jobSlip.setIsSampleGiven(checkSample.isChecked() ? 1 : 0);
        this.jobSlip.setIsSampleReceive(0);
        this.jobSlip.setIsLocal(1);
        this.jobSlip.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        this.jobSlip.setModifiedBy(AppUtils.getUserId());

        // An empty slip number saves directly; a number changed from a stored one, or a new number
        // when none was stored, goes through the duplicate check; an unchanged number saves
        // directly. For example, editing the stored 105 to 106 triggers the check, while keeping
        // 105 does not.
        if (StringUtils.isEmpty(Objects.requireNonNull(edtSlipNo.getText()).toString())) {
            this.jobSlip.setManualslipNo(edtSlipNo.getText().toString());
            saveJobSlipRecord(number, nextAction, slipNo);
        } else if (!StringUtils.isEmpty(edtSlipNo.getText().toString()) && this.jobSlip.getManualslipNo() != null && !edtSlipNo.getText().toString().equalsIgnoreCase(this.jobSlip.getManualslipNo())) {
            checkSlipNoAndSave(number, slipNo, nextAction);
        } else if (this.jobSlip.getManualslipNo() != null && this.jobSlip.getManualslipNo().equalsIgnoreCase(edtSlipNo.getText().toString())) {
            saveJobSlipRecord(number, nextAction, slipNo);
        } else {
            checkSlipNoAndSave(number, slipNo, nextAction);
        }
    }

    /**
     * Entry point for every save, checking in order: expired user, subscription limit, karigar,
     * job type; only the first failing field shows its error, and nothing is saved until both
     * karigar and job type have text and an id.
     */
    private void validateAndSave(int nextAction) {
        if (AppUtils.handleExpiredUser(this)) return;
        this.lnrMain.requestFocus();
        clearInputErrors();
        // New job slips are blocked once the subscription's job slip limit is reached
        if (jobSlip==null && PrefsStore.getIntOrZero("key_subscription_type")==DatabaseSchema.DefaultValues.defaultLimit && JobCardApplication.database.getJobSlipCount("1,2,3,4")>=PrefsStore.getIntOrZero("key_jobslip_add_limit")){
            AppUtils.showPopupSubscriptionEnd(this,"");
            return;
        }
        // The karigar counts as missing if either the visible name or the stored id is empty, so a
        // name without a picked id still fails.
        if (StringUtils.isEmpty(Objects.requireNonNull(edtKarigar.getText()).toString()) || StringUtils.isEmpty(karigarId)) {
            this.edtKarigar.requestFocus();
            inputKarigar.setErrorEnabled(true);
            inputKarigar.setError(getString(R.string.error_select_karigar));
        } else if (StringUtils.isEmpty(Objects.requireNonNull(edtJobType.getText()).toString()) || StringUtils.isEmpty(jobId)) {
            this.edtJobType.requestFocus();
            tilJobType.setErrorEnabled(true);
            tilJobType.setError(getString(R.string.error_job_type));
        } else {
            // Two analytics events are logged before every save that passes validation.
            AppUtils.logEventWithParam(this, "save_jobslip", "Jobslip", "save job slip");
            logAnalyticsEvent("Menu", "Create job slip");
            this.saveJobSlip(nextAction);
        }
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onValueSelected(String value) {
        hasChanges = true;
        if (isExpectedDateSelected) {
            edtExpectedDate.setText(value);
        } else {
            edtDate.setText(value);
        }
    }

    @Override
    public void onScrollStateChanged(int selectedValue) {
        // selectedValue is a position in unitList: a value of 2 stores the third unit's id as text
        // and shows its name.
        rateUnitId = String.valueOf(unitList.get(selectedValue).getUnitId());
        edtRateUnit.setText(unitList.get(selectedValue).getUnitName());
        dismissUnitPopup();
    }

    /**
     * @param show Show or Hide the progress dialog.
     */
    public void showProgress(boolean show) {
        // Any exception from showing or dismissing the dialog is caught and ignored.
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the details screen for the saved slip with request code 18, so returning reloads the
     * linked order count; nothing happens while jobSlip is null.
     */
    public void openJobSlipDetails() {
        Intent intent = new Intent(this, JobslipDetailsActivity.class);

        if (jobSlip != null) {
            intent.putExtra("extra_master_id", jobSlip.getJobslipMasterId());
            startActivityForResult(intent, 18);
        }
    }

    //region Activity Methods
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The karigar picker also returns that karigar's agent and job, so one pick fills
                // three fields and clears the job type error.
                case 12:
                    if (data != null) {
                        clearInputErrors();
                        karigarId = data.getStringExtra("extra_id");
                        edtKarigar.setText(data.getStringExtra("extra_title"));
                        agentId = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                        if (StringUtils.isEmpty(Objects.requireNonNull(edtAgentName.getText()).toString())) {
                            agentId = "";
                            edtAgentName.setText("Direct");
                        }
                        Logger.logErrorTrace("agentId = " + agentId);
                        jobId = data.getStringExtra("extra_job_id");
                        edtJobType.setText(data.getStringExtra("extra_job_name"));
                        tilJobType.setError(null);
                        tilJobType.setErrorEnabled(false);

                        animateSaveButton(0);
                    }
                    break;
                // The agent picker result replaces agent id and name as returned, without the
                // Direct fallback used for karigar picks.
                case 22:
                    agentId = data.getStringExtra("extra_agent_id");
                    edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                    break;
                case 14:
                    if (data != null) {
                        jobId = data.getStringExtra("extra_id");
                        edtJobType.setText(data.getStringExtra("extra_title"));
                        tilJobType.setError(null);
                        tilJobType.setErrorEnabled(false);
                    }
                    break;
                // updateMaterialCount never hides the badge, so a count of zero after the material
                // screen is hidden here.
                case 16:
                    if (jobSlip != null) {
                        materialCount = JobCardApplication.database.getMaterialCount(jobSlip.getJobslipMasterId());
                        if (materialCount > 0) {
                            updateMaterialCount(materialCount);
                        } else {
                            materialCountView.setVisibility(View.GONE);
                            materialDoneIcon.setVisibility(View.GONE);
                        }
                    }
                    break;
                // The design count is reread from the database, and the returned design name is
                // kept for the link sales order screen; an empty name is used when no data comes
                // back.
                case 17:
                    if (jobSlip != null) {
                        int count = JobCardApplication.database.getDesignCount(jobSlip.getJobslipMasterId());
                        if (data != null) {
                            designName = data.getStringExtra("extra_design");
                        } else {
                            designName = "";
                        }
                        if (count > 0) {
                            updateDesignCount(count);
                        } else {
                            designCountView.setVisibility(View.GONE);
                            designDoneIcon.setVisibility(View.GONE);
                        }
                    }
                    break;

                // With data, the returned job id opens its details screen under the same code 15;
                // without data this screen closes with RESULT_OK.
                case 15:
                    if (data != null) {
                        Intent intent = new Intent(this, JobslipDetailsActivity.class);
                        intent.putExtra("extra_master_id", data.getStringExtra("extra_job_id"));

                        startActivityForResult(intent, 15);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }

                    break;
                // Rereads the linked order count so the link card switches between its single
                // button and its count field.
                case 18:
                    if(jobSlip != null) {
                        int orderCount = JobCardApplication.database.getLinkedOrderCount(jobSlip.getJobslipMasterId());
                        updateLinkOrderVisibility(orderCount);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (this.hasChanges) {
            confirmLeave(false, getString(R.string.job_slip));
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * For a loaded slip the button reads done and saves with nextAction 0; for a new slip it
     * behaves like back.
     */
    public void onCancelClick() {
        if (jobSlip != null) {
            validateAndSave(0);
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_job_slip);
        ButterKnife.bind(this);
        bindViews();

        setTitleText(getString(R.string.create_job_slip));
        setBackArrowIcon();
        hideRightMenu();

        this.initViews();
        this.syncPrefixMaster();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_watch_tutorial, menu);
        MenuItem item = menu.findItem(R.id.menu_watch_tutorial);
        // The tutorial menu item appears only for a new slip when the training video row is
        // hidden, so the two never show together.
        item.setVisible(lnrPlayTrainingVideo.getVisibility() == View.GONE && jobSlip==null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateClick() {
        lnrMain.requestFocus();
        Date date;
        isExpectedDateSelected = false;
        if (StringUtils.isEmpty(Objects.requireNonNull(edtDate.getText()).toString())) {
            date = new Date();
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            try {
                date = simpleDateFormat.parse(edtDate.getText().toString());
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
        }
        AppUtils.showDatePicker(this, date, "dd-MMM-yyyy HH:mm:ss", this, null);
    }

    /**
     * Each card click saves first with its own view id as nextAction; saveJobSlipRecord then opens
     * the matching screen.
     */
    public void onDesignClick(View view) {
        validateAndSave(R.id.txt_add_design);
    }

    @Override
    protected void onDestroy() {
        // Cancels the prefix master request so its callback does not run after the screen is gone.
        ApiClient.cancel("add_job_slip");
        super.onDestroy();
    }

    /**
     * Opens the shared picker for the expected date, starting at its current value or now, with
     * the parsed slip date passed as minDate.
     */
    public void onExpectedDateClick() {
        lnrMain.requestFocus();

        Date date;
        isExpectedDateSelected = true;
        if (StringUtils.isEmpty(edtExpectedDate.getText().toString())) {
            date = new Date();
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            try {
                date = simpleDateFormat.parse(edtExpectedDate.getText().toString());
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
        }

        // minDate stays null when the slip date is empty; an unparseable slip date falls back to
        // now.
        Date minDate = null;
        if (!StringUtils.isEmpty(edtDate.getText().toString())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            try {
                minDate = simpleDateFormat.parse(edtDate.getText().toString());
            } catch (ParseException e) {
                minDate = new Date();
                e.printStackTrace();
            }
        }

        AppUtils.showDatePicker(this, date, "dd-MMM-yyyy HH:mm:ss", this, minDate);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change on the slip number field, gained or lost, counts as a change.
        this.hasChanges = true;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    public void onLinkOrderClick() {
        validateAndSave(R.id.txt_link_order);
    }

    public void onMaterialClick(View view) {
        validateAndSave(R.id.txt_available_material);
    }

    public void onNoteClick(View view) {
        validateAndSave(R.id.txt_add_note);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_watch_tutorial) {
            onWatchTraingVideoClick(lnrPlayTrainingVideo);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The popup reports the chosen row through onScrollStateChanged, which stores the unit and
     * dismisses it.
     */
    public void onRateUnitClick(View view) {
        lnrMain.requestFocus();
        StringUtils.hideKeyboard(this);
        unitPopup = AppUtils.showUnitPopup(this, unitList, this);
        unitPopup.showAsDropDown(view, 0, -20);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        karigarId = savedInstanceState.getString("Karigar_id");
        jobId = savedInstanceState.getString("jobtype_id");
        rateUnitId = savedInstanceState.getString("rateUnit_id");
        agentId = savedInstanceState.getString("agent_id");
    }

    /**
     * Disables the button for 800 ms so a double tap cannot start two saves.
     */
    public void onSaveClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        btnSave.setEnabled(false);
        validateAndSave(0);
        btnSave.postDelayed(() -> btnSave.setEnabled(true), 800);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Karigar_id", karigarId);
        outState.putString("jobtype_id", jobId);
        outState.putString("rateUnit_id", rateUnitId);
        outState.putString("agent_id", agentId);
    }

    public void onSelectAgentClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        lnrMain.requestFocus();
        // Request code 22 routes the picked agent back to the agent fields in onActivityResult.
        Intent intent = new Intent(this, AgentListActivity.class);
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_karigar", true);
        startActivityForResult(intent, 22);
    }

    public void onSelectJobTypeClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        lnrMain.requestFocus();
        // Selection type 2 with request code 14 lists job types; the result fills jobId and the
        // job type field.
        Intent intent = new Intent(this, SelectionActivity.class);
        intent.putExtra("extra_type", 2);
        intent.putExtra("extra_title", getString(R.string.job_type));
        startActivityForResult(intent, 14);
    }

    public void onSelectKarigarClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        lnrMain.requestFocus();
        // Request code 12 returns the karigar together with its agent and job.
        Intent intent = new Intent(this, KarigarListActivity.class);
        intent.putExtra("extra_show", false);
        startActivityForResult(intent, 12);
    }

    public void onWatchTraingVideoClick(View view) {
        // The video address comes from preferences; when it is empty nothing opens.
        String videoUrl  = PrefsStore.getString2(DatabaseSchema.OrderTypeCodes.typeCode4, "");
        Logger.logErrorTrace("VIDEO DIALOG URL -->>" + videoUrl);
        if (!StringUtils.isEmpty(videoUrl)) {
            Intent intent = new Intent(this, TrainingVideoDialogActivity.class);
            intent.putExtra("extra_data", videoUrl);
            startActivity(intent);
        }
    }

    //endregion
    public void animateSaveButton(int visibility) {

        // Only View.VISIBLE (0) gives a height: 48 dp converted to pixels, animated over 500 ms;
        // any other value collapses the button to 0.
        int height = visibility == View.VISIBLE ? (int) StringUtils.dpToPx(this, 48.0F) : 0;
        AppUtils.animateViewHeight(btnSave, 500, height, null);
    }

    /**
     * Sets the count text every time but only reveals the badge when the count is positive;
     * callers hide it for zero.
     */
    public void updateDesignCount(int count) {
        designCountView.setText(String.format(getString(R.string.jobslip_design_count), count));
        if (count > 0) {
            designCountView.setVisibility(View.VISIBLE);
            designDoneIcon.setVisibility(View.VISIBLE);

        }
    }

    public void updateLinkOrderVisibility(int itemCount) {
        // A count of 0 shows the single link button; a count of 3 shows the count layout with 3 in
        // its field, which opens the linked orders screen.
        if(itemCount == 0){
            linkOrderLayout.setVisibility(View.GONE);
            linkedLotLayout.setVisibility(View.VISIBLE);
        } else{
            linkedLotLayout.setVisibility(View.GONE);
            linkOrderLayout.setVisibility(View.VISIBLE);
        }

        if(itemCount > 0 && linkOrderLayout.getVisibility() == View.VISIBLE){
            linkedLotEdit.setVisibility(View.VISIBLE);
            linkedLotEdit.setText(String.valueOf(itemCount));
            // The click listener is set again on every call, and uses the current design name and
            // master id when tapped.
            linkedLotEdit.setOnClickListener(v -> {
                Intent intent=new Intent(this, LinkSalesOrderInfo.class);
                intent.putExtra("extra_job_id",jobSlip.getJobslipMasterId());
                intent.putExtra("extra_design",designName);
                startActivityForResult(intent, 18);
            });

        } else{
            linkedLotEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Also stores the count in materialCount, which is passed to the material screen as
     * extra_count.
     */
    public void updateMaterialCount(int count) {
        materialCount = count;
        materialCountView.setText(String.format(getString(R.string.jobslip_material_count), count));
        if (count > 0) {
            materialCountView.setVisibility(View.VISIBLE);
            materialDoneIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the manual slip number within the slip's financial year; if it exists the user
     * confirms, and only Yes saves, otherwise the number is stored and saved at once.
     */
    private void checkSlipNoAndSave(NumberMasterModel numberMasterModel, long slipNumber, int nextAction) {
        try {
            if (JobCardApplication.database.isManualSlipNoExists(Objects.requireNonNull(edtSlipNo.getText()).toString(), jobSlip.getFyYear())) {
                StringUtils.hideKeyboard(this);
                DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
                    switch (i) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialogInterface.dismiss();
                            jobSlip.setManualslipNo(edtSlipNo.getText().toString());
                            saveJobSlipRecord(numberMasterModel, nextAction, slipNumber);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialogInterface.dismiss();
                            break;
                    }
                };
                // Yes keeps the duplicate number and saves; No dismisses the dialog and nothing is
                // written.
                AppUtils.showAlertDialogWithCancel(this, "", getString(R.string.error_already_present), getString(R.string.yes), getString(R.string.no),
                        listener, false, true, null);

            } else {
                jobSlip.setManualslipNo(edtSlipNo.getText().toString());
                saveJobSlipRecord(numberMasterModel, nextAction, slipNumber);
            }
        } catch (Exception e) {
            // Any exception from the lookup or the save is printed and no message is shown.
            e.printStackTrace();
        }
    }

    /**
     * Inserts the slip row; on success it records the used slip number for new slips and then
     * routes on nextAction: 0 finishes, a card view id opens that card's screen.
     */
    private void saveJobSlipRecord(NumberMasterModel numberMasterModel, int nextAction, long finalNumber) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }

        // An id of zero or less is treated as a failed insert and only shows an error snackbar.
        long id = JobCardApplication.database.insertRecord(JobSlipTable.tableName, jobSlip.getContentValue(), JobSlipTable.primaryKeyColumn);
        lnrPlayTrainingVideo.setVisibility(View.GONE);
        // Rebuilds the menu so the tutorial item is rechecked now that the video row is hidden.
        invalidateOptionsMenu();

        if (id <= 0) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error), "", 1, null, false);
        } else {
            // numberMasterModel is non-null only for a new slip, so only then is the used number,
            // such as 42 for JS-42, written back to the number table.
            if (numberMasterModel != null) {
                ContentValues contentValue = new ContentValues();
                contentValue.put(NumberTable.primaryKeyColumn, numberMasterModel.getPkNumberId());
                contentValue.put(NumberTable.jobSlipPrefixColumn, numberMasterModel.getJobSlipPrefix());
                contentValue.put(NumberTable.jobSlipNumberColumn, finalNumber);
                contentValue.put(BaseTable.isLocal, 1);
                contentValue.put(BaseTable.referenceId, 1);

                JobCardApplication.database.insertRecord(NumberTable.tableName, contentValue, NumberTable.primaryKeyColumn);
            }

            if (nextAction == 0) {
                // After 500 ms, data sync starts; a slip opened from the intent shows a success
                // snackbar and returns its result, any other slip opens its details screen, and
                // both finish.
                new Handler().postDelayed(() -> {
                    AppUtils.startSyncData(this);
                    if (btnSave.isSelected()) {
                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
                        // Only slips loaded by stored id return the master id in the result
                        // intent.
                        if(editingExisting){
                            Intent resultIntent=new Intent();
                            resultIntent.putExtra("extra_job_id", jobSlip.getJobslipMasterId());
                            setResult(RESULT_OK, resultIntent);
                        }else{
                            setResult(RESULT_OK);
                        }
                    } else {
                        openJobSlipDetails();

                    }
                    finish();
                }, 500);
            } else if (nextAction == R.id.txt_available_material) {
                // extra_show tells the material screen whether materials already exist, judged by
                // the done icon; request code 16 refreshes the count on return.
                Intent intent = new Intent(this, AddMaterialInfoActivity.class);
                intent.putExtra("extra_job_id", jobSlip.getJobslipMasterId());
                intent.putExtra("extra_show", materialDoneIcon.getVisibility() == View.VISIBLE);
                intent.putExtra("extra_calculator", true);
                intent.putExtra("extra_count", materialCount);
                startActivityForResult(intent, 16);
            } else if (nextAction == R.id.txt_add_design) {
                Intent intent = new Intent(this, AddDesignInfoActivity.class);
                intent.putExtra("extra_job_id", jobSlip.getJobslipMasterId());
                intent.putExtra("extra_id", jobSlip.getKarigarId());
                startActivityForResult(intent, 17);
            } else if (nextAction == R.id.txt_add_note) {
                if (jobSlip == null) {
                    return;
                }

                if (!StringUtils.isEmpty(jobSlip.getSuperParentJobslipID())) {
                    Intent intent = new Intent(this, AddViewNoteActivity.class);
                    intent.putExtra("extra_master_id", jobSlip.getJobslipMasterId());
                    intent.putExtra("extra_parent_jobslip_id", jobSlip.getSuperParentJobslipID());
                    intent.putExtra("extra_id", jobSlip.getJobslipMasterId());
                    intent.putExtra("extra_type", 5);

                    startActivityForResult(intent, 26346);
                } else {
                    AppUtils.openAddNote(this, jobSlip.getJobslipMasterId(), jobSlip.getJobslipMasterId(), 5);
                }
            } else if (nextAction == R.id.txt_link_order) {
                if (jobSlip == null) {
                    return;
                }
                Intent intent=new Intent(this, LinkSalesOrderInfo.class);
                intent.putExtra("extra_job_id",jobSlip.getJobslipMasterId());
                intent.putExtra("extra_design",designName);
                startActivityForResult(intent, 18);
            }
        }
    }

    @Override
    public void onValueChanged(String value) {
    }
}
