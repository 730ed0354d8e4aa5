/*
 * Shows one karigar's details above a two-tab pager of pending and completed job slips, with
 * search, sort and a call action. The karigar comes from the launching intent and fills the
 * header. Each search, sort or returned result reloads a tab's fragment, fetched from the pager
 * adapter's cache. Typed search terms pass through a one-second Timer debounce that posts the load
 * back to the UI thread, and pendingSearch carries a search that has not yet run across onStop and
 * onStart. If a call cannot be placed, a permission dialog leads to a CALL_PHONE request, whose
 * result either places the call or shows a snackbar.
 */
package com.fentador.report.karigarwisependingjobslipreport;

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
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.GlideHelper;
import com.fentador.OnDismissListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.KarigarModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own tab listener, as the dismiss listener and as the selection listener for the
 * call-permission dialog.
 */
public class KarigarPendingJobslipRptDtsActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener,
        OnDismissListener, OnSelectionListener {


    /**
     * These view fields are filled by ButterKnife.bind in onCreate and set to null again by the
     * binding's unbind.
     */
    ViewPager mViewPager;
    TabLayout tabLayout;
    TextView txtName;
    TextView txtContact;
    TextView txtLocation;
    TextView txtOrder;
    CircleImageView imgUser;
    ImageView imgCall;
    RelativeLayout relMain;
    CoordinatorLayout coordinatorLayout;

    private KarigarPndJobslipDtsPagerAdapter pagerAdapter;
    /**
     * Created up front so the first scheduleSearch has a timer to cancel. It is replaced on every
     * schedule because a cancelled Timer accepts no new tasks.
     */
    private Timer refreshTimer = new Timer();
    /**
     * Holds the query waiting in the debounce and is set back to null once it runs, so onStart
     * only re-issues a search that onStop cancelled.
     */
    private String pendingSearch;
    /**
     * Holds the last term seen by onSearchTextChanged. It starts empty so it is never null when
     * compared.
     */
    private String searchQuery = "";
    private KarigarModel karigar;
    private TypefaceSpan typefaceSpan;
    private Typeface typeface;

    /**
     * Expects the launching intent to carry a KarigarModel under extra_data, because the title and
     * header are read from it straight away.
     */
    private void setupViews() {
        karigar = (KarigarModel) getIntent().getSerializableExtra("extra_data");
        setTitleText(karigar.getKarigarName());
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pending)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.completed)));
        pagerAdapter = new KarigarPndJobslipDtsPagerAdapter(getSupportFragmentManager(),
                tabLayout.getTabCount());
        imgCall.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(pagerAdapter);
        // With two tabs, a limit of 2 keeps the other page alive while one is shown, so both stay
        // reachable for reloads.
        mViewPager.setOffscreenPageLimit(2);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(mViewPager);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        bindKarigarDetails();
    }

    /**
     * Each line is built from two spans: a label in the content colour, then the value in the
     * accent colour with the medium typeface. For example, an empty firm name gives "Firm name :
     * -".
     */
    private void bindKarigarDetails() {
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_medium));
        typefaceSpan = new CustomTypefaceSpan("", typeface);
        txtName.setText(karigar.getKarigarName());
        txtContact.setText(karigar.getMobile());
        txtLocation.setText(TextUtils.concat(AppUtils.buildColoredSpan(this,
                getResources().getString(R.string.firm_name) + " : ",
                R.color.content_text_color, null),
                AppUtils.buildColoredSpan(this,
                        StringUtils.isEmpty(karigar.getFirmName()) ? "-" : karigar
                                .getFirmName(), R.color.colorAccent, typefaceSpan)));
        txtOrder.setVisibility(View.VISIBLE);
        txtOrder.setText(TextUtils.concat(AppUtils.buildColoredSpan(this,
                getResources().getString(R.string.pending_job_slips) + " : ",
                R.color.content_text_color, null),
                AppUtils.buildColoredSpan(this,
                        !StringUtils.isEmpty(String.valueOf(karigar.getTotalPendingJobslip())) ?
                                String.valueOf(karigar.getTotalPendingJobslip()) : "-", R.color.colorAccent, typefaceSpan)));

        // An empty photo URL loads the blank-state drawable directly, and the same drawable covers
        // both the loading and error states.
        GlideHelper.with(this)
                .load(StringUtils.isEmpty(karigar.getProfilePhoto()) ? R.drawable.ic_blank_state_karigars : karigar.getProfilePhoto())
                .error(R.drawable.ic_blank_state_karigars)
                .placeholder(R.drawable.ic_blank_state_karigars)
                .into(imgUser);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onRightMenuClick(View view) {
        // Hides the toolbar, shows the search bar and resets the clear-button state before raising
        // the keyboard on the search box.
        StringUtils.hideKeyboard(this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    public void onSpeechSearchClick() {
        Intent speechToText = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        try {
            // Request code 100 is matched in onActivityResult, which puts the first recognised
            // phrase into the search box.
            startActivityForResult(speechToText, 100);
        } catch (ActivityNotFoundException e) {
            // No speech recognizer available; ignore the request.
        }
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        // Closing search skips the debounce and reloads the current page at once with an empty
        // query.
        KarigarPndJobslipDtsReportFragment fragment = (KarigarPndJobslipDtsReportFragment)
                pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            searchQuery = "";
            fragment.showLoading();
            fragment.loadJobSlips(searchQuery, null, null, true);
        }
    }

    @Override
    public void onShareClick() {
        // The share slot is used as the sort button, and onCreate gives it the sort icon.
        super.onShareClick();
        showSortMenu(imgShare);
    }


    public void onPageIndexChanged(int index) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // If the search bar is open, the current term is re-run through the debounce for the
        // pager's current item. Otherwise the fragment decides whether it needs a refresh.
        KarigarPndJobslipDtsReportFragment fragment = (KarigarPndJobslipDtsReportFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            if (searchLayout.getVisibility() == View.VISIBLE) {
                scheduleSearch(searchQuery);
            } else {
                fragment.refreshIfNeeded();
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-issues a debounced search that onStop cancelled before it fired.
        if (pendingSearch != null) {
            scheduleSearch(pendingSearch);
        }
    }

    @Override
    protected void onStop() {
        // Stops a pending delayed search from firing after the screen has stopped; onStart
        // schedules it again.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onStop();
    }

    public void onCallClick(View v) {
        if (karigar == null) return;

        // A false result means the call could not be placed, and the permission dialog is shown;
        // choosing from it leads to onItemSelected and the permission request.
        if (!(AppUtils.callNumberWithCode(this, karigar.getMobile()))) {
            AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
        }
    }

    private void showSortMenu(View v) {
        // Offers A-Z and Z-A sorting with the third menu item hidden. MenuPopupHelper shows the
        // popup aligned to the end of the anchor view.
        final PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.menu_design_sort, popup.getMenu());
        popup.getMenu().getItem(2).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_a_z:
                        setSortOrder(1);
                        break;
                    case R.id.menu_z_a:
                        setSortOrder(2);
                        break;
                }
                return true;
            }
        });

        MenuPopupHelper menuHelper = new MenuPopupHelper(this, (MenuBuilder) popup.getMenu(), v);
        menuHelper.setForceShowIcon(false);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }

    @Override
    public String onSearchTextChanged(String term) {
        updateSearchClearState(term);

        // Terms are compared ignoring case, so changing "ab" to "AB" starts no new search.
        if (this.searchQuery.equalsIgnoreCase(term)) {
            return term;
        } else {
            this.searchQuery = term;
            // A trimmed term of two or more characters is searched as typed. A term of one
            // character or less searches with an empty query instead, so deleting down to a single
            // letter resets the results.
            if (!StringUtils.isEmpty(term) && term.trim().length() > 1) {
                Logger.logErrorTrace("search = " + term);
                scheduleSearch(term);
            } else if (term.trim().length() <= 1) {
                scheduleSearch("");
            }
        }
        return term;
    }

    private void scheduleSearch(final String query) {
        // Each call cancels the previous timer, so only the last term typed within one second
        // loads. For example, typing a, ab and abc quickly loads only abc, 1000 ms after the last
        // key.
        refreshTimer.cancel();
        refreshTimer = new Timer();
        pendingSearch = query;
        // The fragment is captured when the search is scheduled, not when it fires, and it shows
        // its loading state immediately.
        final KarigarPndJobslipDtsReportFragment fragment = (KarigarPndJobslipDtsReportFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.showLoading();
        }
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the load and the clearing of
                // pendingSearch are posted to the UI thread.
                runOnUiThread(() -> {
                    pendingSearch = null;
                    if (fragment != null) {
                        fragment.loadJobSlips(query, null, null, true);
                    }
                });
            }
        }, 1000);
    }

    private void setSortOrder(int order) {
        // Stores 1 for A-Z or 2 for Z-A under the report key before reloading the current page
        // with an empty query.
        PrefsStore.setInt("key_pending_jobslip_report", order);
        KarigarPndJobslipDtsReportFragment fragment = (KarigarPndJobslipDtsReportFragment)
                pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.loadJobSlips("", null, null, true);
        }
    }

    @Override
    public void onItemSelected(int resId) {
        // Choosing an item in the call-permission dialog requests CALL_PHONE with code 33, which
        // onRequestPermissionsResult handles.
        requestCallPermission();
    }

    public void requestCallPermission() {
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
    }

    @Override
    public void onDismiss() {
        // Shows the search bar again when a dialog closes.
        searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Case 100 is the speech result. After the phrase is inserted, the cursor is
                    // moved to its end.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchEdit.setText(result.get(0));
                    searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
                    break;
                // Case 34 reads an updated paid count from extra_data, keeping the old count when
                // the extra is absent. It shows this count on the line that held the pending
                // count, then reloads both cached pages.
                case 34:
                    if (data != null) {
                        karigar.setTotalPaidJobslip(data.getIntExtra(
                                "extra_data", karigar.getTotalPaidJobslip()));
                        txtOrder.setText(TextUtils.concat(AppUtils.buildColoredSpan(this,
                                getResources().getString(R.string.paid_jobslip) + " : ",
                                R.color.content_text_color, null),
                                AppUtils.buildColoredSpan(this,
                                        StringUtils.isEmpty(String.valueOf(karigar.getTotalPaidJobslip())) ? "-"
                                                : String.valueOf(karigar.getTotalPaidJobslip()), R.color.colorAccent, typefaceSpan)));
                    }
                    KarigarPndJobslipDtsReportFragment fragment = (KarigarPndJobslipDtsReportFragment) pagerAdapter.getCachedFragment(0);
                    if (fragment != null) {
                        fragment.reload();
                    }
                    KarigarPndJobslipDtsReportFragment fragment2 = (KarigarPndJobslipDtsReportFragment) pagerAdapter.getCachedFragment(1);
                    if (fragment2 != null) {
                        fragment2.reload();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: ButterKnife.bind and the base bind calls fill the fields and
        // search views that setupViews uses, so setupViews must come last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_report_detail_activity);
        ButterKnife.bind(this);
        bindViews();
        bindErrorViews();
        hideRightMenu();
        setBackArrowIcon();
        setRightMenuVisible(true);
        setShareVisible(true);
        setShareIcon(R.drawable.ic_sort_white_24dp_selector);
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        bindSearchViews();
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The call is placed only for a single granted result, and only when a mobile number is
        // present. Any denial shows a snackbar on the main layout.
        if (requestCode == 33) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!StringUtils.isEmpty(karigar.getMobile())) {
                    AppUtils.callNumberWithCode(this, karigar.getMobile());
                }
            } else {
                AppUtils.showSnackbar(this, relMain, getString(R.string.call_permission), "", Toast.LENGTH_LONG, null, false);
            }
        }
    }
}
