/*
 * Shows one customer's details and their orders on two pages, pending and completed, with a
 * toolbar search that filters the page on screen. The customer record and display flags come from
 * the launching intent. initContent builds the tabs and pager and then fills the header. Typed
 * search text is debounced through a Timer: each change cancels the pending task, shows loading on
 * the current page's fragment and calls loadOrders on the UI thread one second later. The call
 * button tries to dial, falls back to a permission dialog, and the request code 33 is shared by
 * the permission request and its result handler.
 */
package com.fentador.report.customer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.GlideHelper;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.model.CustomerModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.digi.StringUtils;
import com.fentador.view.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

public class CustomerDetailReportActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener, OnSelectionListener {
    ViewPager mViewPager;
    TabLayout tabLayout;
    TextView txtName;
    TextView txtContact;
    TextView txtLocation;
    TextView txtOrder;
    CircleImageView imgUser;
    ImageView imgCall;
    RelativeLayout relMain;
    RelativeLayout rel_detailTopHeader;
    private CustomerModel customerModel;
    private CustomerDetailPagerAdapter pagerAdapter;
    /**
     * This timer is replaced on every scheduled search, because a cancelled Timer cannot schedule
     * new tasks.
     */
    private Timer searchTimer = new Timer();
    /**
     * Last search text acted on, compared case-insensitively to skip repeats and reused when the
     * tab changes.
     */
    private String searchText = "";

    private void initContent() {
        // The intent must carry this customer record, since a null value makes setTitleText below
        // throw a NullPointerException.
        customerModel = (CustomerModel) getIntent().getSerializableExtra("extra_date");
        boolean isCustomerReport = getIntent().getBooleanExtra("extra_data", false);
        boolean isCustomerReports = getIntent().getBooleanExtra("extra_is_customer_report", false);
        // With the "extra_data" flag set, the customer header is hidden.
        if (isCustomerReport) {
            rel_detailTopHeader.setVisibility(View.GONE);
        }
        // The search menu is shown when either flag is set and hidden when neither is.
        if (isCustomerReports) {
            setRightMenuVisible(true);
        } else {
            setRightMenuVisible(isCustomerReport);
        }
        setTitleText(customerModel.getCustomerName());
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        TabLayout.Tab tab;
        tab = tabLayout.newTab();
        tab.setText(getString(R.string.pending));
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(getString(R.string.completed));
        tabLayout.addTab(tab);
        // The tab count is read here while it is two, so the pager adapter is given one page per
        // tab.
        pagerAdapter = new CustomerDetailPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        imgCall.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of two keeps both page fragments alive off screen, so a search or reset can
        // reach the page not shown.
        mViewPager.setOffscreenPageLimit(2);
        tabLayout.addOnTabSelectedListener(this);
        // The tab listener is added before the pager is linked, so page changes from swiping also
        // reach onTabUnselected.
        tabLayout.setupWithViewPager(mViewPager);
        bindCustomerInfo();
    }

    /*
       Bind Customer Info
     */

    private void bindCustomerInfo() {
        Typeface biggerFontTypeFace = Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_medium));
        CustomTypefaceSpan quantitySpan = new CustomTypefaceSpan("", biggerFontTypeFace);
        txtName.setText(customerModel.getCustomerName());
        txtContact.setText(customerModel.getMobile());

        // A missing city name is shown as "-" so the line never ends on an empty value.
        txtLocation.setText(TextUtils.concat(
                AppUtils.getColoredText(this, getResources().getString(R.string.location), R.color.content_text_color, null),
                AppUtils.getColoredText(this, StringUtils.isEmpty(customerModel.getCityName()) ? "-" : customerModel.getCityName(), R.color.colorAccent, quantitySpan)));

        txtOrder.setVisibility(View.VISIBLE);
        txtOrder.setText(TextUtils.concat(
                AppUtils.getColoredText(this, getResources().getString(R.string.pending_order), R.color.content_text_color, null),
                AppUtils.getColoredText(this, (StringUtils.isEmpty(customerModel.getPendingOrder()) ? "-" : customerModel.getPendingOrder()), R.color.colorAccent, quantitySpan)));

        // An empty photo loads the blank-state drawable directly, and the same drawable is used as
        // placeholder and on load error.
        GlideHelper.with(this)
                .load(StringUtils.isEmpty(customerModel.getPhoto()) ? R.drawable.ic_blank_state_customers : customerModel.getPhoto())
                .placeholder(R.drawable.ic_blank_state_customers)
                .error(R.drawable.ic_blank_state_customers)
                .into(imgUser);
    }


    /**
     * send request after some delay
     */
    private void scheduleSearch(final String searchText) {
        // cancel the pending search
        searchTimer.cancel();
        // Cancelling first and then making a fresh timer means only the last change within one
        // second triggers loadOrders.
        searchTimer = new Timer();
        // The fragment is taken when the search is scheduled, so a later tab change does not
        // redirect this pending load.
        final CustomerOrderFragment fragment = (CustomerOrderFragment) pagerAdapter.getFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.showLoading();
        }
        // The task runs on the timer's background thread, so the load is posted back to the UI
        // thread.
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // search list
                runOnUiThread(() -> {
                    if (fragment != null)
                        fragment.loadOrders(searchText, null, null, true);
                });
            }

        }, 1000L);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending search from touching fragments after the activity is
        // gone.
        searchTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        // Reloads both pages: the one shown, then the other. Either may hold the search's rows, since
        // changing page with the search open searches the page shown.
        searchText = "";
        final CustomerOrderFragment shown = (CustomerOrderFragment) pagerAdapter.getFragment(mViewPager.getCurrentItem());
        if (shown != null) {
            shown.showLoading();
            shown.loadOrders("", null, null, true);
        }
        final CustomerOrderFragment fragment = (CustomerOrderFragment) pagerAdapter.getFragment(mViewPager.getCurrentItem() == 0 ? 1 : 0);
        if (fragment != null) {
            searchText = "";
            fragment.showLoading();
            fragment.loadOrders("", null, null, true);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Posted so the pager has moved to the newly selected page first.
        mViewPager.post(() -> {
        CustomerOrderFragment fragment;
        fragment = (CustomerOrderFragment) pagerAdapter.getFragment(mViewPager.getCurrentItem());
        if (fragment == null) return;
        // The page is re-searched only while the search bar is open, using the last text kept in
        // searchText.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            scheduleSearch(searchText);
        }
        });
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onItemSelected(int position) {
        // This is the listener callback from the call permission dialog shown in onCallClick.
        requestCallPermission();
    }

    public void requestCallPermission() {
        // Request code 33 must match the case handled in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
    }

    @Override
    public String onSearchTextChanged(String searchText) {
        // An equal text ignoring case, such as "Ab" becoming "ab", returns without a new search.
        if (this.searchText.equalsIgnoreCase(searchText)) {
            return searchText;
        }
        this.searchText = searchText;
        // Texts longer than one character are searched as typed, while a shorter one such as "a"
        // schedules an empty search that reloads the full list.
        if (!StringUtils.isEmpty(searchText) && searchText.length() > 1) {
            scheduleSearch(searchText);
        } else if (searchText.trim().length() <= 1) {
            scheduleSearch("");
        }
        return searchText;
    }

    /**
     * make call to the customer
     */
    public void onCallClick(View view) {
        if (customerModel == null) return;
        // When makeCall returns false, a dialog explains the permission and passes this activity
        // as its listener.
        if (!AppUtils.makeCall(this, customerModel.getMobile())) {
            AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title),
                    getString(R.string.call_permission_desc),
                    0, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_report_detail_activity);
        // Views must be bound before initContent, which reads them.
        ButterKnife.bind(this);
        bindViews();
        bindSearchViews();
        setBackArrowIcon();
        hideRightMenu();
        bindErrorViews();
        setRightMenuVisible(true);
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        initContent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 33:
                // The call is placed only when the single requested permission was granted and the
                // customer has a mobile number.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!StringUtils.isEmpty(customerModel.getMobile())) {
                        AppUtils.makeCall(this, customerModel.getMobile());
                    }
                } else {
                    // On denial a snackbar is shown on the root layout.
                    AppUtils.showSnackbar(this, relMain, getString(R.string.call_permission), "", 1, null, false);
                }
                break;
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        // The toolbar is swapped for the search bar, which then takes focus and opens the keyboard
        // for typing.
        StringUtils.hideKeyboard(this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        AppUtils.showKeyboard(searchEdit, this);
    }
}
