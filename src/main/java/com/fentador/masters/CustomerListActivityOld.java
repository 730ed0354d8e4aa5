/*
 * Shows a paged, searchable list of customers and lets the user pick one, check several, assign
 * staff to the checked ones, delete them, change their connection visibility or export them to a
 * spreadsheet. Rows come either from the local database by row offset or, for an agent login, from
 * a paged API call keyed by the agent id. Both sources go through loadCustomers, which builds the
 * CustomerSelectionAdapter on the first load and afterwards replaces or appends its data. Intent
 * extras read in onCreate set the mode flags, and those flags decide what onItemClick, onDoneClick
 * and the empty state do. Child screens report back to onActivityResult under request codes 21,
 * 22, 991 and 100.
 */
package com.fentador.masters;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.adapter.CustomerSelectionAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.contactpicker.ContactPicker;
import com.fentador.database.BaseTable;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.StaffMappingTable;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.search.SearchBox;
import com.fentador.search.SearchResult;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented listeners deliver swipe refresh (onRefresh), paging (onLoadMoreRequested),
 * permission-dialog choices (onItemSelected), search dismissal (onDismiss) and the export download
 * outcome (onActionResult, onCancel2).
 */
public class CustomerListActivityOld extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener, OnSelectionListener, JobslipActionListener {

    /**
     * Rows the adapter was built with. A reset reload refills this list in place, and an appended
     * page makes it point at the adapter's own data list. Click handlers index into it with
     * adapter positions.
     */
    private List<CustomerModel> customers = new ArrayList<>();
    private CustomerSelectionAdapter customerAdapter;
    Button btnDone;
    Button btnAdd;

    AppCompatImageView imgOverAllConnectionInfo;

    AppCompatImageView imgOverallConnection;

    TextView txtError;
    ProgressBar progress;
    EditText edtCount;
    TextInputLayout inputCount;
    AppCompatSpinner spnr_hrs;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout lnrBtm;

    /**
     * Holds the dialog from the most recent showProgress(true); showProgress(false) dismisses only
     * the one stored here.
     */
    private Dialog progressDialog;
    /**
     * From extra_show. When true, a tap selects a single row and Done returns that customer to the
     * caller.
     */
    private boolean isPickMode;
    /**
     * Adapter position of the row chosen in pick mode; onDoneClick does nothing unless it is below
     * the current data size.
     */
    private int selectedPosition;
    private boolean isLoading;
    /**
     * Current search term, passed to every reload and handed to AddCustomerActivity as a title
     * when it is longer than two characters.
     */
    private String searchText = "";
    /**
     * Replaced on every scheduled search, because a java.util.Timer cannot schedule new tasks once
     * it has been cancelled.
     */
    private Timer searchTimer = new Timer();
    /**
     * For database paging this is a row offset that grows by 10 per page; for agent paging it is
     * the next-page value taken from the last response.
     */
    private long pageOffset = 0;
    /**
     * The last successful agent response; its page info decides whether the agent path keeps
     * loading pages.
     */
    private BaseResponse lastResponse;
    private boolean isFromDashboard = false;
    private boolean isAgentLogin;
    private String agentId;
    private RelativeLayout.LayoutParams sLayoutParams, relListParams, lnrSearchParams;
    SearchBox searchbox;
    LinearLayout lnr_search;
    RelativeLayout lnrMain;
    LinearLayout lnr_web;
    RelativeLayout relList;
    LinearLayout lnrOverAllConnection;
    /**
     * Account-wide visibility flag read from the database (1 means on). The overall icon flips it,
     * and syncConnectionVisibility writes it to every stored customer.
     */
    private int connectionVisible = 0;
    private String orgId = "";
    /**
     * Lets onItemClick check and uncheck rows. It is set by a permitted long press or by smart
     * packing slip mode, and onRefresh clears it outside that mode.
     */
    private boolean isMultiSelect;
    /**
     * Customers checked so far; in smart packing slip mode it starts from the caller's extra_data
     * and is returned on Done.
     */
    private List<CustomerModel> selectedCustomers = new ArrayList<>();
    private boolean isSmartPackingSlip;
    private boolean isCheckedMode;
    /**
     * Value chosen with the spinner, forwarded to AddCustomerActivity and to the pick result as
     * extra_minutes.
     */
    private double minutesValue;

    /**
     * Re-reads the stored flag instead of trusting the in-memory field, so the icon reflects what
     * the database holds. Any value other than 1 shows the off icon.
     */
    private void updateConnectionIcon() {
        connectionVisible = JobCardApplication.database.getConnectionVisibility();

        if (connectionVisible == 1) {
            imgOverallConnection.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_connection_visibility_on));
        } else {
            imgOverallConnection.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_connection_visibility_off));
        }
    }


    /**
     * The delete icon appears only after rows are checked in dashboard multi-select; the
     * double-click guard stops two confirmation dialogs opening.
     */
    @Override
    public void onDeleteClick() {
        super.onDeleteClick();
        if (!AppUtils.isDoubleClick(this)) {
            confirmDelete();
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    /**
     * Walks the adapter's data rather than selectedCustomers, so every row with its check flag set
     * is removed.
     */
    private void deleteSelectedCustomers() {
        setDeleteVisible(false);
        showProgress(true);

        // Each checked customer is given record status 0 and then deleted, both keyed by its org
        // id and local flag.
        for (int i = 0; i < customerAdapter.getData().size(); i++) {
            if (customerAdapter.getData().get(i).isCheck()) {
                JobCardApplication.database.updateRecordStatus(CustomerOrganizationTable.tableName, CustomerOrganizationTable.primaryKey
                        , customerAdapter.getData().get(i).getCustomerOrgId(), customerAdapter.getData().get(i).getIsLocal(), 0);
                JobCardApplication.database.deleteRecord(CustomerOrganizationTable.tableName, CustomerOrganizationTable.primaryKey
                        , customerAdapter.getData().get(i).getCustomerOrgId(), customerAdapter.getData().get(i).getIsLocal());
            }
        }

        // Only the selection list is cleared here; the checked rows disappear from view when
        // onRefresh reloads from offset 0.
        selectedCustomers = new ArrayList<>();

        // The sync is posted 100 ms later, so it runs after this method returns, including the
        // reload in onRefresh().
        new Handler().postDelayed(() -> AppUtils.syncData(CustomerListActivityOld.this), 100);
        // Snackbar type 2 is the one this class uses for success, and type 1 for errors.
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_delete), "", 2, null, false);
        showProgress(false);


        // Resets the Done button and delete icon and reloads the first page with the current
        // search.
        onRefresh();

    }

    /**
     * Yes runs deleteSelectedCustomers; No only closes the dialog.
     */
    public void confirmDelete() {
        DialogInterface.OnClickListener onClcik = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();

                    deleteSelectedCustomers();

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // No button clicked
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showConfirmDialog(this, getString(R.string.delete), getString(R.string.delete_customer), getString(R.string.yes),
                getString(R.string.no), onClcik, true, true);
    }


    /**
     * The share slot shows a print icon, set in onCreate, and triggers the spreadsheet export.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        if (!AppUtils.isDoubleClick(this)) {
            exportCustomerExcel();
        }
    }

    /**
     * The server builds the sheet and replies with a fileUrl. FileDownloader fetches that file
     * with this activity as its listener, and onActionResult then opens it. The export stops early
     * when isExportAllowed() is false or there is no network.
     */
    private void exportCustomerExcel() {

        if (!isExportAllowed())
            return;

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        // The "Customer-excel" string is the tag this request is queued under in ApiClient.
        ApiClient.enqueue("Customer-excel", JobCardApplication.getApiClient().generateCustomerSheetApi(AppUtils.getRequestHeader(),
                PrefsStore.getString("key_auth_token")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                showProgress(false);
                if (error != null) {


                    AppUtils.showSnackbar(CustomerListActivityOld.this, lnrMain, error.getMessage(), "", 1, null, false);

                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        JSONObject jsonObj = new JSONObject(response.getData().toString());
                        // A reply without a fileUrl, or with an empty one, is reported as a
                        // generic failure instead of starting a download.
                        if (!jsonObj.has("fileUrl") || StringUtils.isEmpty(jsonObj.optString("fileUrl"))) {
                            AppUtils.showSnackbar(CustomerListActivityOld.this, lnrMain, getString(R.string.something_went_wrong), "", 1,
                                    null, false);
                            return;

                        }
                        new FileDownloader(CustomerListActivityOld.this, jsonObj.optString("fileUrl"), CustomerListActivityOld.this, true);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    AppUtils.showSnackbar(CustomerListActivityOld.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });


    }

    /**
     * Opens the add-customer screen with request code 21. The search term goes along as a
     * prefilled title only when it has more than two characters, so "Ram" is sent but "Ra" is not.
     * onRetryClick calls this with a null view, which the method never reads.
     */
    public void addCustmoerClick(View v) {

        if (!AppUtils.isDoubleClick(this)) {
            Intent i = new Intent(CustomerListActivityOld.this, AddCustomerActivity.class);

            if (!StringUtils.isEmpty(searchText) && searchText.length() > 2) {
                i.putExtra("extra_title", searchText);
            }
            i.putExtra("extra_minutes", minutesValue);
            i.putExtra("extra_org_id", orgId);
            i.putExtra("extra_is_from_dashboard", true);
            startActivityForResult(i, 21);
        }

    }

    /**
     * Request code 23 is the only one onRequestPermissionsResult handles.
     */
    public void requestCallPermission() {
        String callpermission[] = {permission.CALL_PHONE};
        requestPermissions(callpermission, 23);
    }

    /**
     * Used while a debounced search is pending. Because the inline bar is then visible,
     * loadCustomers skips its modal progress dialog.
     */
    public void showLoading() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Results that are not RESULT_OK are ignored for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 21:
                // In pick mode a customer returned from AddCustomerActivity is passed straight
                // back to this screen's caller. Otherwise the list reloads from offset 0 and the
                // stored visibility flag is read again.
                if (data != null && isPickMode) {
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    loadCustomers(searchText, true, null);
                    updateConnectionIcon();
                }
                break;

            case 22:
                // StaffListActivity returns the chosen staff id in extra_id; an empty id assigns
                // nothing.
                String id = data.getStringExtra("extra_id");

                if (!StringUtils.isEmpty(id)) {
                    assignStaff(id);
                }
                break;

            // Reload after the contact picker, started with request code 991, returns.
            case 991:
                loadCustomers(searchText, true, null);
                break;

            // The first recognition match replaces the search text, and the cursor is moved to its
            // end.
            case 100:
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (searchbox != null) {
                    searchbox.searchEditText.setText(matches.get(0));
                    searchbox.searchEditText.setSelection(Objects.requireNonNull(searchbox.searchEditText.getText()).toString().length());
                }

                break;
        }

    }

    /**
     * Views are bound and every mode flag is read from the intent before setupViews runs, because
     * setupViews performs the first load and the adapter takes those flags when it is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_list);
        ButterKnife.bind(this);

        bindViews();

        setTitleText(getString(R.string.customers));
        bindErrorViews();
        isPickMode = getIntent().getBooleanExtra("extra_show", false);
        isAgentLogin = getIntent().getBooleanExtra("extra_agent_login_connection", false);
        // key_show_bottom set to true hides the bottom bar; the smart packing slip block below can
        // show it again.
        lnrBtm.setVisibility(getIntent().getBooleanExtra("key_show_bottom", false) ? View.GONE : View.VISIBLE);
        isCheckedMode = getIntent().getBooleanExtra("extra_is_checked", false);
        isFromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        isSmartPackingSlip = getIntent().getBooleanExtra("extra_smart_packing_slip", false);
        // Defaults to an empty string, so buildSearchRequest never sends a null agent_org_id.
        agentId = getIntent().getStringExtra("extra_agent_id") != null ?
                getIntent().getStringExtra("extra_agent_id") : "";

        if (isPickMode)
            setBackIcon(R.drawable.ic_error_outline_black_24dp);
        else
            setBackArrowIcon();

        // Smart packing slip mode starts in multi-select without the add button. Customers the
        // caller already chose arrive in extra_data, so markCheckedCustomers can tick them after
        // each load.
        if (isSmartPackingSlip) {
            btnAdd.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.VISIBLE);
            showShareView();
            isMultiSelect = true;

            if (getIntent().getSerializableExtra("extra_data") != null) {
                selectedCustomers = (List<CustomerModel>) getIntent().getSerializableExtra("extra_data");
            }
        }


        // The right menu icon opens the contact picker (see onRightMenuClick).
        setRightMenuIcon(R.drawable.ic_contacts_white_24dp_selector);

        setDeleteIcon(R.drawable.ic_delete_white_24dp);
        // setupViews loads the first page; setupSearchBox then captures the layout params that the
        // search callbacks change later.
        setupViews();
        setupSearchBox();
        setShareIcon(R.drawable.ic_print_xl);
        imgShare.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // An agent login views another party's customers, so export and the retry button are
        // hidden.
        if (isAgentLogin) {
            showShareView();
            setShareVisible(false);
            retryButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the agent list request by the same tag loadCustomers uses to queue it.
        ApiClient.cancel("get_customerofAgent");
    }

    /**
     * The result depends on the Done button label and the mode. "Assign" opens StaffListActivity
     * (code 22). "Done" in smart packing slip mode returns selectedCustomers. Any other case
     * returns the fields of the row at selectedPosition.
     */
    public void onDoneClick(View v) {
        // Protects against a stale position after the list shrank; with five rows, a position of 5
        // returns without acting.
        if (selectedPosition >= customerAdapter.getData().size())
            return;

        if (btnDone.getText().toString().equalsIgnoreCase(getString(R.string.assign))) {
            Intent i = new Intent(this, StaffListActivity.class);
            i.putExtra("extra_show", true);
            startActivityForResult(i, 22);
        } else {
            if (btnDone.getText().toString().equalsIgnoreCase(getString(R.string.done)) && isSmartPackingSlip) {
                Intent myIntent = new Intent();
                myIntent.putExtra("extra_data", (Serializable) selectedCustomers);

                setResult(Activity.RESULT_OK, myIntent);
                finish();
            } else {
                Intent data = new Intent();
                // Missing ids and agent fields are sent as empty strings rather than null.
                data.putExtra("extra_id", !StringUtils.isEmpty(customerAdapter.getData().get(selectedPosition).getCustomerOrgId()) ? customerAdapter.getData().get(selectedPosition).getCustomerOrgId() : "");
                data.putExtra("extra_title", customerAdapter.getData().get(selectedPosition).getCustomerName());
                data.putExtra("extra_agent_id", !StringUtils.isEmpty(customerAdapter.getData().get(selectedPosition).getAgentOrgId()) ? customerAdapter.getData().get(selectedPosition).getAgentOrgId() : "");
                data.putExtra("extra_agent_name", !StringUtils.isEmpty(customerAdapter.getData().get(selectedPosition).getAgentName()) ? customerAdapter.getData().get(selectedPosition).getAgentName() : "");

                data.putExtra("extra_transporter_name", customerAdapter.getData().get(selectedPosition).getTransportName());
                data.putExtra("extra_mobile", customerAdapter.getData().get(selectedPosition).getMobile());
                data.putExtra("extra_master_id", customerAdapter.getData().get(selectedPosition).getCategoryId());
                data.putExtra("extra_discount", customerAdapter.getData().get(selectedPosition).getCustomerDiscount());
                data.putExtra("extra_minutes", minutesValue);
                data.putExtra("extra_city", customerAdapter.getData().get(selectedPosition).getCityName());
                setResult(RESULT_OK, data);
                finish();
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode
            , String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 23:
                // A denied or incomplete CALL_PHONE grant only shows an explanation; the call is
                // not retried.
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission),
                            "", 1, null, false);
                }
                break;
        }
    }

    /**
     * The error layout's button does two jobs: labelled "Try again" it reloads, and with any other
     * label (setupViews gives it "Add customer") it opens the add screen.
     */
    public void onRetryClick(View v) {
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadCustomers(searchText, true, null);
        } else {
            addCustmoerClick(null);
        }
    }

    @Override
    public void onRightMenuClick(View v) {
        super.onRightMenuClick(v);
        if (!AppUtils.isDoubleClick(this)) {
            // Without READ_CONTACTS an explanation dialog appears first; with it, the picker
            // starts and reports back under request code 991.
            if (ContextCompat.checkSelfPermission(this, permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                // Dialog id 3 maps in onItemSelected to a READ_CONTACTS request with code 86.
                AppUtils.showPermissionDialog(this, getString(R.string.contact_permission_title),
                        String.format(getString(R.string.contact_permission_desc), titleText.getText().toString()), 3, this);

            } else {
                ContactPicker.Builder builder = new ContactPicker.Builder(this);
                builder.setTheme(R.style.MyCustomPickerTheme);
                builder.setHideScrollbar(false);
                builder.setTrackVisible(true);
                builder.setMenuIconColor(Color.WHITE);
                builder.setHandleColor(ContextCompat.getColor(this, R.color.colorPrimary));
                builder.setBubbleColor(ContextCompat.getColor(this, R.color.colorPrimary));
                builder.setBubbleTextColor(Color.WHITE);
                builder.start(3, 991);
            }
        }

    }

    /**
     * Drops a pending debounced search so it cannot reload after the screen stops; scheduleSearch
     * creates a fresh timer next time.
     */
    @Override
    protected void onStop() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }


    /**
     * Marks the end of the list and turns paging off; it does nothing before the adapter exists.
     */
    private void disableLoadMore() {
        if (customerAdapter != null) {

            customerAdapter.loadMoreEnd();
            customerAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Shows or hides Done together with the bottom bar; the add button is hidden in both cases.
     */
    private void setDoneMode(boolean value) {
        btnDone.setVisibility(value ? View.VISIBLE : View.GONE);
        lnrBtm.setVisibility(value ? View.VISIBLE : View.GONE);
        btnAdd.setVisibility(View.GONE);
    }

    /**
     * Passing false dismisses whatever dialog the last true stored, so calls are expected to come
     * in pairs.
     */
    private void showProgress(boolean value) {
        if (value) {
            progressDialog = StringUtils.showProgressDialog(this, false);
        } else {
            StringUtils.dismissDialog(progressDialog);
        }
    }

    /**
     * Reports a failed export download.
     */
    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * The agent path follows the server's next-page value and passes the page's datetime along
     * with it. The database path stops once the offset has passed the number of loaded rows. With
     * pages of up to 10 rows: 10 loaded, offset 0 moves to 10; 3 more arrive (13); offset moves to
     * 20; none arrive, and 20 > 13 ends paging.
     */
    @Override
    public void onLoadMoreRequested() {
        if (isAgentLogin) {
            if (isLoading || (lastResponse == null || !lastResponse.hasPage() || !lastResponse.getPage().hasNextPage())) {
                disableLoadMore();
            } else {
                pageOffset = lastResponse.getPage().getNextPage();
                loadCustomers(searchText, false, lastResponse.getPage().getDatetime());
            }
        } else {
            if (isLoading || pageOffset > customers.size()) {
                disableLoadMore();
            } else {
                pageOffset += 10L;
                loadCustomers(searchText, false, null);
            }
        }
    }

    /**
     * Anchors the list to the parent top with 48dp padding and places the search bar above the
     * bottom bar before closing the search.
     */
    @Override
    public void onDismiss() {
        if (searchbox.isSearchOpen) {
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 48), 0, (int) StringUtils.dpToPx(this, 8));
            relListParams.addRule(RelativeLayout.BELOW, 0);
            relListParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            relList.setLayoutParams(relListParams);
            lnrSearchParams.addRule(RelativeLayout.ABOVE, R.id.lnrBtm);
            lnr_search.setLayoutParams(lnrSearchParams);
            searchbox.closeSearch();
        }
    }


    /**
     * Multi-select survives only in smart packing slip mode; the Done label goes back to "Done"
     * and is hidden, the delete icon is hidden, and the first page reloads.
     */
    @Override
    public void onRefresh() {
        if (!isSmartPackingSlip) {
            isMultiSelect = false;
        }
        btnDone.setText(getString(R.string.done));
        btnDone.setVisibility(View.GONE);
        setDeleteVisible(false);
        loadCustomers(searchText, true, null);
    }

    /**
     * VISIBLE animates the toolbar to action-bar height over 400 ms, and any other state collapses
     * it to 0. In checked mode the spinner row hides while search is open.
     */
    public void applySearchMode(int state) {
        AppUtils.animateViewHeight(toolbar, 400, state == View.VISIBLE
                ? AppUtils.getActionBarHeight(this) : 0, this);
        if (isCheckedMode) {
            lnr_web.setVisibility(state == View.VISIBLE
                    ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Ids passed to showPermissionDialog: 0 comes from callCustomer and asks for CALL_PHONE (code
     * 23), and 3 comes from onRightMenuClick and asks for READ_CONTACTS (code 86).
     */
    @Override
    public void onItemSelected(int which) {
        switch (which) {
            case 0:
                requestCallPermission();
                break;
            case 3:
                requestPermissions(new String[]{permission.READ_CONTACTS}, 86);
                break;
        }
    }

    private int getSearchPaddingPx() {
        return (int) StringUtils.dpToPx(this, 8);
    }

    private void setSearchText(String text) {
        searchText = text;
    }

    /**
     * The first load runs partway through this method, so the adapter exists by the time the item
     * listener and empty-state setup below run.
     */
    private void setupViews() {
        btnAdd.setText(getString(R.string.add_customer));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.red,
                R.color.black, R.color.red);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // orgId stays an empty string when the caller gives no extra_org_id; it is forwarded to
        // AddCustomerActivity.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_org_id"))) {
            orgId = getIntent().getStringExtra("extra_org_id");
        } else {
            orgId = "";
        }

        updateConnectionIcon();

        // The overall toggle needs edit permission and a confirmation. It flips the in-memory flag
        // and icon, and when the list has rows it writes the new flag to every stored customer
        // through syncConnectionVisibility.
        imgOverallConnection.setOnClickListener(view -> {
            if (!AppUtils.hasPermission("customerConnectionVisibility", "can_edit")) {
                return;
            }
            if (!AppUtils.isDoubleClick(CustomerListActivityOld.this)) {
                DialogInterface.OnClickListener onClcik = (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            if (connectionVisible == 1) {
                                connectionVisible = 0;
                                imgOverallConnection.setImageDrawable(ContextCompat.getDrawable(CustomerListActivityOld.this, R.drawable.ic_connection_visibility_off));
                            } else {
                                connectionVisible = 1;
                                imgOverallConnection.setImageDrawable(ContextCompat.getDrawable(CustomerListActivityOld.this, R.drawable.ic_connection_visibility_on));
                            }
                            if (!customers.isEmpty()) {
                                syncConnectionVisibility();
                            }
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                };
                AppUtils.showConfirmDialog(CustomerListActivityOld.this, "", getString(R.string.customer_concent_mesg),
                        getString(R.string.yes), getString(R.string.no), onClcik, true, true);
            }
        });

        // Information-only dialog with a single OK button.
        imgOverAllConnectionInfo.setOnClickListener(view -> {

            DialogInterface.OnClickListener onClick = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            };

            AppUtils.showConfirmDialog(CustomerListActivityOld.this, getString(R.string.connection_visibility), getString(R.string.customer_concent_mesg_info),
                    getString(R.string.ok), "", onClick, true, true);
        });

        loadCustomers(searchText, true, null);

        // The overall visibility row appears only when opened from the dashboard with view
        // permission.
        lnrOverAllConnection.setVisibility(isFromDashboard &&
                AppUtils.hasPermission("customerConnectionVisibility", "can_view") ? View.VISIBLE : View.GONE);

        // A single touch listener routes child-view clicks, long presses and plain row clicks by
        // adapter position.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                Intent i;
                switch (view.getId()) {
                    case R.id.btn_view_dtls:
                        i = new Intent(CustomerListActivityOld.this, AddCustomerActivity.class);
                        if (!AppUtils.isDoubleClick(CustomerListActivityOld.this)) {
                            // The edit screen receives the row's model; a RESULT_OK under code 21
                            // then reloads the list.
                            i.putExtra("extra_data", (Serializable) adapter.getData().get(position));
                            i.putExtra("extra_org_id", orgId);
                            i.putExtra("extra_is_from_dashboard", true);
                            startActivityForResult(i, 21);
                        }
                        break;

                    // Both this literal id and img_call_new lead to callCustomer for the row.
                    case 2131297362:
                    case R.id.img_call_new:
                        callCustomer(position);
                        break;

                    // Flips the row's flag between 1 and 0 on the model held in customers and then
                    // persists it through updateCustomerConnection. Without edit permission the
                    // tap does nothing.
                    case R.id.img_connection_visibility:

                        if (AppUtils.hasPermission("customerConnectionVisibility", "can_edit") && !AppUtils.isDoubleClick(CustomerListActivityOld.this)) {
                            DialogInterface.OnClickListener onClcik = (dialog, which) -> {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.dismiss();
                                        if (customers.get(position).getIsConnectionVisible() == 1) {
                                            customers.get(position).setIsConnectionVisible(0);
                                        } else {
                                            customers.get(position).setIsConnectionVisible(1);
                                        }
                                        updateCustomerConnection(customers.get(position));
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        break;
                                }
                            };
                            AppUtils.showConfirmDialog(CustomerListActivityOld.this, "", getString(R.string.customer_concent_mesg), getString(R.string.yes), getString(R.string.no), onClcik, true, true);
                        }

                        break;

                    // Opens the slider with a one-item list holding only this customer's photo.
                    case R.id.img_photo:
                        ImageModel imageModel = new ImageModel();
                        imageModel.setImageName(customers.get(position).getPhoto());

                        ArrayList<ImageModel> list = new ArrayList<>();
                        list.add(imageModel);
                        i = new Intent(CustomerListActivityOld.this, ImageSliderActivity.class);
                        i.putExtra("extra_data", list);
                        i.putExtra("extra_job_no", true);
                        startActivity(i);
                        break;
                }
            }

            // With staff-assignment permission a long press turns on multi-select and then checks
            // the pressed row as if it had been clicked.
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (AppUtils.hasPermission("customerassigntostaff", "can_add")) {
                    isMultiSelect = true;
                    onItemClick(adapter, view, position);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions at or past the data size are ignored.
                if (position < adapter.getData().size()) {
                    onItemClick(adapter, view, position);
                }
            }
        });

        // With add permission, or in slip mode, the empty state offers "Add customer". Otherwise
        // the add button and bottom bar are hidden and the empty state offers "Try again".
        if (AppUtils.hasPermission("customers", "can_add") || isSmartPackingSlip) {
            showSelection(getString(R.string.no_customer_found), "", R.drawable.ic_blank_state_customers, getString(R.string.add_customer));
        } else {
            btnAdd.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.GONE);
            showShareView();
            showSelection(getString(R.string.no_customer_found), "", R.drawable.ic_blank_state_customers, getString(R.string.try_again));

        }

        // The contacts hint is shown only when the right menu icon is visible; showContactsHint
        // decides whether it has been seen already.
        if (imgRightMenu.getVisibility() == View.VISIBLE) {
            showContactsHint();
        }

        if (isCheckedMode) {
            setupSpinner();
        }

        // For agent logins this replaces the empty-state text set above.
        if (isAgentLogin) {
            showSelection(getString(R.string.no_customer_found_msg), "", R.drawable.ic_blank_state_customers, getString(R.string.try_again));
        }

    }

    /**
     * Out-of-range positions are ignored. AppUtils.makeCall returning false leads to the
     * call-permission explanation.
     */
    private void callCustomer(int position) {
        if (customers == null) {
            return;
        }
        if (position < customers.size()) {
            // A false result opens a permission dialog with id 0, which onItemSelected maps to a
            // CALL_PHONE request with code 23.
            if (!AppUtils.makeCall(this, customers.get(position).getMobile())) {
                AppUtils.showPermissionDialog(CustomerListActivityOld.this,
                        getString(R.string.call_permission_title),
                        getString(R.string.call_permission_desc), 0, this);
            }
        }
    }

    /**
     * Inserts one StaffMappingTable row per checked customer, stamped with the current user and
     * organization, type 1, record status 1 and isLocal 1. After the inserts it starts a sync, and
     * onRefresh clears the selection mode.
     */
    private void assignStaff(String empId) {
        if (customerAdapter == null) {
            return;
        }

        showProgress(true);

        for (int i = 0; i < customerAdapter.getData().size(); i++) {
            if (customerAdapter.getData().get(i).isCheck()) {
                ContentValues values = new ContentValues();
                values.put(StaffMappingTable.primaryKey, AppUtils.generateId(this));
                values.put(StaffMappingTable.userKey, Integer.valueOf(AppUtils.getUserId()));
                values.put(StaffMappingTable.staffKey, empId);
                values.put(StaffMappingTable.customerOrgKey, customerAdapter.getData().get(i).getCustomerOrgId());
                values.put(BaseTable.fkOrganizationId, Integer.valueOf(AppUtils.getOrganizationId()));
                values.put(StaffMappingTable.type, Integer.valueOf(1));
                values.put(BaseTable.referenceId, Integer.valueOf(0));
                values.put(BaseTable.createdBy, Integer.valueOf(AppUtils.getUserId()));
                values.put(BaseTable.createdDateTime, AppUtils.getCurrentDateTime());
                values.put(BaseTable.recordStatus, Integer.valueOf(1));
                values.put(BaseTable.modifiedDateTime, AppUtils.getCurrentDateTime());
                values.put(BaseTable.modifiedBy, Integer.valueOf(AppUtils.getUserId()));
                values.put(BaseTable.isLocal, Integer.valueOf(1));
                JobCardApplication.database.insertRecord(StaffMappingTable.tableName, values);
            }
        }

        customerAdapter.notifyDataSetChanged();

        AppUtils.syncData(this);
        showProgress(false);
        onRefresh();
    }

    /**
     * Builds a body such as {"agent_org_id": agentId, "search_string": term} for the agent
     * customer list call.
     */
    private JsonObject buildSearchRequest(String searchString) {
        JsonObject json = new JsonObject();
        json.addProperty("agent_org_id", agentId);
        json.addProperty("search_string", searchString);
        Logger.logErrorTrace("json req " + json.toString());
        return json;
    }


    private void showContactsHint() {
        // key_contacts_clicked defaults to true, and both finishing and cancelling the sequence
        // store false, so the hint appears until it is seen once. Agent logins never see it.
        if (!PrefsStore.getBoolean("key_contacts_clicked", true)
                || isAgentLogin
        ) {
            return;
        }
        TapTargetSequence sequence = new TapTargetSequence(this);
        sequence.targets(
                createTapTarget(findViewById(R.id.img_right_menu),
                        getString(R.string.contacts_hint_title), getString(R.string.contacts_hint_mesg)).id(1)
        );
        sequence.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
                PrefsStore.putBoolean("key_contacts_clicked", false);
            }

            @Override
            public void onSequenceStep(TapTarget tapTarget, boolean fromUser) {
                Log.d("TapTargetView", "Clicked on " + tapTarget.id());
            }

            @Override
            public void onSequenceCanceled(TapTarget tapTarget) {
                PrefsStore.putBoolean("key_contacts_clicked", false);
            }
        });
        sequence.start();
    }


    // Debounces search input: only the last key typed within 400 ms triggers a reload
    private void scheduleSearch(final String key) {
        // Cancelling first drops any search still waiting, so typing "abcd" quickly reloads only
        // once, for the last term.
        searchTimer.cancel();
        showLoading();
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the reload is posted to the UI thread.
                runOnUiThread(() -> loadCustomers(key, true, null));
            }
        }, 400);
    }

    /**
     * Fills the spinner from R.array.time_size. minutesValue is recomputed only when an item is
     * selected, from the count field at that moment.
     */
    private void setupSpinner() {
        lnr_web.setVisibility(View.VISIBLE);

        String[] items = getResources().getStringArray(R.array.time_size);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        spnr_hrs.setAdapter(adapter);
        spnr_hrs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String name = spnr_hrs.getSelectedItem().toString();
                inputCount.setHint("Number of " + name);
                String count = "0";
                int time = 0;
                // An empty count field counts as 2.
                if (StringUtils.isEmpty(Objects.requireNonNull(edtCount.getText()).toString())) {
                    time = 2;
                } else if (!StringUtils.isEmpty(edtCount.getText().toString())) {
                    count = edtCount.getText().toString();
                    time = Integer.valueOf(count);
                }

                // Position 0 keeps the count as it is; any other position multiplies it by 24, so
                // a count of "3" gives 72.
                if (position == 0) {
                    minutesValue = time;
                } else {
                    // DAYS
                    minutesValue = (time * 24);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Loads saved search history into the box and wires its callbacks to layout changes and
     * debounced reloads.
     */
    private void setupSearchBox() {
        lnr_search.setVisibility(View.VISIBLE);
        // Params are captured once and then mutated by onSearchOpened, onSearchClosed and
        // onDismiss.
        sLayoutParams = (RelativeLayout.LayoutParams) errorLayout.getLayoutParams();
        relListParams = (RelativeLayout.LayoutParams) relList.getLayoutParams();
        lnrSearchParams = (RelativeLayout.LayoutParams) lnr_search.getLayoutParams();

        JobCardApplication.getInstance();
        searchbox.setHistory(JobCardApplication.database.getSearchHistory());
        searchbox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                applySearchMode(View.GONE);
                lnrOverAllConnection.setVisibility(View.GONE);
                searchbox.setSearchBySpeechVisibility("");
                sLayoutParams.topMargin = (int) StringUtils.dpToPx(CustomerListActivityOld.this, 48);
                lnr_search.setPadding(0, 0, 0, 0);
                errorLayout.setLayoutParams(sLayoutParams);
                lnr_search.setBackgroundColor(0);

            }

            @Override
            public void onSearchClosed() {
                applySearchMode(View.VISIBLE);
                lnrOverAllConnection.setVisibility(isFromDashboard && AppUtils.hasPermission("customerConnectionVisibility", "can_view") ? View.VISIBLE : View.GONE);
                lnr_search.setPadding(getSearchPaddingPx(), getSearchPaddingPx(), getSearchPaddingPx(), getSearchPaddingPx());
                lnr_search.setBackgroundColor(ContextCompat.getColor(CustomerListActivityOld.this, R.color.colorPrimary));
                relListParams.addRule(RelativeLayout.BELOW, R.id.lnr_search);
                relListParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                relList.setLayoutParams(relListParams);
                mRecyclerView.setPadding(0, 0, 0, (int) StringUtils.dpToPx(CustomerListActivityOld.this, 8));
                sLayoutParams.topMargin = (int) StringUtils.dpToPx(CustomerListActivityOld.this, 64);

                errorLayout.setLayoutParams(sLayoutParams);
                lnrSearchParams.addRule(RelativeLayout.ABOVE, 0);
                lnr_search.setLayoutParams(lnrSearchParams);

            }

            @Override
            public void onSpeechClick() {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                try {
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {

                }
            }

            @Override
            public void onSearchTermChanged(String searchString) {
                searchbox.setSearchBySpeechVisibility(searchString);
                if (searchText.equalsIgnoreCase(searchString)) return;
                searchText = searchString;
                if (!StringUtils.isEmpty(searchText) && searchText.length() > 2) {
                    scheduleSearch(searchText.trim());
                } else if (searchText.trim().length() < 2) {
                    scheduleSearch("");
                }
            }

            @Override
            public void onSearchCleared() {

            }

            @Override
            public void onSearch(String searTerm) {
                if (searchbox.addHistory(new SearchResult(searTerm))) {
                    JobCardApplication.getInstance();
                    JobCardApplication.database.saveSearchHistory(searTerm);
                }
            }

            @Override
            public void onResultClick(SearchResult result) {
                if (!searchText.equalsIgnoreCase(result.getTitle())) {
                    setSearchText(result.getTitle());
                }
            }
        });


    }

    /**
     * reset=true restarts at offset 0 and replaces the rows; false appends the next page. datetime
     * is used only by the agent request, for its paging.
     */
    private void loadCustomers(String searchString, boolean reset, Long datetime) {
        if (reset) {
            pageOffset = 0;
        }
        mSwipeRefreshLayout.setRefreshing(false);

        // onLoadMoreRequested() refuses another page while this is true, so every path that finishes a load must
        // clear it.
        isLoading = true;

        // The modal dialog appears only for a reset load while the inline progress bar is hidden,
        // so it does not double up with showLoading.
        showProgress(reset && progress.getVisibility() == View.GONE);
        if (isAgentLogin) {
            // Sets the agent-specific empty-state text before the request completes.
            showSelection(getString(R.string.no_customer_found_msg), "", R.drawable.ic_blank_state_customers, getString(R.string.try_again));
            ApiClient.enqueue("get_customerofAgent", JobCardApplication.getApiClient().getCustomersListByAgent(AppUtils.getRequestHeader(),
                    PrefsStore.getString("key_auth_token"), pageOffset, datetime, buildSearchRequest(searchString)), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse response) {

                    progress.setVisibility(View.GONE);
                    showProgress(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // On error paging is switched off. Rows already shown are kept with no
                    // message; with no rows, the error text and a "Try again" button are shown.
                    if (error != null) {
                        isLoading = false;
                        if (customerAdapter != null)
                            customerAdapter.setEnableLoadMore(false);

                        if (customers.size() > 0) {
                            return;
                        }
                        txtError.setText(error.getMessage());
                        retryButton.setText(getString(R.string.try_again));
                        retryButton.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(customers.size() > 0 ? View.GONE : View.VISIBLE);
                        return;
                    }
                    errorLayout.setVisibility(View.GONE);
                    lastResponse = response;

                    List<CustomerModel> tempCustomers = new ArrayList<>();

                    if (response != null && response.getData() != null) {
                        Logger.logErrorTrace("response = " + response.toString());
                        JSONArray arr;

                        try {
                            arr = new JSONArray(response.getData().toString());

                            // Hides Done and the bottom bar, and the add button, whenever a page
                            // parses.
                            setDoneMode(false);
                            for (int i = 0; i < arr.length(); i++) {
                                // Each array element is turned into a CustomerModel by Gson.
                                CustomerModel model = new Gson().fromJson(arr.getJSONObject(i).toString(), CustomerModel.class);
                                tempCustomers.add(model);
                            }
                            // The first successful response creates the adapter over customers,
                            // passing in the pick, slip, dashboard and agent flags.
                            if (customerAdapter == null) {
                                customers.addAll(tempCustomers);
                                customerAdapter = new CustomerSelectionAdapter(CustomerListActivityOld.this, customers);
                                customerAdapter.setShowViewButton(isPickMode);
                                customerAdapter.setCheckVisible(isSmartPackingSlip);
                                customerAdapter.showConnectionIcon = isFromDashboard;
                                customerAdapter.hideViewButton = isAgentLogin;
                                mRecyclerView.setAdapter(customerAdapter);
                                customerAdapter.setOnLoadMoreListener(CustomerListActivityOld.this, mRecyclerView);
                                customerAdapter.setEnableLoadMore(true);
                                // For the first page, paging continues when the response carries
                                // page info and ends when it does not.
                                if (lastResponse == null || lastResponse.hasPage()) {
                                    customerAdapter.loadMoreComplete();
                                } else {
                                    disableLoadMore();
                                }
                            } else {
                                // A reset clears the single selection, the checked state and both
                                // lists, then installs the new page.
                                if (reset) {
                                    customerAdapter.setSelectedPosition(-1);
                                    customerAdapter.clearSelection();
                                    customerAdapter.getData().clear();
                                    customers.clear();
                                    customers.addAll(tempCustomers);
                                    customerAdapter.setNewData(tempCustomers);
                                    btnDone.setVisibility(View.GONE);
                                } else {
                                    // After appending, customers is pointed at the adapter's list
                                    // so later position lookups match what is displayed.
                                    customerAdapter.addData((Collection) tempCustomers);
                                    customers = customerAdapter.getData();

                                }
                                // For later pages, paging continues unless page info is present
                                // with a next page of 0; a nextPage of 0 ends it.
                                if (lastResponse == null || !lastResponse.hasPage()
                                        || lastResponse.getPage().getNextPage() != 0) {
                                    customerAdapter.loadMoreComplete();
                                } else {
                                    disableLoadMore();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // isLoading is cleared here on success and in the error branch, so
                    // onLoadMoreRequested can accept further pages.
                    isLoading = false;
                    showProgress(false);
                    progress.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(customers.size() > 0 ? View.VISIBLE : View.GONE);
                    errorLayout.setVisibility(customers.size() > 0 ? View.GONE : View.VISIBLE);
                    if (customerAdapter != null)
                        customerAdapter.notifyDataSetChanged();

                }
            });
        } else {
            // Database path: reads the page at pageOffset for the search term, then keeps one
            // entry per customer org id.
            ArrayList<CustomerModel> customerModels = JobCardApplication.database.getCustomers(searchString, (int) pageOffset);
            List<CustomerModel> tempCustomers = JobSlipPreviewKt.distinctCustomersByOrgId(customerModels);

            if (customerAdapter == null) {
                customers.addAll(Objects.requireNonNull(tempCustomers));
                customerAdapter = new CustomerSelectionAdapter(this, customers);
                customerAdapter.setShowViewButton(isPickMode);
                customerAdapter.setCheckVisible(isSmartPackingSlip);
                customerAdapter.showConnectionIcon = isFromDashboard;
                customerAdapter.hideViewButton = isAgentLogin;
                mRecyclerView.setAdapter(customerAdapter);
                customerAdapter.setOnLoadMoreListener(this, mRecyclerView);
                customerAdapter.setEnableLoadMore(true);
            } else {
                if (reset) {
                    customerAdapter.setSelectedPosition(-1);
                    customerAdapter.clearSelection();
                    customerAdapter.getData().clear();
                    customers.clear();
                    customers.addAll(Objects.requireNonNull(tempCustomers));
                    btnDone.setVisibility(View.GONE);
                    customerAdapter.setNewData(tempCustomers); // reset
                } else {
                    customerAdapter.addData((Collection) Objects.requireNonNull(tempCustomers));
                    customers = customerAdapter.getData();
                }
            }


            // Paging ends once the offset has passed the number of rows loaded, which means the
            // last page came back short.
            if (pageOffset > customers.size()) {
                disableLoadMore();
            } else {
                customerAdapter.loadMoreComplete();
            }

            // The models are rebuilt on every load, so previously chosen slip customers have to be
            // ticked again each time.
            if (customerAdapter != null && customerAdapter.getData() != null) {
                markCheckedCustomers(customerAdapter.getData());
            }


            isLoading = false;

            showProgress(false);
            progress.setVisibility(View.GONE);

            mRecyclerView.setVisibility(customers.size() > 0 ? View.VISIBLE : View.GONE);
            errorLayout.setVisibility(customers.size() > 0 ? View.GONE : View.VISIBLE);
            // Export is offered only while the list has rows.
            setShareVisible(customers.size() > 0);

        }
    }


    /**
     * Hint target around a view: an opaque white target with a shadow, outer circle at 0.9 alpha
     * and the app's title and description sizes.
     */
    private TapTarget createTapTarget(View view, String title, String body) {
        TapTarget target = TapTarget.forView(view, title, body);
        target.transparentTarget(false);
        target.drawShadow(true);
        target.outerCircleAlpha(0.9f);
        target.descriptionTextDimen(R.dimen.font_18_sp);
        target.outerCircleColor(R.color.white);
        target.targetCircleColor(android.R.color.white);
        target.titleTextDimen(R.dimen.font_24_sp);
        target.id(1);
        return target;
    }


    /**
     * Called with the downloaded sheet's path; shows success and opens the file.
     */
    @Override
    public void onActionResult(String absolutePath, boolean status) {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "", 2,
                null, false);
        AppUtils.openFile(this, absolutePath, "Customer Data Export");

    }

    /**
     * Marks the model as local with a fresh modified stamp and writes it with insertOrUpdate,
     * checked against mobile and the primary key. The first returned id decides the outcome: -2
     * reports an existing customer, any other value of 0 or below reports an error, and a positive
     * id refreshes the list and icon and then syncs.
     */
    private void updateCustomerConnection(CustomerModel customerModel) {
        showProgress(true);

        if (customerAdapter == null || customerModel == null) {
            showProgress(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.no_data_updated), "", 1, null, false);
            return;
        }

        customerModel.setIsLocal(1);
        customerModel.setModifiedDateTime(AppUtils.getCurrentDateTime());
        customerModel.setModifiedBy(AppUtils.getUserId());

        long id = (long) JobCardApplication.database.insertOrUpdate(
                CustomerOrganizationTable.tableName,
                CustomerOrganizationTable.mobile,
                CustomerOrganizationTable.primaryKey,
                customerModel.getContentValue(false),
                true, true).get(0);

        if (id == -2) {
            showProgress(false);
            AppUtils.showSnackbar(this, lnrMain, String.format(getString(R.string.user_exsits_error), "Customer")
                    , "", 1, null, false);
            return;
        }

        if (id <= 0) {
            showProgress(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error), "", 1, null, false);
            return;
        }

        customerAdapter.notifyDataSetChanged();
        updateConnectionIcon();
        showProgress(false);

        AppUtils.syncData(this);

    }

    /**
     * Reads customers with an empty search and offset -1, sets each one's visibility to
     * connectionVisible, marks it local and stamps it, then writes it back. When at least one row
     * was written, it reloads and starts a sync 500 ms later. Otherwise it reports that nothing
     * was updated.
     */
    private void syncConnectionVisibility() {
        List<CustomerModel> tempModel = JobCardApplication.database.getCustomers("", -1);
        boolean updateStatus = false;
        if (!tempModel.isEmpty() && customerAdapter != null) {
            showProgress(true);
            for (int i = 0; i < tempModel.size(); i++) {
                CustomerModel customerModel = tempModel.get(i);
                if (customerModel == null) continue;

                customerModel.setIsConnectionVisible(connectionVisible);
                customerModel.setIsLocal(1);
                customerModel.setModifiedDateTime(AppUtils.getCurrentDateTime());
                customerModel.setModifiedBy(AppUtils.getUserId());

                JobCardApplication.database.insertOrUpdate(
                        CustomerOrganizationTable.tableName,
                        CustomerOrganizationTable.mobile,
                        CustomerOrganizationTable.primaryKey,
                        customerModel.getContentValue(false),
                        true, true).get(0);
                updateStatus = true;
            }
        }

        if (updateStatus && customerAdapter != null) {
            showProgress(false);
            loadCustomers(searchText, true, null);
            new Handler().postDelayed(() -> AppUtils.syncData(CustomerListActivityOld.this), 500);
        } else {
            showProgress(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.no_data_updated), "", 1, null, false);

        }
    }

    /**
     * Only in smart packing slip mode: each preselected customer ticks the first loaded row with
     * the same org id, compared ignoring case. Done is shown whenever the preselection is
     * non-empty, even if none of its rows are on the loaded pages.
     */
    private void markCheckedCustomers(List<CustomerModel> customerModelList) {
        if (isSmartPackingSlip) {
            if (selectedCustomers != null) {
                for (int i = 0; i < selectedCustomers.size(); i++) {
                    btnDone.setVisibility(View.VISIBLE);
                    for (int j = 0; j < customerModelList.size(); j++) {
                        if (customerModelList.get(j).getCustomerOrgId().equalsIgnoreCase(selectedCustomers.get(i).getCustomerOrgId())) {
                            customerModelList.get(j).setCheck(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes only the first selection entry whose org id matches, ignoring case; an empty id
     * removes nothing.
     */
    private void removeSelectedCustomer(String customerOrgId) {
        if (!StringUtils.isEmpty(customerOrgId)) {
            for (int i = 0; selectedCustomers.size() > i; i++) {
                if (selectedCustomers.get(i).getCustomerOrgId().equalsIgnoreCase(customerOrgId)) {
                    selectedCustomers.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Multi-select applies only from the dashboard or in slip mode, and toggles the row's check
     * and its entry in selectedCustomers. Otherwise pick mode selects a single row for Done, and
     * any other mode opens the edit screen.
     */
    private void onItemClick(BaseQuickAdapter customerSelectionAdapter, View view, int position) {
        if (position < customerSelectionAdapter.getData().size() && (isFromDashboard || isSmartPackingSlip) && isMultiSelect) {

            if (((CustomerModel) customerSelectionAdapter.getData().get(position)).isCheck()) {
                ((CustomerModel) customerSelectionAdapter.getData().get(position)).setCheck(false);
                removeSelectedCustomer(((CustomerModel) customerSelectionAdapter.getData().get(position)).getCustomerOrgId());
            } else {
                ((CustomerModel) customerSelectionAdapter.getData().get(position)).setCheck(true);
                selectedCustomers.add((CustomerModel) customerSelectionAdapter.getData().get(position));

            }

            // From the dashboard the button becomes "Assign" and the adapter's selection is
            // toggled. The delete icon follows the delete permission.
            if (isFromDashboard) {
                btnDone.setText(getString(R.string.assign));
                customerAdapter.toggleSelection(position);
                btnDone.setVisibility(View.VISIBLE);
                if (isMultiSelect) {
                    setDeleteVisible(AppUtils.hasPermission("customers", "can_delete"));
                }
            } else if (isSmartPackingSlip) {
                btnDone.setText(getString(R.string.done));
                btnDone.setVisibility(selectedCustomers.size() > 0 ? View.VISIBLE : View.GONE);
                customerAdapter.notifyItemChanged(position);
            }
        } else if (isPickMode) {
            // Stores the position that onDoneClick later reads, and leaves only this row selected.
            selectedPosition = position;
            customerAdapter.selectOnly(position);
            setDoneMode(true);
        } else {
            if (!AppUtils.isDoubleClick(this)) {
                Intent i = new Intent(CustomerListActivityOld.this, AddCustomerActivity.class);
                i.putExtra("extra_data", (Serializable) customerSelectionAdapter.getData().get(position));
                i.putExtra("extra_org_id", orgId);
                i.putExtra("extra_is_from_dashboard", isFromDashboard);
                startActivityForResult(i, 21);
            }
        }
    }
}
