/*
 * Shows agents read from the local database page by page, with search, sorting, per-agent and
 * overall connection-visibility toggles, calling, contact import and a spreadsheet export.
 * loadAgents is the one path that fills agentList and the adapter, and refresh, search, sort,
 * results from other screens and paging all go through it. pageOffset and the loading flag steer
 * paging. Search text is debounced through a Timer whose DelayedSearchTask posts the reload back
 * to the UI thread. In pick mode a tapped row is held in selectedPosition and returned to the
 * caller through the Done button.
 */
package com.fentador.masters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.fentador.BaseActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemLongClickListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnDismissListener;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.R;
import com.fentador.SearchListener;
import com.fentador.adapter.AgentAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.businessinsight.BusinessInsightListActivity;
import com.fentador.contactpicker.ContactPicker;
import com.fentador.database.AgentOrganizationTable;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.kotlinUtilsExtension.SortBottomSheet;
import com.fentador.logging.Logger;
import com.fentador.model.AgentModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MenuModel;
import com.fentador.search.SearchBox;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented listener interfaces let the swipe layout, the adapter's load-more, the search
 * box, the popup menu and dialogs, the file download and the sort sheet call back into this
 * screen.
 */
public class AgentListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        SearchListener, OnSelectionListener, JobslipActionListener, OnItemLongClickListener, SortBottomSheet.SortListener, OnDismissListener {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.btnAdd)
    ExtendedFloatingActionButton btnAdd;
    @BindView(R.id.searchbox)
    SearchBox searchbox;
    @BindView(R.id.lnr_search)
    LinearLayout lnr_search;
    @BindView(R.id.lnrMain)
    RelativeLayout lnrMain;
    @BindView(R.id.card_report_filter)
    CardView cardReportFilter;
    @BindView(R.id.btnDone)
    Button btnDone;
    @BindView(R.id.lnrBtm)
    LinearLayout lnrBtm;
    @BindView(R.id.img_overall_connection)
    AppCompatImageView imgOverallConnection;
    @BindView(R.id.lnrOverAllConnection)
    LinearLayout lnrOverAllConnection;
    @BindView(R.id.img_overall_connection_info)
    AppCompatImageView imgOverAllConnectionInfo;
    @BindView(R.id.lnrReportInsights)
    LinearLayout lnrReportInsights;
    @BindView(R.id.lnrFilter)
    LinearLayout lnrFilter;

    private PopupWindow popupMenu;
    private boolean isKarigar;
    private RelativeLayout.LayoutParams searchLayoutParams;
    private RelativeLayout.LayoutParams listLayoutParams;
    /**
     * Set to true only while loadAgents runs; onLoadMoreRequested checks it so a page request does
     * not start a second load.
     */
    private boolean loading;
    /**
     * Rows currently shown, including the fixed "Direct" entry. Positions from the adapter's click
     * callbacks are used as indexes into this list, so it must hold the same rows in the same
     * order as the adapter.
     */
    private List<AgentModel> agentList = new ArrayList<>();
    private AgentAdapter adapter;
    /**
     * Row whose mobile number is dialed once the call permission (request code 23) is granted; -1
     * means no call is waiting.
     */
    private int pendingCallPosition = -1;
    /**
     * Current filter; empty means no filter. Every reload passes it, so refresh, paging and
     * returns from other screens keep the active search.
     */
    private String searchText = "";
    /**
     * Debounce timer for search. scheduleSearch replaces it each time because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer searchTimer = new Timer();
    /**
     * Offset passed to getAgents; reset to 0 on refresh and raised by 10 for each load-more
     * request.
     */
    private int pageOffset = 0;
    private boolean pickMode, showAll;
    /**
     * Index of the row chosen in pick mode, read by onDoneClick; starts at 0.
     */
    private int selectedPosition;
    /**
     * 1 when overall connection visibility is on, otherwise 0; read from the database by
     * updateConnectionIcon and flipped by the overall toggle.
     */
    private int connectionVisibility = 0;
    private boolean fromDashboard = false;
    private Dialog progressDialog;
    private ArrayList<MenuModel> menuItems = new ArrayList<>();
    private SortBottomSheet sortSheet = new SortBottomSheet();

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    /**
     * onCreate sets a search icon on the share slot, so this opens search: it shrinks the add
     * button, swaps the toolbar for the search field, focuses it and shows the keyboard.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        btnAdd.shrink();
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    /**
     * Opens the add-agent screen with request code 21, which onActivityResult handles. Search text
     * is sent as extra_title only when it is longer than two characters, so "abc" is passed and
     * "ab" is not.
     */
    @OnClick(R.id.btnAdd)
    public void addAgentClick(View button) {
        if (AppUtils.handleExpiredUser(this))
            return;
        AppUtils.logEventWithParam(this, "create_agent", "Agent", "add agent click");
        Intent intent = new Intent(this, AddAgentActivity.class);
        if (!StringUtils.isEmpty(searchText) && searchText.length() > 2) {
            intent.putExtra("extra_title", (searchText));
        }
        intent.putExtra("extra_karigar", isKarigar);
        intent.putExtra("extra_is_from_dashboard", fromDashboard);
        startActivityForResult(intent, 21);
    }

    /**
     * FileDownloader is given this activity as a listener in exportAgentSheet; this callback
     * reports a download error in a snackbar.
     */
    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * Asks for the next page only while no load runs and pageOffset has not passed the row count.
     * Example: with 4 rows shown and offset 0, the offset becomes 10 and loadAgents runs; if no
     * rows come back, loadAgents sees 10 > 4 and ends paging.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!loading && (!(pageOffset > agentList.size()))) {
            pageOffset = pageOffset + 10;
            loadAgents(searchText, false);
        } else {
            stopLoading();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Request code 23 is matched in onRequestPermissionsResult, which then dials
     * pendingCallPosition.
     */
    public void requestCallPermission() {
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 23);
    }

    /**
     * When the search box is open, moves the list back to the top with room for the search bar,
     * anchors the search row above the ad view and closes the search box.
     */
    @Override
    public void onDismiss() {
        if (searchbox.isSearchOpen) {
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 48.0f),
                    0, (int) StringUtils.dpToPx(this, 8.0f));
            listLayoutParams.addRule(RelativeLayout.BELOW, 0);
            listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mSwipeRefreshLayout.setLayoutParams(listLayoutParams);
            searchLayoutParams.addRule(RelativeLayout.ABOVE, R.id.adView);
            lnr_search.setLayoutParams(searchLayoutParams);
            searchbox.closeSearch();
        }
    }

    /**
     * Used while a debounced search waits. It hides the list and error view and shows the inline
     * progress bar, which also stops loadAgents from opening the blocking progress dialog.
     */
    public void showLoading() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        loadAgents(searchText, true);
    }

    /**
     * Only successful results are handled. Code 21 comes from the add or edit agent screen, 100
     * carries voice recognition results, and 991 comes from the contact picker started in
     * onItemLongClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 21:
                    // In pick mode a newly saved agent is returned straight to the caller, so the
                    // user does not have to pick it again.
                    if (data != null && pickMode) {
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        loadAgents(searchText, true);
                        updateConnectionIcon();
                    }
                    break;
                case 100:
                    // Only the first recognition result is used; it is put in the search field
                    // with the cursor placed at its end.
                    ArrayList<String> result = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    if (searchbox != null) {
                        searchbox.searchEditText.setText(result.get(0));
                        searchbox.searchEditText.setSelection(Objects.requireNonNull(searchbox.searchEditText.getText()).toString().length());
                    }
                    break;
                case 991:
                    loadAgents(searchText, true);
                    break;
            }
        }
    }

    /**
     * A visible search bar is closed first, and only a second back press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            // Cancelling the pending debounced search before clearing the field stops a delayed
            // reload with the old text.
            if (searchTimer != null) {
                searchTimer.cancel();
            }
            searchEdit.setText("");
            btnAdd.extend();
            StringUtils.hideKeyboard(this);
            searchLayout.setVisibility(View.GONE);
            toolLayout.setVisibility(View.VISIBLE);
            onSearchClosed();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_customer_list);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.menu_agent));
        // extra_show turns on pick mode, where a tapped row is selected and returned instead of
        // being opened.
        pickMode = getIntent().getBooleanExtra("extra_show", false);
        if (pickMode)
            setBackIcon(R.drawable.ic_error_outline_black_24dp);
        else
            setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector);
        bindErrorViews();
        setupViews();
        bindSearchViews();
        setShareIcon(R.drawable.ic_search_white_24dp_selector);
        imgShare.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Cancels requests enqueued under these tags; exportAgentSheet uses "Agent-excel".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.cancel("get_agent");
        ApiClient.cancel("Agent-excel");
    }

    @OnClick(R.id.btnDone)
    public void onDoneClick(View button) {
        if (AppUtils.handleExpiredUser(this))
            return;
        // The range check stops a stale selection from indexing past the adapter's data after a
        // reload. The result carries the agent's org id and contact person.
        if (selectedPosition < adapter.getData().size()) {
            Intent intent = new Intent();
            intent.putExtra("extra_agent_id", (adapter.getData().get(selectedPosition)).getAgentOrgId());
            intent.putExtra("extra_agent_name", (adapter.getData()).get(selectedPosition).getContactPerson());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 23:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The list can change between the request and the answer, so the stored
                    // position is range-checked again before dialing.
                    if (pendingCallPosition != -1 && pendingCallPosition < agentList.size())
                        AppUtils.callPhone(this, agentList.get(pendingCallPosition).getMobile());
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission), "", 1, null, false);
                }
                break;
            case 86:
                // Once contacts permission is granted, the contact import runs again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onItemLongClick(2);
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.contacts_permission), "", 1, null, false);
                }
                break;
        }
    }

    /**
     * The error view's button does one of two things, decided by its label: "try again" reloads
     * the list, and any other label opens the add-agent screen.
     */
    public void onRetryClick(View view) {
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadAgents(searchText, true);
        } else {
            addAgentClick(null);
        }
    }

    /**
     * The menu is rebuilt on each open so the print entry follows the current list.
     */
    @Override public void onRightMenuClick(View view) {
        super.onRightMenuClick(view);
        buildMenuItems();
        popupMenu = DialogImageUtils.createSelectionPopup(view, menuItems, this, this);
        popupMenu.showAtLocation(view, Gravity.TOP | Gravity.END, 80, 180);
        popupMenu.showAsDropDown(view);
    }

    /**
     * Cancels any pending debounced search so it does not fire while the screen is stopped;
     * scheduleSearch creates a fresh timer later.
     */
    @Override
    protected void onStop() {
        if (searchTimer != null)
            searchTimer.cancel();
        super.onStop();
    }

    /**
     * Reads the intent flags, wires the list, toggles, sort and insight actions, runs the first
     * load and picks the empty-state text and button from the user's rights.
     */
    private void setupViews() {
        isKarigar = getIntent().getBooleanExtra("extra_karigar", false);
        fromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        showAll = getIntent().getBooleanExtra("SHOW_ALL", false);
        btnAdd.setText(getString(R.string.add_agent));
        btnAdd.setIcon(ContextCompat.getDrawable(this, R.drawable.menu_agent_selector));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red,
                R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        updateConnectionIcon();
        // The overall toggle needs the edit right for connection visibility and an unexpired user;
        // the change happens only after the user confirms the dialog.
        imgOverallConnection.setOnClickListener(v -> {
            if (!AppUtils.hasUserRight("customerConnectionVisibility", "can_edit"))
                return;
            if (AppUtils.handleExpiredUser(this))
                return;
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // Flips between 1 and 0 and swaps the icon to match.
                        if (connectionVisibility == 1) {
                            connectionVisibility = 0;
                            imgOverallConnection.setImageDrawable(ContextCompat.getDrawable(AgentListActivity.this,
                                    R.drawable.ic_connection_visibility_off));
                        } else {
                            connectionVisibility = 1;
                            imgOverallConnection.setImageDrawable(ContextCompat.getDrawable(AgentListActivity.this,
                                    R.drawable.ic_connection_visibility_on));
                        }
                        // saveConnectionVisibility is skipped while agentList is empty, so then
                        // only the icon changes.
                        if (!agentList.isEmpty())
                            saveConnectionVisibility();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(this, "", getString(R.string.customer_concent_mesg), getString(R.string.yes),
                    getString(R.string.no), listener, true, true);
        });
        imgOverAllConnectionInfo.setOnClickListener(v -> {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(this, getString(R.string.connection_visibility), getString(R.string.agent_concent_mesg_info),
                    getString(R.string.ok), "", listener, true, true);
        });
        btnAdd.setOnClickListener(v -> addAgentClick(btnAdd));
        loadAgents(searchText, true);
        // The overall connection row appears only when the screen was opened from the dashboard
        // and the user may view connection visibility; the adapter's per-row toggle uses the same
        // test.
        lnrOverAllConnection.setVisibility(fromDashboard && AppUtils.hasUserRight("customerConnectionVisibility", "can_view") ? View.VISIBLE : View.GONE);
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (AppUtils.handleExpiredUser(AgentListActivity.this))
                    return;
                switch (view.getId()) {
                    case R.id.btn_view_dtls:
                        Intent intent2 = new Intent(AgentListActivity.this, AddAgentActivity.class);
                        // Agent id "0" marks the fixed "Direct" entry, which has no details
                        // screen.
                        if (agentList != null
                                && !agentList.isEmpty()
                                && position < agentList.size()
                                && !agentList.get(position).getAgentId().equals("0")) {
                            intent2.putExtra("extra_data", (Serializable) adapter.getData().get(position));
                            intent2.putExtra("extra_is_from_dashboard", fromDashboard);
                            startActivityForResult(intent2, 21);
                        }
                        break;
                    case R.id.img_call_new:
                    case R.id.img_call:
                        // The position is stored before prompting so a later permission grant can
                        // dial the same row.
                        pendingCallPosition = position;
                        promptCall(position);
                        break;
                    case R.id.img_agent:
                        // Opens the image slider with a one-item list holding this agent's photo.
                        ImageModel imageModel = new ImageModel();
                        imageModel.setImageName(agentList.get(position).getPhoto());
                        ArrayList<ImageModel> arrayList = new ArrayList<>();
                        arrayList.add(imageModel);
                        Intent intent = new Intent(AgentListActivity.this, ImageSliderActivity.class);
                        intent.putExtra("extra_data", arrayList);
                        intent.putExtra("extra_job_no", true);
                        startActivity(intent);
                        break;
                    case R.id.img_connection_visibility:
                        if (!AppUtils.hasUserRight("customerConnectionVisibility", "can_edit"))
                            return;
                        // The "Direct" entry has no stored agent, so its toggle is ignored.
                        if (agentList != null
                                && !agentList.isEmpty()
                                && position < agentList.size()
                                && agentList.get(position).getAgentId().equals("0")) {
                            return;
                        }
                        DialogInterface.OnClickListener listener1 = (dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    // After confirmation the row's flag flips, for example 1
                                    // becomes 0, and the changed model is written through
                                    // updateAgentConnection.
                                    if (agentList != null && !agentList.isEmpty() && position < agentList.size()) {
                                        if (agentList.get(position).getIsConnectionVisible() == 1)
                                            agentList.get(position).setIsConnectionVisible(0);
                                        else
                                            agentList.get(position).setIsConnectionVisible(1);
                                        updateAgentConnection(agentList.get(position));
                                    }

                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        };
                        AppUtils.showAlertDialog(AgentListActivity.this, "", getString(R.string.customer_concent_mesg), getString(R.string.yes),
                                getString(R.string.no), listener1, true, true);
                        break;

                }
            }

            @Override public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int i) {
                if (i < adapter.getData().size()) {

                    // In pick mode a tap only marks the row, hides the report card and shows the
                    // Done button; leaving goes through onDoneClick.
                    if (pickMode) {
                        selectedPosition = i;
                        AgentListActivity.this.adapter.setSelectedPosition(i);
                        cardReportFilter.setVisibility(View.GONE);
                        showDoneButton(true);
                    } else if (agentList != null
                            && !agentList.isEmpty()
                            && i < agentList.size()
                            && !agentList.get(i).getAgentId().equals("0")) {
                        Intent intent2 = new Intent(AgentListActivity.this, AddAgentActivity.class);
                        intent2.putExtra("extra_data", (Serializable) adapter.getData().get(i));
                        intent2.putExtra("extra_is_from_dashboard", fromDashboard);
                        startActivityForResult(intent2, 21);
                    }
                }
            }
        });
        retryButton.setVisibility(View.GONE);
        // Without the add right the add button, bottom bar and right menu are hidden, and the
        // empty state offers "try again" instead of adding.
        if (!AppUtils.hasUserRight("agents", "can_add")) {
            btnAdd.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.GONE);
            collapseRightMenu();
            showErrorState(getString(R.string.error_no_agent_found), "", R.drawable.ic_agents_blank_state,
                    getString(R.string.try_again));
        } else {
            if (agentList.size() == 0) {
                showErrorState(getString(R.string.lets_add_your_first) + " " + getString(R.string.agent_now), "",
                        R.drawable.ic_agents_blank_state, getString(R.string.add_agent));
            } else {
                showErrorState(getString(R.string.error_no_agent_found), "",
                        R.drawable.ic_agents_blank_state, getString(R.string.try_again));
            }
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Passes the scroll delta dy so the floating add button can react to scroll
                // direction.
                DialogImageUtils.updateFabVisibility(btnAdd, dy);
            }
        });
        lnrReportInsights.setOnClickListener(v -> {
            Intent intent = new Intent(this, BusinessInsightListActivity.class);
            intent.putExtra("extra_type", 0);
            startActivity(intent);
        });
        lnrFilter.setOnClickListener(v -> {
            // Sort ids 1 and 2 are stored, while the sheet's selection is a zero-based index, so a
            // stored 2 (Z to A) selects index 1. The isAdded check keeps the sheet from being
            // shown twice.
            if (sortSheet != null && !sortSheet.isAdded()) {
                String[] titles = {getString(R.string.sort_by_a_z),
                        getString(R.string.sort_by_z_a)};
                Integer[] ids = {1, 2};
                int selectedSort = PrefsStore.getInt2("key_sort_agent_list", 1);
                if (selectedSort > 0)
                    sortSheet.setSelectedId(selectedSort - 1);
                else
                    sortSheet.setSelectedId(selectedSort);
                sortSheet.setOptions(titles, ids);
                sortSheet.setSortListener(this);
                sortSheet.show(getSupportFragmentManager(), "BottomSheet");
            }
        });
    }

    private void showDoneButton(boolean show) {
        btnDone.setVisibility(show ? View.VISIBLE : View.GONE);
        lnrBtm.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * progressDialog holds the last dialog opened, and hiding dismisses that one.
     */
    private void showProgress(boolean show) {
        if (show)
            progressDialog = StringUtils.showProgressDialog(this, false);
        else
            StringUtils.dismissProgressDialog(progressDialog);
    }

    /**
     * Reads the stored overall visibility and shows the matching on or off icon.
     */
    private void updateConnectionIcon() {
        connectionVisibility = JobCardApplication.database.getConnectionVisibility();
        if (connectionVisibility == 1) {
            imgOverallConnection.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.ic_connection_visibility_on));
        } else {
            imgOverallConnection.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.ic_connection_visibility_off));
        }
    }

    /**
     * Marks the end of the data and turns off load-more, so the adapter requests no more pages.
     */
    private void stopLoading() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Loads one page from the database for filterText at pageOffset. On refresh it restarts from
     * offset 0 and rebuilds the list; otherwise it appends the page. It then settles paging,
     * progress, and the visibility of the list, report card, error view and search icon.
     */
    final void loadAgents(String filterText, boolean refresh) {
        if (refresh) {
            pageOffset = 0;
        }
        Logger.logError("call", "-" + pageOffset);
        // getAgents returns its rows directly, so the pull-to-refresh spinner is cleared at once.
        mSwipeRefreshLayout.setRefreshing(false);
        loading = true;
        // The blocking dialog opens only on a refresh while the inline progress bar is hidden, so
        // a debounced search already showing showLoading gets no second indicator.
        showProgress(refresh && progress.getVisibility() == View.GONE);
        ArrayList<AgentModel> agentModels = JobCardApplication.database.getAgents(filterText,
                pageOffset);
        // First call: a "Direct" row with agent and org id "0" is added after the first page's
        // rows, and the adapter is built over agentList itself so both share one list.
        if (adapter == null) {
            // Fixed "Direct" entry with agent id 0
            AgentModel agentModel = new AgentModel();
            agentModel.setAgentName("Direct");
            agentModel.setContactPerson("Direct");
            agentModel.setAgentId("0");
            agentModel.setAgentOrgId("0");
            agentModels.add(agentModel);
            agentList.addAll(agentModels);
            adapter = new AgentAdapter(AgentListActivity.this, agentList);
            adapter.setShowDetails(pickMode);
            adapter.setConnectionVisible(fromDashboard && AppUtils.hasUserRight("customerConnectionVisibility", "can_view"));
            mRecyclerView.setAdapter(adapter);
            adapter.setOnLoadMoreListener(AgentListActivity.this, mRecyclerView);
            adapter.setEnableLoadMore(true);
        } else {
            // Refresh clears the selection and Done button, empties both lists and adds "Direct"
            // again, so the list keeps a single "Direct" row.
            if (refresh) {
                adapter.setSelectedPosition(-1);
                adapter.getData().clear();
                agentList.clear();
                btnDone.setVisibility(View.GONE);
                AgentModel agentModel = new AgentModel();
                agentModel.setAgentName("Direct");
                agentModel.setContactPerson("Direct");
                agentModel.setAgentId("0");
                agentModel.setAgentOrgId("0");
                agentModels.add(agentModel);
                agentList.addAll(agentModels);
                adapter.setNewData(agentModels);
            } else {
                // New rows go into the adapter's data, and agentList is pointed at that same list
                // so click positions still match it.
                adapter.addData((Collection) agentModels);
                agentList = adapter.getData();
            }
        }
        // Paging ends once the offset passes the rows held; otherwise the adapter may ask for the
        // next page.
        if (pageOffset > agentList.size()) {
            stopLoading();
        } else {
            adapter.loadMoreComplete();
        }
        showProgress(false);
        progress.setVisibility(View.GONE);
        loading = false;
        mRecyclerView.setVisibility(agentList.size() > 0 ? View.VISIBLE : View.GONE);
        cardReportFilter.setVisibility(!pickMode && showAll && agentList.size() > 0 ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(agentList.size() > 0 ? View.GONE : View.VISIBLE);
        setShareVisible(agentList.size() > 0);
    }

    /**
     * Text equal to the current search, ignoring case, changes nothing. Text longer than one
     * character is searched after the delay; text of one character or less clears the filter. For
     * example, "ab" searches for "ab", while "a" reloads the full list.
     */
    @Override
    public String onSearchTextChanged(String filterText) {
        updateSearchClearState(filterText);
        if (searchText.equalsIgnoreCase(filterText))
            return filterText;
        searchText = filterText;
        if (!StringUtils.isEmpty(filterText) && filterText.length() > 1)
            scheduleSearch(filterText);
        else if (filterText.trim().length() <= 1) {
            searchText = "";
            scheduleSearch("");
        }
        return filterText;
    }

    /**
     * Each keystroke cancels the previous timer and schedules a new task, so only text unchanged
     * for 400 ms triggers a reload.
     */
    private void scheduleSearch(String searchText) {
        searchTimer.cancel();
        showLoading();
        searchTimer = new Timer();
        searchTimer.schedule(new DelayedSearchTask(this, searchText), 400);
    }

    /**
     * Writes the overall connectionVisibility to each agent row from getAgents("", -1), marking
     * every row local with the current time and user. If any row was written it reloads the list
     * and starts a sync 500 ms later; otherwise it reports that nothing was updated.
     */
    private void saveConnectionVisibility() {
        boolean updated = false;
        ArrayList<AgentModel> agentGroupModelArrayList = JobCardApplication.database.getAgents("", -1);
        if (!agentGroupModelArrayList.isEmpty() && adapter != null) {
            showProgress(true);
            for (int i = 0; i < agentGroupModelArrayList.size(); i++) {
                AgentModel productModel = agentGroupModelArrayList.get(i);
                if (productModel != null) {
                    productModel.setIsConnectionVisible(connectionVisibility);
                    productModel.setIsLocal(1);
                    productModel.setModifiedDateTime(AppUtils.getCurrentIsoTime());
                    productModel.setModifiedBy(AppUtils.getUserId());
                    ((Long) JobCardApplication.database.insertOrUpdate(AgentOrganizationTable.tableName, AgentOrganizationTable.mobile, AgentOrganizationTable.primaryKey,
                            productModel.getContentValue(false), true, true).get(0)).longValue();
                    updated = true;
                }
            }
        }
        if (updated && adapter != null) {
            showProgress(false);
            loadAgents(searchText, true);
            new Handler().postDelayed(() -> AppUtils.startSyncData(this), 500);
        } else {
            showProgress(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.no_data_updated), "", 1, null, false);
        }
    }

    /**
     * Saves one agent's toggled visibility, marked as a local change. The insertOrUpdate result
     * decides the outcome: -2 shows the "already exists" message, 0 or less a general error, and
     * anything else refreshes the rows and icon and starts a sync.
     */
    private void updateAgentConnection(AgentModel productModel) {
        showProgress(true);
        if (adapter != null && adapter.getData() != null) {
            productModel.setIsLocal(1);
            productModel.setModifiedDateTime(AppUtils.getCurrentIsoTime());
            productModel.setModifiedBy(AppUtils.getUserId());
            Logger.logErrorTrace("stateId = " + productModel.getStateId());
            Logger.logErrorTrace("stateName = " + productModel.getStateName());
            long update = (Long) JobCardApplication.database.insertOrUpdate(AgentOrganizationTable.tableName, AgentOrganizationTable.mobile, AgentOrganizationTable.primaryKey,
                    productModel.getContentValue(false), true, true).get(0);
            if (update == -2) {
                showProgress(false);
                AppUtils.showSnackbar(this, lnrMain, String.format(getString(R.string.user_exsits_error), "Customer"),
                        "", 1, null, false);
                return;
            } else if (update <= 0) {
                showProgress(false);
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.error), "", 1, null, false);
                return;
            }
            adapter.notifyDataSetChanged();
            updateConnectionIcon();
            showProgress(false);
            AppUtils.startSyncData(this);
        } else {
            showProgress(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.no_data_updated), "", 1, null, false);
        }
    }

    /**
     * Runs only when isSandboxMode() is true and a network is available. The request is tagged
     * "Agent-excel" so onDestroy can cancel it; a non-empty fileUrl in the response is downloaded
     * through FileDownloader.
     */
    private void exportAgentSheet() {
        if (!isSandboxMode())
            return;
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        ApiClient.enqueue("Agent-excel", JobCardApplication.getApiClient()
                .generateAgentSheetApi(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(AgentListActivity.this, lnrMain, error.getMessage(), "",
                            1, null, false);
                } else {
                    if (response != null && response.getData() != null) {
                        Logger.logError("response", " = " + response);
                        try {
                            // The response data is parsed as JSON; a missing or empty fileUrl
                            // shows a generic error.
                            JSONObject jObjError = new JSONObject(response.getData().toString());
                            if (!jObjError.has("fileUrl") || StringUtils.isEmpty(jObjError.optString("fileUrl"))) {
                                AppUtils.showSnackbar(AgentListActivity.this, lnrMain, getString(R.string.something_went_wrong),
                                        "", 1, null, false);
                            } else
                                new FileDownloader(AgentListActivity.this, jObjError.optString("fileUrl"), AgentListActivity.this, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AgentListActivity.this, lnrMain,
                                getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                }
            }
        });
    }

    /**
     * Dials the row's mobile number when it has one. If AppUtils.callPhone returns false, a
     * permission dialog opens with code 0, which onItemSelected turns into the call-permission
     * request.
     */
    private void promptCall(int position) {
        if (agentList == null)
            return;
        if (AppUtils.handleExpiredUser(this))
            return;
        if (position < agentList.size() && !StringUtils.isEmpty(agentList.get(position).getMobile())) {
            if (!AppUtils.callPhone(this, agentList.get(position).getMobile()))
                AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title),
                        getString(R.string.call_permission_desc), 0, this);
        }
    }

    /**
     * Called by FileDownloader after the export download; shows a success message and opens the
     * share flow for the file.
     */
    @Override
    public void onActionResult(String filePath, boolean isSuccess) {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "", 2, null, false);
        AppUtils.sharePdf(this, filePath, "Agent Data Export");
    }

    /**
     * Builds the popup entries: print (id 1) only when agents are loaded, and import contacts (id
     * 2) always. The ids match the action types in onItemLongClick.
     */
    private void buildMenuItems() {
        menuItems = new ArrayList<>();
        int[] eventCategoryIcon = new int[]{R.drawable.ic_print_xl,
                R.drawable.ic_contacts_black_24dp};
        String[] eventCategoryName = new String[]{getString(R.string.print),
                getString(R.string.import_contacts)};
        int[] eventCategoryId = new int[]{1, 2};
        for (int i = 0; i < eventCategoryName.length; i++) {
            MenuModel model = new MenuModel();
            model.setTitle(eventCategoryName[i]);
            model.setIcon(eventCategoryIcon[i]);
            model.setId(eventCategoryId[i]);
            if ((model.getId() == 1 && AppUtils.isNotEmpty(agentList))
                    || model.getId() == 2)
                menuItems.add(model);
        }
    }

    /**
     * Handles popup actions: 1 exports the agent sheet and 2 imports contacts. The contacts
     * permission result calls it again with 2 once access is granted.
     */
    @Override public void onItemLongClick(int actionType) {

        if (popupMenu != null)
            popupMenu.dismiss();

        if (actionType == 1) {
            if (AppUtils.handleExpiredUser(this))
                return;
            exportAgentSheet();
        } else if (actionType == 2) {
            if (AppUtils.handleExpiredUser(this))
                return;
            // Without contacts access a permission dialog opens with code 3, which onItemSelected
            // turns into a request with code 86.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showPermissionDialog(this, getString(R.string.contact_permission_title),
                        String.format(getString(R.string.contact_permission_desc), titleText.getText().toString()),
                        3, this);
            } else {
                ContactPicker.Builder builder = new ContactPicker.Builder(this);
                builder.setTheme(R.style.MyCustomPickerTheme);
                builder.setHideScrollbar(false);
                builder.setTrackVisible(true);
                builder.setMenuIconColor(Color.WHITE);
                builder.setHandleColor(ContextCompat.getColor(this,
                        R.color.colorPrimary));
                builder.setBubbleColor(ContextCompat.getColor(this,
                        R.color.colorPrimary));
                builder.setBubbleTextColor(Color.WHITE);
                // The picker's result comes back with request code 991, and onActivityResult then
                // reloads the list.
                builder.start(4, 991);
            }
        }
    }

    /**
     * Maps permission-dialog codes to system requests: 0 asks for the call permission and 3 for
     * the contacts permission.
     */
    @Override
    public void onItemSelected(int code) {
        if (code == 0) {
            requestCallPermission();
        } else if (code == 3) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 86);
        }
    }

    /**
     * Stores the chosen sort id, closes the sheet and reloads from the first page.
     */
    @Override public void onSortSelected(Integer id) {
        PrefsStore.setInt("key_sort_agent_list", id);
        if (sortSheet != null)
            sortSheet.dismiss();
        onRefresh();
    }
}
