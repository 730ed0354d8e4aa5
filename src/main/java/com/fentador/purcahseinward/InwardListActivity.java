/*
 * Hosts the purchase inward list as a ViewPager with one hidden tab, whose InwardListFragment does
 * the loading. The activity drives that fragment from the toolbar search, the sort controls, the
 * overflow menu and the floating add button. Each handler looks up the visible page through
 * pagerAdapter.getCachedFragment and skips its fragment work when that page is not cached. Search
 * text waits one second on searchTimer before the fragment reloads, and sort choices are saved in
 * PrefsStore under key_sort_inward_list before a reload. Excel export either sends the selected
 * rows or first asks for a date range; the dialog, the range picker and printExcel all share the
 * startDate and endDate fields. A YouTube tutorial panel can replace the filter card and the add
 * button until it is closed.
 */
package com.fentador.purcahseinward;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemLongClickListener;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.businessinsight.BusinessInsightListActivity;
import com.fentador.jobslip.JobslipActionListener;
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

import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class InwardListActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener, JobslipActionListener, DatePickerDialog.OnDateSetListener, SortBottomSheet.SortListener, OnItemLongClickListener, YouTubePlayer.OnInitializedListener {

    /**
     * These views are bound by ButterKnife.bind in onCreate and are null before it, so setupViews
     * and every click handler must run after binding.
     */
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.txtVideoTitle)
    TextView txtVideoTitle;
    @BindView(R.id.btnAdd)
    ExtendedFloatingActionButton btnAdd;
    @BindView(R.id.relVideo)
    public RelativeLayout relVideo;
    @BindView(R.id.relMain)
    RelativeLayout relMain;
    @BindView(R.id.lnrFilter)
    LinearLayout lnrFilter;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.imgCloseVideo)
    AppCompatImageView imgCloseVideo;
    @BindView(R.id.cardReportFilter)
    CardView cardReportFilter;
    @BindView(R.id.lnrReportInsights)
    LinearLayout lnrReportInsights;


    /**
     * Holds the dialog shown by setProgressVisible(true) until setProgressVisible(false) dismisses
     * it around the excel request.
     */
    private Dialog progressDialog;


    /**
     * Both are read once from the launch extras in setupViews. isChecked hides the add button at
     * start. isJobSlip adds selection syncing to delayed searches and keeps the add button hidden
     * after the video closes.
     */
    private boolean isJobSlip, isChecked;


    /**
     * Created in setupViews and null before it; every lookup of the visible fragment goes through
     * its cache.
     */
    private InwardPagerAdapter pagerAdapter;

    /**
     * Date range field of the most recently built excel options dialog, filled in by onDateSet;
     * null until that dialog is first shown.
     */
    private EditText dateRangeInput;
    /**
     * Bounds of the chosen range, either empty or in the dateFormat display pattern;
     * showDateRangePicker turns them into millisecond strings while it runs and back before it
     * returns.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Display pattern shared by the range picker and onDateSet; the same pattern string is passed
     * to AppUtils.formatDateToMillis whenever a date is converted to milliseconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");

    /**
     * Replaced on every scheduleSearch, because a cancelled Timer cannot accept new tasks.
     */
    private Timer searchTimer = new Timer();

    /**
     * Last search text acted on. onSearchTextChanged compares new text against it, ignoring case,
     * to skip repeats, and sort changes reload the list with it.
     */
    private String searchQuery = "";
    /**
     * Kept so onItemLongClick can dismiss the overflow popup once an item is picked.
     */
    private PopupWindow popupMenu;

    /**
     * Forwarded to the insights screen only when it holds at least one office.
     */
    private final ArrayList<OfficeModel> officeList = new ArrayList<>();

    /**
     * Anchored popup with two orderings: new-to-old stores 2 and old-to-new stores 1, the same
     * codes the bottom sheet uses. saveSortOrder then reloads the list.
     */
    private void showSortMenu(View view) {
        PopupMenu popup = new PopupMenu(InwardListActivity.this, view);
        popup.getMenuInflater().inflate(R.menu.menu_list_sorting, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_new_old:
                    saveSortOrder(2);
                    break;
                case R.id.menu_old_new:
                    saveSortOrder(1);
                    break;
            }
            return true;
        });
        // The menu is shown through MenuPopupHelper on the same MenuBuilder, aligned to the end
        // side of the anchor, with icons not forced on.
        MenuPopupHelper menu = new MenuPopupHelper(InwardListActivity.this, (MenuBuilder) popup.getMenu(), view);
        menu.setForceShowIcon(false);
        menu.setGravity(Gravity.END);
        menu.show();
    }

    /**
     * Starts speech recognition with request code 100. When no app can handle the intent, the
     * exception is caught and nothing is shown.
     */
    @Override
    public void onSpeechSearchClick() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Runs after the search bar closes. It re-extends the add button, then clears searchQuery and
     * reloads the fragment with no query, showing its loading state first. If no fragment is
     * cached, nothing reloads and searchQuery keeps its value.
     */
    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        btnAdd.extend();
        int currentTab = mViewPager.getCurrentItem() == 0 ? 1 : 0;
        InwardListFragment fragment = (InwardListFragment) pagerAdapter.getCachedFragment(currentTab);
        if (fragment != null) {
            searchQuery = "";
            fragment.showLoading();
            fragment.loadInwardList("", null, null, true);
        }
    }

    /**
     * True only while the visible page's fragment exists and is in row selection mode;
     * onBackPressed checks this before anything else so back leaves selection first.
     */
    private boolean isFragmentChecked() {
        InwardListFragment fragment = (InwardListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        return fragment != null && fragment.isSelectionMode;

    }

    /**
     * Returns the fragment's checked ids as one string, or an empty string when no fragment is
     * cached. An empty result sends the excel export through the date range dialog instead.
     */
    private String getSelectedIds() {
        InwardListFragment fragment = (InwardListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        String ids = "";
        if (fragment != null) {
            ids = fragment.getCheckedIds();
            Logger.logErrorTrace("SELECTED IDS WERE " + ids);
        }
        return ids;
    }

    /**
     * Builds the overflow items, reads the launch extras and sets the collapsing toolbar to snap.
     * Only one tab is added and the tab strip is hidden, so the adapter is built for one page and
     * the list behaves as a single screen.
     */
    private void setupViews() {
        buildMenuItems();
        isJobSlip = getIntent().getBooleanExtra("extra_is_job_slip", false);
        isChecked = getIntent().getBooleanExtra("extra_is_checked", false);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        collapsingToolbar.setLayoutParams(params);

        btnAdd.setText(getString(R.string.create_purchase_inward));
        btnAdd.setIcon(ContextCompat.getDrawable(this, R.drawable.menu_create_purchase_inward_selector));

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pending)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setVisibility(View.GONE);
        pagerAdapter = new InwardPagerAdapter(getSupportFragmentManager(),
                tabLayout.getTabCount());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(3);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(mViewPager);
        // The add button needs the purchaseinward can_add right and stays hidden when the screen
        // was opened with extra_is_checked.
        btnAdd.setVisibility(AppUtils.hasUserRight("purchaseinward", "can_add") && !isChecked ? View.VISIBLE : View.GONE);

        lnrReportInsights.setOnClickListener(view ->
        {
            Intent intent = new Intent(this, BusinessInsightListActivity.class);
            if (officeList != null && officeList.size() > 0) {
                intent.putExtra("extra_data", officeList);
            }
            // extra_type is 4 when the user may view the supplier-wise purchase order report,
            // otherwise 0.
            intent.putExtra("extra_type", AppUtils.hasUserRight("supplierwisepurchaseorderreport", "can_view") ? 4 : 0);
            startActivity(intent);
        });
        lnrFilter.setOnClickListener(view -> {
            // One sheet is reused, and isAdded keeps it from being shown twice. The stored code
            // maps to the selected index: 2 gives index 0, the first option, and any other value
            // gives index 1, matching ids {2, 1}.
            if (sortSheet != null && !sortSheet.isAdded()) {
                Integer ids[] = new Integer[]{2, 1};
                String titles[] = new String[]{getString(R.string.new_to_old), getString(R.string.old_to_new)};
                int type = PrefsStore.getInt2("key_sort_inward_list", 2) == 2 ? 0 : 1;
                sortSheet.setSelectedId(type);
                sortSheet.setOptions(titles, ids);
                sortSheet.setSortListener(this);
                sortSheet.show(getSupportFragmentManager(), "BottomSheet");
            }
        });
        // Pauses and releases the player and drops the reference so the next initialization starts
        // fresh. Then it restores the filter card, and the add button by the can_add right alone.
        imgCloseVideo.setOnClickListener(view -> {
            if (youtubePlayer != null) {
                youtubePlayer.pause();
                youtubePlayer.release();
                youtubePlayer = null;
            }
            cardReportFilter.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(AppUtils.hasUserRight("purchaseinward", "can_add") ? View.VISIBLE : View.GONE);
            relVideo.setVisibility(View.GONE);
        });
        relVideo.setClickable(false);

        // Creating an inward is handed to the visible fragment, which receives the button.
        btnAdd.setOnClickListener(view -> {
            InwardListFragment fragment = (InwardListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.onCreateClick(btnAdd);
            }
        });
    }


    /**
     * Set only in onInitializationSuccess and cleared when the video panel closes; null means no
     * player is held.
     */
    private YouTubePlayer youtubePlayer;
    /**
     * The video a fresh player cues; showVideoTutorial sets it again before each start.
     */
    private String videoId = "c1dmuVG7qw8";

    /**
     * Finds the framework YouTubePlayerFragment in the layout and initializes it with the API key
     * string. The result comes back to this activity in onInitializationSuccess or
     * onInitializationFailure.
     */
    private void initVideoPlayer() {
        YouTubePlayerFragment vp = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubeView);
        vp.initialize(getString(R.string.google_api_key), this);
    }


    /**
     * Closes search in a fixed order: it empties the text and its clear state, hides the keyboard
     * and animates the toolbar back to action bar height over 400 ms. It then hides the search bar
     * and lets onSearchClosed reload the list without a query.
     */
    private void clearSearch() {
        searchEdit.setText("");
        updateSearchClearState("");
        StringUtils.hideKeyboard(this);
        AppUtils.animateViewHeight(toolLayout, 400, AppUtils.getActionBarHeight(this), null);
        searchLayout.setVisibility(View.GONE);
        onSearchClosed();
    }

    /**
     * Requests the excel file for the selected rows and date range. It stops without a message
     * while storage permission is not granted, and with a snackbar when offline, both before the
     * progress dialog opens.
     */
    private void printExcel() {

        if (!checkStoragePermission())
            return;


        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        setProgressVisible(true);


        JsonObject requestParams = new JsonObject();
        // Ids are empty when no row is selected. Dates are sent as millisecond strings, or empty
        // when the dialog's other option cleared them.
        requestParams.addProperty("purchase_master_id", getSelectedIds());
        String fDate = !StringUtils.isEmpty(startDate) ? AppUtils.formatDateToMillis("dd MMM, yyyy", startDate) : "";

        requestParams.addProperty("start_date", fDate);
        // the end date is sent as the start of the following day
        String eDate = !StringUtils.isEmpty(endDate) ? String.valueOf(Long.parseLong(AppUtils.formatDateToMillis("dd MMM, yyyy", endDate)) + (24 * 60 * 60 * 1000)) : "";
        requestParams.addProperty("end_date", eDate);
        Logger.logErrorTrace("jsonObject = " + requestParams.toString());
        Call<JsonObject> printExcelCall = JobCardApplication
                .getApiClient()
                .printMultipleInwardExcelDetail(
                        AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        requestParams);

        // The callback hides the progress dialog first. An error response shows its message. Data
        // with a non-empty fileUrl starts FileDownloader and clears the row selection. Data
        // without fileUrl, or no data at all, shows a generic error, and a JSON parse failure is
        // only printed.
        ApiClient.enqueue("print-Multiple order excel", printExcelCall, new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

                setProgressVisible(false);

                if (errorResponse != null) {
                    AppUtils.showSnackbar(InwardListActivity.this, relMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                        if (!jsonObject.has("fileUrl") || StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                            AppUtils.showSnackbar(InwardListActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        } else {
                            new FileDownloader(InwardListActivity.this, jsonObject.optString("fileUrl"), InwardListActivity.this, true);
                            clearFragmentFilter();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(InwardListActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

    /**
     * Views are bound before setupViews runs. The search icon takes the info slot, and the share
     * and delete icons start hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_jobslip_list);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.purchase_inward));
        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector);
        setInfoIcon(R.drawable.ic_search_white_24dp);
        setInfoVisible(true);
        setBackArrowIcon();
        setShareVisible(false);
        setDeleteVisible(false);
        bindSearchViews();
        setupViews();
    }

    /**
     * Filled once by buildMenuItems and shown each time the overflow opens.
     */
    private final ArrayList<MenuModel> menuItems = new ArrayList<>();

    /**
     * A new popup is built from menuItems on each open and kept in popupMenu so it can be
     * dismissed.
     */
    @Override
    public void onRightMenuClick(View anchor) {
        popupMenu = DialogImageUtils.createSelectionPopup(anchor, menuItems, this, this);
        popupMenu.showAtLocation(anchor, Gravity.TOP | Gravity.END, 80, 180);
        popupMenu.showAsDropDown(anchor);
    }


    /**
     * Pairs icons, titles and ids by index: 1 is the recycle bin, 2 is PDF settings and 3 is excel
     * generation. The three arrays must keep the same length and order.
     */
    private void buildMenuItems() {
        int[] icons = new int[]{R.drawable.ic_recycle_bin_menu, R.drawable.ic_pdf_menu, R.drawable.ic_excel_menu};
        String[] titles = new String[]{getString(R.string.recycebin), getString(R.string.pdf_setting), getString(R.string.generate_excel)};
        int[] values = new int[]{1, 2, 3};
        for (int i = 0; i < titles.length; i++) {
            MenuModel menuModel = new MenuModel();
            menuModel.setTitle(titles[i]);
            menuModel.setIcon(icons[i]);
            menuModel.setId(values[i]);
            menuItems.add(menuModel);
        }
    }

    /**
     * Handles overflow picks; the cases use the same numbers as the ids set in buildMenuItems.
     * Recycle bin opens with extra_type 5 and PDF settings with extra_type 6. Excel is stopped for
     * expired users; with rows selected it exports at once, otherwise the date range dialog asks
     * first.
     */
    @Override
    public void onItemLongClick(int position) {

        if (popupMenu != null)
            popupMenu.dismiss();
        switch (position) {
            case 1:
                Intent intent = new Intent(this, RecyclebinListActivity.class);
                intent.putExtra("extra_type", 5);
                startActivity(intent);
                break;
            case 2:
                Intent intentSettings = new Intent(this, PdfSettingActivity.class);
                intentSettings.putExtra("extra_type", 6);
                startActivity(intentSettings);
                break;
            case 3:
                if (AppUtils.checkExpiredUser(this))
                    return;
                String ids = getSelectedIds();
                if (ids.isEmpty()) {
                    showExcelPrintOptions(InwardListActivity.this);
                } else {
                    printExcel();
                }
                break;
        }
    }

    /**
     * Each call cancels the pending task and schedules a new one 1000 ms later, so several
     * keystrokes within a second give a single load. The fragment is captured now and shows
     * loading at once. The task runs on the timer thread, so the reload is posted to the UI
     * thread. Selection is synced before the load and, in job slip mode, merged back after it.
     */
    private void scheduleSearch(String search) {
        searchTimer.cancel();
        searchTimer = new Timer();
        InwardListFragment fragment = (InwardListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.showLoading();
        }
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (fragment != null) {
                        if (isJobSlip || fragment.isSelectionMode)
                            fragment.syncSelectedItems();
                        fragment.loadInwardList(search, null, null, true);
                        if (isJobSlip)
                            fragment.mergeSelectedIntoAdapter();
                    }
                });
            }
        }, 1000L);
    }

    /**
     * Leaves selection mode and clears the checked rows on the visible page.
     */
    private void clearFragmentFilter() {
        InwardListFragment fragment = (InwardListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.isSelectionMode = false;
            fragment.clearSelection();
        }
    }

    /**
     * Saves the popup's sort code, then reloads the visible page with the current search text.
     */
    private void saveSortOrder(int sortOrder) {
        PrefsStore.setInt("key_sort_inward_list", sortOrder);
        InwardListFragment fragment = (InwardListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.showLoading();
            fragment.loadInwardList(searchQuery, null, null, true);

        }
    }

    /**
     * INVISIBLE keeps the card's space in the layout, unlike the GONE used when the video opens.
     */
    protected void setFilterVisible(boolean isVisible) {
        cardReportFilter.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Passes the flag straight to DialogImageUtils.setViewEnabled for the filter row.
     */
    protected void setFilterAnimated(boolean isAnimated) {
        DialogImageUtils.setViewEnabled(lnrFilter, isAnimated);
    }

    /**
     * A positive dy shrinks the add button, a negative dy extends it, and a dy of 0 leaves it as
     * it is.
     */
    public void onScrolled(int dx, int dy) {
        if (dy > 0)
            btnAdd.shrink();
        else if (dy < 0)
            btnAdd.extend();
    }

    /**
     * Opens search: hides the toolbar row, shows the search bar with focus and keyboard, and
     * shrinks the add button until onSearchClosed extends it.
     */
    @Override
    public void onInfoClick() {
        super.onViewInfoClick();
        btnAdd.shrink();
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        onBackPressed();
    }

    /**
     * Makes the same excel choice as overflow item 3, without the expired user check.
     */
    @Override
    public void onDeleteClick() {
        super.onDeleteClick();
        String ids = getSelectedIds();
        if (ids.isEmpty()) {
            showExcelPrintOptions(InwardListActivity.this);
        } else {
            printExcel();
        }
    }

    /**
     * The share icon serves as the anchor for the sort popup, after the expired user check.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        if (AppUtils.checkExpiredUser(this))
            return;
        showSortMenu(imgShare);
    }

    /**
     * Back closes one layer at a time, in this order: row selection, then search, then the video
     * panel. The activity finishes normally only when none of them is open.
     */
    @Override
    public void onBackPressed() {
        if (isFragmentChecked()) {
            clearFragmentFilter();
        } else if (searchLayout.getVisibility() == View.VISIBLE) {
            clearSearch();
        } else if (relVideo.getVisibility() == View.VISIBLE) {
            if (youtubePlayer != null) {
                youtubePlayer.pause();
                youtubePlayer.release();
                youtubePlayer = null;
            }
            // After the video closes here, the add button needs the can_add right and must not be
            // in job slip mode.
            btnAdd.setVisibility(!isJobSlip && AppUtils.hasUserRight("purchaseinward", "can_add") ? View.VISIBLE : View.GONE);
            relVideo.setVisibility(View.GONE);
            cardReportFilter.setVisibility(View.VISIBLE);
        } else
            super.onBackPressed();
    }

    /**
     * Returns early while the panel is already showing, so the player is not initialized twice.
     * Otherwise it sets the title and video, hides the filter card and add button, and starts the
     * player.
     */
    public void showVideoTutorial() {
        if (relVideo.getVisibility() == View.VISIBLE)
            return;

        videoId = "c1dmuVG7qw8";
        txtVideoTitle.setText(R.string.learn_how_to_create_purchase_inward);
        relVideo.setVisibility(View.VISIBLE);
        cardReportFilter.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);
        initVideoPlayer();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * With search open, a tab change reruns the current query through the one-second delay;
     * otherwise the fragment loads only if its list is empty.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        InwardListFragment fragment = (InwardListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            if (searchLayout.getVisibility() == View.VISIBLE) {
                scheduleSearch(searchQuery);
            } else {
                fragment.refreshIfEmpty();
            }

        }
    }


    /**
     * Shows the download error snackbar.
     */
    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, relMain, getString(R.string.download_error), "", 1, null, false);
    }


    /**
     * Shows or hides the shared progress dialog. Any exception from either call is printed and
     * swallowed, so a response callback can still finish.
     */
    private void setProgressVisible(boolean isVisible) {
        try {
            if (isVisible)
                progressDialog = StringUtils.showProgressDialog(this, false);
            else
                StringUtils.dismissDialog(progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the excel options dialog anew each time. selectedType is a one-element array so the
     * lambdas can change it: 1 means a date range is required, 2 means export without dates. Radio
     * buttons are told apart by comparing their label with the select_date string. Choosing the
     * other option clears startDate, endDate and the field, so printExcel then sends empty dates.
     */
    public void showExcelPrintOptions(final Context context) {

        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_excel_print_options);
        RadioGroup rbGroup = mDialog.findViewById(R.id.rgInterval);
        // Stored in the field so that onDateSet, called later by the picker, can write the chosen
        // range into this dialog.
        dateRangeInput = mDialog.findViewById(R.id.txtDateRange);
        TextInputLayout dateRangeInputLayout = mDialog.findViewById(R.id.inputToSelectTill);
        com.digi.Button btnSubmit = mDialog.findViewById(R.id.btnSubmit);
        com.digi.Button cancel = mDialog.findViewById(R.id.btnCancel);
        AppCompatImageView btnClose = mDialog.findViewById(R.id.imgClose);
        mDialog.show();
        final int[] selectedType = {1};
        rbGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            RadioButton rb = radioGroup.findViewById(i);
            if (rb != null) {
                if (rb.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.select_date))) {
                    selectedType[0] = 1;
                    dateRangeInputLayout.setVisibility(View.VISIBLE);
                } else {
                    selectedType[0] = 2;
                    startDate = "";
                    endDate = "";
                    dateRangeInput.setText("");
                    dateRangeInputLayout.setVisibility(View.GONE);

                }
            }
        });
        dateRangeInput.setOnClickListener(v -> showDateRangePicker(dateRangeInput));
        // With type 1 and an empty field, Submit shows an error and keeps the dialog open;
        // otherwise export starts and the dialog closes. Only the field text is checked, and
        // onDateSet fills it only for a range whose start is not after its end.
        btnSubmit.setOnClickListener(view -> {

            if (selectedType[0] == 1) {
                String dateRangeStr = Objects.requireNonNull(dateRangeInput.getText()).toString();
                if (StringUtils.isEmpty(dateRangeStr)) {
                    dateRangeInputLayout.setErrorEnabled(true);
                    dateRangeInputLayout.setError(getString(R.string.error_date_msg));
                    return;
                } else {
                    dateRangeInputLayout.setErrorEnabled(false);
                    dateRangeInputLayout.setError(null);
                }
            }

            printExcel();
            mDialog.dismiss();

        });
        cancel.setOnClickListener(view -> mDialog.dismiss());
        btnClose.setOnClickListener(view -> mDialog.dismiss());
    }

    /**
     * Opens the range picker preset to the stored range. Each stored date is turned into a
     * millisecond string, then formatted and parsed back through dateFormat, which keeps only the
     * day; a parse failure falls back to now. With no start the picker opens 30 days back, and
     * with no end it opens on today.
     */
    private void showDateRangePicker(EditText dateRangeInput) {
        Calendar startCl = Calendar.getInstance();

        if (!StringUtils.isEmpty(startDate)) {
            startDate = AppUtils.formatDateToMillis("dd MMM, yyyy", startDate);
            Date date;
            try {
                date = dateFormat.parse(dateFormat.format(Long.parseLong(startDate)));
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
            startCl.setTime(date);
        } else {
            startCl.add(Calendar.DAY_OF_MONTH, -30);
        }

        Logger.logErrorTrace("startCl = " + startCl);

        Calendar endCl = Calendar.getInstance();
        if (!StringUtils.isEmpty(endDate)) {
            endDate = AppUtils.formatDateToMillis("dd MMM, yyyy", endDate);
            Date date;
            try {
                date = dateFormat.parse(dateFormat.format(Long.parseLong(endDate)));
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
            endCl.setTime(date);
        }

        DatePickerDialog dialog = new DatePickerDialog();
        dialog = DatePickerDialog.newInstance(this,
                startCl.get(Calendar.YEAR), startCl.get(Calendar.MONTH), startCl.get(Calendar.DAY_OF_MONTH),
                endCl.get(Calendar.YEAR), endCl.get(Calendar.MONTH), endCl.get(Calendar.DAY_OF_MONTH)
        );

        // Once the dialog is shown, both fields return to display format if both were set. If
        // either was empty, both are cleared, so a one-sided range never survives.
        dialog.show(getSupportFragmentManager(), "Datepickerdialog");

        if (!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)) {
            startDate = dateFormat.format(Long.parseLong(startDate));
            endDate = dateFormat.format(Long.parseLong(endDate));
        } else {
            startDate = "";
            endDate = "";
        }
    }

    /**
     * Called for each text change, and text equal to searchQuery, ignoring case, stops here. Text
     * longer than one character is searched. One character or less after trimming searches with an
     * empty query, so typing a single letter shows the full list.
     */
    @Override
    public String onSearchTextChanged(String search) {
        updateSearchClearState(search);
        if (searchQuery.equalsIgnoreCase(search))
            return search;
        else searchQuery = search;
        if (!StringUtils.isEmpty(search) && search.length() > 1)
            scheduleSearch(search);
        else if (search.trim().length() <= 1) {
            scheduleSearch("");
        }
        return search;
    }

    /**
     * Only request code 13 with RESULT_OK is handled, and it reloads the visible page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 13:
                    InwardListFragment fragment = (InwardListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
                    if (fragment != null) {
                        fragment.reloadList();
                    }
                    break;
            }
        }
    }

    /**
     * The picker gives zero-based months, hence the + 1: day 5 with monthOfYear 2 builds "5-3-"
     * followed by the year, which is reformatted to the display pattern and turned into
     * milliseconds. A start later than the end shows an error and keeps the previous range.
     * Otherwise both fields are set and the dialog field shows them joined by a hyphen.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        String startday = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        startday = StringUtils.convertDateFormat(startday, "dd-MM-yyyy", "dd MMM, yyyy");
        String smillis = AppUtils.formatDateToMillis("dd MMM, yyyy", startday);
        String endday = dayOfMonthEnd + "-" + (monthOfYearEnd + 1) + "-" + yearEnd;
        endday = StringUtils.convertDateFormat(endday, "dd-MM-yyyy", "dd MMM, yyyy");
        String emillis = AppUtils.formatDateToMillis("dd MMM, yyyy", endday);
        if (Long.parseLong(smillis) > Long.parseLong(emillis)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.error_date_range), "", 3, null, false);
        } else {
            startDate = dateFormat.format(Long.parseLong(smillis));
            endDate = dateFormat.format(Long.parseLong(emillis));
            if (dateRangeInput != null && !StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)) {
                String date = startDate + "-" + endDate;
                dateRangeInput.setText(date);
            }
        }

    }

    /**
     * Passes the result string to AppUtils.shareExcel with the label Purchase Inward.
     */
    @Override
    public void onActionResult(String result, boolean isSuccess) {
        AppUtils.shareExcel(this, result, "Purchase Inward");
    }

    /**
     * One sheet is reused for every open; the filter row checks isAdded before showing it.
     */
    private final SortBottomSheet sortSheet = new SortBottomSheet();

    /**
     * Dismisses the sheet, saves the chosen id (2 for new to old, 1 for old to new) and reloads
     * the visible page with the current search text.
     */
    @Override
    public void onSortSelected(Integer id) {
        if (sortSheet != null)
            sortSheet.dismiss();
        Logger.logErrorTrace("id = " + id);
        PrefsStore.setInt("key_sort_inward_list", id);
        InwardListFragment fragment = (InwardListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.showLoading();
            fragment.loadInwardList(searchQuery, null, null, true);
        }
    }

    /**
     * Keeps the player so it can be paused and released when the panel closes. A fresh player
     * hides the fullscreen button and cues videoId. Cueing does not start playback, so onLoaded
     * calls play once the video is ready.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (player == null)
            return;
        // Only a fresh player loads videoId; a restored player keeps whatever it had and only the
        // flag and play() are applied.
        if (!wasRestored) {
            youtubePlayer = player;
            player.setShowFullscreenButton(false);
            player.cueVideo(videoId);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onAdStarted() {

                }

                @Override
                public void onVideoEnded() {
                    // do nothing
                }

                @Override
                public void onVideoStarted() {

                }

                @Override
                public void onLoaded(String s) {
                    player.play();
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {

                }
            });
        } else {
            youtubePlayer = player;
            player.setShowFullscreenButton(false);
            player.play();
        }
    }

    /**
     * A recoverable failure shows the library's error dialog with request code 1; any other
     * failure shows a long toast naming the result.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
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
