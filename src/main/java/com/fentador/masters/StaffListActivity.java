/*
 * Lists team members read from the local StaffMasterTable through paged calls to loadStaff, with a
 * debounced search box, an intro screen when the table holds no rows, and empty states chosen by
 * the "staffmembers"/"can_add" right and the whitelabel flag. In select mode a tap marks one row,
 * and Assign returns its id, name and mobile to the caller. Otherwise a tap opens
 * AddStaffActivity, and its OK result reloads the list after one second. Row icons lock or unlock
 * a member through the lock_staff API, start a call, or open the photo. After an add, the shared
 * isStaffAdded and staffMobile fields drive an invite dialog that sends a message by WhatsApp or
 * SMS.
 */
package com.fentador.masters;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.OnSelectionListener;
import com.fentador.PositionListener;
import com.fentador.R;
import com.fentador.adapter.StaffAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.LockStaffRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.contactpicker.ContactPicker;
import com.fentador.database.BaseTable;
import com.fentador.database.StaffMasterTable;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.OfficeModel;
import com.fentador.model.StaffModel;
import com.fentador.search.SearchBox;
import com.fentador.search.SearchResult;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.PrefsStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself as the listener in several places: swipe refresh, adapter load-more, the
 * permission dialog (onItemSelected), the first-member dialog (onPositionSelected) and
 * AppUtils.animateViewHeight in animateToolbar.
 */
public class StaffListActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener, OnSelectionListener, PositionListener {

    Button btnDone;
    Button btnAdd;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecyclerView;
    SearchBox searchbox;
    RelativeLayout lnrMain;
    LinearLayout lnr_search;
    LinearLayout lnrBtm;

    /**
     * Holds the rows the adapter was built with; after an appended page it is reassigned to the
     * adapter's own data, so positions from click callbacks index the same rows.
     */
    private List<StaffModel> staffList = new ArrayList<>();
    /**
     * Comes from the extra_data extra and is forwarded to AddStaffActivity as extra_list_data only
     * when it is non-empty.
     */
    private List<OfficeModel> officeList = new ArrayList<>();
    private StaffAdapter staffAdapter;
    private boolean isSelectMode;
    /**
     * Meaningful only in select mode; assignStaffClick reads it to pick the returned member.
     */
    private int selectedPosition;
    /**
     * True while loadStaff runs; onLoadMoreRequested stops paging instead of starting a second
     * load.
     */
    private boolean isLoading;
    /**
     * Current filter used by refresh, retry and paging; it is reset to "" for input of two
     * characters or fewer, so those loads then return every row.
     */
    private String searchQuery = "";
    /**
     * Replaced in scheduleSearch on every keystroke, because a java.util.Timer cannot schedule
     * tasks once it has been cancelled.
     */
    private Timer searchTimer = new Timer();
    /**
     * Row offset passed to getStaff: 0 on each reload, plus 10 for each page requested.
     */
    private int pageOffset = 0;
    /**
     * The three layout params are captured in setupSearchBox and then changed in place by the
     * search open and close callbacks and by onDismiss.
     */
    private RelativeLayout.LayoutParams errorLayoutParams;
    private RelativeLayout.LayoutParams swipeLayoutParams;
    private RelativeLayout.LayoutParams searchLayoutParams;
    private boolean isAdminRole = false;
    private boolean isWhitelabelApp = false;
    ProgressBar progress;
    private Dialog progressDialog;
    /**
     * Set when Add is tapped; it stays true only if the add result carries a mobile, and it is
     * cleared once the invite dialog has been handled.
     */
    private boolean isStaffAdded = false;
    private String staffMobile = "";
    ScrollView scrollViewTeamIntro;
    ImageView imgViewIntro;
    AppCompatImageView imgScrollDown;
    /**
     * -1 means no call is pending; the row is kept so the call can go ahead once CALL_PHONE is
     * granted.
     */
    private int pendingCallPosition = -1;


    /**
     * Showing replaces progressDialog with a new dialog, and hiding dismisses the last one stored.
     * Errors are only printed, so a failure never interrupts loading.
     */
    private void showProgress(boolean isShow) {
        try {
            if (isShow)
                progressDialog = StringUtils.showProgressDialog(this, false);
            else
                StringUtils.dismissDialog(progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Request code 33 is matched in onRequestPermissionsResult, which then places the pending
     * call.
     */
    public void requestCallPermission() {
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
    }

    /**
     * 8dp of padding, restored around the search bar when search closes.
     */
    private int getPaddingPx() {
        return (int) StringUtils.dpToPx(this, 8);
    }

    private void setSearchQuery(String query) {
        searchQuery = query;
    }

    /**
     * Reads the extras and prefs, installs the refresh and row listeners, runs the first load,
     * then picks between the intro screen and an empty state. loadStaff creates staffAdapter, so
     * it must run before any click can reach it.
     */
    private void initData() {
        if (getIntent().getSerializableExtra("extra_data") != null)
            officeList = (ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_data");
        // Set before the first loadStaff because the adapter is created there with
        // setShowLock(isAdminRole); role id 5 shows the lock icons.
        isAdminRole = PrefsStore.getInt("key_role_id") == 5;
        isWhitelabelApp = PrefsStore.getBoolean("key_is_whitelabel_app", false);
        if (isWhitelabelApp)
            btnAdd.setVisibility(View.GONE);
        btnAdd.setText(R.string.add_team_members);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadStaff(searchQuery, true);
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Ignores positions past the data, such as the adapter's load-more footer row.
                if (position < adapter.getData().size()) {
                    if (isSelectMode) {
                        // Marks the row and shows the Assign button; the return to the caller
                        // waits until assignStaffClick.
                        selectedPosition = position;
                        staffAdapter.setSelectedPosition(position);
                        btnDone.setText(getString(R.string.assign));
                        btnDone.setVisibility(View.VISIBLE);
                        lnrBtm.setVisibility(View.VISIBLE);

                    } else {
                        Intent intent = new Intent(StaffListActivity.this, AddStaffActivity.class);
                        // Opens the tapped member for editing under request code 21. isStaffAdded
                        // is left unchanged here, so an edit does not count as an add.
                        intent.putExtra("extra_data", (Serializable) adapter.getData().get(position));
                        if (officeList != null && officeList.size() > 0)
                            intent.putExtra("extra_list_data", (Serializable) officeList);
                        startActivityForResult(intent, 21);
                    }
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // Every row icon is blocked for an expired user before the clicked view is
                // examined.
                if (AppUtils.handleExpiredUser(StaffListActivity.this))
                    return;
                switch (view.getId()) {
                    case R.id.imv_lock:
                        confirmLockToggle(position);
                        break;
                    case R.id.imv_call:
                        // Remembered even when the call starts right away, so a later permission
                        // grant calls this same row.
                        pendingCallPosition = position;
                        if (!AppUtils.callNumberWithCode(StaffListActivity.this, staffList.get(position).getMobile())) {
                            // When the call cannot start, the permission dialog is shown with code
                            // 0. onItemSelected then requests the CALL_PHONE permission.
                            AppUtils.showPermissionDialog(StaffListActivity.this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, StaffListActivity.this);
                        }
                        break;
                    case R.id.img_dp:
                        // The single profile photo is wrapped in a one-item list because
                        // ImageSliderActivity takes a list of ImageModel.
                        ImageModel imageModel = new ImageModel();
                        imageModel.setImageName(staffList.get(position).getProfilePhoto());
                        ArrayList<ImageModel> listImages = new ArrayList<>();
                        listImages.add(imageModel);
                        Intent intent = new Intent(StaffListActivity.this, ImageSliderActivity.class);
                        intent.putExtra("extra_data", listImages);
                        intent.putExtra("extra_job_no", true);
                        startActivity(intent);
                        break;
                }
            }
        });
        // Without the add right, or in a whitelabel app, the add bar and the contacts menu icon
        // are hidden, and the empty state offers Try again, which onRetryClick turns into a
        // reload.
        if (!AppUtils.hasUserRight("staffmembers", "can_add") || isWhitelabelApp) {
            btnAdd.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.GONE);
            hideRightMenuIcon();
            if (scrollViewTeamIntro.getVisibility() == View.VISIBLE)
                showIntro(false);
            showErrorState(getString(R.string.no_staff_member), "", R.drawable.ic_blank_state_staff_members, getString(R.string.try_again));

        } else {

            // Counts the whole table, not the current query; an empty table shows the intro screen
            // instead of an empty state.
            if (JobCardApplication.database.getRecordCount(StaffMasterTable.tableName) == 0) {
                showIntro(true);
                errorLayout.setVisibility(View.GONE);
            } else {
                if (scrollViewTeamIntro.getVisibility() == View.VISIBLE)
                    showIntro(false);
                showErrorState(getString(R.string.no_staff_member), "", R.drawable.ic_blank_state_staff_members, getString(R.string.add_staff_member));
            }
        }

        imgScrollDown.setOnClickListener(view -> {
            if (scrollViewTeamIntro.getVisibility() == View.VISIBLE) {
                // Flings the intro to its bottom, which fires the scroll listener below and brings
                // up the add button.
                scrollViewTeamIntro.fling(scrollViewTeamIntro.getBottom());
            } else
                imgScrollDown.setVisibility(View.GONE);
        });
        scrollViewTeamIntro.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // Bottom is reached when the content's bottom fits inside the viewport: a child bottom
            // of 1800, a height of 1200 and a scrollY of 600 give 1800 <= 1800.
            if ((scrollViewTeamIntro.getChildAt(0).getBottom()) <= (scrollViewTeamIntro.getHeight() + scrollViewTeamIntro.getScrollY())) {
                updateBottomButtons();
            }
        });
    }


    /**
     * Marks the end of the data and turns paging off; the null check allows a call before the
     * first load has created the adapter.
     */
    private void stopLoadMore() {
        if (staffAdapter != null) {
            staffAdapter.loadMoreEnd();
            staffAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Runs after initData, because it reads the intro visibility that initData set and captures
     * the layout params that the search callbacks later change.
     */
    private void setupSearchBox() {

        lnr_search.setVisibility(scrollViewTeamIntro.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        errorLayoutParams = (RelativeLayout.LayoutParams) errorLayout.getLayoutParams();
        swipeLayoutParams = (RelativeLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
        searchLayoutParams = (RelativeLayout.LayoutParams) lnr_search.getLayoutParams();
        searchbox.setInitialResults(JobCardApplication.getInstance().database.getSearchHistory());
        searchbox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
                // Collapses the toolbar to zero height; the error layout moves up to a 48dp top
                // margin to sit under the open search field.
                animateToolbar(View.GONE);
                searchbox.setSearchBySpeechVisibility("");
                errorLayoutParams.topMargin = (int) StringUtils.dpToPx(StaffListActivity.this, 48);
                lnr_search.setPadding(0, 0, 0, 0);
                errorLayout.setLayoutParams(errorLayoutParams);
                lnr_search.setBackgroundColor(0);
            }

            @Override
            public void onSearchCleared() {
            }

            @Override
            public void onSearchClosed() {

                // Reverses onDismiss: the toolbar comes back, the list is anchored below the
                // search bar instead of the parent top, the error margin becomes 64dp and the
                // search bar loses its ABOVE rule.
                animateToolbar(View.VISIBLE);
                lnr_search.setPadding(getPaddingPx(), getPaddingPx(), getPaddingPx(), getPaddingPx());
                lnr_search.setBackgroundColor(ContextCompat.getColor(StaffListActivity.this, R.color.toolbar_color));
                swipeLayoutParams.addRule(RelativeLayout.BELOW, R.id.lnr_search);
                swipeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                mSwipeRefreshLayout.setLayoutParams(swipeLayoutParams);
                mRecyclerView.setPadding(0, 0, 0, (int) StringUtils.dpToPx(StaffListActivity.this, 8));
                errorLayoutParams.topMargin = (int) StringUtils.dpToPx(StaffListActivity.this, 64);
                errorLayout.setLayoutParams(errorLayoutParams);
                searchLayoutParams.addRule(RelativeLayout.ABOVE, 0);
                lnr_search.setLayoutParams(searchLayoutParams);
            }


            @Override
            public void onSpeechClick() {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                try {
                    // Request code 100 is handled in onActivityResult, which puts the first
                    // recognised phrase into the search field.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    // No speech recognizer installed
                }
            }

            @Override
            public void onSearchTermChanged(String query) {
                searchbox.setSearchBySpeechVisibility(query);
                // Repeats and changes of case only are ignored, so no reload is scheduled for
                // them.
                if (searchQuery.equalsIgnoreCase(query))
                    return;
                searchQuery = query;
                // Worked examples: "abc" searches for "abc", and "  a" (length 3) searches for
                // "a". Two characters or fewer reload the full list and clear the query, so a
                // refresh or the next page is not filtered by it either.
                if (!StringUtils.isEmpty(searchQuery) && searchQuery.length() > 2)
                    scheduleSearch(searchQuery.trim());
                else {
                    searchQuery = "";
                    scheduleSearch("");
                }
            }

            @Override
            public void onSearch(String typedQuery) {
                // Only a newly added searchable is written to the saved search history.
                if (searchbox.addSearchable(new SearchResult(typedQuery)))
                    JobCardApplication.getInstance().database.saveSearchHistory(typedQuery);

            }

            @Override
            public void onResultClick(SearchResult result) {
                // Only stores the title; reloading comes from onSearchTermChanged when the field
                // text changes.
                if (!searchQuery.equalsIgnoreCase(result.getTitle()))
                    setSearchQuery(result.getTitle());
            }
        });

    }

    /**
     * Called when the intro is scrolled to its end; it uses the same rule as showIntro(false),
     * animating the bottom bar to 48dp and showing Add only with the add right outside a
     * whitelabel app.
     */
    private void updateBottomButtons() {
        imgScrollDown.setVisibility(View.GONE);
        imgScrollDown.setAnimation(null);

        if (!(AppUtils.hasUserRight("staffmembers", "can_add") && !isWhitelabelApp)) {
            lnrBtm.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
        } else {
            AppUtils.animateViewHeight(lnrBtm, 500, (int) StringUtils.dpToPx(StaffListActivity.this, 48), null);
            btnAdd.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }


    /**
     * Marks this launch as an add so onActivityResult can keep the new member's mobile for the
     * invite. A search longer than two characters, such as "abcd", is passed on as extra_title.
     */
    public void addStaffClick(View v) {
        if (AppUtils.handleExpiredUser(this))
            return;
        isStaffAdded = true;
        Intent intent = new Intent(this, AddStaffActivity.class);
        if (!StringUtils.isEmpty(searchQuery) && searchQuery.length() > 2)
            intent.putExtra("extra_title", searchQuery);
        if (officeList != null && officeList.size() > 0)
            intent.putExtra("extra_list_data", (Serializable) officeList);

        // Shares request code 21 with editing; onActivityResult tells the two apart through
        // isStaffAdded.
        startActivityForResult(intent, 21);


    }


    public void assignStaffClick(View v) {

        if (AppUtils.handleExpiredUser(this))
            return;
        // Duration argument 2 is used here and for the lock success message; errors use 1.
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.assign_success), "", 2, null, false);

        // The result is returned one second later so the success snackbar can be seen first.
        // The selected member is read when Assign is tapped.
        final StaffModel selectedStaff = staffAdapter.getData().get(selectedPosition);
        new Handler().postDelayed(() -> {
            Intent returnIntent = new Intent();
            // Empty ids and names are returned as ""; the mobile is passed on as it is.
            returnIntent.putExtra("extra_id", !StringUtils.isEmpty(selectedStaff.getStaffId()) ? selectedStaff.getStaffId() : "");
            returnIntent.putExtra("extra_agent_name", !StringUtils.isEmpty(selectedStaff.getStaffName()) ? selectedStaff.getStaffName() : "");
            returnIntent.putExtra("extra_mobile", selectedStaff.getMobile());
            setResult(RESULT_OK, returnIntent);
            finish();
        }, 1000);
    }


    @Override
    public void onLoadMoreRequested() {
        // Paging continues only while no load runs and the offset has not passed the loaded rows;
        // any other request ends paging at once.
        if (!isLoading && pageOffset <= staffList.size()) {
            pageOffset += 10;
            loadStaff(searchQuery, false);
        } else
            stopLoadMore();
    }

    @Override
    public void onDismiss() {
        // Acts only while the search box is open: the list gets 48dp top padding and aligns to the
        // parent top, the search bar is anchored above lnr_btn, and then the search closes.
        if (searchbox.searchOpen) {
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 48), 0, (int) StringUtils.dpToPx(this, 8));
            swipeLayoutParams.addRule(RelativeLayout.BELOW, 0);
            swipeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mSwipeRefreshLayout.setLayoutParams(swipeLayoutParams);
            searchLayoutParams.addRule(RelativeLayout.ABOVE, R.id.lnr_btn);
            lnr_search.setLayoutParams(searchLayoutParams);
            searchbox.closeSearch();
        }
    }


    @Override
    public void onRefresh() {
        loadStaff(searchQuery, true);
        staffAdapter.setSelectedPosition(-1);
        btnDone.setVisibility(View.GONE);
    }

    /** The list reloaded (adapter/StaffAdapter after the team-member hint closes): onRefresh. */
    public void refreshStaffList() {
        onRefresh();
    }

    /**
     * The invite dialog shows only after an add that returned a mobile while the list has rows;
     * the flag is cleared either way, so one add gives at most one dialog.
     */
    public void maybeShowFirstTeamDialog() {
        Logger.debug("showFirstTeamAddDialog");
        if (isStaffAdded && staffList.size() > 0 && !StringUtils.isEmpty(staffMobile))
            DialogImageUtils.showAddFirstTeamMemberDialog(this, this);
        isStaffAdded = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored for every request code, including speech input.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // 21 comes from AddStaffActivity and 991 from the contact picker; both end in the same
            // delayed reload.
            case 21:
            case 991:
                // A mobile is kept only for an add; an edit, or a result without a mobile, clears
                // the flag so the invite dialog stays hidden.
                if (isStaffAdded && data != null && !StringUtils.isEmpty(data.getStringExtra("extra_mobile"))) {
                    staffMobile = data.getStringExtra("extra_mobile");
                    Logger.debug("staffMobileNumber = " + staffMobile);
                } else {
                    isStaffAdded = false;
                }
                // The reload is delayed by one second and uses whatever query is current at that
                // moment.
                new Handler().postDelayed(() -> loadStaff(searchQuery, true), 1000);
                break;
            case 100:
                // Only the first recognition result is used; the cursor is then moved to the end
                // of the text.
                ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (searchbox != null) {
                    searchbox.searchEditText.setText(text.get(0));
                    searchbox.searchEditText.setSelection(searchbox.searchEditText.getText().toString().length());
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        // Views must be bound before initData and setupSearchBox, which both read them right away.
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.team_members));
        // Read before initData so the row click listener picks selection over editing from the
        // start.
        isSelectMode = getIntent().getBooleanExtra("extra_show", false);
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_contacts_white_24dp_selector);
        bindErrorViews();
        initData();
        setupSearchBox();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any requests still queued under these tags when the screen goes away.
        ApiClient.cancel("get_staff");
        ApiClient.cancel("lock_staff");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 33:
                // Goes ahead only when exactly one result is granted, and only if the remembered
                // row still exists after any reload has shrunk the list.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingCallPosition != -1 && (pendingCallPosition < staffList.size())) {
                        AppUtils.callNumberWithCode(StaffListActivity.this, staffList.get(pendingCallPosition).getMobile());
                    }
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission), "", 1, null, false);

                break;
        }
    }

    public void onRetryClick(View v) {
        // The button's text decides the action: the Try again label reloads, and any other label,
        // such as the add-member text set in loadStaff, opens the add screen.
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again)))
            loadStaff(searchQuery, true);
        else
            addStaffClick(null);

    }

    @Override
    public void onRightMenuClick(View v) {
        super.onRightMenuClick(v);
        if (AppUtils.handleExpiredUser(this))
            return;
        // Without contacts access, the dialog's code 3 leads through onItemSelected to the
        // READ_CONTACTS request; with it, the picker starts.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Without contacts access, a dialog with code 3 leads to the READ_CONTACTS request in
            // onItemSelected.
            AppUtils.showPermissionDialog(this, getString(R.string.contact_permission_title), String.format(getString(R.string.contact_permission_desc), titleText.getText().toString()), 3, this);
        } else {
            ContactPicker.Builder builder = new ContactPicker.Builder(this);
            builder.setTheme(R.style.MyCustomPickerTheme);
            builder.setHideScrollbar(false);
            builder.setTrackVisible(true);
            builder.setMenuIconColor(Integer.valueOf(-1));
            builder.setHandleColor(ContextCompat.getColor(this, R.color.colorPrimary));
            builder.setBubbleColor(ContextCompat.getColor(this, R.color.colorPrimary));
            builder.setBubbleTextColor(-1);
            // Request code 991 is handled together with 21 in onActivityResult.
            builder.start(5, 991);
        }

    }


    @Override
    protected void onStop() {
        // Drops any debounced search still waiting, so no load fires after the screen stops.
        if (searchTimer != null)
            searchTimer.cancel();
        super.onStop();
    }

    /**
     * Hides the list and error layout and shows the inline spinner; because the spinner is
     * visible, the next loadStaff skips its dialog.
     */
    public void showLoadingState() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Needs a network connection first. The lock state is read when the dialog is built, and Yes
     * passes that same value to lockStaff.
     */
    public void confirmLockToggle(final int position) {


        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        if (staffAdapter != null) {
            if (position < staffList.size()) {
                // A value of 1 means locked; the dialog then offers Unlock and the request sends
                // 0.
                boolean isLocked = staffList.get(position).getStaffLocked() == 1;

                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            lockStaff(position, isLocked);
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;

                    }
                };
                AppUtils.showAlertDialogWithCancel(this, (isLocked ? getString(R.string.unlock) : getString(R.string.lock)) + " " + staffList.get(position).getStaffName(), String.format(getString(R.string.lock_alert),
                        isLocked ? TextUtils.concat(getString(R.string.unlock) + " ", getString(R.string.this_team_member)) :
                                TextUtils.concat(getString(R.string.lock) + " ", getString(R.string.this_team_member))),
                        getString(R.string.yes), getString(R.string.no), listener, true, true, null);
            }
        }

    }

    /**
     * Animates the toolbar over 400 ms to the action bar height when shown, or to 0 when hidden.
     */
    public void animateToolbar(int visibility) {
        AppUtils.animateViewHeight(toolbar, 400, visibility == View.VISIBLE ? AppUtils.getActionBarHeight(this) : 0, this);
    }

    /**
     * Toggles the intro views and the search bar in opposite directions. The bounce animation
     * starts even when hiding; updateBottomButtons clears it later.
     */
    private void showIntro(boolean isShow) {
        scrollViewTeamIntro.setVisibility(isShow ? View.VISIBLE : View.GONE);
        imgViewIntro.setVisibility(isShow ? View.VISIBLE : View.GONE);
        imgScrollDown.setVisibility(isShow ? View.VISIBLE : View.GONE);
        imgViewIntro.setImageDrawable(getResources().getDrawable(R.drawable.ic_team_member_intro));
        imgScrollDown.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bounce));
        lnr_search.setVisibility(isShow ? View.GONE : View.VISIBLE);
        // During the intro the bottom bar is always hidden; afterwards it follows the add right
        // and the whitelabel flag.
        if (isShow) {
            lnrBtm.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
        } else {
            if (!(AppUtils.hasUserRight("staffmembers", "can_add") && !isWhitelabelApp)) {
                lnrBtm.setVisibility(View.GONE);
                btnAdd.setVisibility(View.GONE);
            } else {
                AppUtils.animateViewHeight(lnrBtm, 500, (int) StringUtils.dpToPx(StaffListActivity.this, 48), null);
                btnAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Codes 0 and 3 are the ones passed to showPermissionDialog for calls and contacts; they
        // map to request codes 33 and 86.
        switch (position) {
            case 0:
                requestCallPermission();
                break;
            case 3:
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 86);
                break;
        }
    }


    @Override
    public void onPositionSelected(int position) {

        String message = "Hello,\n" +
                "I have added you as a Team Member in TailorBook.\n\n" +
                "Download the TailorBook and login with " + staffMobile + " number now!\n\n" +
                "Download from here:-\n" +
                "Android: https://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID\n\n" +
                "iPhone: https://apps.apple.com/kw/app/tailorbook/idAPP_STORE_APP_ID\n\n" +
                "Thanks,\n" + PrefsStore.getString("organization_name");
        Logger.debug("type = " + position);
        if (position == 1) {
            if (AppUtils.isWhatsAppOrBusinessInstalled(this)) {
                AppUtils.sendWhatsAppMessage(this, "", "" + message, false);
            } else
                AppUtils.sendSms(this, "" + message, staffMobile);
        }
        isStaffAdded = false;
        staffMobile = "";
    }


    /**
     * Reads one page on the main thread. A reload resets the offset and replaces the data;
     * otherwise the page is appended. It then picks the empty-state text and finally sets intro,
     * list and error visibility.
     */
    private void loadStaff(String query, boolean isReload) {

        if (isReload)
            pageOffset = 0;
        isLoading = true;
        // A dialog appears only for a reload that is not already showing the inline spinner
        // started by scheduleSearch.
        showProgress(isReload && progress.getVisibility() == View.GONE);
        progress.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        errorLayout.setVisibility(View.GONE);
        List<StaffModel> tempList = JobCardApplication.database.getStaff(query, pageOffset);
        // The first call builds the adapter over staffList and turns on paging, with this activity
        // as the load-more listener.
        if (staffAdapter == null) {
            staffList.addAll(tempList);
            staffAdapter = new StaffAdapter(this, staffList);
            staffAdapter.setShowLock(isAdminRole);
            mRecyclerView.setAdapter(staffAdapter);
            staffAdapter.setOnLoadMoreListener(this, mRecyclerView);
            staffAdapter.setEnableLoadMore(true);
        } else {
            if (isReload) {
                staffAdapter.setSelectedPosition(-1);
                btnDone.setVisibility(View.GONE);
                // Both lists are cleared before the new page is set, because the adapter may hold
                // a list other than staffList after an append.
                staffAdapter.getData().clear();
                staffList.clear();
                staffList.addAll(tempList);
                staffAdapter.setNewData(tempList);
            } else {
                // Appends the next page to the existing data
                staffAdapter.addData((Collection) tempList);
                // Keeps staffList pointing at the adapter's data so row positions and the size
                // check below stay in step.
                staffList = staffAdapter.getData();
            }
        }
        // Worked example with pages of 10: the first load gives 10 rows at offset 0. onLoadMoreRequested() moves the
        // offset to 10 and 4 rows arrive, so the list holds 14. The next call moves it to 20, no
        // rows arrive, and 20 > 14 stops further loading.
        if (pageOffset > staffList.size())
            stopLoadMore();
        else
            staffAdapter.loadMoreComplete();
        showProgress(false);
        progress.setVisibility(View.GONE);
        isLoading = false;
        // Default label; the showErrorState calls below may set a different one.
        retryButton.setText(getString(R.string.add_staff_member));

        // A search longer than two characters gets the search hint; the button offers add or Try
        // again depending on the add right.
        if (query.trim().length() > 2) {
            if (AppUtils.hasUserRight("staffmembers", "can_add") && !isWhitelabelApp)
                showErrorState(getString(R.string.no_staff_member), getString(R.string.search_by_staff_msg), R.drawable.ic_blank_state_staff_members, getString(R.string.add_staff_member));
            else
                showErrorState(getString(R.string.no_staff_member), getString(R.string.search_by_staff_msg), R.drawable.ic_blank_state_staff_members, getString(R.string.try_again));
        } else {
            if (AppUtils.hasUserRight("staffmembers", "can_add") && !isWhitelabelApp) {
                if (JobCardApplication.database.getRecordCount(StaffMasterTable.tableName) == 0) {
                    showIntro(true);
                    errorLayout.setVisibility(View.GONE);
                } else {
                    if (scrollViewTeamIntro.getVisibility() == View.VISIBLE)
                        showIntro(false);
                    imgScrollDown.setVisibility(View.GONE);
                    showErrorState(getString(R.string.no_staff_member), getString(R.string.no_staff_message), R.drawable.ic_blank_state_staff_members, getString(R.string.add_staff_member));
                }
            } else {
                if (scrollViewTeamIntro.getVisibility() == View.VISIBLE)
                    showIntro(false);
                showErrorState(getString(R.string.no_staff_member), getString(R.string.no_staff_message), R.drawable.ic_blank_state_staff_members, getString(R.string.try_again));
            }
        }
        Logger.debug("isStaffAdded = " + isStaffAdded);
        mRecyclerView.setVisibility(staffList.size() > 0 ? View.VISIBLE : View.GONE);
        // Decides the final visibility: an empty table shows the intro, otherwise the error layout
        // shows only when no rows loaded, whatever showErrorState set above.
        if (JobCardApplication.database.getRecordCount(StaffMasterTable.tableName) == 0) {
            showIntro(true);
            errorLayout.setVisibility(View.GONE);
        } else {
            if (scrollViewTeamIntro.getVisibility() == View.VISIBLE)
                showIntro(false);
            imgScrollDown.setVisibility(View.GONE);
            errorLayout.setVisibility(staffList.size() > 0 ? View.GONE : View.VISIBLE);
        }


        new Handler().postDelayed(() -> {
            // After 500 ms the dialog shows only if paging is idle, key_team_member_clicked is
            // stored as false (a missing key counts as true), an add returned a mobile, rows exist
            // and the activity is still alive.
            if (!staffAdapter.isLoading() && !PrefsStore.getBoolean("key_team_member_clicked", true) && isStaffAdded && staffList.size() > 0 && !StringUtils.isEmpty(staffMobile)) {
                if (!isFinishing() && !isDestroyed()) {
                    DialogImageUtils.showAddFirstTeamMemberDialog(this, this);
                    isStaffAdded = false;
                }
            }
        }, 500);

    }

    // Debounces search input before reloading the list
    private void scheduleSearch(String searchQuery) {
        // Each call cancels the pending timer, so fast typing such as "abc" then "abcd" within 200
        // ms loads only for "abcd"; the Timer thread hands the load to the UI thread.
        searchTimer.cancel();
        showLoadingState();
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> loadStaff(searchQuery, true));
            }
        }, 200);
    }


    private void lockStaff(int pos, Boolean isLocked) {
        // Cleared so the dialog shown next is the one later dismissed by showProgress(false).
        progressDialog = null;
        showProgress(true);
        ApiClient.enqueue("lock_staff", JobCardApplication.getApiClient().lockStaffMember(AppUtils.getUdid(),
                PrefsStore.getString("key_auth_token"), new LockStaffRequest(
                        staffList.get(pos).getStaffId(), isLocked ? 0 : 1, staffList.get(pos).getMobile())), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                if (errorResponse != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(StaffListActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    showProgress(false);
                    // Writes the same target value to the local table so the next loadStaff shows
                    // it.
                    int rowsAffected = (int) JobCardApplication.database.updateColumn(StaffMasterTable.tableName, StaffMasterTable.primaryKey, staffList.get(pos).getStaffId(), StaffMasterTable.isLocked, isLocked ? 0 : 1);
                    Logger.debug(response.toString() + " --->>" + rowsAffected);
                    // Flips the cached model so the refreshed row matches the new lock state
                    // without a reload.
                    if (staffList.get(pos).getStaffLocked() == 1)
                        staffList.get(pos).setStaffLocked(0);
                    else
                        staffList.get(pos).setStaffLocked(1);
                    staffAdapter.notifyItemChanged(pos);
                    AppUtils.showSnackbar(StaffListActivity.this, lnrMain, String.format(getString(R.string.staff_lock_mesg),
                            staffList.get(pos).getStaffName(), isLocked ? getString(R.string.unlock) : getString(R.string.lock)), "", 2, null, false);

                } else {
                    showProgress(false);
                    AppUtils.showSnackbar(StaffListActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });

    }
}
