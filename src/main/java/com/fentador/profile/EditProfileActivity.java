/*
 * Shows a two-tab profile editor: a ViewPager of two fragments, filled with the user's profile
 * fetched from the API and saved through one update button. onCreate sets the layout and calls
 * initViews, which builds the tabs and pager before it starts the fetch. The fetch callback parses
 * the response into userModel, stores user type and email in PrefsStore, and hands the model to
 * both cached fragments. The update button runs each fragment's check in tab order and saves
 * through the first fragment. The floating button's click and visibility follow selectedTab, which
 * onTabSelected keeps current.
 */
package com.fentador.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.StringUtils;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.connection.EditProfileFragment;
import com.fentador.connection.OrganizationBillingFragment;
import com.fentador.connection.OrganizationTabsAdapter;
import com.fentador.logging.Logger;
import com.fentador.model.UserModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as tab listener in setupViewPager, so every tab change updates selectedTab and
 * the floating button.
 */
public final class EditProfileActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener {

  /**
   * Position of the current tab; it starts at 0, the first tab, and only onTabSelected changes it.
   */
  private int selectedTab;
  /**
   * Profile parsed from the last successful fetch; null until a response with data has been
   * parsed.
   */
  private UserModel userModel;
  /**
   * Dialog created by the latest showProgress(true); showProgress(false) dismisses this one.
   */
  private Dialog progressDialog;
  /**
   * Set in setupViewPager; the button handlers and the fetch callback read fragments from it by
   * position, 0 for the first tab and 1 for the second.
   */
  private OrganizationTabsAdapter pagerAdapter;
  /**
   * Maps a view id to the view found for it; findCachedView creates it on first use.
   */
  private HashMap _$_findViewCache;

  /**
   * Adds two tabs titled from string resources and returns the resulting tab count, which
   * setupViewPager passes to the adapter as its page count; on a layout with no tabs beforehand
   * this is 2. Each findCachedView call here returns the same cached TabLayout.
   */
  private int setupTabs() {
      TabLayout tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
      TabLayout.Tab tab = ((TabLayout) this.findCachedView(R.id.tabLayout)).newTab().setText(this.getString(R.string.sales_ord));
      tabLayout.addTab(tab);
      tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
      tab = ((TabLayout) this.findCachedView(R.id.tabLayout)).newTab().setText(this.getString(R.string.menu_packingslip));
      tabLayout.addTab(tab);
      tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
      Logger.logErrorTrace("tabLayout = " + tabLayout.getTabCount());
      tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
      return tabLayout.getTabCount();
  }

  /**
   * Fetches only when a network is available; otherwise it shows the no-connectivity message on
   * rel_main and leaves the form unchanged. The request carries the device id and the stored auth
   * token.
   */
  private void loadProfile() {
      if (!StringUtils.isNetworkAvailable(this)) {
          AppUtils.showMessage(
                  this,
                  (RelativeLayout) this.findCachedView(R.id.rel_main),
                  this.getString(R.string.no_connectivity),
                  "",
                  1,
                  null,
                  false);
      } else {
          // The dialog stays up until the callback runs.
          this.showProgress(true);
          ApiClient.enqueue(
                  "editProfile",
                  JobCardApplication.getApiClient().getUserProfile(
                          AppUtils.getUdid(),
                          PrefsStore.getStringOrEmpty("key_auth_token")),
                  new ApiCallback() {
                      @Override
                      public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                          // Hides the dialog before any check, so it goes away on error and on
                          // empty responses as well as on success.
                          EditProfileActivity.this.showProgress(false);
                          // An error response ends here, with no message and no change to the
                          // form.
                          if (errorResponse != null) {
                              return;
                          }
                          Object responseObject = baseResponse != null ? baseResponse.getData() : null;
                          if (responseObject != null) {
                              Logger.logError("response", " = " + baseResponse);
                              try {
                                  // The data goes through JSONObject before Gson; malformed data
                                  // throws JSONException, which is only printed, so userModel and
                                  // the stored prefs keep their old values.
                                  JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                                  Gson gson = new Gson();
                                  EditProfileActivity.this.userModel = gson.fromJson(jsonObject.toString(), UserModel.class);
                                  // User type and email are stored in PrefsStore before the
                                  // fragments are filled.
                                  PrefsStore.setString("key_user_type", EditProfileActivity.this.userModel.getUserType());
                                  PrefsStore.setString("key_email", EditProfileActivity.this.userModel.getEmail());
                                  EditProfileActivity.this.applyProfileToFragments();
                              } catch (JSONException e) {
                                  e.printStackTrace();
                              }
                          }
                      }
                  });
      }
  }

  /**
   * Order matters: setupViewPager must set pagerAdapter before loadProfile starts the fetch,
   * because applyProfileToFragments reads pagerAdapter without a null check.
   */
  private void initViews() {
      ((Button) this.findCachedView(R.id.btn_add)).setText(R.string.update);
      this.setupViewPager();
      this.loadProfile();
      ((Button) this.findCachedView(R.id.btn_add)).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
              // A fragment whose check reports true gets its tab selected instead of saving
              OrganizationTabsAdapter adapter = EditProfileActivity.this.pagerAdapter;
              OrganizationBillingFragment billingFragment = (OrganizationBillingFragment) (adapter != null ? adapter.getCachedFragment(0) : null);
              if (billingFragment.validateInputs()) {
                  TabLayout.Tab tab = ((TabLayout) EditProfileActivity.this.findCachedView(R.id.tabLayout)).getTabAt(0);
                  tab.select();
                  return;
              }
              OrganizationTabsAdapter adapter2 = EditProfileActivity.this.pagerAdapter;
              EditProfileFragment profileFragment = (EditProfileFragment) (adapter2 != null ? adapter2.getCachedFragment(1) : null);
              if (profileFragment.validateForm()) {
                  TabLayout.Tab tab = ((TabLayout) EditProfileActivity.this.findCachedView(R.id.tabLayout)).getTabAt(1);
                  tab.select();
                  return;
              }
              billingFragment.saveProfile();
          }
      });
      ((ExtendedFloatingActionButton) this.findCachedView(R.id.fabAddBillOrg)).setOnClickListener((new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
              if (EditProfileActivity.this.selectedTab == 0) {
                  OrganizationTabsAdapter adapter = EditProfileActivity.this.pagerAdapter;
                  OrganizationBillingFragment billingFragment = (OrganizationBillingFragment) (adapter != null ? adapter.getCachedFragment(EditProfileActivity.this.selectedTab) : null);
                  billingFragment.addOrganization();
              }

          }
      }));
  }

  /**
   * Pushes userModel into both pages, the first fragment by populateUserData and the second by
   * populateForm. A page whose fragment the adapter has not cached yet is skipped and gets no data
   * from this fetch.
   */
  private void applyProfileToFragments() {
      OrganizationTabsAdapter adapter = this.pagerAdapter;
      OrganizationBillingFragment billingFragment = (OrganizationBillingFragment) adapter.getCachedFragment(0);
      if (billingFragment != null) {
          billingFragment.populateUserData(this.userModel);
      }

      adapter = this.pagerAdapter;
      EditProfileFragment profileFragment = (EditProfileFragment) adapter.getCachedFragment(1);
      if (profileFragment != null) {
          profileFragment.populateForm(this.userModel);
      }

  }

  /**
   * Builds the adapter with the page count from setupTabs, attaches it, adds this activity as tab
   * listener and links the tab layout to the pager.
   */
  private void setupViewPager() {
      this.pagerAdapter = new OrganizationTabsAdapter(this, this.getSupportFragmentManager(), this.setupTabs());
      ViewPager viewPager = (ViewPager) this.findCachedView(R.id.viewpager);
      viewPager.setAdapter(this.pagerAdapter);
      viewPager = (ViewPager) this.findCachedView(R.id.viewpager);
      TabLayout tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
      // Keeping as many offscreen pages as there are tabs holds both pages alive when there are
      // two tabs, so the fragments at positions 0 and 1 are not torn down when the user swipes.
      viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
      tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
      tabLayout.addOnTabSelectedListener(this);
      tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
      // setupWithViewPager rebuilds the tabs from the adapter's page titles and keeps tab and page
      // selection in step.
      tabLayout.setupWithViewPager((ViewPager) this.findCachedView(R.id.viewpager));
  }

  @Override
  public void onLeftMenuClick() {
      super.onLeftMenuClick();
      this.onBackPressed();
  }

  /**
   * true always creates a new dialog and overwrites the stored reference; false dismisses
   * whichever dialog was stored last.
   */
  public final void showProgress(boolean canShow) {
      if (canShow) {
          this.progressDialog = null;
          this.progressDialog = StringUtils.showProgressDialog(this, false);
      } else {
          StringUtils.dismissDialog(this.progressDialog);
      }

  }

  /**
   * Calls onSaveClicked on the second tab's fragment, position 1 in the adapter.
   */
  public final void refreshSecondTab() {
      OrganizationTabsAdapter adapter = this.pagerAdapter;
      EditProfileFragment profileFragment = (EditProfileFragment) (adapter != null ? adapter.getCachedFragment(1) : null);
      profileFragment.onSaveClicked();
  }

  public final void finishWithResult() {
      // -1 is Activity.RESULT_OK, so the caller sees success.
      this.setResult(-1);
      this.finish();
  }

  @Override
  public void onBackPressed() {
      // Back also returns RESULT_OK, so the caller gets the same result whether the screen
      // finishes through finishWithResult or is left with back.
      this.setResult(-1);
      super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      // setContentView has to run before ButterKnife.bind, bindViews and initViews, since all of
      // them look up views in this layout.
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_jobslip_list);
      ButterKnife.bind(this);
      this.bindViews();
      this.setTitleText(this.getString(R.string.profile));
      this.setBackArrowIcon();
      this.initViews();
      this.hideRightMenu();
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
      // Logs the stored selectedTab, not the tab passed in.
      Logger.logErrorTrace("onTabUnselected = " + this.selectedTab);
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
      this.selectedTab = tab.getPosition();
      ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.findCachedView(R.id.fabAddBillOrg);
      // Example: tab 0 with key_is_whitelabel_app false shows the floating button; tab 1, or tab 0
      // with the flag true, sets it to GONE. The flag defaults to false when unset.
      extendedFloatingActionButton.setVisibility(this.selectedTab != 0 || PrefsStore.getBoolean2("key_is_whitelabel_app", false)
              ? View.GONE
              : View.VISIBLE);
      Logger.logErrorTrace("tabLayout = " + this.selectedTab);
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
      // Logs the stored selectedTab, not the tab passed in.
      Logger.logErrorTrace("onTabReselected = " + this.selectedTab);
  }

  // Looks views up once by id and keeps them for later calls
  public View findCachedView(int id) {
      if (this._$_findViewCache == null) {
          this._$_findViewCache = new HashMap();
      }

      View view = (View) this._$_findViewCache.get(id);
      // A lookup that returns null is stored as null and fails this check again next time, so an
      // id not found in the layout is searched again on every call.
      if (view == null) {
          view = this.findViewById(id);
          this._$_findViewCache.put(id, view);
      }

      return view;
  }
}
