/*
 * Shows one day's reports in up to six tabs: job slips, sales orders, purchase orders, packaging,
 * an msq view and, when the user has the bill view right, bills. The activity holds the day as a
 * start and end epoch-millisecond string pair. Previous, next and the date picker move that pair,
 * refresh the cached reference for the visible page, and push the dates only to that page's
 * fragment. Other pages catch up when their tab is selected and report that their dates differ.
 * Search text is debounced on a Timer and applied to the visible page on the UI thread, and the
 * overflow popup toggles per-tab grouping flags or starts printing: print dialog, then format
 * sheet, then the report request, then the file download.
 */
package com.fentador.dailyactivityreports;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.StringUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.PrintDailyReportRequest;
import com.fentador.api.request.PrintMultiplePackingSlipExcelRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.Logger;
import com.fentador.model.TagModel;
import com.fentador.report.karigarwisejobcardreport.JobCardPrintDialog;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;

import com.google.gson.JsonArray;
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

/**
 * Also acts as the listener for tab changes, the date picker, dismiss events, the print dialog and
 * file-download results, so most of its entry points are callbacks from those components.
 */
public class DailyReportActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener, OnDismissListener, StringCallback, JobCardPrintDialog.PrintListener, JobslipActionListener {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.rel_main)
    RelativeLayout relMain;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.btn_add)
    Button btnAdd;
    /**
     * Replaced on every scheduleSearch, because a cancelled java.util.Timer cannot schedule again;
     * onStop cancels whichever instance is current.
     */
    private Timer timer = new Timer();
    private Dialog progressDialog;
    SimpleDateFormat dateFormat ;
    private String searchQuery = "";
    /**
     * Epoch milliseconds as text for the start of the shown day; setupTabs seeds it with today's
     * start, and computeToDate derives toDateMillis from it.
     */
    private String fromDateMillis = "";
    /**
     * Exclusive end of the range, the start of the following day, so the pair always spans one
     * calendar day.
     */
    private String toDateMillis = "";
    /**
     * Cached page fragments, each looked up from the adapter by page index and re-read before use.
     * Any may be null while its page has not been created, and every caller checks for null first.
     */
    DailyReportTabsFragment jobSlipFragment = null;
    SaleOrderTabFragment salesOrderFragment = null;
    MsqReportFragment purchaseOrderFragment = null;
    PackageDailyReportFragment packageFragment = null;
    BillingDailyReportFragment billingFragment = null;
    ReportTabsFragment msqFragment = null;
    Calendar calendar ;
    String selectedDate = "";
    /**
     * Selects which grouping toggle the overflow menu shows: 0, 1 and 2 for the first three tabs,
     * and -1 for every other tab, which hides all three toggles.
     */
    private int currentTab = 0;
    /**
     * Grouping flags, one per filterable tab. They start false and change only from the popup
     * menu, and each is re-applied to its fragment before that fragment reloads or searches.
     */
    private boolean karigarWise = false;
    private boolean customerWise = false;
    private boolean supplierWise = false;
    private DailyReportPagerAdapter2 pagerAdapter;
    /**
     * Column choices for the print dialog, built once in setupTabs; the dialog receives this list
     * each time it opens.
     */
    private ArrayList<TagModel> printTags;

    /**
     * Opens or closes the shared progress dialog. Any exception from showing or dismissing it is
     * printed and swallowed, so a failed dialog never interrupts the request that called this.
     */
    private void toggleProgress(boolean loading) {
        try {
            if (loading) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Called when the search bar closes. It clears the stored query and reloads the visible page
     * with an empty query, re-applying that page's grouping flag first. The packaging page only
     * has its query cleared, and the msq page is not handled here.
     */
    private void resetSearch() {

        if (jobSlipFragment != null && mViewPager.getCurrentItem() == 0) {
            searchQuery = "";
            jobSlipFragment.reloadChildFragment();
            jobSlipFragment.setShouldFilter(karigarWise);
            jobSlipFragment.refreshCurrentFragment("", null, null, true);
        } else if (salesOrderFragment != null && mViewPager.getCurrentItem() == 1) {
            searchQuery = "";
            salesOrderFragment.refreshFragment();

            // Both branches pass the current customerWise value.
            if (!customerWise)
                salesOrderFragment.setCustomerWiseView(false);
            else salesOrderFragment.setCustomerWiseView(true);

            salesOrderFragment.updateFilter("", null, null, true);

        } else if (purchaseOrderFragment != null && mViewPager.getCurrentItem() == 2) {
            searchQuery = "";
            purchaseOrderFragment.refreshFragment();
            purchaseOrderFragment.setFlagEnabled(supplierWise);
            purchaseOrderFragment.updateChildFragment("", null, null, true);
        } else if (packageFragment != null && mViewPager.getCurrentItem() == 3) {
            searchQuery = "";

        } else if (billingFragment != null && mViewPager.getCurrentItem() == 5) {
            searchQuery = "";
            billingFragment.showLoading();
            billingFragment.loadBills("", null, null, true);
        }

    }
    /**
     * Derives the exclusive end from fromDateMillis: it moves one day forward and zeroes the hour,
     * minute and second. If fromDateMillis is the start of day D, toDateMillis becomes the start
     * of day D+1. fromDateMillis must already hold a numeric string, or parseLong throws.
     */
    private void computeToDate(){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(fromDateMillis));
        c.add(Calendar.DAY_OF_MONTH,1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        toDateMillis = String.valueOf(c.getTimeInMillis());
    }
    /**
     * Builds the tabs in a fixed order. Position 0 is job slips, 1 sales, 2 purchase, 3 packaging,
     * 4 msq and 5 bills, and every position check in this class relies on that order. It also sets
     * the initial one-day range to today and prepares the print column list. The bill tab is added
     * only for users with the "bill"/"can_view" right, so the page count is five or six.
     */
    private void setupTabs() {
        btnAdd.setVisibility(View.GONE);
        findViewById(R.id.btn_add).setVisibility(View.GONE); // the layout's bottom button, which the binding's btnAdd is not
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(getString(R.string.job_slips));
        tabLayout.addTab(tab);

        TabLayout.Tab sale_tab = tabLayout.newTab();
        sale_tab.setText(getString(R.string.sales_order));
        tabLayout.addTab(sale_tab);

        TabLayout.Tab purchase_tab = tabLayout.newTab();
        purchase_tab.setText(getString(R.string.purchase_order));
        tabLayout.addTab(purchase_tab);

        TabLayout.Tab packaging_tab = tabLayout.newTab();
        packaging_tab.setText(getString(R.string.packaged_title));
        tabLayout.addTab(packaging_tab);

        TabLayout.Tab msqTab = tabLayout.newTab();
        msqTab.setText(getString(R.string.msq));
        tabLayout.addTab(msqTab);

        if(AppUtils.hasUserRight("bill","can_view")){
            TabLayout.Tab billTab = tabLayout.newTab();
            billTab.setText(getString(R.string.bill));
            tabLayout.addTab(billTab);
        }
        // The range starts as today's day start through tomorrow's, matching the date text shown
        // from the current calendar time.
        fromDateMillis = String.valueOf(AppUtils.getDayStartMillis(0));
        toDateMillis = String.valueOf(AppUtils.getDayStartMillis(1));
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        setDateText(dateFormat.format(calendar.getTime()));

        // The adapter is sized from the tab count, so the bill page exists only when its tab was
        // added above.
        pagerAdapter = new DailyReportPagerAdapter2(getSupportFragmentManager(), tabLayout.getTabCount());
        // These lookups run before the adapter is attached to the pager, and each one reads the
        // same current page index.
        jobSlipFragment = (DailyReportTabsFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
        salesOrderFragment = (SaleOrderTabFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
        purchaseOrderFragment = (MsqReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
        packageFragment = (PackageDailyReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
        billingFragment = (BillingDailyReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
        msqFragment = (ReportTabsFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
        mViewPager.setAdapter(pagerAdapter);

        // The activity's listener is registered before the pager is linked, so onTabSelected fires
        // for tabs the pager selects.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(0);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // With at most six pages, a limit of five keeps every created page alive, so cached
        // fragments stay attached while the user switches tabs.
        mViewPager.setOffscreenPageLimit(5);

        // The two arrays are parallel: the first supplies each tag's display name and the second
        // its key, at the same index. The key array must be at least as long as the name array, or
        // the loop throws.
        String[] gridKeys = getResources().getStringArray(R.array.daily_report_print);
        String[] gridKeyVals = getResources().getStringArray(R.array.daily_report_key_print);
        printTags = new ArrayList<>();
        for (int i = 0; i < gridKeys.length; i++) {
            TagModel tagModel = new TagModel();
            tagModel.setKeyName(gridKeyVals[i]);
            tagModel.setTagName(gridKeys[i]);
            // Every column starts checked except the one at index 3.
            if (i == 3) tagModel.setChecked(false);
            else tagModel.setChecked(true);
            printTags.add(tagModel);
        }
    }
    /**
     * Removes any earlier fragment tagged "dialog" before showing a new one, so only one print
     * dialog exists at a time. The dialog opens preset to the current day range and reports back
     * through onPrintRequested.
     */
    private void showPrintDialog() {
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        JobCardPrintDialog editDialog = JobCardPrintDialog.create(printTags, 0);
        editDialog.setListener(this);
        editDialog.setStartDate(fromDateMillis);
        editDialog.setEndDate(toDateMillis);
        editDialog.setShowDateRange(true);
        editDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Debounces search. Each call cancels the pending task and starts a new 1.5-second countdown,
     * so only the last query typed within that window runs. cancelCurrentFragmentTask puts the
     * visible page into its reload or loading state right away.
     */
    private void scheduleSearch(String query) {

        timer.cancel();
        timer = new Timer();
        cancelCurrentFragmentTask();
        long DELAY = 1500;
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's background thread, so the fragment update
                        // is posted back to the UI thread.
                        DailyReportActivity.this.runOnUiThread(() -> applySearch(query));
                    }
                },
                DELAY
        );
    }

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        // Routed through onBackPressed so that the back arrow closes an open search bar before it
        // leaves the screen.
        onBackPressed();
    }

    @Override
    public void onSpeechSearchClick() {
        // Starts the platform speech recognizer with request code 100; onActivityResult puts the
        // first recognized phrase into the search field. If no recognizer is installed, the click
        // does nothing.
        Intent i1 = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            startActivityForResult(i1, 100);
        } catch (ActivityNotFoundException e) {
            // No speech recognition activity available
        }
    }

    @Override
    public void onSearchClosed() {
        // Clears the stored query and reloads the visible page unfiltered.
        super.onSearchClosed();
        resetSearch();

    }

    /**
     * Moves the shown day forward one day, but never past today. After the move, the new day start
     * is compared with the current time. On today, the next day start is in the future, so the
     * calendar steps back and nothing changes.
     */
    @Override
    public void onNextClick() {
        super.onNextClick();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if(calendar.getTimeInMillis() > System.currentTimeMillis()){
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            return;
        }
        setDateText(dateFormat.format(calendar.getTime()));
        fromDateMillis = String.valueOf(calendar.getTimeInMillis());
        computeToDate();
        // The cached reference is refreshed first, so refreshCurrentFragment pushes the new range
        // to the page that is actually visible.
        updateCurrentFragmentRef();
        refreshCurrentFragment();
    }


    /**
     * Moves the shown day back one day with no lower bound, snaps it to the day start, and reloads
     * the visible page with the new range.
     */
    @Override
    public void onPreviousClick() {
        super.onPreviousClick();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        setDateText(dateFormat.format(calendar.getTime()));
        fromDateMillis = String.valueOf(calendar.getTimeInMillis());
        computeToDate();
        updateCurrentFragmentRef();
        refreshCurrentFragment();
    }

    /**
     * The share slot carries the search icon set in onCreate. Tapping it swaps the toolbar row for
     * the search row, focuses the field and shows the keyboard.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        StringUtils.hideKeyboard(this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    /**
     * On every tab switch, this shows the overflow menu, re-reads the page's fragment and sets
     * currentTab for the filter menu. If the fragment's range differs from the activity's range,
     * it reloads with the new dates. Otherwise, if the search bar is open, it re-runs the current
     * query after the debounce. The fragment is looked up by the pager's current item, which is
     * expected to equal the tab position.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        setTabSelected(true);

        if (tab.getPosition() == 0) {
            jobSlipFragment = (DailyReportTabsFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
            currentTab = 0;
            if (jobSlipFragment != null && jobSlipFragment.isDateChanged(fromDateMillis, toDateMillis)) {
                refreshCurrentFragment();
            } else if (jobSlipFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                scheduleSearch(searchQuery);
            }

        } else if (tab.getPosition() == 1) {

            salesOrderFragment = (SaleOrderTabFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
            currentTab = 1;
            if (salesOrderFragment != null && salesOrderFragment.isDateChanged(fromDateMillis, toDateMillis)) {
                refreshCurrentFragment();
            } else if (salesOrderFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                scheduleSearch(searchQuery);
            }
        } else if (tab.getPosition() == 2) {

            purchaseOrderFragment = (MsqReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
            currentTab = 2;
            if (purchaseOrderFragment != null && purchaseOrderFragment.isDateChanged(fromDateMillis, toDateMillis)) {
                refreshCurrentFragment();
            } else if (purchaseOrderFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                scheduleSearch(searchQuery);
            }
        } else if (tab.getPosition() == 3) {
            packageFragment = (PackageDailyReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
            currentTab = -1;
            if (packageFragment != null && packageFragment.isDateChanged(fromDateMillis, toDateMillis)) {
                refreshCurrentFragment();
            } else if (packageFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                scheduleSearch(searchQuery);
            }
        } else if (tab.getPosition() == 4) {
            // The msq page reloads only on a date change; search is not applied to it.
            msqFragment = (ReportTabsFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
            currentTab = -1;
            if (msqFragment != null && msqFragment.isDateChanged(fromDateMillis, toDateMillis)) {
                refreshCurrentFragment();
            }

        } else if (tab.getPosition() == 5) {
            billingFragment = (BillingDailyReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
            currentTab = -1;
            if (billingFragment != null && billingFragment.isDateChanged(fromDateMillis, toDateMillis)) {
                refreshCurrentFragment();
            } else if (billingFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                scheduleSearch(searchQuery);
            }
        }
    }



    /**
     * Every tab has the more menu (filter toggles and print), so selecting one shows it; onCreate
     * only sets its icon.
     */
    private void setTabSelected(boolean selected) {
        // Always called with true in this class, so the menu stays visible once any tab has been
        // selected.
        setRightMenuVisible(selected);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onValueChanged(String tag) {


    }


    /**
     * Receives the date picked in the dialog as a "dd-MMM-yyyy" string. selectedDate is stored
     * before the check, so a rejected pick still presets the picker the next time it opens. A date
     * whose day start is after the current time is refused with a snackbar. Today's day start is
     * in the past, so picking today is accepted.
     */
    @Override
    public void onValueSelected(String value) {
        selectedDate = value;
        String millislong = AppUtils.formatDateToMillis("dd-MMM-yyyy", value);
        if (Long.parseLong(millislong) > System.currentTimeMillis()) {

            AppUtils.showSnackbar(DailyReportActivity.this, relMain, getString(R.string.error_date_report), "", 3, null, false);
            return;
        }

        setDateText(value);
        fromDateMillis = millislong;
        // The calendar is re-synced so that later previous or next steps start from the picked
        // day.
        calendar.setTimeInMillis(Long.valueOf(fromDateMillis));
        computeToDate();
        updateCurrentFragmentRef();
        refreshCurrentFragment();
    }


    /**
     * Print dialog cancel callback; it reports a download error to the user.
     */
    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(DailyReportActivity.this, relMain, getString(R.string.download_error), "", 1, null, false);

    }

    /**
     * Runs before each debounced search so the visible page shows its reload or loading state
     * during the 1.5-second wait. The msq page has no branch here.
     */
    public void cancelCurrentFragmentTask() {
        if (jobSlipFragment != null && mViewPager.getCurrentItem() == 0) {
            jobSlipFragment.reloadChildFragment();
        } else if (salesOrderFragment != null && mViewPager.getCurrentItem() == 1) {
            salesOrderFragment.refreshFragment();
        } else if (purchaseOrderFragment != null && mViewPager.getCurrentItem() == 2) {
            purchaseOrderFragment.refreshFragment();
        } else if (packageFragment != null && mViewPager.getCurrentItem() == 3) {
            packageFragment.showLoading();
        } else if (billingFragment != null && mViewPager.getCurrentItem() == 5) {
            billingFragment.showLoading();
        }

    }

    /**
     * Requests the packing-slip spreadsheet for the current day range. Storage permission and a
     * network connection are checked first, and either failure stops the request without a call. A
     * reply without a non-empty "fileUrl" shows a generic error; otherwise the file is handed to
     * FileDownloader.
     */
    public void printPackingSlips() {
        if (!checkStoragePermission()) return;
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        ApiClient.enqueue("print-Multiple packingSlip excel",
                JobCardApplication.getApiClient().printMultiplePackingSlipExcelDetail(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        new PrintMultiplePackingSlipExcelRequest("", StringUtils.isEmpty(fromDateMillis) ? "" : fromDateMillis,
                                StringUtils.isEmpty(toDateMillis) ? "" : toDateMillis,
                                PrefsStore.getIntOrZero("key_role_id"),"")),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse result) {
                        toggleProgress(false);
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(DailyReportActivity.this, relMain, errorResponse.getMessage(), "", 1, null, false);
                        } else if (result != null && result.getData() != null) {
                            // A JSON parse failure is only printed, leaving the user with no
                            // message.
                            Logger.logErrorTrace(result.toString());

                            try {
                                JSONObject jsonObject = new JSONObject(result.getData().toString());
                                if (!jsonObject.has("fileUrl") || StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                                    AppUtils.showSnackbar(DailyReportActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                                    return;
                                }
                                new FileDownloader(DailyReportActivity.this, jsonObject.optString("fileUrl"), DailyReportActivity.this, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.showSnackbar(DailyReportActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    }
                });


    }

    /**
     * Pushes the current range to the visible page only, re-applying that page's grouping flag
     * first. Each branch calls the fragment's own method for taking dates. Hidden pages are
     * updated later in onTabSelected, through their isDateChanged check.
     */
    public void refreshCurrentFragment() {

        if (jobSlipFragment != null && mViewPager.getCurrentItem() == 0) {
            jobSlipFragment.setShouldFilter(karigarWise);
            jobSlipFragment.setupTabs(fromDateMillis, toDateMillis);

        } else if (salesOrderFragment != null && mViewPager.getCurrentItem() == 1) {

            salesOrderFragment.setCustomerWiseView(customerWise);
            salesOrderFragment.setupTabs(fromDateMillis, toDateMillis);

        } else if (purchaseOrderFragment != null && mViewPager.getCurrentItem() == 2) {
            purchaseOrderFragment.setFlagEnabled(supplierWise);
            purchaseOrderFragment.loadReports(fromDateMillis, toDateMillis);
        } else if (packageFragment != null && mViewPager.getCurrentItem() == 3) {
            packageFragment.setDates(fromDateMillis, toDateMillis);

        } else if (msqFragment != null && mViewPager.getCurrentItem() == 4) {
            msqFragment.setupTabs(fromDateMillis, toDateMillis);
        } else if (billingFragment != null && mViewPager.getCurrentItem() == 5) {
            billingFragment.setDates(fromDateMillis, toDateMillis);

        }
    }

    @Override
    public void onDismiss() {
        // The search row is made visible again when a dismiss event arrives.
        searchLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Re-reads the fragment for the current page from the adapter into its matching field. Callers
     * run this before refreshCurrentFragment, because the cached field may still be null or out of
     * date.
     */
    public void updateCurrentFragmentRef() {
        if (mViewPager.getCurrentItem() == 0)
            jobSlipFragment = (DailyReportTabsFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
        else if (mViewPager.getCurrentItem() == 1) {
            salesOrderFragment = (SaleOrderTabFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());

        } else if (mViewPager.getCurrentItem() == 2) {
            purchaseOrderFragment = (MsqReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());

        } else if (mViewPager.getCurrentItem() == 3) {
            packageFragment = (PackageDailyReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());

        } else if (mViewPager.getCurrentItem() == 4) {
            msqFragment = (ReportTabsFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());

        }else if (mViewPager.getCurrentItem() == 5) {
            billingFragment = (BillingDailyReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches onSpeechSearchClick. The recognizer's first result becomes the
        // search text, and the cursor moves to its end.
        if (resultCode == RESULT_OK && requestCode == 15) {
        } else if (resultCode == RESULT_OK && requestCode == 100) {

            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchEdit.setText(result.get(0));
            searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
        }
    }

    @Override
    public void onBackPressed() {
        // When the search bar is open, back closes it instead of leaving. It clears the text,
        // hides the keyboard, animates the toolbar back to action-bar height and then resets the
        // visible page through onSearchClosed.
        if (searchLayout.getVisibility() == View.VISIBLE) {

            searchEdit.setText("");
            StringUtils.hideKeyboard(this);
            AppUtils.animateViewHeight(toolLayout, 400, AppUtils.getActionBarHeight(this), null);
            searchLayout.setVisibility(View.GONE);
            onSearchClosed();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order matters: the layout must be set before ButterKnife and the base class bind views,
     * and setupTabs runs last because it uses the bound tab layout, the pager and the search
     * field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobslip_list);
        ButterKnife.bind(this);
        bindViews();
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector);
        setShareVisible(true);
        setShareIcon(R.drawable.ic_search_white_24dp_selector);
        bindSearchViews();
        showDateView();
        setupTabs();

    }

    @Override
    public void onDateClick() {
        super.onDateClick();
        onExpectedDateClick();
    }
    /**
     * Opens the date picker preset to the last picked date. If nothing has been picked, or the
     * stored text does not parse as "dd-MMM-yyyy", it falls back to now. Days chosen with previous
     * or next do not change this preset.
     */
    public void onExpectedDateClick() {
        Date expDate;
        if (StringUtils.isEmpty(selectedDate)) {
            expDate = new Date();
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            try {
                expDate = dateFormat.parse(selectedDate);
            } catch (ParseException e) {
                expDate = new Date();
                e.printStackTrace();
            }
        }
        AppUtils.showDatePicker(DailyReportActivity.this, expDate, "dd-MMM-yyyy", this, null);
    }

    /**
     * Anchors the filter popup on the base class's share-slot view.
     */
    @Override
    public void onRightMenuClick(View v) {
        //to show menu

        showFilterMenu(imgShare);
    }


    /**
     * Cancelling here stops a pending debounced search from running after the activity has
     * stopped.
     */
    @Override
    protected void onStop() {
        if (timer != null)
            timer.cancel();
        super.onStop();
    }

    /**
     * Runs the query on the visible page after the debounce, re-reading that page's fragment
     * first. The job, sales and purchase pages get their grouping flag re-applied before
     * filtering, and the msq page is not searched.
     */
    public void applySearch(String query) {
        if (mViewPager.getCurrentItem() == 0) {
            jobSlipFragment = (DailyReportTabsFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());

            if (jobSlipFragment != null) {
                jobSlipFragment.setShouldFilter(karigarWise);
                jobSlipFragment.refreshCurrentFragment(query, null, null, true);

            }
        } else if (mViewPager.getCurrentItem() == 1) {

            salesOrderFragment = (SaleOrderTabFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
            if (salesOrderFragment != null) {
                // Both branches pass the current customerWise value.
                if (!customerWise == true)
                    salesOrderFragment.setCustomerWiseView(customerWise);
                else salesOrderFragment.setCustomerWiseView(true);
                salesOrderFragment.updateFilter(query, null, null, true);
            }


        } else if (mViewPager.getCurrentItem() == 2) {

            purchaseOrderFragment = (MsqReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
            if (purchaseOrderFragment != null) {
                purchaseOrderFragment.setFlagEnabled(supplierWise);
                purchaseOrderFragment.updateChildFragment(query, null, null, true);
            }
        } else if (mViewPager.getCurrentItem() == 3) {
            packageFragment = (PackageDailyReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
            if (packageFragment != null) {
                packageFragment.loadPackages(query, null, null ,true);
            }

        } else if (mViewPager.getCurrentItem() == 5) {
            billingFragment = (BillingDailyReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
            if (billingFragment != null) {
                billingFragment.loadBills(query, null, null, true);
            }
        }
    }

    /**
     * Builds the overflow menu. Items 0, 1 and 2 are the grouping toggles for the job, sales and
     * purchase tabs; only the one matching currentTab is shown, titled from its flag, and all
     * three stay hidden when currentTab is -1. Other items, such as print, keep their
     * menu-resource visibility.
     */
    private void showFilterMenu(View v) {
        //creating a popup menu
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(DailyReportActivity.this, v);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.daily_report_filter_menu, popup.getMenu());
        popup.setGravity(8388613);


        if (currentTab == 0) {
            if (karigarWise)
                popup.getMenu().getItem(0).setTitle(R.string.karigar_wise);
            else popup.getMenu().getItem(0).setTitle(R.string.design_wise);

            popup.getMenu().getItem(0).setVisible(true);
            popup.getMenu().getItem(1).setVisible(false);
            popup.getMenu().getItem(2).setVisible(false);
        } else if (currentTab == 1) {
            if (customerWise)
                popup.getMenu().getItem(1).setTitle(R.string.customer_wise);
            else popup.getMenu().getItem(1).setTitle(R.string.design_wise);

            popup.getMenu().getItem(0).setVisible(false);
            popup.getMenu().getItem(1).setVisible(true);
            popup.getMenu().getItem(2).setVisible(false);
        } else if (currentTab == 2) {
            if (supplierWise)
                popup.getMenu().getItem(2).setTitle(R.string.supplier_wise);
            else popup.getMenu().getItem(2).setTitle(R.string.material_wise);
            popup.getMenu().getItem(0).setVisible(false);
            popup.getMenu().getItem(1).setVisible(false);
            popup.getMenu().getItem(2).setVisible(true);
        } else {
            popup.getMenu().getItem(0).setVisible(false);
            popup.getMenu().getItem(1).setVisible(false);
            popup.getMenu().getItem(2).setVisible(false);
        }

        // Each toggle flips its flag, retitles the item, and then reloads the visible page so the
        // new grouping takes effect. Print opens the column dialog instead.
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {


                case R.id.menu_customer_wise:
                    if (!customerWise) {
                        customerWise = true;
                        item.setTitle(R.string.customer_wise);
                    } else {
                        customerWise = false;
                        item.setTitle(R.string.order_wise);
                    }
                    updateCurrentFragmentRef();
                    refreshCurrentFragment();
                    break;
                case R.id.menu_karigar_wise:
                    if (!karigarWise) {
                        karigarWise = true;
                        item.setTitle(R.string.karigar_wise);
                    } else {
                        karigarWise = false;
                        item.setTitle(R.string.design_wise);
                    }
                    updateCurrentFragmentRef();
                    refreshCurrentFragment();
                    break;
                case R.id.menu_print:
                    showPrintDialog();
                    break;
                case R.id.menu_supplier_wise:
                    if (!supplierWise) {
                        supplierWise = true;
                        item.setTitle(R.string.supplier_wise);
                    } else {
                        supplierWise = false;
                        item.setTitle(R.string.material_wise);
                    }
                    updateCurrentFragmentRef();
                    refreshCurrentFragment();
                    break;



            }
            return true;
        });

        // The menu is shown through MenuPopupHelper over the popup's MenuBuilder, not through
        // popup.show().
        MenuPopupHelper menuHelper = new MenuPopupHelper(this, (MenuBuilder) popup.getMenu(), v);
        menuHelper.setForceShowIcon(false);
        menuHelper.setGravity(0);
        menuHelper.show();
    }


    /**
     * Called on every change to the search text. A value equal to the last query, ignoring case,
     * is skipped. A value longer than one character is searched after the debounce, while a value
     * of one character or less, after trimming, schedules an empty search to restore the
     * unfiltered list. For example, typing "a" then "ab" schedules "" and then "ab"; only "ab"
     * runs if both come within 1.5 seconds.
     */
    @Override
    public String onSearchTextChanged(String value) {
        updateSearchClearState(value);
        if (searchQuery.equalsIgnoreCase(value))
            return value;
        searchQuery = value;
        if (!StringUtils.isEmpty(value) && value.length() > 1) {
            scheduleSearch(value);
        } else if (value.trim().length() <= 1) {
            scheduleSearch("");
        }
        return value;
    }

    /**
     * Turns the column keys chosen in the print dialog into four "0"/"1" flags. Each key is
     * compared with a string resource, and a key that matches none of them is ignored. The flags
     * and the dialog's date strings then go to the format sheet.
     */
    @Override
    public void onPrintRequested(JsonArray list, String s, String position, String fromDate, String toDate) {

        String viewJobslip = "0", viewOrderLevel = "0", viewPurchaseOrderLevel = "0", viewremoved = "0";

        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i).getAsString();
            if (key.equals(getString(R.string.daily_report_key_jobslip_setting))) {
                viewJobslip = "1";
            } else if (key.equals(getString(R.string.daily_report_key_order_setting))) {
                viewOrderLevel = "1";
            } else if (key.equals(getString(R.string.daily_report_key_purchase_setting))) {
                viewPurchaseOrderLevel = "1";
            } else if (key.equals(getString(R.string.daily_report_key_package_setting))) {
                viewremoved = "1";
            }
        }
        showPrintOptions(viewJobslip, viewOrderLevel, viewPurchaseOrderLevel, viewremoved, fromDate, toDate);

    }

    /**
     * Sends the daily-report print request. Dates arrive as "dd MMM, yyyy" text and are converted
     * to epoch milliseconds. The end gets 86,400,000 ms (24 × 60 × 60 × 1000) added, so an end
     * date parsed to the start of day D is sent as the start of day D+1 and day D is included. A
     * "message" in the reply is shown as-is; otherwise a non-empty "fileUrl" is downloaded.
     */
    private void requestDailyReport(String viewJobslip, String viewOrderLevel, String viewPurchaseOrderLevel, String viewremoved, String startDate, String endDate, int printMode) {
        if (!checkStoragePermission()) return;
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        toggleProgress(true);
        ApiClient.enqueue("printDailyReport",
                JobCardApplication.getApiClient().printDailyReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                        new PrintDailyReportRequest(viewJobslip, viewOrderLevel, viewPurchaseOrderLevel, viewremoved, AppUtils.formatDateToMillis("dd MMM, yyyy", startDate), String.valueOf(Long.parseLong(AppUtils.formatDateToMillis("dd MMM, yyyy", endDate)) + 86400000L), printMode)), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse result) {
                        toggleProgress(false);
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(DailyReportActivity.this, relMain, errorResponse.getMessage(), "", 1, null, false);
                        } else if (result != null && result.getData() != null) {
                            Logger.logError("response", " = " + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result.getData().toString());
                                if (jsonObject.has("message")) {
                                    AppUtils.showSnackbar(DailyReportActivity.this, relMain, jsonObject.optString("message"), "", 2, null, false);
                                } else if (jsonObject.has("fileUrl") && !StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                                    new FileDownloader(DailyReportActivity.this, jsonObject.optString("fileUrl"), DailyReportActivity.this, false);
                                } else
                                    AppUtils.showSnackbar(DailyReportActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.showSnackbar(DailyReportActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    }
                });
    }

    @Override
    public void onActionResult(String fileName, boolean isShare) {
        // FileDownloader calls back here when the file is ready: it shares the file when the share
        // flag is set, otherwise it confirms the download and opens the PDF.
        if (isShare) {
            AppUtils.sharePdf(this, fileName, "Delivery Challan");
        } else {
            AppUtils.showSnackbar(this, relMain, getString(R.string.download_successfully), "", 2, null, false);
            AppUtils.openPdf(this, fileName);
        }
    }


    /**
     * Bottom sheet offering two output modes for the same selection: the print option sends
     * printMode 0 and the web print option sends 1. The sheet is dismissed before the request
     * starts.
     */
    void showPrintOptions(String viewJobslip, String viewOrderLevel, String viewPurchaseOrderLevel, String packaged, String fromDate, String toDate) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(DailyReportActivity.this);

        View view = getLayoutInflater().inflate(R.layout.print_bottom_sheet, null);
        TextView txtPrint = (com.digi.TextView) view.findViewById(R.id.txt_print);
        TextView txtWebPrint = (com.digi.TextView) view.findViewById(R.id.txt_web_print);
        dialog.setContentView(view);

        txtPrint.setOnClickListener(view3 -> {
            dialog.dismiss();
            requestDailyReport(viewJobslip, viewOrderLevel, viewPurchaseOrderLevel, packaged, fromDate, toDate, 0);
        });
        txtWebPrint.setOnClickListener(view3 -> {
            dialog.dismiss();
            requestDailyReport(viewJobslip, viewOrderLevel, viewPurchaseOrderLevel, packaged, fromDate, toDate, 1);
        });

        dialog.show();
    }


}
