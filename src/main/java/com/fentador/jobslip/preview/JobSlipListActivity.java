/*
 * Shows job slips in a pager of JobSlipListFragment pages and drives those pages from the toolbar,
 * search row, sort sheet and overflow menu. There is always a Pending page, plus a Completed page
 * unless the screen was opened with an extra_id or as a purchase-order view. onCreate reads the
 * intent flags and binds views, then calls setupViews, which builds the tabs, adapter, menu and
 * click handlers. Search, sorting, selection-based printing and the add flow reach a page through
 * pagerAdapter.getCachedFragment and are skipped when that page is not cached. Print requests go
 * out through pdfPrinter with request type 5 and come back in onSuccess, while a help video panel
 * shares the screen and is torn down by close, back or a tab change.
 */
package com.fentador.jobslip.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.fentador.BaseToolbarActivity;
import com.fentador.OnDismissListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnItemLongClickListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.businessinsight.BusinessInsightListActivity;
import com.fentador.callback.ApiCallbacks;
import com.fentador.callback.ApiRequestPresenter;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.create.AddJobSlipActivity;
import com.fentador.kotlinUtilsExtension.SortBottomSheet;
import com.fentador.logging.Logger;
import com.fentador.model.MenuModel;
import com.fentador.model.OfficeModel;
import com.fentador.recycebin.RecyclebinListActivity;
import com.fentador.setting.PdfSettingActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for nearly all of its collaborators: API replies from pdfPrinter,
 * tab changes, the sort sheet, the overflow popup and the YouTube player initializer all call back
 * into this instance.
 */
public class JobSlipListActivity extends BaseToolbarActivity implements ApiCallbacks, TabLayout.OnTabSelectedListener, OnDismissListener, OnItemDeleteListener, OnSelectionListener, JobslipActionListener, OnItemLongClickListener, SortBottomSheet.SortListener, YouTubePlayer.OnInitializedListener {

    ViewPager mViewPager;

    TabLayout tabLayout;

    AppBarLayout appbar;

    ExtendedFloatingActionButton btnAdd;

    RelativeLayout relMain;

    LinearLayout lnrFilter;

    CardView cardReportFilter;

    public RelativeLayout relVideo;

    AppCompatImageView imgCloseVideo;

    TextView txtVideoTitle;

    LinearLayout lnrReportInsights;

    /**
     * Read from extra_is_purchase_order in onCreate before setupViews runs. When true, the
     * Completed tab is not created, the tab strip is hidden and updateAddButton keeps the add
     * button hidden.
     */
    private boolean isPurchaseOrder;

    /**
     * True when the intent carries any non-null extra_id. It hides the tab strip, takes the title
     * from extra_title and lengthens the search debounce to 1200 ms.
     */
    private boolean hasExtraId;

    /**
     * Holds the dialog from the latest showProgress(true), which showProgress(false) dismisses.
     */
    private Dialog progressDialog;

    /**
     * Debounce timer for search. A cancelled Timer cannot schedule again, so scheduleSearch
     * replaces it on each call and onStop cancels whatever is pending.
     */
    private Timer searchTimer = new Timer();
    /**
     * Milliseconds between the last text change and the fetch.
     */
    private long searchDelay = 800;
    /**
     * Last search text acted on. onSearchTextChanged compares new text against it ignoring case,
     * and sort changes reuse it.
     */
    private String searchText = "";

    /**
     * Set when the add screen is launched; onResume reloads the current page while it is true.
     */
    protected boolean isAddPending = false;

    /**
     * Overflow popup entries, rebuilt by buildMenu; their ids are the type values that
     * onItemLongClick switches on.
     */
    private ArrayList<MenuModel> menuItems = new ArrayList<>();
    private JobSlipPagerAdapter pagerAdapter;
    private PopupWindow menuPopup;
    /**
     * Created in setupViews with this activity as both its context and its callbacks; printSlips
     * sends nothing while it is null.
     */
    private ApiRequestPresenter pdfPrinter;

    /**
     * A single sheet is reused for every sort prompt, and the isAdded check in the filter click
     * keeps it from being shown twice.
     */
    private SortBottomSheet sortSheet = new SortBottomSheet();

    /**
     * Set by onInitializationSuccess. Close, back and tab selection pause and release it, and it
     * stays null if the player never initialized.
     */
    private YouTubePlayer youTubePlayer;

    private String videoId = "c1dmuVG7qw8";

    /**
     * Updated whenever a tab handled by onTabSelected(Tab) is reported. onFilterVisibility uses it to ignore
     * updates meant for a page that is not selected.
     */
    private int selectedTabIndex = 0;

    /**
     * Offices passed in through extra_data, forwarded to the business insight screen only when the
     * list is non-empty.
     */
    private ArrayList<OfficeModel> officeList = new ArrayList<>();

    /**
     * Exceptions from showing or dismissing the dialog are printed and not rethrown.
     */
    private void showProgress(boolean isShow) {
        try {
            if (isShow) {
                progressDialog = StringUtils.showProgressDialog(JobSlipListActivity.this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes search in reverse of onShareClick: clears the text and its clear state, hides the
     * keyboard, animates toolLayout back to action bar height, hides the search row, then lets
     * onSearchClosed reload.
     */
    private void resetSearch() {
        searchEdit.setText("");
        updateSearchClearState("");
        StringUtils.hideKeyboard(this);
        AppUtils.animateViewHeight(toolLayout, 400, AppUtils.getActionBarHeight(this), null);
        searchLayout.setVisibility(View.GONE);
        onSearchClosed();
    }

    /**
     * Returns the checked ids reported by the current page, or an empty string when that page is
     * not cached; callers treat an empty result as no selection.
     */
    private String getSelectedIds() {

        String selectedIds = "";
        JobSlipListFragment fragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            selectedIds = fragment.getCheckedJobSlipIds();
            Logger.logErrorTrace("SELECTED IDS WERE " + fragment.getCheckedJobSlipIds());
        }
        return selectedIds;
    }

    private void setupViews() {

        // Starts with the two-entry menu; only buildMenu(true) adds web print.
        buildMenu(false);

        pdfPrinter = new ApiRequestPresenter(this, this);

        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setText(getString(R.string.create_job_slip));
        btnAdd.setIcon(ContextCompat.getDrawable(this, R.drawable.menu_add_job_slip_selector));

        // Pending is always added. Completed is added only when extra_id is empty and this is not
        // a purchase-order view, so the adapter below is sized for 1 or 2 pages.
        TabLayout.Tab pendingTab = tabLayout.newTab();
        pendingTab.setText(getString(R.string.pending));
        tabLayout.addTab(pendingTab);


        if (StringUtils.isEmpty(getIntent().getStringExtra("extra_id")) && !isPurchaseOrder) {
            TabLayout.Tab completedTab = tabLayout.newTab();
            completedTab.setText(getString(R.string.completed));
            tabLayout.addTab(completedTab);
        }

        Logger.logErrorTrace("tabLayout = " + tabLayout.getTabCount());


        invalidateOptionsMenu();

        // The tab count sizes the adapter; setupWithViewPager then rebuilds the tab strip from the
        // adapter's pages.
        pagerAdapter = new JobSlipPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        mViewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so getCachedFragment can also return the page that
        // is not showing, as onBackPressed expects.
        mViewPager.setOffscreenPageLimit(2);

        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(mViewPager);

        // The listener reads officeList only when clicked, so it sees the offices copied in from
        // the intent just below.
        lnrReportInsights.setOnClickListener(view -> {
            Intent intent = new Intent(this, BusinessInsightListActivity.class);
            if (officeList != null && officeList.size() > 0) {
                intent.putExtra("extra_data", officeList);
            }
            intent.putExtra("extra_type", 1);
            startActivity(intent);
        });

        if (getIntent().getSerializableExtra("extra_data") != null && ((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_data")).size() > 0) {
            officeList.addAll((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_data"));
        }

        lnrFilter.setOnClickListener(view -> {
            if (sortSheet != null && !sortSheet.isAdded()) {

                // Parallel arrays: option index 0 is new to old with id 1, index 1 is old to new
                // with id 0, and index 2 is follow-up time with id 2. The sheet hands the id, not
                // the index, to onSortSelected.
                Integer[] ids = {1, 0, 2};
                String[] options = {getString(R.string.new_to_old), getString(R.string.old_to_new), getString(R.string.follow_up_time)};
                // With nothing stored, the default 1 maps to index 0, so new to old appears
                // selected; a stored 0 selects index 1, old to new.
                int sortType = PrefsStore.getInt("key_sort_jobslip", 1);
                int selectedId = 0;
                // Map the stored sort type to the index of its option
                switch (sortType) {
                    case 0:
                        selectedId = 1;
                        break;
                    case 1:
                        selectedId = 0;
                        break;
                    case 2:
                        selectedId = 2;
                        break;
                }

                sortSheet.setSelectedId(selectedId);
                sortSheet.setOptions(options, ids);
                sortSheet.setSortListener(JobSlipListActivity.this);
                sortSheet.show(getSupportFragmentManager(), "BottomSheet");
            }
        });

        // Closing the video restores the filter card, but the add button returns only for users
        // with the jobslips can_add right. Back press and onTabSelected(Tab) repeat this same teardown.
        imgCloseVideo.setOnClickListener(view -> {
            if (youTubePlayer != null) {
                youTubePlayer.pause();
                youTubePlayer.release();
            }
            cardReportFilter.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(AppUtils.hasUserRight("jobslips", "can_add") ? View.VISIBLE : View.GONE);
            relVideo.setVisibility(View.GONE);
        });

        relVideo.setClickable(false);


        btnAdd.setOnClickListener(view -> addJobSlipClick(btnAdd));

        // A single-page view needs no tab strip; the title comes from extra_title unless this is a
        // purchase-order view.
        if (hasExtraId || isPurchaseOrder) {
            tabLayout.setVisibility(View.GONE);
            if (isPurchaseOrder) {
                setTitleText(getString(R.string.job_slip_title));
            } else {
                setTitleText(getIntent().getStringExtra("extra_title"));
            }
        }

        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

    }

    /**
     * The player fragment is found in the framework fragment manager, not the support one.
     * initialize reports back to onInitializationSuccess or onInitializationFailure on this
     * activity.
     */
    private void playVideo() {

        YouTubePlayerFragment playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubeView);

        playerFragment.initialize(getString(R.string.google_api_key), this);
    }

    /**
     * Prints the checked slips with action 1, or shows the print error snackbar when nothing is
     * checked.
     */
    private void printSelected() {
        String selectedIds = getSelectedIds();
        if (StringUtils.isEmpty(selectedIds)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.jobslip_list_print_error), "", 1, null, false);
            return;
        }
        printSlips(selectedIds, 1);
    }

    /**
     * The page is captured when the search is scheduled and shows its loading state at once. The
     * fetch runs only after searchDelay passes with no newer call, because each call cancels the
     * earlier timer.
     */
    private void scheduleSearch(String text) {

        searchTimer.cancel();
        searchTimer = new Timer();

        JobSlipListFragment fragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.showLoading();
        }

        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the Timer's background thread, so the fragment work is posted
                // to the UI thread.
                runOnUiThread(() -> {
                    if (fragment != null) {
                        fragment.syncSelectedItems();
                        fragment.fetchJobSlips(text, null, null, true);
                        fragment.applyCheckedState();
                    }
                });
            }
        }, searchDelay);
    }

    /**
     * Stores the chosen id under key_sort_jobslip. It then reloads the current page with its
     * sortOrder read back from the store and the current search text.
     */
    private void saveSortType(int type) {
        PrefsStore.setInt("key_sort_jobslip", type);
        Logger.logErrorTrace("type = " + type);
        JobSlipListFragment fragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.sortOrder = PrefsStore.getIntOrZero("key_sort_jobslip");
            fragment.showLoading();
            fragment.loadJobSlips(searchText, true);
        }
    }

    @Override
    public void onInfoClick() {
        // For an expired user, AppUtils handles the case and nothing is printed.
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }

        String selectedIds = getSelectedIds();
        if (StringUtils.isEmpty(selectedIds)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.jobslip_list_print_error), "", 1, null, false);
            return;
        }

        // When key_pdf_options is 1, the user picks a print option first; otherwise the slips go
        // straight out with action 0.
        if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
            AppUtils.showPdfPrintOptions(this, this);
            return;
        }

        printSlips(selectedIds, 0);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onSpeechSearchClick() {
        // Request code 100 is matched in onActivityResult. If no app can handle speech
        // recognition, the exception is caught and nothing happens.
        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        try {
            startActivityForResult(speechIntent, 100);
        } catch (ActivityNotFoundException e) {

        }
    }

    @Override
    public void onSearchClosed() {

        super.onSearchClosed();

        // Undoes the shrink applied when search opened in onShareClick.
        btnAdd.extend();
        int pos = mViewPager.getCurrentItem() == 0 ? 1 : 0;
        JobSlipListFragment fragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(pos);
        if (fragment != null) {
            searchText = "";
            fragment.showLoading();
            fragment.fetchJobSlips("", null, null, true);
        }
    }

    @Override
    public void onShareClick() {
        // The share icon is set to a search icon in onCreate, so this opens the search row:
        // toolbar hidden, field focused with the keyboard up, add button shrunk to its icon.
        super.onShareClick();
        btnAdd.shrink();
        StringUtils.hideKeyboard(JobSlipListActivity.this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, JobSlipListActivity.this);

    }

    /**
     * Request code 15 is matched in onActivityResult, which reloads the current page on RESULT_OK.
     */
    public void addJobSlipClick(View view) {
        isAddPending = true;
        AppUtils.logEventWithParam(this, "create_jobslip", "Jobslip", "create jobslip");
        startActivityForResult(new Intent(this, AddJobSlipActivity.class), 15);
    }

    @Override
    public void showMessage(String message) {
        AppUtils.showSnackbar(this, relMain, message, "", 1, null, false);
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, relMain, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * Rebuilds menuItems from parallel title, id and icon arrays that must have equal lengths.
     * true adds web print (id 3) after recycle bin (1) and PDF settings (2).
     */
    void buildMenu(boolean isCurrent) {

        menuItems = new ArrayList<>();
        String titles[] = null;
        int id[] = null;
        int icons[] = null;
        if (isCurrent) {
            titles = new String[]{getString(R.string.recycebin), getString(R.string.pdf_setting), getString(R.string.web_print)};
            id = new int[]{1, 2, 3};
            icons = new int[]{R.drawable.ic_recycle_bin_menu, R.drawable.ic_pdf_menu, R.drawable.ic_web_print_menu};
        } else {
            titles = new String[]{getString(R.string.recycebin), getString(R.string.pdf_setting)};
            id = new int[]{1, 2};
            icons = new int[]{R.drawable.ic_recycle_bin_menu, R.drawable.ic_pdf_menu};
        }

        for (int i = 0; i < titles.length; i++) {
            MenuModel model = new MenuModel();
            model.setTitle(titles[i]);
            model.setIcon(icons[i]);
            model.setId(id[i]);
            menuItems.add(model);
        }
    }

    /**
     * Toggles the toolbar print icon; false is passed whenever a selection is cleared.
     */
    public void setSearchVisible(boolean isVisible) {
        setInfoVisible(isVisible);
    }

    protected void onFilterVisibility(boolean isEnable) {
        if (selectedTabIndex == tabLayout.getSelectedTabPosition()) {
            DialogImageUtils.INSTANCE.setViewEnabled(lnrFilter, isEnable);
        }
    }

    /**
     * Returns early if the panel is already open, so the player is not initialized twice.
     * Otherwise it swaps the filter card and add button for the video panel and starts the player.
     */
    public void showVideo() {
        if (relVideo.getVisibility() == View.VISIBLE) {
            return;
        }
        videoId = "c1dmuVG7qw8";
        txtVideoTitle.setText(R.string.learn_how_to_create_jobslip);
        relVideo.setVisibility(View.VISIBLE);
        cardReportFilter.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);
        playVideo();
    }

    public void reloadFragment() {
        int pos = mViewPager.getCurrentItem() == 0 ? 1 : 0;
        JobSlipListFragment fragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(pos);
        if (fragment != null) {
            fragment.showLoading();
            fragment.fetchJobSlips(searchText, null, null, true);
        }
    }

    /**
     * Brings the search row back when a dialog that uses this activity as its dismiss listener
     * closes.
     */
    @Override
    public void onDismiss() {
        searchLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, including a cancelled add or speech prompt, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 15:
                JobSlipListFragment fragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.reloadList();
                }
                break;
            case 100:

                // The first entry is the recognizer's top match; it fills the search field, with
                // the cursor placed at its end.
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                searchEdit.setText(matches.get(0));
                searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: first selection mode, shown by the print icon, is
        // cleared on both pages, then an open search, then the video panel; only when none is open
        // does the default back run.
        if (imgInfoRightMenu.getVisibility() == View.VISIBLE) {
            JobSlipListFragment fragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (fragment != null) {
                setSearchVisible(false);
                fragment.clearSelection();
            }
            int pos = mViewPager.getCurrentItem() == 0 ? 1 : 0;
            fragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(pos);
            if (fragment != null) {
                setSearchVisible(false);
                fragment.clearSelection();
            }
        } else if (searchLayout.getVisibility() == View.VISIBLE) {
            resetSearch();
        } else if (relVideo.getVisibility() == View.VISIBLE) {

            if (youTubePlayer != null) {
                youTubePlayer.pause();
                youTubePlayer.release();
            }

            btnAdd.setVisibility(AppUtils.hasUserRight("jobslips", "can_add") ? View.VISIBLE : View.GONE  );
            relVideo.setVisibility(View.GONE);
            cardReportFilter.setVisibility(View.VISIBLE);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound and the intent flags read before setupViews, which uses both to build
        // tabs, title and handlers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_jobslip_list);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.job_slip_title));
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector);
        setInfoIcon(R.drawable.ic_print_black_24dp);
        setInfoVisible(false); // the print icon shows once a slip is checked (JobSlipListFragment.refreshActivityState)

        isPurchaseOrder = getIntent().getBooleanExtra("extra_is_purchase_order", false);

        // A non-null extra_id marks a filtered list, and the search debounce grows from 800 to
        // 1200 ms.
        if (getIntent().getStringExtra("extra_id") != null) {
            hasExtraId = true;
            searchDelay = 1200;
        }

        setShareVisible(true);
        setShareIcon(R.drawable.ic_search_white_24dp_selector);
        bindSearchViews();
        setSupportActionBar(toolbar);
        setupViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current page while isAddPending is set; addJobSlipClick turns it on before
        // launching the add screen.
        if (isAddPending) {
            JobSlipListFragment fragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.reloadList();
            }
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        // onItemLongClick dismisses this popup before acting on a menu id.
        menuPopup = DialogImageUtils.INSTANCE.createSelectionPopup(view, menuItems, this, this);
        menuPopup. showAtLocation(view, Gravity.TOP | Gravity.END, 80, 180);
        menuPopup.showAsDropDown(view);
    }

    @Override
    protected void onStop() {
        // Cancels a pending debounced search, so no fetch fires after the activity stops.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    @Override
    public void onNoInternet() {
        AppUtils.showSnackbar(this, relMain, getString(R.string.error_internet), getString(R.string.retry), 1, null, false);
    }

    @Override
    public void onItemSelected(int tag) {
        // Tag 90 prints the checked slips with action 1.
        if (tag == 90) {
            printSelected();
        }
    }

    public void onScrolled(int dx, int dy) {
        // Scrolling down (dy > 0) shrinks the add button to its icon and scrolling up extends it;
        // a dy of 0 leaves it as is.
        if (dy > 0) {
            btnAdd.shrink();
        } else if (dy < 0) {
            btnAdd.extend();
        }
    }

    @Override
    public void onItemDeleted(int position) {
        printSlips(getSelectedIds(), 0);
    }

    @Override
    public String onSearchTextChanged(String text) {

        // Returns the text unchanged in every case. Text equal to searchText ignoring case
        // schedules nothing, so a change from "ab" to "AB" is dropped. Text longer than one
        // character searches for itself, while text of one character or less after trimming
        // searches with an empty string, so "a" lists everything.
        updateSearchClearState(text);

        if (searchText.equalsIgnoreCase(text)) {
            return text;
        }

        searchText = text;
        if (!StringUtils.isEmpty(text) && text.length() > 1) {
            scheduleSearch(text);
        } else if (text.trim().length() <= 1) {
            scheduleSearch("");
        }
        return text;
    }

    public void printSlips(String ids, int action) {
        // The first argument is true unless key_pdf_print_options is 1. Request type 5 brings the
        // reply back to onSuccess.
        if (pdfPrinter != null) {
            pdfPrinter.printMultipleOrderSlip2(PrefsStore.getIntOrZero("key_pdf_print_options") != 1,
                    ids, action, 5);
        }
    }

    @Override
    public void onItemLongClick(int type) {
        // Receives overflow menu ids from buildMenu: 1 opens the recycle bin with type 0, 2 opens
        // PDF settings with type 3, and 3 is web print. Web print needs a non-expired user and
        // key_pdf_web_print_options; without that flag an info dialog is shown instead of
        // printing.
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        switch (type) {
            case 1:
                Intent intent = new Intent(this, RecyclebinListActivity.class);
                intent.putExtra("extra_type", 0);
                startActivity(intent);
                break;
            case 2:
                Intent settingIntent = new Intent(this, PdfSettingActivity.class);
                settingIntent.putExtra("extra_type", 3);
                startActivity(settingIntent);
                break;
            case 3:
                if (AppUtils.handleExpiredUser(this)) {
                    return;
                }
                if (!PrefsStore.getBoolean("key_pdf_web_print_options", false)) {
                    DialogImageUtils.INSTANCE.showDesignationInfoDialog(this, this);

                } else {
                    printSelected();
                }

                break;
        }
    }

    @Override
    public void onActionResult(String path, boolean isPrint) {
        // When isPrint is true the PDF at path is shared; when false the download is confirmed and
        // the file opened.
        if (isPrint) {
            AppUtils.sharePdf(this, path, "Delivery Challan");
        } else {
            AppUtils.showSnackbar(this, relMain, getString(R.string.download_successfully), "", 2, null, false);
            AppUtils.openPdf(this, path);
        }
    }

    @Override
    public void onError(ErrorResponse errorResponse, int type) {
        AppUtils.showSnackbar(this, relMain, errorResponse.getMessage(), "", 1, null, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Selecting a tab closes the video the same way the close button does and records the
        // index for onFilterVisibility. It then either reruns the active search on the page or
        // refreshes that page's empty state.
        if (relVideo.getVisibility() == View.VISIBLE) {
            if (youTubePlayer != null) {
                youTubePlayer.pause();
                youTubePlayer.release();
            }
            relVideo.setVisibility(View.GONE);
            btnAdd.setVisibility(AppUtils.hasUserRight("jobslips", "can_add") ? View.VISIBLE : View.GONE  );
            cardReportFilter.setVisibility(View.VISIBLE);
        }

        selectedTabIndex = tab.getPosition();
        JobSlipListFragment fragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.refreshActivityState();
            if (searchLayout.getVisibility() == View.VISIBLE) {
                scheduleSearch(searchText);
            } else {
                fragment.updateEmptyState();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onSuccess(BaseResponse response, int type) {
        // Only type 5, the print reply, is handled. Its data is parsed as JSON: a message key wins
        // and is shown as is; otherwise a non-empty fileUrl starts a download and, 300 ms later,
        // clears the page's selection and hides the print icon; anything else shows a generic
        // error. Malformed JSON is printed as a stack trace and nothing is shown.
        if (response == null || response.getData() == null) {
            return;
        }

        switch (type) {
            case 5:
                Logger.logErrorTrace(response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.getData().toString());
                    if (jsonObject.has("message")) {
                        AppUtils.showSnackbar(this, relMain, jsonObject.optString("message"), "", 2, null, false);
                    } else if (jsonObject.has("fileUrl") && !StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                        new FileDownloader(this, jsonObject.optString("fileUrl"), this, false);
                        new Handler().postDelayed(() -> {
                            JobSlipListFragment fragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
                            if (fragment != null) {
                                setSearchVisible(false);
                                fragment.clearSelection();
                            }
                        }, 300);
                    } else {
                        AppUtils.showSnackbar(this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        showProgress(isShow);
    }

    @Override
    public void onSortSelected(Integer id) {

        // Dismisses the sheet before saving, so the reload runs with it closed. The id is the
        // stored sort value, not the option index.
        if (sortSheet != null) {
            sortSheet.dismiss();
        }
        Logger.logErrorTrace("id = " + id);
        saveSortType(id);
    }

    public void updateAddButton(int position, boolean isChecked) {
        // Ignored unless position is the page on screen. The add button shows only when the user
        // has the jobslips can_add right, isChecked is true and this is not a purchase-order view;
        // a purchase-order view keeps it hidden even with the right.
        if (position == mViewPager.getCurrentItem()) {
            if (btnAdd != null) {
                btnAdd.setVisibility(AppUtils.hasUserRight("jobslips", "can_add") && isChecked && !isPurchaseOrder ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                              boolean wasRestored) {
        // A restored player resumes at once. A fresh one only cues videoId, which loads it without
        // playing, and the state listener starts playback in onLoaded; the other listener
        // callbacks do nothing.
        if (player == null) return;

        if (wasRestored) {
            youTubePlayer = player;
            player.setShowFullscreenButton(false);
            player.play();
        } else {
            youTubePlayer = player;

            player.setShowFullscreenButton(false);

            player.cueVideo(videoId);

            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoaded(String s) {

                    player.play();

                }

                @Override
                public void onLoading() {

                }

                @Override
                public void onError(YouTubePlayer.ErrorReason reason) {

                }

                @Override
                public void onAdStarted() {

                }

                @Override
                public void onVideoStarted() {

                }

                @Override
                public void onVideoEnded() {

                }
            });

        }
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // A recoverable failure shows the library's own error dialog with request code 1; any
        // other reason is shown in a long toast.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format(
                    "There was an error initializing the YoutubePlayer (%1$s)",
                    errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

}
