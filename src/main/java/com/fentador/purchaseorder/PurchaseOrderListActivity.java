/*
 * Shows purchase orders in a tab pager (Pending and, unless limited, Completed) of
 * PurchaseOrderListFragment pages, and passes each toolbar action (search, sort, options menu,
 * Excel export) to the fragment of the page now showing. The activity holds the state those
 * actions share: the last search text, the export date range as "dd MMM, yyyy" strings, and the
 * saved sort code. Search input is debounced through a Timer whose SearchTimerTask posts a
 * SearchRunnable back to the UI thread. Export asks the API for a file URL and downloads it. In
 * picking mode the add button returns the selected order to the caller. A video panel can replace
 * the filter card until it is closed.
 */
package com.fentador.purchaseorder;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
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
import com.fentador.utils.DatabaseSchema;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for tab changes, the date range picker, the sort sheet, the options
 * popup, which calls back through onItemLongClick, and YouTube player setup.
 */
public class PurchaseOrderListActivity extends BaseToolbarActivity implements
        TabLayout.OnTabSelectedListener, OnDismissListener, JobslipActionListener,
        DatePickerDialog.OnDateSetListener, SortBottomSheet.SortListener,
        OnItemLongClickListener, YouTubePlayer.OnInitializedListener {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.btnAdd)
    ExtendedFloatingActionButton btnAdd;

    /**
     * A cancelled java.util.Timer cannot schedule again, so scheduleSearch swaps in a new Timer
     * each time.
     */
    private Timer searchTimer = new Timer();
    /**
     * Last text taken by onSearchTextChanged; it is reused when tabs change and when sorting
     * reloads the page.
     */
    private String searchQuery = "";
    /**
     * Empty means no date filter; downloadExcel turns filled values into epoch milliseconds.
     */
    private String endDate = "", startDate = "";
    private PurchaseOrderPagerAdapter pagerAdapter;
    @BindView(R.id.lnrFilter)
    LinearLayout lnrFilter;
    private Dialog progressDialog;
    private EditText dateRangeText;
    /**
     * Same pattern as the format strings given to AppUtils.formatDateToMillis, so text made here
     * can be parsed back there.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
    private PopupWindow optionsPopup;
    @BindView(R.id.relMain)
    RelativeLayout relMain;
    private boolean downloadStarted;
    /**
     * Read from the "extra_is_checked" and "extra_show" extras; either one turns the add button
     * into "return the selected order".
     */
    private boolean isChecked,isShow;
    private ArrayList<MenuModel> menuItems = new ArrayList<>();

    private SortBottomSheet sortBottomSheet = new SortBottomSheet();
    private boolean pendingDownload;
    private YouTubePlayer youTubePlayer;
    private String videoId = "c1dmuVG7qw8";
    @BindView(R.id.relVideo)
    public RelativeLayout relVideo;
    @BindView(R.id.imgCloseVideo)
    AppCompatImageView imgCloseVideo;
    @BindView(R.id.cardReportFilter)
    CardView cardReportFilter;
    @BindView(R.id.txtVideoTitle)
    TextView txtVideoTitle;
    /**
     * Tab position from the last onTabSelected; setFilterEnabled compares it with the tab selected
     * now.
     */
    private int selectedTab = 0;
    /**
     * Filled from the incoming "extra_data" list and passed on to the insights screen.
     */
    private ArrayList<OfficeModel> offices = new ArrayList<>();

    @BindView(R.id.lnrReportInsights)
    LinearLayout lnrReportInsights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_jobslip_list);
        // Fills the @BindView fields; it must run before initViews, which uses them directly.
        ButterKnife.bind(this);

        bindViews();

        setTitleText(getString(R.string.purchase_order));

        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector);
        // The info slot carries the search icon (onInfoClick opens search) and the share slot
        // carries the sort icon (onShareClick shows the sort menu).
        setInfoIcon(R.drawable.ic_search_white_24dp);
        setInfoVisible(true);
        setShareIcon(R.drawable.ic_sort_white_24dp_selector);
        setShareVisible(true);
        setDeleteVisible(false);

        bindSearchViews();

        initViews();

    }

    private void initViews() {
        // menuItems must be filled before onRightMenuClick builds the options popup from it.
        initMenuItems();

        btnAdd.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE); // this list's tabs (tab_layout) start hidden in the shared layout,
        findViewById(R.id.tabLayout).setVisibility(View.GONE); // whose tabLayout (the other lists' tabs) it leaves empty

        isChecked = getIntent().getBooleanExtra("extra_is_checked", false);

        isShow = getIntent().getBooleanExtra("extra_show", false);

        btnAdd.setText(getString(R.string.create_purchase_order));
        btnAdd.setIcon(ContextCompat.getDrawable(this, R.drawable.menu_create_purchase_order_selector));

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pending)));
        // The Completed tab is left out only when a nonzero "extra_id" comes with picking mode;
        // then the pager has a single Pending page.
        if (getIntent().getIntExtra("extra_id",0) == 0 || !isChecked)
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.completed)));

        if (isChecked) {
            tabLayout.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
        }

        // The page count is read from the tabs added above, so those addTab calls must come first.
        pagerAdapter = new PurchaseOrderPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        mViewPager.setAdapter(pagerAdapter);
        // With at most two pages, this keeps both pages' fragments alive when the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(2);

        tabLayout.addOnTabSelectedListener(this);
        // setupWithViewPager rebuilds the tabs from the adapter, which is why the tab count was
        // read before this call.
        tabLayout.setupWithViewPager(mViewPager);

        // A nonzero "extra_id" shows one filtered list: the tabs are hidden and the caller's title
        // is used.
        if (getIntent().getIntExtra("extra_id", 0) != 0) {
            tabLayout.setVisibility(View.GONE);
            setTitleText(getIntent().getStringExtra("extra_title"));
        }

        if (getIntent().getBooleanExtra("extra_is_supplier_report", false))
            setTitleText(getIntent().getStringExtra("extra_title"));

        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Runs after the visibility set above, so a user without the add right never sees the
        // button.
        if (!AppUtils.hasUserRight("purchaseorder", "can_add"))
            btnAdd.setVisibility(View.GONE);

        lnrReportInsights.setOnClickListener(v -> {
            Intent intent = new Intent(this, BusinessInsightListActivity.class);
            if (offices != null && offices.size() > 0)
                intent.putExtra("extra_data", offices);
            // The insights type depends on whether the user may view the supplier-wise purchase
            // order report.
            intent.putExtra("extra_type", AppUtils.hasUserRight("supplierwisepurchaseorderreport", "can_view") ? 4 : 0);
            startActivity(intent);
        });

        // The office list is copied only when the extra is present and not empty.
        if (getIntent().getSerializableExtra("extra_data") != null && ((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_data")).size() > 0)
            offices.addAll((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_data"));

        lnrFilter.setOnClickListener(v -> {
            // The isAdded check stops a second tap from showing the sheet again while it is open.
            if (sortBottomSheet != null && !sortBottomSheet.isAdded()) {
                // ids and titles are parallel: option 0 sends sort code 2 (new to old) and option
                // 1 sends code 1 (old to new).
                Integer[] ids = new Integer[]{2, 1};
                String[] titles = new String[]{getString(R.string.new_to_old), getString(R.string.old_to_new)};

                int selectedId = 0;

                // The saved code defaults to 2, so with no saved choice option 0, new to old, is
                // preselected.
                if (PrefsStore.getInt2("key_sort_purchase_order_list", 2) == 2) {
                    selectedId = 0;
                } else {
                    selectedId = 1;
                }

                sortBottomSheet.setSelectedId(selectedId);
                sortBottomSheet.setOptions(titles, ids);
                sortBottomSheet.setSortListener(this);
                sortBottomSheet.show(getSupportFragmentManager(), "BottomSheet");
            }
        });
        // Closing the video releases the player and gives back the filter card; the add button
        // returns only for users with the add right.
        imgCloseVideo.setOnClickListener(v -> {
            if (youTubePlayer != null) {
                youTubePlayer.pause();
                youTubePlayer.release();
                youTubePlayer = null;
            }
            cardReportFilter.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(AppUtils.hasUserRight("purchaseorder", "can_add") ? View.VISIBLE : View.GONE);
            relVideo.setVisibility(View.GONE);
        });
        relVideo.setClickable(false);

        btnAdd.setOnClickListener(v -> addOrderClick(btnAdd));

    }

    /**
     * In picking mode it returns the order the current page has selected and finishes. Otherwise
     * it opens the create screen with request code 21, and onActivityResult reloads the list when
     * that screen returns RESULT_OK.
     */
    private void addOrderClick(View view) {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }

        if (isShow || isChecked) {
            PurchaseOrderListFragment fragment = ((PurchaseOrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem()));
            if (fragment != null) {
                Intent intent = new Intent();
                // Guards both "nothing selected" (-1) and a position past the end of the current
                // list; in either case the button does nothing.
                if (fragment.selectedPosition != -1 && fragment.selectedPosition < fragment.purchaseModels.size()) {
                    intent.putExtra(DatabaseSchema.extraOrderId, fragment.purchaseModels.get(fragment.selectedPosition).getPurchaseOrderMasterId());
                    intent.putExtra("extra_order", fragment.purchaseModels.get(fragment.selectedPosition).getPurchaseOrderNumber());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else {
            AppUtils.logEventWithParam(this, "create_purchase_order", "Create purchase order", "create PO click");
            startActivityForResult(new Intent(this, CreatePurchaseOrderActivity.class), 21);
        }
    }

    /**
     * YouTubePlayerFragment is a framework fragment, so it is found through getFragmentManager
     * rather than the support manager; the result comes back to onInitializationSuccess or
     * onInitializationFailure.
     */
    private void initYouTubePlayer() {
        YouTubePlayerFragment youTubePlayerFragment =
                (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubeView);
        youTubePlayerFragment.initialize(getString(R.string.google_api_key), this);
    }

    /**
     * The toolbar sort menu maps its items to the same codes the bottom sheet uses: menu_new_old
     * to 2 and menu_old_new to 1.
     */
    private void showSortMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_list_sorting, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_new_old:
                        applySort(2);
                        break;
                    case R.id.menu_old_new:
                        applySort(1);
                        break;
                }

                return true;
            }
        });

        // MenuPopupHelper is used so the popup can be anchored to the end edge without icons.
        MenuPopupHelper menuHelper = new MenuPopupHelper(this,
                (MenuBuilder) popup.getMenu(), view);
        menuHelper.setForceShowIcon(false);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }

    /**
     * Exports the orders selected on the current page (empty string when none), filtered by the
     * stored date range, if any. The server replies with a file URL that is then downloaded.
     */
    private void downloadExcel() {
        if (!checkStoragePermission())
            return;

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        // Every response branch below first calls showProgress(false), so the dialog closes on
        // success, on error and on an empty reply.
        showProgress(true);
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("purchase_order_id", getSelectedIds());
        // Without a start date the field is sent as an empty string, not left out.
        requestParams.addProperty("start_date", !StringUtils.isEmpty(startDate) ? AppUtils.formatDateToMillis("dd MMM, yyyy", startDate) : "");
        // the end date is inclusive, so one day in millis is added
        requestParams.addProperty("end_date", !StringUtils.isEmpty(endDate) ? String.valueOf(Long.parseLong(AppUtils.formatDateToMillis("dd MMM, yyyy", endDate)) + 86400000) : "");


        Logger.logErrorTrace("jsonObject = " + requestParams.toString());

        ApiClient.enqueue("print-Multiple order excel", JobCardApplication.getApiClient().printMultiplePurchaseOrderExcelDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), requestParams), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(PurchaseOrderListActivity.this, relMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (baseResponse != null) {
                    if (baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());

                            // A reply without a non-empty fileUrl is shown as a generic error and
                            // nothing is downloaded.
                            if (!jsonObject.has("fileUrl") || StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                                AppUtils.showSnackbar(PurchaseOrderListActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                                return;
                            }

                            downloadStarted = true;
                            // Only the constructor is called; no reference to the downloader is
                            // kept.
                            new FileDownloader(PurchaseOrderListActivity.this, jsonObject.optString("fileUrl"), PurchaseOrderListActivity.this, true);

                            pendingDownload = false;
                            // The selection is cleared once the download is handed off, so the
                            // next export does not send the same ids again.
                            clearLongPressState();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(PurchaseOrderListActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                } else {
                    AppUtils.showSnackbar(PurchaseOrderListActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

    /**
     * index i of the three parallel arrays gives one item; ids 1, 2 and 3 are the cases
     * onItemLongClick switches on.
     */
    private void initMenuItems() {
        int[] icons = {R.drawable.ic_recycle_bin_menu, R.drawable.ic_pdf_menu, R.drawable.ic_excel_menu};
        String[] titles = {getString(R.string.recycebin), getString(R.string.pdf_setting), getString(R.string.generate_excel)};
        int[] data = {1, 2, 3};

        for (int i = 0; i < titles.length; i++) {
            MenuModel menuModel = new MenuModel();
            menuModel.setTitle(titles[i]);
            menuModel.setIcon(icons[i]);
            menuModel.setId(data[i]);

            menuItems.add(menuModel);
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        // The popup is kept in optionsPopup so onItemLongClick can dismiss it when an item is
        // picked.
        optionsPopup = DialogImageUtils.createSelectionPopup(view, menuItems, this, this);
        optionsPopup.showAtLocation(view, Gravity.END | Gravity.TOP, 80, 180);
        optionsPopup.showAsDropDown(view);
    }

    /**
     * progressDialog holds only the latest dialog, and hiding dismisses that one. Any exception is
     * printed and ignored, so turning progress on or off never aborts an API callback.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                progressDialog = StringUtils.showLoadingDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the current page's fragment is not cached. Callers treat "" as "nothing
     * selected" and open the date dialog instead of exporting directly.
     */
    private String getSelectedIds() {
        PurchaseOrderListFragment fragment = (PurchaseOrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        String selectedIds;
        if (fragment != null) {
            selectedIds = fragment.buildSelectedIds();
            Logger.logErrorTrace("SELECTED IDS WERE " + fragment.buildSelectedIds());
        } else {
            selectedIds = "";
        }
        return selectedIds;
    }

    @Override
    public String onSearchTextChanged(String text) {
        updateSearchClearState(text);

        // Repeats that differ only in case are ignored, so no new search is scheduled.
        if (searchQuery.equalsIgnoreCase(text))
            return text;

        searchQuery = text;

        // Text longer than one character searches for itself. Text that is one character or
        // shorter after trimming schedules an empty search, which reloads the list unfiltered.
        // Example: "a" sends "", "ab" sends "ab".
        if (!StringUtils.isEmpty(text) && text.length() > 1) scheduleSearch(text);
        else if (text.trim().length() <= 1) scheduleSearch("");
        return text;
    }

    @Override
    protected void onStop() {
        // Cancels any pending search so it cannot fire after the activity stops; scheduleSearch
        // creates a fresh Timer next time.
        if (searchTimer != null) searchTimer.cancel();

        super.onStop();
    }

    /**
     * Debounces search. Each call cancels the previous timer and waits 1500 ms, so typing "ab" and
     * then "abc" within that time runs only "abc". The fragment is captured now, so the search
     * goes to the page showing when it was scheduled.
     */
    private void scheduleSearch(String text) {
        searchTimer.cancel();
        searchTimer = new Timer();

        PurchaseOrderListFragment fragment = (PurchaseOrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            // Stops paging on the fragment so a load-more in progress does not mix older results
            // into the coming search.
            fragment.stopLoadMore();
        }
        searchTimer.schedule(new SearchTimerTask(this, fragment, text), 1500);
    }

    /**
     * Opens search mode: the add button shrinks to its icon, the toolbar is replaced by the search
     * bar, and the keyboard opens on the search field.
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

    private void resetSearch() {
        searchEdit.setText("");
        updateSearchClearState("");
        StringUtils.hideKeyboard(this);
        // Animates the toolbar back to action-bar height over 400 ms, then hides the search bar.
        AppUtils.animateViewHeight(toolLayout, 400, AppUtils.getActionBarHeight(this), null);
        searchLayout.setVisibility(View.GONE);
        onSearchClosed();
    }

    @Override
    public void onSpeechSearchClick() {
        // Request code 100 is handled in onActivityResult; if no speech recognizer is installed,
        // the tap does nothing.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        // Gives the add button back the label that onInfoClick shrank away.
        btnAdd.extend();

        PurchaseOrderListFragment fragment = (PurchaseOrderListFragment) pagerAdapter.getCachedFragment((mViewPager.getCurrentItem() == 0) ? 1 : 0);
        if (fragment != null) {
            searchQuery = "";
        }
    }

    @Override
    public void onShareClick() {
        // Expired users get no sort menu.
        if (!AppUtils.checkExpiredUser(this)) {
            super.onShareClick();
            showSortMenu(imgShare);
        }
    }

    private void clearLongPressState() {
        PurchaseOrderListFragment fragment = ((PurchaseOrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem()));
        if (fragment != null) {
            // Leaves selection mode as well as clearing the selected items, so the next back press
            // is no longer taken by hasLongPressedItem.
            fragment.isSelectionMode = false;
            fragment.clearSelection();
        }
    }

    private boolean hasLongPressedItem() {
        PurchaseOrderListFragment fragment = ((PurchaseOrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem()));
        Logger.logErrorTrace("fragment.isSelectionMode = " + (fragment != null && fragment.isSelectionMode));
        // False when the current page's fragment is not cached.
        return fragment != null && fragment.isSelectionMode;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Switching tabs closes an open video the same way the close button does.
        if (relVideo.getVisibility() == View.VISIBLE) {
            if (youTubePlayer != null) {
                youTubePlayer.pause();
                youTubePlayer.release();
                youTubePlayer = null;
            }
            relVideo.setVisibility(View.GONE);
            btnAdd.setVisibility(AppUtils.hasUserRight("purchaseorder", "can_add") ? View.VISIBLE : View.GONE);
            cardReportFilter.setVisibility(View.VISIBLE);
        }
        PurchaseOrderListFragment fragment = ((PurchaseOrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem()));
        selectedTab = tab.getPosition();
        if (fragment != null) {
            fragment.updateAddButtonState();

            // While searching, the new page gets the current query through the debounce. Otherwise
            // it reloads its full list.
            if (searchLayout.getVisibility() == View.VISIBLE) {
                scheduleSearch(searchQuery);
            } else {
                fragment.reloadList();
            }
        }
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Receives the options-popup pick: 1 opens the recycle bin, 2 opens PDF settings and 3 exports
     * Excel; both screens get "extra_type" 4.
     */
    @Override
    public void onItemLongClick(int pos) {
        if (optionsPopup != null)
            optionsPopup.dismiss();

        switch (pos) {

            case 1:
                Intent intent = new Intent(this, RecyclebinListActivity.class);
                intent.putExtra("extra_type", 4);
                startActivity(intent);
                break;

            case 2:
                intent = new Intent(this, PdfSettingActivity.class);
                intent.putExtra("extra_type", 4);
                startActivity(intent);
                break;

            case 3:
                if (AppUtils.checkExpiredUser(this))
                    return;

                // With nothing selected the user first picks a date range in the dialog; with a
                // selection the export starts at once.
                if (getSelectedIds().isEmpty()) {
                    showExcelDialog(this);
                } else {
                    downloadExcel();
                }
                break;
        }
    }

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();

        onBackPressed();
    }

    /**
     * Runs the same Excel export as option 3 of the options menu.
     */
    @Override
    public void onDeleteClick() {
        super.onDeleteClick();

        if (AppUtils.checkExpiredUser(this)) {
            return;
        }

        if (getSelectedIds().isEmpty()) {
            showExcelDialog(this);
        } else {
            downloadExcel();
        }
    }

    @Override
    public void onCancel2() {
        // Shown when a download is cancelled or fails.
        AppUtils.showSnackbar(this, relMain, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * Only the page now showing may change the button, so a page loading off screen cannot hide or
     * show it.
     */
    public void updateAddButton(int pos, boolean show) {
        if (pos == mViewPager.getCurrentItem()) {
            btnAdd.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Asks whether to filter the export by a date range. Download checks that a range was picked
     * when range mode is on and then calls downloadExcel, which reads startDate and endDate set by
     * onDateSet.
     */
    public void showExcelDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_excel_print_options);

        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        dateRangeText = (EditText) dialog.findViewById(R.id.txtDateRange);
        TextInputLayout textDueDateLayout = (TextInputLayout) dialog.findViewById(R.id.inputToSelectTill);
        Button btnDownload = (com.digi.Button) dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = (com.digi.Button) dialog.findViewById(R.id.btnCancel);
        AppCompatImageView imgClose = (AppCompatImageView) dialog.findViewById(R.id.imgClose);
        dialog.show();

        // 1 = a date range must be picked, 2 = no date filter
        final int[] dateRange = {1};

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioChecked = (RadioButton) group.findViewById(checkedId);
            if (radioChecked != null) {
                // The mode is chosen by comparing the checked button's text with the select_date
                // string. Any other option clears the stored range, so the export is unfiltered.
                if (radioChecked.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.select_date))) {
                    dateRange[0] = 1;
                    textDueDateLayout.setVisibility(View.VISIBLE);
                } else {
                    dateRange[0] = 2;
                    startDate = "";
                    endDate = "";
                    dateRangeText.setText("");
                    textDueDateLayout.setVisibility(View.GONE);
                }
            }
        });
        dateRangeText.setOnClickListener(view -> showDateRangePicker(dateRangeText));
        btnDownload.setOnClickListener(view -> {
            // requireNonNull throws if the field has no Editable.
            if (dateRange[0] == 1 && StringUtils.isEmpty(Objects.requireNonNull(dateRangeText.getText()).toString())) {
                textDueDateLayout.setErrorEnabled(true);
                textDueDateLayout.setError(getString(R.string.error_date_msg));
                return;
            } else if (dateRange[0] == 1) {
                textDueDateLayout.setErrorEnabled(false);
                textDueDateLayout.setError(null);
            }

            downloadExcel();
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        imgClose.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Opens the range picker on the stored range or, with none, from 30 days ago to today. While
     * it runs, startDate and endDate briefly hold millisecond strings; at the end they are set
     * back to "dd MMM, yyyy" text, or both cleared if either is empty.
     */
    private void showDateRangePicker(EditText dateRangeText) {
        Calendar startCl = Calendar.getInstance();
        if (!StringUtils.isEmpty(startDate)) {
            startDate = AppUtils.formatDateToMillis("dd MMM, yyyy", startDate);
            Date date;
            try {
                // Formatting the millis and parsing them back gives a Date at the start of that
                // day for the picker.
                date = dateFormat.parse(dateFormat.format(Long.parseLong(startDate)));
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
            startCl.setTime(date);
        } else {
            startCl.add(Calendar.DATE, -30);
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

        new DatePickerDialog();
        DatePickerDialog dateRangePickerFragment = DatePickerDialog.newInstance(this,
                startCl.get(Calendar.YEAR),
                startCl.get(Calendar.MONTH),
                startCl.get(Calendar.DAY_OF_MONTH),
                endCl.get(Calendar.YEAR),
                endCl.get(Calendar.MONTH),
                endCl.get(Calendar.DAY_OF_MONTH)
        );
        dateRangePickerFragment.show(getSupportFragmentManager(), "Datepickerdialog");

        if (!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)) {
            startDate = dateFormat.format(Long.parseLong(startDate));
            endDate = dateFormat.format(Long.parseLong(endDate));
        } else {
            startDate = "";
            endDate = "";
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dayRangePicker, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        // The picker's month is zero-based, hence +1. Example: day 3, month index 0 becomes "3-1-"
        // plus the year, which is reformatted to "dd MMM, yyyy" and then turned into millis so the
        // two ends can be compared.
        String start = AppUtils.formatDateToMillis("dd MMM, yyyy", StringUtils.convertDateFormat(dayStart + "-" + (monthStart + 1) + "-" + yearStart, "dd-MM-yyyy", "dd MMM, yyyy"));
        String end = AppUtils.formatDateToMillis("dd MMM, yyyy", StringUtils.convertDateFormat(dayEnd + "-" + (monthEnd + 1) + "-" + yearEnd, "dd-MM-yyyy", "dd MMM, yyyy"));

        // A start after the end is rejected with a snackbar, and the earlier range stays as it
        // was.
        if (Long.parseLong(start) > Long.parseLong(end)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.error_date_range), "", 3, null, false);
            return;
        }

        startDate = dateFormat.format(Long.parseLong(start));
        endDate = dateFormat.format(Long.parseLong(end));

        if (dateRangeText != null && !StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)) {
            // Shown as "start-end"; the Download check only tests that this text is not empty.
            dateRangeText.setText(startDate + "-" + endDate);
        }

    }

    @Override
    public void onActionResult(String filePath, boolean isOpen) {
        // Shares the downloaded file under the "Purchase Order" label.
        AppUtils.shareExcel(this, filePath, "Purchase Order");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used: code 100 is speech search and code 21 is a returned
        // create screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The recognizer's first result fills the search field, and the cursor moves
                    // to the end of it.
                    searchEdit.setText(result.get(0));
                    searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());

                    break;

                case 21:
                    PurchaseOrderListFragment fragment = ((PurchaseOrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem()));
                    if (fragment != null) {
                        // The list is reloaded so the new order shows on the current page.
                        fragment.reloadList();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes layers one at a time: item selection first, then the search bar, then the
        // video, and only then the activity.
        if (hasLongPressedItem()) {
            clearLongPressState();
        } else {
            if (searchLayout.getVisibility() == View.VISIBLE) {
                resetSearch();
            } else if (relVideo.getVisibility() == View.VISIBLE) {
                if (youTubePlayer != null) {
                    youTubePlayer.pause();
                    youTubePlayer.release();
                    youTubePlayer = null;
                }
                btnAdd.setVisibility(AppUtils.hasUserRight("purchaseorder", "can_add") ? View.VISIBLE : View.GONE);

                relVideo.setVisibility(View.GONE);
                cardReportFilter.setVisibility(View.VISIBLE);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onSortSelected(Integer id) {
        // The sheet is dismissed before sorting so it does not stay over the reloaded list.
        if (sortBottomSheet != null)
            sortBottomSheet.dismiss();

        Logger.logErrorTrace("id = " + id);

        applySort(id);
    }

    /**
     * Saves the code that the filter sheet reads back (2 new to old, 1 old to new) and reloads the
     * current page with the current query after stopping any paging.
     */
    private void applySort(int type) {
        PrefsStore.setInt("key_sort_purchase_order_list", type);

        PurchaseOrderListFragment fragment = (PurchaseOrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());

        if (fragment != null) {
            fragment.stopLoadMore();
            fragment.loadPurchaseOrders(searchQuery, null, null, true);
        }
    }

    /**
     * The early return keeps a second call from setting up the player again while the video is
     * showing. The filter card and add button are hidden until the video is closed.
     */
    public void showLearnVideo() {
        if (relVideo.getVisibility() == View.VISIBLE)
            return;

        videoId = "c1dmuVG7qw8";
        txtVideoTitle.setText(R.string.learn_how_to_create_purchase_order);

        relVideo.setVisibility(View.VISIBLE);

        cardReportFilter.setVisibility(View.GONE);

        btnAdd.setVisibility(View.GONE);

        initYouTubePlayer();
    }

    protected void setFilterEnabled(boolean enable) {
        // Acts only when the last tab seen by onTabSelected is still the one selected, so a stale
        // page cannot change the filter button.
        if(selectedTab == tabLayout.getSelectedTabPosition()){
        DialogImageUtils.setViewEnabled(lnrFilter, enable);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (player == null) return;

        // A restored player plays at once. A new one cues the video and starts it from onLoaded,
        // once loading is done; the fullscreen button is hidden in both cases.
        if (wasRestored) {
            youTubePlayer = player;
            player.setShowFullscreenButton(false);
            player.play();
        } else {
            youTubePlayer = player;
            youTubePlayer.setShowFullscreenButton(false);

            youTubePlayer.cueVideo(videoId);
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoaded(String loadedVideoId) {
                    player.play();
                }

                @Override
                public void onLoading() {

                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {

                }

                @Override
                public void onAdStarted() {

                }

                @Override
                public void onVideoEnded() {

                }

                @Override
                public void onVideoStarted() {

                }
            });
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Errors the user can fix get the library's error dialog (request code 1); any other error
        // is shown as a long toast.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format("There was an error initializing the YoutubePlayer (%1$s)", result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scrolling down (dy > 0) shrinks the add button to its icon and scrolling up extends it; dy 0
     * leaves it unchanged.
     */
    public void onScrolled(int dx, int dy) {
        if (dy > 0) {
            btnAdd.shrink();
        } else if (dy < 0) {
            btnAdd.extend();
        }
    }

    @Override
    public void onDismiss() {
        // Shows the search bar again when the dismiss callback arrives.
        searchLayout.setVisibility(View.VISIBLE);
    }
}
