/*
 * Lists customer records and handles the actions taken on them: paging, search, picking one or
 * several customers for a caller, assigning customers to staff, deleting, toggling connection
 * visibility, calling, importing contacts and exporting a spreadsheet. Rows come from the local
 * database through getCustomers or, when opened with the agent-login extra, from a paged API call.
 * loadCustomers feeds either source into one CustomerSelectionAdapter built over the customers
 * list. Intent extras read in onCreate choose the mode (show-only picker, dashboard multi-select,
 * smart-packing multi-select, agent view), so they must be read before setupListeners starts the
 * first load. Edits are written to local tables and pushed with AppUtils.syncData.
 */
package com.fentador.masters;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.PositionListener;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.OnItemLongClickListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.adapter.CustomerSelectionAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.businessinsight.BusinessInsightListActivity;
import com.fentador.contactpicker.ContactPicker;
import com.fentador.database.BaseTable;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.StaffMappingTable;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.kotlinUtilsExtension.SortBottomSheet;
import com.fentador.logging.Logger;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MenuModel;
import com.fentador.order.AddOrderActivity;
import com.fentador.packingslip.CreateDirectPackingSlipActivity;
import com.fentador.search.SearchBox;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DialogImageUtils;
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
 * Listens for refresh, load-more, sort, popup menu, permission dialog, download and dismiss
 * callbacks. isShowOnly, isPreChecked, isFromDashboard, isSmartPacking and isAgentLogin are set
 * only in onCreate. isMultiSelect is switched by long press, back and refresh.
 */
public class CustomerListActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener,
        OnSelectionListener, SortBottomSheet.SortListener, JobslipActionListener, OnItemLongClickListener,
        PositionListener {

    @BindView(R.id.list_customers)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.lnr_main)
    RelativeLayout lnrMain;
    @BindView(R.id.progress_loader)
    ProgressBar progress;
    @BindView(R.id.btn_add)
    ExtendedFloatingActionButton btnAdd;
    @BindView(R.id.btn_done)
    Button btnDone;
    @BindView(R.id.lnr_bottom)
    LinearLayout lnrBtm;
    @BindView(R.id.lnr_searchList)
    LinearLayout lnr_search;
    @BindView(R.id.rel)
    RelativeLayout relList;
    @BindView(R.id.lay_uni_searchbox)
    SearchBox searchbox;

    /**
     * Card holding report insights and sort; loadCustomers and handleItemClick hide it during
     * multi-select, and agent mode hides it.
     */
    @BindView(R.id.report_filter_card)
    CardView cardReportFilter;
    @BindView(R.id.lnr_repot_insights)
    LinearLayout lnrReportInsights;
    @BindView(R.id.lnr_filter)
    LinearLayout lnrFilter;
    @BindView(R.id.lnr_web)
    LinearLayout lnr_web;
    /**
     * Header row holding the connection toggle; shown only on dashboard screens with rows and view
     * permission.
     */
    @BindView(R.id.lnr_status)
    LinearLayout lnrOverAllConnection;
    @BindView(R.id.img_connection_visibility)
    AppCompatImageView imgOverallConnection;
    @BindView(R.id.img_connection_visibility_info)
    AppCompatImageView imgOverAllConnectionInfo;
    /**
     * Time unit and count inputs; they are wired only when the screen is opened with
     * extra_is_checked.
     */
    @BindView(R.id.spnr_hrs)
    AppCompatSpinner spnr_hrs;
    @BindView(R.id.input_days)
    TextInputLayout inputCount;
    @BindView(R.id.edt_days)
    EditText edtCount;


    /**
     * Shows the API error message when an agent-mode load fails while no rows are on screen.
     */
    TextView txtError;

    /**
     * Rows on screen. The adapter is built over this list; fresh loads refill it, and appends
     * point it at the adapter's data so click positions index the same rows.
     */
    private List<CustomerModel> customers = new ArrayList<>();
    private CustomerSelectionAdapter customerAdapter;
    private boolean isMultiSelect;
    private boolean isAgentLogin;
    /**
     * Last accepted search text, where empty means unfiltered; onSearchTextChanged compares new
     * text with it to skip repeat searches, and reloads reuse it.
     */
    private String searchQuery = "";
    private Dialog progressDialog;
    /**
     * Debounce timer for search. A cancelled java.util.Timer cannot schedule again, so
     * scheduleSearch replaces it after each cancel.
     */
    private Timer searchTimer = new Timer();
    /**
     * Latest successful agent-mode response; its page info decides whether, and from where, the
     * next page loads.
     */
    private BaseResponse lastResponse;
    /**
     * Offset for the next load: 0 on fresh loads, raised by 10 per request in local mode, and
     * taken from the server's next page in agent mode.
     */
    private long pageOffset = 0;
    /**
     * 1 means connection visibility is on and any other value off; it is read from the database
     * and flipped by the header toggle.
     */
    private int connectionVisibility = 0;
    /**
     * isLoading is true while a load runs, so onLoadMoreRequested does not stack a second page;
     * showFirstCustomerHint stays true until the first-customer dialog has been shown once.
     */
    private boolean isLoading, isShowOnly, isPreChecked, isFromDashboard, isSmartPacking, showFirstCustomerHint;
    private String orgId = "", agentId;
    /**
     * Row picked in show-only mode; onDoneClick returns that row's fields.
     */
    private int selectedIndex;
    /**
     * Customers ticked in multi-select, matched by customer org id. In smart packing the list
     * starts from the caller's extra_data and is returned on Done.
     */
    private List<CustomerModel> selectedCustomers = new ArrayList<>();
    private PopupWindow rightMenuPopup;
    private ArrayList<MenuModel> menuItems = new ArrayList<>();
    /**
     * Value from the time inputs: the typed count for the first spinner item, or the count times
     * 24 for any other; it is passed to add-customer and to the picker result.
     */
    private double selectedMinutes;

    /**
     * One sheet instance is reused; the isAdded check in the filter click keeps it from being
     * shown twice.
     */
    private SortBottomSheet bottomSheet = new SortBottomSheet();

    /**
     * Captured and changed in onDismiss to move the list and search layout while the search box is
     * open.
     */
    private RelativeLayout.LayoutParams relListParams;
    private RelativeLayout.LayoutParams searchLayoutParams;
    /**
     * Row whose call waits on the phone permission; -1 when none is waiting.
     */
    private int pendingCallPosition = -1;

    /**
     * true opens a new blocking dialog and keeps it in progressDialog; false dismisses whatever
     * that field holds.
     */
    private void showProgress(boolean visibility) {
        if (visibility)
            progressDialog = StringUtils.showProgressDialog(this, false);
        else
            StringUtils.dismissProgressDialog(progressDialog);
    }

    /**
     * The empty-state button serves two purposes. Labelled try again, it reloads the first page
     * with the current query; with any other label, it opens the add-customer screen.
     */
    public void onRetryClick(View view) {
        if (retryButton.getText().toString().equalsIgnoreCase(
                getString(R.string.try_again))) {
            loadCustomers(searchQuery, true, null);

        } else {
            addCustmoerClick(null);
        }
    }

    /**
     * Re-reads the stored header flag so the icon follows database changes, for example after the
     * detail screen returns.
     */
    private void updateConnectionIcon() {
        connectionVisibility = JobCardApplication.database.getConnectionVisibility();
        if (connectionVisibility == 1)
            imgOverallConnection.setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_connection_visibility_on));
        else
            imgOverallConnection.setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_connection_visibility_off));
    }

    /**
     * The order matters: views are bound and the toolbar set up first, then the intent extras are
     * read, and only then setupListeners runs, because it starts the first load and reads those
     * flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_customer_list);
        ButterKnife.bind(this);
        setupToolbar();
        setToolbarTitle(getString(R.string.customers));
        setupBackButton();

        AppUtils.initSession();

        isShowOnly = getIntent().getBooleanExtra("extra_show",
                false);
        isAgentLogin = getIntent().getBooleanExtra("extra_agent_login_connection", false);
        btnAdd.setIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.menu_customer_selector));

        if (!isAgentLogin)
            btnAdd.setVisibility(View.VISIBLE);
        isPreChecked = getIntent().getBooleanExtra("extra_is_checked", false);
        isFromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        isSmartPacking = getIntent().getBooleanExtra("extra_smart_packing_slip", false);
        // Defaults to an empty string so buildSearchRequest never adds a null agent id.
        agentId = getIntent().getStringExtra("extra_agent_id")!=null?getIntent().getStringExtra("extra_agent_id"):"";
        if (isShowOnly)
            setInfoIcon(R.drawable.ic_error_outline_black_24dp);

        else
            hideInfoIcon();
        // Smart packing is a multi-select screen from the start, with no add button. Customers
        // already chosen by the caller arrive in extra_data and are re-ticked by
        // markCheckedCustomers after each local load.
        if (isSmartPacking) {
            btnAdd.setVisibility(View.GONE);
            isMultiSelect = true;
            if (getIntent().getSerializableExtra("extra_data") != null) {
                selectedCustomers = (List<CustomerModel>) getIntent().getSerializableExtra("extra_data");
            }
        }

        // Agent login hides the right menu, so print and contact import are unavailable there.
        if (!isAgentLogin)
            showRightMenu(true);
        else
            showRightMenu(false);

        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector);
        setDeleteIcon(R.drawable.ic_delete_white_24dp);

        setupListeners();

        setSearchIcon(R.drawable.ic_search_white_24dp_selector);
        imgSearch.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);

        if (isAgentLogin)
            retryButton.setVisibility(View.GONE);

        setupSearch();
    }

    /** The toolbar's search icon (the info slot, see setSearchIcon), as setupToolbar binds it. */
    private AppCompatImageView imgSearch;

    /** The toolbar (bindViews), its search icon, and the error views this layout holds. */
    private void setupToolbar() {
        bindViews();
        // The info slot doubles as the search icon, which is why onInfoClick opens search.
        imgSearch = imgInfoRightMenu;
        if (findViewById(R.id.lin_error_layout) != null) {
            bindErrorViews();
        }
    }

    private void setupSearch() {
        bindSearchViews();
    }

    /** Storage access for the export: true when granted, else it is asked for (see checkStoragePermission). */
    private boolean hasStoragePermission() {
        return checkStoragePermission();
    }

    /**
     * Cancels the two tagged requests; the tags match those passed to ApiClient.enqueue in
     * loadCustomers and exportCustomerExcel.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.cancel("get_customerofAgent");
        ApiClient.cancel("Customer-excel");
    }

    /**
     * Shows the time inputs and keeps selectedMinutes current. The spinner listener is re-run on
     * each spinner change and, through the text watcher, on each edit of the count.
     */
    private void setupTimeSpinner() {
        lnr_web.setVisibility(View.VISIBLE);
        String[] stringArrayTime = getResources().getStringArray(R.array.time_size);
        ArrayAdapter<String> adapterTime = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stringArrayTime);

        adapterTime.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        spnr_hrs.setAdapter(adapterTime);
        spnr_hrs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

                String selectString = spnr_hrs.getSelectedItem().toString();
                String hint = "Number of " + selectString;
                inputCount.setHint(hint);
                int count;
                // An empty field counts as 2. Example: the first item with an empty field gives 2,
                // and another item with 3 typed gives 3 * 24 = 72.
                if (StringUtils.isEmpty(Objects.requireNonNull(edtCount.getText()).toString()))
                    count = 2;
                else if (StringUtils.isEmpty(edtCount.getText().toString()))
                    count = 0;
                else
                    count = Integer.valueOf(edtCount.getText().toString());


                if (i == 0) {
                    selectedMinutes = count;
                } else {
                    selectedMinutes = (count * 24);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        edtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AdapterView.OnItemSelectedListener listener = spnr_hrs.getOnItemSelectedListener();
                // Re-runs the spinner listener so a new count takes effect. The \d{0,9} check
                // admits at most nine digits, which keeps Integer.valueOf within int range; any
                // other text is ignored, so the previous value stays. Empty text matches and
                // yields the default of 2.
                if (listener != null && spnr_hrs.getSelectedItemPosition() >= 0 && s.toString().matches("\\d{0,9}"))
                    listener.onItemSelected(spnr_hrs, spnr_hrs.getSelectedView(),
                            spnr_hrs.getSelectedItemPosition(), spnr_hrs.getSelectedItemId());
            }
        });
    }

    /**
     * Wires the list, header controls and row clicks, then starts the first load. It also chooses
     * the empty-state copy, where later branches override earlier ones: agent login replaces the
     * add/try-again choice, and the first-customer hint replaces both when it applies.
     */
    private void setupListeners() {
        btnAdd.setText(getString(R.string.add_customer));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red
        );
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // orgId is passed on to every add or detail screen opened from this list.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_org_id")))
            orgId = getIntent().getStringExtra("extra_org_id");
        else
            orgId = "";

        updateConnectionIcon();
        // Changing the header toggle needs edit permission, a double-click guard and confirmation.
        // On yes, the field and icon flip, and if rows are loaded, syncConnectionVisibility writes
        // the new flag to the stored customers.
        imgOverallConnection.setOnClickListener(v -> {
            if (AppUtils.hasPermission("customerConnectionVisibility",
                    "can_edit") && !AppUtils.isDoubleClick(this)) {
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            if (connectionVisibility == 1) {
                                connectionVisibility = 0;
                                imgOverallConnection.setImageDrawable(
                                        androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_connection_visibility_off));
                            } else {
                                connectionVisibility = 1;
                                imgOverallConnection.setImageDrawable(
                                        androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_connection_visibility_on));
                            }
                            if (!customers.isEmpty())
                                syncConnectionVisibility();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                };

                AppUtils.showAlertDialog(this, "", getString(R.string.customer_concent_mesg),
                        getString(R.string.yes),
                        getString(R.string.no), dialogClickListener, true, true);
            }
        });

        imgOverAllConnectionInfo.setOnClickListener(v -> {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }

            };

            AppUtils.showAlertDialog(this, getString(R.string.connection_visibility), getString(R.string.customer_concent_mesg_info),
                    getString(R.string.ok), "", dialogClickListener, true, true);

        });
        lnrReportInsights.setOnClickListener(v -> {
            Intent intent = new Intent(this, BusinessInsightListActivity.class);
            intent.putExtra("extra_type", 2);
            startActivity(intent);
        });

        // Sort ids are 1 and 2, but the sheet position is zero-based. A stored id of 2 selects
        // position 1, while 0 (nothing stored) and 1 both select position 0.
        lnrFilter.setOnClickListener(v -> {
            if (bottomSheet != null && !bottomSheet.isAdded()) {
                Integer[] ids = new Integer[]{
                        1,
                        2
                };
                String[] names = new String[]{
                        getString(R.string.sort_by_a_z),
                        getString(R.string.sort_by_z_a)
                };
                int position = PrefsStore.getInt("key_sort_customer_list", 0);
                if (position > 0)
                    bottomSheet.setSelectedPosition(position - 1);
                else
                    bottomSheet.setSelectedPosition(position);
                bottomSheet.setItems(names, ids);
                bottomSheet.setSortListener(this);
                bottomSheet.show(getSupportFragmentManager(), "BottomSheet");
            }
        });
        // The hint applies only to a non-agent user with no customer rows stored who has not yet
        // seen the first-customer pop-up.
        if (!isAgentLogin && JobCardApplication.database.getRecordCount(CustomerOrganizationTable.tableName) == 0 &&
                !PrefsStore.getBoolean("key_add_first_customer_pop_up_shown", false))
            showFirstCustomerHint = true;

        // The first load runs here, after orgId is set and before the row listeners attach.
        loadCustomers(searchQuery, true, null);

        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                super.onItemChildClick(adapter, view, i);
                switch (view.getId()) {

                    case R.id.img_call_new:
                    case R.id.txt_contact_number:

                        // The position is remembered so onRequestPermissionsResult can place the
                        // call once the phone permission is granted.
                        pendingCallPosition = i;
                        callCustomer(i);

                        break;

                    case R.id.img_attachment:
                        ImageModel imageModel = new ImageModel();
                        // Opens the row's photo as a one-image slider.
                        imageModel.setImageName(customers.get(i).getPhoto());
                        ArrayList<ImageModel> imageModels = new ArrayList<>();
                        imageModels.add(imageModel);
                        Intent intent = new Intent(CustomerListActivity.this, ImageSliderActivity.class);
                        intent.putExtra("extra_data", imageModels);
                        intent.putExtra("extra_job_no", true);
                        startActivity(intent);
                        break;
                    case R.id.img_connection_visibility:
                        // After confirmation, flips only this row's flag and saves it through
                        // updateCustomer.
                        if (AppUtils.hasPermission("customerConnectionVisibility",
                                "can_edit") && !AppUtils.isDoubleClick(CustomerListActivity.this)) {
                            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.dismiss();
                                        if (customers.get(i).getIsConnectionVisible() == 1) {
                                            customers.get(i).setIsConnectionVisible(0);
                                        } else {
                                            customers.get(i).setIsConnectionVisible(1);
                                        }
                                        updateCustomer(customers.get(i));
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        dialog.dismiss();
                                        break;
                                }
                            };

                            AppUtils.showAlertDialog(CustomerListActivity.this, "", getString(R.string.customer_concent_mesg),
                                    getString(R.string.yes),
                                    getString(R.string.no), dialogClickListener, true, true);
                        }
                        break;

                    // The details button always sends extra_is_from_dashboard as true, while a
                    // plain row tap sends the screen's own flag.
                    case R.id.btn_view_dtls:
                        final Intent intentCustomer = new Intent(CustomerListActivity.this,
                                AddCustomerActivity.class);
                        if (!AppUtils.isDoubleClick(CustomerListActivity.this)) {
                            intentCustomer.putExtra("extra_data", (Serializable)
                                    adapter.getData().get(i));
                            intentCustomer.putExtra("extra_org_id", orgId);
                            intentCustomer.putExtra("extra_is_from_dashboard",
                                    true);
                            startActivityForResult(intentCustomer, 21);
                        }
                        break;
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter,
                          View view,
                          int i) {
                // Long press enters multi-select only with the assign-to-staff add permission,
                // then handles the press as a tap so the row is ticked at once. The tick takes
                // effect only on dashboard or smart-packing screens (see handleItemClick).
                if (AppUtils.hasPermission("customerassigntostaff", "can_add")) {
                    isMultiSelect = true;
                    handleItemClick(adapter, view, i);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Positions past the loaded data are ignored.
                if (i < adapter.getData().size()) handleItemClick(adapter, view, i);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The add button's visibility follows the vertical scroll delta.
                DialogImageUtils.updateFabVisibility(btnAdd, dy);
            }
        });

        // With add permission, or in smart packing, the empty state offers adding a customer;
        // otherwise the add button goes and the empty state offers a retry.
        if (AppUtils.hasPermission("customers", "can_add") || isSmartPacking) {
            setEmptyState(getString(R.string.no_customer_found), "", R.drawable.ic_blank_state_customers,
                    getString(R.string.add_customer));
        } else {
            btnAdd.setVisibility(View.GONE);
            setEmptyState(getString(R.string.no_customer_found), "", R.drawable.ic_blank_state_customers,
                    getString(R.string.try_again));
        }

        if (isPreChecked)
            setupTimeSpinner();

        if (isAgentLogin) {
            setEmptyState(getString(R.string.no_customer_found_msg), "", R.drawable.ic_blank_state_customers,
                    getString(R.string.try_again));
        }
        if (showFirstCustomerHint && !isAgentLogin) {
            setEmptyState(getString(R.string.lets_create_your_first),
                    getString(R.string.customer_now), R.drawable.ic_blank_state_customers, "");
        }


        // Hidden whatever the branches above chose; an agent-mode load error shows it again.
        retryButton.setVisibility(View.GONE);

        if (isAgentLogin) {
            cardReportFilter.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            showRightMenu(false);
        }

    }


    /**
     * Only request code 23, asked by requestCallPermission, is handled. A result of 0 is
     * PackageManager.PERMISSION_GRANTED. The pending position is rechecked against the list
     * because a reload may have shrunk it, and a denial shows a snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 23:
                if (grantResults.length == 1 && grantResults[0] == 0) {
                    if (pendingCallPosition != -1 && pendingCallPosition < customers.size()) {
                        AppUtils.makeCall(this, customers.get(pendingCallPosition).getMobile());
                    }
                    return;
                }
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission),
                        "", 1, null, false);
                break;
            default:
                break;
        }
    }

    /**
     * Routes a tap by mode. In multi-select on dashboard or smart packing, it toggles the tick and
     * selectedCustomers. In show-only, it marks a single pick and shows Done. Otherwise, past the
     * double-click guard, it opens the customer for editing with request code 21.
     */
    private void handleItemClick(BaseQuickAdapter adapter, View view, int i) {
        if (i < adapter.getData().size() && (isFromDashboard || isSmartPacking)
                && isMultiSelect) {
            if (((CustomerModel) adapter.getData().get(i)).isCheck()) {

                ((CustomerModel) adapter.getData().get(i)).setCheck(false);
                // Removal matches by customer org id, because selectedCustomers may hold a
                // different object for the same customer, such as one passed in through
                // extra_data.
                removeSelectedCustomer(((CustomerModel) adapter.getData().get(i)).getCustomerOrgId());
            } else {

                ((CustomerModel) adapter.getData().get(i)).setCheck(true);
                selectedCustomers.add((CustomerModel) adapter.getData().get(i));

            }
            cardReportFilter.setVisibility(View.GONE);
            if (isFromDashboard) {
                // Dashboard multi-select relabels Done as Assign, which onDoneClick routes to the
                // staff picker. The delete icon shows only with delete permission and at least one
                // selection.
                btnDone.setText(getString(R.string.assign));
                customerAdapter.toggleSelection(i);
                btnDone.setVisibility(View.VISIBLE);
                if (isMultiSelect)
                    showDeleteIcon(AppUtils.hasPermission("customers",
                            "can_delete") && selectedCustomers != null
                            && selectedCustomers.size() > 0);
            } else if (isSmartPacking) {
                // In smart packing, Done is shown while anything is ticked, and only the changed
                // row is redrawn.
                btnDone.setText(getString(R.string.done));
                btnDone.setVisibility(selectedCustomers.size() > 0 ?
                        View.VISIBLE : View.GONE);
                customerAdapter.notifyItemChanged(i);
            }
        } else if (isShowOnly) {
            selectedIndex = i;
            customerAdapter.selectOnly(i);
            setDoneButtonVisible(true);
        } else if (!AppUtils.isDoubleClick(this)) {
            final Intent intent = new Intent(this, AddCustomerActivity.class);
            intent.putExtra("extra_data", (Serializable) adapter.getData().get(i));
            intent.putExtra("extra_org_id", orgId);
            intent.putExtra("extra_is_from_dashboard", isFromDashboard);
            startActivityForResult(intent, 21);
        }
    }

    /**
     * Stops a pending search so it does not fire while the screen is hidden; scheduleSearch makes
     * a new timer on the next keystroke.
     */
    @Override
    protected void onStop() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    /**
     * Only RESULT_OK results are handled, keyed by request code: 22 is the staff picker, 21 the
     * add or detail screen, 100 speech results, and 991 the contact picker.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 22:
                    String id = data.getStringExtra("extra_id");
                    if (!StringUtils.isEmpty(id)) {
                        assignToStaff(id);
                    }
                    break;
                case 21:
                    // In show-only mode, a customer returned from the detail screen is passed
                    // straight back to the caller; otherwise the list and the header icon are
                    // refreshed.
                    if (data != null && isShowOnly) {
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        loadCustomers(searchQuery, true, null);
                        updateConnectionIcon();
                    }
                    break;
                case 100: {
                    // The first recognised phrase becomes the search text, and the cursor is
                    // placed at its end.
                    ArrayList<String> result = data
                            .getStringArrayListExtra("android.speech.extra.RESULTS");
                    if (searchbox != null) {
                        searchbox.searchEditText
                                .setText(result.get(0));
                        searchbox.searchEditText
                                .setSelection(
                                        Objects.requireNonNull(searchbox.searchEditText.getText()).toString().length());
                    }
                    break;
                }
                case 991:
                    loadCustomers(searchQuery, true, null);
                    break;
            }
        }
    }

    /**
     * Hides the list and error while a debounced search waits; loadCustomers then skips its dialog
     * because the progress bar is visible.
     */
    public void showLoading() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one level at a time. An open search closes first and clears its text; next,
        // multi-select is left and every tick cleared; only then does the screen finish.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            if (searchTimer != null) {
                searchTimer.cancel();
            }
            searchEdit.setText("");
            StringUtils.hideKeyboard(this);
            searchLayout.setVisibility(View.GONE);
            onSearchClosed();
            toolLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (isMultiSelect) {
            isMultiSelect = false;
            showDeleteIcon(false);
            if (customerAdapter != null) {
                customerAdapter.clearSelection();
                selectedCustomers = new ArrayList<>();

                for (int index = 0; index < customerAdapter.getData().size(); index++)
                    customerAdapter.getData().get(index).setCheck(false);
                customerAdapter.notifyDataSetChanged();
            }
            btnDone.setVisibility(View.GONE);
            // The report card comes back when multi-select ends, except in agent mode.
            if (!isAgentLogin)
                cardReportFilter.setVisibility(View.VISIBLE);

        } else {
            finish();
        }
    }

    /**
     * The double-click guard keeps a quick second tap from opening a second confirmation.
     */
    @Override
    public void onDeleteClick() {
        super.onDeleteClick();
        if (!AppUtils.isDoubleClick(this))
            confirmDelete();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    /**
     * The info slot is the search icon here, so it opens search.
     */
    @Override
    public void onInfoClick() {
        onSearchClick();
    }

    @Override
    public void onSearchClick() {
        super.onSearchClick();
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchText("");
        AppUtils.showKeyboard(this.searchEdit, this);
    }

    public void confirmDelete() {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    deleteCustomers();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_customer),
                getString(R.string.yes),
                getString(R.string.no), dialogClickListener, true, true);
    }

    /**
     * Each ticked customer is first given record status 0, then deleted, both keyed by customer
     * org id and its local flag. A sync is posted 100 ms later, and onRefresh reloads the list.
     */
    private void deleteCustomers() {
        showDeleteIcon(false);
        showProgress(true);
        // The selection is taken from the rows checked now, so none picked before a reload goes.
        selectedCustomers = new ArrayList<>();
        for (CustomerModel checked : customerAdapter.getData())
            if (checked.isCheck()) selectedCustomers.add(checked);
        for (int i = 0; i < selectedCustomers.size(); i++) {
            JobCardApplication.database.updateRecordStatus(CustomerOrganizationTable.tableName,
                    CustomerOrganizationTable.primaryKey, selectedCustomers.get(i)
                            .getCustomerOrgId(), selectedCustomers.get(i).getIsLocal(),
                    0);
            JobCardApplication.database.deleteRecord(CustomerOrganizationTable.tableName,
                    CustomerOrganizationTable.primaryKey, selectedCustomers.get(i)
                            .getCustomerOrgId(), selectedCustomers.get(i).getIsLocal()
            );

        }
        selectedCustomers = new ArrayList<>();
        new Handler().postDelayed(() -> AppUtils.syncData(CustomerListActivity.this), 100);
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_delete),
                "", 2, null, false);
        showProgress(false);

        onRefresh();
    }

    /**
     * Smart packing keeps multi-select on because that screen is a picker from the start; other
     * modes drop it. Done gets its plain label back before the reload.
     */
    @Override
    public void onRefresh() {
        if (!isSmartPacking)
            isMultiSelect = false;
        btnDone.setText(getString(R.string.done));
        btnDone.setVisibility(View.GONE);
        showDeleteIcon(false);
        loadCustomers(searchQuery, true, null);
    }

    /**
     * A search longer than two characters is handed to the add screen as its title. Example: "ab"
     * is not passed, but "abc" is.
     */
    public void addCustmoerClick(View v) {
        if (!AppUtils.isDoubleClick(CustomerListActivity.this)) {
            AppUtils.logEvent(this, "create_customer", "Customer", "add customer click");
            final Intent intent = new Intent(CustomerListActivity.this, AddCustomerActivity.class);
            if (!StringUtils.isEmpty(searchQuery) && searchQuery.length() > 2) {
                intent.putExtra("extra_title", searchQuery);
            }
            intent.putExtra("extra_minutes", selectedMinutes);
            intent.putExtra("extra_org_id", orgId);
            intent.putExtra("extra_is_from_dashboard", true);
            startActivityForResult(intent, 21);
        }
    }

    /**
     * Local mode pages by offset. With 10 rows loaded, offset 0 <= 10, so the next request asks
     * for offset 10. If that returns 4 rows, the list holds 14 and the next request asks for 20; a
     * load that leaves the offset above the row count turns load-more off. Agent mode follows the
     * server's next page and passes its datetime along.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isAgentLogin) {
            if (!isLoading && pageOffset <= customers.size()) {
                pageOffset = pageOffset + 10;
                loadCustomers(searchQuery, false, null);
            } else {
                disableLoadMore();
            }
        } else {
            if (!isLoading && lastResponse != null && lastResponse.hasPage()
                    && lastResponse.getPage().hasNextPage()) {
                pageOffset = lastResponse.getPage().getNextPage();
                loadCustomers(searchQuery, false, lastResponse.getPage().getDatetime());
            } else {
                disableLoadMore();
            }
        }
    }

    /**
     * Ends the load-more footer and stops further requests; the null check covers calls made
     * before the first load built the adapter.
     */
    private void disableLoadMore() {
        if (customerAdapter != null) {
            customerAdapter.loadMoreEnd();
            customerAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Loads one page into the list. isFresh resets the offset and replaces all rows; otherwise
     * rows are appended. datetime is used only in agent mode, where it is taken from the previous
     * page.
     */
    private void loadCustomers(String text,
                               boolean isFresh,
                               Long datetime) {
        if (isFresh) pageOffset = 0;
        mSwipeRefreshLayout.setRefreshing(false);
        isLoading = true;
        // A blocking dialog appears only for a fresh load while the progress bar is hidden. A
        // debounced search, which already shows the bar, and a page append get no dialog.
        showProgress(isFresh && progress.getVisibility() == View.GONE);
        if (isAgentLogin) {
            setEmptyState(getString(R.string.no_customer_found_msg), "", R.drawable.ic_blank_state_customers,
                    getString(R.string.try_again));
            ApiClient.enqueue("get_customerofAgent",
                    JobCardApplication.getApiService().getCustomersListByAgent(AppUtils.getUdid(),
                            PrefsStore.getString("key_auth_token"), pageOffset, datetime,
                            buildSearchRequest(text)), new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse error, BaseResponse response) {
                            progress.setVisibility(View.GONE);
                            showProgress(false);
                            mSwipeRefreshLayout.setRefreshing(false);

                            // On error, load-more is switched off. Rows already on screen are left
                            // as they are; only an empty list shows the message and a try-again
                            // button.
                            if (error != null) {
                                isLoading = false;
                                if (customerAdapter != null) {
                                    customerAdapter.setEnableLoadMore(false);
                                }
                                if (customers.size() > 0) {
                                    return;
                                }
                                txtError.setText(
                                        error.getMessage());
                                retryButton.setText(getString(R.string.try_again));
                                retryButton.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(customers.size() <= 0 ?
                                        View.VISIBLE : View.GONE);
                                return;
                            }

                            errorLayout.setVisibility(View.GONE);
                            lastResponse = response;
                            final ArrayList<CustomerModel> customerModels = new ArrayList<>();
                            if (response != null && response.getData() != null) {
                                Logger.logErrorTrace("response = " + response.toString());
                                try {
                                    // data is read as a JSON array and each item mapped to
                                    // CustomerModel with Gson. A JSONException leaves the list
                                    // unchanged, but the closing steps below still run.
                                    final JSONArray customersArray = new
                                            JSONArray(response.getData().toString());
                                    setDoneButtonVisible(false);
                                    for (int i = 0; i < customersArray.length(); i++) {
                                        customerModels.add((CustomerModel) new Gson().fromJson(
                                                customersArray.getJSONObject(i).toString(),
                                                CustomerModel.class));
                                    }
                                    // The first response builds the adapter over customers. A
                                    // response without paging info is treated as a single page, so
                                    // load-more ends at once.
                                    if (customerAdapter == null) {
                                        customers.addAll(customerModels);
                                        customerAdapter = new CustomerSelectionAdapter(
                                                CustomerListActivity.this, customers);
                                        customerAdapter.setShowViewButton(isShowOnly);
                                        customerAdapter.setCheckVisible(isSmartPacking);
                                        customerAdapter.showConnectionIcon = isFromDashboard;
                                        customerAdapter.hideViewButton = isAgentLogin;
                                        mRecyclerView.setAdapter(customerAdapter);
                                        customerAdapter.setOnLoadMoreListener(CustomerListActivity.this,
                                                mRecyclerView);
                                        customerAdapter.setEnableLoadMore(true);
                                        if (lastResponse != null && !lastResponse.hasPage()) {
                                            disableLoadMore();
                                        } else {
                                            customerAdapter.loadMoreComplete();
                                        }
                                    } else {
                                        // A fresh load drops the selection and the rows, and
                                        // customers takes its own copy of the new rows. An append
                                        // adds to the adapter and points customers at the
                                        // adapter's list, so positions used by the click handlers
                                        // match.
                                        if (isFresh) {
                                            customerAdapter.setSelectedPosition(-1);
                                            customerAdapter.clearSelection();
                                            customerAdapter.getData().clear();
                                            customers.clear();
                                            customers.addAll(customerModels);
                                            customerAdapter.setNewData(customerModels);
                                            btnDone.setVisibility(View.GONE);
                                        } else {
                                            customerAdapter.addData((Collection) customerModels);
                                            customers = customerAdapter.getData();
                                        }
                                        // A next page of 0 marks the last page.
                                        if (lastResponse != null && lastResponse.hasPage()
                                                && lastResponse.getPage().getNextPage() == 0) {
                                            disableLoadMore();
                                        } else {
                                            customerAdapter.loadMoreComplete();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Runs after any success, even when parsing failed. The list shows
                            // only with rows, and the error layout only without them.
                            isLoading = false;
                            showProgress(false);
                            progress.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(customers.size() > 0
                                    ? View.VISIBLE
                                    : View.GONE);
                            errorLayout.setVisibility(customers.size() <= 0 ?
                                    View.VISIBLE : View.GONE);
                            if (customerAdapter != null)
                                customerAdapter.notifyDataSetChanged();
                        }
                    });
        } else {
            // Local mode reads the page from the database synchronously, through
            // JobSlipPreviewKt.distinctCustomersByOrgId, so everything below runs in this call.
            final ArrayList<CustomerModel> customerModels =
                    JobSlipPreviewKt.distinctCustomersByOrgId(JobCardApplication.database
                            .getCustomers(text, (int) pageOffset));
            if (customerAdapter == null) {
                customers.addAll(Objects.requireNonNull(customerModels));
                customerAdapter = new CustomerSelectionAdapter(
                        this,
                        customers);
                customerAdapter.setShowViewButton(isShowOnly);
                customerAdapter.setCheckVisible(isSmartPacking);
                customerAdapter.showConnectionIcon = isFromDashboard;
                customerAdapter.hideViewButton = isAgentLogin;
                mRecyclerView.setAdapter(customerAdapter);
                customerAdapter.setOnLoadMoreListener(this, mRecyclerView);
                customerAdapter.setEnableLoadMore(true);
            } else {
                Logger.logErrorTrace("data refresh");
                if (isFresh) {
                    customerAdapter.setSelectedPosition(-1);
                    customerAdapter.clearSelection();
                    customerAdapter.getData().clear();
                    customers.clear();
                    customers.addAll(Objects.requireNonNull(customerModels));
                    btnDone.setVisibility(View.GONE);
                    customerAdapter.setNewData(customerModels);
                } else {
                    customerAdapter.addData((Collection) Objects.requireNonNull(customerModels));
                    customers = customerAdapter.getData();
                }
            }

            // An offset above the row count ends paging; after a fresh load the offset is 0, so
            // paging stays on. See onLoadMoreRequested for a worked case.
            if (pageOffset > customers.size()) {
                disableLoadMore();
            } else {
                customerAdapter.loadMoreComplete();
            }

            // Re-ticks rows the caller chose earlier, which matters in smart packing after each
            // page or reload.
            if (customerAdapter != null && customerAdapter.getData() != null) {
                markCheckedCustomers(customerAdapter.getData());
            }
            isLoading = false;
            showProgress(false);
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(customers.size() > 0
                    ? View.VISIBLE
                    : View.GONE);


            errorLayout.setVisibility(customers.size() > 0
                    ? View.GONE
                    : View.VISIBLE);

            // Search is offered only when rows exist, and the right menu only outside agent mode.
            showSearchIcon(customers.size() > 0);
            showRightMenu(!isAgentLogin);

            // The header toggle row needs a dashboard screen, loaded rows and view permission.
            lnrOverAllConnection.setVisibility((isFromDashboard && customers.size() > 0
                    && AppUtils.hasPermission("customerConnectionVisibility",
                    "can_view")) ? View.VISIBLE : View.GONE);
            cardReportFilter.setVisibility(!isMultiSelect && isFromDashboard && !isAgentLogin
                    && customers.size() > 0 ? View.VISIBLE : View.GONE);

            // Shown once: the preference is set before the dialog, so later loads skip it.
            if (showFirstCustomerHint && customers.size() > 0 && !isAgentLogin) {
                showFirstCustomerHint = false;
                PrefsStore.setBoolean("key_add_first_customer_pop_up_shown", true);
                DialogImageUtils.showFirstCustomerDialog(this, this, 3);
            }

        }


    }

    /**
     * In smart packing, ticks each loaded row whose customer org id equals, ignoring case, one
     * already selected; each selected id stops at its first match. Done shows whenever the
     * selection is non-empty, even if none of those customers is on this page.
     */
    private void markCheckedCustomers(List<CustomerModel> customList) {
        if (isSmartPacking && selectedCustomers != null) {
            for (int i = 0; i < selectedCustomers.size(); i++) {
                btnDone.setVisibility(View.VISIBLE);
                for (int j = 0; j < customList.size(); j++) {
                    if (customList.get(j).getCustomerOrgId().equalsIgnoreCase(selectedCustomers.get(i)
                            .getCustomerOrgId())) {
                        customList.get(j).setCheck(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Body for the agent customer list: the agent org id from the intent, or empty if absent, and
     * the search text.
     */
    private JsonObject buildSearchRequest(String text) {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("agent_org_id", agentId);
        requestParams.addProperty("search_string", text);

        Logger.logErrorTrace("json req " + requestParams.toString());
        return requestParams;

    }

    /**
     * Text of one character or less after trimming clears the filter, and longer text is searched
     * after the debounce. Example: typing "a" reloads unfiltered, while "ab" searches 400 ms after
     * the last keystroke. Text equal to the current query, ignoring case, does nothing, so
     * clearing an already empty query triggers no reload.
     */
    @Override
    public String onSearchTextChanged(String text) {
        updateSearchText(text);
        if (searchQuery.equalsIgnoreCase(text))
            return text;

        searchQuery = text;
        if (!StringUtils.isEmpty(text) && text.length() > 1) {
            scheduleSearch(text);
        } else if (text.trim().length() <= 1) {
            searchQuery = "";
            scheduleSearch("");
        }
        return text;
    }

    /**
     * Each call cancels the previous timer and starts a fresh one, so only the last text within
     * 400 ms loads. The task runs on the timer's background thread, hence runOnUiThread for the
     * view work in loadCustomers.
     */
    private void scheduleSearch(String text) {
        searchTimer.cancel();
        showLoading();
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> loadCustomers(text, true, null));
            }
        }, 400);
    }

    private void setDoneButtonVisible(boolean isVisible) {
        btnDone.setVisibility((isVisible ? View.VISIBLE : View.GONE));
    }

    /**
     * Handles an action id. 1 starts a new order and 2 a direct packing slip; both get a customer
     * copied from the only row when exactly one is listed, or an empty CustomerModel otherwise. 3
     * opens add customer.
     */
    @Override
    public void onPositionSelected(int selectedIndex) {
        Logger.logErrorTrace("type = " + selectedIndex);
        CustomerModel customerModel = new CustomerModel();
        if (customerAdapter != null && !customerAdapter.getData().isEmpty()
                && customerAdapter.getData().size() == 1) {
            customerModel.setCustomerOrgId(!StringUtils.isEmpty(customerAdapter.getData().get(0)
                    .getCustomerOrgId()) ? customerAdapter.getData().get(0)
                    .getCustomerOrgId() : "");
            customerModel.setCustomerName(customerAdapter.getData().get(0).getCustomerName());
            customerModel.setAgentId(!StringUtils.isEmpty(customerAdapter.getData().get(0)
                    .getAgentOrgId()) ? customerAdapter.getData().get(0)
                    .getAgentOrgId() : "");
            customerModel.setAgentName(!StringUtils.isEmpty(customerAdapter.getData().get(0)
                    .getAgentName()) ? customerAdapter.getData().get(0)
                    .getAgentName() : "");
            customerModel.setMobile(customerAdapter.getData().get(0).getMobile());
            customerModel.setCategoryId(customerAdapter.getData().get(0).getCategoryId());

        }
        if (selectedIndex == 1) {
            final Intent sampleIntent = new Intent(this, AddOrderActivity.class);
            sampleIntent.putExtra("extra_customer_data", customerModel);
            startActivity(sampleIntent);
        } else if (selectedIndex == 2) {
            final Intent sampleIntent = new Intent(this, CreateDirectPackingSlipActivity.class);
            sampleIntent.putExtra("extra_customer_data", customerModel);
            startActivity(sampleIntent);
        } else if (selectedIndex == 3) {
            addCustmoerClick(null);
        }
    }

    /**
     * Done does three jobs, chosen by its label and the mode. Assign opens the staff picker with
     * request 22. Done in smart packing returns selectedCustomers. Anything else returns the
     * fields of the row at selectedIndex. The first line stops a pick whose index no longer fits
     * the list, such as after a reload shrank it.
     */
    public void onDoneClick(View view) {
        if (!isSmartPacking && selectedIndex >= customerAdapter.getData().size()) return;
        if (btnDone.getText().toString().equalsIgnoreCase(getString(R.string.assign))) {
            final Intent intent = new Intent(this, StaffListActivity.class);
            intent.putExtra("extra_show", true);
            startActivityForResult(intent, 22);
        } else if (btnDone.getText().toString().equalsIgnoreCase(getString(R.string.done))
                && isSmartPacking) {
            final Intent intent = new Intent();
            intent.putExtra("extra_data", (Serializable) selectedCustomers);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            // Blank org ids, agent ids and agent names are sent as empty strings.
            intent.putExtra("extra_id",
                    !StringUtils.isEmpty(customerAdapter.getData().get(selectedIndex).getCustomerOrgId())
                            ? customerAdapter.getData().get(selectedIndex).getCustomerOrgId() : "");
            intent.putExtra("extra_title",
                    customerAdapter.getData().get(selectedIndex).getCustomerName());
            intent.putExtra("extra_agent_id",
                    !StringUtils.isEmpty(customerAdapter.getData().get(selectedIndex).getAgentOrgId())
                            ? customerAdapter.getData().get(selectedIndex).getAgentOrgId() : "");
            intent.putExtra("extra_agent_name",
                    !StringUtils.isEmpty(customerAdapter.getData().get(selectedIndex).getAgentName())
                            ? customerAdapter.getData().get(selectedIndex).getAgentName() : "");
            intent.putExtra("extra_transporter_name",
                    customerAdapter.getData().get(selectedIndex).getTransportName());
            intent.putExtra("extra_mobile",
                    customerAdapter.getData().get(selectedIndex).getMobile());
            intent.putExtra("extra_master_id",
                    customerAdapter.getData().get(selectedIndex).getCategoryId());
            intent.putExtra("extra_discount",
                    customerAdapter.getData().get(selectedIndex).getCustomerDiscount());
            intent.putExtra("extra_minutes", selectedMinutes);
            intent.putExtra("extra_bill_id",
                    customerAdapter.getData().get(selectedIndex).getStateId());
            intent.putExtra("extra_state",
                    customerAdapter.getData().get(selectedIndex).getStateName());
            intent.putExtra("extra_gst_type_id",
                    customerAdapter.getData().get(selectedIndex).getGstTypeId());
            intent.putExtra("extra_city",
                    customerAdapter.getData().get(selectedIndex).getCityName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Removes only the first entry with this org id, ignoring case; an empty id is ignored.
     */
    private void removeSelectedCustomer(String customerId) {
        if (StringUtils.isEmpty(customerId)) return;
        for (int index = 0; selectedCustomers.size() > index; index++) {
            if (selectedCustomers.get(index)
                    .getCustomerOrgId()
                    .equalsIgnoreCase(customerId)) {
                selectedCustomers.remove(index);
                break;
            }
        }

    }

    /**
     * Writes the header flag to the customers returned by getCustomers("", -1), marking each as
     * local and stamping it with the current user and time. It then reloads and posts a sync 500
     * ms later. When nothing was written, or no adapter exists yet, it reports that no data was
     * updated.
     */
    private void syncConnectionVisibility() {
        boolean isUpdated = false;
        long customerOrgId;
        final ArrayList<CustomerModel> customerModels = JobCardApplication.database.getCustomers("", -1);
        if (!customerModels.isEmpty() && customerAdapter != null) {

            showProgress(true);

            for (int index = 0; index < customerModels.size(); index++) {

                CustomerModel customerModel = customerModels.get(index);
                if (customerModel != null) {

                    customerModel.setIsConnectionVisible(connectionVisibility);
                    customerModel.setIsLocal(1);
                    customerModel.setModifiedDateTime(AppUtils.getCurrentDateTime());
                    customerModel.setModifiedBy(AppUtils.getUserId());

                    customerOrgId = (long) JobCardApplication.database.insertOrUpdate(CustomerOrganizationTable.tableName, CustomerOrganizationTable.mobile, CustomerOrganizationTable.primaryKey, customerModel.getContentValue(false), true, true).get(0);
                    isUpdated = true;

                }
            }
        }

        if (isUpdated && customerAdapter != null) {
            showProgress(false);
            loadCustomers(searchQuery, true, null);
            new Handler().postDelayed(() -> AppUtils.syncData(CustomerListActivity.this), 500);
        } else {
            showProgress(false);

            AppUtils.showSnackbar(this, lnrMain, getString(R.string.no_data_updated),
                    "", 1, null, false);
        }
    }

    /**
     * Saves one row's changed flag locally. The first id in insertOrUpdate's result decides the
     * outcome: -2 reports an existing customer, any other value of 0 or less gives a generic
     * error, and a positive id redraws the list, rereads the header icon and starts a sync.
     */
    private void updateCustomer(CustomerModel customerModel) {
        showProgress(true);

        long customerOrgId;

        if (customerAdapter != null && customerModel != null) {
            customerModel.setIsLocal(1);
            customerModel.setModifiedDateTime(AppUtils.getCurrentDateTime());
            customerModel.setModifiedBy(AppUtils.getUserId());

            customerOrgId = (long) JobCardApplication.database.insertOrUpdate(CustomerOrganizationTable.tableName,
                    CustomerOrganizationTable.mobile, CustomerOrganizationTable.primaryKey,
                    customerModel.getContentValue(false), true, true).get(0);

            if (customerOrgId == -2) {
                // Customer already exists
                showProgress(false);
                AppUtils.showSnackbar(this, lnrMain, String.format(getString(R.string.user_exsits_error), "Customer"),
                        "", 1, null, false);
                return;
            } else if (customerOrgId <= 0) {
                showProgress(false);
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.error),
                        "", 1, null, false);
                return;
            }

            customerAdapter.notifyDataSetChanged();
            updateConnectionIcon();


            showProgress(false);

            AppUtils.syncData(CustomerListActivity.this);
        } else {
            showProgress(false);

            AppUtils.showSnackbar(this, lnrMain, getString(R.string.no_data_updated),
                    "", 1, null, false);
        }
    }

    /**
     * The menu is rebuilt on each open, so Print follows the rows currently loaded.
     */
    @Override
    public void onRightMenuClick(View view) {
        buildMenuItems();
        rightMenuPopup = DialogImageUtils.createSelectionPopup(view, menuItems,
                this, this);
        rightMenuPopup.showAtLocation(view, Gravity.END | Gravity.TOP, 80, 180);
        rightMenuPopup.showAsDropDown(view);
    }

    private void buildMenuItems() {
        menuItems = new ArrayList<>();
        int[] menuIcons = new int[]{
                R.drawable.ic_print_xl,
                R.drawable.ic_contacts_black_24dp
        };

        String[] menuTitles = new String[]{
                getString(R.string.print),
                getString(R.string.import_contacts)
        };

        int[] menuIds = new int[]{
                1,
                2
        };
        for (int index = 0; index < menuTitles.length; index++) {
            MenuModel menuModel = new MenuModel();
            menuModel.setTitle(menuTitles[index]);
            menuModel.setIcon(menuIcons[index]);
            menuModel.setId(menuIds[index]);
            // && binds tighter than ||, so Print (id 1) is added only when rows are loaded, and
            // Import contacts (id 2) is always added. onItemLongClick switches on these ids.
            if (menuModel.getId() == 1 &&
                    !AppUtils.isEmpty((Collection) customers) || menuModel.getId() == 2) {
                menuItems.add(menuModel);
            }
        }

    }

    /**
     * Handles a menu id. 1 exports the spreadsheet. 2 imports contacts: when READ_CONTACTS is not
     * granted, the permission dialog opens first (type 3, answered in onItemSelected); otherwise
     * the picker opens with request code 991, whose result reloads the list.
     */
    @Override
    public void onItemLongClick(int selectedIndex) {
        if (rightMenuPopup != null) {
            rightMenuPopup.dismiss();
        }

        switch (selectedIndex) {
            case 1:
                if (AppUtils.isDoubleClick(this)) return;
                exportCustomerExcel();
                break;
            case 2:
                if (AppUtils.isDoubleClick(this)) return;
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != 0) {
                    AppUtils.showPermissionDialog(this, getString(R.string.contact_permission_title),
                            String.format(getString(R.string.contact_permission_desc),
                                    titleText.getText().toString()), 3, this);
                } else {
                    ContactPicker.Builder builder = new ContactPicker.Builder(this);
                    builder.setTheme(R.style.MyCustomPickerTheme);
                    builder.setHideScrollbar(false);
                    builder.setTrackVisible(true);
                    builder.setMenuIconColor(Integer.valueOf(-1));
                    builder.setHandleColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
                    builder.setBubbleColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
                    builder.setBubbleTextColor(-1);
                    builder.start(3, 991);
                }
                break;
        }

    }

    /**
     * Receives the type given to AppUtils.showPermissionDialog: 0 comes from callCustomer and asks
     * for the call permission, and 3 comes from the contact import and asks for READ_CONTACTS with
     * code 86.
     */
    @Override
    public void onItemSelected(int type) {
        if (type == 0) {
            requestCallPermission();
        } else if (type == 3) {
            requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 86);
        }
    }

    /**
     * Needs storage permission and a network. The response must hold a non-empty fileUrl, which
     * FileDownloader fetches with this activity, which implements onActionResult and onCancel2
     * below, as listener.
     */
    private void exportCustomerExcel() {
        if (!hasStoragePermission()) return;
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
            return;
        }
        showProgress(true);
        ApiClient.enqueue("Customer-excel",
                JobCardApplication.getApiService().generateCustomerSheetApi(AppUtils.getUdid(),
                        PrefsStore.getString("key_auth_token")), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error,
                                           BaseResponse response) {
                        showProgress(false);
                        if (error != null) {
                            AppUtils.showSnackbar(CustomerListActivity.this, lnrMain,
                                    error.getMessage(), "", 1, null, false);
                        } else {
                            if (response != null && response.getData() != null) {
                                Logger.logError("response", " = " + response);
                                try {
                                    final JSONObject jsonObject = new
                                            JSONObject(response.getData().toString());
                                    // A missing or empty fileUrl gets the same message as a
                                    // missing response body.
                                    if (!jsonObject.has("fileUrl") ||
                                            StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                                        AppUtils.showSnackbar(CustomerListActivity.this, lnrMain,
                                                getString(R.string.something_went_wrong), "", 1,
                                                null, false);
                                        return;
                                    }

                                    new FileDownloader(CustomerListActivity.this,
                                            jsonObject.optString("fileUrl"),
                                            CustomerListActivity.this, true);
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            } else {
                                AppUtils.showSnackbar(CustomerListActivity.this, lnrMain,
                                        getString(R.string.something_went_wrong), "", 1,
                                        null, false);
                            }

                        }
                    }
                });
    }

    /**
     * Reports the download, then opens the saved file at path.
     */
    @Override
    public void onActionResult(String path,
                                  boolean isPdf) {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully),
                "", 2, null, false);
        AppUtils.openFile(this, path, "Customer Data Export");
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain,
                getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * Adds one new active staff-mapping row per ticked customer, each with a fresh id, marked
     * unsynced and local, created and modified by the current user at the current time. It then
     * syncs and refreshes, which leaves multi-select outside smart packing. Nothing is written
     * when no row is ticked.
     */
    private void assignToStaff(String staffId) {
        if (customerAdapter == null) return;
        showProgress(true);
        for (int index = 0; index < customerAdapter.getData().size(); index++) {
            if (customerAdapter.getData().get(index).isCheck()) {
                ContentValues values = new ContentValues();
                values.put(StaffMappingTable.primaryKey, AppUtils.generateUniqueId(this));
                values.put(StaffMappingTable.userId, AppUtils.getUserId());
                values.put(StaffMappingTable.staffId, staffId);
                values.put(StaffMappingTable.customerOrgId, customerAdapter.getData().get(index).getCustomerOrgId());
                values.put(BaseTable.companyId, AppUtils.getCompanyId());
                values.put(StaffMappingTable.isActive, 1);
                values.put(BaseTable.isSync, 0);
                values.put(BaseTable.createdBy, AppUtils.getUserId());
                values.put(BaseTable.createdDateTime, AppUtils.getCurrentDateTime());
                values.put(BaseTable.isLocal, 1);
                values.put(BaseTable.modifiedDateTime, AppUtils.getCurrentDateTime());
                values.put(BaseTable.modifiedBy, AppUtils.getUserId());
                values.put(BaseTable.recordStatus, 1);
                JobCardApplication.database.insertRecord(StaffMappingTable.tableName, values);
            }
        }
        customerAdapter.notifyDataSetChanged();
        AppUtils.syncData(this);
        showProgress(false);
        onRefresh();
    }

    /**
     * Tries the call directly. If makeCall returns false, the permission dialog opens with type 0,
     * which onItemSelected turns into the permission request.
     */
    private void callCustomer(int position) {
        if (customers == null) return;
        if (position >= customers.size()) return;
        if (AppUtils.makeCall(this,
                customers.get(position).getMobile())) return;
        AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title),
                getString(R.string.call_permission_desc), 0, this);
    }

    public void requestCallPermission() {
        requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 23);
    }

    /**
     * While the search box is open, the list moves to the top of its parent with 48 dp top and 8
     * dp bottom padding, and the search layout is placed above Done. Passing 0 as the BELOW anchor
     * clears that rule.
     */
    @Override
    public void onDismiss() {
        if (searchbox.isSearchOpen) {
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 48f), 0, (int)
                    StringUtils.dpToPx(this, 8f));
            relListParams = (RelativeLayout.LayoutParams) relList.getLayoutParams();
            searchLayoutParams = (RelativeLayout.LayoutParams) lnr_search.getLayoutParams();
            relListParams.addRule(RelativeLayout.BELOW, 0);
            relListParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            relList.setLayoutParams(relListParams);

            searchLayoutParams.addRule(RelativeLayout.ABOVE, R.id.btn_done);
            lnr_search.setLayoutParams(searchLayoutParams);

            searchbox.refreshLayout();
        }
    }

    /**
     * Stores the chosen sort id (1 or 2) under the key the filter sheet reads for its position,
     * closes the sheet and reloads.
     */
    @Override
    public void onSortSelected(Integer sortID) {
        Logger.logErrorTrace("sortType ->>> = " + sortID);
        PrefsStore.setInt("key_sort_customer_list", sortID);
        if (bottomSheet != null)
            bottomSheet.dismiss();
        onRefresh();
    }
}
