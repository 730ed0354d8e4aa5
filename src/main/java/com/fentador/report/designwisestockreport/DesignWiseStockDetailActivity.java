/*
 * Shows the stock detail for one design. The stock model comes either as a serialized intent extra
 * or from the design-wise stock report API, looked up by the intent's id. setupViews builds one
 * tab per permitted stock movement type, with a parallel tabSettings list whose index matches the
 * tab position. It then binds the total, the finished-stock list and the dress-type list from the
 * shared designStock field. The add-order button is tied to the first tab, and search is tied to
 * the Delivered tab. Search input is debounced by a Timer before it reloads the packed-stock
 * fragment on the current page.
 */
package com.fentador.report.designwisestockreport;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.DesignWiseStockReportRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.DesignStockModel;
import com.fentador.model.DressTypeStockModel;
import com.fentador.model.FinishedStockModel;
import com.fentador.model.SettingModel;
import com.fentador.order.AddOrderActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

/**
 * Receives tab events from the TabLayout and dismiss callbacks through OnDismissListener; toolbar,
 * search and error views such as searchLayout, searchEdit and errorLayout come from
 * BaseToolbarActivity.
 */
public class DesignWiseStockDetailActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener, OnDismissListener {
    ViewPager mViewPager;
    TabLayout tabLayout;
    TextView txtTotal;
    LinearLayout relMain;
    RelativeLayout relDetailMain;
    RelativeLayout relDetail;
    RecyclerView rvFinishGood;
    RecyclerView rvDressType;
    AppCompatImageView imgArrwTop;
    LinearLayout frameLayout;
    HorizontalScrollView horizontalscrollview;
    private Dialog progressDialog;
    private TabPagerAdapter pagerAdapter;
    private DesignStockModel designStock;
    /**
     * Id of the design to fetch; read from the "extra_id" intent extra in setupViews.
     */
    private String stockId = "";
    /**
     * Starts false, so the first onMoreClick expands the detail panel.
     */
    private boolean detailExpanded;
    private String searchQuery = "";
    /**
     * Replaced on every scheduled search, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private Timer searchTimer = new Timer();
    Button bntAddOrder;
    /**
     * Title of the current tab, taken from tabSettings, so it holds the hard-coded SettingModel
     * title rather than the tab's string resource.
     */
    private String selectedTab = "";
    private ArrayList<SettingModel> tabSettings = new ArrayList<>();

    /**
     * Showing stores the new dialog in progressDialog, and hiding dismisses that stored dialog.
     * Any exception from either call is ignored.
     */
    private void showProgress(boolean showProgress) {
        try {
            if (showProgress) {
                progressDialog = StringUtils.showLoadingDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every filter in the request is left empty or zero except the set-wise preference and
     * stockId, so the API is asked for this one design.
     */
    private void loadDesignWiseStock() {
        showProgress(true);
        Call<JsonObject> call = JobCardApplication.getApiClient().getDesignWiseStockReportList(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), new DesignWiseStockReportRequest("", 0, 0, 0.0, 0, 0.0, "", 0, 0, 0.0,
                        0.0, "", "", "", "", "", PrefsStore.getBoolean2("key_set_wise", false), stockId), null, null);
        ApiClient.enqueue("getDesignWiseStockReportList", call, new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                showProgress(false);
                // On an API error the retry button and message are shown, and any designStock
                // already held is left unchanged.
                if (errorResponse != null) {
                    retryButton.setVisibility(View.VISIBLE);
                    errorTitleText.setText(errorResponse.getMessage());
                    errorMessageText.setText("");
                    // The error layout is shown whether or not a stock model already exists, for
                    // example one passed in through the intent.
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    errorLayout.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    // When the response or its data is null, nothing below runs, so the view
                    // states stay as they were.
                    if (response != null && response.getData() != null) {
                        try {
                            Logger.logErrorTrace(" >>>>>>>>>  " + response.toString());
                            // The data is parsed as a JSON array. A non-array value throws
                            // JSONException, which is printed, and control still reaches the
                            // visibility logic below.
                            JSONArray jsonArray = new JSONArray(response.getData().toString());
                            for (int count = 0; count < jsonArray.length(); count++) {
                                Gson gson = new Gson();
                                // Each element overwrites designStock, so with several elements
                                // only the last one is kept and bound.
                                designStock = gson.fromJson(jsonArray.getJSONObject(count).toString(), DesignStockModel.class);
                                StringBuilder builder = new StringBuilder();
                                setTitleText(designStock.getDesignNumber());
                                // Builds a summary such as "M:<stock>  |  L:<stock>" for sizes M
                                // and L. The separator is appended only when c is not the last
                                // index, so there is no trailing separator.
                                if (designStock.getSizeDataList() != null && designStock.getSizeDataList().size() > 0) {
                                    for (int c = 0; c < designStock.getSizeDataList().size(); c++) {
                                        builder.append(designStock.getSizeDataList().get(c).getSizeName());
                                        builder.append(":");
                                        builder.append(AppUtils.formatDecimalTwo(designStock.getSizeDataList().get(c).getTotalStock()));
                                        if (!StringUtils.isEmpty(builder.toString()) && c < designStock.getSizeDataList().size() - 1) {
                                            builder.append("  |  ");
                                        }
                                    }
                                    designStock.setStrSizeList(builder.toString());
                                }
                                // Same pattern for dress types, but the separator is " | " with
                                // single spaces.
                                StringBuilder builder2 = new StringBuilder();
                                if (designStock.getDressTypeStock() != null && designStock.getDressTypeStock().size() > 0) {
                                    for (int c = 0; c < designStock.getDressTypeStock().size(); c++) {
                                        builder2.append(designStock.getDressTypeStock().get(c).getDressType());
                                        builder2.append(":");
                                        builder2.append(AppUtils.formatDecimalTwo(designStock.getDressTypeStock().get(c).getTotalCurrentStock()));
                                        if (!StringUtils.isEmpty(builder2.toString()) && c < designStock.getDressTypeStock().size() - 1) {
                                            builder2.append(" | ");
                                        }
                                    }
                                    designStock.setStrDressTypeList(builder2.toString());
                                }
                            }
                            // designStock may still be the model passed through the intent even
                            // when the array was empty, so it is bound in that case too.
                            if (designStock != null) {
                                setTitleText(designStock.getDesignNumber());
                                bindStockTotals();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The blank-state text and image are set first. The following lines then
                        // choose visibility from designStock, so the blank state appears only when
                        // no stock model exists.
                        showErrorState(getString(R.string.no_designwise_stock_report_found), "",
                                R.drawable.ic_design_wise_stock_report_blank_state, getString(R.string.retry));
                        errorLayout.setVisibility(designStock == null ? View.VISIBLE : View.GONE);
                        frameLayout.setVisibility(designStock == null ? View.GONE : View.VISIBLE);
                        tabLayout.setVisibility(designStock == null ? View.GONE : View.VISIBLE);
                        relDetailMain.setVisibility(designStock == null ? View.GONE : View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Each granted right appends a tab and a SettingModel together, which keeps
     * tabSettings.get(position) aligned with the tab position. SettingModel ids stay 0 to 9 even
     * when earlier tabs are skipped, and the "jobslips" right adds two tabs.
     */
    private void addTabs() {
        // Pending Order Report
        if (AppUtils.hasUserRight("salesorder", "can_view")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pending_order_report)));
            tabSettings.add(new SettingModel(0, "Pending\nOrder",0));
        }
        // Purchase Inward
        if (AppUtils.hasUserRight("purchaseinward", "can_view")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.purchase_inw)));
            tabSettings.add(new SettingModel(1, "Purchase",0));
        }
        // Packaged
        if (AppUtils.hasUserRight("packaging", "can_view")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.packaged_title)));
            tabSettings.add(new SettingModel(2, "Packaged",0));
        }
        // JobSlip Dispatched
        if (AppUtils.hasUserRight("jobslips", "can_view")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.dispatched)));
            tabSettings.add(new SettingModel(3, "JobSlip\nDispatched",0));
        }
        // JobSlip Packed
        if (AppUtils.hasUserRight("jobslips", "can_view")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.packed)));
            tabSettings.add(new SettingModel(4, "JobSlip\nPacked",0));
        }
        // Delivered
        if (AppUtils.hasUserRight("packingslip", "can_view")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.delivered_title)));
            tabSettings.add(new SettingModel(5, "Delivered",0));
        }
        // Sales Return
        if (AppUtils.hasUserRight("salesorderreturn", "can_view")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.sales_return)));
            tabSettings.add(new SettingModel(6, "Sales\nReturned",0));
        }
        // Purchase Return
        if (AppUtils.hasUserRight("purchasereturn", "can_view")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.purchase_return)));
            tabSettings.add(new SettingModel(7, "Purchase\nReturned",0));
        }
        // Transfer Stock
        if (AppUtils.hasUserRight("stocktransfer", "can_view")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.transfer_stock_title)));
            tabSettings.add(new SettingModel(8, "Stock\nTransfer",0));
        }
        // Billed
        if (AppUtils.hasUserRight("bill", "can_view")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_billed)));
            tabSettings.add(new SettingModel(9, "Billed",0));
        }
    }

    /**
     * Restores the toolbar to action-bar height over 400 and clears the query. searchQuery is
     * emptied before searchEdit, so if clearing the text reaches onSearchTextChanged, the equality
     * check there returns early.
     */
    private void resetSearch() {
        StringUtils.hideKeyboard(this);
        AppUtils.animateViewHeight(toolLayout, 400, AppUtils.getActionBarHeight(this), null);
        searchLayout.setVisibility(View.GONE);
        searchQuery = "";
        updateSearchClearState("");
        searchEdit.setText("");
    }

    /**
     * Reads the intent extras: "extra_date" carries a serialized DesignStockModel, and
     * "extra_title" is used as the title only when no model was passed.
     */
    private void setupViews() {
        rvFinishGood.setLayoutManager(new LinearLayoutManager(this));
        rvDressType.setLayoutManager(new LinearLayoutManager(this));
        stockId = getIntent().getStringExtra("extra_id");
        if (getIntent().getSerializableExtra("extra_date") != null) {
            designStock = (DesignStockModel) getIntent().getSerializableExtra("extra_date");
            String organizationId = "";
            if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_org_id"))) {
                organizationId = getIntent().getStringExtra("extra_org_id");
            }
            setTitleText(designStock.getDesignNumber());
        } else {
            if (getIntent().getStringExtra("extra_title") != null) {
                setTitleText(getIntent().getStringExtra("extra_title").trim());
            }
        }
        // The fetch runs only when "extra_show" is true; otherwise the screen relies solely on the
        // intent model.
        if (getIntent().getBooleanExtra("extra_show", false)) {
            loadDesignWiseStock();
        }
        // addTabs must run before the adapter is created, because the tab count and tabSettings
        // are passed to it.
        addTabs();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), tabSettings);
        mViewPager.setAdapter(pagerAdapter);
        // Keeping every page offscreen keeps all fragments alive, so getExistingFragment can
        // return the fragment for any page.
        mViewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        tabLayout.addOnTabSelectedListener(this);
        // setupWithViewPager rebuilds the tabs from the adapter's pages.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        if (designStock != null) {
            bindStockTotals();
        }
        // Request code 13 is matched in onActivityResult to refresh the pending-order page.
        bntAddOrder.setOnClickListener(view -> startActivityForResult(new Intent(this, AddOrderActivity.class), 13));
    }

    /**
     * Requires designStock to be non-null. The total is shown as an off-white regular label
     * followed by the value in white semi-bold.
     */
    private void bindStockTotals() {
        final CharSequence totalText = TextUtils.concat(AppUtils.buildColoredSpan(this, getResources().getString(R.string.total_stock),
                R.color.off_white, new CustomTypefaceSpan("",
                        Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_regular)))),
                AppUtils.buildColoredSpan(this, AppUtils.formatDecimalTwo(designStock.getTotalCurrentStock()), R.color.white, new CustomTypefaceSpan
                        ("", Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_semi_bold)))));
        txtTotal.setText(totalText);
        // first item of each list is the header row
        final List<FinishedStockModel> finishGoods = new ArrayList<>();
        // A FinishedStockModel with type 1 is inserted at index 0 as the header row.
        FinishedStockModel finishedStockModel = new FinishedStockModel();
        finishedStockModel.setType(1);
        finishGoods.add(finishedStockModel);
        finishGoods.addAll(designStock.getFinishedStock());
        // A size above 1 means there is at least one real row besides the header. Above 10 (header
        // plus ten or more rows), the scroll view is fixed at 400dp.
        if (finishGoods.size() > 1) {
            ViewGroup.LayoutParams params = horizontalscrollview.getLayoutParams();
            if (params != null && finishGoods.size() > 10) {
                params.height = (int) StringUtils.dpToPx(this, 400.0F);
                horizontalscrollview.setLayoutParams(params);
            }
            rvFinishGood.setAdapter(new FinishedStockAdapter(this, finishGoods));
        }
        final List<DressTypeStockModel> dressTypes = new ArrayList<>();
        DressTypeStockModel dressTypeStockModel = new DressTypeStockModel();
        dressTypeStockModel.setType(1);
        dressTypes.add(dressTypeStockModel);
        dressTypes.addAll(designStock.getDressTypeStock());
        // The dress-type list stays hidden unless the "is_piece_stock" preference is 1 and at
        // least one real row follows the header.
        rvDressType.setVisibility(View.GONE);
        if (PrefsStore.getInt2("is_piece_stock", 0) == 1 && dressTypes.size() > 1) {
            rvDressType.setVisibility(View.VISIBLE);
            rvDressType.setAdapter(new DressTypeStockAdapter(this, dressTypes));
        }
    }

    /**
     * Debounces search by cancelling any pending task and scheduling a new one 500 ms later. For
     * example, typing "ab" then "abc" within 500 ms runs only the "abc" search.
     */
    private void scheduleSearch(final String query) {
        searchTimer.cancel();
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the fragment work is posted to the
                // UI thread.
                runOnUiThread(() -> {
                    // Only acts when selectedTab equals the delivered-title string; the current
                    // page is then assumed to be a DesignWisePackedStockFragment.
                    if (Objects.equals(selectedTab, getString(R.string.delivered_title))) {
                        DesignWisePackedStockFragment fragment = (DesignWisePackedStockFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
                        if (fragment != null) {
                            fragment.showLoading();
                            fragment.loadPackedStock(query, null, null, true);
                        }
                    }
                });
            }

        }, 500);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onSpeechSearchClick() {
        // Request code 100 is matched in onActivityResult. If no recognizer activity exists, the
        // exception is printed and nothing else happens.
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
    }

    @Override
    public void onDismiss() {
        // Re-shows the search bar when a dialog reports dismissal, if the search layout exists.
        if (searchLayout != null)
            searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 13:
                    // Refreshes only when the first page is showing and the result carries data.
                    // That page is the pending-order fragment when the salesorder right added it
                    // first.
                    if (mViewPager.getCurrentItem() == 0) {
                        if (data != null) {
                            DesignWisePendingOrderFragment fragment = (DesignWisePendingOrderFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
                            if (fragment != null) {
                                fragment.onRefresh();
                            }
                        }
                    }
                    break;
                case 100:
                    // Puts the first recognition result into the search box and moves the cursor
                    // to its end.
                    ArrayList < String > result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchEdit.setText(result.get(0));
                    searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search and only leaves the screen when search is hidden.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            resetSearch();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_wise_stock_detail);
        // View binding and the base-class bindings run before setupViews, because setupViews and
        // the fetch it may start use those views, including the error views.
        ButterKnife.bind(this);
        bindViews();
        setBackArrowIcon();
        hideRightMenu();
        bindSearchViews();
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        bindErrorViews();
        setupViews();
    }

    /**
     * Toggles the detail panel under the total; the binding class wires this to taps on the total
     * text and on the title row.
     */
    public void onMoreClick() {
        if (detailExpanded) {
            AppUtils.collapseView(relDetail, imgArrwTop);
            detailExpanded = false;
        } else {
            AppUtils.expandViewWithArrow(relDetail, imgArrwTop);
            detailExpanded = true;
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        // Swaps the toolbar for the search bar, focuses the field and opens the keyboard;
        // resetSearch reverses this.
        StringUtils.hideKeyboard(this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    protected void onStop() {
        // Cancelling here stops a pending debounced search from running after the activity stops.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
    }

    /**
     * The add-order button needs the first position plus the salesorder right. Search is offered
     * only on the Delivered tab with the packingslip right.
     */
    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // add order button will only shown in Pending order tab
        bntAddOrder.setVisibility(tab.getPosition() == 0 && AppUtils.hasUserRight("salesorder",
                "can_view") ? View.VISIBLE : View.GONE);
        // search menu is only available on the Delivered tab
        setRightMenuVisible(Objects.equals(tab.getText(), getString(R.string.delivered_title)) &&
                AppUtils.hasUserRight("packingslip", "can_view"));

        // Relies on tabSettings being in the same order as the tabs.
        selectedTab = tabSettings.get(tab.getPosition()).getTitle();

        // if Search View is visible then reset it
        if (imgRightMenu.getVisibility() == View.GONE) {
            if (searchLayout.getVisibility() == View.VISIBLE) {
                resetSearch();
            }
        }
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
    }

    @Override
    public String onSearchTextChanged(String query) {
        updateSearchClearState(query);
        // Text that matches the last query ignoring case returns without searching, so "AB" after
        // "ab" does nothing.
        if (searchQuery.equalsIgnoreCase(query)) {
            return query;
        }
        searchQuery = query;
        // Queries of two or more characters are searched, and an empty or blank query searches
        // with "" to reset the list. A single non-blank character such as "a" schedules nothing.
        if (!StringUtils.isEmpty(searchQuery) && searchQuery.length() > 1) {
            scheduleSearch(searchQuery);
        } else if (searchQuery.trim().length() == 0) {
            scheduleSearch("");
        }
        return searchQuery;
    }
}
