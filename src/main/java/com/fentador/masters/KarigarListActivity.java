/*
 * Shows karigars from the local database in a paged, searchable list that works in three modes set
 * by intent extras. In detail mode a tap opens the karigar for editing, in single-pick mode a tap
 * marks one row to return, and in multi-select mode (extra_is_checked) taps toggle a check on each
 * row. Every fill of the adapter goes through loadKarigars: a forced load resets pageOffset to 0
 * and replaces the rows, while a load-more request steps pageOffset by 10 and appends. Toolbar
 * search text is debounced by a Timer and fed back into loadKarigars. Selection lives both in each
 * model's check flag and in selectedKarigars, and the two must be kept in step. The overflow menu
 * either exports a sheet through the API and downloads the returned file, or imports phone
 * contacts, with permission prompts routed through request codes matched in
 * onRequestPermissionsResult.
 */
package com.fentador.masters;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.OnItemLongClickListener;
import com.fentador.OnSelectionListener;
import com.fentador.PositionListener;
import com.fentador.R;
import com.fentador.adapter.KarigarSelectionAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.businessinsight.BusinessInsightListActivity;
import com.fentador.contactpicker.ContactPicker;
import com.fentador.database.BaseTable;
import com.fentador.database.KarigarOrganizationTable;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.create.AddJobSlipActivity;
import com.fentador.kotlinUtilsExtension.SortBottomSheet;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.KarigarModel;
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
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class KarigarListActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener, OnSelectionListener, JobslipActionListener, OnItemLongClickListener, SortBottomSheet.SortListener, PositionListener {
    Button btnDone;
    Button btnSelect;
    CardView cardReportFilter;
    SearchBox searchbox;
    private KarigarSelectionAdapter karigarAdapter;
    private Dialog progressDialog;
    ExtendedFloatingActionButton btnAdd;
    RecyclerView mRecyclerView;
    ProgressBar progress;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView txtError;
    RelativeLayout  lnrMain;
    private RelativeLayout.LayoutParams swipeLayoutParams;
    private RelativeLayout.LayoutParams searchLayoutParams;
    LinearLayout lnrReportInsights, lnr_search, lnrBtm, lnrFilter;
    /**
     * True when the caller asked for multi-select through extra_is_checked; it changes tap
     * handling, the bottom bar, the result sent back and how loads mark rows as checked.
     */
    private boolean selectMode;
    private boolean loading;
    /**
     * Read from extra_show (default true); when false and not in select mode, a tap records
     * selectedPosition instead of opening the karigar.
     */
    private boolean showDetail;
    private List<KarigarModel> karigars = new ArrayList<>();
    /**
     * Karigars currently checked in multi-select mode, seeded from the caller's extra_data. Rows
     * are matched by getKarigarOrgId, ignoring case, so this list and the adapter rows can be
     * different objects.
     */
    private List<KarigarModel> selectedKarigars = new ArrayList<>();
    private PopupWindow popupMenu;
    /**
     * Row index returned by onDoneClick in single-pick mode; it starts at 0, so Done without a tap
     * returns the first row.
     */
    private int selectedPosition;
    /**
     * Set when the add-first-karigar prompt has never been shown and the karigar table is empty;
     * it picks the empty-state wording and triggers the one-time dialog once rows exist.
     */
    private boolean firstKarigarPrompt;
    private String searchText = "";
    /**
     * Replaced by a new Timer on each scheduleSearch, because a cancelled Timer cannot schedule
     * new tasks.
     */
    private Timer searchTimer = new Timer();
    /**
     * Offset of the last page requested from the database, stepped by 10; for example, after two
     * load-more calls it is 20.
     */
    private int pageOffset;
    /**
     * Row index of the karigar whose number is being dialled, kept so the call can be retried once
     * CALL_PHONE is granted; -1 means no call is pending.
     */
    private int pendingCallPosition = -1;
    private ArrayList<MenuModel> menuItems = new ArrayList<>();
    private final SortBottomSheet sortSheet = new SortBottomSheet();

    private void setBottomButtonsVisible(boolean visible) {
        // In select mode the Done bar stays visible whatever is passed, so the caller can always
        // return the current selection.
        if (selectMode) {
            btnDone.setVisibility(View.VISIBLE);
            lnrBtm.setVisibility(View.VISIBLE);
        } else {
            btnDone.setVisibility(visible ? View.VISIBLE : View.GONE);
            lnrBtm.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void toggleProgressDialog(boolean visible) {
        try {
            if (visible) {
                // Keeps the returned dialog so the later dismiss call closes that same instance.
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void exportKarigarSheet() {
        // If the storage check fails, nothing is sent.
        if (!checkStoragePermission()) {
            return;
        }

        if (!StringUtils.isInternetAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        toggleProgressDialog(true);
        // The request is tagged karigar-excel so onDestroy can cancel it when the screen goes
        // away.
        ApiClient.enqueue("karigar-excel", JobCardApplication.getApiClient().generateKarigarSheetApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // The dialog is closed first, so every branch below, including the JSON failure,
                // leaves no spinner behind.
                toggleProgressDialog(false);
                if (error != null) {
                    AppUtils.showSnackbar(KarigarListActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                }

                if (response != null && response.getData() != null) {
                    Logger.logDebug("response", " = " + response);
                    JSONObject jObj = null;
                    try {
                        // The data payload is re-parsed as a JSON object; a fileUrl that is
                        // missing or empty counts as a failure and shows the generic error.
                        jObj = new JSONObject(response.getData().toString());

                        if (jObj.has("fileUrl") && !StringUtils.isEmpty(jObj.optString("fileUrl"))) {
                            // This activity is passed in as both context and listener, so the
                            // outcome arrives back here as a download error snackbar or as
                            // onActionResult sharing the file.
                            new FileDownloader(KarigarListActivity.this, jObj.optString("fileUrl"), KarigarListActivity.this, true);
                        } else {
                            AppUtils.showSnackbar(KarigarListActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(KarigarListActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        onBackPressed();
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        btnAdd.shrink();
        // Swaps the toolbar for the search bar; the share icon of the base toolbar serves as the
        // search button here.
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    public void addKarigarClick(View view) {
        if(!AppUtils.handleExpiredUser(this)) {
            AppUtils.logEventWithParam(this, "create_karigar", "Karigar", "add karigar click");
            Intent intent = new Intent(KarigarListActivity.this, AddKarigarActivity.class);

            // Search text of three characters or more is prefilled as the new karigar's name;
            // shorter text is not passed.
            if (!StringUtils.isEmpty(searchText) && searchText.length() > 2) {
                intent.putExtra("extra_title", searchText);
            }
            // Request code 21 is handled in onActivityResult, either by reloading or by returning
            // the new karigar to the caller.
            startActivityForResult(intent, 21);
        }
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this,lnrMain, getString(R.string.download_error),"",1,null,false);
    }

    @Override
    public void onDismiss() {
        // Only acts while the search box is open: it restores list padding of 48dp top and 8dp
        // bottom, clears the BELOW rule and pins the refresh layout to the parent top, then places
        // the search row above lnrBtm before closing it.
        if (this.searchbox.searchOpen) {
            this.mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 48.0f), 0, (int) StringUtils.dpToPx(this, 8.0f));
            this.swipeLayoutParams.addRule(3, 0);
            this.swipeLayoutParams.addRule(10);
            this.mSwipeRefreshLayout.setLayoutParams(this.swipeLayoutParams);
            this.searchLayoutParams.addRule(2, R.id.lnrBtm);
            this.lnr_search.setLayoutParams(this.searchLayoutParams);
            this.searchbox.closeSearch();
            // Scrolls back to the top only when there are rows, so an empty list is never
            // scrolled.
            if (this.karigars != null && this.karigars.size() > 0) {
                this.mRecyclerView.scrollToPosition(0);
            }
        }
    }

    void deselectAll() {
        if (karigarAdapter != null && !AppUtils.isCollectionEmpty(karigarAdapter.getData())) {
            for (int i = 0; i < karigarAdapter.getData().size(); i++) {
                karigarAdapter.getData().get(i).setCheck(false);
            }
            karigarAdapter.notifyDataSetChanged();
            // A new list is assigned instead of clearing, so any list shared elsewhere is left
            // untouched.
            selectedKarigars = new ArrayList<>();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Loads another page only when no load is running and the last page was full enough.
        // Example: pageOffset 0 and 10 rows give 0 <= 10, so the offset becomes 10 and the next
        // page is appended. If that page adds nothing, 10 > 10 is false, so one more request is
        // made; after it pageOffset 20 > 10 and loadKarigars stops load-more.
        if (!loading && pageOffset <= karigars.size()) {
            pageOffset += 10;
            loadKarigars(searchText, false);
        } else {
            hideLoadMore();
        }
    }

    public void showLoading() {
        // Hides both the list and the empty state while the debounced search is pending, leaving
        // only the inline progress bar.
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh forces a reload of the current search from offset 0.
        loadKarigars(searchText, true);
    }

    void selectAll() {
        // This re-reads rows from the database for the current search up to the current offset,
        // checks all of them, and makes selectedKarigars a copy of karigars.
        if (karigarAdapter.getData().size() > 0) {
            karigars = new ArrayList<>();
            progressDialog = null;
            toggleProgressDialog(true);
            // One query per page already reached, so with pageOffset 20 the offsets 0, 10 and 20
            // are read.
            for (int offset = 0; offset <= pageOffset; offset += 10) {
                karigars.addAll(JobCardApplication.database.getKarigars(searchText, offset));
            }
            if (karigars != null) {
                for (int i = 0; i < karigars.size(); i++) {
                    karigars.get(i).setCheck(true);
                }
            }

            karigarAdapter.setNewData(karigars);
            // The copy keeps later edits to selectedKarigars from changing the adapter's list.
            selectedKarigars = new ArrayList<>(karigars);
            karigarAdapter.notifyDataSetChanged();
            toggleProgressDialog(false);
        }
    }

    public void requestCallPermission() {
        // Request code 33 is matched in onRequestPermissionsResult, which then dials the number at
        // pendingCallPosition.
        requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 33);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) results are handled; cancelled child screens change nothing.
        if (resultCode == -1) {
            if (requestCode != 21) {
                if (requestCode != 100) {
                    if (requestCode == 991) {
                        // Code 991 is the contact picker started from the import menu, so the list
                        // is reloaded to show the imported karigars.
                        loadKarigars(searchText, true);
                    }
                } else {
                    // Code 100 carries speech recognition results; the first match becomes the
                    // search text and the cursor moves to its end.
                    List<String> matches = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                    if (this.searchbox != null) {
                        this.searchbox.searchEditText.setText(matches.get(0));
                        this.searchbox.searchEditText.setSelection(Objects.requireNonNull(this.searchbox.searchEditText.getText()).toString().length());
                    }
                }
            } else if (data == null || this.showDetail || this.selectMode) {
                loadKarigars(searchText, true);
            } else {
                setResult(-1, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A visible search bar (visibility 0 is VISIBLE) is closed first, cancelling any pending
        // debounced search, so back leaves the screen only on a second press.
        if (this.searchLayout.getVisibility() == 0) {
            if (this.searchTimer != null) {
                this.searchTimer.cancel();
            }
            this.searchEdit.setText("");
            btnAdd.extend();
            StringUtils.hideKeyboard(this);
            this.searchLayout.setVisibility(View.GONE);
            toolLayout.setVisibility(View.VISIBLE);
            onSearchClosed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_customer_list);
        // ButterKnife binding runs before bindViews and the base-class bind calls; setupViews
        // depends on the views that those calls set up.
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.karigars));
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector);
        setShareIcon(R.drawable.ic_search_white_24dp_selector);
        setShareVisible(true);
        bindErrorViews();
        setupViews();
        bindSearchViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running under these tags, so no callback touches this
        // destroyed activity.
        ApiClient.cancel("get_karigar");
        ApiClient.cancel("karigar-excel");
    }

    private void setupViews() {
        imgShare.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
        // Mode flags are read before the first load, because loadKarigars uses selectMode to mark
        // preselected rows and to set the Done button.
        showDetail = getIntent().getBooleanExtra("extra_show", true);
        selectMode = getIntent().getBooleanExtra("extra_is_checked", false);
        btnAdd.setText(R.string.add_karigar);
        btnSelect.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        btnAdd.setIcon(ContextCompat.getDrawable(this, R.drawable.menu_karigar_selector));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (!showDetail) {
            setBackIcon(R.drawable.ic_error_outline_black_24dp);
        }

        // A list passed in extra_data becomes the starting selection, and loadKarigars marks
        // matching rows as checked.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            selectedKarigars = (List<KarigarModel>) getIntent().getSerializableExtra("extra_data");
            setBottomButtonsVisible(true);
        }
        // The first-karigar prompt applies only when it was never shown and the karigar table has
        // no records.
        if (!PrefsStore.getBoolean2("key_add_first_karigar_pop_up_shown", false) &&
                JobCardApplication.database.getRecordCount(KarigarOrganizationTable.tableName) == 0) {
            firstKarigarPrompt = true;
        }
        // First load: the adapter does not exist yet, so loadKarigars creates it and attaches
        // load-more.
        loadKarigars(searchText, true);
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseGroupHeaderAdapter, View view, int position) {
                // Ignores taps beyond the data, such as on the load-more footer row.
                if (position < baseGroupHeaderAdapter.getData().size()) {
                    if (selectMode) {
                        // Toggling updates both the row's check flag and selectedKarigars, then
                        // redraws only that row.
                        if (karigarAdapter.getData().get(position).isCheck()) {
                            karigarAdapter.getData().get(position).setCheck(false);
                            removeSelectedKarigar(karigarAdapter.getData().get(position).getKarigarOrgId());
                        } else {
                            karigarAdapter.getData().get(position).setCheck(true);
                            selectedKarigars.add(karigarAdapter.getData().get(position));
                        }
                        karigarAdapter.notifyItemChanged(position);
                        cardReportFilter.setVisibility(View.GONE);
                        setBottomButtonsVisible(true);
                    } else if (showDetail) {
                        Intent intent = new Intent(KarigarListActivity.this, AddKarigarActivity.class);
                        // The tapped model is sent for editing under request code 21; a RESULT_OK
                        // from it reloads the list.
                        intent.putExtra("extra_data", (Serializable) baseGroupHeaderAdapter.getData().get(position));
                        startActivityForResult(intent, 21);
                    } else {
                        selectedPosition = position;
                        // The adapter is told the index so it can mark that single row.
                        karigarAdapter.setSelectedPosition(selectedPosition);
                        cardReportFilter.setVisibility(View.GONE);
                        setBottomButtonsVisible(true);
                    }
                }
            }
            @Override
            public void onItemChildClick(BaseQuickAdapter baseExpandableAdapter, View view, int i) {
                super.onItemChildClick(baseExpandableAdapter, view, i);
                switch (view.getId()) {
                    case R.id.imgPhoneDial:
                    case R.id.imgCall:
                        // The index is kept before dialling so that, if a permission dialog
                        // appears and permission is later granted, onRequestPermissionsResult can
                        // retry the same number.
                        pendingCallPosition = i;
                        // When callNumberWithCode returns false, the explanation dialog is shown
                        // with type 0, which onItemSelected turns into the CALL_PHONE request.
                        if(!AppUtils.callNumberWithCode(KarigarListActivity.this, karigars.get(i).getMobile()))
                            AppUtils.showPermissionDialog(KarigarListActivity.this, KarigarListActivity.this.getString(R.string.call_permission_title), KarigarListActivity.this.getString(R.string.call_permission_desc), 0, KarigarListActivity.this);
                        break;
                    case R.id.pro_image:
                    case R.id.imv_direction:
                        ImageModel imageModel = new ImageModel();
                        // Wraps the single profile photo in a one-item list so the image slider
                        // can show it.
                        imageModel.setImageName(karigars.get(i).getProfilePhoto());
                        ArrayList<ImageModel> modelList = new ArrayList<>();
                        modelList.add(imageModel);
                        Intent intent = new Intent(KarigarListActivity.this, ImageSliderActivity.class);
                        intent.putExtra("extra_data", modelList);
                        intent.putExtra("extra_job_no", true);
                        startActivity(intent);
                        break;
                }
            }
        });

        retryButton.setVisibility(View.GONE);
        // Users without the can_add right for karigars lose the add button, bottom bar and right
        // menu, and their empty state offers only a retry.
        if(!AppUtils.hasUserRight("karigars", "can_add")) {
            btnAdd.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.GONE);
            collapseRightMenu();
            showErrorState(getString(R.string.no_karigar_found), "", R.drawable.ic_blank_state_karigars, getString(R.string.try_again));

        } else if (firstKarigarPrompt) {
            showErrorState(getString(R.string.lets_add_your_first) + " " + getString(R.string.karigar_now), "", R.drawable.ic_blank_state_karigars, getString(R.string.add_karigar));
        } else {
            showErrorState(getString(R.string.no_karigar_found), "", R.drawable.ic_blank_state_karigars, getString(R.string.add_karigar));
        }

        if (selectMode) {
            imgRightMenu.setVisibility(View.GONE);
            btnSelect.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            btnSelect.setText(getString(R.string.select_all));
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shows or hides the add FAB from the scroll direction dy.
                DialogImageUtils.updateFabVisibility(btnAdd, dy);
            }
        });
        lnrReportInsights.setOnClickListener(view -> {
            Intent intent = new Intent(this, BusinessInsightListActivity.class);
            intent.putExtra("extra_type", 1);
            startActivity(intent);
        });

        btnAdd.setOnClickListener(view -> addKarigarClick(btnAdd));
        btnSelect.setOnClickListener(v -> {
            if (selectMode) {
                // The button label tracks the state: select_all runs selectAll and flips the label
                // to deselect_all, and the other label does the reverse.
                if (btnSelect.getText().toString().equalsIgnoreCase(getString(R.string.select_all))) {
                    selectAll();
                    btnSelect.setText(getString(R.string.deselect_all));
                } else {
                    btnSelect.setText(getString(R.string.select_all));
                    deselectAll();
                }
            }
        });

        lnrFilter.setOnClickListener(view -> {
            // isAdded stops a second tap from adding the same sheet fragment while it is showing.
            if (sortSheet != null && !sortSheet.isAdded()) {
                Integer[] radioButtonsIds = {1, 2};
                String[] sortByOptions = new String[]{getString(R.string.sort_by_a_z), getString(R.string.sort_by_z_a)};
                // Stored sort ids are 1 and 2 but the sheet uses 0-based indexes, so a stored 2 (Z
                // to A) selects index 1; a value of 0 or less is passed as is.
                int selected = PrefsStore.getInt2("key_sort_karigar_list", 1);
                if (selected > 0) {
                    sortSheet.setSelectedId(selected - 1);
                } else {
                    sortSheet.setSelectedId(selected);
                }

                sortSheet.setOptions(sortByOptions, radioButtonsIds);
                sortSheet.setSortListener(this);
                sortSheet.show(getSupportFragmentManager(), "BottomSheet");
            }
        });
    }

    public void onDoneClick(View view) {
        if(!AppUtils.handleExpiredUser(this)) {
            Intent intent = new Intent();
            if (selectMode) {
                // Multi-select returns the whole selectedKarigars list; single-pick returns the
                // fields of the row at selectedPosition.
                intent.putExtra("extra_data", (Serializable) selectedKarigars);
            } else {
                // If the list has shrunk below selectedPosition, Done does nothing instead of
                // reading past the end.
                if (selectedPosition >= karigarAdapter.getData().size()) {
                    return;
                }

                KarigarModel customerModel = karigarAdapter.getData().get(selectedPosition);
                intent.putExtra("extra_id", customerModel.getKarigarOrgId());
                intent.putExtra("extra_title", customerModel.getKarigarName());
                intent.putExtra("extra_agent_id", customerModel.getAgentId());
                intent.putExtra("extra_agent_name", customerModel.getAgentName());
                intent.putExtra("extra_job_id", customerModel.getFkJobId());
                intent.putExtra("extra_job_name", customerModel.getJobName());
            }
            // RESULT_OK (-1) tells the caller that extras were set.
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 33) {
            // 0 is PERMISSION_GRANTED. The pending call is placed only if its index is still
            // within karigars, since a reload may have shortened the list.
            if (grantResults.length == 1 && grantResults[0] == 0) {
                if (pendingCallPosition != -1 && pendingCallPosition < karigars.size()) {
                    AppUtils.callNumberWithCode(this, karigars.get(pendingCallPosition).getMobile());
                }
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission), "", 1, null, false);
            }
        } else if (requestCode == 86) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                onItemLongClick(2);
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.contacts_permission), "", 1, null, false);
            }
        }
    }

    public void onRetryClick(View view) {
        // The retry button shows either try_again, which reloads, or add_karigar, which opens the
        // add screen, depending on the empty state.
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadKarigars(searchText, true);
        } else {
            addKarigarClick(null);
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        super.onRightMenuClick(view);
        // The menu is rebuilt on each open, so the print entry follows whether karigars is
        // currently empty.
        buildMenuItems();
        popupMenu = DialogImageUtils.createSelectionPopup(view, menuItems, this, this);
        // Clicks in the popup come back as onItemLongClick with the menu id.
        popupMenu.showAtLocation(view, Gravity.TOP | Gravity.END, 80, 180);
        popupMenu.showAsDropDown(view);
    }

    @Override
    protected void onStop() {
        // Cancelling drops any search still waiting; the next keystroke makes a new Timer in
        // scheduleSearch.
        if (this.searchTimer != null) {
            this.searchTimer.cancel();
        }
        super.onStop();
    }

    @Override
    public void onPositionSelected(int type) {
        Logger.logErrorTrace("type = " + type);
        KarigarModel karigarModel = new KarigarModel();
        // A karigar is passed to the new job slip only when karigarAdapter.getData() holds exactly one
        // entry. Otherwise an empty model is sent.
        if (karigarAdapter != null && !karigarAdapter.getData().isEmpty() && karigarAdapter.getData().size() == 1) {
            karigarModel = karigarAdapter.getData().get(0);
        }

        // Type 1 opens a new job slip and type 3 opens the add-karigar screen; other types do
        // nothing.
        if (type == 1) {
            Intent intent = new Intent(this, AddJobSlipActivity.class);
            intent.putExtra("extra_customer_data", karigarModel);
            startActivity(intent);
        } else if (type == 3) {
            addKarigarClick(null);
        }
    }

    private void loadKarigars(String query, boolean force) {
        if (force) {
            pageOffset = 0;
        }

        // The modal dialog appears only for forced loads while the inline progress bar is hidden,
        // so both are never shown at once.
        toggleProgressDialog(force && progress.getVisibility() == View.GONE);
        // While this flag is set, onLoadMoreRequested() will not start another page load.
        loading = true;

        mSwipeRefreshLayout.setRefreshing(false);
        // Empty-state text is set before the query; whether it shows depends on the row count
        // checked at the end.
        if (firstKarigarPrompt) {
            showErrorState(getString(R.string.lets_add_your_first) + " " + getString(R.string.karigar_now), "", R.drawable.ic_blank_state_karigars, getString(R.string.add_karigar));
        } else {
            showErrorState(getString(R.string.no_karigar_found), "", R.drawable.ic_blank_state_karigars, getString(R.string.try_again));
        }

        ArrayList<KarigarModel> loadedKarigars = JobCardApplication.database.getKarigars(query, pageOffset);
        // Keep previously selected karigars checked in the freshly loaded page
        if (selectMode && selectedKarigars != null) {
            for (int i = 0; i < selectedKarigars.size(); i++) {
                for (int j = 0; j < loadedKarigars.size(); j++) {
                    // Example: if selectedKarigars holds ids A and C and this page holds A, B and
                    // C, then A and C are checked. Each inner loop stops at the first match.
                    if (loadedKarigars.get(j).getKarigarOrgId().equalsIgnoreCase(selectedKarigars.get(i).getKarigarOrgId())) {
                        loadedKarigars.get(j).setCheck(true);
                        break;
                    }
                }
            }
        }

        if (karigarAdapter == null) {
            // The adapter is built on the karigars list itself, so on this path the field and the
            // adapter data are one list.
            karigars.addAll(loadedKarigars);
            karigarAdapter = new KarigarSelectionAdapter(this, karigars, showDetail);
            mRecyclerView.setAdapter(karigarAdapter);
            karigarAdapter.setOnLoadMoreListener(this, mRecyclerView);
            karigarAdapter.setEnableLoadMore(true);
        } else {
            // A forced load replaces the whole list and clears the single selection. A non-forced
            // load appends the page and re-reads karigars from karigarAdapter.getData().
            if (force) {
                karigarAdapter.setSelectedPosition(-1);
                // Clearing the adapter data first matters because it may be the same object as
                // karigars; setNewData then hands the adapter loadedKarigars, and karigars holds a
                // separate copy of the same rows.
                karigarAdapter.getData().clear();
                karigars.clear();
                karigars.addAll(loadedKarigars);

                karigarAdapter.setNewData(loadedKarigars);
                if (selectMode) {
                    btnDone.setVisibility(View.VISIBLE);
                } else {
                    btnDone.setVisibility(View.GONE);
                }
            } else {
                karigarAdapter.addData((Collection<KarigarModel>) loadedKarigars);
                // Reassigning karigars to the adapter's list keeps the click handlers, which index
                // into karigars, in line with what is on screen after the append.
                karigars = karigarAdapter.getData();
            }
        }

        // When the offset has passed the row count, the last page came back short, so load-more is
        // switched off.
        if (pageOffset > karigars.size()) {
            hideLoadMore();
        } else {
            karigarAdapter.loadMoreComplete();
        }

        toggleProgressDialog(false);
        progress.setVisibility(View.GONE);
        // Cleared only after all list updates, so a load-more fired during this call is ignored.
        loading = false;

        mRecyclerView.setVisibility(karigars.size() > 0 ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(karigars.size() > 0 ? View.GONE : View.VISIBLE);
        setShareVisible(karigars.size() > 0);
        // The report and filter card is hidden in select mode and when the list is empty.
        cardReportFilter.setVisibility(!selectMode && karigars.size() > 0 ? View.VISIBLE : View.GONE);
        // The first-karigar dialog is shown once: the flag is cleared and the preference saved as
        // soon as rows exist outside select mode.
        if (firstKarigarPrompt && karigars.size() > 0 && !selectMode) {
            firstKarigarPrompt = false;
            PrefsStore.setBoolean("key_add_first_karigar_pop_up_shown", true);
            DialogImageUtils.showFirstCustomerDialog(this, this, 1);
        }
    }

    private void hideLoadMore() {
        if (karigarAdapter != null) {
            // Ends the footer and turns off load-more until a later forced load; the null check
            // covers calls before the first load.
            karigarAdapter.loadMoreEnd();
            karigarAdapter.setEnableLoadMore(false);
        }
    }

    // Debounces search input before reloading the list
    private void scheduleSearch(final String searchText) {
        // Cancelling the old Timer drops any search not yet run, so only the last text typed
        // within 400 ms is loaded.
        searchTimer.cancel();
        showLoading();
        KarigarListActivity.this.searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, but loadKarigars touches views, so it is
                // posted to the UI thread.
                KarigarListActivity.this.runOnUiThread(() -> loadKarigars(searchText, true));
            }
        }, 400);
    }

    @Override
    public void onItemLongClick(int position) {
        // The popup is closed before acting, including when this runs again from a permission
        // result.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        switch (position) {
            case 1:
                if (AppUtils.handleExpiredUser(this)) return;
                exportKarigarSheet();
                break;
            case 2:
                if (AppUtils.handleExpiredUser(this)) return;
                // Without READ_CONTACTS, an explanation dialog of type 3 is shown;
                // onItemSelected(3) then requests the permission with code 86.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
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
                    // The picker result returns under request code 991, which onActivityResult
                    // handles with a forced reload.
                    builder.start(1, 991);
                }
                break;
        }
    }

    @Override
    public void onActionResult(String filePath, boolean isError) {
        AppUtils.showSnackbar(this,lnrMain, getString(R.string.download_successfully),"",2,null,false);
        // Shares the downloaded export file at filePath.
        AppUtils.sharePdf(this,filePath,"Karigar Data Export");
    }

    @Override
    public void onSortSelected(Integer sortId) {
        // Saves the chosen id for the sort sheet to preselect next time, then closes the sheet and
        // reloads from offset 0.
        PrefsStore.setInt("key_sort_karigar_list", sortId);
        if (sortSheet != null) sortSheet.dismiss();
        onRefresh();
    }

    @Override
    public String onSearchTextChanged(String searchText) {
        updateSearchClearState(searchText);

        // Repeated text that differs only in case does nothing, which also skips a reload when the
        // search bar is first opened with empty text.
        if (this.searchText.equalsIgnoreCase(searchText)) return searchText;
        this.searchText = searchText;

        // Text of two or more characters is searched as typed. Text whose trimmed length is one or
        // less resets the search to empty and reloads everything. For example, typing a reloads
        // the full list and then ab searches ab.
        if (!StringUtils.isEmpty(searchText) && searchText.length() > 1) {
            scheduleSearch(searchText);
        } else if (searchText.trim().length() <= 1) {
            this.searchText = "";
            scheduleSearch("");
        }

        return searchText;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                // Position 0 is the call-permission explanation dialog and position 3 is the
                // contacts one; their requests resolve in onRequestPermissionsResult under codes
                // 33 and 86.
                requestCallPermission();
                break;
            case 3:
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 86);
                break;
        }
    }

    private void buildMenuItems() {
        menuItems = new ArrayList<>();
        int icons[] = {R.drawable.ic_print_xl, R.drawable.ic_contacts_black_24dp};
        String titles[] = {getString(R.string.print), getString(R.string.import_contacts)};
        int ids[] = {1, 2};
        for (int i = 0; i < titles.length; i++) {
            MenuModel menuModel = new MenuModel();
            menuModel.setTitle(titles[i]);
            menuModel.setIcon(icons[i]);
            menuModel.setId(ids[i]);
            // The print entry (id 1) is added only when karigars has rows; import contacts (id 2)
            // is always offered.
            if (menuModel.getId() == 1 && !AppUtils.isCollectionEmpty(karigars) || menuModel.getId() == 2)
                menuItems.add(menuModel);
        }
    }

    private void removeSelectedKarigar(String karigarId) {
        if(!(StringUtils.isEmpty(karigarId))){
            // Removes only the first entry whose id matches, ignoring case; an empty id removes
            // nothing.
            for (int i = 0; selectedKarigars.size() > i; i++) {
                if (selectedKarigars.get(i).getKarigarOrgId().equalsIgnoreCase(karigarId)) {
                    selectedKarigars.remove(i);
                    break;
                }
            }
        }
    }
}
