/*
 * Shows one karigar's details above a two-tab pager of KarigarBillReportFragment pages, pending
 * and billed. Toolbar search, sort, call and add-bill actions are sent to whichever fragment the
 * pager currently holds. onCreate binds views through ButterKnife and sets up the toolbar.
 * setupViews then reads the KarigarModel from the "extra_data" intent extra, builds the tabs and
 * adapter, and fills the header. Typed text goes through onSearchTextChanged into scheduleSearch,
 * which delays the reload with a Timer. searchQuery is the shared state that tab switches and sort
 * changes run again. Results for request codes 34, 35 and 100 update the header count, close the
 * screen, or fill the search box.
 */
package com.fentador.report.billingreport;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.StringUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.GlideHelper;
import com.fentador.OnDismissListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.model.JobSlipModel;
import com.fentador.model.KarigarModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class KarigarWiseBillingDetailsActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener, OnDismissListener, OnSelectionListener {
    AppBarLayout appbarLayout;
    Button btnAddBill;
    CircleImageView imgUser;
    ImageView imgCall;
    ViewPager mViewPager;
    RelativeLayout relMain;
    TabLayout tabLayout;
    TextView txtContact;
    TextView txtLocation;
    TextView txtName;
    TextView txtOrder;
    CoordinatorLayout coordinatorLayout;
    LinearLayout lnrAddBill;
    /**
     * Assigned in setupViews from the intent. requireNonNull there throws if the extra is missing,
     * so later methods assume it is set.
     */
    private KarigarModel karigarModel;
    private BillReportPagerAdapter pagerAdapter;
    /**
     * Replaced by a new Timer in each scheduleSearch, because a java.util.Timer that has been
     * cancelled can never schedule again.
     */
    private Timer searchTimer = new Timer();
    /**
     * Last search text the pages were asked for. An empty string means the list is unfiltered.
     */
    private String searchQuery = "";
    /**
     * Built in bindKarigarDetails and reused by onActivityResult for request 34, so the header
     * must be bound before that result arrives.
     */
    private Typeface typeface;
    private TypefaceSpan typefaceSpan;

    /**
     * The shared job slip sort menu is reused here. Its first two items become A–Z and Z–A and the
     * third is hidden, so the only choices are sort index 1 or 2.
     */
    private void showSortMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_jobslip_sort, popupMenu.getMenu());
        popupMenu.getMenu().getItem(0).setTitle(getString(R.string.sort_by_a_z));
        popupMenu.getMenu().getItem(1).setTitle(getString(R.string.sort_by_z_a));
        popupMenu.getMenu().getItem(2).setVisible(false);
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_a_z:
                    applySortOrder(1);
                    break;
                case R.id.menu_z_a:
                    applySortOrder(2);
                    break;
            }
            return true;
        });
        //Dynamically open menu
        MenuPopupHelper menuHelper = new MenuPopupHelper(this, (MenuBuilder) popupMenu.getMenu(), anchor);
        menuHelper.setForceShowIcon(false);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }

    /**
     * The karigar model must be read before bindKarigarDetails runs, because every header line
     * comes from it.
     */
    private void setupViews() {
        btnAddBill.setText(getString(R.string.add_bill));
        karigarModel = (KarigarModel) getIntent().getSerializableExtra("extra_data");
        setTitleText(Objects.requireNonNull(karigarModel).getKarigarName());

        TabLayout.Tab _pending = tabLayout.newTab();
        _pending.setText(getString(R.string.pending));
        tabLayout.addTab(_pending);
        TabLayout.Tab _billed = tabLayout.newTab();
        _billed.setText(getString(R.string.tab_billed));
        tabLayout.addTab(_billed);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The adapter is given the tab count, 2, as its page count.
        pagerAdapter = new BillReportPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());

        imgCall.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(pagerAdapter);
        // With a limit equal to the tab count, neither page is destroyed when it is off screen, so
        // code that looks up both pages can find both.
        mViewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(mViewPager);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        bindKarigarDetails();
    }

    /**
     * Each header line joins a "label: " span in the content colour with a value span in the
     * accent colour and the medium typeface. An empty firm name is shown as "-".
     */
    private void bindKarigarDetails() {

        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_medium));
        typefaceSpan = new CustomTypefaceSpan("", typeface);

        txtName.setText(karigarModel.getKarigarName());
        txtContact.setText(karigarModel.getMobile());
        txtLocation.setText(TextUtils.concat(AppUtils.buildColoredSpan(this, (String
                .format("%s: ", getResources().getString(R.string.firm_name))), R.color.content_text_color,
                null), AppUtils
                .buildColoredSpan(this, StringUtils.isEmpty(karigarModel.getFirmName()) ? "-" : karigarModel.getFirmName(), R.color.colorAccent,
                        typefaceSpan)));

        txtOrder.setVisibility(View.VISIBLE);
        txtOrder.setText(TextUtils.concat(AppUtils.buildColoredSpan(this, (String
                        .format("%s: ", getResources().getString(R.string.pending_paid_jobslip))), R.color.content_text_color,
                null), AppUtils
                .buildColoredSpan(this, !StringUtils.isEmpty(String.valueOf(karigarModel.getTotalUnpaidJobslip())) ? String.valueOf(karigarModel.getTotalUnpaidJobslip()) : "-",
                        R.color.colorAccent, typefaceSpan)));


        // The profile photo is loaded when present, otherwise the blank-state drawable. The same
        // drawable is also the placeholder and the error image.
        GlideHelper.with(this).load((!StringUtils.isEmpty(karigarModel.getProfilePhoto())) ? karigarModel.getProfilePhoto() :
                R.drawable.ic_blank_state_karigars).placeholder(R.drawable.ic_blank_state_karigars).error(R.drawable.ic_blank_state_karigars)
                .into(imgUser);
    }

    /**
     * The back arrow takes the same path as the system back key, so an open search or a selection
     * is cleared before the screen closes.
     */
    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onSpeechSearchClick() {
        // The result comes back to onActivityResult as request 100. If no app can handle the
        // intent, the exception is caught and nothing happens.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            // no speech recognizer installed
        }
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        // Both pages are reloaded, the one shown first: either may hold the search's rows.
        searchQuery = "";
        final KarigarBillReportFragment shown =
                (KarigarBillReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
        if (shown != null) {
            shown.showLoadingState();
            shown.loadJobSlips("", null, null, true);
        }
        // Picks the page not shown: current page 0 gives 1, and current page 1 gives 0.
        final int pos = (mViewPager.getCurrentItem() == 0 ? 1 : 0);
        final KarigarBillReportFragment fragment =
                (KarigarBillReportFragment) pagerAdapter.getExistingFragment(pos);
        if (fragment != null) {
            searchQuery = "";
            fragment.showLoadingState();
            fragment.loadJobSlips("", null, null, true);
        }
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        showSortMenu(imgShare);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // While search is open, the current query runs again against the tab now shown. Otherwise
        // the fragment decides whether it needs to reload. Posted so the pager has moved to the
        // newly selected page first.
        mViewPager.post(() -> {
        final KarigarBillReportFragment fragment =
                (KarigarBillReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            if (searchLayout.getVisibility() == View.VISIBLE) {
                scheduleSearch(searchQuery);
            } else {
                fragment.reloadIfNeeded();
            }
        }
        });
    }

    /**
     * Any selection reported to this listener asks for the call permission. The answer arrives in
     * onRequestPermissionsResult with code 33.
     */
    @Override
    public void onItemSelected(int position) {
        requestCallPermission();
    }

    /**
     * GONE removes the add-bill bar from the layout instead of leaving an empty gap.
     */
    public void setAddBillVisible(boolean show) {
        lnrAddBill.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The null check guards against calls after the ButterKnife bindings have been cleared.
     */
    public void collapseAppBar() {
        if (appbarLayout != null) {
            appbarLayout.setExpanded(false, true);
        }
    }

    /**
     * Code 33 is the one matched in onRequestPermissionsResult.
     */
    public void requestCallPermission() {
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
    }

    @Override
    public void onDismiss() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so cancelled activities change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 35 passes success back to the caller and closes this screen.
                case 35:
                    setResult(RESULT_OK);
                    finish();
                    break;
                // Request 34 returns a new paid count in the "extra_data" int extra. If it is
                // absent, the current count is kept. The header line is relabelled as paid job
                // slips, and both pages are reloaded.
                case 34:
                    if (data != null) {
                        karigarModel.setTotalPaidJobslip(data.getIntExtra("extra_data", karigarModel.getTotalPaidJobslip()));
                        txtOrder.setText(TextUtils.concat(AppUtils.buildColoredSpan(this, (String
                                        .format("%s : ", getResources().getString(R.string.paid_jobslip))), R.color.content_text_color,
                                null), AppUtils
                                .buildColoredSpan(this,
                                        StringUtils.isEmpty(String
                                                .valueOf(karigarModel.getTotalPaidJobslip())) ? "-" : String
                                                .valueOf(karigarModel.getTotalPaidJobslip())
                                        , R.color.colorAccent, typefaceSpan)));
                        final KarigarBillReportFragment pendingFragment =
                                (KarigarBillReportFragment) pagerAdapter.getExistingFragment(0);
                        if (pendingFragment != null) {
                            pendingFragment.reloadList();
                        }
                        final KarigarBillReportFragment paidFragment =
                                (KarigarBillReportFragment) pagerAdapter.getExistingFragment(1);
                        if (paidFragment != null) {
                            paidFragment.reloadList();
                        }
                    }
                    break;
                // The first recognised phrase is put in the search box, and the cursor is moved to
                // its end.
                case 100:
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchEdit.setText(result.get(0));
                    searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
                    break;
            }
        }
    }

    /**
     * Only page 0, the pending list, is checked for selected job slips. If at least one is
     * selected, the multi-bill flow opens; otherwise a snackbar asks for a selection. Nothing
     * happens if that page is not found.
     */
    public void onAddBillClick() {
        final KarigarBillReportFragment pendingFragment =
                (KarigarBillReportFragment) pagerAdapter.getExistingFragment(0);
        if (pendingFragment != null) {
            ArrayList<JobSlipModel> selectedTemp = pendingFragment.getSelectedJobSlips();
            if (selectedTemp != null && selectedTemp.size() > 0) {
                pendingFragment.openMultiBill();
            } else {
                AppUtils.showSnackbar(this, relMain, getString(R.string.error_select_jobslip_bill), "", 1, null, false);
            }
        }
    }

    /**
     * Back is handled in priority order. An open search is closed first: the text is cleared, the
     * keyboard hidden, the toolbar animated back to action-bar height over 400 ms, and the pages
     * reloaded. Next, a long-press selection on the pending tab is cleared. Only after both does
     * the screen finish.
     */
    @Override
    public void onBackPressed() {
        KarigarBillReportFragment fragment =
                (KarigarBillReportFragment) pagerAdapter.getExistingFragment(0);
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchEdit.setText("");
            StringUtils.hideKeyboard(this);
            AppUtils.animateViewHeight(toolLayout, 400, AppUtils.getActionBarHeight(this), null);
            searchLayout.setVisibility(View.GONE);
            onSearchClosed();
        } else if (fragment != null && tabLayout.getSelectedTabPosition() == 0 && fragment.isLongPressed) {
            fragment.clearSelections();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * When callNumberWithCode returns false, the permission explanation dialog is shown, with this
     * activity as its dismiss and selection listener.
     */
    public void onCallClick(View view) {
        if (karigarModel == null) {
            return;
        }

        if (!AppUtils.callNumberWithCode(this, karigarModel.getMobile())) {
            AppUtils.showPermissionDialog(this,getString(R.string.call_permission_title),getString(R.string.call_permission_desc), 0, this);
        }
    }

    /**
     * Views are bound before toolbar setup, and setupViews runs last because it uses the bound
     * views and the search views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_report_detail_activity);

        ButterKnife.bind(this);
        bindViews();
        initToolbar();
        hideRightMenu();
        setBackArrowIcon();
        setRightMenuVisible(true);
        // The right menu slot holds the search icon. The share slot shows the sort icon, and
        // onShareClick opens the sort menu.
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        setShareVisible(true);
        setShareIcon(R.drawable.ic_sort_white_24dp_selector);
        bindSearchViews();
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        if (requestCode == 33) {
            // The call is placed only when exactly one result comes back and it is granted. Any
            // other answer shows the call-permission snackbar.
            if (grantResult.length == 1 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                if (!StringUtils.isEmpty(karigarModel.getContactNumber())) {
                    AppUtils.callNumberWithCode(this, karigarModel.getContactNumber());
                }
            } else {
                AppUtils.showSnackbar(this, relMain, getString(R.string.call_permission), "", 1, null, false);
            }
        }
    }

    /**
     * Swaps the normal toolbar for the search layout, then focuses the box and shows the keyboard.
     */
    @Override
    public void onRightMenuClick(View view) {
        StringUtils.hideKeyboard(this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    protected void onStop() {
        // Cancels any pending delayed search so no reload runs after the screen stops. The next
        // scheduleSearch creates a fresh Timer.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    /**
     * Text that differs only in case from searchQuery causes no new search. Text of two or more
     * characters is searched as typed. Text of one character or less after trimming reloads the
     * unfiltered list. For example, "r" schedules "", while "ri" schedules "ri". The text is
     * returned unchanged.
     */
    @Override
    public String onSearchTextChanged(String searchStr) {
        updateSearchClearState(searchStr);
        if (!searchQuery.equalsIgnoreCase(searchStr)) {
            searchQuery = searchStr;
            if (!StringUtils.isEmpty(searchStr) && (searchStr.length() > 1)) {
                scheduleSearch(searchStr);
            } else {
                if (searchStr.trim().length() <= 1) {
                    scheduleSearch("");
                }
            }
        }

        return searchStr;
    }

    /**
     * Each call cancels the waiting task, so typing "g", "go", "gol" within 400 ms reloads only
     * for "gol". The page is captured when the call is made, so a tab switch during the wait still
     * reloads the earlier page.
     */
    private void scheduleSearch(String searchText) {

        // cancel existing timer if not done already
        searchTimer.cancel();

        // start new timer
        searchTimer = new Timer();
        final KarigarBillReportFragment fragment =
                (KarigarBillReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            // The loading state shows at once, before the 400 ms delay ends.
            fragment.showLoadingState();
        }
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Update UI in Main Thread
                runOnUiThread(() -> {
                    if (fragment != null) {
                        fragment.syncSelectedJobSlips();
                        fragment.loadJobSlips(searchText, null, null, true);
                    }
                });
            }

        }, 400);
    }

    private void applySortOrder(int sortIndex) {
        // Stores 1 for A–Z or 2 for Z–A, then reloads only the current page with the current
        // search text.
        PrefsStore.setInt("key_sort_jobslip_billing_report", sortIndex);
        final KarigarBillReportFragment fragment =
                (KarigarBillReportFragment) pagerAdapter.getExistingFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.syncSelectedJobSlips();
            fragment.loadJobSlips(searchQuery, null, null, true);
        }
    }

    /**
     * Left empty because tab changes are handled in onTabUnselected.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
