/*
 * Shows one karigar's stock detail. A header shows the karigar's name, job, photo and material
 * list, taken from the KarigarModel in the launching intent, and two tabs page between a design
 * fragment and a material fragment. Toolbar search text goes through onSearchTextChanged, which
 * debounces with a Timer and reloads whichever tab is selected on the UI thread. The share action
 * leads to a print choice and then printReport, which posts a print request and either shows a
 * server message or downloads the returned file. Calling the karigar goes through the CALL_PHONE
 * permission flow under request code 33.
 */
package com.fentador.report.karigarstock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.GlideHelper;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.KarigarJobTypeReportRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.logging.Logger;
import com.fentador.model.KarigarModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class KarigarStockDetailActivity extends BaseToolbarActivity implements
        OnSelectionListener, OnDismissListener, OnItemDeleteListener, JobslipActionListener,
        TabLayout.OnTabSelectedListener {

  RecyclerView rvDressType;
  RelativeLayout lnrMain;
  CircleImageView imgUser;
  TextView txtName;
  TextView txtWork;
  LinearLayout lnr_meter;
  RecyclerView rvMeter;
  ViewPager mViewPager;
  TabLayout tabLayout;
  AppBarLayout appbarLayout;
  CoordinatorLayout CoordinatorLayout;

  /**
   * Holds the last query acted on. onSearchTextChanged compares new text against it
   * case-insensitively and stops on a match, so re-entering the same text does not reload.
   */
  private String searchQuery = "";
  /**
   * Replaced on every schedule, since a cancelled java.util.Timer rejects further tasks.
   */
  private Timer searchTimer = new Timer();

  private KarigarStockPagerAdapter pagerAdapter;
  private Dialog progressDialog;
  private KarigarModel karigarModel;
  /**
   * The search, tab and close handlers refresh both fragment references from the pager adapter
   * before using them, while onBackPressed reads designFragment as last stored.
   */
  KarigarStockDesignFragment designFragment = null;
  KarigarStockMaterialFragment materialFragment = null;

  /**
   * Shows the dialog on true and dismisses the stored one on false. Exceptions from either path
   * are caught and dropped, so progress handling never throws into printReport or its callback.
   */
  private void showProgress(boolean flag) {
    try {
      if (flag) {
        progressDialog = StringUtils.showProgressDialog(this, false);
      } else {
        StringUtils.dismissProgressDialog(progressDialog);
      }
    } catch (Exception e) {
    }
  }

  private void setupTabs() {
    TabLayout tabLayout = this.tabLayout;
    TabLayout.Tab tab = tabLayout.newTab();
    tab.setText(this.getString(R.string.purchased_tab));
    tabLayout.addTab(tab);

    TabLayout tabOne = this.tabLayout;
    TabLayout.Tab tabTwo = tabOne.newTab();
    tabTwo.setText(this.getString(R.string.used_tab));
    tabOne.addTab(tabTwo);
    // Mode 1 is TabLayout.MODE_FIXED, so the two tabs share the bar width.
    this.tabLayout.setTabMode(1);
    // The tabs must be added first, because the adapter is sized from the tab count, here 2.
    pagerAdapter = new KarigarStockPagerAdapter(this.getSupportFragmentManager(), this.tabLayout.getTabCount());
    designFragment = (KarigarStockDesignFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
    materialFragment = (KarigarStockMaterialFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
    this.mViewPager.setAdapter(pagerAdapter);
    // An offscreen limit equal to the tab count keeps both pages attached while the user switches
    // tabs.
    this.mViewPager.setOffscreenPageLimit(this.tabLayout.getTabCount());
    this.tabLayout.addOnTabSelectedListener(this);
    tabLayout.setupWithViewPager(mViewPager);
    // The model arrives as a serializable extra and must be present, because bindKarigarData
    // dereferences it without a null check.
    karigarModel = (KarigarModel) getIntent().getSerializableExtra("extra_date");
    rvDressType.setLayoutManager(new LinearLayoutManager(KarigarStockDetailActivity.this));
    rvMeter.setLayoutManager(new LinearLayoutManager(KarigarStockDetailActivity.this, RecyclerView.HORIZONTAL, false));
    bindKarigarData();
  }

  private void bindKarigarData() {
    // Each adapter is set only when its list exists; otherwise that RecyclerView stays without an
    // adapter.
    if (karigarModel.getMaterialDataModels() != null)
      rvDressType.setAdapter(new KarigarStockReportAdapter(this, karigarModel.getMaterialDataModels(), false));

    txtName.setText(karigarModel.getKarigarName());
    txtWork.setText(karigarModel.getJobName());
    // An empty photo path loads the blank-karigar drawable directly, and the same drawable covers
    // loading and failure.
    GlideHelper.with(getApplicationContext())
            .load(StringUtils.isEmpty(karigarModel.getProfilePhoto())
                    ? (Object) R.drawable.ic_blank_state_karigars : (Object) karigarModel.getProfilePhoto())
            .placeholder(R.drawable.ic_blank_state_karigars)
            .error(R.drawable.ic_blank_state_karigars)
            .dontAnimate()
            .into(imgUser);
    if (karigarModel.getMaterialList() != null)
      rvMeter.setAdapter(new DressTypeDataAdapter(this, karigarModel.getMaterialList(), true, false));
    // The meter row is hidden whether or not its adapter was set above.
    lnr_meter.setVisibility(View.GONE);
  }

  // Debounces the search and reloads the fragment of the selected tab
  private void scheduleSearch(final String query) {
    // Cancelling the old timer drops its pending task. For example, typing 'ab' then 'abc' within
    // 400 ms runs only the search for 'abc', 400 ms after the last change.
    searchTimer.cancel();
    searchTimer = new Timer();
    searchTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        // The task runs on the timer's own thread, and fragment loads touch views, so the work is
        // posted to the UI thread.
        runOnUiThread(() -> {
          // Position 1 is the material tab and every other position the design tab, matching the
          // order the tabs are added in setupTabs.
          if (tabLayout.getSelectedTabPosition() == 1) {
            materialFragment = (KarigarStockMaterialFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (materialFragment != null)
              materialFragment.loadMaterialDetail(query, null, null, true);
          } else {
            designFragment = (KarigarStockDesignFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (designFragment != null)
              designFragment.loadDesigns(query, null, null, true);
          }
        });
      }
    }, 400L);
  }

  @Override
  public void onLeftMenuClick() {
    super.onLeftMenuClick();
    onBackPressed();
  }

  @Override
  public void onSpeechSearchClick() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    try {
      // Request code 100 is matched in onActivityResult to read the spoken text.
      startActivityForResult(intent, 100);
    } catch (ActivityNotFoundException ignore) {
    }
  }

  @Override
  public void onSearchClosed() {
    super.onSearchClosed();
    // Hides the error view, shows loading and reloads the selected tab with an empty query, so the
    // unfiltered list returns.
    errorLayout.setVisibility(View.GONE);
    if (tabLayout.getSelectedTabPosition() == 1) {
      materialFragment = (KarigarStockMaterialFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
      if (materialFragment != null) {
        materialFragment.showLoading();
        materialFragment.loadMaterialDetail("", null, null, true);
      }
    } else {
      designFragment = (KarigarStockDesignFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
      if (designFragment != null) {
        designFragment.showLoading();
        designFragment.loadDesigns("", null, null, true);
      }
    }
  }

  @Override
  public void onShareClick() {
    super.onShareClick();
    // When key_pdf_options is 1, the shared options chooser opens with this activity as listener.
    // Otherwise the bottom sheet opens, with isRating true unless key_pdf_print_options is 1.
    int pdfOptions = PrefsStore.getIntOrZero("key_pdf_options");
    if (pdfOptions == 1) {
      AppUtils.showPdfPrintOptions(this, this);
    } else {
      int pdfPrintOptions = PrefsStore.getIntOrZero("key_pdf_print_options");
      showPrintOptions(pdfPrintOptions != 1);
    }
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    if (tab.getPosition() == 1) {
      materialFragment = (KarigarStockMaterialFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
    } else {
      designFragment = (KarigarStockDesignFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
    }
    // The current query is rerun for the newly shown tab so both tabs filter by the same text; it
    // passes through the same 400 ms debounce as typing.
    scheduleSearch(searchQuery);
  }

  @Override
  public void onItemSelected(int position) {
    // Any selection position requests CALL_PHONE, and the answer arrives in
    // onRequestPermissionsResult under code 33.
    requestCallPermission();
  }

  @Override
  public void onCancel2() {
    AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
  }

  public void showSearchBar(boolean isShow) {
    setShareVisible(isShow);
  }

  @Override
  public void onItemDeleted(int position) {
    // Position 1 prints with isRating false and every other position with true, always in format
    // 0.
    printReport(position != 1, 0);
  }

  public void collapseAppBar() {
    appbarLayout.setExpanded(false, true);
  }

  public void requestCallPermission() {
    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
  }

  @Override
  public void onDismiss() {
    searchLayout.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK. The first recognition result is put in the search box, and the
    // cursor moves to the end of that text.
    if (resultCode == -1 && requestCode == 100) {
      ArrayList<String> result = data.getStringArrayListExtra(
              android.speech.RecognizerIntent.EXTRA_RESULTS);
      searchEdit.setText(result.get(0));
      searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
    }
  }

  @Override
  public void onBackPressed() {
    // Back unwinds one layer at a time: an open search closes first, then design multi-select mode
    // is left, and only after that does the activity finish.
    if (searchLayout.getVisibility() == View.VISIBLE) {
      searchEdit.setText("");
      StringUtils.hideKeyboard(this);
      // The toolbar is animated back to action bar height over 400 ms, and onSearchClosed then
      // reloads the unfiltered list.
      AppUtils.animateViewHeight(toolLayout, 400, AppUtils.getActionBarHeight(this), null);
      searchLayout.setVisibility(View.GONE);
      onSearchClosed();
    } else {
      if (designFragment != null && designFragment.isMultiSelectMode) {
        setShareVisible(true);
        designFragment.setAllChecked(false);
      } else {
        super.onBackPressed();
      }
    }
  }

  public void onCallClick(View view) {
    if (karigarModel == null) {
      return;
    }
    // A false result shows the permission dialog. Its outcome returns through onItemSelected or
    // onCancel2 on this activity.
    if (!AppUtils.callNumberWithCode(this, karigarModel.getMobile()))
      AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title),
              getString(R.string.call_permission_desc), 0, this);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.karigar_stock_detail_screen);
    ButterKnife.bind(this);
    bindViews();
    setTitleText(getString(R.string.karigar_stock_detail));
    setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
    setShareIcon(R.drawable.ic_print_black_24dp);
    setBackArrowIcon();
    collapseRightMenu();
    setRightMenuVisible(true);
    setShareVisible(true);
    bindSearchViews();
    bindErrorViews();
    setupTabs();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Code 33 comes from requestCallPermission. A single granted result places the call; anything
    // else, including an empty result array, shows the permission snackbar.
    if (requestCode == 33) {
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        if (!StringUtils.isEmpty(karigarModel.getMobile()))
          AppUtils.callNumberWithCode(this, karigarModel.getMobile());
      } else {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission), "", 1, null, false);
      }
    }
  }

  @Override
  public void onRightMenuClick(View v) {
    StringUtils.hideKeyboard(this);
    // The toolbar is swapped for the search bar, and the clear state is reset for empty text
    // before the keyboard opens.
    toolLayout.setVisibility(View.GONE);
    searchLayout.setVisibility(View.VISIBLE);
    searchEdit.requestFocus();
    updateSearchClearState("");
    AppUtils.showKeyboard(searchEdit, this);
  }

  @Override
  protected void onStop() {
    // Cancelling stops a pending debounced search from reloading a fragment after the activity
    // stops. scheduleSearch creates a fresh Timer, so search still works after a restart.
    if (searchTimer != null) searchTimer.cancel();
    super.onStop();
  }

  void showPrintOptions(boolean isRating) {
    com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
    @SuppressLint("InflateParams") View sheetView = this.getLayoutInflater().inflate(R.layout.print_bottom_sheet, null);
    TextView txtPrint = sheetView.findViewById(R.id.txt_print);
    TextView txtwebPrint = sheetView.findViewById(R.id.txt_web_print);
    mBottomSheetDialog.setContentView(sheetView);
    // Both entries dismiss the sheet first. The print entry requests format 0 and the web print
    // entry requests format 1, with the same isRating.
    txtPrint.setOnClickListener(v -> {
      mBottomSheetDialog.dismiss();
      printReport(isRating, 0);
    });
    txtwebPrint.setOnClickListener(v -> {
      mBottomSheetDialog.dismiss();
      printReport(isRating, 1);
    });
    mBottomSheetDialog.show();
  }

  @Override
  public String onSearchTextChanged(final String searchQuery) {
    updateSearchClearState(searchQuery);
    // For example, 'Ab' after 'ab' returns early and 'abc' schedules a search for 'abc'. Text that
    // trims to one character or none, such as 'a', schedules an empty search that restores the
    // full list.
    if (this.searchQuery.equalsIgnoreCase(searchQuery)) return searchQuery;
    this.searchQuery = searchQuery;
    if (!StringUtils.isEmpty(this.searchQuery) && this.searchQuery.length() > 1) {
      scheduleSearch(this.searchQuery);
    } else if (this.searchQuery.trim().length() <= 1) {
      scheduleSearch("");
    }
    return this.searchQuery;
  }

  // printFormat: 0 downloads a PDF, 1 sends the report to web print
  private void printReport(Boolean isRating, int printFormat) {
    // No request is made when storage permission is not already held or the network is down; only
    // after both checks pass is the progress dialog shown.
    if (!checkStoragePermission())
      return;

    if (!StringUtils.isNetworkAvailable(this)) {
      AppUtils.showSnackbar(this, this.lnrMain, getString(R.string.error_internet), "", 1, null, false);
      return;
    }
    int isSummary = 0;
    showProgress(true);
    com.google.gson.JsonArray paramList = new com.google.gson.JsonArray();
    // isRating true sends 0 in its slot and false sends 1. The org id comes from the karigar
    // model, and printFormat is forwarded unchanged.
    KarigarJobTypeReportRequest karigarJobTypeReportRequest = new KarigarJobTypeReportRequest("", "",
            karigarModel.getKarigarOrgId(), 0, 1, isRating ? 0 : 1, 0, "", ""
            , 0, "", paramList, printFormat, isSummary);
    ApiClient.enqueue("print-orderslip", JobCardApplication.getApiClient().printKarigarJobTypeReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), karigarJobTypeReportRequest),
            new ApiCallback() {
              @Override
              public void onResponse(ErrorResponse errorResponse, BaseResponse mainResponse) {
                // Progress is dismissed first, so the dialog closes on every outcome, including
                // the JSON parse failure below.
                showProgress(false);
                if (errorResponse != null) {
                  AppUtils.showSnackbar(KarigarStockDetailActivity.this, lnrMain,
                          errorResponse.getMessage(), "", 1, null, false);
                } else if (mainResponse != null && mainResponse.getData() != null) {
                  Logger.e("response", " = " + mainResponse);
                  try {
                    String response1 = mainResponse.getData().toString();
                    JSONObject response = new JSONObject(response1);
                    // For web print, a message in the response is the result and is shown as is.
                    // Otherwise a non-empty fileUrl is required, and it is handed to
                    // FileDownloader with this activity, whose onActionResult reports success and
                    // opens the file.
                    if (printFormat == 1 && response.has("message")) {
                      AppUtils.showSnackbar(KarigarStockDetailActivity.this, lnrMain,
                              response.optString("message"), "", 2, null, false);
                    } else if (!response.has("fileUrl") || StringUtils.isEmpty(response.optString("fileUrl"))) {
                      AppUtils.showSnackbar(KarigarStockDetailActivity.this, lnrMain,
                              getString(R.string.something_went_wrong), "", 1, null, false);
                    } else {
                      FileDownloader fd = new FileDownloader(KarigarStockDetailActivity.this, response.optString("fileUrl"), KarigarStockDetailActivity.this, false);
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                } else {
                  AppUtils.showSnackbar(KarigarStockDetailActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
              }
            });
  }

  @Override
  public void onActionResult(String filePath, boolean isDeleted) {
    AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "", 2, null, false);
    AppUtils.openPdf(this, filePath);
  }

  @Override
  public void onTabUnselected(TabLayout.Tab p0) {

  }

  @Override
  public void onTabReselected(TabLayout.Tab p0) {
  }
}
